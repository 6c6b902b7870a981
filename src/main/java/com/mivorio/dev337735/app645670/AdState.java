package com.mivorio.dev337735.app645670;

/**
 * The states of an ad asset, as InterstitialHelperBase.getAdState reports them.
 */
final class AdState {
    static final int NONE = 0;
    static final int LOADING = 1;
    static final int READY = 2;
    static final int ERROR = 3;

    private AdState() {
    }
}
