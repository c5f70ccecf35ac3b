/*
 * Builds the content of a guidance screen from a GuidanceType. The constructor sets the triangle
 * and help visibility from the type, then picks the title and a per-type map of rows. It resolves
 * the saved job method for that type through the settings factory and uses it to choose an array
 * of ResourceItem rows. Each row's label and category are copied into five bound text, icon and
 * visibility slots, and the BLE section follows the resolved method. All lookup tables are static
 * maps built once in double-brace initializers and shared by every instance. The close command
 * publishes a finish request through an EventAggregator supplied by setEventAggregator.
 */
package com.velralio.smartdeviceconnector.viewmodel;

import android.content.Context;
import android.view.View;

import com.velralio.smartdeviceconnector.R;
import com.velralio.smartdeviceconnector.model.setting.SettingFactory;
import com.velralio.smartdeviceconnector.model.setting.SettingType;
import com.velralio.smartdeviceconnector.model.setting.attribute.JobMethodAttribute;
import com.velralio.smartdeviceconnector.model.util.TextUtil;
import com.velralio.smartdeviceconnector.view.activity.GuidanceActivity.GuidanceType;
import app.event.EventName;
import com.velralio.smartdeviceconnector.viewmodel.item.IwbProjectQrGuidance;
import com.velralio.smartdeviceconnector.viewmodel.item.FaxQrGuidance;
import com.velralio.smartdeviceconnector.viewmodel.item.IwbCaptureDeviceGuidance;
import com.velralio.smartdeviceconnector.viewmodel.item.PjsDeviceCodeGuidance;
import com.velralio.smartdeviceconnector.viewmodel.item.BleNotStableGuidance;
import com.velralio.smartdeviceconnector.viewmodel.item.LfPrintGuidance;
import com.velralio.smartdeviceconnector.viewmodel.item.PjsQrGuidance;
import com.velralio.smartdeviceconnector.viewmodel.item.PrintBleGuidance;
import com.velralio.smartdeviceconnector.viewmodel.item.PrintDeviceGuidance;
import com.velralio.smartdeviceconnector.viewmodel.item.PrintNfcGuidance;
import com.velralio.smartdeviceconnector.viewmodel.item.PrintQrGuidance;
import com.velralio.smartdeviceconnector.viewmodel.item.ScanBleGuidance;
import com.velralio.smartdeviceconnector.viewmodel.item.ScanDeviceGuidance;
import com.velralio.smartdeviceconnector.viewmodel.item.ScanNfcGuidance;
import com.velralio.smartdeviceconnector.viewmodel.item.ScanQrGuidance;
import com.velralio.smartdeviceconnector.viewmodel.item.IwbCaptureNfcGuidance;
import com.velralio.smartdeviceconnector.viewmodel.item.NavigationGuidance;
import com.velralio.smartdeviceconnector.viewmodel.item.CopyDeviceGuidance;
import com.velralio.smartdeviceconnector.viewmodel.item.CopyBleGuidance;
import com.velralio.smartdeviceconnector.viewmodel.item.FaxBleGuidance;
import com.velralio.smartdeviceconnector.viewmodel.item.CopyQrGuidance;
import com.velralio.smartdeviceconnector.viewmodel.item.FaxDeviceGuidance;
import com.velralio.smartdeviceconnector.viewmodel.item.PjsNfcGuidance;
import com.velralio.smartdeviceconnector.viewmodel.item.ResourceItem;
import com.velralio.smartdeviceconnector.viewmodel.item.IwbCaptureQrGuidance;
import com.velralio.smartdeviceconnector.viewmodel.item.CopyNfcGuidance;
import com.velralio.smartdeviceconnector.viewmodel.item.PjsDeviceGuidance;
import com.velralio.smartdeviceconnector.viewmodel.item.IwbProjectNfcGuidance;
import com.velralio.smartdeviceconnector.viewmodel.item.FaxNfcGuidance;
import com.velralio.smartdeviceconnector.viewmodel.item.BleSensitivityGuidance;
import com.velralio.smartdeviceconnector.viewmodel.item.IwbProjectDeviceGuidance;

import gueei.binding.Command;
import gueei.binding.labs.EventAggregator;
import gueei.binding.observables.IntegerObservable;
import gueei.binding.observables.StringObservable;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Backs the guidance screen. It fills up to five guidance rows with text and icons picked by
 * guidance type and by the job method saved for that type.
 */
public class JobGuidanceViewModel {
    /** ロガー */
    private static final Logger logger = LoggerFactory.getLogger(JobGuidanceViewModel.class);

    /**
     * Maps each job method to the rows shown for it. DEVICE and NOT_SELECTED share one array, so
     * when no method has been chosen the screen shows the same rows as for DEVICE.
     */
    private static final HashMap<JobMethodAttribute, ResourceItem[]> mfpCopyItems = new HashMap<JobMethodAttribute, ResourceItem[]>() {
        {
            // Each value is the enum's values() array, which lists constants in declaration order,
            // so rows appear on screen in the order the guidance enum declares them.
            put(JobMethodAttribute.NFC, CopyNfcGuidance.values());
            put(JobMethodAttribute.QR, CopyQrGuidance.values());
            put(JobMethodAttribute.BLE, CopyBleGuidance.values());
            put(JobMethodAttribute.DEVICE, CopyDeviceGuidance.values());
            put(JobMethodAttribute.NOT_SELECTED, CopyDeviceGuidance.values());
        }
    };

    /**
     * Fax follows the copy layout: NFC, QR, BLE and DEVICE have their own rows, and NOT_SELECTED
     * falls back to the DEVICE rows.
     */
    private static final HashMap<JobMethodAttribute, ResourceItem[]> mfpFaxItems = new HashMap<JobMethodAttribute, ResourceItem[]>() {
        {
            put(JobMethodAttribute.NFC, FaxNfcGuidance.values());
            put(JobMethodAttribute.QR, FaxQrGuidance.values());
            put(JobMethodAttribute.BLE, FaxBleGuidance.values());
            put(JobMethodAttribute.DEVICE, FaxDeviceGuidance.values());
            put(JobMethodAttribute.NOT_SELECTED, FaxDeviceGuidance.values());
        }
    };

    /**
     * Print rows are chosen by the PRINTER_METHOD setting, which is separate from the MFP_METHOD
     * setting that selects the scan, fax and copy rows.
     */
    private static final HashMap<JobMethodAttribute, ResourceItem[]> mfpPrintItems = new HashMap<JobMethodAttribute, ResourceItem[]>() {
        {
            put(JobMethodAttribute.NFC, PrintNfcGuidance.values());
            put(JobMethodAttribute.QR, PrintQrGuidance.values());
            put(JobMethodAttribute.BLE, PrintBleGuidance.values());
            put(JobMethodAttribute.DEVICE, PrintDeviceGuidance.values());
            put(JobMethodAttribute.NOT_SELECTED, PrintDeviceGuidance.values());
        }
    };

    /**
     * Any scan label that contains the rsi_name placeholder is filled in by the constructor with
     * the scan plugin name.
     */
    private static final HashMap<JobMethodAttribute, ResourceItem[]> mfpScanItems = new HashMap<JobMethodAttribute, ResourceItem[]>() {
        {
            put(JobMethodAttribute.NFC, ScanNfcGuidance.values());
            put(JobMethodAttribute.QR, ScanQrGuidance.values());
            put(JobMethodAttribute.BLE, ScanBleGuidance.values());
            put(JobMethodAttribute.DEVICE, ScanDeviceGuidance.values());
            put(JobMethodAttribute.NOT_SELECTED, ScanDeviceGuidance.values());
        }
    };

    /**
     * This map has no BLE key, so a saved BLE method finds no items and the constructor returns
     * with every row still hidden. The same holds for iwbProjectItems and iwbCaptureItems.
     */
    private static final HashMap<JobMethodAttribute, ResourceItem[]> pjsProjectItems = new HashMap<JobMethodAttribute, ResourceItem[]>() {
        {
            put(JobMethodAttribute.NFC, PjsNfcGuidance.values());
            put(JobMethodAttribute.QR, PjsQrGuidance.values());
            put(JobMethodAttribute.DEVICE, PjsDeviceGuidance.values());
            // INPUT_DEVICE_CODE has rows only in this map. For the iwb types that method finds no
            // rows, and the constructor shows none.
            put(JobMethodAttribute.INPUT_DEVICE_CODE, PjsDeviceCodeGuidance.values());
            put(JobMethodAttribute.NOT_SELECTED, PjsDeviceGuidance.values());
        }
    };

    /**
     * Project and capture both read IWB_METHOD, so one saved method picks the rows for both
     * screens.
     */
    private static final HashMap<JobMethodAttribute, ResourceItem[]> iwbProjectItems = new HashMap<JobMethodAttribute, ResourceItem[]>() {
        {
            put(JobMethodAttribute.NFC, IwbProjectNfcGuidance.values());
            put(JobMethodAttribute.QR, IwbProjectQrGuidance.values());
            put(JobMethodAttribute.DEVICE, IwbProjectDeviceGuidance.values());
            put(JobMethodAttribute.NOT_SELECTED, IwbProjectDeviceGuidance.values());
        }
    };

    /**
     * Capture matches the project layout: NFC, QR and DEVICE have their own rows, and NOT_SELECTED
     * reuses the DEVICE rows.
     */
    private static final HashMap<JobMethodAttribute, ResourceItem[]> iwbCaptureItems = new HashMap<JobMethodAttribute, ResourceItem[]>() {
        {
            put(JobMethodAttribute.NFC, IwbCaptureNfcGuidance.values());
            put(JobMethodAttribute.QR, IwbCaptureQrGuidance.values());
            put(JobMethodAttribute.DEVICE, IwbCaptureDeviceGuidance.values());
            put(JobMethodAttribute.NOT_SELECTED, IwbCaptureDeviceGuidance.values());
        }
    };

    /**
     * Holds only NOT_SELECTED because this type has no entry in methodByMode, so
     * resolveJobMethodAttribute always returns NOT_SELECTED for it. The same holds for the next
     * three maps.
     */
    private static final HashMap<JobMethodAttribute, ResourceItem[]> bleSensitivityConfirmItems = new HashMap<JobMethodAttribute, ResourceItem[]>() {
        {
            put(JobMethodAttribute.NOT_SELECTED, BleSensitivityGuidance.values());
        }
    };

    private static final HashMap<JobMethodAttribute, ResourceItem[]> bleIfNotStableItems = new HashMap<JobMethodAttribute, ResourceItem[]>() {
        {
            put(JobMethodAttribute.NOT_SELECTED, BleNotStableGuidance.values());
        }
    };

    private static final HashMap<JobMethodAttribute, ResourceItem[]> navigationItems = new HashMap<JobMethodAttribute, ResourceItem[]>() {
        {
            put(JobMethodAttribute.NOT_SELECTED, NavigationGuidance.values());
        }
    };

    private static final HashMap<JobMethodAttribute, ResourceItem[]> lfPrintTenantFreeItems = new HashMap<JobMethodAttribute, ResourceItem[]>() {
        {
            // Shares the job_print title with MFP_PRINT, but it uses its own rows and never reads
            // a saved method.
            put(JobMethodAttribute.NOT_SELECTED, LfPrintGuidance.values());
        }
    };

    /**
     * Any GuidanceType missing here makes the constructor return after setting only the triangle
     * and help visibility, so no title and no rows are shown.
     */
    private static final EnumMap<GuidanceType, Map<JobMethodAttribute, ResourceItem[]>> guidanceItemsByMode =
            new EnumMap<GuidanceType, Map<JobMethodAttribute, ResourceItem[]>>(GuidanceType.class) {
                {
                    // EnumMap.get returns null for a type that was never put here, and the
                    // constructor checks for that right after the lookup.
                    put(GuidanceType.MFP_PRINT, mfpPrintItems);
                    put(GuidanceType.MFP_SCAN, mfpScanItems);
                    put(GuidanceType.MFP_FAX, mfpFaxItems);
                    put(GuidanceType.MFP_COPY, mfpCopyItems);
                    put(GuidanceType.PJS_PROJECT, pjsProjectItems);
                    put(GuidanceType.IWB_PROJECT, iwbProjectItems);
                    put(GuidanceType.IWB_CAPTURE, iwbCaptureItems);
                    put(GuidanceType.BLE_SENSITIVITY_CONFIRM, bleSensitivityConfirmItems);
                    put(GuidanceType.BLE_IF_NOT_STABLE, bleIfNotStableItems);
                    put(GuidanceType.NAVIGATION, navigationItems);
                    put(GuidanceType.LF_PRINT_TENANT_FREE, lfPrintTenantFreeItems);
                }
            };

    /**
     * Needs an entry for every key in guidanceItemsByMode. The constructor unboxes the result of
     * get(), so a missing entry throws NullPointerException.
     */
    private static final EnumMap<GuidanceType, Integer> titleResIdsByMode =
            new EnumMap<GuidanceType, Integer>(GuidanceType.class) {
                {
                    put(GuidanceType.MFP_PRINT, R.string.job_print);
                    put(GuidanceType.MFP_SCAN, R.string.job_scan);
                    put(GuidanceType.MFP_FAX, R.string.job_fax);
                    put(GuidanceType.MFP_COPY, R.string.job_copy);
                    put(GuidanceType.PJS_PROJECT, R.string.top_menu_pjs);
                    put(GuidanceType.IWB_PROJECT, R.string.top_menu_iwb);
                    put(GuidanceType.IWB_CAPTURE, R.string.iwb_capture_title);
                    put(GuidanceType.BLE_SENSITIVITY_CONFIRM, R.string.ble_sensitivity_setting);
                    put(GuidanceType.BLE_IF_NOT_STABLE, R.string.ble_if_not_stable_title);
                    put(GuidanceType.NAVIGATION, R.string.navigation_title);
                    // LF_PRINT_TENANT_FREE reuses the same title string as MFP_PRINT.
                    put(GuidanceType.LF_PRINT_TENANT_FREE, R.string.job_print);
                }
            };

    /**
     * Types left out of this map skip the saved-setting lookup and always use NOT_SELECTED.
     */
    private static final EnumMap<GuidanceType, SettingType> methodByMode =
            new EnumMap<GuidanceType, SettingType>(GuidanceType.class) {
                {
                    put(GuidanceType.MFP_PRINT, SettingType.PRINTER_METHOD);
                    put(GuidanceType.MFP_SCAN, SettingType.MFP_METHOD);
                    put(GuidanceType.MFP_FAX, SettingType.MFP_METHOD);
                    put(GuidanceType.MFP_COPY, SettingType.MFP_METHOD);
                    // Each value names the setting store that resolveJobMethodAttribute reads. The
                    // same METHOD_TYPE key is read from every one of them.
                    put(GuidanceType.PJS_PROJECT, SettingType.PJS_METHOD);
                    put(GuidanceType.IWB_PROJECT, SettingType.IWB_METHOD);
                    put(GuidanceType.IWB_CAPTURE, SettingType.IWB_METHOD);
                }
            };

    /**
     * Set only for types found in guidanceItemsByMode. Otherwise it keeps the StringObservable
     * default.
     */
    public StringObservable bindTitleText = new StringObservable();
    /**
     * Each icon slot receives the category of its item, and each text slot receives the item's
     * label. Slots for rows past the item count are never written.
     */
    public IntegerObservable bindIcon1 = new IntegerObservable();
    public IntegerObservable bindIcon2 = new IntegerObservable();
    public IntegerObservable bindIcon3 = new IntegerObservable();
    public IntegerObservable bindIcon4 = new IntegerObservable();
    public IntegerObservable bindIcon5 = new IntegerObservable();
    public StringObservable bindText1 = new StringObservable();
    public StringObservable bindText2 = new StringObservable();
    public StringObservable bindText3 = new StringObservable();
    public StringObservable bindText4 = new StringObservable();
    public StringObservable bindText5 = new StringObservable();
    /**
     * Rows start hidden (GONE). The constructor shows only as many rows as the chosen item array
     * holds.
     */
    public IntegerObservable bindGuidance1Visibility = new IntegerObservable(View.GONE);
    public IntegerObservable bindGuidance2Visibility = new IntegerObservable(View.GONE);
    public IntegerObservable bindGuidance3Visibility = new IntegerObservable(View.GONE);
    public IntegerObservable bindGuidance4Visibility = new IntegerObservable(View.GONE);
    public IntegerObservable bindGuidance5Visibility = new IntegerObservable(View.GONE);

    /**
     * Unlike the row visibilities, this has no explicit default, and it is set only when the type
     * has an item map.
     */
    public IntegerObservable bindGuidanceBleVisibility = new IntegerObservable();

    /** 三角形アイコンの表示/非表示 */
    public IntegerObservable bindTriangleIconVisibility = new IntegerObservable();

    /** ヘルプテキストの表示/非表示 */
    public IntegerObservable bindHelpTextVisibility = new IntegerObservable();

    /**
     * setEventAggregator must be called before this command runs, because eventAggregator is
     * dereferenced with no null check.
     */
    public Command bindOnCliceCloseButton = new Command() {
        @Override
        public void Invoke(View view, Object... args) {
            logger.trace("$Command.Invoke(View, Object) - start");
            // Publishes the REQUEST_FINISH_ACTIVITY name as the event, with null for the other two
            // arguments.
            eventAggregator.publish(EventName.REQUEST_FINISH_ACTIVITY.name(), null, null);
            logger.trace("$Command.Invoke(View, Object) - end");
        }
    };
    /**
     * Assigned only by setEventAggregator. Nothing in this class creates an instance.
     */
    private EventAggregator eventAggregator;
    /**
     * The index order of these three lists ties row i to bindText(i+1), bindIcon(i+1) and
     * bindGuidance(i+1)Visibility. Keep the three lists aligned.
     */
    private ArrayList<StringObservable> textObservables = new ArrayList<StringObservable>() {
        {
            // Instance fields initialize in declaration order. These lists hold the bindText
            // objects only because they are declared after them. Moving a list above those fields
            // would fill it with nulls.
            add(bindText1);
            add(bindText2);
            add(bindText3);
            add(bindText4);
            add(bindText5);
        }
    };
    private ArrayList<IntegerObservable> iconObservables = new ArrayList<IntegerObservable>() {
        {
            // The same ordering rule applies as for textObservables: this list must stay below
            // bindIcon1 to bindIcon5.
            add(bindIcon1);
            add(bindIcon2);
            add(bindIcon3);
            add(bindIcon4);
            add(bindIcon5);
        }
    };
    private ArrayList<IntegerObservable> guidanceVisibilities = new ArrayList<IntegerObservable>() {
        {
            // Must stay below the bindGuidance fields for the same reason. Each entry still starts
            // as GONE when added.
            add(bindGuidance1Visibility);
            add(bindGuidance2Visibility);
            add(bindGuidance3Visibility);
            add(bindGuidance4Visibility);
            add(bindGuidance5Visibility);
        }
    };

    /**
     * If either argument is null, the constructor returns before setting anything. The triangle
     * and help visibility then keep the IntegerObservable default, and the rows stay GONE.
     */
    public JobGuidanceViewModel(GuidanceType guidanceType, Context context) {
        if (guidanceType == null || context == null) {
            return;
        }
        // These two visibilities are set before the map lookup, so they still apply when the
        // guidance type has no item map.
        updateTriangleIconVisibility(guidanceType);
        updateHelpTextVisibility(guidanceType);

        // This first lookup selects the per-method map for the type. The second lookup, below,
        // selects the rows within it.
        Map<JobMethodAttribute, ResourceItem[]> mapByAttribute = guidanceItemsByMode.get(guidanceType);
        if (mapByAttribute == null) {
            return;
        }

        // The passed context resolves the title as well as the row text. For example, MFP_SCAN
        // shows job_scan.
        bindTitleText.set(context.getString(titleResIdsByMode.get(guidanceType)));

        // Resolved after the title is set, so a type with a title but no rows for the saved method
        // still shows its title.
        JobMethodAttribute attribute = resolveJobMethodAttribute(guidanceType);

        // Set before the item check, so the BLE area follows the saved method even when the map
        // for this type has no rows for it.
        updateBleVisibility(attribute);

        // Example: PJS_PROJECT with a saved method of BLE finds no array here and returns. Its
        // title is already set, and its BLE area is visible from the step above.
        ResourceItem[] items = mapByAttribute.get(attribute);
        if (items == null) {
            return;
        }
        // Each item array may hold at most five entries, because the observable lists have five
        // slots. A sixth item would throw IndexOutOfBoundsException.
        int len = items.length;
        // Example: an array of three items makes rows one to three visible. Rows four and five
        // stay GONE, and their text and icon are never set.
        for (int i = 0; i < len; i++) {
            // 0 is View.VISIBLE, so this shows row i.
            guidanceVisibilities.get(i).set(Integer.valueOf(0));
            // Each label id is resolved through the context that was passed to the constructor.
            String text = context.getString(items[i].getLabelResId());
            // The raw string is loaded only to look for a placeholder. When one is present, the
            // text is rebuilt from the same resource id with the plugin name filled in. The scan
            // placeholder is checked first.
            if (text.contains("$(rsi_name)")) {
                // The formatted text is built by TextUtil from the label id and the scan plugin
                // name string, not from the text loaded above.
                textObservables.get(i).set(TextUtil.getFormattedString(items[i].getLabelResId(),
                        context.getString(R.string.scan_plugin)));
            } else if (text.contains("$(lfprint_app_name)")) {
                // Checked only when the scan placeholder is absent, so a label holding both
                // placeholders goes through the scan branch above.
                textObservables.get(i).set(TextUtil.getFormattedString(items[i].getLabelResId(),
                        context.getString(R.string.quick_print_plugin)));
            } else {
                textObservables.get(i).set(text);
            }
            // The item's category becomes the row's icon value. It is boxed to match
            // IntegerObservable.set.
            iconObservables.get(i).set(Integer.valueOf(items[i].getCategory()));
        }
    }

    /**
     * {@link EventAggregator} を設定します。
     *
     * @param eventAggregator
     */
    public void setEventAggregator(EventAggregator eventAggregator) {
        // Should be called before the close command runs. Calling it again replaces the previous
        // aggregator.
        this.eventAggregator = eventAggregator;
    }

    /**
     * ジョブ実行方式を取得します。
     *
     * @param mode ジョブの種類
     * @return ジョブ実行方式の項目
     */
    private JobMethodAttribute resolveJobMethodAttribute(GuidanceType mode) {
        // The log tags use the old method name and a String parameter. Search for that text when
        // tracing.
        logger.trace("getJobMethodAttribute(String) - start");

        // Example: NAVIGATION has no entry here, so it gets NOT_SELECTED without reading any
        // setting.
        SettingType methodType = methodByMode.get(mode);
        if (methodType == null) {
            // This early return skips the end trace, so traces for such types show only a start
            // line.
            return JobMethodAttribute.NOT_SELECTED;
        }

        // Reads the method under the METHOD_TYPE key from whichever setting type the mode maps to.
        // For example, MFP_SCAN, MFP_FAX and MFP_COPY all read MFP_METHOD, so one saved method
        // drives all three screens.
        JobMethodAttribute method = JobMethodAttribute.stringOf(
                (String) SettingFactory.createSetting(methodType, null)
                        .getValue(ViewModelKeys.PjsSettingKey.METHOD_TYPE.getKey()));

        // By this point the stored value has been cast to String, so a non-String value would
        // already have thrown ClassCastException. The key comes from ViewModelKeys.PjsSettingKey
        // even for the printer, MFP and iwb settings.
        logger.trace("getJobMethodAttribute(String) - end");

        // Returned without checking. A result that is missing from the type's row map, including
        // null, makes the constructor show no rows.
        return method;
    }

    /**
     * Bleが使用しているか否かでアイテムが変わる
     *
     * @param method 設定値
     */
    private void updateBleVisibility(JobMethodAttribute method) {
        // Only BLE shows the extra BLE guidance. Every other method, including NOT_SELECTED, hides
        // it.
        bindGuidanceBleVisibility.set((method == JobMethodAttribute.BLE) ? View.VISIBLE : View.GONE);
    }

    /**
     * ヘルプテキストの表示/非表示を設定します。
     *
     * @param guidanceType 設定値
     */
    private void updateHelpTextVisibility(GuidanceType guidanceType) {
        // BLE_IF_NOT_STABLE is the only type that hides the help text. Every other type shows it.
        bindHelpTextVisibility.set((guidanceType == GuidanceType.BLE_IF_NOT_STABLE) ?
                View.GONE : View.VISIBLE);
    }

    /**
     * 三角アイコンの表示/非表示を設定します。
     *
     * @param guidanceType 設定値
     */
    private void updateTriangleIconVisibility(GuidanceType guidanceType) {
        // Uses INVISIBLE rather than GONE, so the icon keeps its layout space for
        // BLE_IF_NOT_STABLE.
        bindTriangleIconVisibility.set((guidanceType == GuidanceType.BLE_IF_NOT_STABLE) ?
                View.INVISIBLE : View.VISIBLE);
    }

}
