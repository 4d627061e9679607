/*
 * Binds a list of Contact objects to RecyclerView rows showing name, number and, when found, a
 * photo, with a button that dials the row's number. As a Filterable, it matches names
 * case-insensitively against typed text and swaps the matches into the displayed list. The filter
 * builds results off the UI thread and publishes them on it, and each publish triggers a full
 * rebind.
 */
package com.drarinex.lovercaller;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.PermissionChecker;
import androidx.recyclerview.widget.RecyclerView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * StoreContacts is the displayed list and is rewritten in place by the filter. allContacts holds
 * the unfiltered snapshot that every filter pass reads.
 */
public class verticaladapter extends RecyclerView.Adapter<verticaladapter.verticalviewholder> implements Filterable {

    public ArrayList<Contact> StoreContacts;
    public int random_index, random_image;
    public Random random;
    /**
     * Static, so it is shared by every instance; constructing another adapter replaces the
     * snapshot that this one's filter reads.
     */
    public static ArrayList<Contact> allContacts;
    public static ArrayList<String> defaultimage = new ArrayList<String>();
    public Bitmap contactPhoto;
    public Context context;
    public String selectedNumber;
    /**
     * currentContact, contactPhoto and selectedNumber are overwritten by each bind or click and
     * hold only the latest value.
     */
    public Contact currentContact;
    public verticaladapter(ArrayList<Contact> contacts, Context context) {
        // Keeps the caller's list object itself, so filtering also clears and refills the caller's
        // list.
        this.StoreContacts = contacts;
        this.random = new Random();
        // A separate list is needed because publishResults clears StoreContacts; filtering from
        // that same list would lose every non-matching contact for good.
        this.allContacts = new ArrayList<>(StoreContacts); // copy of the full list
        this.context       = context;


        Log.d("helo99999", "GetContactsIntoArrayList: "+StoreContacts.size()) ;

    }

    @NonNull
    @Override
    public verticalviewholder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row view itself.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.items_contact, parent, false);
        return new verticalviewholder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull final verticalviewholder holder, @SuppressLint("RecyclerView") final int position) {
        Log.d("helo555ada", "GetContactsIntoArrayList: "+StoreContacts.size()) ;
        currentContact = StoreContacts.get(position);
        // The photo is looked up by phone number on every bind rather than cached.
        contactPhoto = Navigation_Activity.retrieveContactPhoto(context, StoreContacts.get(position).getNumber());
        if (contactPhoto != null) {
            holder.photoView.setImageBitmap(contactPhoto);

            Log.d("pic", "onBindViewHolder: pic");
        }


        holder.nameView.setText(currentContact.getName());
        holder.numberView.setText(currentContact.getNumber());

        // position is captured at bind time, and the click reads StoreContacts at that index.
        // ACTION_CALL dials immediately and needs CALL_PHONE, so without it the click does nothing.
        holder.callButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(PermissionChecker.checkSelfPermission(context,Manifest.permission.CALL_PHONE)==PackageManager.PERMISSION_GRANTED) {
                    selectedNumber = StoreContacts.get(position).getNumber();

                Log.d("heloo", "onClick: "+selectedNumber);
                // In a tel URI a raw '#' would start a fragment and be cut from the number, so it
                // is encoded; "*123#" becomes "tel:*123%23".
                String uri = ("tel:" + selectedNumber).replace("#", Uri.encode("#"));
                Intent phoneCALL = new Intent(Intent.ACTION_CALL);
                phoneCALL.setData(Uri.parse(uri));
                context.startActivity(phoneCALL);
            }
        }
        });

    }



    @Override
    public int getItemCount() {
        // Counts the filtered list, so the row count follows the last published filter.
        return StoreContacts.size();
    }

    @Override
    public Filter getFilter() {
        // The same Filter instance is returned on every call.
        return contactFilter;

    }

    public Filter contactFilter = new Filter() {

        @SuppressLint("SuspiciousIndentation")
        @Override
        public FilterResults performFiltering(CharSequence constraint) {
            // This runs on the Filter worker thread, so it reads only allContacts. StoreContacts is
            // changed in publishResults on the UI thread.
            List<Contact> filteredList = new ArrayList<>();

            // A null or empty query restores the full snapshot.
            if (constraint == null || constraint.length() == 0) {
                filteredList.addAll(allContacts);
            } else {
                // Only names are matched, not numbers; " Ann " becomes "ann" and matches a contact
                // named "Joanna".
                String filterPattern = constraint.toString().toLowerCase().trim();
                for (Contact item : allContacts) {

                    if (item.getName().toLowerCase().contains(filterPattern)) {
                        filteredList.add(item);
                    }

                }
            }

            FilterResults results = new FilterResults();
            // Only values is set, and publishResults reads nothing else.
            results.values = filteredList;

            return results;
        }

        @SuppressLint("NotifyDataSetChanged")
        @Override
        public void publishResults(CharSequence constraint, FilterResults results) {

            // Clears and refills the same list object instead of replacing it, so the caller's
            // reference stays valid.
            StoreContacts.clear();
            StoreContacts.addAll((List) results.values);
            notifyDataSetChanged();


        }
    };


    /**
     * Looks up each row's views once when the row is inflated, so binds reuse them.
     */
    public static class verticalviewholder extends RecyclerView.ViewHolder {




        // defining the views here..,
        public TextView nameView, numberView;
        public CircleImageView photoView;
        public ImageView callButton;
        public LinearLayout nextEditLayout;


        public verticalviewholder(@NonNull View itemView) {
            super(itemView);

            nameView = itemView.findViewById(R.id.contact_name);
            numberView = itemView.findViewById(R.id.contct_number);
            photoView = itemView.findViewById(R.id.photo);
            nextEditLayout = itemView.findViewById(R.id.nextedit);
            callButton = itemView.findViewById(R.id.calling);

        }


    }


}
