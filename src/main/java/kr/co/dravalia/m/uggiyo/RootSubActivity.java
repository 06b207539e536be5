package kr.co.dravalia.m.uggiyo;

import android.annotation.SuppressLint;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * Base of the sub screens: the server page areas that they assign, and the set-up that a script
 * page needs.
 */
public class RootSubActivity extends RootNormalActivity {

	protected WebView web_board_info_area;
	protected WebView web_community_board_area;
	protected WebView web_notice_list_area;

	/**
	 * Turns on what a script page needs: JavaScript and DOM storage.
	 */
	@SuppressLint("SetJavaScriptEnabled")
	protected void setupWebViewForReact(WebView webView) {
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setDomStorageEnabled(true);
	}
}
