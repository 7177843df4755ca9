/*
 * Tests the detail screen opened at index_position 1: its start page, page margin, theme, page
 * contents, a swipe, and the caption toggle before and after a recreate. Pages are fetched with
 * the adapter's instantiateItem and read through the fragment's view. Photos arrive later from
 * Glide, so the tests poll with idleUntil before checking them.
 */
package com.mivorio.dev685316.app792268;

import static com.mivorio.dev685316.app792268.PhotoIndexTest.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;

@RunWith(RobolectricTestRunner.class)
public class PhotoDetailTest {
    private ActivityController<Gallery149361_Content> controller;

    @Before
    public void open() {
        // index_position picks the page the pager opens at. setup takes the activity to resumed,
        // so the pages already have views.
        controller = Robolectric.buildActivity(Gallery149361_Content.class,
                new Intent().putExtra("index_position", 1)).setup();
    }

    static View page(Gallery149361_Content activity, int position) {
        // getView is null for a fragment whose view has not been made.
        return ((PhotoViewerFragment) activity.adapter.instantiateItem(activity.viewPager, position)).getView();
    }

    static void clickOption(Gallery149361_Content activity, int id) {
        // A fresh RoboMenu is filled by the activity's own onCreateOptionsMenu, so findItem finds
        // items by id as the real menu would.
        RoboMenu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        activity.onOptionsItemSelected(menu.findItem(id));
    }

    @Test
    public void opensAtTheTappedPhotoOnThePinnedThemeAndSwipesToTheNext() {
        Gallery149361_Content activity = controller.get();
        assertEquals(1, activity.viewPager.getCurrentItem());
        // 16 is the gap between pages in pixels.
        assertEquals(16, activity.viewPager.getPageMargin());
        // The dark detail style, pinned: the action bar does not overlay the photo.
        assertFalse(activity.obtainStyledAttributes(new int[] {R.attr.isLightTheme}).getBoolean(0, true));
        assertFalse(activity.obtainStyledAttributes(new int[] {R.attr.windowActionBarOverlay}).getBoolean(0, true));
        assertNotNull(activity.getSupportActionBar());

        View page = page(activity, 1);
        assertEquals("Sunset", ((TextView) page.findViewById(R.id.title)).getText().toString());
        assertEquals("The sky in warm orange.", ((TextView) page.findViewById(R.id.caption)).getText().toString());
        // The photo comes from Glide's threads, so the test waits for it rather than asserting at
        // once.
        idleUntil(() -> ((ImageView) page.findViewById(R.id.image)).getDrawable() != null);

        activity.viewPager.setCurrentItem(2);
        // Idling the main looper runs the queued work from the page change before page 2 is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Heather", ((TextView) page(activity, 2).findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void captionsFollowTheToggleOnEveryLivePageAndAfterRotation() {
        Gallery149361_Content activity = controller.get();
        // One toggle must hide the caption on each page checked, pages 0 to 2, not only on the
        // current one.
        clickOption(activity, R.id.captions);
        for (int i = 0; i < 3; i++) {
            assertEquals(View.INVISIBLE, page(activity, i).findViewById(R.id.caption).getVisibility());
        }

        // recreate destroys and rebuilds the activity and its fragments. Captions must come back
        // hidden from the fragments' saved arguments, and the photo must come from the shared
        // loader, since no loader was handed to the new fragments.
        activity = controller.recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < 3; i++) {
            assertEquals(View.INVISIBLE, page(activity, i).findViewById(R.id.caption).getVisibility());
        }
        View rotatedPage = page(activity, 1);
        idleUntil(() -> ((ImageView) rotatedPage.findViewById(R.id.image)).getDrawable() != null);

        // This toggle shows captions again, which proves the activity also restored its record
        // that captions were hidden.
        clickOption(activity, R.id.captions);
        assertEquals(View.VISIBLE, page(activity, 0).findViewById(R.id.caption).getVisibility());
    }
}
