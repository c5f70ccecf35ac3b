/*
 * Holds the MIB code string that marks the locked state; LOCK is the only constant.
 */
package com.velralio.smartdeviceconnector.model.mfp.discovery.capability.mib;

public enum MibLockState {

    /**
     * ロック状態
     */
    LOCK("1");

    private final String code;

    MibLockState(final String code) { this.code = code; }

    public String getCode() { return code; }

}
