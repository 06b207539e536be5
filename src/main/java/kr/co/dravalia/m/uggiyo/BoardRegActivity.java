/*
 * Lets a member write a board post with a title, body, optional nickname and one picked photo,
 * then uploads it. onCreate wires the views, the photo picker and a bottom menu WebView loaded
 * from app assets. The page's script calls back through AndroidBridge. A "REG" call validates the
 * form on the UI thread and starts runBoardRegData in the background. That runnable uploads the
 * post and hands the parsed response to runBoardRegUI or to the error UI through the handler.
 * xmlBoardReg is the state shared between the worker and the UI step.
 */
package kr.co.dravalia.m.uggiyo;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebSettings.LayoutAlgorithm;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import java.net.URLEncoder;

public class BoardRegActivity extends RootSubActivity {
	
	EditText 		editNickname,editSubjectText,editContentText;
	ImageButton 	imgBtnAddPhoto;
	LinearLayout	llayoutNickname;
	/**
	 * Stays null until the picker returns an image; the REG check refuses to submit while it is
	 * null.
	 */
	Uri 			uploadFile;
	
	/**
	 * Written by runBoardRegData on the worker and read later by runBoardRegUI.
	 */
	RootSubActivity.XmlPaseResult xmlBoardReg;
	
	/**
	 * onActivityResult matches this code to tell a photo-pick result apart.
	 */
	final int REQ_CODE_PICK_PICTURE = 0xff8f; //사진 선택하기
	
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.board_reg_activity);
		context = this;
		
		setActivityLayout();

		editNickname  	= findViewById(R.id.editNickname);
		editSubjectText  = findViewById(R.id.editSubjectText);	
		editContentText  = findViewById(R.id.editContentText);	
		
		llayoutNickname = findViewById(R.id.llayoutNickname);
		
		String strNickname = login.loginMember.getNickname();
		// The nickname row appears only when the logged-in member has an empty nickname, and the
		// REG check tests it only when the row is visible.
		if(strNickname.equals("")){
			llayoutNickname.setVisibility(View.VISIBLE);
		}else{
			llayoutNickname.setVisibility(View.GONE);
		}
		
		//사진 추가 버튼
		imgBtnAddPhoto      	= findViewById(R.id.imgBtnAddPhoto);
		imgBtnAddPhoto.setOnClickListener(new OnClickListener() {
			public void onClick(View paramView) {
				// Opens the system image picker on the external images collection; the chosen URI
				// comes back in onActivityResult.
				Intent intent = new Intent(Intent.ACTION_PICK);
		        intent.setType("vnd.android.cursor.dir/image");
		        intent.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		        startActivityForResult(intent, REQ_CODE_PICK_PICTURE);
			}
		});
		
		//메뉴.
		try {
			WebView myWeb = findViewById(R.id.web_bootom_menu);
			myWeb.getSettings().setJavaScriptEnabled(true);
			myWeb.getSettings().setLoadWithOverviewMode(true);
			myWeb.getSettings().setUseWideViewPort(true);
			myWeb.getSettings().setSupportZoom(true);
			myWeb.getSettings().setBuiltInZoomControls(false);
			myWeb.getSettings().setLayoutAlgorithm(LayoutAlgorithm.SINGLE_COLUMN);
			myWeb.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
			myWeb.getSettings().setDomStorageEnabled(true);
			myWeb.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
			myWeb.setScrollbarFadingEnabled(true);

			// Scripts in the loaded page can call AndroidBridge methods through a global object
			// named AppWebView.
			myWeb.addJavascriptInterface(new AndroidBridge(),"AppWebView");
			
			myWeb.setWebChromeClient(new WebChromeClient() {
				@Override
				public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
					// The page's alert blocks until the JsResult is confirmed, so the dialog is
					// not cancelable and only OK releases it.
					new AlertDialog.Builder(BoardRegActivity.this).setTitle("").setMessage(message).setPositiveButton(android.R.string.ok, new AlertDialog.OnClickListener() { 
						public void onClick(DialogInterface dialog, int which) { result.confirm(); } }) .setCancelable(false) .create() .show(); 
					return true;
				};
				
				@Override
				public boolean onJsConfirm(WebView view, String url, String message,final JsResult result) {
				    new AlertDialog.Builder(BoardRegActivity.this) 
			        .setTitle("") .setMessage(message)
			        .setPositiveButton(android.R.string.ok, new AlertDialog.OnClickListener() { 
			            public void onClick(DialogInterface dialog, int which) { 
			                result.confirm(); 
			            } 
			        }) .setNegativeButton(android.R.string.cancel, 
			                new AlertDialog.OnClickListener() { 
			            public void onClick(DialogInterface dialog, int which) { 
			                result.cancel(); 
			            } 
			        })
			        .setOnCancelListener(dialog -> result.cancel())
			        .create() 
			        .show();
				    
					return true; 
				};
			});
			
			
			String app_version_name ="";
			// If the version lookup fails, app_version_name stays empty and the menu still loads.
			try {
				PackageInfo info = this.getPackageManager().getPackageInfo(this.getPackageName(),	0);
				app_version_name = info.versionName;
			} catch (Exception e) {
			}
			
			// Only the register button is switched on; these flags and the version reach the page
			// in the user-agent string, not in the URL.
			String bootom_menu_setting = "is_btn_bottom_reg=true"
+"&is_btn_bottom_refresh=false"
+"&is_btn_bottom_prev=false"
+"&is_btn_bottom_new=false"
+"&is_btn_bottom_random=false"
+"&is_btn_bottom_scrap=false"
+"&is_btn_bottom_end=false"
+"&is_btn_bottom_next=false"
+"&app_version_name="+app_version_name;
					
			String useragent = myWeb.getSettings().getUserAgentString() + " ;UGGIYO_APP;"
					+ bootom_menu_setting;
			myWeb.getSettings().setUserAgentString(useragent);
			String sUrl = "file:///android_asset/www/bottom_menu.html";
			myWeb.loadUrl(sUrl);
			
			
		} catch (Exception e) {
			// Any failure while setting up the menu shows its message and closes the activity once
			// the user confirms.
			new AlertDialog.Builder(context).setTitle(R.string.app_name) .setMessage(e.getMessage()) .setCancelable(false)
			.setPositiveButton(R.string.button_yes, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					finish();
				}
			}).show();
		}
		
		// Runs even when menu setup failed, because the catch block does not return.
		call_Ad();
	}
	
	private void setActivityLayout() {
		CommUtil.SetViewSize(context, findViewById(R.id.imgBtnAddPhoto), 200,200);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled pick or another request code leaves the previous uploadFile and image
		// unchanged.
		if(requestCode == REQ_CODE_PICK_PICTURE && resultCode == RESULT_OK) {
			uploadFile = data.getData();
			imgBtnAddPhoto.setImageURI(uploadFile);
		}
	}
	
	protected class AndroidBridge {

		@JavascriptInterface
		public void bottom_Button_Call(String btnName) {
			if(btnName.equals("REG")){
				// JavascriptInterface methods are called on a WebView background thread, so view
				// reads and dialogs are moved to the UI thread.
				runOnUiThread(new Runnable() {
					public void run() {
						// Checks run in order (nickname, subject, content, photo), and only the
						// first failure is reported. A whitespace-only field such as "   " fails
						// trim() and is cleared before it gets focus.
						if(llayoutNickname.getVisibility() == View.VISIBLE && editNickname.getText().toString().trim().equals("")){
							CommUtil.AlertMessage(context, "별명을 입력하세요.");
							editNickname.setText("");
							editNickname.requestFocus();
						}else if(editSubjectText.getText().toString().trim().equals("")){
							CommUtil.AlertMessage(context, "제목을 입력하세요.");
							editSubjectText.setText("");
							editSubjectText.requestFocus();
						}else if(editContentText.getText().toString().trim().equals("")){
							CommUtil.AlertMessage(context, "내용을 입력하세요.");
							editContentText.setText("");
							editContentText.requestFocus();
						}else if(uploadFile==null){
							CommUtil.AlertMessage(context, "업로드할 사진을 선택하세요.");
						}else{
							// The upload is started only when all four checks pass.
							threadStart(runBoardRegData, "runBoardRegData",true);
						}
					}
				});
			}else if(btnName.equals("BACK")){
				// "BACK" closes the activity; any other button name is ignored.
				runOnUiThread(() -> closeActivity(""));
			}
		}
        
        @JavascriptInterface
        public void show_Toast_Message( int nErrorCode, String strErrorMessage, boolean isExit) {
        	DisplayError(nErrorCode  ,strErrorMessage ,isExit);
        }
        
        
	}

	//인터넷 접속 관련된 쓰레드 수행 구간 시작부분. 
	/*
	 * 인터넷 데이터를 읽어옴
	 * runData 는 독립적인 공간에서 수행 되어야 함으로 된도록 UI 관련된 함수 호출 피할것.
	 * ******************************************************************************
	 * */



	private Runnable runBoardRegData = new Runnable() {
		public void run() {
			String parameters="";
			String pageNo="";
			try {
				pageNo = "/ApiUggiyo/Board/BoardReg.aspx";
			    // Text fields are URL-encoded as UTF-8, so a title "a b" is sent as "a+b"; udid
			    // and app_version are appended without encoding.
			    parameters = "nickname="+URLEncoder.encode(editNickname.getText().toString().trim(),"utf-8") +
			    		"&title="+URLEncoder.encode( editSubjectText.getText().toString().trim(),"utf-8") + 
			    		"&content="+URLEncoder.encode( editContentText.getText().toString().trim(),"utf-8") +
			    		"&udid="+ login.loginMember.getUDID() + "&app_version="+ getCurrVersionCode();
			}catch (Exception e)	{}

			// Sends the path, the form parameters and the picked image URI, and keeps the parsed
			// reply for the UI step.
			xmlBoardReg = createXmlPaser_ForUpload( pageNo , parameters, uploadFile);

			
			// A nonzero error code is copied into xmlError for the shared error display; otherwise
			// the success step runs.
			if (xmlBoardReg.n4ErrorCode !=0 ) {
				xmlError = xmlBoardReg;
				//에러메시지 표시 처리루틴. 
				handler.sendEmptyMessage(1);
				handler.post(runErrorMsgUI);
		  	}
		  	else
		  	{
				handler.sendEmptyMessage(0);
				handler.post(runBoardRegUI);
			}
		}
	};
 

	private Runnable runBoardRegUI = new Runnable() {
		public void run() {

			int errorCode = getNodeXmlNumber("n4ErrorCode",xmlBoardReg);
			String strErrorMessage = getNodeXmlString("strErrorMessage",xmlBoardReg);
			String strIsSuccess = getNodeXmlString("isSuccess",xmlBoardReg);
			
			// Success needs both a zero error code and isSuccess exactly "True"; the string
			// comparison is case-sensitive.
			if(errorCode==0 && strIsSuccess.equals("True")){
				DisplayError( 0, "등록 완료, 관리자 승인 후 게시됩니다.", false);
				
				// A typed nickname is saved on the member, so the next form opened in this session
				// hides the nickname row.
				if(!editNickname.getText().toString().trim().equals("")){
					login.loginMember.setNickname(editNickname.getText().toString().trim());
					llayoutNickname.setVisibility(View.GONE);
				}
				
				// RESULT_OK tells the caller that the post was accepted.
				setResult(RESULT_OK);
				finish();
			}else{
				// When the server reports no error code but isSuccess is not "True", a generic
				// retry message is shown instead.
				if(errorCode != 0){
					DisplayError( errorCode, strErrorMessage, false);
				}else{
					DisplayError( errorCode, "등록실패, 다시시도하세요.", false);
				}
			}
		}
	};
}
