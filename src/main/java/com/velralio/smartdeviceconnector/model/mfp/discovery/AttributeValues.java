package com.velralio.smartdeviceconnector.model.mfp.discovery;

/**
 * A device's value of a setting that maps to one or more of the app's own setting values.
 */
public interface AttributeValues<T> {
    T[] getValues();
}
