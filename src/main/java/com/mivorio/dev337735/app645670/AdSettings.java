package com.mivorio.dev337735.app645670;

/**
 * Where the app's ads are placed.
 */
public final class AdSettings {
    /** A banner's place: CONTENT is the screen's contentAdLayout, below its content. */
    public enum BannerPosition {
        CONTENT
    }

    private AdSettings() {
    }
}
