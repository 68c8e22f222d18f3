/*
 * Tests the training setup screen, CLearnStart, and the training screen, CLearnMode, against the
 * app database. Each test edits rows through App first. It then opens CLearnStart from the Verbs
 * menu, and CLearnMode from the intent CLearnStart started for result. counts reads a row's
 * English counter, its foreign counter and the hours until its English show date, so tests can see
 * how each answer moves a card.
 */
package com.talroza.germanverbs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Preparing a training and training. */
@RunWith(RobolectricTestRunner.class)
public class LearnTest {

	private static final int LEARN_ID = 5;

	private static CLearnStart openStart() {
		Verbs verbs = App.start().get();
		shadowOf(verbs).clickMenuItem(LEARN_ID);
		Intent learn = shadowOf(verbs).getNextStartedActivity();
		return Robolectric.buildActivity(CLearnStart.class, learn).setup().get();
	}

	/** Picks spinner positions: start side, mode, set size. */
	private static String choose(CLearnStart start, int begin, int mode, int size) {
		((Spinner) start.findViewById(R.id.spin_start)).setSelection(begin);
		((Spinner) start.findViewById(R.id.spin_mode)).setSelection(mode);
		((Spinner) start.findViewById(R.id.spin_size)).setSelection(size);
		// The looper runs so that the selection listeners have updated num_marked before it is
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		return App.text(start, R.id.num_marked);
	}

	/** Starts the training, as CLearnStart's start button does. */
	private static CLearnMode train(CLearnStart start) {
		start.findViewById(R.id.start).performClick();
		ShadowActivity.IntentForResult started = shadowOf(start).getNextStartedActivityForResult();
		return Robolectric.buildActivity(CLearnMode.class, started.intent).setup().get();
	}

	private static int[] counts(long row) throws Exception {
		// julianday differences are in days, so multiplying by 24 gives hours. A date 36 hours
		// ahead reads 36, and a date set to now rounds to 0.
		Cursor c = App.db().rawQuery("SELECT eng_num, for_num, "
				+ "(julianday(eng_showdate) - julianday('now')) * 24 FROM data WHERE _id=?",
				new String[] { String.valueOf(row) });
		c.moveToFirst();
		int[] counts = { c.getInt(0), c.getInt(1), (int) Math.round(c.getDouble(2)) };
		c.close();
		return counts;
	}

	@Test
	public void countsCardsForEachChoice() throws Exception {
		App.mark(1, 2, 3);
		App.db().execSQL("UPDATE data SET eng_showdate=datetime('now','+5 hours') WHERE _id=1");
		CLearnStart start = openStart();
		// With 12 verbs, rows 1 to 3 marked and row 1 not due for five hours, the expected counts
		// show what each setting does. The first setting counts only due marked cards, 2. Start
		// position 1 reads the side whose date was not moved, 3. Mode position 1 counts row 1
		// anyway, 3. Size position 1 takes all verbs, 11 due or 12 with mode 1.
		assertEquals("Cards to Learn: 2", choose(start, 0, 0, 0));
		assertEquals("Cards to Learn: 3", choose(start, 1, 0, 0));
		assertEquals("Cards to Learn: 3", choose(start, 0, 1, 0));
		assertEquals("Cards to Learn: 11", choose(start, 0, 0, 1));
		assertEquals("Cards to Learn: 12", choose(start, 0, 1, 1));
	}

	@Test
	public void clearResetsTrainingData() throws Exception {
		App.db().execSQL("UPDATE data SET eng_num=3, for_num=2, eng_showdate=datetime('now','+9 hours')");
		CLearnStart start = openStart();
		start.findViewById(R.id.clear_button).performClick();
		assertEquals("All training data cleared.", ShadowToast.getTextOfLatestToast());
		assertEquals(12, App.count("eng_num=0 AND for_num=0 AND eng_showdate<=datetime('now')"));
	}

	@Test
	public void nothingDueShowsToast() throws Exception {
		App.db().execSQL("UPDATE data SET eng_showdate=datetime('now','+9 hours')");
		CLearnStart start = openStart();
		// All verbs are chosen with due cards only, but every date is nine hours away, so nothing
		// is left to train.
		choose(start, 0, 0, 1);
		start.findViewById(R.id.start).performClick();
		assertEquals("No cards to train, try later, or clear data.", ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(start).getNextStartedActivity());
	}

	@Test
	public void flipCorrectWrongAndTheLastCorrectEndsBothScreens() throws Exception {
		App.mark(4, 7);
		App.db().execSQL("UPDATE data SET eng_num=2 WHERE _id=4 OR _id=7");
		CLearnStart start = openStart();
		choose(start, 0, 1, 0);
		CLearnMode learn = train(start);
		assertEquals("1/2", App.text(learn, R.id.numcards));
		String question = App.text(learn, R.id.text);
		// The card order is not fixed, so the English question tells which of the two rows came
		// first.
		long row = question.equals("to play") ? 4 : 7;
		assertEquals(View.GONE, learn.findViewById(R.id.answer).getVisibility());

		learn.findViewById(R.id.flip).performClick();
		assertEquals(row == 4 ? "spielen" : "lernen", App.text(learn, R.id.text));
		assertEquals(View.VISIBLE, learn.findViewById(R.id.correct).getVisibility());

		learn.findViewById(R.id.wrong).performClick();
		// A wrong answer drops the English counter from 2 to 0 and keeps the card due now.
		// Training then goes on to card 2 of 2.
		assertEquals(0, counts(row)[0]);
		assertEquals(0, counts(row)[2]);
		assertEquals("2/2", App.text(learn, R.id.numcards));

		long other = row == 4 ? 7 : 4;
		learn.findViewById(R.id.flip).performClick();
		learn.findViewById(R.id.correct).performClick();
		// A correct answer raises the English counter from 2 to 3, leaves the foreign one at 0 and
		// puts the card 36 hours ahead. The counter then shows 1/1, with only the wrongly answered
		// card left.
		assertEquals(3, counts(other)[0]);
		assertEquals(0, counts(other)[1]);
		assertEquals(36, counts(other)[2]);
		assertEquals("1/1", App.text(learn, R.id.numcards));

		// No flip comes first this time. The wrongly answered card goes from 0 to 1, and this last
		// correct answer ends training.
		learn.findViewById(R.id.correct).performClick();
		assertEquals(1, counts(row)[0]);
		assertEquals("Training completed..", ShadowToast.getTextOfLatestToast());
		assertTrue(learn.isFinishing());
		assertFalse(start.isFinishing());
		// CLearnStart stays open until it receives the training screen's result, here
		// RESULT_CANCELED, and then finishes as well.
		shadowOf(start).receiveResult(learn.getIntent(), Activity.RESULT_CANCELED, null);
		assertTrue(start.isFinishing());
	}

	@Test
	public void timerTicksUntilTheScreenCloses() throws Exception {
		CLearnStart start = openStart();
		choose(start, 0, 1, 1);
		start.findViewById(R.id.start).performClick();
		ActivityController<CLearnMode> learn = Robolectric.buildActivity(CLearnMode.class,
				shadowOf(start).getNextStartedActivityForResult().intent).setup();
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		// The timer runs on main-looper callbacks, so simulated time drives it: two seconds show
		// as 00:02.
		looper.idleFor(Duration.ofSeconds(2));
		assertEquals("00:02", App.text(learn.get(), R.id.timer));
		learn.pause().stop().destroy();
		// After destroy, three more seconds change nothing, so the ticking stops with the screen.
		looper.idleFor(Duration.ofSeconds(3));
		assertEquals("00:02", App.text(learn.get(), R.id.timer));
	}
}
