/*
 * Drives, under Robolectric, the screens that need no server answer, plus the main screen's
 * spinner and menu bridge. Each test builds an activity, either with Robolectric.buildActivity or
 * with startAndAgree from the base class. It then acts through a bridge call, a key event or a
 * click, and reads the outcome from the shadows: the next started intent, the finishing flag, the
 * latest dialog or a view's visibility. Posted work is let through by idling the main looper or by
 * waitFor before the checks. One test installs LaidOutSelection so that spinner picks reach the
 * listener as they would on a device.
 */
package kr.co.dravalia.m.uggiyo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsSpinner;
import android.widget.ImageView;
import android.widget.Spinner;

import com.bumptech.glide.load.resource.gif.GifDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAbsSpinner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.time.Duration;

/** The jobs that run on the device alone, and the main screen's own menus. */
@RunWith(RobolectricTestRunner.class)
public class DeviceJobsTest extends ServerTestBase {

    @Test
    public void dummyStartsTheMainScreenAsTaskRootOrHandsBackItsResult() {
        // Built with no extras, the dummy screen must start MainActivity and finish itself, so
        // nothing is left behind it.
        Activity root = Robolectric.buildActivity(DummyActivity.class).setup().get();
        assertEquals(MainActivity.class.getName(), shadowOf(root).getNextStartedActivity().getComponent().getClassName());
        assertTrue(root.isFinishing());

        // With a result_code extra, it only passes 7 back to its caller and starts nothing, which
        // is why the next started activity is null here.
        Intent withResult = new Intent(RuntimeEnvironment.getApplication(), DummyActivity.class).putExtra("result_code", 7);
        Activity handing = Robolectric.buildActivity(DummyActivity.class, withResult).setup().get();
        assertEquals(7, shadowOf(handing).getResultCode());
        assertNull(shadowOf(handing).getNextStartedActivity());
        assertTrue(handing.isFinishing());
    }

    @Test
    public void theGuidesDontShowAgainKeepsTheFlagOfTheViewTypeAndHidesIt() {
        // Each pass sets the saved view type first, so the button press in that pass writes the
        // flag for that type; the two passes together must leave both flags at Y.
        for (String type : new String[]{"RANDOM", "CURR"}) {
            AppDB.set_PHOTO_VIEW_TYPE(RuntimeEnvironment.getApplication(), type);
            // The layout is inflated with no activity around it, so CommonGuideHand has to handle
            // the button press by itself.
            View screen = LayoutInflater.from(RuntimeEnvironment.getApplication()).inflate(R.layout.joke_photo_activity, null);
            CommonGuideHand guide = screen.findViewById(R.id.guide_hand_area);
            guide.setVisibility(View.VISIBLE);
            guide.findViewById(R.id.btn_not_view).performClick();
            assertEquals(View.GONE, guide.getVisibility());
        }
        assertEquals("Y", AppDB.get_PHOTO_RANDOM_GUIDE_YN(RuntimeEnvironment.getApplication()));
        assertEquals("Y", AppDB.get_PHOTO_SORT_GUIDE_YN(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void theLoadingBarShowsAGlideGifAnotherEachTimeAndHidesAfterTheLastWorker() {
        NoticeListActivity screen = Robolectric.buildActivity(NoticeListActivity.class).setup().get();
        CommonLoadingBar bar = screen.findViewById(R.id.loading_bar_area);
        ImageView gif = bar.findViewById(R.id.imgLoadingBar);
        // The bar is already up after setup, so onCreate has called showLoading before any worker
        // ends.
        assertTrue(screen.isLoading());
        waitFor(() -> gif.getDrawable() instanceof GifDrawable);
        // The pixel at (0,0) of the first frame serves as a fingerprint for which GIF Glide
        // loaded.
        int firstColor = ((GifDrawable) gif.getDrawable()).getFirstFrame().getPixel(0, 0);

        // Hiding and then showing the bar again must load a different GIF, which is why the wait
        // compares the new fingerprint with the old one.
        bar.setVisibility(View.GONE);
        bar.setVisibility(View.VISIBLE);
        waitFor(() -> gif.getDrawable() instanceof GifDrawable
                && ((GifDrawable) gif.getDrawable()).getFirstFrame().getPixel(0, 0) != firstColor);

        // hideLoading keeps the bar up while any worker is still counted (1 here) and hides it
        // only once the count reaches 0.
        screen.n4ThreadCnt = 1;
        screen.hideLoading();
        assertEquals(View.VISIBLE, bar.getVisibility());
        screen.n4ThreadCnt = 0;
        screen.hideLoading();
        assertEquals(View.GONE, bar.getVisibility());

        // While loading, the back key is consumed (true), hides the bar and leaves the screen open
        // instead of closing it.
        screen.showLoading();
        assertTrue(screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(View.GONE, bar.getVisibility());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void theImageScreenShowsItsUrlWithZoomAndRefreshesOrCloses() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageWebActivity.class).putExtra("url", "http://127.0.0.1:18080/photos/1");
        ImageWebActivity image = Robolectric.buildActivity(ImageWebActivity.class, intent).setup().get();
        WebView web = image.findViewById(R.id.web_image_detail_area);
        assertEquals("http://127.0.0.1:18080/photos/1", shadowOf(web).getLastLoadedUrl());
        // Built-in zoom must be on, because this screen exists to let a picture be pinched.
        assertTrue(web.getSettings().getBuiltInZoomControls());

        // REFRESH reloads the same page once rather than loading the URL again, so the reload
        // counter reads 1.
        image.new AndroidBridge().bottom_Button_Call("REFRESH");
        assertEquals(1, shadowOf(web).getReloadInvocations());
        image.new AndroidBridge().bottom_Button_Call("BACK");
        assertTrue(image.isFinishing());
    }

    /**
     * Delivers a spinner's selection as the framework does, on the next layout, where Robolectric's
     * own AbsSpinner shadow would call the listener at once from inside setSelection.
     */
    @Implements(AbsSpinner.class)
    public static class LaidOutSelection extends ShadowAbsSpinner {
        /**
         * The spinner that the shadow wraps, which the direct call below needs.
         */
        @RealObject
        AbsSpinner real;

        @Implementation
        @Override
        protected void setSelection(int position) {
            // The @Direct reflector calls AbsSpinner's own setSelection and so skips the shadow's
            // at-once listener call; the listener then fires from the later layout pass.
            reflector(AbsSpinnerSetter.class, real).setSelection(position);
        }

        @ForType(AbsSpinner.class)
        interface AbsSpinnerSetter {
            /**
             * Marks this method to reach the framework code itself instead of being routed back
             * into a shadow.
             */
            @Direct
            void setSelection(int position);
        }
    }

    private static Intent select(MainActivity main, int position) {
        Spinner spinner = main.findViewById(R.id.sp_FunnyView);
        spinner.setSelection(position);
        // Lets the looper run in 50 ms steps, at most 20 of them (1 s), and stops as soon as a
        // started activity shows up.
        for (int frame = 0; frame < 20 && shadowOf(main).peekNextStartedActivity() == null; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        // The extra 200 ms gives the screen time to put the spinner back on its prompt after it
        // has started the view.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        // Position 0 is the prompt, so every pick has to end back there for the next pick to count
        // as a change.
        assertEquals(0, spinner.getSelectedItemPosition());
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    @Config(shadows = LaidOutSelection.class)
    public void theFunnyViewSpinnerOpensEachViewAndRestsOnItsPrompt() {
        MainActivity main = startAndAgree();
        // Position 2 opens the viewer in RANDOM mode, 3 opens search and 1 opens the viewer in
        // CURR mode.
        Intent random = select(main, 2);
        assertEquals(JokePhotoActivity.class.getName(), random.getComponent().getClassName());
        assertEquals("RANDOM", random.getStringExtra("view_type"));
        assertEquals(SearchContentActivity.class.getName(), select(main, 3).getComponent().getClassName());
        assertEquals("CURR", select(main, 1).getStringExtra("view_type"));
    }

    @Test
    public void eachMainMenuButtonOpensItsScreen() {
        MainActivity main = startAndAgree();
        MainActivity.AndroidBridge bridge = main.new AndroidBridge();
        // Pairs of bridge action and the simple class name that action has to start.
        String[][] buttons = {{"UPLOAD", "BoardRegActivity"}, {"COMMUNITY_BOARD", "CommunityBoardActivity"},
                {"PICTURE_MOD", "PictureModActivity"}, {"SCRAP", "ScrapListActivity"}, {"MY_JOKE", "MyBoardListActivity"},
                {"COMMENT", "MyCommentListActivity"}, {"NOTICE", "NoticeListActivity"}};
        for (String[] button : buttons) {
            bridge.main_Button_Call(button[0]);
            // The button name is passed as the assertion message, so a failure says which action
            // opened the wrong screen.
            assertEquals(button[0], "kr.co.dravalia.m.uggiyo." + button[1],
                    shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }

        // EMAIL sends a mail intent whose body carries the device id and the app version, 1 under
        // this test build.
        bridge.main_Button_Call("EMAIL");
        Intent mail = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("admin@mail.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("[DEVICE ID : " + udid() + "]"));
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("[APP VERSION : 1]"));
    }

    @Test
    public void theBottomMenusBackAsksBeforeLeaving() {
        MainActivity main = startAndAgree();
        // BACK from the bottom menu only asks first, so the screen must still be open while the
        // question is up.
        fromPage(() -> main.new AndroidBridge().bottom_Button_Call("BACK"));
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("앱을 종료하시겠습니까?", shadowOf(ask).getMessage().toString());
        assertFalse(main.isFinishing());

        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Finishing happens after the positive button, so the test waits for it instead of
        // checking at once.
        waitFor(main::isFinishing);
    }

    @Test
    public void volumeKeysPickTheMusicStreamAndGoOnToTheSystem() {
        Activity screen = Robolectric.buildActivity(NoticeListActivity.class).setup().get();
        for (int key : new int[]{KeyEvent.KEYCODE_VOLUME_UP, KeyEvent.KEYCODE_VOLUME_DOWN}) {
            // The volume keys return false, so the system still changes the volume, and the screen
            // has set the music stream as the one those keys control.
            assertFalse(screen.onKeyDown(key, new KeyEvent(KeyEvent.ACTION_DOWN, key)));
            assertEquals(AudioManager.STREAM_MUSIC, screen.getVolumeControlStream());
        }
    }
}
