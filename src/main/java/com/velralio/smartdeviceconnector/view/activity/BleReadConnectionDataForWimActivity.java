package com.velralio.smartdeviceconnector.view.activity;

/**
 * The MFP menu's BLE read: reads a printer's connection data over Bluetooth as
 * BleReadConnectionDataActivity does; the menu then connects to the selected device.
 */
public class BleReadConnectionDataForWimActivity extends BleReadConnectionDataActivity {
}
