/*
 * Scans device storage on a background thread for folders holding JPEG, PNG or supported HEIF
 * images and exposes them as a bindable list. Scanning starts in the constructor. Each folder
 * found is posted to a main-looper Handler, which appends it to items, so the list changes only on
 * the main thread and grows as results arrive. A row click packages the folder's label and image
 * paths and sends them to a ViewListener or an EventAggregator, whichever was set last.
 */
package com.velralio.smartdeviceconnector.viewmodel;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import androidx.databinding.ObservableArrayList;

import com.velralio.smartdeviceconnector.MyApplication;
import com.velralio.smartdeviceconnector.R;
import com.velralio.smartdeviceconnector.model.imagefile.ImageFileHelper;
import com.velralio.smartdeviceconnector.model.util.DeviceFeatures;

import app.event.BundleKey;
import app.event.EventName;
import app.event.ViewListener;

import gueei.binding.labs.EventAggregator;
import gueei.binding.observables.ObjectObservable;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.annotation.Nonnull;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class StorageImageListViewModel {

	// --------------------------------------------------------------------------
	// Constants
	// --------------------------------------------------------------------------
	/** ロガー */
	private static final Logger logger = LoggerFactory.getLogger(FolderListViewModel.class);

	/**
	 * スキャン対象外のフォルダ名のリストです。
	 */
	private static final List<String> excludedFolderNames = new ArrayList<String>() {
		{ // インスタンス初期化ブロック
			// Matched case-insensitively, and only for folders whose path contains the app's
			// package name, so a "cache" folder elsewhere is still scanned.
			add("cache");
		}
	};

	/** イベント登録 */
	private EventAggregator eventAggregator = null;

	/** リスナーのインターフェイス */
	private ViewListener listener;

	/** フォルダをクリックされたイベント */
	public ObjectObservable bindClickedItem = new ObjectObservable();

	/**
	 * バインドするアイテムのリスト
	 */
	public ObservableArrayList<FolderItemViewModel> items = new ObservableArrayList<>();

	/**
	 * メモリースキャンのハンドラ
	 */
	private Handler handler = new Handler(Looper.getMainLooper()) {

		@Override
		public void handleMessage(Message msg) {
			// Runs on the main thread; msg.obj is the FolderItemViewModel built on the scan
			// thread.
			FolderItemViewModel folderItemViewModel = (FolderItemViewModel) msg.obj;
			items.add(folderItemViewModel);
		}
	};

	/**
	 * フォルダ内のファイルを更新日の新しい順にソートするためのComparator
	 */
	private Comparator<File> lastModifiedComparator = new Comparator<File>() {
		@Override
		public int compare(File file1, File file2) {
			// Newest first: the second file's time is compared with the first's, so a file
			// modified later sorts ahead. A null on either side counts as equal.
			if (file1 == null || file2 == null) {
				return 0;
			}
			Long modified1 = file1.lastModified();
			Long modified2 = file2.lastModified();
			return modified2.compareTo(modified1);
		}
	};

	/**
	 * メモリーをスキャンするスレッド
	 */
	private Thread scanThread = new Thread() {

		@Override
		public void run() {
			// App-internal files are scanned first, so their folders reach the list before
			// external ones.
			super.run();

			// memory storage
			scanDirectory(MyApplication.getAppContext().getFilesDir().getPath());

			// external storage
			// APIレベル29以上ではアプリケーション専用のフォルダのみを追加する
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
				// From API level 29 (Q) external storage is not walked; a single app folder entry
				// with no file paths is added instead.
				addAppFolder();
			} else {
				// Below API level 29 the whole external storage root is walked recursively.
				scanDirectory(Environment.getExternalStorageDirectory().getPath());
			}
		}

		/**
		 * 指定のフォルダ以下のファイルをスキャンして、加工したデータをにpostします。
		 * @param directory スキャン対象のフォルダのフルパス
		 */
		private void scanDirectory(String directory) {

			// フォルダの登録
			File dir = new File(directory);
			// A hidden directory is skipped together with everything beneath it, because recursion
			// stops here.
			if(dir.isHidden()) {
				// 不可視フォルダの場合は対象外
				return ;
			}

			// アプリケーション固有のフォルダ内ではスキャン対象外のフォルダをスキップする
			Context context = MyApplication.getAppContext();

			if (dir.getPath().contains(context.getPackageName())) {
				if (isExcludedFolder(dir.getName())) {
					// キャッシュフォルダ等のスキャン対象外フォルダは対象外
					return;
				}
			}

			// フォルダ内のすべてのファイルを取得
			File[] files = dir.listFiles();

			// ファイルがない場合は登録しない
			if (files == null || files.length == 0) {
				// listFiles returns null when the path cannot be listed as a directory; that case
				// and an empty folder both end this branch.
				return;
			}

			ArrayList<File> fileList = new ArrayList<>();
			for (File file : files) {
				// Subfolders are scanned depth-first before the current folder is posted, so a
				// nested folder reaches the list ahead of its parent. Each folder is registered on
				// its own, and its images are not merged into the parent's list.
				if (file.isDirectory()) {
					// フォルダ内もスキャン対象
					scanDirectory(file.getPath());
				} else {
					// ファイルの場合は、画像ファイルのみリストに格納
					String name = file.getName();
					ImageFileHelper.FileFormat fileFormat = ImageFileHelper.getFileFormatFromPath2(name);
					// HEIF files count only when DeviceFeatures reports HEIF support; every other
					// format is ignored.
					if (fileFormat == ImageFileHelper.FileFormat.JPEG
							|| fileFormat == ImageFileHelper.FileFormat.PNG
							|| (fileFormat == ImageFileHelper.FileFormat.HEIF && DeviceFeatures.isHeifSupported())) {
						fileList.add(file);
					}
				}
			}

			// 更新日付の降順で並び替え
			Collections.sort(fileList, lastModifiedComparator);

			// FileオブジェクトからFilePathの文字列のみを取り出して、リストとする
			ArrayList<String> filePath = new ArrayList<>();
			for (File path : fileList) {
				filePath.add(path.getPath());
			}

			// 画像ファイルが1枚もない場合はフォルダを登録しない
			if (filePath.size() > 0) {
				// 1枚目の画像のサムネイルを作成
				Context myApp = MyApplication.getAppContext();
				String folderName = dir.getName();
				// After sorting, the first path is the most recently modified image, so it
				// supplies the thumbnail.
				Bitmap thumbnail = ImageFileHelper.createDisplayBitmap(filePath.get(0), 0, myApp);

				// フォルダとして登録
				FolderItemViewModel item = new FolderItemViewModel(folderName, thumbnail, filePath);
				Message msg = new Message();
				msg.obj = item;
				// Posting to the main looper keeps changes to the UI-bound items list off the scan
				// thread.
				handler.sendMessage(msg);
			}
		}

		/**
		 * APIレベルが29以上のときアプリケーション専用のフォルダを追加します。
		 */
		private void addAppFolder() {
			Context context = MyApplication.getAppContext();
			String folderName = context.getString(R.string.app_folder_name);
			Bitmap thumbnail = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_app_folder);
			// A null path list makes the name appear without a count, and clicking this entry
			// sends a null FILE_PATH_LIST.
			FolderItemViewModel folder = new FolderItemViewModel(folderName, thumbnail, null);
			Message msg = new Message();
			msg.obj = folder;
			handler.sendMessage(msg);
		}

	};


	public StorageImageListViewModel() {
		// The scan starts once, at construction; a Thread cannot be started a second time.
		scanThread.start();
	}

	/**
	 * 指定されたフォルダ名がスキャン対象外のフォルダか判定します。
	 * @param name 対象フォルダの名前
	 * @return スキャン対象外の場合はtrue
	 */
	private boolean isExcludedFolder(String name) {
		boolean ret = false;
		// Returns true on the first case-insensitive match, so "Cache" matches "cache".
		for (String folderName : excludedFolderNames) {
			if (folderName.equalsIgnoreCase(name)) {
				ret = true;
				break;
			}
		}
		return ret;
	}

	/**
	 * イベントを発行します。
	 *
	 * @param eventName
	 *            発行対象のイベント名
	 * @param eventSource
	 *            イベント発生源となるインスタンス
	 * @param args
	 *            イベントリスナに渡したいデータ
	 */
	private void publishEvent(EventName eventName, Object eventSource, @Nonnull Bundle args) {
		// A listener takes precedence over the aggregator; if neither is set, the event is not
		// delivered. Each setter clears the other target.
		if (listener != null) {
			listener.onEvent(eventName, eventSource, args);
		} else if (eventAggregator != null) {
			eventAggregator.publish(eventName.name(), eventSource, args);
		}
	}

	/**
	 * メニューリストの各アイテムが選択された時、呼ばれます。
	 *
	 * @param parent
	 *            ListViewのAdapterView
	 * @param view
	 *            クリックされたview
	 * @param position
	 *            クリックされたリストのposition
	 * @param id
	 *            リストの行ID
	 */
	public void onItemClick(final AdapterView<?> parent, View view, final int position, long id) {
		FolderItemViewModel item = (FolderItemViewModel) parent.getItemAtPosition(position);
		Bundle args = new Bundle();
		args.putString(BundleKey.FILE_NAME.name(), item.getName());
		args.putStringArrayList(BundleKey.FILE_PATH_LIST.name(), item.getFilePaths());
		// APIレベル29以上でアプリケーション専用のフォルダが選択された場合はフォルダクリックのイベントを発行する
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && item.getName().contains(MyApplication.getAppContext().getString(R.string.app_folder_name))) {
			publishEvent(EventName.ON_CLICK_FOLDER, null, args);
		} else {
			publishEvent(EventName.ON_ITEM_CLICKED_MEMU_LIST_ITME, null, args);
		}
	}

	/**
	 * イベント登録用のEventAggregatorを登録します。
	 *
	 * @param eventAggregator
	 *            EventAggregator
	 */
	public void setEventAggregator(EventAggregator eventAggregator) {
		// Setting the aggregator clears the listener, so events go only here.
		this.eventAggregator = eventAggregator;
		this.listener = null;
	}

	/**
	 * リスナーを登録します。
	 *
	 * @param listener
	 *            リスナーのインターフェイス
	 */
	public void setListener(ViewListener listener) {
		this.listener = listener;
		this.eventAggregator = null;
	}
}
