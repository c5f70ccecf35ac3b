/*
 * Drives a settings list with one row per ShortcutAction; the print password row shows whether a
 * password is stored. The constructor builds the adapter and fills it, and the print password
 * setting reports changes through onValueChanged, which rebuilds the rows. A row click publishes
 * the chosen action through the EventAggregator, with input dialog parameters for the password
 * row. The dialog's OK result arrives on the event bus in onBusEvent, which validates and stores
 * the password or launches the locked print shortcut. registerEventBus and unregisterEventBus
 * bracket the period in which those results are received.
 */
package com.velralio.smartdeviceconnector.viewmodel;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import app.events.EventBus;
import app.events.ValueInputDialogOnClickOkEvent;

import com.velralio.smartdeviceconnector.MyApplication;
import com.velralio.smartdeviceconnector.R;
import com.velralio.smartdeviceconnector.model.setting.OnChangeListener;
import com.velralio.smartdeviceconnector.model.setting.SettingFactory;
import com.velralio.smartdeviceconnector.model.setting.SettingInterface;
import com.velralio.smartdeviceconnector.model.setting.SettingType;
import com.velralio.smartdeviceconnector.viewmodel.adapter.MessageListAdapter;
import com.velralio.smartdeviceconnector.viewmodel.filter.InputFilterType;
import com.velralio.smartdeviceconnector.viewmodel.item.ShortcutAction;
import com.squareup.otto.Subscribe;

import app.event.BundleKey;
import app.event.EventName;

import gueei.binding.Command;
import gueei.binding.labs.EventAggregator;
import gueei.binding.observables.ObjectObservable;

import javax.annotation.Nonnull;

import launcher.ActivityLauncher;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import settings.PrintPasswordSetting;

public class SettingListViewModel implements OnChangeListener {

	// --------------------------------------------------------------------------
	// Constants
	// --------------------------------------------------------------------------
	/** ロガー */
	private static final Logger logger = LoggerFactory.getLogger(SettingListViewModel.class);

	// --------------------------------------------------------------------------
	// Fields
	// --------------------------------------------------------------------------

	/** クリックされたアイテム */
	public ObjectObservable bindClickedItem = new ObjectObservable();

	/** MenuItemViewModel用アダプタ */
	private MessageListAdapter adapter;

	/** アプリ設定情報 */
	private SettingInterface printSettings = SettingFactory.createSetting(SettingType.PRINT_PASSWORD, this);

	/** イベント登録 */
	private EventAggregator eventAggregator = null;

	/** item がクリックされた際のイベントを受け取ります。 */
	public Command bindOnItemClicked = new Command() {

		@Override
		public void Invoke(View view, Object... args) {
			// bindClickedItem is filled by the binding before this command runs. Its item type is
			// cast to ShortcutAction, which holds because updateListView builds every row from a
			// ShortcutAction.
			MenuItemViewModel item = (MenuItemViewModel) bindClickedItem.get();
			ShortcutAction shortcutAction = (ShortcutAction) item.getItemType();
			Bundle bundle = new Bundle();
			// Only the password row gets dialog parameters: the stored value as default, masked
			// input, half-width digits and a range of 0 to 8. Other actions publish just
			// SELECTED_ITEM; the 4-character minimum is checked later by isValidPassword.
			if (shortcutAction == ShortcutAction.PRINT_PASSWORD) {
				Context app = MyApplication.getAppContext();
				bundle.putString(BundleKey.LIMITATION_STRING.name(), app.getString(R.string.job_password_limitation));
				bundle.putString(BundleKey.DEFAULT.name(), (String) printSettings.getValue(PrintPasswordSetting.PRINT_PASSWORD.getKey()));
				bundle.putBoolean(BundleKey.IS_PASSWORD.name(), true);
				bundle.putSerializable(BundleKey.INPUT_FILTER_TYPE.name(), InputFilterType.HALF_WIDTH_NUMBER);
				bundle.putInt(BundleKey.MIN.name(), 0);
				bundle.putInt(BundleKey.MAX.name(), 8);
			}
			bundle.putSerializable(BundleKey.SELECTED_ITEM.name(), shortcutAction);
			eventAggregator.publish(EventName.ON_ITEM_CLICKED_MEMU_LIST_ITME.name(), null, bundle);
		}
	};

	// --------------------------------------------------------------------------
	// Constructor
	// --------------------------------------------------------------------------
	/**
	 * コンストラクタ
	 */
	public SettingListViewModel(@Nonnull EventAggregator eventAggregator) {
		this.eventAggregator = eventAggregator;

		// ListViewに表示するアイテムの準備をします。
		this.adapter = new MessageListAdapter();
		// Must run after the adapter is assigned, because updateListView adds nothing while the
		// adapter is null. printSettings is a field initializer, so it is already set when this
		// runs.
		this.updateListView();
	}

	/**
	 * 入力値が有効かを判断します。
	 *
	 * @param text
	 *            入力値
	 * @return 有効な場合はtrue
	 */
	private boolean isValidPassword(@Nonnull String text) {
		boolean ret = false;
		int length = text.length();
		// Inclusive range of 4 to 8 characters: "123" fails, "1234" and "12345678" pass, and
		// "123456789" fails. Only the length is checked.
		if (length >= 4 && length <= 8) {
			ret = true;
		}
		return ret;
	}

	/** エラーメッセージを表示します。 */
	private void showInvalidInputError() {
		Bundle bundle = new Bundle();
		Context app = MyApplication.getAppContext();
		String message = app.getString(R.string.error_print_password_length);
		bundle.putString(BundleKey.ERROR_STRING.name(), message);
		// The error is published rather than shown here; the subscriber decides how to display it.
		eventAggregator.publish(EventName.OCCURED_ERROR_INPUT_VALUE.name(), null, bundle);
	}

	/**
	 * Settingの表示項目を更新します。<br>
	 * @return 更新に成功した場合はtrue
	 */
	private boolean updateListView() {
		// Returns false when called before the constructor has assigned the adapter.
		if (this.adapter == null) {
			// adapterが未構築の場合
			logger.warn("updateListView() - mSettingListItemAdapter is null");
			return false;
		}

		// ListViewを更新
		this.adapter.clear();
		ShortcutAction[] actions = ShortcutAction.values();
		for (ShortcutAction action : actions) {
			String message = "";
			if (action == ShortcutAction.PRINT_PASSWORD) {
				String password = (String) printSettings.getValue(PrintPasswordSetting.PRINT_PASSWORD.getKey());
				boolean isPasswordEmpty = TextUtils.isEmpty(password);
				// The row shows only whether a password is stored, never the value; null and empty
				// both count as not set.
				int stringId = isPasswordEmpty ? R.string.print_password_not_set : R.string.print_password_set;
				message = MyApplication.getInstance().getApplicationContext().getString(stringId);
			}
			adapter.addMessage(new MenuItemViewModel(action, message));
		}
		return true;
	}

	/**
	 * イベントバスの登録を解除します。
	 */
	public void unregisterEventBus() {
		EventBus.getInstance().unregister(this);
	}

	/**
	 * イベントバスに登録します。
	 */
	public void registerEventBus() {
		EventBus.getInstance().register(this);
	}

	/**
	 * ListVewに対して自身で保持するAdapterをセットします。
	 * @param listView ListView
	 */
	public void setListViewAdapter(@Nonnull ListView listView) {
		listView.setAdapter(adapter);
	}

	// === Bus Subscribe handlers ===

	/**
	 * ValueInputFragmentのイベントを受け取ります。
	 */
	@Subscribe
	public void onBusEvent(ValueInputDialogOnClickOkEvent event) {
		// The event data is cast to ValueInputViewModel. The event type is a string resource id
		// that tells which dialog produced the result.
		ValueInputViewModel viewModel = (ValueInputViewModel) event.getData();
		if (event.getEventType() == R.string.shortcut_print_password) {
			// An invalid entry clears the stored password instead of keeping the previous one,
			// then publishes the length error.
			if (isValidPassword(viewModel.getValueText())) {
				printSettings.setValue(PrintPasswordSetting.PRINT_PASSWORD.getKey(), viewModel.getValueText());
			} else {
				printSettings.setValue(PrintPasswordSetting.PRINT_PASSWORD.getKey(), "");
				showInvalidInputError();
			}
		} else if (event.getEventType() == R.string.shortcut_name_title) {
			Bundle shortcutParams = new Bundle();
			shortcutParams.putBoolean(BundleKey.IS_CALL_FROM_LOCKED_PRINT_SHORTCUT.name(), true);
			// The entered text becomes the first ActivityLauncher argument, and the flag in
			// shortcutParams marks the launch as coming from the locked print shortcut.
			ActivityLauncher launcher = new ActivityLauncher(
					viewModel.getValueText(), MyApplication.getAppContext(), shortcutParams, ActivityLauncher.LaunchType.LOCKED_PRINT);
			launcher.launch();
		}
	}
	// === observer ===
	@Override
	public void onValueChanged(String keyName, Object value) {
		// Other setting keys are ignored; only a print password change rebuilds the list.
		if (PrintPasswordSetting.PRINT_PASSWORD.getKey().equals(keyName)) {
			updateListView();
		}
	}
}
