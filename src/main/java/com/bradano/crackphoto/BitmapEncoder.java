package com.bradano.crackphoto;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;

import java.io.IOException;
import java.io.InputStream;

/**
 * Image operations behind every render. Each returns a new bitmap and leaves its input untouched,
 * so callers may recycle inputs and results separately.
 */
public class BitmapEncoder {

	/** Draws bm scaled to width x height into a new bitmap, through paint. */
	private static Bitmap draw(Bitmap bm, int width, int height, Paint paint) {
		// The result is always a fresh ARGB_8888 bitmap of exactly width x height, whatever the
		// input's size or config.
		Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(result);
		// A null source rect takes all of bm and stretches it to fill the target, so the aspect
		// ratio is kept only when the caller keeps it.
		canvas.drawBitmap(bm, null, new Rect(0, 0, width, height), paint);
		return result;
	}

	private static Bitmap applyMatrix(Bitmap bm, ColorMatrix cm) {
		Paint paint = new Paint();
		paint.setColorFilter(new ColorMatrixColorFilter(cm));
		return draw(bm, bm.getWidth(), bm.getHeight(), paint);
	}

	/** The same scale for red, green and blue, plus the same offset. */
	private static ColorMatrix scaleRgb(float scale, float offset) {
		return new ColorMatrix(new float[] {
				scale, 0, 0, 0, offset,
				0, scale, 0, 0, offset,
				0, 0, scale, 0, offset,
				0, 0, 0, 1, 0 });
	}

	public static Bitmap getResizedBitmap(Bitmap bm, int newWidth, int newHeight) {
		return draw(bm, newWidth, newHeight, new Paint(Paint.FILTER_BITMAP_FLAG));
	}

	/** The decoded asset, or null when it can't be read. */
	public static Bitmap getAssetBitmap(Context context, String path) {
		try {
			InputStream is = context.getAssets().open(path);
			Bitmap bm = BitmapFactory.decodeStream(is);
			is.close();
			return bm;
		} catch (IOException e) {
			return null;
		}
	}

	/**
	 * Contrast is applied about the middle grey, then every channel is multiplied by the
	 * brightness factor; results are clamped to 0..255.
	 */
	public static Bitmap changeContrastBrightness(Bitmap bm, float brightness, float contrast) {
		// For each channel, out = brightness * (contrast * (v - 128) + 128). With brightness 0.5
		// and contrast 1, red 200 becomes 100.
		return applyMatrix(bm, scaleRgb(contrast * brightness, 128 * (1 - contrast) * brightness));
	}

	public static Bitmap greyscaleBitmap(Bitmap bm) {
		ColorMatrix cm = new ColorMatrix();
		cm.setSaturation(0);
		return applyMatrix(bm, cm);
	}

	/** Stronger contrast about the middle grey: value 0 leaves it, 100 multiplies it by four. */
	public static Bitmap doContrast(Bitmap bm, double value) {
		// For example, value 85 gives (185 / 100)^2, about 3.42. Value -100 gives 0, which
		// flattens the picture to grey 128.
		float contrast = (float) Math.pow((100 + value) / 100, 2);
		return changeContrastBrightness(bm, 1, contrast);
	}

	/** A grey tone plus depth times each weight on its own channel. */
	public static Bitmap createSepiaToningEffect(Bitmap bm, int depth, double red, double green,
			double blue) {
		return applyMatrix(bm, new ColorMatrix(new float[] {
				0.3f, 0.59f, 0.11f, 0, (float) (depth * red),
				0.3f, 0.59f, 0.11f, 0, (float) (depth * green),
				0.3f, 0.59f, 0.11f, 0, (float) (depth * blue),
				0, 0, 0, 1, 0 }));
	}

	/** Strengthens each channel against the other two, a little darker overall. */
	public static Bitmap polaroidBitmap(Bitmap bm) {
		return applyMatrix(bm, new ColorMatrix(new float[] {
				1.438f, -0.062f, -0.062f, 0, -8,
				-0.122f, 1.378f, -0.122f, 0, -13,
				-0.016f, -0.016f, 1.483f, 0, -8,
				0, 0, 0, 1, 0 }));
	}

	/** Raises one channel, 1 red, 2 green, 3 blue, by percent (0.3 is +30%). */
	public static Bitmap boost(Bitmap bm, int type, float percent) {
		ColorMatrix cm = new ColorMatrix();
		float[] m = cm.getArray();
		// In the 4x5 matrix the diagonal of channel k sits at (k - 1) * 6, so indices 0, 6 and 12
		// are red, green and blue. Only types 1..3 reach a colour channel.
		m[(type - 1) * 6] = 1 + percent;
		cm.set(m);
		return applyMatrix(bm, cm);
	}

	/**
	 * A box blur of the given radius in pixels on a copy scaled by scale, applied across and then
	 * down, so that a sharp edge becomes a ramp 2 * radius + 1 pixels wide.
	 */
	public static Bitmap blurFast(Bitmap bm, float scale, int radius) {
		// At least one pixel each way, so a tiny scale can't ask createBitmap for an empty bitmap.
		int w = Math.max(1, Math.round(bm.getWidth() * scale));
		int h = Math.max(1, Math.round(bm.getHeight() * scale));
		Bitmap result = getResizedBitmap(bm, w, h);
		int[] pixels = new int[w * h];
		int[] tmp = new int[w * h];
		result.getPixels(pixels, 0, w, 0, 0, w, h);
		// The first pass blurs rows from pixels into tmp. The second swaps len/lines and
		// step/lineStep to blur columns back into pixels.
		boxBlur(pixels, tmp, w, h, radius, 1, w);
		boxBlur(tmp, pixels, h, w, radius, w, 1);
		result.setPixels(pixels, 0, w, 0, 0, w, h);
		return result;
	}

	/**
	 * Averages each line of len pixels (step apart; lines start lineStep apart) over a window of
	 * radius on each side, the edge pixels standing in for those beyond the picture.
	 */
	private static void boxBlur(int[] src, int[] dst, int len, int lines, int radius, int step,
			int lineStep) {
		int window = 2 * radius + 1;
		for (int line = 0; line < lines; line++) {
			int start = line * lineStep;
			int[] sum = new int[4];
			// This fills the window for pixel 0. Clamped indices count the first pixel radius + 1
			// times.
			for (int i = -radius; i <= radius; i++)
				add(sum, src[start + clamp(i, len) * step], 1);
			for (int i = 0; i < len; i++) {
				// Each channel average is 0..255, so the shifted fields never overlap.
				dst[start + i * step] = (sum[0] / window) << 24 | (sum[1] / window) << 16
						| (sum[2] / window) << 8 | (sum[3] / window);
				// The window slides after pixel i is written: the pixel entering at i + radius + 1
				// is added and the one at i - radius is dropped.
				add(sum, src[start + clamp(i + radius + 1, len) * step], 1);
				add(sum, src[start + clamp(i - radius, len) * step], -1);
			}
		}
	}

	private static int clamp(int i, int len) {
		return Math.max(0, Math.min(len - 1, i));
	}

	private static void add(int[] sum, int color, int sign) {
		// The unsigned shift keeps alpha from sign-extending into a negative count.
		sum[0] += sign * (color >>> 24);
		sum[1] += sign * (color >> 16 & 0xff);
		sum[2] += sign * (color >> 8 & 0xff);
		sum[3] += sign * (color & 0xff);
	}
}
