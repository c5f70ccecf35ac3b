package com.velralio.smartdeviceconnector.view.activity;

/**
 * The print settings of a tenant-free print through the remote service, opened from the storage
 * list and the mail details; it shows the print settings screen as it is.
 */
public class RSITenantUserFreePrintSettingActivity extends MfpPrintSettingActivity {
}
