/*
 * Shows a completion message whose text also becomes the activity title, then closes with
 * RESULT_OK after five seconds through a Runnable posted to a Handler. If the screen is paused
 * first, the pending Runnable is removed and the activity finishes with RESULT_OK at once, so both
 * paths return the same result.
 */
package com.velralio.smartdeviceconnector.view.activity;

import android.os.Bundle;
import android.os.Handler;
import android.widget.TextView;

import com.velralio.smartdeviceconnector.AppResources;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 完了画面を表示する
 *
 */
public class PrintCompletedActivity extends HideableTitleBarActivity {

    private static final Logger LOGGER = LoggerFactory.getLogger(PrintCompletedActivity.class);

    /** 画面表示時間 */
    private static final int DISPLAY_DURATION_MS = 5 * 1000;

    private Handler handler = null;

    /**
     * 表示完了後に実行する処理
     */
    private final Runnable finishRunnable = new Runnable() {
        @Override
        public void run() {
            LOGGER.trace("run() - start");
            setResult(RESULT_OK);
            finish();
            LOGGER.trace("run() - end");
        }
    };

    @Override
    protected boolean isHomeEnabled() {
        return false;
    }

    @Override
    protected boolean isConnectionRequired() {
        return false;
    }

    @Override
    protected ReadableType getReadableType() {
        return ReadableType.UNREADABLE;
    }

    /**
     * アクティビティ起動時のイベント
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        LOGGER.trace("onCreate(Bundle) - start");

        super.onCreate(savedInstanceState);
        setContentView(AppResources.LayoutIds.activityPrintCompleted);
        TextView titleView = (TextView) findViewById(AppResources.IdIds.completedMessage);
        setTitle(titleView.getText());

        // 一定時間経過したら本画面を終了させる
        handler = new Handler();
        handler.postDelayed(finishRunnable, DISPLAY_DURATION_MS);

        LOGGER.trace("onCreate(Bundle) - end");
    }

    /**
     * アクティビティのイベントハンドラ
     */
    @Override
    protected void onPause() {
        LOGGER.trace("onPause() - start");

        super.onPause();

        // 画面が中断されたらアクティビティは完了とする
        handler.removeCallbacks(finishRunnable);
        setResult(RESULT_OK);
        finish();

        LOGGER.trace("onPause() - end");
    }
}
