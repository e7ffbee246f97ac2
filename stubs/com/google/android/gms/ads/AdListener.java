// Stand-in for the AdMob SDK's AdListener (no registry serves it), written from this project's
// callers (AdMobAdManager overrides these callbacks and calls super).
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }
}
