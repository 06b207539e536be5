/*
 * Shows one board post in a WebView that is loaded through a login-redirect URL, and a bundled
 * bottom-menu page in a second WebView, each with its own AndroidBridge named "AppWebView".
 * onCreate reads the intent extras (view type, detail post and comment numbers, bottom-hidden
 * flag), decides which bottom buttons are enabled, and passes those flags to the menu page in its
 * user agent. It then calls show_Board_Info to load the post. Page scripts call back through the
 * bridge to record the current post, scrap it into a local database, share, zoom images, request
 * ads and close the screen; native replies go to the post WebView as evaluated JavaScript.
 * Interstitial ads are picked at random between AdMob and Facebook and throttled by a last-shown
 * time kept in static LoginInfo fields.
 */
package kr.co.dravalia.m.uggiyo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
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

import java.net.URLEncoder;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

import org.json.JSONObject;

/**
 * Uses members it does not declare, such as web_board_info_area, context, login, showLoading,
 * hideLoading, call_Ad, DisplayError, closeActivity and getCurrVersionCode, which come from
 * RootSubActivity.
 */
public class JokePhotoActivity extends RootSubActivity
{
    /**
     * Holds this activity so the inner bridge class can pass it to the share helper, which takes
     * an Activity.
     */
    Activity activity = this;

    //~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~
    // 게시글 조회 관련
    //~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~
    String strBoardCurrSeq = "";        // 조회중인 게시글 번호
    /**
     * After onCreate this is "Y" or "N", and only "Y" counts as hidden. "Y" turns off every bottom
     * button, changes the back-key argument, and stops set_Ref_Data from changing the member's
     * stored current number.
     */
    String strBottomHidden = "";
    /**
     * After onCreate this is "CURR" unless the intent gave a non-empty value. Only "RANDOM" gets
     * special handling, and the value is both saved through AppDB and sent in the default ret_url.
     */
    String strViewType =  "";
    String strDetailBoardSeq = "";      // 특정 게시글로 조회하기 위한 글 번호
    String strDetailCommentSeq =  "";   // 특정 게시글 조회 시 특정 댓글로 스크롤 이동 위한 댓글 번호

    // 작동 방식 : 게시글 읽기 실패 발생 시 해당 WebView 를 감추고 오류 안내 메시지 안내를 위한 페이지로 대체 표시.
    WebView web_error_area = null;

    // 하단 버튼 설정
    boolean is_btn_bottom_prev= true;
    boolean is_btn_bottom_new= true;
    boolean is_btn_bottom_random = true;
    boolean is_btn_bottom_end = true;
    boolean is_btn_bottom_next = true;

    // html 페이지로부터 받아오는 값 저장..
    String str_V_FIRST_YN = "N";

    // 게시글 스크랩용 변수
    String str_BOARD_TITLE = "N";

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.joke_photo_activity);
        web_board_info_area = findViewById(R.id.web_board_info_area);
        // web_board_info_area is looked up before any use, because the setup here and in
        // show_Board_Info dereferences it.
        setupWebViewForReact(web_board_info_area);
        web_board_info_area.setVisibility(View.VISIBLE);
        // The initialization callback is empty, so ad requests made later do not wait for it to
        // complete.
        MobileAds.initialize(this.getApplicationContext(), initializationStatus -> {
        });
        // Registers the post WebView with the Mobile Ads SDK so that ad content inside the page
        // can work with the app's SDK instance.
        MobileAds.registerWebView(web_board_info_area);

        // Renderer priority policies exist only from API 26. BOUND with the second argument true
        // keeps the renderer at bound priority while visible and lets the system lower it when the
        // view is not visible.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            web_board_info_area.setRendererPriorityPolicy(WebView.RENDERER_PRIORITY_BOUND, true);
        }

        // The error WebView stays hidden until CustomWebViewClient.onReceivedError swaps it in
        // place of the post view.
        web_error_area = findViewById(R.id.web_error_area);
        web_error_area.setVisibility(View.GONE);

        // context must be set here, before AppDB calls and the dialogs below use it.
        context = this;

        // 인자값 처리.
        strBottomHidden = getIntent().getStringExtra("bottom_hidden");
        // A missing or empty extra becomes "N". Any other value except "Y" also behaves as not
        // hidden.
        if (strBottomHidden == null || strBottomHidden.equals("")) {
            strBottomHidden = "N";
        }
        
        // 불러잘 JokeActivity 타입 처리.
        strViewType = getIntent().getStringExtra("view_type");
        // A null or empty view_type both fall back to "CURR", so the equals checks below never see
        // null.
        if (strViewType == null) {
            strViewType = "CURR";
        } else if (strViewType.equals("")) {
            strViewType = "CURR";
        }

        // 글 번호 처리
        strBoardCurrSeq = login.loginMember.getCurrSeq();
        // Both detail extras are normalized from null to "", because later code tests them with
        // equals("").
        strDetailBoardSeq = getIntent().getStringExtra("detail_board_seq");
        if (strDetailBoardSeq == null) {
            strDetailBoardSeq = "";
        }
        strDetailCommentSeq = getIntent().getStringExtra("detail_comment_seq");
        if (strDetailCommentSeq == null) {
            strDetailCommentSeq = "";
        }

        // The chosen view type is saved before the button flags are decided, whatever the branch
        // below.
        AppDB.set_PHOTO_VIEW_TYPE(context,strViewType);

        // 하단 편집 버튼 설정
        is_btn_bottom_prev = true;
        is_btn_bottom_new = true;
        is_btn_bottom_random = true;
        is_btn_bottom_end = true;
        is_btn_bottom_next = true;

        // In random mode only the random button stays on. The hand guide appears while the stored
        // random-guide flag is "N", and nothing in this class changes that flag.
        if (strViewType.equals("RANDOM")) {
            is_btn_bottom_prev = false;
            is_btn_bottom_new = false;
            is_btn_bottom_end = false;
            is_btn_bottom_next = false;

            String strGuideYN  = AppDB.get_PHOTO_RANDOM_GUIDE_YN(context);
            if (strGuideYN.equals("N")) {
                CommonGuideHand guide_hand_area = findViewById(R.id.guide_hand_area);
                if (guide_hand_area != null) {
                    TextView textView = findViewById(R.id.txtGuideHand);
                    textView.setText(R.string.text_hand_guide_random);
                    guide_hand_area.setVisibility(View.VISIBLE);
                }
            }

            // 랜덤보기에서는 현재 글번호 정보가 없어야 함.
            strBoardCurrSeq = "";

        } else if (strDetailBoardSeq.equals("")) {
            // This branch runs for a non-random view with no detail number, that is plain
            // sequential browsing, and turns off only the random button. For example, view_type
            // absent and detail_board_seq "123" skips both branches, so all five buttons stay on
            // unless bottom_hidden is "Y".
            is_btn_bottom_random = false;
            String strGuideYN  = AppDB.get_PHOTO_SORT_GUIDE_YN(context);
            if (strGuideYN.equals("N") ) {
                CommonGuideHand guide_hand_area = findViewById(R.id.guide_hand_area);
                if (guide_hand_area != null) {
                    TextView textView = findViewById(R.id.txtGuideHand);
                    textView.setText(R.string.text_hand_guide_curr);
                    guide_hand_area.setVisibility(View.VISIBLE);
                }
            }
        }

        // This check runs last, so the bottom-hidden flag overrides whatever the view-type
        // branches set.
        if (strBottomHidden.equals("Y")) {
            is_btn_bottom_prev = false;
            is_btn_bottom_new = false;
            is_btn_bottom_random = false;
            is_btn_bottom_end = false;
            is_btn_bottom_next = false;
        }

        // 하단 편집 버튼 영역 설정
        // WebView 오브젝트 생성
        try {
            // The menu page is a local asset and is loaded with caching disabled, unlike the post
            // view.
            WebView view = this.findViewById(R.id.web_bootom_menu);
            // 웹뷰에서 자바스크립트 실행가능
            view.getSettings().setJavaScriptEnabled(true);
            view.getSettings().setLoadWithOverviewMode(true);
            view.getSettings().setUseWideViewPort(true);
            view.getSettings().setSupportZoom(true);
            view.getSettings().setBuiltInZoomControls(false);
            view.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
            // 캐시 미사용 처리.
            view.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
            view.getSettings().setDomStorageEnabled(true);
            view.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
            view.setScrollbarFadingEnabled(true);
            // Android 에서만 사용하는 객체 설정.
            view.addJavascriptInterface(new AndroidBridge(), "AppWebView");
            // WebChromeClient를 이용하여 웹브라우저 설정을 해줍니다.
            view.setWebChromeClient(new WebChromeClient() {
                @Override
                public boolean onJsAlert(WebView view, String url,
                                         String message, final JsResult result) {
                    // The dialog is not cancelable, so the only way out is OK, which confirms the
                    // JsResult. Returning true tells the WebView the app is handling the alert.
                    new AlertDialog.Builder(context)
                            .setTitle("")
                            .setMessage(message)
                            .setPositiveButton(android.R.string.ok,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog,
                                                            int which) {
                                            result.confirm();
                                        }
                                    }).setCancelable(false).create().show();
                    return true;
                }

                @Override
                public boolean onJsConfirm(WebView view, String url,
                                           String message, final JsResult result) {
                    // OK confirms, while Cancel or a back-key dismissal cancels, so the page's
                    // confirm() always gets an answer.
                    new AlertDialog.Builder(context)
                            .setTitle("")
                            .setMessage(message)
                            .setPositiveButton(android.R.string.ok,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog,
                                                            int which) {
                                            result.confirm();
                                        }
                                    })
                            .setNegativeButton(android.R.string.cancel,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog,
                                                            int which) {
                                            result.cancel();
                                        }
                                    }).setOnCancelListener(dialog -> result.cancel()).create().show();
                    return true;
                }

            });
            // 웹페이지 호출
            String strBottomURL = "is_btn_bottom_reg=false&is_btn_bottom_prev=" + is_btn_bottom_prev +
                    "&is_btn_bottom_new=" + is_btn_bottom_new +
                    "&is_btn_bottom_random=" + is_btn_bottom_random +
                    "&is_btn_bottom_end=" + is_btn_bottom_end +
                    "&is_btn_bottom_next=" + is_btn_bottom_next;


            // 웹뷰 사용자 정보 설정.
            String user_agent = view.getSettings().getUserAgentString();
            // The button flags ride in the user agent after " ;UGGIYO_APP;" instead of in the
            // asset URL. For example, random mode without hiding appends
            // is_btn_bottom_reg=false&is_btn_bottom_prev=false&is_btn_bottom_new=false&is_btn_bottom_random=true&is_btn_bottom_end=false&is_btn_bottom_next=false.
            // It is set before loadUrl so the page sees it on first load.
            view.getSettings().setUserAgentString(user_agent + " ;UGGIYO_APP;" + strBottomURL);

            // The page is loaded only after the user agent and bridge are in place.
            view.loadUrl("file:///android_asset/www/bottom_menu.html");

        } catch (Exception e) {
            // On a setup failure the exception message is shown and the activity finishes when the
            // button is pressed. show() does not block, so show_Board_Info below still runs.
            new AlertDialog.Builder(context).setTitle(R.string.app_name).setMessage(e.getMessage()).setCancelable(false).setPositiveButton(R.string.button_yes, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            }).show();
        }

        // The post is loaded only after the sequence numbers and view type are settled, because
        // show_Board_Info builds its URL from them.
        show_Board_Info();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        if ( web_board_info_area != null) {
            // The WebView is paused before it is destroyed so in-page work stops first.
            web_board_info_area.onPause();
            web_board_info_area.destroy();
        }
    }

    /*===================================================================
        전면 광고 호출 메소드
    ===================================================================*/
    private void call_interstitialAd() {
        // -1 means no interstitial term: a missing value or a parse failure both leave it at -1,
        // and then no ad is requested.
        int valInterstitialAdDisplayTermSec = -1;

        try {
            valInterstitialAdDisplayTermSec = Integer.parseInt(login.loginMember.get_V_FULL_AD_DISPLAY_SEC_TERM());
        } catch (Exception e) {
            valInterstitialAdDisplayTermSec = -1;
        }

        if (valInterstitialAdDisplayTermSec == -1) {
            // 전면 광고 호출 설정이 되어있지 않음.
            return;
        }

        // 광고가 마지막으로 표시된 시간으로부터 지난 시간(초)
        long lastDisplayTimeMillis = LoginInfo.interstitialAd_Last_View_Time;
        long currentTimeMillis = new Date().getTime();
        // Example: with a term of 60 seconds, a last stamp 45 seconds ago gives diffSec 45, which
        // is 60 or less, so the method returns; at 61 seconds it goes on. The stamp is written
        // when an ad loads, in both providers.
        long diffSec = (currentTimeMillis - lastDisplayTimeMillis) / 1000;

        if (diffSec <= valInterstitialAdDisplayTermSec) {
            // 전면 광고 재 표시 호출 필요 없음.
            return;
        }

        // 전면 광고 호출
        // 광고 호출 방식은 Admob 또는 Facebook 중에서 무작위로 호출되도록 함.
        int iFullAdType = new Random().nextInt(2);
        if (iFullAdType == 0) {
            call_interstitialAd_Admob();
        } else if (iFullAdType == 1) {
            call_interstitialAd_Facebook();
        } else {
            call_interstitialAd_Admob();
        }
    }

    /*===================================================================
        전면 광고 호출 메소드 : Admob 방식
    ===================================================================*/
    private void call_interstitialAd_Admob() {

        // The static AdMob field is non-null from a successful load until the ad is dismissed or
        // fails to show. While it is set, a new request is skipped, and this holds across
        // activities.
        if (LoginInfo.interstitialAd_Admob != null) {
            return;
        }

        AdRequest adRequest = new AdRequest.Builder().build();

        // The ad unit id comes from a string resource.
        InterstitialAd.load(context, getString(R.string.admob_full_unit_id), adRequest,
            new InterstitialAdLoadCallback() {
                @Override
                public void onAdLoaded(InterstitialAd interstitialAd) {
                    // Storing the ad in the static field arms the guard above. The callback set
                    // next clears the field again.
                    LoginInfo.interstitialAd_Admob = interstitialAd;
                    Log.d("ADMOB", "전면 광고 로드 성공");

                    // 광고가 로드되면 마지막으로 조회된 시간 변수를 현재 시간으로 설정
                    LoginInfo.interstitialAd_Last_View_Time = new Date().getTime();

                    // AdMob 전면 광고 표시 관련 이벤트 처리
                    LoginInfo.interstitialAd_Admob.setFullScreenContentCallback(
                        new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // 광고가 닫힐 때 호출
                                Log.d("ADMOB", "광고 닫힘");
                                // Clearing the field on dismissal lets the next eligible call load
                                // a new ad.
                                LoginInfo.interstitialAd_Admob = null; // 광고 객체 초기화
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                // 광고가 화면에 표시되지 못한 경우 호출
                                Log.d("ADMOB", "광고 표시 실패: " + adError.getMessage());
                                // Show failures clear the field too, so one failed display does
                                // not block later ads.
                                LoginInfo.interstitialAd_Admob = null; // 광고 객체 초기화
                            }
                        }
                    );

                    // 광고 표시
                    LoginInfo.interstitialAd_Admob.show(JokePhotoActivity.this);
                }

                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    Log.d("ADMOB", "전면 광고 로드 실패: " + loadAdError.getMessage());
                    // A failed load leaves the field null so a later call can retry.
                    LoginInfo.interstitialAd_Admob = null;
                }
            }
        );

    }

    /*===================================================================
        전면 광고 호출 메소드 : Facebook 방식
    ===================================================================*/
    private void call_interstitialAd_Facebook() {

        // Unlike AdMob, this field is assigned before loading. It therefore blocks repeat requests
        // from the request itself until an error or a dismissal clears it.
        if (LoginInfo.interstitialAd_Facebook != null) {
            return;
        }

        String str_V_FACEBOOK_FULL_UNIT_ID = AppDB.get_V_FACEBOOK_FULL_UNIT_ID(context);
        // The Facebook placement id is read from AppDB, not from resources.
        LoginInfo.interstitialAd_Facebook = new com.facebook.ads.InterstitialAd(this, str_V_FACEBOOK_FULL_UNIT_ID);

        // Interstitial Ad 광고 리스너 생성
        InterstitialAdListener listener = new InterstitialAdListener() {
            @Override
            public void onError(Ad ad, com.facebook.ads.AdError adError) {
                Log.e("Facebook", "Interstitial ad failed to load: " + adError.getErrorMessage());
                LoginInfo.interstitialAd_Facebook = null;
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // 광고 로드 성공
                Log.d("Facebook", "Interstitial ad is loaded and ready to be displayed!");
                // The ad is shown immediately on load, and the throttle time is stamped right
                // after.
                LoginInfo.interstitialAd_Facebook.show();

                LoginInfo.interstitialAd_Last_View_Time = new Date().getTime();
            }

            @Override
            public void onAdClicked(Ad ad) {
                // 광고 클릭 시 호출
                Log.d("Facebook", "Interstitial ad clicked!");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // 광고 노출 시 호출
                Log.d("Facebook", "Interstitial ad impression logged!");
            }

            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // 광고가 표시될 때 호출
                Log.e("Facebook", "Interstitial ad displayed.");
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // 광고가 닫힐 때 호출
                Log.e("Facebook", "Interstitial ad dismissed.");
                // Clearing on dismissal re-enables Facebook requests.
                LoginInfo.interstitialAd_Facebook = null;
            }
        };

        // The listener is attached through the load config, so it is active for this load call.
        com.facebook.ads.InterstitialAd.InterstitialLoadAdConfig loadAdConfig = LoginInfo.interstitialAd_Facebook
            .buildLoadAdConfig()
            .withAdListener(listener)
            .build();

        LoginInfo.interstitialAd_Facebook.loadAd(loadAdConfig);
    }

    /*===================================================================
        화면 표시
    ===================================================================*/
    private void show_Board_Info() {
        // 표시할 게시글 Index 정보 설정
        if (!strDetailBoardSeq.equals("")) {
            // 특정 게시글 인덱스로 조회 시작
            strBoardCurrSeq = strDetailBoardSeq;
        }

        // 표시 페이지 URL 정보 구성.
        String strBoardURL = "";

        // By this point a non-empty detail number has replaced strBoardCurrSeq. A non-empty
        // ret_url extra wins; otherwise a default path is built. Example: seq 5021, no comment,
        // CURR gives "/board_info?seq=5021&c_seq=&view_type=CURR", which is encoded to
        // "%2Fboard_info%3Fseq%3D5021%26c_seq%3D%26view_type%3DCURR" and appended after ret_url=
        // to the app domain's Login_Redirect.aspx path.
        try {

            String strRetURL = getIntent().getStringExtra("ret_url");
            if (strRetURL == null) {
                strRetURL = "";
            }
            if (strRetURL.equals("")) {
                // ret_url 파라메터 값이 없는 경우에는 기본 페이지로 연결되도록.
                strRetURL = "/board_info?seq=" + strBoardCurrSeq + "&c_seq=" + strDetailCommentSeq + "&view_type="+strViewType;
            }
            strBoardURL = getString(R.string.app_domain) + "/ApiUggiyo/Member/Login_Redirect.aspx?ret_url=" + URLEncoder.encode(strRetURL, "utf-8");
        } catch (Exception e) {
        }

        try
        {
            // 앱 영역 화면 표시
            web_board_info_area.setWebViewClient(new CustomWebViewClient());
            // 웹뷰에서 자바스크립트 실행가능
            web_board_info_area.getSettings().setJavaScriptEnabled(true);
            web_board_info_area.getSettings().setLoadWithOverviewMode(true);
            web_board_info_area.getSettings().setUseWideViewPort(true);
            web_board_info_area.getSettings().setSupportZoom(true);
            web_board_info_area.getSettings().setBuiltInZoomControls(false);
            // 기본 캐시 모드 사용.
            web_board_info_area.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
            web_board_info_area.getSettings().setDomStorageEnabled(true);
            web_board_info_area.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
            web_board_info_area.setScrollbarFadingEnabled(true);
            // Android 에서만 사용하는 객체 설정.
            web_board_info_area.addJavascriptInterface(new AndroidBridge(), "AppWebView");
            // WebChromeClient를 이용하여 웹브라우저 설정을 해줍니다.
            web_board_info_area.setWebChromeClient(new WebChromeClient() {
                @Override
                public Bitmap getDefaultVideoPoster() {
                    // A 10x10 solid grey bitmap is returned as the video poster, so video elements
                    // show grey before playback.
                    Bitmap defaultVideoPoster = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
                    defaultVideoPoster.eraseColor(Color.parseColor("#DFDFDF"));
                    return defaultVideoPoster;
                }

                @Override
                public boolean onJsAlert(WebView view, String url,
                                         String message, final JsResult result) {
                    new AlertDialog.Builder(context)
                            .setTitle("")
                            .setMessage(message)
                            .setPositiveButton(android.R.string.ok,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog,
                                                            int which) {
                                            result.confirm();
                                        }
                                    }).setCancelable(false).create().show();
                    return true;
                }
                @Override
                public boolean onJsConfirm(WebView view, String url,
                                           String message, final JsResult result) {
                    new AlertDialog.Builder(context)
                            .setTitle("")
                            .setMessage(message)
                            .setPositiveButton(android.R.string.ok,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog,
                                                            int which) {
                                            result.confirm();
                                        }
                                    })
                            .setNegativeButton(android.R.string.cancel,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog,
                                                            int which) {
                                            result.cancel();
                                        }
                                    }).setOnCancelListener(dialog -> result.cancel()).create().show();
                    return true;
                }

            });
            // 웹페이지 호출
            String strBoardURLParam = "udid=" + URLEncoder.encode(login.loginMember.getUDID(),"utf-8") +
                    "&app_version=" + getCurrVersionCode();

            // 웹뷰 사용자 정보 설정.
            String user_agent = web_board_info_area.getSettings().getUserAgentString();
            // The device id is URL-encoded and sent with the app version in the user agent. For
            // example, a udid "a b" and version 12 append " ;UGGIYO_APP;udid=a+b&app_version=12".
            web_board_info_area.getSettings().setUserAgentString(user_agent + " ;UGGIYO_APP;" + strBoardURLParam);

            // The load starts after the client, bridge and user agent are set, so the first
            // request already carries them.
            web_board_info_area.loadUrl(strBoardURL);
        }
        catch (Exception e)
        {
            // Any failure while configuring or loading shows its message, and pressing the button
            // finishes the activity.
            new AlertDialog
                    .Builder(context)
                    .setTitle(R.string.app_name)
                    .setMessage(e.getMessage())
                    .setCancelable(false)
                    .setPositiveButton(R.string.button_yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    })
                    .show();
        }
    }

    //-------------------------------------------------------------------
    // 뒤로가기 키 처리.
    //-------------------------------------------------------------------
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)  {
        // The back key is always consumed with true, so the default back handling never closes the
        // screen here. The page's WebService.history_Back decides what happens instead.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // The script call is posted to the WebView's own thread. It passes false when the
                // bottom menu is hidden and true otherwise.
                web_board_info_area.post(() -> {
                    // 이전 페이지로 이동을 처리
                    if (strBottomHidden.equals("Y")) {
                        // 상단 돌아가기 버튼 클릭 시. 홈 화면으로 이동.
                        web_board_info_area.evaluateJavascript(
                            "window.WebService.history_Back(false)", null);
                    } else {
                        // 메뉴 영역을 통한 접속인 경우에는 BACK 버튼을 통한 화면 종료 기능 처리.
                        web_board_info_area.evaluateJavascript(
                            "window.WebService.history_Back(true)", null);
                    }
                });
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void finish()
    {

        // Only defers to the superclass.
        super.finish();
    }

    //-------------------------------------------------------------------
    // 게시글 WebView 의 페이지 이동 및 오류 처리
    //-------------------------------------------------------------------
    public class CustomWebViewClient extends WebViewClient
    {
        @Override
        public void onPageFinished(WebView view, String url)
        {
            super.onPageFinished(view, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url)
        {
            // 앱 도메인 외의 http/https 주소는 외부 브라우저로 연결
            Uri uri = Uri.parse(url);
            // Example: an https link on another host starts an external ACTION_VIEW and returns
            // true. A non-web scheme such as mailto goes to the default handling. Links on the
            // app's own origin return false and load in place.
            if (!isAppDomainUrl(uri))
            {
                if (uri.getScheme().equals("http") || uri.getScheme().equals("https"))
                {
                    Intent viewIntent = new Intent(Intent.ACTION_VIEW, uri);
                    view.getContext().startActivity(viewIntent);

                    return true;
                }

                return super.shouldOverrideUrlLoading(view, url);
            }

            return false;
        }

        private boolean isAppDomainUrl(Uri uri)
        {
            Uri appUri = Uri.parse(getString(R.string.app_domain));
            String host = uri.getHost();
            String appHost = appUri.getHost();
            String appScheme = appUri.getScheme();
            return host != null && appHost != null && appScheme != null
                    && host.equalsIgnoreCase(appHost)
                    && appScheme.equalsIgnoreCase(uri.getScheme())
                    && uri.getPort() == appUri.getPort();
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
        {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // For the listed codes the post view is hidden and the bundled error page is shown
            // instead. Codes not listed leave the post view as it is.
            switch (errorCode)
            {
                case ERROR_TIMEOUT:
                case ERROR_CONNECT:
                case ERROR_IO:
                case ERROR_PROXY_AUTHENTICATION:
                case ERROR_UNSUPPORTED_SCHEME:
                case ERROR_BAD_URL:
                case ERROR_UNKNOWN:
                case ERROR_UNSUPPORTED_AUTH_SCHEME:
                case ERROR_TOO_MANY_REQUESTS:
                case ERROR_REDIRECT_LOOP:
                case ERROR_AUTHENTICATION:
                case ERROR_FILE:
                case ERROR_FAILED_SSL_HANDSHAKE:
                case ERROR_FILE_NOT_FOUND:
                case ERROR_HOST_LOOKUP:
                    web_board_info_area.setVisibility(View.GONE);
                    web_error_area.loadUrl("file:///android_asset/www/webview_error.html");
                    web_error_area.setVisibility(View.VISIBLE);
                    break;
            }
        }
    }

    //-------------------------------------------------------------------
    // Android 브릿지 구현
    //-------------------------------------------------------------------
    // Android 기본 기능 연결을 위한 Bridge 구성
    protected class AndroidBridge {
        // Handler를 이용해서 메인스레드에서 UI 콜백이 실행되도록 함.
        private final Handler main = new Handler(Looper.getMainLooper());

        /**
         * JavascriptInterface methods run on a WebView background thread, so the dispatch is
         * posted to the main looper. Only "closeActivity" is known. Any other type gets a failure
         * reply through sendResult, while a successful close sends no reply.
         */
        @JavascriptInterface
        public void call(String type, String body, String callId) {
            main.post(()->{
                switch (type) {
                    case "closeActivity": closeActivity(body); break;
                    default:
                        sendResult(callId, "Unknown method: " + type, false);
                }
            });
        }

        /**
         * Both strings are JSON-quoted, so quotes in them cannot break the script. Example: callId
         * "c1" with an unknown type "foo" yields window.__native_cb && __native_cb("c1","Unknown
         * method: foo",false); the leading check skips the call when the page defines no
         * __native_cb.
         */
        private void sendResult(String callBackName, String json, boolean ok) {
            String cbName = JSONObject.quote(callBackName);
            String body = JSONObject.quote(json == null ? "" : json);
            String js = "window.__native_cb && __native_cb(" + cbName + "," + body + "," + (ok?"true":"false") + ");";
            // Native -> JS: 게시글 WebView로 콜백 전달
            web_board_info_area.evaluateJavascript(js, null);
        }

        //---------------------------------------
        // ProgressLoading 호출을 위한 Bridge 정의
        //---------------------------------------
        @JavascriptInterface
        public void handleLoadingBar(boolean isShow)
        {

            // The loading bar is shown or hidden on the UI thread, because bridge calls arrive off
            // it.
            runOnUiThread(()-> {

                if (isShow) {
                    showLoading();
                } else {
                    hideLoading();
                }

            });
        }

        //---------------------------------------
        // 광고 재 호출 발생 이벤트
        //---------------------------------------
        @JavascriptInterface
        public void reload_Ad_Banner()
        {
            // The no-argument form acts like an empty position, so it requests both an
            // interstitial and a banner.
            reload_Ad_Banner("");
        }

        @JavascriptInterface
        public void reload_Ad_Banner(String strAdPos)
        {
            // 광고 프래그먼트 표시
            if (strAdPos == null) {
                strAdPos = "";
            }
            // The position is trimmed and upper-cased, so " i " becomes "I". "I" requests only the
            // interstitial, "B" only the banner, and anything else both.
            strAdPos = strAdPos.trim().toUpperCase(Locale.US);
            if ("I".equals(strAdPos)) {
                runOnUiThread(()-> {
                    try {
                        // 전면 광고 호출
                        call_interstitialAd();
                    } catch (Exception ex) {
                        Log.d("call_interstitialAd", "전면 광고 호출 실패");
                    }
                });
            } else if ("B".equals(strAdPos)) {

                // 배너 광고 호출
                runOnUiThread(()-> {
                    try {
                        // Each ad call is wrapped separately, so a failing banner only logs and
                        // does not affect the interstitial.
                        call_Ad();
                    } catch(Exception ex) {
                        Log.d("call_Ad","배너 광고 호출 실패");
                    }
                });
            } else {
                // 전면 광고 호출
                runOnUiThread(()-> {
                    try {
                        call_interstitialAd();
                    } catch (Exception ex) {
                        Log.d("call_interstitialAd", "전면 광고 호출 실패");
                    }
                });

                // 배너 광고 호출
                runOnUiThread(()-> {
                    try {
                        call_Ad();
                    } catch(Exception ex) {
                        Log.d("call_Ad","배너 광고 호출 실패");
                    }
                });
            }
        }

        //---------------------------------------
        // 이 메소드는 현재 게시글 번호 정보를 초기화.
        //---------------------------------------
        @JavascriptInterface
        public void set_Ref_Data(String str_V_FIRST_YN
                                    , String strBoardCurrSeq
                                    , String str_BOARD_TITLE)
        {
            // 현재 글 번호를 설정
            // 처음 열기로 열린 창이 아닌경우.
            if (
                (!strDetailBoardSeq.equals(""))                 // 특정 글번호로 보기의 경우 상세로 열림.
                || strViewType.equals("RANDOM")                 // 랜덤보기의 경우.
                || strBottomHidden.equals("Y")                  // 특정 글번호 조회는 아닐지라도 하단 메뉴가 숨김상태.
            ) {
                // 기존 최신 글번호 유지
            } else {
                // 글번호가 자동으로 이동 되므로 현재 글번호 조회 값으로 시작번호 변경
                login.loginMember.setCurrSeq(strBoardCurrSeq);
            }

            // 리턴 처리시 다시 자동으로 처음부터 시작하지 않을 계속 시청하던 글번호에서 조회시작을 지원하기 위해서
            // *글번호 지정으로 조회 :  그냥 BACK (loginMember.getCurrSeq() 로부터 조회 재개)
            // *랜덤 모드 :  그냥 BACK (loginMember.getCurrSeq() 로부터 조회 재개)
            // *기타 : 세로 화면 보기로 보도록 위임

            // 게시글 번호 변수 복사
            JokePhotoActivity.this.str_V_FIRST_YN = str_V_FIRST_YN;
            // The parameters shadow the fields of the same names, so the qualified this is needed
            // to store them. These copies are what SCRAP reads later. The member's stored current
            // number was changed above only in plain sequential browsing: no detail number, not
            // random, and bottom not hidden.
            JokePhotoActivity.this.strBoardCurrSeq = strBoardCurrSeq;
            JokePhotoActivity.this.str_BOARD_TITLE = str_BOARD_TITLE;
        }

        //---------------------------------------
        // 이 메소드는 하단 버튼 처리를 위한 메소드
        //---------------------------------------
        @JavascriptInterface
        public void bottom_Button_Call(String strButton)
        {
            // Three cases: "SCRAP" and "BACK" are handled natively, and any other name is passed
            // back to the post page.
            if (strButton.equals("SCRAP")) {
                // 스크랩 처리 접근시 관련 변수 복사 필요
                String _str_Board_Seq = JokePhotoActivity.this.strBoardCurrSeq;
                // The post number and title are copied before the dialog opens, so the post
                // scrapped is the one on screen at tap time, even if the page reports a new post
                // later. The dialog is built on the UI thread.
                String _str_Title = str_BOARD_TITLE;
                runOnUiThread(() -> new AlertDialog.Builder(JokePhotoActivity.this.context)
                        .setTitle(R.string.app_name)
                        .setMessage(R.string.alert_msg_scrap_confirm)
                        .setPositiveButton(R.string.button_yes, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                DB_Scrap datas = new DB_Scrap(getApplicationContext());
                                SQLiteDatabase db = datas.getWritableDatabase();
                                // The scrap table is searched by post number, and an empty string
                                // counts as not yet scrapped. Example: scrapping the same post
                                // twice inserts once and then shows the already-scrapped message.
                                String strReurunValue = datas.selectTableString(db, datas.IDX_USL_BOARD_SEQ, _str_Board_Seq);
                                if (strReurunValue.equals("")) {
                                    datas.insertTable(db, _str_Board_Seq, _str_Title);
                                    DisplayError(0,"스크랩 완료",false);
                                } else {
                                    DisplayError(0,"이미 스크랩된 항목입니다.",false);
                                }
                            }
                        }).setNegativeButton(R.string.button_no, null)
                        .show());

            } else if (strButton.equals("BACK")) {
                // A hidden bottom menu closes with the argument "{ is_confirm: false }", while the
                // normal case passes an empty string on the UI thread.
                if (strBottomHidden.equals("Y")) {
                    // 돌아가기 접근시 강제 화면 종료.
                    JokePhotoActivity.this.closeActivity("{ is_confirm: false }");
                } else {
                    // 돌아가기 접근시 강제 화면 종료.
                    runOnUiThread(() -> JokePhotoActivity.this.closeActivity(""));
                }
            } else {
                // 브릿지를 통한 함수이므로 UI 스레드에서 호출 필요
                web_board_info_area.post(()-> {
                    // The button name is JSON-quoted into the call. For example, "NEXT" becomes
                    // window.WebService.bottom_Button_Call("NEXT"). The post is posted to the
                    // WebView because evaluateJavascript must run on its thread.
                    web_board_info_area.evaluateJavascript(
                        "window.WebService.bottom_Button_Call(" + JSONObject.quote(strButton) + ")"
                        , null);
                });
            }
        }

        //-------------------------------------------------------------------
        // 이 메소드는 현재 글의 링크를 복사해서 다른 앱에서 붙여넣기 할 수 있도록 처리.
        //-------------------------------------------------------------------
        @JavascriptInterface
        public boolean copy_Clipboard_Link_Url(String strCurrentURL)
        {
            try {
                // The URL is placed on the clipboard as plain text with an empty label. Any
                // exception returns false to the page, and otherwise it returns true.
                ClipboardManager clipboard = (ClipboardManager) context.getSystemService(context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("", strCurrentURL);
                clipboard.setPrimaryClip(clip);
            } catch (Exception ex) {
                return false;
            }
            return  true;
        }

        //-------------------------------------------------------------------
        // 카카오톡 공유
        //-------------------------------------------------------------------
        @JavascriptInterface
        public void shareToKakao(String title, String description, String imageUrl, String link) {

            // The notice is shown first, and the helper is then called with this activity and the
            // page's title, description, image and link.
            DisplayError(0,"카카오톡 공유를 시작합니다. 잠시만 기다려주세요.",true);

            KakaoShareHelper.shareToKakao(
                activity,
                title,
                description,
                imageUrl,
                link
            );
        }

        @JavascriptInterface
        public void share_Sns_Proc(String strID, String strContent)
        {
            // The content is shared as plain text. The chooser opens 2000 ms after the notice, so
            // the message is on screen first.
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.putExtra(Intent.EXTRA_TEXT, strContent);
            shareIntent.setType("text/plain");

            DisplayError(0,strID + " 앱을 찾아 선택하시면 공유를 시작합니다.",true);

            // 2초 후 공유 시작
            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                startActivity(Intent.createChooser(shareIntent,"웃긴사진 공유하기"));
            }, 2000);
        }

        //-------------------------------------------------------------------
        // 이미지 확대 표시.
        //-------------------------------------------------------------------
        @JavascriptInterface
        public void zoom_In_Out_Image(String strImgURL) {
            // 이미지 새창으로 표시.
            Intent imgIntent = new Intent(context, ImageWebActivity.class);
            // ImageWebActivity receives the image address under the "url" key, and the screen
            // change uses the slide-in animations.
            imgIntent.putExtra("url",strImgURL);
            startActivity(imgIntent);
            overridePendingTransition(R.anim.leftin, R.anim.leftout);
        }

        //-------------------------------------------------------------------
        // 닉네임 변경 창 표시
        //-------------------------------------------------------------------
        @JavascriptInterface
        public void show_Nickname_Mod() {
            // Opens the nickname popup. The page can later read the new value through
            // get_Nickname.
            Intent nickModeIntent = new Intent(context, NicknameModPopupActivity.class);
            startActivity(nickModeIntent);
        }

        //-------------------------------------------------------------------
        // JS 에서 현재 변경된 닉네임 표시 요청.
        //-------------------------------------------------------------------
        @JavascriptInterface
        public String get_Nickname() {
            // Returns the value synchronously to the calling script.
            return login.loginMember.getNickname();
        }

        //-------------------------------------------------------------------
        // JS 에서 에러 표시창 메시지 설정하기.
        //-------------------------------------------------------------------
        @JavascriptInterface
        public void show_Toast_Message(int nCode, String strMsg, boolean bLongLenght) {
            // Passes the page's code, text and length flag straight to the inherited message
            // display.
            DisplayError(nCode,strMsg,bLongLenght);
        }

        //-------------------------------------------------------------------
        // 새 댓글 보기 접근을 위해 필요한 변수 및 처리 로직 재 사용
        //-------------------------------------------------------------------
        @JavascriptInterface
        public void show_New_Comment_Detail(String strActiveBoardSeq, String strCommentSeq) {
            // 새 댓글 상세 화면 표시.
            Intent intentViewComment = new Intent(context, JokePhotoActivity.class);
            // The new screen opens in detail mode with the bottom menu hidden, and is tagged with
            // in_newcomment so it knows how it was opened.
            intentViewComment.putExtra("detail_board_seq",strActiveBoardSeq);
            intentViewComment.putExtra("detail_comment_seq",strCommentSeq);
            intentViewComment.putExtra("bottom_hidden","Y");
            intentViewComment.putExtra("in_newcomment","Y");
            startActivity(intentViewComment);
            overridePendingTransition(R.anim.leftin, R.anim.leftout);

            // If this screen was itself opened from a new-comment link, it finishes after starting
            // the next one. Following such links repeatedly therefore replaces the screen instead
            // of stacking new ones.
            String strInNewComment = getIntent().getStringExtra("in_newcomment");
            if (strInNewComment == null) {
                strInNewComment = "N";
            }
            if (strInNewComment.equals("Y")) {
                // 새댓글보기에서 접근한 화면에서 새댓글보기 접근을 또 한 경우 현재 화면 종료.
                finish();
            }

        }

        //-------------------------------------------------------------------
        // 새 댓글 보기에서 접근되었을 때 화면 종료 처리.
        //-------------------------------------------------------------------
        @JavascriptInterface
        public void close_Activity() {
            // Hides the loading bar before finishing, and does both on the UI thread because
            // bridge calls arrive off it.
            runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    hideLoading();
                    finish();
                }
            });
        }

    }
}
