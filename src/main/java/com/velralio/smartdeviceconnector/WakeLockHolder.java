/*
 * Keeps the device awake and its screen on through a single wake lock that is created on first use
 * from the application context and reused afterwards. acquire and release both reach the lock
 * through getWakeLock, so either one may be the first call. Wake locks count references by
 * default, so each acquire needs a matching release, and a release with nothing held throws.
 */
package com.velralio.smartdeviceconnector;

import android.content.Context;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Android端末がスリープ状態にならないようにWakeLockを管理します。
 *
 */
public class WakeLockHolder {

    /**
     * WakeLockのタグ
     */
    private static final String WAKE_LOCK_TAG = "WakeLock";

    /**
     * ロガー
     */
    private static final Logger LOGGER = LoggerFactory.getLogger(WakeLockHolder.class);

    /**
     * WakeLock
     */
    private WakeLock wakeLock;

    /**
     * WakeLock取得
     * 
     * @return WakeLock
     */
    private WakeLock getWakeLock() {

        LOGGER.trace("getWakeLock() - start");

        if (wakeLock == null) {
            // WakeLockが取得されていない場合取得する
            PowerManager powerMgr = (PowerManager) MyApplication.getAppContext().getSystemService(Context.POWER_SERVICE);
            // FULL_WAKE_LOCK keeps the screen at full brightness, ACQUIRE_CAUSES_WAKEUP turns the
            // screen on when the lock is acquired, and ON_AFTER_RELEASE resets the user-activity
            // timer on release so the screen stays on a little longer.
            wakeLock = powerMgr.newWakeLock(
                    PowerManager.FULL_WAKE_LOCK
                            | PowerManager.ON_AFTER_RELEASE
                            | PowerManager.ACQUIRE_CAUSES_WAKEUP,
                    WAKE_LOCK_TAG);
        }

        LOGGER.trace("getWakeLock() - end");

        return wakeLock;
    }

    /**
     * WakeLockを取得します。
     */
    public void acquire() {

        LOGGER.trace("acquire() - start");

        // WakeLockの取得
        WakeLock wakeLock = getWakeLock();

        if (wakeLock != null) {

            // WakeLock取得
            wakeLock.acquire();

        }

        LOGGER.trace("acquire() - end");

        return;
    }

    /**
     * WakeLockを解放します。
     */
    public void release() {

        LOGGER.trace("release() - start");

        // WakeLockの取得
        WakeLock wakeLock = getWakeLock();
        // WakeLock解放
        if ((wakeLock != null)) {
            // Drops one count; the screen may sleep only once every acquire has been matched.
            wakeLock.release();
        }

        LOGGER.trace("release() - end");

        return;
    }
}
