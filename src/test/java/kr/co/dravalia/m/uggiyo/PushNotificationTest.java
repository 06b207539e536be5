/*
 * Feeds RemoteMessages to a newly created FCMMessagingService and reads back the notification it
 * posts under id 0 from Robolectric's notification manager shadow. Tests vary the notification
 * part and the data map, mainly the click_action key, and unpack the tap PendingIntent to see
 * where it leads. Activity taps carry a two-intent stack with MainActivity first, while a reward
 * tap is a broadcast that removes the notification.
 */
package kr.co.dravalia.m.uggiyo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.HashMap;
import java.util.Map;

/** A push becomes notification 0, whose tap opens its target above the main screen. */
@RunWith(RobolectricTestRunner.class)
public class PushNotificationTest {

    /**
     * Shadow of the application's notification manager, read after each push.
     */
    private final ShadowNotificationManager notifications = shadowOf((NotificationManager)
            RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE));

    /**
     * data holds alternating keys and values, so its length must be even. Each call creates a new
     * service and returns notification 0, which means a later push replaces an earlier one.
     */
    private Notification receive(RemoteMessage.Notification shown, String... data) {
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i < data.length; i += 2) map.put(data[i], data[i + 1]);
        Robolectric.buildService(FCMMessagingService.class).create().get()
                .onMessageReceived(new RemoteMessage("sender", map, shown));
        return notifications.getNotification(0);
    }

    /** The target of a tap, after checking that MainActivity lies beneath it. */
    private static Intent target(Notification notification) {
        // getSavedIntents returns the intents packed into the tap; exactly two are expected,
        // MainActivity below and the target on top.
        Intent[] stack = shadowOf(notification.contentIntent).getSavedIntents();
        assertEquals(2, stack.length);
        assertEquals(MainActivity.class.getName(), stack[0].getComponent().getClassName());
        return stack[1];
    }

    private Intent targetOf(String clickAction) {
        // A fixed title "t" is sent so that only click_action varies between calls.
        return target(receive(null, "title", "t", "click_action", clickAction));
    }

    @Test
    public void titleAndBodyComeFromTheNotificationOrTheData() {
        // When the message has a notification part, its title and body become the notification's
        // title and text.
        Notification fromNotification = receive(new RemoteMessage.Notification("공지", "새 글"), "click_action", "");
        assertEquals("공지", fromNotification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("새 글", fromNotification.extras.getString(Notification.EXTRA_TEXT));

        // Without a notification part, the title falls back to the app_name string and the text
        // comes from the data key "body".
        Notification fromData = receive(null, "body", "본문");
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.app_name), fromData.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("본문", fromData.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("a new push replaces the one showing", 1, notifications.getAllNotifications().size());
    }

    @Test
    public void theTapOpensTheTargetOfClickAction() {
        // A push with no data at all opens DummyActivity.
        assertEquals(DummyActivity.class.getName(), target(receive(null)).getComponent().getClassName());

        Intent joke = targetOf("uggiyo://open?call=joke_detail&seq=12");
        assertEquals(JokePhotoActivity.class.getName(), joke.getComponent().getClassName());
        assertEquals("12", joke.getStringExtra("detail_board_seq"));
        assertEquals("Y", joke.getStringExtra("bottom_hidden"));
        assertEquals("uggiyo://open?call=joke_detail&seq=12", joke.getStringExtra("click_action"));

        Intent notice = targetOf("uggiyo://open?call=notice_detail&seq=3");
        assertEquals(NoticeDetailActivity.class.getName(), notice.getComponent().getClassName());
        assertEquals("3", notice.getStringExtra("detail_board_seq"));

        Intent web = targetOf("uggiyo://open?call=web_url&seq=http%3A%2F%2Fexample.com%2Fa%3Fb%3D1");
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("http://example.com/a?b=1", web.getDataString());

        // A link in any other scheme is opened unchanged as a view intent.
        Intent other = targetOf("market://details?id=kr.co.x");
        assertEquals(Intent.ACTION_VIEW, other.getAction());
        assertEquals("market://details?id=kr.co.x", other.getDataString());

        // A value with no scheme falls back to DummyActivity.
        assertEquals(DummyActivity.class.getName(), targetOf("no scheme at all").getComponent().getClassName());
    }

    @Test
    public void aRewardPushTapReachesTheReceiverThatRemovesIt() throws PendingIntent.CanceledException {
        // call=reward produces a broadcast PendingIntent instead of an activity stack.
        PendingIntent tap = receive(null, "click_action", "uggiyo://open?call=reward&seq=1").contentIntent;
        assertTrue(shadowOf(tap).isBroadcast());

        tap.send();
        // send only queues the broadcast; idling the main looper delivers it to the receiver,
        // which cancels the notification.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(0, notifications.getAllNotifications().size());
    }
}
