/*
 * Test helpers that start Verbs through Robolectric the way the launcher or a widget would. They
 * also open the app's database directly to mark favorites and count rows. Every start asserts that
 * the first activity Verbs launched is the speech data check, so callers get a screen that is
 * already past that point.
 */
package com.talroza.germanverbs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.speech.tts.TextToSpeech;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Starts screens as the app starts them and reads the app's own database. */
final class App {

	/** Starts Verbs from the launcher's intent and takes the speech data check it asks for. */
	static ActivityController<Verbs> start() {
		return start(RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.talroza.germanverbs"));
	}

	static ActivityController<Verbs> start(Intent intent) {
		// setup runs create, start, postCreate, resume and visible, so the screen is fully shown
		// when it is returned.
		ActivityController<Verbs> verbs = Robolectric.buildActivity(Verbs.class, intent).setup();
		assertEquals(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA,
				shadowOf(verbs.get()).getNextStartedActivity().getAction());
		return verbs;
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	static SQLiteDatabase db() throws Exception {
		// Each call builds a new helper. createDataBase fills the database from the script the
		// first time, so tests can edit rows before any screen opens.
		DatabaseHelper helper = new DatabaseHelper(RuntimeEnvironment.getApplication());
		helper.createDataBase();
		return helper.getWritableDatabase();
	}

	static void mark(long... rows) throws Exception {
		ContentValues marked = new ContentValues();
		marked.put(Verbs.FAV_COL, 1);
		for (long row : rows)
			db().update(Verbs.DATABASE_TABLE, marked, "_id=" + row, null);
	}

	static int count(String selection) throws Exception {
		Cursor c = db().query(Verbs.DATABASE_TABLE, null, selection, null, null, null, null);
		int n = c.getCount();
		c.close();
		return n;
	}
}
