/*
 * Base screen: subclasses supply the layout, the title and the section class names. onCreate sets
 * the theme before super.onCreate and then calls initLayout. Nothing in this class calls
 * initActivity, so a subclass must call it to apply the title and up button. The section menu
 * pairs the label array with getActivityClasses() by index. A picked section either runs the store
 * intent directly or starts an activity named by its package plus the simple name, through
 * ActivityLauncher with CLEAR_TOP.
 */
package com.mivorio.dev685316.app792268;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;

/**
 * Base of the app's screens: sets the theme before the window is made, the screen's layout, its
 * title and up button, and offers the app's sections (R.array.activity_000_classes) in the
 * options menu after the screen's own items.
 */
public abstract class MivorioActivity extends AppCompatActivity {
    /**
     * This group id tells section items apart from the screen's own items, whose ids could clash
     * with the section indices 0, 1, 2 and so on.
     */
    private static final int SECTIONS_GROUP = 1000;

    /**
     * Simple class names, in the same order as the labels in R.array.activity_000_titles. A name
     * resolves to getPackageName() + "." + name.
     */
    public abstract String[] getActivityClasses();

    protected abstract String getTitleString();

    protected abstract void initLayout();

    protected boolean isBackEnabled() {
        return true;
    }

    protected boolean isContentActivity() {
        return false;
    }

    protected boolean isAdsEnabled() {
        return true;
    }

    protected String getScreenName() {
        return "";
    }

    protected String getActivityType() {
        return "";
    }

    /**
     * Applies a theme of the screen's own; when it applies none, getThemeResId() is used.
     */
    protected boolean applyTheme() {
        return false;
    }

    /**
     * The app theme, or for a content screen the unpinned detail style.
     */
    public int getThemeResId() {
        return isContentActivity() ? R.style.DetailOverrides_UnpinnedNoImage : R.style.AppTheme;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme must be set before super.onCreate, because the window takes its attributes
        // from the theme when it is made.
        if (!applyTheme()) {
            setTheme(getThemeResId());
        }
        super.onCreate(savedInstanceState);
        initLayout();
    }

    protected void initActivity() {
        // getSupportActionBar can be null, for example under a theme without an action bar. The
        // title is still set, and only the up button is skipped.
        setTitle(getTitleString());
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(isBackEnabled());
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Each label becomes an item whose id is its index. onOptionsItemSelected uses that id to
        // index getActivityClasses(), so the classes array must be at least as long as the labels
        // array.
        String[] labels = getResources().getStringArray(R.array.activity_000_titles);
        for (int i = 0; i < labels.length; i++) {
            menu.add(SECTIONS_GROUP, i, Menu.NONE, labels[i]);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up finishes this screen rather than starting a parent screen, and only when back is
        // enabled; otherwise home falls through to super.
        if (item.getItemId() == android.R.id.home && isBackEnabled()) {
            finish();
            return true;
        }
        if (item.getGroupId() == SECTIONS_GROUP) {
            // Example: with three labels, picking the third gives item id 2 and so
            // getActivityClasses()[2].
            String section = getActivityClasses()[item.getItemId()];
            // The store section is matched by its simple class name and run in place; it is never
            // started as an activity.
            if (Market245206.class.getSimpleName().equals(section)) {
                new Market245206().runIntent(this);
            } else {
                // CLEAR_TOP brings forward an instance of the section that is already in the task
                // and closes the screens above it. SectionsTest checks this for the way back to
                // the grid.
                Intent intent = new Intent().setClassName(this, getPackageName() + "." + section);
                ActivityLauncher.start(this, intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Settings by name, where "none" turns the thing off.
     */
    public static class ThemeHelper {
        /**
         * Any name other than the exact string "none" counts as enabled, including null.
         */
        public boolean isEnabled(Context context, String name) {
            return !"none".equals(name);
        }

        /**
         * Sets the style of that name on the activity; false when it sets none.
         */
        public boolean apply(Activity activity, String themeName) {
            // A style name that the package's resources lack gives id 0, so apply sets nothing and
            // returns false, the same as for "none".
            int theme = isEnabled(activity, themeName)
                    ? activity.getResources().getIdentifier(themeName, "style", activity.getPackageName()) : 0;
            if (theme != 0) {
                activity.setTheme(theme);
            }
            return theme != 0;
        }
    }
}
