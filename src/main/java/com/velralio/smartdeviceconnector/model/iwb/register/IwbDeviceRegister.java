/*
 * Static facade over the registered-device store. Every call gets the application context, opens a
 * fresh IwbRegisterDbHelper, does one operation and closes the helper before returning, so no
 * database handle outlives a call. Writes (add, update, delete) then notify BackupManager that
 * backed-up data has changed. Reads (all entries, one entry, count, lookup by IP or host) do not.
 * Rows are identified by the long id that addDevice returns, and deleteDevice, getDeviceInfo and
 * updateDevice expect that id.
 */
package com.velralio.smartdeviceconnector.model.iwb.register;

import android.app.backup.BackupManager;
import android.content.Context;

import com.velralio.smartdeviceconnector.MyApplication;

import java.util.LinkedHashMap;

import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * IWBデバイス登録機能をコントロールするクラスです。
 *
 */
public final class IwbDeviceRegister {

	private static final Logger logger = LoggerFactory.getLogger(IwbDeviceRegister.class);

	private IwbDeviceRegister() {
	}

	/**
	 * 表示するデバイス機能を登録します。
	 *
	 * @param input デバイス機能
	 * @return 登録デバイス機能のID
	 */
	public static long addDevice(final JSONObject input) {

		logger.trace("addDevice(JSONObject) - start");

		Context context = MyApplication.getAppContext();
		IwbRegisterDbHelper helper = new IwbRegisterDbHelper(context);

		// Returns -1 when input is null, lacks the IP/host key or the insert fails; the backup
		// notice below is sent in every case.
		long id = helper.insertDevice(input);

		helper.close();
		// バックアップ対象変更通知
		BackupManager backupManager = new BackupManager(MyApplication.getAppContext());
		// Tells the platform backup service that app data changed so a backup gets scheduled; only
		// the three writing methods send this.
		backupManager.dataChanged();

		logger.trace("addDevice(JSONObject) - end");
		return id;
	}

	/**
	 * 登録デバイス機能を削除します。
	 *
	 * @param id 登録デバイス機能のID
	 */
	public static void deleteDevice(final long id) {

		logger.trace("deleteDevice(long) - start");

		Context context = MyApplication.getAppContext();
		IwbRegisterDbHelper helper = new IwbRegisterDbHelper(context);
		// Deleting an id that has no row changes nothing, yet the backup notice is still sent.
		helper.deleteRow(id);
		helper.close();
		// バックアップ対象変更通知
		BackupManager backupManager = new BackupManager(MyApplication.getAppContext());
		backupManager.dataChanged();

		logger.trace("deleteDevice(long) - end");
	}

	/**
	 * 登録済みの全デバイス機能を取得します。
	 *
	 * @return 登録済み全デバイス
	 */
	public static LinkedHashMap<Long, JSONObject> getAllDeviceInfo() {

		logger.trace("getAllDeviceInfo() - start");

		Context context = MyApplication.getAppContext();
		IwbRegisterDbHelper helper = new IwbRegisterDbHelper(context);
		// Entries keep ascending id order; null comes back if the query produced no cursor, and an
		// empty table gives an empty map.
		LinkedHashMap<Long, JSONObject> result = helper.loadAll();
		helper.close();

		logger.trace("getAllDeviceInfo() - end");
		return result;
	}

	/**
	 * 登録済みのデバイス機能情報を取得します。
	 *
	 * @param id 登録デバイス機能のID
	 * @return 登録済みのデバイス機能情報
	 */
	public static JSONObject getDeviceInfo(final long id) {

		logger.trace("getDeviceInfo(long) - start");

		Context context = MyApplication.getAppContext();
		IwbRegisterDbHelper helper = new IwbRegisterDbHelper(context);
		// Null when no row has this id or when its stored text does not parse as JSON.
		JSONObject result = helper.getInfoById(id);
		helper.close();

		logger.trace("getDeviceInfo(long) - end");
		return result;
	}

	/**
	 * 登録済みのデバイス機能数を取得します。
	 *
	 * @return 登録済みデバイス機能数
	 */
	public static int getRegisteredNum() {

		logger.trace("getRegisteredNum() - start");

		Context context = MyApplication.getAppContext();
		IwbRegisterDbHelper helper = new IwbRegisterDbHelper(context);
		int result = helper.countDevices();
		helper.close();

		logger.trace("getRegisteredNum() - end");
		return result;
	}

	/**
	 * IPアドレスまたはホスト名に対応するデバイス機能が登録済みであるか
	 *
	 * @param ipHost IPアドレスまたはホスト名
	 * @return true：登録済み false：未登録
	 */
	public static boolean isRegistered(final String ipHost) {

		logger.trace("isRegisterd(String) - start");

		Context context = MyApplication.getAppContext();
		IwbRegisterDbHelper helper = new IwbRegisterDbHelper(context);
		boolean result = false;
		// The helper yields -1 for an empty table, a missing cursor or no matching row, so any
		// other value means at least one row stores this exact string.
		if (helper.findIdByIpHost(ipHost) != -1) {
			result = true;
		}
		helper.close();

		logger.trace("isRegisterd(String) - end");
		return result;
	}

	/**
	 * 登録済みのデバイス機能を更新します。
	 *
	 * @param id 登録デバイス機能のID
	 * @param input デバイス機能
	 */
	public static void updateDevice(final long id, final JSONObject input) {

		logger.trace("updateDevice(long) - start");
		Context context = MyApplication.getAppContext();
		IwbRegisterDbHelper helper = new IwbRegisterDbHelper(context);
		// Input that is null or lacks the IP/host key is skipped silently by the helper, yet the
		// backup notice below is still sent.
		helper.updateRow(id, input);
		helper.close();
		// バックアップ対象変更通知
		BackupManager backupManager = new BackupManager(MyApplication.getAppContext());
		backupManager.dataChanged();

		logger.trace("updateDevice(long) - end");
	}

}
