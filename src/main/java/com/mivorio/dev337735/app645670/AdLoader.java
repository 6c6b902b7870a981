package com.mivorio.dev337735.app645670;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.LinearLayout;

/**
 * Puts the ad network's banner on the screens that allow ads, and counts created screens down
 * toward the next interstitial.
 */
public final class AdLoader {
    private static final String EVENT_COUNT_KEY = "interstitialAdEventCount";

    private AdLoader() {
    }

    public static void loadAd(Activity activity, LinearLayout adLayout) {
        loadBanner(activity, adLayout, AdSettings.BannerPosition.CONTENT);
    }

    /** Shows one banner in adLayout, replacing any earlier one, when the screen allows ads. */
    public static void loadBanner(Activity activity, LinearLayout adLayout, AdSettings.BannerPosition position) {
        if (adLayout != null && ((MivorioActivity) activity).canShowAds()) {
            adLayout.removeAllViews();
            adLayout.addView(AdNetworkStub.createBanner(activity));
        }
    }

    public static void onScreenCreated() {
        Context context = InterstitialHelperBase.appContext;
        SharedPreferences prefs = context.getSharedPreferences("com.mivorio.dev337735.app645670.interstitial", Context.MODE_PRIVATE);
        int eventCount = prefs.contains(EVENT_COUNT_KEY)
                ? prefs.getInt(EVENT_COUNT_KEY, 0)
                : InterstitialHelperBase.initEventCount(context);
        InterstitialHelperBase.saveEventCount(context, eventCount - 1);
    }

    /** Starts a new count once an interstitial is done or could not be shown. */
    public static void onInterstitialFinished() {
        InterstitialHelperBase.initEventCount(InterstitialHelperBase.appContext);
    }
}
