/*
 * Each start runs on its own background thread. The thread requests the event's tables over
 * JSON-RPC, counts the rows, creates the event database and inserts every row in one transaction,
 * broadcasting progress after each table. The completed broadcast always follows download(), on
 * success or failure, and only then is that start stopped. It carries only the shortName, so it
 * does not tell success from failure.
 */
package com.dralatix.snap;

import android.app.Service;
import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.IBinder;
import android.util.Log;

import com.dralatix.quickstart.activerecord.Database;
import com.dralatix.webservice.JSONRPCWebService;
import com.dralatix.webservice.module.WebServiceModule;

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
		// A null intent or an empty shortName ends this start without any broadcast.
		final String shortName = intent == null ? null : intent.getStringExtra(EXTRA_SHORT_NAME);
		if (shortName == null || shortName.length() == 0) {
			Log.e(TAG, "No event to download");
			stopSelf(startId);
			return START_NOT_STICKY;
		}
		// Each start gets its own thread, keeping the network and database work off the main
		// thread where onStartCommand runs.
		new Thread(new Runnable() {
			public void run() {
				download(shortName);
				sendBroadcast(new Intent(ACTION_COMPLETED).putExtra(EXTRA_SHORT_NAME, shortName));
				// stopSelf(startId) does nothing if a later start has arrived since, so the
				// service stays up for pending work.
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
			// An isError key in the result marks a server failure. Throwing jumps to the catch
			// before any database is created.
			if (result.has("isError")) {
				throw new Exception(result.get("isError").toString());
			}
			JSONObject tables = result.getJSONObject("tables");

			db = Database.createDatabase(this, DATABASE_NAME, shortName);
			// Set only once the file exists, so the catch deletes a database only when this run
			// created it.
			created = true;

			// A first pass counts rows across all tables so progress can be reported as a share of
			// the total.
			int totalRows = 0;
			Iterator<?> names = tables.keys();
			while (names.hasNext()) {
				totalRows += tables.getJSONArray((String) names.next()).length();
			}

			int insertedRows = 0;
			// A single transaction covers every table. Leaving it without setTransactionSuccessful
			// rolls back every inserted row.
			db.beginTransaction();
			try {
				names = tables.keys();
				while (names.hasNext()) {
					String tableName = (String) names.next();
					JSONArray rows = tables.getJSONArray(tableName);
					for (int i = 0; i < rows.length(); i++) {
						// insertOrThrow turns any rejected row, such as one with an unknown table
						// or column, into a failure of the whole download.
						db.insertOrThrow(tableName, null, getContentValues(rows.getJSONObject(i)));
					}
					// Example: tables of 30 and 70 rows report 29 (30*99/100) and then 99
					// (100*99/100).
					insertedRows += rows.length();
					// The last step (100) is sent once the database is complete.
					broadcastProgress(shortName, totalRows == 0 ? 0 : insertedRows * 99 / totalRows);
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
			// db is null here when the failure came before creation.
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
	 * The row's values, keyed by column.
	 */
	private ContentValues getContentValues(JSONObject row) {
		ContentValues values = new ContentValues();
		Iterator<?> keys = row.keys();
		while (keys.hasNext()) {
			String key = (String) keys.next();
			// opt returns JSONObject.NULL, not null, for a JSON null, and that is mapped to SQL
			// NULL below.
			Object value = row.opt(key);
			// Text in an INTEGER column is stored as a number.
			values.put(key, value == JSONObject.NULL ? null : value.toString());
		}
		return values;
	}

	private void broadcastProgress(String shortName, int progress) {
		// Progress is tagged with the shortName so a listener can ignore other events' downloads.
		Intent intent = new Intent(ACTION_PROGRESS);
		intent.putExtra(EXTRA_PROGRESS, progress);
		intent.putExtra(EXTRA_SHORT_NAME, shortName);
		sendBroadcast(intent);
	}
}
