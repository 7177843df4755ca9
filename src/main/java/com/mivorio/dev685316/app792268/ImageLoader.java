/*
 * Keeps decoded bundled-asset photos in an in-memory LRU cache keyed by asset path. On a miss, it
 * has Glide decode the asset, then caches the result and passes it to the caller's
 * ThumbnailRequest. getInstance gives one loader shared by the photo index, while create gives
 * loaders whose caches are their own. A caller gets either a hit at once or null, and on null it
 * must wait for the request's callback.
 */
package com.mivorio.dev685316.app792268;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.util.LruCache;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

/**
 * Loads bundled photos through Glide, off the main thread, and keeps them in a memory cache.
 */
public final class ImageLoader {
    private static ImageLoader shared;

    private final Context context;
    /**
     * The capacity is an eighth of the VM's maximum heap in bytes, and sizeOf counts each entry by
     * its bitmap's byte count. The limit is therefore in bytes, not in entries.
     */
    private final LruCache<String, BitmapDrawable> cache =
            new LruCache<String, BitmapDrawable>((int) (Runtime.getRuntime().maxMemory() / 8)) {
                @Override
                protected int sizeOf(String path, BitmapDrawable drawable) {
                    return drawable.getBitmap().getByteCount();
                }
            };

    private ImageLoader(Context context) {
        // Only the application context is kept, so a loader held in the static field never holds
        // on to an activity.
        this.context = context.getApplicationContext();
    }

    /**
     * The loader that the photo index shares.
     */
    public static synchronized ImageLoader getInstance(Context context) {
        // The loader is made on the first call; the context passed to any later call is ignored.
        if (shared == null) {
            shared = create(context);
        }
        return shared;
    }

    /**
     * A loader with a cache of its own.
     */
    public static ImageLoader create(Context context) {
        return new ImageLoader(context);
    }

    /**
     * Returns the cached photo at once, or null; then the asset is decoded in the background and
     * handed to the request on the main thread.
     */
    public BitmapDrawable loadBitmap(final String path, final ThumbnailRequest request) {
        BitmapDrawable cached = cache.get(path);
        if (cached == null) {
            Glide.with(context).load(Uri.parse("file:///android_asset/" + path)).asBitmap()
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> animation) {
                            BitmapDrawable drawable = new BitmapDrawable(context.getResources(), bitmap);
                            // Caching before handing the photo over means the next loadBitmap for
                            // this path is a hit, even if the request drops the result.
                            cache.put(path, drawable);
                            request.setBitmap(drawable);
                        }
                    });
        }
        // The result is null on a miss even though a load has been started; the photo then arrives
        // only through request.setBitmap.
        return cached;
    }
}
