/*
 * Shows one random card from the data table in a home-screen widget, with its front as the word
 * and its back, after an asterisk, as the translation. A refresh broadcast reaches onReceive,
 * which passes every instance id to onUpdate. onUpdate opens the database into the static db
 * field, calls updateAppWidget for each id, then closes it and sets db to null, so updateAppWidget
 * has a database only during that loop. The widget's buttons either send the refresh broadcast
 * again or open Verbs with the shown card's id, and SaveAlarmManager stores the repeating alarm
 * that AppWidgetConfigure schedules.
 */
package com.talroza.germanverbs;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.RemoteViews;

import java.io.IOException;

public class AppWidget extends AppWidgetProvider {
	private static final String TAG = "AppWidget";
	public static final String REFRESH = "com.talroza.germanverbs.REFRESH";

    /**
     * Static so the static updateAppWidget can read db; onUpdate sets both and clears them again
     * each time.
     */
    private static DatabaseHelper myDbHelper;
    private static SQLiteDatabase db;
	/**
	 * The alarm and pending broadcast scheduled by AppWidgetConfigure, stored here through
	 * SaveAlarmManager.
	 */
	static AlarmManager myAlarmManager;
    static PendingIntent myPendingIntent;

	public static String MY_WIDGET_UPDATE = "WIDGET_UPDATE";
	public static String MY_WIDGET_LAUNCH = "WIDGET_LAUNCH";
	
	@Override
	public void onReceive(Context ctxt, Intent intent) {
		// The base class turns the standard widget update broadcast into an onUpdate call, so the
		// checks below handle only this app's own actions.
		super.onReceive(ctxt, intent);
        Log.d(TAG, "onReceive");
		// Sent by the widget's refresh button and by the repeating alarm, and as REFRESH by
		// AppWidgetConfigure. It redraws every instance of this widget.
		if (MY_WIDGET_UPDATE.equals(intent.getAction()) || REFRESH.equals(intent.getAction())) {
			AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(ctxt);
			ComponentName thisAppWidget = new ComponentName(ctxt.getPackageName(), AppWidget.class.getName());
			// Every placed instance of this provider, so one broadcast refreshes them all.
			int[] appWidgetIds = appWidgetManager.getAppWidgetIds(thisAppWidget);
			onUpdate(ctxt, appWidgetManager, appWidgetIds);
		}					
		if(MY_WIDGET_LAUNCH.equals(intent.getAction()))
		{
		}		 	
	}
		
	@Override
	public void onUpdate(Context ctxt, AppWidgetManager mgr, int[] appWidgetIds) {
        Log.d(TAG, "onUpdate");
        myDbHelper = new DatabaseHelper(ctxt);
    	try {
  			// createDataBase runs with its own connection, which is closed before openDataBase; an
  			// IOException is rethrown as an Error.
  			myDbHelper.createDataBase();
  			myDbHelper.close();
  		} catch (IOException ioe) {
  			throw new Error("Unable to create database");
  		}
   	
      	// open the database
      	try {
      	   	myDbHelper.openDataBase();
      	} catch(SQLException sqle){
      	  	throw sqle;
      	}     	
      	
   	    db = myDbHelper.getWritableDatabase();
	   	    
		int N = appWidgetIds.length;
		
		for (int i=0; i<N; i++) {
			int appWidgetId = appWidgetIds[i];
			updateAppWidget(ctxt, mgr, appWidgetId);
		}
		
		// Closed after the loop and db set to null, so the database stays open only while the
		// instances are drawn.
		myDbHelper.close();
		db = null;
	}	
  
	@Override
	public void onEnabled(Context ctxt) {
        Log.d(TAG, "onEnabled");
	}

	@Override
	public void onDisabled(Context ctxt) {
        Log.d(TAG, "onDisabled");
	}
	
	static void SaveAlarmManager(AlarmManager tAlarmManager, PendingIntent tPendingIntent)
	{
		myAlarmManager = tAlarmManager;
		myPendingIntent = tPendingIntent;
		return;
	}
	
	/**
	 * Builds the view for one card and pushes it to the whole component rather than to
	 * appWidgetId, so each call redraws every instance with a new random card; with several
	 * instances, all of them end up showing the last call's card.
	 */
	static void updateAppWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
		Log.d(TAG, "updateAppWidget appWidgetId=" + appWidgetId);
		String cardtype = null;
		int cardID = 0;
	    SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);						
		int type = 0;
		try
		{
			// A card_type that isn't a number leaves type at 0; only 1 limits the query to
			// favorites, and any other value passes a null selection, meaning all rows.
			type = Integer.valueOf(settings.getString("card_type", "0"));
		}
		catch(Exception e) {
        	e.printStackTrace();
        }		
		if (type == 1)
			cardtype = "favorite='1'";

        ComponentName me=new ComponentName(context, AppWidget.class);
		
		RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget);
		Intent widget_intent = new Intent(AppWidget.MY_WIDGET_UPDATE);
		
		// Same action, request code and flags as the broadcast AppWidgetConfigure schedules, so
		// both resolve to one pending broadcast.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context,0,widget_intent,0);

		// Get the layout for the App Widget and attach an on-click listener
		// to the button
		views.setOnClickPendingIntent(R.id.widget_refresh, pendingIntent);
    	
	    try
		{
	    	Cursor c;

	    	// A distinct query ordered by RANDOM() with limit "1" returns at most one random row;
	    	// with no rows the placeholder text is shown and cardID stays 0.
	    	c = db.query(true, "data", new String[] {"_id", "front", "back"}, cardtype, null, null, null, "RANDOM()", "1");
	
	    	// Test for existing records
	    	if(c != null) {
		    	if(c.getCount() > 0) {
		    		c.moveToFirst();
		        	cardID = c.getInt(0);
		        	views.setTextViewText(R.id.widget_word, c.getString(1));
			    	views.setTextViewText(R.id.widget_translation, "* " + c.getString(2));
		    	}
		    	else
		    	{
		    		views.setTextViewText(R.id.widget_word, "No Marked Verbs");
			    	views.setTextViewText(R.id.widget_translation, "");
		    	}

	    		c.close();
	    	}
	    	else
	    	{
	    		views.setTextViewText(R.id.widget_word, "No Marked Verbs");
		    	views.setTextViewText(R.id.widget_translation, "");
	    	}
		}
		catch(Exception e) {
        	e.printStackTrace();
        }		
	  
		Intent widget_intent2 = new Intent();
		widget_intent2.setAction("VerbAction");
		widget_intent2.putExtra("cardID", cardID);
		Log.d("cardID", "ID: " + cardID);
		widget_intent2.setClassName("com.talroza.germanverbs", "com.talroza.germanverbs.Verbs");
		// FLAG_UPDATE_CURRENT matters because extras don't tell pending intents apart; without it
		// the existing one would keep the cardID of an earlier card.
		PendingIntent myPI=PendingIntent.getActivity(context, 0, widget_intent2, PendingIntent.FLAG_UPDATE_CURRENT);
 
		// Launch Intent for App icon in Widget
		views.setOnClickPendingIntent(R.id.widget_launch, myPI);
 
		// Commit the update to the widget
		appWidgetManager.updateAppWidget(me, views);
	}
}
