/*
 * Runs a flashcard drill over the card ids CLearnStart passes in. Each card is shown on its start
 * side, then on flip on the other side with right and wrong buttons, and results for the trained
 * side are written into the data table. A right answer raises that side's count, schedules the
 * card further ahead and drops it from the list; a wrong answer resets the count, makes the card
 * due now and keeps it, so it comes back when the index wraps. The database is opened in onResume
 * and closed in onPause, and getCard loads rightCount, which the right-answer update uses. A
 * Handler runnable shows elapsed time from onCreate until onDestroy.
 */
package com.talroza.germanverbs;

import android.app.Activity;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.IOException;
import java.util.ArrayList;

public class CLearnMode extends Activity implements View.OnClickListener {

	private static SQLiteDatabase db;
    private DatabaseHelper myDbHelper;    
	private TextView tText;
	private TextView tNumCards;
	private TextView tAnswer;
	private TextView tTimer;
	private ImageButton bCorrect;
	private ImageButton bWrong;
	private ImageButton bFlip;
	private LinearLayout layout;
	private AdView adView;
    private LinearLayout flashcard;
	
	private enum cardSide {english, foreign};
	/**
	 * Side now on screen; getCard sets it and flip toggles it.
	 */
	private cardSide currSide;
	/**
	 * Side each card is first shown from and whose count and date are updated; onResume sets it
	 * from beginVal, where 0 means english.
	 */
	private cardSide startSide;
	private int beginVal;
	private int durationVal;
	/**
	 * Remaining card ids; right answers remove entries, and the drill ends when none are left.
	 */
	private ArrayList<Integer> mCardIDArray;
	/**
	 * Index into mCardIDArray of the card on screen.
	 */
	private int ptrCurrent;
	private int rightCount = 0;
	private Handler mHandler = new Handler();
	/**
	 * Seconds since the screen was created.
	 */
	private int timer = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.learnmode);
        
        beginVal = getIntent().getIntExtra("beginVal", 0);
        durationVal = getIntent().getIntExtra("durationVal", 0);
        // A missing extra gives null, and getCard's catch then ends the screen.
        mCardIDArray = getIntent().getIntegerArrayListExtra("arrayList");
        
        flashcard = (LinearLayout) findViewById(R.id.flashcard);
        tText = (TextView) findViewById(R.id.text); 
        tAnswer = (TextView) findViewById(R.id.answer); 
        tNumCards = (TextView) findViewById(R.id.numcards); 
        tTimer = (TextView) findViewById(R.id.timer); 
        bFlip = (ImageButton) findViewById(R.id.flip);
        bCorrect = (ImageButton) findViewById(R.id.correct);
        bWrong = (ImageButton) findViewById(R.id.wrong);
        layout = (LinearLayout) findViewById(R.id.bottomLayout);
                       
        bFlip.setOnClickListener(this);
        bCorrect.setOnClickListener(this);
        bWrong.setOnClickListener(this);
                
        // spinner position -> repeat interval in hours
        switch (durationVal) {
        case 0:
        	durationVal = 12;
        	break;
        case 1:
        	durationVal = 24;
        	break;
        case 2:
        	durationVal = 48;
        	break;
        // Other positions keep the raw position as the number of hours.
        default:
        	break;
        }
        
        adView = new AdView(this);
    	adView.setAdSize(AdSize.BANNER);
    	adView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        
        layout.addView(adView);
        layout.invalidate();
        
        AdRequest adRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).build();
        adView.loadAd(adRequest);
        
		// Removing first keeps at most one timer chain queued.
		mHandler.removeCallbacks(mUpdateTimeTask);
		mHandler.post(mUpdateTimeTask);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// The timer chain started in onCreate ends with the screen.
		mHandler.removeCallbacks(mUpdateTimeTask);
	}

	@Override
    public void onPause() { 
        super.onPause();
        // db is usable only between onResume and onPause, so onClick and getCard need the screen
        // resumed.
        myDbHelper.close();
        db = null;
	}
	
	@Override
	public void onResume() {
        super.onResume();
	    
        // create database
        myDbHelper = new DatabaseHelper(this);
      	try {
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
        
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
		// The card text size comes from cardSizePref, which must hold an integer string; the
		// default is 24.
		tText.setTextSize(Integer.valueOf(settings.getString("cardSizePref", "24")));
	
		// Each resume starts again at the first remaining card, on its start side.
		ptrCurrent = 0;
		if (beginVal == 0)
			startSide = cardSide.english;
		else
			startSide = cardSide.foreign;
		
		getCard(ptrCurrent,startSide);
	}
	
     
    @Override
    public void onClick(View v) { 	
		switch (v.getId()) {
		case R.id.wrong:
			/**************************
			 *  Wrong is clicked 
			 **************************/
			
			if (startSide == cardSide.english)
				db.execSQL("UPDATE data SET eng_num='0',eng_showdate=datetime('now') WHERE _id="+ mCardIDArray.get(ptrCurrent));
			else
				db.execSQL("UPDATE data SET for_num='0',for_showdate=datetime('now') WHERE _id="+ mCardIDArray.get(ptrCurrent));
														
			// Wrong cards stay in the list; the index moves on and wraps, e.g. size 3 at index 2
			// goes to 0.
			if (ptrCurrent < mCardIDArray.size()-1)
				ptrCurrent++;
			else
				ptrCurrent = 0;
			
			getCard(ptrCurrent,startSide);					
			break;
		case R.id.flip:
			/**************************
			 *  Flip pushed 
			 **************************/			
			if (currSide == cardSide.english)
				currSide = cardSide.foreign;
			else
				currSide = cardSide.english;

			// Showing the side other than startSide makes getCard show the answer with the right
			// and wrong buttons.
			getCard(ptrCurrent,currSide);
			break;
		// The count becomes rightCount+1, and the card is next due count×durationVal hours ahead.
		// For example, rightCount 2 and durationVal 24 give count 3, due in 72 hours. rightCount
		// is the start side's count, which getCard last loaded.
		case R.id.correct:
			/**************************
			 *  Correct is clicked 
			 **************************/			
			if (startSide == cardSide.english)
				db.execSQL("UPDATE data SET eng_num='"+ String.valueOf(rightCount+1)+"',eng_showdate=datetime('now','"+String.valueOf((rightCount+1)*durationVal)+" hours') WHERE _id="+ mCardIDArray.get(ptrCurrent));
			else
				db.execSQL("UPDATE data SET for_num='"+ String.valueOf(rightCount+1)+"',for_showdate=datetime('now','"+String.valueOf((rightCount+1)*durationVal)+" hours') WHERE _id="+ mCardIDArray.get(ptrCurrent));

			// remove(int) drops by index, not by value, and the next card slides into ptrCurrent,
			// so there is no increment; removing the last entry wraps to 0, e.g. size 3 at index 2
			// leaves size 2 and index 0.
			mCardIDArray.remove(ptrCurrent);
			if (ptrCurrent >= mCardIDArray.size())
				ptrCurrent = 0;
			
			if (mCardIDArray.size() <= 0)
			{	        		
				Toast.makeText(getApplicationContext(), "Training completed..", Toast.LENGTH_SHORT).show();
				// Finishing returns to CLearnStart, whose onActivityResult then finishes that
				// screen too.
				finish();
			}
			else
				getCard(ptrCurrent,startSide);				
			break;
		default:
			break;
		}
	}
	
	
	
	/********************************
	 * Card layout handling 
	 ********************************/
	void getCard(int currentCard, cardSide side) {
		// Loads the card's row by id and shows one side. If side differs from startSide this is
		// the answer view, with magenta text and the right and wrong buttons; otherwise it is the
		// question view with flip. For an english start the question shows back and the answer
		// front, and a foreign start is the reverse.
		try {
			Cursor c;

        	String textVal;

	    	c = db.query(true, "data", new String[] {"front", "back", "type", "favorite","eng_num","eng_showdate","for_num","for_showdate"}, "_id="+ String.valueOf(mCardIDArray.get(currentCard)), null, null, null, null, null);

			// A missing row leaves the cursor empty, so the first getString throws and the catch
			// ends the screen.
			if(c != null) {
		        c.moveToFirst();					    		
	    	}

			Animation anim;

	    	if (side != startSide) {
				tAnswer.setVisibility(View.VISIBLE);
				bCorrect.setVisibility(View.VISIBLE);
				bWrong.setVisibility(View.VISIBLE);
				bFlip.setVisibility(View.INVISIBLE);				
				if (startSide == cardSide.english)
					textVal = c.getString(0);
				else
					textVal = c.getString(1);
				tText.setTextColor(Color.MAGENTA);
				anim = AnimationUtils.loadAnimation(getApplicationContext(),R.anim.random_anim);

		    	flashcard.startAnimation(anim);
			}
			else {
				tAnswer.setVisibility(View.GONE);
				bCorrect.setVisibility(View.INVISIBLE);
				bWrong.setVisibility(View.INVISIBLE);
				bFlip.setVisibility(View.VISIBLE);				
				tText.setTextColor(Color.WHITE);
				if (startSide == cardSide.english)
					textVal = c.getString(1);
				else
					textVal = c.getString(0);

				anim = AnimationUtils.loadAnimation(getApplicationContext(),R.anim.left_to_right);
		    	flashcard.startAnimation(anim);
			}
			// Column 4 is eng_num and column 6 is for_num: the count of the side being trained,
			// whichever side is on screen.
			if (startSide == cardSide.english)
				rightCount = c.getInt(4);
			else
				rightCount = c.getInt(6);
			
			tText.setText(textVal);
			currSide = side;
			// Position and remaining count; the first of 5 cards shows 1/5.
			tNumCards.setText(String.valueOf(currentCard+1)+"/"+String.valueOf(mCardIDArray.size()));			
	    	
			c.close();	        							
		}
		catch(Exception e) {
        	e.printStackTrace();
        	finish();
    		Toast.makeText(getApplicationContext(), "Training already completed...", Toast.LENGTH_SHORT).show();
        }
	}
    
	/** 
	 * This Runnable is used like a Timer Task.
	 */
	private Runnable mUpdateTimeTask = new Runnable() {
		public void run() {
			String minute;
			String seconds;
			
			// Show the elapsed time as mm:ss, ticking once per second.
			int s = timer % 60;
			// For example timer 125 gives 02:05.
			int m = timer / 60;
			seconds = String.format("%02d", s);
			minute = String.format("%02d", m);
			tTimer.setText(minute+":"+seconds);
			timer++;
			// Reposting itself one second later keeps the tick going until onDestroy removes it.
			mHandler.postDelayed(this, 1000);
		}
	};	
}
