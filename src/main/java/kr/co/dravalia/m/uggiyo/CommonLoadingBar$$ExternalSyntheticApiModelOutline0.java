/*
 * Wraps the NotificationChannel constructor in a static method so a channel can be built from an
 * id, a name and an importance level.
 */
package kr.co.dravalia.m.uggiyo;

import android.app.NotificationChannel;

public final class CommonLoadingBar$$ExternalSyntheticApiModelOutline0 {
    public static NotificationChannel createNotificationChannel(String id, CharSequence name, int importance) {
        return new NotificationChannel(id, name, importance);
    }
}
