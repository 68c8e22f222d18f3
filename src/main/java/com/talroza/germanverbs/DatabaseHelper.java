/*
 * Builds verbs.db once from an asset script, then serves it through SQLiteOpenHelper.
 * createDataBase reads the script into mScript and only then opens the database, which makes the
 * helper call onCreate and run the lines. On later runs the file exists, so mScript stays null and
 * the helper has no reason to call onCreate.
 */
package com.talroza.germanverbs;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

/**
 * Opens the verbs database. The first time, it is built from the SQL script in the assets, one
 * statement a line.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

	private static final String DB_NAME = "verbs.db";
	private static final String DB_SCRIPT = "verbs.sql";
	private static final int DB_VERSION = 1;

	private final Context myContext;
	private ArrayList<String> mScript;

	public DatabaseHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
		myContext = context;
	}

	/**
	 * Creates the database from the script unless it exists already.
	 */
	public void createDataBase() throws IOException {
		// Only the file's existence is checked, so a database file that is already there is reused
		// as it stands.
		if (myContext.getDatabasePath(DB_NAME).exists())
			return;

		mScript = new ArrayList<String>();
		BufferedReader in = new BufferedReader(new InputStreamReader(
				myContext.getAssets().open(DB_SCRIPT), "UTF-8"));
		try {
			String line;
			while ((line = in.readLine()) != null) {
				// Blank lines and lines starting with -- are dropped. Every other line goes to
				// execSQL on its own, so a statement must not span lines.
				if (line.length() > 0 && !line.startsWith("--"))
					mScript.add(line);
			}
		} finally {
			in.close();
		}
		// onCreate runs the script while the new database is opened.
		getWritableDatabase();
	}

	public void openDataBase() throws SQLException {
		getWritableDatabase();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		for (String statement : mScript)
			db.execSQL(statement);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
