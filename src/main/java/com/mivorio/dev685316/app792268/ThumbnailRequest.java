/*
 * Pairs an ImageView with the asset path the view was bound to when the load was requested.
 */
package com.mivorio.dev685316.app792268;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

/**
 * Hands a loaded photo to its ImageView, but only while the view's tag still names that photo:
 * a recycled view that was bound to another photo in the meantime keeps the newer one.
 */
public class ThumbnailRequest {
    private final ImageView view;
    private final String path;

    public ThumbnailRequest(ImageView view, String path) {
        this.view = view;
        this.path = path;
    }

    public void setBitmap(BitmapDrawable drawable) {
        // A null tag never matches. Clearing the tag after setting the image marks the view as
        // filled, so a second result for the same path is dropped.
        if (path.equals(view.getTag())) {
            view.setImageDrawable(drawable);
            view.setTag(null);
        }
    }
}
