/*
 * Shows the settings top menu and opens the screen for the clicked category. onCreateView binds a
 * CustomizeMenuViewModel built with this fragment. Menu clicks reach onEvent and are resolved
 * through activityByMenuItem, while errors arrive there as a string resource id in the bundle. The
 * navigation and backup/restore screens are started for a result from the host activity, and a
 * backup/restore result is handed to the host activity's own caller before the host finishes.
 */
package com.velralio.smartdeviceconnector.view.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;

import com.velralio.smartdeviceconnector.MyApplication;
import com.velralio.smartdeviceconnector.R;
import com.velralio.smartdeviceconnector.databinding.TopMenuSettingBinding;
import com.velralio.smartdeviceconnector.view.activity.BackupRestoreActivity;
import com.velralio.smartdeviceconnector.view.activity.BleSensitivitySettingActivity;
import com.velralio.smartdeviceconnector.view.activity.ConnectionSettingActivity;
import com.velralio.smartdeviceconnector.view.activity.LogFileSendingActivity;
import com.velralio.smartdeviceconnector.view.activity.NavigationActivity;
import com.velralio.smartdeviceconnector.view.activity.NfcTagWriteHomeActivity;
import com.velralio.smartdeviceconnector.view.activity.OtherSettingActivity;
import com.velralio.smartdeviceconnector.view.activity.PasscodeSettingActivity;
import com.velralio.smartdeviceconnector.view.activity.QrcodePrintHomeActivity;
import com.velralio.smartdeviceconnector.view.activity.TakeOverSettingsActivity;
import com.velralio.smartdeviceconnector.view.dialog.DialogHelper;
import com.velralio.smartdeviceconnector.viewmodel.CustomizeMenuViewModel;
import com.velralio.smartdeviceconnector.viewmodel.item.SettingCategory;

import app.event.EventListener;
import app.event.EventName;
import app.event.ExtraKey;

import gueei.binding.labs.EventAggregator;

import java.util.EnumMap;

import javax.annotation.Nonnull;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SettingsMenuFragment
		extends Fragment
		implements EventListener, ChildFragmentController{

	/**
	 * {@link NavigationActivity} launch request code
	 */
	public static final int REQUEST_NAVIGATION = 11;

	/**
	 * {@link BackupRestoreActivity} launch request code
	 */
	public static final int REQUEST_BACKUP_RESTORE = 12;
	
	/**
	 * Activity by {@link SettingCategory}
	 */
	private static final EnumMap<SettingCategory, Class<?>> activityByMenuItem = new EnumMap<SettingCategory, Class<?>>(SettingCategory.class) {
		{
			// Each class appears once, which onEvent relies on to tell the navigation and
			// backup/restore screens apart by class identity.
			put(SettingCategory.PASSCODE, PasscodeSettingActivity.class);
			put(SettingCategory.NAVIGATION, NavigationActivity.class);
			put(SettingCategory.NFC, NfcTagWriteHomeActivity.class);
			put(SettingCategory.QRCODE, QrcodePrintHomeActivity.class);
			put(SettingCategory.CONNECTION, ConnectionSettingActivity.class);
			put(SettingCategory.BACKUP_RESTORE, BackupRestoreActivity.class);
			put(SettingCategory.BLE_SENSITIVITY, BleSensitivitySettingActivity.class);
			put(SettingCategory.LOG_FILE_SENDING, LogFileSendingActivity.class);
			put(SettingCategory.OTHER, OtherSettingActivity.class);
			put(SettingCategory.TAKE_OVER_SETTINGS_FROM_SDP, TakeOverSettingsActivity.class);
		}
	};
	/**
	 * Logger
	 */
	private static final Logger LOG = LoggerFactory.getLogger(SettingsMenuFragment.class);
	
	/**
	 * Related ViewModel
	 */
	private CustomizeMenuViewModel viewModel = null;
	
	/**
	 * Default Constructor
	 */
	public SettingsMenuFragment() {
		// Required empty public constructor
	}

	@Override
	public void navigateBack() {
	}

	@Override
	public void onEvent(EventName eventName, Object data, @Nonnull Bundle bundle) {
		if (eventName == null) {
			return;
		}
		switch (eventName) {
			case ON_ITEM_CLICKED_MEMU_LIST_ITME:
				// A category with no entry, or data that is not a SettingCategory, gives null and
				// the click is ignored.
				Class<?> activityClass = activityByMenuItem.get(data);
				if (activityClass == null) {
					return;
				}

				Context context = MyApplication.getInstance().getApplicationContext();
				Intent intent = new Intent(context, activityClass);

				// Class identity picks out the category because no class is mapped twice; these
				// two start from the host activity with request codes 11 and 12, and every other
				// screen starts without a result.
				if (activityClass == activityByMenuItem.get(SettingCategory.NAVIGATION)) {
					getActivity().startActivityForResult(intent, REQUEST_NAVIGATION);
				} else if (activityClass == activityByMenuItem.get(SettingCategory.BACKUP_RESTORE)) {
					getActivity().startActivityForResult(intent, REQUEST_BACKUP_RESTORE);
				} else {
					startActivity(intent);
				}
				
				break;
			case OCCURED_ERROR:
				// The message comes as a string resource id stored under ERROR_STRING_ID in the
				// event bundle.
				DialogHelper.showErrorDialog(getActivity().getSupportFragmentManager(),
						bundle.getInt(ExtraKey.ERROR_STRING_ID.name()));
				break;
			default:
				break;
		}
	}

	/**
	 * Only hides the add file button; unlike the RSI menu, no event bus registration happens here.
	 */
	@Override
	public void showChild() {
		// Hide the add file button
		EventAggregator.getInstance(getActivity()).publish
				(EventName.CHANGE_VISIBILITY_ADD_FILE_BUTTON.name(), View.GONE, null);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		switch (requestCode) {
			case REQUEST_BACKUP_RESTORE:
				// Only backup/restore results are handled: the host activity takes the same result
				// code and data and finishes, so whoever opened it receives the outcome, while
				// REQUEST_NAVIGATION and other codes are ignored.
				getActivity().setResult(resultCode, data);
				getActivity().finish();
				break;

		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstancseState) {
		Context context = inflater.getContext();
		// A new view model is built with this fragment on every view creation and bound to the
		// inflated layout.
		viewModel = new CustomizeMenuViewModel(this);
		TopMenuSettingBinding binding = DataBindingUtil.inflate(inflater,
				 R.layout.fragment_top_menu_setting, container, false);
		binding.setViewModel(viewModel);
		return binding.getRoot();
	}

	@Override
	public void onResume() {
		super.onResume();
	}
}
