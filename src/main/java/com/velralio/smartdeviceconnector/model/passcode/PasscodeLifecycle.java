package com.velralio.smartdeviceconnector.model.passcode;

import android.content.Context;

/**
 * パスコードロック アプリライフサイクル関連のイベントを取り扱うためのインターフェース
 */
public interface PasscodeLifecycle {

	/**
	 * アプリの操作が呼ばれた時にロック時間のリセットをする
	 */
	void onOperate();

	/**
	 * アクティビティが再開したときに呼ばれる
	 *
	 * @param context {@link Context}
	 */
	void onActivityResume(Context context);

	/**
	 * アクティビティが一時停止したときに呼ばれる<br>
	 * タイマー関連設定値は維持しておく。
	 */
	void onActivityPause();
}
