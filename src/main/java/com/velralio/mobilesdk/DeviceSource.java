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
    PageRenderer.ConvertJob search(PageRenderer.ConvertRequest req);
    ArrayList<String> listDeviceNames();
}
