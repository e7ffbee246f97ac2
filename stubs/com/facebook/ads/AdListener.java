// Stand-in for Audience Network's AdListener (no registry serves it), written from this project's
// callers (FacebookAdManager implements these callbacks).
package com.facebook.ads;

public interface AdListener {

    void onError(Ad ad, AdError adError);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);

    void onLoggingImpression(Ad ad);
}
