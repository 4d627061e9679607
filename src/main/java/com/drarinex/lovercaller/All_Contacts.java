/*
 * Builds the contacts tab: when its view is created it fills StoreContacts from the phone's
 * contacts provider, hands that list to verticaladapter on a vertical RecyclerView, and sends
 * every edit of the search field to the adapter's filter. The contacts are read before the adapter
 * is created, so the adapter is constructed with the list already filled. When READ_CONTACTS is
 * missing the tab still shows, with no rows.
 */
package com.drarinex.lovercaller;

import android.Manifest;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.core.content.PermissionChecker;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/**
 * Contacts tab fragment. It lists the phone's contacts through verticaladapter, and the search
 * field narrows them by name through the adapter's filter.
 */
public class All_Contacts extends Fragment {
    /**
     * Filled by GetContactsIntoArrayList and then passed to the adapter when the view is built.
     * Rows are only appended here, never removed.
     */
    public ArrayList<Contact> StoreContacts = new ArrayList<>();
    /**
     * Kept as a field so the search listener created in onCreateView can reach the adapter's
     * filter.
     */
    public verticaladapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_all_contacts, container, false);
        RecyclerView recyclerView = rootView.findViewById(R.id.recyclerView);
        EditText search = rootView.findViewById(R.id.search);

        // Must run before the adapter is constructed, so the adapter starts with the loaded
        // contacts rather than an empty list.
        GetContactsIntoArrayList();
        adapter = new verticaladapter(StoreContacts, getContext());
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);

        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filtering runs on every change rather than after editing ends, so the rows
                // narrow while the user types. Clearing the field passes an empty sequence to the
                // filter.
                adapter.getFilter().filter(s);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        return rootView;
    }

    /**
     * Reads every phone number with its contact's name, sorted by name. Without READ_CONTACTS the
     * list stays empty.
     */
    public void GetContactsIntoArrayList() {
        // Returning early leaves StoreContacts untouched. No permission prompt is raised here; the
        // check only decides whether the provider is queried.
        if (PermissionChecker.checkSelfPermission(requireContext(), Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // Phone data rows hold one row per phone number, so a contact with two numbers is listed
        // twice. The projection fixes column 0 as the name and column 1 as the number, and the
        // rows come back sorted by display name, ascending.
        Cursor cursor = requireContext().getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER},
                null, null, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " ASC");
        // ContentResolver.query can return null, for example when no provider answers; in that
        // case nothing is added.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                Contact contact = new Contact();
                // Columns are read by index, so these indexes must follow the projection order
                // above. Swapping the projection would store numbers as names.
                contact.setName(cursor.getString(0));
                contact.setNumber(cursor.getString(1));
                StoreContacts.add(contact);
            }
            // The cursor is closed once every row has been copied into Contact objects.
            cursor.close();
        }
    }
}
