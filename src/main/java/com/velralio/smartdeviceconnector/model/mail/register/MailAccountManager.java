/*
 * Keeps registered mail accounts in a SQLite table, one row per account. Each public method opens
 * its own writable database through DbHelper and closes it in a finally block, so no connection
 * stays open between calls. toValues turns an account into column values, fromCursor rebuilds one
 * from a row, and insert and update write the row id back into the account they are given.
 */
package com.velralio.smartdeviceconnector.model.mail.register;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.velralio.smartdeviceconnector.MyApplication;
import com.velralio.smartdeviceconnector.model.mail.MailAccount;
import com.velralio.smartdeviceconnector.model.mail.MailAccount.MailProtocol;

import java.util.ArrayList;

/**
 * 登録済みメールアカウントの保存先です（アプリのデータベース）。
 * insert は SQLite と同じく失敗時に -1 を返します。
 */
public class MailAccountManager {

    private static final String DATABASE_NAME = "mail_register";
    private static final String TABLE_NAME = "mail_accounts";
    private static final String ID_COLUMN = "_id";
    private static final String EMAIL_COLUMN = "email";
    private static final String USER_NAME_COLUMN = "user_name";
    private static final String PASSWORD_COLUMN = "password";
    private static final String PROTOCOL_COLUMN = "protocol";
    private static final String SSL_COLUMN = "ssl";
    private static final String PORT_COLUMN = "port";
    private static final String TLS_COLUMN = "tls";
    /**
     * fromCursor reads columns by position, so this order must match its indexes 0 to 7; adding a
     * column means changing both.
     */
    private static final String[] COLUMNS = { ID_COLUMN, EMAIL_COLUMN, USER_NAME_COLUMN,
            PASSWORD_COLUMN, PROTOCOL_COLUMN, SSL_COLUMN, PORT_COLUMN, TLS_COLUMN };

    private MailAccountManager() {
    }

    private static class DbHelper extends SQLiteOpenHelper {
        DbHelper(Context context) {
            // Database version 1; onCreate builds the table only when the database is first
            // created.
            super(context, DATABASE_NAME, null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("create table " + TABLE_NAME + " (" + ID_COLUMN
                    + " integer primary key autoincrement, " + EMAIL_COLUMN + " text, "
                    + USER_NAME_COLUMN + " text, " + PASSWORD_COLUMN + " text, "
                    + PROTOCOL_COLUMN + " text, " + SSL_COLUMN + " integer, "
                    + PORT_COLUMN + " integer, " + TLS_COLUMN + " integer)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    private static SQLiteDatabase open() {
        return new DbHelper(MyApplication.getAppContext()).getWritableDatabase();
    }

    private static ContentValues toValues(MailAccount account) {
        ContentValues values = new ContentValues();
        values.put(EMAIL_COLUMN, account.getEmail());
        values.put(USER_NAME_COLUMN, account.getUserName());
        values.put(PASSWORD_COLUMN, account.getPassword());
        // The protocol is stored as its enum constant name, or as SQL NULL when the account has
        // none; fromCursor maps it back with valueOf.
        values.put(PROTOCOL_COLUMN, account.getProtocol() != null ? account.getProtocol().name() : null);
        // Flags are stored as 1 or 0 in integer columns, and any non-zero value reads back as
        // true.
        values.put(SSL_COLUMN, account.isSsl() ? 1 : 0);
        values.put(PORT_COLUMN, account.getPort());
        values.put(TLS_COLUMN, account.isTls() ? 1 : 0);
        return values;
    }

    private static MailAccount fromCursor(Cursor cursor) {
        // Index 4 is PROTOCOL_COLUMN; a stored name that matches no MailProtocol constant makes
        // valueOf throw IllegalArgumentException.
        String protocol = cursor.getString(4);
        MailAccount account = new MailAccount(cursor.getString(1), cursor.getString(2),
                cursor.getString(3), protocol != null ? MailProtocol.valueOf(protocol) : null,
                cursor.getInt(5) != 0, cursor.getInt(6), cursor.getInt(7) != 0);
        account.setId(cursor.getLong(0));
        return account;
    }

    /**
     * アカウントを登録します。
     *
     * @return 登録したアカウントのID（失敗時は -1）
     */
    public static long insert(MailAccount account) {
        SQLiteDatabase db = open();
        try {
            long id = db.insert(TABLE_NAME, null, toValues(account));
            // SQLite returns -1 when the row could not be inserted, and the account's id is then
            // left unchanged.
            if (id != -1) {
                account.setId(id);
            }
            return id;
        } finally {
            db.close();
        }
    }

    /**
     * @return 指定IDのアカウント（無ければ null）
     */
    public static MailAccount get(long id) {
        SQLiteDatabase db = open();
        // The id is bound as a string argument. For an unknown id the cursor is empty, moveToFirst
        // is false, and null is returned. Try-with-resources closes the cursor before the finally
        // block closes the database.
        try (Cursor cursor = db.query(TABLE_NAME, COLUMNS, ID_COLUMN + "=?",
                new String[] { String.valueOf(id) }, null, null, null)) {
            return cursor.moveToFirst() ? fromCursor(cursor) : null;
        } finally {
            db.close();
        }
    }

    /**
     * @return 登録順のすべてのアカウント
     */
    public static ArrayList<MailAccount> list() {
        ArrayList<MailAccount> accounts = new ArrayList<MailAccount>();
        SQLiteDatabase db = open();
        // Because _id is an autoincrement key, ascending _id follows the order of registration; an
        // empty table gives an empty list, not null.
        try (Cursor cursor = db.query(TABLE_NAME, COLUMNS, null, null, null, null, ID_COLUMN + " ASC")) {
            while (cursor.moveToNext()) {
                accounts.add(fromCursor(cursor));
            }
            return accounts;
        } finally {
            db.close();
        }
    }

    /**
     * 指定IDのアカウントの内容を置き換えます。
     */
    public static void update(long id, MailAccount account) {
        SQLiteDatabase db = open();
        try {
            // Replaces every column except _id. The row count that update returns is ignored, so
            // for an unknown id no row changes, yet the account still takes that id.
            db.update(TABLE_NAME, toValues(account), ID_COLUMN + "=?", new String[] { String.valueOf(id) });
            account.setId(id);
        } finally {
            db.close();
        }
    }

    /**
     * 指定IDのアカウントを削除します。
     */
    public static void delete(long id) {
        SQLiteDatabase db = open();
        try {
            // An id with no row changes nothing and raises no error.
            db.delete(TABLE_NAME, ID_COLUMN + "=?", new String[] { String.valueOf(id) });
        } finally {
            db.close();
        }
    }
}
