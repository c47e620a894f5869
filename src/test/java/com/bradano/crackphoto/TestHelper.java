package com.bradano.crackphoto;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/** Shared steps of the job tests: storage, waiting, pictures, taps and picking a photo. */
public class TestHelper {

	public static void mount() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	/** Runs the main looper, letting AsyncTask and Picasso threads work, until done is true. */
	public static void waitFor(BooleanSupplier done) {
		// Fails with an AssertionError after 20 s of wall time.
		long end = System.currentTimeMillis() + 20000;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out");
			// Idles 50 ms of looper time, then sleeps 20 ms so background threads can post their
			// results.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			SystemClock.sleep(20);
		}
	}

	/** A JPEG of width x height in vertical bands of the given colours. */
	public static File picture(File f, int width, int height, int... colors) throws Exception {
		Bitmap bm = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(bm);
		// Integer division: 900 / 3 gives 300-wide bands; any leftover columns on the right are
		// not painted. No colours divides by zero.
		int band = width / colors.length;
		for (int i = 0; i < colors.length; i++) {
			// save/restore makes each clip hold only for its own band.
			c.save();
			c.clipRect(i * band, 0, (i + 1) * band, height);
			c.drawColor(colors[i]);
			c.restore();
		}
		f.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(f);
		// Quality 100 keeps colours within near()'s tolerance.
		bm.compress(Bitmap.CompressFormat.JPEG, 100, out);
		out.close();
		return f;
	}

	public static Bitmap shown(Activity a, int id) {
		// Throws ClassCastException unless the view shows a BitmapDrawable.
		return ((BitmapDrawable) ((ImageView) a.findViewById(id)).getDrawable()).getBitmap();
	}

	/**
	 * Each channel may differ by up to 12; alpha is not compared.
	 */
	public static boolean near(int color, int expected) {
		return Math.abs(Color.red(color) - Color.red(expected)) <= 12
				&& Math.abs(Color.green(color) - Color.green(expected)) <= 12
				&& Math.abs(Color.blue(color) - Color.blue(expected)) <= 12;
	}

	public static void tap(View v, float x, float y) {
		drag(v, x, y, x, y);
	}

	/**
	 * A real gesture through the window: down at x0, y0, moves to x1, y1, up there; the
	 * coordinates are the view's own.
	 */
	public static void drag(View v, float x0, float y0, float x1, float y1) {
		int[] at = new int[2];
		v.getLocationInWindow(at);
		long t = SystemClock.uptimeMillis();
		// Twelve events 1 ms apart: down at i = 0, moves at 1..10, up at 11 on the end point.
		for (int i = 0; i <= 11; i++) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN
					: i == 11 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			// f goes 0.1 per step, e.g. i = 5 is halfway; i = 11 stays at 1.
			float f = Math.min(i, 10) / 10f;
			// Adding the window location turns the view's own coordinates into window ones.
			v.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t + i, action,
					at[0] + x0 + (x1 - x0) * f, at[1] + y0 + (y1 - y0) * f, 0));
		}
		settle();
	}

	/** Lets posted work and layout passes run. */
	public static void settle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	/** A real tap on item i of the strip id. */
	public static void strip(Activity a, int id, int i) {
		settle();
		ViewGroup s = a.findViewById(id);
		View c = s.getChildAt(i);
		// Centre of the child, less the strip's scroll; y assumes the child sits at the strip's
		// top.
		tap(s, c.getLeft() - s.getScrollX() + c.getWidth() / 2f, c.getHeight() / 2f);
	}

	/** Effect button, then a row of its menu: 0 filter, 1 brightness, 2 blur, 3 shadow. */
	public static void effect(MainActivity a, int row) {
		a.findViewById(R.id.effectBtn).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(row);
	}

	/** Sets the seek bar dialog's bar to progress and applies it. */
	public static void seek(int progress) {
		Dialog d = ShadowDialog.getLatestDialog();
		((SeekBar) d.findViewById(R.id.sbSeekbar)).setProgress(progress);
		d.findViewById(R.id.sbBtn).performClick();
	}

	/** The activity that a started last. */
	public static Intent next(Activity a) {
		// Each call consumes the intent it returns, so the next call gives the following one.
		return shadowOf(a).getNextStartedActivity();
	}

	/** Waits, letting background work finish, until a starts an activity; returns its intent. */
	public static Intent started(Activity a) {
		Intent[] i = new Intent[1];
		// The intent is kept as it is checked, since a second call would not return it again.
		waitFor(() -> (i[0] = next(a)) != null);
		return i[0];
	}

	public static MainActivity main() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/** Photo button, first row, and the gallery's answer f; returns the chooser started. */
	public static Intent pick(MainActivity a, File f) {
		a.findViewById(R.id.photoBtn).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent chooser = next(a);
		// Answers the chooser as the gallery would, with f as the picked picture.
		shadowOf(a).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
		waitFor(() -> shown(a, R.id.mainImageView).getWidth() == 500);
		return chooser;
	}

	/** Picks a photo of red, green and blue bands: 0..125, 125..375, 375..500 once shown. */
	public static MainActivity photo(MainActivity a) throws Exception {
		pick(a, picture(new File(a.getCacheDir(), "p.jpg"), 900, 600, Color.RED, Color.GREEN, Color.BLUE));
		return a;
	}

	public static MainActivity withPhoto() throws Exception {
		mount();
		return photo(main());
	}
}
