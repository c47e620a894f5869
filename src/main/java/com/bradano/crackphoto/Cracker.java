/*
 * Static helpers that load asset thumbnails and compose the app's 500x500 output images on a
 * Canvas. getListItemAsset turns an asset folder into named bitmaps for pickers. getCrackBitmap
 * layers an effected, optionally blurred photo, an optional shadow and a screen-blended crack
 * image. getCrackedBlood draws a photo and then blood splats at given points. Names chosen in the
 * pickers are reused to build the paths of the large images.
 */
package com.bradano.crackphoto;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Build;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class Cracker {

	/**
	 * Edge length in pixels of every composed bitmap; BloodActivity also uses it to bound touch
	 * points.
	 */
	public static final int SIZE = 500;

	public static ArrayList<GridItem> getListItemAsset(final Context context,
			final String folder) {
		ArrayList<GridItem> list_item = new ArrayList<GridItem>();
		GridItem item;
		Resources res = context.getResources();
		AssetManager am = res.getAssets();

		try {
			// An IOException stops the listing, and the items loaded so far are returned.
			String[] assets = am.list(folder);
			for (int i = 0; i < assets.length; i++) {
				item = new GridItem();
				InputStream is = am.open(folder + "/" + assets[i]);
				item.gbr = BitmapFactory.decodeStream(is);
				is.close();

				// Strips the image extension so the name can build paths such as
				// blood/big/<name>.png.
				item.text = assets[i].replace(".jpg", "").replace(".png", "");

				list_item.add(item);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

		return list_item;
	}

	public static Bitmap getCrackBitmap(final Bitmap photo, 
			final CrackComp cc, final Context context) {
		Bitmap bm = Bitmap.createBitmap(SIZE, SIZE, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bm);
		Bitmap photo_effect = PhotoEffect.getPhotoEffect(photo,
				cc.effectPhoto, cc.brightness);

		Bitmap photo_blur = null;
		// Blur runs only for values above 1; otherwise, or if blurFast returns null, the unblurred
		// photo is drawn.
		if (cc.blur > 1)
			photo_blur = BitmapEncoder.blurFast(photo_effect, 1.0F, cc.blur);
		if (photo_blur == null)
			canvas.drawBitmap(photo_effect, 0, 0, null);
		else
			canvas.drawBitmap(photo_blur, 0, 0, null);

		Bitmap bitmap;
		// Shadow name 01 means no shadow layer.
		if (cc.shadow.equalsIgnoreCase("01"))
			bitmap = null;
		else
			bitmap = BitmapEncoder.getAssetBitmap(context,
					"shadow/big/" + cc.shadow + ".png");
		if (bitmap != null)
			canvas.drawBitmap(bitmap, 0, 0, null);

		Bitmap bm_crack = BitmapEncoder.getAssetBitmap(context,
				"crack/big/" + cc.crack + ".jpg");
		Paint paint = new Paint();
		// SCREEN blending only brightens, so black areas of the crack image leave the photo
		// unchanged and lighter cracks show over it.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SCREEN));
		canvas.drawBitmap(bm_crack, 0, 0, paint);

		// Intermediate bitmaps are recycled once drawn; only bm goes back to the caller.
		if (photo_effect != null && !photo_effect.isRecycled())
			photo_effect.recycle();

		if (bm_crack != null && !bm_crack.isRecycled())
			bm_crack.recycle();

		if (photo_blur != null && !photo_blur.isRecycled())
			photo_blur.recycle();

		if (bitmap != null && !bitmap.isRecycled())
			bitmap.recycle();

		return bm;
	}

	@SuppressLint("NewApi")
	public static Bitmap getCrackedBlood(final Bitmap photo, final float[] posX,
			final float[] posY, final String[] brushBlood, final boolean[] overlay,
			final Context context) {

		Bitmap bm = Bitmap.createBitmap(SIZE, SIZE, Bitmap.Config.ARGB_8888);

		Canvas canvas = new Canvas(bm);
		// A null photo leaves the background transparent.
		if ( photo != null) canvas.drawBitmap(photo, 0, 0, null);
		
		AssetManager am = context.getResources().getAssets();
			
			// Splats are drawn only when all four arrays are non-null, and each array must be at
			// least as long as posX.
			if (posX != null && posY != null && brushBlood != null && overlay != null)
			for (int i = 0; i < posX.length; i++) {
				try {
					InputStream is = am.open("blood/big/" + brushBlood[i] + ".png");
					Bitmap bm_blood = BitmapFactory.decodeStream(is);
					
					// OVERLAY mode exists only from Honeycomb; below it, or when the flag is
					// false, the splat is drawn normally.
					if ( overlay[i] && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
					{
						Paint paint = new Paint();
						paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.OVERLAY));
						// Each splat's top-left corner is offset by 120 px from the point, so a
						// point at (200, 150) draws it from (80, 30).
						canvas.drawBitmap(bm_blood, posX[i]-120, posY[i]-120, paint);
					} else
					{
						canvas.drawBitmap(bm_blood, posX[i]-120,
								posY[i]-120, null);
					}
					// Each brush's bitmap and stream are released before the next is opened.
					bm_blood.recycle();
					is.close();
					
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		
		return bm;
	}

}
