/*
 * ContentProvider that serves the app's assets, using the URI path without its leading slash as
 * the asset name. openAssetFile and openTypedAssetFile hand out an asset descriptor, and query
 * returns a one-row cursor describing the file. The type is always reported as image/jpeg. Insert,
 * update and delete change nothing, and openFile returns null, so reads go through the asset
 * descriptor methods. onCreate must run first because it sets assetManager.
 */
package com.mivorio.dev337735.app645670;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;

import java.io.FileNotFoundException;
import java.io.IOException;

public class FileAssetProvider extends ContentProvider {

    private AssetManager assetManager;

    private static String unableToOpenMessage(Uri uri) {
        // Formats the app's error string with the URI inserted.
        return MivorioApplication.getInstance().getString(R.string.unable_to_open_file, uri);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        // A fixed type, whatever the URI names.
        return "image/jpeg";
    }

    @Override
    public Uri insert(Uri uri, ContentValues contentValues) {
        return null;
    }

    @Override
    public boolean onCreate() {
        assetManager = getContext().getAssets();
        return true;
    }

    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
        AssetFileDescriptor fd;
        // substring(1) drops the leading slash, so "/images/a.jpg" looks up the asset
        // "images/a.jpg". Any IOException from openFd, including an asset that can't be opened as
        // a descriptor, is reported as FileNotFoundException, the exception this method declares.
        String filename = uri.getPath().substring(1);
        if (filename != null) {
            try {
                fd = assetManager.openFd(filename);
            } catch (IOException e) {
                throw new FileNotFoundException(unableToOpenMessage(uri));
            }
        } else {
            throw new FileNotFoundException(unableToOpenMessage(uri));
        }
        return fd;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) {
        return null;
    }

    @Override
    public AssetFileDescriptor openTypedAssetFile(Uri uri, String mode, Bundle opts) throws FileNotFoundException {
        AssetFileDescriptor fd;
        // Same lookup as openAssetFile; the mode and opts are not used.
        String filename = uri.getPath().substring(1);
        if (filename != null) {
            try {
                fd = assetManager.openFd(filename);
            } catch (IOException e) {
                throw new FileNotFoundException(unableToOpenMessage(uri));
            }
        } else {
            throw new FileNotFoundException(unableToOpenMessage(uri));
        }
        return fd;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // A length of 0 stands for an unknown size.
        long length = 0L;
        String filename = uri.getPath().substring(1);
        if (filename != null) {
            try {
                AssetFileDescriptor fd = assetManager.openFd(filename);
                if (fd != null) {
                    length = fd.getLength();
                    try {
                        fd.close();
                    } catch (IOException ignored) {
                        // the length is already known
                    }
                }
            } catch (IOException ignored) {
                // unknown size: the _size column is left out
            }
        }
        // The column set depends on whether the size is known. An asset that is truly empty also
        // takes the branch without _size.
        String[] defaultProjection = (length == 0) ? new String[]{"_display_name", "mime_type", "_data"} : new String[]{"_display_name", "_size", "mime_type", "_data"};
        MatrixCursor matrixCursor = new MatrixCursor(defaultProjection);
        if (length == 0) {
            // The display name and _data both hold the last path segment of the URI.
            matrixCursor.addRow(new Object[]{uri.getLastPathSegment(), "image/jpeg", uri.getLastPathSegment()});
        } else {
            matrixCursor.addRow(new Object[]{uri.getLastPathSegment(), length, "image/jpeg", uri.getLastPathSegment()});
        }
        return matrixCursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

}
