package com.velralio.smartdeviceconnector.printer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;

import com.velralio.smartdeviceconnector.R;
import com.velralio.smartdeviceconnector.view.activity.MfpDeviceRegistrationActivity;
import com.velralio.smartdeviceconnector.view.activity.MfpListActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import devicestub.DeviceStandIn;

/**
 * The printer menu's device registration by a typed address (from the launcher's home screen:
 * printer, add device, IP address / host name): an empty or malformed address is refused by the address dialog; the
 * stand-in's address goes to the discovery screen, which finds the device, and the chosen device
 * joins the registered printers.
 */
@RunWith(RobolectricTestRunner.class)
public class MfpRegistrationTest {

    private DeviceStandIn device;

    @Before
    public void startDevice() throws Exception {
        device = DeviceStandIn.start();
        device.setValue(DeviceStandIn.SYS_NAME, "Office printer");
        device.setValue("1.3.6.1.2.1.25.3.2.1.3.1", "RICOH MP C3004 1.02");
    }

    @After
    public void stopDevice() {
        device.stop();
    }

    @Test
    public void typedAddressRegistersTheDevice() throws Exception {
        MfpListActivity list = PrinterSteps.openPrinterList().get();
        AlertDialog address = PrinterSteps.openAddressDialog(list);

        PrinterSteps.type(address, "");
        PrinterSteps.type(address, "no host!");
        assertTrue(address.isShowing());
        assertNull(shadowOf(list).peekNextStartedActivityForResult());

        PrinterSteps.type(address, device.getHost());
        Intent search = shadowOf(list).getNextStartedActivityForResult().intent;
        assertEquals(MfpDeviceRegistrationActivity.class.getName(), search.getComponent().getClassName());
        assertEquals(1, PrinterSteps.registerFound(list, search));
        List<String> shown = PrinterSteps.texts(list.findViewById(R.id.mfp_list), new ArrayList<String>());
        assertTrue(shown.toString(), shown.contains("Office printer") && shown.contains(device.getHost()));
    }
}
