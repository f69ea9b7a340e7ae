/*
 * Serves the marks' SQLite table through the ContentProvider calls. onCreate only builds an open
 * helper, and that helper makes the location table the first time the database file is opened.
 * query, insert, update and delete each pass the caller's selection and arguments straight to that
 * table. Only insert uses the Uri, to build the new row's address.
 */
package net.zalrilia.database;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/**
 * The location store behind content://net.zalrilia.database.locationdb/: the marks, one row each
 * (id, title, address, lat, lng), kept in SQLite. Every call takes the caller's selection and its
 * arguments.
 */
public class LocationDB extends ContentProvider {
	private static final String TABLE = "location";
	/**
	 * Set in onCreate; every other call goes through it, so none of them may run before onCreate.
	 */
	private SQLiteOpenHelper helper;

	@Override
	public boolean onCreate() {
		// Opening is lazy: the file is made or opened on the first getReadableDatabase or
		// getWritableDatabase call, not here.
		helper = new SQLiteOpenHelper(getContext(), "locationdb", null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				// Runs only when the file is new; AUTOINCREMENT numbers a fresh table's rows from
				// 1.
				db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT,"
						+ " title TEXT, address TEXT, lat REAL, lng REAL)");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		return helper.getReadableDatabase().query(TABLE, projection, selection, selectionArgs, null, null, sortOrder);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		long id = helper.getWritableDatabase().insert(TABLE, null, values);
		return (id < 0) ? null : ContentUris.withAppendedId(uri, id);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return helper.getWritableDatabase().update(TABLE, values, selection, selectionArgs);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		// Answers the number of rows removed, 0 when no row matches; a null selection matches
		// every row.
		return helper.getWritableDatabase().delete(TABLE, selection, selectionArgs);
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}
}
