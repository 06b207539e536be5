/* Stand-in for the Kakao AdFit SDK, which is not served here: only the members this app calls. A load answers later on the main thread, failing for an empty client id. */
package com.kakao.adfit.ads;

public interface AdListener {
    void onAdLoaded();

    void onAdFailed(int errorCode);

    void onAdClicked();
}
