/*
 * Stand-in for the device's MediaStore, used by the tests only: Robolectric's own media provider
 * deletes single items alone, where Android deletes every row that a selection matches.
 * One SQLite table (_id, _data); query, insert and delete by selection or by an item Uri's id.
 * Tests register it with Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY).
 */
package com.galterix.filelocker.stubs;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

public class MediaStoreProvider extends ContentProvider {

    private SQLiteDatabase database;

    @Override
    public boolean onCreate() {
        database = SQLiteDatabase.create(null);
        database.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT)");
        return true;
    }

    private static boolean isItem(Uri uri) {
        return uri.getLastPathSegment().matches("\\d+");
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        if (isItem(uri)) {
            return database.query("files", projection, "_id=?", new String[]{uri.getLastPathSegment()}, null, null, sortOrder);
        }
        return database.query("files", projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return ContentUris.withAppendedId(uri, database.insert("files", null, values));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Every update throws in this stub, while Android's MediaStore accepts updates.
        throw new UnsupportedOperationException("the app updates no media rows");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        if (isItem(uri)) {
            return database.delete("files", "_id=?", new String[]{uri.getLastPathSegment()});
        }
        return database.delete("files", selection, selectionArgs);
    }

    @Override
    public String getType(Uri uri) {
        // Always null in this stub, where Android's MediaStore reports a MIME type for its items.
        return null;
    }
}
