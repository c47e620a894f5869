/*
 * Lets the user stamp up to nine blood splats onto a photo and returns their positions, brushes
 * and blend modes to the caller. The photo comes from the launching Intent's data Uri. Earlier
 * splats can arrive in the extras under the id_ keys and are loaded into parallel lists. Each
 * touch, undo or reset edits the lists, rebuilds the matching arrays and re-renders the whole
 * image through Cracker.getCrackedBlood. Apply sends the arrays back under the same keys, and
 * finishing deletes the file behind the data Uri.
 */
package com.bradano.crackphoto;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class BloodActivity extends Activity {

	/**
	 * onCreate reads these keys and Apply writes them, so the result has the same shape as the
	 * input extras.
	 */
	public static final String id_arrayX = "arrayX";
	public static final String id_arrayY = "arrayY";
	public static final String id_arrayBrush = "array brush";
	public static final String id_overlay = "overlay";
	public static final String id_bloodTarget = "bloodTarget";
	
	private ImageView bloodIV;
	private HorizontalListView bloodLV;
	
	/**
	 * Parallel lists where index i of each holds one splat's x, y, brush name and overlay flag;
	 * every edit keeps their lengths equal.
	 */
	private ArrayList<Float> listX;
	private ArrayList<Float> listY;
	private ArrayList<String> listBrush;
	private ArrayList<Boolean> listOverlay;
	
	/**
	 * Array copies of the lists, passed to the renderer and the result; they are null when there
	 * are no splats, and the renderer then draws only the photo.
	 */
	private float[] arrayX;
	private float[] arrayY;
	private String[] arrayBrush;
	private boolean[] overlay;
	
	/**
	 * Name of the selected brush; it matches a thumbnail's GridItem.text and the file name under
	 * blood/big.
	 */
	private String brush = "01";
	
	private Uri uriBloodTarget;
	private Bitmap bloodTarget;
	
	Button undobtn, resetbtn, applybtn;
	
	private RadioButton normalrb, overlayrb;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.splatter_blood);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		bloodIV = (ImageView) findViewById(R.id.bloodImageView);
		bloodLV = (HorizontalListView) findViewById(R.id.bloodHorizontalListView);
		
		BaseAdapter bloodAdapter = createBloodAdapter();
		bloodLV.setAdapter(bloodAdapter);
		
		resetbtn = (Button) findViewById(R.id.resetBtn);
		undobtn = (Button) findViewById(R.id.undoBtn);
		applybtn = (Button) findViewById(R.id.applyBloodBtn);
		
		normalrb = (RadioButton) findViewById(R.id.normalRB);
		overlayrb = (RadioButton) findViewById(R.id.overlayRB);
		
		Intent intent = getIntent();
		uriBloodTarget = intent.getData();
		try {
			// If decoding fails, bloodTarget stays null and the renderer leaves the background
			// transparent.
			InputStream is = getContentResolver().openInputStream(uriBloodTarget);
			bloodTarget = BitmapFactory.decodeStream(is);
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		listX = new ArrayList<Float>();
		listY = new ArrayList<Float>();
		listBrush = new ArrayList<String>();
		
		listOverlay = new ArrayList<Boolean>();
		
		Bundle extras = intent.getExtras();
		if (extras != null)
		{
			arrayX = extras.getFloatArray(id_arrayX);
			arrayY = extras.getFloatArray(id_arrayY);
			arrayBrush = extras.getStringArray(id_arrayBrush);
			overlay = extras.getBooleanArray(id_overlay);
			
			// Restores splats only when all four arrays are present, and the loop assumes each one
			// is at least as long as arrayX.
			if ( arrayX != null && arrayY != null && arrayBrush != null && overlay != null)
			{
				for (int i = 0; i < arrayX.length; i ++)
				{
					listX.add(arrayX[i]);
					listY.add(arrayY[i]);
					listBrush.add(arrayBrush[i]);
					listOverlay.add(overlay[i]);
				}
			}
		}
		
		// Renders once before any touch so that restored splats show immediately.
		updateImageView();
		
		bloodIV.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Converts the touch from view pixels to bitmap pixels before any check.
				float[] pos = getPointerCoords(bloodIV, event);
				// Rejects points outside the 0 to 500 square of the rendered bitmap.
				if ( pos[0] < 0 || pos[0] > Cracker.SIZE || pos[1] < 0 || pos[1] > Cracker.SIZE) return false;
				// Caps the image at nine splats; further touches do nothing.
				if (listBrush.size() >= 9) return false;
				listX.add(pos[0]);
				listY.add(pos[1]);
				listBrush.add(brush);
				listOverlay.add(overlayrb.isChecked());
				
				
				// Rebuilds all four arrays from the lists so the renderer gets arrays of equal
				// length.
				arrayX = new float[listX.size()];
				for (int x = 0; x < listX.size(); x++)
					arrayX[x] = listX.get(x);
				arrayY = new float[listY.size()];
				for (int x = 0; x < listY.size(); x++)
					arrayY[x] = listY.get(x);
				arrayBrush = listBrush.toArray(new String[listBrush.size()]);
				
				overlay = new boolean[listOverlay.size()];
				for (int x = 0; x < listOverlay.size(); x++)
					overlay[x] = listOverlay.get(x);
				
				updateImageView();
				return false;
			}
		});

		resetbtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Clears the lists and nulls the arrays, so the next render draws the bare photo.
				listBrush.clear();
				listX.clear();
				listY.clear();
				listOverlay.clear();
				
				arrayX = null;
				arrayY = null;
				arrayBrush = null;
				overlay = null;
				
				updateImageView();
				
			}
		});
		
		undobtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// There is nothing to undo when any list is empty.
				if ( listBrush.size() <= 0 || listX.size() <= 0 || listY.size() <=0 || listOverlay.size() <=0 ) return;
				listBrush.remove(listBrush.size()-1);
				listX.remove(listX.size()-1);
				listY.remove(listY.size()-1);
				listOverlay.remove(listOverlay.size()-1);
				
				arrayX = new float[listX.size()];
				for (int x = 0; x < listX.size(); x++)
					arrayX[x] = listX.get(x);
				arrayY = new float[listY.size()];
				for (int x = 0; x < listY.size(); x++)
					arrayY[x] = listY.get(x);
				arrayBrush = listBrush.toArray(new String[listBrush.size()]);
				
				overlay = new boolean[listOverlay.size()];
				for (int x = 0; x < listOverlay.size(); x++)
					overlay[x] = listOverlay.get(x);
				
				// After the last splat is removed the arrays would be empty; they are set to null
				// to match the reset state.
				if ( listX.size() == 0 || listY.size() == 0 || listBrush.size() == 0 || listOverlay.size() ==0)
				{
					arrayX = null;
					arrayY = null;
					arrayBrush = null;
					overlay = null;
				}
				
				updateImageView();
				
			}
		});
		
		applybtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Returns the current arrays, which may be null, under the same keys onCreate
				// reads.
				Intent resultIntent = new Intent();
				resultIntent.putExtra(id_arrayX, arrayX);
				resultIntent.putExtra(id_arrayY, arrayY);
				resultIntent.putExtra(id_arrayBrush, arrayBrush);
				resultIntent.putExtra(id_overlay, overlay);
				setResult(RESULT_OK, resultIntent);
				finish();
			}
		});
		
		normalrb.setChecked(true);
		// OVERLAY blending needs Honeycomb and the renderer falls back to normal drawing below it,
		// so the overlay choice is locked there.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) overlayrb.setClickable(false);
	}
	
	private BaseAdapter createBloodAdapter() {
		// Thumbnails come from assets/blood/thumb, and each item's text doubles as the brush name.
		final ArrayList<GridItem> list_item = Cracker.getListItemAsset(getApplicationContext(), "blood/thumb");
		
		BaseAdapter blood_adapter = new BaseAdapter() {

			@Override
			public int getCount() {
				return list_item.size();
			}

			@Override
			public Object getItem(int position) {
				return null;
			}

			@Override
			public long getItemId(int position) {
				return 0;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View v = LayoutInflater.from(parent.getContext())
						.inflate(R.layout.viewitem, null);
				ImageView iv_item = (ImageView) v.findViewById(R.id.itemImageView);
				final GridItem item = list_item.get(position);
				iv_item.setImageBitmap(item.gbr);
				
				// Highlights the thumbnail whose name matches the selected brush.
				iv_item.setBackgroundColor(brush.equalsIgnoreCase(item.text) ? Color.DKGRAY : Color.BLACK);
				
				iv_item.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						brush = item.text;
						// Redraws the strip so the highlight moves to the new brush.
						notifyDataSetChanged();
					}
				});
				
				return v;
			}
		};

		return blood_adapter;
	}
	
	/**
	 * Maps a touch into image pixel coordinates by inverting the ImageView's image matrix and
	 * adding the view's scroll. For example, with a matrix that scales by 2 and has no offset, a
	 * touch at (200, 300) maps to (100, 150).
	 */
	final float[] getPointerCoords(ImageView view, MotionEvent e)
	{
	    final int index = e.getActionIndex();
	    final float[] coords = new float[] { e.getX(index), e.getY(index) };
	    Matrix matrix = new Matrix();
	    view.getImageMatrix().invert(matrix);
	    matrix.postTranslate(view.getScrollX(), view.getScrollY());
	    matrix.mapPoints(coords);
	    return coords;
	}
	
	private void updateImageView()
	{
		// Every change rebuilds the whole 500x500 image from the photo and all splats.
		bloodIV.setImageBitmap(Cracker.getCrackedBlood(bloodTarget, arrayX, arrayY, arrayBrush, overlay, BloodActivity.this));
	}
	
	@Override
	public void finish() {
		// Deletes the file at the data Uri's path, if it exists, for Apply and for any other call
		// to finish.
		if (uriBloodTarget != null)
		{
			File f = new File(uriBloodTarget.getPath());
			if (f.exists()) f.delete();
		}
		super.finish();
	}

}
