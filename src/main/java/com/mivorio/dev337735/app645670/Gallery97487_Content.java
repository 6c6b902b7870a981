/*
 * Shows a swipeable gallery of photos bundled as app assets, with one PhotoViewerFragment per
 * page, and lets the user toggle captions, share a photo or set it as wallpaper. PhotoPagerAdapter
 * builds each page from three parallel string arrays, and getPhotoAssetPath maps the pager's
 * current position to the same asset path for the share and wallpaper actions. The captionsVisible
 * flag is shared by the menu toggle, the pager callbacks and newly built pages, and it is kept
 * across recreation through the saved-instance bundle. Setting a wallpaper always passes the
 * storage permission check first; on API 9 and later the asset is then copied to public Pictures
 * storage and offered through a chooser, and a broadcast receiver confirms success while
 * wallpaperPending is set.
 */
package com.mivorio.dev337735.app645670;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class Gallery97487_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {
    /**
     * Request code passed to requestPermissions and matched in onRequestPermissionsResult; both
     * permission request paths use this value.
     */
    private static final int REQUEST_STORAGE_SAVE_PERMISSION = 2;
    /**
     * Bundle key under which captionsVisible is saved in onSaveInstanceState and read back in
     * onCreate and onRestoreInstanceState.
     */
    private static final String CAPTION_STATE_KEY = "CaptionState";
    /**
     * Registered in onCreate and unregistered in onDestroy, so it listens for wallpaper changes
     * for the whole life of the activity.
     */
    private final BroadcastReceiver wallpaperChangedReceiver = new WallpaperChangedReceiver();
    PhotoViewPager pager;
    PhotoPagerAdapter pagerAdapter;
    int currentPosition = -1;

    /**
     * When true, onCreate opens the pager at the index_position extra of the launching intent.
     */
    private boolean useIntentIndex = true;
    /**
     * The wallpaper and share flags decide which context menu entries and options menu items
     * appear, and the actions check them again before doing any work.
     */
    private boolean wallpaperEnabled = !FeatureFlags.isWallpaperDisabled();
    private boolean shareEnabled = true;
    private boolean captionsAllowed = true;

    /**
     * Set just before a wallpaper is applied or the wallpaper chooser is launched; the receiver
     * shows the success toast only while this is true, and then clears it.
     */
    private boolean wallpaperPending = false;
    /**
     * Caption visibility shared by every page; onCreate overwrites this initial value from the
     * saved bundle or from captionsAllowed.
     */
    private boolean captionsVisible = captionsAllowed;

    private int permissionRequestCode;
    /**
     * Obtained once in onCreate and handed to every page fragment that getItem creates.
     */
    private ImageCache imageCache = null;

    //** Activity Lifecycle Methods **//
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setupToolbar();

        // If we have saved state from the previous instance, use that to populate the fields.
        captionsVisible = savedInstanceState != null
                ? savedInstanceState.getBoolean(CAPTION_STATE_KEY, true)
                : captionsAllowed;

        // Fetched before the adapter is created, so every page built by getItem receives this
        // cache.
        imageCache = ImageCache.getInstance(this);

        // Wallpaper change broadcasts reach wallpaperChangedReceiver, which turns a pending
        // wallpaper request into a success toast.
        IntentFilter wallpaperFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperChangedReceiver, wallpaperFilter);

        pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());

        // Set up the ViewPager with the adapter.
        pager = findViewById(R.id.pager);

        // Set a gap between photos
        pager.setPageMargin((int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics()));

        // The adapter is attached before setCurrentItem below, because the pager can only move to
        // an index once it has pages. The margin set above is 16 dp converted to pixels, for
        // example 32 px at a density of 2.0.
        pager.setAdapter(pagerAdapter);
        // The activity itself receives the page scroll and selection callbacks, which keep caption
        // state in step across pages.
        pager.setOnPageChangeListener(this);

        // A missing extra, or an index_position of -1, leaves the pager on its first page; any
        // other value jumps straight there without the slide animation.
        if (useIntentIndex) {
            Bundle extras = getIntent().getExtras();
            int index = -1;
            if (extras != null) {
                index = extras.getInt("index_position", -1);
            }
            if (index != -1) {
                // skip animation
                pager.setCurrentItem(index, false);
            }
        }

        // The content banner is loaded into contentAdLayout once the layout exists; loadContentAd
        // later reloads it into the same container.
        AdLoader.loadBanner(this, findViewById(R.id.contentAdLayout), AdSettings.BannerPosition.CONTENT);
        AdLoader.onScreenCreated();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Pairs with the registerReceiver call in onCreate; without it the receiver would outlive
        // the activity.
        unregisterReceiver(wallpaperChangedReceiver);
    }

    private static String uniqueFileUri( String path, String fileNamePrefix, String extension) {
        String name = fileNamePrefix + extension;
        File file = new File( path, name);
        int i = 0;
        while( file.exists()) {
            i++;
            name = fileNamePrefix + i + extension;
            file = new File( path, name);
        }

        // The result is a plain string, so callers parse it with Uri.parse and read the filesystem
        // path back with getPath.
        return "file://" + path + File.separator + name;
    }

    /**
     * Copies the asset descriptor's bytes into file in 8 KB chunks and closes both streams in
     * finally; any IOException is printed and rethrown so the caller can clean up.
     */
    private static void copyStream( AssetFileDescriptor assetFile, File file) throws IOException{
        BufferedInputStream bin = null;
        BufferedOutputStream bout = null;
        try {
            int read;
            byte[] buffer = new byte[8192];

            bin = new BufferedInputStream(assetFile.createInputStream());
            bout = new BufferedOutputStream(new FileOutputStream(file));

            // read returns -1 only at end of stream, and only the bytes actually read are written,
            // so a short last chunk is copied exactly.
            while ((read = bin.read(buffer)) != -1) {
                bout.write(buffer, 0, read);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally{
            try {
                        if( bin != null)
                { bin.close(); }
                if( bout != null)
                                { bout.close(); }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }

    }

    private Uri saveImageToGallery(int assetFilePos, boolean wallpaper){
        String assetPath = getPhotoAssetPath(assetFilePos);
        File destinationFile = null;
        Uri savedUri = null;

        if( "" != assetPath) {
            Uri assetUri = Uri.parse(assetPath);
            if( null != assetUri) {

                String fileName, extension;

                String docName = assetUri.getLastPathSegment();
                // The extension keeps its leading dot, so an asset named tiger.png gives .png.
                extension = docName.substring(docName.lastIndexOf("."));

                if (wallpaper) {
                    //Default names for saving system wallpapers
                    fileName = "wallpaper";
                    extension = ".jpg";

                    //Replace names for saving system wallpapers if the name is available
                    if (null != docName && !"".equals(docName)) {
                        fileName = "wallpaper";

                        //Keep the asset's extension
                        extension = docName.substring(docName.lastIndexOf("."));
                    }
                } else {
                    //Default names for saving system images
                    fileName = "image";
                    extension = ".jpg";

                    //Replace names for saving system images if the name is available
                    if (null != docName && !"".equals(docName)) {
                        fileName = docName;
                        extension = docName.substring(docName.lastIndexOf("."));
                    }
                }

                File appPicturesDir;
                // API 8 and later use the public Pictures directory; older releases build the same
                // location from the external storage root.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {

                    appPicturesDir = new File(Environment.getExternalStoragePublicDirectory(
                            Environment.DIRECTORY_PICTURES), File.separator + "Neon Animals Wallpapers");
                } else {
                    appPicturesDir = new File(Environment.getExternalStorageDirectory()
                            + File.separator + "Pictures" + File.separator + "Neon Animals Wallpapers");
                }

                // mkdirs also creates any missing parent folders. Its result is not checked, so a
                // failure here surfaces later as an IOException from the copy.
                if (!appPicturesDir.exists()) {
                    appPicturesDir.mkdirs();
                }

                String path = appPicturesDir.getAbsolutePath();
                if ((null != path)) {
                    String uri = uniqueFileUri(path, fileName, extension);
                    if (null != uri) {
                        savedUri = Uri.parse(uri);
                        if (null != savedUri) {
                            destinationFile = new File(savedUri.getPath());
                        }
                    }
                }

                // destinationFile is only set when a unique Uri was built, so otherwise no copy is
                // attempted.
                if (destinationFile != null) {
                    try {
                        AssetFileDescriptor afd = getResources().getAssets().openFd(assetPath);
                        copyStream(afd, destinationFile);
                        // The media scanner broadcast makes the new file visible to gallery apps.
                        // The scan runs asynchronously, so the MediaStore row may not exist yet
                        // when findOrInsertMediaUri looks for it, and that method then inserts
                        // one.
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, savedUri));
                    } catch (IOException e) {
                        e.printStackTrace();
                        // No file is left and no Uri returned, after the failure toast.
                        destinationFile.delete();
                        savedUri = null;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
        return savedUri;
    }

    /**
     * Returns a MediaStore content Uri for file. An existing images row whose DATA column equals
     * the absolute path is reused as EXTERNAL_CONTENT_URI/<id>; otherwise a new row is inserted if
     * the file exists. Returns null when the file is missing or the insert yields no Uri.
     */
    private static Uri findOrInsertMediaUri(Context context, File file){
        Uri mediaUri = null;
        String filePath = file.getAbsolutePath();
        Cursor cursor = context.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID},
                MediaStore.Images.Media.DATA + "=? ",
                new String[]{filePath}, null);
        if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            mediaUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "" + id);
        } else {
            if (file.exists()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, filePath);
                mediaUri = context.getContentResolver().insert(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            }
        }
        // The cursor is closed on both branches, after the id has been read.
        if (cursor != null) {
            cursor.close();
        }
        return mediaUri;
    }

    /**
     * Sets caption visibility on the page at position and ignores positions outside 0 to
     * getCount()-1, such as position + 1 past the last page. instantiateItem returns the adapter's
     * fragment for that position, creating it through getItem if needed, and also refreshes its
     * entry in fragmentRefs.
     */
    private void applyCaptionState(int position, boolean captionsVisible, boolean animate) {
        if(position >= 0 && position < pagerAdapter.getCount()) {
            PhotoViewerFragment fragment = (PhotoViewerFragment) pagerAdapter.instantiateItem(pager, position);
            if(fragment!=null) {
            fragment.setCaptionsVisible(captionsVisible, animate);
            }
        }
    }

    //** Save and Restore **//
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // always load from the savedInstanceState if it's not null, otherwise stick to the defaults instead
        if (savedInstanceState != null) {
            // A missing key defaults to visible, the same default onCreate uses.
            captionsVisible = savedInstanceState.getBoolean(CAPTION_STATE_KEY, true);
        }

        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle savedState) {
        super.onSaveInstanceState(savedState);

        if(savedState!=null) {
            savedState.putBoolean(CAPTION_STATE_KEY, captionsVisible);
        }
    }

    //** Photo Viewer Context Menu Methods**//
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        // Entries are told apart by group id (1 for wallpaper, 3 for share) because every item
        // uses item id 0; onContextItemSelected switches on the same numbers.
        menu.setHeaderTitle(R.string.photo_context_menu_title);

        if( wallpaperEnabled )
        {
            menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        }

        if(shareEnabled)
        {
            menu.add(3, 0, 0, R.string.photo_context_menu_share);
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {

        // The action applies to the page currently on screen, not to the view the menu was opened
        // on.
        int pos = pager.getCurrentItem();
        if( pos == -1 ) {
            return super.onContextItemSelected(item);
        }

        switch (item.getGroupId()) {
            case 1:
                if(this.wallpaperEnabled )
                {
                    // Setting a wallpaper goes through the storage permission check, which calls
                    // setWallpaper once permission is held.
                    requestStoragePermission();
                }
                return true;
            // Group 2 is never added in onCreateContextMenu; it is consumed with no action.
            case 2:
                return true;
            case 3:
                if(shareEnabled)
                {
                    // createShareChooser returns null when the asset cannot be copied or shared,
                    // and then nothing is started.
                    Intent shareChooser = createShareChooser(pos);
                    if(null != shareChooser )
                    {
                        startActivity(shareChooser);
                    }
                }
                return true;
            default: {
                return super.onContextItemSelected(item);
            }

        }
    }

    //** Options Menu Methods **//
    @Override
    public boolean onCreateOptionsMenu (Menu menu){
        // Inflate the menu; this adds items to the action bar if it is present.
        MenuInflater inflater = getMenuInflater();
        // The inflated menu is then trimmed: the caption and wallpaper items are dropped when
        // those features are off.
        inflater.inflate(R.menu.photo_viewer_options_menu, menu);

        if( null != menu ) {
            if (!captionsAllowed) {
                menu.removeItem(R.id.captions);
            }
            if (!wallpaperEnabled) {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }

        if(shareEnabled)
        {
            // The share item is added in code rather than inflated. Its id is R.id.share so that
            // onOptionsItemSelected handles it, and it stays in the action bar at all times.
            MenuItem shareMenuItem = menu.add(0, R.id.share, 0, R.string.options_menu_share);
            if( null != shareMenuItem) {
                shareMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

                //Show the share action with its icon
                shareMenuItem.setIcon(R.drawable.ic_share_black_24dp);
            }
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.set_as_wallpaper:
                // Takes the same permission-gated path as the wallpaper context menu entry.
                requestStoragePermission();
                return true;
            case R.id.share:
                // Share this photo using another app
                Intent shareIntent = createShareChooser(pager.getCurrentItem());
                if (shareIntent != null) {
                    startActivity(shareIntent);
                }
                return true;
            case R.id.captions:
                // Toggle caption visibility between true and false
                captionsVisible = !captionsVisible;

                // Set the caption for this page to match
                int currentPhotoIndex = pager.getCurrentItem();
                // Only the visible page animates its captions; the loop below updates the other
                // pages without animation.
                applyCaptionState(currentPhotoIndex, captionsVisible,true);

                // Change all captions in other pages that are still alive
                for(int i=0; i<pagerAdapter.getCount(); ++i) {
                    Fragment pageFragment = null;
                    WeakReference<Fragment> reference = pagerAdapter.fragmentRefs.get(i);
                    if (reference != null) {
                        pageFragment = reference.get();
                    }
                    PhotoViewerFragment fragment = (PhotoViewerFragment) pageFragment;
                    if(i!=currentPhotoIndex && fragment!=null) {
                        fragment.setCaptionsVisible(captionsVisible, false);
                    }
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    //** Intent and Utility Methods **//
    private Intent buildShareIntent(int currentPhotoIndex) {
        Intent shareIntent= null;

        if(shareEnabled) {
            shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("image/*");

            // Attempt to include the photo itself with the share intent
            String photoAssetPath = getPhotoAssetPath(currentPhotoIndex);

            if(photoAssetPath == "")
            {
                return null;
            }

            //To make the image be shared with the extension
            String ext = photoAssetPath.substring(photoAssetPath.lastIndexOf("."));
            // A time-stamped name such as <millis>.jpg keeps each share copy distinct and keeps
            // the asset's extension, so the receiving app can tell the image type.
            String fileName = String.valueOf(System.currentTimeMillis()) + ext;
            File internalFile = new File(getFilesDir(), fileName);

            try {
                // Load the photo from the APK's asset list and stream it to internal storage of
                // the application; both streams are closed, also when a read or write throws.
                try (InputStream in = getAssets().open(photoAssetPath);
                     FileOutputStream out = new FileOutputStream(internalFile)) {
                    // Copies in 1 KB chunks; the loop stops when read returns -1 at end of stream.
                    int bufferSize = 1024;
                    byte[] buffer = new byte[bufferSize];
                    int len = 0;
                    while((len = in.read(buffer, 0, bufferSize)) > 0 )
                    {
                        out.write(buffer, 0, len);
                    }
                }

                // Build the Uri we want to share with another app by getting it from the FileProvider
                Uri fileUri;
                // The content Uri authority is the package name followed by .provider.
                String authority = getPackageName() + ".provider";

                fileUri = FileProviderWrapper.getUriForFile(getApplicationContext(), authority, internalFile);

                // Add the Uri and set additional flags
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                shareIntent.putExtra(Intent.EXTRA_STREAM, fileUri);
            } catch (Exception e) {
                // Any failure, including a missing asset or a provider error, makes the method
                // return null instead of a half-built intent.
                shareIntent = null;
            }
        }
        return shareIntent;
    }

    /**
     * Wraps the share intent in a system chooser titled with share_using; returns null when
     * sharing is off or buildShareIntent failed.
     */
    private Intent createShareChooser(int currentPhotoIndex) {
        Intent shareChooser = null;

        if(shareEnabled) {
            Intent shareIntent = buildShareIntent(currentPhotoIndex);
            if(null != shareIntent) {
                shareChooser = Intent.createChooser(
                        shareIntent, getString(R.string.share_using));
            }
        }

        return shareChooser;
    }

    /**
     * Maps a pager position to its asset path by prefixing the entry in Gallery97487_photo_files;
     * for example, entry a.jpg becomes Gallery97487/gallery_0/a.jpg. A position out of range gives
     * an empty string, which callers treat as no photo. The array is reloaded on every call.
     */
    private String getPhotoAssetPath(int pos) {
        // Get the list of photo assets from the photo_files string array by loading it
        // by its identifier.
        String photoAssetPath = "";
        Resources res = getResources();
        String[] photoAssets = res.getStringArray(R.array.Gallery97487_photo_files);

        // Check position is valid
        if(pos>=0 && pos<photoAssets.length && photoAssets[pos] != "") {
            // Get the file path for the photo at this position
            photoAssetPath = "Gallery97487/gallery_0/" + photoAssets[pos];
        }

        return photoAssetPath;
    }

    //** Wallpaper Setting Methods **//
    final class WallpaperChangedReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(wallpaperPending) {
                Toast.makeText(context,
                        R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    /**
     * Called only from requestStoragePermission and onRequestPermissionsResult, after storage
     * access is confirmed; does nothing when wallpapers are disabled.
     */
    private void setWallpaper(int currentPhotoIndex) {

        if(wallpaperEnabled) {
            // From API 9 (GINGERBREAD), or when PermissionHelper.prefersChooser() is true, the photo
            // goes through setAsWallpaper. Otherwise the asset stream is written directly.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || PermissionHelper.prefersChooser()) {
                setAsWallpaper(currentPhotoIndex);
            }
            else {

                String photoAssetPath = getPhotoAssetPath(currentPhotoIndex);
                if(photoAssetPath == "")
                {
                    return;
                }

                try {
                    // The flag is raised before setStream so that the wallpaper change broadcast
                    // it causes finds it set. A failed stream lowers the flag again and shows the
                    // failure toast.
                    wallpaperPending = true;
                    InputStream data = getResources().getAssets().open(photoAssetPath);
                    WallpaperManager.getInstance(this).setStream(data);
                    data.close();
                } catch (IOException e) {
                    wallpaperPending = false;
                    Toast.makeText(this,
                            R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Saves a copy of the photo to public Pictures, looks up its MediaStore Uri and offers it
     * through an ACTION_ATTACH_DATA chooser, so the user picks the app that sets or crops the
     * wallpaper. If the copy or the Uri lookup fails, it returns without further action; the only
     * message is the toast saveImageToGallery shows for a failed copy.
     */
    private void setAsWallpaper(int currentPhotoIndex) {

        if(wallpaperEnabled) {
            Intent intent;

            String photoAssetPath = getPhotoAssetPath(currentPhotoIndex);
            if (photoAssetPath == "") {
                return;
            }

            Uri savedUri = saveImageToGallery(currentPhotoIndex, wallpaperEnabled);

            // saveImageToGallery returns null when the copy failed.
            if (savedUri == null) {
                return;
            }
            Uri imageUri = findOrInsertMediaUri(this, new File(savedUri.getPath()));

            if (imageUri != null) {
                intent = new Intent(Intent.ACTION_ATTACH_DATA);
                intent.setDataAndType(imageUri, "image/*");
                intent.putExtra("mimeType", "image/*");

                //Starting chooser for the "set wallpaper" and cropping application
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                // The wallpaper-changed broadcast that the chosen app causes shows the toast.
                wallpaperPending = true;
                try {
                    startActivity(chooser);
                    return;
                } catch (ActivityNotFoundException e) {
                    // When no activity can handle the chooser, a fallback handler takes over if
                    // one exists. Otherwise the asset is written to WallpaperManager directly, as
                    // on setWallpaper's direct path.
                    if (PermissionHelper.hasFallbackHandler()) {
                        PermissionHelper.handleFallback(this);
                        return;
                    }

                    // No chooser available, set the wallpaper directly
                    try {
                        if (photoAssetPath != "") {
                            try {
                                wallpaperPending = true;
                                InputStream data = getResources().getAssets().open(photoAssetPath);
                                WallpaperManager.getInstance(this).setStream(data);
                                data.close();
                            } catch (IOException ioException) {
                                wallpaperPending = false;
                                Toast.makeText(this,
                                        R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                            }
                        }
                    } catch (NullPointerException npe) {
                        // Ignored
                    }
                }
            }
        }
    }

    /**
     * Checks WRITE_EXTERNAL_STORAGE before any wallpaper work. If it is already granted, the
     * current page is applied at once. If the system says a rationale is due, a dialog explains it
     * first and only its OK button requests the permission; otherwise the permission is requested
     * directly. A grant arrives later in onRequestPermissionsResult.
     */
    private void requestStoragePermission() {
        permissionRequestCode = REQUEST_STORAGE_SAVE_PERMISSION;

        int permissionState = ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);

        if (permissionState != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                String message = getString(R.string.file_save_permission_request);
                showPermissionDialog(message, new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialog, int which) {
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            ActivityCompat.requestPermissions(Gallery97487_Content.this,
                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
                        }
                    }
                });
            } else {
                // No explanation needed; request the permission
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        REQUEST_STORAGE_SAVE_PERMISSION);
            }
        } else {
            // we are ready
            setWallpaper(pager.getCurrentItem());
        }
    }

    /**
     * Both buttons share one listener, so the listener has to check which button was pressed.
     */
    private void showPermissionDialog(String message, DialogInterface.OnClickListener onClickListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(message)
                .setPositiveButton(android.R.string.ok, onClickListener)
                .setNegativeButton(android.R.string.cancel, onClickListener)
                .create()
                .show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_STORAGE_SAVE_PERMISSION: {
                // An empty grantResults array means the request was interrupted. Only an explicit
                // grant goes on to setWallpaper; a denial does nothing.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setWallpaper(pager.getCurrentItem());
                }
                return;
            }
            default: {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    //** ViewPager Callbacks**//
    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // During a swipe, position is the left page and position + 1 is the page sliding in, so
        // both are kept in step without animation; applyCaptionState ignores position + 1 past the
        // end.
        applyCaptionState(position, captionsVisible, false);
        applyCaptionState(position + 1, captionsVisible, false);
    }

    @Override
    public void onPageSelected(int position) {
        // Current position in ViewPager has changed
        pager.activeItem = null;
        applyCaptionState(position, captionsVisible, false);
    }

    //** PhotoPagerAdapter Class**//
    public class PhotoPagerAdapter extends FragmentStatePagerAdapter {

        /**
         * Maps each position to a weak reference to the fragment the adapter instantiated there.
         * The references are weak so the map never keeps a destroyed page alive; the caption
         * toggle reads the map to reach live pages.
         */
        Map<Integer, WeakReference<Fragment>> fragmentRefs = new HashMap<>();

        public PhotoPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        // Note: This method is called by the FragmentStatePagerAdapter to create the view
        public Fragment getItem(int i) {

            // The title and caption arrays are read at the same index i as the file array, so all
            // three need an entry for every position counted by getCount. Each page starts with
            // the current captionsVisible and the shared image cache.
            PhotoViewerFragment fragment = null;

            // Get the list of photo assets from the photo_files string array by loading it
            // by its identifier.
            Resources res = getResources();
            if( res != null ) {
                String[] photoAssets = res.getStringArray(R.array.Gallery97487_photo_files);
                String[] photoTitles = res.getStringArray(R.array.Gallery97487_photo_titles);
                String[] photoCaptions = res.getStringArray(R.array.Gallery97487_photo_captions);

                if (photoAssets != null && photoTitles != null && photoCaptions != null) {
                    // Set up the new fragment to show this photo

                    String path = "Gallery97487/gallery_0/" + photoAssets[i];

                    fragment = PhotoViewerFragment.newInstance(path, photoTitles[i], photoCaptions[i],
                            captionsVisible, imageCache);
                }
            }
            return fragment;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The base class returns the existing fragment for this position or creates one
            // through getItem; in both cases the map entry is replaced with a fresh weak
            // reference.
            Object object = super.instantiateItem(container, position);
            if(object!=null) {
                PhotoViewerFragment fragment = (PhotoViewerFragment) object;
                WeakReference<Fragment> ref = fragmentRefs.get(position);
                if(null != ref) {
                    ref.clear();
                }
                fragmentRefs.put(position, new WeakReference<Fragment>(fragment));
            }
            return object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);

            // The map entry stays, but its reference is cleared, so a lookup for a destroyed page
            // gets null rather than a stale fragment.
            WeakReference<Fragment> reference = fragmentRefs.get(position);
            if(null != reference) {
                reference.clear();
            }
        }


        /**
         * The page count equals the length of the photo file array, which is read afresh on every
         * call.
         */
        @Override
        public int getCount() {
            // Get the list of photo assets from the photo_files string array by loading it
            // by its identifier.
            Resources res = getResources();
            String[] photoAssets = res.getStringArray(R.array.Gallery97487_photo_files);

            return photoAssets.length;
        }
    }

    @Override
    protected String getPageName() {
        return "Photo";
    }

    @Override
    protected String getActivityTitle() {
        return getString(R.string.Gallery97487_activity_title);
    }

    @Override
    public String[] getClassNames() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }



    /**
     * One policy object is shared by all instances of this screen.
     */
    private static MivorioActivity.ActivityAdPolicy adPolicy = new MivorioActivity.ActivityAdPolicy();

    @Override
    protected boolean shouldShowPopupAd() {
        return adPolicy.shouldShow(this, "none");
    }

    @Override
    protected void initContentView() {
        setContentView(R.layout.photo_main);
    }

    // Detail screens always use the pinned variant of the theme
    @Override
    public final int getThemeResId() {
        // Other themes pass through unchanged.
        int theme = super.getThemeResId();
        if(R.style.DetailOverrides_UnpinnedWithBackgroundImage == theme) {
            theme = R.style.DetailOverrides_PinnedWithBackgroundImage;
        } else if (R.style.DetailOverrides_UnpinnedNoImage == theme) {
            theme = R.style.DetailOverrides_PinnedNoImage;
        }
        return theme;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected boolean canShowAds() {
        return true;
    }

    @Override
    public void loadContentAd() {
        super.loadContentAd();
        // Reloads the content banner into the same container onCreate used.
        AdLoader.loadBanner(this, findViewById(R.id.contentAdLayout), AdSettings.BannerPosition.CONTENT);
    }
}
