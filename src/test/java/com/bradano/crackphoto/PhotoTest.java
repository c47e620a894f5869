/*
 * Covers the ways a photo gets onto the main screen: a gallery pick, the camera with and without
 * an SD card, and cropping. The camera tests stop once the crop intent names the right file. The
 * crop tests run CropImage with their own intents and read the bitmap it returns under "data", or
 * its result code.
 */
package com.bradano.crackphoto;

import static com.bradano.crackphoto.TestHelper.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;

import com.bradano.crackphoto.crop.CropImage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;

@RunWith(RobolectricTestRunner.class)
public class PhotoTest {

	@Test
	public void galleryPickShowsCentreCropCracked() throws Exception {
		mount();
		MainActivity a = main();
		File f = picture(new File(a.getCacheDir(), "p.jpg"), 900, 600, Color.RED, Color.GREEN, Color.BLUE);
		// The started intent wraps the actual picker under EXTRA_INTENT.
		Intent picker = pick(a, f).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
		assertEquals("image/*", picker.getType());
		Bitmap bm = shown(a, R.id.mainImageView);
		// The 900x600 picture is shown 500 high. Pixels at 60, 150 and 440 read its three colours
		// across the width, and 100,100 reads the crack over red.
		assertEquals(500, bm.getHeight());
		assertTrue(near(bm.getPixel(60, 300), Color.RED));
		assertTrue(near(bm.getPixel(150, 300), Color.GREEN));
		assertTrue(near(bm.getPixel(440, 300), Color.BLUE));
		assertTrue(near(bm.getPixel(100, 100), 0xffffeeee)); // crack 01 screened over red
		a.findViewById(R.id.photoBtn).performClick();
		// Once a photo is set, the photo dialog has three items. Item 2, used in
		// setPhotoCropsTheFramedSide, opens the crop on the current photo.
		assertEquals(3, ShadowAlertDialog.getLatestAlertDialog().getListView().getCount());
	}

	/** Camera option on a new main screen: the capture intent it starts. */
	private Intent camera(MainActivity a) {
		a.findViewById(R.id.photoBtn).performClick();
		// Item 1 is the camera.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent cam = next(a);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, cam.getAction());
		return cam;
	}

	/** The camera answers OK; the crop screen must open on file. */
	private void cameraDone(MainActivity a, Intent cam, File file) {
		// The OK result has no data, so the crop screen has to open on the file named as the
		// capture output.
		shadowOf(a).receiveResult(cam, Activity.RESULT_OK, new Intent());
		Intent crop = next(a);
		assertEquals(CropImage.class.getName(), crop.getComponent().getClassName());
		assertEquals(file.getPath(), crop.getStringExtra("image-path"));
	}

	@Test
	public void cameraWritesToSdCardThenCrops() throws Exception {
		mount();
		// the device's media scanner, which Android asks for a content URI of a camera's output
		// file; this one answers with the file's own URI
		ContentProvider media = new InternalStorageContentProvider() {
			@Override
			public Bundle call(String method, String path, Bundle extras) {
				Bundle b = new Bundle();
				b.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
				return b;
			}
		};
		ProviderInfo info = new ProviderInfo();
		info.authority = MediaStore.AUTHORITY;
		// Attaching the provider and registering it under MediaStore.AUTHORITY routes the
		// resolver's media store calls to this provider.
		media.attachInfo(RuntimeEnvironment.getApplication(), info);
		ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, media);
		MainActivity a = main();
		Intent cam = camera(a);
		File temp = new File(Environment.getExternalStorageDirectory(), "tmp_crackapp.jpg");
		// With a card mounted, the camera writes to the temp file at the root of external storage.
		assertEquals(Uri.fromFile(temp), cam.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
		picture(temp, 400, 300, Color.RED);
		cameraDone(a, cam, temp);
	}

	@Test
	public void cameraWithoutSdCardWritesThroughProvider() throws Exception {
		MainActivity a = main();
		Intent cam = camera(a);
		// Without a card, the camera is given the provider's URI.
		assertEquals(InternalStorageContentProvider.CONTENT_URI,
				cam.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
		byte[] jpeg = Files.readAllBytes(picture(new File(a.getCacheDir(), "c.jpg"), 40, 30, Color.RED).toPath());
		// Writing through the resolver goes through openFile, so the bytes must end up in the temp
		// file in the files folder.
		OutputStream out = a.getContentResolver().openOutputStream(InternalStorageContentProvider.CONTENT_URI);
		out.write(jpeg);
		out.close();
		File temp = new File(a.getFilesDir(), "tmp_crackapp.jpg");
		assertArrayEquals(jpeg, Files.readAllBytes(temp.toPath()));
		cameraDone(a, cam, temp);
	}

	/** Crop screen on f: its frame's corner dragged by d, then save; the 100x100 result. */
	private Bitmap cropCorner(File f, float d) {
		Intent i = new Intent().putExtra("image-path", f.getPath()).putExtra("aspectX", 500)
				.putExtra("aspectY", 500).putExtra("outputX", 100).putExtra("outputY", 100)
				.putExtra("return-data", true);
		Activity c = Robolectric.buildActivity(CropImage.class, i).setup().get();
		View v = c.findViewById(R.id.cropImageView);
		// s is the view's scale for the 1200x600 picture. x and y are the frame's bottom-right
		// corner, picture point 900,600, with the picture filling the width and centred
		// vertically.
		float s = Math.min(v.getWidth() / 1200f, v.getHeight() / 600f);
		float x = 900 * s, y = (v.getHeight() + 600 * s) / 2;
		// d is in view pixels and is added to both axes.
		drag(v, x, y, x + d, y + d);
		c.findViewById(R.id.cropSaveBtn).performClick();
		return shadowOf(c).getResultIntent().getParcelableExtra("data");
	}

	@Test
	public void cropCornerKeepsRatioInsidePicture() throws Exception {
		Bitmap q = Bitmap.createBitmap(1200, 600, Bitmap.Config.ARGB_8888);
		int[] colors = {Color.RED, Color.BLUE, Color.GREEN, Color.YELLOW};
		for (int i = 0; i < 4; i++)
			for (int y = i / 2 * 300; y < i / 2 * 300 + 300; y++)
				for (int x = i % 2 * 600; x < i % 2 * 600 + 600; x++)
					q.setPixel(x, y, colors[i]);
		File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "q.png");
		q.compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(f));
		// dragged outward, the frame stays the largest square inside the picture
		Bitmap out = cropCorner(f, 300);
		assertTrue(near(out.getPixel(45, 45), Color.RED) && near(out.getPixel(55, 45), Color.BLUE));
		assertTrue(near(out.getPixel(45, 55), Color.GREEN) && near(out.getPixel(99, 99), Color.YELLOW));
		// dragged inward by a quarter of its side, it stays square: 300..750 x 0..450
		out = cropCorner(f, -40);
		// The frame is 450 wide, so the borders fall at 300 / 450 × 100 ≈ 66.7 on both axes. Pixel
		// 62 is before a border and 71 after it.
		assertTrue(near(out.getPixel(62, 62), Color.RED) && near(out.getPixel(71, 62), Color.BLUE));
		assertTrue(near(out.getPixel(62, 71), Color.GREEN));
		// With no ratio extras the frame is square; cancel must report RESULT_CANCELED.
		Activity c = Robolectric.buildActivity(CropImage.class, new Intent()
				.putExtra("image-path", f.getPath())).setup().get();
		c.findViewById(R.id.cropCancelBtn).performClick();
		assertEquals(Activity.RESULT_CANCELED, shadowOf(c).getResultCode());
	}

	@Test
	public void setPhotoCropsTheFramedSide() throws Exception {
		mount();
		MainActivity a = main();
		pick(a, picture(new File(a.getCacheDir(), "p.jpg"), 1200, 600, Color.RED, Color.BLUE));
		a.findViewById(R.id.photoBtn).performClick();
		// Item 2 re-crops the current photo from the temp file on external storage.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		Intent crop = next(a);
		assertEquals(new File(Environment.getExternalStorageDirectory(), "tmp_crackapp.jpg").getPath(),
				crop.getStringExtra("image-path"));
		Activity c = Robolectric.buildActivity(CropImage.class, crop).setup().get();
		View frame = c.findViewById(R.id.cropImageView);
		// Dragging from the view's centre to its right edge moves the square frame as far right as
		// it can go, onto the blue half.
		drag(frame, frame.getWidth() / 2, frame.getHeight() / 2, frame.getWidth(), frame.getHeight() / 2);
		c.findViewById(R.id.cropSaveBtn).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(c).getResultCode());
		shadowOf(a).receiveResult(crop, Activity.RESULT_OK, shadowOf(c).getResultIntent());
		Bitmap bm = shown(a, R.id.mainImageView);
		// Both pixels near the bottom corners are blue, so the whole 500-wide picture comes from
		// the frame over the blue half.
		assertEquals(500, bm.getWidth());
		assertTrue(near(bm.getPixel(20, 480), Color.BLUE));
		assertTrue(near(bm.getPixel(480, 480), Color.BLUE));
	}
}
