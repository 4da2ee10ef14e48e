/*
 * Keeps inserted rows per URI path, with ids counted from 1 per path; a query returns every row of
 * that path, ignoring selection and sort order, unlike a device's provider, and update and delete
 * change nothing.
 */
package com.lannetra.host;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Host part: a device's own contacts or calendar provider, reduced to keeping what is inserted.
 * Each path (raw_contacts, data, events) is a table; an insert answers with the new row's URI,
 * and a query gives the rows of that path.
 */
public class DeviceProvider extends ContentProvider {

	private final List<ContentValues> rows = new ArrayList<ContentValues>();

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public synchronized Uri insert(Uri uri, ContentValues values) {
		ContentValues row = new ContentValues(values);
		long id = rows(uri).size() + 1;
		row.put("_id", id);
		row.put("_path", uri.getPath());
		rows.add(row);
		return ContentUris.withAppendedId(uri, id);
	}

	@Override
	public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		List<ContentValues> table = rows(uri);
		Set<String> columns = new LinkedHashSet<String>();
		for (ContentValues row : table) {
			columns.addAll(row.keySet());
		}
		String[] names = projection != null ? projection : columns.toArray(new String[0]);
		MatrixCursor cursor = new MatrixCursor(names);
		for (ContentValues row : table) {
			Object[] values = new Object[names.length];
			for (int i = 0; i < names.length; i++) {
				values[i] = row.get(names[i]);
			}
			cursor.addRow(values);
		}
		return cursor;
	}

	private List<ContentValues> rows(Uri uri) {
		List<ContentValues> table = new ArrayList<ContentValues>();
		for (ContentValues row : rows) {
			if (row.getAsString("_path").equals(uri.getPath())) {
				table.add(row);
			}
		}
		return table;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}
}
