/*
 * Tests the main screen: its launcher entry and its six buttons with their labels, and the
 * warnings shown when there is no SD card or no photo. Also covered: back first closing the strip
 * and then asking before leaving, and a recreation that must rebuild the exact picture from a
 * small saved state.
 */
package com.bradano.crackphoto;

import static com.bradano.crackphoto.TestHelper.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

	@Test
	public void launcherOpensMainScreen() throws Exception {
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage("com.bradano.crackphoto");
		// Finds the launcher entry that names MainActivity; it is asserted at the end, after the
		// screen has been built from the same intent.
		ResolveInfo main = null;
		for (ResolveInfo ri : RuntimeEnvironment.getApplication().getPackageManager()
				.queryIntentActivities(launcher, 0))
			if (ri.activityInfo.name.endsWith(".MainActivity"))
				main = ri;
		Activity a = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
		assertEquals(0xff757575, shown(a, R.id.mainImageView).getPixel(50, 50)); // default_iv
		int[] buttons = {R.id.photoBtn, R.id.crackBtn, R.id.effectBtn, R.id.bloodSplatterBtn,
				R.id.saveBtn, R.id.shareBtn};
		int[] labels = {R.id.textPhoto, R.id.textCrack, R.id.textEffect, R.id.textBloodSplatter,
				R.id.textSave, R.id.textShare};
		String[] words = {"Photo", "Crack", "Effect", "Blood", "Save", "Share"};
		for (int i = 0; i < 6; i++) {
			assertTrue(a.findViewById(buttons[i]).isShown());
			assertEquals(words[i], ((TextView) a.findViewById(labels[i])).getText().toString());
		}
		assertTrue(a.findViewById(R.id.admainView).isShown());
		assertNotNull(main);
	}

	/**
	 * Clicks the button, asserts that no activity was started, and returns the message of the
	 * latest dialog.
	 */
	private static String warningAfter(Activity a, int button) {
		a.findViewById(button).performClick();
		assertNull(next(a));
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	@Test
	public void warnsWithoutPhotoOrSdCard() {
		MainActivity a = main();
		// Without a card, blood, save and share warn about the card even though there is no photo
		// either. After mount, all five buttons warn about the missing photo.
		for (int b : new int[] {R.id.bloodSplatterBtn, R.id.saveBtn, R.id.shareBtn})
			assertEquals(a.getString(R.string.warning_sdcard), warningAfter(a, b));
		mount();
		for (int b : new int[] {R.id.crackBtn, R.id.effectBtn, R.id.bloodSplatterBtn,
				R.id.saveBtn, R.id.shareBtn})
			assertEquals(a.getString(R.string.warning_photo), warningAfter(a, b));
		// Neither warning opens the strip.
		assertEquals(View.GONE, a.findViewById(R.id.horizontalLV).getVisibility());
	}

	@Test
	public void backClosesStripThenAsks() throws Exception {
		MainActivity a = withPhoto();
		a.findViewById(R.id.crackBtn).performClick();
		assertEquals(View.VISIBLE, a.findViewById(R.id.horizontalLV).getVisibility());
		// The first back only hides the strip; the activity keeps running.
		a.onBackPressed();
		assertEquals(View.GONE, a.findViewById(R.id.horizontalLV).getVisibility());
		assertFalse(a.isFinishing());
		a.onBackPressed();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(a.getString(R.string.confirm_back_home), shadowOf(d).getMessage().toString());
		// Confirming the dialog finishes the activity once pending work has settled.
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		settle();
		assertTrue(a.isFinishing());
	}

	@Test
	public void recreationKeepsEveryEdit() throws Exception {
		mount();
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		// Applies one edit of each kind: crack 1, filter 1 once its ten previews exist, shadow 1,
		// brightness 150, blur 30, and one splatter.
		MainActivity a = photo(c.get());
		a.findViewById(R.id.crackBtn).performClick();
		strip(a, R.id.horizontalLV, 1);
		effect(a, 0);
		waitFor(() -> ((ViewGroup) a.findViewById(R.id.horizontalLV)).getChildCount() == 10);
		strip(a, R.id.horizontalLV, 1);
		effect(a, 3);
		strip(a, R.id.horizontalLV, 1);
		effect(a, 1);
		seek(150);
		effect(a, 2);
		seek(30);
		a.findViewById(R.id.bloodSplatterBtn).performClick();
		Intent blood = started(a);
		// Builds the blood screen's result by hand: brush "01" at 250,250, not overlaid.
		shadowOf(a).receiveResult(blood, Activity.RESULT_OK, new Intent()
				.putExtra("arrayX", new float[] {250}).putExtra("arrayY", new float[] {250})
				.putExtra("array brush", new String[] {"01"}).putExtra("overlay", new boolean[1]));
		Bitmap before = shown(a, R.id.mainImageView);
		Bundle state = new Bundle();
		c.saveInstanceState(state);
		Parcel p = Parcel.obtain();
		// Writing the bundle into a Parcel measures the bytes it would take across binder.
		p.writeBundle(state);
		assertTrue(p.dataSize() < 100000); // binder refuses a saved state of about 1 MB
		c.recreate();
		// sameAs compares pixels, so the rebuilt picture must match exactly.
		assertTrue(before.sameAs(shown(c.get(), R.id.mainImageView)));
	}
}
