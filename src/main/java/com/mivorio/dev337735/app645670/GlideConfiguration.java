package com.mivorio.dev337735.app645670;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;

/**
 * Changes one setting on the GlideBuilder and leaves the rest at Glide's defaults.
 */
public class GlideConfiguration implements com.bumptech.glide.d.a {
    @Override
    public void a(GlideBuilder builder) {
        // Prefer ARGB_8888 when decoding images
        builder.g = DecodeFormat.PREFER_ARGB_8888;
    }
}
