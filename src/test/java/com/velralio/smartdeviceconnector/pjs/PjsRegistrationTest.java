/*
 * Checks three things: registering a projector by a typed address, the not-found message when
 * nothing answers there, and the app opening on the projector page when the registered-projector
 * method is saved. The first two tests drive PjsListActivity through PjsScreens against a
 * ProjectorStandIn. The third starts from the app's launch intent through ScreenFlow instead. Each
 * test gets a fresh projector, and teardown closes the screens before stopping it.
 */
package com.velralio.smartdeviceconnector.pjs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.velralio.smartdeviceconnector.AppResources;
import com.velralio.smartdeviceconnector.R;
import com.velralio.smartdeviceconnector.model.setting.SettingFactory;
import com.velralio.smartdeviceconnector.model.setting.SettingType;
import com.velralio.smartdeviceconnector.model.setting.attribute.JobMethodAttribute;
import com.velralio.smartdeviceconnector.model.pjs.register.DeviceRegistry;
import com.velralio.smartdeviceconnector.sources.ScreenFlow;
import com.velralio.smartdeviceconnector.view.activity.PjsDeviceRegistrationActivity;
import com.velralio.smartdeviceconnector.view.activity.PjsListActivity;
import com.velralio.smartdeviceconnector.viewmodel.PjsListItemViewModel;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import settings.DiscoveredDeviceSetting;
import settings.PjsSettingKey;
import standin.ProjectorStandIn;

/**
 * The projector list's registration: a projector added by the address a user types is found,
 * taken into the device registry and shown in the list.
 */
@RunWith(RobolectricTestRunner.class)
public class PjsRegistrationTest {

    private final PjsScreens screens = new PjsScreens();
    private ProjectorStandIn projector;

    @Before
    public void startProjector() throws Exception {
        // The model name and location passed here are what the registry entry and the list row are
        // compared with.
        projector = ProjectorStandIn.onOwnAddress("PJ-WX4141", "Meeting room", "S123", "secret");
    }

    @After
    public void stop() {
        screens.closeAll();
        projector.stop();
    }

    @Test
    public void projectorAddedByTypedAddressIsRegistered() throws Exception {
        PjsListActivity list = screens.open(PjsListActivity.class, new Intent());
        // registerByAddress returns only after the search screen's result has reached the list, so
        // the registry and the list can be read at once.
        screens.registerByAddress(list, projector.getHost());

        assertTrue(DeviceRegistry.isRegistered(projector.getHost()));
        JSONObject info = null;
        // The entry is found by its IP_HOST value among all registered device objects; a later
        // match would replace an earlier one.
        for (JSONObject registered : DeviceRegistry.getAllDeviceInfo().values()) {
            if (projector.getHost().equals(registered.getString(DiscoveredDeviceSetting.IP_HOST.getKey()))) {
                info = registered;
            }
        }
        // Only the address was typed, so the name must come from the projector's answer to the
        // search.
        assertEquals("PJ-WX4141", info.getString(DiscoveredDeviceSetting.NAME.getKey()));
        ListView devices = list.findViewById(R.id.device_list);
        // deviceRow finds the row by its host text, so the check does not depend on where the new
        // row sits.
        PjsListItemViewModel row = (PjsListItemViewModel) devices.getAdapter().getItem(PjsScreens.deviceRow(devices, projector.getHost()));
        assertEquals("PJ-WX4141", row.primaryText.get());
        assertEquals("Meeting room", row.secondaryText.get());
    }

    /** An address where no projector answers ends the search with its message in view. */
    @Test
    public void addressWithNoProjectorShowsNotFound() throws Exception {
        // Stopping the projector first leaves its address in place with nothing answering at it.
        projector.stop();
        PjsListActivity list = screens.open(PjsListActivity.class, new Intent());
        PjsDeviceRegistrationActivity search = screens.searchAddress(list, projector.getHost());
        TextView error = search.findViewById(R.id.pjs_registration_error);
        // isShown needs the view and all its parents visible, so the wait ends only once the
        // message is really on screen.
        PjsScreens.waitFor(error::isShown);
        assertEquals(search.getString(AppResources.StringIds.DEVICE_NOT_FOUND_ERROR), error.getText().toString());
    }

    /** The registered-projector method chosen before any projector is: the app opens on its projector page. */
    @Test
    public void projectorPageOpensWithTheRegisteredMethodAndNoProjectorChosen() throws Exception {
        // The DEVICE method is saved before the app starts, while no projector is registered.
        SettingFactory.createSetting(SettingType.PJS_METHOD, null)
                .setValue(PjsSettingKey.METHOD_TYPE.getKey(), JobMethodAttribute.DEVICE.getValue());
        Context context = RuntimeEnvironment.getApplication();
        ScreenFlow flow = new ScreenFlow();
        try {
            // Starting from the package's launch intent goes through the same entry screen as a
            // real launch.
            flow.start(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
            // The flow taps "Agree" and then "OK" on the first screens and swipes once; only then
            // is "Project" expected among the shown texts.
            flow.tap("Agree").tap("OK").swipe(1);
            // The failure message lists every shown text, which tells which page was reached
            // instead.
            assertTrue(flow.texts().toString(), flow.texts().contains("Project"));
        } finally {
            // end runs in finally, so the flow's screens are shut down even when the assertion
            // fails.
            flow.end();
        }
    }
}
