/*
 * Opens the search and list screens from the Verbs menu, picks a verb there and hands the result
 * back, playing the part of the system. Verbs pauses while the screen is open and resumes after
 * receiveResult. open keeps the request intent so that back returns the result against the same
 * request.
 */
package com.talroza.germanverbs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Search and the verb list, each returning a card to Verbs. */
@RunWith(RobolectricTestRunner.class)
public class SearchListTest {

	/**
	 * These are menu item ids in Verbs plus the request code both screens are started with.
	 * SEARCH_SELECT and LIST_ID share the value 4 but name different things.
	 */
	private static final int SEARCH_ID = 1, MODE_ID = 3, LIST_ID = 4, SEARCH_SELECT = 4;

	private Intent request;

	/** Opens the screen that the menu item starts for result, as Verbs pauses behind it. */
	private <T extends Activity> T open(ActivityController<Verbs> verbs, int menuId,
			Class<T> screen) {
		shadowOf(verbs.get()).clickMenuItem(menuId);
		ShadowActivity.IntentForResult started = shadowOf(verbs.get())
				.getNextStartedActivityForResult();
		assertEquals(SEARCH_SELECT, started.requestCode);
		request = started.intent;
		verbs.pause();
		return Robolectric.buildActivity(screen, started.intent).setup().get();
	}

	/** Hands the screen's result back to Verbs, which resumes. */
	private void back(ActivityController<Verbs> verbs, Activity screen) {
		// The result code and intent are read as the screen left them: RESULT_CANCELED with no
		// intent if nothing was chosen.
		ShadowActivity result = shadowOf(screen);
		shadowOf(verbs.get()).receiveResult(request, result.getResultCode(),
				result.getResultIntent());
		verbs.resume();
	}

	private static void choose(Activity screen, String front) {
		ListView list = (ListView) screen.findViewById(R.id.verb_list);
		for (int i = 0; i < list.getCount(); i++) {
			// Each item is the cursor moved to that row. Column 1 is FRONT_COL, the second column
			// that CList selects.
			Cursor c = (Cursor) list.getItemAtPosition(i);
			if (front.equals(c.getString(1)))
				list.performItemClick(null, i, list.getItemIdAtPosition(i));
		}
	}

	@Test
	public void searchListsMatchesAndOpensTheChosenOne() throws Exception {
		App.mark(2);
		ActivityController<Verbs> verbs = App.start();
		// Verbs first switches to marked verbs, with row 2 marked, so the test can see that a
		// search pick brings back All Verbs.
		shadowOf(verbs.get()).clickMenuItem(MODE_ID);
		CSearch search = open(verbs, SEARCH_ID, CSearch.class);
		((EditText) search.findViewById(R.id.search_text)).setText("ken");
		search.findViewById(R.id.search_button).performClick();
		ListView list = (ListView) search.findViewById(R.id.verb_list);
		// "ken" matches two verbs in German or English, and kennen is one of them.
		assertEquals(2, list.getCount());
		choose(search, "kennen");
		assertEquals(Activity.RESULT_OK, shadowOf(search).getResultCode());
		assertTrue(search.isFinishing());
		back(verbs, search);
		assertEquals("kennen (mixed)", App.text(verbs.get(), R.id.front));
		assertEquals("Currently showing All Verbs", App.text(verbs.get(), R.id.heading));
		// Row IDs start at 1 again: past the last row, Next runs on from card 1.
		for (int i = 0; i < 3; i++)
			verbs.get().findViewById(R.id.next).performClick();
		// Three presses from kennen land on sein, card 2, so kennen is row 11 of 12.
		assertEquals("sein (irregular)", App.text(verbs.get(), R.id.front));
	}

	@Test
	public void emptySearchReturnsNothing() {
		ActivityController<Verbs> verbs = App.start();
		CSearch search = open(verbs, SEARCH_ID, CSearch.class);
		search.findViewById(R.id.search_button).performClick();
		assertEquals("No verbs found.", ShadowToast.getTextOfLatestToast());
		// A search that finds nothing leaves the screen open with no result set.
		assertFalse(search.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(search).getResultCode());
	}

	@Test
	public void listOpensTheChosenVerb() {
		ActivityController<Verbs> verbs = App.start();
		CList list = open(verbs, LIST_ID, CList.class);
		assertEquals(12, ((ListView) list.findViewById(R.id.verb_list)).getCount());
		choose(list, "sprechen");
		back(verbs, list);
		assertEquals("sprechen (irregular)", App.text(verbs.get(), R.id.front));
	}
}
