/*
 * Wraps the Kakao SDK. initKakaoSdk sets up the SDK with the application context. shareToKakao
 * sends a feed card with one title, description, image and link, through the KakaoTalk app when it
 * is available and otherwise through a web sharing page opened in the browser.
 */
package kr.co.dravalia.m.uggiyo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.kakao.sdk.common.KakaoSdk;
import com.kakao.sdk.share.ShareClient;
import com.kakao.sdk.share.WebSharerClient;
import com.kakao.sdk.template.model.Content;
import com.kakao.sdk.template.model.FeedTemplate;
import com.kakao.sdk.template.model.Link;

public class KakaoShareHelper {
    public static void initKakaoSdk(Context context) {
        KakaoSdk.init(context.getApplicationContext(), "YOUR_KAKAO_NATIVE_APP_KEY");
    }

    public static void shareToKakao(Activity activity, String title, String description, String imageUrl, String linkUrl) {
        Content content = new Content(
                title,
                imageUrl,
                new Link(linkUrl, linkUrl),
                description
        );

        // Only the content is set; the other template parts are left null.
        FeedTemplate template = new FeedTemplate(content, null, null, null, null);

        if (ShareClient.getInstance().isKakaoTalkSharingAvailable(activity)) {
            ShareClient.getInstance().shareDefault(activity, template, null, (result, error) -> {
                if (error != null) {
                    error.printStackTrace();
                } else if (result != null) {
                    activity.startActivity(result.getIntent());
                }
                // The callback is a Kotlin function returning Unit, so the Java lambda returns
                // null.
                return null;
            });
        } else {
            Uri uri = Uri.parse(WebSharerClient.getInstance()
                    .makeDefaultUrl(template)
                    .toString());
            activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
        }
    }
}
