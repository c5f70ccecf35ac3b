/*
 * Offers static entry points to the device registry stored through MfpRegisterDbHelper. Each call
 * opens a new helper on the application context, performs one database operation and closes the
 * helper, so no connection is kept between calls. Calls that add, update or delete rows then call
 * BackupManager.dataChanged so that Android schedules a backup of the changed registrations.
 * Shared and non-shared devices are told apart only by whether the record holds a value under the
 * SHARE_NAME key.
 */
package com.velralio.smartdeviceconnector.model.mfp.register;

import android.app.backup.BackupManager;
import android.content.Context;

import com.velralio.smartdeviceconnector.MyApplication;
import com.velralio.smartdeviceconnector.model.util.JsonUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import settings.DiscoveredDeviceSetting;

/**
 * デバイス登録機能のDB登録操作を行う
 */
public final class MfpRegistry {

    /** ロガー */
    private static final Logger logger = LoggerFactory.getLogger(MfpRegistry.class);

    /**
     * コンストラクタ.<br>
     *
     * @category Constructor
     */
    private MfpRegistry() {
    }

    /**
     * 指定された情報で端末を登録する.<br>
     *
     * @param deviceInfo 登録する端末情報
     * @return 登録された端末情報のID
     * @category DeviceRegistration
     */
    public static long addDevice(JSONObject deviceInfo) {
        logger.trace("addDevice(JSONObject) - start");

        Context context = MyApplication.getAppContext();
        MfpRegisterDbHelper dbHelper = new MfpRegisterDbHelper(context);
        // Inserts without checking for the address, so the same address can be stored twice;
        // addDevice3 replaces an existing registration instead. A failed insert returns -1, yet
        // the backup is still requested.
        long ret = dbHelper.insertDevice(deviceInfo);
        dbHelper.close();

        // 機器登録が変更されたのでバックアップする。
        BackupManager backup = new BackupManager(MyApplication.getAppContext());
        backup.dataChanged();

        logger.trace("addDevice(JSONObject) - end");
        return ret;
    }

    /**
     * 指定された情報で端末を登録する。同じIPアドレスの端末が登録済みならその登録を更新する.<br>
     *
     * @param deviceInfo 登録する端末情報
     * @return 登録または更新された端末情報のID
     * @category DeviceRegistration
     */
    public static long addDevice3(JSONObject deviceInfo) {
        // Works as an upsert keyed by IP host. Example: if the address is already stored as row 5,
        // row 5 is rewritten and 5 is returned; if the address is unknown, a new row is inserted
        // and its id is returned.
        String ipHost = JsonUtils.getString(deviceInfo, DiscoveredDeviceSetting.IP_HOST.getKey());
        MfpRegisterDbHelper dbHelper = new MfpRegisterDbHelper(MyApplication.getAppContext());
        // When no address is read, the lookup is skipped and the record goes to addDevice as a new
        // registration.
        long id = ipHost == null ? -1 : dbHelper.getIdByIpHost(ipHost);
        // The lookup helper is closed before addDevice or updateDevice runs, since each of them
        // opens its own helper.
        dbHelper.close();
        if (id == -1) {
            return addDevice(deviceInfo);
        }
        updateDevice(id, deviceInfo);
        return id;
    }

    /**
     * 指定されたIDの端末の登録情報を削除する.<br>
     *
     * @param key 削除する端末情報のID
     * @category DeviceRegistration
     */
    public static void deleteDevice(long key) {
        logger.trace("deleteDevice(long) - start");

        Context context = MyApplication.getAppContext();
        MfpRegisterDbHelper dbHelper = new MfpRegisterDbHelper(context);
        // Deleting an id that is not stored changes nothing, yet a backup is still requested.
        dbHelper.deleteById(key);
        dbHelper.close();

        // 機器登録が変更されたのでバックアップする。
        BackupManager backup = new BackupManager(MyApplication.getAppContext());
        backup.dataChanged();

        logger.trace("deleteDevice(long) - end");
    }

    /**
     * 端末登録リストを取得する.<br>
     *
     * @return 端末登録リスト
     * @category DeviceRegistration
     */
    public static LinkedHashMap<Long, JSONObject> getAllDeviceInfo() {
        logger.trace("getAllDeviceInfo() - start");

        Context context = MyApplication.getAppContext();
        MfpRegisterDbHelper dbHelper = new MfpRegisterDbHelper(context);
        // Entries are in ascending id order, and rows whose JSON failed to parse appear with null
        // values.
        LinkedHashMap<Long, JSONObject> deviceList = dbHelper.getAllDevices();
        dbHelper.close();

        logger.trace("getAllDeviceInfo() - end");
        return deviceList;
    }

    /**
     * 非共有端末登録リストを取得する.<br>
     *
     * @return 非共有端末登録リスト
     * @category DeviceRegistration
     */
    public static LinkedHashMap<Long, JSONObject> getNonSharedDeviceInfo() {
        // Keys are gathered first and removed in a second loop, because removing from the map
        // while iterating its entrySet would throw ConcurrentModificationException.
        ArrayList<Long> removeKeys = new ArrayList<Long>();
        LinkedHashMap<Long, JSONObject> deviceList = getAllDeviceInfo();
        for ( Map.Entry<Long, JSONObject> es : deviceList.entrySet() ) {
            // A record counts as shared when it holds a value under SHARE_NAME; shared records are
            // dropped, which leaves only non-shared devices.
            if ( JsonUtils.hasValue(es.getValue(), DiscoveredDeviceSetting.SHARE_NAME.getKey()) ) {
                removeKeys.add(es.getKey());
            }
        }
        for ( Long removeKey : removeKeys ) {
            deviceList.remove(removeKey);
        }
        return deviceList;
    }

    /**
     * 共有端末登録リストを取得する.<br>
     *
     * @return 共有端末登録リスト
     * @category DeviceRegistration
     */
    public static LinkedHashMap<Long, JSONObject> getSharedDeviceInfo() {
        ArrayList<Long> removeKeys = new ArrayList<Long>();
        LinkedHashMap<Long, JSONObject> deviceList = getAllDeviceInfo();
        for ( Map.Entry<Long, JSONObject> es : deviceList.entrySet() ) {
            // The inverse of the filter in getNonSharedDeviceInfo: records without a SHARE_NAME
            // value are dropped. Each of the two methods reads the database afresh.
            if ( !JsonUtils.hasValue(es.getValue(), DiscoveredDeviceSetting.SHARE_NAME.getKey()) ) {
                removeKeys.add(es.getKey());
            }
        }
        for ( Long removeKey : removeKeys ) {
            deviceList.remove(removeKey);
        }
        return deviceList;
    }

    /**
     * 指定されたIDの端末情報を取得する.<br>
     *
     * @param key 端末情報を取得するID
     * @return 端末情報
     * @category DeviceRegistration
     */
    public static JSONObject getDeviceInfo(long key) {
        logger.trace("getDeviceInfo(long) - start");

        Context context = MyApplication.getAppContext();
        MfpRegisterDbHelper dbHelper = new MfpRegisterDbHelper(context);
        // Returns null for an unknown id, or when the stored text is not valid JSON.
        JSONObject ret = dbHelper.getDeviceInfoById(key);
        dbHelper.close();

        logger.trace("getDeviceInfo(long) - end");
        return ret;
    }

    /**
     * 登録された端末数を取得する.<br>
     *
     * @return 登録された端末数
     * @category DeviceRegistration
     */
    public static int getRegisteredNum() {
        logger.trace("getRegisteredNum() - start");

        Context context = MyApplication.getAppContext();
        MfpRegisterDbHelper dbHelper = new MfpRegisterDbHelper(context);
        // Counts rows with count(*), including rows whose JSON cannot be parsed.
        int count = dbHelper.getDeviceCount();
        dbHelper.close();

        logger.trace("getRegisteredNum() - end");
        return count;
    }

    /**
     * 指定されたIDの機器登録が共有機器かどうかを返す.<br>
     *
     * @param key 取得するID
     * @return 共有機器 : true , 非共有機器 : false
     * @category DeviceRegistration
     */
    public static boolean isShared(long key) {
        Context context = MyApplication.getAppContext();
        MfpRegisterDbHelper dbHelper = new MfpRegisterDbHelper(context);
        JSONObject json = dbHelper.getDeviceInfoById(key);
        dbHelper.close();
        // Reads shared status from the stored record with the same SHARE_NAME test that the list
        // filters use.
        return JsonUtils.hasValue(json, DiscoveredDeviceSetting.SHARE_NAME.getKey());
    }

    /**
     * 指定されたIPアドレスが DB 内に存在するかを調べる.<br>
     *
     * @param ipHost IPアドレス
     * @return 存在する : true , 存在しない : false
     * @category DeviceRegistration
     */
    public static boolean isRegistered(String ipHost) {
        logger.trace("isRegisterd(String) - start");

        Context context = MyApplication.getAppContext();
        MfpRegisterDbHelper dbHelper = new MfpRegisterDbHelper(context);
        // getIdByIpHost returns -1 for an empty table or an address with no row, so any other id
        // means the address is registered.
        long id = dbHelper.getIdByIpHost(ipHost);
        dbHelper.close();

        logger.trace("isRegisterd(String) - end");
        return id != -1;
    }

    /**
     * 指定されたIDの端末情報を更新する.<br>
     *
     * @param key 更新する端末情報のID
     * @param deviceInfo 更新する端末情報
     * @category DeviceRegistration
     */
    public static void updateDevice(long key, JSONObject deviceInfo) {
        logger.trace("updateDevice(long) - start");

        Context context = MyApplication.getAppContext();
        MfpRegisterDbHelper dbHelper = new MfpRegisterDbHelper(context);
        // The helper ignores a null record or one without the IP host key, yet the backup is still
        // requested.
        dbHelper.updateDevice(key, deviceInfo);
        dbHelper.close();

        // 機器登録が変更されたのでバックアップする。
        BackupManager backup = new BackupManager(MyApplication.getAppContext());
        backup.dataChanged();

        logger.trace("updateDevice(long) - end");
    }
}
