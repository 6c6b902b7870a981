/*
 * Shows a grid of photos bundled as app assets; tapping one opens a detail screen, and a long
 * press offers a context menu to set the photo as wallpaper or share it. onCreate sizes square
 * thumbnails from the display width and hands them to PhotoAdapter, whose view holders report taps
 * through ItemClickListener and build the context menu. Setting a wallpaper first checks the
 * external-storage write permission, keeping the position in pendingPosition so
 * onRequestPermissionsResult can resume. It then either streams the asset straight to
 * WallpaperManager, or copies it to the public pictures folder, registers it with MediaStore and
 * offers a "set as" chooser. The wallpaperSetting flag, shared with WallpaperReceiver, limits the
 * success toast to changes started from this screen.
 */
package com.mivorio.dev337735.app645670;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Gallery97487 extends MivorioActivity implements ItemClickListener {
	/**
	 * Static so the nested static PhotoAdapter holders can read them; wallpaperSupported is fixed
	 * once at class load. Together they decide which context-menu entries exist and whether the
	 * matching action runs.
	 */
	private static boolean wallpaperSupported = !FeatureFlags.isWallpaperDisabled();
	private static boolean shareSupported = true;
	
	/**
	 * Static, so one ad policy is shared by every instance of this screen rather than rebuilt per
	 * activity.
	 */
	private static MivorioActivity.ActivityAdPolicy adPolicy = new MivorioActivity.ActivityAdPolicy();
	
	PhotoAdapter adapter;
	/**
	 * Set to 2 before a permission request; the rationale dialog sends it as the request code,
	 * which onRequestPermissionsResult matches in its case 2.
	 */
	int pendingRequestCode;
    /**
     * Adapter position of the photo awaiting a permission result, so a later grant continues with
     * the same photo.
     */
    private int pendingPosition;

    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;

	/**
	 * -1 means not loaded yet; onCreate fills it once from AppIdProvider.
	 */
	int ownerId = -1;
	
	@Override
    protected final boolean canShowAds() {
        return false;
    }
	
	@Override
	protected final boolean shouldShowPopupAd() {
		return adPolicy.shouldShow(this, "none");

	}

	private int lastIndex = -1;
	
	/**
	 * True from the start of a wallpaper change until WallpaperReceiver sees the change broadcast,
	 * which reads it and clears it.
	 */
	private boolean wallpaperSetting = false;

	/**
	 * Registered in onCreate and unregistered in onDestroy; the two calls must stay paired,
	 * because unregistering a receiver that was never registered throws IllegalArgumentException.
	 */
	private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();

	private int thumbSize = 0;
	private int columnCount = 0;
	/**
	 * 1 selects the grid; 0 and any other value fall back to a single-column list without spacing
	 * decoration.
	 */
	private int layoutMode = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		
		// Check wallpaper changed
		IntentFilter wallpaperFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		// Registered before the layout is built, so a change broadcast that arrives while the
		// screen exists can still produce the success toast.
		registerReceiver(wallpaperReceiver, wallpaperFilter);

		if (ownerId == -1)
			ownerId = AppIdProvider.getOwnerId(this);

		setupLayout();

		recyclerView = findViewById(R.id.recycler);
		// If the layout has no recycler view, the grid setup is skipped and no adapter is created.
		if (recyclerView != null) {
			WindowManager windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
			@SuppressWarnings("deprecation")
			Display display = windowManager.getDefaultDisplay();
			int width = display.getWidth();
			int height = display.getHeight();
			// A third of the shorter side gives a starting tile size; for 1080x1920 this is
			// min(360, 640) = 360.
			int sizeHint = Math.min(width / 3, height / 3);
			thumbSize = sizeHint;

			// Integer division gives the whole tiles that fit; for 1080 wide and 360 tiles this is
			// 3.
			columnCount = width / thumbSize;
			double widthInTiles = (double) width / thumbSize;
			// Rounds the column count up when tiles do not fit exactly: for 1920 wide and 360
			// tiles, 5.33 becomes 6 columns.
			if (columnCount < widthInTiles) {
				columnCount += 1;
			}		
			// Shrinks tiles so the columns fill the width: 1920 / 6 = 320. Integer division can
			// leave up to columnCount - 1 pixels unused.
			thumbSize = width / columnCount;

			recyclerView.setHasFixedSize(true);

			// Only mode 1 builds a grid with columnCount spans; both other branches create the
			// same vertical list.
			switch (layoutMode) {
				case (0): {
					layoutManager = new LinearLayoutManager(this);
					break;
				}
				case (1): {
					layoutManager = new GridLayoutManager(this, columnCount);
					break;
				}
				default: {
					layoutManager = new LinearLayoutManager(this);
					break;
				}
			}
			recyclerView.setLayoutManager(layoutManager);

			// Passing this activity as the listener routes every thumbnail tap back to
			// onItemClick.
			adapter = new PhotoAdapter(this, thumbSize, this);

			if (layoutMode == 1) {
				recyclerView.addItemDecoration(new GridSpacingDecoration(this,4));
			}

			recyclerView.setAdapter(adapter);
		}


        // The same ad container is filled again by reloadAds.
        AdLoader.loadAd(this, findViewById(R.id.contentAdLayout));
        AdLoader.onScreenCreated();
    }

    @Override
	public final String[] getClassNames() {
		return getResources().getStringArray(R.array.activity_000_classes);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public final void reloadAds() {
		super.reloadAds();
		AdLoader.loadAd(this, findViewById(R.id.contentAdLayout));
	}
	
	@Override
	protected final void initContentView() {
		setContentView(R.layout.photo_index_main);
	}
	
	@Override
	protected final String getActivityTitle() {
		return getString(R.string.Gallery97487_activity_title);
	}
	
	@Override
	public final void onItemClick(int position) {
		try {
			// The detail screen is looked up by name at runtime; if that class is absent, the tap
			// does nothing.
			Class galleryClass = Class.forName("com.mivorio.dev337735.app645670.Gallery97487_Content");
			Intent intent = new Intent(Gallery97487.this, galleryClass);
			// CLEAR_TOP removes activities above an existing detail screen in the task instead of
			// stacking a new copy on top.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("index_position", position);
			Navigator.startActivity(Gallery97487.this, intent);
		} catch (ClassNotFoundException e) {
			return;
		}
	}
	
	@Override
	protected final String getPageName() {
		return "Photo Index";
    }
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// The context menu puts the adapter position in the item id and the action in the group
		// id: 1 sets the wallpaper, 3 shares. An id of RecyclerView.NO_POSITION is what
		// getAdapterPosition returns when the row is no longer bound.
		int position = item.getItemId();
		if (position == RecyclerView.NO_POSITION)
			return super.onContextItemSelected(item);
		
		switch (item.getGroupId()) {
		case 1:
			if (wallpaperSupported) {
				// Both values are stored before the permission check so the grant callback, or the
				// dialog's request, can resume with this photo.
				pendingRequestCode = 2;
				pendingPosition = position;

                int appPermissionResult = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                if (appPermissionResult == PackageManager.PERMISSION_GRANTED) {
                    setWallpaper(position);
                } else {
                    // The explanation dialog appears only when the system asks for a rationale; OK
                    // repeats the request with pendingRequestCode, Cancel leaves the wallpaper
                    // unset.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        String message = getString(R.string.file_save_permission_request);
                        DialogInterface.OnClickListener dialogListener = new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                switch (which) {
                                    case DialogInterface.BUTTON_POSITIVE:
                                        ActivityCompat.requestPermissions(Gallery97487.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, pendingRequestCode);
                                        break;
                                    case DialogInterface.BUTTON_NEGATIVE:
                                        break;
                                }
                            }
                        };
                        new AlertDialog.Builder(this)
                                .setMessage(message)
                                .setPositiveButton(android.R.string.ok, dialogListener)
                                .setNegativeButton(android.R.string.cancel, dialogListener)
                                .create()
                                .show();
                    } else {
                        // The literal 2 must match the case handled in onRequestPermissionsResult.
                        ActivityCompat.requestPermissions(this,
                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}
                                , 2);
                    }
                }
			}
			// Group 1 is consumed even when wallpapers are disabled, so the event never reaches
			// the superclass.
			return true;
		case 2:
			// Group 2 is consumed without any action; PhotoViewHolder adds only groups 1 and 3 to
			// the menu.
			return true;
		case 3:
			if (shareSupported) {
				// A null intent, for an empty photo path, means nothing is started.
				Intent intent = getShareIntentForAsset(position);
				if (intent != null)
				   startActivity(intent);
			}
			return true;
		}
		
		return super.onContextItemSelected(item);
	}
	
	private Intent getShareIntentForAsset(int position) {	
		Intent intent = null;
		if (shareSupported) {
			intent = new Intent(Intent.ACTION_SEND);
			intent.setType("image/jpeg");
			String imagePath = getPhotoPath(position);
			if (imagePath != "")
			{
				String assetUri = "content://com.mivorio.dev337735.app645670.provider.FileAssetProvider/" + imagePath;
				intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(assetUri));

				intent = Intent.createChooser(intent, getString(R.string.share_using));
			} else {
				intent = null;
			}
		}
		return intent;
	}

	private Uri saveWallpaperFile(int position, boolean copyToDevice) {
		Uri resultUri = null;
		String imagePath = getPhotoPath(position);
		if (imagePath != "")
		{
			Uri externalUri = Uri.parse(imagePath);
			if (externalUri != null) {
				String galleryFileName = externalUri.getLastPathSegment();
				// The asset name must contain a dot; with none, lastIndexOf returns -1 and
				// substring(-1) throws.
				String galleryFileExt = galleryFileName.substring(galleryFileName.lastIndexOf("."));

				String targetFileName = "image";
				String targetFileExt = ".jpg";

				if (copyToDevice) {
					targetFileName = "wallpaper";
					if (galleryFileName != null && !"".equals(galleryFileName)) {
						targetFileExt = galleryFileExt;
					}
				} else {
					if (galleryFileName != null && !"".equals(galleryFileName)) {
						targetFileName = galleryFileName;
						targetFileExt = galleryFileExt;
					}
				}

				// Get generic photo storage folder
				File generalPhotoStorage;
				// Newer platforms ask for the public Pictures directory; older ones build the same
				// folder path from the storage root by hand.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    generalPhotoStorage = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Neon Animals Wallpapers");
                } else {
                    generalPhotoStorage = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Neon Animals Wallpapers");
                }
                // The mkdirs result is not checked; if the folder cannot be created, opening the
                // target file fails with an IOException handled below.
                if (!generalPhotoStorage.exists()) {
                    generalPhotoStorage.mkdirs();
                }

                //Generate target file name
                String filePath = generalPhotoStorage.getAbsolutePath();
                if (filePath != null)
                {
                    filePath = uniqueFileUri(filePath, targetFileName, targetFileExt);
                }
                if (filePath != null) {
                    resultUri = Uri.parse(filePath);
                    File targetFile = null;

                    if (resultUri != null) {
                        targetFile = new File(resultUri.getPath());
                    }

                    if (targetFile != null) {
                        // Copy the file to SD card
                        try {
                            // If the asset can't be opened or copied, no file is left and null
                            // is returned after the failure toast.
                            AssetFileDescriptor fd = getResources().getAssets().openFd(imagePath);
                            copyAsset(fd, targetFile);
                            // Asks the media scanner to index the new file so it appears in
                            // gallery apps.
                            Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, resultUri);
                            this.sendBroadcast(scanIntent);
                        } catch (IOException e) {
                            e.printStackTrace();
                            // Removes any partial copy so a failed attempt leaves no broken image
                            // behind.
                            targetFile.delete();
                            resultUri = null;
                            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                        }
                    }

                }
            }
		}
		return resultUri;
	}

	/**
	 * Returns the MediaStore content URI for a file: an existing row is matched by its DATA
	 * column, for example id 42 gives EXTERNAL_CONTENT_URI/42. Otherwise, if the file exists, a
	 * new row holding only DATA is inserted. Returns null when neither applies, and closes the
	 * cursor in both branches.
	 */
	private static Uri findOrInsertMediaUri(Context context, File file) {
		Uri resultUri = null;

		// Find existing media file
		ContentResolver cr = context.getContentResolver();
		String path = file.getAbsolutePath();
		Cursor mediaCursor =
				cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						new String[] {MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA+"=? ",
						new String[] {path}, null);
		if (mediaCursor != null && mediaCursor.moveToFirst()) {
			int idColumnIndex = mediaCursor.getColumnIndex(MediaStore.Images.Media._ID);
			int id = mediaCursor.getInt(idColumnIndex);
			resultUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
		}
		else
		{
			// Insert media file reference
			if (file.exists()) {

				ContentValues values = new ContentValues();
				values.put(MediaStore.Images.Media.DATA, path);
				resultUri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
			}
		}
		if (mediaCursor != null) {
			mediaCursor.close();
		}

		return resultUri;
	}

	private static String uniqueFileUri(String folder, String fileName, String endWith) {
		String targetName = fileName + endWith;
		File file = new File(folder, targetName);

		int index = 0;
		while (file.exists()) {
			index++;
			targetName = fileName + index + endWith;
			file = new File(folder, targetName);
		}

		return "file://" + folder + File.separator + targetName;
	}

	/**
	 * Streams the asset into dest through an 8 KB buffer until read returns -1, closes both
	 * streams in finally, and logs then rethrows any IOException so the caller can delete dest.
	 */
	private static void copyAsset(AssetFileDescriptor sourceFd, File dest) throws IOException {
		InputStream is = null;
		OutputStream os = null;
		try {
			is = new BufferedInputStream(sourceFd.createInputStream());
			os = new BufferedOutputStream(new FileOutputStream(dest));
			byte[] b = new byte[8192];
			int r;
			while ((r = is.read(b)) != -1) {
				os.write(b, 0, r);
			}
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		} finally {
			try {
				if (is != null)
					is.close();
				if (os != null)
					os.close();
			} catch (IOException e) {
				e.printStackTrace();
				throw e;
			}
		}

	}
	

	/**
	 * Reads the Gallery97487_photo_files array, while the adapter shows
	 * Gallery97487_photo_index_files, so both arrays must list photos in the same order. The
	 * position must lie within the array, or indexing throws.
	 */
	private String getPhotoPath(int position) {
		String photoDir = "Gallery97487/gallery_0/";
		String[] filenames = getResources().getStringArray(R.array.Gallery97487_photo_files);

		if (filenames[position] != "") {
			return photoDir + filenames[position];
		}

		return "";

	}

	
	private void setWallpaper(int position) {
		if (wallpaperSupported) {
			// Streams the asset directly only on platforms below Gingerbread, and only when
			// PermissionHelper does not prefer a chooser; otherwise it copies the file and opens
			// the chooser.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !PermissionHelper.prefersChooser()) {
				String path = getPhotoPath(position);
				if (path != "")
				{
					try {
						// Set before setStream so the change broadcast it triggers shows the
						// success toast; reset on failure so a later unrelated change shows none.
						wallpaperSetting = true;

						InputStream wallpaper = getResources().getAssets().open(path);
						WallpaperManager wpm = WallpaperManager.getInstance(Gallery97487.this);
						wpm.setStream(wallpaper);
						wallpaper.close();
					} catch (IOException e) {

						wallpaperSetting = false;
						Toast.makeText(Gallery97487.this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					}
				}
			} else {
				openWallpaperChooser(position);
			}
		}
	}

	private void openWallpaperChooser(int position) {
		if (wallpaperSupported) {
			String imagePath = getPhotoPath(position);
			if (imagePath != "")
			{
				// Inside this branch wallpaperSupported is true, so the copy is always named
				// "wallpaper" with the asset's extension.
				Uri uri = saveWallpaperFile(position, wallpaperSupported);
				if (uri != null)
					uri = findOrInsertMediaUri(Gallery97487.this,new File(uri.getPath()));
				if (uri != null) {
					Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
					intent.setDataAndType(uri, "image/*");
					intent.putExtra("mimeType", "image/*");
					// Lets the chosen app read and write the image behind the URI.
					intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
					Intent chooser = Intent
							.createChooser(intent, getString(R.string.set_as_chooser_title));
					chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					// The wallpaper-changed broadcast that the chosen app causes shows the toast.
					wallpaperSetting = true;
					try {

						startActivity(chooser);
					} catch (ActivityNotFoundException ex) {
						// When no app can handle ATTACH_DATA, PermissionHelper's fallback runs if
						// it has one; otherwise the asset is streamed to WallpaperManager as in
						// setWallpaper.
						if (PermissionHelper.hasFallbackHandler()) {
							PermissionHelper.handleFallback(this);
						} else {
							try {
								if (imagePath != "")
								{
									try {
										wallpaperSetting = true;

										InputStream wallpaper = getResources().getAssets().open(imagePath);
										WallpaperManager wpm = WallpaperManager.getInstance(Gallery97487.this);
										wpm.setStream(wallpaper);
										wallpaper.close();
									} catch (IOException e) {

										wallpaperSetting = false;
										Toast.makeText(Gallery97487.this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
									}
								}
							} catch (NullPointerException npe) {
								// Setting the wallpaper directly is best effort only
							}
						}
					}
				}
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);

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
		
		// Unregister wallpaper receiver
		unregisterReceiver(wallpaperReceiver);	
	}

  
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	
		return super.onOptionsItemSelected(item);
	}

	/**
	 * A receiver that tells user that the wallpaper has been set successfully
	 * when a wallpaper change is broadcast while this activity is setting one
	 * 
	 */
	final class WallpaperReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Any wallpaper change that arrives while the flag is set counts as success, so the
			// toast shows once and the flag is cleared.
			if (wallpaperSetting) {
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				wallpaperSetting = false;
			}
		}
	}

    /**
     * Request code 2 resumes setting the wallpaper for pendingPosition. A denial, or an empty
     * result array from a cancelled request, does nothing, and other codes go to the superclass.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode)
        {
            case (2):
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setWallpaper(pendingPosition);
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Static, so it holds no reference to the activity beyond the context and listener passed in,
     * and it reads the outer class's static feature flags.
     */
    public static final class PhotoAdapter extends RecyclerView.Adapter {
        private final LayoutInflater inflater;
        private ImageCache imageLoader = null;

        /**
         * Thumbnails come from this index array, while actions use Gallery97487_photo_files
         * through getPhotoPath.
         */
        int photoArrayId = R.array.Gallery97487_photo_index_files;
        String[] photoFiles;
        Resources resources;

        private int thumbSize;
        private ItemClickListener listener;

        public PhotoAdapter(Context context, int thumbSize, ItemClickListener listener) {
            inflater = LayoutInflater.from(context);
            imageLoader = ImageCache.getInstance(context);

            resources = context.getResources();
            photoFiles = resources.getStringArray(photoArrayId);

            this.thumbSize = thumbSize;
            this.listener = listener;
        } // constructor

        @Override
        public int getItemCount() {
            // One row per entry in the index array.
            return photoFiles.length;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            PhotoViewHolder photoHolder = (PhotoViewHolder) holder;
            if (photoHolder != null) {
                if (photoHolder.thumbnail != null) {
                    // Uses the same "Gallery97487/gallery_0/" asset prefix as getPhotoPath.
                    String imageName = "Gallery97487" + "/gallery_" + 0 + "/" + photoFiles[position];
                    ImageCallback imageCallback = new ImageCallback(photoHolder.thumbnail, imageName);
                    // The view is tagged with the asset name, and the tag is cleared below when
                    // the cache returns a drawable at once. A null result leaves the tag and the
                    // current image in place.
                    photoHolder.thumbnail.setTag(imageName);
                    BitmapDrawable drawable = imageLoader.loadDrawable(imageName, imageCallback);
                    if (drawable != null) {
                        photoHolder.thumbnail.setImageDrawable(drawable);
                        photoHolder.thumbnail.setTag(null);
                    }
                }
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View itemView = inflater.inflate(R.layout.index_grid_entry, parent, false);
            // Every holder receives the tile size computed in onCreate, so all thumbnails are
            // square at that size.
            return new PhotoViewHolder(itemView, thumbSize, listener);
        }

        public static final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
            ImageView thumbnail=null;
            private ItemClickListener clickListener;

            public PhotoViewHolder(View itemView, int thumbSize, ItemClickListener listener) {
                super(itemView);

                clickListener = listener;
                itemView.setOnClickListener(this);
                // Without any enabled action, no context menu listener is attached and a long
                // press shows no menu.
                if (wallpaperSupported || shareSupported) {
                    itemView.setOnCreateContextMenuListener(this);
                }

                thumbnail = itemView.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    // Forces the thumbnail to a thumbSize square regardless of the entry layout's
                    // own size.
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(thumbSize, thumbSize);
                    thumbnail.setLayoutParams(params);
                }
            }

            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    // This can be RecyclerView.NO_POSITION while the row is being rebound; it is
                    // passed on unchecked as the detail screen's index.
                    final int pos = getAdapterPosition();

                    clickListener.onItemClick(pos);
                }
            }

            @Override
            public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                // If this is NO_POSITION, it becomes each item's id, and onContextItemSelected
                // then hands the selection to the superclass.
                final int pos = getAdapterPosition();

                menu.setHeaderTitle(R.string.photo_context_menu_title);

                if (wallpaperSupported) {
                    menu.add(1, pos, Menu.NONE, R.string.photo_context_menu_wallpaper);
                }
                if (shareSupported) {
                    menu.add(3, pos, Menu.NONE, R.string.photo_context_menu_share);
                }
            }
        }
    }

}
