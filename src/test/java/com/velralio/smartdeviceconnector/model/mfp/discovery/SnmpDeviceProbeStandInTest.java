/*
 * Checks SnmpDeviceProbe against DeviceStandIn, a local responder whose answers are set per OID
 * before each probe. startDevice gives every test the same system name and location, each test
 * then adds the OIDs it needs, and stopDevice shuts the responder down after each test. A probe is
 * built from the responder's host, and its getters return results directly without callbacks.
 */
package com.velralio.smartdeviceconnector.model.mfp.discovery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.velralio.smartdeviceconnector.model.mfp.discovery.capability.PrintCapabilities;
import com.velralio.smartdeviceconnector.model.setting.attribute.OriginalSideAttribute;
import com.velralio.smartdeviceconnector.model.setting.attribute.PrintColorAttribute;
import com.velralio.smartdeviceconnector.model.setting.attribute.PrintJobTypeAttribute;
import com.velralio.smartdeviceconnector.model.setting.attribute.PrintPaperSizeAttribute;
import com.velralio.smartdeviceconnector.model.setting.attribute.PrintPaperTrayAttribute;
import com.velralio.smartdeviceconnector.model.setting.attribute.StapleAttribute;

import devicestub.DeviceStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.util.Arrays;
import java.util.List;

/**
 * The SNMP probe of one device address (the IP discovery's first step) against the device
 * stand-in on loopback: vendor check, name and location, and the print capability read from the
 * Printer MIB columns.
 */
public class SnmpDeviceProbeStandInTest {

    /**
     * Host-resources device description for device index 1. The vendor check reads the vendor name
     * from this value.
     */
    private static final String HR_DEVICE_DESCR_1 = "1.3.6.1.2.1.25.3.2.1.3.1";
    private static final String SYS_LOCATION = "1.3.6.1.2.1.1.6.0";

    private DeviceStandIn device;

    @Before
    public void startDevice() throws Exception {
        device = DeviceStandIn.start();
        // Set for every test, so getDeviceName and getDeviceLocale have values even where a test
        // does not assert them.
        device.setValue(DeviceStandIn.SYS_NAME, "MP C3004");
        device.setValue(SYS_LOCATION, "2F East");
    }

    @After
    public void stopDevice() {
        device.stop();
    }

    @Test
    public void vendorDeviceAnswersWithNameAndLocation() {
        device.setValue(HR_DEVICE_DESCR_1, "RICOH MP C3004 1.02");
        SnmpDeviceProbe probe = new SnmpDeviceProbe(device.getHost());

        // The description begins with the vendor's name, so isRicohDevice must be true.
        assertTrue(probe.isRicohDevice());
        assertEquals("MP C3004", probe.getDeviceName());
        assertEquals("2F East", probe.getDeviceLocale());
    }

    @Test
    public void otherVendorIsNotTakenForOne() {
        device.setValue(HR_DEVICE_DESCR_1, "Acme Laser 9000");
        assertFalse(new SnmpDeviceProbe(device.getHost()).isRicohDevice());
    }

    @Test
    public void vendorNamedOnlyInItsSystemDescriptionIsTakenForOne() {
        // no host resources entry; the system description names the vendor
        device.setValue("1.3.6.1.2.1.1.1.0", "RICOH SP C440DN");
        assertTrue(new SnmpDeviceProbe(device.getHost()).isRicohDevice());
    }

    @Test
    public void printCapabilityComesFromThePrinterMib() {
        // output tray 1: 297 x 420 mm in micrometres (unit 4)
        device.setValue("1.3.6.1.2.1.43.9.2.1.14.1.1", 297000);
        device.setValue("1.3.6.1.2.1.43.9.2.1.15.1.1", 420000);
        device.setValue("1.3.6.1.2.1.43.9.2.1.16.1.1", 4);
        device.setValue("1.3.6.1.2.1.43.10.2.1.6.1.1", 4);
        device.setValue("1.3.6.1.2.1.43.13.4.1.9.1.1", 5);
        device.setValue("1.3.6.1.2.1.43.13.4.1.9.1.2", 4);
        // Input tray names, which turn into TRAY_1 and BYPASS. The expected tray list starts with
        // AUTO, though no tray of that name is set.
        device.setValue("1.3.6.1.2.1.43.8.2.1.13.1.1", "Tray 1");
        device.setValue("1.3.6.1.2.1.43.8.2.1.13.1.2", "Bypass Tray");
        device.setValue("1.3.6.1.4.1.367.3.2.1.2.11.3.1.2.1", "3003");

        PrintCapabilities capabilities = new SnmpDeviceProbe(device.getHost()).getDeviceCapability();

        // A3 comes from the 297 x 420 mm tray set above, and A4 must be offered as well.
        assertTrue(capabilities.getPaperSizes().containsAll(
                Arrays.asList(PrintPaperSizeAttribute.A3, PrintPaperSizeAttribute.A4)));
        assertTrue(capabilities.getColorPrintModes().contains(PrintColorAttribute.COLOR));
        assertEquals(Arrays.asList(OriginalSideAttribute.ONE_SIDE, OriginalSideAttribute.TOP_TO_BOTTOM),
                capabilities.getMediaPathTypes());
        assertEquals(Arrays.asList(PrintPaperTrayAttribute.AUTO, PrintPaperTrayAttribute.TRAY_1,
                PrintPaperTrayAttribute.BYPASS), capabilities.getPaperTrays());
        // Every staple option is expected, and NORMAL is the only secure print type.
        assertEquals(Arrays.asList(StapleAttribute.values()), capabilities.getStapleSupport());
        assertEquals(Arrays.asList(PrintJobTypeAttribute.NORMAL), capabilities.getSecurePrintTypes());
    }

    @Test
    public void deviceWithoutPrinterMibOffersEverySideAndSize() {
        // Only the system name and location are set here, so the capability falls back to every
        // side mode, with A3 among the sizes.
        PrintCapabilities capabilities = new SnmpDeviceProbe(device.getHost()).getDeviceCapability();

        List<OriginalSideAttribute> sides = capabilities.getMediaPathTypes();
        assertEquals(Arrays.asList(OriginalSideAttribute.ONE_SIDE, OriginalSideAttribute.TOP_TO_TOP,
                OriginalSideAttribute.TOP_TO_BOTTOM), sides);
        assertTrue(capabilities.getPaperSizes().contains(PrintPaperSizeAttribute.A3));
    }
}
