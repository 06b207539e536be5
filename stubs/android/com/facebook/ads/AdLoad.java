/* Stand-in for the Facebook Audience Network SDK, which is not served here: only the members this app calls. Loads answer later on the main thread, failing for an empty placement id. */
package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;

/** One load of a placement, answered later on the main thread. */
class AdLoad {
    static final Handler MAIN = new Handler(Looper.getMainLooper());

    static void answer(Ad ad, String placementId, AdListener listener) {
        boolean empty = placementId == null || placementId.isEmpty();
        MAIN.post(() -> {
            if (listener == null) return;
            if (empty) listener.onError(ad, new AdError("No placement id"));
            else listener.onAdLoaded(ad);
        });
    }
}
