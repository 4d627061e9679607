/*
 * Robolectric tests of the contacts tab and of Navigation_Activity.retrieveContactPhoto. Before
 * each test a fake provider is registered under the contacts authority, so the app's
 * ContentResolver queries reach it and are answered from CONTACTS. The provider chooses which
 * columns to return from the URI the app asked for. The tests grant permissions through the
 * application shadow and drive the search field and the row call button, checking the intents that
 * get started.
 */
package com.drarinex.lovercaller;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

/** The contacts tab, reading the phone's contacts from a provider registered under the contacts authority. */
@RunWith(RobolectricTestRunner.class)
public class All_ContactsTest {

    /** The phone's contacts: name, number and contact id. */
    static final String[][] CONTACTS = {{"Anna", "5550101", "1000"}, {"Bob", "5550102", "1001"}, {"Joanna", "*103#", "1002"}};

    /** Bob's photo, a 5 x 7 PNG. */
    static byte[] PHOTO;

    /** Answers the app's three queries: phone numbers, a lookup by number and a contact's photo. */
    public static class Contacts extends ContentProvider {
        /**
         * One pass over CONTACTS builds the rows, so the phone list comes back in the table's
         * order: Anna, Bob, Joanna. The cursor takes its columns from the app's projection, so
         * every row must have exactly as many values as that projection, or MatrixCursor throws.
         * The selection, the arguments and the sort order are ignored. A URI that matches none of
         * the three cases gives an empty cursor.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(projection);
            for (String[] contact : CONTACTS) {
                if (uri.equals(Phone.CONTENT_URI)) {
                    cursor.addRow(new Object[]{contact[0], contact[1]});
                } else if (uri.getPathSegments().contains("phone_lookup") && uri.getLastPathSegment().equals(contact[1])) {
                    cursor.addRow(new Object[]{contact[0], contact[2]});
                } else if (uri.getPathSegments().equals(Arrays.asList("contacts", contact[2], "photo")) && contact[0].equals("Bob")) {
                    cursor.addRow(new Object[]{PHOTO});
                }
            }
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void registerContacts() {
        // Runs before every test, because Robolectric resets the application between tests and the
        // registration does not survive.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
    }

    /**
     * The list is looked up through the activity. This works as long as the contacts page's view
     * is attached when the screen opens.
     */
    private static RecyclerView contactsTab() {
        Navigation_Activity activity = Navigation_ActivityTest.open(new Intent().putExtra("fragment", ""));
        return activity.findViewById(R.id.recyclerView);
    }

    /**
     * findViewHolderForAdapterPosition returns null for a row that has not been laid out. Asking
     * for such a position throws NullPointerException here.
     */
    private static String nameAt(RecyclerView list, int position) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.contact_name)).getText().toString();
    }

    @Test
    public void listsContactsSearchNarrowsByNameAndRowCallDialsWithCallPermission() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        RecyclerView list = contactsTab();
        // All three provider rows are shown. Bob is second because the provider returns the rows
        // in table order.
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("Bob", nameAt(list, 1));

        EditText search = ((View) list.getParent()).findViewById(R.id.search);
        // "ANN" is expected to keep "Anna" and "Joanna" and drop "Bob". The filter must therefore
        // ignore case and match anywhere in the name, and Joanna moves up to position 1.
        search.setText("ANN");
        // Filter results are published through the main looper, so it must be idled before the
        // rows are counted.
        shadowOf(getMainLooper()).idle();
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Joanna", nameAt(list, 1));

        View callButton = list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.calling);
        callButton.performClick();
        // Only READ_CONTACTS has been granted so far, so clicking the call button must start
        // nothing.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        callButton.performClick();
        Intent call = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The scheme-specific part keeps the trailing "#". The tel URI must therefore encode it;
        // an unencoded "#" would begin a fragment and leave only "*103".
        assertEquals("*103#", call.getData().getSchemeSpecificPart());

        // An empty search is expected to bring back every row.
        search.setText("");
        shadowOf(getMainLooper()).idle();
        assertEquals(3, list.getAdapter().getItemCount());
    }

    @Test
    public void photoIsLookedUpByNumberWithNoimageForNoPhotoOrNoContact() {
        // Builds a real 5 x 7 PNG as Bob's photo, so the returned bitmap's size shows whether the
        // stored photo was decoded. Anna has a contact id but no photo row, and 5550199 matches no
        // contact. Both cases are expected to return the same 96-pixel-wide fallback image.
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(5, 7, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        PHOTO = png.toByteArray();
        Bitmap bob = Navigation_Activity.retrieveContactPhoto(RuntimeEnvironment.getApplication(), "5550102");
        Bitmap anna = Navigation_Activity.retrieveContactPhoto(RuntimeEnvironment.getApplication(), "5550101");
        assertEquals(5, bob.getWidth());
        assertEquals(7, bob.getHeight());
        assertEquals(96, anna.getWidth());
        assertEquals(96, Navigation_Activity.retrieveContactPhoto(RuntimeEnvironment.getApplication(), "5550199").getWidth());
    }

    @Test
    public void withoutContactsPermissionTheListIsEmpty() {
        // READ_CONTACTS is not granted in this test, so the provider is never queried and the
        // adapter is built over an empty list.
        assertEquals(0, contactsTab().getAdapter().getItemCount());
    }
}
