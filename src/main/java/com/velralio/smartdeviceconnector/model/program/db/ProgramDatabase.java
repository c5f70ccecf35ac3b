/*
 * Reads and writes the program table directly, without going through the content provider. The
 * constructor opens one database handle, and every method then uses it for counts, queries,
 * inserts, deletes and updates. Rows are read into ProgramRecord objects by column name, and
 * getProgramList reduces them to ProgramSummary entries. insertData fills DATA with the default
 * setting of the chosen kind, serialised by ProgramDataConverter. insertData and removeData ask
 * Android's BackupManager for a backup after writing.
 */
package com.velralio.smartdeviceconnector.model.program.db;

import android.app.backup.BackupManager;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.velralio.smartdeviceconnector.MyApplication;
import com.velralio.smartdeviceconnector.model.setting.SettingFactory;
import com.velralio.smartdeviceconnector.model.setting.SettingInterface;
import com.velralio.smartdeviceconnector.model.setting.SettingType;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import program.store.ProgramRecord;
import program.store.ProgramSummary;

/**
 * プログラムデータベース
 *
 */
public class ProgramDatabase {
	/**
	 * Both counts run fixed SQL built from the table names through rawQuery.
	 */
	private static final String COUNT_PROGRAM_SQL = "select count(*) from " + ProgramDbConstants.PROGRAM_TABLE;
	private static final String COUNT_NFC_SQL = "select count(*) from " + ProgramDbConstants.NFC_TABLE;
	private final static Logger LOGGER = LoggerFactory.getLogger(ProgramDatabase.class);
	/**
	 * Columns read into ProgramRecord; the same list serves getAllData, getDataById and
	 * getDataByType.
	 */
	private static final String[] PROGRAM_COLUMNS = { ProgramDbConstants.ID_COLUMN, ProgramDbConstants.NAME_COLUMN, ProgramDbConstants.TYPE_COLUMN,
			ProgramDbConstants.ICON_COLUMN, ProgramDbConstants.DATA_COLUMN };
	private static final String[] PRINTER_SETTING_COLUMNS = { ProgramDbConstants.OFFICE_ADDRESS_COLUMN,
			ProgramDbConstants.SSL_COLUMN, ProgramDbConstants.WIFI_DIRECT_COLUMN, ProgramDbConstants.SSID_COLUMN,
			ProgramDbConstants.PASS_COLUMN, ProgramDbConstants.ADDRESS_COLUMN, ProgramDbConstants.PORT_HTTP_COLUMN,
			ProgramDbConstants.PORT_HTTPS_COLUMN, ProgramDbConstants.SECURITY_TYPE_COLUMN };
	
	protected SQLiteDatabase database;

	/**
	 * The handle opened here is kept in database and used by the readers and writers below.
	 */
	public ProgramDatabase(Context context) {
		ProgramDatabaseHelper programDatabaseHelper = new ProgramDatabaseHelper(context);
		database = programDatabaseHelper.getReadableDatabase();
	}

	/**
	 * データベーステーブルに含まれるデータ数を調べる。
	 *
	 * @return データ数
	 */
	public int countProgramData() {
		LOGGER.trace("countData() - start");
		// count(*) always yields exactly one row, so moveToFirst and getInt(0) need no empty
		// check.
		Cursor c = database.rawQuery(COUNT_PROGRAM_SQL, null);
		c.moveToFirst();
		int size = c.getInt(0);
		c.close();
		LOGGER.trace("countData() - end");
		return size;
	}


	/**
	 * データベーステーブルに含まれるNFCデータ数を調べる。
	 *
	 * @return NFC書き込みデータ数
	 */
	public int countNfcWriteData() {
		LOGGER.trace("countNfcWriteData() - start");
		Cursor c = database.rawQuery(COUNT_NFC_SQL, null);
		c.moveToFirst();
		int size = c.getInt(0);
		c.close();
		LOGGER.trace("countNfcWriteData() - end");
		return size;
	}

	
	/**
	 * データベーステーブルから、全てのレコードを取得する。
	 *
	 * @return プログラムデータのリスト
	 */
	public ArrayList<ProgramRecord> getAllData() {
		LOGGER.trace("getDbData() - start");
		ArrayList<ProgramRecord> result = new ArrayList<ProgramRecord>();
		// Rows come back in ascending id order.
		Cursor cursor = database.query(ProgramDbConstants.PROGRAM_TABLE, PROGRAM_COLUMNS, null, null, null,
				null, ProgramDbConstants.ID_COLUMN + " ASC");
		if (cursor == null) {
			LOGGER.trace("getDbData() - end");
			return result;
		}
		// The loop runs getCount times and advances after each row; on an empty table the loop
		// body never runs and the list stays empty.
		cursor.moveToFirst();

		for (int i = 0; i < cursor.getCount(); i++) {
			ProgramRecord record = new ProgramRecord();

			// Fields are assigned by column name, so the order of PROGRAM_COLUMNS does not matter.
			for (int j = 0; j < cursor.getColumnCount(); j++) {
				if (ProgramDbConstants.ID_COLUMN.equals(cursor.getColumnName(j))) {
					record.setId(cursor.getInt(j));
				} else if (ProgramDbConstants.NAME_COLUMN.equals(cursor.getColumnName(j))) {
					record.setName(cursor.getString(j));
				} else if (ProgramDbConstants.TYPE_COLUMN.equals(cursor.getColumnName(j))) {
					record.setType(cursor.getString(j));
				} else if (ProgramDbConstants.ICON_COLUMN.equals(cursor.getColumnName(j))) {
					record.setIcon(cursor.getInt(j));
				} else if (ProgramDbConstants.DATA_COLUMN.equals(cursor.getColumnName(j))) {
					record.setData(cursor.getString(j));
				}
			}
			cursor.moveToNext();
			// add(i, record) appends, since i equals the list size at each step.
			result.add(i, record);
		}
		cursor.close();
		LOGGER.trace("getDbData() - end");
		return result;
	}


	/**
	 * データベーステーブルから、一部のレコードを取得する。
	 *
	 * @param id プログラムのIDを指定する。
	 * @return プログラムデータ
	 */
	public ProgramRecord getDataById(int id) {
		LOGGER.trace("getDbDataToIdNarrowing(int) - start");
		ProgramRecord record = new ProgramRecord();

		String[] selectionArgs = { String.valueOf(id) };
		String selection = ProgramDbConstants.ID_COLUMN + "=?";
		Cursor cursor = database.query(ProgramDbConstants.PROGRAM_TABLE, PROGRAM_COLUMNS, selection,
				selectionArgs, null, null, ProgramDbConstants.ID_COLUMN + " ASC");

		// When no row matches, the cursor is empty and the blank record is returned.
		if (cursor == null) {
			LOGGER.trace("getDbDataToIdNarrowing(int) - end");
			return record;
		}
		// The cursor is closed before the early return, and the result is never null.
		if (!cursor.moveToFirst()) {
			cursor.close();
			LOGGER.trace("getDbDataToIdNarrowing(int) - end");
			return record;
		}

		for (int i = 0; i < cursor.getColumnCount(); i++) {
			if (ProgramDbConstants.ID_COLUMN.equals(cursor.getColumnName(i))) {
				record.setId(cursor.getInt(i));
			} else if (ProgramDbConstants.NAME_COLUMN.equals(cursor.getColumnName(i))) {
				record.setName(cursor.getString(i));
			} else if (ProgramDbConstants.TYPE_COLUMN.equals(cursor.getColumnName(i))) {
				record.setType(cursor.getString(i));
			} else if (ProgramDbConstants.ICON_COLUMN.equals(cursor.getColumnName(i))) {
				record.setIcon(cursor.getInt(i));
			} else if (ProgramDbConstants.DATA_COLUMN.equals(cursor.getColumnName(i))) {
				record.setData(cursor.getString(i));
			}
		}
		cursor.close();
		LOGGER.trace("getDbDataToIdNarrowing(int) - end");
		return record;
	}

	/**
	 * データベーステーブルから、タイプによって一部のレコードを取得する。
	 *
	 * @param type プログラムのタイプを指定する。
	 * @return プログラムデータのリスト
	 */
	public ArrayList<ProgramRecord> getDataByType(String type) {
		LOGGER.trace("getDbDataToTypeNarrowing(String) - start");

		ArrayList<ProgramRecord> result = new ArrayList<ProgramRecord>();

		// SQLite column names ignore case, so "Type" matches TYPE_COLUMN; the type string is bound
		// as an argument rather than spliced into the SQL.
		String selection = "Type=?";
		// A null type becomes the text "null", which matches only rows that store that text.
		String[] selectionArgs = { String.valueOf(type) };

		Cursor cursor = database.query(ProgramDbConstants.PROGRAM_TABLE, PROGRAM_COLUMNS, selection,
				selectionArgs, null, null, ProgramDbConstants.ID_COLUMN + " ASC");
		if (cursor == null) {
			LOGGER.trace("getDbDataToTypeNarrowing(String) - end");
			return result;
		}
		cursor.moveToFirst();

		for (int i = 0; i < cursor.getCount(); i++) {
			ProgramRecord record = new ProgramRecord();

			for (int j = 0; j < cursor.getColumnCount(); j++) {
				if (ProgramDbConstants.ID_COLUMN.equals(cursor.getColumnName(j))) {
					record.setId(cursor.getInt(j));
				} else if (ProgramDbConstants.NAME_COLUMN.equals(cursor.getColumnName(j))) {
					record.setName(cursor.getString(j));
				} else if (ProgramDbConstants.TYPE_COLUMN.equals(cursor.getColumnName(j))) {
					record.setType(cursor.getString(j));
				} else if (ProgramDbConstants.ICON_COLUMN.equals(cursor.getColumnName(j))) {
					record.setIcon(cursor.getInt(j));
				} else if (ProgramDbConstants.DATA_COLUMN.equals(cursor.getColumnName(j))) {
					record.setData(cursor.getString(j));
				}
			}
			cursor.moveToNext();
			result.add(i, record);
		}
		cursor.close();
		LOGGER.trace("getDbDataToTypeNarrowing(String) - end");
		return result;
	}

	public List<ProgramSummary> getProgramList(int type) {
		LOGGER.trace("getProgramList(int) - start");

		List<ProgramSummary> result = new ArrayList<>();
		ArrayList<ProgramRecord> dataList;
		// A type number that getTypeString does not know, such as -1, lists every program instead
		// of none.
		if (ProgramDataConverter.getTypeString(type) != null) {
			// getTypeString maps 0 to COPY, 1 to SCAN, 2 to FAX and 3 to PRINT, the strings stored
			// in the TYPE column.
			dataList = getDataByType(ProgramDataConverter.getTypeString(type));
		} else {
			dataList = getAllData();
		}
		// Each record becomes a summary holding its id as index, its numeric type, its name and
		// its icon; DATA is not carried over.
		for (int i = 0; i < dataList.size(); i++) {
			ProgramRecord data = dataList.get(i);
			ProgramSummary programData = new ProgramSummary();
			programData.index = data.getId();
			programData.type = data.getTypeAsInteger();
			programData.name = data.getName();
			programData.icon = data.getIcon();
			result.add(programData);
		}
		LOGGER.trace("getProgramList(int) - end");
		return result;
	}
	
	/**
	 * 指定した設定情報のタイプがプログラムでないときは、データベースは変更なく終了する。
	 *
	 * @param name プログラム名
	 * @param type プログラムタイプ
	 * @param icon アイコン番号
	 *
	 * @return trueの場合、登録成功を示す。falseの場合、登録失敗を示す。
	 */
	public boolean insertData(String name, String type, int icon) {
		LOGGER.trace(
				"insertDb(String, String, int, ScanSetting, FaxSetting, PrintSetting, CopySetting)"
						+" - start");
		
		SettingInterface s = null;

		// Only the four job types get a row, each starting from a new default setting of that
		// kind; any other type returns false without writing.
		if (ProgramDbConstants.TYPE_COPY.equals(type)) {

			s = SettingFactory.createSetting(SettingType.COPY,null);

		} else if (ProgramDbConstants.TYPE_FAX.equals(type)) {
			s = SettingFactory.createSetting(SettingType.FAX,null);

		} else if (ProgramDbConstants.TYPE_PRINT.equals(type)) {
			s = SettingFactory.createSetting(SettingType.PRINT,null);

		} else if (ProgramDbConstants.TYPE_SCAN.equals(type)) {
			s = SettingFactory.createSetting(SettingType.SCAN,null);

		} else {
			LOGGER.trace("insertDb(String, String, int, ScanSetting, FaxSetting, PrintSetting, CopySetting)"
					+" - end");
			return false;
		}

		// For example a COPY program stores its six default copy values as ";"-separated text.
		String data = ProgramDataConverter.analyseSettings(s);

		ContentValues values = new ContentValues();
		values.put(ProgramDbConstants.NAME_COLUMN, name);
		values.put(ProgramDbConstants.TYPE_COLUMN, type);
		values.put(ProgramDbConstants.ICON_COLUMN, icon);
		values.put(ProgramDbConstants.DATA_COLUMN, data);

		database.insert(ProgramDbConstants.PROGRAM_TABLE, null, values);

		// dataChanged asks the Android backup service to schedule a backup of the app's data.
		BackupManager bm = new BackupManager(MyApplication.getAppContext());
		bm.dataChanged();

		LOGGER.trace(
				"insertDb(String, String, int, ScanSetting, FaxSetting, PrintSetting, CopySetting)"
						+" - end");
		return true;
	}

	/**
	 * データベースから指定したレコードを削除する。
	 *
	 * 
	 * @param id プログラムのID
	 */
	public int removeData(int id) {
		LOGGER.trace("removeData(int) - start");

		String[] selectionArgs = { String.valueOf(id) };
		String selection = ProgramDbConstants.ID_COLUMN + "=?";
		// delete returns the number of rows removed, which is 0 when no row has that id.
		int deleteCount = database.delete(ProgramDbConstants.PROGRAM_TABLE, selection,
				selectionArgs);

		LOGGER.trace("removeData(int) - end");
		// The backup request is made whatever deleteCount is, including zero.
		BackupManager bm = new BackupManager(MyApplication.getAppContext());
		bm.dataChanged();
		LOGGER.trace("removeData(int) - end");
		return deleteCount;
	}

	/**
	 * 第一引数のレコードを修正する。
	 *
	 * @param id プログラムのID
	 * @param name プログラム名
	 * @param icon アイコン番号
	 *
	 * @return プログラムの変更件数
	 */
	public int updateData(int id, String name, int icon) {
		LOGGER.trace("upDateData(int, String, int) - start");

		String[] selectionArgs = { String.valueOf(id) };
		String selection = ProgramDbConstants.ID_COLUMN + "=?";

		// Only NAME and ICON change; TYPE and DATA keep their stored values, and the return value
		// is the number of rows matched by id.
		ContentValues values = new ContentValues();
		values.put(ProgramDbConstants.NAME_COLUMN, name);
		values.put(ProgramDbConstants.ICON_COLUMN, icon);
		int updateCount = database.update(ProgramDbConstants.PROGRAM_TABLE, values, selection,
				selectionArgs);

		LOGGER.trace("upDateData(int, String, int) - end");
		return updateCount;
	}
}
