/*
 * Locks the app after a period without operation. startTimer runs an Android CountDownTimer for
 * the configured timeout, and reset restarts it from the full duration. When the countdown
 * finishes, the passcode screen opens; with no current context, the passcode setting is flagged
 * instead so the passcode is asked for next time. All state is static, so a fresh instance created
 * by PasscodeManager still sees and cancels the countdown started by an earlier one.
 */
package com.velralio.smartdeviceconnector.model.passcode;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;

import com.velralio.smartdeviceconnector.model.setting.SettingFactory;
import com.velralio.smartdeviceconnector.model.setting.SettingInterface;
import com.velralio.smartdeviceconnector.model.setting.SettingType;
import com.velralio.smartdeviceconnector.view.activity.PasscodeInputActivity;
import com.velralio.smartdeviceconnector.viewmodel.PasscodeInputViewModel;
import app.event.ExtraKey;
import settings.PasscodeSettingKey;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * カウントダウンタイマー
 *
 */
public class CountdownNoOperationTimer implements NoOperationTimer {

	private final static Logger logger = LoggerFactory.getLogger(CountdownNoOperationTimer.class);

	/** カウントダウンタイマーのインスタンス */
	private static CountDownTimer countDownTimer = null;

	/** タイムアウト時間 */
	private static long timeoutMillis = 0;

	/** 現在のAndroid Context */
	private static Context androidContext;

	@Override
	public void startTimer() {

		logger.trace("startTimer() - start");
		// Cancelling the static timer first keeps at most one countdown running across all
		// instances.
		if (countDownTimer != null) {
			countDownTimer.cancel();
			countDownTimer = null;
		}
		// A zero timeout means no lock, and no timer is started while the passcode screen itself
		// is current. androidContext must be set before this call whenever the timeout is
		// non-zero, because it is dereferenced here.
		if (timeoutMillis != 0 &&
				!PasscodeInputActivity.class.equals(androidContext.getClass())) {
			countDownTimer = createTimer();
			countDownTimer.start();
		}
		logger.trace("startTimer() - end");
	}

	@Override
	public void reset() {

		logger.trace("resetCount() - start");
		// Does nothing when no countdown exists, as with a zero timeout. Cancel followed by start
		// restarts the countdown from the full timeout.
		if (countDownTimer != null) {
			countDownTimer.cancel();
			countDownTimer.start();
		}
		logger.trace("resetCount() - end");
	}

	@Override
	public void setContext(Context androidContext) {

		CountdownNoOperationTimer.androidContext = androidContext;
	}

	@Override
	public void setTimeout(long timeoutMillis) {

		CountdownNoOperationTimer.timeoutMillis = timeoutMillis;
	}

	/**
	 * CountDownTimerのインスタンスを生成する。<br>
	 * パスコード設定を考慮し、必要であればパスコード画面にGO TO PASSCODE.
	 * @return カウントダウンタイマー
	 */
	protected CountDownTimer createTimer() {

		logger.trace("createTimer() - start");
		// The interval equals the timeout, so the ticks carry no work and only onFinish matters.
		final CountDownTimer timer = new CountDownTimer(timeoutMillis, timeoutMillis) {

			@Override
			public void onTick(long millisUntilFinished) {
				// no op
			}

			@Override
			public void onFinish() {

				logger.trace("$CountDownTimer.onFinish() - start");
				// Reads the context at finish time. After onActivityPause it is null, so a
				// countdown that finishes while paused only sets IS_NEED_PASSCODE to true.
				if (androidContext == null) {
					// 設定を変更(次回アクセス時にパスコード入力する)
					SettingInterface setting = SettingFactory.createSetting(SettingType.PASSCODE, null);
					setting.setValue(
							PasscodeSettingKey.IS_NEED_PASSCODE.getKey(), Boolean.TRUE);
				} else
				if (!PasscodeInputActivity.class.equals(androidContext.getClass())) {
					// パスコード画面に強制遷移
					Intent intent = new Intent(androidContext, PasscodeInputActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString(
							ExtraKey.PASSCODE_INPUT_TYPE.name(),
							PasscodeInputViewModel.PasscodeInputStep.CHECK.name());
					intent.putExtras(bundle);
					androidContext.startActivity(intent);
				}
				logger.trace("$CountDownTimer.onFinish() - end");
			}
		};
		logger.trace("createTimer() - end");

		return timer;
	}
}
