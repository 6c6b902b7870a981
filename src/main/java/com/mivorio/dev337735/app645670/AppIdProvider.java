package com.mivorio.dev337735.app645670;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.MenuItem;

/**
 * The app's identity in the app store: the developer account that owns it, and the dashboard menu
 * item that shows that developer's apps.
 */
final class AppIdProvider {
    private AppIdProvider() {
    }

    static int getOwnerId(Context context) {
        return context.getResources().getInteger(R.integer.owner_id);
    }

    /** Handles the items of R.menu.dashboard_options_menu; returns false for any other item. */
    static boolean handleOptionsItem(Activity activity, MenuItem menuItem) {
        if (menuItem.getItemId() != R.id.more_apps) {
            return false;
        }
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://dev?id=" + getOwnerId(activity))));
        return true;
    }
}
