package com.talroza.germanverbs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Random;

/**
 * This is the flashcard screen for verbs. It shows one card at a time from the local database,
 * over all verbs or only marked ones, and opens search, list, conjugation and speech.
 */
public class Verbs extends Activity implements View.OnClickListener {

	// Menu item IDs
	private static final int PREFS_ID = 0;
	private static final int SEARCH_ID = 1;
	private static final int ABOUT_ID = 2;
	private static final int MODE_ID = 3;
	private static final int LIST_ID = 4;
	private static final int LEARN_ID = 5;
	private static final int CLEAR_ID = 6;

	// Request code for search and list results
	private static final int SEARCH_SELECT = 4;

	// Database tables and columns
	public static final String DATABASE_TABLE = "data";
	public static final String CONJUGATE_TABLE = "conj";
	public static final String KEY_ROWID = "_id";
	public static final String FRONT_COL = "front";
	public static final String BACK_COL = "back";
	public static final String TYPE_COL = "type";
	public static final String FAV_COL = "favorite";
	public static final String ENG_NUM_COL = "eng_num";
	public static final String ENG_DATE_COL = "eng_showdate";
	public static final String FOR_NUM_COL = "for_num";
	public static final String FOR_DATE_COL = "for_showdate";

	static final String KEYWORDS = "german vocabulary,learn german,speak german,germany,deutsch,learn foreign language,flashcards,verbs";

	// Ad Unit ID From adMob
	public final static String AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000000";
	// Low AD Refresh rate 30 seconds.
	public final static int LOW_AD_TIMER = 30000;

	// High AD Refresh rate 60 seconds.
	public final static int HIGH_AD_TIMER = 60000;

	// Click threshold between the low and high AD refresh rates
	public final static double MAX_CTR = 6.0d;

	public static Hashtable<String, Integer> clickTable = new Hashtable<String, Integer>(8);
	public static Hashtable<String, Integer> impressionTable = new Hashtable<String, Integer>(8);

	/**
	 * This handle is shared across instances. It is open only between onResume and onPause and is
	 * null after onPause, so every query here assumes the activity is resumed.
	 */
	private static SQLiteDatabase db;
	private DatabaseHelper myDbHelper;

	/**
	 * mID is a row ID starting at 1 in all-verbs mode, and an index into mFavList starting at 0 in
	 * marked mode. mStartID is the lowest value for the current mode. mMaxID is the row count in
	 * all-verbs mode but the last favorite index in marked mode, so it is -1 when nothing is
	 * marked.
	 */
	private int mStartID = 1;
	private long mID = 1, mMaxID = 0;
	private int mType = 0; // Verb type of the current card

	// Swipe Gesture Properties
	public static final int SWIPEMINDISTANCE = 10;
	public static final int SWIPEMAXOFFPATH = 45;
	public static final int SWIPEMINVELOCITY = 10;

	// Info
	private boolean mTipShown = false;

	// Favorites
	private boolean mStar = false;
	/** The list of row IDs of the favorites, indexed by position in the list. */
	private ArrayList<Long> mFavList;

	/**
	 * This flag decides which of the two meanings mID and mMaxID carry, so change it only together
	 * with mID, mStartID and mMaxID.
	 */
	private boolean mDispFav = false;
	private boolean mNewBackground = true;

	private TextView tFront, tBack, tHeading;
	private LinearLayout flashcard, layout;
	private FrameLayout background;
	private ImageView backgroundImage;
	private GestureDetector mGestureDetector;
	private ImageButton bPrev, bNext, bRandom, bStar, bConj, bSpeak;
	private View divider;
	private AdView adView;
	private int cardTextSize, conjTextSize;

	/* Results to Check for successful installation, etc. */
	private static final int TTS_CHECK = 20;
	public static boolean mTTSClassAvailable = false;
	static {
		// Any Throwable, including a linkage error while loading the speech classes, leaves speech
		// disabled for the process instead of failing class initialisation.
		try {
			CWrapSpeech.checkAvailable();
			mTTSClassAvailable = true;
		} catch (Throwable e) {
			mTTSClassAvailable = false;
		}
	}

	/**
	 * Direction mode used to specify an advance or retreat of the current card.
	 */
	public enum Direction {
		Start, Next, Previous, Random
	};

	/**
	 * Reference to current Verbs activity instance. Needed to pass reference to
	 * SimpleOnGestureListener class
	 */
	private Verbs vInstance;

	/**
	 * The TTS Engine Wrapper
	 */
	private CWrapSpeech mTts = null;
	private boolean installTTS = false;

	/**
	 * Called when the activity is first created.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		vInstance = this;

		flashcard = (LinearLayout) findViewById(R.id.flashcard);
		background = (FrameLayout) findViewById(R.id.background);
		backgroundImage = (ImageView) findViewById(R.id.background_image);
		tFront = (TextView) findViewById(R.id.front);
		tBack = (TextView) findViewById(R.id.back);
		tHeading = (TextView) findViewById(R.id.heading);
		bPrev = (ImageButton) findViewById(R.id.prev);
		bNext = (ImageButton) findViewById(R.id.next);
		bRandom = (ImageButton) findViewById(R.id.random);
		bStar = (ImageButton) findViewById(R.id.star);
		bConj = (ImageButton) findViewById(R.id.conj);
		bSpeak = (ImageButton) findViewById(R.id.speak);
		divider = findViewById(R.id.divider);
		layout = (LinearLayout) findViewById(R.id.bottomLayout);

		bPrev.setOnClickListener(this);
		bNext.setOnClickListener(this);
		bRandom.setOnClickListener(this);
		bStar.setOnClickListener(this);
		bConj.setOnClickListener(this);
		bSpeak.setOnClickListener(this);

		mGestureDetector = new GestureDetector(this,
				new LearnGestureListener());
		mFavList = new ArrayList<Long>();

		// Create ad
		adView = new AdView(this);
		// set the ad size
		adView.setAdSize(AdSize.BANNER);
		// Set the ad unit ID.
		adView.setAdUnitId(AD_UNIT_ID);
		layout.addView(adView);
		layout.invalidate();

		// Initiate a generic request to load it with an ad.
		AdRequest adRequest = new AdRequest.Builder()
				.addTestDevice(AdRequest.DEVICE_ID_EMULATOR).build();
		adView.loadAd(adRequest);

		// Prepare to start SpeechEngine activity if it exists
		if (mTTSClassAvailable) {
			mTts = new CWrapSpeech(getApplicationContext());
			try {
				// A failure here disables speech for the rest of the process, since the flag is
				// static.
				mTts.checkIntent(this);
			} catch (Exception e) {
				mTTSClassAvailable = false;
			}
		}

		Intent i = getIntent();
		// The extra is read as an int, so a long stored under this key is not used and the current
		// mID is kept.
		mID = i.getIntExtra("cardID", (int) mID);
		Log.d("SpanishVerbs", "Id Start: " + mID);
	}

	/**
	 * Stop Called Activity.
	 */
	@Override
	public void onStop() {
		super.onStop();
	}

	/**
	 * Activity Paused - Close the Database.
	 */
	@Override
	public void onPause() {
		super.onPause();
		// Closing here and reopening in onResume keeps the database open only while the activity
		// is in the foreground.
		myDbHelper.close();
		db = null;
	}

	/**
	 * Reopens the database and shows the current card.
	 */
	@Override
	public void onResume() {
		super.onResume();

		myDbHelper = new DatabaseHelper(this);

		try {
			// The database is created, closed, and then opened again before the writable handle is
			// taken. Everything below needs db to be set first.
			myDbHelper.createDataBase();
			myDbHelper.close();
		} catch (IOException ioe) {
			throw new Error("Unable to create database");
		}

		try {
			myDbHelper.openDataBase();
		} catch (SQLException sqle) {
			throw sqle;
		}
		db = myDbHelper.getWritableDatabase();

		// This uses the mode kept across the pause, so marked mode survives a resume.
		mMaxID = getMaxID(db, mDispFav);
		if (mDispFav == true) {
			mStartID = 0;
		}

		// The list is rebuilt so that list indices match the favorite rows as they are now.
		fillFavList();

		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(this);

		// Set Preference variables
		mNewBackground = Boolean.valueOf(prefs.getString(
				"backgroundPref", "true"));

		// A non-numeric stored value makes Integer.valueOf throw NumberFormatException.
		cardTextSize = Integer.valueOf(prefs.getString("cardSizePref",
				"24"));
		conjTextSize = Integer.valueOf(prefs.getString("conjSizePref",
				"12"));

		// Set Card Sizes
		tFront.setTextSize(cardTextSize);
		tBack.setTextSize(cardTextSize);
		// Start shows the current mID without moving it, so a card chosen by search or by the
		// launch extra appears here.
		getNewCard(Direction.Start);

		// Show Tip if preferences set and tip has not been previously viewed
		// this run.
		if (prefs.getBoolean("showStartupTips", true) && !mTipShown)
			show_tip();

		// Inform the user if showing only Marked Words.
		if (mDispFav) {
			Toast.makeText(getApplicationContext(),
					getResources().getString(R.string.favmode),
					Toast.LENGTH_SHORT).show();
			tHeading.setText("Currently showing Marked Verbs");
		} else {
			Toast.makeText(getApplicationContext(),
					getResources().getString(R.string.allmode),
					Toast.LENGTH_SHORT).show();
			tHeading.setText("Currently showing All Verbs");
		}

		adView.setVisibility(View.VISIBLE);
	}

	/**
	 * To support keypress Action
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		// The search key opens the search activity
		case KeyEvent.KEYCODE_SEARCH:
			Intent isearch = new Intent(Verbs.this, CSearch.class);
			// The key event is still passed to super after the search starts.
			startActivityForResult(isearch, SEARCH_SELECT);
			break;
		default:
			break;
		}

		return super.onKeyDown(keyCode, event);
	}

	/*
	 * (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.prev:
			getNewCard(Direction.Previous);
			break;
		case R.id.next:
			getNewCard(Direction.Next);
			break;
		case R.id.random:
			getNewCard(Direction.Random);
			break;
		case R.id.star:
			ContentValues args = new ContentValues();
			if (mStar == false) {
				args.put(FAV_COL, 1);
				mStar = true;
				bStar.setImageResource(R.drawable.star_sel);
			} else {
				args.put(FAV_COL, 0);
				mStar = false;
				bStar.setImageResource(R.drawable.star);
			}

			// getID must run before the favorite list is rebuilt below, so the index still
			// resolves to the row that was on screen.
			db.update(DATABASE_TABLE, args, KEY_ROWID
					+ "=" + getID(mID), null);

			// Unmarking in marked mode shrinks the list, so the position restarts at index 0.
			if (mDispFav == true) {
				mFavList.clear();
				fillFavList();

				// Need to reset Max ID
				mID = 0;
				mStartID = 0;
				mMaxID = getMaxID(db, mDispFav);

				// A value of -1 means the last favorite was just unmarked.
				if (mMaxID < 0) // Check for no favorites condition
				{
					mDispFav = false;
					mID = 1;
					mStartID = 1;
					mMaxID = getMaxID(db, mDispFav);
					Toast.makeText(
							getApplicationContext(),
							"There are no more favorites. Switching display to all verbs.",
							Toast.LENGTH_SHORT).show();
					tHeading.setText("Currently showing All Verbs");
				}
			}
			break;
		case R.id.conj:
			getConjugate(mID);
			break;
		case R.id.speak: // Speak Button
			if (mTTSClassAvailable) {
				mTts.setLanguage(Locale.GERMAN);
				mTts.speak(getFrontText(mID), TextToSpeech.QUEUE_FLUSH, null);
			} else {
				Toast.makeText(getApplicationContext(),
						getResources().getString(R.string.no_tts),
						Toast.LENGTH_SHORT).show();
			}
			break;
		}

	}

	/**
	 * Fetches the next card, either randomly or in order based on the
	 * direction parameter. If the direction is Random, a new id is randomly
	 * chosen. Otherwise, the next card in the stack is displayed.
	 * 
	 * @param d
	 *            the selection mode for retrieving the card
	 */
	void getNewCard(Direction d) {
		// Load the animation
		Animation anim = null;

		switch (d) {
		case Start:
			anim = AnimationUtils.loadAnimation(getApplicationContext(),
					R.anim.random_anim);
			flashcard.startAnimation(anim);
			break;
		case Next:
			mID++;
			// Past the last card of the current mode, mMaxID, the position wraps to its first.
			if (mID > mMaxID) {
				mID = mStartID;
			}
			anim = AnimationUtils.loadAnimation(getApplicationContext(),
					R.anim.right_to_left);
			flashcard.startAnimation(anim);
			break;
		case Previous:
			mID--;
			// This wraps to the last position of the mode, mMaxID: the last list index in marked
			// mode, the last row ID otherwise.
			if (mID < mStartID) {
				mID = mMaxID;
			}
			anim = AnimationUtils.loadAnimation(getApplicationContext(),
					R.anim.left_to_right);
			flashcard.startAnimation(anim);
			break;

		case Random:
			Random r = new Random();

			anim = AnimationUtils.loadAnimation(getApplicationContext(),
					R.anim.random_anim);
			flashcard.startAnimation(anim);

			// For example, 3 favorites give mMaxID 2, and nextInt(3) picks 0 to 2. 500 rows give
			// nextInt(500) + 1, which picks 1 to 500.
			if (mDispFav) {
				// Favorite list indices start at 0
				mID = r.nextInt((int) mMaxID + 1);
			} else {
				// Row IDs start at 1
				mID = r.nextInt((int) mMaxID) + 1;
			}
			break;

		}

		Cursor c = null;
		// An index outside the favorite list or a failed lookup falls back to all-verbs mode and
		// row 1, while mID is left as it was.
		try {
			c = getCard(getID(mID));
		} catch (Exception e) {
			mDispFav = false;
			c = getCard(1);
		}

		String front = "";
		// Column indices follow the projection in getCard: 0 is front, 1 is back, 2 is type and 3
		// is favorite.
		mType = c.getInt(2);

		// A type other than 0, 1 or 2 leaves the front text empty.
		switch (mType) {
		case 0:
			front = c.getString(0) + " "
					+ getResources().getString(R.string.vtype0);
			break;
		case 1:
			front = c.getString(0) + " "
					+ getResources().getString(R.string.vtype1);
			break;
		case 2:
			front = c.getString(0) + " "
					+ getResources().getString(R.string.vtype2);
			break;
		}

		tFront.setText(front);
		tBack.setText(c.getString(1));

		// A favorite value of 1 counts as marked, and any other value as unmarked.
		mStar = c.getInt(3) == 1;

		if (mStar) {
			bStar.setImageResource(R.drawable.star2_state);
		} else {
			bStar.setImageResource(R.drawable.star_state);
		}
		setBackgroundColor(mType);
		c.close();
	}

	/**
	 * Return a Cursor positioned at the appropriate words.
	 * 
	 * @param rowId
	 *            id of note to retrieve
	 * @return Cursor positioned to matching Vocabulary item
	 * @throws SQLException
	 *             if Vocabulary item could not be found/retrieved
	 */
	public Cursor getCard(long rowId) throws SQLException, NullPointerException {
		// This returns a cursor already moved to its first row, and the caller closes it. With no
		// matching row the cursor is closed and SQLException is thrown.
		Cursor mCursor = db.query(true, DATABASE_TABLE,
				new String[] { FRONT_COL, BACK_COL,
						TYPE_COL, FAV_COL,
						ENG_NUM_COL, ENG_DATE_COL,
						FOR_NUM_COL, FOR_DATE_COL },
				KEY_ROWID + "=" + rowId, null, null, null, null, null);
		if (mCursor != null && !mCursor.moveToFirst()) {
			mCursor.close();
			throw new SQLException("No verb with row ID " + rowId);
		}
		return mCursor;
	}

	/**
	 * Create Menu Options.
	 * 
	 * @param menu
	 *            .
	 * @return .
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(Menu.NONE, PREFS_ID, Menu.NONE, "Settings")
				.setIcon(R.drawable.ic_menu_preferences)
				.setAlphabeticShortcut('p');
		menu.add(Menu.NONE, MODE_ID, Menu.NONE, "Switch View")
				.setIcon(R.drawable.ic_menu_view).setAlphabeticShortcut('v');
		menu.add(Menu.NONE, LEARN_ID, Menu.NONE, "Flashcards")
				.setIcon(R.drawable.tags_48).setAlphabeticShortcut('f');
		menu.add(Menu.NONE, SEARCH_ID, Menu.NONE, "Search")
				.setIcon(R.drawable.ic_menu_search).setAlphabeticShortcut('s');
		menu.add(Menu.NONE, LIST_ID, Menu.NONE, "Verb List")
				.setIcon(R.drawable.database_48).setAlphabeticShortcut('l');
		menu.add(Menu.NONE, CLEAR_ID, Menu.NONE, "Clear Favorites")
				.setIcon(R.drawable.ic_menu_delete).setAlphabeticShortcut('c');
		menu.add(Menu.NONE, ABOUT_ID, Menu.NONE, "About")
				.setIcon(R.drawable.ic_menu_info_details)
				.setAlphabeticShortcut('a');

		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Handles item selections.
	 * 
	 * @param item
	 *            selected Option Menu Item
	 * @return whether menu item selection should be consumed by this function
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		CharSequence text = "";
		AlertDialog.Builder builder;
		AlertDialog alert;
		int numFavs;
		switch (item.getItemId()) {
		case PREFS_ID:
			startActivity(new Intent(this, CPreferences.class));
			break;
		case LIST_ID:
			Intent ilst = new Intent(this, CList.class);
			startActivityForResult(ilst, SEARCH_SELECT);
			break;
		case SEARCH_ID:
			Intent isearch = new Intent(this, CSearch.class);
			startActivityForResult(isearch, SEARCH_SELECT);
			break;
		case MODE_ID:
			if (mDispFav) {
				mDispFav = false;
				mID = 1;
				mStartID = 1;
				mMaxID = getMaxID(db, mDispFav);
				text = "Displaying all verbs";
				tHeading.setText("Currently showing All Verbs");
				getNewCard(Direction.Start);
			} else {
				mDispFav = true;
				mFavList.clear();
				fillFavList();
				mMaxID = getMaxID(db, mDispFav);

				// With nothing marked, marked mode is dropped before any card lookup can index the
				// empty list.
				if (mMaxID < 0) {
					mDispFav = false;
					mStartID = 1;
					mMaxID = getMaxID(db, mDispFav);
					text = "There are no marked verbs.";
				} else {
					mID = 0;
					mStartID = 0;
					// mMaxID is the last index, so one is added to get the count: 4 marked verbs
					// give mMaxID 3.
					text = "Displaying " + (mMaxID + 1) + " marked verbs.";
					getNewCard(Direction.Start);
					tHeading.setText("Currently showing Marked Verbs");
				}
			}
			Toast.makeText(getApplicationContext(), text, Toast.LENGTH_SHORT)
					.show();
			break;
		case LEARN_ID:
			// Pass the index of the last favorite to the flashcard start
			// screen
			Intent il = new Intent(this, CLearnStart.class);
			// This is the last favorite index, so -1 is sent when none are marked.
			il.putExtra("numFavs", getMaxID(db, true));
			startActivity(il);
			break;
		case CLEAR_ID:
			builder = new AlertDialog.Builder(this);
			numFavs = getNumFavs();
			builder.setMessage(
					"Are you sure you want to clear " + numFavs
							+ " favorite verbs?")
					.setCancelable(false)
					.setPositiveButton("Yes",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									clearFavorites();
									// With nothing marked any more, marked mode is dropped as
									// Switch View does.
									if (mDispFav) {
										mDispFav = false;
										mID = 1;
										mStartID = 1;
										mMaxID = getMaxID(db, mDispFav);
										tHeading.setText("Currently showing All Verbs");
									}
									Toast.makeText(getApplicationContext(),
											"Cleared all favorite verbs.",
											Toast.LENGTH_SHORT).show();
									// The card is redrawn so the star shows the cleared flag.
									getNewCard(Direction.Start);
								}
							})
					.setNegativeButton("No",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									dialog.cancel();
								}
							});
			alert = builder.create();
			alert.show();
			break;
		case ABOUT_ID:
			show_about();
			break;
		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * On Activity Result function to handle the successful return of activities
	 * called by Verbs.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		switch (requestCode) {
		case SEARCH_SELECT:
			if (resultCode == Activity.RESULT_OK) {
				// The returned value is a row ID, so marked mode is turned off to keep getID from
				// treating it as a list index, and row IDs start at 1. onResume runs next and shows
				// that card.
				mID = intent.getLongExtra("mID", mStartID);
				mDispFav = false;
				mStartID = 1;
			}
			break;
		case TTS_CHECK:
			// Any result other than a pass offers to install speech data.
			if (resultCode != TextToSpeech.Engine.CHECK_VOICE_DATA_PASS) {
				// TTS data failed to load
				final Context ctx = getApplicationContext();
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage(
						"Text to Speech is not installed on your phone. Do you want to install it now to enable speech playback?")
						.setTitle("Notice")
						.setPositiveButton("Yes",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										mTts.installSpeech(ctx);
									}
								}).setNegativeButton("No", null);
				AlertDialog alert = builder.create();
				alert.show();
			}
			break;
		}
	}

	private void show_about() {

		PackageInfo pInfo = null;
		try {
			pInfo = getPackageManager().getPackageInfo(
					"com.talroza.germanverbs", PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		String version = pInfo.versionName;
		String app_name = getResources().getString(R.string.app_name);

		// Add Text Layout
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.text,
				(ViewGroup) findViewById(R.id.layout_root));
		TextView message = (TextView) layout.findViewById(R.id.text);
		SpannableString s = new SpannableString(app_name + "\n\nVersion: "
				+ version
				+ "\n\nDeveloped By: \n\tJane Doe\n\tdeveloper@mail.example\n");
		Linkify.addLinks(s, Linkify.ALL);
		message.setText(s);
		message.setMovementMethod(LinkMovementMethod.getInstance());

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setView(layout).setPositiveButton("OK", null);
		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * With the image background on, the type is ignored. Otherwise type 0 gets the regular color
	 * and every other type gets the irregular one.
	 */
	private void setBackgroundColor(int type) {
		if (mNewBackground) {
			backgroundImage.setVisibility(View.VISIBLE);
			background.setBackgroundColor(Color.BLACK);
		} else {
			backgroundImage.setVisibility(View.GONE);
			switch (type) {
			case 0:
				background.setBackgroundResource(R.color.regular_verb_color);
				break;
			case 1:
				// Irregular Verb
			default:
				background.setBackgroundResource(R.color.irregular_verb_color);
				break;
			}
		}
	}

	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onTouchEvent(android.view.MotionEvent)
	 */
	public boolean onTouchEvent(MotionEvent event) {
		return mGestureDetector.onTouchEvent(event);
	}

	/*
	 * (non-Javadoc)
	 * @see android.view.GestureDetector.SimpleOnGestureListener
	 */
	class LearnGestureListener extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			Log.d("e1", e1.toString());
			Log.d("e2", e2.toString() + " Vel:" + velocityX);
			// This accepts a horizontal swipe: under 45 px of vertical drift, at least 10 px
			// across and a horizontal speed of at least 10. A left swipe, with negative velocity,
			// advances.
			if (Math.abs(e1.getY() - e2.getY()) < Verbs.SWIPEMAXOFFPATH
					&& Math.abs(e1.getX() - e2.getX()) >= Verbs.SWIPEMINDISTANCE
					&& Math.abs(velocityX) >= Verbs.SWIPEMINVELOCITY) {
				if (velocityX < 0)
					vInstance.getNewCard(Direction.Next);
				else
					vInstance.getNewCard(Direction.Previous);
				return true;
			}
			// Flings that do not match are not consumed.
			return false;
		}
	}

	/**
	 * Returns the row count for all verbs, but count - 1 for favorites, which is the last list
	 * index: 5 favorites give 4, and none give -1.
	 */
	private long getMaxID(SQLiteDatabase dBase, boolean fav) throws SQLException {
		// Returns the number of rows, or the index of the last favorite
		// when fav is set.
		long count = 0;
		Cursor c;

		if (fav) {
			c = dBase.query(true, DATABASE_TABLE, new String[] {
					KEY_ROWID, }, FAV_COL + "=1", null,
					null, null, null, null);
			if (c != null)
				count = c.getCount() - 1;
		} else {
			c = dBase.query(true, DATABASE_TABLE, new String[] {
					KEY_ROWID, }, null, null, null, null, null, null);
			if (c != null)
				count = c.getCount();
		}
		c.close();
		return count;

	}

	/**
	 * Queries the 'other' column of the given Vocabulary item without
	 * changing it.
	 * 
	 * @param rid
	 *            ID of the row
	 */
	private void setFav(long rid) throws SQLException {
		Cursor c = db.query(true, DATABASE_TABLE,
				new String[] { "other" }, KEY_ROWID + "=" + rid,
				null, null, null, null, null);
		if (c != null) {
			c.moveToFirst();
		}
		c.close();
	}

	/**
	 * Update the 'Favorites' of all current Vocabulary items to false (0).
	 * 
	 * @return number of rows affected
	 */
	private int clearFavorites() throws SQLException {
		// Updates the favorite field of all items.
		ContentValues args = new ContentValues();
		args.put(FAV_COL, 0);

		return db.update(DATABASE_TABLE, args, null, null);
	}

	/**
	 * Gets list of favorites and their rows
	 */
	private void fillFavList() throws SQLException {
		mFavList.clear();
		// Row IDs are kept in query order, and list position i is what mID holds in marked mode.
		Cursor c = db.query(true, DATABASE_TABLE,
				new String[] { KEY_ROWID, }, FAV_COL + "=1",
				null, null, null, null, null);

		if (c != null) {
			c.moveToFirst();

			// Check if Empty
			int cnum = c.getCount();
			if (cnum != 0) {
				do {
					mFavList.add(c.getLong(0));
				} while (c.moveToNext());
			}
		}
		c.close();
	}

	/**
	 * 
	 * @param id
	 *            row id or favorite list index
	 * @return if favorite list mode, returns the ID of the word from the list
	 *         otherwise, returns unfiltered id
	 */
	private long getID(long id) {
		// Returns the Row element from the FavList
		long mid = id;
		// In marked mode id must lie in 0 to size - 1, or get throws IndexOutOfBoundsException,
		// which getNewCard catches.
		if (mDispFav) {
			mid = mFavList.get((int) id);
		}
		return mid;
	}

	/**
	 * 
	 * @return number of favorites
	 */
	private int getNumFavs() {
		Cursor c = db.query(true, DATABASE_TABLE,
				new String[] { FRONT_COL, }, FAV_COL + "=1",
				null, null, null, null, null);
		if (c != null) {
			int count = c.getCount();
			c.close();
			return count;
		}
		return 0;
	}

	/**
	 * 
	 * @param id
	 *            row id
	 * @return the word associated with the parameter ID
	 */
	private String getFrontText(long id) {
		// This takes the mode-dependent mID rather than a row ID and resolves it here, so callers
		// must not resolve it first.
		long mid = getID(id);
		Cursor c = db.query(true, DATABASE_TABLE,
				new String[] { FRONT_COL, }, KEY_ROWID + "="
						+ mid, null, null, null, null, null);
		if (c != null) {
			c.moveToFirst();
		}
		String text = c.getString(0);
		c.close();
		return text;
	}

	/**
	 * This Function Tries to Open Conjugate Activity.
	 * 
	 * @param id
	 *            of current verb.
	 */
	private void getConjugate(long id) {
		// The conjugation table shares row IDs with the data table. Its 14 columns, c0 to c13, are
		// sent as extras with the same names.
		Cursor c = db.query(true, CONJUGATE_TABLE, new String[] { "c0", "c1",
				"c2", "c3", "c4", "c5", "c6", "c7", "c8", "c9", "c10", "c11",
				"c12", "c13" }, KEY_ROWID + "=" + getID(id), null,
				null, null, null, null);
		if (c != null) {
			c.moveToFirst();
		}

		Intent ia = new Intent(this, CConjugate.class);
		ia.putExtra("c0", c.getString(0));
		ia.putExtra("c1", c.getString(1));
		ia.putExtra("c2", c.getString(2));
		ia.putExtra("c3", c.getString(3));
		ia.putExtra("c4", c.getString(4));
		ia.putExtra("c5", c.getString(5));
		ia.putExtra("c6", c.getString(6));
		ia.putExtra("c7", c.getString(7));
		ia.putExtra("c8", c.getString(8));
		ia.putExtra("c9", c.getString(9));
		ia.putExtra("c10", c.getString(10));
		ia.putExtra("c11", c.getString(11));
		ia.putExtra("c12", c.getString(12));
		ia.putExtra("c13", c.getString(13));
		c.close();

		// The front text comes from the database without the type suffix shown on the card, and
		// the back is taken from the view.
		ia.putExtra("front", getFrontText(id));
		ia.putExtra("back", tBack.getText());
		ia.putExtra("textsize", conjTextSize);

		startActivity(ia);
	}

	private void show_tip() {
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.text,
				(ViewGroup) findViewById(R.id.layout_root));
		final Context mContext = getApplicationContext();
		TextView message = (TextView) layout.findViewById(R.id.text);

		// Randomly Show Tip
		ImageView image = (ImageView) layout.findViewById(R.id.textimage);
		Random r = new Random();
		SpannableString s = null;

		// nextInt(6) gives 0 to 5, one per case. Case 5 keeps the layout's own image.
		switch (r.nextInt(6)) {
		case 0: // Conjugate Tip
			image.setImageResource(R.drawable.conjugate);
			s = new SpannableString(getResources().getString(
					R.string.tip_conjugate));
			break;
		case 1: // Random Tip
			image.setImageResource(R.drawable.random);
			s = new SpannableString(getResources().getString(
					R.string.tip_random));
			break;
		case 2: // Fav Tip
			image.setImageResource(R.drawable.star);
			s = new SpannableString(getResources().getString(R.string.tip_fav));
			break;
		case 3: // Speak
			image.setImageResource(R.drawable.speak);
			s = new SpannableString(
					getResources().getString(R.string.tip_speak));
			break;
		case 4: // Switch between all and marked verbs
			image.setImageResource(R.drawable.ic_menu_view);
			s = new SpannableString(getResources().getString(
					R.string.tip_favnorm));
			break;
		case 5: // Flashcard Tip
			s = new SpannableString(getResources().getString(
					R.string.tip_flashcard));
			break;
		}

		Linkify.addLinks(s, Linkify.ALL);
		message.setText(s);
		message.setMovementMethod(LinkMovementMethod.getInstance());

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setView(layout)
				.setTitle("Application Tips")
				.setPositiveButton("OK", null)
				.setNegativeButton("Hide Forever",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								SharedPreferences prefs = PreferenceManager
										.getDefaultSharedPreferences(mContext);
								SharedPreferences.Editor editor = prefs.edit();
								// This is read back in onResume, so tips stop from the next resume
								// on.
								editor.putBoolean("showStartupTips", false);
								editor.commit();
							}
						});
		AlertDialog alert = builder.create();
		alert.show();
		mTipShown = true;
	}
}
