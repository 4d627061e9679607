/*
 * Main screen: onCreate builds the toolbar, a navigation drawer and a two-tab ViewPager fed by
 * Simplepageradapter. As tabs are selected and unselected, each tab's icon swaps between an active
 * and an inactive drawable. A switch hosted by the drawer's setting item is loaded from, and
 * written back to, the "On" flag in the shared preferences opened here. The back key and the
 * drawer's exit item both open the same custom dialog built on ProgressDialog, whose buttons open
 * store pages, close the dialog or finish the app. Many fields are public and static, so the
 * preferences, the dialog and the contact-photo lookup in retrieveContactPhoto are reachable
 * without an instance.
 */
package com.drarinex.lovercaller;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class Navigation_Activity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {
    public ViewPager viewPager;
    public TabLayout tabLayout;
    /**
     * on holds the stored "On" flag read in onCreate; of is assigned only when the switch is
     * turned off, and then holds false.
     */
    public static boolean on, of;
    /**
     * Holds the most recently shown exit dialog; it stays set after dismissal and is null until
     * exitDialog first runs.
     */
    public static ProgressDialog progressDialog;
    public Simplepageradapter pagerAdapter;
    public String fragmentName;
    public static Activity navigation_activity;
    public static EditText edtPhoneNo;
    public static Bitmap Photo;
    public static String PREF_NAME = "preferences";
    /**
     * Opened in onCreate under PREF_NAME and null until then.
     */
    public static SharedPreferences spref;
    public static final int REQUEST_CODE = 1;
    public static Boolean plainNumber = false;
    public static boolean Confrence_call = false;
    public static ArrayList<String> manage = new ArrayList<>();
    public static Switch simpleswitch;

    /**
     * Starting icons indexed by tab position: the keypad tab in its shown state and the contacts
     * tab in its inactive state, which matches the first tab starting selected.
     */
    public int[] tabIcons = {
            R.drawable.keypadshow,
            R.drawable.inactiveallcontacts
    };

    /**
     * Any dialog still showing is dismissed first, so at most one exit dialog is up. The
     * ProgressDialog is shown and then its content is replaced by the custom layout. It cannot be
     * cancelled by an outside touch or by back, so only its buttons close it. Any exception while
     * building it is printed and otherwise ignored.
     */
    private void exitDialog() {
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            progressDialog = ProgressDialog.show(Navigation_Activity.this, "", "", true);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setCancelable(false);
            progressDialog.setContentView(R.layout.rate_us_dialog);

            // These lookups need the rate_us_dialog layout to contain all six ids; a missing one
            // makes findViewById return null, and the next call on it throws into the catch below.
            final ImageView rateButton = progressDialog.findViewById(R.id.rateit);
            ImageView okButton = progressDialog.findViewById(R.id.tvOk);
            ImageView exitButton = progressDialog.findViewById(R.id.exit);
            ImageView moreAppsButton = progressDialog.findViewById(R.id.moreapp);
            TextView rateText = progressDialog.findViewById(R.id.text3);
            TextView dialogText = progressDialog.findViewById(R.id.tvDialogText);
            rateButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens this package's store listing and leaves the dialog open.
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
                }
            });
            dialogText.setText(R.string.app);
            rateText.setText(R.string.rateapp);
            okButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    getProgressDialog().dismiss();
                }
            });
            exitButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {

                    Navigation_Activity.getProgressDialog().dismiss();
                    // finishAffinity closes this activity and the activities below it in the task
                    // that share its affinity.
                    finishAffinity();
                }
            });
            moreAppsButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=Example+Developer")));
                    // Unlike the rate button, this one also dismisses the dialog after opening the
                    // page.
                    progressDialog.dismiss();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Finds the contact id for a phone number and returns that contact's photo, falling back to
     * the noimage drawable when no contact matches or it has no photo. When several rows match,
     * the id of the last row is used.
     */
    public static Bitmap retrieveContactPhoto(Context context, String number) {
        ContentResolver contentResolver = context.getContentResolver();
        String contactId = null;

        // The number is URI-encoded into the PhoneLookup filter path, so characters such as '#' or
        // spaces stay part of the number.
        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
                Uri.encode(String.valueOf(number)));

        String[] projection = new String[]{
                ContactsContract.PhoneLookup.DISPLAY_NAME,
                ContactsContract.PhoneLookup._ID};

        Cursor cursor =
                contentResolver.query(uri, projection, null, null, null);

        // A null cursor leaves contactId null, which leads straight to the fallback image.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                contactId = cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.PhoneLookup._ID));
                Log.d("fgghfh", "retrieveContactPhoto: " + contactId);
            }
            cursor.close();
        }

        // The fallback is decoded first and only replaced when a photo stream opens.
        Bitmap photo = BitmapFactory.decodeResource(context.getResources(),
                R.drawable.noimage);

        try {
            // preferHighres true asks for the full-size display photo before the thumbnail; a null
            // id skips the lookup.
            InputStream inputStream = contactId == null ? null : ContactsContract.Contacts.openContactPhotoInputStream(context.getContentResolver(),
                    ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, Long.parseLong(contactId)), true);

            if (inputStream != null) {
                // If the stream's bytes cannot be decoded, decodeStream returns null, and that
                // null is what the method returns.
                photo = BitmapFactory.decodeStream(inputStream);
            }

            if (inputStream != null) {
                inputStream.close();
            }

        } catch (IOException e) {
            // An IOException is printed, and whatever photo was decoded before it is still
            // returned.
            e.printStackTrace();

        }

        return photo;
    }

    /**
     * Needs setupWithViewPager to have created both tabs, because getTabAt returns null for a
     * missing position.
     */
    private void setupTabIcons() {
        tabLayout.getTabAt(0).setIcon(tabIcons[0]);
        tabLayout.getTabAt(1).setIcon(tabIcons[1]);

    }

    @Override
    public void onBackPressed() {
        // super is not called, so back never closes the activity by itself; leaving goes through
        // the dialog's exit button.
        exitDialog();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_navigation_);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // A builder with no detections is installed, which replaces any earlier VM policy with one
        // that checks nothing.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        NavigationView navigationView = findViewById(R.id.nav_view);
        // A null tint list shows the drawer icons in their own colors.
        navigationView.setItemIconTintList(null);

        spref = getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();
        Menu menu = navigationView.getMenu();
        MenuItem menuItem = menu.findItem(R.id.setting);
        // The setting item's action view must be a SwitchCompat, or this cast throws.
        final SwitchCompat switchCompat = (SwitchCompat) menuItem.getActionView();
        // With no stored value the switch starts checked.
        on = spref.getBoolean("On", true);
        switchCompat.setChecked(on);
        switchCompat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                // Each change writes the checked state to "On". apply updates the in-memory
                // preferences at once and saves to disk in the background, so the read just after
                // it already sees false.
                if (switchCompat.isChecked()) {
                    SharedPreferences.Editor sp = spref.edit();
                    sp.putBoolean("On", true);
                    sp.apply();
                } else {
                    SharedPreferences.Editor sp = spref.edit();
                    sp.putBoolean("On", false);
                    sp.apply();
                    of = spref.getBoolean("On", false);
                    Log.d("jha", "onCreate: onnnn" + of);
                }
            }
        });


        navigationView.setNavigationItemSelectedListener(this);
        viewPager = findViewById(R.id.pager);
        tabLayout = findViewById(R.id.tabLayout);
        edtPhoneNo = findViewById(R.id.edtPhoneNumber);

        // Any non-null "fragment" extra opens the contacts tab; its value is not compared.
        fragmentName = getIntent().getStringExtra("fragment");
        if (fragmentName != null) {

            pagerAdapter = new Simplepageradapter(Navigation_Activity.this, getSupportFragmentManager());
            viewPager.setAdapter(pagerAdapter);
            // With only two pages, ViewPager clamps index 2 to the last page, so the contacts tab
            // opens, and its icons are set as selecting it would set them.
            viewPager.setCurrentItem(2);
            tabLayout.setupWithViewPager(viewPager);
            setupTabIcons();
            tabLayout.getTabAt(0).setIcon(R.drawable.keypadhide);
            tabLayout.getTabAt(1).setIcon(R.drawable.allcontacts);
        } else {
            pagerAdapter = new Simplepageradapter(this, getSupportFragmentManager());
            viewPager.setAdapter(pagerAdapter);
            tabLayout.setupWithViewPager(viewPager);
            setupTabIcons();
        }

        // Selecting tab 0 shows keypadshow and unselecting it shows keypadhide; tab 1 switches
        // between allcontacts and inactiveallcontacts.
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (tab.getPosition() == 0) {
                    tabLayout.getTabAt(0).setIcon(R.drawable.keypadshow);
                }


                if (tab.getPosition() == 1) {
                    tabLayout.getTabAt(1).setIcon(R.drawable.allcontacts);
                }

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                if (tab.getPosition() == 0) {
                    tabLayout.getTabAt(0).setIcon(R.drawable.keypadhide);
                }

                if (tab.getPosition() == 1) {
                    tabLayout.getTabAt(1).setIcon(R.drawable.inactiveallcontacts);
                }
            }

            // Nothing changes on reselect, because the tab already shows its active icon.
            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }
@Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.navigation_, menu);
        return true;
    }

    /**
     * Home does nothing; rate, more apps and share start outside activities; exit opens the exit
     * dialog. Each of these then closes the drawer and returns true so the item shows as selected,
     * while setting returns early.
     */
    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {

        int id = item.getItemId();

        if (id == R.id.home) {

        }
         else if (id == R.id.rate) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + this.getPackageName())));

        }
        else if (id == R.id.moreapp) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/developer?id=Example+Developer")));

        } else if (id == R.id.share) {
            try {
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("text/plain");
                share.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                share.putExtra(Intent.EXTRA_TEXT, "\n I recommend you this application. Please install. \n \nhttp://play.google.com/store/apps/details?id=" + this.getPackageName() + "\n\nPlease install this App");
                // The chooser lets the user pick the receiving app, and any failure to start it is
                // caught and ignored.
                startActivity(Intent.createChooser(share, "Choose One"));
            } catch (Exception e) {

            }
        }  else if (id == R.id.setting) {
            // The settings item only hosts the switch; leave the drawer open
            return false;
        }
        else if (id == R.id.exit) {
            exitDialog();
        }

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        // The settings action is consumed without doing anything; other items go to the default
        // handling.
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);


    }
    /**
     * Used by the dialog's own click handlers; returns null before exitDialog first runs.
     */
    public static ProgressDialog getProgressDialog() {

        return progressDialog;
    }
}
