/*
 * Configures Glide as a GlideModule, asking it to prefer decoding images in the 32-bit ARGB_8888
 * format while adding no custom components.
 */
package com.mivorio.dev685316.app792268;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;

public class GlideConfiguration implements com.bumptech.glide.module.GlideModule {
    @Override
    public final void applyOptions(Context context, GlideBuilder builder) {
        // Prefer ARGB_8888 decoding.
        builder.setDecodeFormat(DecodeFormat.PREFER_ARGB_8888);
    }

    /**
     * Left empty: no custom loaders or decoders are registered.
     */
    @Override
    public final void registerComponents(Context context, Glide glide) {
    }
}
