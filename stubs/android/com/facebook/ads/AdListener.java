/* Stand-in for the Facebook Audience Network SDK, which is not served here: only the members this app calls. Loads answer later on the main thread, failing for an empty placement id. */
package com.facebook.ads;

public interface AdListener {
    void onError(Ad ad, AdError adError);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);

    void onLoggingImpression(Ad ad);
}
