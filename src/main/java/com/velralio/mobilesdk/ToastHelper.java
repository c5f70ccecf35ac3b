/*
 * Keeps one process-wide ToastHelper that holds an enabled flag and a Context. A toast appears
 * only after both enable and setContext with a non-null context have been called. showToast can be
 * called from any thread, because it posts the toast to the main looper.
 */
package com.velralio.mobilesdk;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import javax.annotation.Nullable;

/**
 * フィードバック用のtoastを表示する機能を提供します。<br>
 * デフォルトでは表示されません。
 */
public final class ToastHelper {

    /**
     * The singleton holds whichever Context was last set until setContext replaces it, which is
     * why the lint warning is suppressed.
     */
    @SuppressLint("StaticFieldLeak")
    private static final ToastHelper instance = new ToastHelper();

    private Context context;
    private boolean enabled;

    private ToastHelper() {
    }

    /**
     * フィードバック用のToastの表示を有効化します。
     */
    @SuppressWarnings("UnusedDeclaration")
    public static void enable() {
        // There is no matching method to turn the flag back off.
        instance.enabled = true;
    }

    /**
     * Toast の機能が有効化されているかを判定します。
     *
     * @return true:有効な場合、false:無効な場合
     */
    static boolean isEnabled() {
        return instance.enabled;
    }

    /**
     * Toast 表示のためのコンテキストを設定します。<br>
     * nullを設定すると表示しません。
     *
     * @param context Activity
     */
    public static void setContext(@Nullable Context context) {
        instance.context = context;
    }

    /**
     * Toast 表示を行います。
     *
     * @param message 表示するテキスト
     */
    static void showToast(final CharSequence message) {
        // The flag and context are checked on the caller's thread, and the context is read again
        // on the main thread.
        if (instance.enabled && instance.context != null) {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Reading the field at run time means a setContext(null) made after posting
                    // still stops the toast.
                    Context current = instance.context;
                    if (current == null) {
                        return;
                    }
                    Toast.makeText(current, message, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
