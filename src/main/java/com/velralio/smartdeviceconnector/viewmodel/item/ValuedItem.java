package com.velralio.smartdeviceconnector.viewmodel.item;

/**
 * Valued item interface.
 */
public interface ValuedItem extends ResourceItem {

    /**
     * Get the value of the object.
     */
    Object getValue();
}
