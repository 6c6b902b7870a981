package com.mivorio.dev337735.app645670;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

/**
 * Shows a photo that ImageCache loaded on the view that asked for it, unless the view's tag shows
 * that it has since been bound to another photo.
 */
public class ImageCallback {
    private final ImageView imageView;
    private final String imageName;

    public ImageCallback(ImageView imageView, String imageName) {
        this.imageView = imageView;
        this.imageName = imageName;
    }

    public void imageLoaded(BitmapDrawable drawable) {
        if (imageName.equals(imageView.getTag())) {
            imageView.setImageDrawable(drawable);
            imageView.setTag(null);
        }
    }
}
