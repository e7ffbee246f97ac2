package uk.syvinor.video.player.ads;

/**
 * Ad networks that report through AdEventListener.
 */
public enum AdProvider {
    AdMob,
    Facebook
}
