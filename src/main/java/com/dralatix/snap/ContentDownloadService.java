package com.dralatix.snap;

import android.app.Service;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.IBinder;
import android.util.Log;

import com.dralatix.quickstart.activerecord.Database;
import com.dralatix.webservice.JSONRPCWebService;
import com.dralatix.webservice.module.WebServiceModule;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Downloads one event's content from the server and builds that event's database from the
 * shipped schema and the rows received. Started with the event's shortName under
 * "databaseInfoShowName"; broadcasts the progress (0-100) while working and a completed action at
 * the end, also when the download failed (the partial database is then deleted).
 */
public class ContentDownloadService extends Service {

	private static final String TAG = ContentDownloadService.class.getSimpleName();

	private static final String ACTION_PROGRESS = "com.dralatix.snap.contentDownloadProgress";
	private static final String ACTION_COMPLETED = "com.dralatix.snap.contentDownloadCompleted";
	private static final String EXTRA_SHORT_NAME = "databaseInfoShowName";
	private static final String EXTRA_PROGRESS = "NestedAppDownloadProgress";
	private static final String DATABASE_NAME = "ConferenceDB.db";

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, final int startId) {
		final String shortName = intent == null ? null : intent.getStringExtra(EXTRA_SHORT_NAME);
		if (shortName == null || shortName.length() == 0) {
			Log.e(TAG, "No event to download");
			stopSelf(startId);
			return START_NOT_STICKY;
		}
		new Thread(new Runnable() {
			public void run() {
				download(shortName);
				sendBroadcast(new Intent(ACTION_COMPLETED).putExtra(EXTRA_SHORT_NAME, shortName));
				stopSelf(startId);
			}
		}).start();
		return START_NOT_STICKY;
	}

	private void download(String shortName) {
		SQLiteDatabase db = null;
		boolean created = false;
		try {
			broadcastProgress(shortName, 0);
			JSONObject result = JSONRPCWebService.call(WebServiceModule.METHOD_NAMES.DATABASE_DOWNLOAD, new Object[] { shortName });
			if (result.has("isError")) {
				throw new Exception(result.get("isError").toString());
			}
			JSONObject tables = result.getJSONObject("tables");

			db = Database.createDatabase(this, DATABASE_NAME, shortName);
			created = true;
			HashMap<String, HashSet<String>> schemaColumns = getSchemaColumns(db);

			int totalRows = 0;
			Iterator<?> names = tables.keys();
			while (names.hasNext()) {
				totalRows += tables.getJSONArray((String) names.next()).length();
			}

			int insertedRows = 0;
			int lastProgress = 0;
			db.beginTransaction();
			try {
				names = tables.keys();
				while (names.hasNext()) {
					String tableName = (String) names.next();
					JSONArray rows = tables.getJSONArray(tableName);
					HashSet<String> columns = schemaColumns.get(tableName.toLowerCase());
					if (columns == null) {
						Log.w(TAG, "Table not in the schema, skipped: " + tableName);
					} else {
						for (int i = 0; i < rows.length(); i++) {
							db.insertOrThrow(tableName, null, getContentValues(rows.getJSONObject(i), columns));
						}
					}
					insertedRows += rows.length();
					// The last step (100) is sent once the database is complete.
					int progress = totalRows == 0 ? 0 : insertedRows * 99 / totalRows;
					if (progress != lastProgress) {
						lastProgress = progress;
						broadcastProgress(shortName, progress);
					}
				}
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
			db.close();
			db = null;
			broadcastProgress(shortName, 100);
		} catch (Exception e) {
			Log.e(TAG, "Download of " + shortName + " failed", e);
			if (db != null) {
				db.close();
			}
			// A failure before the database was built leaves the old one in place. A partial one is
			// deleted; Database names an event's file "<shortName>_ConferenceDB.db".
			if (created) {
				deleteDatabase(shortName + "_" + DATABASE_NAME);
			}
		}
	}

	/**
	 * Table name (lower case) -> its column names (lower case), read from the database just built.
	 */
	private HashMap<String, HashSet<String>> getSchemaColumns(SQLiteDatabase db) {
		HashMap<String, HashSet<String>> schemaColumns = new HashMap<String, HashSet<String>>();
		Cursor tableCursor = db.rawQuery("SELECT name FROM sqlite_master WHERE type = ?", new String[] { "table" });
		try {
			while (tableCursor.moveToNext()) {
				String table = tableCursor.getString(0);
				HashSet<String> columns = new HashSet<String>();
				Cursor columnCursor = db.rawQuery("PRAGMA table_info(\"" + table + "\")", null);
				try {
					int nameIndex = columnCursor.getColumnIndex("name");
					while (columnCursor.moveToNext()) {
						columns.add(columnCursor.getString(nameIndex).toLowerCase());
					}
				} finally {
					columnCursor.close();
				}
				schemaColumns.put(table.toLowerCase(), columns);
			}
		} finally {
			tableCursor.close();
		}
		return schemaColumns;
	}

	/**
	 * Copies the row's values of the columns the table has; other keys are left out.
	 */
	private ContentValues getContentValues(JSONObject row, HashSet<String> columns) {
		ContentValues values = new ContentValues();
		Iterator<?> keys = row.keys();
		while (keys.hasNext()) {
			String key = (String) keys.next();
			if (!columns.contains(key.toLowerCase())) {
				continue;
			}
			Object value = row.opt(key);
			if (value == null || value == JSONObject.NULL) {
				values.putNull(key);
			} else if (value instanceof Integer || value instanceof Long) {
				values.put(key, ((Number) value).longValue());
			} else if (value instanceof Number) {
				values.put(key, ((Number) value).doubleValue());
			} else if (value instanceof Boolean) {
				values.put(key, ((Boolean) value).booleanValue() ? 1 : 0);
			} else {
				values.put(key, value.toString());
			}
		}
		return values;
	}

	private void broadcastProgress(String shortName, int progress) {
		Intent intent = new Intent(ACTION_PROGRESS);
		intent.putExtra(EXTRA_PROGRESS, progress);
		intent.putExtra(EXTRA_SHORT_NAME, shortName);
		sendBroadcast(intent);
	}
}
