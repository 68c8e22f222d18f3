/*
 * Changes two settings while Verbs is paused, then resumes it and checks that the card text size
 * and the plain colour background took effect. With backgroundPref false, the picture is hidden
 * and the background colour follows the verb's type: regular for card 1, machen, and irregular for
 * card 2, sein.
 */
package com.talroza.germanverbs;

import static org.junit.Assert.assertEquals;

import android.graphics.drawable.ColorDrawable;
import android.preference.ListPreference;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** A change on the settings screen shows on the verbs screen when it resumes. */
@RunWith(RobolectricTestRunner.class)
public class PreferencesTest {

	@Test
	public void cardSizeAndColourBackgroundShowOnResume() {
		ActivityController<Verbs> verbs = App.start();
		// Pausing first mirrors the settings screen covering Verbs, so the new values must be read
		// on resume, not on create.
		verbs.pause();
		CPreferences prefs = Robolectric.buildActivity(CPreferences.class).setup().get();
		((ListPreference) prefs.findPreference("cardSizePref")).setValue("32");
		((ListPreference) prefs.findPreference("backgroundPref")).setValue("false");
		verbs.resume();

		Verbs screen = verbs.get();
		TextView front = (TextView) screen.findViewById(R.id.front);
		assertEquals(32f * screen.getResources().getDisplayMetrics().scaledDensity,
				front.getTextSize(), 0.01f);
		assertEquals(View.GONE, screen.findViewById(R.id.background_image).getVisibility());
		assertEquals(screen.getResources().getColor(R.color.regular_verb_color),
				((ColorDrawable) screen.findViewById(R.id.background).getBackground()).getColor());
		screen.findViewById(R.id.next).performClick();
		assertEquals(screen.getResources().getColor(R.color.irregular_verb_color),
				((ColorDrawable) screen.findViewById(R.id.background).getBackground()).getColor());
	}
}
