package com.mivorio.dev337735.app645670;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * The photo pager. activeItem is the page view that the user is working on; selecting another page
 * clears it.
 */
public class PhotoViewPager extends ViewPager {
    public View activeItem;

    public PhotoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
