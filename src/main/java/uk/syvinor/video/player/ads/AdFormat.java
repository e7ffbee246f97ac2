/*
 * Names the three ad kinds reported to AdEventListener callbacks.
 */
package uk.syvinor.video.player.ads;

public enum AdFormat {
    Banner,
    Native,
    Interstitial
}
