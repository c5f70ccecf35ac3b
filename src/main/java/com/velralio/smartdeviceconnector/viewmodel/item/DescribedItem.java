package com.velralio.smartdeviceconnector.viewmodel.item;

/**
 * Described item interface.
 */
public interface DescribedItem extends ResourceItem {

    /**
     * Returns string resource ID for description
     */
    int getDescriptionId();    
}
