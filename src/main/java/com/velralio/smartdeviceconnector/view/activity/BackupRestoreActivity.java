/*
 * Lets the user choose backup or restore and a save method, then opens the matching folder or file
 * selection screen and passes its successful result back to the caller. onCreate subscribes three
 * handlers to the EventAggregator, gives the aggregator to a SaveDestinationViewModel and binds
 * that model to the layout with data binding. A menu click stores the chosen BackupRestoreItem in
 * restoreType and opens the method dialog. The later save-method event reads restoreType to pick
 * the next activity, so the two events must arrive in that order. The view model is registered
 * while the screen is resumed and unregistered on pause.
 */
package com.velralio.smartdeviceconnector.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.databinding.DataBindingUtil;

import com.velralio.smartdeviceconnector.AppResources;
import com.velralio.smartdeviceconnector.databinding.BackupRestoreActivityBinding;
import com.velralio.smartdeviceconnector.view.dialog.DialogHelper;
import com.velralio.smartdeviceconnector.viewmodel.SaveDestinationViewModel;
import com.velralio.smartdeviceconnector.viewmodel.item.BackupRestoreItem;

import app.event.EventName;
import app.event.ExtraKey;

import gueei.binding.labs.EventAggregator;
import gueei.binding.labs.EventSubscriber;

import javax.annotation.Nonnull;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * バックアップ/リストア画面に対応した Activity です。.
 */
public class BackupRestoreActivity extends BaseActivity {

    /** インテントの遷移先を指定するリクエストコード。 */
    private static final int REQUEST_CODE = 1;

	/** ロガー. */
	private static final Logger logger = LoggerFactory.getLogger(BackupRestoreActivity.class);

	/** バックアップ/リストア画面のViewModel */
	private SaveDestinationViewModel viewModel = null;
	/** バックアップ/リストアの種類 */
	private BackupRestoreItem restoreType = null;

	/**
	 * メニュー選択イベントのサブスクライバ.
	 */
    private EventSubscriber selectSubscriber = new EventSubscriber() {
        @Override
        public void onEventTriggered(String eventName, Object publisher, @Nonnull Bundle data) {
        	// restoreType is kept in a field because saveSubscriber reads it from here rather than
        	// from its own Bundle; the address strings from this Bundle fill the method dialog.
        	restoreType = (BackupRestoreItem) data
					.get(ExtraKey.BACKUP_RESTORE.toString());
			DialogHelper.showSelectScanMethodDialog(getSupportFragmentManager(),
					AppResources.StringIds.backup_restore_method_title,
					data.getStringArray(ExtraKey.ADDRESS_STRINGS.name()));
        }
    };

	/**
	 * 機器への保存イベントのサブスクライバ.
	 */
    private EventSubscriber saveSubscriber = new EventSubscriber() {
        @Override
        public void onEventTriggered(String eventName, Object publisher, @Nonnull Bundle data) {
        	Intent intent = null;
			// A save event before any menu selection is ignored.
			if (restoreType == null) {
				return;
			}
			switch (restoreType) {
			case BACKUP:
				intent = new Intent(getApplicationContext(), BackupFolderSelectActivity.class);
				break;
			case RESTORE:
				intent = new Intent(getApplicationContext(), BackupFileSelectActivity.class);
				break;
			default:
				break;
			}
			if (intent != null) {
				// The whole event Bundle is forwarded as extras, and REQUEST_CODE routes the
				// selection screen's result to handleResult.
				intent.putExtras(data);
				startActivityForResult(intent, REQUEST_CODE);
			}

        }
    };

	/**
	 * エラー発生イベントのサブスクライバ.
	 */
    private EventSubscriber errorSubscriber = new EventSubscriber() {
        @Override
        public void onEventTriggered(String eventName, Object publisher, @Nonnull Bundle data) {
			DialogHelper.showErrorDialog(getSupportFragmentManager(),
					data.getInt(ExtraKey.ERROR_STRING_ID.name()));
        }
    };

	/**
	 * 処理結果の判定を行います。<br>
	 * 処理結果がOKの場合、結果を設定して画面を終了します。<br>
	 * @param resultCode 処理結果
	 * @param data 処理結果のデータ
	 */
	private void handleResult(int resultCode, Intent data) {
		// Any result other than OK, such as the user backing out, keeps this screen open so
		// another choice can be made.
		if (resultCode == Activity.RESULT_OK) {
			setResult(resultCode, data);
			finish();
		}
	}

	@Override
	protected boolean isHomeEnabled() {
		return true;
	}

	/**
	 * 読み取りの制限について設定します。
	 * @return 読み取りの制限
     */
	@Override
	protected ReadableType getReadableType() {
		return ReadableType.UNREADABLE;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// 別画面を開いて処理結果を受け取る場合、始めにリクエストコードの判定を行う
		logger.info("onActivityResult - requestCode is " + requestCode + ". " + "resultCode is " + resultCode + ".");
		// Only REQUEST_CODE is acted on here; other request codes get only the base class call
		// above.
		switch (requestCode) {
			case REQUEST_CODE:
				// 処理結果の判定を行う
				handleResult(resultCode, data);
				break;
			default:
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The subscriptions are made before the view model is created, so handlers already exist
		// for anything it publishes during construction or binding.
		EventAggregator aggregator = EventAggregator.getInstance(this);
		aggregator.subscribe(
				EventName.ON_ITEM_CLICKED_MEMU_LIST_ITME.name(),
				selectSubscriber);
		aggregator.subscribe(
				EventName.ON_CLICK_SAVE_METHOD.name(),
				saveSubscriber);
		aggregator.subscribe(
				EventName.OCCURED_ERROR.name(),
				errorSubscriber);
		viewModel = new SaveDestinationViewModel(this, aggregator);
		BackupRestoreActivityBinding binding = DataBindingUtil.setContentView(this,
				AppResources.LayoutIds.activity_backup_restore);
		binding.setViewModel(viewModel);
	}

	protected void onPause() {
		super.onPause();
		viewModel.unregister();
	}

	protected void onResume() {
		super.onResume();
		viewModel.register();
	}

}
