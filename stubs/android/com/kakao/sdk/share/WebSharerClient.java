/* Stand-in for the Kakao SDK, which is not served here: only the members this app calls. */
package com.kakao.sdk.share;

import android.net.Uri;

import com.kakao.sdk.common.KakaoSdk;
import com.kakao.sdk.template.model.FeedTemplate;

public class WebSharerClient {
    /** Where the web sharer lives; it takes the template from the query. */
    public static final String SHARER_URL = "https://sharer.kakao.com/talk/friends/picker/link";

    private static final WebSharerClient INSTANCE = new WebSharerClient();

    public static WebSharerClient getInstance() {
        return INSTANCE;
    }

    public Uri makeDefaultUrl(FeedTemplate template) {
        return Uri.parse(SHARER_URL).buildUpon()
                .appendQueryParameter("app_key", KakaoSdk.getAppKey())
                .appendQueryParameter("template_json", template.toJson())
                .build();
    }
}
