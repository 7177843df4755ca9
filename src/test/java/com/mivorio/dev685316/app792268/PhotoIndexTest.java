/*
 * Tests the photo index started with the package's launch intent. It covers the title, grid shape,
 * spacing, hidden ad slot, each cell's Glide-decoded photo, ThumbnailRequest's guard against stale
 * results, the loader's cache and the tap into the detail screen. The static helpers, idleUntil
 * above all, are shared with the other tests. A photo is recognised by its centre pixel, compared
 * against the same asset decoded directly with BitmapFactory.
 */
package com.mivorio.dev685316.app792268;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class PhotoIndexTest {
    /**
     * The folder that holds the files named in R.array.Gallery149361_photo_index_files.
     * ImageLoader paths are relative to the assets root, so they begin with this folder.
     */
    static final String FOLDER = "Gallery149361/gallery_792268_685316_149361/";

    private Gallery149361 activity;
    private RecyclerView grid;

    @Before
    public void start() {
        // The activity starts with the intent a launcher would send, not a bare intent.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.mivorio.dev685316.app792268");
        activity = Robolectric.buildActivity(Gallery149361.class, launch).setup().get();
        grid = activity.findViewById(R.id.recycler);
    }

    /** Idles the main looper until the condition holds: Glide decodes on its own threads. */
    static void idleUntil(BooleanSupplier condition) {
        // Deadline of 10 seconds. On timeout the loop stops and the final assertTrue fails, so a
        // load that never finishes becomes a failed test rather than a hang.
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            // Idling runs the main-thread callbacks Glide posts when a decode ends; the sleep
            // leaves its worker threads time between polls.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interruption is turned into a test failure.
                throw new AssertionError(e);
            }
        }
        assertTrue(condition.getAsBoolean());
    }

    static Bitmap shown(ImageView view) {
        // Null when nothing is set. Otherwise the drawable is cast to BitmapDrawable, the type
        // ImageLoader hands over.
        return view.getDrawable() == null ? null : ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    static int centre(Bitmap bitmap) {
        // The centre pixel serves as a fingerprint of the photo; a 100x60 bitmap is read at (50,
        // 30).
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    static int assetCentre(Context context, String file) throws Exception {
        // The asset is decoded directly, without Glide, to give the expected fingerprint.
        return centre(BitmapFactory.decodeStream(context.getAssets().open(FOLDER + file)));
    }

    private ImageView cell(int position) {
        // Child index stands for adapter position here; with three photos, every cell is laid out,
        // so the two agree.
        return grid.getChildAt(position).findViewById(R.id.thumbnail);
    }

    @Test
    public void launcherShowsTitleSquareCellGridWithSpacingAndHiddenAdSlot() {
        assertEquals("Photo Gallery", activity.getTitle());
        assertEquals(3, grid.getChildCount());
        // Robolectric's 320x470 display: thumbnails of 320 / 3 are widened to 4 columns of 80.
        assertEquals(4, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertEquals(80, cell(0).getLayoutParams().width);
        assertEquals(80, cell(0).getLayoutParams().height);
        Rect offsets = new Rect();
        grid.getItemDecorationAt(0).getItemOffsets(offsets, grid.getChildAt(0), grid, new RecyclerView.State());
        // Each side gets the same half spacing, so left plus right is the full spacing: 4 px, 2 px
        // per side.
        assertEquals(4, offsets.left + offsets.right);
        // GONE means the ad slot takes up no room in the layout.
        assertEquals(View.GONE, activity.findViewById(R.id.contentAdLayout).getVisibility());
    }

    @Test
    public void everyCellShowsItsOwnPhotoDecodedByGlideAsArgb8888() throws Exception {
        // All three cells must be filled before any of them is compared.
        idleUntil(() -> shown(cell(0)) != null && shown(cell(1)) != null && shown(cell(2)) != null);
        String[] files = activity.getResources().getStringArray(R.array.Gallery149361_photo_index_files);
        for (int i = 0; i < files.length; i++) {
            // Matching centres show that each cell holds its own photo, in array order. ARGB_8888
            // is the bitmap config the test requires.
            assertEquals(assetCentre(activity, files[i]), centre(shown(cell(i))));
            assertEquals(Bitmap.Config.ARGB_8888, shown(cell(i)).getConfig());
            // A null tag shows that the ThumbnailRequest accepted the result and cleared the tag.
            assertNull(cell(i).getTag());
        }
        // Cells 0 and 1 must differ, so the per-cell check cannot pass by every cell showing one
        // photo.
        assertNotEquals(centre(shown(cell(0))), centre(shown(cell(1))));
    }

    @Test
    public void aPhotoArrivingForACellThatWasReboundIsDropped() {
        ImageView cell = new ImageView(activity);
        BitmapDrawable photo = new BitmapDrawable(activity.getResources(), Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888));
        // The cell is now bound to heather, so a result for lagoon must be dropped and leave the
        // cell empty.
        cell.setTag(FOLDER + "heather.jpg");
        new ThumbnailRequest(cell, FOLDER + "lagoon.jpg").setBitmap(photo);
        assertNull(cell.getDrawable());
        // A matching path is applied and its tag cleared.
        new ThumbnailRequest(cell, FOLDER + "heather.jpg").setBitmap(photo);
        assertSame(photo, cell.getDrawable());
        assertNull(cell.getTag());
    }

    @Test
    public void theLoaderHandsOverItsFirstLoadLaterAndThenAnswersFromItsCache() throws Exception {
        // create, not getInstance, gives an empty cache, whatever the index has already loaded.
        ImageLoader loader = ImageLoader.create(activity);
        ImageView view = new ImageView(activity);
        String sunset = FOLDER + "sunset.jpg";
        view.setTag(sunset);
        // The first load misses: null now, with the photo to come later through the request.
        assertNull(loader.loadBitmap(sunset, new ThumbnailRequest(view, sunset)));
        // The tag turning null is the sign that setBitmap ran.
        idleUntil(() -> view.getTag() == null);
        assertEquals(assetCentre(activity, "sunset.jpg"), centre(shown(view)));
        // The second load hits the cache and returns the same drawable at once. The request's
        // empty path keeps it from touching the view.
        assertSame(view.getDrawable(), loader.loadBitmap(sunset, new ThumbnailRequest(view, "")));
    }

    @Test
    public void tappingACellOpensTheDetailScreenAtThatPhoto() {
        // Robolectric records the started activity instead of running it, so its intent can be
        // read back.
        grid.getChildAt(2).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(Gallery149361_Content.class.getName(), detail.getComponent().getClassName());
        assertEquals(2, detail.getIntExtra("index_position", -1));
    }
}
