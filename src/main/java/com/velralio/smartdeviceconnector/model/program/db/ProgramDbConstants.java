/*
 * Names the database, its program and NFC tables and their columns, the type strings stored in the
 * program table's TYPE column, and a few numeric limits and icon indexes.
 */
package com.velralio.smartdeviceconnector.model.program.db;

/**
 * データベーステーブルのカラム名定数定義
 */
public class ProgramDbConstants {

	public static final String WIFI_DIRECT_COLUMN = "WIFI_DIRECT";
	public static final String SSID_COLUMN = "SSID";
	public static final String PASS_COLUMN = "PASS";
	public static final String ADDRESS_COLUMN = "ADDRESS";
	public static final String PORT_HTTP_COLUMN = "PORT_HTTP";
	public static final String PORT_HTTPS_COLUMN = "PORT_HTTPS";
	public static final String SECURITY_TYPE_COLUMN = "SECURITY_TYPE";
	
	public static final String DATABASE_NAME = "programdatabase";
	public static final String PROGRAM_TABLE = "programdb";
	/**
	 * The provider's one-row URIs filter both tables on this name; Android's CursorAdapter also
	 * expects a column called _id.
	 */
	public static final String ID_COLUMN = "_id";
	public static final String TYPE_COLUMN = "TYPE";
	public static final String NAME_COLUMN = "NAME";
	public static final String ICON_COLUMN = "ICON";
	public static final String DATA_COLUMN = "DATA";

	/**
	 * ProgramDataConverter maps these four to the numbers 0 (COPY), 1 (SCAN), 2 (FAX) and 3
	 * (PRINT).
	 */
	public static final String TYPE_COPY = "COPY";
	public static final String TYPE_SCAN = "SCAN";
	public static final String TYPE_FAX = "FAX";
	public static final String TYPE_PRINT = "PRINT";

	public static final String TYPE_PJS = "PJS";
	public static final String TYPE_MFP_QR_PRINT = "MFP_QR_PRINT";
	public static final String TYPE_PJS_QR_PRINT = "PJS_QR_PRINT";
	public static final String TYPE_PJS_WIM = "PJS_WIM";
	public static final String TYPE_IWB = "IWB";

	public static final int MAX_PROGRAM_ITEMS = 100;

	public static final int ICON_INDEX_0 = 0;
	public static final int ICON_INDEX_1 = 1;
	public static final int ICON_INDEX_2 = 2;
	public static final int ICON_INDEX_3 = 3;

	public static final String STARTING_AGENCY_FUNCTION_COLUMN = "STARTING_AGENCY_FUNCTION";

	public static final String NFC_TABLE = "nfcdatadb";
	/**
	 * Has the same value as ID_COLUMN, which is why ProgramContentProvider can build its nfcdatadb
	 * id filter from ID_COLUMN.
	 */
	public static final String NFC_ID_COLUMN = "_id";
	public static final String OFFICE_ADDRESS_COLUMN = "OFFICE_ADDRESS";
	public static final String SSL_COLUMN = "SSL";
}
