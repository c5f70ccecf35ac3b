package com.velralio.smartdeviceconnector.model.pjs.register;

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

/**
 * PJS機器管理用DBクラス
 */
class DeviceDatabaseHelper extends SQLiteOpenHelper {

    // DB情報関連
    private static final String DB_NAME = "pjs_register";
    private static final String TABLE_NAME = "pjs_devices";
    /**
     * Primary key assigned by SQLite; with AUTOINCREMENT an id is not reused after its row is
     * deleted, so ids stay positive and -1 can serve as the not-found value in this class.
     */
    private static final String ID_COLUMN = "_id";
    private static final String INFO_COLUMN = "device_info";

    // クエリ
    private static final String COUNT_QUERY = "select count(*) from " + TABLE_NAME;
    /**
     * Ordering clause used by loadAll and findInfoById, so rows come back by ascending id, which
     * is the order they were inserted.
     */
    private static final String ID_SORT_QUERY = ID_COLUMN + " ASC";

    // ログ出力用
    private static final Logger LOGGER = LoggerFactory
            .getLogger(DeviceDatabaseHelper.class);

    // クエリで利用するカラム名の一覧
    private static final String[] COLUMNS = {ID_COLUMN,
            DiscoveredDeviceSetting.IP_HOST.getKey(), INFO_COLUMN};

    /**
     * コンストラクタ.
     * 
     * @param context コンテキスト
     */
    public DeviceDatabaseHelper(Context context) {
        // Version 1 of the schema; raising this number makes SQLiteOpenHelper call onUpgrade,
        // which leaves the table untouched.
        super(context, DB_NAME, null, 1);
    }

    /**
     * データを削除する.
     * 
     * @param id 該当のID
     */
    public void deleteById(long id) {
        LOGGER.trace("delete(long) - start");
        // The id is bound as a string argument to the placeholder; deleting an id that does not
        // exist removes nothing and raises no error.
        String[] cond = {String.valueOf(id)};
        getReadableDatabase().delete(TABLE_NAME, ID_COLUMN + "=?", cond);
        LOGGER.trace("delete(long) - end");
    }

    /**
     * 全件取得する.
     * 
     * @return 全件の取得結果
     */
    public LinkedHashMap<Long, JSONObject> loadAll() {
        LOGGER.trace("getAllData() - start");
        // Queries all three columns with no filter, by ascending id, so the LinkedHashMap keeps
        // that order for callers that iterate it.
        Cursor cursor =
                getReadableDatabase().query(TABLE_NAME, COLUMNS, null,
                        null, null, null, ID_SORT_QUERY);
        if (cursor == null) {
            LOGGER.trace("getDbData() - end");
            return null;
        }
        LinkedHashMap<Long, JSONObject> response = new LinkedHashMap<Long, JSONObject>();
        JSONObject deviceInfo;
        long id;

        // The loop ends once the position reaches the row count, so an empty table yields an empty
        // map rather than null.
        for (cursor.moveToFirst(); cursor.getCount() > cursor.getPosition(); cursor
                .moveToNext()) {
            // Reset on each row so that a value from the previous row never carries over into the
            // next one.
            id = 0;
            deviceInfo = null;
            // Columns are matched by name rather than by index, so the result does not depend on
            // the order of COLUMNS.
            for (int i = 0; i < cursor.getColumnCount(); i++) {
                if (INFO_COLUMN.equals(cursor.getColumnName(i))) {
                    try {
                        deviceInfo = new JSONObject(cursor.getString(i));
                    } catch (JSONException e) {
                        LOGGER.warn("getAllData()", e);
                        // A row whose text is not valid JSON is still returned, mapped to null, so
                        // callers may see null values in the map.
                        deviceInfo = null;
                    }
                } else if (ID_COLUMN.equals(cursor.getColumnName(i))) {
                    id = cursor.getLong(i);
                }
            }
            // Example: rows with ids 3 and 7 give the map {3=json3, 7=json7} in that order;
            // duplicate keys cannot occur because the id is the primary key.
            response.put(id, deviceInfo);
        }
        cursor.close();

        LOGGER.trace("getAllData() - end");
        return response;
    }

    /**
     * Cursorの件数を返す.
     * 
     * @return Cursor件数
     */
    public int getCount() {
        LOGGER.trace("getCursorNum() - start");
        // count(*) always yields exactly one row, so moveToFirst and getInt(0) read the total,
        // which is 0 for an empty table.
        Cursor cursor = getReadableDatabase().rawQuery(COUNT_QUERY, null);
        cursor.moveToFirst();
        int ret = cursor.getInt(0);
        cursor.close();

        LOGGER.trace("getCursorNum() - end");
        return ret;
    }

    /**
     * 引数で指定したIPアドレスからIDを取得する.
     * 
     * @param host IPアドレス
     * @return IPアドレスから取得したID
     */
    public long findIdByHost(String host) {
        LOGGER.trace("getId(String) - start");
        // Returning early on an empty table skips the query; -1 is the not-found value that
        // DeviceRegistry.isRegistered tests for.
        if (getCount() == 0) {
            LOGGER.trace("getId(String) - end");
            return -1;
        }
        String[] cond = {host};
        Cursor cursor =
                getReadableDatabase().query(TABLE_NAME, COLUMNS,
                		"ip_host=?", cond, null, null, "ip_host ASC");
        if (cursor == null) {
            LOGGER.trace("getId(String) - end");
            return -1;
        }

        // When no row matches, moveToFirst leaves the cursor off any row and getLong throws
        // CursorIndexOutOfBoundsException, which the catch below turns into -1.
        cursor.moveToFirst();
        long result = -1;
        try {
            for (int i = 0; i < cursor.getColumnCount(); i++) {
                if (ID_COLUMN.equals(cursor.getColumnName(i))) {
                    result = cursor.getLong(i);
                }
            }

        } catch (CursorIndexOutOfBoundsException ex) {
            LOGGER.warn("getId(String)", ex);
            result = -1;
        }

        cursor.close();

        LOGGER.trace("getId(String) - end");
        return result;
    }

    /**
     * 引数で指定したIDからデバイス情報を取得する.
     * 
     * @param id レコードのID
     * @return 取得したデバイス情報
     */
    public JSONObject findInfoById(long id) {
        LOGGER.trace("getInfo(long) - start");
        String[] cond = {String.valueOf(id)};
        // At most one row can match, since the id is the primary key.
        Cursor cursor =
                getReadableDatabase().query(TABLE_NAME, COLUMNS, ID_COLUMN + "=?", cond,
                        null, null, ID_SORT_QUERY);
        if (cursor == null) {
            LOGGER.trace("getInfo(long) - end");
            return null;
        }
        // If no row matches the id, there is no device information and null is returned.
        if (!cursor.moveToFirst()) {
            cursor.close();
            LOGGER.trace("getInfo(long) - end");
            return null;
        }
        JSONObject result = null;

        // Only the info column is parsed and the loop stops there; result stays null if the text
        // is not valid JSON.
        for (int i = 0; i < cursor.getColumnCount(); i++) {
            if (INFO_COLUMN.equals(cursor.getColumnName(i))) {
                try {
                    result = new JSONObject(cursor.getString(i));
                } catch (JSONException e) {
                    LOGGER.warn("getInfo(long)", e);
                    result = null;
                }
                break;
            }
        }
        cursor.close();

        LOGGER.trace("getInfo(long) - end");
        return result;
    }

    /**
     * PJS一覧にレコードを新規追加する.
     * 
     * @param deviceInfo インサートするレコードの値
     * @return 成功時は登録したレコードのID、失敗時は-1を返す
     */
    public long insertDevice(JSONObject deviceInfo) {
        LOGGER.trace("insert(JSONObject) - start");
        // A null object is rejected with the same -1 that SQLiteDatabase.insert returns on
        // failure, so callers test for one value.
        if (deviceInfo == null) {
            LOGGER.trace("insert(JSONObject) - end");
            return -1;
        }

        String host;
        String info;

        try {
            // The host entry is required, because getString throws on a missing key and then
            // nothing is inserted; the full object, host included, is also serialized into the
            // info column.
            host = deviceInfo.getString(DiscoveredDeviceSetting.IP_HOST.getKey());
            info = deviceInfo.toString();
        } catch (JSONException e) {
            LOGGER.warn("insert(JSONObject)", e);
            LOGGER.trace("insert(JSONObject) - end");
            return -1;
        }

        SQLiteDatabase database = getReadableDatabase();
        ContentValues values = new ContentValues();
        values.put(DiscoveredDeviceSetting.IP_HOST.getKey(), host);
        values.put(INFO_COLUMN, info);
        // Returns the row id that SQLite assigned, or -1 on error.
        long ret = database.insert(TABLE_NAME, null, values);

        LOGGER.trace("insert(JSONObject) - end");
        return ret;
    }

    /**
     * 引数で指定したIDのデバイス情報を更新する.
     * 
     * @param id 更新するレコードのID
     * @param deviceInfo 更新する情報
     */
    public void updateDevice(long id, JSONObject deviceInfo) {
        LOGGER.trace("update(long, JSONObject) - start");
        // Null input and a missing host entry both return without touching the table, and the
        // caller is not told.
        if (deviceInfo == null) {
            LOGGER.trace("update(long, JSONObject) - end");
            return;
        }

        String host;
        String info;

        try {
            host = deviceInfo.getString(DiscoveredDeviceSetting.IP_HOST.getKey());
            info = deviceInfo.toString();
        } catch (JSONException e) {
            LOGGER.warn("update(long, JSONObject)", e);
            LOGGER.trace("update(long, JSONObject) - end");
            return;
        }
        String[] cond = {String.valueOf(id)};
        SQLiteDatabase database = getReadableDatabase();
        ContentValues values = new ContentValues();
        values.put(DiscoveredDeviceSetting.IP_HOST.getKey(), host);
        values.put(INFO_COLUMN, info);
        // Replaces both stored columns of the row; if no row has this id, nothing changes.
        database.update(TABLE_NAME, values, ID_COLUMN + "=?", cond);

        LOGGER.trace("update(long, JSONObject) - end");
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        LOGGER.trace("onCreate(SQLiteDatabase) - start");
        // Runs on the first open of the database; the host is stored in its own column so that
        // findIdByHost can filter on it without parsing JSON.
        String query =
                "CREATE TABLE " + TABLE_NAME + "("
                        + ID_COLUMN + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                        + DiscoveredDeviceSetting.IP_HOST.getKey() + " TEXT,"     // IPアドレス
                        + INFO_COLUMN + " TEXT)";                                 // デバイス情報

        db.execSQL(query);

        LOGGER.trace("onCreate(SQLiteDatabase) - end");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Nothing is migrated on a version change, so the existing table and rows stay as they
        // are.
        LOGGER.trace("onUpgrade(SQLiteDatabase, int, int) - start");
        // nop
        LOGGER.trace("onUpgrade(SQLiteDatabase, int, int) - end");
    }
}
