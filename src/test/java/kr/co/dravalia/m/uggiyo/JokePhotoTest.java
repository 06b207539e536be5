/*
 * Drives the post viewer, JokePhotoActivity, through its launch extras, its page and bottom menu
 * web views, its guide overlay and the bridge its pages call. Before each test the static
 * interstitial state on LoginInfo is cleared and a member is logged in through startAndAgree, so
 * the viewer has a member record to read. Each test opens a viewer with open, acts through a
 * bridge call, a key event or a web view client callback, and reads the outcome from the shadows:
 * loaded URLs, evaluated script, started intents, dialogs, toasts and the scrap table. The view
 * mode is chosen by extras: none gives the plain sequential view, view_type RANDOM gives the
 * random view, and detail_board_seq with bottom_hidden Y gives a single post with no bottom menu.
 * interstitialsShown counts the interstitials for the ad tests.
 */
package kr.co.dravalia.m.uggiyo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;
import java.time.Duration;

/** The joke viewer: its page, its bottom menu, its guide and its bridge. */
@RunWith(RobolectricTestRunner.class)
public class JokePhotoTest extends ServerTestBase {

    /**
     * The logged-in main screen; its login.loginMember is where the viewer keeps the current seq
     * and where the ad term is read from.
     */
    private MainActivity main;

    @Before
    public void login() {
        // These interstitial fields are static, so values left by an earlier test would carry over
        // into this one unless they are cleared here.
        LoginInfo.interstitialAd_Admob = null;
        LoginInfo.interstitialAd_Facebook = null;
        LoginInfo.interstitialAd_Last_View_Time = 0;
        main = startAndAgree();
    }

    private static JokePhotoActivity open(String... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), JokePhotoActivity.class);
        // Extras come as name/value pairs: ("view_type", "RANDOM") becomes one string extra, and
        // an odd count would overrun the array.
        for (int i = 0; i < extras.length; i += 2) intent.putExtra(extras[i], extras[i + 1]);
        return Robolectric.buildActivity(JokePhotoActivity.class, intent).setup().get();
    }

    private static String pageUrl(String retUrl) throws Exception {
        // Every viewer page goes through the login redirect with its route URL-encoded in ret_url,
        // the same way openMemberPage builds it.
        return "http://127.0.0.1:18080/ApiUggiyo/Member/Login_Redirect.aspx?ret_url=" + URLEncoder.encode(retUrl, "utf-8");
    }

    private static String menuFlags(JokePhotoActivity viewer) {
        String agent = ((WebView) viewer.findViewById(R.id.web_bootom_menu)).getSettings().getUserAgentString();
        // 12 is the length of ";UGGIYO_APP;", so this returns only the flag query appended after
        // the marker.
        return agent.substring(agent.indexOf(";UGGIYO_APP;") + 12);
    }

    @Test
    public void eachModeLoadsItsPageWithTheMemberAndItsMenu() throws Exception {
        JokePhotoActivity curr = open();
        WebView board = curr.findViewById(R.id.web_board_info_area);
        assertEquals(pageUrl("/board_info?seq=&c_seq=&view_type=CURR"), shadowOf(board).getLastLoadedUrl());
        // The page learns the member from the user agent, whose tail must be the udid followed by
        // app_version=1.
        assertTrue(board.getSettings().getUserAgentString().endsWith(" ;UGGIYO_APP;udid=" + udid() + "&app_version=1"));
        // The plain sequential view offers previous, new, end and next, and neither register nor
        // random.
        assertEquals("is_btn_bottom_reg=false&is_btn_bottom_prev=true&is_btn_bottom_new=true&is_btn_bottom_random=false"
                + "&is_btn_bottom_end=true&is_btn_bottom_next=true", menuFlags(curr));

        JokePhotoActivity random = open("view_type", "RANDOM");
        assertEquals(pageUrl("/board_info?seq=&c_seq=&view_type=RANDOM"),
                shadowOf((WebView) random.findViewById(R.id.web_board_info_area)).getLastLoadedUrl());
        // The random view offers only the random button.
        assertEquals("is_btn_bottom_reg=false&is_btn_bottom_prev=false&is_btn_bottom_new=false&is_btn_bottom_random=true"
                + "&is_btn_bottom_end=false&is_btn_bottom_next=false", menuFlags(random));

        JokePhotoActivity detail = open("detail_board_seq", "3", "detail_comment_seq", "9", "bottom_hidden", "Y");
        assertEquals(pageUrl("/board_info?seq=3&c_seq=9&view_type=CURR"),
                shadowOf((WebView) detail.findViewById(R.id.web_board_info_area)).getLastLoadedUrl());
        // With bottom_hidden Y no menu flag is true, so the single post shows no bottom buttons.
        assertFalse(menuFlags(detail).contains("true"));
    }

    @Test
    public void eachModeShowsItsGuideUntilDontShowAgain() {
        JokePhotoActivity curr = open();
        View guide = curr.findViewById(R.id.guide_hand_area);
        assertEquals(View.VISIBLE, guide.getVisibility());
        // The plain view shows the text for its own mode.
        assertEquals(curr.getString(R.string.text_hand_guide_curr), ((TextView) curr.findViewById(R.id.txtGuideHand)).getText().toString());
        curr.findViewById(R.id.btn_not_view).performClick();
        assertEquals(View.GONE, guide.getVisibility());
        // After don't-show-again, a fresh plain viewer keeps the guide hidden, so the choice is
        // stored rather than held in the screen.
        assertEquals(View.GONE, open().findViewById(R.id.guide_hand_area).getVisibility());

        JokePhotoActivity random = open("view_type", "RANDOM");
        // The random view still shows its guide, because its flag is kept apart from the plain
        // view's.
        assertEquals(View.VISIBLE, random.findViewById(R.id.guide_hand_area).getVisibility());
        assertEquals(random.getString(R.string.text_hand_guide_random), ((TextView) random.findViewById(R.id.txtGuideHand)).getText().toString());

        // A viewer opened on one post never shows the guide.
        assertEquals(View.GONE, open("detail_board_seq", "2").findViewById(R.id.guide_hand_area).getVisibility());
    }

    @Test
    public void onlyThePlainSequentialViewKeepsTheCurrentSeq() {
        // Neither the random view nor a single-post view may change the member's current seq,
        // which stays empty.
        open("view_type", "RANDOM").new AndroidBridge().set_Ref_Data("Y", "2", "월요일 아침");
        assertEquals("", main.login.loginMember.getCurrSeq());
        open("detail_board_seq", "1").new AndroidBridge().set_Ref_Data("Y", "1", "고양이의 점프");
        assertEquals("", main.login.loginMember.getCurrSeq());

        // Only the plain view saves seq 3, and the next plain viewer then starts its page at
        // seq=3.
        open().new AndroidBridge().set_Ref_Data("Y", "3", "강아지의 변장");
        assertEquals("3", main.login.loginMember.getCurrSeq());
        WebView board = open().findViewById(R.id.web_board_info_area);
        assertTrue(shadowOf(board).getLastLoadedUrl().endsWith(URLEncoder.encode("/board_info?seq=3&c_seq=&view_type=CURR")));
    }

    @Test
    public void scrapKeepsThePostOnce() {
        JokePhotoActivity viewer = open();
        JokePhotoActivity.AndroidBridge bridge = viewer.new AndroidBridge();
        bridge.set_Ref_Data("Y", "3", "강아지의 변장");
        for (int i = 0; i < 2; i++) {
            // Both rounds ask the same question before scrapping.
            fromPage(() -> bridge.bottom_Button_Call("SCRAP"));
            assertEquals("스크랩하시겠습니까?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // The toast is posted to the looper, so it shows only after idling.
            shadowOf(Looper.getMainLooper()).idle();
            // The first round confirms the scrap; the second finds seq 3 already stored and says
            // so instead of adding a row.
            assertEquals(i == 0 ? "스크랩 완료" : "이미 스크랩된 항목입니다.", ShadowToast.getTextOfLatestToast());
        }
        DB_Scrap scraps = new DB_Scrap(viewer);
        // After two confirmed scraps the table still holds exactly one row, saved with the title
        // that set_Ref_Data gave.
        assertEquals(1, scraps.selectTableTotalCount(scraps.getReadableDatabase()));
        assertEquals("강아지의 변장", scraps.selectTableString(scraps.getReadableDatabase(), scraps.IDX_USL_TITLE, "3"));
    }

    @Test
    public void backClosesOtherButtonsAndTheBackKeyGoToThePage() {
        JokePhotoActivity viewer = open();
        WebView board = viewer.findViewById(R.id.web_board_info_area);
        // Buttons other than BACK are passed on to the page as script, here
        // bottom_Button_Call("NEXT") on window.WebService.
        viewer.new AndroidBridge().bottom_Button_Call("NEXT");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("window.WebService.bottom_Button_Call(\"NEXT\")", shadowOf(board).getLastEvaluatedJavascript());

        // The back key is consumed and becomes history_Back(true) in the page, so the viewer does
        // not close.
        assertTrue(viewer.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("window.WebService.history_Back(true)", shadowOf(board).getLastEvaluatedJavascript());
        assertFalse(viewer.isFinishing());

        fromPage(() -> viewer.new AndroidBridge().bottom_Button_Call("BACK"));
        // With the menu shown, BACK asks before closing; the screen ends only after the positive
        // button.
        assertEquals(viewer.getString(R.string.alert_msg_activity_close),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(viewer::isFinishing);

        JokePhotoActivity hidden = open("detail_board_seq", "1", "bottom_hidden", "Y");
        hidden.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
        // With the menu hidden, the back key passes false to history_Back instead of true.
        assertEquals("window.WebService.history_Back(false)",
                shadowOf((WebView) hidden.findViewById(R.id.web_board_info_area)).getLastEvaluatedJavascript());
        // In that mode BACK finishes at once, with no question.
        hidden.new AndroidBridge().bottom_Button_Call("BACK");
        assertTrue(hidden.isFinishing());
    }

    @Test
    public void aLoadErrorSwapsInTheErrorPage() {
        JokePhotoActivity viewer = open();
        WebView board = viewer.findViewById(R.id.web_board_info_area);
        WebView error = viewer.findViewById(R.id.web_error_area);
        // The error is fed straight into the client the viewer installed, the way a refused
        // connection would arrive.
        shadowOf(board).getWebViewClient().onReceivedError(board, WebViewClient.ERROR_CONNECT, "refused", "http://127.0.0.1:18080/");

        assertEquals(View.GONE, board.getVisibility());
        assertEquals(View.VISIBLE, error.getVisibility());
        // The failed board is hidden and the error web view loads the bundled error page from the
        // app's assets.
        assertEquals("file:///android_asset/www/webview_error.html", shadowOf(error).getLastLoadedUrl());
    }

    @Test
    public void theBridgeCopiesSharesZoomsAndOpens() {
        JokePhotoActivity viewer = open();
        JokePhotoActivity.AndroidBridge bridge = viewer.new AndroidBridge();
        // Copying returns true and puts the link on the primary clip exactly as given.
        assertTrue(bridge.copy_Clipboard_Link_Url("http://127.0.0.1:18080/board_info?seq=3"));
        ClipboardManager clipboard = (ClipboardManager) viewer.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("http://127.0.0.1:18080/board_info?seq=3", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // With no messenger package installed, sharing opens a view intent whose template_json
        // carries the title.
        bridge.shareToKakao("제목", "내용", "http://127.0.0.1:18080/photos/3", "http://127.0.0.1:18080/board_info?seq=3");
        Intent web = shadowOf(viewer).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertTrue(web.getData().getQueryParameter("template_json").contains("\"title\":\"제목\""));
        PackageInfo talk = new PackageInfo();
        talk.packageName = "com.kakao.talk";
        shadowOf(viewer.getPackageManager()).installPackage(talk);
        bridge.shareToKakao("제목", "내용", "http://127.0.0.1:18080/photos/3", "http://127.0.0.1:18080/board_info?seq=3");
        // Once that package is installed, the same share call targets the package instead.
        assertEquals("com.kakao.talk", shadowOf(viewer).getNextStartedActivity().getPackage());

        bridge.share_Sns_Proc("SNS", "제목 링크");
        // The chooser is started after a delay, so two seconds of looper time are let pass first.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent chooser = shadowOf(viewer).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps a send intent whose text is the second argument as given.
        assertEquals("제목 링크", chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT));

        bridge.zoom_In_Out_Image("http://127.0.0.1:18080/photos/3");
        Intent zoom = shadowOf(viewer).getNextStartedActivity();
        // Zooming opens the image screen with the picture URL passed on unchanged in the url
        // extra.
        assertEquals(ImageWebActivity.class.getName(), zoom.getComponent().getClassName());
        assertEquals("http://127.0.0.1:18080/photos/3", zoom.getStringExtra("url"));

        bridge.show_Nickname_Mod();
        assertEquals(NicknameModPopupActivity.class.getName(), shadowOf(viewer).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theNewCommentViewOpensOnceAndCloseFinishes() {
        JokePhotoActivity viewer = open();
        viewer.new AndroidBridge().show_New_Comment_Detail("3", "9");
        // A new comment opens in a fresh viewer for that post and comment, with the bottom menu
        // hidden.
        Intent comment = shadowOf(viewer).getNextStartedActivity();
        assertEquals("3", comment.getStringExtra("detail_board_seq"));
        assertEquals("9", comment.getStringExtra("detail_comment_seq"));
        assertEquals("Y", comment.getStringExtra("bottom_hidden"));
        // The plain viewer stays open below the comment view.
        assertFalse(viewer.isFinishing());

        JokePhotoActivity nested = Robolectric.buildActivity(JokePhotoActivity.class, comment).setup().get();
        nested.new AndroidBridge().show_New_Comment_Detail("3", "10");
        // A viewer that is already a comment view finishes itself when asked again, so comment
        // views do not pile up.
        assertTrue(nested.isFinishing());

        viewer.new AndroidBridge().close_Activity();
        assertTrue(viewer.isFinishing());
    }

    /** Asks for an interstitial n times, each past the term, and counts the ones shown. */
    static int interstitialsShown(Runnable ask, int times) {
        // Counts rounds in which the last-view time went from 0 to a set value, which is how a
        // shown interstitial is detected.
        int shown = 0;
        for (int i = 0; i < times; i++) {
            // Setting the time to 0 each round puts every request past any term, so each round
            // depends only on the term setting.
            LoginInfo.interstitialAd_Last_View_Time = 0;
            ask.run();
            shadowOf(Looper.getMainLooper()).idle();
            if (LoginInfo.interstitialAd_Last_View_Time != 0) shown++;
            // After each round both interstitial slots must be null again, whether or not one was
            // shown.
            assertNull(LoginInfo.interstitialAd_Admob);
            assertNull(LoginInfo.interstitialAd_Facebook);
        }
        return shown;
    }

    @Test
    public void interstitialsShowAtMostOneATermFromEitherNetwork() {
        JokePhotoActivity.AndroidBridge bridge = open().new AndroidBridge();
        // A term of -1 turns interstitials off: 3 requests, none shown.
        main.login.loginMember.set_V_FULL_AD_DISPLAY_SEC_TERM("-1");
        assertEquals(0, interstitialsShown(() -> bridge.reload_Ad_Banner("i"), 3));

        main.login.loginMember.set_V_FULL_AD_DISPLAY_SEC_TERM("60");
        // A term of 60 s with the time reset each round shows all 12, and " I " with its spaces
        // still counts as an interstitial request.
        assertEquals(12, interstitialsShown(() -> bridge.reload_Ad_Banner(" I "), 12));
        long shownAt = LoginInfo.interstitialAd_Last_View_Time;
        // Without a reset the last show is within the 60 s term, so this request must leave the
        // time as it was.
        bridge.reload_Ad_Banner("I");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(shownAt, LoginInfo.interstitialAd_Last_View_Time);
    }

    @Test
    public void eachPageLoadBringsTheBannerAndAnInterstitialWhenTheTermAllows() {
        JokePhotoActivity viewer = open();
        LinearLayout banner = viewer.findViewById(R.id.llayout_admob);
        assertEquals(0, banner.getChildCount());
        // reload_Ad_Banner() is what the post page calls once it loads.
        JokePhotoActivity.AndroidBridge bridge = viewer.new AndroidBridge();
        main.login.loginMember.set_V_FULL_AD_DISPLAY_SEC_TERM("60");
        assertEquals(1, interstitialsShown(bridge::reload_Ad_Banner, 1));
        // The banner arrives on a worker, so the test waits for a child in the ad area and for the
        // worker count to reach 0.
        waitFor(() -> banner.getChildCount() > 0 && viewer.n4ThreadCnt == 0);

        main.login.loginMember.set_V_FULL_AD_DISPLAY_SEC_TERM("-1");
        // With the term at -1 a page load still runs its worker but shows no interstitial.
        assertEquals(0, interstitialsShown(bridge::reload_Ad_Banner, 1));
        waitFor(() -> viewer.n4ThreadCnt == 0);
    }
}
