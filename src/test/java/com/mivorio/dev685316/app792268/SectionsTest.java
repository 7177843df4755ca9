/*
 * Tests the options-menu sections that every screen shares. It covers the store section under each
 * store build, with and without an app for the market link, and the gallery section and up button
 * from the detail screen. The store build is a static field, so it is set back to Google Play
 * after every test.
 */
package com.mivorio.dev685316.app792268;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SectionsTest {
    private static final String APP = "com.mivorio.dev685316.app792268";

    @After
    public void playBuild() {
        // Without this reset, a test that switched the store would carry its build into the next
        // test.
        PlatformCheck.store = PlatformCheck.GOOGLE_PLAY;
    }

    /** Picks the section of that label in the screen's options menu; returns what it started. */
    private static Intent openSection(Activity activity, String label) {
        RoboMenu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        activity.onOptionsItemSelected(menu.findMenuItem(label));
        // Null when the pick started nothing.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void storeSectionOpensTheMarketLinkOrTheWebLinkWithoutAStoreApp() {
        Gallery149361 grid = Robolectric.buildActivity(Gallery149361.class).setup().get();
        assertEquals("market://details?id=" + APP, openSection(grid, "Rate this app").getDataString());

        ComponentName browser = new ComponentName("web.browser", "web.browser.Browser");
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("http");
        shadowOf(grid.getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(grid.getPackageManager()).addIntentFilterForActivity(browser, web);
        // With checks on, an intent that no registered activity takes throws
        // ActivityNotFoundException. Only the browser's http filter is registered, so the market
        // link fails and the web link starts.
        shadowOf(grid.getApplication()).checkActivities(true);
        assertEquals("http://play.google.com/store/apps/details?id=" + APP,
                openSection(grid, "Rate this app").getDataString());
    }

    @Test
    public void amazonAndAlternateStoreBuildsUseTheirOwnLinks() {
        Gallery149361 grid = Robolectric.buildActivity(Gallery149361.class).setup().get();
        PlatformCheck.store = PlatformCheck.AMAZON;
        assertEquals("amzn://apps/android?p=" + APP, openSection(grid, "Rate this app").getDataString());

        // Wraps the activity so that only the sublink resource reads as a developer page.
        // getApplicationContext returns the wrapper, so code that switches to the application
        // context still sees the override.
        Context developerSublink = new ContextWrapper(grid) {
            @Override
            public Context getApplicationContext() {
                return this;
            }

            @Override
            public Resources getResources() {
                Resources app = super.getResources();
                return new Resources(app.getAssets(), app.getDisplayMetrics(), app.getConfiguration()) {
                    @Override
                    public String getString(int id) {
                        // Only the sublink id is changed; every other string comes from the real
                        // resources.
                        return id == R.string.Market245206_sublink ? "developer?id=Mivorio" : super.getString(id);
                    }
                };
            }
        };
        new Market245206().runIntent(developerSublink);
        // A developer sublink has no Amazon form, so nothing starts and a toast says so.
        assertNull(shadowOf(grid).getNextStartedActivity());
        assertEquals("Unable to open the store", ShadowToast.getTextOfLatestToast());

        PlatformCheck.store = PlatformCheck.ALTERNATE_STORE;
        // An alternate store build must start no activity here.
        assertNull(openSection(grid, "Rate this app"));
    }

    @Test
    public void gallerySectionAndUpFromTheDetailScreenReturnToTheGrid() {
        Gallery149361_Content detail = Robolectric.buildActivity(Gallery149361_Content.class).setup().get();
        Intent gallery = openSection(detail, "Photos");
        assertEquals(Gallery149361.class.getName(), gallery.getComponent().getClassName());
        // CLEAR_TOP brings back the grid beneath the detail screen instead of stacking a second
        // grid on top.
        assertTrue((gallery.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);

        // android.R.id.home is the up button. With back enabled, it finishes the screen rather
        // than starting one.
        detail.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(detail.isFinishing());
    }
}
