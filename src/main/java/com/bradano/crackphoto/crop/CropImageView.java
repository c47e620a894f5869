/*
 * Keeps the crop frame in the picture's own pixels, while scale and the two offsets map those
 * pixels onto the view; onDraw and onTouchEvent both go through that mapping. setImage has to be
 * called before the view gets its size, because onSizeChanged computes the mapping only when a
 * bitmap is present. A press picks the mode from where it lands, each move then changes the frame,
 * and any other action ends the gesture.
 */
package com.bradano.crackphoto.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Shows a picture fitted to the view with a crop frame over it. Dragging inside the frame moves
 * it; dragging its bottom-right corner resizes it, keeping the ratio. The frame stays inside the
 * picture.
 */
public class CropImageView extends View {

	private static final int NONE = 0, MOVE = 1, RESIZE = 2;

	private Bitmap bitmap;
	private float aspect;
	/** The frame, in the picture's pixels. */
	private final RectF frame = new RectF();
	private float scale, offsetX, offsetY, lastX, lastY;
	private int mode = NONE;
	private final Paint paint = new Paint();

	public CropImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setImage(Bitmap bitmap, int aspectX, int aspectY) {
		this.bitmap = bitmap;
		aspect = (float) aspectX / aspectY;
		float w = bitmap.getWidth(), h = bitmap.getHeight();
		// Example: a 1200x600 picture at ratio 1 gives fw = min(1200, 600) = 600 and fh = 600, so
		// the frame is 300..900 by 0..600.
		float fw = Math.min(w, h * aspect), fh = fw / aspect;
		frame.set((w - fw) / 2, (h - fh) / 2, (w + fw) / 2, (h + fh) / 2);
		invalidate();
	}

	public Rect getCropRect() {
		Rect r = new Rect();
		frame.round(r);
		return r;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		if (bitmap == null)
			return;
		// Fits the whole picture and centres it. Example: a 1080x1500 view and a 1200x600 picture
		// give scale 0.9, offsetX 0 and offsetY (1500 - 540) / 2 = 480.
		scale = Math.min((float) w / bitmap.getWidth(), (float) h / bitmap.getHeight());
		offsetX = (w - bitmap.getWidth() * scale) / 2;
		offsetY = (h - bitmap.getHeight() * scale) / 2;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (bitmap == null)
			return;
		canvas.save();
		canvas.translate(offsetX, offsetY);
		canvas.scale(scale, scale);
		canvas.drawBitmap(bitmap, 0, 0, null);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(0x99000000);
		float w = bitmap.getWidth(), h = bitmap.getHeight();
		// The four bands cover the picture outside the frame without overlapping, so the shade is
		// the same everywhere.
		canvas.drawRect(0, 0, w, frame.top, paint);
		canvas.drawRect(0, frame.bottom, w, h, paint);
		canvas.drawRect(0, frame.top, frame.left, frame.bottom, paint);
		canvas.drawRect(frame.right, frame.top, w, frame.bottom, paint);
		paint.setColor(Color.WHITE);
		float handle = handleSize();
		canvas.drawRect(frame.right - handle / 2, frame.bottom - handle / 2,
				frame.right + handle / 2, frame.bottom + handle / 2, paint);
		paint.setStyle(Paint.Style.STROKE);
		// The canvas is scaled, so dividing by scale keeps the outline 2 screen pixels wide.
		paint.setStrokeWidth(2 / scale);
		canvas.drawRect(frame, paint);
		canvas.restore();
	}

	/** The corner handle's size in the picture's pixels: 24 dp on the screen. */
	private float handleSize() {
		return 24 * getResources().getDisplayMetrics().density / scale;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (bitmap == null)
			return false;
		// The touch point is converted into picture pixels, the units that frame uses.
		float x = (ev.getX() - offsetX) / scale, y = (ev.getY() - offsetY) / scale;
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			float handle = handleSize();
			// The handle is tested first, so a press near the corner resizes even though that
			// point also lies inside the frame. The hit box reaches a full handle size on each
			// side of the corner, twice the square that is drawn.
			if (Math.abs(x - frame.right) < handle && Math.abs(y - frame.bottom) < handle)
				mode = RESIZE;
			else
				mode = frame.contains(x, y) ? MOVE : NONE;
			break;
		case MotionEvent.ACTION_MOVE:
			if (mode == MOVE) {
				// The offset is clamped so the frame goes past neither the left and top nor the
				// right and bottom edges, and its size stays the same.
				float dx = Math.max(-frame.left, Math.min(x - lastX, bitmap.getWidth() - frame.right));
				float dy = Math.max(-frame.top, Math.min(y - lastY, bitmap.getHeight() - frame.bottom));
				frame.offset(dx, dy);
			} else if (mode == RESIZE) {
				// The width comes from whichever drag, across or down, asks for more. It is then
				// capped by the room to the right and below, and the height follows from the width
				// so the ratio holds. Example: ratio 1 with the frame at left 300, top 0 in a
				// 1200x600 picture gives a cap of min(900, 600) = 600.
				float fw = Math.max(x - frame.left, (y - frame.top) * aspect);
				fw = Math.min(fw, Math.min(bitmap.getWidth() - frame.left,
						(bitmap.getHeight() - frame.top) * aspect));
				fw = Math.max(fw, handleSize());
				frame.right = frame.left + fw;
				frame.bottom = frame.top + fw / aspect;
			}
			invalidate();
			break;
		default:
			mode = NONE;
		}
		// These are stored on every event, including the press, so the first move is measured from
		// the press point.
		lastX = x;
		lastY = y;
		return true;
	}
}
