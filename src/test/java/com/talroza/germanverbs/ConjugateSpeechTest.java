/*
 * Drives Verbs into the conjugation screen, the speech engine and the speech data check. The
 * conjugation test checks both sides: the extras Verbs sends for card 2, and what CConjugate draws
 * from them. The speech tests read the shadow engine's last text and language. They also answer
 * the data check with a failure to reach the install offer.
 */
package com.talroza.germanverbs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowTextToSpeech;

/** The conjugation screen and speech. */
@RunWith(RobolectricTestRunner.class)
public class ConjugateSpeechTest {

	@Test
	public void conjButtonShowsTheVerbsForms() {
		Verbs verbs = App.start().get();
		// Next moves from card 1 to card 2, sein, so the extras belong to sein.
		verbs.findViewById(R.id.next).performClick();
		verbs.findViewById(R.id.conj).performClick();
		Intent conj = shadowOf(verbs).getNextStartedActivity();
		assertEquals(CConjugate.class.getName(), conj.getComponent().getClassName());
		assertEquals("sein", conj.getStringExtra("front"));
		assertEquals("bin", conj.getStringExtra("c0"));
		assertEquals("sein", conj.getStringExtra("c13"));

		CConjugate screen = Robolectric.buildActivity(CConjugate.class, conj).setup().get();
		LinearLayout forms = (LinearLayout) screen.findViewById(R.id.conj_forms);
		assertEquals("sein - to be", App.text(screen, R.id.conj_verb));
		// conj_forms holds one child before the 14 added forms, so form cn sits at child n+1: c0
		// at 1, c13 at 14.
		assertEquals(15, forms.getChildCount());
		assertEquals("Present: ich: bin", ((TextView) forms.getChildAt(1)).getText().toString());
		assertEquals("Simple past: wir: waren", ((TextView) forms.getChildAt(10)).getText().toString());
		assertEquals("Past participle: gewesen", ((TextView) forms.getChildAt(13)).getText().toString());
		// setTextSize takes sp and getTextSize returns pixels, so 12 sp is compared after scaling
		// by scaledDensity.
		assertEquals(12f * screen.getResources().getDisplayMetrics().scaledDensity,
				((TextView) forms.getChildAt(14)).getTextSize(), 0.01f);
	}

	@Test
	public void speakSaysTheGermanWord() {
		Verbs verbs = App.start().get();
		verbs.findViewById(R.id.speak).performClick();
		ShadowTextToSpeech tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
		assertEquals("machen", tts.getLastSpokenText());
		assertEquals(java.util.Locale.GERMAN, tts.getCurrentLanguage());
	}

	@Test
	public void failedSpeechCheckOffersTheInstall() {
		Verbs verbs = App.start().get();
		shadowOf(verbs).receiveResult(new Intent(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA),
				TextToSpeech.Engine.CHECK_VOICE_DATA_FAIL, null);
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Notice", shadowOf(offer).getTitle().toString());
		offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The dialog delivers its button click through the main looper, so the looper must run
		// before the install intent appears. The intent appears on the application, not on Verbs.
		shadowOf(Looper.getMainLooper()).idle();
		Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA, install.getAction());
	}
}
