package com.mivorio.dev337735.app645670;

import android.app.Activity;
import android.content.Intent;

/**
 * Opens screens through the interstitial gate: a screen starts after the ad when one is shown, at
 * once when none is.
 */
final class Navigator {
    /** The ad network's interstitial; its stand-in in stubs/ never has an ad. */
    static final InterstitialHelperBase interstitial = new AdNetworkStub();

    private Navigator() {
    }

    static void startActivity(final Activity activity, final Intent intent) {
        interstitial.requestAd(new Runnable() {
            @Override
            public void run() {
                activity.startActivity(intent);
            }
        });
    }
}
