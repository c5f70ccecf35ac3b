/*
 * Checks whether a file name is free in a storage folder and, if asked, picks a numbered variant
 * before reporting back through SaveCallback. save checks sign-in, then startSave attaches the
 * activity to the StorageService, and only a successful connect leads to listing thisPath, whose
 * entries decide the name. Each outcome reports the chosen name, the path and the service's
 * storage type, and a failure at either stage reports false with the original name.
 */
package com.velralio.smartdeviceconnector.model.storage;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FileSaver {
	private static final Logger log = LoggerFactory.getLogger(FileSaver.class);

	/**
	 * Receives the outcome of a save check; thisName differs from the requested name when a
	 * numbered variant was chosen.
	 */
	public interface SaveCallback {
		public void onResult(boolean isSuccess, String thisName, String thisPath, StorageService.StorageType thisStorageName);
	}

	private StorageService storageService;

	public FileSaver(StorageService storageService) {
		this.storageService = storageService;
	}

	public FileSaver(Context context, StorageService.StorageType storageName) {
		this.storageService = StorageService.getService(context, storageName);
	}

	private void startSave(Activity activity, final String thisName, final String thisPath, final boolean isReNameIfExist,
			final SaveCallback callback) {
		// Handed to listen only after the connect step succeeds; getEntries() then holds the
		// listing of thisPath.
		final StorageService.CommandListener listListener = new StorageService.CommandListener() {
			@Override
			protected void onSuccess() {
				log.trace("$CommandListener.onSuccess() - start");
				boolean isExist = false;
				List<StorageEntry> entryList = getEntries();
				isExist = containsName(thisName, entryList);
				String newName = thisName;
				// Renames with a two-digit suffix before the last dot, e.g. "scan.pdf" to
				// "scan_01.pdf", then "scan_02.pdf"; numbers past 99 simply grow to three digits.
				// A name with no dot gets the suffix at its end, e.g. "scan" to "scan_01".
				if (isExist && isReNameIfExist) {
					// 既存の名前と重ならない連番付きの名前を探す
					int number = 1;
					// Stops at the first number whose name is free, which must come because the
					// listing is finite; a renamed result always reports success.
					while (true) {
						int index = thisName.lastIndexOf(".");
						if (index < 0) {
							index = thisName.length();
						}
						String newFileNameWithoutExtension = thisName.substring(0, index);
						String newFileExtension = thisName.substring(index);
						newName = newFileNameWithoutExtension + "_" + String.format("%02d", number) + newFileExtension;
						if (!containsName(newName, entryList)) {
							break;
						}
						number++;
					}
					callback.onResult(true, newName, thisPath, storageService.getStorageType());
					log.trace("$CommandListener.onSuccess() - end");
					return;
				}
				// Without renaming, the first argument is whether the name was found in the
				// listing, and the name goes back unchanged.
				callback.onResult(isExist, newName, thisPath, storageService.getStorageType());
			}

			@Override
			protected void onFailure() {
				log.trace("$CommandListener.onFailure() - start");
				callback.onResult(false, thisName, thisPath, storageService.getStorageType());
				log.trace("$CommandListener.onFailure() - end");
			}
		};
		StorageService.CommandListener connectListener = new StorageService.CommandListener() {
			@Override
			protected void onSuccess() {
				// Listing starts only once the activity is attached, so a failed connection never
				// begins a listing.
				storageService.listen(thisPath, listListener);
			}

			@Override
			protected void onFailure() {
				callback.onResult(false, thisName, thisPath, storageService.getStorageType());
			}
		};
		storageService.attachActivity(activity, connectListener);
	}

	/**
	 * Compares upper-cased names, so "Scan.PDF" matches "scan.pdf"; a null or empty list never
	 * matches and null entries are skipped.
	 */
	private boolean containsName(String thisName, List<StorageEntry> entryList) {
		if (entryList == null || entryList.size() == 0) {
			return false;
		}
		for (StorageEntry entry : entryList) {
			if (entry == null) {
				continue;
			}
			if (thisName.toUpperCase().equals(entry.getName().toUpperCase())) {
				return true;
			}
		}
		return false;
	}

	public void save(Activity activity, String thisName, String thisPath, boolean isReNameIfExist, SaveCallback callback) {
		// An empty name or a missing callback returns at once and no callback is made.
		if (TextUtils.isEmpty(thisName) || callback == null) {
			return;
		}
		// A service that is not signed in gets an immediate false result and no listing is made.
		if (!storageService.isLoggedIn()) {
			callback.onResult(false, thisName, thisPath, storageService.getStorageType());
		} else {
			startSave(activity, thisName, thisPath, isReNameIfExist, callback);
		}
	}
}
