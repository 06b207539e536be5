/*
 * Shows one notice post whose board sequence comes from the "detail_board_seq" extra. A WebView
 * loads a bundled bottom_menu.html, receives the button flags and version name through its
 * user-agent string, and talks back through the AndroidBridge object registered as "AppWebView".
 * After WebView setup and call_Ad, a worker fetches the post from BoardDynamicViewInfo, and
 * runBoardInfoUI fills the title, date and body. A server error or a non-"True" isSuccess shows a
 * message and closes the screen.
 */
package kr.co.dravalia.m.uggiyo;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

public class NoticeDetailActivity extends RootSubActivity {
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notice_detail_activity);
		
        //현재 Activity 를 Context 로 저장
      	context = this;
      	
      	//화면 레이아웃 동적 설정
  		setActivityLayout();
        
        //이전에서 전달 받은 Data 처리
  		strDetailBoardSeq = getIntent().getStringExtra("detail_board_seq");
  		// A missing extra becomes "", because string concatenation would otherwise send the text
  		// "null" as board_seq.
  		if(strDetailBoardSeq == null) strDetailBoardSeq = "";
		
		try {
	        WebView view = findViewById(R.id.web_bootom_menu);
	        WebSettings set = view.getSettings();
	        set.setJavaScriptEnabled(true);							//자바스크립트 동작이 됨
	        set.setLoadWithOverviewMode(true); 						// 컨텐츠가 웹뷰보다 클 경우 스크린 크기에 맞게 자동조정 ( 첨부이미지 클릭시 화면 넘어가는 현상 )
	        set.setUseWideViewPort(true); 							// 화면사이즈 맞추기 ( 첨부이미지 클릭시 화면 넘어가는 현상 )
	        set.setSupportZoom(true);
	        set.setBuiltInZoomControls(false);
	        set.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
	        set.setCacheMode(WebSettings.LOAD_NO_CACHE);
	        set.setDomStorageEnabled(true);
	        
	        view.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
	        view.setScrollbarFadingEnabled(true);
	                
	        // Page scripts reach AndroidBridge as window.AppWebView, for example
	        // AppWebView.bottom_Button_Call("BACK").
	        view.addJavascriptInterface(new AndroidBridge(), "AppWebView");
	            
	        //자바스크립트 alert 대응 for web_bootom_menu
			view.setWebChromeClient(new WebChromeClient() {
				// Returning true means the app handles the alert; result.confirm() must be called
				// from the dialog, or the page's script stays blocked waiting for it.
				public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
					new AlertDialog.Builder(NoticeDetailActivity.this)
			            .setTitle("")
			            .setMessage(message)
			            .setPositiveButton(android.R.string.ok, new AlertDialog.OnClickListener() {
			                public void onClick(DialogInterface dialog, int which) {
			                    result.confirm();
			                }
			            })
			            .setCancelable(false)
			            .create()
			            .show();
			        return true;
				};
					
				// OK confirms. Cancel or dismissing the dialog with back calls result.cancel(), so
				// the page's confirm() always gets an answer.
				public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
					new AlertDialog.Builder(NoticeDetailActivity.this)
			            .setTitle("")
			            .setMessage(message)
			            .setPositiveButton(android.R.string.ok, new AlertDialog.OnClickListener() {
			                public void onClick(DialogInterface dialog, int which) {
			                    result.confirm();
			                }
			            })
			            .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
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
			
			// All seven flags are sent as the literal "false" to the bottom menu page.
			String is_btn_bottom_reg = "false";
			String is_btn_bottom_prev = "false";
			String is_btn_bottom_new = "false";
			String is_btn_bottom_random = "false";
			String is_btn_bottom_scrap = "false";
			String is_btn_bottom_end = "false";
			String is_btn_bottom_next = "false";


			//Google Play App Version Name 를 얻음..
			String strVersionName = "";
			// The version name stays "" if the package lookup throws.
			try {
				strVersionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		    } catch (Exception e) {}

			String QueryString = "is_btn_bottom_reg=" + is_btn_bottom_reg 
								+ "&is_btn_bottom_prev=" + is_btn_bottom_prev 
								+ "&is_btn_bottom_new=" + is_btn_bottom_new 
								+ "&is_btn_bottom_random=" + is_btn_bottom_random 
								+ "&is_btn_bottom_scrap=" + is_btn_bottom_scrap 
								+ "&is_btn_bottom_end=" + is_btn_bottom_end 
								+ "&is_btn_bottom_next=" + is_btn_bottom_next 
								+ "&app_version_name=" + strVersionName;

			String sUserAgent = view.getSettings().getUserAgentString();
			// The flags and version name ride in the user-agent after the " ;UGGIYO_APP;" marker,
			// so scripts in bottom_menu.html can read them from navigator.userAgent. It is set
			// before loadUrl so the first page load already sees it.
			sUserAgent += " ;UGGIYO_APP;" + QueryString;
			view.getSettings().setUserAgentString(sUserAgent);
			
	
	        view.loadUrl("file:///android_asset/www/bottom_menu.html");
		} catch (Exception e) {
			// A setup failure shows a non-cancelable dialog whose only button closes the activity.
			new AlertDialog.Builder(context).setTitle(R.string.app_name).setMessage(e.getMessage()).setCancelable(false)
				.setPositiveButton(R.string.button_yes, new DialogInterface.OnClickListener() {
		            public void onClick(DialogInterface dialog, int whichButton) {
		                finish();
		            }
		        })
		        .show();
		}
		
		// Runs whether or not the WebView setup above succeeded.
		call_Ad();
		
		//게시글 상세정보 조회 시작...
        threadStart(runBoardInfoData, "runBoardListData", true);
	}//--end onCreate
		
	//화면 레이아웃 동적 설정
	private void setActivityLayout() {
		//제목 영역
		CommUtil.SetViewPadding(context, findViewById(R.id.txtBoardTitle), 10, 10, 10, 10);
		CommUtil.SetViewMargin(context, findViewById(R.id.imgSubLine01),  0 , 0, 0, 10);
		
		//등록날짜 표시
		CommUtil.SetViewMargin(context, findViewById(R.id.txtRegDt),  10 , 10, 10, 10);
		
		//글 내용 표시
		CommUtil.SetViewMargin(context, findViewById(R.id.txtBoardContent),  10 , 0, 10, 10);

	}
	
	
	//Finish Activity
	public void finish() {
		super.finish();
	}
	
	
	String strDetailBoardSeq="";	
	XmlPaseResult xmlBoardDetail;
    /**
     * Fetches the post with board_type fixed to N. It stores the parsed result in xmlBoardDetail,
     * sends message 1 on error or 0 on success, and then posts runErrorMsgUI or runBoardInfoUI.
     */
    private Runnable runBoardInfoData = new Runnable() {
		public void run() {
				//XML Data Paser
				xmlBoardDetail = createXmlPaser("/ApiUggiyo/Board/BoardDynamicViewInfo.aspx", 
												"board_seq=" + strDetailBoardSeq + "&board_type=N" + "&udid=" + login.loginMember.getUDID()
												+ "&app_version=" + getCurrVersionCode()
												,"GET");

				if (xmlBoardDetail.n4ErrorCode != 0) {
					xmlError = xmlBoardDetail;

					//ProgressDialog Close.
					handler.sendEmptyMessage(1);
					
					handler.post(runErrorMsgUI);
					return;
				} else {
					//ProgressDialog Close.
					handler.sendEmptyMessage(0);
					
					//게시글 상세 결과 표시
					handler.post(runBoardInfoUI);
					return;
				}
		}
	};

	/**
	 * Both failure paths close the screen. Content is shown only when n4ErrorCode is 0 and
	 * isSuccess equals "True" exactly; the comparison is case-sensitive, so "true" counts as a
	 * failure.
	 */
	private Runnable runBoardInfoUI = new Runnable() {
		public void run() {
	    	//오류메시지 표시...
			int n4ErrorCode = getNodeXmlNumber("n4ErrorCode", xmlBoardDetail);
			String strErrorMessage = getNodeXmlString("strErrorMessage", xmlBoardDetail);
			String strIsSuccess = getNodeXmlString("isSuccess", xmlBoardDetail);
			
			//오류이면 대응하는 일을 함..
			if (n4ErrorCode != 0) {
				//에러가 발생하였을때의 처리를 함..
				DisplayError(n4ErrorCode, strErrorMessage, false);
				
				//Activity 종료.
				finish();
			} else {
				if(strIsSuccess.equals("True")) {
					String UBM_TITLE = getNodeXmlString("UBM_TITLE", xmlBoardDetail);
					String UBM_CONTENT = getNodeXmlString("UBM_CONTENT", xmlBoardDetail);
					String UBM_REG_DT = getNodeXmlString("UBM_REG_DT", xmlBoardDetail);
					
					TextView txtBoardTitle = findViewById(R.id.txtBoardTitle);
					txtBoardTitle.setText(UBM_TITLE);
					
					//게시글 제목을 한줄로, 나머지는 양쪽으로 흘러가며(marquee) 표시
					txtBoardTitle.setSingleLine();
					txtBoardTitle.setEllipsize(TextUtils.TruncateAt.MARQUEE);
					// A MARQUEE ellipsize only scrolls while the TextView is selected or focused,
					// so setSelected(true) starts the scrolling.
					txtBoardTitle.setSelected(true);
					
					
					TextView txtRegDt = findViewById(R.id.txtRegDt);
					txtRegDt.setText(UBM_REG_DT);
					
					TextView txtBoardContent = findViewById(R.id.txtBoardContent);
					txtBoardContent.setText(UBM_CONTENT);
					
				} else {
					DisplayError(n4ErrorCode, "글 상세정보를 가져오는중 오류가 발생하였습니다.", false);
					
					//Activity 종료.
					finish();
				}
			}
		}
	};
		
	
	
    //------------------------------------------------------
	// Javascript Inteface Class for Webview 
	//------------------------------------------------------	
    protected class AndroidBridge {

        /**
         * Called by page script. REFRESH is posted to the UI thread, where it starts a new
         * instance for the same post with the refresh animation and closes this one. BACK closes
         * the screen. Any other message is ignored.
         */
        @JavascriptInterface
        public void bottom_Button_Call(final String strInterfaceMsg) {
        	if(strInterfaceMsg.equals("REFRESH")) {
        		runOnUiThread(new Runnable() {
        			@Override public void run() {
        				Intent intent = new Intent(context, NoticeDetailActivity.class);
        				intent.putExtra("detail_board_seq", strDetailBoardSeq);
                        startActivity(intent);
        				// overridePendingTransition must follow startActivity immediately to
        				// replace the default transition.
        				overridePendingTransition(R.anim.refresh, R.anim.refresh);  
        				finish();
        			}
        		});
        	} else if(strInterfaceMsg.equals("BACK")) {
        		finish();
        	}
        }
        
        @JavascriptInterface
        public void show_Toast_Message(final int n4_error_code, final String strErrorMsg, final boolean isActivityClose) {
        	// Lets the page reuse DisplayError, including its option to close the activity.
        	DisplayError(n4_error_code, strErrorMsg, isActivityClose);
        }
    }
    
    
    
}
