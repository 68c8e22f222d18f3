/*
 * Sets up a training run. Four spinners pick the start side, mode, card set and repeat interval;
 * loadArray gathers the matching card ids in random order and shows their count, and the start
 * button hands the ids and spinner positions to CLearnMode. The clear button resets training
 * counts and dates. The database is opened in onResume and closed in onPause, and loadArray needs
 * it open. When CLearnMode returns, this screen finishes too.
 */
package com.talroza.germanverbs;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.util.ArrayList;

public class CLearnStart extends Activity implements View.OnClickListener, AdapterView.OnItemSelectedListener {
    
    private DatabaseHelper myDbHelper;
    private static SQLiteDatabase db;
    private Spinner mStartSpin;
    private Spinner mModeSpin;
    private Spinner mDurationSpin;
    private Spinner mSizeSpin;
    private ImageButton mBeginButton;
    private ImageView iFlashCard;
    private Button mClearButton;
    private TextView tMarked;
    /**
     * Card ids from the latest loadArray, passed whole to CLearnMode.
     */
    private ArrayList<Integer> mCardIDArray;
    
    
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);        

        setContentView(R.layout.learnstart);
        
        mBeginButton = (ImageButton) findViewById(R.id.start);
        mStartSpin = (Spinner) findViewById(R.id.spin_start);
        mModeSpin = (Spinner) findViewById(R.id.spin_mode);
        mSizeSpin = (Spinner) findViewById(R.id.spin_size);
        mDurationSpin = (Spinner) findViewById(R.id.repeat_duration);
        mClearButton = (Button) findViewById(R.id.clear_button);
        tMarked = (TextView) findViewById(R.id.num_marked);
        iFlashCard = (ImageView) findViewById(R.id.flashimage);
        
        // setAlpha(int) takes 0 to 255, so 100 leaves the image partly transparent.
        iFlashCard.setAlpha(100);
        
        // Apply the adapter for the spinner box
        ArrayAdapter<CharSequence> startAdapter = ArrayAdapter.createFromResource(this, R.array.tbegin_array, 
				android.R.layout.simple_spinner_item);
        
        startAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        
		mStartSpin.setAdapter(startAdapter);
		mStartSpin.setOnItemSelectedListener(this);

        // Apply the adapter for the spinner box
        ArrayAdapter<CharSequence> modeAdapter = ArrayAdapter.createFromResource(this, R.array.ttrain_array, 
				android.R.layout.simple_spinner_item);
        
        modeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        
		mModeSpin.setAdapter(modeAdapter);
		mModeSpin.setOnItemSelectedListener(this);
			
        // Apply the adapter for the spinner box
        ArrayAdapter<CharSequence> sizeAdapter = ArrayAdapter.createFromResource(this, R.array.tsize_array, 
				android.R.layout.simple_spinner_item);
        
        sizeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        
		mSizeSpin.setAdapter(sizeAdapter);
		mSizeSpin.setOnItemSelectedListener(this);
				
		// Apply the adapter for the spinner box
        ArrayAdapter<CharSequence> durationAdapter = ArrayAdapter.createFromResource(this, R.array.tduration_array, 
				android.R.layout.simple_spinner_item);
        
        durationAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        
		// The duration spinner has no listener: it only sets the repeat interval and doesn't
		// change which cards loadArray picks.
		mDurationSpin.setAdapter(durationAdapter);
			
		mBeginButton.setOnClickListener(this);
		mClearButton.setOnClickListener(this);    
	}
	
	@Override
    public void onPause() {
		super.onPause();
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
    }
    
    @Override
    public void onClick(View v) {    	
        switch(v.getId()) {
	    	case R.id.clear_button:	
    			// Resets both sides' counts to 0 and makes them due now on rows whose favorite is
    			// '0' or '1', then refreshes the count.
    			db.execSQL("UPDATE data SET eng_num='0',eng_showdate=datetime('now'),for_num='0',for_showdate=datetime('now') WHERE favorite='1' OR favorite='0'");
    			tMarked.setText("Cards to Learn: "+String.valueOf(loadArray()));
				Toast.makeText(getApplicationContext(),"All training data cleared.", Toast.LENGTH_SHORT).show();
				break;        
	    	case R.id.start:
    			// Rebuilds the list from the current selections just before launch, so the ids
    			// passed match the spinners.
    			if (loadArray() > 0)
    			{	
					Intent intent = new Intent(this, CLearnMode.class);
					// Raw spinner positions; CLearnMode maps durationVal to hours and beginVal to
					// the start side.
					intent.putExtra("beginVal", mStartSpin.getSelectedItemPosition());
					intent.putExtra("modeVal", mModeSpin.getSelectedItemPosition());
					intent.putExtra("sizeVal", mSizeSpin.getSelectedItemPosition());
					intent.putExtra("durationVal", mDurationSpin.getSelectedItemPosition());
					intent.putExtra("arrayList", mCardIDArray);
					// Request code 0 is what onActivityResult checks to finish this screen.
					startActivityForResult(intent, 0);
				}					
    			else
   				{
    				Toast.makeText(getApplicationContext(),"No cards to train, try later, or clear data.", Toast.LENGTH_SHORT).show();
				}
    			break;
    		default:
    			break;
    	}     	    	
    }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result code with request 0 finishes this screen, so ending a drill skips back past
		// the setup.
		if (requestCode == 0)
			finish();
	}    

	/**
	 * Builds the id list for the current spinners. Size position 0 keeps only favorites, and any
	 * other size takes cards with favorite '0' or '1' or, when due dates apply, any card. Mode 0
	 * with start 0 keeps cards whose eng_showdate has passed or is null, mode 0 with start 1 does
	 * the same with for_showdate, and any other combination ignores dates. For example size 0,
	 * mode 0, start 1 gives favorites due on the foreign side.
	 */
	private int loadArray()
	{	  
		mCardIDArray = new ArrayList<Integer>();
		String QUERY;
		if (mSizeSpin.getSelectedItemPosition()==0) {
			if (mModeSpin.getSelectedItemPosition()==0 && mStartSpin.getSelectedItemPosition()==0) {
				// ORDER BY RANDOM() rides on the selection, since the orderBy argument is null and
				// the built SQL puts it right after the WHERE clause.
				QUERY = "favorite='1' AND (eng_showdate<datetime('now') OR eng_showdate IS NULL) ORDER BY RANDOM()";
			}
			else if (mModeSpin.getSelectedItemPosition()==0 && mStartSpin.getSelectedItemPosition()==1) {
				QUERY = "favorite='1' AND (for_showdate<datetime('now') OR for_showdate IS NULL) ORDER BY RANDOM()";				
			}
			else {
				QUERY = "favorite='1' ORDER BY RANDOM()";
			}
		}
		else {
			if (mModeSpin.getSelectedItemPosition()==0 && mStartSpin.getSelectedItemPosition()==0) {
				QUERY = "(eng_showdate<datetime('now') OR eng_showdate IS NULL) ORDER BY RANDOM()";
			}
			else if (mModeSpin.getSelectedItemPosition()==0 && mStartSpin.getSelectedItemPosition()==1) {
				QUERY = "(for_showdate<datetime('now') OR for_showdate IS NULL) ORDER BY RANDOM()";				
			}
			else {
				QUERY = "favorite='0' OR favorite='1' ORDER BY RANDOM()";
			}			
		}
		
		Cursor c = db.query(true, "data", new String[] {"_id"}, QUERY, null, null, null, null, null);
		
		// Test for existing records
		if(c != null) {
			c.moveToFirst();
			// moveToFirst on an empty cursor returns false, so this check prevents reading a row
			// that isn't there.
			if (c.getCount() != 0) {
				do {
					// The _id is read as a long and narrowed to int.
					mCardIDArray.add(new Integer((int) c.getLong(0)));
				} while (c.moveToNext());
			}
			c.close();
		}		
		// Returns the count that callers display and test against zero.
		return mCardIDArray.size();
	}
		

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// Recounts on every selection of the start, mode or size spinner, since each one changes
		// the query.
		tMarked.setText("Cards to Learn: "+String.valueOf(loadArray()));
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

}
