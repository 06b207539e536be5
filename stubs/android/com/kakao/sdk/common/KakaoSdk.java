/* Stand-in for the Kakao SDK, which is not served here: only the members this app calls. */
package com.kakao.sdk.common;

import android.content.Context;

public class KakaoSdk {
    static String appKey;

    public static void init(Context context, String appKey) {
        KakaoSdk.appKey = appKey;
    }

    public static String getAppKey() {
        return appKey;
    }
}
