/*
 * SQLite store for registered devices, kept in one table. Each row holds an auto-increment _id,
 * the device's IP address or host name in its own column, and the whole device JSONObject
 * serialized as text. Inserts and updates pull the IP/host value out of the JSON so it can be
 * queried on its own, while reads parse the stored text back into a JSONObject. Methods open the
 * database on demand and leave closing to the caller through close(). The schema is created on
 * first open at version 1.
 */
package com.velralio.smartdeviceconnector.model.iwb.register;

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
 * IWB登録情報DBヘルパークラス
 *
 */
class IwbRegisterDbHelper extends SQLiteOpenHelper {

	/** ロガー */
	private static final Logger logger = LoggerFactory.getLogger(IwbRegisterDbHelper.class);

	private static final String DATABASE_NAME = "iwb_register";
	private static final String TABLE_NAME = "iwb_devices";
	private static final String ID_COLUMN = "_id";
	private static final String INFO_COLUMN = "device_info";
	/** 各列名の配列 */
	private static final String[] COLUMNS = { ID_COLUMN, DiscoveredDeviceSetting.IP_HOST.getKey(), INFO_COLUMN };

	private static final String COUNT_QUERY = "select count(*) from iwb_devices";

	public IwbRegisterDbHelper(final Context context) {
		// No cursor factory; version 1 means onCreate runs once when the database file is first
		// created, and onUpgrade is reached only if this number rises.
		super(context, DATABASE_NAME, null, 1);
	}

	/**
	 * 該当する行削除
	 *
	 * @param rowId 対象行のID
	 */
	public void deleteRow(final long rowId) {

		logger.trace("delete(long) - start");

		final SQLiteDatabase db = getReadableDatabase();

		final String whereClause = ID_COLUMN + "=?";
		final String[] whereArgs = { String.valueOf(rowId) };
		// The id is passed as a bound argument, e.g. rowId 7 becomes "_id=?" with {"7"}; a missing
		// row deletes nothing.
		db.delete(TABLE_NAME, whereClause, whereArgs);

		logger.trace("delete(long) - end");
	}

	/**
	 * テーブル内のすべてのデバイス情報の読み込み
	 *
	 * @return デバイス情報
	 */
	public LinkedHashMap<Long, JSONObject> loadAll() {

		logger.trace("getAllData() - start");

		final SQLiteDatabase db = getReadableDatabase();

		// テーブルからデータの取得
		final Cursor cursor = db.query(TABLE_NAME, COLUMNS, null, null, null, null, ID_COLUMN + " ASC");

		if (cursor == null) {
			logger.trace("getDbData() - end");
			return null;
		}

		LinkedHashMap<Long, JSONObject> result = new LinkedHashMap<Long, JSONObject>();

		JSONObject value;
		long id;

		cursor.moveToFirst();
		// Walks each row once. Per row, id defaults to 0 and value to null, so a row whose text
		// fails to parse is still put in the map under its id with a null value.
		for (int i = 0; i < cursor.getCount(); i++) {
			value = null;
			id = 0;
			for (int j = 0; j < cursor.getColumnCount(); j++) {
				if (INFO_COLUMN.equals(cursor.getColumnName(j))) {
					try {
						value = new JSONObject(cursor.getString(j));
					} catch (JSONException e) {
						logger.warn("getAllData()", e);
					}
				} else if (ID_COLUMN.equals(cursor.getColumnName(j))) {
					id = cursor.getLong(j);
				}
			}
			// LinkedHashMap keeps insertion order, which here is the query's ascending _id order.
			result.put(id, value);
			cursor.moveToNext();
		}

		cursor.close();
		logger.trace("getAllData() - end");
		return result;
	}

	/**
	 * テーブルの総数を取得
	 *
	 * @return 総数
	 */
	public int countDevices() {

		logger.trace("getCursorNum() - start");

		int result;

		final SQLiteDatabase db = getReadableDatabase();
		Cursor cursor = db.rawQuery(COUNT_QUERY, null);
		cursor.moveToFirst();
		// count(*) yields exactly one row, so column 0 after moveToFirst is the total, e.g. 0 for
		// an empty table.
		result = cursor.getInt(0);
		cursor.close();

		logger.trace("getCursorNum() - end");
		return result;
	}

	/**
	 * IPアドレスまたはホスト名に対応するIDを取得
	 *
	 * @param ipHost IPアドレスまたはホスト名
	 * @return ID
	 */
	public long findIdByIpHost(String ipHost) {

		logger.trace("getId(String) - start");

		// An empty table short-circuits to -1, the same value used for no match.
		if (countDevices() == 0) {
			logger.trace("getId(String) - end");
			return -1;
		}

		final SQLiteDatabase db = getReadableDatabase();

		final String whereClause = "ip_host=?";
		final String[] whereArgs = { ipHost };

		// テーブルからデータを取得
		final Cursor cursor = db.query(TABLE_NAME, COLUMNS, whereClause, whereArgs, null, null, "ip_host ASC");
		long id = -1;
		if (cursor == null) {
			logger.trace("getId(String) - end");
			return -1;
		}
		cursor.moveToFirst();
		try {
			// When nothing matches, moveToFirst leaves the cursor before the first row and getLong
			// throws CursorIndexOutOfBoundsException, which is caught so id stays -1. With several
			// matches only the first row in ip_host order is read.
			for (int i = 0; i < cursor.getColumnCount(); i++) {
				if (ID_COLUMN.equals(cursor.getColumnName(i))) {
					id = cursor.getLong(i);
					break;
				}
			}
		} catch (CursorIndexOutOfBoundsException e) {
			logger.warn("getId(String)", e);
		}
		cursor.close();

		logger.trace("getId(String) - end");
		return id;
	}

	/**
	 * IDから該当するデバイス情報を取得
	 *
	 * @param rowId ID
	 * @return デバイス情報
	 */
	public JSONObject getInfoById(final long rowId) {

		logger.trace("getInfo(long) - start");

		final SQLiteDatabase db = getReadableDatabase();

		final String whereClause = ID_COLUMN + "=?";
		final String[] whereArgs = { String.valueOf(rowId) };

		// テーブルからデータを取得
		final Cursor cursor = db.query(TABLE_NAME, COLUMNS, whereClause, whereArgs, null, null, ID_COLUMN + " ASC");
		JSONObject result = null;
		if (cursor == null) {
			logger.trace("getInfo(long) - end");
			return null;
		}
		// With no matching row there is no device information, so null is returned.
		if (!cursor.moveToFirst()) {
			cursor.close();
			logger.trace("getInfo(long) - end");
			return null;
		}

		// Stops at the info column; a parse failure is logged and leaves the result null.
		for (int i = 0; i < cursor.getColumnCount(); i++) {
			if (INFO_COLUMN.equals(cursor.getColumnName(i))) {
				try {
					result = new JSONObject(cursor.getString(i));
				} catch (JSONException e) {
					logger.warn("getInfo(long)", e);
				}
				break;
			}
		}
		cursor.close();

		logger.trace("getInfo(long) - end");
		return result;
	}

	/**
	 * デバイス情報をテーブルに追加
	 *
	 * @param input デバイス機能
	 * @return ID
	 */
	public long insertDevice(final JSONObject input) {

		logger.trace("insert(JSONObject) - start");

		// Null input or JSON without the IP/host key returns -1 without touching the database;
		// SQLiteDatabase.insert also returns -1 on failure, otherwise the new row id.
		if (input == null) {
			logger.trace("insert(JSONObject) - end");
			return -1;
		}

		final String ipHost;
		try {
			ipHost = input.getString(DiscoveredDeviceSetting.IP_HOST.getKey());
		} catch (JSONException e) {
			logger.warn("insert(JSONObject)", e);
			logger.trace("insert(JSONObject) - end");
			return -1;
		}
		final String jsonString = input.toString();

		final SQLiteDatabase db = getReadableDatabase();

		final ContentValues contentValues = new ContentValues();
		// The IP/host is stored twice: in its own column for lookups and inside the JSON text for
		// full reads.
		contentValues.put(DiscoveredDeviceSetting.IP_HOST.getKey(), ipHost);
		contentValues.put(INFO_COLUMN, jsonString);

		// 新しい列を挿入し、値を格納
		long result = db.insert(TABLE_NAME, null, contentValues);

		logger.trace("insert(JSONObject) - end");
		return result;
	}

	/**
	 * 該当する行更新
	 *
	 * @param rowId 対象行のID
	 * @param newInfo デバイス機能
	 */
	public void updateRow(final long rowId, final JSONObject newInfo) {

		logger.trace("update(long, JSONObject) - start");

		// Same guards as insertDevice but with no return value, so a skipped update shows only in
		// the log.
		if (newInfo == null) {
			logger.trace("update(long, JSONObject) - end");
			return;
		}

		final String ipHost;
		try {
			ipHost = newInfo.getString(DiscoveredDeviceSetting.IP_HOST.getKey());
		} catch (JSONException e) {
			logger.warn("update(long, JSONObject)", e);
			logger.trace("update(long, JSONObject) - end");
			return;
		}
		final String jsonString = newInfo.toString();

		final String whereClause = ID_COLUMN + "=?";
		final String[] whereArgs = { String.valueOf(rowId) };

		final SQLiteDatabase db = getReadableDatabase();

		final ContentValues args = new ContentValues();
		args.put(DiscoveredDeviceSetting.IP_HOST.getKey(), ipHost);
		args.put(INFO_COLUMN, jsonString);

		// Both columns are rewritten so the lookup column stays in step with the JSON; an unknown
		// rowId updates no row.
		db.update(TABLE_NAME, args, whereClause, whereArgs);

		logger.trace("update(long, JSONObject) - end");
	}

	@Override
	public void onCreate(final SQLiteDatabase db) {
		logger.trace("onCreate(SQLiteDatabase) - start");

		// テーブルの新規作成
		db.execSQL("CREATE TABLE " + TABLE_NAME + "(" + ID_COLUMN + " INTEGER PRIMARY KEY AUTOINCREMENT, " + DiscoveredDeviceSetting.IP_HOST.getKey() + " TEXT," + INFO_COLUMN + " TEXT)");

		logger.trace("onCreate(SQLiteDatabase) - end");
	}

	@Override
	public void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
		logger.trace("onUpgrade(SQLiteDatabase, int, int) - start");
		// DBの更新(Verを上げたときのみ)

		logger.trace("onUpgrade(SQLiteDatabase, int, int) - end");
	}
}
