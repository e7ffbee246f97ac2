// Stand-in for the AdMob SDK's AdRequest (no registry serves it), written from this project's
// callers (AdMobAdManager): a request with no targeting.
package com.google.android.gms.ads;

public class AdRequest {

    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
