/*
 * Checks whether a separate companion app is installed and recent enough, launches one of its
 * activities for a result, and turns the encrypted payload it returns into account settings. The
 * calls run in order: checkAvailable decides whether launching makes sense, and either
 * startZenriFen overload then sends an explicit intent under REQUEST_CODE. The matching result
 * handler passes its result code and intent to setLynxAccountDataFromIntent. The class keeps no
 * state of its own beyond constants.
 */
package zenrifen;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import androidx.fragment.app.Fragment;

import com.velralio.encryptutil.EncryptNative;
import com.velralio.smartdeviceconnector.MyApplication;
import com.velralio.smartdeviceconnector.model.setting.SettingFactory;
import com.velralio.smartdeviceconnector.model.setting.SettingInterface;
import com.velralio.smartdeviceconnector.model.setting.SettingType;
import com.velralio.smartdeviceconnector.view.fragment.FileListFragment;

import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import settings.ConnectionStatusSetting;

/**
 * docsconnectアプリ起動クラス
 */
public final class LoginLauncher {

    /** ログ出力 */
    private static final Logger logger = LoggerFactory.getLogger(LoginLauncher.class);

    /** Docs Connect APIを呼び出すために必要な最小のバージョンコード */
    private static final int MIN_VERSION_CODE = 10;

    /** 起動結果の状態:利用可能 */
    public static final int STATUS_AVAILABLE = 0;
    /** 起動結果の状態:バージョンが古い */
    public static final int STATUS_OUTDATED = 1;
    /** 起動結果の状態:アプリがインストールされていない */
    public static final int STATUS_NOT_INSTALLED = 2;

    /** docsconnect起動時のリクエストコード */
    public static final int REQUEST_CODE = FileListFragment.ActivityRequestCode.DOCS_CONNECT.ordinal();

    /**
     * コンストラクタ
     */
    private LoginLauncher() {
    }

    /**
     * インストールされたアプリケーションのバージョンを検査
     *
     * @return 結果フラグ
     */
    public static int checkAvailable() {
        logger.trace("checkAvailable() - start");

        // Starts as not installed, so both a missing package and an installed but disabled app end
        // up as STATUS_NOT_INSTALLED.
        int retFlag = STATUS_NOT_INSTALLED;

        PackageManager pm = MyApplication.getAppContext().getPackageManager();

        try {
            // Throws NameNotFoundException when the package is not installed, which the catch
            // below absorbs.
            ApplicationInfo ai = pm.getApplicationInfo("jp.co.velralio.zenrifen.android", PackageManager.GET_META_DATA);

            if (ai.enabled) {
                // インストールされたバージョンを取得
                PackageInfo info = pm.getPackageInfo(ai.packageName, PackageManager.GET_META_DATA);

                // With MIN_VERSION_CODE at 10, version code 9 gives STATUS_OUTDATED and 10 or
                // higher gives STATUS_AVAILABLE.
                if (info.versionCode < MIN_VERSION_CODE) {
                    retFlag = STATUS_OUTDATED;
                } else {
                    retFlag = STATUS_AVAILABLE;
                }
            }

        } catch (PackageManager.NameNotFoundException e) {
            // A missing app is an expected outcome here, so it is only logged and retFlag keeps
            // STATUS_NOT_INSTALLED.
            logger.warn("checkAvailable()", e);
        }

        logger.trace("checkAvailable() - end");
        return retFlag;
    }

    /**
     * docsconnectアプリ起動用インテントを作成
     *
     * @return 作成されたインテント
     */
    private static Intent createStartZenriFenIntent() {
        logger.trace("createStartZenriFenIntent() - start");

        // コンポーネント作成
        ComponentName componentName = new ComponentName("jp.co.velralio.zenrifen.android",
                "jp.co.velralio.zenrifen.android.cooperation.ConnectionInfoSendActivity");

        Intent intent = new Intent();
        // The explicit component targets one activity in the zenrifen package. If that package
        // is absent, starting the intent throws ActivityNotFoundException, a case that
        // checkAvailable reports beforehand.
        intent.setComponent(componentName);

        logger.trace("createStartZenriFenIntent() - end");
        return intent;
    }

    /**
     * 結果コードが正常の場合、アカウント情報をインテントから取得し、LynxAccountの設定に格納します。
     *
     * @param resultCode 　結果コード
     * @param data       　結果が格納されたインテント
     * @return 設定に成功した場合はtrue、失敗した場合はfalse
     */
    public static boolean setLynxAccountDataFromIntent(int resultCode, Intent data) {
        logger.trace("setLynxAccountDataFromIntent(int, Intent) - start");

        // Any result other than RESULT_OK, such as a cancelled launch, or a missing result intent
        // returns false without touching any setting.
        if (resultCode == Activity.RESULT_OK && data != null) {

            SettingInterface lyncAccount = null;
            String strData = null;
            byte[] parameters;
            // The account data arrives as one encrypted byte array under the PARAMETERS extra;
            // without it there is nothing to decrypt.
            parameters = data.getByteArrayExtra("PARAMETERS");
            if (parameters == null) {
                logger.trace("setLynxAccountDataFromIntent(int, Intent) - end");
                return false;
            }
            // The whole array is decrypted into a string, and a null result is treated as failure.
            strData = EncryptNative.decryptToString(parameters, parameters.length, null);

            if (strData == null) {
                logger.trace("setLynxAccountDataFromIntent(int, Intent) - end");
                return false;
            }

            try {
                // Expects a top-level object whose e_sharing_box object holds hostname, user_id,
                // password and device_id; malformed text or any missing key throws JSONException.
                JSONObject json = (new JSONObject(strData)).getJSONObject("e_sharing_box");
                // A fresh LYNX_ACCOUNT setting is created, and the four values are written into it
                // under the connection setting keys.
                lyncAccount = SettingFactory.createSetting(SettingType.LYNX_ACCOUNT, null);
                // The values are written one at a time, so if a later key such as password is
                // missing, hostname and user_id are already set when the method returns false.
                lyncAccount.setValue(ConnectionStatusSetting.IP_HOST.getKey(), json.getString("hostname"));
                lyncAccount.setValue(ConnectionStatusSetting.USER_NAME.getKey(), json.getString("user_id"));
                lyncAccount.setValue(ConnectionStatusSetting.USER_PASSWORD.getKey(), json.getString("password"));
                lyncAccount.setValue(ConnectionStatusSetting.DEVICE_ID.getKey(), json.getString("device_id"));
            } catch (JSONException e) {
                logger.warn("setLynxAccountDataFromIntent(int, Intent)", e);
                logger.trace("setLynxAccountDataFromIntent(int, Intent) - end");
                return false;
            }

            logger.trace("setLynxAccountDataFromIntent(int, Intent) - end");
            return true;
        }

        logger.trace("setLynxAccountDataFromIntent(int, Intent) - end");
        return false;
    }

    /**
     * docsconnectアプリを起動
     *
     * @param activity   呼び出し元のActivity
     */
    public static void startZenriFen(Activity activity) {
        logger.trace("startZenriFen(Activity) - start");

        // アプリケーション起動
        Intent intent = createStartZenriFenIntent();
        // Uses the activity's own startActivityForResult, so the result comes back to this
        // activity's onActivityResult tagged with REQUEST_CODE.
        activity.startActivityForResult(intent, REQUEST_CODE);

        logger.trace("startZenriFen(Activity) - end");
    }

    /**
     * docsconnectアプリを起動
     *
     * @param fragment   呼び出し元のFragment
     */
    public static void startZenriFen(Fragment fragment) {
        logger.trace("startZenriFen(Fragment) - start");

        // アプリケーション起動
        Intent intent = createStartZenriFenIntent();
        // The fragment overload sends the result to the fragment's onActivityResult instead of its
        // host activity's.
        fragment.startActivityForResult(intent, REQUEST_CODE);

        logger.trace("startZenriFen(Fragment) - end");
    }

}
