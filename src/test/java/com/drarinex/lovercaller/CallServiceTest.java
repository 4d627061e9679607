/*
 * Drives CallService the way the telecom service would, using a Call built around an adapter whose
 * binder proxy records each request's method name instead of reaching telecom. The test checks
 * three things. The added call's state is published through the static OngoingCall.state.
 * OngoingCall's controls reach that call's adapter in the order they are used. Once the call is
 * removed, later state changes are no longer published.
 */
package com.drarinex.lovercaller;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.ClassParameter.from;

import android.telecom.Call;
import android.telecom.InCallAdapter;
import android.telecom.Phone;

import com.android.internal.telecom.IInCallAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import io.reactivex.observers.TestObserver;

/** Calls handed to the app's InCallService through the callbacks that the telecom service drives. */
@RunWith(RobolectricTestRunner.class)
public class CallServiceTest {
    /** What the call asked of the telecom service, through the adapter the telecom service gives it. */
    private final List<String> telecomRequests = new ArrayList<>();

    private Call ringingCall() {
        // The dynamic proxy handles every IInCallAdapter method the same way: it appends the
        // method name to telecomRequests and returns null. The recorded names show which requests
        // the call made, and in what order.
        InCallAdapter adapter = new InCallAdapter((IInCallAdapter) Proxy.newProxyInstance(
                IInCallAdapter.class.getClassLoader(), new Class<?>[]{IInCallAdapter.class},
                (proxy, method, args) -> {
                    telecomRequests.add(method.getName());
                    return null;
                }));
        // Call has no public constructor, so it is created reflectively. The Phone argument is
        // null because the test never goes through it.
        Call call = ReflectionHelpers.callConstructor(Call.class, from(Phone.class, null), from(String.class, "call"),
                from(InCallAdapter.class, adapter), from(String.class, "com.drarinex.lovercaller"), from(int.class, 34));
        // The shadow sets the state before the service sees the call, so RINGING is already the
        // current state when onCallAdded runs.
        shadowOf(call).setState(Call.STATE_RINGING);
        return call;
    }

    @Test
    public void addedCallIsPublishedControlledAndDroppedOnRemoval() {
        CallService service = Robolectric.setupService(CallService.class);
        Call call = ringingCall();
        service.onCallAdded(call);
        // The subscription is made after the call was added, yet it still gets RINGING. The test
        // therefore expects state to hand its latest value to new subscribers.
        TestObserver<Integer> states = OngoingCall.state.test();
        states.assertValues(Call.STATE_RINGING);

        OngoingCall.answer();
        shadowOf(call).triggerStateChanged(Call.STATE_ACTIVE);
        // Fresh OngoingCall instances are expected to act on the same call the service stored, so
        // the call is held per class rather than per instance.
        new OngoingCall().hold();
        new OngoingCall().unHold();
        OngoingCall.hangup();
        assertEquals(Arrays.asList("answerCall", "holdCall", "unholdCall", "disconnectCall"), telecomRequests);
        states.assertValues(Call.STATE_RINGING, Call.STATE_ACTIVE);

        service.onCallRemoved(call);
        shadowOf(call).triggerStateChanged(Call.STATE_DISCONNECTED);
        // DISCONNECTED is fired after removal but does not appear, so removing the call must also
        // stop its state changes from being forwarded.
        states.assertValues(Call.STATE_RINGING, Call.STATE_ACTIVE);
    }
}
