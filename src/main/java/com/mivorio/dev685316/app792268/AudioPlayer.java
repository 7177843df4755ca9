/*
 * Holds an enum with Paused as its only state.
 */
package com.mivorio.dev685316.app792268;

/**
 * The playback states that an audio service reports; this app plays no audio.
 */
public final class AudioPlayer {
    public enum PlaybackState {
        Paused
    }
}
