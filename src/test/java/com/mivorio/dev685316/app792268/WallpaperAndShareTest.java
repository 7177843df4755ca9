/*
 * Tests that open a photo's context menu in the grid or detail screen, or pick a detail-screen
 * option, and check what the activity starts. Set as wallpaper should start a chooser around
 * ATTACH_DATA pointing at a MediaStore row whose file holds the asset's bytes. Share should start
 * a SEND whose stream URI the app's provider serves. Permission tests feed the request result with
 * code 2 or press the rationale dialog's buttons. When no app can take the chooser, the photo
 * should reach WallpaperManager, with a toast once the wallpaper-changed broadcast arrives.
 */
package com.mivorio.dev685316.app792268;

import static com.mivorio.dev685316.app792268.PhotoDetailTest.clickOption;
import static com.mivorio.dev685316.app792268.PhotoDetailTest.page;
import static com.mivorio.dev685316.app792268.PhotoIndexTest.FOLDER;
import static com.mivorio.dev685316.app792268.PhotoIndexTest.assetCentre;
import static com.mivorio.dev685316.app792268.PhotoIndexTest.centre;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.android.internal.view.menu.ContextMenuBuilder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

import host.MediaStoreStandIn;

@RunWith(RobolectricTestRunner.class)
public class WallpaperAndShareTest {
    /**
     * Used both to grant the permission and as the permissions array passed to
     * onRequestPermissionsResult.
     */
    private static final String[] WRITE = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Share URIs are this prefix plus FOLDER plus the file name, as assertShares and the
     * missing.jpg check build them.
     */
    private static final String AUTHORITY = "content://com.mivorio.dev685316.app792268.provider.FileAssetProvider/";

    private Gallery149361 grid;
    private ContentResolver resolver;

    @Before
    public void start() {
        Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
        grid = Robolectric.buildActivity(Gallery149361.class).setup().get();
        resolver = grid.getContentResolver();
    }

    /** Long-presses the view and picks the context menu's item at that place (0 wallpaper, 1 share). */
    private static void contextMenu(Activity activity, View view, int item) {
        ContextMenuBuilder menu = new ContextMenuBuilder(activity);
        view.createContextMenu(menu);
        activity.onContextItemSelected(menu.getItem(item));
    }

    /**
     * getChildAt counts laid-out children, which match grid positions here because a fresh grid
     * starts at the top: 0 is lagoon.jpg, 1 sunset.jpg, 2 heather.jpg.
     */
    private View cell(int position) {
        return ((RecyclerView) grid.findViewById(R.id.recycler)).getChildAt(position);
    }

    /**
     * The raw asset bytes that copied files and provider streams are compared against.
     */
    private byte[] asset(String file) throws Exception {
        return grid.getAssets().open(FOLDER + file).readAllBytes();
    }

    /** The Set-as chooser's target, with its MediaStore row's file holding the photo's bytes. */
    private Intent assertSetAsChooser(Activity activity, String file) throws Exception {
        // getNextStartedActivity removes the start it returns, so each assert uses up one start
        // and a test must drain any earlier one first.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        try (Cursor rows = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, null)) {
            while (rows.moveToNext()) {
                if (rows.getString(0).equals(attach.getData().getLastPathSegment())) {
                    File copy = new File(rows.getString(rows.getColumnIndex(MediaStore.Images.Media.DATA)));
                    assertTrue(copy.getName().startsWith("wallpaper"));
                    assertArrayEquals(asset(file), new FileInputStream(copy).readAllBytes());
                    return attach;
                }
            }
        }
        // Reached only when no row's _ID equals the URI's last segment.
        throw new AssertionError("no MediaStore row for " + attach.getData());
    }

    private void assertShares(Activity activity, String file) throws Exception {
        // The started activity is a chooser, and the SEND intent travels inside it as
        // EXTRA_INTENT.
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(Uri.parse(AUTHORITY + FOLDER + file), stream);
        assertEquals("image/jpeg", resolver.getType(stream));
        try (InputStream photo = resolver.openInputStream(stream)) {
            assertArrayEquals(asset(file), photo.readAllBytes());
        }
    }

    @Test
    public void gridSetAsWallpaperCopiesThePhotoAndOffersItsMediaStoreRowToSetAs() throws Exception {
        // Granted up front so the menu goes straight to copying and starting the chooser, with no
        // request.
        shadowOf(grid.getApplication()).grantPermissions(WRITE);
        contextMenu(grid, cell(1), 0);
        Intent attach = assertSetAsChooser(grid, "sunset.jpg");
        assertEquals("image/*", attach.getType());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/1", attach.getData().toString());
    }

    @Test
    public void withNoAppToSetItThePhotoGoesToWallpaperManagerAndOnlyThatChangeIsToasted() throws Exception {
        shadowOf(grid.getApplication()).grantPermissions(WRITE);
        // With checkActivities on, startActivity throws ActivityNotFoundException for an intent
        // nothing resolves, which drives the WallpaperManager fallback.
        shadowOf(grid.getApplication()).checkActivities(true);
        contextMenu(grid, cell(2), 0);
        WallpaperManager wallpapers = WallpaperManager.getInstance(grid);
        assertEquals(assetCentre(grid, "heather.jpg"),
                centre(shadowOf(wallpapers).getBitmap(WallpaperManager.FLAG_SYSTEM)));
        // Setting the wallpaper is not toasted by itself; the toast waits for the broadcast.
        assertNull(ShadowToast.getTextOfLatestToast());

        // Two change broadcasts but one toast expected below: only the first change after this set
        // is reported.
        grid.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        grid.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        // Broadcasts are delivered on the main looper, so it must be idled before the toast
        // exists.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Wallpaper set", ShadowToast.getTextOfLatestToast());
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void gridAsksForWritePermissionExplainsWhenItShouldAndSetsNothingWhenRefused() throws Exception {
        // No grant and no rationale flag, so the menu asks at once with request code 2.
        contextMenu(grid, cell(0), 0);
        assertEquals(2, shadowOf(grid).getLastRequestedPermission().requestCode);
        // Drains whatever the request left in the started-activity queue, so the next check sees
        // only what the result handler starts.
        shadowOf(grid).getNextStartedActivity();
        // Denied starts nothing; the following grant for the same code resumes the pending set-as
        // for cell 0.
        grid.onRequestPermissionsResult(2, WRITE, new int[] {PackageManager.PERMISSION_DENIED});
        assertNull(shadowOf(grid).getNextStartedActivity());
        grid.onRequestPermissionsResult(2, WRITE, new int[] {PackageManager.PERMISSION_GRANTED});
        assertSetAsChooser(grid, "lagoon.jpg");

        // A second activity is built after the flag is set, so its requests and dialogs are
        // checked apart from the first's.
        shadowOf(grid.getPackageManager()).setShouldShowRequestPermissionRationale(WRITE[0], true);
        Gallery149361 explained = Robolectric.buildActivity(Gallery149361.class).setup().get();
        // Negative first, then positive: after negative no request has been made, after positive
        // one has.
        for (int button : new int[] {DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_POSITIVE}) {
            contextMenu(explained, ((RecyclerView) explained.findViewById(R.id.recycler)).getChildAt(0), 0);
            AlertDialog rationale = (AlertDialog) ShadowDialog.getLatestDialog();
            assertEquals(explained.getString(R.string.file_save_permission_request),
                    ((TextView) rationale.findViewById(android.R.id.message)).getText().toString());
            rationale.getButton(button).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(button == DialogInterface.BUTTON_POSITIVE,
                    shadowOf(explained).getLastRequestedPermission() != null);
        }
    }

    @Test
    public void detailScreenExplainsAsksAndSetsTheCurrentPhotoFromBothMenus() throws Exception {
        // Page 2 is heather.jpg, the same photo as grid cell 2.
        Gallery149361_Content detail = Robolectric.buildActivity(Gallery149361_Content.class,
                new Intent().putExtra("index_position", 2)).setup().get();
        shadowOf(detail.getPackageManager()).setShouldShowRequestPermissionRationale(WRITE[0], true);
        // The options menu takes the same path as the grid: rationale dialog, then a request with
        // code 2.
        clickOption(detail, R.id.set_as_wallpaper);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, shadowOf(detail).getLastRequestedPermission().requestCode);
        shadowOf(detail).getNextStartedActivity();
        detail.onRequestPermissionsResult(2, WRITE, new int[] {PackageManager.PERMISSION_GRANTED});
        assertSetAsChooser(detail, "heather.jpg");

        // With the permission granted, the page's context menu skips the rationale and request.
        shadowOf(detail.getApplication()).grantPermissions(WRITE);
        contextMenu(detail, page(detail, 2).findViewById(R.id.image), 0);
        assertSetAsChooser(detail, "heather.jpg");

        // No app resolves the chooser now, so the option falls back to WallpaperManager and one
        // broadcast gives the toast.
        shadowOf(detail.getApplication()).checkActivities(true);
        clickOption(detail, R.id.set_as_wallpaper);
        detail.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Wallpaper set", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareFromTheGridAndTheDetailScreenStreamsThatPhotoThroughTheProvider() throws Exception {
        // Item 1 is share; no permission is granted or requested on this path.
        contextMenu(grid, cell(2), 1);
        assertShares(grid, "heather.jpg");

        Gallery149361_Content detail = Robolectric.buildActivity(Gallery149361_Content.class,
                new Intent().putExtra("index_position", 1)).setup().get();
        clickOption(detail, R.id.share);
        assertShares(detail, "sunset.jpg");
        contextMenu(detail, page(detail, 1).findViewById(R.id.image), 1);
        assertShares(detail, "sunset.jpg");

        // An asset name not in the folder makes the provider fail the open with
        // FileNotFoundException.
        assertThrows(FileNotFoundException.class,
                () -> resolver.openInputStream(Uri.parse(AUTHORITY + FOLDER + "missing.jpg")));
    }
}
