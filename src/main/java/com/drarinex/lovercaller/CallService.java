package com.drarinex.lovercaller;

import android.telecom.Call;
import android.telecom.InCallService;

/**
 * The app's in-call service. The telecom service binds it once the app is the default dialer and
 * hands each call to OngoingCall.
 */
public class CallService extends InCallService {
    public OngoingCall ongoingCall = new OngoingCall();

    @Override
    public void onCallAdded(Call call) {
        super.onCallAdded(call);
        ongoingCall.setCall(call);
    }

    @Override
    public void onCallRemoved(Call call) {
        super.onCallRemoved(call);
        ongoingCall.setCall(null);
    }
}
