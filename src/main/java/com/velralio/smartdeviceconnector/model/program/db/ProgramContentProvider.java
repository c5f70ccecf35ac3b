/*
 * Exposes the program and NFC tables through Android's ContentProvider interface. Each call runs
 * URI_MATCHER on the URI, and tableOf uses the result to pick the table. For a URI ending in a
 * numeric id, itemSelection and itemSelectionArgs narrow the caller's selection to that row.
 * Inserts, updates and deletes that change something notify the content resolver for the URI, and
 * query registers the same URI on its cursor, so cursors over a table learn of those changes. The
 * database helper is created in onCreate and used by query and the write methods.
 */
package com.velralio.smartdeviceconnector.model.program.db;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Serves the program and NFC tables of ProgramDatabaseHelper: content://AUTHORITY/programdb lists
 * or adds rows, content://AUTHORITY/programdb/ID is one row (likewise nfcdatadb). Selections take
 * their values through selectionArgs.
 */
public class ProgramContentProvider extends ContentProvider {
	private final static Logger LOGGER = LoggerFactory.getLogger(ProgramContentProvider.class);

	/** Authority, as declared in the manifest */
	public static final String AUTHORITY = "com.velralio.smartdeviceconnector.program";
	/** Program table URI */
	public static final Uri PROGRAM_URI = Uri.parse("content://" + AUTHORITY + "/" + ProgramDbConstants.PROGRAM_TABLE);

	/**
	 * Match codes returned by URI_MATCHER; a table URI and its one-row form name the same table
	 * but differ in whether an id filter is added.
	 */
	private static final int PROGRAMS = 1;
	private static final int PROGRAM_ID = 2;
	private static final int NFCS = 3;
	private static final int NFC_ID = 4;
	/**
	 * NO_MATCH is what match returns for any URI not added below, and tableOf turns it into an
	 * IllegalArgumentException.
	 */
	private static final UriMatcher URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
	static {
		URI_MATCHER.addURI(AUTHORITY, ProgramDbConstants.PROGRAM_TABLE, PROGRAMS);
		// The "#" segment matches digits only, so programdb/abc falls to NO_MATCH rather than
		// PROGRAM_ID.
		URI_MATCHER.addURI(AUTHORITY, ProgramDbConstants.PROGRAM_TABLE + "/#", PROGRAM_ID);
		URI_MATCHER.addURI(AUTHORITY, ProgramDbConstants.NFC_TABLE, NFCS);
		URI_MATCHER.addURI(AUTHORITY, ProgramDbConstants.NFC_TABLE + "/#", NFC_ID);
	}

	private ProgramDatabaseHelper helper;

	/** The table a URI names, or an IllegalArgumentException for an unknown URI. */
	private static String tableOf(Uri uri) {
		switch (URI_MATCHER.match(uri)) {
		case PROGRAMS:
		case PROGRAM_ID:
			return ProgramDbConstants.PROGRAM_TABLE;
		case NFCS:
		case NFC_ID:
			return ProgramDbConstants.NFC_TABLE;
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
	}

	private static boolean isItem(Uri uri) {
		int match = URI_MATCHER.match(uri);
		return match == PROGRAM_ID || match == NFC_ID;
	}

	/** For a one-row URI, adds "_id = ?" to the selection and the row's id to its arguments. */
	private static String itemSelection(Uri uri, String selection) {
		if (!isItem(uri)) {
			return selection;
		}
		String byId = ProgramDbConstants.ID_COLUMN + " = ?";
		// The caller's selection is parenthesised so an OR inside it cannot widen the id filter;
		// for example programdb/5 with "NAME = ?" becomes "(NAME = ?) AND _id = ?".
		return (selection == null || selection.isEmpty()) ? byId : "(" + selection + ") AND " + byId;
	}

	private static String[] itemSelectionArgs(Uri uri, String[] selectionArgs) {
		if (!isItem(uri)) {
			return selectionArgs;
		}
		// The id argument goes last because its placeholder is last in itemSelection; continuing
		// the example, the args ["x"] become ["x", "5"].
		int count = selectionArgs == null ? 0 : selectionArgs.length;
		String[] args = new String[count + 1];
		if (count > 0) {
			System.arraycopy(selectionArgs, 0, args, 0, count);
		}
		args[count] = String.valueOf(ContentUris.parseId(uri));
		return args;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		LOGGER.trace("delete(Uri, String, String[]) - start");
		SQLiteDatabase db = helper.getWritableDatabase();
		int count = db.delete(tableOf(uri), itemSelection(uri, selection), itemSelectionArgs(uri, selectionArgs));
		// Observers are notified only when at least one row was removed.
		if (count > 0) {
			getContext().getContentResolver().notifyChange(uri, null);
		}
		LOGGER.trace("delete(Uri, String, String[]) - end");
		return count;
	}

	@Override
	public String getType(Uri uri) {
		LOGGER.trace("getType(Uri) - start");
		// For example a programdb row URI gives "vnd.android.cursor.item/" + AUTHORITY +
		// ".programdb"; tableOf still throws for an unknown URI.
		String type = (isItem(uri) ? "vnd.android.cursor.item/" : "vnd.android.cursor.dir/")
				+ AUTHORITY + "." + tableOf(uri);
		LOGGER.trace("getType(Uri) - end");
		return type;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		LOGGER.trace("insert(Uri, ContentValues) - start");
		// A row URI already names an id, so inserting through it is refused; new rows get their id
		// from the database.
		if (isItem(uri)) {
			throw new IllegalArgumentException("Insert into a row URI " + uri);
		}
		long id = helper.getWritableDatabase().insert(tableOf(uri), null, values);
		Uri result = null;
		// insert returns -1 when the row could not be added, in which case null is returned and no
		// notification is sent.
		if (id != -1) {
			result = ContentUris.withAppendedId(uri, id);
			getContext().getContentResolver().notifyChange(result, null);
		}
		LOGGER.trace("insert(Uri, ContentValues) - end");
		return result;
	}

	@Override
	public boolean onCreate() {
		LOGGER.trace("onCreate() - start");
		helper = new ProgramDatabaseHelper(getContext());
		LOGGER.trace("onCreate() - end");
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		LOGGER.trace("query(Uri, String[], String, String[], String) - start");
		// With no sortOrder the rows come back in ascending _id order.
		Cursor cursor = helper.getReadableDatabase().query(tableOf(uri), projection,
				itemSelection(uri, selection), itemSelectionArgs(uri, selectionArgs), null, null,
				sortOrder == null ? ProgramDbConstants.ID_COLUMN + " ASC" : sortOrder);
		// Ties the cursor to this URI so that the notifyChange calls in insert, update and delete
		// can tell it that its data changed.
		cursor.setNotificationUri(getContext().getContentResolver(), uri);
		LOGGER.trace("query(Uri, String[], String, String[], String) - end");
		return cursor;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		LOGGER.trace("update(Uri, ContentValues, String, String[]) - start");
		int count = helper.getWritableDatabase().update(tableOf(uri), values,
				itemSelection(uri, selection), itemSelectionArgs(uri, selectionArgs));
		if (count > 0) {
			getContext().getContentResolver().notifyChange(uri, null);
		}
		LOGGER.trace("update(Uri, ContentValues, String, String[]) - end");
		return count;
	}
}
