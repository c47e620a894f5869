/*
 * Checks each effect through the main screen, starting from withPhoto and reading pixels of the
 * bitmap it shows. The last test calls BitmapEncoder directly on a two-pixel bitmap with known
 * colours. In these pictures 250,300 is green and 400,300 is blue.
 */
package com.bradano.crackphoto;

import static com.bradano.crackphoto.TestHelper.*;
import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EffectTest {

	private static int at(MainActivity a, int x, int y) {
		return shown(a, R.id.mainImageView).getPixel(x, y);
	}

	@Test
	public void crackStripSwapsTheCrack() throws Exception {
		MainActivity a = withPhoto();
		a.findViewById(R.id.crackBtn).performClick();
		strip(a, R.id.horizontalLV, 1);
		assertTrue(near(at(a, 100, 100), Color.RED)); // crack 01 gone
		assertTrue(near(at(a, 400, 300), 0xffeeeeff)); // crack 02 screened over blue
		Bitmap shown = shown(a, R.id.mainImageView);
		strip(a, R.id.horizontalLV, 1);
		// Picking the crack that is already shown keeps the same bitmap object, so nothing is
		// rendered again.
		assertSame(shown, shown(a, R.id.mainImageView));
	}

	@Test
	public void filterStripPicksGreyscale() throws Exception {
		MainActivity a = withPhoto();
		effect(a, 0);
		ViewGroup strip = a.findViewById(R.id.horizontalLV);
		waitFor(() -> strip.getChildCount() == 10);
		settle();
		// scrolled by 150 px, GREYSCALE (the second preview, 88..176) lies under x = 10
		drag(strip, 300, 40, 150, 40);
		tap(strip, 10, 40);
		int grey = at(a, 250, 300);
		// Grey means all three channels equal green. The 140..200 range also rules out a picture
		// that turned black or stayed full green.
		assertTrue(near(grey, Color.rgb(Color.green(grey), Color.green(grey), Color.green(grey))));
		assertTrue(Color.green(grey) > 140 && Color.green(grey) < 200);
	}

	@Test
	public void brightnessDialogScalesThePicture() throws Exception {
		MainActivity a = withPhoto();
		effect(a, 1);
		seek(50);
		// A value of 50 halves the brightness, from green 255 to 128. The second dialog's 200
		// brings the pixel back to full green.
		assertTrue(near(at(a, 250, 300), Color.rgb(0, 128, 0)));
		effect(a, 1);
		seek(200);
		assertTrue(near(at(a, 250, 300), Color.GREEN));
	}

	@Test
	public void blurDialogTurnsAnEdgeIntoARamp() throws Exception {
		MainActivity a = withPhoto();
		effect(a, 2);
		seek(50);
		// radius 5: green falls off evenly over the 11 pixels about the edge at 375
		for (int x = 370; x < 380; x++)
			assertTrue(Color.green(at(a, x, 300)) > Color.green(at(a, x + 1, 300)) + 10);
		// Fifteen pixels left of the edge is beyond the 5-pixel radius, so that pixel keeps its
		// full green.
		assertTrue(near(at(a, 360, 300), Color.GREEN));
	}

	@Test
	public void shadowStripDarkensItsRegion() throws Exception {
		MainActivity a = withPhoto();
		effect(a, 3);
		assertEquals(View.VISIBLE, a.findViewById(R.id.horizontalLV).getVisibility());
		strip(a, R.id.horizontalLV, 1);
		// Shadow item 1 darkens the lower region at y 450 to half green and leaves 300 untouched;
		// item 0 then brings 450 back.
		assertTrue(near(at(a, 250, 450), Color.rgb(0, 128, 0)));
		assertTrue(near(at(a, 250, 300), Color.GREEN));
		strip(a, R.id.horizontalLV, 0);
		assertTrue(near(at(a, 250, 450), Color.GREEN));
	}

	@Test
	public void effectRulesOnKnownColours() {
		Bitmap b = Bitmap.createBitmap(2, 1, Bitmap.Config.ARGB_8888);
		b.setPixel(0, 0, Color.rgb(200, 100, 50));
		b.setPixel(1, 0, Color.rgb(100, 100, 100));
		// With contrast 1 the offset is 0 and the scale is the brightness: 0.5 gives 100, 50, 25;
		// 2 gives 400 clamped to 255, then 200 and 100; 0 gives black.
		assertEquals(Color.rgb(100, 50, 25), BitmapEncoder.changeContrastBrightness(b, 0.5f, 1).getPixel(0, 0));
		assertEquals(Color.rgb(255, 200, 100), BitmapEncoder.changeContrastBrightness(b, 2, 1).getPixel(0, 0));
		assertEquals(Color.rgb(0, 0, 0), BitmapEncoder.changeContrastBrightness(b, 0, 1).getPixel(0, 0));
		int g = BitmapEncoder.greyscaleBitmap(b).getPixel(0, 0);
		assertTrue(Color.red(g) == Color.green(g) && Color.green(g) == Color.blue(g));
		// Value 85 gives contrast (185 / 100)^2 = 3.4225 and offset 128 × (1 - 3.4225) = -310.08.
		// Red 200 × 3.4225 - 310.08 clamps to 255, and blue drops below zero to 0.
		Bitmap c = BitmapEncoder.doContrast(b, 85);
		assertTrue(near(c.getPixel(0, 0), Color.rgb(255, 36, 0)));
		// The grey pixel 100 has tone 0.3 × 100 + 0.59 × 100 + 0.11 × 100 = 100. Adding 180 × 0.6,
		// 180 × 0.3 and 180 × 0.1 gives 208, 154 and 118.
		assertTrue(near(BitmapEncoder.createSepiaToningEffect(b, 180, 0.6, 0.3, 0.1).getPixel(1, 0),
				Color.rgb(208, 154, 118)));
		// Type 2 sets matrix index 6, the green diagonal: 100 × 1.5 = 150. Type 3 sets index 12,
		// blue: 100 × 1.3 = 130.
		assertEquals(Color.rgb(200, 150, 50), BitmapEncoder.boost(b, 2, 0.5f).getPixel(0, 0));
		assertEquals(Color.rgb(100, 100, 130), BitmapEncoder.boost(b, 3, 0.3f).getPixel(1, 0));
		Bitmap s = BitmapEncoder.getResizedBitmap(b, 150, 150);
		assertTrue(s.getWidth() == 150 && s.getHeight() == 150 && s != b);
		assertEquals(Color.rgb(200, 100, 50), b.getPixel(0, 0)); // input untouched
		// getAssetBitmap is expected to return null for this path and not throw.
		assertNull(BitmapEncoder.getAssetBitmap(RuntimeEnvironment.getApplication(), "shadow/big/01.png"));
	}
}
