/*
 * Base for interstitial ad helpers: subclasses report the ad's state and do the showing, while
 * requestAd and the onAdShown and onAdFailed callbacks decide when a caller's follow-up action
 * runs. requestAd stores the action and runs it at once when no ad is available or showing fails;
 * otherwise the action waits for a callback. AdLoader.onInterstitialFinished is called whenever a
 * request ends without a show, and from both callbacks. Static fields are shared by every helper.
 */
package com.mivorio.dev337735.app645670;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.content.LocalBroadcastManager;

import java.util.Random;

public abstract class InterstitialHelperBase {

    static LocalBroadcastManager broadcastManager = null;
    static Context appContext = null;

    static boolean audioPending = false;
    static AudioItem lastAudioItem = null;

    private Runnable pendingAction = null;
    boolean enabled = true;

    /**
     * Picks a new event count of 2, 3 or 4 (2 plus nextInt(3), which returns 0 to 2), stores it
     * and returns it.
     */
    static int initEventCount(Context context) {
        Random rand = new Random();
        int newEventCount = 2 + rand.nextInt(3);
        saveEventCount(context, newEventCount);
        return newEventCount;
    }

    /**
     * Saved under interstitialAdEventCount in a private preferences file; apply writes it to disk
     * in the background.
     */
    static void saveEventCount(Context context, int eventCount) {
        SharedPreferences prefs = context.getSharedPreferences("com.mivorio.dev337735.app645670.interstitial", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("interstitialAdEventCount", eventCount);
        editor.apply();
    }

    /**
     * Clearing the field after the run keeps a later callback from running the same action again.
     */
    private void runPendingAction() {
        if (null != pendingAction) {
            pendingAction.run();
        }
        pendingAction = null;
    }

    protected abstract boolean isReady();

    /**
     * Attempts to display the ad format to the user.
     * @return true if the ad format was successfully shown
     */
    protected abstract boolean showAd(Activity activity);

    /**
     * Returns the current state of the ad asset
     */
    protected abstract int getAdState();

    protected abstract boolean canShow();

    protected abstract boolean attemptShow();

    protected abstract void displayAd();

    protected void onAdDismissed() {
    }

    /**
     * Runs the given action right away unless the ad is being shown,
     * in which case it runs once the ad has finished.
     */
    public final boolean requestAd(Runnable runnable) {
        pendingAction = runnable;

        // With no ad, the action runs at once and nothing is shown.
        if(getAdState() == AdState.NONE)
        {
            runPendingAction();
            AdLoader.onInterstitialFinished();
            return false;
        }

        boolean showSuccess = this.attemptShow();
        // A failed attempt, or one that left the ad in ERROR, runs the action now; a successful
        // show leaves the action for onAdShown or onAdFailed.
        if( !showSuccess || getAdState() == AdState.ERROR )
        {
            runPendingAction();
            AdLoader.onInterstitialFinished();
        }

        return showSuccess;
    }

    /**
     * The action runs here only while the state is still LOADING or READY; AdLoader is told the
     * interstitial finished in every case.
     */
    protected final void onAdShown() {
        if( getAdState() == AdState.LOADING || getAdState() == AdState.READY )
        {
            runPendingAction();
        }
        AdLoader.onInterstitialFinished();

    }

    /**
     * Only the READY state lets the failure callback run the action.
     */
    protected final void onAdFailed() {
        if( getAdState() == AdState.READY )
        {
            runPendingAction();
        }
        AdLoader.onInterstitialFinished();
    }

    /**
     * When a broadcast reports the Paused audio state while audioPending is set, the audio item
     * carried by the intent is kept in lastAudioItem and the flag is cleared; other states are
     * ignored.
     */
    public static class AudioServiceReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent != null && "".equals(intent.getAction())) {
                String audioState = intent.getStringExtra("");
                switch(AudioService.AudioState.valueOf(audioState))
                {
                    case Paused:
                        if(audioPending) {
                            lastAudioItem = intent.getParcelableExtra("");
                            audioPending = false;
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }

    static AudioServiceReceiver audioReceiver = null;
}
