package com.velralio.smartdeviceconnector.model.ipp.attr;

/**
 * Value class of an IPP enum attribute (value tag 0x23); the decoded value is its int.
 */
public final class EnumValue {
    /**
     * The constructor is private and never called, so the class cannot be instantiated.
     */
    private EnumValue() {
    }
}
