/*
 * Opens whichever activity the launcher intent names and prints the heading and both card texts to
 * standard output. The decor view is then measured and laid out at a fixed 480 by 800 pixels,
 * drawn into a bitmap of the same size and written as a PNG.
 */
package com.talroza.germanverbs;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/** The start: opens the app as a launcher would, prints the screen and writes it to target/screen.png. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

	@Test
	public void start() throws Exception {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.talroza.germanverbs");
		// The class comes from the launcher intent, so the test follows the manifest's launcher
		// entry without naming Verbs.
		Activity verbs = Robolectric.buildActivity(
				Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
				.setup().get();
		System.out.println(((TextView) verbs.findViewById(R.id.heading)).getText());
		System.out.println(((TextView) verbs.findViewById(R.id.front)).getText());
		System.out.println(((TextView) verbs.findViewById(R.id.back)).getText());

		View screen = verbs.getWindow().getDecorView();
		// EXACTLY specs fix the size whatever the test display is, and layout must follow measure
		// before draw.
		screen.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		screen.layout(0, 0, 480, 800);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		// FileOutputStream does not create directories, so target must exist in the working
		// directory.
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
