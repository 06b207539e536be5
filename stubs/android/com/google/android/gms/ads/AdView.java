/* Stand-in for the Google Mobile Ads SDK (AdMob), which is not served here: only the members this app calls. Loads answer later on the main thread, failing for an empty unit id. */
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

/** A plain view in place of the banner. */
public class AdView extends View {
    private String adUnitId = "";
    private AdListener adListener;

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        setMinimumHeight(adSize.height);
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        LoadAdError error = LoadAdError.check(adUnitId);
        MobileAds.MAIN.post(() -> {
            if (adListener == null) return;
            if (error != null) adListener.onAdFailedToLoad(error);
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
