/*
 * Edits the stored authentication settings: a use/not-use checkbox, a user name, a password and a
 * second code field. initViews loads an AuthInfo and copies its values into the views and into the
 * checked and value fields. The checkbox listener and the password dialog's bus event keep those
 * two fields current, and saveData writes them, plus the two text fields, back when the activity
 * is destroyed. The reset menu item opens a confirmation dialog; its positive result, handled in
 * handleDialogResult, clears every field and then shows a completion alert. Checking the box
 * enables the user name and password views and disables the second field, and unchecking does the
 * reverse.
 */
package com.velralio.smartdeviceconnector.view.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import app.events.BusProvider;
import app.events.ValueInputDialogOnClickOkEvent;

import com.velralio.smartdeviceconnector.AppResources;
import com.velralio.smartdeviceconnector.model.util.TextHelper;
import com.velralio.smartdeviceconnector.view.dialog.DialogFactory;
import com.velralio.smartdeviceconnector.view.dialog.DialogHelper;
import com.velralio.smartdeviceconnector.view.dialog.DialogManager;
import com.velralio.smartdeviceconnector.viewmodel.ValueInputViewModel;
import com.velralio.smartdeviceconnector.viewmodel.filter.InputFilterType;
import com.velralio.smartdeviceconnector.viewmodel.filter.InputFilters;
import com.squareup.otto.Subscribe;

import auth.credentials.AuthInfo;

import java.util.HashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 認証情報編集画面を表すアクティビティです。<br>
 */
public class AuthSettingActivity extends BaseActivity
		implements CompoundButton.OnCheckedChangeListener {
	

	/** ロガー. */
	private static final Logger logger = LoggerFactory.getLogger(AuthSettingActivity.class);
	/** リクエストコード */
	private static final int REQUEST_RESET_CONFIRM = 100;
	/** リクエストコード */
	private static final int REQUEST_RESET_ALERT = 101;
	/** メニュー：グループID */
	private static final int MENU_GROUP = 1;
	/** メニュー：リセット */
	private static final int MENU_RESET_ITEM = 1;
	/** 使用する／しないのチェックボックス */
	private CheckBox checkBox;
	/** ユーザー情報 */
	private EditText inputEdit;
	/** パスワード設定／パスワード設定済み */
	private TextView valueText;
	/** ドメイン名 */
	private EditText secondEdit;
	/** ドメイン名のラベル */
	private TextView secondLabel;
	/** ユーザー情報のラベル */
	private TextView inputLabel;
	/** パスワードのラベル */
	private TextView valueLabel;
	/** 認証情報 */
	private AuthInfo settings;
	/** 使用する／しないの選択状態 */
	private boolean checked;
	/** パスワード */
	private String value;

	/**
	 * Androidシステムから呼び出されるコールバックメソッドです。
	 * @param savedInstanceState Bundle オブジェクト
	 */
	protected void onCreate(Bundle savedInstanceState) {
		logger.trace( "onCreate(Bundle) - start");
		super.onCreate(savedInstanceState);
		setContentView(AppResources.LayoutIds.activity_auth_setting);

		getActionBar().setHomeButtonEnabled(true);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		// initViews must run after setContentView because it looks up views in that layout.
		initViews();

		// The title search is deferred with post so it runs after the current UI-thread work; if
		// findActionBarTitle returns null, the title is left unchanged.
		final View decorView = getWindow().getDecorView();
		decorView.post(new Runnable() {
			@Override
			public void run() {
				View view = findActionBarTitle(decorView);
				if (view != null) {
					view.setContentDescription (getString(AppResources.StringIds.auth_setting_title));
					view.setImportantForAccessibility (View.IMPORTANT_FOR_ACCESSIBILITY_YES);
					view.setFocusable(true);
				}
			}
		});
		logger.trace( "onCreate(Bundle) - end");
	}

	/**
	 * Androidシステムから呼び出されるコールバックメソッドです。
	 * @param menu Menu オブジェクト
	 * @return Boolean trueの場合、最初のメニューを表示します。
	 */
	public boolean onCreateOptionsMenu(Menu menu) {
		logger.trace( "onCreateOptionsMenu(Menu) - start");

		// A submenu with item id 0 wraps the reset entry (id 1), and the submenu's own item is
		// shown as the overflow icon in the action bar when there is room.
		SubMenu subMenu = menu.addSubMenu(0, 0, 1, null);
		subMenu.add(0, MENU_RESET_ITEM, 1, AppResources.StringIds.auth_reset);
		MenuItem item = subMenu.getItem();
		item.setIcon(AppResources.DrawableIds.ic_menu_more);
		item.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		item.setTitle(AppResources.StringIds.menu_other);
		boolean result = super.onCreateOptionsMenu(menu);
		logger.trace( "onCreateOptionsMenu(Menu) - end");
		return result;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		logger.trace("onOptionsItemSelected(MenuItem) - start");
		// 選択されたメニューのアイテムIDを取得
		final int itemId = item.getItemId();

		// The home case has no break and falls into default, which only breaks, so both paths
		// reach the same return; every selection is reported as handled.
		switch (itemId) {
		case MENU_RESET_ITEM:
			// リセットの確認
			showResetVerificationAlertDialog();
			break;

		case android.R.id.home:
			// 戻る押下時
			finish();
		default:
			break;
		}
		logger.trace("onOptionsItemSelected(MenuItem) - end");
		return true;
	}

	/**
	 * Androidシステムから呼び出されるコールバックメソッドです。 Activityの終了時にコールされます。
	 */
	@Override
	protected void onDestroy() {
		logger.trace( "onDestroy() - start");
		super.onDestroy();
		// Settings are written on every destroy, after super.onDestroy(); saveData is called only
		// from here, so a reset or edit is persisted at this point.
		saveData();
		logger.trace( "onDestroy() - end");
	}

	/**
	 * Androidシステムから呼び出されるコールバックメソッドです。<br>
	 * 登録状態を変更した時にコールされます。
	 * @param buttonView View オブジェクト
	 * @param isChecked Boolean 登録の有効状態
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		logger.trace( "onCheckedChanged(CompoundButton, boolean) - start");

		// Only the use checkbox is handled; CompoundButton also fires this listener from the
		// setChecked calls in initViews and resetConfig, but only when the state actually changes.
		switch (buttonView.getId()) {
			case AppResources.IdIds.auth_use_checkbox:
				// 使用する／しないの選択状態を保持
				checked = isChecked;
				// 各項目の有効／無効切替
				setEditEnabled(isChecked);
				break;
			default:
				break;
		}
		logger.trace( "onCheckedChanged(CompoundButton, boolean) - end");
	}

	/**
	 * Androidシステムから呼び出されるコールバックメソッドです。<br>
	 * イベントバスの登録を解除します。
	 */
	protected void onPause() {
		logger.trace( "onPause() - start");
		super.onPause();
		BusProvider.getBus().unregister(this);
		logger.trace( "onPause() - end");
	}

	/**
	 * Androidシステムから呼び出されるコールバックメソッドです。<br>
	 * イベントバスに登録します。
	 */
	protected void onResume() {
		logger.trace( "onResume() - start");
		super.onResume();
		// Registration is tied to the resumed state, so onValueInputOk receives the password
		// dialog's OK event only while this screen is in the foreground.
		BusProvider.getBus().register(this);
		logger.trace( "onResume() - end");
	}

	/**
	 * パスワード設定画面よりイベントを受信します。
	 * @param event バスイベント
	 */
	@Subscribe
	public void onValueInputOk(ValueInputDialogOnClickOkEvent event) {
		logger.trace( "subscribe(ValueInputDialogOnClickOkEvent) - start");
		// パスワードを保持
		value = ((ValueInputViewModel) event.getData()).getValueText();
		setValueText(value);
		logger.trace( "subscribe(ValueInputDialogOnClickOkEvent) - end");
	}

	@Override
	protected boolean isHomeEnabled() {
		return true;
	}

	@Override
	protected ReadableType getReadableType() {
		return ReadableType.UNREADABLE;
	}

	/**
	 * DialogFragmentが破棄されると呼び出されます。<br>
	 * 戻り値を受け取って処理します。
	 * @param requestCode DialogFragment動作要求時に渡したリクエストコード
	 * @param resultCode ダイアログボタン押下結果
	 * @param data 引き渡したい情報
	 */
	public void handleDialogResult(int requestCode, int resultCode,
			HashMap<String, Object> data) {
		// For a confirmed reset the fields are cleared first and the completion alert is shown
		// afterwards; any other button leaves everything unchanged. Request codes not owned by
		// this screen go to the base class.
		switch (requestCode) {
		case REQUEST_RESET_CONFIRM:
			// 「はい」押下
			if (resultCode == Dialog.BUTTON_POSITIVE) {
				// リセット完了のアラーム表示
				resetConfig();
				showResetAlertDialog();
			}
			break;
		case REQUEST_RESET_ALERT:
			// 何もしない
			break;
		default:
			super.handleDialogResult(requestCode, resultCode, data);
			break;
		}
	}

	/**
	 * 各Viewの初期化を行います。<br>
	 * ・使用する／しないのチェックボックス<br>
	 * ・ユーザー情報の入力フィールド<br>
	 * ・パスワード設定／パスワード取消<br>
	 * ・ドメイン名</br>
	 */
	private void initViews() {
		// The soft keyboard is kept hidden when the window gains focus, so it appears only after
		// the user taps a text field.
		logger.trace( "initViews() - start");
		// キーボードの表示制御
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		// Viewの取得
		checkBox = (CheckBox)findViewById(AppResources.IdIds.auth_use_checkbox);
		inputEdit = (EditText)findViewById(AppResources.IdIds.auth_user_info_edit);
		valueText = (TextView)findViewById(AppResources.IdIds.auth_value_text);
		secondEdit = (EditText)findViewById(AppResources.IdIds.auth_second_edit);
		secondLabel = (TextView) findViewById(AppResources.IdIds.auth_second_label);
		inputLabel = (TextView)findViewById(AppResources.IdIds.auth_user_info_label);
		valueLabel = (TextView)findViewById(AppResources.IdIds.auth_value_label);

        // メタデータ（入力文字数・種類）の設定
		InputFilter[] filters = InputFilters.createFiltersWithMaxLength(InputFilterType.ASCII,
                128);
        // The user name accepts only characters passed by the ASCII filter, capped at 128; the
        // password dialog below is given the same filter type and 128.
        inputEdit.setFilters(filters);

        // PASCODEの設定画面へ遷移するイベントの登録
		valueText.setOnClickListener(new View.OnClickListener() {
			// The dialog is seeded with the password currently held in value; its OK result comes
			// back through the event bus to onValueInputOk rather than as a return value.
			@Override
			public void onClick(View v) {
                // パスコードの設定画面へ
                DialogHelper.showInputPasswordDialog(getSupportFragmentManager(),
                		AppResources.StringIds.auth_value_input_title, null, value, true, false, false, false, true, InputFilterType.ASCII, 0, 128);
			}
		});
        TextHelper.disableTextSelectionMenu(valueText);

        // Configから認証情報を読み込む
		settings = new AuthInfo();
		// 認証情報を読み込む
		settings.load();
        // 各項目へ反映
		checked = settings.isBasicAuth();
		// The listener is attached before setChecked, so loading a stored true fires
		// onCheckedChanged; setEditEnabled is still called below to cover the case where the box
		// stays unchecked and no callback fires.
		checkBox.setOnCheckedChangeListener(this);
		checkBox.setChecked(checked);
		inputEdit.setText(settings.getUserName());
		// パスワードを保持
		value = settings.getPassword();
		setValueText(value);
		// setEditEnabled runs after setValueText and overwrites its alpha on the password view: an
		// enabled box with no password ends at 1.0, and a disabled box ends at 0.3.
		setEditEnabled(checked);
		secondEdit.setText(settings.getUserCode());
		logger.trace( "initViews() - end");
	}

	/**
	 * 編集画面上の各Viewの有効／無効を切り替えます。
	 * @param flag boolean 切替
	 */
	private void setEditEnabled(boolean flag) {
		logger.trace( "changeEditStatus(boolean) - start");

		inputEdit.setEnabled(flag);
		if (!flag) {
			inputLabel.setAlpha(0.3f);
			inputEdit.setAlpha(0.3f);
		} else {
			inputLabel.setAlpha(1.0f);
			inputEdit.setAlpha(1.0f);
		}
		valueText.setEnabled(flag);
		if (!flag) {
			valueLabel.setAlpha(0.3f);
			valueText.setAlpha(0.3f);
		} else {
			valueLabel.setAlpha(1.0f);
			valueText.setAlpha(1.0f);
		}
		// The second field follows the inverse of flag: with flag true it is disabled and dimmed
		// to 0.3 while the other two rows are at 1.0, and with flag false the opposite holds.
		secondEdit.setEnabled(!flag);
		if (flag) {
			secondLabel.setAlpha(0.3f);
			secondEdit.setAlpha(0.3f);
		} else {
			secondLabel.setAlpha(1.0f);
			secondEdit.setAlpha(1.0f);
		}

		logger.trace( "changeEditStatus(boolean) - end");
	}

	/**
	 * 初期値にリセットします。<br>
	 * チェックボックスを外し、各フィールドをクリアします。
	 */
	private void resetConfig() {
		logger.trace( "resetConfig() - start");
		// Unchecking fires onCheckedChanged when the box was checked, which updates checked and
		// the enabled state; if it was already unchecked no callback runs and nothing needs to
		// change.
		checkBox.setChecked(false);
		inputEdit.getEditableText().clear();
		// An empty password makes setValueText show the not-set label.
		value = "";
		setValueText(value);
		secondEdit.getEditableText().clear();
		logger.trace( "resetConfig() - end");
	}
	
	//-----------------------------------------------------------------
	/**
	 * 設定値を保存します。
	 */
	private void saveData() {
		logger.trace( "saveData() - start");

		// 各項目の値をコンフィグに格納
		settings.setBasicAuth(checked);
		// The two text fields are read from the views at save time, whereas the checkbox state and
		// password come from the fields kept in sync by the listener and the bus event.
		settings.setUserName(inputEdit.getText()
				.toString());
		settings.setPassword(value);
		settings.setUserCode(secondEdit.getText()
				.toString());

		settings.save();

		logger.trace( "saveData() - end");
	}

	/**
	 * パスワードのラベルの表示を設定・未設定で切替えます。
	 */
	private void setValueText(String valueStr) {
		// TextUtils.isEmpty treats null and an empty string alike, so a missing stored password
		// and a reset one both show the not-set label at 0.5 alpha.
		if (TextUtils.isEmpty(valueStr)) {
			valueText.setText(AppResources.StringIds.auth_value_not_set);
			valueText.setAlpha(0.5f);
		} else {
			valueText.setText(AppResources.StringIds.auth_value_set);
			valueText.setAlpha(1.0f);
		}
	}

	/**
	 * リセット完了の確認ダイアログを表示します。
	 */
	private void showResetAlertDialog() {
		logger.trace( "showResetActAlertDialog() - start");

		// 文字列の設定
		Bundle args = DialogFactory.createAlertArgs(AppResources.StringIds.auth_reset_completed,
				2000);
		// A new DialogManager is created on each call; the request code it is given is one that
		// handleDialogResult accepts and ignores.
		DialogManager mManager = new DialogManager();
		mManager.show(REQUEST_RESET_ALERT, DialogManager.DialogType.ALERT,
				getSupportFragmentManager(), args);
		logger.trace( "showResetActAlertDialog() - end");
	}

	/**
	 * リセット確認ダイアログを表示します。
	 */
	private void showResetVerificationAlertDialog() {
		logger.trace( "showResetVerificationAlertDialog() - start");

		// 文字列の設定
		Bundle args = DialogFactory.createMessageArgs(AppResources.StringIds.auth_reset_confirm);
		// The request code lets handleDialogResult recognise the answer to this dialog, where only
		// the positive button triggers the reset.
		DialogManager mManager = new DialogManager();
		mManager.show(REQUEST_RESET_CONFIRM, DialogManager.DialogType.ALERT,
				getSupportFragmentManager(), args);
		logger.trace( "showResetVerificationAlertDialog() - end");
	}
	//-----------------------------------------------------------------
}
