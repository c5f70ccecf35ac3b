/*
 * Backs a screen that lists capture modes as icon items and shows the stored IWB method as a
 * subtitle and icon. The constructor reads the method once and then fills the list with every
 * CaptureMode that the customize mapper does not exclude. refreshMethodDisplay can be called again
 * later to re-read the setting. bindView must run before a refresh for the container's content
 * description to be updated, because a refresh skips that step while no view is bound. Clicks are
 * not handled here; they go to the controller as events with a Bundle.
 */
package com.velralio.smartdeviceconnector.viewmodel;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import androidx.databinding.ObservableArrayList;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableInt;

import com.velralio.smartdeviceconnector.AppResources;
import com.velralio.smartdeviceconnector.MyApplication;
import com.velralio.smartdeviceconnector.model.setting.SettingFactory;
import com.velralio.smartdeviceconnector.model.setting.SettingInterface;
import com.velralio.smartdeviceconnector.model.setting.SettingType;
import com.velralio.smartdeviceconnector.model.setting.attribute.JobMethodAttribute;
import com.velralio.smartdeviceconnector.model.util.TextUtil;
import com.velralio.smartdeviceconnector.view.activity.StorageListActivity;
import com.velralio.smartdeviceconnector.viewmodel.customize.CustomizeItemMapper;
import com.velralio.smartdeviceconnector.viewmodel.item.CaptureMode;

import java.util.List;

import javax.annotation.Nonnull;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class IwbViewModel {

	/**
	 * Icon items in CaptureMode declaration order, minus the excluded modes; it is observable, so
	 * each add shows up in the bound view.
	 */
	public ObservableArrayList<IconItemViewModel> items = new ObservableArrayList<>();
    public ObservableField<String> subtitle = new ObservableField<String>();
    /**
     * Drawable id of the method icon; it is set to 0 when the stored method matches none of the
     * three known values.
     */
    public ObservableInt iconResId = new ObservableInt();

    /**
     * Container found by bindView; while it is null, refreshMethodDisplay leaves the content
     * description untouched.
     */
    private View rootView;

    private static final Logger logger = LoggerFactory.getLogger(HomePagerViewModel.class);

    private Keys.ViewListener controller;

    /**
     * The method display is read before the items are built, so the subtitle and icon are filled
     * before any bindView; rootView is still null here, so no content description is written yet.
     */
    public IwbViewModel(@Nonnull Keys.ViewListener controller) {
        this.controller = controller;

        refreshMethodDisplay();
        // Modes in this list are hidden; each enum constant is either added once or skipped.
        List<CaptureMode> disableNavi = CustomizeItemMapper.getFileItems(MyApplication.getInstance().getCustomizeSettings(), false);

        for (CaptureMode item : CaptureMode.values()) {
        	if (disableNavi.contains(item)) {
                continue;
            }
        	items.add(new IconItemViewModel(item));
        }
    }

    /**
     * Creates a register view model only to ask for its available methods. If there are none, an
     * error event carrying the iwb_no_method_available string id goes out instead of the click
     * event. On the normal path the Bundle stays empty.
     */
    public void onIwbClicked() {
    	IwbDeviceRegisterViewModel viewModel = new IwbDeviceRegisterViewModel(null);
        Bundle data = new Bundle();
        if(viewModel.getAvailableMethods().size()==0){
        	data.putInt(Keys.BundleKey.ERROR_STRING_ID.name(), AppResources.StringIds.iwb_no_method_available);
        	controller.notifyEvent(Keys.EventName.OCCURED_ERROR, null, data);
        }else{
            controller.notifyEvent(Keys.EventName.ON_CLICK_IWB, null, data);
        }
    }

    /**
     * The entry is read through the adapter, so position must index the adapter's data. Only
     * PROJECT adds an event type (the IWB print function name) to the Bundle; other modes send an
     * empty Bundle with the mode as payload.
     */
    public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
        IconItemViewModel item = (IconItemViewModel) adapter.getItemAtPosition(position);
        CaptureMode type = (CaptureMode) item.getItem();
        Bundle data = new Bundle();
    	switch (type) {
        case PROJECT:
    		data.putString(Keys.BundleKey.EVENT_TYPE.name(), StorageListActivity.PrintFunction.IWB.name());
    		break;
		default:
			break;
    	}
        controller.notifyEvent(Keys.EventName.ON_ITEM_CLICKED_MEMU_LIST_ITME, type, data);
    }

    public void refreshMethodDisplay() {
        SettingInterface setting = SettingFactory.createSetting(SettingType.IWB_METHOD, null);
        // Must be non-null, since each branch below calls equals on it.
        Object methodType = setting.getValue(ViewModelKeys.PjsSettingKey.METHOD_TYPE.getKey());

        int iconResId = 0;
        Context context = MyApplication.getAppContext();
        String methodName;

        if(methodType.equals(JobMethodAttribute.NFC.getValue())){
        	methodName = context.getString(AppResources.StringIds.method_nfc);
            iconResId = AppResources.DrawableIds.ic_method_nfc;
        }else if(methodType.equals(JobMethodAttribute.QR.getValue())){
        	methodName = context.getString(AppResources.StringIds.method_qr);
            iconResId = AppResources.DrawableIds.ic_method_qr;
        }else if(methodType.equals(JobMethodAttribute.DEVICE.getValue())){
        	// For a device method the label is the stored name, with the location appended in
        	// parentheses when one is stored; for example, name "Room A" and location "2F" give
        	// "Room A(2F)".
        	String devLoc = (String) setting.getValue(ViewModelKeys.PjsSettingKey.LOCATION.getKey());
        	if(TextUtils.isEmpty(devLoc)){
        		methodName = (String) setting.getValue(ViewModelKeys.PjsSettingKey.NAME.getKey());
        	}else{
        		methodName = setting.getValue(ViewModelKeys.PjsSettingKey.NAME.getKey()) + "(" + devLoc + ")";
        	}
        	iconResId = AppResources.DrawableIds.ic_method_device;
        }else{
        	// A method that is not set shows a fixed string and leaves the icon id at 0.
        	methodName = context.getString(AppResources.StringIds.method_not_set);
        }
        this.subtitle.set(methodName);
        this.iconResId.set(iconResId);

        // アクセシブル対応 コンテントディスクリプション設定
        if (this.rootView != null) {
        	// Joins a fixed description string and the method name with TextUtil.joinWithPeriods,
        	// so screen readers announce the same name shown in the subtitle.
        	this.rootView.setContentDescription(TextUtil.joinWithPeriods(
        			context.getString(AppResources.StringIds.iwb_method_description), methodName));
        }
    }

    /**
     * A null view is ignored and any earlier rootView is kept; otherwise the container is looked
     * up inside the given view and is null if the view does not contain it.
     */
    public void bindView(View view) {
        if (view == null) {
            return;
        }
        this.rootView = view.findViewById(AppResources.IdIds.iwb_method_container);
    }
}
