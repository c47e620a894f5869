/*
 * Drives the app under Robolectric with real clicks and touches, then checks the files that land
 * in the save folder on external storage. One test saves the shown photo under a typed name,
 * another shares it, and a third seeds the folder and works the collection grid's long-press menu.
 * The helpers folder(), saveAs() and menu() each act on whichever dialog opened last, so every
 * step must finish opening its dialog before the next helper reads it.
 */
package com.bradano.crackphoto;

import static com.bradano.crackphoto.TestHelper.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SaveShareTest {

	/**
	 * Folder that save, share and the collection all use; the tests compare paths and list files
	 * against it.
	 */
	private static File folder() {
		return new File(Environment.getExternalStorageDirectory(), "crackapp crack photo");
	}

	/**
	 * Opens the save dialog, types name into its text field and applies it; this works only if the
	 * save button's dialog is the latest one.
	 */
	private static void saveAs(MainActivity a, String name) {
		a.findViewById(R.id.saveBtn).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.textET)).setText(name);
		d.findViewById(R.id.applyBtn).performClick();
	}

	@Test
	public void saveWritesJpegThatTheCollectionLists() throws Exception {
		MainActivity a = withPhoto();
		// Both an empty and a spaces-only name must bring up the filename warning, so a name that
		// is only whitespace counts as blank.
		for (String blank : new String[] {"", "  "}) {
			saveAs(a, blank);
			assertEquals(a.getString(R.string.warning_filename), ShadowToast.getTextOfLatestToast());
		}
		// File.list() returns null when the folder does not exist, so this proves that neither
		// rejected name created even the folder.
		assertNull(folder().list());
		saveAs(a, "mine");
		// Saving runs off the main thread, so the test pumps the looper until the success alert's
		// title appears.
		waitFor(() -> a.getString(R.string.success).equals(
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString()));
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		Bitmap saved = BitmapFactory.decodeFile(new File(folder(), "mine.jpg").getPath());
		// The saved JPEG is 500 wide like the shown image, not 900 like the source, and x=250
		// falls in the green band (125..375); near() allows ±12 per channel for JPEG loss.
		assertEquals(500, saved.getWidth());
		assertTrue(near(saved.getPixel(250, 300), Color.GREEN));
		GridView grid = Robolectric.buildActivity(CollectionActivity.class).setup().get()
				.findViewById(R.id.collectionGridView);
		assertEquals("mine.jpg", grid.getAdapter().getItem(0));
	}

	@Test
	public void shareSendsATimestampedJpeg() throws Exception {
		MainActivity a = withPhoto();
		a.findViewById(R.id.shareBtn).performClick();
		// Sharing writes the file before it starts the chooser, so started() waits rather than
		// reading next() at once.
		Intent chooser = started(a);
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
		File f = new File(uri.getPath());
		assertEquals(folder(), f.getParentFile());
		// The length check shows the file was actually written, not just named.
		assertTrue(f.getName().matches("crackapp_\\d+\\.jpg") && f.length() > 0);
	}

	/** A real long press on cell i of the grid, then row of the menu it opens. */
	private static void menu(Activity c, GridView grid, int i, int row) {
		// getChildAt counts only laid-out visible cells; the touch lands 5 px inside the cell's
		// top-left corner.
		View cell = grid.getChildAt(i);
		int[] at = new int[2];
		cell.getLocationInWindow(at);
		long t = SystemClock.uptimeMillis();
		grid.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, at[0] + 5, at[1] + 5, 0));
		// Holding for one second between down and up lets the long-press fire and open the menu.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
		grid.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, at[0] + 5, at[1] + 5, 0));
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// The menu has three rows, which the test uses as 0 share, 1 set as, 2 delete.
		assertEquals(3, d.getListView().getCount());
		shadowOf(d).clickOnItem(row);
	}

	@Test
	public void collectionSharesSetsAndDeletes() throws Exception {
		mount();
		folder().mkdirs();
		// Only two of these three files are listed, so the upper-case .JPG counts while the .png
		// is left out.
		for (String name : new String[] {"a.jpg", "B.JPG", "c.png"})
			picture(new File(folder(), name), 20, 20, Color.RED);
		Activity c = Robolectric.buildActivity(CollectionActivity.class).setup().get();
		GridView grid = c.findViewById(R.id.collectionGridView);
		settle();
		assertEquals(2, grid.getCount());
		// The test reads the first name from the grid and does not assume an order.
		String first = (String) grid.getItemAtPosition(0);
		Uri uri = Uri.fromFile(new File(folder(), first));
		menu(c, grid, 0, 0);
		// From the collection the chooser starts at once, so next() is enough here.
		Intent send = next(c).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals(uri, send.getParcelableExtra(Intent.EXTRA_STREAM));
		menu(c, grid, 0, 1);
		Intent set = next(c).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_ATTACH_DATA, set.getAction());
		assertEquals(uri, set.getData());
		menu(c, grid, 0, 2);
		// Deleting needs the confirm dialog's positive button, and the grid then drops to one
		// item.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		settle();
		assertFalse(new File(folder(), first).exists());
		assertEquals(1, grid.getCount());
		assertEquals(c.getString(R.string.file_deleted), ShadowToast.getTextOfLatestToast());
	}
}
