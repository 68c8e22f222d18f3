/*
 * Builds the conjugation screen only from the intent that opened it. The verb line joins the front
 * and back extras, and each label in conj_labels gets a new TextView in conj_forms, where label n
 * is paired with extra cn.
 */
package com.talroza.germanverbs;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Shows the verb and its meaning, then its 14 forms c0 to c13, each after its label.
 */
public class CConjugate extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.conjugate);

		Intent i = getIntent();
		int textSize = i.getIntExtra("textsize", 12);

		TextView tVerb = (TextView) findViewById(R.id.conj_verb);
		tVerb.setTextSize(textSize);
		tVerb.setText(i.getStringExtra("front") + " - " + i.getCharSequenceExtra("back"));

		LinearLayout forms = (LinearLayout) findViewById(R.id.conj_forms);
		String[] labels = getResources().getStringArray(R.array.conj_labels);
		// The label array sets how many forms are shown, so it must stay in step with the c extras
		// the sender puts in. A missing cn extra prints as null.
		for (int n = 0; n < labels.length; n++) {
			TextView tForm = new TextView(this);
			tForm.setTextSize(textSize);
			tForm.setText(labels[n] + ": " + i.getStringExtra("c" + n));
			forms.addView(tForm);
		}
	}
}
