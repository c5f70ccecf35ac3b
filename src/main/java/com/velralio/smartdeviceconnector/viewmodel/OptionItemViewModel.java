/*
 * Drives one row in an option list: a header from the option group's label, plus either a chosen
 * value's text and image or a plain string. The constructor stores the group and hands the value
 * to updateValue, which takes one of three paths. Fax density is resolved from the stored fax
 * settings, groups with an option array are matched by value, and groups without options show the
 * value as text. The value group and the text field swap visibility so that only one of them is
 * shown.
 */
package com.velralio.smartdeviceconnector.viewmodel;

import settings.FaxSetting;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import androidx.databinding.ObservableField;
import androidx.databinding.ObservableInt;

import com.velralio.smartdeviceconnector.AppResources;
import com.velralio.smartdeviceconnector.MyApplication;
import com.velralio.smartdeviceconnector.model.setting.SettingFactory;
import com.velralio.smartdeviceconnector.model.setting.SettingInterface;
import com.velralio.smartdeviceconnector.model.setting.SettingOptions;
import com.velralio.smartdeviceconnector.model.setting.SettingType;
import com.velralio.smartdeviceconnector.model.util.TextUtil;
import com.velralio.smartdeviceconnector.viewmodel.item.FaxManualDensity;
import com.velralio.smartdeviceconnector.viewmodel.item.OptionGroup;
import com.velralio.smartdeviceconnector.viewmodel.item.PrintSetting;
import com.velralio.smartdeviceconnector.viewmodel.item.ResourceItem;
import com.velralio.smartdeviceconnector.viewmodel.item.FaxSettingItem;
import com.velralio.smartdeviceconnector.viewmodel.item.ValuedItem;

import jp.co.velralio.ssdk.sample.function.fax.attribute.standard.AutoDensity;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * オプション項目アイテムに対するViewModel
 *
 */
public class OptionItemViewModel {

    /** ロガー */
    private static final Logger logger = LoggerFactory.getLogger(OptionItemViewModel.class);

    /**
     * 選択されたオプション項目
     */
    private OptionGroup selectedItem;

    /** 表示する項目ヘッダ */
    public ObservableField<String> header = new ObservableField<String>();
    /** エラーを表すメッセージ */
    public ObservableField<String> errorMessage = new ObservableField<String>();
    /** エラーを表すメッセージの表示状態 */
    public ObservableInt errorVisibility = new ObservableInt();

    /** 濃度値の値 */
    public ObservableInt densityValue = new ObservableInt();

    /** 値の表示状態 */
    public ObservableInt valueVisibility = new ObservableInt();
    /** 値の表示文字列 */
    public ObservableField<String> valueText = new ObservableField<String>();
    /** 値がグループの場合の表示状態 */
    public ObservableInt valueGroupVisibility = new ObservableInt();
    /** 値の表示文字列（サブ文字列） */
    public ObservableField<String> valueSubText = new ObservableField<String>();

    /**
     * A View visibility constant that is applied to valueVisibility whenever a value with an image
     * is shown.
     */
    private final int viewType;

    /**
     * コンストラクタ
     * @param item 表示する項目
     * @param value 表示する値
     * @param viewType 表示タイプ
     */
    public OptionItemViewModel(OptionGroup item, Object value, int viewType){
        this.viewType = viewType;
        // With a null item or value nothing is set, leaving selectedItem null and every visibility
        // at 0, which is View.VISIBLE; updateValue dereferences selectedItem, so it needs a group
        // set here first.
        if( item != null && value != null ){
            valueVisibility.set(viewType);
            setItem(item);
            updateValue(value);
        }
    }


    /**
     * 指定された値に対応するアイテムを配列中から取得する。
     * @param options オプション項目
     * @param value 値
     * @return 該当するアイテム
     */
    private ResourceItem findMatchingItem(ValuedItem[] options, Object value) {
        // A null value never matches; otherwise the first option whose value equals it is
        // returned, or null if none does.
        if (value == null) return null;

        ValuedItem selected = null;
        for ( ValuedItem option : options) {
            if ( value.equals(option.getValue())){
                selected = option;
                break;
            }
        }
        return selected;
    }

    /**
     * 濃度に対して、適切な表示文字列を取得する。
     * @param context コンテキスト
     * @param store 設定の保存先
     * @return 表示文字列
     */
    private String resolveDensityText(Context context, SettingInterface store) {

        // The value passed to updateValue is not used for density; the text comes from the
        // manual-density entry of the given store.
        Object value = store.getValue(FaxSetting.MANUAL_DENSITY.getKey());

        // 濃度が手動で設定されている場合
        String text;
        // First try: the value as one of the manual density constants, used only when it has a
        // nonzero label resource, since 0 is never a valid resource id.
        ResourceItem manualDensityItem = findMatchingItem(FaxManualDensity.values(), value);
        if (manualDensityItem != null && manualDensityItem.getLabelResId() != 0) {
            text = context.getString(manualDensityItem.getLabelResId());
        }

        else {
            // 濃度の設定を取得
            ValuedItem[] densityArray = SettingOptions.getFaxItems(store, FaxSettingItem.DENSITY);
            // Second try: the density options offered by the store; the first option with a
            // matching value and a label wins, and its text is returned at once.
            if (densityArray != null) {
                for (ValuedItem item : densityArray) {
                    if (value != null && value.equals(item.getValue())
                            && item.getLabelResId() != 0) {
                        text = context.getString(item.getLabelResId());
                        return text;
                    }
                }
            }

            // 例外：濃度指定が未設定の場合
            text = context.getString(AppResources.StringIds.density_not_set);
        }
        return text;
    }

    /**
     * 表示する項目を設定する。
     * @param item 項目
     */
    private void setItem(OptionGroup item) {
        // Uses the application context, so the header text does not depend on any activity.
        Context context = MyApplication.getInstance().getApplicationContext();
        selectedItem = item;
        header.set(context.getString(item.getLabelResId()));
    }

    /**
     * 文字列値を設定する。
     * @param value パラメータ値
     */
    private void updateStringValue(String value) {
        // A null string leaves the row as it is.
        if( value == null ){
            return;
        }

        // For the job password the value itself is never displayed: an empty value shows the none
        // text and any other value shows the set text.
        if (PrintSetting.JOBPASSWORD.equals(selectedItem)) {
            int resouceId = (TextUtils.isEmpty(value)) ? AppResources.StringIds.job_password_none : AppResources.StringIds.job_password_set;
            Context context = MyApplication.getInstance().getApplicationContext();
            this.errorMessage.set(context.getString(resouceId));
        }
        else {
            // The error message field doubles as the plain-text value display for groups without
            // options.
            this.errorMessage.set(value);
        }

        // INVISIBLE hides the value group but keeps its layout space while the text field is
        // shown.
        valueGroupVisibility.set(View.INVISIBLE);
        errorVisibility.set(View.VISIBLE);
    }

    /**
     * アイテム値を設定する。
     * @param selectedItem 設定値
     */
    private void updateItemValue(ResourceItem selectedItem) {
        // No matching option: the row keeps whatever it showed before.
        if (selectedItem == null) {
            return;
        }

        if (selectedItem.getLabelResId() != 0) {
            Context context = MyApplication.getInstance().getApplicationContext();
            valueText.set(context.getString(selectedItem.getLabelResId()));
            valueSubText.set(TextUtil.getMappedString(selectedItem.getLabelResId()));
        }

        // The item's category is used as a drawable id for densityValue; 0 means no image, so the
        // image area is removed from the layout.
        int drawableResId = selectedItem.getCategory();
        if( drawableResId == 0 ) {
            valueVisibility.set(View.GONE);
        }
        else {
            valueVisibility.set(viewType);
            densityValue.set(drawableResId);
        }

        // Showing the value group hides the text field that updateStringValue uses.
        errorVisibility.set(View.INVISIBLE);
        valueGroupVisibility.set(View.VISIBLE);
    }

    /**
     * @return the selectedItem
     */
    public OptionGroup getItem() {
        return selectedItem;
    }

    /**
     * 値を更新する。
     * @param value 値
     */
    public void updateValue(Object value) {
        // The group's option array decides which display path is taken.
        ValuedItem[] items = selectedItem.getOptions();
        if (items != null) {

            // 濃度の場合特殊処理
            if (selectedItem == FaxSettingItem.DENSITY) {
                // 濃度の設定が表示されていたらそれを消す。
                valueVisibility.set(View.GONE);
                // Density ignores the passed value and reads the fax settings store; the image
                // area was hidden just above because this path never sets an image.
                SettingInterface store = SettingFactory.createSetting(SettingType.FAX, null);
                Object densityType = store.getValue(FaxSetting.AUTO_DENSITY.getKey());

                String densityText;
                Context context = MyApplication.getAppContext();

                // 自動濃度の設定に応じて表示文字列を決める
                if (densityType != null && densityType.equals(AutoDensity.ON.getValue())) {
                    // When auto density equals the ON value the text is the auto label; otherwise
                    // resolveDensityText chooses a manual label or the not-set text.
                    densityText = context.getString(AppResources.StringIds.density_auto);
                    valueText.set(densityText);
                } else {
                    densityText = resolveDensityText(context, store);
                    valueText.set(densityText);
                }
                valueGroupVisibility.set(View.VISIBLE);
            }
            else {
                // This local shadows the selectedItem field, which still holds the group; an
                // unmatched value yields null, and updateItemValue then leaves the row unchanged.
                ResourceItem selectedItem = findMatchingItem(items, value);
                // 該当する項目があれば表示を更新
                updateItemValue(selectedItem);
            }
        } else {
            // Without options the value must be a String or null; any other type throws
            // ClassCastException here.
            String stringValue = (String) value;
            updateStringValue(stringValue);
        }
    }



}
