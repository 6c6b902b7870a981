/*
 * Robolectric tests of setting a photo as wallpaper, started both from the grid's long-press menu
 * and from the pager's options menu. Once WRITE_EXTERNAL_STORAGE is held, either path saves a copy
 * of the photo's asset under Pictures and starts a chooser that wraps an ATTACH_DATA intent for a
 * MediaStore image. Without the permission, the screen asks with request code 2, after a rationale
 * dialog when one is called for, and a denial saves and starts nothing. A wallpaper-changed
 * broadcast after a set shows one toast.
 */
package com.mivorio.dev337735.app645670;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class WallpaperTest {
    /**
     * Permissions are granted or denied, and started activities read back, through this
     * application's shadow.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * The first copy is named wallpaper.jpg; a second save in the same test is expected as
     * wallpaper1.jpg, so an existing file is not overwritten.
     */
    private static File saved(String name) {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "Neon Animals Wallpapers/" + name);
    }

    /** Set as wallpaper from the grid's long press on the cell. */
    private static Gallery97487 setFromGrid(int cell) throws InterruptedException {
        Gallery97487 grid = Robolectric.setupActivity(Gallery97487.class);
        Screens.settle(() -> true);
        // Item 0 of the cell's long-press menu is taken to be the wallpaper entry.
        grid.onContextItemSelected(Screens.contextMenu(((RecyclerView) grid.findViewById(R.id.recycler)).getChildAt(cell)).getItem(0));
        return grid;
    }

    /** Set as wallpaper from the pager's menu, on the page. */
    private static Gallery97487_Content setFromPager(int page) {
        // The pager is started directly with an index_position extra, not through a click on the
        // grid.
        Gallery97487_Content pager = Robolectric.buildActivity(Gallery97487_Content.class,
                new Intent().putExtra("index_position", page)).setup().get();
        // The result is not checked, because without the permission this call leads to a request
        // or a dialog instead of a save.
        pager.onOptionsItemSelected(Screens.optionsMenu(pager).findItem(R.id.set_as_wallpaper));
        return pager;
    }

    private static void assertChooserFor(String savedName, String asset) throws Exception {
        assertArrayEquals(Screens.asset(asset), Files.readAllBytes(saved(savedName).toPath()));
        // Consumes the queued chooser, so a later nextStarted sees only what starts after it.
        Intent chooser = Screens.nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        // The attached data must be a row under MediaStore's external images URI, which shows that
        // the copy was inserted there.
        assertTrue(attach.getData().toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/"));
    }

    private void wallpaperChanged() throws InterruptedException {
        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        // Settling lets the receiver run on the main looper before the toast is read.
        Screens.settle(() -> true);
    }

    @Test
    public void withThePermissionBothScreensSaveACopyAndOfferTheChooser() throws Exception {
        shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE);
        setFromGrid(1);
        assertChooserFor("wallpaper.jpg", "neon_owl.jpg");
        wallpaperChanged();
        assertEquals("Wallpaper set successfully", ShadowToast.getTextOfLatestToast());
        // A second broadcast with no new set must not raise a second toast, so the count stays at
        // 1.
        wallpaperChanged();
        assertEquals(1, ShadowToast.shownToastCount());

        setFromPager(3);
        // wallpaper.jpg already exists from the grid, so this save takes the next name.
        assertChooserFor("wallpaper1.jpg", "neon_moth.jpg");
        wallpaperChanged();
        // This set arms the toast again, so the count reaches 2.
        assertEquals(2, ShadowToast.shownToastCount());
    }

    @Test
    public void aGrantCarriesOnAndADenialLeavesNothing() throws Exception {
        Gallery97487 grid = setFromGrid(2);
        assertEquals(2, shadowOf(grid).getLastRequestedPermission().requestCode);
        // While the request is pending, nothing has been written yet.
        assertFalse(saved("wallpaper.jpg").exists());
        shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE);
        // The permission is granted before the result is delivered, so the pending save goes ahead
        // as if the person had allowed it.
        grid.onRequestPermissionsResult(2, new String[] {WRITE_EXTERNAL_STORAGE}, new int[] {PackageManager.PERMISSION_GRANTED});
        assertChooserFor("wallpaper.jpg", "neon_whale.jpg");

        shadowOf(app).denyPermissions(WRITE_EXTERNAL_STORAGE);
        Gallery97487_Content pager = setFromPager(0);
        assertEquals(2, shadowOf(pager).getLastRequestedPermission().requestCode);
        // Empties the queue so that the null check below sees only what the denial itself might
        // start.
        shadowOf(app).clearNextStartedActivities();
        pager.onRequestPermissionsResult(2, new String[] {WRITE_EXTERNAL_STORAGE}, new int[] {PackageManager.PERMISSION_DENIED});
        // wallpaper.jpg exists from the grant above, so a save here would have been named
        // wallpaper1.jpg.
        assertFalse(saved("wallpaper1.jpg").exists());
        assertNull(Screens.nextStarted());
    }

    @Test
    public void theRationaleDialogsPositiveButtonSendsTheRequest() throws Exception {
        // With a rationale due, both screens must show a dialog before they ask for anything.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(WRITE_EXTERNAL_STORAGE, true);
        // Pass 0 goes through the grid's cell 0, and pass 1 goes through the pager's page 0.
        for (int i = 0; i < 2; i++) {
            Activity screen = i == 0 ? setFromGrid(0) : setFromPager(0);
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            // No request is made until the dialog's positive button is pressed.
            assertNull(shadowOf(screen).getLastRequestedPermission());
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            Screens.settle(() -> true);
            assertEquals(2, shadowOf(screen).getLastRequestedPermission().requestCode);
        }
    }

    @Test
    public void withNoAppForTheChooserTheSystemsPickerOpens() throws Exception {
        shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE);
        // With checking on, only intents that resolve to a registered activity start, and
        // ATTACH_DATA has no app registered for it.
        shadowOf(app).checkActivities(true);
        ComponentName picker = new ComponentName("com.android.wallpaper", "com.android.wallpaper.Picker");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(picker);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SET_WALLPAPER);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        // The DEFAULT category is needed for an implicit startActivity intent to match this
        // filter.
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(picker, filter);
        setFromPager(2);
        // Instead of the chooser, the next started intent is the system picker's
        // ACTION_SET_WALLPAPER.
        assertEquals(Intent.ACTION_SET_WALLPAPER, Screens.nextStarted().getAction());
    }
}
