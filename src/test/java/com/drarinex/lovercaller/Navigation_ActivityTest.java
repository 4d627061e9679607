/*
 * Tests of the main screen Navigation_Activity: its toolbar, its two tabs and their icons, the tab
 * chosen by the "fragment" extra, the drawer items, the settings switch stored in preferences, and
 * the exit dialog reached through Back or the drawer. The open helper is shared with the other
 * test classes. It brings the activity through its full start, runs posted work, and clears
 * started activities, so each test reads only the intents its own actions caused.
 */
package com.drarinex.lovercaller;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.Menu;

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** The main screen as SplashActivity opens it: toolbar, tabs, drawer and the exit dialog. */
@RunWith(RobolectricTestRunner.class)
public class Navigation_ActivityTest {

    /**
     * A null intent is allowed. It is passed to buildActivity as given, so the screen opens
     * without extras.
     */
    static Navigation_Activity open(Intent intent) {
        Navigation_Activity activity = Robolectric.buildActivity(Navigation_Activity.class, intent).setup().get();
        shadowOf(getMainLooper()).idle();
        shadowOf(activity).clearNextStartedActivities();
        return activity;
    }

    /**
     * Returns the drawable resource id the tab icon's bitmap was decoded from, so icons can be
     * compared by resource. The cast fails with ClassCastException if the icon is not a
     * BitmapDrawable.
     */
    private static int iconOf(Navigation_Activity activity, int tab) {
        Drawable icon = activity.tabLayout.getTabAt(tab).getIcon();
        return shadowOf(((BitmapDrawable) icon).getBitmap()).getCreatedFromResId();
    }

    /**
     * The switch is the action view of the drawer's setting item, not a separate view in the
     * layout.
     */
    private static SwitchCompat settingsSwitch(Navigation_Activity activity) {
        NavigationView navigationView = activity.findViewById(R.id.nav_view);
        return (SwitchCompat) navigationView.getMenu().findItem(R.id.setting).getActionView();
    }

    /**
     * performIdentifierAction runs the item's handler as a tap would. Idling one second of
     * main-looper time lets any delayed work from the handler finish. Returns the newest started
     * activity, or null when the item started none.
     */
    private static Intent clickDrawerItem(Navigation_Activity activity, int id) {
        NavigationView navigationView = activity.findViewById(R.id.nav_view);
        navigationView.getMenu().performIdentifierAction(id, 0);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void toolbarIsTheActionBarWithTheOptionsMenu() {
        Navigation_Activity activity = open(null);
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        assertNotNull(activity.getSupportActionBar());
        Menu menu = toolbar.getMenu();
        // The settings item is expected to be consumed, so true is returned.
        assertTrue(activity.onOptionsItemSelected(menu.findItem(R.id.action_settings)));
    }

    @Test
    public void tabsSwapTheirIconsAsTheSelectionMoves() {
        Navigation_Activity activity = open(null);
        assertEquals(0, activity.viewPager.getCurrentItem());
        // On opening, tab 0 is selected and tab 1 shows its inactive icon.
        assertEquals(R.drawable.inactiveallcontacts, iconOf(activity, 1));

        // Clicking the tab's view selects it, and idling lets the pager move to page 1.
        activity.tabLayout.getTabAt(1).view.performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(1, activity.viewPager.getCurrentItem());
        assertEquals(R.drawable.keypadhide, iconOf(activity, 0));
        assertEquals(R.drawable.allcontacts, iconOf(activity, 1));

        activity.tabLayout.getTabAt(0).view.performClick();
        // The icons are read without idling, so the swap must happen as soon as the selection
        // changes.
        assertEquals(R.drawable.keypadshow, iconOf(activity, 0));
        assertEquals(R.drawable.inactiveallcontacts, iconOf(activity, 1));
    }

    @Test
    public void fragmentExtraOpensTheContactsTab() {
        // "contacts" selects page 1 in both the pager and the tab bar.
        Navigation_Activity activity = open(new Intent().putExtra("fragment", "contacts"));
        assertEquals(1, activity.viewPager.getCurrentItem());
        assertEquals(1, activity.tabLayout.getSelectedTabPosition());
    }

    @Test
    public void drawerItemsOpenTheirPagesAndClose() {
        Navigation_Activity activity = open(null);
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        // false opens the drawer without animation, so it is open at once.
        drawer.openDrawer(GravityCompat.START, false);

        // Home starts no activity; it only closes the drawer.
        assertNull(clickDrawerItem(activity, R.id.home));
        drawer.computeScroll(); // one frame of the closing slide, which has run its time
        shadowOf(getMainLooper()).idle();
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));

        Intent rate = clickDrawerItem(activity, R.id.rate);
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        // Rate opens the app's store page with a VIEW intent.
        assertEquals("http://play.google.com/store/apps/details?id=com.drarinex.lovercaller", rate.getDataString());

        Intent more = clickDrawerItem(activity, R.id.moreapp);
        assertEquals(Intent.ACTION_VIEW, more.getAction());
        assertTrue(more.getDataString().startsWith("https://play.google.com/store/apps/developer?id="));

        // Share is wrapped in a chooser, and the inner SEND intent carries the app's store address
        // in its text.
        Intent chooser = clickDrawerItem(activity, R.id.share);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("details?id=com.drarinex.lovercaller"));

        clickDrawerItem(activity, R.id.exit);
        // The exit item shows the same exit dialog as Back, reached through the static accessor.
        assertTrue(Navigation_Activity.getProgressDialog().isShowing());
    }

    @Test
    public void settingsSwitchStartsOnAndSavesEachToggle() {
        SwitchCompat switchCompat = settingsSwitch(open(null));
        // On a fresh install the switch starts checked.
        assertTrue(switchCompat.isChecked());

        // Each read passes the opposite default, so the assertion only passes if the click
        // actually wrote the value.
        switchCompat.performClick();
        assertFalse(Navigation_Activity.spref.getBoolean("On", true));
        switchCompat.performClick();
        assertTrue(Navigation_Activity.spref.getBoolean("On", false));

        switchCompat.performClick();
        // The third click leaves the value false, and a newly opened screen reads it back
        // unchecked, so the setting outlives the activity.
        assertFalse(settingsSwitch(open(null)).isChecked());
    }

    /**
     * Back must show the exit dialog and must not finish the activity.
     */
    private static ProgressDialog backToExitDialog(Navigation_Activity activity) {
        activity.onBackPressed();
        ProgressDialog dialog = Navigation_Activity.getProgressDialog();
        assertTrue(dialog.isShowing());
        assertFalse(activity.isFinishing());
        return dialog;
    }

    @Test
    public void exitDialogButtons() {
        Navigation_Activity activity = open(null);
        ProgressDialog dialog = backToExitDialog(activity);
        // Rate opens the store page and leaves the dialog showing.
        dialog.findViewById(R.id.rateit).performClick();
        assertEquals("http://play.google.com/store/apps/details?id=com.drarinex.lovercaller",
                shadowOf(activity).getNextStartedActivity().getDataString());
        assertTrue(dialog.isShowing());

        dialog.findViewById(R.id.tvOk).performClick();
        assertFalse(dialog.isShowing());

        // The dialog can be shown again after it has been dismissed.
        dialog = backToExitDialog(activity);
        dialog.findViewById(R.id.moreapp).performClick();
        assertTrue(shadowOf(activity).getNextStartedActivity().getDataString().contains("/developer?id="));
        assertFalse(dialog.isShowing());

        dialog = backToExitDialog(activity);
        // Exit dismisses the dialog and finishes the activity.
        dialog.findViewById(R.id.exit).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(activity.isFinishing());
    }
}
