/*
 * Makes bound UI flags flash by setting each given observable to false and, one second later, back
 * to true, so every flag ends up true whatever its earlier value. The work is posted through a
 * Handler on the main looper, so the observables are changed on the main thread whichever thread
 * calls. The two methods behave identically and differ only in the observable type they accept.
 */
package com.velralio.smartdeviceconnector.model.util;

import android.os.Handler;
import android.os.Looper;

import androidx.databinding.ObservableBoolean;

import gueei.binding.observables.BooleanObservable;

/**
 * フラッシュ通知制御に関する便利メソッドを提供する。
 */
public final class FlashUtils {

    /**
     * Gap in milliseconds between the false and true phases, here 1 s.
     */
    private static final long DELAY_MILLIS = 1000L;

    /**
     * ObservableBooleanのフラッシュ制御用ヘルパーメソッドです。
     * フラッシュが必要な項目(ray)は複数指定できます。 メインスレッドから利用できます。
     * 必ずfalse→trueの順で実施してください。
     * 
     * @param rays
     *            ObservableBoolean配列
     */
    public static void flashObservables(final ObservableBoolean... rays) {

        // A null array returns without posting anything; a null element inside the array would
        // throw on the main thread when the task runs.
        if (rays == null) {
            return;
        }

        // メインスレッドのメッセージキューに登録
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {

                for (ObservableBoolean ray : rays) {
                    ray.set(false); // false→trueの順にしないとフラッシュしない
                }

                // 指定ミリ秒の遅延を入れて、再度呼び出す。
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        for (ObservableBoolean ray : rays) {
                            ray.set(true); // false→trueの順にしないとフラッシュしない
                        }
                    }
                }, DELAY_MILLIS);
            }
        });

    }

    /**
     * BooleanObservableのフラッシュ制御用ヘルパーメソッドです。
     * フラッシュが必要な項目(ray)は複数指定できます。 メインスレッドから利用できます。
     * 必ずfalse→trueの順で実施してください。
     * 
     * @param rays
     *            BooleanObservable配列
     */
    public static void flashBooleanObservables(final BooleanObservable... rays) {

        if (rays == null) {
            return;
        }

        // メインスレッドのメッセージキューに登録
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {

                for (BooleanObservable ray : rays) {
                    ray.set(Boolean.FALSE); // false→trueの順にしないとフラッシュしない
                }

                // 指定ミリ秒の遅延を入れて、再度呼び出す。
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        for (BooleanObservable ray : rays) {
                            ray.set(Boolean.TRUE); // false→trueの順にしないとフラッシュしない
                        }
                    }
                }, DELAY_MILLIS);
            }
        });

    }
}
