/*
 * Receives Firebase Cloud Messaging pushes and turns each one into a system notification.
 * onMessageReceived takes title, body and click_action from the notification payload, or from the
 * data map for data-only messages, and passes them to sendNotification. sendNotification parses
 * click_action into a target screen and stacks that screen above a fresh MainActivity in a
 * PendingIntent. It then posts the notification under the fixed id 0, so each new push replaces
 * the one before.
 */
package kr.co.dravalia.m.uggiyo;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.net.URLDecoder;
import java.util.Map;

public class FCMMessagingService extends FirebaseMessagingService  {

    private String TAG = "FCMMessagingService";

    /**
     * A refreshed registration token is only written to the log here.
     */
    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        Log.e(TAG, token);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) { // 메시지를 받을 때 동작하는 메소드
        remoteMessage.getFrom();
        Map<String, String> data = remoteMessage.getData();

        Context co = getBaseContext();

        // In both branches a missing title falls back to the app name, and a missing click_action
        // falls back to an empty string, which sendNotification treats as opening DummyActivity.
        if (remoteMessage.getNotification() != null) {          //알림 메세지가 있는 경우
            String pushTitle = remoteMessage.getNotification().getTitle();
            String pushClickAction = data.get("click_action");
            sendNotification( pushTitle != null ? pushTitle : co.getString(R.string.app_name)
                            , remoteMessage.getNotification().getBody()
                            , pushClickAction != null ? pushClickAction : ""
            );
        } else {                                                    //data message 만 있는 경우
            String pushTitle = data.get("title");
            String pushBody = data.get("body");
            String pushClickAction = data.get("click_action");

            sendNotification(     pushTitle != null ? pushTitle : co.getString(R.string.app_name)   //data-title receive
                                , pushBody                              //data-body receive
                                , pushClickAction != null ? pushClickAction : ""           //data-click_action receive
            );
        }
    }

    private int getNotificationIcon() {
        return R.drawable.ic_launcher;
    }

    private void sendNotification(String title, String messageBody, String sendClickAction) {
        String pushClickAction = "";
        String pushClickPageValue = "";

        Intent intent = null;
        Context co = getBaseContext();

        if(sendClickAction.equals("")) {        //아무값없으면 DummyActivity 로 이동
            intent = new Intent(co, DummyActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        } else {
            try {
                String[] splitResult_where = sendClickAction.split("://");
                String[] paramsList = splitResult_where[1].split("\\?");
                String[] params = paramsList[1].split("&");
//splitResult_where[0] = 앱스킴
//splitResult_where[1] = 원문
//paramsList[1] = 파라미터 또는 링크
//params[] = 파라미터로 넘어온 값

                for (int i = 0; i < params.length; i++) {
                    // Only the keys call and seq are read; other keys are ignored, and a repeated
                    // key keeps its last value.
                    String[] keyValue = params[i].split("=");
                    if (keyValue[0].equals("call")) {
                        pushClickAction = keyValue[1];
                    } else {
                        if (keyValue[0].equals("seq")) {
                            pushClickPageValue = keyValue[1];
                        }
                    }
                }

                if (pushClickAction.equals("joke_detail")) {                        //게시판 글보기
                    intent = new Intent(co, JokePhotoActivity.class)                       //상세화면 페이지 띄워주기
                            .putExtra("detail_board_seq", pushClickPageValue)
                            .putExtra("bottom_hidden", "Y");
                } else {
                    if (pushClickAction.equals("notice_detail")) {                      //공지사항 상세페이지
                        intent = new Intent(co, NoticeDetailActivity.class)
                                .putExtra("detail_board_seq", pushClickPageValue);
                    } else {
                        if (pushClickAction.equals("web_url")) {                        //웹 링크
                            intent = new Intent();
                            intent.setAction(Intent.ACTION_VIEW);
                            // For web_url the seq value is URL-decoded as UTF-8 before parsing, so
                            // a percent-encoded link can travel inside one query value.
                            intent.setData(Uri.parse(URLDecoder.decode(pushClickPageValue, "UTF-8")));
                        } else {
                            // Any other call value, including reward and an absent call, opens the
                            // whole click_action string as a VIEW URI.
                            intent = new Intent();
                            intent.setAction(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(sendClickAction));
                        }
                    }
                }

            } catch (Exception ex) {
                // Any parse or decode failure falls back to the same DummyActivity intent used for
                // an empty click_action.
                intent = new Intent(co, DummyActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            }
        }

        // NEW_TASK with CLEAR_TASK starts the tap in a fresh task whose root is MainActivity, so
        // Back from the target screen returns there.
        Intent move_intent = new Intent(this, MainActivity.class);
        move_intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        // The raw click_action string is attached as an extra to the target intent in every
        // branch.
        intent.putExtra("click_action", sendClickAction);

        TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);      //Main 위에 이동할 화면을 쌓음
        stackBuilder.addNextIntent(move_intent);
        stackBuilder.addNextIntent(intent);
        // Request code 0 with FLAG_UPDATE_CURRENT makes every push reuse one PendingIntent and
        // overwrite its extras; FLAG_IMMUTABLE stops holders of it from filling in changes.
        PendingIntent pendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        //리워드 푸시일때는 브로드캐스트로 처리
        if(pushClickAction.equals("reward")) {
            // For call=reward, tapping sends a broadcast to NotificationCancelReceiver, which
            // removes this notification, instead of opening the stack built above.
            pendingIntent = PendingIntent.getBroadcast(co, 0, new Intent(co, NotificationCancelReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        }

        // The channel id comes from a string resource and is the same for all pushes; on Android
        // 8.0 and later the channel is registered before notify, because a notification on a
        // channel that doesn't exist is not shown.
        String channelId = getString(R.string.fcm_fallback_notification_channel_label);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(co, channelId)
                .setSmallIcon(getNotificationIcon())
                .setContentTitle(title)                     //실제 푸시 제목
                .setContentText(messageBody)                //실제 푸시 본문
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Since android Oreo notification channel is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(channelId,
                    "Channel human readable title",
                    NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(channel);
        }
        notificationManager.notify(0, notificationBuilder.build());
    }
}
