/*
 * Lists verbs through one cursor adapter, and showVerbs replaces its cursor on each query.
 * onCreate makes sure the database exists, binds the adapter with no cursor and then calls fill,
 * which subclasses override to change what shows first. A tap ends the screen with the row id as
 * its result. onDestroy detaches the cursor before it closes the helper.
 */
package com.talroza.germanverbs;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

import java.io.IOException;

/**
 * Lists every verb, German and English. Choosing one returns its row id as the long extra "mID".
 */
public class CList extends Activity implements AdapterView.OnItemClickListener {

	private DatabaseHelper myDbHelper;
	private SimpleCursorAdapter mAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getLayout());

		myDbHelper = new DatabaseHelper(this);
		try {
			myDbHelper.createDataBase();
		} catch (IOException ioe) {
			throw new Error("Unable to create database");
		}

		// The adapter starts with no cursor and flags 0, so it does not watch the data. Rows
		// change only when showVerbs swaps in a new cursor.
		mAdapter = new SimpleCursorAdapter(this,
				android.R.layout.simple_list_item_2, null, new String[] {
						Verbs.FRONT_COL, Verbs.BACK_COL }, new int[] {
						android.R.id.text1, android.R.id.text2 }, 0);
		ListView list = (ListView) findViewById(R.id.verb_list);
		list.setAdapter(mAdapter);
		list.setOnItemClickListener(this);
		fill();
	}

	protected int getLayout() {
		return R.layout.list;
	}

	/** Fills the list when the screen opens. */
	protected void fill() {
		showVerbs(null, null);
	}

	/**
	 * Shows the verbs that match the selection, in German order.
	 * 
	 * @return the number of verbs shown
	 */
	protected int showVerbs(String selection, String[] selectionArgs) {
		SQLiteDatabase db = myDbHelper.getReadableDatabase();
		// KEY_ROWID is selected because the adapter takes each item's id from the cursor's _id
		// column. That id is what onItemClick returns.
		Cursor c = db.query(Verbs.DATABASE_TABLE, new String[] {
				Verbs.KEY_ROWID, Verbs.FRONT_COL, Verbs.BACK_COL }, selection,
				selectionArgs, null, null, Verbs.FRONT_COL);
		// changeCursor closes the cursor it replaces, so repeated queries leave no cursor open.
		mAdapter.changeCursor(c);
		return c.getCount();
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		setResult(RESULT_OK, new Intent().putExtra("mID", id));
		finish();
	}

	@Override
	public void onDestroy() {
		// Detaching first closes the last cursor before the helper closes its database.
		mAdapter.changeCursor(null);
		myDbHelper.close();
		super.onDestroy();
	}
}
