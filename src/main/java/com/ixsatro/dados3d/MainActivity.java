/*
 * Rolls one, two or three animated dice and shows the number each lands on. A button click draws
 * each die's result at random up front. It then starts a timer that fires every 100 ms and posts
 * each tick through a Handler to the UI thread, where a frame and a rotation angle advance until
 * the angle hits exactly 360. Dice start in a chain: die 1's third tick starts die 2, and die 2's
 * third tick starts die 3. Each die that stops shows its final image and number and restarts one
 * shared blink timer, which switches all three image views between two image sets. All of this
 * state lives in activity fields shared by the timer tasks, and every change to it runs on the UI
 * thread.
 */
package com.ixsatro.dados3d;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends Activity implements View.OnClickListener {
	/**
	 * Period in milliseconds for every timer in the activity, both the spin ticks and the blink
	 * ticks.
	 */
	public static final long NOTIFY_INTERVAL = 100;
	TextView textView1, textView2;
	TextView textdice1, textdice2, textdice3;
	Button button1, button2, button3;
	ImageView imagedice1, imagedice2, imagedice3;
	LinearLayout layerdice1, layerdice2, layerdice3;
	/**
	 * Only this timer is cancelled in onDestroy; the dice and blink use the separate mTimer
	 * fields.
	 */
	final Timer timer = new Timer();
	int orientation;
	/**
	 * Number of completed blink cycles; the blink ends once it passes 5, and each die that stops
	 * resets it to 0.
	 */
	int parpadeo;

	// objeto para generar los números aleatorios.
	Random random = new Random();
	// variable para indicar en que posicion del arreglo se encuentra la imagen
	// final
	// correspondiente al lado que cayo el dado
	int posicionDado1, posicionDado2, posicionDado3;
	/**
	 * Dice in the current roll, 1 to 3, set by the pressed button; the tick tasks read it to
	 * decide whether to start the next die.
	 */
	int ndados;

	// handlers para ejecutar las tareas del timer en el hilo de la interfaz
	private Handler mHandler1 = new Handler(), mHandler2 = new Handler(), mHandler3 = new Handler(),
			mHandlerParpadeo = new Handler();
	/**
	 * Per-die state: n, n2 and n3 pick the spinning frame (0 to 5), ticks counts the ticks since
	 * the roll began, and s counts blink ticks.
	 */
	int n, n2, n3, ticks, ticks2, ticks3, stopTime, s;
	/**
	 * Per-die step that grows by 10 on each spinning tick; the angle advances by 270 minus it, so
	 * the turns shrink and turn negative past 270.
	 */
	int rest = 0, rest2 = 0, rest3 = 0;
	/**
	 * Per-die rotation in degrees; a tick that finds it at 360 or more resets it to 0, and landing
	 * on exactly 360 ends that die's spin.
	 */
	float angle = 0, pivotx, pivoty, angle2 = 0, angle3 = 0;
	/**
	 * Drawable arrays indexed 0 to 5: imgs gives the spinning frames and one blink phase, imgsi
	 * the image shown when a die stops, and imgsr the other blink phase.
	 */
	private TypedArray imgs, imgsi, imgsr;
	private AdView adView;
	/**
	 * A null field means that timer is not running, so each one is cancelled and set to null when
	 * its run ends.
	 */
	private Timer mTimer, mTimer2, mTimer3, mTimerParpadeo;
	TimerTask doAsynchronousTask;

	/**
	 * Finds the views, sends all three buttons to onClick, loads the image arrays and hides dice 2
	 * and 3, so one die shows until a button asks for more.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		
		// inicializar
		textView1 = (TextView) findViewById(R.id.textView1);
		textView2 = (TextView) findViewById(R.id.textView2);
		textdice1 = (TextView) findViewById(R.id.textdice1);
		textdice2 = (TextView) findViewById(R.id.textdice2);
		textdice3 = (TextView) findViewById(R.id.textdice3);
		button1 = (Button) findViewById(R.id.button1);
		button2 = (Button) findViewById(R.id.button2);
		button3 = (Button) findViewById(R.id.button3);

		// cambiar el texto a los botones
		button1.setText(R.string.butondado1);
		button2.setText(R.string.butondado2);
		button3.setText(R.string.butondado3);

		// inicializar layout, imageview
		LinearLayout layout = (LinearLayout) findViewById(R.id.layerdice1);
		// These locals hide the fields of the same name, which stay null until onClick looks the
		// layouts up again.
		LinearLayout layerdice2 = (LinearLayout) findViewById(R.id.layerdice2);
		LinearLayout layerdice3 = (LinearLayout) findViewById(R.id.layerdice3);
		imagedice1 = (ImageView) findViewById(R.id.imagedice1);
		imagedice2 = (ImageView) findViewById(R.id.imagedice2);
		imagedice3 = (ImageView) findViewById(R.id.imagedice3);

		// agregar on-click listener a los botones
		button1.setOnClickListener(this);
		button2.setOnClickListener(this);
		button3.setOnClickListener(this);

		ticks = 0;
		ticks2 = 0;
		ticks3 = 0;
		stopTime = 0;

		orientation = 2;
		// obtener un arreglo de las imagenes
		imgs = getResources().obtainTypedArray(R.array.dados);
		imgsi = getResources().obtainTypedArray(R.array.dadosfin);
		imgsr = getResources().obtainTypedArray(R.array.dadosr);

		// identificar la orientacion
		int ot = getResources().getConfiguration().orientation;
		// Portrait stores 2 and landscape stores 1; any other value keeps the default 2.
		switch (ot) {
			case Configuration.ORIENTATION_PORTRAIT:
				orientation = 2;
				break;
			case Configuration.ORIENTATION_LANDSCAPE:
				orientation = 1;
				break;
		}

		layerdice3.setVisibility(View.GONE);
		layerdice2.setVisibility(View.GONE);

		// ---------- ADS ----------
		final LinearLayout layout1 = (LinearLayout) findViewById(R.id.anuncio);
		// Create a banner ad. The ad size and ad unit ID must be set before
		// calling loadAd.
		adView = new AdView(this);
		adView.setAdSize(AdSize.SMART_BANNER);
		adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
		layout1.addView(adView);
	}

	protected void onDestroy() {
		// The activity's own timer thread would otherwise outlive it.
		timer.cancel();
		super.onDestroy();
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	/**
	 * Only the settings item is consumed, and it does nothing further; other items go to the
	 * default handling.
	 */
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here.
		int id = item.getItemId();
		if (id == R.id.action_settings) {
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	// metodo para calcular un nuemero aleatorio
	public int anyRandomIntRange(Random random, int low, int high) {
		// Returns low plus a value from 0 to high minus 1; callers pass 0 and 6, giving an index 0
		// to 5 that is shown as 1 to 6.
		return random.nextInt(high) + low;
	}

	// rota las imagenes
	Drawable getRotateDrawable(final Bitmap bitmap, final float angle) {
		// Rotates the canvas by angle around the bitmap's centre (integer halves of width and
		// height) before drawing; save and restore keep the rotation off later drawing on that
		// canvas.
		final BitmapDrawable drawable = new BitmapDrawable(getResources(), bitmap) {
			public void draw(final Canvas canvas) {
				canvas.save();
				canvas.rotate(angle, bitmap.getWidth() / 2, bitmap.getHeight() / 2);
				super.draw(canvas);
				canvas.restore();
			}
		};
		return drawable;
	}

	/**
	 * Each button resets the state of the dice it uses, stops die 1's spin and the blink, and
	 * starts die 1's timer; the timer tasks start any later dice.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.button1:
				ndados = 1;
				// Filling the fields here is needed because onCreate stored these layouts only in
				// locals.
				layerdice3 = (LinearLayout) findViewById(R.id.layerdice3);
				layerdice3.setVisibility(View.GONE);
				layerdice2 = (LinearLayout) findViewById(R.id.layerdice2);
				layerdice2.setVisibility(View.GONE);

				textdice1.setText("");
				textdice2.setText("");
				textdice3.setText("");

				rest = 0;
				angle = 0;
				ticks = 0;
				n = 0;

				// The result is fixed before the animation starts; the spin only decides when it
				// is shown.
				posicionDado1 = anyRandomIntRange(random, 0, 6);

				if (mTimer != null) {
					mTimer.cancel();
					mTimer = null;
				}

				if (mTimerParpadeo != null) {
					mTimerParpadeo.cancel();
					mTimerParpadeo = null;
				}

				if (mTimer == null) {
					mTimer = new Timer();
					// A delay of 0 runs the first tick at once, then one every 100 ms.
					mTimer.scheduleAtFixedRate(new TimeDisplayTimerTask(), 0, NOTIFY_INTERVAL);
				}

				break;

			case R.id.button2:
				ndados = 2;
				layerdice2 = (LinearLayout) findViewById(R.id.layerdice2);
				layerdice2.setVisibility(View.VISIBLE);
				layerdice3 = (LinearLayout) findViewById(R.id.layerdice3);
				layerdice3.setVisibility(View.GONE);

				textdice1.setText("");
				textdice2.setText("");
				textdice3.setText("");

				rest = 0;
				angle = 0;
				ticks = 0;
				ticks2 = 0;
				n = 0;

				// Die 2's spin state is reset only here, since its timer task does not reset it
				// when it starts.
				rest2 = 0;
				angle2 = 0;
				n2 = 0;

				posicionDado1 = anyRandomIntRange(random, 0, 6);
				posicionDado2 = anyRandomIntRange(random, 0, 6);

				if (mTimer != null) {
					mTimer.cancel();
					mTimer = null;
				}

				if (mTimerParpadeo != null) {
					mTimerParpadeo.cancel();
					mTimerParpadeo = null;
				}

				if (mTimer == null) {
					mTimer = new Timer();
					mTimer.scheduleAtFixedRate(new TimeDisplayTimerTask(), 0, NOTIFY_INTERVAL);
				}

				break;

			case R.id.button3:
				ndados = 3;
				layerdice2 = (LinearLayout) findViewById(R.id.layerdice2);
				layerdice2.setVisibility(View.VISIBLE);
				layerdice3 = (LinearLayout) findViewById(R.id.layerdice3);
				layerdice3.setVisibility(View.VISIBLE);

				textdice1.setText("");
				textdice2.setText("");
				textdice3.setText("");

				ticks = 0;
				ticks2 = 0;
				ticks3 = 0;
				rest = 0;
				rest2 = 0;
				rest3 = 0;
				angle = 0;
				angle2 = 0;
				angle3 = 0;
				n = 0;
				n2 = 0;
				n3 = 0;

				posicionDado1 = anyRandomIntRange(random, 0, 6);
				posicionDado2 = anyRandomIntRange(random, 0, 6);
				posicionDado3 = anyRandomIntRange(random, 0, 6);

				if (mTimer != null) {
					mTimer.cancel();
					mTimer = null;
				}

				if (mTimerParpadeo != null) {
					mTimerParpadeo.cancel();
					mTimerParpadeo = null;
				}

				if (mTimer == null) {
					mTimer = new Timer();
					mTimer.scheduleAtFixedRate(new TimeDisplayTimerTask(), 0, NOTIFY_INTERVAL);
				}

				break;
		}
	}

	/**
	 * Spins die 1; each timer tick posts one animation step to the UI thread.
	 */
	class TimeDisplayTimerTask extends TimerTask {
		@Override
		public void run() {
			// ejecutar en el hilo de la interfaz
			mHandler1.post(new Runnable() {
				public void run() {
					try {

						ticks += 1;

						if (n > 5) {
							n = 0;
						}

						// Die 1's third tick comes 200 ms after its first, so die 2 starts, and
						// stops, about 200 ms behind it.
						if (ticks == 3 && ndados >= 2) {
							if (mTimer2 != null) {
								mTimer2.cancel();
								mTimer2 = null;
							}

							if (mTimer2 == null) {
								mTimer2 = new Timer();
								mTimer2.scheduleAtFixedRate(new TimeDisplayTimerTask2(), 0, NOTIFY_INTERVAL);
							}
						}

						// With rest at 10 and 20 the angle goes 260, 510, then back to 0. As rest
						// grows the turns shrink, and from rest 190 it runs 80, 150, 210, 260,
						// 300, 330, 350, 360, so the 33rd tick lands on exactly 360.
						if ((int) angle < 360) {
							if (rest <= 360) {
								rest += 10;
							}
							angle += 270 - rest;
						} else {
							angle = 0;
						}
						// The exact float comparison works because every step is a whole number.
						// Stopping shows the final image and the 1-based number, then cancels this
						// die's timer.
						if (angle == 360) {

							if (mTimerParpadeo != null) {
								mTimerParpadeo.cancel();
								mTimerParpadeo = null;
							}

							if (mTimerParpadeo == null) {
								s = 0;
								parpadeo = 0;
								mTimerParpadeo = new Timer();
								mTimerParpadeo.scheduleAtFixedRate(new TimeParpadeo(), 0, NOTIFY_INTERVAL);
							}

							imagedice1.setImageResource(imgsi.getResourceId(posicionDado1, -1));
							textdice1.setText(String.valueOf(posicionDado1 + 1));
							mTimer.cancel();
							mTimer = null;

						} else {
							// The plain frame is set first and then replaced by a rotated copy,
							// with the bitmap decoded again on every tick.
							imagedice1.setImageResource(imgs.getResourceId(n, -1));

							Bitmap b = BitmapFactory.decodeResource(getResources(), imgs.getResourceId(n, -1));
							final Drawable rotatedDrawable = getRotateDrawable(b, angle);

							imagedice1.setImageDrawable(rotatedDrawable);
							n++;
						}

					} catch (Exception e) {

					}
				}
			});
		}
	}

	/**
	 * Spins die 2 with the same steps as die 1 but with its own counters; its third tick starts
	 * die 3 only in a three-dice roll.
	 */
	class TimeDisplayTimerTask2 extends TimerTask {
		@Override
		public void run() {
			// ejecutar en el hilo de la interfaz
			mHandler2.post(new Runnable() {
				public void run() {
					try {

						ticks2 += 1;

						if (n2 > 5) {
							n2 = 0;
						}

						if (ticks2 == 3 && ndados == 3) {
							if (mTimer3 != null) {
								mTimer3.cancel();
								mTimer3 = null;
							}

							if (mTimer3 == null) {
								mTimer3 = new Timer();
								mTimer3.scheduleAtFixedRate(new TimeDisplayTimerTask3(), 0, NOTIFY_INTERVAL);
							}
						}

						if ((int) angle2 < 360) {
							if (rest2 <= 360) {
								rest2 += 10;
							}
							angle2 += 270 - rest2;
						} else {
							angle2 = 0;
						}
						if (angle2 == 360) {

							if (mTimerParpadeo != null) {
								mTimerParpadeo.cancel();
								mTimerParpadeo = null;
							}

							if (mTimerParpadeo == null) {
								s = 0;
								parpadeo = 0;
								mTimerParpadeo = new Timer();
								mTimerParpadeo.scheduleAtFixedRate(new TimeParpadeo(), 0, NOTIFY_INTERVAL);
							}

							imagedice2.setImageResource(imgsi.getResourceId(posicionDado2, -1));
							textdice2.setText(String.valueOf(posicionDado2 + 1));
							mTimer2.cancel();
							mTimer2 = null;

						} else {
							imagedice2.setImageResource(imgs.getResourceId(n2, -1));

							Bitmap b = BitmapFactory.decodeResource(getResources(), imgs.getResourceId(n2, -1));
							final Drawable rotatedDrawable = getRotateDrawable(b, angle2);

							imagedice2.setImageDrawable(rotatedDrawable);
							n2++;
						}

					} catch (Exception e) {

					}
				}
			});
		}
	}

	/**
	 * Spins die 3 the same way; as the last die in the chain it starts no other timer.
	 */
	class TimeDisplayTimerTask3 extends TimerTask {
		@Override
		public void run() {
			// ejecutar en el hilo de la interfaz
			mHandler3.post(new Runnable() {
				public void run() {
					try {

						ticks3 += 1;

						if (n3 > 5) {
							n3 = 0;
						}

						if ((int) angle3 < 360) {
							if (rest3 <= 360) {
								rest3 += 10;
							}
							angle3 += 270 - rest3;
						} else {
							angle3 = 0;
						}
						if (angle3 == 360) {

							// All dice share one blink timer and counter, so whichever die stops
							// last restarts the blink from its first cycle.
							if (mTimerParpadeo != null) {
								mTimerParpadeo.cancel();
								mTimerParpadeo = null;
							}

							if (mTimerParpadeo == null) {
								s = 0;
								parpadeo = 0;
								mTimerParpadeo = new Timer();
								mTimerParpadeo.scheduleAtFixedRate(new TimeParpadeo(), 0, NOTIFY_INTERVAL);
							}

							imagedice3.setImageResource(imgsi.getResourceId(posicionDado3, -1));
							textdice3.setText(String.valueOf(posicionDado3 + 1));
							mTimer3.cancel();
							mTimer3 = null;

						} else {
							imagedice3.setImageResource(imgs.getResourceId(n3, -1));

							Bitmap b = BitmapFactory.decodeResource(getResources(), imgs.getResourceId(n3, -1));
							final Drawable rotatedDrawable = getRotateDrawable(b, angle3);

							imagedice3.setImageDrawable(rotatedDrawable);
							n3++;
						}

					} catch (Exception e) {

					}
				}
			});
		}
	}

	// tarea temporizada para realizar el parpadeo
	class TimeParpadeo extends TimerTask {
		@Override
		public void run() {
			// ejecutar en el hilo de la interfaz
			mHandlerParpadeo.post(new Runnable() {
				public void run() {
					try {

						// s counts ticks within one blink cycle: at 2 to 4 the views show the imgs
						// image for each result, from 6 upward the imgsr image, and at 0, 1 and 5
						// they are left unchanged.
						if (s > 1 && s < 5) {
							// All three views are updated, hidden ones included, with whatever
							// result index each die last held.
							imagedice1.setImageResource(imgs.getResourceId(posicionDado1, -1));
							imagedice2.setImageResource(imgs.getResourceId(posicionDado2, -1));
							imagedice3.setImageResource(imgs.getResourceId(posicionDado3, -1));
						} else if (s > 5) {
							imagedice1.setImageResource(imgsr.getResourceId(posicionDado1, -1));
							imagedice2.setImageResource(imgsr.getResourceId(posicionDado2, -1));
							imagedice3.setImageResource(imgsr.getResourceId(posicionDado3, -1));
						}

						// At s 11 the cycle ends and s drops to 0, then to 1 below, so every cycle
						// after the first lasts 11 ticks, about 1.1 s.
						if (s > 10) {
							s = 0;
							parpadeo += 1;
						}

						// After the sixth cycle the timer is cancelled and the counters cleared,
						// which leaves each view on its imgsr image.
						if (parpadeo > 5) {
							mTimerParpadeo.cancel();
							mTimerParpadeo = null;
							parpadeo = 0;
							s = 0;
						}

						s += 1;

					} catch (Exception e) {

					}
				}
			});
		}
	}
}// FIN DE LA CLASE PRINCIPAL
