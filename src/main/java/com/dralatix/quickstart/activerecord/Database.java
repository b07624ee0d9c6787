/*
 * Keeps one shared connection: the current event's database, with the user's database attached.
 * getInstanceWithAttachedDB builds a key from the two file paths and reopens the connection
 * whenever the key changes, for example after the current event changes. createDatabase builds an
 * event file from the shipped schema and closes the shared connection first if it uses that file.
 * runSchema executes both schema scripts.
 */
package com.dralatix.quickstart.activerecord;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.dralatix.quickstart.configuration.Globals;
import com.dralatix.quickstart.model.DatabaseInfo;
import com.dralatix.sonic.DriveInConvention2013.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Locale;

/**
 * Opens the databases the models query. The current event's database ("ConferenceDB.db" of that
 * event) is the main one, and the user's own database "UserInfoDB.db" is attached to it as
 * UserInfoDB, so queries can join event rows with the user's rows. Both schemas ship with the app
 * as raw resources.
 */
public class Database {

	private static final String USER_DATABASE_NAME = "UserInfoDB.db";
	private static final String USER_DATABASE_ALIAS = "UserInfoDB";
	/**
	 * SQLite's name for a database held in memory; here it also marks the key of a connection with
	 * no event file.
	 */
	private static final String IN_MEMORY = ":memory:";

	public static class TABLES_INFO {

		/**
		 * The tables of both databases. toString() is the table's name in SQL.
		 */
		public static enum TABLES {
			/**
			 * Each table gives its object id column first and its object name second.
			 */
			Attendees("attendeeId", "Attendee"),
			AttendeeEventLinks("attendeeEventLinkId", "AttendeeEventLink"),
			Events("eventId", "Event"),
			AttendeeExhibitorLinks("attendeeExhibitorLinkId", "AttendeeExhibitorLink"),
			Exhibitors("exhibitorId", "Exhibitor"),
			Landmarks("landmarkId", "Landmark"),
			GameActivitys("gameActivityId", "GameActivity"),
			InfoBooths("infoBoothId", "InfoBooth"),
			Literals("literalId", "Literal"),
			Documents("documentId", "Document"),
			DatabaseInfo("databaseInfoId", "DatabaseInfo"),
			MyScannedObjects("myScannedObjectId", "MyScannedObject"),
			MyFavourites("myFavouriteId", "MyFavourite"),
			MyNotes("myNoteId", "MyNote");

			private final String mObjectIdColumn;
			private final String mObjectName;

			private TABLES(String objectIdColumn, String objectName) {
				mObjectIdColumn = objectIdColumn;
				mObjectName = objectName;
			}

			/**
			 * The name other rows use to refer to an object of this table, e.g. "Exhibitor".
			 */
			public String getObjectName() {
				return mObjectName;
			}

			/**
			 * The column holding a row's own id, e.g. attendeeId for attendees.
			 */
			String getObjectIdColumn() {
				return mObjectIdColumn;
			}

			@Override
			public String toString() {
				// Example: AttendeeEventLinks gives "attendeeeventlinks".
				return name().toLowerCase(Locale.US);
			}

			/**
			 * The table of that SQL name, with or without a "UserInfoDB." prefix; null when none.
			 */
			static TABLES fromTableName(String tableName) {
				if (tableName == null) {
					return null;
				}
				// "UserInfoDB.mynotes" gives "mynotes"; a name without a dot is kept whole, since
				// lastIndexOf returns -1.
				String name = tableName.substring(tableName.lastIndexOf('.') + 1);
				for (TABLES table : values()) {
					if (table.toString().equalsIgnoreCase(name)) {
						return table;
					}
				}
				return null;
			}
		}
	}

	/**
	 * The shared connection and its key, "main path|user path"; both are reset together by
	 * closeInstance.
	 */
	private static Database sInstance;
	private static String sInstanceKey;

	private SQLiteDatabase mDatabase;

	private Database(SQLiteDatabase database) {
		mDatabase = database;
	}

	public SQLiteDatabase getDatabase() {
		return mDatabase;
	}

	/**
	 * The database of the current event with the user's database attached. With no current event,
	 * or when its file is not downloaded yet, the main database is an empty one in memory. The
	 * instance is kept while the files it opened stay the ones to use.
	 */
	public static synchronized Database getInstanceWithAttachedDB(Context context, String databaseName) {
		Context ctx = context != null ? context : Globals.context;
		File userFile = ctx.getDatabasePath(USER_DATABASE_NAME);
		// The current event's short name comes from DatabaseInfo; with none, the file is null.
		File eventFile = getEventDatabaseFile(ctx, databaseName, DatabaseInfo.getCurrentContextName(ctx));
		String mainPath = (eventFile != null && eventFile.exists()) ? eventFile.getAbsolutePath() : IN_MEMORY;
		String key = mainPath + "|" + userFile.getAbsolutePath();

		// A changed key, or a connection closed elsewhere, falls through so a new connection is
		// opened.
		if (sInstance != null && key.equals(sInstanceKey) && sInstance.mDatabase.isOpen()) {
			return sInstance;
		}
		// Closed before reopening, so only one connection is held at a time.
		closeInstance();

		// Runs before ATTACH, so the user's tables exist in the file being attached.
		prepareUserDatabase(ctx, userFile);
		SQLiteDatabase database;
		if (IN_MEMORY.equals(mainPath)) {
			database = SQLiteDatabase.create(null);
			// Gives the memory database the event tables, so queries find empty tables instead of
			// failing on missing ones.
			runSchema(ctx, database, R.raw.conferencedb_schema);
		} else {
			database = SQLiteDatabase.openDatabase(mainPath, null, SQLiteDatabase.OPEN_READWRITE);
		}
		// The path is bound as an argument; the alias is a constant written into the statement.
		database.execSQL("ATTACH DATABASE ? AS " + USER_DATABASE_ALIAS, new Object[] { userFile.getAbsolutePath() });

		sInstance = new Database(database);
		sInstanceKey = key;
		return sInstance;
	}

	/**
	 * Whether the database file of that event has been built.
	 */
	public static boolean isDatabaseAvailable(String databaseName, String shortName) {
		File file = getEventDatabaseFile(Globals.context, databaseName, shortName);
		return file != null && file.exists();
	}

	/**
	 * Builds an empty database of that event from the shipped schema, replacing an old file, and
	 * returns it open. The caller fills and closes it.
	 */
	public static synchronized SQLiteDatabase createDatabase(Context context, String databaseName, String shortName) {
		File file = getEventDatabaseFile(context, databaseName, shortName);
		// The key starts with the main path, so a connection using the file being rebuilt is
		// closed before the file is deleted.
		if (sInstanceKey != null && sInstanceKey.startsWith(file.getAbsolutePath() + "|")) {
			closeInstance();
		}
		file.getParentFile().mkdirs();
		// deleteDatabase also removes SQLite's journal files, so the new file does not pick up
		// stale ones.
		SQLiteDatabase.deleteDatabase(file);
		SQLiteDatabase database = SQLiteDatabase.openOrCreateDatabase(file, null);
		runSchema(context, database, R.raw.conferencedb_schema);
		return database;
	}

	private static File getEventDatabaseFile(Context context, String databaseName, String shortName) {
		if (context == null || TextUtils.isEmpty(shortName)) {
			return null;
		}
		// Example: short name "abc" gives "abc_ConferenceDB.db" in the app's database directory.
		return context.getDatabasePath(shortName + "_" + databaseName);
	}

	private static void closeInstance() {
		if (sInstance != null && sInstance.mDatabase.isOpen()) {
			sInstance.mDatabase.close();
		}
		sInstance = null;
		sInstanceKey = null;
	}

	/**
	 * Creates the user's database from its schema the first time it is opened.
	 */
	private static void prepareUserDatabase(Context context, File userFile) {
		userFile.getParentFile().mkdirs();
		SQLiteDatabase database = SQLiteDatabase.openOrCreateDatabase(userFile, null);
		try {
			// A newly created SQLite file has user_version 0; setting 1 keeps the schema from
			// running again.
			if (database.getVersion() == 0) {
				runSchema(context, database, R.raw.userinfodb_schema);
				database.setVersion(1);
			}
		} finally {
			database.close();
		}
	}

	/**
	 * Runs a schema script: statements end with ';' at the end of a line, lines starting with
	 * "--" are comments.
	 */
	private static void runSchema(Context context, SQLiteDatabase database, int rawResource) {
		InputStream input = context.getResources().openRawResource(rawResource);
		// A failing statement throws before setTransactionSuccessful, so endTransaction rolls back
		// the whole script.
		database.beginTransaction();
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(input, "UTF-8"));
			StringBuilder statement = new StringBuilder();
			String line;
			while ((line = reader.readLine()) != null) {
				String trimmed = line.trim();
				// Only whole-line comments are dropped; text after "--" on a statement line is
				// passed to SQLite.
				if (trimmed.length() == 0 || trimmed.startsWith("--")) {
					continue;
				}
				statement.append(line).append('\n');
				// A statement may span lines: "CREATE TABLE t (" followed by "a TEXT);" runs as
				// one statement.
				if (trimmed.endsWith(";")) {
					database.execSQL(statement.toString().trim());
					statement.setLength(0);
				}
			}
			// A last statement without a closing ';' is still executed.
			if (statement.toString().trim().length() > 0) {
				database.execSQL(statement.toString().trim());
			}
			database.setTransactionSuccessful();
		} catch (IOException e) {
			throw new RuntimeException("Could not read the database schema", e);
		} finally {
			database.endTransaction();
			try {
				input.close();
			} catch (IOException e) {
				// the script has been read or has failed already
			}
		}
	}
}
