package com.mivorio.dev337735.app645670;

/**
 * The audio player's states, by the names that its broadcasts carry.
 */
public final class AudioService {
    public enum AudioState {
        Paused
    }

    private AudioService() {
    }
}
