package com.mivorio.dev337735.app645670;

/**
 * The launcher: the dashboard, with its action bar and its ad banner.
 */
public class MainActivity extends DashboardActivity {
    @Override
    protected boolean shouldHideActionBar() {
        return false;
    }

    @Override
    protected boolean shouldShowAd() {
        return true;
    }
}
