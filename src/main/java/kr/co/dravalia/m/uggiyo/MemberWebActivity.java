package kr.co.dravalia.m.uggiyo;

import android.app.AlertDialog;
import android.content.Intent;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.net.URLEncoder;

/**
 * The member's own server pages (picture mod, my posts, my comments): one page behind the login
 * redirect, the bottom menu with REFRESH and BACK, and a bridge that opens a post.
 */
public abstract class MemberWebActivity extends RootSubActivity {

	protected WebView web_member_area;

	/**
	 * Sets the screen's layout and loads route, such as "/my_board_list", into its area.
	 */
	protected void openMemberPage(int layoutId, int areaId, String route) {
		setContentView(layoutId);
		context = this;

		try {
			showLoading();

			web_member_area = findViewById(areaId);
			setupWebViewForReact(web_member_area);
			web_member_area.setWebViewClient(new WebViewClient() {
				@Override
				public void onPageFinished(WebView view, String url) {
					super.onPageFinished(view, url);
					hideLoading();
				}
			});
			web_member_area.addJavascriptInterface(new AndroidBridge(), "AppWebView");

			// The page learns the member the way CommunityBoardActivity tells it: after the marker.
			String strPostData = "udid=" + URLEncoder.encode(login.loginMember.getUDID(), "utf-8") + "&app_version=" + getCurrVersionCode();
			String strOrgUserAgent = web_member_area.getSettings().getUserAgentString();
			web_member_area.getSettings().setUserAgentString(strOrgUserAgent + " ;UGGIYO_APP;" + strPostData);
			web_member_area.loadUrl(getString(R.string.app_domain) + "/ApiUggiyo/Member/Login_Redirect.aspx?ret_url=" + URLEncoder.encode(route, "utf-8"));

			WebView web_bottom_menu = findViewById(R.id.web_bootom_menu);
			web_bottom_menu.getSettings().setJavaScriptEnabled(true);
			web_bottom_menu.addJavascriptInterface(new AndroidBridge(), "AppWebView");

			String versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
			String strMenuData = "is_btn_bottom_reg=false&is_btn_bottom_refresh=true&is_btn_bottom_prev=false&is_btn_bottom_new=false"
					+ "&is_btn_bottom_random=false&is_btn_bottom_scrap=false&is_btn_bottom_end=false&is_btn_bottom_next=false"
					+ "&app_version_name=" + versionName;
			String strMenuUserAgent = web_bottom_menu.getSettings().getUserAgentString();
			web_bottom_menu.getSettings().setUserAgentString(strMenuUserAgent + " ;UGGIYO_APP;" + strMenuData);
			web_bottom_menu.loadUrl("file:///android_asset/www/bottom_menu.html");
		} catch (Exception ex) {
			hideLoading();
			new AlertDialog.Builder(context)
					.setTitle(R.string.app_name)
					.setMessage(ex.getMessage())
					.setCancelable(false)
					.setPositiveButton(R.string.button_yes, (dialog, which) -> finish())
					.show();
		}

		call_Ad();
	}

	protected class AndroidBridge {

		@JavascriptInterface
		public void bottom_Button_Call(String strAction) {
			if (strAction.equals("REFRESH")) {
				runOnUiThread(() -> web_member_area.reload());
			} else if (strAction.equals("BACK")) {
				finish();
			}
		}

		@JavascriptInterface
		public void show_Toast_Message(int n4Code, String strMsg, boolean is_show_long) {
			DisplayError(n4Code, strMsg, is_show_long);
		}

		// Opens the post with the bottom menu hidden, as the search screen does.
		@JavascriptInterface
		public void view_Joke_Photo_Activity(String seq) {
			Intent intent = new Intent(context, JokePhotoActivity.class);
			intent.putExtra("detail_board_seq", seq);
			intent.putExtra("bottom_hidden", "Y");
			startActivity(intent);
			overridePendingTransition(R.anim.leftin, R.anim.leftout);
		}
	}
}
