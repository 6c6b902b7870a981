package com.mivorio.dev337735.app645670;

import android.app.Application;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

/**
 * The app's process-wide state: the running instance and the audio receiver of the interstitial
 * helpers, registered on the app's LocalBroadcastManager.
 */
public class MivorioApplication extends Application {
    private static MivorioApplication instance;

    /** Returns the running application. */
    public static MivorioApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        InterstitialHelperBase.appContext = this;
        InterstitialHelperBase.broadcastManager = LocalBroadcastManager.getInstance(this);
        InterstitialHelperBase.audioReceiver = new InterstitialHelperBase.AudioServiceReceiver();
        // the action that AudioServiceReceiver.onReceive checks
        InterstitialHelperBase.broadcastManager.registerReceiver(InterstitialHelperBase.audioReceiver, new IntentFilter(""));
    }
}
