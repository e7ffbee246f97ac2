// Stand-in for Audience Network's InterstitialAdListener (no registry serves it), written from this
// project's callers (FacebookAdManager implements these callbacks).
package com.facebook.ads;

public interface InterstitialAdListener extends AdListener {

    void onInterstitialDisplayed(Ad ad);

    void onInterstitialDismissed(Ad ad);
}
