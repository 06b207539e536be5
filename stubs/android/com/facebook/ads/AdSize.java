/* Stand-in for the Facebook Audience Network SDK, which is not served here: only the members this app calls. Loads answer later on the main thread, failing for an empty placement id. */
package com.facebook.ads;

public class AdSize {
    public static final AdSize BANNER_HEIGHT_50 = new AdSize(50);

    final int height;

    AdSize(int height) {
        this.height = height;
    }
}
