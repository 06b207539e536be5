/* Stand-in for the Google Mobile Ads SDK (AdMob), which is not served here: only the members this app calls. Loads answer later on the main thread, failing for an empty unit id. */
package com.google.android.gms.ads;

import android.app.Activity;

/** What a loaded interstitial or rewarded ad shares: shown, it is dismissed at once. */
public abstract class FullScreenAd {
    private FullScreenContentCallback callback;

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    protected void showThenDismiss(Activity activity, Runnable whileShown) {
        MobileAds.MAIN.post(() -> {
            if (whileShown != null) whileShown.run();
            if (callback != null) callback.onAdDismissedFullScreenContent();
        });
    }

    protected static <T> void answer(String adUnitId, T ad, java.util.function.Consumer<T> loaded,
                                     java.util.function.Consumer<LoadAdError> failed) {
        LoadAdError error = LoadAdError.check(adUnitId);
        MobileAds.MAIN.post(() -> {
            if (error != null) failed.accept(error);
            else loaded.accept(ad);
        });
    }
}
