package com.velralio.smartdeviceconnector.printer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ListView;

import com.velralio.mobilesdk.QrPicture;
import com.velralio.mobilesdk.ShadowPictureCamera;
import com.velralio.smartdeviceconnector.AppResources;
import com.velralio.smartdeviceconnector.R;
import com.velralio.smartdeviceconnector.model.mfp.register.MfpRegistry;
import com.velralio.smartdeviceconnector.view.activity.ConnectionActivity;
import com.velralio.smartdeviceconnector.view.activity.HomeActivity;
import com.velralio.smartdeviceconnector.view.activity.MfpDeviceRegistrationActivity;
import com.velralio.smartdeviceconnector.view.activity.MfpListActivity;
import com.velralio.smartdeviceconnector.view.activity.QRcodeReadActivity;
import com.velralio.smartdeviceconnector.view.activity.SearchMfpActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import devicestub.DeviceStandIn;

/**
 * The printer menu's device registration by a typed address (from the launcher's home screen:
 * printer, add device, IP address / host name): an empty or malformed address is refused by the address dialog; the
 * stand-in's address goes to the discovery screen, which finds the device, and the chosen device
 * joins the registered printers; or the printer menu's QR code reading of the device's code.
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

    /** Another vendor's printer, whose descriptions hold a listed name's letters only inside a word, is not found. */
    @Test
    public void otherVendorsPrinterIsNotFound() throws Exception {
        device.setValue("1.3.6.1.2.1.25.3.2.1.3.1", "KODAK ESP 5250 All-in-One Printer");
        device.setValue("1.3.6.1.2.1.1.1.0", "KODAK ESP 5250 All-in-One Printer");
        MfpListActivity list = PrinterSteps.openPrinterList().get();
        PrinterSteps.type(PrinterSteps.openAddressDialog(list), device.getHost());
        assertEquals(0, PrinterSteps.registerFound(list, shadowOf(list).getNextStartedActivityForResult().intent));
    }

    /** The address of a printer already listed, typed again, updates its row: the list and the registry keep one. */
    @Test
    public void sameAddressTwiceKeepsOneRow() throws Exception {
        MfpListActivity list = PrinterSteps.openPrinterList().get();
        for (int i = 0; i < 2; i++) {
            PrinterSteps.type(PrinterSteps.openAddressDialog(list), device.getHost());
            PrinterSteps.registerFound(list, shadowOf(list).getNextStartedActivityForResult().intent);
        }
        List<String> shown = PrinterSteps.texts(list.findViewById(R.id.mfp_list), new ArrayList<String>());
        assertEquals(shown.toString(), 1, Collections.frequency(shown, device.getHost()));
        assertEquals(1, MfpRegistry.getRegisteredNum());
    }

    /**
     * Add device, QR code: the phone's camera looks at a picture; a code that holds no device closes
     * the reader with nothing read, and the device's code (its address as JSON) is read by the SDK's
     * QR reader, searched for and registered.
     */
    @Test
    @Config(shadows = {ShadowPictureCamera.class, ShadowPictureCamera.ShownSurfaceView.class})
    public void qrCodePictureRegistersTheDevice() throws Exception {
        File picture = File.createTempFile("device-qr", ".png");
        System.setProperty(ShadowPictureCamera.PICTURE, picture.getPath());
        ShadowPictureCamera.install();
        try {
            // the home screen works out that the phone reads QR codes; its printer opens the list
            Robolectric.buildActivity(HomeActivity.class).setup();
            PrinterSteps.idle();
            ActivityController<MfpListActivity> controller = Robolectric.buildActivity(MfpListActivity.class).setup();
            MfpListActivity list = controller.get();
            // the agreement the first start asks for is passed over
            shadowOf(list).getNextStartedActivityForResult();

            QrPicture.write("no device here", picture);
            Activity reader = readQrCode(list);
            assertEquals(Activity.RESULT_CANCELED, shadowOf(reader).getResultCode());
            assertNull(shadowOf(list).peekNextStartedActivityForResult());

            QrPicture.write("{\"RQF\":{\"MFP_IP_ADDR\":\"" + device.getHost() + "\"}}", picture);
            readQrCode(list);
            Intent search = shadowOf(list).getNextStartedActivityForResult().intent;
            Activity searching = Robolectric.buildActivity(SearchMfpActivity.class, search).setup().get();
            Intent connect = shadowOf(searching).getNextStartedActivityForResult().intent;
            Activity connection = Robolectric.buildActivity(ConnectionActivity.class, connect).setup().get();
            PrinterSteps.waitFor(connection::isFinishing, 20000);
            shadowOf(searching).receiveResult(connect, shadowOf(connection).getResultCode(), null);
            PrinterSteps.waitFor(searching::isFinishing, 20000);
            shadowOf(list).receiveResult(search, shadowOf(searching).getResultCode(), shadowOf(searching).getResultIntent());
            PrinterSteps.idle();
            List<String> shown = PrinterSteps.texts(list.findViewById(R.id.mfp_list), new ArrayList<String>());
            assertTrue(shown.toString(), shown.contains("Office printer") && shown.contains(device.getHost()));
            controller.pause().stop().destroy();
        } finally {
            System.clearProperty(ShadowPictureCamera.PICTURE);
        }
    }

    /** Taps add device and QR code, and runs the reader until it closes; its result goes back to the list. */
    private static Activity readQrCode(MfpListActivity list) throws InterruptedException {
        list.findViewById(R.id.add_device_button).performClick();
        PrinterSteps.idle();
        ListView methods = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        for (int i = 0; i < methods.getCount(); i++) {
            if (list.getString(AppResources.StringIds.QR_LABEL).equals(methods.getItemAtPosition(i))) {
                shadowOf(methods).performItemClick(i);
            }
        }
        PrinterSteps.idle();
        Intent read = shadowOf(list).getNextStartedActivityForResult().intent;
        Activity reader = Robolectric.buildActivity(QRcodeReadActivity.class, read).setup().get();
        PrinterSteps.waitFor(reader::isFinishing, 10000);
        shadowOf(list).receiveResult(read, shadowOf(reader).getResultCode(), null);
        PrinterSteps.idle();
        return reader;
    }
}
