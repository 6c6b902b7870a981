/*
 * Robolectric tests, with native graphics, of the gallery screens Gallery97487 and
 * Gallery97487_Content: the grid's thumbnails, a tap that opens the pager on the tapped index,
 * sharing a photo through FileAssetProvider content URIs, that provider's answers for a wrong
 * path, and how ImageCache and ImageCallback reuse a loaded photo. Photos are told apart by
 * colour: each of the four assets is expected to have a centre pixel near one of PHOTO_COLOURS, in
 * the order of FILES. openGrid goes from the dashboard's first entry to the grid and waits until
 * every cell shows its colour.
 */
package com.mivorio.dev337735.app645670;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileNotFoundException;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleryTest {
    /**
     * Index i matches FILES[i] and cell i of the grid.
     */
    static final int[] PHOTO_COLOURS = {Color.rgb(230, 30, 40), Color.rgb(30, 200, 60), Color.rgb(30, 70, 230),
            Color.rgb(170, 40, 220)};
    private static final String[] FILES = {"neon_fox.jpg", "neon_owl.jpg", "neon_whale.jpg", "neon_moth.jpg"};

    /** Whether the view shows the photo of that colour. */
    static boolean shows(ImageView view, int colour) {
        // Anything but a bitmap, such as an empty view while ImageCache is still loading, counts
        // as not shown.
        if (!(view.getDrawable() instanceof BitmapDrawable)) {
            return false;
        }
        Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
        // Only the centre pixel is sampled, for example (50, 50) in a 100 by 100 bitmap, so
        // scaling and JPEG edges do not affect it.
        int pixel = bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
        // Each channel may differ by up to 11 to allow for JPEG loss; a centre of (225, 35, 44)
        // still matches red (230, 30, 40), as its differences are 5, 5 and 4.
        return Math.abs(Color.red(pixel) - Color.red(colour)) < 12 && Math.abs(Color.green(pixel) - Color.green(colour)) < 12
                && Math.abs(Color.blue(pixel) - Color.blue(colour)) < 12;
    }

    private static Gallery97487 openGrid() throws InterruptedException {
        MainActivity dashboard = Robolectric.setupActivity(MainActivity.class);
        // onItemClick is called directly instead of clicking a cell, with entry 0 as the gallery.
        dashboard.onItemClick(0);
        Gallery97487 grid = Robolectric.buildActivity(Gallery97487.class, Screens.nextStarted()).setup().get();
        RecyclerView cells = grid.findViewById(R.id.recycler);
        // The condition stays false until every laid-out cell i shows PHOTO_COLOURS[i], since
        // thumbnails reach their views later on the main thread.
        Screens.settle(() -> {
            for (int i = 0; i < cells.getChildCount(); i++) {
                if (!shows((ImageView) cells.getChildAt(i).findViewById(R.id.thumbnail), PHOTO_COLOURS[i])) {
                    return false;
                }
            }
            return true;
        });
        return grid;
    }

    @Test
    public void eachCellShowsItsPhotoAndATapOpensThePagerOnIt() throws Exception {
        Gallery97487 grid = openGrid();
        RecyclerView cells = grid.findViewById(R.id.recycler);
        assertEquals(FILES.length, cells.getChildCount());
        for (int i = 0; i < FILES.length; i++) {
            assertTrue("cell " + i, shows((ImageView) cells.getChildAt(i).findViewById(R.id.thumbnail), PHOTO_COLOURS[i]));
        }

        cells.getChildAt(1).performClick();
        Intent intent = Screens.nextStarted();
        assertEquals(Gallery97487_Content.class.getName(), intent.getComponent().getClassName());
        // The pager gets the tapped cell's position in "index_position" and opens on that page.
        assertEquals(1, intent.getIntExtra("index_position", -1));
        Gallery97487_Content pager = Robolectric.buildActivity(Gallery97487_Content.class, intent).setup().get();
        assertEquals(1, ((PhotoViewPager) pager.findViewById(R.id.pager)).getCurrentItem());
    }

    @Test
    public void shareServesTheAssetThroughTheAssetProvider() throws Exception {
        Gallery97487 grid = openGrid();
        View cell = ((RecyclerView) grid.findViewById(R.id.recycler)).getChildAt(2);
        Menu menu = Screens.contextMenu(cell);
        // Context item 1 is expected to be share; the chooser's inner intent carries the asset as
        // an EXTRA_STREAM content URI.
        assertTrue(grid.onContextItemSelected(menu.getItem(1)));

        Intent send = Screens.nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The URI path is the asset path, Gallery97487/gallery_0/ followed by the file name, under
        // the provider's authority.
        assertEquals("content://com.mivorio.dev337735.app645670.provider.FileAssetProvider/Gallery97487/gallery_0/neon_whale.jpg",
                uri.toString());
        // The bytes served must equal the asset's own bytes.
        assertArrayEquals(Screens.asset("neon_whale.jpg"), Screens.read(uri));

        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        assertEquals("image/jpeg", resolver.getType(uri));
        try (Cursor cursor = resolver.query(uri, null, null, null, null)) {
            cursor.moveToFirst();
            // DISPLAY_NAME is the file name and SIZE the asset's length in bytes.
            assertEquals("neon_whale.jpg", cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            assertEquals(Screens.asset("neon_whale.jpg").length, cursor.getLong(cursor.getColumnIndex(OpenableColumns.SIZE)));
        }
    }

    @Test
    public void aWrongNameGivesTheErrorAndNoSize() throws Exception {
        Uri wrong = Uri.parse("content://com.mivorio.dev337735.app645670.provider.FileAssetProvider/Gallery97487/none.jpg");
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        try {
            Screens.read(wrong);
            fail();
        } catch (FileNotFoundException e) {
            // A missing asset raises FileNotFoundException with "Unable to open " followed by the
            // URI.
            assertEquals("Unable to open " + wrong, e.getMessage());
        }
        try (Cursor cursor = resolver.query(wrong, null, null, null, null)) {
            // For a missing asset the query still returns a cursor, but one with no SIZE column,
            // so getColumnIndex gives -1.
            assertEquals(-1, cursor.getColumnIndex(OpenableColumns.SIZE));
        }
    }

    @Test
    public void aLoadedPhotoIsKeptAndShownOnlyOnTheViewStillWaitingForIt() throws Exception {
        Gallery97487 grid = openGrid();
        ImageView first = ((RecyclerView) grid.findViewById(R.id.recycler)).getChildAt(0).findViewById(R.id.thumbnail);
        // With the photo already kept, loadDrawable returns it at once and never uses the null
        // callback; assertSame checks that it is the very drawable the cell shows.
        BitmapDrawable kept = ImageCache.getInstance(grid).loadDrawable("Gallery97487/gallery_0/" + FILES[0], null);
        assertSame(first.getDrawable(), kept);

        ImageView rebound = new ImageView(grid);
        rebound.setTag("Gallery97487/gallery_0/" + FILES[1]);
        // The view's tag names FILES[1], so a callback for FILES[0] leaves the view empty, while
        // the matching callback sets the drawable and clears the tag.
        new ImageCallback(rebound, "Gallery97487/gallery_0/" + FILES[0]).imageLoaded(kept);
        assertNull(rebound.getDrawable());
        new ImageCallback(rebound, "Gallery97487/gallery_0/" + FILES[1]).imageLoaded(kept);
        assertSame(kept, rebound.getDrawable());
        assertNull(rebound.getTag());
    }
}
