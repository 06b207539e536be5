/*
 * Shows an image URL in a zoomable WebView, with a second WebView below it that loads a bundled
 * bottom-menu page. The menu page calls back through the AppWebView JavaScript bridge: REFRESH
 * reloads the image view and BACK closes the activity. getImageView must run after setContentView,
 * because it looks up both WebViews in that layout.
 */
package kr.co.dravalia.m.uggiyo;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;

//***** 그림 확대해서 볼 수 있는 스크롤 WEBVIEW

public class ImageWebActivity extends RootSubActivity {

    private WebView web_image_detail_area = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.imageweb_activity);
        context = this;

        setActivityLayout();

        getImageView();
    }

    // 하단 메뉴에서 호출하는 브릿지 클래스
    protected class AndroidBridge {
        /**
         * Bridge calls arrive on a WebView background thread, not the UI thread, so the reload is
         * posted with runOnUiThread; any command other than REFRESH or BACK does nothing.
         */
        @JavascriptInterface
        public void bottom_Button_Call(final String data) {
            if (data.equals("REFRESH")) {
                runOnUiThread(() -> {
                    if (web_image_detail_area != null) web_image_detail_area.reload();
                });
            } else {
                if(data.equals("BACK")) {
                    finish();
                }
            }
        }
    }

    private void setActivityLayout() {
    }

    private void getImageView() {
        try {
            String imageUrl = getIntent().getStringExtra("url");
            web_image_detail_area = findViewById(R.id.web_image_detail_area);
            // Built-in pinch zoom with the on-screen buttons hidden, plus a wide viewport, lets a
            // large image be scaled.
            web_image_detail_area.getSettings().setBuiltInZoomControls(true);
            web_image_detail_area.getSettings().setUseWideViewPort(true);
            web_image_detail_area.getSettings().setDisplayZoomControls(false);
            web_image_detail_area.loadUrl(imageUrl);

            try {
                WebView web_bootom_menu = findViewById(R.id.web_bootom_menu);
                WebSettings web_setting = web_bootom_menu.getSettings();

                web_setting.setJavaScriptEnabled(true);
                web_setting.setLoadWithOverviewMode(true);
                web_setting.setUseWideViewPort(true);
                web_setting.setSupportZoom(true);
                web_setting.setBuiltInZoomControls(false);
                web_setting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
                web_setting.setCacheMode(WebSettings.LOAD_NO_CACHE);
                web_setting.setDomStorageEnabled(true);

                web_bootom_menu.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
                web_bootom_menu.setScrollbarFadingEnabled(true);

                // Exposes AndroidBridge to the menu page's scripts as AppWebView.
                web_bootom_menu.addJavascriptInterface(new AndroidBridge(), "AppWebView");
                String app_version_name = "";

                // If the version lookup fails, app_version_name stays empty and is still appended.
                try {
                    PackageInfo info =
                            getPackageManager().getPackageInfo(
                                    getPackageName(), 0);

                    app_version_name = info.versionName;
                } catch(Exception ex) {}

                // Every bottom-button flag is false, and the whole string is appended to the user
                // agent after the UGGIYO_APP marker, where the menu page can read it.
                String app_param = "is_btn_bottom_reg=false&is_btn_bottom_prev=false&is_btn_bottom_new=false&is_btn_bottom_random=false&is_btn_bottom_scrap=false&is_btn_bottom_end=false&is_btn_bottom_next=false" + "&app_version_name=" + app_version_name;
                web_setting.setUserAgentString(web_setting.getUserAgentString() + " ;UGGIYO_APP;" + app_param);
                web_bootom_menu.loadUrl("file:///android_asset/www/bottom_menu.html");
            } catch(Exception ex) {
                // A failure while setting up the menu shows the exception message in a dialog that
                // cannot be cancelled and whose only button closes the activity.
                new AlertDialog.Builder(context).setTitle(R.string.app_name).setMessage( ex.getMessage()).setCancelable(false).setPositiveButton(R.string.button_yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        finish();
                        return;
                    }
                }).show();
            }
        } catch(Exception ex) {
            //이미지 영역 로딩 실패 또는 알림창 표시 실패 시 무시
        }
    }
}
