package com.velralio.mobilesdk;

import java.util.ArrayList;

/**
 * Provides device information from another source.
 *
 */
interface DeviceSource {
    /**
     * Returns a ConvertJob for the request.
     */
    Discovery.ConvertJob search(Discovery.ConvertRequest req);
    ArrayList<String> listDeviceNames();
}
