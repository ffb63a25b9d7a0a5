/*
 * Robolectric tests that launch MainActivity and check its roll buttons, dice layers, ad banner,
 * options menu, timer and random range. launch() gives each test a fresh activity and gathers the
 * three dice TextViews and ImageViews into arrays indexed 0 to 2, so the helpers can address a die
 * by number. Rolls run on timers that post to the main looper, so tests step real time with tick()
 * and poll through land() until a die shows a number. assertLanded then compares that number with
 * the image the die showed when it landed.
 */
package com.ixsatro.dados3d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import java.util.Arrays;
import java.util.Random;
import java.util.TimerTask;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	private MainActivity activity;
	private TextView[] numbers;
	private ImageView[] images;

	@Before
	public void launch() {
		// setup() takes the activity through create, start and resume, so its views and fields
		// exist before the arrays below read them.
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		numbers = new TextView[] {activity.textdice1, activity.textdice2, activity.textdice3};
		images = new ImageView[] {activity.imagedice1, activity.imagedice2, activity.imagedice3};
	}

	/** Runs the main looper in real time for a moment, as the dice timers post to it. */
	private static void tick() throws InterruptedException {
		// The sleep lets the real timer threads fire, and idle() then runs the work they posted to
		// the main looper.
		Thread.sleep(20);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private int image(int die) {
		// Gives the resource id the drawable was loaded from, so it can be compared directly with
		// ids read from the typed arrays.
		return shadowOf(images[die].getDrawable()).getCreatedFromResId();
	}

	private int arrayImage(int array, int index) {
		// Falls back to 0 if the slot holds no resource, which would then fail any comparison with
		// a real image id.
		return activity.getResources().obtainTypedArray(array).getResourceId(index, 0);
	}

	private int visibility(int layout) {
		return activity.findViewById(layout).getVisibility();
	}

	/** Waits until the first dice show numbers; returns each one's image as it landed. */
	private int[] land(int dice) throws InterruptedException {
		int[] landed = new int[dice];
		// A 0 in landed means that die has not shown a number yet, and the loop ends once none is
		// 0. The cap of 400 ticks is at least 8 seconds; a die that is still empty then makes
		// assertLanded fail when it parses its text.
		for (int i = 0; i < 400 && Arrays.stream(landed).anyMatch(image -> image == 0); i++) {
			tick();
			for (int d = 0; d < dice; d++) {
				// The image is captured on the first tick the text appears, because the die later
				// blinks to other images.
				if (landed[d] == 0 && numbers[d].length() > 0) {
					landed[d] = image(d);
				}
			}
		}
		return landed;
	}

	/** Each landed die shows a number 1 to 6 and the dadosfin image of that number. */
	private void assertLanded(int[] landed) {
		for (int d = 0; d < landed.length; d++) {
			int number = Integer.parseInt(numbers[d].getText().toString());
			assertTrue(number >= 1 && number <= 6);
			// Face n matches index n - 1; for example, a 4 must have landed on dadosfin[3].
			assertEquals(arrayImage(R.array.dadosfin, number - 1), landed[d]);
		}
	}

	@Test
	public void launchShowsLabelledButtonsOneDieAndBanner() {
		assertEquals(activity.getString(R.string.butondado1), activity.button1.getText().toString());
		assertEquals(activity.getString(R.string.butondado2), activity.button2.getText().toString());
		assertEquals(activity.getString(R.string.butondado3), activity.button3.getText().toString());
		assertEquals(View.VISIBLE, visibility(R.id.layerdice1));
		assertEquals(View.GONE, visibility(R.id.layerdice2));
		assertEquals(View.GONE, visibility(R.id.layerdice3));
		assertTrue(((LinearLayout) activity.findViewById(R.id.anuncio)).getChildAt(0) instanceof AdView);
	}

	@Test
	public void destroyCancelsTheActivityTimer() {
		MainActivity destroyed = Robolectric.buildActivity(MainActivity.class).setup().destroy().get();
		// java.util.Timer.schedule throws IllegalStateException once the timer has been cancelled,
		// so this passes only if destroying the activity cancelled its timer.
		assertThrows(IllegalStateException.class, () -> destroyed.timer.schedule(new TimerTask() {
			public void run() {
			}
		}, 0));
	}

	@Test
	public void buttonOneClearsOldNumbersAndRollsDieOne() throws InterruptedException {
		for (TextView number : numbers) {
			// Every die gets a stale value, so the click must clear all three and not just die
			// one.
			number.setText("5");
		}
		activity.button1.performClick();
		for (TextView number : numbers) {
			// This is checked before any tick, so the clearing must happen during the click
			// itself.
			assertEquals("", number.getText().toString());
		}
		assertLanded(land(1));
		assertEquals(View.GONE, visibility(R.id.layerdice2));
		assertEquals(View.GONE, visibility(R.id.layerdice3));
	}

	@Test
	public void buttonTwoRollsTwoDice() throws InterruptedException {
		activity.button2.performClick();
		assertLanded(land(2));
		assertEquals(View.VISIBLE, visibility(R.id.layerdice2));
		assertEquals(View.GONE, visibility(R.id.layerdice3));
	}

	@Test
	public void buttonThreeRollsThreeDice() throws InterruptedException {
		activity.button3.performClick();
		assertLanded(land(3));
		assertEquals(View.VISIBLE, visibility(R.id.layerdice3));
	}

	@Test
	public void secondPressMidRollRestartsTheRoll() throws InterruptedException {
		activity.button3.performClick();
		// At least 300 ms of ticks leaves the three-dice roll under way. The second press must
		// then land die one alone and hide dice two and three.
		for (int i = 0; i < 15; i++) {
			tick();
		}
		activity.button1.performClick();
		assertLanded(land(1));
		assertEquals(View.GONE, visibility(R.id.layerdice2));
		assertEquals(View.GONE, visibility(R.id.layerdice3));
	}

	@Test
	public void optionsMenuHoldsSettingsAndConsumesIt() {
		Menu menu = new RoboMenu(activity);
		assertTrue(activity.onCreateOptionsMenu(menu));
		assertEquals(1, menu.size());
		assertEquals(activity.getString(R.string.action_settings), menu.getItem(0).getTitle().toString());
		// clickMenuItem returns what onOptionsItemSelected returned, so true means the item was
		// consumed.
		assertTrue(shadowOf(activity).clickMenuItem(R.id.action_settings));
	}

	// The rules the rolls rest on.

	@Test
	public void blinkAfterLandingStopsOnTheDadosrImage() throws InterruptedException {
		activity.button1.performClick();
		land(1);
		// The shown number converted to a 0-based index into the dados and dadosr arrays.
		int face = Integer.parseInt(activity.textdice1.getText().toString()) - 1;
		int frame = arrayImage(R.array.dados, face), blinkImage = arrayImage(R.array.dadosr, face);
		boolean blinked = false;
		// lastOther is the last time any image other than the dadosr one was shown.
		long landedAt = System.currentTimeMillis(), now = landedAt, lastOther = landedAt;
		while (now - landedAt < 9000) {
			tick();
			now = System.currentTimeMillis();
			int shown = image(0);
			blinked |= shown == frame;
			if (shown != blinkImage) {
				lastOther = now;
			}
		}
		assertTrue(blinked);
		// The dados frame must have appeared at some point, and nothing but the dadosr image may
		// show in the final 1.2 s of the 9 s window.
		assertTrue(now - lastOther > 1200);
	}

	@Test
	public void randomRangeGivesEveryFaceAndNoOther() {
		// The fixed seed makes the draws repeatable. About 100 draws per face must reach all six
		// indexes 0 to 5, and a result of 6 or below 0 would throw out of seen.
		Random random = new Random(1);
		boolean[] seen = new boolean[6];
		for (int i = 0; i < 600; i++) {
			seen[activity.anyRandomIntRange(random, 0, 6)] = true;
		}
		for (boolean face : seen) {
			assertTrue(face);
		}
	}
}
