/* Stand-in for the Kakao AdFit SDK, which is not served here: only the members this app calls. A load answers later on the main thread, failing for an empty client id. */
package com.kakao.adfit.ads.ba;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.kakao.adfit.ads.AdListener;

/** A plain view in place of the banner. */
public class BannerAdView extends View {
    /** The error code of a load without a client id. */
    public static final int ERROR_NO_CLIENT_ID = 1;

    private AdListener adListener;
    private String clientId = "";

    public BannerAdView(Context context) {
        super(context);
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public void setRequestInterval(int seconds) {
    }

    public void setAdUnitSize(String size) {
    }

    public void loadAd() {
        boolean empty = clientId == null || clientId.isEmpty();
        new Handler(Looper.getMainLooper()).post(() -> {
            if (adListener == null) return;
            if (empty) adListener.onAdFailed(ERROR_NO_CLIENT_ID);
            else adListener.onAdLoaded();
        });
    }

    public void resume() {
    }

    public void pause() {
    }

    public void destroy() {
        adListener = null;
    }
}
