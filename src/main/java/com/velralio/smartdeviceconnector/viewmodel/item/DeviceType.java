/*
 * Gives the device kinds MFP, PJS and IWB display data: each constant holds a label string ID and
 * a second ID, and the two getters return them to whatever renders the list.
 */
package com.velralio.smartdeviceconnector.viewmodel.item;

import com.velralio.smartdeviceconnector.AppResources;

/**
 * 装置の種類を表す列挙型です。
 * AppResources.StringIdsから成る列挙型クラスです。
 */
public enum DeviceType implements ResourceItem {

    /** MFP */
    MFP(AppResources.StringIds.MFP_LABEL, 0),
    /** PJS */
    PJS(AppResources.StringIds.PJS_LABEL, 0),
    /** IWB */
    IWB(AppResources.StringIds.IWB_LABEL, 0);



    /** 表示用の名称ID */
    private int nameId;

    /** 表示用のIcon ID */
    private int detailId;

    /**
     * enumのコンストラクタ
     * 
     * @param nameId
     * @param detailId
     */
    private DeviceType(int nameId, int detailId) {
        this.nameId = nameId;
        this.detailId = detailId;
    }

    @Override
    public int getCategory() {
        // Every constant passes 0 here, so this returns 0 for all three kinds.
        return this.detailId;
    }

    @Override
    public int getLabelResId() {
        return this.nameId;
    }
}
