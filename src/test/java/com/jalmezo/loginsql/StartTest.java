/*
 * Tests the app's start. The launcher intent resolves to MainActivity with the login form shown,
 * and the Application is a GlobalVariable. It covers the drawer's items, back closing an open
 * drawer before leaving, and the Settings switch. That switch sets the static
 * GlobalVariable.inner_connection_checked and stores switch1 in the sharedPrefs preferences.
 * resetFlag clears the flag after each test, because it would otherwise carry into later tests run
 * in the same process.
 */
package com.jalmezo.loginsql;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.widget.Switch;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The start: the launcher screen with its drawer and the Settings screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @After
    public void resetFlag() {
        GlobalVariable.inner_connection_checked = false;
    }

    @Test
    public void launcherOpensTheLoginForm() {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        for (int id : new int[] {R.id.login_txt, R.id.password_txt, R.id.loginbtn}) {
            // isShown is true only when the view and every ancestor are visible and attached to a
            // window.
            assertTrue(activity.findViewById(id).isShown());
        }
        // getApplication gives the Application class that the manifest names, so this checks that
        // the manifest names GlobalVariable.
        assertTrue(context instanceof GlobalVariable);
    }

    @Test
    public void drawerItemsOpenSettingsShareAndExit() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Menu menu = ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu();
        // The login and profile entries stay in the menu but are hidden.
        assertFalse(menu.findItem(R.id.nav_login).isVisible());
        assertFalse(menu.findItem(R.id.nav_profile).isVisible());

        menu.performIdentifierAction(R.id.nav_settings, 0);
        assertEquals(Settings.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        menu.performIdentifierAction(R.id.nav_share, 0);
        // The share entry only shows a toast and leaves the activity running.
        assertEquals("share", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        menu.performIdentifierAction(R.id.nav_exit, 0);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backClosesAnOpenDrawerBeforeLeaving() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        // Opens the drawer without animation, so it is fully open before back is pressed.
        drawer.openDrawer(GravityCompat.START, false);
        activity.onBackPressed();
        for (int frame = 0; frame < 60; frame++) { // nothing draws here: run the closing animation's frames
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            // computeScroll advances the drawer's settling by one step; without these calls the
            // close would never finish here, and the drawer would still count as open.
            drawer.computeScroll();
        }
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    /** Turns the inner-connection switch on and saves it, as a user does. */
    static Settings saveInnerConnection() {
        Settings settings = Robolectric.buildActivity(Settings.class).setup().get();
        ((Switch) settings.findViewById(R.id.connection_switch)).setChecked(true);
        // LoginTest also calls this to turn the inner connection on, so changing the save path
        // here affects that test too.
        settings.findViewById(R.id.save_settings).performClick();
        return settings;
    }

    @Test
    public void savedSwitchSetsTheFlagAndComesBack() {
        Settings settings = saveInnerConnection();
        assertEquals("تنظیمات ذخیره شد", ShadowToast.getTextOfLatestToast());
        assertTrue(GlobalVariable.inner_connection_checked);
        // The saved value lives in the sharedPrefs file under switch1, which is what reopening the
        // screen reads back.
        assertTrue(settings.getSharedPreferences("sharedPrefs", Context.MODE_PRIVATE).getBoolean("switch1", false));

        Settings reopened = Robolectric.buildActivity(Settings.class).setup().get();
        assertTrue(((Switch) reopened.findViewById(R.id.connection_switch)).isChecked());
    }
}
