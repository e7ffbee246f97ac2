package uk.syvinor.video.player.ads;

/**
 * Receives load results from either ad manager, tagged by provider and format.
 */
public interface AdEventListener {

    // Callback method for ad loaded
    void onAdLoaded(AdProvider provider, AdFormat format);

    // Callback method for ad failed
    void onAdFailed(AdProvider provider, AdFormat format);
}
