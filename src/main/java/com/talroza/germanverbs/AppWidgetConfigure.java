/*
 * Preference screen whose settings land in the default shared preferences that AppWidget reads.
 * When opened with the widget configure action, leaving by back confirms the widget with RESULT_OK
 * and its id. It then schedules a repeating RTC_WAKEUP alarm that broadcasts MY_WIDGET_UPDATE
 * every update_freq hours, hands that alarm to AppWidget.SaveAlarmManager and broadcasts REFRESH
 * so the new widget draws a card at once.
 */
package com.talroza.germanverbs;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.widget.RemoteViews;

import java.util.Calendar;

public class AppWidgetConfigure extends PreferenceActivity {
	
	private EditTextPreference updatePref;
	 
	private static String CONFIGURE_ACTION = 
	    "android.appwidget.action.APPWIDGET_CONFIGURE";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	     
	   	addPreferencesFromResource(R.layout.appwidgetprefs);
	   
	   	// With readAgain false, defaults from the XML are applied only the first time, so values
	   	// the user changed stay.
	   	PreferenceManager.setDefaultValues(this, R.layout.appwidgetprefs, false);
	   	updatePref = (EditTextPreference) findPreference("update_freq");
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    if (keyCode == KeyEvent.KEYCODE_BACK) 
	    {
	    	// Build.VERSION.SDK is the API level as a string; below ECLAIR the framework doesn't
	    	// route back presses to onBackPressed, so it is called here.
	    	if (Integer.parseInt(Build.VERSION.SDK) < Build.VERSION_CODES.ECLAIR)
	    		onBackPressed();
	    }
	    
	    return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void onBackPressed() {
		if (CONFIGURE_ACTION.equals(getIntent().getAction())) {
			
		    Intent intent = getIntent();
		    Bundle extras = intent.getExtras();
		    		    
		    if (extras != null) {
				int id = extras.getInt(
						AppWidgetManager.EXTRA_APPWIDGET_ID,
						AppWidgetManager.INVALID_APPWIDGET_ID);				
				AppWidgetManager mgr = AppWidgetManager.getInstance(this);
				RemoteViews views = new RemoteViews(this.getPackageName(),
						R.layout.widget); // My widget
				
				// Gives the new instance the widget layout before the REFRESH broadcast below
				// fills in a card.
				mgr.updateAppWidget(id, views);										
				
				Intent result = new Intent();
				result.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
				setResult(RESULT_OK, result);
				
			    Intent widget_intent = new Intent(AppWidget.MY_WIDGET_UPDATE);
				PendingIntent pendingIntent = PendingIntent.getBroadcast(this,0,widget_intent,0);
									    
			    AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
			    
			    Calendar calendar = Calendar.getInstance();
			    calendar.setTimeInMillis(System.currentTimeMillis());			    
			    
			    int updateVal = 1;
				    try
				    {
				    	// An empty, non-numeric or null update_freq throws NumberFormatException
				    	// and leaves the 1-hour default.
				    	updateVal = Integer.valueOf(updatePref.getText());
				    }
				    catch(NumberFormatException e) {
				    	e.printStackTrace();
		        	}

			    calendar.add(Calendar.HOUR, updateVal);

				// The first run is updateVal hours from now and repeats every updateVal hours; 3
				// gives an interval of 3 × 3,600,000 = 10,800,000 ms.
				alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), 3600000*updateVal, pendingIntent);
				AppWidget.SaveAlarmManager(alarmManager, pendingIntent);												
				
				/**** Updating Widget ***/
			   Intent update = new Intent(this, AppWidget.class);
			   update.setAction(AppWidget.REFRESH);
			   sendBroadcast(update);	
			}
		}

		// Finishes the screen after any setResult above, so the result goes back with the finish.
		super.onBackPressed();
	}
	
}
