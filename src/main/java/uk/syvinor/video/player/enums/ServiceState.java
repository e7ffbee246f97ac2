package uk.syvinor.video.player.enums;

/**
 * The player service's run mode: not started in either mode, foreground or background.
 */
public enum ServiceState {
    None,
    Foreground,
    Background
}
