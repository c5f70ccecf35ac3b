/*
 * Transfer stages; TrafficMonitorTask measures bytes only during UPLOADING and DOWNLOADING.
 */
package com.velralio.smartdeviceconnector.model.backup;

public enum TransferPhase {
    ZIPPING, UPLOADING, DOWNLOADING, UNZIPPING, COPYING
}
