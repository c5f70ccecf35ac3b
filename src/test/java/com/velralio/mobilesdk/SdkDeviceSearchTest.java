package com.velralio.mobilesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import devicestub.DeviceStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

/**
 * A device search over the network, through the SDK's public DeviceSearch, against the stand-in
 * device on loopback.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SdkDeviceSearchTest {
    private DeviceStandIn device;

    @Before
    public void startDevice() throws Exception {
        // The values set below are what the search is expected to read back: the system name as
        // the model, two PDL table rows, and the value under the given OID as the identifier.
        device = DeviceStandIn.start();
        device.setValue(DeviceStandIn.SYS_NAME, "MP C3004ex");
        device.setValue(DeviceStandIn.PDL_COLUMN + ".1", "PCL 6");
        device.setValue(DeviceStandIn.PDL_COLUMN + ".2", "PDF");
        device.setValue("1.3.6.1.4.1.367.3.2.1.2.1.4.0", "E174M123456");
    }

    @After
    public void stopDevice() {
        device.stop();
    }

    /**
     * Polls for up to 20 seconds, idling the main looper on each pass so that posted listener
     * calls can run. On timeout it returns quietly with the reference still null, and the caller's
     * assertions then fail.
     */
    private static void waitFor(AtomicReference<?> result) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (result.get() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /**
     * Both the found device and the error go into the same reference, so a caller tells success
     * from failure by the type of what it holds.
     */
    private static DeviceSearch.SearchListener listener(final AtomicReference<Object> result) {
        return new DeviceSearch.SearchListener() {
            @Override
            public void onFound(DeviceSearch request) {
                result.set(request);
            }

            @Override
            public void onError(DeviceSearch.SearchError error) {
                result.set(error);
            }
        };
    }

    @Test
    public void searchFindsTheDeviceAndReadsItsModelAndAddress() throws Exception {
        AtomicReference<Object> result = new AtomicReference<>();
        NetworkConnection typed = NetworkConnection.create(NetworkConnection.ConnectionType.LOCAL_NETWORK,
                HostName.create(device.getHost()));

        DeviceSearch.search(DeviceSearch.DeviceType.MFP, Collections.singletonList(typed), listener(result));
        waitFor(result);

        DeviceSearch found = (DeviceSearch) result.get();
        assertNotNull(found);
        assertEquals("MP C3004ex", found.getExtension().getModelName());
        // The device's table lists PCL 6 in row 1 and PDF in row 2, yet the expected list starts
        // with PDF.
        assertEquals(Arrays.asList(UsbPrinterInfo.PdlType.PDF, UsbPrinterInfo.PdlType.PCL6),
                found.getExtension().getPdlList());
        assertEquals("E174M123456", found.getIdentifier());
        assertEquals(device.getHost(), found.getConnections().get(0).getNetwork().getHostName());
    }

    @Test
    public void searchOfAnAddressWithoutDeviceReportsNotFound() throws Exception {
        String emptyAddress = device.getHost();
        device.stop();
        AtomicReference<Object> result = new AtomicReference<>();
        NetworkConnection typed = NetworkConnection.create(NetworkConnection.ConnectionType.LOCAL_NETWORK,
                HostName.create(emptyAddress));

        DeviceSearch.search(DeviceSearch.DeviceType.MFP, Collections.singletonList(typed), listener(result));
        waitFor(result);

        assertEquals(DeviceSearch.SearchError.DEVICE_NOT_FOUND, result.get());
    }
}
