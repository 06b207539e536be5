/*
 * Shows a search page from the app's domain in one WebView, with a second WebView for a local
 * error page and a third for the bottom menu. onCreate hides the error view, then initWebView
 * configures the content view. In that view, links on the app's domain load in place, other links
 * go to an external ACTION_VIEW intent, and load start and finish toggle the loading indicator.
 * Listed load errors swap the content for the bundled error page. Both the content and menu views
 * expose AndroidBridge as AppWebView, so page script can open a JokePhotoActivity, reload the
 * search page or close the activity.
 */
package kr.co.dravalia.m.uggiyo;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class SearchContentActivity extends RootSubActivity{
	
	/**
	 * Stays null until initWebView assigns it, which is why the REFRESH handler checks it.
	 */
	private WebView web_search_content_area = null;
	/**
	 * Hidden at start and shown only by the content view's onReceivedError.
	 */
	private WebView web_error_area = null;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_content_activity);
		context = this;
		
		this.setActivityLayout();
		
		this.web_error_area = findViewById(R.id.web_error_area);
		
		this.web_error_area.setVisibility(View.GONE);
		
		this.initWebView();
		
	}
	
	@SuppressLint("SetJavaScriptEnabled")
	private void initWebView(){
		try{			
			
			this.web_search_content_area = findViewById(R.id.web_search_content_area);

			// This client is replaced by the one set after loadUrl. Because this runs on the UI
			// thread and the load starts asynchronously, the later client is in place before its
			// callbacks fire.
			this.web_search_content_area.setWebViewClient(new WebViewClient());

			this.web_search_content_area.addJavascriptInterface(new AndroidBridge(),"AppWebView");

			this.web_search_content_area.setHorizontalScrollBarEnabled(false);

			this.web_search_content_area.setVerticalScrollBarEnabled(true);

			this.web_search_content_area.setVerticalScrollbarOverlay(true);

			this.web_search_content_area.getSettings().setJavaScriptEnabled(true);
			
			// webview url load
			
			this.web_search_content_area.loadUrl(this.getString(R.string.app_domain)+"/ApiUggiyo/Board/Board_Search_Html.aspx");
			
			this.web_search_content_area.setWebViewClient(new WebViewClient() {
				
				// Always returns true, so the WebView never navigates by itself. URLs on the app
				// domain are loaded explicitly, and everything else goes to the system. If no app
				// handles the URL, the exception is swallowed and the tap does nothing.
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					if (SearchContentActivity.this.isAppDomainUrl(url)) {
						view.loadUrl(url);
					} else {
						try {
							SearchContentActivity.this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
						} catch (Exception e) {
						}
					}
					return true;
				}
				
				public void onPageStarted(WebView view, String url, Bitmap favicon) {
					super.onPageStarted(view, url, favicon);
					SearchContentActivity.this.showLoading();
				}
				public void onPageFinished(WebView view, String url)
				{
					super.onPageFinished(view, url);
					SearchContentActivity.this.hideLoading();
				}
				
				// For each listed code, the content view is hidden and the bundled error page is
				// shown in its place. Other codes leave the view as it is.
				public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
					super.onReceivedError(view, errorCode, description, failingUrl);
					
					switch(errorCode){
						case WebViewClient.ERROR_AUTHENTICATION:
						case WebViewClient.ERROR_BAD_URL:
						case WebViewClient.ERROR_CONNECT:
						case WebViewClient.ERROR_FAILED_SSL_HANDSHAKE:
						case WebViewClient.ERROR_FILE:
						case WebViewClient.ERROR_FILE_NOT_FOUND:
						case WebViewClient.ERROR_HOST_LOOKUP:
						case WebViewClient.ERROR_IO:
						case WebViewClient.ERROR_PROXY_AUTHENTICATION:
						case WebViewClient.ERROR_REDIRECT_LOOP:
						case WebViewClient.ERROR_TIMEOUT:
						case WebViewClient.ERROR_TOO_MANY_REQUESTS:
						case WebViewClient.ERROR_UNKNOWN:
						case WebViewClient.ERROR_UNSUPPORTED_AUTH_SCHEME:
						case WebViewClient.ERROR_UNSUPPORTED_SCHEME:
							SearchContentActivity.this.web_search_content_area.setVisibility(View.GONE);
							SearchContentActivity.this.web_error_area.loadUrl("file:///android_asset/www/webview_error.html");
							SearchContentActivity.this.web_error_area.setVisibility(View.VISIBLE);
							break;
					}
				}
			});
			
			
			// Dialogs for the content page carry the app name as title. Neither can be cancelled,
			// so only their buttons resolve the JsResult.
			this.web_search_content_area.setWebChromeClient(new WebChromeClient() {
				public boolean onJsAlert(WebView view, String url, String msg,final android.webkit.JsResult result){
					AlertDialog.Builder dlg = new AlertDialog.Builder(SearchContentActivity.this.context);

					dlg.setTitle(R.string.app_name);
					dlg.setMessage(msg);
					dlg.setPositiveButton(android.R.string.ok,new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							result.confirm();
						}
					});
					dlg.setCancelable(false);
					dlg.create();
					dlg.show();

					return true;
				};

				public boolean onJsConfirm(WebView view, String url, String msg,final android.webkit.JsResult result){
					AlertDialog.Builder dlg = new AlertDialog.Builder(SearchContentActivity.this.context);

					dlg.setTitle(R.string.app_name);
					dlg.setMessage(msg);
					dlg.setPositiveButton(android.R.string.ok,new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							result.confirm();
						}
					});
					dlg.setNegativeButton(android.R.string.cancel,new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							result.cancel();
						}
					});
					dlg.setCancelable(false);
					dlg.create();
					dlg.show();
					return true;
				};
			});
		

			
			
			// A nested try, so a menu setup failure shows its message and closes the activity on
			// Yes. Exceptions elsewhere in initWebView reach the outer catch, which shows nothing.
			try{
				WebView mWebView = findViewById(R.id.web_bootom_menu);
				
				WebSettings webSettings = mWebView.getSettings();
				webSettings.setJavaScriptEnabled(true);
				//웹뷰가 rendering되었을 때 비율에 맞게 적용
				webSettings.setLoadWithOverviewMode(true);
				webSettings.setUseWideViewPort(true);
				webSettings.setSupportZoom(true);
				webSettings.setBuiltInZoomControls(false);
				webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
				webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
				webSettings.setDomStorageEnabled(true);
				
				mWebView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
				mWebView.setScrollbarFadingEnabled(true);
				mWebView.addJavascriptInterface(new AndroidBridge(),"AppWebView");
				mWebView.setWebChromeClient(new WebChromeClient(){
					
					public boolean onJsAlert(WebView view, String url, String msg,final android.webkit.JsResult result){
						AlertDialog.Builder dlg = new AlertDialog.Builder(SearchContentActivity.this);

						dlg.setTitle("");
						dlg.setMessage(msg);
						dlg.setPositiveButton(android.R.string.ok,new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								result.confirm();
							}
						});
						dlg.setCancelable(false);
						dlg.create();
						dlg.show();

						return true;
					};

					public boolean onJsConfirm(WebView view, String url, String msg,final android.webkit.JsResult result){
						AlertDialog.Builder dlg = new AlertDialog.Builder(SearchContentActivity.this);

						dlg.setTitle("");
						dlg.setMessage(msg);
						dlg.setPositiveButton(android.R.string.ok,new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								result.confirm();
							}
						});
						dlg.setNegativeButton(android.R.string.cancel,new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								result.cancel();
							}
						});
						// Dismissing the confirm with back cancels it, so the menu page always
						// gets an answer.
						dlg.setOnCancelListener(dialog -> result.cancel());
						dlg.create();
						dlg.show();
						return true;
					};
				});
				
				PackageInfo pi = null;
				String version_str = "";
				
				try {
					pi = getPackageManager().getPackageInfo(getPackageName(), 0);
					version_str = pi.versionName;
				} catch (Exception e) {
					version_str = "";
				}
				
				// The same all-false button flags and version string used by the scrap list's
				// menu, appended to the user agent.
				String add_parameter = "is_btn_bottom_reg=false&is_btn_bottom_prev=false&is_btn_bottom_new=false&is_btn_bottom_random=false&is_btn_bottom_scrap=false&is_btn_bottom_end=false&is_btn_bottom_next=false&app_version_name=" + version_str;
				
				String customUserAgent = mWebView.getSettings().getUserAgentString();
				mWebView.getSettings().setUserAgentString(customUserAgent+" ;UGGIYO_APP;"+add_parameter);

				mWebView.loadUrl("file:///android_asset/www/bottom_menu.html");
			}catch (Exception e) {

				AlertDialog.Builder dlg = new AlertDialog.Builder(context);
				dlg.setTitle(R.string.app_name);
				dlg.setMessage(e.getMessage());
				dlg.setCancelable(false);
				dlg.setPositiveButton(R.string.button_yes, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				});
				dlg.show();
			}


		}catch(Exception e){
			
		}
	}
	
	protected class AndroidBridge{
		@JavascriptInterface
		public void view_Joke_Photo_Activity(String seq){
			Intent p_Intent = new Intent(SearchContentActivity.this.context,JokePhotoActivity.class);
			p_Intent.putExtra("detail_board_seq",seq);
			
			p_Intent.putExtra("bottom_hidden", "Y");
			
			SearchContentActivity.this.startActivity(p_Intent);
			SearchContentActivity.this.overridePendingTransition(R.anim.leftin, R.anim.leftout);
			

		}

		@JavascriptInterface
		public void bottom_Button_Call(String type){
			// Reloading a WebView has to happen on the UI thread, so the call is posted there from
			// the bridge thread.
			if(type.equals("REFRESH") == true){
				SearchContentActivity.this.runOnUiThread(() -> {
					if (SearchContentActivity.this.web_search_content_area != null) {
						SearchContentActivity.this.web_search_content_area.reload();
					}
				});
			}else if(type.equals("BACK") == true){
				SearchContentActivity.this.finish();
			}
		}
	}
	
	/**
	 * Matches when scheme and host are equal, ignoring case, and the ports are identical; the path
	 * is ignored. Uri.getPort() returns -1 when no port is written, so a URL with an explicit port
	 * does not match a domain without one. A null URL or one without a scheme returns false.
	 */
	private boolean isAppDomainUrl(String url){
		if (url == null) {
			return false;
		}
		Uri target = Uri.parse(url);
		Uri base = Uri.parse(this.getString(R.string.app_domain));
		return target.getScheme() != null && target.getScheme().equalsIgnoreCase(base.getScheme())
				&& target.getHost() != null && target.getHost().equalsIgnoreCase(base.getHost())
				&& target.getPort() == base.getPort();
	}
	
	private void setActivityLayout(){

	}
}
