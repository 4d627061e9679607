/*
 * Keeps one telecom Call in a static field and republishes its state through a static
 * BehaviorSubject, which hands each new subscriber the latest state. setCall moves this instance's
 * callback from the previous call to the new one and emits the new call's current state; the
 * callback then emits every later change. hold, unHold, hangup and answer act on the stored call,
 * so setCall must first receive a non-null call.
 */
package com.drarinex.lovercaller;

import android.os.Build;
import android.telecom.Call;
import android.telecom.VideoProfile;

import androidx.annotation.RequiresApi;

import io.reactivex.subjects.BehaviorSubject;

import org.jetbrains.annotations.Nullable;

public class OngoingCall {
    public static Call call;
    public static BehaviorSubject<Integer> state = BehaviorSubject.create();

    public Call.Callback callback = new Call.Callback() {
        @Override
        public void onStateChanged(Call call, int newState) {
            super.onStateChanged(call, newState);
            OngoingCall.state.onNext(newState);
        }
    };

    @RequiresApi(api = Build.VERSION_CODES.M)
    public void hold() {
        call.hold();
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    public void unHold() {
        call.unhold();
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    public static void hangup() {
        call.disconnect();

    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    public static void answer() {
        call.answer(VideoProfile.STATE_AUDIO_ONLY);
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    public final void setCall(@Nullable Call call) {
        if (OngoingCall.call != null) {
            OngoingCall.call.unregisterCallback(callback);

        }

        if (call != null) {
            call.registerCallback(callback);
            state.onNext(call.getState());

        }

        // The field is replaced last, so the unregister step at the top still reaches the previous
        // call.
        OngoingCall.call = call;

    }
}
