/*
 * Removes the app's notification with id 0 whenever this receiver gets a broadcast; the intent's
 * action and extras are never read.
 */
package kr.co.dravalia.m.uggiyo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationManagerCompat;

public class NotificationCancelReceiver extends BroadcastReceiver {
    /**
     * The cancel has no tag, so a notification posted with id 0 and a tag would stay shown.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        // ID 가 0 번인 노티피케이션을 제거합니다.
        NotificationManagerCompat.from(context).cancel(0);
    }
}
