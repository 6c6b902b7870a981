/*
 * Robolectric tests of the photo pager screen, opened the way a user reaches it: the grid is set
 * up, a cell is clicked, and the pager is built from the intent that click queued. The helpers
 * reach each page's views through the adapter's fragmentRefs and wait on Screens.settle, because a
 * photo can arrive after one pass of the main looper. The controller field holds the last pager
 * opened, so a test can recreate that same activity.
 */
package com.mivorio.dev337735.app645670;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PagerTest {
    /**
     * Set by openFromGrid and kept so the captions test can call recreate on the pager it opened.
     */
    private ActivityController<Gallery97487_Content> controller;

    /** Opens the pager as a tap on the grid's cell does. */
    private Gallery97487_Content openFromGrid(int cell) throws InterruptedException {
        Gallery97487 grid = Robolectric.setupActivity(Gallery97487.class);
        // With a condition that is already true, settle's loop never runs and only its final idle
        // does, which lays out the recycler's cells before getChildAt reads them.
        Screens.settle(() -> true);
        ((RecyclerView) grid.findViewById(R.id.recycler)).getChildAt(cell).performClick();
        // Under Robolectric the click only records the started intent; nextStarted takes it off
        // the queue and setup runs the pager through to resumed.
        controller = Robolectric.buildActivity(Gallery97487_Content.class, Screens.nextStarted()).setup();
        return controller.get();
    }

    private static View page(Gallery97487_Content pager, int position) {
        // Works only for pages the adapter has already created, so callers settle after changing
        // the current item before reading a page.
        return pager.pagerAdapter.fragmentRefs.get(position).get().getView();
    }

    private static void assertPage(Gallery97487_Content pager, int position, String title, String caption)
            throws InterruptedException {
        ImageView photo = page(pager, position).findViewById(R.id.photo);
        // settle gives up quietly after 200 rounds of 10 ms, so the assertion below is what fails
        // if the photo's colour never appears.
        Screens.settle(() -> GalleryTest.shows(photo, GalleryTest.PHOTO_COLOURS[position]));
        assertTrue(GalleryTest.shows(photo, GalleryTest.PHOTO_COLOURS[position]));
        assertEquals(title, ((TextView) page(pager, position).findViewById(R.id.title)).getText().toString());
        assertEquals(caption, ((TextView) page(pager, position).findViewById(R.id.caption)).getText().toString());
    }

    private static boolean captionShown(Gallery97487_Content pager, int position) {
        // INVISIBLE and GONE both count as hidden here.
        return page(pager, position).findViewById(R.id.caption_panel).getVisibility() == View.VISIBLE;
    }

    @Test
    public void showsTheTappedPhotoThenTheNextOne() throws Exception {
        Gallery97487_Content pager = openFromGrid(2);
        assertEquals(R.style.DetailOverrides_PinnedNoImage, pager.getThemeResId());
        // The tapped cell's index carries straight over as the pager's starting item.
        assertEquals(2, pager.pager.getCurrentItem());
        assertPage(pager, 2, "Neon Whale", "A whale drifting through blue light.");

        pager.pager.setCurrentItem(3);
        Screens.settle(() -> true);
        assertPage(pager, 3, "Neon Moth", "A moth circling a violet lamp.");
        // the 320x200 photo fills the page's width at its own aspect ratio
        ImageView photo = page(pager, 3).findViewById(R.id.photo);
        assertEquals(pager.pager.getWidth(), photo.getWidth());
        // For example, a 1080-pixel-wide page gives 1080 * 200 / 320 = 675, with one pixel allowed
        // for rounding.
        assertEquals(photo.getWidth() * 200 / 320.0, photo.getHeight(), 1);
    }

    @Test
    public void captionsHideOnEveryLivePageAndStayHiddenWhenRecreated() throws Exception {
        Gallery97487_Content pager = openFromGrid(1);
        Screens.settle(() -> true);
        assertTrue(captionShown(pager, 1) && captionShown(pager, 2));

        // The item comes from the menu the pager itself builds; true means the pager handled it.
        assertTrue(pager.onOptionsItemSelected(Screens.optionsMenu(pager).findItem(R.id.captions)));
        // Page 0, next to the current page, must also hide, not only the pages checked before the
        // toggle.
        assertTrue(!captionShown(pager, 0) && !captionShown(pager, 1) && !captionShown(pager, 2));

        // Recreation destroys and rebuilds the activity and its pages, so the hidden state has to
        // come back from saved state.
        Gallery97487_Content recreated = controller.recreate().get();
        Screens.settle(() -> true);
        assertTrue(!captionShown(recreated, 0) && !captionShown(recreated, 1) && !captionShown(recreated, 2));
        recreated.pager.setCurrentItem(3);
        Screens.settle(() -> true);
        // Page 3 is built only after recreation, so the setting reaches new pages as well as
        // restored ones.
        assertTrue(!captionShown(recreated, 3));
    }

    @Test
    public void shareSendsACopyThroughTheFileProvider() throws Exception {
        Gallery97487_Content pager = openFromGrid(0);
        assertTrue(pager.onOptionsItemSelected(Screens.optionsMenu(pager).findItem(R.id.share)));
        // Sharing starts a chooser, and the send intent travels inside its EXTRA_INTENT.
        Intent send = Screens.nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.mivorio.dev337735.app645670.provider", uri.getAuthority());
        // Without the read grant, the receiving app could not open the provider's URI.
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // Cell 0 is expected to share the bytes of neon_fox.jpg unchanged.
        assertArrayEquals(Screens.asset("neon_fox.jpg"), Screens.read(uri));
    }
}
