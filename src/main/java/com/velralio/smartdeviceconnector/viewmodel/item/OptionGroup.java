/*
 * Contract for a labelled group of selectable values bound to a setting key: implementations
 * supply the full option array, the subset that a given device supports, the device attributes
 * used for that filtering, and the currently stored choice.
 */
package com.velralio.smartdeviceconnector.viewmodel.item;

import java.util.List;

import androidx.annotation.NonNull;

import com.velralio.smartdeviceconnector.model.mfp.discovery.capability.DeviceCapability;
import com.velralio.smartdeviceconnector.model.setting.attribute.AttributeInterface;

public interface OptionGroup extends ResourceItem {

    public ValuedItem[] getOptions();

    public String getKeyName();

    /**
     * 選択中の項目を返却します。<br>
     * 
     * @return ResourceItem 選択中の項目。
     */
    public ResourceItem findSelectedOption();

    public ValuedItem[] getOptionsFor(@NonNull DeviceCapability deviceCapability);

    public List<? extends AttributeInterface> getAttributesFor(@NonNull DeviceCapability deviceCapability);
}
