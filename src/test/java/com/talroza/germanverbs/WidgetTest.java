/*
 * Tests the home-screen widget through Robolectric's app widget shadow, which is extended so that
 * updates sent for a whole provider reach each of its widgets. Widgets are created from AppWidget
 * with the widget layout, read back as views and clicked. The configure screen is driven through
 * its update_freq preference and left with Back, which sets the result, schedules the refresh
 * alarm and redraws.
 */
package com.talroza.germanverbs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.EditTextPreference;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAppWidgetManager;

/** The home-screen widget and its settings. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WidgetTest.HomeScreen.class)
public class WidgetTest {

	/** A home screen applies an update by provider to each of the provider's widgets. */
	@Implements(AppWidgetManager.class)
	public static class HomeScreen extends ShadowAppWidgetManager {
		@Implementation
		protected void updateAppWidget(ComponentName provider, RemoteViews views) {
			// Each id the provider has gets the same views, so the view from getViewFor shows what
			// the provider last drew.
			updateAppWidget(getAppWidgetIds(provider), views);
		}
	}

	private Context context;
	private ShadowAppWidgetManager home;

	@Before
	public void setUp() {
		context = RuntimeEnvironment.getApplication();
		home = shadowOf(AppWidgetManager.getInstance(context));
	}

	private static String text(View widget, int id) {
		return ((TextView) widget.findViewById(id)).getText().toString();
	}

	private void cardType(String type) {
		// commit writes at once, so AppWidget sees the new card type when the widget is next
		// created or refreshed.
		PreferenceManager.getDefaultSharedPreferences(context).edit().putString("card_type", type)
				.commit();
	}

	@Test
	public void newWidgetShowsACardAndRefreshRedrawsIt() throws Exception {
		View widget = home.getViewFor(home.createWidget(AppWidget.class, R.layout.widget));
		String word = text(widget, R.id.widget_word);
		// Which card shows is not fixed, so the test only checks that the word is the front of
		// exactly one row.
		assertEquals(1, App.count("front='" + word + "'"));
		assertTrue(text(widget, R.id.widget_translation).startsWith("* to "));

		((TextView) widget.findViewById(R.id.widget_word)).setText("");
		widget.findViewById(R.id.widget_refresh).performClick();
		// The looper runs so that the refresh work finishes before the word is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, App.count("front='" + text(widget, R.id.widget_word) + "'"));
	}

	@Test
	public void launchOpensVerbsOnTheWidgetsCard() {
		View widget = home.getViewFor(home.createWidget(AppWidget.class, R.layout.widget));
		widget.findViewById(R.id.widget_launch).performClick();
		Intent launch = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		Verbs verbs = App.start(launch).get();
		// Verbs shows the front as the word followed by its type in brackets, so the prefix ties
		// the screen to the widget's card.
		assertTrue(App.text(verbs, R.id.front).startsWith(text(widget, R.id.widget_word) + " ("));
	}

	@Test
	public void markedCardTypeShowsOnlyMarkedVerbs() throws Exception {
		// Card type "1" limits the widget to marked verbs; with none marked, it shows a
		// placeholder word.
		cardType("1");
		View widget = home.getViewFor(home.createWidget(AppWidget.class, R.layout.widget));
		assertEquals("No Marked Verbs", text(widget, R.id.widget_word));

		App.mark(8);
		widget.findViewById(R.id.widget_refresh).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Row 8 is now the only marked verb, so the refresh must show it.
		assertEquals("denken", text(widget, R.id.widget_word));
		assertEquals("* to think", text(widget, R.id.widget_translation));
	}

	private AppWidgetConfigure configure(int id, String hours) {
		Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE)
				.setClassName(context, AppWidgetConfigure.class.getName())
				.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
		AppWidgetConfigure settings = Robolectric.buildActivity(AppWidgetConfigure.class, intent)
				.setup().get();
		((EditTextPreference) settings.findPreference("update_freq")).setText(hours);
		// Back is how the settings screen is left, and the result, alarm and redraw checked by
		// callers all follow from it.
		settings.onBackPressed();
		shadowOf(Looper.getMainLooper()).idle();
		return settings;
	}

	private long alarmInterval() {
		ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
		// interval is the repeat period, in milliseconds, of the alarm that fires next.
		return alarms.getNextScheduledAlarm().interval;
	}

	@Test
	public void leavingSettingsSetsResultSchedulesAndRedraws() {
		int id = home.createWidget(AppWidget.class, R.layout.widget);
		View widget = home.getViewFor(id);
		((TextView) widget.findViewById(R.id.widget_word)).setText("");
		AppWidgetConfigure settings = configure(id, "3");
		assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());
		assertEquals(id, shadowOf(settings).getResultIntent()
				.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
		// Three hours is 3 × 3,600,000 = 10,800,000 ms.
		assertEquals(3 * 3600000L, alarmInterval());
		assertTrue(text(widget, R.id.widget_word).length() > 0);
	}

	@Test
	public void updateIntervalFallsBackToOneHour() {
		// "often" is not a number of hours, so the interval falls back to one hour, 3,600,000 ms.
		configure(home.createWidget(AppWidget.class, R.layout.widget), "often");
		assertEquals(3600000L, alarmInterval());
	}
}
