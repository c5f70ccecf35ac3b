package com.velralio.smartdeviceconnector.pjs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.velralio.smartdeviceconnector.AppResources;
import com.velralio.smartdeviceconnector.R;
import com.velralio.smartdeviceconnector.model.pjs.register.DeviceRegistry;
import com.velralio.smartdeviceconnector.view.activity.PjsDeviceRegistrationActivity;
import com.velralio.smartdeviceconnector.view.activity.PjsListActivity;

import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import settings.DiscoveredDeviceSetting;
import standin.ProjectorStandIn;

/**
 * The projector list's registration: a projector added by the address a user types is found,
 * chosen and kept in the device registry.
 */
@RunWith(RobolectricTestRunner.class)
public class PjsRegistrationTest {

    private ProjectorStandIn projector;

    @Before
    public void startProjector() throws Exception {
        projector = ProjectorStandIn.onOwnAddress("PJ-WX4141", "Meeting room", "S123", "secret");
    }

    @After
    public void stopProjector() {
        projector.stop();
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    @Test
    public void projectorAddedByTypedAddressIsRegistered() throws Exception {
        ActivityController<PjsListActivity> list = Robolectric.buildActivity(PjsListActivity.class).setup();
        registerByAddress(list.get(), projector.getHost());

        assertEquals(1, DeviceRegistry.getAllDeviceInfo().size());
        JSONObject info = DeviceRegistry.getAllDeviceInfo().values().iterator().next();
        assertEquals(projector.getHost(), info.getString(DiscoveredDeviceSetting.IP_HOST.getKey()));
        assertEquals("PJ-WX4141", info.getString(DiscoveredDeviceSetting.NAME.getKey()));
        ListView registered = list.get().findViewById(AppResources.IdIds.device_list);
        assertEquals(1, registered.getAdapter().getCount());
    }

    /**
     * On the projector list: Add projector, "IP address / host name", the address typed, OK; the
     * search screen finds the projector there (checked) and OK takes it into the list.
     */
    static void registerByAddress(PjsListActivity activity, String address) throws Exception {
        activity.findViewById(AppResources.IdIds.add_device_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog methods = ShadowAlertDialog.getLatestAlertDialog();
        CharSequence[] items = shadowOf(methods).getItems();
        int ipHost = -1;
        for (int i = 0; i < items.length; i++) {
            if (items[i].toString().equals(activity.getString(AppResources.StringIds.IP_HOST_LABEL))) {
                ipHost = i;
            }
        }
        shadowOf(methods).clickOnItem(ipHost);
        shadowOf(Looper.getMainLooper()).idle();

        AlertDialog input = (AlertDialog) ShadowDialog.getLatestDialog();
        firstEditText(input.getWindow().getDecorView()).setText(address);
        input.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent search = shadowOf(activity).getNextStartedActivity();
        assertEquals(PjsDeviceRegistrationActivity.class.getName(), search.getComponent().getClassName());
        ActivityController<PjsDeviceRegistrationActivity> registration =
                Robolectric.buildActivity(PjsDeviceRegistrationActivity.class, search).setup();
        ListView found = registration.get().findViewById(AppResources.IdIds.pjs_registration_list);
        waitFor(() -> found.getAdapter() != null && found.getAdapter().getCount() == 1);
        registration.get().findViewById(AppResources.IdIds.pjs_registration_ok).performClick();
        assertTrue(registration.get().isFinishing());

        shadowOf(activity).receiveResult(search, shadowOf(registration.get()).getResultCode(),
                shadowOf(registration.get()).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    static EditText firstEditText(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = firstEditText(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
