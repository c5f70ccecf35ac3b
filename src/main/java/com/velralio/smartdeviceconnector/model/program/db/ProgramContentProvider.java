package com.velralio.smartdeviceconnector.model.program.db;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Every operation is a no-op: queries and inserts return null, delete and update return 0, and
 * onCreate returns false.
 */
public class ProgramContentProvider extends ContentProvider {
	private final static Logger LOGGER = LoggerFactory.getLogger(ProgramContentProvider.class);

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		LOGGER.trace("delete(Uri, String, String[]) - start");
		LOGGER.trace("delete(Uri, String, String[]) - end");
		return 0;
	}

	@Override
	public String getType(Uri uri) {
		LOGGER.trace("getType(Uri) - start");
		LOGGER.trace("getType(Uri) - end");
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		LOGGER.trace("insert(Uri, ContentValues) - start");
		LOGGER.trace("insert(Uri, ContentValues) - end");
		return null;
	}

	@Override
	public boolean onCreate() {
		LOGGER.trace("onCreate() - start");
		LOGGER.trace("onCreate() - end");
		return false;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		LOGGER.trace("query(Uri, String[], String, String[], String) - start");

		LOGGER.trace("query(Uri, String[], String, String[], String) - end");
		return null;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		LOGGER.trace("update(Uri, ContentValues, String, String[]) - start");
		LOGGER.trace("update(Uri, ContentValues, String, String[]) - end");
		return 0;
	}
}
