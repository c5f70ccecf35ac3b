/*
 * Exercises ProgramContentProvider through the application's ContentResolver. The test inserts two
 * programs, lists them, filters by name with a bound argument, deletes one by the URI its insert
 * returned, and counts what is left. All calls go through PROGRAM_URI, so the provider must be
 * reachable by that URI.
 */
package com.velralio.smartdeviceconnector.model.program.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ProgramContentProviderTest {

    /**
     * Builds one row with the given name and type, plus a fixed icon index and a JSON data string.
     */
    private static ContentValues program(String name, String type) {
        ContentValues values = new ContentValues();
        values.put(ProgramDbConstants.NAME_COLUMN, name);
        values.put(ProgramDbConstants.TYPE_COLUMN, type);
        values.put(ProgramDbConstants.ICON_COLUMN, ProgramDbConstants.ICON_INDEX_2);
        values.put(ProgramDbConstants.DATA_COLUMN, "{\"copies\":2}");
        return values;
    }

    /**
     * Counts the rows that match the selection. The cursor is closed by try-with-resources, and a
     * call with only null passes no arguments, which counts every row.
     */
    private static int count(ContentResolver resolver, String selection, String... args) {
        try (Cursor c = resolver.query(ProgramContentProvider.PROGRAM_URI, null, selection, args, null)) {
            return c.getCount();
        }
    }

    @Test
    public void programIsStoredListedAndDeletedThroughTheProvider() {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

        Uri first = resolver.insert(ProgramContentProvider.PROGRAM_URI, program("Two copies", ProgramDbConstants.TYPE_COPY));
        resolver.insert(ProgramContentProvider.PROGRAM_URI, program("It's a scan", ProgramDbConstants.TYPE_SCAN));
        assertNotNull(first);

        try (Cursor c = resolver.query(ProgramContentProvider.PROGRAM_URI, null, null, null, null)) {
            assertEquals(2, c.getCount());
            // Expects the rows back in insertion order, with "Two copies" first.
            c.moveToFirst();
            assertEquals("Two copies", c.getString(c.getColumnIndexOrThrow(ProgramDbConstants.NAME_COLUMN)));
            assertEquals(ProgramDbConstants.ICON_INDEX_2, c.getInt(c.getColumnIndexOrThrow(ProgramDbConstants.ICON_COLUMN)));
        }
        // a value with a quote goes through as an argument
        assertEquals(1, count(resolver, ProgramDbConstants.NAME_COLUMN + " = ?", "It's a scan"));

        // Deleting by the URI from the first insert removes one row: no copy program is left, and
        // the scan remains.
        assertEquals(1, resolver.delete(first, null, null));
        assertEquals(0, count(resolver, ProgramDbConstants.TYPE_COLUMN + " = ?", ProgramDbConstants.TYPE_COPY));
        assertEquals(1, count(resolver, null));
    }
}
