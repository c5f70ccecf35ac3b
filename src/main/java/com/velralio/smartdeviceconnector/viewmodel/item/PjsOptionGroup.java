/*
 * Groups the PJS options as SIZE, COMBINE and TIME_STAMP. Each group pairs a label with a
 * PjsSetting key and the full array of its child items. getOptions lists the children.
 * findSelectedOption reads the stored PJS setting under getKeyName and picks the matching child.
 */
package com.velralio.smartdeviceconnector.viewmodel.item;

import androidx.annotation.NonNull;

import com.velralio.smartdeviceconnector.AppResources;
import com.velralio.smartdeviceconnector.model.mfp.discovery.capability.DeviceCapability;
import com.velralio.smartdeviceconnector.model.setting.attribute.AttributeInterface;
import com.velralio.smartdeviceconnector.model.setting.SettingFactory;
import com.velralio.smartdeviceconnector.model.setting.SettingInterface;
import com.velralio.smartdeviceconnector.model.setting.SettingType;

import java.util.Collections;

import settings.PjsSetting;
import settings.SettingKey;
import java.util.List;

/**
 * 特定の設定項目のグループのIDを表す列挙型です。
 * グループとアイテムの対応を表しています。
 * AppResources.StringIdsから成る列挙型クラスです。
 */
public enum PjsOptionGroup implements OptionGroup {

    /** サイズ */
    SIZE(AppResources.StringIds.pjs_option_size, 0, PjsSetting.SIZE, PjsSize.values()),
    /** 複合 */
    COMBINE(AppResources.StringIds.pjs_option_combine, 0, PjsSetting.COMBINE, CombineOption.values()),
    /** タイムスタンプ */
    TIME_STAMP(AppResources.StringIds.pjs_option_time_stamp, 0, PjsSetting.TIME_STAMP,
                    TimeStampType.values());

    /** 表示用の名称ID */
    private int nameId;
    /** 表示用のIcon ID */
    private int detailId;
    /** カテゴリーの設定項目 */
    private SettingKey category;
    /** 子リソースの配列 */
    private ValuedItem[] children;

    /**
     * コンストラクタ
     * 
     * @param nameId
     * @param detailId
     * @param category
     * @param children
     */
    private PjsOptionGroup(int nameId, int detailId, SettingKey category, ValuedItem[] children) {
        this.nameId = nameId;
        this.detailId = detailId;
        this.category = category;
        // values() returns a new array, but it is stored once here, so getOptions and
        // getOptionsFor give every caller the same array. Writing into that array changes the
        // group for all callers.
        this.children = children;
    }

    @Override
    public ValuedItem[] getOptions() {
        return this.children;
    }

    @Override
    public String getKeyName() {
        return this.category.getKey();
    }

    @Override
    public int getCategory() {
        return this.detailId;
    }

    @Override
    public ResourceItem findSelectedOption() {
        // Fetches a PJS setting from the factory on every call, with null as the second argument.
        SettingInterface setting = SettingFactory.createSetting(SettingType.PJS, null);
        for (ValuedItem item : this.children) {
            // Checks the children in declaration order and returns the first whose value equals
            // the stored one. For example, for SIZE a stored value equal to
            // PjsSizeAttribute.MEDIUM's value skips SMALL and returns PjsSize.MEDIUM. If nothing
            // matches, the method returns null.
            if (item.getValue().equals(setting.getValue(getKeyName()))) {
                return item;
            }
        }
        return null;
    }

    @Override
    public ValuedItem[] getOptionsFor(@NonNull DeviceCapability capability) {

        // The capability is not consulted: every device gets all the children, and
        // getAttributesFor gives an empty immutable list.
        return this.getOptions();
    }

    @Override
    public List<? extends AttributeInterface> getAttributesFor(@NonNull DeviceCapability capability) {

        return Collections.emptyList();
    }

    @Override
    public int getLabelResId() {

        return this.nameId;
    }
}
