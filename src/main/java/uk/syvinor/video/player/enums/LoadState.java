package uk.syvinor.video.player.enums;

/**
 * What a service notification is built for: the first media load, or the player in the
 * foreground or background.
 */
public enum LoadState {
    DataLoading,
    PlayerForeground,
    PlayerBackground
}
