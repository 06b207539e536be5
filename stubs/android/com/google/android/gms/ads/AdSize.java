/* Stand-in for the Google Mobile Ads SDK (AdMob), which is not served here: only the members this app calls. Loads answer later on the main thread, failing for an empty unit id. */
package com.google.android.gms.ads;

public class AdSize {
    public static final AdSize BANNER = new AdSize(320, 50);

    final int height;

    AdSize(int width, int height) {
        this.height = height;
    }
}
