/*
 * Resolves the launcher activity through the package manager and runs it to the resumed state. It
 * then waits until every grid cell shows a bitmap and prints the title, the cell count, and each
 * cell's file name, size and centre colour. It borrows idleUntil from PhotoIndexTest, so it fails
 * the same way on a timeout.
 */
package com.mivorio.dev685316.app792268;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import host.MediaStoreStandIn;

/**
 * The app's start in its host: launches the activity that the manifest marks MAIN/LAUNCHER and
 * prints what its first screen shows. Run by `mvn -B test -Dtest=AppStart`; not part of the suite.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void start() throws Exception {
        // MediaStoreStandIn is registered under MediaStore.AUTHORITY before launch, so that
        // authority resolves to it while the app starts.
        Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
        Context context = RuntimeEnvironment.getApplication();
        // This is null when the manifest has no launcher activity, in which case getComponent
        // below throws.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The class comes from the intent's component, so the test follows whatever the manifest
        // marks. asSubclass throws ClassCastException if that class is not an Activity.
        Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() runs create, start, postCreate, resume and visible in that order, so the grid
        // has been laid out.
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();

        RecyclerView grid = activity.findViewById(R.id.recycler);
        // Glide decodes off the main thread, so the grid is polled until every cell has a
        // drawable.
        PhotoIndexTest.idleUntil(() -> allShown(grid));
        System.out.println("Screen: " + activity.getTitle());
        System.out.println("Cells: " + grid.getChildCount());
        // Cell i is labelled with files[i]. Only the grid's child count bounds the loop.
        String[] files = activity.getResources().getStringArray(R.array.Gallery149361_photo_index_files);
        for (int i = 0; i < grid.getChildCount(); i++) {
            ImageView cell = grid.getChildAt(i).findViewById(R.id.thumbnail);
            Bitmap photo = ((BitmapDrawable) cell.getDrawable()).getBitmap();
            // The alpha byte is masked off, so six hex digits print: 0xFFFF8800 prints as #FF8800.
            System.out.printf("Cell %d: %s, %dx%d, colour #%06X%n", i, files[i], photo.getWidth(),
                    photo.getHeight(), photo.getPixel(photo.getWidth() / 2, photo.getHeight() / 2) & 0xFFFFFF);
        }
    }

    private static boolean allShown(RecyclerView grid) {
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (((ImageView) grid.getChildAt(i).findViewById(R.id.thumbnail)).getDrawable() == null) {
                return false;
            }
        }
        // An empty grid counts as not shown, so idleUntil keeps waiting until cells exist and
        // every one has a drawable.
        return grid.getChildCount() > 0;
    }
}
