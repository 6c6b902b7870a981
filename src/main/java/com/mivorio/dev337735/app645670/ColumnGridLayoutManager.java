/*
 * Chooses a GridLayoutManager's span count from the attached RecyclerView's width, so that columns
 * come close to a target width. The target is DisplayUtils.getBaseWidth divided by the count given
 * to the constructor. onAttachedToWindow stores a weak reference and computes the count. If the
 * view has no width yet, a one-shot global layout listener recomputes the count after layout.
 * Detaching clears the reference, so later calculations return the default count.
 */
package com.mivorio.dev337735.app645670;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewTreeObserver;

import java.lang.ref.WeakReference;

public class ColumnGridLayoutManager extends GridLayoutManager {
    /**
     * Held weakly so the manager keeps no strong reference to its view.
     */
    protected WeakReference<RecyclerView> recyclerViewRef = new WeakReference<>(null);
    /** The count given to the constructor, for a list of the base width. */
    private final int defaultSpanCount;

    protected final class SpanUpdateListener implements ViewTreeObserver.OnGlobalLayoutListener {

        private RecyclerView recyclerView;

        public SpanUpdateListener(RecyclerView recyclerView) {
            this.recyclerView = recyclerView;
        }

        @Override
        public final void onGlobalLayout() {
            // Removing itself first makes the listener run only once. Before Jelly Bean the method
            // has the older name.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                recyclerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            } else {
                recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
            // Updates whichever manager the view holds when layout finishes; the cast requires it
            // to be a GridLayoutManager.
            GridLayoutManager layoutManager = (GridLayoutManager)this.recyclerView.getLayoutManager();
            layoutManager.setSpanCount(calculateSpanCount(defaultSpanCount));
        }
    }

    public ColumnGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
        this.defaultSpanCount = spanCount;
    }

    protected final int calculateSpanCount(int defaultSpanCount) {
        RecyclerView recyclerView = this.recyclerViewRef.get();
        if (recyclerView == null) {
            return defaultSpanCount;
        } else if (recyclerView.getWidth() == 0) {
            // not laid out yet: recalculate once the width is known
            recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new SpanUpdateListener(recyclerView));
            return defaultSpanCount;
        } else {
            Context context = recyclerView.getContext();
            if (!DisplayUtils.shouldAdaptColumns(context)) {
                return defaultSpanCount;
            }
            int recyclerViewWidth = recyclerView.getWidth();
            // For example, a base width of 1080 and a default of 2 give a target of 540. A 1600 px
            // view gives column widths of 800, 533 and 400 for counts 2, 3 and 4 (deltas 260, 7
            // and 140), so the loop stops at 4 and returns 3.
            int targetColumnWidth = DisplayUtils.getBaseWidth(context) / defaultSpanCount;
            int newSpanCount = defaultSpanCount;
            int deltaOld = Integer.MAX_VALUE;
            int candidateSpanCount;
            // try up to nine span counts, stopping once the column width moves away from the target
            for(candidateSpanCount = defaultSpanCount; candidateSpanCount < defaultSpanCount+9; candidateSpanCount++) {
                int deltaPositive = Math.abs(recyclerViewWidth / candidateSpanCount - targetColumnWidth);
                if (deltaPositive < deltaOld) {
                    deltaOld = deltaPositive;
                    newSpanCount = candidateSpanCount;
                } else if (deltaPositive > deltaOld) {
                    break;
                }
            }
            return newSpanCount;
        }
    }

    @Override
    public void onAttachedToWindow(RecyclerView recyclerView) {
        super.onAttachedToWindow(recyclerView);
        recyclerViewRef = new WeakReference<>(recyclerView);
        // The reference must be stored before calculating, or calculateSpanCount would see no view
        // and return the default.
        setSpanCount(calculateSpanCount(defaultSpanCount));
    }

    @Override
    public void onDetachedFromWindow(RecyclerView recyclerView, RecyclerView.Recycler recycler) {
        super.onDetachedFromWindow(recyclerView, recycler);
        recyclerViewRef = new WeakReference<>(null);
    }

}
