/*
 * Drives the no-operation lock from activity lifecycle events. Each resume reads the passcode
 * settings, then creates and starts a timer; each user operation resets it; each pause clears the
 * timer's context while leaving the countdown running.
 */
package com.velralio.smartdeviceconnector.model.passcode;

import android.content.Context;

import com.velralio.smartdeviceconnector.model.setting.SettingFactory;
import com.velralio.smartdeviceconnector.model.setting.SettingInterface;
import com.velralio.smartdeviceconnector.model.setting.SettingType;
import settings.PasscodeSettingKey;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * パスコードロック処理<br>
 * <ul>
 * <li>現在のAndroid Contextを保持する</li>
 * <li>カウントダウンタイマーを管理する</li>
 * </ul>
 */
public class PasscodeManager implements PasscodeLifecycle {

	/** 1秒は1000ミリ秒 */
	private static final int MILLIS_PER_SECOND = 1000;

	/** 分 → 秒に変換する定数 */
	private static final int SECONDS_PER_MINUTE = 60;

	// ロガー
	private final static Logger logger = LoggerFactory.getLogger(PasscodeManager.class);

	// カウントダウンタイマー
	private NoOperationTimer timer;

	/**
	 * アプリの操作が呼ばれた時にロック時間のリセットをする
	 *
	 */
	@Override
	public void onOperate() {
		logger.trace("onOperate() - start");
		if (timer != null) {
			timer.reset();
		}
		logger.trace("onOperate() - end");
	}

	/**
	 * アクティビティが再開したときに呼ばれる
	 */
	@Override
	public void onActivityResume(Context context) {
		logger.trace("onActivityResume(Context) - start");
		SettingInterface passcodeSetting = SettingFactory.createSetting(SettingType.PASSCODE, null);
		long timeoutMillis = 0;
		// When the passcode is enabled, the auto-lock time in minutes becomes milliseconds, so 5
		// minutes gives 5 * 60 * 1000 = 300000. Otherwise timeoutMillis stays 0 and no countdown
		// starts.
		if (((Boolean)passcodeSetting.getValue(PasscodeSettingKey.IS_EFECTIVE_PASSCODE.getKey()))) {
			int autoLockMinute = ((Integer)passcodeSetting.getValue(PasscodeSettingKey.AUTO_LOCK_TIME.getKey())).intValue();
			timeoutMillis = autoLockMinute * SECONDS_PER_MINUTE * MILLIS_PER_SECOND;
		}

		// Timeout and context are set before startTimer because startTimer reads both. The new
		// instance shares static state with earlier ones, so the previous countdown is cancelled.
		timer = createNoOperationTimer();
		timer.setTimeout(timeoutMillis);
		timer.setContext(context);
		timer.startTimer();
		logger.trace("onActivityResume(Context) - end");
	}

	/**
	 * アクティビティが一時停止したときに呼ばれる
	 */
	@Override
	public void onActivityPause() {
		logger.trace("onActivityPause() - start");
		// With the context null, a countdown that finishes during the pause marks the passcode as
		// needed instead of opening the passcode screen.
		if (timer != null) {
			timer.setContext(null);
		}
		logger.trace("onActivityPause() - end");
	}

	/**
	 * NoOperationTimerのインスタンスを生成する。
	 * @return NoOperationTimer
	 */
	protected NoOperationTimer createNoOperationTimer() {
		logger.trace("createNoOperationTimer() - start");
		NoOperationTimer timer = new CountdownNoOperationTimer();
		logger.trace("createNoOperationTimer() - end");
		return timer;
	}
}
