/*
 * Presents one setting as bound text and visibility fields for a settings row. The constructor
 * stores the icon visibility, sets the key label through setKey and then fills the value through
 * updateValue, which callers may call again later to refresh the row. updateValue takes one of
 * three paths. Keys with an option list look up the matching option and show its label and
 * category icon. The fax density key ignores the passed value and reads auto and manual density
 * from the fax settings. Keys without options show the value as manual text.
 */
package com.velralio.smartdeviceconnector.viewmodel;

import settings.FaxSetting;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.velralio.smartdeviceconnector.AppResources;
import com.velralio.smartdeviceconnector.MyApplication;
import com.velralio.smartdeviceconnector.model.setting.SettingFactory;
import com.velralio.smartdeviceconnector.model.setting.SettingInterface;
import com.velralio.smartdeviceconnector.model.setting.SettingType;
import com.velralio.smartdeviceconnector.model.util.TextUtil;
import com.velralio.smartdeviceconnector.viewmodel.item.FaxAutoDensity;
import com.velralio.smartdeviceconnector.viewmodel.item.FaxManualDensity;
import com.velralio.smartdeviceconnector.viewmodel.item.OptionGroup;
import com.velralio.smartdeviceconnector.viewmodel.item.PrintSetting;
import com.velralio.smartdeviceconnector.viewmodel.item.ResourceItem;
import com.velralio.smartdeviceconnector.viewmodel.item.FaxSettingItem;
import com.velralio.smartdeviceconnector.viewmodel.item.ValuedItem;

import gueei.binding.observables.IntegerObservable;
import gueei.binding.observables.StringObservable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Bound row for a single setting: shows either a selectable option's text and icon or a manually
 * entered value.
 */
class IwbSettingItemViewModel {

    private final static Logger logger = LoggerFactory.getLogger(IwbSettingItemViewModel.class);
    /**
     * Filled once, in setKey, from the key's label resource, and not changed by any other method
     * here.
     */
    public StringObservable bindKeyText = new StringObservable();
    public StringObservable bindValueManualText = new StringObservable();
    public IntegerObservable bindValueManualTextVisibility = new IntegerObservable();
    /**
     * Holds the selected option's category, which the row uses as its icon source. For the density
     * key it holds the manual density option's category instead.
     */
    public IntegerObservable bindValueSource = new IntegerObservable();
    public IntegerObservable bindValueSourceVisibility = new IntegerObservable();
    public StringObservable bindValueText = new StringObservable();
    public IntegerObservable bindValueTextVisibility = new IntegerObservable();
    public StringObservable bindContentDescription = new StringObservable();
    /**
     * Visibility used for the icon whenever the selected option has one; an option without an icon
     * always gets GONE.
     */
    private final int visibleValue;
    /**
     * Written only by setKey. It stays null when the constructor returned early, and both
     * updateValue and updateManualValue dereference it.
     */
    private OptionGroup keyItem;

    public IwbSettingItemViewModel(OptionGroup keyItem, Object value, int visibleResourceIcon) {
        visibleValue = visibleResourceIcon;
        // A null key or value leaves every field unset and keyItem null; a later updateValue call
        // then throws.
        if (keyItem == null || value == null) {
            return;
        }
        // Starts from the caller's visibility. updateSelectedValue may later replace it with GONE
        // for an option whose category is 0.
        bindValueSourceVisibility.set(visibleResourceIcon);
        // Must run before updateValue, which reads keyItem to decide which path to take.
        setKey(keyItem);
        updateValue(value);

    }

    /**
     * Returns the first option whose value equals the given value, or null when the value is null
     * or nothing matches.
     */
    private ResourceItem findValueItem(ValuedItem[] values, Object value) {
        logger.trace("getValueItem(ValueItemInterface[], Object) - start");

        if (value == null) {
            logger.trace("getValueItem(ValueItemInterface[], Object) - end");
            return null;
        }

        ValuedItem foundItem = null;
        // Scans in array order and stops at the first match, so with duplicate values the earlier
        // option wins. An empty array yields null.
        for (ValuedItem item : values) {
            // equals is called on the passed value, so an option whose getValue is null never
            // throws here. Types must match as well as numbers: an Integer 2 matches an option
            // value of Integer 2 but not a Long 2.
            if (value.equals(item.getValue())) {
                foundItem = item;
                break;
            }
        }

        logger.trace("getValueItem(ValueItemInterface[], Object) - end");
        return foundItem;
    }

    private void setKey(OptionGroup keyItem) {
        logger.trace("setKey(KeyItemInterface) - start");

        Context context = MyApplication.getInstance().getApplicationContext();
        this.keyItem = keyItem;
        // The key's label id is resolved through the application context held by MyApplication,
        // not an activity context.
        bindKeyText.set(context.getString(keyItem.getLabelResId()));

        logger.trace("setKey(KeyItemInterface) - end");
    }

    private void updateManualValue(String manualInputtedValue) {
        logger.trace("updateManualInputtedValue(String) - start");
        // A null value leaves the previous manual text and both visibilities unchanged.
        if (manualInputtedValue == null) {
            logger.trace("updateManualInputtedValue(String) - end");
            return;
        }
        // ジョブパスワードは「あり」「なし」で画面にあらわすので、特別処理
        if (PrintSetting.JOBPASSWORD.equals(keyItem)) {
            int id = AppResources.StringIds.job_password_none;
            // null has already returned above, so "" gives job_password_none and any non-empty
            // value, such as "1234", gives job_password_set. The password itself is never shown.
            if (!TextUtils.isEmpty(manualInputtedValue)) {
                id = AppResources.StringIds.job_password_set;
            }
            Context context = MyApplication.getInstance().getApplicationContext();
            bindValueManualText.set(context.getString(id));
        } else {
            bindValueManualText.set(manualInputtedValue);
        }
        // The manual text and the option text share one slot, so exactly one is visible at a time.
        bindValueTextVisibility.set(View.INVISIBLE);
        bindValueManualTextVisibility.set(View.VISIBLE);

        logger.trace("updateManualInputtedValue(String) - end");
    }

    private void updateSelectedValue(ResourceItem selectedItem) {
        logger.trace("updateSelectedValue(ItemInterface) - start");
        // Null here also covers a value that matched no option, so the row keeps whatever it
        // showed before.
        if (selectedItem == null) {
            logger.trace("updateSelectedValue(ItemInterface) - end");
            return;
        }
        // A string id of 0 leaves the previous text and content description in place.
        if (selectedItem.getLabelResId() != 0) {
            Context context = MyApplication.getInstance().getApplicationContext();
            bindValueText.set(context.getString(selectedItem.getLabelResId()));
            // The content description comes from TextUtil's mapping of the same label id, not from
            // the displayed text.
            bindContentDescription.set(TextUtil.getMappedString(selectedItem.getLabelResId()));
        }
        if (selectedItem.getCategory() == 0) {
            bindValueSourceVisibility.set(View.GONE);
        } else {
            bindValueSourceVisibility.set(visibleValue);
            bindValueSource.set(selectedItem.getCategory());
        }
        bindValueManualTextVisibility.set(View.INVISIBLE);
        bindValueTextVisibility.set(View.VISIBLE);

        logger.trace("updateSelectedValue(ItemInterface) - end");
    }

    public OptionGroup getKeyItem() {
        return keyItem;
    }

    public void updateValue(Object value) {
        logger.trace("updateValue(Object) - start");

        // Keys with no option list take free-text values, so the value must then be a String.
        ValuedItem[] optionItems = keyItem.getOptions();
        if (optionItems != null) {
            // Density is read from the fax settings instead of from the value passed in; both
            // lookups must match an option, or the calls below throw.
            if (keyItem == FaxSettingItem.DENSITY) {
                // 読み取り濃度
                SettingInterface faxSettingCreator = SettingFactory.createSetting(SettingType.FAX, null);
                // The setting is obtained through SettingFactory on every call, so the row
                // reflects the value stored at that moment.
                Object autoDensity = faxSettingCreator.getValue(FaxSetting.AUTO_DENSITY.getKey());
                // 濃度「自動」か確認
                ResourceItem faxAutoDensity = findValueItem(FaxAutoDensity.values(), autoDensity);
                // 濃度「自動」を設定
                Context context = MyApplication.getAppContext();
                // Unlike updateSelectedValue, this path sets neither the content description nor
                // the manual text visibility, and it leaves the icon visibility as it was.
                bindValueText.set(context.getString(faxAutoDensity.getLabelResId()));
                bindValueTextVisibility.set(View.VISIBLE);
                // 濃度「手動」かつ調節量を設定
                Object manualDensity = faxSettingCreator.getValue(FaxSetting.MANUAL_DENSITY.getKey());
                ResourceItem faxManualDensity = findValueItem(FaxManualDensity.values(), manualDensity);
                // Only the manual density option's category is used here, as the icon source. Its
                // label is not shown.
                bindValueSource.set(faxManualDensity.getCategory());
            } else {
                // 読み取り濃度以外
                updateSelectedValue(findValueItem(optionItems, value));
            }
        } else {
            // A non-String value for a key without options throws ClassCastException here. A null
            // passes the cast and is then ignored by updateManualValue.
            updateManualValue((String) value);
        }

        logger.trace("updateValue(Object) - end");
    }
}
