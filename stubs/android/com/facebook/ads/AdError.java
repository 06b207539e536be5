/* Stand-in for the Facebook Audience Network SDK, which is not served here: only the members this app calls. Loads answer later on the main thread, failing for an empty placement id. */
package com.facebook.ads;

public class AdError {
    private final String errorMessage;

    public AdError(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
