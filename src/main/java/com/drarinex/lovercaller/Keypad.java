/*
 * Dial-pad fragment: onCreateView inflates the layout, stores the number field, the info label and
 * fourteen key views in fields, and makes this fragment the click listener of every key. onClick
 * then rebuilds the number for each press, writing the result back into the field, so the number
 * lives only in the field's text. A press appends a character, drops the last one, or places the
 * call through an ACTION_CALL intent on a tel: URI. On Android M and later, onStart asks the
 * system to make this app the default dialer whenever it is not. makeCall is a second way to call,
 * and it places the call only once CALL_PHONE is granted.
 */
package com.drarinex.lovercaller;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.telecom.TelecomManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.core.content.PermissionChecker;
import androidx.fragment.app.Fragment;

import java.util.Objects;

/**
 * One onClick serves every key, and the pressed key is told apart by its view id, so each key view
 * must carry one of the ids handled in that switch.
 */
public class Keypad extends Fragment implements View.OnClickListener {
    /**
     * The number field of this fragment's view. Each onCreateView reassigns it.
     */
    public EditText edtPhoneNo;
    public TextView infoLabel;
    /**
     * Static, so every Keypad instance shares it; it is assigned only in
     * offerReplacingDefaultDialer and stays null below Lollipop.
     */
    public static TelecomManager telecomManager;
    public LinearLayout dialpadLayout;
    public static int REQUEST_PERMISSION;
    public View rootView;
    /**
     * These are assigned in onCreateView and stay null until that has run.
     */
    public ImageView btnZero, btnTwo, btnThree, btnFour, btnFive, btnSix, btnSeven, btnEight, btnNine, btnDelete, btnCall, btnAsterisk, btnHash, btnOne;
    public static final int REQUEST_CODE = 1;

    /**
     * Places a call to the typed number only when CALL_PHONE is already granted; otherwise it
     * returns without asking for the permission or telling the user.
     */
    @TargetApi(Build.VERSION_CODES.M)
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void makeCall() {
        if (PermissionChecker.checkSelfPermission(getContext(), Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
            // Surrounding whitespace is dropped and '#' is encoded, so " *123# " becomes
            // "tel:*123%23".
            String uri = "tel:" + edtPhoneNo.getText().toString().trim().replace("#", Uri.encode("#"));
            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse(uri));
            startActivity(intent);
        }
    }

    /**
     * On Android M and later, compares this app's package with the current default dialer and, if
     * they differ, launches the system prompt that offers this package as the new default. On
     * Lollipop and Lollipop MR1 it only fetches the TelecomManager; below Lollipop it does
     * nothing.
     */
    public void offerReplacingDefaultDialer() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            telecomManager = (TelecomManager) getActivity().getSystemService(Context.TELECOM_SERVICE);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The M check implies the Lollipop check above also passed, so telecomManager was
            // fetched just before; requireNonNull only throws if the system returned no manager.
            if (!getActivity().getPackageName().equals(Objects.requireNonNull(telecomManager).getDefaultDialerPackage())) {
                Intent intent =
                        new Intent(TelecomManager.ACTION_CHANGE_DEFAULT_DIALER)
                                .putExtra(TelecomManager.EXTRA_CHANGE_DEFAULT_DIALER_PACKAGE_NAME
                                        , getActivity().getPackageName());
                startActivity(intent);
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so the prompt returns each time the fragment starts until the user
        // makes this app the default dialer.
        offerReplacingDefaultDialer();
        Log.d("jbbbbbb", "onStart:jjjjj ");
    }

    /**
     * The layout is inflated with attachToRoot false because the fragment manager adds the
     * returned view itself. Every view field is reassigned here, so a recreated view replaces the
     * old references.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_keypad, container, false);
        dialpadLayout = rootView.findViewById(R.id.dialpadlayout);
        edtPhoneNo = rootView.findViewById(R.id.edtPhoneNumber);
        infoLabel = rootView.findViewById(R.id.lblinfo);
        btnZero = rootView.findViewById(R.id.btnZero);
        btnOne = rootView.findViewById(R.id.btnOne);
        btnTwo = rootView.findViewById(R.id.btnTwo);
        btnThree = rootView.findViewById(R.id.btnThree);
        btnFour = rootView.findViewById(R.id.btnFour);
        btnFive = rootView.findViewById(R.id.btnFive);
        btnSix = rootView.findViewById(R.id.btnSix);
        btnSeven = rootView.findViewById(R.id.btnSeven);
        btnEight = rootView.findViewById(R.id.btnEight);
        btnNine = rootView.findViewById(R.id.btnNine);
        btnAsterisk = rootView.findViewById(R.id.btnAterisk);
        btnDelete = rootView.findViewById(R.id.btndel);
        btnHash = rootView.findViewById(R.id.btnHash);
        btnCall = rootView.findViewById(R.id.btncall);

        // All fourteen keys, delete and call included, report to this fragment's onClick.
        btnZero.setOnClickListener(this);
        btnOne.setOnClickListener(this);
        btnTwo.setOnClickListener(this);
        btnThree.setOnClickListener(this);
        btnFour.setOnClickListener(this);
        btnFive.setOnClickListener(this);
        btnSix.setOnClickListener(this);
        btnSeven.setOnClickListener(this);
        btnEight.setOnClickListener(this);
        btnNine.setOnClickListener(this);
        btnAsterisk.setOnClickListener(this);
        btnDelete.setOnClickListener(this);
        btnCall.setOnClickListener(this);
        btnHash.setOnClickListener(this);

        return rootView;
    }

    /**
     * Reads the field once into phone, changes that copy for the pressed key and writes it back
     * with setText, so each press acts on what the field showed at that moment.
     */
    @Override
    public void onClick(View v) {
        String phone = edtPhoneNo.getText().toString();
        Log.d("phone", "onClick: " + phone);
        // Once any key is pressed the field can no longer take focus, so from then on its text
        // changes only through these keys.
        edtPhoneNo.setFocusable(false);
        try {
            // A view id not listed in this switch changes nothing.
            switch (v.getId()) {
                case (R.id.btncall):
                    // The press animation plays before the empty check, so it also runs when no
                    // call is placed.
                    btnCall.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.slide_down));
                    // Whitespace-only input counts as empty: "  " trims to "" and shows the prompt
                    // instead of dialing.
                    if (phone.trim().equals(""))
                        infoLabel.setText("Please enter a number to call on!");
                    else {
                        // Every '#' has to be URI-encoded to reach the dialer, or the rest is read
                        // as a fragment, e.g. "*12#3#" becomes "tel:*12%233%23".
                        // Unlike makeCall, the number is passed untrimmed here.
                        String uri = "tel:" + phone.replace("#", Uri.encode("#"));
                        Intent intent = new Intent(Intent.ACTION_CALL);
                        intent.setData(Uri.parse(uri));
                        startActivity(intent);
                    }
                    break;
                case (R.id.btndel):
                    infoLabel.setText("");
                    // The length guard keeps an empty field empty, since substring(0, -1) would
                    // throw; for example "123" becomes "12".
                    if (phone.length() > 0) {
                        phone = phone.substring(0, phone.length() - 1);
                    }
                    edtPhoneNo.setText(phone);
                    break;

                // Each character key clears the info message, appends its character, animates
                // itself and writes the result back; for example, "12" with 0 pressed becomes
                // "120".
                case (R.id.btnZero):
                    infoLabel.setText("");
                    phone = (phone + "0");
                    btnZero.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.slide_down));

                    edtPhoneNo.setText(phone);
                    break;
                case (R.id.btnOne):
                    infoLabel.setText("");
                    phone = (phone + "1");

                    btnOne.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.slide_down));
                    edtPhoneNo.setText(phone);
                    break;
                case (R.id.btnTwo):
                    infoLabel.setText("");
                    phone = (phone + "2");

                    btnTwo.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.slide_down));
                    edtPhoneNo.setText(phone);
                    break;
                case (R.id.btnThree):
                    infoLabel.setText("");
                    phone = (phone + "3");

                    btnThree.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.slide_down));
                    edtPhoneNo.setText(phone);
                    break;
                case (R.id.btnFour):
                    infoLabel.setText("");
                    phone = (phone + "4");

                    btnFour.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.slide_down));
                    edtPhoneNo.setText(phone);
                    break;
                case (R.id.btnFive):
                    infoLabel.setText("");
                    phone = (phone + "5");

                    btnFive.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.slide_down));
                    edtPhoneNo.setText(phone);
                    break;
                case (R.id.btnSix):
                    infoLabel.setText("");
                    phone = (phone + "6");
                    btnSix.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.slide_down));

                    edtPhoneNo.setText(phone);
                    break;
                case (R.id.btnSeven):
                    infoLabel.setText("");
                    phone = (phone + "7");

                    btnSeven.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.slide_down));
                    edtPhoneNo.setText(phone);
                    break;
                case (R.id.btnEight):
                    infoLabel.setText("");
                    phone = (phone + "8");

                    btnEight.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.slide_down));
                    edtPhoneNo.setText(phone);
                    break;
                case (R.id.btnNine):
                    infoLabel.setText("");
                    phone = (phone + "9");

                    btnNine.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.slide_down));
                    edtPhoneNo.setText(phone);
                    break;
                case (R.id.btnAterisk):
                    infoLabel.setText("");
                    phone = (phone + "*");

                    btnAsterisk.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.slide_down));
                    edtPhoneNo.setText(phone);
                    break;
                case (R.id.btnHash):
                    infoLabel.setText("");
                    // The '#' is stored unencoded and is only encoded when the tel: URI is built
                    // for the call.
                    phone = (phone + "#");
                    btnHash.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.slide_down));
                    edtPhoneNo.setText(phone);
                    Log.d("hghghghg", "onClick: " + phone);
                    break;

            }

        } catch (Exception e) {
            // Only the call key can throw here: no CALL_PHONE, or no app takes the call.
            infoLabel.setText("Could not place the call!");
        }

    }
}
