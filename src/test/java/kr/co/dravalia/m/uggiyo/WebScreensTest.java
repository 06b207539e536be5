/*
 * Opens each screen that shows server pages and checks the URL it loads, the user-agent suffix it
 * sends, and what its JavaScript bridge does. The checks cover REFRESH and BACK from the bottom
 * menu, posts opened from a list, error pages on load failures, and the file chooser's answers to
 * the page. Each test runs after ServerTestBase has started the StubServer and granted
 * permissions. Each test also runs after startAndAgree has finished the main screen's startup
 * chain, so the member's udid is set before a screen is built.
 */
package kr.co.dravalia.m.uggiyo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.net.URLEncoder;

/** The screens that show the server's pages: community board, notices, search and the member's own. */
@RunWith(RobolectricTestRunner.class)
public class WebScreensTest extends ServerTestBase {

    @Before
    public void login() {
        // These interstitial fields are static on LoginInfo, so they are cleared before the
        // startup chain runs. JUnit runs this after the base class's startServer.
        LoginInfo.interstitialAd_Admob = null;
        LoginInfo.interstitialAd_Facebook = null;
        startAndAgree();
    }

    private static String redirect(String route) throws Exception {
        // The route is form-encoded into ret_url, e.g. "/board_info?seq=2" becomes
        // "%2Fboard_info%3Fseq%3D2".
        return "http://127.0.0.1:18080/ApiUggiyo/Member/Login_Redirect.aspx?ret_url=" + URLEncoder.encode(route, "utf-8");
    }

    @Test
    public void theCommunityBoardLoadsItsEncodedRoute() throws Exception {
        CommunityBoardActivity board = Robolectric.buildActivity(CommunityBoardActivity.class).setup().get();
        WebView web = board.findViewById(R.id.web_community_board_area);
        // With no ret_url extra the board loads its default route, /community_board_list.
        assertEquals(redirect("/community_board_list"), shadowOf(web).getLastLoadedUrl());
        assertTrue(web.getSettings().getUserAgentString().endsWith(";UGGIYO_APP;udid=" + udid() + "&app_version=1"));

        // A ret_url extra replaces the default route in the same redirect URL.
        Intent toPost = new Intent(RuntimeEnvironment.getApplication(), CommunityBoardActivity.class).putExtra("ret_url", "/board_info?seq=2");
        WebView other = Robolectric.buildActivity(CommunityBoardActivity.class, toPost).setup().get().findViewById(R.id.web_community_board_area);
        assertEquals(redirect("/board_info?seq=2"), shadowOf(other).getLastLoadedUrl());
    }

    @Test
    public void theFileChooserHandsThePageAPickTheCamerasFileOrNothing() throws Exception {
        CommunityBoardActivity board = Robolectric.buildActivity(CommunityBoardActivity.class).setup().get();
        WebView web = board.findViewById(R.id.web_community_board_area);
        WebChromeClient chrome = shadowOf(web).getWebChromeClient();
        // This is a one-slot array so the lambdas passed as the file callback can store what the
        // page is handed.
        Uri[][] answer = new Uri[1][];

        // No camera app is registered yet, so the chooser's picked data URI is what the page
        // receives.
        chrome.onShowFileChooser(web, uris -> answer[0] = uris, null);
        Intent chooser = shadowOf(board).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Uri picked = Uri.parse("content://media/external/images/1");
        shadowOf(board).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picked));
        assertArrayEquals(new Uri[]{picked}, answer[0]);

        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "camera.app";
        camera.activityInfo.name = "Camera";
        // Once an app resolves ACTION_IMAGE_CAPTURE, the chooser offers a capture intent as its
        // first initial intent.
        shadowOf(board.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        // As on a device, the public Pictures folder lies in the external storage root.
        java.nio.file.Path storage = java.nio.file.Files.createTempDirectory("storage");
        ShadowEnvironment.setExternalStorageDirectory(storage);
        ShadowEnvironment.setExternalStoragePublicDirectory(storage);
        // The Pictures folder must exist for the app to create the camera's output file inside it.
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).mkdirs();
        chrome.onShowFileChooser(web, uris -> answer[0] = uris, null);
        chooser = shadowOf(board).getNextStartedActivityForResult().intent;
        Intent capture = ((Intent[]) chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS))[0];
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("kr.co.dravalia.m.uggiyo.provider", output.getAuthority());
        // A RESULT_OK with no data means the camera wrote the photo, so the page gets the
        // EXTRA_OUTPUT URI from the app's provider.
        shadowOf(board).receiveResult(chooser, Activity.RESULT_OK, null);
        assertArrayEquals(new Uri[]{output}, answer[0]);

        chrome.onShowFileChooser(web, uris -> answer[0] = uris, null);
        // A cancelled chooser still answers the callback, with null, so the page isn't left
        // waiting.
        shadowOf(board).receiveResult(shadowOf(board).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertNull(answer[0]);
    }

    @Test
    public void refreshUndoesAnErrorBackAsksAndUnknownCallsAnswerThePage() {
        CommunityBoardActivity board = Robolectric.buildActivity(CommunityBoardActivity.class).setup().get();
        WebView web = board.findViewById(R.id.web_community_board_area);
        WebView error = board.findViewById(R.id.web_error_area);
        // A host lookup failure swaps the page for the error view.
        shadowOf(web).getWebViewClient().onReceivedError(web, WebViewClient.ERROR_HOST_LOOKUP, "", "");
        assertEquals(View.VISIBLE, error.getVisibility());

        CommunityBoardActivity.AndroidBridge bridge = board.new AndroidBridge();
        // REFRESH undoes the swap and reloads the page once.
        bridge.bottom_Button_Call("REFRESH");
        assertEquals(View.VISIBLE, web.getVisibility());
        assertEquals(View.GONE, error.getVisibility());
        assertEquals(1, shadowOf(web).getReloadInvocations());

        // An unknown method name is answered through the page's __native_cb with the callback id,
        // an error text and false. The looper is idled because the script is evaluated later on
        // the main thread.
        bridge.call("unknownThing", "", "c1");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("window.__native_cb && __native_cb(\"c1\",\"Unknown method: unknownThing\",false);",
                shadowOf(web).getLastEvaluatedJavascript());

        // BACK is sent from a non-main thread, as a page would send it, and on this screen it asks
        // for confirmation first. The activity finishes only after the positive button is clicked.
        fromPage(() -> bridge.bottom_Button_Call("BACK"));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(board::isFinishing);
    }

    @Test
    public void theBoardsInterstitialsCanComeAgainAfterEachIsDismissed() {
        CommunityBoardActivity.AndroidBridge bridge = Robolectric.buildActivity(CommunityBoardActivity.class).setup().get().new AndroidBridge();
        // JokePhotoTest's helper runs reload_Ad_Banner("I") for 12 rounds, and the count it
        // returns must be all 12.
        assertEquals(12, JokePhotoTest.interstitialsShown(() -> bridge.reload_Ad_Banner("I"), 12));
    }

    @Test
    public void theNoticeListOpensANoticeAndItsRefreshKeepsTheSeq() {
        NoticeListActivity list = Robolectric.buildActivity(NoticeListActivity.class).setup().get();
        // This route is loaded directly, not through Login_Redirect.
        assertEquals("http://127.0.0.1:18080/App_UI/Notice_List.aspx",
                shadowOf((WebView) list.findViewById(R.id.web_notice_list_area)).getLastLoadedUrl());
        list.new AndroidBridge().Board_Detail_Call("2");
        Intent detail = shadowOf(list).getNextStartedActivity();
        assertEquals(NoticeDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("2", detail.getStringExtra("detail_board_seq"));

        NoticeDetailActivity notice = Robolectric.buildActivity(NoticeDetailActivity.class, detail).setup().get();
        notice.new AndroidBridge().bottom_Button_Call("REFRESH");
        // REFRESH on a notice restarts the detail screen with the same seq and finishes this one,
        // instead of reloading the WebView.
        assertEquals("2", shadowOf(notice).getNextStartedActivity().getStringExtra("detail_board_seq"));
        assertTrue(notice.isFinishing());
    }

    @Test
    public void aSearchResultOpensThePostAndALoadErrorShowsTheErrorPage() {
        SearchContentActivity search = Robolectric.buildActivity(SearchContentActivity.class).setup().get();
        WebView web = search.findViewById(R.id.web_search_content_area);
        assertEquals("http://127.0.0.1:18080/ApiUggiyo/Board/Board_Search_Html.aspx", shadowOf(web).getLastLoadedUrl());
        search.new AndroidBridge().view_Joke_Photo_Activity("3");
        Intent post = shadowOf(search).getNextStartedActivity();
        assertEquals(JokePhotoActivity.class.getName(), post.getComponent().getClassName());
        assertEquals("3", post.getStringExtra("detail_board_seq"));
        // A post opened from search is asked to hide its bottom menu.
        assertEquals("Y", post.getStringExtra("bottom_hidden"));

        shadowOf(web).getWebViewClient().onReceivedError(web, WebViewClient.ERROR_TIMEOUT, "", "");
        // A timeout is handled like the host lookup failure above: the page is hidden and the
        // error area shown.
        assertEquals(View.GONE, web.getVisibility());
        assertEquals(View.VISIBLE, search.findViewById(R.id.web_error_area).getVisibility());
    }

    @Test
    public void theMembersOwnPagesLoadTheirRoutesAndOpenAPost() throws Exception {
        // Each row holds the screen class, its WebView id and the route expected in ret_url.
        Object[][] screens = {{PictureModActivity.class, R.id.web_picture_mod_area, "/picture_mod"},
                {MyBoardListActivity.class, R.id.web_my_board_list_area, "/my_board_list"},
                {MyCommentListActivity.class, R.id.web_my_comment_list_area, "/my_comment_list"}};
        for (Object[] screen : screens) {
            // The cast is unchecked because the class comes out of an Object[] row.
            @SuppressWarnings("unchecked")
            MemberWebActivity page = Robolectric.buildActivity((Class<? extends MemberWebActivity>) screen[0]).setup().get();
            WebView web = page.findViewById((Integer) screen[1]);
            assertEquals(redirect((String) screen[2]), shadowOf(web).getLastLoadedUrl());
            assertTrue(web.getSettings().getUserAgentString().endsWith(";UGGIYO_APP;udid=" + udid() + "&app_version=1"));
            String menu = ((WebView) page.findViewById(R.id.web_bootom_menu)).getSettings().getUserAgentString();
            // The bottom menu's user agent sets its buttons: refresh shown, previous hidden.
            assertTrue(menu.contains("is_btn_bottom_refresh=true&is_btn_bottom_prev=false"));

            MemberWebActivity.AndroidBridge bridge = page.new AndroidBridge();
            bridge.view_Joke_Photo_Activity("2");
            Intent post = shadowOf(page).getNextStartedActivity();
            assertEquals(new ComponentName(page, JokePhotoActivity.class), post.getComponent());
            assertEquals("2", post.getStringExtra("detail_board_seq"));
            // Unlike the notice detail, REFRESH here reloads the same WebView. Each screen is a
            // fresh activity, so the reload count is exactly 1.
            bridge.bottom_Button_Call("REFRESH");
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(1, shadowOf(web).getReloadInvocations());
            // On these screens BACK finishes straight away, with no confirmation dialog as on the
            // board.
            bridge.bottom_Button_Call("BACK");
            assertTrue(page.isFinishing());
        }
    }
}
