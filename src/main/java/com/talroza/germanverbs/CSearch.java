/*
 * Reuses CList's list and result but leaves the list empty at first. Each press of the search
 * button runs a LIKE query on both text columns and shows a toast when nothing comes back.
 */
package com.talroza.germanverbs;

import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

/**
 * Lists the verbs whose German or English text holds what was typed. Choosing one returns it as
 * CList does.
 */
public class CSearch extends CList implements View.OnClickListener {

	private EditText tSearch;

	@Override
	protected int getLayout() {
		return R.layout.search;
	}

	/** The list stays empty until a search is made. */
	@Override
	protected void fill() {
		// fill runs from CList.onCreate after the search layout is set, so these views exist here.
		tSearch = (EditText) findViewById(R.id.search_text);
		findViewById(R.id.search_button).setOnClickListener(this);
	}

	public void onClick(View view) {
		String text = tSearch.getText().toString().trim();
		String pattern = "%" + text + "%";
		// Blank input short-circuits before any query, so the list keeps its last results. Typed %
		// and _ act as LIKE wildcards. For example, "ken" becomes %ken% and matches anywhere in
		// either column.
		if (text.length() == 0
				|| showVerbs(Verbs.FRONT_COL + " LIKE ? OR " + Verbs.BACK_COL
						+ " LIKE ?", new String[] { pattern, pattern }) == 0) {
			Toast.makeText(getApplicationContext(), "No verbs found.",
					Toast.LENGTH_SHORT).show();
		}
	}
}
