/*
 * Runs the app from its manifest launcher activity against the stub backend. It advances the main
 * looper past the splash, then rebuilds MainNewActivity from the intent the splash started. Once
 * the stores list and the loader's images have arrived, it gathers visible text depth-first,
 * prints it, checks that the nearer store comes first, and renders the decor view to a PNG. NATIVE
 * graphics mode is what makes the drawn bitmap real.
 */
package com.app.bailingo2o;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (README): `mvn -q test -Dtest=StartAppTest` opens the manifest's launcher activity against the
 * stub backend, lets the splash pass, prints the text of the screen reached and saves it as target/start.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {RealTabs.Group.class, RealTabs.Tabs.class, RealTabs.Host.class, RealTabs.Spec.class, RealTabs.NoSdkSandbox.class})
public class StartAppTest extends AppTestBase {

	@Test
	public void launcherOpensTabsWithStoresNearby() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// The class name is resolved reflectively, so the test follows whichever activity the
		// manifest declares as launcher.
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity splash = Robolectric.buildActivity(
				Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
		// Two simulated seconds let the splash's delayed step run; a finishing splash shows it has
		// handed over.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertTrue(splash.isFinishing());

		// The splash's own intent is passed on, so MainNewActivity sees the same extras as on a
		// device.
		MainNewActivity main = Robolectric.buildActivity(MainNewActivity.class,
				shadowOf(splash).getNextStartedActivity()).setup().get();
		ListView stores = main.getCurrentActivity().findViewById(R.id.loaction_data_ListView);
		// The stores arrive asynchronously; wait for at least one row besides the header and
		// footer.
		waitFor(() -> stores.getCount() > stores.getHeaderViewsCount() + stores.getFooterViewsCount());
		for (int i = 0; i < 50; i++) { // the logos arrive from the loader's threads
			// Sleeping gives the loader threads real time, and idleFor then runs the callbacks
			// they posted; 50 rounds of 20 ms is about one second.
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		}

		View root = main.getWindow().getDecorView();
		StringBuilder text = new StringBuilder();
		collectText(root, text);
		System.out.println(text);
		// Nearest first: 街角便利店 lies about 0.4 km from the location stand-in's default position.
		assertTrue(text.toString(), text.indexOf("街角便利店") >= 0 && text.indexOf("街角便利店") < text.indexOf("鲜果超市"));

		// The decor view already has its laid-out size after setup, so the bitmap matches the
		// screen.
		Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(shot));
		// The PNG goes to target/, which must exist relative to the working directory.
		try (FileOutputStream out = new FileOutputStream("target/start.png")) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	// Collects text depth-first in child order, which roughly follows layout order; the indexOf
	// comparison above relies on that. Views that are invisible or have zero height, and their
	// subtrees, are skipped, so only drawn text is collected.
	private static void collectText(View view, StringBuilder out) {
		if (view.getVisibility() != View.VISIBLE || view.getHeight() == 0) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collectText(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}
}
