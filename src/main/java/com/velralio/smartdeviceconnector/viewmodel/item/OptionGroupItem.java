/*
 * Defines the projection option groups for size, combine and time stamp, each binding a label, an
 * IwbSetting key and its option values. The selected option is found by comparing each option
 * value with the value stored under the key in the IWB setting. Device capabilities play no part
 * here, so every device gets the full option list.
 */
package com.velralio.smartdeviceconnector.viewmodel.item;

import java.util.Collections;
import java.util.List;

import androidx.annotation.NonNull;

import com.velralio.smartdeviceconnector.AppResources.StringIds;
import com.velralio.smartdeviceconnector.model.mfp.discovery.capability.DeviceCapability;
import com.velralio.smartdeviceconnector.model.setting.SettingFactory;
import com.velralio.smartdeviceconnector.model.setting.SettingInterface;
import com.velralio.smartdeviceconnector.model.setting.SettingType;
import com.velralio.smartdeviceconnector.model.setting.attribute.AttributeInterface;

import settings.IwbSetting;
import settings.SettingKey;

public enum OptionGroupItem implements OptionGroup {

    /** Size */
    SIZE(StringIds.pjs_option_size, 0, IwbSetting.SIZE, ProjectionSizeItem.values()),
    /** Combine */
    COMBINE(StringIds.COMBINE_LABEL, 0, IwbSetting.COMBINE, CombineOption.values()),
    /** TimeStamp */
    TIME_STAMP(StringIds.pjs_option_time_stamp, 0, IwbSetting.TIME_STAMP, TimeStampType.values()),
    /**
     * Ends the constant list on its own line, so each constant line above keeps its trailing
     * comma.
     */
    ;

    // ラベルリソースID
    private int labelResId;
    // カテゴリ
    private int category;
    private SettingKey groupKey;
    private ValuedItem[] options;

    /**
     * コンストラクタ
     *
     * @param labelResId ラベルリソースID
     * @param category カテゴリ
     * @param groupKey プリファレンスキー
     * @param options 選択肢配列
     */
    private OptionGroupItem(int labelResId,
            int category,
            SettingKey groupKey,
            ValuedItem[] options) {
        this.labelResId = labelResId;
        this.category = category;
        this.groupKey = groupKey;
        this.options = options;
    }

    @Override
    public ValuedItem[] getOptions() {
        return this.options;
    }

    @Override
    public String getKeyName() {
        return this.groupKey.getKey();
    }

    @Override
    public int getCategory() {
        return this.category;
    }

    /**
     * 選択中の項目を返却します。<br>
     * 
     * @return ResourceItem 選択中の項目。
     */
    @Override
    public ResourceItem findSelectedOption() {
        // Builds a new IWB setting on every call and reads the stored value again for each option;
        // matching uses equals, so the first equal option in array order wins, and no match
        // returns null.
        SettingInterface setting = SettingFactory.createSetting(SettingType.IWB, null);

        for (ValuedItem option : this.options) {
            if (option.getValue().equals(setting.getValue(getKeyName()))) {
                return option;
            }
        }

        return null;
    }

    @Override
    public ValuedItem[] getOptionsFor(@NonNull DeviceCapability capability) {
        // Ignores the capability and returns the same array as getOptions rather than a copy, so
        // writes to the returned array change the enum's shared state.
        return getOptions();
    }

    @Override
    public List<? extends AttributeInterface> getAttributesFor(@NonNull DeviceCapability capability) {
        // Empty for every group, matching getOptionsFor, which does no filtering.
        return Collections.emptyList();
    }

    @Override
    public int getLabelResId() {
        return this.labelResId;
    }
}
