package com.mivorio.dev337735.app645670;

import android.content.Context;

/**
 * Screen measures for ColumnGridLayoutManager: its default column count is laid out for a screen
 * of the base width, and a wider screen gets more columns of about the same width.
 */
final class DisplayUtils {
    private static final int BASE_WIDTH_DP = 360;

    private DisplayUtils() {
    }

    static boolean shouldAdaptColumns(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels > getBaseWidth(context);
    }

    /** The base width in pixels. */
    static int getBaseWidth(Context context) {
        return Math.round(BASE_WIDTH_DP * context.getResources().getDisplayMetrics().density);
    }
}
