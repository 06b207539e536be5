/*
 * Lets the user change their nickname by spending points earned from watching AdMob rewarded
 * videos. The screen shows the nickname cost, the current point total and the current nickname. A
 * finished video reports its reward amount to the AdReward API and adds it to the local total.
 * Confirming sends the new nickname to the Member API and, on success, subtracts the cost locally.
 * Each network call runs on a worker through threadStart, then hands its parsed XmlPaseResult to a
 * UI Runnable through handler.post. A loaded RewardedAd is kept in mRewardedAd until it is shown,
 * after which a fresh one is loaded.
 */
package kr.co.dravalia.m.uggiyo;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;

public class NicknameModPopupActivity extends RootSubActivity {
	Context context;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		//-- 타이틀 없이 표시
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		// requestWindowFeature must run before any content is added to the window, so it stays
		// ahead of setContentView; otherwise Android throws an AndroidRuntimeException.
		super.onCreate(savedInstanceState);
		
		
		setContentView(R.layout.nickname_mod_popup);
		
		//현재 Activity 를 Context 로 저장
		context = this;

		//화면 레이아웃 동적 설정
		setActivityLayout();
		
		//보상형 광고 for Admob
		init_Admob_Reward();
		
		String description = "";
		// The cost shown in the description is 10 when reading get_V_NICKNAME_MOD_POINT throws,
		// but the deduction after a successful change calls that getter again instead of using
		// this local value.
		int n4_Point = 10;
		try {
			n4_Point = login.loginMember.get_V_NICKNAME_MOD_POINT();
		} catch(Exception e) {
			n4_Point = 10;
		}
		description = "별명 변경은 '동영상 시청' 후, 보상받은 포인트를 사용하여 변경 가능합니다. (필요 포인트 : " + n4_Point + " P)";

		TextView txtTopDesc = findViewById(R.id.txtTopDesc);
		txtTopDesc.setText( description );
		
		edit_nickname = findViewById(R.id.edit_nickname);
		edit_nickname.setText( login.loginMember.getNickname() );
		
		//확인
		ImageButton imgBtnOk = findViewById(R.id.img_btn_ok);
		imgBtnOk.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Whitespace-only input is trimmed to "" and rejected here, so no request is sent.
				if(edit_nickname.getText().toString().trim().equals("")) {
					DisplayError(-1, "별명을 입력하세요.", false);
				} else {
					threadStart(runNicknameModData, "runNicknameModData", true);
				}
			}
		});
		
		//TOTAL Point 표시
		txt_total_point = findViewById(R.id.txt_total_point);
		// The same "<total> P" format is rewritten after a reward or a nickname change, so this
		// label mirrors get_UMM_TOTAL_POINT.
		txt_total_point.setText( login.loginMember.get_UMM_TOTAL_POINT() + " P" );
		
		//Video View
		ImageButton img_btn_video_view = findViewById(R.id.img_btn_video_view);
		img_btn_video_view.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Null until a load succeeds, and null again from dismissal or a show failure
				// until the next load completes.
				if (mRewardedAd != null) {
                    mRewardedAd.show(NicknameModPopupActivity.this, rewardItem -> {
						// Stores the amount the ad reports before starting the worker, because
						// run_Reward_Ok_Data and run_Reward_Ok_UI both read
						// n4_Reward_Result_Point.
						n4_Reward_Result_Point = rewardItem.getAmount();
						threadStart(run_Reward_Ok_Data, "run_Reward_Ok_Data", true);
					});
                } else {
					DisplayError(-1, "광고가 아직 로드되지 않았습니다.", false);
                }
			}
		});
		
		//취소
		ImageButton imgBtnCancel = findViewById(R.id.img_btn_cancel);
		imgBtnCancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish(); //현재 인스턴스를 종료
			}
		});
	}//--end onCreate
	
	//화면 레이아웃 동적 설정
	private void setActivityLayout() {
		//최상단 전체
		CommUtil.SetViewPadding(context, findViewById(R.id.sview_content), 10, 10, 10, 10);
		
		//설명
		CommUtil.SetViewPadding(context, findViewById(R.id.txtTopDesc), 10, 10, 10, 10);
		CommUtil.SetViewMargin(context, findViewById(R.id.txtTopDesc),  	0 , 0, 0, 10);
		
		//Video Area
		CommUtil.SetViewMargin(context, findViewById(R.id.llayout_video_view_area), 0 , 0, 0, 10);
		
		
		//Video Area
		CommUtil.SetViewMargin(context, findViewById(R.id.txt_total_point_label), 0 , 0, 10, 0);
		CommUtil.SetViewMargin(context, findViewById(R.id.img_btn_video_view), 0 , 0, 0, 10);
		
		
		
		//별명 입력 Box
		CommUtil.SetViewSize(context, findViewById(R.id.edit_nickname), 	360, 		ViewGroup.LayoutParams.WRAP_CONTENT);
		CommUtil.SetViewMargin(context, findViewById(R.id.edit_nickname),  	0 , 0, 0, 10);
		
		
		
		
		//확인 버튼
		CommUtil.SetViewMargin(context, findViewById(R.id.img_btn_ok),  	0 , 0, 10, 0);
	}
	
	
	/*
	 * 초기화 for Admob 보상형 광고
	 */
	protected RewardedAd mRewardedAd;
	private static final String TAG = "RewardAd";
	/**
	 * Ad unit passed to RewardedAd.load, so every reload requests the same unit.
	 */
	private static final String AD_UNIT_ID = "YOUR_ADMOB_REWARDED_AD_UNIT_ID";
	/**
	 * Shows the loading indicator, initializes the Mobile Ads SDK and starts an asynchronous load.
	 * Exactly one of the two load callbacks hides the indicator. Only a successful load attaches
	 * the full-screen callback that triggers the next load. After a load failure nothing retries,
	 * so the video button keeps reporting that the ad is not loaded.
	 */
	private void init_Admob_Reward() {

		// 광고 로드 중에 ProgressDialog 표시
        showLoading();
		
		 // AdMob SDK 초기화
        MobileAds.initialize(this, initializationStatus -> {});
        
        // 광고 로드
        AdRequest adRequest = new AdRequest.Builder().build();
        
		RewardedAd.load(this, AD_UNIT_ID,
				adRequest, new RewardedAdLoadCallback() {
					@Override
					public void onAdLoaded(RewardedAd rewardedAd) {
						// 광고 로드 완료 시 ProgressDialog 숨김
						hideLoading();
						
						mRewardedAd = rewardedAd;
						Log.d(TAG, "보상형 광고 로드 성공");

						// 광고 표시 콜백 설정
						mRewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
							@Override
							public void onAdDismissedFullScreenContent() {
								Log.d(TAG, "광고 닫힘");
								// A RewardedAd can be shown only once, so the used instance is
								// dropped before a new load is requested.
								mRewardedAd = null;
								init_Admob_Reward(); // 다음 광고 로드를 위해 재초기화
							}

							@Override
							public void onAdFailedToShowFullScreenContent(AdError adError) {
								Log.e(TAG, "광고 표시 실패: " + adError.getMessage());
								DisplayError(-1, "광고 표시 실패: " + adError.getMessage(), false);
								mRewardedAd = null;
								init_Admob_Reward();
							}
						});
					}

					@Override
					public void onAdFailedToLoad(LoadAdError loadAdError) {
						// 광고 로드 실패 시 ProgressDialog 숨김
						hideLoading();
						
						Log.e(TAG, "보상형 광고 로드 실패: " + loadAdError.getMessage());
						DisplayError(-1, "보상형 광고 로드 실패: " + loadAdError.getMessage(), false);
						mRewardedAd = null;
					}
				});
	}	
	
	
	EditText edit_nickname;

	/**
	 * Worker-side nickname update: it builds the query, calls Member_Nickname_Mod with GET, stores
	 * the result in xml_Nickname_Mod and posts either runErrorMsgUI (with xmlError set) or
	 * runNicknameModUI.
	 */
	private Runnable runNicknameModData = new Runnable() {
		public void run() {
			try {
				// Both values are URL-encoded as UTF-8, so a nickname "a b" is sent as
				// "nickname=a+b", and '&' or '=' cannot break the query.
				String strPost = "udid=" + (URLEncoder.encode( login.loginMember.getUDID().trim(), "utf-8" )
							  + "&nickname=" + URLEncoder.encode( edit_nickname.getText().toString().trim(), "utf-8" ) 
							  + "&app_version=" + getCurrVersionCode()
							  );

				//XML Data Paser
				xml_Nickname_Mod = createXmlPaser("/ApiUggiyo/Member/Member_Nickname_Mod.aspx", strPost, "GET");
				
				if (xml_Nickname_Mod.n4ErrorCode != 0) {
					xmlError = xml_Nickname_Mod;		
					
					//ProgressDialog Close.
					handler.sendEmptyMessage(0);
					
					handler.post(runErrorMsgUI);
					return;
				} else {
					//ProgressDialog Close.
					handler.sendEmptyMessage(0);
					
					handler.post(runNicknameModUI);
					return;
				}
			} catch (Exception e) {
				// Any exception becomes a synthetic result with code -99 and the exception text,
				// so runErrorMsgUI shows it the same way it shows a server error.
				xml_Nickname_Mod = new XmlPaseResult();
				xml_Nickname_Mod.n4ErrorCode = -99;
				xml_Nickname_Mod.strErrorMessage = e.toString();
				xmlError = xml_Nickname_Mod;		
				handler.post(runErrorMsgUI);
			}
		}
	};

	private XmlPaseResult xml_Nickname_Mod;
	/**
	 * Reads n4ErrorCode again from the XML nodes. On success it updates the cached nickname and
	 * deducts the cost from the cached total, for example 25 P minus a cost of 10 gives 15 P. It
	 * then closes the popup.
	 */
	private Runnable runNicknameModUI = new Runnable() {
		public void run() {
			int n4ErrorCode = getNodeXmlNumber("n4ErrorCode", xml_Nickname_Mod);
			String strErrorMessage = getNodeXmlString("strErrorMessage", xml_Nickname_Mod);

			//오류이면 대응하는 일을 함..
			if (n4ErrorCode != 0) {
				//에러가 발생하였을때의 처리를 함..
				DisplayError(n4ErrorCode, strErrorMessage, false);
			} else {
				DisplayError(0, "별명이 변경되었습니다.", false);
				
				//별명 변경
				login.loginMember.setNickname( edit_nickname.getText().toString().trim() );
				
				//포인트 수정
				login.loginMember.set_UMM_TOTAL_POINT( login.loginMember.get_UMM_TOTAL_POINT() - login.loginMember.get_V_NICKNAME_MOD_POINT() );
				txt_total_point.setText( login.loginMember.get_UMM_TOTAL_POINT() + " P" );
				
				//Activity 종료.
				finish();
			}
		}
	};
	
	
	
	
	
	
	

	TextView txt_total_point;
	
	/*
	 * 광고 시청 완료- 포인트 지급
	 */
	private int n4_Reward_Result_Point = 0;
	/**
	 * Sends the reward amount with gift_id set to the current local time as a 14-digit
	 * yyyyMMddHHmmss string, which has one-second resolution.
	 */
	private Runnable run_Reward_Ok_Data = new Runnable() {
		public void run() {
			try {

				long	mNow = System.currentTimeMillis();
				Date	mReDate = new Date(mNow);
				SimpleDateFormat	mFormat = new SimpleDateFormat("yyyyMMddHHmmss");
				String now_string = mFormat.format(mReDate);
				
				String strPost = "udid=" + (URLEncoder.encode(login.loginMember.getUDID().trim(), "utf-8")
								  			+ "&point=" + n4_Reward_Result_Point
								  			+ "&gift_id=" + now_string
								  			+ "&app_version=" + getCurrVersionCode()
								  			);
				
				//XML Data Paser
				xml_Reward_Ok = createXmlPaser("/ApiUggiyo/AdReward/AdReward_For_Admob.aspx", strPost, "GET");
				
				if (xml_Reward_Ok.n4ErrorCode != 0) {
					xmlError = xml_Reward_Ok;

					//ProgressDialog Close.
					handler.sendEmptyMessage(0);
					
					handler.post(runErrorMsgUI);
					return;
				} else {
					//ProgressDialog Close.
					handler.sendEmptyMessage(0);
					
					//보상 결과 표시
					handler.post(run_Reward_Ok_UI);
				}
			} catch (Exception e) {
				xml_Reward_Ok = new XmlPaseResult();
				xml_Reward_Ok.n4ErrorCode = -99;
				xml_Reward_Ok.strErrorMessage = e.toString();
				xmlError = xml_Reward_Ok;
				handler.post(runErrorMsgUI);
			}
		}
	};
	
	private XmlPaseResult xml_Reward_Ok;
	private Runnable run_Reward_Ok_UI = new Runnable() {
		public void run() {
			
	    	//오류메시지 표시...
			int n4ErrorCode = getNodeXmlNumber("n4ErrorCode", xml_Reward_Ok);
			String strErrorMessage = getNodeXmlString("strErrorMessage", xml_Reward_Ok);
			
			//오류이면 대응하는 일을 함..
			if (n4ErrorCode != 0) {
				//에러가 발생하였을때의 처리를 함..
				DisplayError(n4ErrorCode, strErrorMessage, false);
			} else {
				DisplayError(0, n4_Reward_Result_Point + " 포인트가 지급되었습니다.", false);
						
				//현재 갖고 있는 포인트 누적
				login.loginMember.set_UMM_TOTAL_POINT( login.loginMember.get_UMM_TOTAL_POINT() + n4_Reward_Result_Point);
				txt_total_point.setText( login.loginMember.get_UMM_TOTAL_POINT() + " P" );
			}
		}
	};
	
}
