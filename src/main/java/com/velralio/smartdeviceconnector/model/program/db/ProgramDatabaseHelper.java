/*
 * Creates the app's SQLite database "programdatabase" at schema version 1 through
 * SQLiteOpenHelper, which calls onCreate when the file is first created and onUpgrade when a
 * higher VERSION is passed.
 */
package com.velralio.smartdeviceconnector.model.program.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * データベースヘルパー
 *
 */
public class ProgramDatabaseHelper extends SQLiteOpenHelper {
    private static final Logger logger = LoggerFactory.getLogger(ProgramDatabaseHelper.class);

    /** データベースファイル名 */
    private static final String DATA_BASE_NAME = "programdatabase";

    /** バージョン */
    private static final int VERSION = 1;

    /**
     * コンストラクタ
     *
     * @param context コンテキスト
     */
    public ProgramDatabaseHelper(Context context) {
        // A null cursor factory gives the default cursors; no file is opened here, only on the
        // first getReadableDatabase or getWritableDatabase call.
        super(context, DATA_BASE_NAME, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        logger.trace("onCreate(SQLiteDatabase) - start");

        // Both tables use an AUTOINCREMENT _id, so ids of deleted rows are not handed out again;
        // every other column is TEXT except ICON.
        db.execSQL("CREATE TABLE programdb(_id INTEGER PRIMARY KEY AUTOINCREMENT, TYPE TEXT,NAME TEXT,ICON INTEGER,DATA TEXT)");
        db.execSQL("CREATE TABLE nfcdatadb(_id INTEGER PRIMARY KEY AUTOINCREMENT, OFFICE_ADDRESS TEXT,SSL TEXT,WIFI_DIRECT TEXT,SSID TEXT,PASS TEXT,ADDRESS TEXT,PORT_HTTP TEXT,PORT_HTTPS TEXT,SECURITY_TYPE TEXT)");

        logger.trace("onCreate(SQLiteDatabase) - end");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        logger.trace("onUpgrade(SQLiteDatabase, int, int) - start");

        logger.trace("onUpgrade(SQLiteDatabase, int, int) - end");
    }
}
