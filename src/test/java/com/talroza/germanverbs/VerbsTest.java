/*
 * Tests the main card screen: startup, browsing with buttons and swipes, the marked view, the
 * star, the tip and about dialogs, and clearing favorites. The expected words follow the row
 * order: 1 machen, 2 sein, 3 gehen, 5 bringen, 9 sprechen, 12 kommen. Rows are marked through App
 * before or while Verbs runs.
 */
package com.talroza.germanverbs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ImageButton;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The verbs screen. */
@RunWith(RobolectricTestRunner.class)
public class VerbsTest {

	private static final int ABOUT_ID = 2, MODE_ID = 3, CLEAR_ID = 6;

	private static void click(Verbs verbs, int id) {
		verbs.findViewById(id).performClick();
	}

	private static String front(Verbs verbs) {
		return App.text(verbs, R.id.front);
	}

	@Test
	public void openShowsCardOneAndHeading() {
		Verbs verbs = App.start().get();
		assertEquals("machen (regular)", front(verbs));
		assertEquals("to make, to do", App.text(verbs, R.id.back));
		assertEquals("Currently showing All Verbs", App.text(verbs, R.id.heading));
	}

	@Test
	public void aboutShowsVersion() {
		Verbs verbs = App.start().get();
		shadowOf(verbs).clickMenuItem(ABOUT_ID);
		AlertDialog about = ShadowAlertDialog.getLatestAlertDialog();
		String text = ((TextView) about.findViewById(R.id.text)).getText().toString();
		// Only the start of the text is compared, so the rest of the about text can change.
		assertTrue(text, text.startsWith("German Verbs\n\nVersion: 1.0"));
	}

	@Test
	public void tipShowsUntilHiddenForever() {
		App.start();
		AlertDialog tip = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Application Tips", shadowOf(tip).getTitle().toString());
		// The negative button hides the tip for good. The looper runs so that its handler stores
		// this before Verbs starts again.
		tip.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Resetting the shadow clears the first dialog, so null proves the second start showed
		// none.
		ShadowAlertDialog.reset();
		App.start();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void browseWrapsInAllVerbs() {
		Verbs verbs = App.start().get();
		click(verbs, R.id.next);
		assertEquals("sein (irregular)", front(verbs));
		click(verbs, R.id.prev);
		// Prev from card 1 wraps to the last card, kommen, and next from there wraps back to
		// machen.
		click(verbs, R.id.prev);
		assertEquals("kommen (irregular)", front(verbs));
		click(verbs, R.id.next);
		assertEquals("machen (regular)", front(verbs));
	}

	@Test
	public void swipeLeftShowsNextCard() {
		Verbs verbs = App.start().get();
		long t = SystemClock.uptimeMillis();
		// Down at x 300, a move to 200, and up at 100: a 200-pixel drag to the left within 20 ms
		// counts as a swipe to the next card.
		verbs.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 200, 0));
		verbs.onTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 200, 200, 0));
		verbs.onTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 100, 200, 0));
		assertEquals("sein (irregular)", front(verbs));
	}

	@Test
	public void browseWrapsInMarkedVerbs() throws Exception {
		App.mark(3, 5);
		Verbs verbs = App.start().get();
		shadowOf(verbs).clickMenuItem(MODE_ID);
		// Switching view jumps to the lowest marked row, 3. Next and prev then wrap between rows 3
		// and 5 only.
		assertEquals("gehen (irregular)", front(verbs));
		click(verbs, R.id.next);
		assertEquals("bringen (mixed)", front(verbs));
		click(verbs, R.id.next);
		assertEquals("gehen (irregular)", front(verbs));
		click(verbs, R.id.prev);
		assertEquals("bringen (mixed)", front(verbs));
	}

	@Test
	public void randomStaysInMarkedVerbs() throws Exception {
		App.mark(9);
		Verbs verbs = App.start().get();
		shadowOf(verbs).clickMenuItem(MODE_ID);
		// With one marked verb, every random pick must land on row 9.
		for (int i = 0; i < 5; i++) {
			click(verbs, R.id.random);
			assertEquals("sprechen (irregular)", front(verbs));
		}
	}

	@Test
	public void unknownCardIdFallsBackToCardOne() {
		Intent widgetTap = new Intent("VerbAction").setClassName("com.talroza.germanverbs",
				"com.talroza.germanverbs.Verbs").putExtra("cardID", 0);
		assertEquals("machen (regular)", front(App.start(widgetTap).get()));
	}

	@Test
	public void starMarksAndUnmarks() throws Exception {
		Verbs verbs = App.start().get();
		ImageButton star = (ImageButton) verbs.findViewById(R.id.star);
		star.performClick();
		assertEquals(1, App.count("_id=1 AND favorite=1"));
		assertEquals(R.drawable.star_sel, shadowOf(star.getDrawable()).getCreatedFromResId());
		star.performClick();
		assertEquals(0, App.count("favorite=1"));
		assertEquals(R.drawable.star, shadowOf(star.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void switchViewNeedsMarkedVerbs() throws Exception {
		Verbs verbs = App.start().get();
		shadowOf(verbs).clickMenuItem(MODE_ID);
		assertEquals("There are no marked verbs.", ShadowToast.getTextOfLatestToast());
		assertEquals("Currently showing All Verbs", App.text(verbs, R.id.heading));

		// Rows are marked while Verbs stays open. The menu action rereads them, counts 2 and opens
		// on the lowest, row 2.
		App.mark(2, 4);
		shadowOf(verbs).clickMenuItem(MODE_ID);
		assertEquals("Displaying 2 marked verbs.", ShadowToast.getTextOfLatestToast());
		assertEquals("Currently showing Marked Verbs", App.text(verbs, R.id.heading));
		assertEquals("sein (irregular)", front(verbs));

		// A second switch goes back to All Verbs at card 1, not at the card that was showing.
		shadowOf(verbs).clickMenuItem(MODE_ID);
		assertEquals("Currently showing All Verbs", App.text(verbs, R.id.heading));
		assertEquals("machen (regular)", front(verbs));
	}

	@Test
	public void clearFavoritesAsksThenClears() throws Exception {
		App.mark(1, 6);
		ActivityController<Verbs> controller = App.start();
		Verbs verbs = controller.get();
		shadowOf(verbs).clickMenuItem(CLEAR_ID);
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Are you sure you want to clear 2 favorite verbs?",
				shadowOf(ask).getMessage().toString());
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The dialog button's handler runs through the main looper, so the looper must idle before
		// the database and star are checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, App.count("favorite=1"));
		ImageButton star = (ImageButton) verbs.findViewById(R.id.star);
		// After clearing, the star shows star_state, not the star drawable seen after unmarking
		// one card.
		assertEquals(R.drawable.star_state, shadowOf(star.getDrawable()).getCreatedFromResId());
	}
}
