package com.google.android.gms.ads;

/**
 * Stand-in for the ad SDK's request: it carries nothing, as no ad is fetched.
 */
public class AdRequest {
    public static class Builder {
        /**
         * Gives a request without targeting; the SDK's builder also accepts keywords.
         */
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
