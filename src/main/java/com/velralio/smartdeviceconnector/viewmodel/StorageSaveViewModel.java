/*
 * Uploads a list of local files, one after another, to a storage service chosen by its scheme name
 * and reports progress through an EventAggregator. save picks the service and attaches the
 * activity. When the attach succeeds, the first file is created, and saveListener chains the
 * remaining files by index. After the last file it publishes FINISHED_MFP_SAVE; a set cancel flag
 * makes it publish CANCELED_JOB instead, and failures become error events with a message resource
 * ID. onResume and onPause hold a wake lock and the bus registration, and setEventAggregator must
 * be called before any publish happens.
 */
package com.velralio.smartdeviceconnector.viewmodel;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.velralio.mobilesdk.DeviceSdk;
import com.velralio.smartdeviceconnector.MyApplication;
import com.velralio.smartdeviceconnector.R;
import com.velralio.smartdeviceconnector.WakeLockHolder;
import com.velralio.smartdeviceconnector.model.storage.StorageService;
import com.velralio.smartdeviceconnector.model.storage.StorageService.CommandListener;
import com.velralio.smartdeviceconnector.model.storage.StorageService.StorageType;
import com.velralio.smartdeviceconnector.model.util.DeviceConnector;
import com.velralio.smartdeviceconnector.model.util.FileTypeUtil;
import com.velralio.smartdeviceconnector.model.util.FileTypeMapper.FileType;
import com.squareup.otto.Subscribe;

import gueei.binding.Command;
import gueei.binding.labs.EventAggregator;
import gueei.binding.observables.BooleanObservable;
import gueei.binding.observables.IntegerObservable;
import gueei.binding.observables.StringObservable;

import java.io.File;
import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import app.events.BusProvider;
import events.DialogOnClickOkEvent;

import app.event.BundleKey;
import app.event.EventName;

public class StorageSaveViewModel {

	private static final Logger logger = LoggerFactory.getLogger(StorageSaveViewModel.class);

	/**
	 * タイトル
	 */
	public StringObservable bindTitleText = new StringObservable();

	/**
	 * 画像
	 */
	public IntegerObservable bindImageSource = new IntegerObservable();
	/**
	 * キャンセルボタン活性
	 */
	public BooleanObservable bindCancelEnabled = new BooleanObservable(true);

	/**
	 * イベント通知用
	 */
	private EventAggregator eventAggregator;

	/**
	 * WakeLockHolderインスタンス
	 */
	private WakeLockHolder mfpSession;

	private StorageService storageService;

	private ArrayList<String> fileNames;
	private ArrayList<String> filePaths;
	private String destinationFolder;

	private DeviceSdk.DeviceType callback;

	/**
	 * The type is taken from the first file name in save and used for every file in the batch.
	 */
	private FileType imageFormat = FileType.JPEG;

	/**
	 * キャンセルボタン
	 */
	public Command bindOnClickCancel = new Command() {
		@Override
		public void Invoke(View view, Object... args) {
			logger.trace("$Command.Invoke(View, Object) - start");

			// The button is disabled so it can be pressed only once; the upload in flight still
			// finishes, and the flag is acted on at the next success callback.
			bindCancelEnabled.set(false);

			setCanceled(true);

			logger.trace("$Command.Invoke(View, Object) - end");
		}
	};

	public StorageSaveViewModel(DeviceSdk.DeviceType callback) {
		Context applicationContext = MyApplication.getAppContext();
		bindTitleText.set(applicationContext.getString(R.string.yj));
		bindImageSource.set(R.drawable.Yc);

		this.callback = callback;
	}

	/**
	 * @return ジョブキャンセルフラグ。
	 */
	private synchronized boolean isCanceled() {
		// The flag is written by the cancel command and read in upload callbacks; synchronizing
		// both accessors on this instance makes the write visible to the reader.
		return canceled;
	}

	/**
	 * @param error
	 *            エラーメッセージID。R.string.*
	 */
	private void publishError(int error) {
		logger.trace("publishError(int) - start");

		// DeviceConnector.connect() is called before the error is published; the bundle carries
		// the message resource ID under ERROR_STRING_ID.
		DeviceConnector.connect();

		Bundle bundle = new Bundle();

		bundle.putInt(BundleKey.ERROR_STRING_ID.name(), error);

		eventAggregator.publish(EventName.OCCURED_ERROR.name(), null, bundle);

		logger.trace("publishError(int) - end");
	}

	/**
	 * @param isCanceled
	 *            ジョブキャンセルフラグ。
	 */
	private synchronized void setCanceled(boolean isCanceled) {
		canceled = isCanceled;
	}

	public void onPause() {
		logger.trace("onPause() - start");

		// The null check covers onPause running before any onResume has created the wake lock
		// holder.
		if (mfpSession != null) {
			mfpSession.release();
		}

		BusProvider.getBus().unregister(this);

		logger.trace("onPause() - end");
	}

	private boolean canceled = false;

	public void onResume() {
		logger.trace("onResume() - start");

		mfpSession = new WakeLockHolder();
		mfpSession.acquire();

		BusProvider.getBus().register(this);

		logger.trace("onResume() - end");
	}

	public void save(Activity activity, ArrayList<String> fileNames, ArrayList<String> filePaths,
			String name, String forlder) {

		logger.trace("save(Activity, ArrayList<String>, ArrayList<String>, String, String) - start");

		StorageType[] storageTypes = StorageType.values();

		for (StorageType storageType : storageTypes) {
			// The first storage type whose scheme equals the given name supplies the service; the
			// loop stops at the match.
			if (storageType.getScheme().equals(name)) {
				storageService = StorageService.getService(activity, storageType);
				break;
			}
		}

		destinationFolder = forlder;
		this.fileNames = fileNames;
		this.filePaths = filePaths;
		imageFormat = FileTypeUtil.typeOfFileName(this.fileNames.get(0));

		StorageService.CommandListener commandListener = new StorageService.CommandListener() {
			@Override
			protected void onSuccess() {
				// Only the first file is created here, and saveListener continues with index 1
				// onward from its own success callback.
				storageService.createEntry(destinationFolder, fileNames.get(0),
						imageFormat, new File(filePaths.get(0)), saveListener);
			}

			@Override
			protected void onFailure() {
				publishError(R.string.N5);
			}
		};

		storageService.attachActivity(activity, commandListener);

		logger.trace("save(Activity, ArrayList<String>, ArrayList<String>, String, String) - end");
	}

	/**
	 * イベント通知オブジェクトを設定する。
	 * 
	 * @param eventAggregator
	 *            イベント通知オブジェクト
	 */
	public void setEventAggregator(EventAggregator eventAggregator) {
		this.eventAggregator = eventAggregator;
	}

	@SuppressWarnings("unused")
	@Subscribe
	public void subscribe(DialogOnClickOkEvent event) {
		logger.trace("subscribe(DialogOnClickOkEvent) - start");

		// Confirming the dialog publishes CANCELED_JOB at once, without waiting for the current
		// upload to finish.
		eventAggregator.publish(EventName.CANCELED_JOB.name(), null, null);

		logger.trace("subscribe(DialogOnClickOkEvent) - end");
	}

	private CommandListener saveListener = new CommandListener() {

		// Counts uploads that have completed; with three files, successes raise it to 1 and 2,
		// uploading files 1 and 2, and the third success makes it 3, which equals the size and
		// ends the batch.
		private int index = 0;

		@Override
		public void onSuccess() {
			logger.trace("$CommandListener.onSuccess() - start");

			// Cancellation is checked only between files, so the job stops after the file that
			// just finished.
			if (isCanceled()) {
				eventAggregator.publish(EventName.CANCELED_JOB.name(), null, null);
				logger.trace("$CommandListener.onSuccess() - end");
				return;
			}

			index++;
			if (index == fileNames.size()) {
				eventAggregator.publish(EventName.FINISHED_MFP_SAVE.name(), null, null);
				// The service is released only after the last file, because every earlier success
				// reuses it for the next upload.
				storageService.release();
				logger.trace("$CommandListener.onSuccess() - end");
				return;
			}

			storageService.createEntry(destinationFolder,	fileNames.get(index), imageFormat,
					new File(filePaths.get(index)), this);
			logger.trace("$CommandListener.onSuccess() - end");
		}

		@Override
		public void onFailure() {
			logger.trace("$CommandListener.onFailure() - start");
			// Network, permission, capacity and size errors get their own messages; any other
			// reason falls back to the same message as a failed attach.
			switch (getErrorReason()) {
				case NETWORK:
					publishError(R.string.L5);
					break;
				case PERMISSION:
					publishError(R.string.M5);
					break;
				case CAPACITY_LACK:
					publishError(R.string.p3);
					break;
				case UPLOAD_SIZE_TOO_LARGE:
					publishError(R.string.i4);
					break;
				default:
					publishError(R.string.N5);
					break;
			}
			logger.trace("$CommandListener.onFailure() - end");
		}
	};
}
