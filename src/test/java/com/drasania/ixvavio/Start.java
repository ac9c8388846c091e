/*
 * Starts StubServer and finds the launcher activity through the package manager's launch intent.
 * It then runs that activity through setup under Robolectric with native graphics. Finally it
 * prints every non-empty text in the visible view tree and draws the decor view into a PNG file.
 */
package com.drasania.ixvavio;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import com.drasania.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start (see README): runs the LAUNCHER activity that the manifest names, with the
 * stand-in server up, prints the texts it shows and writes target/screenshot.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	@Test
	public void start() throws Exception {
		StubServer.start();
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// The class comes from the launch intent's component, so whichever activity the manifest
		// marks as launcher is run. asSubclass throws ClassCastException if that class is not an
		// Activity.
		Class<? extends Activity> launcher =
				Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
		// Idling the main looper runs tasks posted during setup, so the printed texts and the
		// drawn image reflect them.
		shadowOf(Looper.getMainLooper()).idle();

		View decor = activity.getWindow().getDecorView();
		System.out.println("Started " + launcher.getName() + " (" + activity.getTitle() + ")");
		printTexts(decor);

		// The bitmap takes the decor view's laid-out size. createBitmap throws for a width or
		// height of zero.
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		// The system property "screenshot" can override the path. mkdirs creates any missing
		// folders, and try-with-resources closes the stream even if compression throws.
		File png = new File(System.getProperty("screenshot", "target/screenshot.png"));
		png.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screenshot: " + png.getAbsolutePath());
	}

	private static void printTexts(View view) {
		// isShown is false when this view or any ancestor is not visible, so a hidden branch is
		// skipped whole.
		if (!view.isShown()) return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) printTexts(group.getChildAt(i));
		}
	}
}
