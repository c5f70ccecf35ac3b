/*
 * Static helpers that read a USB printer's attribute map, whose keys map to lists of strings. They
 * derive the supported page description languages and the product name, and find the first
 * attached device with the expected vendor id. None of the methods keep state between calls.
 */
package com.velralio.mobilesdk;

import com.velralio.smartdeviceconnector.R;
import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nonnull;

/**
 * common finding information from USB Device
 */
class UsbMachineInfo {

    private static final String VENDOR_NAME = "ACME";
    private static final int VENDOR_ID = 0x5CA;
    private static final String PRODUCT_NAME_KEY = "PRODUCTNAME";
    private static final String[] LANGUAGE_KEYS = new String[]{"LANGUAGES", "LANGUAGE"};
    private static final String LANGUAGE_ERROR = "LANGUAGE ERROR";

    private static final String TAG = "h2";

    private UsbMachineInfo() {
    }

    /**
     * @return pdl list
     */
    public static ArrayList<UsbPrinterInfo.PdlType> extractPdlList(Map<String, List<String>> machineInfo) {
        Log.i(TAG, "Start extract pdl list from usb machine info");

        // Keys are tried in array order, so "LANGUAGES" wins over "LANGUAGE" when both are
        // present. A key that is present but mapped to null still stops the loop and leads to the
        // empty-list return.
        List<String> languages = null;
        for (String lKey : LANGUAGE_KEYS) {
            if (machineInfo.containsKey(lKey)) {
                languages = machineInfo.get(lKey);
                break;
            }
        }

        if (languages == null) {
            Log.i(TAG, "pdl list not found in machine info");
            return new ArrayList<UsbPrinterInfo.PdlType>();
        }

        // Matching is by prefix, and the set removes duplicates, so "PCL 5" and "PCL XL" both add
        // a single PCL6. Strings matching no prefix are skipped, and the returned list follows
        // HashSet order rather than input order.
        Set<UsbPrinterInfo.PdlType> pdlTypes = new HashSet<UsbPrinterInfo.PdlType>();
        for (String lang : languages) {
            if (lang.startsWith("PCL")) {
                Log.i(TAG, "PCL is supported");
                pdlTypes.add(UsbPrinterInfo.PdlType.PCL6);

            } else if (lang.startsWith("RPCS RASTER")) {
                Log.i(TAG, "RPCSR is supported");
                pdlTypes.add(UsbPrinterInfo.PdlType.RPCSR);

            } else if (lang.startsWith("RPCS")) {
                Log.i(TAG, "RPCS is supported");
                pdlTypes.add(UsbPrinterInfo.PdlType.RPCS);

            } else if (lang.startsWith("PDF")) {
                Log.i(TAG, "PDF is supported");
                pdlTypes.add(UsbPrinterInfo.PdlType.PDF);

            } else if (lang.startsWith("WINSTYLER")) {
                Log.i(TAG, "DDST is supported");
                pdlTypes.add(UsbPrinterInfo.PdlType.DDST);

            }
        }

        Log.i(TAG, "Finished extract pdl list from usb machine info");
        return new ArrayList<UsbPrinterInfo.PdlType>(pdlTypes);
    }

    /**
     * provides the product name of this model
     * if something goes wrong, the default product name is returned
     *
     * @param context     context for getting resources
     * @param machineInfo  machine info of the usb device
     * @return product name
     */
    @Nonnull
    public static String getProductName(Context context, Map<String, List<String>> machineInfo) {

        // A null map returns an empty string, not the default name.
        if (machineInfo == null) {
            return "";
        }
        // Falls back to the default name when the product name is empty or reports a language error.
        if (machineInfo.get(PRODUCT_NAME_KEY) != null && !machineInfo.get(PRODUCT_NAME_KEY).isEmpty()) {
            // Only the first value under the product-name key is used, and any further entries are
            // ignored.
            String productName = machineInfo.get(PRODUCT_NAME_KEY).get(0);
            if (TextUtils.isEmpty(productName) || productName.equalsIgnoreCase(LANGUAGE_ERROR)) {
                productName = getDefaultProductName(context);
            }
            return productName;
        }
        return getDefaultProductName(context);
    }

    public static String getProductNameKey() {
        return PRODUCT_NAME_KEY;
    }

    @Nonnull
    private static String getDefaultProductName(Context context) {
        // The default is the first element of the attributeL string-array resource, so that array
        // must hold at least one entry.
        return context.getResources().getStringArray(R.array.attributeL)[0];
    }

    /**
     * find the vendor's usb device
     * @param usbDeviceList attached usb host devices
     * @return the vendor's device, if exists
     */
    public static UsbDevice findVendorDevice(List<UsbDevice> usbDeviceList) {
        // Returns null for a null list, an empty list or no match. Otherwise it returns the first
        // device in list order whose vendor id equals VENDOR_ID.
        if (usbDeviceList == null || usbDeviceList.size() == 0) {
            return null;
        }

        for (UsbDevice usbDevice : usbDeviceList) {
            if (usbDevice.getVendorId() == VENDOR_ID) {
                return usbDevice;
            }
        }

        return null;
    }
}
