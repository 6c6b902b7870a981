package com.mivorio.dev337735.app645670;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/**
 * Stand-in for the ad network, which is not rebuilt here. Its interstitial never has an ad, so
 * requestAd runs its action at once; its banner is a plain placeholder bar with the word "Ad".
 */
public class AdNetworkStub extends InterstitialHelperBase {

    static View createBanner(Context context) {
        TextView banner = new TextView(context);
        banner.setText("Ad");
        banner.setGravity(Gravity.CENTER);
        banner.setTextColor(Color.BLACK);
        banner.setBackgroundColor(Color.rgb(255, 214, 0));
        banner.setMinHeight(Math.round(50 * context.getResources().getDisplayMetrics().density));
        return banner;
    }

    @Override
    protected boolean isReady() {
        return false;
    }

    @Override
    protected boolean showAd(Activity activity) {
        return false;
    }

    @Override
    protected int getAdState() {
        return AdState.NONE;
    }

    @Override
    protected boolean canShow() {
        return false;
    }

    @Override
    protected boolean attemptShow() {
        return false;
    }

    @Override
    protected void displayAd() {
    }
}
