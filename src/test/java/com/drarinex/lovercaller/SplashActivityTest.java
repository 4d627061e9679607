/*
 * Tests SplashActivity's startup. It offers the default-dialer change as it is created. After a
 * one-second delay it either asks for seven permissions or opens Navigation_Activity and finishes.
 * The "firstuser" preference under PREF_NAME marks the first run. The tests expect it to be
 * cleared only when every permission is granted, whether by answering the request or beforehand.
 * Robolectric resets preferences and permissions between tests, so each test starts as a first run
 * unless it writes the preference itself.
 */
package com.drarinex.lovercaller;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.telecom.TelecomManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.Arrays;

/** The start: SplashActivity launched as the system launches it, its one-second delay passed. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /** Started activities are read newest first, so the default dialer offer is taken before the delay. */
    private SplashActivity startSplash() {
        // setup drives the activity through create, start and resume.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertOffersDefaultDialer(shadowOf(splash).getNextStartedActivity());
        // Runs the delayed step: either the permission request or the start of the main screen.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        return splash;
    }

    private static void assertOffersDefaultDialer(Intent intent) {
        assertEquals(TelecomManager.ACTION_CHANGE_DEFAULT_DIALER, intent.getAction());
        assertEquals("com.drarinex.lovercaller",
                intent.getStringExtra(TelecomManager.EXTRA_CHANGE_DEFAULT_DIALER_PACKAGE_NAME));
    }

    static void assertOpens(Class<?> activity, Intent intent) {
        // Only the target class name is compared; the intent's extras are not checked.
        assertEquals(activity.getName(), intent.getComponent().getClassName());
    }

    @Test
    public void firstRunAsksForSevenPermissionsAndGrantedOpensMainScreenOnce() {
        SplashActivity splash = startSplash();
        ShadowActivity shadow = shadowOf(splash);
        String[] asked = shadow.getLastRequestedPermission().requestedPermissions;
        // These are the same seven permissions that the already-granted test grants in advance.
        assertEquals(7, asked.length);
        // Cleared so that the main-screen intent is the only activity started after the result
        // arrives.
        shadow.clearNextStartedActivities();

        int[] granted = new int[asked.length];
        Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        // Delivers the result directly, as the system would after the user allows everything.
        splash.onRequestPermissionsResult(SplashActivity.REQUEST_CODE, asked, granted);

        assertFalse(SplashActivity.spref.getBoolean("firstuser", true));
        Intent main = shadow.getNextStartedActivity();
        assertOpens(Navigation_Activity.class, main);
        // Exactly one main screen is started, not two.
        assertNull(shadow.getNextStartedActivity());
        assertTrue(splash.isFinishing());

        // The recorded intent is used to open the main screen, which shows two tabs.
        Navigation_Activity navigation = Robolectric.buildActivity(Navigation_Activity.class, main).setup().get();
        assertEquals(2, navigation.tabLayout.getTabCount());
    }

    @Test
    public void deniedPermissionsKeepTheFirstRun() {
        SplashActivity splash = startSplash();
        String[] asked = shadowOf(splash).getLastRequestedPermission().requestedPermissions;
        int[] denied = new int[asked.length];
        Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        shadowOf(splash).clearNextStartedActivities();
        splash.onRequestPermissionsResult(SplashActivity.REQUEST_CODE, asked, denied);

        // A denial leaves "firstuser" unset, starts nothing and keeps the splash open, so the next
        // launch asks again.
        assertTrue(SplashActivity.spref.getBoolean("firstuser", true));
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertFalse(splash.isFinishing());
    }

    @Test
    public void firstRunWithEveryPermissionAlreadyGrantedOpensMainScreen() {
        // When all seven are granted before launch, no request is made and the first run completes
        // immediately.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET,
                Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE, Manifest.permission.ANSWER_PHONE_CALLS,
                Manifest.permission.CALL_PHONE, Manifest.permission.READ_CONTACTS, Manifest.permission.MODIFY_AUDIO_SETTINGS);
        SplashActivity splash = startSplash();

        assertNull(shadowOf(splash).getLastRequestedPermission());
        assertFalse(SplashActivity.spref.getBoolean("firstuser", true));
        assertOpens(Navigation_Activity.class, shadowOf(splash).getNextStartedActivity());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void returningUserGoesStraightToMainScreen() {
        // commit writes synchronously, so the value is stored before the splash reads it.
        context.getSharedPreferences(SplashActivity.PREF_NAME, Context.MODE_PRIVATE).edit()
                .putBoolean("firstuser", false).commit();
        SplashActivity splash = startSplash();
        ShadowActivity shadow = shadowOf(splash);

        assertOpens(Navigation_Activity.class, shadow.getNextStartedActivity());
        assertNull(shadow.getNextStartedActivity());
        // A returning user is not asked for permissions.
        assertNull(shadow.getLastRequestedPermission());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void defaultDialerIsOfferedOnlyWhileAnotherAppIsDefault() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertOffersDefaultDialer(shadowOf(splash).getNextStartedActivity());

        // Once this app's own package is the default dialer, a new splash makes no offer.
        shadowOf(context.getSystemService(TelecomManager.class)).setDefaultDialerPackage(context.getPackageName());
        SplashActivity again = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertNull(shadowOf(again).getNextStartedActivity());
    }
}
