/*
 * Sizes an ImageView so its drawable keeps its intrinsic proportions, optionally capped by a
 * fraction of a chosen ancestor's size. The constructor reads the styled attributes once into
 * final fields. onMeasure then works in three steps: it takes the space offered by the parent
 * minus padding, shrinks that space against the ancestor cap, and turns the drawable's proportions
 * into EXACTLY measure specs. ImageView's own measuring then runs on those specs, so padding is
 * added back to every size computed here.
 */
package com.mivorio.dev337735.app645670;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;

public class AspectRatioImageView extends ImageView {

    private final boolean adjustHeight;
    private final boolean adjustWidth;
    private final int parentId;
    private final double widthRatio;
    private final double heightRatio;

    public AspectRatioImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AspectRatioImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        final TypedArray a = context.obtainStyledAttributes(
                attrs, R.styleable.AspectRatioImageView, defStyle, 0);
        // The adjust attribute is a bit set: bit 1 turns on height adjustment and bit 2 turns on
        // width adjustment, so a value of 3 turns on both and 0 turns on neither.
        adjustHeight = (a.getInt(R.styleable.AspectRatioImageView_adjust, 0) & 1) == 1;
        adjustWidth = (a.getInt(R.styleable.AspectRatioImageView_adjust, 0) & 2) == 2;
        // NO_ID means no ancestor cap.
        parentId = a.getResourceId(R.styleable.AspectRatioImageView_parentId, View.NO_ID);
        // Both ratios default to 1, and when both are 1 the ancestor cap is skipped even if a
        // parentId is set.
        widthRatio = a.getFloat(R.styleable.AspectRatioImageView_widthRatio, 1);
        heightRatio = a.getFloat(R.styleable.AspectRatioImageView_heightRatio, 1);
        // Recycled only after every attribute has been read, since the TypedArray may not be used
        // afterwards.
        a.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        final int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        final int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        final int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        final int paddingX = getPaddingLeft() + getPaddingRight();
        final int paddingY = getPaddingTop() + getPaddingBottom();

        // Starts from the spec size whatever the mode, so an UNSPECIFIED spec with size 0 gives a
        // non-positive maximum here.
        double maxWidth = MeasureSpec.getSize(widthMeasureSpec) - paddingX;
        double maxHeight = MeasureSpec.getSize(heightMeasureSpec) - paddingY;

        if (parentId != View.NO_ID && (widthRatio != 1.0 || heightRatio != 1.0)) {
            ViewParent parentView = getParent();
            // walk up the ancestors until the view with parentId is found
            while (parentView != null) {
                if (((View) parentView).getId() == parentId) {
                    ViewGroup.LayoutParams lp = ((View) parentView).getLayoutParams();
                    if (lp != null) {
                        double pw;
                        // A positive layout width is an explicit pixel size; MATCH_PARENT and
                        // WRAP_CONTENT are negative, so they fall back to the ancestor's measured
                        // width. For example, a 1000 px wide ancestor with widthRatio 0.5 and 20
                        // px of horizontal padding gives mw = 480.
                        if (lp.width > 0) {
                            pw = lp.width;
                        } else {
                            pw = ((View) parentView).getMeasuredWidth();
                        }
                        double mw = (pw * widthRatio) - paddingX;
                        double mh;
                        if (lp.height > 0) {
                            mh = (lp.height * heightRatio) - paddingY;
                        } else {
                            mh = (((View) parentView).getMeasuredHeight()
                                    * heightRatio) - paddingY;
                        }
                        // The cap can only lower the limits. A non-positive result, such as one
                        // from an ancestor whose measured size is still 0, is ignored.
                        if (mw > 0.0 && maxWidth > mw) {
                            maxWidth = mw;
                        }
                        if (mh > 0.0 && maxHeight > mh) {
                            maxHeight = mh;
                        }
                    }
                    // The search stops at the first ancestor with a matching id, even when that
                    // ancestor has no layout params.
                    break;
                }
                parentView = ((View) parentView).getParent();
            }
        }

        final Drawable d = getDrawable();

        if (d != null) {

            if (adjustHeight && adjustWidth) {

                final double w = d.getIntrinsicWidth();
                final double h = d.getIntrinsicHeight();

                // A drawable without an intrinsic size reports a non-positive width or height, so
                // measuring falls through to ImageView unchanged.
                if (w > 0.0 && h > 0.0) {

                    // The smaller of the two scale factors makes the image fit both limits. A
                    // 200x100 drawable with limits 400x300 gives factors 2 and 3, so it uses 2 and
                    // measures 400x200 plus padding.
                    double factor = Math.abs(maxWidth / w);
                    factor = Math.min(factor, Math.abs(maxHeight / h));

                    // Adding 0.5 before the int cast rounds to the nearest pixel instead of
                    // truncating.
                    int width = (int) (w * factor + 0.5) + paddingX;
                    int height = (int) (h * factor + 0.5) + paddingY;

                    widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
                    heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
                    super.onMeasure(widthMeasureSpec, heightMeasureSpec);

                } else {

                    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                }

            } else if (adjustHeight) {

                final double w = d.getIntrinsicWidth();

                if (w > 0.0) {

                    // Only the height is forced: it follows from the available width at the
                    // drawable's proportions, and the width spec is passed on as it came. With
                    // maxWidth 300 and a 200x100 drawable, the height is 150 plus paddingY.
                    final int height = (int) (maxWidth * d.getIntrinsicHeight() / w + 0.5) + paddingY;
                    heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
                    super.onMeasure(widthMeasureSpec, heightMeasureSpec);

                } else {
                    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                }

            } else if (adjustWidth) {

                final double h = d.getIntrinsicHeight();

                if (h > 0.0) {

                    // This mirrors the height case: with maxHeight 300 and a 200x100 drawable, the
                    // width is 600 plus paddingX, and the height spec is left as it came.
                    final int width = (int) (maxHeight * d.getIntrinsicWidth() / h + 0.5) + paddingX;
                    widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
                    super.onMeasure(widthMeasureSpec, heightMeasureSpec);

                } else {
                    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                }

            } else {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            }

        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
