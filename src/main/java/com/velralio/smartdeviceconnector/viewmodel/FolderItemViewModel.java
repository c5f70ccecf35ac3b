/*
 * Holds one folder found by the storage scan as bindable data: a display label, a thumbnail bitmap
 * and the folder's image paths. The constructor sets all three once. Because the name field
 * carries the count suffix, getName returns the decorated label rather than the raw folder name.
 */
package com.velralio.smartdeviceconnector.viewmodel;

import android.graphics.Bitmap;

import androidx.databinding.ObservableField;

import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * メモリースキャンで見つかったフォルダのデータを保持します。
 *
 */
public class FolderItemViewModel {
	// --------------------------------------------------------------------------
	// Constants
	// --------------------------------------------------------------------------
	/** ロガー */
	private static final Logger logger = LoggerFactory.getLogger(FolderItemViewModel.class);


	// --------------------------------------------------------------------------
	// Fields
	// --------------------------------------------------------------------------

	/** フォルダ名 */
	public ObservableField<String> name = new ObservableField<>();
	/** 1枚目の画像のサムネイル */
	public ObservableField<Bitmap> thumbnail = new ObservableField<>();
	/** フォルダ内の画像ファイルのパス */
	private ArrayList<String> filePaths;

	// --------------------------------------------------------------------------
	// Constructor
	// --------------------------------------------------------------------------

	/**
	 * フォルダのデータを作成します。
	 *
	 * @param name フォルダ名
	 * @param thumbnail フォルダの１枚目の画像のサムネイル
	 * @param filePaths フォルダ内の画像ファイルのパス
	 */
	public FolderItemViewModel(String name, Bitmap thumbnail, ArrayList<String> filePaths) {

		// A null path list marks an entry without scanned files, so the name is shown without a
		// count; otherwise a folder "DCIM" with 3 paths becomes "DCIM (3)".
		if (filePaths == null) {
			this.name.set(name);
		} else {
			this.name.set( name + " (" + filePaths.size() + ")");
		}
		this.thumbnail.set(thumbnail);
		// The list reference is kept as given and returned by getFilePaths; it may be null.
		this.filePaths = filePaths;
	}

	/**
	 * フォルダ内のファイルパスのリストを取得します。
	 *
	 * @return フォルダ内のファイルパスのリスト
	 */
	public ArrayList<String> getFilePaths() {
		return filePaths;
	}

	/**
	 * フォルダ名を取得します。
	 * @return フォルダ名
	 */
	public String getName() {
		// Returns the label as displayed, including any " (n)" count suffix.
		return name.get();
	}
}
