package com.mivorio.dev337735.app645670;

import android.app.Activity;
import android.content.Intent;

/**
 * How the gallery screens set a wallpaper: through the "set as" chooser, and, when no app takes
 * ACTION_ATTACH_DATA, through the system's own wallpaper picker.
 */
final class PermissionHelper {
    private PermissionHelper() {
    }

    static boolean prefersChooser() {
        return true;
    }

    /** Whether the system has a wallpaper picker. */
    static boolean hasFallbackHandler() {
        return new Intent(Intent.ACTION_SET_WALLPAPER).resolveActivity(MivorioApplication.getInstance().getPackageManager()) != null;
    }

    static void handleFallback(Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
    }
}
