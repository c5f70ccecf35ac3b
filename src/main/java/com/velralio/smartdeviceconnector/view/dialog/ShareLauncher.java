/*
 * Starts an external activity that shares or opens a list of files. Each file is first copied into
 * the external cache directory. The Intent action is VIEW for DOC, XLS and PPT files and SEND or
 * SEND_MULTIPLE for everything else; in the second case IntentReceiveActivity is disabled while
 * sharing. clearTemporaryFiles re-enables that activity and deletes the copies this class created.
 */
package com.velralio.smartdeviceconnector.view.dialog;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;

import androidx.fragment.app.FragmentActivity;

import com.velralio.smartdeviceconnector.AppConstants;
import com.velralio.smartdeviceconnector.R;
import com.velralio.smartdeviceconnector.model.util.FileTypeMapper;
import com.velralio.smartdeviceconnector.model.util.FileUtils;
import com.velralio.smartdeviceconnector.view.activity.IntentReceiveActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;

import share.ShareIntentFactory;

/**
 * 共有アプリ起動機能
 */
public class ShareLauncher {

	/** 親Activity */
	private FragmentActivity activity;
	
	/** 一時ファイル達 */
	private List<String> temporaryFiles;
	
	/**
	 * コンストラクタ
	 * 
	 * @param activity 親Activity
	 */
	public ShareLauncher(@Nonnull FragmentActivity activity) {
		this.activity = activity;
		temporaryFiles = new ArrayList<>();
	}
	
	/**
	 * 渡された全てのファイルを一時フォルダにコピーした後、
	 * 一時ファイルの置き場パスを渡されたファイルに対応して並べて返す。<br>
	 * 
	 * @param paths 共有対象ファイルたちのパス
	 * @return 一時ファイルのパス
	 */
	private List<String> copyFilesToCache(@Nonnull List<String> paths) {
		
		List<String> temporaryPaths = new ArrayList<>();
		String cacheDirPath = AppConstants.getExternalCacheDirPath();
		
		FileUtils.createDirectory(cacheDirPath);
		
		for (String path : paths) {
			File originalFile = new File(path);
			
			// Only the file name is kept, so two sources with the same name in different folders
			// map to the same cache path.
			File temporaryFile = new File(cacheDirPath + "/" + originalFile.getName());
			
			// 元ファイルが一時フォルダ内のファイルでない場合にのみコピー
			if(!originalFile.getAbsolutePath().equals(temporaryFile.getAbsolutePath())) {
				FileUtils.copyFile(temporaryFile, originalFile);
			}
			
			temporaryPaths.add(temporaryFile.getAbsolutePath());
		}
		
		return temporaryPaths;
	}
	
	/**
	 * 一時ファイルを削除する
	 */
	public void clearTemporaryFiles() {
		
		//IntentReceiveActivityを再び有効にする
		activity.getPackageManager().setComponentEnabledSetting(new ComponentName(activity, IntentReceiveActivity.class),
				PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
		
		// Each path recorded by the last share is deleted, then the list is emptied so a second
		// call deletes nothing.
		for(String path : temporaryFiles) {
			FileUtils.deleteRecursively(path);
		}
		temporaryFiles.clear();
	}
	
	/**
	 * 共有アプリ起動.<br>
	 * 渡されたファイルを共有できるアプリ（Intent）を呼び出す。<br>
	 * @param filepaths 共有対象ファイルのパスリスト
	 * @param shareRequestCode requestCode
	 */
	public void share(@Nonnull List<String> filepaths, int shareRequestCode) {
		
		String action = "";
		
		// The action depends on the first path alone, and an empty list makes get(0) throw
		// IndexOutOfBoundsException.
		FileTypeMapper.FileType fileType = FileTypeMapper.typeOfPath(filepaths.get(0));
		
		switch(fileType) {
		
		case DOC:	//FALL_THROUGH
		case XLS:	//FALL_THROUGH
		case PPT:
			action = Intent.ACTION_VIEW;
			break;
		
		default:
			// For example, two files of a type other than DOC, XLS or PPT give SEND_MULTIPLE, and
			// a single such file gives SEND.
			if(1 < filepaths.size()) {
				action = Intent.ACTION_SEND_MULTIPLE;
			}
			else {
				action = Intent.ACTION_SEND;
			}
			
			//共有中はIntentReceiveActivityを無効にする
			activity.getPackageManager().setComponentEnabledSetting(new ComponentName(activity, IntentReceiveActivity.class), 
					PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
			break;
		
		}
		
		List<String> copiedFilepaths = copyFilesToCache(filepaths);

		temporaryFiles = new ArrayList<>(copiedFilepaths);
		// Removing the originals keeps the caller's own files out of the deletion list. For
		// example, inputs [/a/x.doc, <cache>/y.doc] give copies [<cache>/x.doc, <cache>/y.doc],
		// and only <cache>/x.doc is kept. The list is replaced, not extended.
		temporaryFiles.removeAll(filepaths);
		
		Intent intent = ShareIntentFactory.create(
				activity.getApplicationContext(),
				action,
				activity.getString(R.string.share_title),
				copiedFilepaths);

		// The result comes back through the activity's onActivityResult with shareRequestCode.
		activity.startActivityForResult(intent, shareRequestCode);
	}

}
