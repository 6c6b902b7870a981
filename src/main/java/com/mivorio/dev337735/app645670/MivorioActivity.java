package com.mivorio.dev337735.app645670;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

/**
 * Base of the app's screens: applies the screen's theme, content view and title, and calls the
 * screen's ad hooks.
 */
public abstract class MivorioActivity extends AppCompatActivity {

    /** Decides from a screen's ad policy whether it shows a popup ad; "none" shows none. */
    public static class ActivityAdPolicy {
        public boolean shouldShow(Activity activity, String policy) {
            return !"none".equals(policy);
        }
    }

    protected abstract void initContentView();

    protected abstract String getActivityTitle();

    /** The name under which the screen's views are logged. */
    protected abstract String getPageName();

    protected boolean canShowAds() {
        return true;
    }

    protected boolean shouldShowPopupAd() {
        return true;
    }

    /** The app's screens, relative to the app package. */
    public String[] getClassNames() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    /** The screen's theme; public as it overrides ContextThemeWrapper's. */
    public int getThemeResId() {
        return R.style.DetailOverrides_UnpinnedNoImage;
    }

    /** Loads the screen's ads again when it comes back into view. */
    public void reloadAds() {
    }

    /** Loads the ad shown with the screen's content once the screen is created. */
    public void loadContentAd() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(getThemeResId());
        super.onCreate(savedInstanceState);
        initContentView();
        setTitle(getActivityTitle());
        Log.i("MivorioActivity", "page " + getPageName());
        if (shouldShowPopupAd()) {
            Navigator.interstitial.showAd(this);
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        loadContentAd();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        reloadAds();
    }

    /** Lays out a screen below the dashboard: its toolbar goes up to the screen before. */
    protected void setupLayout() {
        setupToolbar();
    }

    /** Shows the action bar's up arrow; the manifest names the parent screen it leads to. */
    protected void setupToolbar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }
}
