package com.mivorio.dev337735.app645670;

import android.app.Activity;
import android.content.Intent;

/**
 * The app's optional features, and the intent that shares the app itself.
 */
final class FeatureFlags {
    private FeatureFlags() {
    }

    /** Setting a photo as wallpaper is on in this app. */
    static boolean isWallpaperDisabled() {
        return false;
    }

    /** A chooser that sends the app's name as text. */
    static Intent createShareIntent(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.app_name));
        return Intent.createChooser(intent, activity.getString(R.string.share_using));
    }
}
