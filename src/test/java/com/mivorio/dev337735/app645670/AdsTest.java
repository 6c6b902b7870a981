/*
 * Robolectric tests of the ad path: the banner in contentAdLayout, the interstitial count kept in
 * shared preferences, the audio receiver that MivorioApplication registers, and the Glide setup.
 * openStarted checks that a tap reset the stored count to a fresh value and that creating the
 * started screen then lowered it by exactly one.
 */
package com.mivorio.dev337735.app645670;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Integer.MIN_VALUE as the default makes a missing key fail the range check in openStarted
     * instead of reading as 0.
     */
    private int eventCount() {
        return app.getSharedPreferences("com.mivorio.dev337735.app645670.interstitial", 0)
                .getInt("interstitialAdEventCount", Integer.MIN_VALUE);
    }

    /** Opens the screen that a tap started, checking the count that its creation leaves. */
    private <T extends Activity> T openStarted(Class<T> screen) {
        Intent started = Screens.nextStarted();
        assertEquals(screen.getName(), started.getComponent().getClassName());
        int fresh = eventCount();
        // The count is saved as 10 before each tap, so a value of 2 to 4 shows that the tap reset
        // it rather than only counting it down.
        assertTrue("a finished interstitial starts a count of 2 to 4", fresh >= 2 && fresh <= 4);
        T activity = Robolectric.buildActivity(screen, started).setup().get();
        // For example, a fresh count of 3 must read 2 once setup has created the screen.
        assertEquals(fresh - 1, eventCount());
        return activity;
    }

    private static int banners(Activity screen) {
        ViewGroup adLayout = screen.findViewById(R.id.contentAdLayout);
        for (int i = 0; i < adLayout.getChildCount(); i++) {
            // Each child must be a banner whose text is "Ad", so the count returned is the number
            // of banners.
            assertEquals("Ad", ((TextView) adLayout.getChildAt(i)).getText().toString());
        }
        return adLayout.getChildCount();
    }

    @Test
    public void everyScreenChangeGoesThroughTheGateAndOnlyAllowingScreensShowTheBanner() throws Exception {
        MainActivity dashboard = Robolectric.setupActivity(MainActivity.class);
        Screens.settle(() -> true);
        // The dashboard allows ads, so it holds exactly one banner.
        assertEquals(1, banners(dashboard));

        InterstitialHelperBase.saveEventCount(app, 10);
        ((RecyclerView) dashboard.findViewById(R.id.recycler)).getChildAt(0).performClick();
        Gallery97487 grid = openStarted(Gallery97487.class);
        // The grid screen expects no banner, while the pager screen below expects one.
        assertEquals(0, banners(grid));

        InterstitialHelperBase.saveEventCount(app, 10);
        Screens.settle(() -> true);
        ((RecyclerView) grid.findViewById(R.id.recycler)).getChildAt(0).performClick();
        Gallery97487_Content pager = openStarted(Gallery97487_Content.class);
        assertEquals(1, banners(pager));
    }

    @Test
    public void theAudioReceiverListensOnTheAppsLocalBroadcasts() {
        // The flag is set by hand; sendBroadcastSync delivers before it returns, so the flag is
        // already cleared when the assertion runs if the receiver got the empty action with the
        // "Paused" extra.
        InterstitialHelperBase.audioPending = true;
        LocalBroadcastManager.getInstance(app).sendBroadcastSync(new Intent("").putExtra("", "Paused"));
        assertFalse(InterstitialHelperBase.audioPending);
    }

    @Test
    public void glideTakesTheModuleFromTheManifest() throws Exception {
        // Reflection reads Glide's private getDecodeFormat, so a renamed member fails here with
        // NoSuchMethodException rather than at the assertion.
        Method decodeFormat = Glide.class.getDeclaredMethod("getDecodeFormat");
        decodeFormat.setAccessible(true);
        assertEquals(DecodeFormat.PREFER_ARGB_8888, decodeFormat.invoke(Glide.get(app)));
    }
}
