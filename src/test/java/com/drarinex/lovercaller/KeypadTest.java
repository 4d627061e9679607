/*
 * Tests of the keypad tab on a freshly opened main screen. Keys are pressed by clicking their
 * views. Placed calls are checked through the intents the activity shadow records, and refusals
 * through the text of the info label. The one test that needs the default-dialer offer builds its
 * own activity, because the shared open helper clears started activities.
 */
package com.drarinex.lovercaller;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.telecom.TelecomManager;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The keypad tab of the main screen, driven through its keys. */
@RunWith(RobolectricTestRunner.class)
public class KeypadTest {
    /**
     * JUnit creates a new test-class instance for every test, so each test gets its own activity.
     * The open helper has already cleared the default-dialer offer.
     */
    private final Navigation_Activity activity = Navigation_ActivityTest.open(null);

    private void press(int... keys) {
        for (int key : keys) {
            activity.findViewById(key).performClick();
        }
    }

    private TextView field() {
        return activity.findViewById(R.id.edtPhoneNumber);
    }

    private String typed() {
        return field().getText().toString();
    }

    /**
     * Throws AssertionError when no Keypad is attached, so a missing tab fails the test with a
     * plain message.
     */
    private Keypad keypad() {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof Keypad) {
                return (Keypad) fragment;
            }
        }
        throw new AssertionError("no keypad");
    }

    @Test
    public void keysAppendDeleteRemovesAndCallDialsWithEveryHashEncoded() {
        // Each key is expected to append exactly one character, including "*" and both "#", in the
        // order pressed.
        press(R.id.btnOne, R.id.btnTwo, R.id.btnThree, R.id.btnFour, R.id.btnFive, R.id.btnSix,
                R.id.btnSeven, R.id.btnEight, R.id.btnNine, R.id.btnAterisk, R.id.btnHash, R.id.btnZero, R.id.btnHash);
        assertEquals("123456789*#0#", typed());

        press(R.id.btncall);
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // Both "#" characters survive in the scheme-specific part, so every "#" must be encoded.
        // If only the first were left raw, the part would stop at "123456789*".
        assertEquals("123456789*#0#", call.getData().getSchemeSpecificPart());

        // Delete removes only the last character, and the next call dials the shortened number.
        press(R.id.btndel, R.id.btncall);
        assertEquals("123456789*#0", typed());
        assertEquals("123456789*#0", shadowOf(activity).getNextStartedActivity().getData().getSchemeSpecificPart());
    }

    @Test
    public void callOnAnEmptyOrBlankFieldAsksForANumberAndAFailedCallSaysSo() {
        TextView info = activity.findViewById(R.id.lblinfo);
        // Nothing was typed in this test, so delete on an empty field must do nothing and must not
        // throw. Calling then shows the prompt instead of dialing.
        press(R.id.btndel, R.id.btncall);
        assertEquals("", typed());
        assertEquals("Please enter a number to call on!", info.getText().toString());

        // A field of spaces counts as empty once it is trimmed, so no call is started.
        field().setText("  ");
        press(R.id.btncall);
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Any key press clears the info message.
        press(R.id.btnFive);
        assertEquals("", info.getText().toString());

        // With checkActivities on, Robolectric throws when no activity resolves an intent. The
        // keypad is expected to catch that and report the failed call.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        press(R.id.btncall);
        assertEquals("Could not place the call!", info.getText().toString());
    }

    @Test
    public void makeCallDialsTheTrimmedNumberOnlyWithCallPermission() {
        // The button presses above dialed without CALL_PHONE. Calling makeCall directly, however,
        // starts nothing until that permission is granted, and then it dials the number with its
        // spaces trimmed.
        field().setText(" *555# ");
        keypad().makeCall();
        assertNull(shadowOf(activity).getNextStartedActivity());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        keypad().makeCall();
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("*555#", call.getData().getSchemeSpecificPart());
    }

    @Test
    public void keypadOffersToBecomeTheDefaultDialer() {
        // Built directly rather than through open, because open would clear the offer this test
        // reads.
        Navigation_Activity shown = Robolectric.buildActivity(Navigation_Activity.class).setup().get();
        // Lets posted main-thread work run before the started activities are read.
        shadowOf(getMainLooper()).idle();
        Intent offer = shadowOf(shown).getNextStartedActivity();
        assertEquals(TelecomManager.ACTION_CHANGE_DEFAULT_DIALER, offer.getAction());
        assertEquals("com.drarinex.lovercaller",
                offer.getStringExtra(TelecomManager.EXTRA_CHANGE_DEFAULT_DIALER_PACKAGE_NAME));
    }
}
