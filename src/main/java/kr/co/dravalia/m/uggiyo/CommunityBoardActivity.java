/*
 * Shows the community board web page in one WebView, a local bottom-menu page in a second, and a
 * local error page in a third that takes the board's place when a load fails. Both the board and
 * the menu get an AndroidBridge under the name "AppWebView", so page scripts can close the screen,
 * copy links, open the image viewer or nickname popup, show toasts and ask for ads. Interstitial
 * ads alternate at random between AdMob and Facebook, gated by a minimum gap and by loaded-ad
 * slots held in LoginInfo static fields. File uploads go from the board's chrome client through a
 * camera-or-gallery chooser to onActivityResult, which answers the stored WebView callback.
 * onCreate sets up the bottom menu first and then calls show_Community_Board, which configures and
 * loads the board.
 */
package kr.co.dravalia.m.uggiyo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;

import com.facebook.ads.Ad;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

import org.json.JSONObject;

/**
 * web_community_board_area, context, showLoading, hideLoading and closeActivity are used here but
 * not declared in this class, so they come from RootSubActivity or one of its ancestors.
 */
public class CommunityBoardActivity extends RootSubActivity {

    /**
     * MIME filter for the gallery intents in both upload paths; it matches any image subtype.
     */
    private static final String TYPE_IMAGE = "image/*";

    /**
     * Pending callback from onShowFileChooser, kept from the moment the chooser opens until
     * onActivityResult answers it. It is set to null after each reply so that no callback is
     * answered twice.
     */
    private ValueCallback<Uri[]> mFilePathCallback;
    /**
     * Absolute path of the temp file the camera intent writes into. getResultUri falls back to it
     * when the returned intent carries no data Uri.
     */
    private String mCameraPhotoPath;
    /**
     * Callback from the openFileChooser overloads. onActivityResult answers it only in its
     * cancel/other branch, and always with null there.
     */
    private ValueCallback<Uri> mUploadMessage;

    /**
     * Both upload paths share this one request code, so onActivityResult tells them apart only by
     * which callback field is non-null.
     */
    private static final int INPUT_FILE_REQUEST_CODE = 1;

    /**
     * Error page view. It starts hidden, onReceivedError shows it in place of the board, and the
     * REFRESH bottom button hides it again.
     */
    WebView web_error_area = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.community_board_activity);

        // The board view has to be looked up first, because setupWebViewForReact and
        // MobileAds.registerWebView both receive it.
        web_community_board_area = findViewById(R.id.web_community_board_area);

        setupWebViewForReact(web_community_board_area);

        web_community_board_area.setVisibility(View.VISIBLE);

        // AdMob 초기화
        MobileAds.initialize(getApplicationContext(), initializationStatus -> { });

        // WebView를 광고 시스템에 등록
        MobileAds.registerWebView(web_community_board_area);

        // Android 8.0(API 26) 이상에서 렌더러 우선순위 설정
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // With waivedWhenNotVisible set to true, the renderer drops below the bound priority
            // while the view is not visible. The SDK check is needed because this method only
            // exists from API 26.
            web_community_board_area.setRendererPriorityPolicy(WebView.RENDERER_PRIORITY_BOUND, true);
        }

        web_error_area = findViewById(R.id.web_error_area);
        web_error_area.setVisibility(View.GONE);

        // context is assigned before the try block because the error dialog in its catch, and
        // later the ad loaders and the bridge, all use it.
        context = this;

        try {

            // The bottom menu is a separate WebView that loads a page bundled in the APK assets,
            // not anything from the app domain.
            WebView bottom_menu_View = findViewById(R.id.web_bootom_menu);

            // WebView 설정
            WebSettings bottom_menu_WebSettings = bottom_menu_View.getSettings();
            bottom_menu_WebSettings.setJavaScriptEnabled(true);
            bottom_menu_WebSettings.setLoadWithOverviewMode(true);
            bottom_menu_WebSettings.setUseWideViewPort(true);
            bottom_menu_WebSettings.setSupportZoom(true);
            bottom_menu_WebSettings.setBuiltInZoomControls(false);
            bottom_menu_WebSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
            // LOAD_NO_CACHE here, unlike LOAD_DEFAULT on the board, keeps this view from answering
            // from the HTTP cache.
            bottom_menu_WebSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
            bottom_menu_WebSettings.setDomStorageEnabled(true);
            bottom_menu_View.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
            bottom_menu_View.setScrollbarFadingEnabled(true);
            // This AndroidBridge instance belongs to the menu, but its sendResult always evaluates
            // script in the board WebView. An unknown action sent from the menu is therefore
            // reported to the board page.
            bottom_menu_View.addJavascriptInterface(new AndroidBridge(), "AppWebView");

            // Bottom Tab Menu Display
            bottom_menu_View.setWebChromeClient(new WebChromeClient() {
                @Override
                public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {

                    // The alert cannot be cancelled, so OK is the only way out and result.confirm
                    // always runs.
                    new AlertDialog.Builder(CommunityBoardActivity.this).setTitle("").setMessage(message)
                            .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    result.confirm();
                                }
                            })
                            .setCancelable(false).create().show();
                    // Returning true tells the WebView that this client shows the dialog itself
                    // and will answer the JsResult.
                    return true;
                }

                @Override
                public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {

                    // OK answers confirm, so the script's confirm() returns true. The Cancel
                    // button and a back-press dismissal both answer cancel, so the script gets
                    // false, and every way of closing the dialog answers the result once.
                    new AlertDialog.Builder(CommunityBoardActivity.this).setTitle("").setMessage(message)
                            .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    result.confirm();
                                }
                            })
                            .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                                @Override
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

            String app_version_name = "";
            // If the package lookup throws, app_version_name stays empty and the user agent ends
            // with "app_version_name=".
            try { app_version_name = this.getPackageManager().getPackageInfo( this.getPackageName(), 0 ).versionName; } catch (Exception nme) { }

            // Despite its name, post_data is never posted. It is appended to the user agent
            // string, which is the only way this code passes these flags to the menu page.
            String post_data = "is_btn_bottom_reg=false&is_btn_bottom_prev=false&is_btn_bottom_new=false&is_btn_bottom_random=false&is_btn_bottom_end=false&is_btn_bottom_next=false&is_btn_bottom_scrap=false"
                    + "&app_version_name=" + app_version_name;
            String prevUserAgent = bottom_menu_View.getSettings().getUserAgentString();
            // The resulting user agent is the stock string, then " ;UGGIYO_APP;", then the
            // &-joined key=value pairs, for example
            // "...;UGGIYO_APP;is_btn_bottom_reg=false&...&app_version_name=" followed by the
            // version name.
            bottom_menu_View.getSettings().setUserAgentString(prevUserAgent + " ;UGGIYO_APP;" + post_data);

            String bottom_menu_Url = "file:///android_asset/www/bottom_menu.html";

            bottom_menu_View.loadUrl(bottom_menu_Url);

        } catch (Exception eWeb) {
            // Any exception during menu setup shows its message in a dialog that cannot be
            // cancelled and whose button finishes the activity. show() does not block, so onCreate
            // still goes on to load the board.
            new AlertDialog.Builder(context).
                    setTitle(R.string.app_name).
                    setMessage(eWeb.getMessage())
                    .setCancelable(false)
                    .setPositiveButton(R.string.button_yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            finish();
                        }
                    })
                    .show();
        }

        // The board is set up and loaded after the menu, whether or not the menu setup threw.
        show_Community_Board();
    }

    /**
     * Returns without showing anything unless the member's term parses as an int and more whole
     * seconds than that term have passed since the last stored ad time. For example, with a term
     * of 60, an ad 45 s ago gives diff 45 <= 60 and returns, while 61 s proceeds. Because of
     * integer division, 60.9 s gives 60 and is still blocked. An unparsable or null term, or a
     * term of -1, turns interstitials off.
     */
    private void call_interstitialAd() {

        // 전면 광고 출력 후 최소 초가 지나지 않으면 리턴 처리
        int term_sec = -1;
        try {
            term_sec = Integer.parseInt(login.loginMember.get_V_FULL_AD_DISPLAY_SEC_TERM());
        } catch (Exception ed) {
            term_sec = -1;
        }

        if (term_sec != -1) {
            long last = new Date().getTime();
            long diffInSec = (last - LoginInfo.interstitialAd_Last_View_Time) / 1000;

            if (diffInSec <= term_sec) {
                return;
            }
        } else {
            return;
        }

        // nextInt(2) gives 0 or 1 with equal chance, which picks AdMob or Facebook for this call.
        int random_value = new Random().nextInt(2); // 0 또는 1

        if (random_value == 0) {
            call_interstitialAd_Admob();
        } else if (random_value == 1) {
            call_interstitialAd_Facebook();
        }

        // 그 외 값이 나온 경우 (위 조건 외)
        if (random_value != 0 && random_value != 1) {
            call_interstitialAd_Admob();
        }
    }

    /**
     * Loads only when the shared AdMob slot is empty, and shows the ad as soon as it has loaded.
     * The slot is filled only inside onAdLoaded, so it stays null while a load is in flight.
     */
    private void call_interstitialAd_Admob() {

        if (LoginInfo.interstitialAd_Admob == null) {

            AdRequest adRequest = new AdRequest.Builder().build();

            InterstitialAd.load(context, getString(R.string.admob_full_unit_id), adRequest,
                    new InterstitialAdLoadCallback() {
                        @Override
                        public void onAdLoaded(@NonNull InterstitialAd _interstitialAd) {
                            LoginInfo.interstitialAd_Admob = _interstitialAd;
                            Log.d("ADMOB", "전면 광고 로드 성공");

                            // 광고 로드 시간을 저장 (Date 기반으로 시간 비교)
                            LoginInfo.interstitialAd_Last_View_Time = new Date().getTime();

                            // The content callback is attached before show() so that dismissal or
                            // a show failure empties the slot and lets a later call load a new ad.
                            LoginInfo.interstitialAd_Admob.setFullScreenContentCallback(new FullScreenContentCallback() {
                                @Override
                                public void onAdDismissedFullScreenContent() {
                                    Log.d("ADMOB", "광고 닫힘");
                                    LoginInfo.interstitialAd_Admob = null;  // 광고 닫힘 후 null로 설정
                                }

                                @Override
                                public void onAdFailedToShowFullScreenContent(AdError adError) {
                                    Log.d("ADMOB", "광고 표시 실패: " + adError.getMessage());
                                    LoginInfo.interstitialAd_Admob = null;  // 광고 표시 실패 시 null로 설정
                                }
                            });

                            LoginInfo.interstitialAd_Admob.show(CommunityBoardActivity.this);  // 광고 표시
                        }

                        @Override
                        public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                            Log.d("ADMOB", "전면 광고 로드 실패: " + loadAdError.getMessage());
                            // A failed load leaves the slot null, so the next permitted call tries
                            // again.
                            LoginInfo.interstitialAd_Admob = null;
                        }
                    });
        }
    }

    private void call_interstitialAd_Facebook() {

        // The Facebook ad object is created and loaded only while the shared slot is empty.
        // Dismissal and a load error clear that slot.
        if (LoginInfo.interstitialAd_Facebook == null) {
            // The placement id is read from AppDB on every new load, not cached in this class.
            String placementId = AppDB.get_V_FACEBOOK_FULL_UNIT_ID(this.context);
            // The slot is filled before loadAd, so calls that arrive while this ad is loading see
            // a non-null slot and do nothing.
            LoginInfo.interstitialAd_Facebook = new com.facebook.ads.InterstitialAd(this, placementId);

            // 광고 로드 이벤트 리스너
            InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
                // Shows the ad the moment it loads, and then stamps
                // LoginInfo.interstitialAd_Last_View_Time. Unlike the AdMob path, the stamp comes
                // after show().
                @Override
                public void onAdLoaded(Ad ad) {
                    // 광고가 로드되어 화면에 표시할 준비가 된 상태
                    Log.d("Facebook", "Interstitial ad is loaded and ready to be displayed!");
                    // 로드된 광고를 표시합니다.
                    LoginInfo.interstitialAd_Facebook.show();
                    // 광고 표시 시간을 저장 (Date 기반으로 시간 비교)
                    LoginInfo.interstitialAd_Last_View_Time = new Date().getTime();
                }

                @Override
                public void onAdClicked(Ad ad) {
                    // 광고가 클릭되었을 때 실행되는 메서드
                    Log.d("Facebook", "Interstitial ad clicked!");
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                    // 광고 노출이 기록되었을 때 실행되는 메서드
                    Log.d("Facebook", "Interstitial ad impression logged!");
                }

                @Override
                public void onInterstitialDismissed(Ad ad) {
                    // 광고가 닫혔을 때 실행되는 메서드
                    Log.e("Facebook", "Interstitial ad dismissed.");
                    LoginInfo.interstitialAd_Facebook = null;
                }

                @Override
                public void onInterstitialDisplayed(Ad ad) {
                    // 광고가 전체 화면 인터스티셜로 표시될 때 실행됩니다.
                    Log.e("Facebook", "Interstitial ad displayed.");
                }

                @Override
                public void onError(Ad ad, com.facebook.ads.AdError adError) {
                    // 광고 로드 실패 시
                    Log.e("Facebook", "Interstitial ad failed to load: " + adError.getErrorMessage());
                    LoginInfo.interstitialAd_Facebook = null;
                }
            };

            // 광고를 로드합니다.
            com.facebook.ads.InterstitialAd.InterstitialLoadAdConfig interstitialLoadAdConfig = LoginInfo.interstitialAd_Facebook
                    .buildLoadAdConfig()
                    .withAdListener(interstitialAdListener) // 리스너 설정
                    .build();

            // loadAd returns at once. The listener above then shows the ad or empties the slot.
            LoginInfo.interstitialAd_Facebook.loadAd(interstitialLoadAdConfig);
        }

    }

    /**
     * Builds the board URL from the "ret_url" intent extra. A null or empty extra becomes
     * "/community_board_list", which is URL-encoded to "%2Fcommunity_board_list" and appended to
     * the app domain's Login_Redirect.aspx as ret_url. A value of only spaces is not treated as
     * empty; it is encoded to "+" characters.
     */
    private void show_Community_Board() {

        String communityboard_Url = "";

        try {

            String param_ret_url = getIntent().getStringExtra("ret_url");
            if (param_ret_url == null) {
                param_ret_url = "";
            }

            if (param_ret_url.equals("")) {
                param_ret_url = "/community_board_list";
            }

            communityboard_Url = getString(R.string.app_domain) + "/ApiUggiyo/Member/Login_Redirect.aspx"
                    + "?ret_url=" + URLEncoder.encode(param_ret_url, "utf-8");

        } catch (Exception jse) {
            // If building the URL throws, the URL stays empty and the setup below still runs and
            // loads it.
            communityboard_Url = "";
        }

        try {

            WebChromeClient wvc = new WebChromeClient() {

                @Nullable
                @Override
                public Bitmap getDefaultVideoPoster() {
                    // Returns a 10×10 solid grey bitmap as the default video poster, so video
                    // elements without a poster show this instead of the WebView's built-in image.
                    final int width = 10;
                    final int height = 10;
                    Bitmap poster = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                    poster.eraseColor(Color.parseColor("#DFDFDF"));
                    return poster;
                }

                @Override
                public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {

                    // Same alert handling as the bottom menu: a dialog that cannot be cancelled
                    // and whose only button confirms.
                    new AlertDialog.Builder(CommunityBoardActivity.this).setTitle("").setMessage(message)
                            .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    result.confirm();
                                }
                            })
                            .setCancelable(false).create().show();

                    return true;

                }

                @Override
                public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {

                    // Same confirm handling as the bottom menu: OK confirms, while the Cancel
                    // button and a back-press both cancel.
                    new AlertDialog.Builder(CommunityBoardActivity.this).setTitle("").setMessage(message)
                            .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    result.confirm();
                                }
                            })
                            .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    result.cancel();
                                }
                            })
                            .setOnCancelListener(dialog -> result.cancel())
                            .create()
                            .show();

                    return true;

                }

                @Override
                public void onCloseWindow(WebView window) {
                    super.onCloseWindow(window);
                    // A window.close() from the board page finishes the whole activity.
                    finish();
                }

                @Override
                public boolean onCreateWindow(WebView view, boolean dialog,
                                              boolean userGesture, Message resultMsg) {

                    // The new window is loaded in the original WebView
                    WebView childView = view;

                    // childView is the board view itself, so these settings, including file and
                    // content access, change the board's own settings from here on.
                    WebSettings childSettings = childView.getSettings();
                    childSettings.setDomStorageEnabled(true);
                    childSettings.setJavaScriptEnabled(true);
                    childSettings.setAllowFileAccess(true);
                    childSettings.setAllowContentAccess(true);

                    childView.setWebChromeClient(this);

                    // Route the new window's requests to this WebView
                    WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
                    transport.setWebView(childView);

                    // Sends the transport, now holding the board view, back to the WebView that
                    // asked for a new window.
                    resultMsg.sendToTarget();

                    return false;

                }

                // Single-argument legacy path: it opens the gallery only, with no camera option,
                // and keeps the callback in mUploadMessage.
                public void openFileChooser(ValueCallback<Uri> uploadMsg) {
                    mUploadMessage = uploadMsg;
                    Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                    i.addCategory(Intent.CATEGORY_OPENABLE);
                    i.setType(TYPE_IMAGE);
                    startActivityForResult(i, INPUT_FILE_REQUEST_CODE);
                }

                public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
                    // Delegates with an empty capture value, so it also ends in imageChooser.
                    openFileChooser(uploadMsg, acceptType, "");
                }

                @Override
                public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                    // Logs the requested type and capture and then offers camera plus gallery.
                    // acceptType is not used to filter; TYPE_IMAGE is always used.
                    Log.d(getClass().getName(), "openFileChooser : " + acceptType + "/" + capture);
                    mUploadMessage = uploadMsg;
                    imageChooser();
                }

                @Override
                public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> filePath, WebChromeClient.FileChooserParams fileChooserParams) {
                    System.out.println("WebViewActivity A>5, OS Version : " + Build.VERSION.SDK_INT + "\t onSFC(WV,VCUB,FCP), n=3");

                    // 이전 콜백이 남아 있으면 null로 응답한 뒤 새로운 콜백 할당
                    if (mFilePathCallback != null) {
                        // Answers any callback still pending with null before replacing it, so the
                        // earlier request is not left waiting.
                        mFilePathCallback.onReceiveValue(null);
                    }
                    mFilePathCallback = filePath;
                    imageChooser();
                    return true;
                }

                // The camera is offered only if some activity handles ACTION_IMAGE_CAPTURE and the
                // temp file was created. Otherwise the chooser shows only the gallery picker.
                // mCameraPhotoPath is set before the user picks anything; getResultUri uses it
                // only when the result has no data Uri.
                private void imageChooser() {
                    // 카메라 촬영을 위해서 인텐트 설정
                    Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
                        // 이미지 파일을 저장하기 위해서 File 생성
                        File photoFile = null;
                        try {
                            // 이미지 파일을 생성
                            photoFile = createImageFile();
                        } catch (IOException ex) {
                            // Error occurred while creating the File
                            Log.e("WebView", "Image file creation failed", ex);
                        }

                        if (photoFile != null) {
                            mCameraPhotoPath = photoFile.getAbsolutePath();

                            // Android 7.0(API 24) 이상은 FileProvider URI 사용
                            Uri photoURI = photoFile != null ? (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? FileProvider.getUriForFile(context, getApplicationContext().getPackageName() + ".provider", photoFile) : Uri.fromFile(photoFile)) : null;
                            // 촬영한 사진을 저장할 위치 지정
                            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                        } else {
                            // If the temp file could not be created, the camera entry is dropped
                            // and the chooser offers only the gallery.
                            takePictureIntent = null;
                        }
                    }

                    // 이미지 갤러리 선택을 위해서 인텐트 설정
                    Intent pickIntent = new Intent(Intent.ACTION_GET_CONTENT);
                    pickIntent.addCategory(Intent.CATEGORY_OPENABLE);
                    pickIntent.setType(TYPE_IMAGE);

                    // takePictureIntent를 추가 인텐트로 설정 (원소는 최대 하나)
                    Intent[] intentArray = (takePictureIntent != null) ? new Intent[]{takePictureIntent} : new Intent[]{};

                    // 여러 선택 가능한 인텐트 선택기 생성
                    Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
                    chooserIntent.putExtra(Intent.EXTRA_INTENT, pickIntent);
                    chooserIntent.putExtra(Intent.EXTRA_TITLE, "이미지 선택 또는 촬영");
                    chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentArray);

                    // 선택기 실행, 결과는 onActivityResult 에서 처리
                    startActivityForResult(chooserIntent, INPUT_FILE_REQUEST_CODE);
                }

            };

            // 화면을 이동이 일어났을 때 처리
            CustomWebViewClient wvcp = new CustomWebViewClient();
            // Navigation inside the board goes through CustomWebViewClient, which keeps app-domain
            // pages in the view and shows the error page on load failures.
            web_community_board_area.setWebViewClient(wvcp);

            // WebView 설정
            WebSettings webSettings = web_community_board_area.getSettings();
            webSettings.setJavaScriptEnabled(true);
            webSettings.setLoadWithOverviewMode(true);
            webSettings.setUseWideViewPort(true);
            webSettings.setSupportZoom(true);
            webSettings.setBuiltInZoomControls(false);
            webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
            webSettings.setDomStorageEnabled(true);
            web_community_board_area.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
            web_community_board_area.setScrollbarFadingEnabled(true);
            // A separate bridge instance from the menu's, exposed under the same "AppWebView"
            // name.
            web_community_board_area.addJavascriptInterface(new AndroidBridge(), "AppWebView");

            web_community_board_area.setWebChromeClient(wvc);

            // The board user agent gets "udid=" with the member's UDID URL-encoded, then
            // "&app_version=" with the current version code. A null UDID makes URLEncoder.encode
            // throw, and that exception lands in the catch below.
            String post_data = "udid=" + URLEncoder.encode(login.loginMember.getUDID(), "utf-8") + "&app_version=" + getCurrVersionCode();
            String prevUserAgent = web_community_board_area.getSettings().getUserAgentString();
            web_community_board_area.getSettings().setUserAgentString(prevUserAgent + " ;UGGIYO_APP;" + post_data);
            // Loaded last, after the client, settings, bridge and user agent are in place, so the
            // first request already carries all of them.
            web_community_board_area.loadUrl(communityboard_Url);

        } catch (Exception eWeb) {
            // Same failure handling as the menu: the exception message is shown in a dialog that
            // cannot be cancelled and whose button finishes the activity.
            new AlertDialog.Builder(context).
                    setTitle(R.string.app_name).
                    setMessage(eWeb.getMessage())
                    .setCancelable(false)
                    .setPositiveButton(R.string.button_yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            finish();
                        }
                    })
                    .show();
        }

    }

    /**
     * Names the file with "JPEG_", the default-locale date and time in the form yyyyMMdd_HHmmss,
     * and "_". createTempFile then adds a unique part and ".jpg", so two shots in the same second
     * do not collide. The file goes in the public Pictures directory, and an IOException reaches
     * imageChooser, which logs it and drops the camera option.
     */
    private File createImageFile() throws IOException {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        return File.createTempFile(imageFileName, ".jpg", storageDir);
    }

    public class CustomWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            Uri uri = Uri.parse(url);

            if (!isAppDomainUrl(uri)) {

                if (uri.getScheme().equals("http") || uri.getScheme().equals("https")) {

                    // 기본 브라우저로 URL 을 요청

                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(uri);
                    view.getContext().startActivity(intent);

                    return true;

                } else {

                    return super.shouldOverrideUrlLoading(view, url);

                }

            } else {
                return false;
            }

        }

        private boolean isAppDomainUrl(Uri uri) {
            Uri appUri = Uri.parse(getString(R.string.app_domain));
            return appUri.getScheme() != null && appUri.getScheme().equalsIgnoreCase(uri.getScheme())
                    && appUri.getHost() != null && appUri.getHost().equalsIgnoreCase(uri.getHost())
                    && appUri.getPort() == uri.getPort();
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);

            switch (errorCode) {

                // 호스트 조회 실패
                case ERROR_HOST_LOOKUP:

                    // 잘못된 URL
                case ERROR_BAD_URL:

                    // 서버 연결 실패
                case ERROR_CONNECT:

                    // 파일 오류
                case ERROR_FILE:
                case ERROR_FILE_NOT_FOUND:

                    // SSL 핸드셰이크 실패
                case ERROR_FAILED_SSL_HANDSHAKE:

                    // 리다이렉트 루프가 너무 많습니다.
                case ERROR_REDIRECT_LOOP:

                    // 그 외 네트워크, 인증, 요청 오류
                case ERROR_UNKNOWN:
                case ERROR_UNSUPPORTED_AUTH_SCHEME:
                case ERROR_AUTHENTICATION:
                case ERROR_PROXY_AUTHENTICATION:
                case ERROR_IO:
                case ERROR_TIMEOUT:
                case ERROR_UNSUPPORTED_SCHEME:
                case ERROR_TOO_MANY_REQUESTS:
                    // Only the REFRESH bottom button reverses this swap, by reloading the board
                    // and hiding the error view.
                    web_community_board_area.setVisibility(View.GONE);
                    web_error_area.loadUrl("file:///android_asset/www/webview_error.html");
                    web_error_area.setVisibility(View.VISIBLE);
                    break;
            }

        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key walks the board's history first and closes the activity only when there is
        // nothing left to go back to.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            if (web_community_board_area.canGoBack()) {
                web_community_board_area.goBack();
            } else {
                // Passes the same empty argument as the bridge's BACK action, so the back key and
                // the BACK button close the screen the same way.
                closeActivity("");
            }
            return true;
        }

        // Every key other than back keeps its default handling.
        return super.onKeyDown(keyCode, event);
    }

    protected class AndroidBridge {

        private final Handler main = new Handler(Looper.getMainLooper());

        @JavascriptInterface
        public void call(String action, String param, String callbackId) {
            // Moves dispatch onto the main thread, so closeActivity and evaluateJavascript both
            // run on the UI thread. callbackId is carried along for any reply.
            main.post(() -> dispatch(action, param, callbackId));
        }

        private void dispatch(String action, String p, String cb) {
            switch (action) {
                case "closeActivity":
                    // closeActivity sends no reply. Only unknown actions call back, and they
                    // report failure.
                    closeActivity(p);
                    break;
                default:
                    sendResult(cb, "Unknown method: " + action, false);
            }
        }

        private void sendResult(String cb, String msg, boolean ok) {
            // JSONObject.quote turns each value into a quoted and escaped string literal, so
            // callback ids and messages cannot break out of the generated script.
            String cbSafe  = JSONObject.quote(cb);
            String msgSafe = JSONObject.quote(msg == null ? "" : msg);
            // For callback "7" and action "foo" this produces window.__native_cb &&
            // __native_cb("7","Unknown method: foo",false);. The && guard makes the call a no-op
            // when the page has not defined __native_cb.
            String js = "window.__native_cb && __native_cb(" + cbSafe + "," + msgSafe + "," + (ok ? "true" : "false") + ");";
            web_community_board_area.evaluateJavascript(js, null);
        }

        @JavascriptInterface
        public void handleLoadingBar(final boolean isShow) {

            // showLoading and hideLoading are switched to the UI thread because this method is
            // called on the bridge thread.
            runOnUiThread(() -> {
                if (isShow)
                    showLoading();
                else
                    hideLoading();
            });

        }

        @JavascriptInterface
        public void reload_Ad_Banner() {
            // Passes an empty type, which falls through to the last branch and asks for both an
            // interstitial and a banner.
            reload_Ad_Banner("");
        }

        /**
         * AD 정보를 갱신한다.
         *
         * @param ad_type 광고 종류, (B:배너, I:전면)
         */
        @JavascriptInterface
        public void reload_Ad_Banner(String ad_type) {

            if (ad_type != null) {
                // Trimming and upper-casing with Locale.US make " i " count as "I". A null value
                // stays null and falls to the last branch.
                ad_type = ad_type.trim().toUpperCase(Locale.US);
            }

            // "I" asks for an interstitial only, "B" for a banner only, and anything else,
            // including null and empty, asks for both. In the last case the two requests are
            // posted as separate runnables, interstitial first, each in its own try so one failure
            // does not skip the other.
            if ("I".equals(ad_type)) {

                // 전면 광고 호출
                runOnUiThread(() -> {
                    try {
                        // 전면 광고 호출
                        call_interstitialAd();
                    } catch (Exception e) {
                        Log.d("call_interstitialAd", "전면 광고 호출 실패");
                    }
                });

            } else if ("B".equals(ad_type)) {

                // 배너 광고 호출
                runOnUiThread(() -> {
                    try {
                        // 화면 상단, 하단 광고 호출
                        call_Ad();
                    } catch (Exception e) {
                        Log.d("call_Ad", "배너 광고 호출 실패");
                    }
                });

            } else {

                // 전면 광고 호출
                runOnUiThread(() -> {
                    try {
                        // 전면 광고 호출
                        call_interstitialAd();
                    } catch (Exception e) {
                        Log.d("call_interstitialAd", "전면 광고 호출 실패");
                    }
                });

                // 배너 광고 호출
                runOnUiThread(() -> {
                    try {
                        // 화면 상단, 하단 광고 호출
                        call_Ad();
                    } catch (Exception e) {
                        Log.d("call_Ad", "배너 광고 호출 실패");
                    }
                });
            }
        }

        @JavascriptInterface
        public void bottom_Button_Call(String btn_action) {

            // "REFRESH" reloads the board and undoes the error-view swap from onReceivedError.
            // "BACK" closes the screen. Any other value does nothing.
            if (btn_action.equals("REFRESH")) {

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        web_community_board_area.reload();
                        web_community_board_area.setVisibility(View.VISIBLE);
                        web_error_area.setVisibility(View.GONE);
                    }
                });
            } else if (btn_action.equals("BACK")) {
                runOnUiThread(() -> closeActivity(""));
            }
        }

        @JavascriptInterface
        public boolean copy_Clipboard_Link_Url(String param_link_url) {
            try {
                // The result goes back to the page script synchronously. Any exception returns
                // false instead of reaching the script, and the clip is stored with an empty
                // label.
                ClipboardManager clipboard = (ClipboardManager) context.getSystemService(context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("", param_link_url);
                clipboard.setPrimaryClip(clip);
                return true;
            } catch (Exception e) {
                return false;
            }
        }

        @JavascriptInterface
        public void zoom_In_Out_Image(String param_src_url) {
            Intent imagewebar = new Intent(context, ImageWebActivity.class);
            // The image URL is handed to ImageWebActivity unchanged under the "url" extra, and the
            // custom left-in/left-out animation replaces the default transition.
            imagewebar.putExtra("url", param_src_url);
            startActivity(imagewebar);
            overridePendingTransition(R.anim.leftin, R.anim.leftout);
        }

        @JavascriptInterface
        public void show_Nickname_Mod() {
            // Opens the nickname popup without waiting for a result. The page can read the current
            // value afterwards through get_Nickname.
            Intent nicknameintent = new Intent(context, NicknameModPopupActivity.class);
            startActivity(nicknameintent);
        }

        @JavascriptInterface
        public String get_Nickname() {
            // Returns the member's nickname synchronously to the calling script as a string.
            return login.loginMember.getNickname();
        }

        @JavascriptInterface
        public void show_Toast_Message(final int message_type, final String message_text, final boolean is_long_time) {
            // The three arguments are passed unchanged to DisplayError, and this method does not
            // switch threads before calling it.
            DisplayError(message_type, message_text, is_long_time);
        }

        @JavascriptInterface
        public void close_Activity() {

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // hideLoading runs before finish(), on the UI thread.
                    hideLoading();
                    finish();
                }
            });
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == INPUT_FILE_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            if (mFilePathCallback == null) {
                super.onActivityResult(requestCode, resultCode, intent);
                return;
            }

            // A gallery pick returns its content Uri in the intent data. A camera shot usually
            // returns no data, so the Uri is rebuilt from mCameraPhotoPath. If neither exists, the
            // array passed on holds a single null.
            Uri result = getResultUri(intent);

            mFilePathCallback.onReceiveValue(new Uri[]{result});
            // Cleared after the reply so that a later onShowFileChooser does not answer this
            // already-answered callback again.
            mFilePathCallback = null;

        } else {

            if(mFilePathCallback != null) {
                mFilePathCallback.onReceiveValue(null);
            }

            if(mUploadMessage != null) {
                mUploadMessage.onReceiveValue(null);
            }

            mFilePathCallback = null;
            mUploadMessage = null;
            super.onActivityResult(requestCode, resultCode, intent);
        }
    }

    /**
     * Prefers the data Uri of the returned intent, and falls back to the saved camera file only
     * when the intent or its data is null. Returns null when neither is available.
     */
    private Uri getResultUri(Intent intent) {
        Uri result = null;
        if (intent == null || intent.getData() == null) {
            if (mCameraPhotoPath != null) {
                File photoFile = new File(mCameraPhotoPath);
                // Builds the Uri with the same ".provider" authority and version switch as
                // imageChooser, so the page gets the same kind of Uri the camera was given.
                result = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? FileProvider.getUriForFile(this, getPackageName() + ".provider", photoFile) : Uri.fromFile(photoFile);
            }
        } else {
            result = intent.getData();
        }
        return result;
    }

}
