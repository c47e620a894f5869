package com.bradano.crackphoto.crop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;

import com.bradano.crackphoto.R;

/**
 * Crops the picture at "image-path" with a frame of ratio "aspectX":"aspectY", at first the
 * largest centred one. Save returns the region under the frame scaled to "outputX" x "outputY",
 * under "data" when "return-data" is set; cancel returns RESULT_CANCELED.
 */
public class CropImage extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.crop_image);

		final Bundle extras = getIntent().getExtras();
		// The picture is decoded at full size, and the frame works in its pixels.
		final Bitmap bitmap = BitmapFactory.decodeFile(extras.getString("image-path"));
		if (bitmap == null) {
			setResult(RESULT_CANCELED);
			finish();
			return;
		}
		final CropImageView cropView = (CropImageView) findViewById(R.id.cropImageView);
		// With no ratio given, the frame is square.
		cropView.setImage(bitmap, extras.getInt("aspectX", 1), extras.getInt("aspectY", 1));

		findViewById(R.id.cropCancelBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				finish();
			}
		});

		findViewById(R.id.cropSaveBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Rect region = cropView.getCropRect();
				// Without outputX/outputY the region is copied at its own size.
				int width = extras.getInt("outputX", region.width());
				int height = extras.getInt("outputY", region.height());
				Bitmap cropped = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
				// The region is stretched to width x height, so different ratios distort it.
				new Canvas(cropped).drawBitmap(bitmap, region, new Rect(0, 0, width, height),
						new Paint(Paint.FILTER_BITMAP_FLAG));
				Intent result = new Intent();
				// Without "return-data", RESULT_OK carries no picture.
				if (extras.getBoolean("return-data"))
					result.putExtra("data", cropped);
				setResult(RESULT_OK, result);
				finish();
			}
		});
	}
}
