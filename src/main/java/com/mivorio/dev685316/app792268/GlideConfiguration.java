package com.mivorio.dev685316.app792268;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;

/**
 * ARGB_8888 costs four bytes per pixel, twice RGB_565, in return for alpha and full color.
 */
public class GlideConfiguration implements com.bumptech.glide.d.a {
    @Override
    public final void a(GlideBuilder builder) {
        // Prefer ARGB_8888 decoding.
        builder.decodeFormat = DecodeFormat.PREFER_ARGB_8888;
    }
}
