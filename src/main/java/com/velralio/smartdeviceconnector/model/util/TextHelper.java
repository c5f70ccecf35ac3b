/*
 * Provides two unrelated text helpers. One suppresses the selection action menu on a TextView. The
 * other reads a whole asset file as UTF-8 into a String, returning null if the file cannot be
 * opened or read.
 */
package com.velralio.smartdeviceconnector.model.util;

import android.content.Context;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import com.velralio.smartdeviceconnector.MyApplication;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * テキストに関する便利なメソッドを提供する。
 *
 */
public class TextHelper {
	// Log
	private static final Logger logger = LoggerFactory
			.getLogger(TextHelper.class);

	/**
	 * テキストビューの長押しメニュー（コピーなど）を非表示にします。
	 *
	 * @param textView
	 *            TextView
	 */
	public static void disableTextSelectionMenu(TextView textView) {
		if (textView == null) {
			return;
		}

		// テキストの長押しメニューを表示しない
		textView.setCustomSelectionActionModeCallback(new ActionMode.Callback() {
			@Override
			public boolean onPrepareActionMode(ActionMode mode, Menu menu) {

				return false;
			}

			@Override
			public void onDestroyActionMode(ActionMode mode) {
			}

			@Override
			public boolean onCreateActionMode(ActionMode mode, Menu menu) {

				return false;
			}

			@Override
			public boolean onActionItemClicked(ActionMode mode, MenuItem item) {

				return false;
			}
		});
	}
	
	/**
	 * assetsフォルダに配置されているテキストファイルを読み込みます。
	 *
	 * @param fileName
	 *            テキストファイル名
	 *
	 * @return テキスト
	 *
	 */
	public static String readAssetText(String fileName) {
			Context context = MyApplication.getAppContext();

			// Declared before the try blocks so the finally clause can close whichever of them
			// were created.
			InputStream in = null;

			InputStreamReader isr = null;
			BufferedReader br = null;
			StringWriter sw = null;

			// Opening happens before the try with finally, so a failed open returns null with
			// nothing yet to close.
			try {
				in = context.getAssets().open(fileName);
			} catch (IOException e) {
				logger.warn("getTextFromAssets(String)", e);
				return null;
			}

			sw = new StringWriter();
			// Copies the file in chunks of up to 2048 characters until read returns -1; an empty
			// asset yields an empty string.
			char[] buf = new char[2048];
			int len;

			// The inner catches return null, yet the outer finally still runs and closes the
			// streams.
			try {
				try {
					isr = new InputStreamReader(in, "UTF-8");

					br = new BufferedReader(isr);

					while ((len = br.read(buf)) != -1) {
						sw.write(buf, 0, len);
					}

				} catch (UnsupportedEncodingException e) {
					logger.warn("getTextFromAssets(String)", e);
					return null;
				} catch (IOException e) {
					logger.warn("getTextFromAssets(String)", e);
					return null;
				}

			} finally {
				// Any IOException raised while closing is logged and swallowed, and the text
				// already read is still returned.
				try {
					if (in != null) {
						in.close();
					}

					if (isr != null) {
						isr.close();
					}
					if (br != null) {
						br.close();
					}

					sw.close();
				} catch (IOException e) {
					// ignore
					logger.warn("getTextFromAssets(String) - exception ignored", e);
				}
			}

		return sw.toString();
	}
}
