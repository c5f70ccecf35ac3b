/*
 * Tracks at most one BaseDialogFragment at a time. show builds that fragment from a DialogType and
 * shows it at once under a tag equal to the dialog id, but only when no tracked dialog is visible.
 * dismiss, isDialogShowing and isCurrentDialog all work from that single field. Building an ERROR
 * dialog also records an analytics event.
 */
package com.velralio.smartdeviceconnector.view.dialog;

import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import com.velralio.smartdeviceconnector.flurry.ErrorParams;
import com.velralio.smartdeviceconnector.flurry.FlurryLogger;
import com.velralio.smartdeviceconnector.flurry.FlurryRegistry;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * ダイアログ表示機能のコア部分。現在表示しているダイアログ情報を保持する。
 */
public class DialogManager {
	/**
	 * LOGオブジェクト
	 */
	private static final Logger LOG = LoggerFactory.getLogger(DialogManager.class);
	
	/**
	 * ダイアログの種類
	 */
	public enum DialogType {
		/** アラートダイアログ */
		ALERT,
		/** プログレスダイアログ */
		PROGRESS,
		/** エラーダイアログ */
		ERROR;
	}

	/** 
	 * DialogFragmentへ渡す引数のキー。
	 */
	public enum DialogArgumentKey {
		/** 
		 * タイトル。
		 */
		TITLE,
		/** 
		 * 表示メッセージ。
		 * Integer型（文字列リソースID）またはString型を渡す。
		 */
		MESSAGE,
		/** 
		 * 表示アイコン
		 */
		ICON,
		/** 
		 * ポジティブボタンに表示する文言。
		 */
		POSITIVE_BUTTON_TEXT,
		/** 
		 * ニュートラルボタンに表示する文言。
		 */
		NEUTRAL_BUTTON_TEXT,
		/** 
		 * ネガティブボタンに表示する文言。
		 */
		NEGATIVE_BUTTON_TEXT,
		/** 
		 * リスト選択（RadioButton）対象の配列文言
		 */
		SELECT_ITEMS,
		/** 
		 * バックキーによるキャンセルを許可する
		 */
		BACKKEY_CANCEL_ENABLED,
		/** 
		 * 外側タッチによるキャンセルを許可する
		 */
		OUTSIDE_CANCEL_ENABLED,
		/** 
		 * プログレスのスタイル
		 */
		PROGRESS_STYLE,
		/** 
		 * 自動的にダイアログを消す。
		 */
		AUTO_DISMISS,
		/** 
		 * ボタンリスナーの選択肢を表す。
		 */
		BUTTON_LISTENER_OPTION
	}

	/**
	 * 表示しているダイアログ
	 */
	private BaseDialogFragment currentDialog;
	
	/**
	 * ダイアログを生成する。
	 * 
	 * @param dialogId IDに対応した画面文言を表示する。そのためにIDが必要。
	 * @param type ダイアログの種類
	 * @param args ダイアログに渡す属性群
	 */
	private BaseDialogFragment createDialog(int dialogId, DialogType type, Bundle args) {

		BaseDialogFragment dialog = null;

		switch(type) {
		case ALERT:
			dialog = new AlertDialogFragment(dialogId, args);
			break;
		case PROGRESS:
			dialog = new ProgressDialogFragment(dialogId, args);
			break;
		// ERROR builds the same AlertDialogFragment as ALERT and differs only by the analytics
		// report below.
		case ERROR:
			dialog = new AlertDialogFragment(dialogId, args);
			
			// MESSAGE may be an Integer resource id or a String; any other type, or a missing key,
			// is reported with a null value.
			Object object = args.get(DialogArgumentKey.MESSAGE.name());
			ErrorParams.ResourceStringValue resourceStringValue = null;
			if (object instanceof Integer) {
				resourceStringValue = new ErrorParams.ResourceStringValue((Integer) object);
			} else if(object instanceof String) {
				resourceStringValue = new ErrorParams.ResourceStringValue((String) object);
			} else {
				resourceStringValue = null;
			}
			
			FlurryLogger.logEvent(FlurryRegistry.EventCategory.ERROR, ErrorParams.ErrorKey.MESSAGE, resourceStringValue);
			FlurryLogger.reportEvent(FlurryLogger.FlurryEventType.ERROR);
			break;
		}

		return dialog;
	}
	
	/**
	 * 呼ばれた時点で表示しているダイアログのID.<br>
	 * 表示しているダイアログが無い場合は0を返す
	 * 
	 * @return 呼ばれた時点で表示しているダイアログのID
	 */
	private int getCurrentDialogId() {
		
		if (isDialogShowing()) {
			return currentDialog.getDialogId();
		} else {
			// Zero stands for no visible dialog, so isCurrentDialog(0) returns true when nothing
			// is showing.
			return 0;
		}
	}
	
	/**
	 * ダイアログの表示を消す
	 */
	public void dismiss() {

		if (currentDialog != null) {
			currentDialog.dismiss();
		}
		
		// The reference is cleared even when it was already null, so the next show always creates
		// a new fragment.
		currentDialog = null;
	}
	
	/**
	 * ダイアログが表示されているかを確認する
	 * 
	 * @return true…表示
	 * 		false…非表示
	 */
	public boolean isDialogShowing() {
		
		if (currentDialog != null) {
			
			Dialog dialog = currentDialog.getDialog();
			// A tracked fragment whose Dialog is not yet created or is already hidden counts as
			// not showing, so show will replace it.
			if (dialog != null && dialog.isShowing()) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * 呼ばれた時点で表示しているダイアログが指定したダイアログか判定する。
	 * 
	 * @param dialogId ダイアログID
	 * @return 指定したダイアログが表示されていればtrue、表示されていなければfalse
	 */
	public boolean isCurrentDialog(int dialogId) {
		return (getCurrentDialogId() == dialogId);
	}

	/**
	 * ダイアログを表示する
	 * 
	 * @param dialogId ダイアログID
	 * @param type ダイアログの種類
	 * @param fragmentManager FragmentManager
	 * @param args ダイアログに渡す属性群
	 */
	public void show(int dialogId, DialogType type, FragmentManager fragmentManager, Bundle args) {
		
		if (isDialogShowing()) {
			// The request is dropped, not queued, while another tracked dialog is visible.
			return;
		}
		
		currentDialog = createDialog(dialogId, type, args);
		
		if (null != currentDialog) {
			// showNow runs the transaction immediately instead of queuing it; for example, dialog
			// id 5 is shown under the tag "5".
			currentDialog.showNow(fragmentManager, String.valueOf(dialogId));
		}
	}
}
