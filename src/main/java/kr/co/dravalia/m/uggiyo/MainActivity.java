/*
 * Drives the app's main screen: two local HTML pages in WebViews call back into Java through a
 * JavaScript bridge that opens other screens, a spinner chooses how to view content, and a top
 * notice line and a tappable banner are filled from server XML. On start the policy text is
 * fetched first. Its UI step either asks for agreement or goes straight on, then requests
 * permissions or starts the login runnable, and starts the notice and banner fetches. Login in
 * turn refreshes the push token. Each "Data" runnable stores its parsed XML in a field and then
 * posts a matching "UI" runnable or runErrorMsgUI through handler. Interstitial ads come from
 * AdMob or Facebook, with the loaded ad objects and last-shown time held in static LoginInfo
 * fields.
 */
package kr.co.dravalia.m.uggiyo;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebSettings.LayoutAlgorithm;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;

import java.net.URLEncoder;
import java.util.Date;
import java.util.Random;

public class MainActivity extends RootNormalActivity  {
	/**
	 * Static, so one value is shared by every instance of this activity: onDestroy clears it and
	 * onUserLeaveHint sets it, and is_main_active() reads it.
	 */
	private static boolean is_main_active = true;

	public static boolean is_main_active() {
        return is_main_active;
    }
	
	@Override
    public void onDestroy() {
        is_main_active = false;
        super.onDestroy();
    }
 
    @Override
    protected void onUserLeaveHint() {
        is_main_active = true;
        Log.i("TAG", "Home Button Pressed");
        super.onUserLeaveHint();
    }
	
	/**
	 * Written by runTopBannerInfoData and read by runTopBannerInfoUI, so the UI step must be
	 * posted only after the download has finished.
	 */
	Bitmap bitmapBannerImg;

	//*****************
	// 보통 oncreate 메서드에서 초기화를 한다.
	//*****************
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The steps run in order: inflate the layout, pad views, initialise the ads SDK, configure
		// both WebViews, wire the spinner, request an ad, then start the policy fetch that drives
		// login and the notice and banner loads.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_activity);
		context=this;

    	setActivityLayout();

		//***** admob 초기화 *****//
		MobileAds.initialize(context, initializationStatus -> {
			//초기화 완료되면 로그 출력
			Log.d("ADMOB", "초기화 완료");
		});

		//***** 메인메뉴영역 *****//
    	try{
	        // The main menu and bottom menu WebViews get identical settings, bridge and chrome
	        // client. Only the user agent suffix and the page they load differ.
	        WebView webView = findViewById(R.id.web_main_menu_area);
	    	WebSettings webSet= webView.getSettings();		     
	     // 모바일 웹에서 대부분이 웹 자바스크립트를 사용하기 때문에 디폴트가 false로 되어있는 설정 변경해준다.       
	        webSet.setJavaScriptEnabled(true); 
	     // 모바일 웹페이지를 확대, 축소가 될수 있도록 설정 이것이 설정 안되어 있으며 화면에 나오지 않는다.
	        webSet.setLoadWithOverviewMode(true);
	     // zoom 기능을 넣기 위해서는 supportZoom 과 buildInZoomControl 두개를 설정해야 한다.
	        webSet.setUseWideViewPort(true);
	        webSet.setSupportZoom(true);
	        webSet.setBuiltInZoomControls(false);
	     // 웹 페이지를 화면에 맞춰주는 속성 메모리 소모적이나 확대/축소기능이 있는 웹페이지가 아니면 화면에 빠져나어가는 현상이 발생하기 때문에 설정을 하기로 한다.
	        webSet.setLayoutAlgorithm(LayoutAlgorithm.SINGLE_COLUMN);
	     // 캐시를 사용하지 않는다.
	        webSet.setCacheMode(WebSettings.LOAD_NO_CACHE); 
	     // DOM 스토리지 사용
	        webSet.setDomStorageEnabled(true); 
	        
	     // 웹뷰 스크롤바의 형태와 위치 정의
	        webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
	        webView.setScrollbarFadingEnabled(true);
	        
	     // 안드로이드 용 인터페이스 추가
			webView.addJavascriptInterface(new AndroidBridge(), "AppWebView");
	        
			// Alerts and confirms from page JavaScript are replaced by native dialogs. Every path
			// resolves the JsResult, because the page's script waits until confirm() or cancel()
			// is called.
			webView.setWebChromeClient(new WebChromeClient() {
				@Override
				public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
			        // The dialog cannot be cancelled, so OK is the only way out, and that always
			        // confirms the result.
			        new AlertDialog.Builder(MainActivity.this)
			                .setTitle("")
			                .setMessage(message)
			                .setPositiveButton(android.R.string.ok,
			                        new AlertDialog.OnClickListener() {
			                            public void onClick(DialogInterface dialog, int which) {
			                                result.confirm();
			                            }
			                        })
			                .setCancelable(false)
			                .create()
			                .show();
			        // Returning true tells the WebView that the app handles the dialog and will
			        // resolve the result itself.
			        return true;
			    }
	
			    @Override
			    public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
			        // Besides the OK and Cancel buttons, the cancel listener also cancels the
			        // result when the dialog is dismissed by back or by a tap outside it, so the
			        // result is never left pending.
			        new AlertDialog.Builder(MainActivity.this)
			                .setTitle("")
			                .setMessage(message)
			                .setPositiveButton(android.R.string.ok,
			                        new AlertDialog.OnClickListener() {
			                            public void onClick(DialogInterface dialog, int which) {
			                                result.confirm();
			                            }
			                        })
			                .setNegativeButton(android.R.string.cancel,
			                        new DialogInterface.OnClickListener() {
			                            public void onClick(DialogInterface dialog, int which) {
			                                result.cancel();
			                            }
			                        })
			                .setOnCancelListener(dialog -> result.cancel())
			                .create()
			                .show();
			        return true;
			    }
			});
			
		    // 앱 버전 가져오기 
			String versionName = "";
			try{
		    	versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		    }catch(Exception ex){}
		    
			// USER AGENT 설정하기
			String new_ua = "";
		    // The page can detect that it runs inside the app by finding the marker appended to
		    // the platform's default user agent.
		    String orginal_ua = webView.getSettings().getUserAgentString();
		    new_ua = orginal_ua + " ;UGGIYO_APP;";
		    webView.getSettings().setUserAgentString(new_ua);
	
			// The page is loaded only after the bridge, the chrome client and the user agent are
			// in place, so its first scripts already see them.
			webView.loadUrl("file:///android_asset/www/main_page.html");		        
	    } catch(Exception ex) {		
	    	// Any setup exception shows its message, and Yes closes the activity.
	    	new AlertDialog.Builder(context)
			.setTitle(R.string.app_name)
			.setMessage(ex.getMessage())
			.setCancelable(false)
			.setPositiveButton(R.string.button_yes, new DialogInterface.OnClickListener() {
			    public void onClick(DialogInterface dialog, int whichButton) {
			    	finish();
			    }
			}).show();
	    }
	    
	    //***** 하단메뉴영역 *****//
    	try{
	        // The bottom bar gets the same configuration as the main menu, and its user agent also
	        // carries a parameter string.
	        WebView webView = findViewById(R.id.web_bootom_menu);
	    	WebSettings webSet= webView.getSettings();		     
	     // 모바일 웹에서 대부분이 웹 자바스크립트를 사용하기 때문에 디폴트가 false로 되어있는 설정 변경해준다.       
	        webSet.setJavaScriptEnabled(true); 
	     // 모바일 웹페이지를 확대, 축소가 될수 있도록 설정 이것이 설정 안되어 있으며 화면에 나오지 않는다.
	        webSet.setLoadWithOverviewMode(true);
	     // zoom 기능을 넣기 위해서는 supportZoom 과 buildInZoomControl 두개를 설정해야 한다.
	        webSet.setUseWideViewPort(true);
	        webSet.setSupportZoom(true);
	        webSet.setBuiltInZoomControls(false);
	     // 웹 페이지를 화면에 맞춰주는 속성 메모리 소모적이나 확대/축소기능이 있는 웹페이지가 아니면 화면에 빠져나어가는 현상이 발생하기 때문에 설정을 하기로 한다.
	        webSet.setLayoutAlgorithm(LayoutAlgorithm.SINGLE_COLUMN);
	     // 캐시를 사용하지 않는다.
	        webSet.setCacheMode(WebSettings.LOAD_NO_CACHE); 
	     // DOM 스토리지 사용
	        webSet.setDomStorageEnabled(true); 
	        
	     // 웹뷰 스크롤바의 형태와 위치 정의
	        webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
	        webView.setScrollbarFadingEnabled(true);
	        
	     // 안드로이드 용 인터페이스 추가
			webView.addJavascriptInterface(new AndroidBridge(), "AppWebView");
	        
			webView.setWebChromeClient(new WebChromeClient() {
				@Override
				public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
			        new AlertDialog.Builder(MainActivity.this)
			                .setTitle("")
			                .setMessage(message)
			                .setPositiveButton(android.R.string.ok,
			                        new AlertDialog.OnClickListener() {
			                            public void onClick(DialogInterface dialog, int which) {
			                                result.confirm();
			                            }
			                        })
			                .setCancelable(false)
			                .create()
			                .show();
			        return true;
			    }
	
			    @Override
			    public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
			        new AlertDialog.Builder(MainActivity.this)
			                .setTitle("")
			                .setMessage(message)
			                .setPositiveButton(android.R.string.ok,
			                        new AlertDialog.OnClickListener() {
			                            public void onClick(DialogInterface dialog, int which) {
			                                result.confirm();
			                            }
			                        })
			                .setNegativeButton(android.R.string.cancel,
			                        new DialogInterface.OnClickListener() {
			                            public void onClick(DialogInterface dialog, int which) {
			                                result.cancel();
			                            }
			                        })
			                .setOnCancelListener(dialog -> result.cancel())
			                .create()
			                .show();
			        return true;
			    }
			});
			
		    // 앱 버전 가져오기 
			String versionName = "";
			try{
		    	versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		    }catch(Exception ex){}

			// 파라메터 설정하기
	        String varParam = "is_btn_bottom_reg=false&is_btn_bottom_prev=false&is_btn_bottom_new=false&is_btn_bottom_random=false&is_btn_bottom_scrap=false&is_btn_bottom_end=false&is_btn_bottom_next=false&app_version_name=" + versionName;
		    
			// USER AGENT 설정하기
			String new_ua = "";
		    String orginal_ua = webView.getSettings().getUserAgentString();
		    // The parameter string is appended straight after the marker. For example, with
		    // versionName "1.2" the agent ends in "
		    // ;UGGIYO_APP;is_btn_bottom_reg=false&...&is_btn_bottom_next=false&app_version_name=1.2",
		    // and all seven button flags are false on this screen.
		    new_ua = orginal_ua + " ;UGGIYO_APP;" + varParam;
		    
		    webView.getSettings().setUserAgentString(new_ua);
	
			// The page is loaded last, after the user agent is set.
			webView.loadUrl("file:///android_asset/www/bottom_menu.html");		        
	    } catch(Exception ex) {		
	    	new AlertDialog.Builder(context)
			.setTitle(R.string.app_name)
			.setMessage(ex.getMessage())
			.setCancelable(false)
			.setPositiveButton(R.string.button_yes, new DialogInterface.OnClickListener() {
			    public void onClick(DialogInterface dialog, int whichButton) {
			    	finish();
			    }
			}).show();
	    }
	
	    //***** 웃긴자료 보기 선택 *****//
        Spinner spinner_FunnyView = findViewById(R.id.sp_FunnyView);
        // Items come from the array_funny_view resource. The listener opens a screen for the
        // chosen item and then resets the spinner.
        ArrayAdapter<CharSequence> spinner_FunnyViewAdapter = ArrayAdapter.createFromResource(context, R.array.array_funny_view, android.R.layout.simple_spinner_item);
        spinner_FunnyViewAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner_FunnyView.setAdapter(spinner_FunnyViewAdapter);
        spinner_FunnyView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// 최초 어댑터 설정 시 호출되는 선택 이벤트는 무시한다.
				if ( is_FunnyView_Init ) {
					// Setting the adapter raises one selection event while the flag starts true.
					// That event is swallowed here and clears the flag, so the next event is
					// treated as a real choice.
					is_FunnyView_Init = false;

					return;
				}
				
				
				Spinner spinnerTemp = findViewById(R.id.sp_FunnyView);
				// The spinner is returned to item 0 so the same item can be chosen again. The flag
				// is re-armed at the end of this method so that the selection event this reset
				// raises is ignored.
				spinnerTemp.setSelection(0);
				
				// An item equal to the first literal opens the search screen. Any other item opens
				// JokePhotoActivity.
				if ( spinnerTemp.getItemAtPosition(position).equals("검색 하기") ) {
					Intent intent = new Intent(context, SearchContentActivity.class);
					startActivity(intent);
					overridePendingTransition(R.anim.leftin, R.anim.leftout);
				}
				else {
					// The view type defaults to CURR, and only the item equal to the second
					// literal switches it to RANDOM.
					String strVeiwType = "CURR";
					
					if ( spinnerTemp.getItemAtPosition(position).equals("랜덤 보기") ) {
						strVeiwType = "RANDOM";
					}
					
					Intent intent = new Intent(context, JokePhotoActivity.class);
					intent.putExtra("view_type", strVeiwType);
					startActivity(intent);
					overridePendingTransition(R.anim.leftin, R.anim.leftout);
				}
				
				is_FunnyView_Init = true;
			}
			
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				// Reported through DisplayError with code 0 and the short-display flag.
				DisplayError(0, "onNothingSelected", false);
			}
		});

        // Ad requests are also repeated from the bottom bar's REFRESH button.
        call_Ad();

        // 개인정보 처리방침 확인
		threadStart(runInfomationPolicyData, "runInfomationPolicyData", true);
	}

	/**
	 * True means the next onItemSelected call should be ignored. It starts true to absorb the
	 * event raised when the adapter is set.
	 */
	boolean is_FunnyView_Init = true;
	
	//--FUNCTION
	private void setActivityLayout() {		
		// CommUtil applies a padding of 10 on every side to the notice text and the banner
		// container.
		CommUtil.SetViewPadding(context, findViewById(R.id.txtTopNotice), 10, 10, 10, 10);
		CommUtil.SetViewPadding(context, findViewById(R.id.llayout_banner_root), 10, 10, 10, 10);
	}

	// 전면광고 출력 (Admob / Facebook 중 랜덤 선택)
	private void call_interstitialAd() {
		// nextInt(2) returns 0 or 1, so each network is picked with about equal odds.
		int n4AdType = new Random().nextInt(2);

		if ( n4AdType == 0 ) {
			call_interstitialAd_Admob();
		}
		else if ( n4AdType == 1 ) {
			call_interstitialAd_Facebook();
		}
		else {
			call_interstitialAd_Admob();
		}
	}

	private void call_interstitialAd_Admob() {
		// A request is made only when no AdMob ad is held. The field is cleared again on load
		// failure, dismissal or a failure to show.
		if ( LoginInfo.interstitialAd_Admob == null ) {
			AdRequest adRequest = new AdRequest.Builder().build();
			// The load is asynchronous. The ad is shown from the callback as soon as it arrives,
			// not kept for later.
			InterstitialAd.load(context, getString(R.string.admob_full_unit_id), adRequest, new InterstitialAdLoadCallback() {
				@Override
				public void onAdLoaded(InterstitialAd interstitialAd) {
					LoginInfo.interstitialAd_Admob = interstitialAd;
					Log.d("ADMOB", "전면 광고 로드 성공");
					// The last-view time is recorded as milliseconds since the epoch, at load time
					// rather than when the ad is closed.
					LoginInfo.interstitialAd_Last_View_Time = new Date().getTime();

					// The callback is attached before show() so that dismissal or a failed display
					// always clears the shared field.
					LoginInfo.interstitialAd_Admob.setFullScreenContentCallback(new FullScreenContentCallback() {
						@Override
						public void onAdDismissedFullScreenContent() {
							Log.d("ADMOB", "광고 닫힘");
							LoginInfo.interstitialAd_Admob = null;
						}

						@Override
						public void onAdFailedToShowFullScreenContent(AdError adError) {
							Log.d("ADMOB", "광고 표시 실패: " + adError.getMessage());
							LoginInfo.interstitialAd_Admob = null;
						}
					});

					LoginInfo.interstitialAd_Admob.show(MainActivity.this);
				}

				@Override
				public void onAdFailedToLoad(LoadAdError loadAdError) {
					Log.d("ADMOB", "전면 광고 로드 실패: " + loadAdError.getMessage());
					LoginInfo.interstitialAd_Admob = null;
				}
			});
		}
	}

	private void call_interstitialAd_Facebook() {
		if ( LoginInfo.interstitialAd_Facebook == null ) {
			// The unit ID is read from AppDB, where runTopBannerInfoUI stores the value sent by
			// the server. A call made before any banner response uses whatever was stored earlier.
			String strUnitId = AppDB.get_V_FACEBOOK_FULL_UNIT_ID(context);
			// The ad object is stored before loading starts. While the field is non-null, later
			// calls start no new Facebook load; dismissal and a load error empty it.
			LoginInfo.interstitialAd_Facebook = new com.facebook.ads.InterstitialAd(this, strUnitId);

			InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
				@Override
				public void onError(Ad ad, com.facebook.ads.AdError adError) {
					Log.e("Facebook", "Interstitial ad failed to load: " + adError.getErrorMessage());
					LoginInfo.interstitialAd_Facebook = null;
				}

				@Override
				public void onAdLoaded(Ad ad) {
					Log.d("Facebook", "Interstitial ad is loaded and ready to be displayed!");
					// The ad is shown as soon as it loads, and the view time is stamped after
					// show() is called.
					LoginInfo.interstitialAd_Facebook.show();
					LoginInfo.interstitialAd_Last_View_Time = new Date().getTime();
				}

				@Override
				public void onAdClicked(Ad ad) {
					Log.d("Facebook", "Interstitial ad clicked!");
				}

				@Override
				public void onLoggingImpression(Ad ad) {
					Log.d("Facebook", "Interstitial ad impression logged!");
				}

				@Override
				public void onInterstitialDisplayed(Ad ad) {
					Log.e("Facebook", "Interstitial ad displayed.");
				}

				@Override
				public void onInterstitialDismissed(Ad ad) {
					Log.e("Facebook", "Interstitial ad dismissed.");
					LoginInfo.interstitialAd_Facebook = null;
				}
			};

			com.facebook.ads.InterstitialAd.InterstitialLoadAdConfig loadAdConfig = LoginInfo.interstitialAd_Facebook.buildLoadAdConfig()
					.withAdListener(interstitialAdListener)
					.build();
			LoginInfo.interstitialAd_Facebook.loadAd(loadAdConfig);
		}
	}

	/**
	 * Exposed to page JavaScript under the name AppWebView in both WebViews. Each method picks its
	 * action from a fixed string, and unknown strings do nothing.
	 */
	protected class AndroidBridge {
        @JavascriptInterface
		public void main_Button_Call(String strButtonValue) {
        	// Bridge methods are called on a WebView thread rather than the main thread, so
        	// branches that touch views or start the policy thread wrap that work in
        	// runOnUiThread.
        	if ( strButtonValue.equals("JOKE_VIEW") ) {
    			runOnUiThread(new Runnable() {
    		        @Override
    		        public void run() {
    		        	// Opening the spinner's dropdown programmatically shows the same view
    		        	// choices as tapping it.
    		        	Spinner spinner_FunnyView = findViewById(R.id.sp_FunnyView);
    		        	spinner_FunnyView.performClick();
    		        }
    		    });
        	}
        	else if ( strButtonValue.equals("UPLOAD") ) {
    			Intent intent = new Intent(context, BoardRegActivity.class);
    			startActivity(intent);
    			overridePendingTransition(R.anim.leftin, R.anim.leftout);
        	}
        	else if ( strButtonValue.equals("COMMUNITY_BOARD") ) {
        		Intent intent = new Intent(context, CommunityBoardActivity.class);
    			startActivity(intent);
    			overridePendingTransition(R.anim.leftin, R.anim.leftout);
        	}
        	else if ( strButtonValue.equals("PICTURE_MOD") ) {
        		Intent intent = new Intent(context, PictureModActivity.class);
    			startActivity(intent);
    			overridePendingTransition(R.anim.leftin, R.anim.leftout);
        	}
        	else if ( strButtonValue.equals("SCRAP") ) {
        		Intent intent = new Intent(context, ScrapListActivity.class);
    			startActivity(intent);
    			overridePendingTransition(R.anim.leftin, R.anim.leftout);
        	}
        	else if ( strButtonValue.equals("MY_JOKE") ) {
        		Intent intent = new Intent(context, MyBoardListActivity.class);
    			startActivity(intent);
    			overridePendingTransition(R.anim.leftin, R.anim.leftout);
        	}
        	else if ( strButtonValue.equals("COMMENT") ) {
        		Intent intent = new Intent(context, MyCommentListActivity.class);
    			startActivity(intent);
    			overridePendingTransition(R.anim.leftin, R.anim.leftout);
        	}
        	else if ( strButtonValue.equals("NOTICE") ) {
        		Intent intent = new Intent(context, NoticeListActivity.class);
    			startActivity(intent);
    			overridePendingTransition(R.anim.leftin, R.anim.leftout);
        	}
        	else if ( strButtonValue.equals("EMAIL") ) {
    			// The hint toast is shown first, then a send intent is built with a plain-text
    			// body of device details.
    			DisplayError(0, "선택화면이 나타날경우, Gmail을 선택해서 전송하세요.", true);
    			
    			Intent intent = new Intent(Intent.ACTION_SEND);
	        	intent.setType("plain/text");
	        	intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"admin@mail.example"});

	        	PackageInfo info = null;
	        	
	        	try {
	        		info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
	        	} catch (Exception ex) { }
	    	
	        	// 메일 본문 (관리자 참고용 기기 정보)
				StringBuffer sbEmailBody = new StringBuffer(1024);
				
				sbEmailBody.append("[APP NAME : 우끼요]\n");
				// The body lists the app name, the member UDID, the OS release, the device model
				// and the package versionCode, one bracketed line each.
				sbEmailBody.append("[DEVICE ID : " + login.loginMember.getUDID() + "]\n");
				sbEmailBody.append("[OS VERSION : " + android.os.Build.VERSION.RELEASE + "]\n");
				sbEmailBody.append("[MODEL NAME : " + android.os.Build.MODEL + "]\n");
				sbEmailBody.append("[APP VERSION : " + info.versionCode + "]\n");
				sbEmailBody.append("※ 위 내용은 관리자 참고사항입니다. 삭제하지마세요.\n===========================\n");
				
	        	intent.putExtra(Intent.EXTRA_TEXT, sbEmailBody.toString());
	        	startActivity(intent);
        	}
        	else if ( strButtonValue.equals("POLICY") ) {
       			// Starts runInfomationPolicy_ForButton_Data, which always shows the policy dialog
       			// with only an OK button and no agreement step.
       			runOnUiThread(new Runnable() {
    		        @Override
    		        public void run() {
    		        	threadStart(runInfomationPolicy_ForButton_Data, "runInfomationPolicy_ForButton_Data", true);
    		        }
    		    });
        	}
        }
        
        @JavascriptInterface
		public void bottom_Button_Call(String strButtonValue) {
        	if ( strButtonValue.equals("REFRESH") ) {
       			runOnUiThread(new Runnable() {
    		        @Override
    		        public void run() {
    		        	// REFRESH re-runs the notice and banner fetches and requests a new ad. It
    		        	// does not repeat the policy check or the login.
    		        	threadStart(runTopNoticeInfoData, "runTopNoticeInfoData", true);
    		        	threadStart(runTopBannerInfoData, "runTopBannerInfoData", true);

    		            call_Ad();
    		        }
    		    });
        	}
        	else if ( strButtonValue.equals("BACK") ) {
				// Back asks first, on the UI thread. Yes sends the task to the background and then
				// finishes this activity.
				runOnUiThread(() -> new AlertDialog.Builder(context)
				.setTitle(R.string.app_name)
				.setMessage(R.string.alert_msg_exit)
				.setPositiveButton(R.string.button_yes, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							moveTaskToBack(true);

							finish();
						}
				})
				.setNegativeButton(R.string.button_no, null)
				.show());
        	}
        }
        
        @JavascriptInterface
		public void show_Toast_Message(int n4Code, String strMsg, boolean is_show_long) {
        	// Passes the page's code, text and length flag straight to DisplayError.
        	DisplayError(n4Code, strMsg, is_show_long);
        }
	}

	/**
	 * 개인정보 처리방침 조회 및 동의 처리
	 */
	XmlPaseResult xmlInfomationPolicy;
	/**
	 * First step of the start-up chain. It fetches the PERSONAL content for this UDID, and on
	 * success its UI step decides whether to ask for agreement.
	 */
	private Runnable runInfomationPolicyData= new Runnable() {
		@Override
	    public void run() {
			// The result goes into xmlInfomationPolicy, a field also written by the
			// button-triggered fetch, so each UI step reads whichever fetch wrote it last.
			xmlInfomationPolicy = createXmlPaser("/ApiUggiyo/ETC/ETCContentView.aspx", "flag_string=PERSONAL&udid=" + login.loginMember.getUDID(), "GET");
			
			//---ERROR CHECK
			if(xmlInfomationPolicy.n4ErrorCode !=0) {
				// A non-zero error code is copied to xmlError for runErrorMsgUI. The handler
				// receives what=1 here and what=0 on success.
				xmlError = xmlInfomationPolicy;

				handler.sendEmptyMessage(1);
				handler.post(runErrorMsgUI);
			}
			else{
				handler.sendEmptyMessage(0);
				handler.post(runInfomationPolicyUI);
			}	
		}
	};
	private Runnable runInfomationPolicyUI= new Runnable() {
		public void run() {
			// Title and body come from the UEC_SUBJECT and UEC_CONTENT nodes of the fetched XML.
			String strTempTitle = getNodeXmlString("UEC_SUBJECT",xmlInfomationPolicy);
			String strTempContents = getNodeXmlString("UEC_CONTENT",xmlInfomationPolicy);
			//개인정보 처리방침 화면 커스터마이징
			final String str_Policy_Yn= login.loginMember.getInfomatinPolicyYn();
			
			// Any value other than "Y" shows the agreement dialog. With "Y" the same follow-up
			// steps run without asking.
			if ( !str_Policy_Yn.equals("Y") ) {
				LayoutInflater inflater= LayoutInflater.from(context);
			    View layout= inflater.inflate(R.layout.custom_infomation_policy, null);	
			    TextView update_text = layout.findViewById(R.id.updatetext);
			    update_text.setText(strTempContents);
			    new AlertDialog.Builder(context)
			    .setTitle(strTempTitle)
			    .setView(layout)
			    .setPositiveButton(R.string.button_agreement, new DialogInterface.OnClickListener() {
			        public void onClick(DialogInterface dialog, int whichButton) {
			        	// An empty flag inserts a member row with "Y" in the agreement column. Any
			        	// other non-"Y" value updates the in-memory member instead.
			        	if ( str_Policy_Yn.equals("") ) {
							DB_Member dbMember = new DB_Member(getApplicationContext());
			        	    SQLiteDatabase db = dbMember.getWritableDatabase();
			            	dbMember.insertTable(db, "", "", "", "Y", "", "", "", 0, 0);
			            }
			            else {
					        login.loginMember.setInfomatinPolicyYn("Y");
			            }

			            // Login starts at once only if all three permissions are already granted.
			            // Otherwise request code 1 is used, and onRequestPermissionsResult starts
			            // login once the user has answered.
			            if ( checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED && checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
							threadStart(runLoginData, "runLoginData", true);
			            }
			            else {
			            	//안드로이드 6.0 이상 버전에서만 되는 코드
			                requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
			            }

	        			// The notice and banner fetches start at once in either case and do not
	        			// wait for permissions or login.
	        			threadStart(runTopNoticeInfoData, "runTopNoticeInfoData", true);
			        	threadStart(runTopBannerInfoData, "runTopBannerInfoData", true);

						dialog.dismiss();
			        }
			    })
			    .setNeutralButton(R.string.button_exit, new DialogInterface.OnClickListener() {
			        // Declining closes the activity, so none of the login, notice or banner steps
			        // run.
			        public void onClick(DialogInterface dialog, int whichButton) {
			        	finish();
			        	dialog.dismiss();
			        }
			    })

			    .show();
			}
			else {
				if ( checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED && checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
					threadStart(runLoginData, "runLoginData", true);
	            }
	            else {
	            	//안드로이드 6.0 이상 버전에서만 되는 코드
	                requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
	            }

				threadStart(runTopNoticeInfoData, "runTopNoticeInfoData", true);
	        	threadStart(runTopBannerInfoData, "runTopBannerInfoData", true);
			}
		}
	};

	/**
	 * 개인정보 처리방침 보기 (버튼 호출용)
	 */
	private Runnable runInfomationPolicy_ForButton_Data= new Runnable() {
		@Override
	    public void run() {
			// Same request and error handling as the start-up fetch, but it posts the read-only
			// dialog instead.
			xmlInfomationPolicy = createXmlPaser("/ApiUggiyo/ETC/ETCContentView.aspx", "flag_string=PERSONAL&udid=" + login.loginMember.getUDID(), "GET");
			
			//---ERROR CHECK
			if(xmlInfomationPolicy.n4ErrorCode !=0) {
				xmlError = xmlInfomationPolicy;

				handler.sendEmptyMessage(1);
				handler.post(runErrorMsgUI);
			}
			else{
				handler.sendEmptyMessage(0);
				handler.post(runInfomationPolicy_ForButton_UI);
			}	
		}
	};
	private Runnable runInfomationPolicy_ForButton_UI= new Runnable() {
		public void run() {
			// Reads xmlInfomationPolicy filled by the fetch that posted this runnable.
			String strTempTitle = getNodeXmlString("UEC_SUBJECT",xmlInfomationPolicy);
			String strTempContents = getNodeXmlString("UEC_CONTENT",xmlInfomationPolicy);

			LayoutInflater inflater= LayoutInflater.from(context);
		    View layout= inflater.inflate(R.layout.custom_infomation_policy, null);	
		    TextView update_text = layout.findViewById(R.id.updatetext);
		    update_text.setText(strTempContents);
		    new AlertDialog.Builder(context)
		    .setTitle(strTempTitle)
		    .setView(layout)
		    .setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
		        public void onClick(DialogInterface dialog, int whichButton) {
		        	dialog.dismiss();
		        }
		    })
		    .show();
		}
	};

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
	    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	    
	    // Only request code 1 is handled. Login starts whatever the grant results are.
	    switch (requestCode) {
		    case 1:
				threadStart(runLoginData, "runLoginData", true);
		        break;
	    }
	}
	
	
	/**
	 * 로그인 처리하기
	 */
	private Runnable runLoginData= new Runnable() {
		//Data부터 처리한다.
		@Override
	    public void run() {
			// The returned string is empty on success. Any other text is an error message.
			String strTempTitle = login.getloginMemberXmlNode();
			
			//---ERROR CHECK
			if(!strTempTitle.equals("")) {
				// A local error result is built with code 9999 and that text so that runErrorMsgUI
				// can show it. The handler receives what=2.
				xmlError = new XmlPaseResult();
				xmlError.n4ErrorCode = 9999;
				xmlError.strErrorMessage = strTempTitle;

				handler.sendEmptyMessage(2);
				handler.post(runErrorMsgUI);
			} else{
				handler.sendEmptyMessage(0);
				handler.post(runLoginUI);
			}			
		}
	};
	private Runnable runLoginUI= new Runnable() {
		public void run() {
			LoginInfo.loginMember loginMember= login.loginMember;
			
			// A greeting uses the nickname only with no error code, a true success flag and a
			// non-blank nickname. An error code shows the error, and anything else shows the
			// generic welcome.
			if (loginMember.getErrorCode()==0 && loginMember.getSuccess() == true && !loginMember.getNickname().trim().equals("")) {
				DisplayError(0, loginMember.getNickname() + "님, 반갑습니다. ^^*", true);
			}
			else if (loginMember.getErrorCode()!=0) {
				DisplayError(loginMember.getErrorCode(), loginMember.getErrorMessage(), false);
			}
			else {
				DisplayError(0, "반갑습니다. 글/댓글을 등록하시면 별명 설정이 가능합니다. ^^*", true);
			}

			// Runs after every login outcome, including when the member holds an error code.
			set_Push_Token();
		}
	};
	String strTokenId = "";
	private void set_Push_Token() {
		// The token is fetched asynchronously. Only a token that differs from the member's stored
		// one starts the server update, and failures are just logged.
		FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {
			@Override
			public void onComplete(Task<String> task) {
		        if (task.isSuccessful()) {
		    		strTokenId = task.getResult();
		    		if ( !login.loginMember.get_UMM_PUSH_TOKEN().equals(strTokenId) ) {
		    			threadStart(run_Push_Token_Update_Data, "run_Push_Token_Update_Data", false);
		    		}
		        }
		        else {
		            Log.w("", "getInstanceId failed", task.getException());
		            return;
		        }
			}
		});
	}
	XmlPaseResult xml_Push_Token_Update;
	private Runnable run_Push_Token_Update_Data= new Runnable() {
		@Override
	    public void run() {
			try{
				// The UDID and token are URL-encoded in UTF-8. An encoding exception takes the
				// catch path with code 9999 and no request result.
				xml_Push_Token_Update = createXmlPaser("/ApiUggiyo/Push/PushRegID_For_GCM.aspx", "udid=" + URLEncoder.encode(login.loginMember.getUDID(),"UTF-8")+"&token=" + URLEncoder.encode(strTokenId,"UTF-8") + "&app_version=" + getCurrVersionCode(), "GET");
			} catch (Exception ex) {
				xmlError = new XmlPaseResult();
				xmlError.n4ErrorCode = 9999;
				xmlError.strErrorMessage = ex.getMessage();
				
				handler.sendEmptyMessage(1);
				handler.post(runErrorMsgUI);
				return;
			}

			//---ERROR CHECK
			if (xml_Push_Token_Update.n4ErrorCode !=0) {
				xmlError = xml_Push_Token_Update;

				handler.sendEmptyMessage(1);
				handler.post(runErrorMsgUI);
			}
			else{
				handler.sendEmptyMessage(0);
				handler.post(run_Push_Token_Update_UI);
			}	
		}
	};
	private Runnable run_Push_Token_Update_UI= new Runnable() {
		public void run() {
			int n4ErrorCode = getNodeXmlNumber("n4ErrorCode",xml_Push_Token_Update);
			String strErrorMessage = getNodeXmlString("strErrorMessage",xml_Push_Token_Update);
			
			// A non-zero error code inside the returned XML is shown and closes the activity. Zero
			// does nothing.
			if(n4ErrorCode !=0) {
				DisplayError(n4ErrorCode, strErrorMessage, false);

				finish();
			}
		}
	};





	XmlPaseResult xmlBannerDetail;
	private Runnable runTopBannerInfoData= new Runnable() {
		//Data부터 처리한다.
		@Override
	    public void run() {
			// The store ID from resources selects the banner. After a successful parse the image
			// at BANNER_URL is downloaded in this same runnable, before the UI step is posted.
			xmlBannerDetail = createXmlPaser("/ApiUggiyo/TopBannerInfo.aspx", "store="+ getString(R.string.store_id), "GET");

			//---ERROR CHECK
			if(xmlBannerDetail.n4ErrorCode !=0) {
				xmlError = xmlBannerDetail;

				handler.sendEmptyMessage(1);
				handler.post(runErrorMsgUI);
			}
			else{
				String strTempUrl = getNodeXmlString("BANNER_URL", xmlBannerDetail);
				DrawableManager drawMgr = new DrawableManager();
				
				//배너 이미지 구하기
				bitmapBannerImg = drawMgr.DownloadImage(strTempUrl);
				
				handler.sendEmptyMessage(0);
				handler.post(runTopBannerInfoUI);
			}
		}
	};
	private Runnable runTopBannerInfoUI= new Runnable() {
		public void run() {
			final String strBannerLink= getNodeXmlString("BANNER_LINK", xmlBannerDetail);
			final String strBannerName= getNodeXmlString("BANNER_NAME", xmlBannerDetail);

			// 페이스북 광고 단위 ID 저장
			String strTemp_V_FACEBOOK_FULL_UNIT_ID= getNodeXmlString("V_FACEBOOK_FULL_UNIT_ID", xmlBannerDetail);
			// Both Facebook unit IDs from this response are saved to AppDB, where the Facebook
			// interstitial path reads the full-screen ID.
			AppDB.set_V_FACEBOOK_FULL_UNIT_ID(context, strTemp_V_FACEBOOK_FULL_UNIT_ID);

			String strTemp_V_FACEBOOK_BANNER_UNIT_ID= getNodeXmlString("V_FACEBOOK_BANNER_UNIT_ID", xmlBannerDetail);
			AppDB.set_V_FACEBOOK_BANNER_UNIT_ID(context, strTemp_V_FACEBOOK_BANNER_UNIT_ID);

			ImageButton img =  findViewById(R.id.imgBtnBanner);
			// Shows the bitmap downloaded by the data step. A tap asks for confirmation before
			// opening BANNER_LINK with an ACTION_VIEW intent.
			img.setImageBitmap(bitmapBannerImg);
			img.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					AlertDialog.Builder alertDialog = new AlertDialog.Builder(context); 
				   	alertDialog.setTitle(R.string.app_name);
				   	alertDialog.setMessage("'" + strBannerName + "' 페이지로 이동됩니다. 계속하시겠습니까?");
				   	
				   	alertDialog.setPositiveButton(R.string.button_yes,new DialogInterface.OnClickListener() {
				   		public void onClick(DialogInterface dialog, int which) {
				   	        Intent intent = new Intent(Intent.ACTION_VIEW);
				   	        intent.setData(Uri.parse(strBannerLink));
				   	        startActivity(intent);
				   		}
				   	});
				   	
				   	alertDialog.setNeutralButton(R.string.button_no, new DialogInterface.OnClickListener() {
				   		public void onClick(DialogInterface dialog, int which) {
				   			// Do nothing
				   		}
				   	});
				   	
				   	alertDialog.show();
				}
			});
		}
	};


	XmlPaseResult xmlBoardDetail;
	private Runnable runTopNoticeInfoData= new Runnable() {
		//Data부터 처리한다.
		@Override
	    public void run() {
			// The current version code is sent, and the UI step checks the error code inside the
			// XML as well as the parse error code.
			xmlBoardDetail= createXmlPaser("/ApiUggiyo/Board/BoardMainDetail.aspx", "app_version=" + getCurrVersionCode(), "GET");

			//---ERROR CHECK
			if (xmlBoardDetail.n4ErrorCode !=0) {
				xmlError = xmlBoardDetail;

				handler.sendEmptyMessage(1);
				handler.post(runErrorMsgUI);
			}
			else{
				handler.sendEmptyMessage(0);
				handler.post(runTopNoticeInfoUI);
			}		
		}
	};
	private Runnable runTopNoticeInfoUI= new Runnable() {
		public void run() {
			// A non-zero server error code shows the message and closes the activity.
			int n4ErrorCode = getNodeXmlNumber("n4ErrorCode",xmlBoardDetail);
			String strErrorMessage = getNodeXmlString("strErrorMessage",xmlBoardDetail);
			String strIsEmpty = getNodeXmlString("isSuccess",xmlBoardDetail);

			if(n4ErrorCode !=0) {
				DisplayError(n4ErrorCode, strErrorMessage, false);

				finish();
			}
			else {
				String _strBoardSeq = "";
				String strTemp = "";
				// isSuccess equal to "True" means a notice exists, so its sequence and title are
				// used. Otherwise a fixed greeting is shown and the sequence stays empty.
				if ( strIsEmpty.equals("True") ) {
					_strBoardSeq = getNodeXmlString("UBM_BOARD_SEQ",xmlBoardDetail);
					strTemp = getNodeXmlString("UBM_TITLE",xmlBoardDetail);
				}
				else {
					strTemp = "배꼽빠지도록 웃겨드리겠습니다! 우끼요 앱과 함께 활기찬 하루 보내세요~ ^^*";
				}
				
				TextView txtTopNotice = findViewById(R.id.txtTopNotice);
				txtTopNotice.setText(strTemp);
				// Marquee scrolling needs a single line and a selected view, so all three calls
				// are required for long titles to scroll.
				txtTopNotice.setSingleLine();
				txtTopNotice.setEllipsize(TextUtils.TruncateAt.MARQUEE);
				txtTopNotice.setSelected(true);
				// A final copy lets the click listener capture the sequence. With the fixed
				// greeting, NoticeDetailActivity receives an empty detail_board_seq.
				final String strBoardSeq = _strBoardSeq;
				txtTopNotice.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context, NoticeDetailActivity.class);

						intent.putExtra("detail_board_seq", strBoardSeq);
						startActivity(intent);

						overridePendingTransition(R.anim.leftin, R.anim.leftout);
					}
				});
			}
		}
	};
}
