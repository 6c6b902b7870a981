package com.mivorio.dev337735.app645670;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Keeps the photos loaded from the assets. A photo not kept yet is loaded off the main thread and
 * handed to its ImageCallback on the main thread.
 */
public final class ImageCache {
    private static ImageCache instance;

    private final Resources resources;
    /** Read and written on the main thread only. */
    private final Map<String, BitmapDrawable> drawables = new HashMap<>();
    private final ExecutorService loader = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private ImageCache(Context context) {
        resources = context.getApplicationContext().getResources();
    }

    public static synchronized ImageCache getInstance(Context context) {
        if (instance == null) {
            instance = new ImageCache(context);
        }
        return instance;
    }

    /**
     * Returns the kept photo at assetPath, or null when it is not kept yet: then it is loaded, kept
     * and handed to callback.
     */
    public BitmapDrawable loadDrawable(final String assetPath, final ImageCallback callback) {
        BitmapDrawable drawable = drawables.get(assetPath);
        if (drawable != null) {
            return drawable;
        }
        loader.execute(new Runnable() {
            @Override
            public void run() {
                try (InputStream in = resources.getAssets().open(assetPath)) {
                    final BitmapDrawable loaded = new BitmapDrawable(resources, BitmapFactory.decodeStream(in));
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            drawables.put(assetPath, loaded);
                            callback.imageLoaded(loaded);
                        }
                    });
                } catch (IOException e) {
                    Log.w("ImageCache", "cannot load " + assetPath, e);
                }
            }
        });
        return null;
    }
}
