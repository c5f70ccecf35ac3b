/*
 * Static helpers that open and close MessageDialogFragment dialogs on a given FragmentManager.
 * Each show method packs its parameters into a Bundle keyed by DialogArgument names. DIALOG_ID in
 * that Bundle names the DialogType the fragment should build, and the fragment is shown under a
 * tag that is also a DialogType name. Each dismiss method finds the fragment by that same tag, so
 * a dialog can be closed here only if it was shown under the matching tag. Every method that takes
 * a FragmentManager returns silently when it is null. The error dialogs also record an analytics
 * event, and the scan-method selection posts a page event on the bus when there is nothing to
 * list.
 */
package com.velralio.smartdeviceconnector.view.dialog;

import com.velralio.smartdeviceconnector.viewmodel.FileNameViewModel;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.events.BusProvider;
import app.events.PageEvent;

import com.velralio.smartdeviceconnector.R;
import com.velralio.smartdeviceconnector.flurry.ErrorParams;
import com.velralio.smartdeviceconnector.flurry.FlurryLogger;
import com.velralio.smartdeviceconnector.flurry.FlurryRegistry;
import com.velralio.smartdeviceconnector.view.dialog.MessageDialogFragment.DialogArgument;
import com.velralio.smartdeviceconnector.view.dialog.MessageDialogFragment.DialogType;
import com.velralio.smartdeviceconnector.viewmodel.ValueInputViewModel;
import com.velralio.smartdeviceconnector.viewmodel.filter.InputFilterType;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Dialogヘルパ
 */
public final class DialogHelper {

	/**
	 * LOGオブジェクト
	 */
	private static final Logger LOG = LoggerFactory.getLogger(DialogHelper.class);
	
	/**
	 * <p>非公開コンストラクタ
	 */
	private DialogHelper() {
	}

	/**
	 * <p>エラーダイアログを閉じます。</p>
	 * <p>エラーダイアログが表示されていない場合は何もしません。</p>
	 * 
	 * @param fm FragmentManager
	 */
	public static void dismissErrorDialog(FragmentManager fm) {
		// Only the ERROR tag is searched, so a dialog opened by showErrorDialog(FragmentManager,
		// String), which uses the ERROR_STRING tag, is not closed by this method.
		LOG.trace("dissmissErrorDialog(Activity) - start");
		
		if (fm == null) {
			return;

		}
		// The lookup sees only fragments whose transactions have already run; unlike
		// dismissProgressDialog, pending transactions are not executed first.
		Fragment f = fm.findFragmentByTag(DialogType.ERROR.name());
		
		if (f != null) {
			// The cast requires that only a MessageDialogFragment is ever shown under this tag;
			// any other fragment found here would raise ClassCastException.
			MessageDialogFragment fragment = (MessageDialogFragment)f;
			// getShowsDialog is false when the fragment is embedded in a layout rather than shown
			// as a dialog, and such a fragment is left in place.
			if (fragment.getShowsDialog()) {
				fragment.dismiss();
			}
		}
		
		LOG.trace("dissmissErrorDialog(Activity) - end");
	}

	/**
	 * <p>プログレスダイアログを閉じます。</p>
	 * <p>プログレスダイアログが表示されていない場合は何もしません。</p>
	 * 
	 * @param fm FragmentManager
	 */
	public static void dismissProgressDialog(FragmentManager fm) {
		
		LOG.trace("dissmissProgressDialog(Activity) - start");

		if (fm == null) {
			return;
		}
		// Both showProgressDialog variants use the PROGRESS tag, so this finds whichever was shown
		// last under it; a show still queued (the answer came quickly) is made first, so it is found.
		fm.executePendingTransactions();
		Fragment f = fm.findFragmentByTag(DialogType.PROGRESS.name());
		
		if (f != null) {
			MessageDialogFragment fragment = (MessageDialogFragment)f;
			if (fragment.getShowsDialog()) {
				fragment.dismiss();
			}
		}

		LOG.trace("dissmissProgressDialog(Activity) - end");
	}
	
	/**
	 * リスト選択ダイアログを閉じます。<br/>
	 * リスト選択ダイアログが表示されていない場合は何もしません。<br/>
	 * 
	 * @param fm FragmentManager
	 */
	public static void dismissSelectValueDialog(FragmentManager fm) {
		
		LOG.trace("dissmissSelectValueDialog(Activity) - start");

		if (fm == null) {
			return;
		}
		// showSelectScanMethodDialog also shows its fragment under the SELECT_VALUE tag, so this
		// closes whichever of the two list dialogs the lookup finds.
		Fragment f = fm.findFragmentByTag(DialogType.SELECT_VALUE.name());
		
		if (f != null) {
			MessageDialogFragment fragment = (MessageDialogFragment)f;
			if (fragment.getShowsDialog()) {
				// Unlike the other dismiss helpers, this calls the fragment's onDismiss with its
				// current Dialog instead of dismiss(), so closing goes through whatever
				// MessageDialogFragment does in that callback.
				fragment.onDismiss(fragment.getDialog());
			}
		}

		LOG.trace("dissmissSelectValueDialog(Activity) - end");
	}
	
	/**
	 * ダイアログが表示されているかを確認する
	 * 
	 * @return true…表示
	 * 		false…非表示
	 */
	public static boolean isDialogShowing() {
		
		// The answer comes from a static check in MessageDialogFragment, not from any
		// FragmentManager, so no manager is needed to ask.
		return MessageDialogFragment.isShowing();
	}

	/**
	 * 自動クローズダイアログを表示します。
	 * 
	 * @param fm FragmentManager
	 * @param messageId メッセージID
	 */
	public static void showAutoCloseDialog(
			FragmentManager fm, int messageId) {
		
		LOG.trace("showAutoCloseDialog(Activity, int) - start");

		if (fm == null) {
			return;
		}
		// Only the dialog kind and the message resource id are passed; when the dialog closes is
		// decided inside MessageDialogFragment.
		Bundle arguments = new Bundle();
		arguments.putString(DialogArgument.DIALOG_ID.name(),
				DialogType.AUTO_CLOSE.name());
		arguments.putInt(DialogArgument.MESSAGE_ID.name(),
				messageId);
		
		MessageDialogFragment newFragment = new MessageDialogFragment(arguments);
		// DialogFragment.show only commits a fragment transaction that runs later, so
		// findFragmentByTag called right after may not see the dialog yet. dismissProgressDialog
		// handles this by executing pending transactions first.
		newFragment.show(fm, DialogType.AUTO_CLOSE.name());

		LOG.trace("showAutoCloseDialog(Activity, int) - end");
	}

	/**
	 * パスワード入力画面のダイアログを表示します。
	 * 
	 * @param fm FragmentManager
	 * @param titleId タイトル文字列
	 * @param message メッセージ文字列
	 * @param defaultValue EditTextに最初に表示する文字列
	 * @param cancelable ダイアログのキャンセル可否
	 * @param allowBackKeyCancel バックキーによるキャンセル可否
	 * @param allowTouchOutsideCancel ダイアログ外部のタッチをキャンセル可否
	 * @param allowEmptyString 未入力を許可するか
	 * @param isPassword 文字列をマスクするか
	 * @param inputFilter 外部から渡されるフィルタの種別
	 */
	public static void showInputPasswordDialog(FragmentManager fm, int titleId, String message, String defaultValue, boolean cancelable, 
			boolean allowBackKeyCancel, boolean allowTouchOutsideCancel, boolean allowEmptyString, boolean isPassword, 
			InputFilterType inputFilter) {
		
		LOG.trace("showInputPasswordDialog(Activity, int, String) - start");

		if (fm == null) {
			return;
		}
		// Fills the remaining arguments with defaults: a length range of 0 to Integer.MAX_VALUE, a
		// null hint, the input_dialog_ok button label and ValueInputViewModel as the view model.
		showInputPasswordDialog( fm, titleId, message, defaultValue, cancelable, allowBackKeyCancel, 
				allowTouchOutsideCancel, allowEmptyString, isPassword, inputFilter, 0, Integer.MAX_VALUE,null,R.string.input_dialog_ok, ValueInputViewModel.class);
		
		LOG.trace("showInputPasswordDialog(Activity, int, String) - end");
	}
	
	/**
	 * パスワード入力画面のダイアログを表示します。
	 * 
	 * @param fm FragmentManager
	 * @param titleId タイトル文字列
	 * @param message メッセージ文字列
	 * @param defaultValue EditTextに最初に表示する文字列
	 * @param cancelable ダイアログのキャンセル可否
	 * @param allowBackKeyCancel バックキーによるキャンセル可否
	 * @param allowTouchOutsideCancel ダイアログ外部のタッチをキャンセル可否
	 * @param allowEmptyString 未入力を許可するか
	 * @param isPassword 文字列をマスクするか
	 * @param inputFilter 外部から渡されるフィルタの種別
	 * @param minLength Validationチェックの最小文字長
	 * @param maxLength Validationチェックの最大文字長
	 */
	public static void showInputPasswordDialog(FragmentManager fm, int titleId, String message, String defaultValue, boolean cancelable, 
			boolean allowBackKeyCancel, boolean allowTouchOutsideCancel, boolean allowEmptyString, boolean isPassword, 
			InputFilterType inputFilter, int minLength, int maxLength) {
		
		LOG.trace("showInputPasswordDialog(Activity, int, String) - start");

		if (fm == null) {
			return;
		}
		// Uses the same defaults as the shorter overload but keeps the caller's bounds; for
		// example, 4 and 8 go straight into the MIN_LENGTH and MAX_LENGTH arguments.
		showInputPasswordDialog( fm, titleId, message, defaultValue, cancelable, allowBackKeyCancel, 
				allowTouchOutsideCancel, allowEmptyString, isPassword, inputFilter, minLength, maxLength, null,R.string.input_dialog_ok, ValueInputViewModel.class);
		
		LOG.trace("showInputPasswordDialog(Activity, int, String) - end");
	}
	
	/**
	 * パスワード入力画面のダイアログを表示します。
	 * 
	 * @param fm FragmentManager
	 * @param titleId タイトル文字列
	 * @param message メッセージ文字列
	 * @param defaultValue EditTextに最初に表示する文字列
	 * @param cancelable ダイアログのキャンセル可否
	 * @param allowBackKeyCancel バックキーによるキャンセル可否
	 * @param allowTouchOutsideCancel ダイアログ外部のタッチをキャンセル可否
	 * @param allowEmptyString 未入力を許可するか
	 * @param isPassword 文字列をマスクするか
	 * @param inputFilter 外部から渡されるフィルタの種別
	 * @param minLength Validationチェックの最小文字長
	 * @param maxLength Validationチェックの最大文字長
	 * @param viewModelClass ViewModelクラス
	 */
	public static void showInputPasswordDialog(FragmentManager fm, int titleId, String message, String defaultValue, boolean cancelable, 
			boolean allowBackKeyCancel, boolean allowTouchOutsideCancel, boolean allowEmptyString, boolean isPassword, 
			InputFilterType inputFilter, int minLength, int maxLength, Class<?> viewModelClass) {
		
		LOG.trace("showInputPasswordDialog(Activity, int, String) - start");
		
		if (fm == null) {
			return;
		}
		// Only the hint and the button label are defaulted here; the caller supplies the view
		// model class, which is passed to the dialog as a Serializable Class object.
		showInputPasswordDialog( fm, titleId, message, defaultValue, cancelable, allowBackKeyCancel, 
				allowTouchOutsideCancel, allowEmptyString, isPassword, inputFilter, minLength, maxLength, null,R.string.input_dialog_ok, viewModelClass);
		
		LOG.trace("showInputPasswordDialog(Activity, int, String) - end");
	}

	/**
	 * パスワード入力画面のダイアログを表示します。
	 * 
	 * @param fm FragmentManager 
	 * @param titleId タイトル文字列
	 * @param message メッセージ文字列
	 * @param defaultValue EditTextに最初に表示する文字列
	 * @param cancelable ダイアログのキャンセル可否
	 * @param allowBackKeyCancel バックキーによるキャンセル可否
	 * @param allowTouchOutsideCancel ダイアログ外部のタッチをキャンセル可否
	 * @param allowEmptyString 未入力を許可するか
	 * @param isPassword 文字列をマスクするか
	 * @param inputFilter 外部から渡されるフィルタの種別
	 * @param minLength Validationチェックの最小文字長
	 * @param maxLength Validationチェックの最大文字長
	 * @param hint サブメッセージ
	 * @param positiveBtn ポジティブボタンラベル
	 * @param viewModelClass ViewModelクラス
	 */
	public static void showInputPasswordDialog(FragmentManager fm, int titleId, String message, String defaultValue, boolean cancelable, 
			boolean allowBackKeyCancel, boolean allowTouchOutsideCancel, boolean allowEmptyString, boolean isPassword, 
			InputFilterType inputFilter, int minLength, int maxLength, String hint, int positiveBtn, Class<?> viewModelClass) {
		
		LOG.trace("showInputPasswordDialog(Activity, int, String, String, boolean, boolean, boolean, boolean, boolean, InputFilterType, int, int, String, int) - start");
		
		if (fm == null) {
			return;
		}
		
		// Every parameter goes into the Bundle as given, nulls included. The dialog kind and the
		// tag are both INPUT_TEXT_VALUE, so all four overloads end up showing the same kind of
		// dialog.
		Bundle arguments = new Bundle();
		arguments.putString(DialogArgument.DIALOG_ID.name(), DialogType.INPUT_TEXT_VALUE.name());
		arguments.putInt(DialogArgument.TITLE_ID.name(), titleId);
		arguments.putString(DialogArgument.MESSAGE_STRING.name(), message);
		arguments.putString(DialogArgument.DEFAULT_VALUE.name(), defaultValue);
		arguments.putBoolean(DialogArgument.CANCELABLE.name(), cancelable);
		arguments.putBoolean(DialogArgument.ALLOW_BACKKEY_CANCEL.name(), allowBackKeyCancel);
		arguments.putBoolean(DialogArgument.ALLOW_TOUCH_OUTSIDE_CANCEL.name(), allowTouchOutsideCancel);
		arguments.putBoolean(DialogArgument.ALLOW_EMPTY_STRING.name(), allowEmptyString);
		arguments.putBoolean(DialogArgument.IS_PASSWORD.name(), isPassword);
		arguments.putSerializable(DialogArgument.INPUT_FILTER.name(), inputFilter);
		arguments.putInt(DialogArgument.MIN_LENGTH.name(), minLength);
		arguments.putInt(DialogArgument.MAX_LENGTH.name(), maxLength);
		arguments.putString(DialogArgument.SUB_MESSAGE_STRING.name(), hint);
		arguments.putInt(DialogArgument.POSITIVE_BTN_TEXT_ID.name(), positiveBtn);
		// The filter type and the view model class are stored with putSerializable, so the
		// fragment must read them back as Serializable values under the same key names.
		arguments.putSerializable(DialogArgument.DIALOG_VIEW_MODEL_CLASS.name(), viewModelClass);

		MessageDialogFragment newFragment = new MessageDialogFragment(arguments);
		newFragment.show(fm, DialogType.INPUT_TEXT_VALUE.name());

		LOG.trace("showInputPasswordDialog(Activity, int, String, String, boolean, boolean, boolean, boolean, boolean, InputFilterType, int, int, String, int) - end");
	}



	/**
	 * <p>確認ダイアログを表示します。
	 * 
	 * @param fm FragmentManager
	 * @param messageId メッセージID
	 * @param titleId タイトル文字列ID
	 */
	public static void showConfirmationDialog(
			FragmentManager fm, int messageId, int titleId) {
		
		LOG.trace("showConfirmationDialog(Activity, int) - start");

		if (fm == null) {
			return;
		}
		Bundle arguments = new Bundle();
		arguments.putString(DialogArgument.DIALOG_ID.name(),
				DialogType.CONFIRMATION.name());
		// This overload stores a string resource id under MESSAGE_ID, while the String overload
		// below uses MESSAGE_STRING; both share the CONFIRMATION kind and tag.
		arguments.putInt(DialogArgument.MESSAGE_ID.name(),
				messageId);
		arguments.putInt(DialogArgument.TITLE_ID.name(),
				titleId);
		
		MessageDialogFragment newFragment = new MessageDialogFragment(arguments);
		newFragment.show(fm, DialogType.CONFIRMATION.name());

		LOG.trace("showConfirmationDialog(Activity, int) - end");
	}
	
	/**
	 * <p>確認ダイアログを表示します。
	 * 
	 * @param fm FragmentManager
	 * @param message メッセージ文字列
	 * @param titleId タイトル文字列ID
	 */
	public static void showConfirmationDialog(
			FragmentManager fm, String message, int titleId) {
		
		LOG.trace("showConfirmationDialog(Activity, int) - start");

		if (fm == null) {
			return;
		}
		Bundle arguments = new Bundle();
		arguments.putString(DialogArgument.DIALOG_ID.name(),
				DialogType.CONFIRMATION.name());
		arguments.putString(DialogArgument.MESSAGE_STRING.name(),
				message);
		arguments.putInt(DialogArgument.TITLE_ID.name(),
				titleId);
		
		MessageDialogFragment newFragment = new MessageDialogFragment(arguments);
		newFragment.show(fm, DialogType.CONFIRMATION.name());

		LOG.trace("showConfirmationDialog(Activity, int) - end");
	}

	/**
	 * ファイル名編集ダイアログを表示します
	 * 
	 * @param fm FragmentManager
	 * @param titleId タイトル文字列ID
	 * @param fileName ファイル名
	 * @param storageTypeScheme ストレージの種類を一意に定める名前
	 * @param folderId フォルダID
	 * @param isFile ファイルか否か
	 * @param isRename リネームか否か
	 */
	public static void showEditFilenameDialog(
			FragmentManager fm, int titleId,
			String fileName, String storageTypeScheme, String folderId, boolean isFile, boolean isRename) {
		
		LOG.trace("showAutoCloseDialog(Activity, int) - start");

		if (fm == null) {
			return;
		}
		Bundle arguments = new Bundle();
		arguments.putString(DialogArgument.DIALOG_ID.name(),
				DialogType.EDIT_FILENAME.name());
		arguments.putInt(DialogArgument.TITLE_ID.name(),
				titleId);
		arguments.putString(DialogArgument.FILE_NAME.name(),
				fileName);
		arguments.putString(
				DialogArgument.STORAGE_TYPE_SCHEME.name(),
				storageTypeScheme);
		arguments.putString(DialogArgument.FOLDER_ID.name(),
				folderId);
		arguments.putBoolean(DialogArgument.IS_FILE.name(),
				isFile);
		arguments.putBoolean(DialogArgument.IS_RENAME.name(),
				isRename);
		// The view model is always FileNameViewModel here; the name, storage scheme, folder id and
		// the file and rename flags are stored unchanged.
		arguments.putSerializable(DialogArgument.DIALOG_VIEW_MODEL_CLASS.name(), FileNameViewModel.class);
		
		MessageDialogFragment newFragment = new MessageDialogFragment(arguments);
		newFragment.show(fm, DialogType.EDIT_FILENAME.name());

		LOG.trace("showAutoCloseDialog(Activity, int) - end");
	}

	/**
	 * <p>エラーダイアログを表示します。
	 * 
	 * @param fm FragmentManager
	 * @param messageId メッセージID
	 */
	public static void showErrorDialog(FragmentManager fm, int messageId) {
		
		LOG.trace("showErrorDialog(Activity, int) - start");

		if (fm == null) {
			return;
		}
		Bundle arguments = new Bundle();
		arguments.putString(DialogArgument.DIALOG_ID.name(),
				DialogType.ERROR.name());
		arguments.putInt(DialogArgument.MESSAGE_ID.name(),
				messageId);
		
		MessageDialogFragment newFragment = new MessageDialogFragment(arguments);
		newFragment.show(fm, DialogType.ERROR.name());

		// Both the analytics log and its report run only when fm is non-null, because the early
		// return skips them, and they run right after show without waiting for the dialog to
		// appear. The message is recorded as the resource id wrapped in ResourceStringValue.
		FlurryLogger.logEvent(FlurryRegistry.EventCategory.ERROR, ErrorParams.ErrorKey.MESSAGE, new ErrorParams.ResourceStringValue(messageId));
		FlurryLogger.reportEvent(FlurryLogger.FlurryEventType.ERROR);
		
		LOG.trace("showErrorDialog(Activity, int) - end");
	}

	/**
	 * <p>エラーダイアログを表示します。
	 * 
	 * @param fm FragmentManager
	 * @param message メッセージ文字列
	 */
	public static void showErrorDialog(FragmentManager fm, String message) {
		
		LOG.trace("showErrorDialog(Activity, String) - start");

		if (fm == null) {
			return;
		}
		Bundle arguments = new Bundle();
		// The text overload uses the ERROR_STRING kind and tag, and it logs the raw message text
		// in a ResourceStringValue instead of a resource id.
		arguments.putString(DialogArgument.DIALOG_ID.name(),
				DialogType.ERROR_STRING.name());
		arguments.putString(DialogArgument.MESSAGE_STRING.name(),
				message);
		
		MessageDialogFragment newFragment = new MessageDialogFragment(arguments);
		newFragment.show(fm, DialogType.ERROR_STRING.name());

		FlurryLogger.logEvent(FlurryRegistry.EventCategory.ERROR, ErrorParams.ErrorKey.MESSAGE, new ErrorParams.ResourceStringValue(message));
		FlurryLogger.reportEvent(FlurryLogger.FlurryEventType.ERROR);
		
		LOG.trace("showErrorDialog(Activity, String) - end");
	}

	/**
	 * <p>FAX濃度の自動範囲指定画面を表示します。</p>
	 * 
	 * @param fm FragmentManager
	 */
	public static void showFaxAutoDensityDialog(FragmentManager fm) {
		
		LOG.trace("showFaxAutoDensityDialog(Activity) - start");

		if (fm == null) {
			return;
		}
		Bundle arguments = new Bundle();
		// The fully qualified MessageDialogFragment.DialogType.FAX_DENSITY is the same enum value
		// as the imported DialogType used for the tag; no other arguments are passed.
		arguments.putString(DialogArgument.DIALOG_ID.name(),
				MessageDialogFragment.DialogType.FAX_DENSITY.name());
		
		MessageDialogFragment newFragment = new MessageDialogFragment(arguments);
		newFragment.show(fm, DialogType.FAX_DENSITY.name());

		LOG.trace("showFaxAutoDensityDialog(Activity) - end");
	}

	/**
	 * <p>認証情報入力画面を表示します。</p>
	 * 
	 * @param fm FragmentManager
	 * @param titleId タイトル文字列ID
	 * @param userNameHint ユーザ名のヒント
	 * @param userNameDefault ユーザ名のデフォルト値
	 * @param userNameFilterType ユーザ名の文字種指定
	 * @param passwordHint パスワードのヒント
	 * @param passwordDefault パスワードのデフォルト値
	 * @param passwordFilterType パスワードの文字種指定
	 * @param cancelable ダイアログのキャンセル可否
	 * @param allowBackKeyCancel バックキーによるキャンセル可否
	 * @param allowTouchOutsideCancel ダイアログ外部のタッチをキャンセル可否
	 */
	public static void showInputAuthDialog(
			FragmentManager fm, int titleId,
			String userNameHint, String userNameDefault,
			InputFilterType userNameFilterType,
			String passwordHint, String passwordDefault,
			InputFilterType passwordFilterType, boolean cancelable,
			boolean allowBackKeyCancel, boolean allowTouchOutsideCancel) {
		
		LOG.trace("showInputAuthDialog(Activity, int, String, String, InputFilterType, String,String, InputFilterType, boolean, boolean, boolean) - start");

		if (fm == null) {
			return;
		}
		Bundle arguments = new Bundle();
		arguments.putString(DialogArgument.DIALOG_ID.name(),
				DialogType.INPUT_AUTH_INFO.name());
		arguments.putInt(DialogArgument.TITLE_ID.name(),
				titleId);
		// The user-name values reuse the MESSAGE_STRING, DEFAULT_VALUE and INPUT_FILTER keys that
		// the text input dialog uses for its single field, while the password values go under the
		// separate PASS_ keys.
		arguments.putString(DialogArgument.MESSAGE_STRING.name(),
				userNameHint);
		arguments.putString(DialogArgument.DEFAULT_VALUE.name(),
				userNameDefault);
		arguments.putSerializable(DialogArgument.INPUT_FILTER.name(),
				userNameFilterType);
		arguments.putString(DialogArgument.PASS_MESSAGE_STRING.name(),
				passwordHint);
		arguments.putString(DialogArgument.PASS_DEFAULT_VALUE.name(),
				passwordDefault);
		arguments.putSerializable(DialogArgument.PASS_INPUT_FILTER.name(),
				passwordFilterType);
		arguments.putBoolean(DialogArgument.CANCELABLE.name(),
				cancelable);
		arguments.putBoolean(DialogArgument.ALLOW_BACKKEY_CANCEL.name(),
				allowBackKeyCancel);
		arguments.putBoolean(DialogArgument.ALLOW_TOUCH_OUTSIDE_CANCEL.name(),
				allowTouchOutsideCancel);
		
		MessageDialogFragment newFragment = new MessageDialogFragment(arguments);
		newFragment.show(fm, DialogType.INPUT_AUTH_INFO.name());

		LOG.trace("showInputAuthDialog(Activity, int, String, String, InputFilterType, String,String, InputFilterType, boolean, boolean, boolean) - end");
	}

	/**
	 * <p>プログレスダイアログを表示します。
	 *
	 * @param fm FragmentManager
	 * @param messageId メッセージID
	 * @param negativeButtonEnabled ネガティブボタン有効/無効<br/>
	 * <ul>
	 *   <li>true  …有効(ボタンが表示される)</li>
	 *   <li>false …無効(ボタンが表示されない)</li>
	 * </ul>
	 */
	public static void showProgressDialog(FragmentManager fm, int messageId, boolean negativeButtonEnabled) {
		LOG.trace("showProgressDialog(Activity, int) - start");

		if (fm == null) {
			return;
		}
		Bundle arguments = new Bundle();
		arguments.putString(DialogArgument.DIALOG_ID.name(),
				DialogType.PROGRESS.name());
		arguments.putInt(DialogArgument.MESSAGE_ID.name(),
				messageId);
		arguments.putBoolean(DialogArgument.NEGATIVE_BUTTON_ENABLED.name(),
				negativeButtonEnabled);
		
		MessageDialogFragment newFragment = new MessageDialogFragment(arguments);
		// This is the PROGRESS tag that dismissProgressDialog looks up, so a progress dialog is
		// paired with its dismissal through this tag.
		newFragment.show(fm, DialogType.PROGRESS.name());

		LOG.trace("showProgressDialog(Activity, int) - end");
	}

	/**
	 * 宛先選択ダイアログを表示します。
	 * タイトルは固定で、titleIdは使用しません。
	 * 
	 * @param fm FragmentManager
	 * @param titleId タイトル文字列ID（未使用）
	 * @param stringArray 表示する選択肢の文字列の配列
	 */
	public static void showSelectDestinationDialog(FragmentManager fm, int titleId, String[] stringArray) {

		LOG.trace("showSelectDestinationDialog(Activity, int, String[]) - start");

		if (fm == null) {
			return;
		}

		Bundle arguments = new Bundle();
		arguments.putString(DialogArgument.DIALOG_ID.name(), DialogType.SELECT_DESTINATION.name());
		arguments.putInt(DialogArgument.TITLE_ID.name(), R.string.select_destination_title);
		// There is no null or empty check on the array here, unlike in showSelectScanMethodDialog,
		// so any array, null included, is stored under STRING_ITEMS and passed to show.
		arguments.putStringArray(DialogArgument.STRING_ITEMS.name(), stringArray);

		MessageDialogFragment newFragment = new MessageDialogFragment(arguments);
		newFragment.show(fm, DialogType.SELECT_DESTINATION.name());

		LOG.trace("showSelectDestinationDialog(Activity, int, String[]) - end");
	}
	
	/**
	 * スキャン方法の選択ダイアログを表示します。
	 * 選択肢が無い場合はダイアログを表示せず、titleIdを持つイベントを通知します。
	 * 
	 * @param fm FragmentManager
	 * @param titleId IDに対応した画面文言を表示する。そのためにIDが必要。
	 * @param stringArray 表示する選択肢の文字列の配列
	 */
	public static void showSelectScanMethodDialog(FragmentManager fm, int titleId, String[] stringArray) {

		LOG.trace("showSelectScanMethodDialog(Activity, int, String[]) - start");

		if (fm == null) {
			return;
		}
		// With nothing to choose, the title id is posted on the bus as a PageEvent and no dialog
		// is created. For example, new String[0] posts PageEvent(titleId) and returns before any
		// Bundle is built.
		if (stringArray == null || stringArray.length == 0) {
			BusProvider.getBus().post(new PageEvent((titleId)));
			return;
		}
		
		Bundle arguments = new Bundle();
		// The dialog kind is SELECT, but the tag used below is SELECT_VALUE, so
		// dismissSelectValueDialog and any SELECT_VALUE lookup also find this dialog.
		arguments.putString(DialogArgument.DIALOG_ID.name(), DialogType.SELECT.name());
		arguments.putInt(DialogArgument.TITLE_ID.name(), titleId);
		arguments.putStringArray(DialogArgument.STRING_ITEMS.name(), stringArray);

		MessageDialogFragment newFragment = new MessageDialogFragment(arguments);
		newFragment.show(fm, DialogType.SELECT_VALUE.name());

		LOG.trace("showSelectScanMethodDialog(Activity, int, String[]) - end");
	}

	/**
	 * リスト選択ダイアログを表示します。<br/>
	 * 表示するダイアログは 「DialogType.SELECT_VALUE」 となります。<br/>
	 * FragmentManager#findFragmentByTag で ダイアログのインスタンス<br/>
	 * （MessageDialogFragment）を取得することができます。<br/>
	 * 
	 * @param fm FragmentManager
	 * @param titleId IDに対応した画面文言を表示する。そのためにIDが必要
	 */
	public static void showSelectValueDialog(FragmentManager fm, int titleId) {
		
		LOG.trace("showSelectValueDialog(Activity, int) - start");

		if (fm == null) {
			return;
		}

		Bundle arguments = new Bundle();
		arguments.putString(DialogArgument.DIALOG_ID.name(),
				DialogType.SELECT_VALUE.name());
		arguments.putInt(DialogArgument.TITLE_ID.name(),
				titleId);
		// No item array is put in the Bundle here, only the select_value_dialog layout, whereas
		// showSelectScanMethodDialog passes its items under STRING_ITEMS.
		arguments.putInt(DialogArgument.LAYOUT_ID.name(),
				R.layout.select_value_dialog);

		MessageDialogFragment newFragment = new MessageDialogFragment(arguments);
		// リスト選択ダイアログを表示
		newFragment.show(fm, DialogType.SELECT_VALUE.name());
		
		LOG.trace("showSelectValueDialog(Activity, int) - end");
	}
}
