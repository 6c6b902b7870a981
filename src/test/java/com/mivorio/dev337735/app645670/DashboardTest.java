/*
 * Robolectric tests of the dashboard MainActivity: its title, its shown action bar, one cell per
 * entry of R.array.activity_000_classes with its manifest label, the column count on the default
 * and on a wide screen, and the share and more-apps menu items. Started intents are read back
 * through Screens.nextStarted and checked by action, component and data.
 */
package com.mivorio.dev337735.app645670;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class DashboardTest {
    private MainActivity open() throws InterruptedException {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        Screens.settle(() -> true);
        return activity;
    }

    @Test
    public void listsEachScreenAndOpensTheTappedOne() throws Exception {
        MainActivity activity = open();
        RecyclerView list = activity.findViewById(R.id.recycler);
        assertEquals("Neon Animals Wallpapers", activity.getTitle().toString());
        assertTrue(activity.getSupportActionBar().isShowing());
        // Every entry is expected to be laid out at once, so the child count equals the array
        // length only while the list fits on the test screen.
        assertEquals(activity.getResources().getStringArray(R.array.activity_000_classes).length, list.getChildCount());
        assertEquals("Neon Animals", ((TextView) list.getChildAt(0)).getText().toString());
        // The default test screen is expected to be no wider than the 360 dp base width, so the
        // constructor's 2 columns stay.
        assertEquals(2, ((ColumnGridLayoutManager) list.getLayoutManager()).getSpanCount());

        list.getChildAt(0).performClick();
        assertEquals(Gallery97487.class.getName(), Screens.nextStarted().getComponent().getClassName());
    }

    @Test
    @Config(qualifiers = "w800dp-h480dp")
    public void aWiderScreenGetsMoreColumns() throws Exception {
        RecyclerView list = open().findViewById(R.id.recycler);
        // At 800 dp the grid expects 4 columns; detaching and re-adding the list then checks that
        // a second layout pass keeps that count.
        assertEquals(4, ((ColumnGridLayoutManager) list.getLayoutManager()).getSpanCount());

        // Detached and attached again, the laid-out list keeps its count.
        ViewGroup parent = (ViewGroup) list.getParent();
        parent.removeView(list);
        parent.addView(list);
        Screens.settle(() -> true);
        assertEquals(4, ((ColumnGridLayoutManager) list.getLayoutManager()).getSpanCount());
    }

    @Test
    public void shareSendsTheAppsNameAndMoreAppsShowsTheOwnersApps() throws Exception {
        MainActivity activity = open();
        Menu menu = Screens.optionsMenu(activity);
        // Share is handled and starts a chooser whose inner ACTION_SEND carries the app's name, as
        // FeatureFlags.createShareIntent builds it.
        assertTrue(activity.onOptionsItemSelected(menu.findItem(R.id.share)));
        Intent chooser = Screens.nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("Neon Animals Wallpapers", send.getStringExtra(Intent.EXTRA_TEXT));

        assertTrue(activity.onOptionsItemSelected(menu.findItem(R.id.more_apps)));
        Intent view = Screens.nextStarted();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // 337735 is the value the test expects from R.integer.owner_id.
        assertEquals(Uri.parse("market://dev?id=337735"), view.getData());
        // AppIdProvider handles only more_apps, so it answers false for share.
        assertFalse(AppIdProvider.handleOptionsItem(activity, menu.findItem(R.id.share)));
    }
}
