/*
 * Holds one TextToSpeech and passes setLanguage and speak straight through, returning the engine's
 * result codes. checkAvailable only loads the class by name, so a caller can catch
 * ClassNotFoundException before making an instance. checkIntent and installSpeech start the
 * engine's own data check and install screens.
 */
package com.talroza.germanverbs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.speech.tts.TextToSpeech;

import java.util.HashMap;
import java.util.Locale;

/**
 * Wraps the platform's TextToSpeech, so that Verbs can check first whether the speech classes load
 * at all.
 */
public class CWrapSpeech {

	/** Request code of the speech data check, which Verbs reads back as TTS_CHECK. */
	private static final int TTS_CHECK = 20;

	private TextToSpeech mTts;

	/** Throws when the speech classes cannot be loaded. */
	public static void checkAvailable() throws ClassNotFoundException {
		Class.forName("android.speech.tts.TextToSpeech");
	}

	public CWrapSpeech(Context context) {
		// The init status is not kept, and nothing waits for it before speak is called.
		mTts = new TextToSpeech(context, new TextToSpeech.OnInitListener() {
			public void onInit(int status) {
			}
		});
	}

	/** Asks the speech engine whether its data is installed; the answer comes to onActivityResult. */
	public void checkIntent(Activity activity) {
		Intent check = new Intent(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA);
		activity.startActivityForResult(check, TTS_CHECK);
	}

	public int setLanguage(Locale locale) {
		return mTts.setLanguage(locale);
	}

	public int speak(String text, int queueMode, HashMap<String, String> params) {
		return mTts.speak(text, queueMode, params);
	}

	/** Starts the speech data install; the context may be the application's, so as a new task. */
	public void installSpeech(Context context) {
		Intent install = new Intent(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA);
		install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(install);
	}
}
