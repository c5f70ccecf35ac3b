/*
 * Keeps registered devices in a one-table SQLite database. Each row holds an autoincrement id, the
 * device's IP host in its own column and the whole device record as JSON text. Writes copy the IP
 * host out of the JSON so lookups by address need no JSON parsing, and reads turn the stored text
 * back into JSONObject values keyed by row id. Missing data is reported with -1 for ids and null
 * for records rather than by throwing. Methods open the database through this helper, so callers
 * close the helper when they are done.
 */
package com.velralio.smartdeviceconnector.model.mfp.register;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import settings.DiscoveredDeviceSetting;

class MfpRegisterDbHelper extends SQLiteOpenHelper {

    private static final Logger logger = LoggerFactory.getLogger(MfpRegisterDbHelper.class);

    private static final String DATABASE_NAME = "mfp_register"; //DBファイル名
    private static final String TABLE_NAME = "mfp_devices"; //テーブル名
    private static final String DEVICE_INFO_COLUMN = "device_info"; //device_infoカラム名
    private static final String ID_COLUMN = "_id"; //idカラム名
    /**
     * Always yields exactly one row with one column, the number of stored devices, even when the
     * table is empty.
     */
    private static final String COUNT_QUERY = "select count(*) from " + TABLE_NAME;
    /**
     * The queries read these columns, but the loops below find values by column name, so
     * reordering this array does not change any result.
     */
    private static final String[] COLUMNS = {
        ID_COLUMN,
        DiscoveredDeviceSetting.IP_HOST.getKey(),
        DEVICE_INFO_COLUMN
    };

    public MfpRegisterDbHelper(Context context) {
        // Schema version 1 with the default cursor factory; onUpgrade leaves the table as it is,
        // so raising this number alone changes no schema.
        super(context, DATABASE_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        logger.trace("onCreate(SQLiteDatabase) - start");

        // AUTOINCREMENT keeps SQLite from giving a deleted row's id to a later device, so an id
        // held by a caller cannot come to name a different device.
        sqLiteDatabase.execSQL("CREATE TABLE " +
                TABLE_NAME + "(" +
                ID_COLUMN + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                DiscoveredDeviceSetting.IP_HOST.getKey() + " TEXT," +
                DEVICE_INFO_COLUMN + " TEXT)");

        logger.trace("onCreate(SQLiteDatabase) - end");
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        logger.trace("onUpgrade(SQLiteDatabase, int, int) - start");
        logger.trace("onUpgrade(SQLiteDatabase, int, int) - end");
    }

    /**
     * 指定のIdの行を削除する
     * @param id 削除する行のID
     */
    public void deleteById(long id) {
        logger.trace("delete(long) - start");

        // A missing id deletes zero rows without error.
        String[] args = {String.valueOf(id)};
        SQLiteDatabase db = this.getReadableDatabase();
        db.delete(TABLE_NAME, "_id=?", args);

        logger.trace("delete(long) - end");
    }

    /**
     * 全ての情報をIdと共に取得し、ひとつのマップとして返す
     * @return 全ての情報が格納されたMap (キーがID、バリューがJSONObjectのままの情報)
     */
    public LinkedHashMap<Long, JSONObject> getAllDevices() {
        logger.trace("getAllData() - start");

        SQLiteDatabase db = this.getReadableDatabase();
        // Rows come back in ascending id order, which the LinkedHashMap keeps, so devices are
        // listed in the order they were inserted.
        Cursor cursor = db.query(TABLE_NAME, COLUMNS, null, null, null, null, "_id ASC");

        //カーソルを取得
        if (cursor == null) {
            logger.trace("getDbData() - end");
            return null;
        }

        // An empty table gives an empty map; null is returned only for a null cursor.
        LinkedHashMap<Long, JSONObject> map = new LinkedHashMap<>();

        //カーソルを一番最初に移動
        cursor.moveToFirst();
        for (int i = 0; i < cursor.getCount(); i++) {
            // Defaults for each row: id 0 if no id column is found, and json null, which also
            // remains when the stored text fails to parse, so a damaged row still appears with a
            // null value.
            long id = 0;
            JSONObject json = null;
            for (int k = 0; k < cursor.getColumnCount(); k++) {
                if (DEVICE_INFO_COLUMN.equals(cursor.getColumnName(k))) {
                    try {
                        json = new JSONObject(cursor.getString(k));
                    } catch (JSONException e) {
                        logger.warn("getAllData()", e);
                    }
                } else if (ID_COLUMN.equals(cursor.getColumnName(k))) {
                    id = cursor.getLong(k);
                }
            }
            // Example: rows 3 and 7 with valid JSON give {3=record3, 7=record7}; if row 7 holds
            // text that is not JSON, its entry becomes 7=null.
            map.put(id, json);
            //カーソルを一つ下の行に移動
            cursor.moveToNext();
        }

        //カーソルを閉じる
        cursor.close();

        logger.trace("getAllData() - end");
        return map;
    }

    /**
     * 登録されている情報の数を取得する
     * @return 登録されている端末の数
     */
    public int getDeviceCount() {
        logger.trace("getCursorNum() - start");

        //DBに接続
        SQLiteDatabase d = this.getReadableDatabase();
        //カーソルを生成して実行
        Cursor c = d.rawQuery(COUNT_QUERY, null);

        // count(*) always returns a row, so moveToFirst succeeds and column 0 holds the count.
        c.moveToFirst();
        int ret = c.getInt(0);

        c.close();
        logger.trace("getCursorNum() - end");
        return ret;
    }

    /**
     * 引数のIPアドレスの情報を持つ行のIDを取得
     * @param ipHost IPアドレス
     * @return 指定されたIPアドレスの情報を持つ行のID
     */
    public long getIdByIpHost(String ipHost) {
        logger.trace("getId(String) - start");

        //テーブルが空の場合、処理を終了
        if (getDeviceCount() == 0) {
            logger.trace("getId(String) - end");
            return -1;
        }

        SQLiteDatabase db = this.getReadableDatabase();

        String[] args = {ipHost};
        // Matches the stored address column exactly; when several rows share the address, the
        // first row the cursor returns is used.
        Cursor cursor = db.query(TABLE_NAME, COLUMNS, "ip_host=?", args, null, null, "ip_host ASC");

        //カーソルを取得
        if (cursor == null) {
            logger.trace("getId(String) - end");
            return -1;
        }

        //カーソルを一番最初に移動
        cursor.moveToFirst();
        // -1 is the not-found result. An empty table returns it early, and when no row matches,
        // moveToFirst leaves the cursor before the first row, so getLong throws
        // CursorIndexOutOfBoundsException, which is caught below, and id keeps -1.
        long id = -1;

        try {
            for (int k = 0; k < cursor.getColumnCount(); k++) {
                if (ID_COLUMN.equals(cursor.getColumnName(k))) {
                    id = cursor.getLong(k);
                }
            }
        } catch (CursorIndexOutOfBoundsException e) {
            logger.warn("getId(String)", e);
        }

        //カーソルを閉じる
        cursor.close();
        logger.trace("getId(String) - end");
        return id;
    }

    /**
     * 指定のIdの行のDeviceInfo情報を取得する
     * @param id 取得する行のID
     * @return 取得されたJSONObjectの情報
     */
    public JSONObject getDeviceInfoById(long id) {
        logger.trace("getInfo(long) - start");

        SQLiteDatabase db = this.getReadableDatabase();

        String[] args = {String.valueOf(id)};
        Cursor cursor = db.query(TABLE_NAME, COLUMNS, ID_COLUMN + "=?", args, null, null, "_id ASC");

        //カーソルを取得
        if (cursor == null) {
            logger.trace("getInfo(long) - end");
            return null;
        }

        //カーソルを一番最初に移動
        if (!cursor.moveToFirst()) {
            // An unknown id yields an empty cursor, which is closed before null is returned.
            cursor.close();
            logger.trace("getInfo(long) - end");
            return null;
        }

        // Stays null when the stored text is not valid JSON; the loop stops at the first
        // device_info column.
        JSONObject json = null;
        for (int i = 0; i < cursor.getColumnCount(); i++) {
            if (DEVICE_INFO_COLUMN.equals(cursor.getColumnName(i))) {
                try {
                    String jsonStr = cursor.getString(i);
                    json = new JSONObject(jsonStr);
                } catch (JSONException e) {
                    logger.warn("getInfo(long)", e);
                }
                break;
            }
        }

        //カーソルを閉じる
        cursor.close();
        logger.trace("getInfo(long) - end");
        return json;
    }

    /**
     * 指定されたJSONObjectの情報をDBに追加する
     * @param json 追加するJSONObjectの情報
     * @return DBに追加された場所のID
     */
    public long insertDevice(JSONObject json) {
        logger.trace("insert(JSONObject) - start");

        // A null record inserts nothing and reports -1, the same value used for an unknown
        // address.
        if (json == null) {
            logger.trace("insert(JSONObject) - end");
            return -1;
        }

        String ipHost;
        try {
            // getString throws when the IP host key is missing, so a record without an address is
            // never stored and the call returns -1.
            ipHost = json.getString(DiscoveredDeviceSetting.IP_HOST.getKey());
        } catch (JSONException e) {
            logger.warn("insert(JSONObject)", e);
            logger.trace("insert(JSONObject) - end");
            return -1;
        }
        String jsonStr = json.toString();

        SQLiteDatabase db = this.getReadableDatabase();

        ContentValues values = new ContentValues();
        // The address goes into its own column as well as inside the JSON so getIdByIpHost can
        // search it; no duplicate check happens here.
        values.put(DiscoveredDeviceSetting.IP_HOST.getKey(), ipHost);
        values.put(DEVICE_INFO_COLUMN, jsonStr);

        // SQLiteDatabase.insert returns the new row id, or -1 when the insert fails.
        long rowId = db.insert(TABLE_NAME, null, values);
        logger.trace("insert(JSONObject) - end");
        return rowId;
    }

    /**
     * 指定のIdの行のJSONObject情報を更新する
     * @param id 更新する行のID
     * @param json 更新するJSONObjectの情報
     */
    public void updateDevice(long id, JSONObject json) {
        logger.trace("update(long, JSONObject) - start");

        // A null record, or one without the IP host key, leaves the row untouched.
        if (json == null) {
            logger.trace("update(long, JSONObject) - end");
            return;
        }
        String ipHost;
        try {
            ipHost = json.getString(DiscoveredDeviceSetting.IP_HOST.getKey());
        } catch (JSONException e) {
            logger.warn("update(long, JSONObject)", e);
            logger.trace("update(long, JSONObject) - end");
            return;
        }
        String jsonStr = json.toString();
        String[] args = {String.valueOf(id)};

        SQLiteDatabase db = this.getReadableDatabase();
        ContentValues values = new ContentValues();
        // Both columns are rewritten together so the address column keeps matching the JSON; an id
        // with no row updates nothing.
        values.put(DiscoveredDeviceSetting.IP_HOST.getKey(), ipHost);
        values.put(DEVICE_INFO_COLUMN, jsonStr);

        db.update(TABLE_NAME, values, ID_COLUMN + "=?", args);
        logger.trace("update(long, JSONObject) - end");
    }

}
