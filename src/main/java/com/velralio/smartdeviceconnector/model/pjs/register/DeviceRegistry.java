/*
 * Static entry points that the app uses to read and change the registered device list. Each method
 * creates a DeviceDatabaseHelper on the application context, runs its queries and closes it before
 * returning, so no database handle is kept between calls. The methods that write (add, delete,
 * select, update) then call BackupManager.dataChanged so that the platform's backup picks up the
 * new data. Selection is a boolean entry inside each device's JSON, so changing it means reading
 * the object, editing it and writing it back.
 */
package com.velralio.smartdeviceconnector.model.pjs.register;

import android.app.backup.BackupManager;
import android.content.Context;

import com.velralio.smartdeviceconnector.MyApplication;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import settings.DiscoveredDeviceSetting;

/**
 * デバイスレジストリ
 */
public final class DeviceRegistry {

    private static final Logger LOGGER = LoggerFactory.getLogger(DeviceRegistry.class);

    private DeviceRegistry() {
    }

    /**
     * PJS情報をDBに登録する.
     * 
     * @param deviceInfo PJS情報
     * @return レコードのIDを返却する
     */
    public static long addDevice(JSONObject deviceInfo) {
        LOGGER.trace("addDevice(JSONObject) - start");
        Context context = MyApplication.getAppContext();
        DeviceDatabaseHelper db = new DeviceDatabaseHelper(context);
        // Returns the new record id, or -1 when the object is null, has no host entry, or the
        // insert fails.
        long ret = db.insertDevice(deviceInfo);
        db.close();

        /*
         * AppData バックアップ処理
         * 変更されたことをOSへ通知する
         */
        BackupManager backupManager = new BackupManager(MyApplication.getAppContext());
        // Sent after the helper is closed, so the request follows a finished write; it is sent
        // even when the insert returned -1.
        backupManager.dataChanged();
        LOGGER.trace("addDevice(JSONObject) - end");
        return ret;
    }

    /**
     * レコードをDB上から削除する.
     * 
     * @param id 登録済みデバイス情報の登録ID
     */
    public static void deleteDevice(long id) {
        LOGGER.trace("deleteDevice(long) - start");
        Context context = MyApplication.getAppContext();
        DeviceDatabaseHelper db = new DeviceDatabaseHelper(context);
        // Deleting an unknown id changes nothing, yet the backup notification below is still sent.
        db.deleteById(id);
        db.close();

        /*
         * AppData バックアップ処理
         * 変更されたことをOSへ通知する
         */
        BackupManager backupManager = new BackupManager(MyApplication.getAppContext());
        backupManager.dataChanged();
        LOGGER.trace("deleteDevice(long) - end");
    }

    /**
     * すべてのデバイス情報を取得する.
     * 
     * @return デバイス情報群
     */
    public static LinkedHashMap<Long, JSONObject> getAllDeviceInfo() {
        LOGGER.trace("getAllDeviceInfo() - start");
        Context context = MyApplication.getAppContext();
        DeviceDatabaseHelper db = new DeviceDatabaseHelper(context);
        // The map is ordered by ascending id and may hold null values for rows whose text was not
        // valid JSON.
        LinkedHashMap<Long, JSONObject> deviceInfos = db.loadAll();
        db.close();

        LOGGER.trace("getAllDeviceInfo() - end");
        return deviceInfos;
    }

    /**
     * 指定されたIDで登録しているデバイス情報を取得する.
     * 
     * @param id 指定するID
     * @return デバイス情報
     */
    public static JSONObject getDeviceInfo(long id) {
        LOGGER.trace("getDeviceInfo(long) - start");
        Context context = MyApplication.getAppContext();
        DeviceDatabaseHelper db = new DeviceDatabaseHelper(context);
        JSONObject deviceInfo = db.findInfoById(id);
        db.close();

        LOGGER.trace("getDeviceInfo(long) - end");
        return deviceInfo;
    }

    /**
     * 登録台数を返す.
     * 
     * @return 登録台数
     */
    public static int getRegisteredNum() {
        LOGGER.trace("getRegisteredNum() - start");
        Context context = MyApplication.getAppContext();
        DeviceDatabaseHelper db = new DeviceDatabaseHelper(context);
        // The number of rows in the table, read with count(*).
        int getCount = db.getCount();
        db.close();

        LOGGER.trace("getRegisteredNum() - end");
        return getCount;
    }

    /**
     * 選択しているデバイスIDを取得する.
     * 
     * @return 選択しているデバイスIDの一覧
     */
    public static ArrayList<Long> getSelectedDeviceIds() {
        LOGGER.trace("getSelectedDeviceInfo() - start");
        Context context = MyApplication.getAppContext();
        DeviceDatabaseHelper db = new DeviceDatabaseHelper(context);
        LinkedHashMap<Long, JSONObject> deviceInfos = db.loadAll();
        db.close();

        ArrayList<Long> selectedIds = new ArrayList<Long>();
        // Iterates in id order, so the returned ids ascend; a device whose selection entry is
        // missing or cannot be read as a boolean makes getBoolean throw, and it is logged and left
        // out.
        for (Map.Entry<Long, JSONObject> e : deviceInfos.entrySet()) {
            try {
                if (e.getValue().getBoolean(DiscoveredDeviceSetting.IS_SELECTED.getKey())) {
                    selectedIds.add(e.getKey());
                }
            } catch (JSONException ex) {
                LOGGER.warn("getSelectedDeviceInfo()", ex);
            }
        }

        LOGGER.trace("getSelectedDeviceInfo() - end");
        return selectedIds;
    }

    /**
     * 選択しているデバイス情報群を取得する.
     * 
     * @return 選択しているデバイス情報群
     */
    public static ArrayList<JSONObject> getSelectedDeviceInfos() {
        LOGGER.trace("getSelectedDeviceInfo() - start");
        Context context = MyApplication.getAppContext();
        DeviceDatabaseHelper db = new DeviceDatabaseHelper(context);
        LinkedHashMap<Long, JSONObject> deviceInfos = db.loadAll();
        db.close();

        ArrayList<JSONObject> selectedDevices = new ArrayList<JSONObject>();
        // Same filter as getSelectedDeviceIds, but collects the JSON objects instead of their ids,
        // in the same ascending id order.
        for (Map.Entry<Long, JSONObject> e : deviceInfos.entrySet()) {
            try {
                if (e.getValue().getBoolean(DiscoveredDeviceSetting.IS_SELECTED.getKey())) {
                    selectedDevices.add(e.getValue());
                }
            } catch (JSONException ex) {
                LOGGER.warn("getSelectedDeviceInfo()", ex);
            }
        }

        LOGGER.trace("getSelectedDeviceInfo() - end");
        return selectedDevices;
    }

    /**
     * 登録済みか否かを確認する
     * 
     * @param host 登録済みか確認したいデバイスのIPアドレス
     * @return 登録済みの場合はtrue、未登録の場合はfalseを返す
     */
    public static boolean isRegistered(String host) {
        LOGGER.trace("isRegisterd(String) - start");
        Context context = MyApplication.getAppContext();
        DeviceDatabaseHelper db = new DeviceDatabaseHelper(context);
        // -1 is the helper's not-found value, so any other id means a row with this host exists.
        boolean ret = (db.findIdByHost(host) != -1) ? true : false;
        db.close();

        LOGGER.trace("isRegisterd(String) - end");
        return ret;
    }

    /**
     * 指定したIDのデバイスを選択を操作する.
     * 
     * @param id 操作するデバイス
     * @param isSelected 選択状態
     */
    public static void selectDevice(long id, boolean isSelected) {
        LOGGER.trace("selectDevice(long, boolean) - start");
        Context context = MyApplication.getAppContext();
        DeviceDatabaseHelper db = new DeviceDatabaseHelper(context);
        // The stored object is read, its selection entry set and the whole object written back, so
        // every other field in it is kept.
        JSONObject deviceInfo = db.findInfoById(id);

        try {
            // put replaces an existing entry with the same key, so repeated calls just overwrite
            // the flag.
            deviceInfo.put(DiscoveredDeviceSetting.IS_SELECTED.getKey(), isSelected);
        } catch (JSONException e) {
            LOGGER.warn("selectDevice(long, boolean) - exception ignored", e);
        }

        db.updateDevice(id, deviceInfo);

        /*
         * AppData バックアップ処理
         * 変更されたことをOSへ通知する
         */
        BackupManager backupManager = new BackupManager(MyApplication.getAppContext());
        // Unlike the other write methods, this one sends the notification before the helper is
        // closed.
        backupManager.dataChanged();

        db.close();
        LOGGER.trace("selectDevice(long, boolean) - end");
    }

    /**
     * 指定したIDのデバイス情報を更新する.
     * 
     * @param id 操作するデバイス
     * @param deviceInfo 更新するデバイス情報
     */
    public static void updateDevice(long id, JSONObject deviceInfo) {
        LOGGER.trace("updateDevice(long) - start");
        Context context = MyApplication.getAppContext();
        DeviceDatabaseHelper db = new DeviceDatabaseHelper(context);
        // The given object replaces the stored one entirely, host column included; fields that are
        // not in it are lost.
        db.updateDevice(id, deviceInfo);
        db.close();

        /*
         * AppData バックアップ処理
         * 変更されたことをOSへ通知する
         */
        BackupManager backupManager = new BackupManager(MyApplication.getAppContext());
        backupManager.dataChanged();

        LOGGER.trace("updateDevice(long) - end");
    }
}
