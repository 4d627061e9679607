/*
 * Shows a splash layout, waits one second, then goes straight to the navigation screen when the
 * stored "firstuser" flag is false. On a first run it checks seven runtime permissions before
 * moving on. The flag lives in a private SharedPreferences file held in the static spref, which
 * onCreate must assign before the delayed task or openMainScreen reads it. Permission answers come
 * back through onRequestPermissionsResult, which hands off to openMainScreen. Separately, onStart
 * prompts the user to make this app the default dialer whenever it is not already.
 */
package com.drarinex.lovercaller;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.telecom.TelecomManager;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.Objects;

public class SplashActivity extends AppCompatActivity {
    /**
     * Filled from preferences inside the delayed task; getBoolean returns a primitive, so it is
     * never null when tested.
     */
    public Boolean firstUser;
    /**
     * Static, so it outlives this instance; it stays null until onCreate assigns it, and
     * openMainScreen depends on that.
     */
    public static SharedPreferences spref;
    public SharedPreferences.Editor editor;
    public static String PREF_NAME = "preferences";
    /**
     * Assigned to this activity at the end of onCreate.
     */
    public static Activity splash_screen;

    /**
     * Passed with the permission request; onRequestPermissionsResult does not compare it.
     */
    public static final int REQUEST_CODE = 1;

    /**
     * Runs only on a first run, from the delayed task, and either requests permissions or moves
     * straight on.
     */
    private void verify() {
        String INTERNET = Manifest.permission.INTERNET;
        String CAMERA = Manifest.permission.CAMERA;
        String READ_PHONE_STATE = Manifest.permission.READ_PHONE_STATE;
        String ANSWER_PHONE_CALLS = Manifest.permission.ANSWER_PHONE_CALLS;
        String CALL_PHONE = Manifest.permission.CALL_PHONE;
        String READ_CONTACTS = Manifest.permission.READ_CONTACTS;
        String MODIFY_AUDIO_SETTINGS = Manifest.permission.MODIFY_AUDIO_SETTINGS;


        String[] PERMISSIONS = new String[0];
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // The check below reads entries by index 0 through 6, so adding or reordering
            // permissions means changing that check as well.
            PERMISSIONS = new String[]{
                    INTERNET,
                    CAMERA,
                    READ_PHONE_STATE,
                    ANSWER_PHONE_CALLS,
                    CALL_PHONE,
                    READ_CONTACTS,
                    MODIFY_AUDIO_SETTINGS
            };
        }

        // All seven permissions are requested together if any one is missing. When all are already
        // granted, the first run ends here and the main screen opens.
        if (ContextCompat.checkSelfPermission(this, PERMISSIONS[0]) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, PERMISSIONS[1]) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, PERMISSIONS[2]) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, PERMISSIONS[3]) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, PERMISSIONS[4]) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, PERMISSIONS[5]) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, PERMISSIONS[6]) != PackageManager.PERMISSION_GRANTED
                ) {
            Log.d("checkkkkkkk21", "getCheck: checkkk");
            // The request is asynchronous, so returning here leaves the splash on screen until the
            // answer arrives in onRequestPermissionsResult.
            ActivityCompat.requestPermissions(this, PERMISSIONS, REQUEST_CODE);
            return;
        }
        openMainScreen();

    }
    /**
     * Ends the first run by clearing its flag, then opens the main screen.
     * finish() only schedules teardown, so calling it before startActivity still launches the next
     * screen and keeps the splash off the back stack.
     */
    public void openMainScreen(){
        editor= spref.edit();
        editor.putBoolean("firstuser",false);
        // apply writes to disk in the background, but the in-memory value changes at once, so a
        // later getBoolean already sees false.
        editor.apply();
        Intent mainActivity = new Intent(this, Navigation_Activity.class);
        finish();
     startActivity(mainActivity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_splash);
        Log.d("permission", "onCreate: permission");


        // Building with no detections set replaces any earlier VM policy with one that detects
        // nothing and applies no penalties.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        Log.d("permission", "onCreate: permission");

        // Must come before the delayed task is posted, since the task and openMainScreen both read
        // spref.
        spref = getSharedPreferences(PREF_NAME, MODE_PRIVATE);
        // A Handler built with no arguments uses this thread's looper, the main one here, so the
        // check runs on the UI thread after 1000 ms.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Defaults to true, so a fresh install with no stored key counts as a first run.
                firstUser = spref.getBoolean("firstuser", true);
                if (!firstUser) {

                    Intent mainActivity = new Intent(SplashActivity.this, Navigation_Activity.class);
                    startActivity(mainActivity);

                    finish();
                } else {
                    verify();

                }

            }
        }, 1000);
        // The delayed task runs later, so splash_screen is already set by the time it fires.
        splash_screen = this;


    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart runs on every return to the foreground, so the dialer prompt reappears each time
        // while another app is the default.
        offerReplacingDefaultDialer();
        Log.d("jbbbbbb", "onStart:jjjjkjkjj ");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        Log.d("ayushiiii", "onRequestPermissionsResult: "+grantResults);
        // The first granted entry clears the first-run flag and opens the main screen once. Denied
        // entries are passed over.
        for (int i = 0; i < grantResults.length; i++) {

            if (grantResults[i] ==PackageManager.PERMISSION_GRANTED) {

                if (grantResults[i] == PackageManager.PERMISSION_GRANTED)  {
                    openMainScreen();
                    return;
                } else {
                    verify();
                }

            }

        }

    }
    /**
     * On API 23 and up, compares this package with the current default dialer and, if they differ,
     * opens the system prompt to change it. Below API 21 systemService stays null, but the API 23
     * test short-circuits first, so requireNonNull is never reached there.
     */
    public void offerReplacingDefaultDialer() {
        TelecomManager systemService=null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            systemService = (TelecomManager) getSystemService(TELECOM_SERVICE);

        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !getPackageName().equals(Objects.requireNonNull(systemService).getDefaultDialerPackage())) {
            // The extra names this package as the one the prompt proposes.
            Intent intent = new Intent(TelecomManager.ACTION_CHANGE_DEFAULT_DIALER).putExtra(TelecomManager.EXTRA_CHANGE_DEFAULT_DIALER_PACKAGE_NAME, getPackageName());
            startActivity(intent);
        }
    }

}
