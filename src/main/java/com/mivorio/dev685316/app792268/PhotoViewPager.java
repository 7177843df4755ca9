/*
 * A ViewPager that only adds the package-visible activeItem field, which other classes read and
 * set. Its constructor is the one that layout inflation calls.
 */
package com.mivorio.dev685316.app792268;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * The detail screen's pager.
 */
public class PhotoViewPager extends ViewPager {
    /**
     * The page item in use; cleared when another page is selected.
     */
    View activeItem;

    public PhotoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
