/*
 * Abstract base screen: subclasses decide whether the action bar is hidden and whether an ad is
 * shown. onCreate either hides the bar or records this class's position in the getClassNames list,
 * then optionally loads an ad and always reports the screen to AdLoader. The options menu appends
 * a share item that starts the share intent. Other items go to AppIdProvider first and reach the
 * superclass only when AppIdProvider does not handle them.
 */
package com.mivorio.dev337735.app645670;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ImageView;

public abstract class DashboardActivity extends MivorioRecyclerActivity {
    private ImageView contentImage;
    /**
     * -1 means either not yet computed or not found; the index is only computed when the action
     * bar is not hidden.
     */
    int dashboardIndex = -1;

    protected abstract boolean shouldHideActionBar();

    protected abstract boolean shouldShowAd();

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        if (shouldHideActionBar()) {
            ActionBar supportActionBar = getSupportActionBar();
            if (supportActionBar != null) {
                supportActionBar.hide();
            }
        } else if (this.dashboardIndex == -1) {
            // find this activity's position among the configured activity class names
            int i = 0;
            // List entries carry no package, so each one is compared with the full class name
            // after the package name and a dot are put in front; an entry "Home" matches
            // "<package>.Home".
            String[] activityNames = getClassNames();
            String name = getClass().getName();
            String packagePrefix = getPackageName() + ".";
            int length = activityNames.length;
            while (true) {
                if (i >= length) {
                    // With no match the index stays -1.
                    i = -1;
                    break;
                } else if (name.equals(packagePrefix + activityNames[i])) {
                    break;
                } else {
                    i++;
                }
            }
            this.dashboardIndex = i;
        }
        if (this.shouldShowAd()) {
            AdLoader.loadAd(this, findViewById(R.id.contentAdLayout));
        }
        // Called on every creation, whether or not an ad was loaded.
        AdLoader.onScreenCreated();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        if (menuInflater != null) {
            menuInflater.inflate(R.menu.dashboard_options_menu, menu);
        }
        // The share item is added in code after the inflated menu.
        MenuItem shareItem = menu.add(0, R.id.share, 0, R.string.options_menu_share);
        if (shareItem != null) {
            shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            shareItem.setIcon(R.drawable.ic_share_black_24dp);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears both drawables and the reference so the destroyed screen no longer holds image
        // data.
        if (this.contentImage != null) {
            this.contentImage.setImageDrawable(null);
            this.contentImage.setBackgroundDrawable(null);
            this.contentImage = null;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() != R.id.share) {
            // Short-circuits: the superclass is asked only when AppIdProvider returns false.
            return AppIdProvider.handleOptionsItem(this, menuItem) || super.onOptionsItemSelected(menuItem);
        } else {
            startActivity(FeatureFlags.createShareIntent(this));
            return true;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
