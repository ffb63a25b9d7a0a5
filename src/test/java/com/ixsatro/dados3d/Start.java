/*
 * Drives the app by hand as a JUnit test and prints what it shows; nothing is asserted. screen()
 * sums up the button labels and each die as hidden, its number, or no number while rolling.
 * start() applies each press, polls that summary until the dice land and prints it. NATIVE
 * graphics mode makes the final draw into a Bitmap produce real pixels.
 */
package com.ixsatro.dados3d;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.Menu;
import android.view.View;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenu;

/**
 * Starts the app with Robolectric as its host: launches MainActivity, performs the presses in
 * -Dpress (a comma list of 1, 2, 3 for the roll buttons and settings for the menu's item) and
 * prints what the screen shows after each; -Dscreenshot=FILE.png saves the screen at the end.
 * mvn -q test -Dtest=Start -Dpress=3,1,settings -Dscreenshot=screen.png
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
	private MainActivity activity;
	/**
	 * Index d holds the layer of die d + 1.
	 */
	private final int[] layers = {R.id.layerdice1, R.id.layerdice2, R.id.layerdice3};

	private String screen() {
		String text = "buttons [" + activity.button1.getText() + " | " + activity.button2.getText() + " | "
				+ activity.button3.getText() + "]";
		CharSequence[] numbers = {activity.textdice1.getText(), activity.textdice2.getText(),
				activity.textdice3.getText()};
		for (int d = 0; d < 3; d++) {
			boolean shown = activity.findViewById(layers[d]).getVisibility() == View.VISIBLE;
			// A visible die with empty text reads "no number", which start() takes to mean it is
			// still rolling.
			text += "; die " + (d + 1) + ": "
					+ (!shown ? "hidden" : numbers[d].length() > 0 ? numbers[d] : "no number");
		}
		return text;
	}

	@Test
	public void start() throws Exception {
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		System.out.println("launch: " + screen());
		// An unset press gives "", which splits into one empty entry that the last branch skips,
		// so only the launch line prints.
		for (String press : System.getProperty("press", "").split(",")) {
			press = press.trim();
			if (press.equals("settings")) {
				Menu menu = new RoboMenu(activity);
				activity.onCreateOptionsMenu(menu);
				List<CharSequence> items = new ArrayList<>();
				for (int i = 0; i < menu.size(); i++) {
					items.add(menu.getItem(i).getTitle());
				}
				boolean consumed = shadowOf(activity).clickMenuItem(R.id.action_settings);
				System.out.println("settings: menu " + items + "; selecting "
						+ menu.findItem(R.id.action_settings).getTitle() + " returned " + consumed);
			} else if (press.matches("[123]")) {
				// The char offset maps '1' to '3' onto index 0 to 2; for example, '2' - '1' = 1
				// selects button2.
				activity.findViewById(new int[] {R.id.button1, R.id.button2, R.id.button3}[press.charAt(0) - '1'])
						.performClick();
				// Runs the main looper in real time until every shown die has landed.
				for (int i = 0; i < 400 && screen().contains("no number"); i++) {
					Thread.sleep(20);
					shadowOf(Looper.getMainLooper()).idle();
				}
				// If the 400 ticks run out, this still prints, with "no number" on the dice that
				// have not landed.
				System.out.println("press " + press + ": " + screen());
			} else if (!press.isEmpty()) {
				throw new IllegalArgumentException("press must be 1, 2, 3 or settings: " + press);
			}
		}
		String screenshot = System.getProperty("screenshot");
		if (screenshot != null) {
			View root = activity.getWindow().getDecorView();
			// Uses the decor view's laid-out size; a width or height of 0 would make createBitmap
			// throw.
			Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(bitmap));
			try (FileOutputStream out = new FileOutputStream(screenshot)) {
				// PNG is lossless, so the quality value of 100 is ignored.
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("screenshot: " + screenshot);
		}
	}
}
