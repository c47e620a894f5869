/*
 * Opens the blood screen from the main screen's button, then places, undoes, resets and overlays
 * splatters. Its result is then passed back to the main screen, whose picture is checked. Every
 * pixel position is in picture coordinates, and splat maps it to view coordinates so that each tap
 * lands on that pixel.
 */
package com.bradano.crackphoto;

import static com.bradano.crackphoto.TestHelper.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BloodTest {

	/**
	 * Background colour of the i-th thumbnail in the brush strip; the test reads it to tell which
	 * item is marked.
	 */
	private static int highlight(Activity b, int i) {
		ImageView thumb = ((android.view.ViewGroup) b.findViewById(R.id.bloodHorizontalListView))
				.getChildAt(i).findViewById(R.id.itemImageView);
		return ((ColorDrawable) thumb.getBackground()).getColor();
	}

	/** A real tap on the blood screen's picture at its pixel x, y. */
	private static void splat(Activity b, float x, float y) {
		ImageView iv = b.findViewById(R.id.bloodImageView);
		float[] p = {x, y};
		// mapPoints turns picture pixels into positions within the ImageView, which is where tap
		// expects its point.
		iv.getImageMatrix().mapPoints(p);
		tap(iv, p[0], p[1]);
	}

	@Test
	public void splattersArePlacedAndComeBack() throws Exception {
		MainActivity a = withPhoto();
		a.findViewById(R.id.bloodSplatterBtn).performClick();
		Intent i = started(a);
		Activity b = Robolectric.buildActivity(BloodActivity.class, i).setup().get();
		settle();
		assertTrue(near(shown(b, R.id.bloodImageView).getPixel(250, 300), Color.GREEN));
		strip(b, R.id.bloodHorizontalListView, 1);
		assertEquals(Color.BLACK, highlight(b, 0));
		assertEquals(Color.DKGRAY, highlight(b, 1));
		splat(b, 250, 300);
		assertTrue(near(shown(b, R.id.bloodImageView).getPixel(250, 300), 0xff8b0000));
		b.findViewById(R.id.undoBtn).performClick();
		assertTrue(near(shown(b, R.id.bloodImageView).getPixel(250, 300), Color.GREEN));
		splat(b, 250, 300);
		b.findViewById(R.id.resetBtn).performClick();
		assertTrue(near(shown(b, R.id.bloodImageView).getPixel(250, 300), Color.GREEN));
		splat(b, 250, 300);
		b.findViewById(R.id.overlayRB).performClick();
		for (int n = 0; n < 9; n++)
			splat(b, 440, 200); // the ninth of these is the tenth splatter: ignored
		b.findViewById(R.id.applyBloodBtn).performClick();
		Intent result = shadowOf(b).getResultIntent();
		// There are nine entries: the splatter at 250 and eight at 440. overlay is false only for
		// the first, which was placed before overlayRB was chosen.
		assertEquals(9, result.getFloatArrayExtra("arrayX").length);
		assertEquals(250, result.getFloatArrayExtra("arrayX")[0], 1);
		assertArrayEquals(new boolean[] {false, true, true, true, true, true, true, true, true},
				result.getBooleanArrayExtra("overlay"));
		// The main screen receives the result as if the blood screen had finished with it.
		shadowOf(a).receiveResult(i, Activity.RESULT_OK, result);
		assertTrue(near(shown(a, R.id.mainImageView).getPixel(250, 300), 0xff8b0000));
		int overlaid = shown(a, R.id.mainImageView).getPixel(440, 200);
		// The overlaid spot must be neither blue nor the dark red, so it has been blended and not
		// painted over.
		assertTrue(!near(overlaid, Color.BLUE) && !near(overlaid, 0xff8b0000));
	}
}
