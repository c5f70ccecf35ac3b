/*
 * Checks a device login off the main thread and reports whether the user may proceed. A new
 * UserRoleChecker sends the credentials. If the request fails, the result is true only when the
 * checker found authentication disabled, and false otherwise. If it succeeds, the result is
 * whether the returned roles include the administrator role. The boolean and the caller's key are
 * delivered to the callback on the main thread.
 */
package com.velralio.smartdeviceconnector.model.mfp.service.userauthrequest;

import android.os.AsyncTask;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UserAuthTask extends AsyncTask<Void, Void, Boolean> {
    /** ロガー。 */
    private static final Logger logger = LoggerFactory.getLogger(UserAuthTask.class);

    /**
     * Not used in the check; it is echoed back in onAuthResult so the receiver can match the
     * result to its request.
     */
    private String key;
    private String userName;
    private String password;

    /** 認証結果を受信するコールバック。 */
    private UserAuthCallback callback;

    /**
     * 本体認証非同期処理クラスのコンストラクタ
     *
     * @param key キー
     * @param userName ユーザーネーム
     * @param password パスワード
     * @param callback 認証結果を通知するコールバック
     */
    public UserAuthTask(String key, String userName, String password, UserAuthCallback callback) {
        this.key = key;
        this.userName = userName;
        this.password = password;
        // コールバック
        this.callback = callback;
    }

    /**
     * 並列処理
     *
     * @return true:認証成功(権限あり)、false:不明またはエラー(権限なし)
     * @see android.os.AsyncTask#doInBackground(Object[])
     */
    @Override
    protected Boolean doInBackground(Void... voids) {
        logger.trace("doInBackground(Void) - start"); //$NON-NLS-1$
        // サービス開始
        UserRoleChecker userRoleChecker = new UserRoleChecker();

        // 本体認証機能が無効の場合、未認証を許可する
        if (!userRoleChecker.requestAuth(userName, password)) {
            // requestAuth returns false both for refused logins and for failed requests. Only the
            // disabled case (a 404 status or the function-invalid message id) lets the user
            // through without a login.
            if (userRoleChecker.isFunctionInvalid()) {
                logger.trace("doInBackground(Void) - end"); //$NON-NLS-1$
                return true;
            } else {
                logger.trace("doInBackground(Void) - end"); //$NON-NLS-1$
                return false;
            }
        }

        // 管理者権限の有無
        if (userRoleChecker.isManager()) {
            // Reached only after a successful request. The result is true only when the role list
            // contains the administrator role; a null, empty or other list gives false.
            logger.trace("doInBackground(Void) - end"); //$NON-NLS-1$
            return true;
        } else {
            logger.trace("doInBackground(Void) - end"); //$NON-NLS-1$
            return false;
        }
    }

    /**
     * 並列処理結果を返却する。
     *
     * @param result true:認証成功(権限あり)、false:不明またはエラー(権限なし)
     * @see android.os.AsyncTask#onPostExecute(Object)
     */
    @Override
    protected void onPostExecute(Boolean result) {
        // Runs on the main thread. result is never null here, because doInBackground returns only
        // literal true or false.
        logger.trace("onPostExecute(Boolean) - start"); //$NON-NLS-1$
        // コールバック
        callback.onAuthResult(result, key);
        logger.trace("onPostExecute(Boolean) - end"); //$NON-NLS-1$
    }
}
