package com.velralio.smartdeviceconnector.model.ipp.attr;

/**
 * Value class of an IPP keyword attribute (value tag 0x44); the decoded value is its raw bytes.
 */
public final class KeywordValue {
    /**
     * The constructor is private and never called, so the class cannot be instantiated.
     */
    private KeywordValue() {
    }
}
