/* Stand-in for the Google Mobile Ads SDK (AdMob), which is not served here: only the members this app calls. Loads answer later on the main thread, failing for an empty unit id. */
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
    public LoadAdError(String message) {
        super(message);
    }

    /** The outcome of a load of the given unit: null when it loads, the error when the id is empty. */
    static LoadAdError check(String adUnitId) {
        return (adUnitId == null || adUnitId.isEmpty()) ? new LoadAdError("No ad unit id") : null;
    }
}
