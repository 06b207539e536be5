package kr.co.dravalia.m.uggiyo;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.android.gms.ads.MobileAds;

import java.net.URLEncoder;

/**
 * Shows the notice list page in one WebView and a bundled bottom menu in another. Both pages get
 * the same "AppWebView" bridge and the same alert and confirm dialogs.
 */
public class NoticeListActivity extends RootSubActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.notice_list_activity);

        // This must be set before the try blocks, because the error dialogs and the bridge both
        // build on context.
        context = this;
        setActivityLayout();

        // ************************************************
        // 중앙 메뉴 영역
        try {
            // 결과영역 로딩바 설정
            // 페이지 로딩 전 로딩바 화면 표시
            showLoading();

            // 중앙 웹 메뉴 영역 설정
            web_notice_list_area = findViewById(R.id.web_notice_list_area);
            // 내부 웹킷으로 페이지 오픈처리
            CustomWebViewClient webViewClient = new CustomWebViewClient();
            // The client has to be set before loadUrl. Its onPageFinished is what hides the
            // loading bar shown above.
            web_notice_list_area.setWebViewClient(webViewClient);

            // 명령값 가능여부 설정
            WebSettings webSettings = web_notice_list_area.getSettings();

            // 웹뷰에서 자바스크립트실행가능
            webSettings.setJavaScriptEnabled(true);
            /* 웹페이지 소스가 웹뷰의 화면크기에 맞게 조정되도록 설정 - setLoadWithOverviewMode, setUseWideViewPort */
            webSettings.setLoadWithOverviewMode(true);
            // Together with overview mode, the page is laid out wide and then scaled to fit the
            // view width.
            webSettings.setUseWideViewPort(true);
            /* 줌 기능 */
            webSettings.setSupportZoom(true);
            // Pinch zoom stays possible, but no on-screen zoom buttons are drawn.
            webSettings.setBuiltInZoomControls(false);
            webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
            // Every load goes to the network, so the list always reflects the server.
            webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
            webSettings.setDomStorageEnabled(true);
            /* 스크롤바 표시 설정 */
            web_notice_list_area.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
            web_notice_list_area.setScrollbarFadingEnabled(true);

            // 웹뷰에서 브릿지 인터페이스 설정
            web_notice_list_area.addJavascriptInterface(new AndroidBridge(), "AppWebView");

            //자바스크립트의 alert, confirm 창이 뜨게 하기 위해서 WebChromeClient 추가
            web_notice_list_area.setWebChromeClient(new WebChromeClient(){
                // JS alert() 대체 - 첫번째 버튼만 적용
                @Override
                public boolean onJsAlert(WebView view, String url, String message, final JsResult result){
                    // Returning true means the page waits until result is confirmed. The dialog
                    // cannot be cancelled, so OK is the only way out and it always confirms.
                    new AlertDialog.Builder(NoticeListActivity.this)
                            .setTitle("")
                            .setMessage(message)
                            .setPositiveButton(
                                    android.R.string.ok,
                                    (dialog, which) -> result.confirm())
                            .setCancelable(false)
                            .create()
                            .show();

                    return true;
                }

                // JS confirm() 대체
                @Override
                public boolean onJsConfirm(WebView view, String url, String message, final JsResult result){
                    // OK maps to true and Cancel to false for the page's confirm() call.
                    new AlertDialog.Builder(NoticeListActivity.this)
                            .setTitle("")
                            .setMessage(message)
                            .setPositiveButton(android.R.string.ok,
                                    (dialog, which) -> result.confirm())
                            .setNegativeButton(android.R.string.cancel,
                                    (dialog, which) -> result.cancel())
                            .setOnCancelListener(dialog -> result.cancel())
                            .create()
                            .show();

                    return true;
                }
            });

            // 사용자 UDID 정보 URL 인코딩하여 전송값 생성
            String strUDID = URLEncoder.encode(login.loginMember.getUDID(), "utf-8");
            // Encoding keeps an '&' or '=' inside the UDID from breaking the pairs. The result
            // looks like "udid=<encoded>&app_version=<code>".
            String strPostData;
            strPostData = "udid=" + strUDID; // 디바이스 UDID
            strPostData += "&app_version=" + getCurrVersionCode(); // 현재 앱 버젼

            WebSettings currAgent = web_notice_list_area.getSettings();
            String strOrgUserAgent = currAgent.getUserAgentString();
            // The values travel as a user agent suffix after the ";UGGIYO_APP;" marker, not as a
            // request body. This must happen before loadUrl so the first request already carries
            // them.
            currAgent.setUserAgentString(strOrgUserAgent + " ;UGGIYO_APP;" + strPostData);

            // ************************************************
            // 웹페이지 오픈
            String strRequestUrl;
            // The path is appended directly, so app_domain must not end with '/'.
            strRequestUrl = this.getString(R.string.app_domain);
            strRequestUrl += "/App_UI/Notice_List.aspx";
            web_notice_list_area.loadUrl(strRequestUrl);
        }
        catch (Exception ex) {
            // The loading bar shown at the start would otherwise stay up, since a failed setup may
            // never reach onPageFinished. OK on the dialog closes the screen.
            hideLoading();

            // 오류 메시지 표시
            // 확인 버튼 클릭시 현재 화면 종료
            new AlertDialog.Builder(context)
                    .setTitle(R.string.app_name)
                    .setMessage(ex.getMessage())
                    .setCancelable(false)
                    .setPositiveButton(R.string.button_yes, (dialog, which) -> finish())
                    .show();
        }

        // ************************************************
        // 하단 메뉴 영역
        try {
            WebView web_bottom_menu = findViewById(R.id.web_bootom_menu);

            // 명령값 가능여부 설정
            WebSettings webSettings = web_bottom_menu.getSettings();

            // 웹뷰에서 자바스크립트실행가능
            webSettings.setJavaScriptEnabled(true);
            /* 웹페이지 소스가 웹뷰의 화면크기에 맞게 조정되도록 설정 - setLoadWithOverviewMode, setUseWideViewPort */
            webSettings.setLoadWithOverviewMode(true);
            webSettings.setUseWideViewPort(true);
            /* 줌 기능 */
            webSettings.setSupportZoom(true);
            webSettings.setBuiltInZoomControls(false);
            webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
            webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
            webSettings.setDomStorageEnabled(true);
            /* 스크롤바 표시 설정 */
            web_bottom_menu.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
            web_bottom_menu.setScrollbarFadingEnabled(true);

            // 웹뷰에서 브릿지 인터페이스 설정
            web_bottom_menu.addJavascriptInterface(new AndroidBridge(), "AppWebView");

            //자바스크립트의 alert, confirm 창이 뜨게 하기 위해서 WebChromeClient 추가
            web_bottom_menu.setWebChromeClient(new WebChromeClient(){
                // JS alert() 대체 - 첫번째 버튼만 적용
                @Override
                public boolean onJsAlert(WebView view, String url, String message, final JsResult result){
                    new AlertDialog.Builder(NoticeListActivity.this)
                            .setTitle("")
                            .setMessage(message)
                            .setPositiveButton(
                                    android.R.string.ok,
                                    (dialog, which) -> result.confirm())
                            .setCancelable(false)
                            .create()
                            .show();

                    return true;
                }

                // JS confirm() 대체
                @Override
                public boolean onJsConfirm(WebView view, String url, String message, final JsResult result){
                    new AlertDialog.Builder(NoticeListActivity.this)
                            .setTitle("")
                            .setMessage(message)
                            .setPositiveButton(android.R.string.ok,
                                    (dialog, which) -> result.confirm())
                            .setNegativeButton(android.R.string.cancel,
                                    (dialog, which) -> result.cancel())
                            .setOnCancelListener(dialog -> result.cancel())
                            .create()
                            .show();

                    return true;
                }
            });

            // 앱 버젼명칭 전달 처리
            String strPostData = "";

            // 이미지 하단메뉴 활성화여부 설정값 추가
            strPostData += "is_btn_bottom_reg=false";
            // All image buttons of the bottom menu are switched off on this screen.
            strPostData += "&is_btn_bottom_prev=false";
            strPostData += "&is_btn_bottom_new=false";
            strPostData += "&is_btn_bottom_random=false";
            strPostData += "&is_btn_bottom_scrap=false";
            strPostData += "&is_btn_bottom_end=false";
            strPostData += "&is_btn_bottom_next=false";

            // 앱 버젼명칭 전달 처리
            // 기본값 처리
            String versionName = "";
            // If the lookup fails, versionName stays "" and the menu still loads with an empty
            // app_version_name.
            try {
                PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                versionName = pInfo.versionName;
            }
            catch (Exception ex){ }
            strPostData += "&app_version_name=" + versionName; // 앱 버젼명칭

            WebSettings currAgent = web_bottom_menu.getSettings();
            String strOrgUserAgent = currAgent.getUserAgentString();
            // Same marker as the notice area, so both pages read their values the same way.
            currAgent.setUserAgentString(strOrgUserAgent + " ;UGGIYO_APP;" + strPostData);

            // ************************************************
            // 기본 페이지 오픈
            // A bundled asset, so the menu does not depend on the network or app_domain.
            web_bottom_menu.loadUrl("file:///android_asset/www/bottom_menu.html");
        }
        catch (Exception ex) {
            // 오류 메시지 표시
            // 확인 버튼 클릭시 현재 화면 종료
            new AlertDialog.Builder(context)
                    .setTitle(R.string.app_name)
                    .setMessage(ex.getMessage())
                    .setCancelable(false)
                    .setPositiveButton(R.string.button_yes, (dialog, which) -> finish())
                    .show();

        }
    }

    private void setActivityLayout() {
    }

    // 웹킷내에서 페이지 오픈처리
    public class CustomWebViewClient extends WebViewClient {

        @Override
        public void onPageFinished(WebView view, String url) {
            // This runs after every finished page in the notice view, including later navigations.
            // Ad setup therefore repeats each time.
            super.onPageFinished(view, url);

            // 로딩바 영역 숨김처리
            hideLoading();

            //==================================
            // ADMOB
            //===================================
            MobileAds.initialize(context, status -> {
                Log.d("ADMOB", "초기화 완료");
            });

            call_Ad();
        }
    }

    // 브릿지 인터페이스
    protected class AndroidBridge {

        // 하단메뉴 버튼 이벤트 호출시 처리
        @JavascriptInterface
        public void bottom_Button_Call(final String strAction){
            // 브릿지 인터페이스의 경우 별도 스레드에서 동작하므로.
            // UI 접근을 위해 별도의 스레드를 통한 접근처리 필요

            // 새로고침처리 - 선택메뉴 페이지 새로고침
            if(strAction.equals("REFRESH")){
                // REFRESH starts a fresh instance, then finishes this one, so the back stack keeps
                // a single copy. The same refresh animation is used in both directions.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(context, NoticeListActivity.class);
                        startActivity(intent);
                        // 애니메이션 처리
                        overridePendingTransition(R.anim.refresh, R.anim.refresh);
                        finish();
                    }
                });
                // Any action other than REFRESH or BACK is ignored.
                return;
            }

            // BACK 버튼 클릭 처리
            if(strAction.equals("BACK")){
                // 현재 화면 종료 처리
                finish();
                return;
            }
        }

        // 게시글 상세정보 호출
        @JavascriptInterface
        public void Board_Detail_Call(String strBNO){
            // The page's number string is passed unchanged as "detail_board_seq".
            Intent intent = new Intent(context, NoticeDetailActivity.class);
            intent.putExtra("detail_board_seq", strBNO);
            startActivity(intent);
            // 애니메이션 처리
            overridePendingTransition(R.anim.leftin, R.anim.leftout);
        }

        // 토스트 메시지 표시
        @JavascriptInterface
        public void show_Toast_Message(int nType, String strMsg, boolean bFinish){
            DisplayError(nType, strMsg, bFinish);
        }

    }
}
