package com.velralio.smartdeviceconnector.model.passcode;

import android.content.Context;

/**
 * パスコードロックのカウントタイマー
 */
public interface NoOperationTimer {

	/**
	 * タイマー開始
	 */
	void startTimer();

	/**
	 * カウントリセット
	 */
	void reset();

	/**
	 * 現在のAndroid Contextを設定する。<br>
	 * パスコード入力画面遷移するため。
	 * @param context Android Context
	 */
	void setContext(Context context);

	/**
	 * タイムアウト時間を設定する。
	 * @param timeoutMillis タイムアウト時間(millis)
	 */
	void setTimeout(long timeoutMillis);
}
