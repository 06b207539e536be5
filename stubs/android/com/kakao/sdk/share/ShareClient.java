/* Stand-in for the Kakao SDK, which is not served here: only the members this app calls. */
package com.kakao.sdk.share;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.kakao.sdk.common.KakaoSdk;
import com.kakao.sdk.share.model.SharingResult;
import com.kakao.sdk.template.model.FeedTemplate;

import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public class ShareClient {
    /** The KakaoTalk app, which takes the template. */
    public static final String KAKAOTALK_PACKAGE = "com.kakao.talk";

    private static final ShareClient INSTANCE = new ShareClient();

    public static ShareClient getInstance() {
        return INSTANCE;
    }

    /** Whether KakaoTalk is installed. */
    public boolean isKakaoTalkSharingAvailable(Context context) {
        try {
            context.getPackageManager().getPackageInfo(KAKAOTALK_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Builds the intent that hands the template to KakaoTalk and gives it to the callback. */
    public void shareDefault(Context context, FeedTemplate template, Map<String, String> serverCallbackArgs,
                             Function2<SharingResult, Throwable, Unit> callback) {
        Uri uri = Uri.parse("kakaolink://send").buildUpon()
                .appendQueryParameter("appkey", KakaoSdk.getAppKey())
                .appendQueryParameter("template_json", template.toJson())
                .build();
        Intent intent = new Intent(Intent.ACTION_VIEW, uri).setPackage(KAKAOTALK_PACKAGE);
        callback.invoke(new SharingResult(intent), null);
    }
}
