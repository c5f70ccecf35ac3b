package com.velralio.smartdeviceconnector.viewmodel.item;

/**
 * 一覧の項目
 */
public interface ResourceItem {

    /**
     * ラベルリソースIDを返却します。<br>
     * 
     * @return ラベルリソースID
     */
    public abstract int getLabelResId();

    /**
     * カテゴリを返却します。
     * 
     * @return カテゴリ
     */
    public abstract int getCategory();
}
