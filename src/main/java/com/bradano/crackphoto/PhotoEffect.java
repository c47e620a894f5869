/*
 * Produces filtered copies of a photo, each selected by one of the effect-name constants.
 * getPhotoEffect always applies BitmapEncoder.changeContrastBrightness first, with the brightness
 * divided by 100 and a contrast argument of 1. For a recognised effect it then hands that result
 * to the matching BitmapEncoder filter. getListEffectItem calls getPhotoEffect once per effect to
 * build labelled GridItem previews.
 */
package com.bradano.crackphoto;

import android.graphics.Bitmap;

import java.util.ArrayList;

public class PhotoEffect {
	
	/**
	 * Each value is both the label shown on a GridItem and the selector matched by getPhotoEffect,
	 * so changing a value changes both. The WARM values contain a space, and SWAP has no branch of
	 * its own, so it falls through to the brightness-only path.
	 */
	public final static String NORMAL="NORMAL", 
			GREYSCALE="GREYSCALE", 
			CONTRAS="CONTRAS",
			SEPIA_RED="SEPIA_RED",
			SEPIA_BLUE="SEPIA_BLUE",
			SEPIA_YELLOW="SEPIA_YELLOW",
			POLAROID="POLAROID", 
			WARM_RED="WARM RED",
			WARM_GREEN="WARM GREEN", 
			WARM_BLUE="WARM BLUE", 
			SWAP="SWAP";
	
	

	/**
	 * Names are matched with equalsIgnoreCase on efek, so "sepia_red" selects SEPIA_RED and a null
	 * efek throws a NullPointerException. The cast applies before the division, so brightness 150
	 * gives 1.5f rather than the integer 1.
	 */
	public static Bitmap getPhotoEffect(Bitmap bm, String efek, int brightness) {
		Bitmap bitmap = null;
		if (efek.equalsIgnoreCase(GREYSCALE)) {
			bm = BitmapEncoder.changeContrastBrightness(bm, (float)brightness/100, 1);
			bitmap = BitmapEncoder.greyscaleBitmap(bm);
		} else if (efek.equalsIgnoreCase(CONTRAS)) {
			bm = BitmapEncoder.changeContrastBrightness(bm, (float)brightness/100, 1);
			bitmap = BitmapEncoder.doContrast(bm, 85);
		} else if(efek.equalsIgnoreCase(SEPIA_RED)) {
			bm = BitmapEncoder.changeContrastBrightness(bm, (float)brightness/100, 1);
			bitmap = BitmapEncoder.createSepiaToningEffect(bm, 180, 0.6, 0.3, 0.1);
		} else if(efek.equalsIgnoreCase(SEPIA_BLUE)) {
			bm = BitmapEncoder.changeContrastBrightness(bm, (float)brightness/100, 1);
			bitmap = BitmapEncoder.createSepiaToningEffect(bm, 180, 0.2, 0.1, 0.8);
		} else if(efek.equalsIgnoreCase(SEPIA_YELLOW)) {
			bm = BitmapEncoder.changeContrastBrightness(bm, (float)brightness/100, 1);
			bitmap = BitmapEncoder.createSepiaToningEffect(bm, 120, 0.6, 0.4, 0.2);
		} else if (efek.equalsIgnoreCase(POLAROID)) {
			bm = BitmapEncoder.changeContrastBrightness(bm, (float)brightness/100, 1);
			bitmap = BitmapEncoder.polaroidBitmap(bm);
		} else if (efek.equalsIgnoreCase(WARM_RED)) {
			bm = BitmapEncoder.changeContrastBrightness(bm, (float)brightness/100, 1);
			// The three WARM variants differ only in the integer selector and the float amount
			// passed to boost.
			bitmap = BitmapEncoder.boost(bm, 1, 0.3f);
		} else if (efek.equalsIgnoreCase(WARM_GREEN)) {
			bm = BitmapEncoder.changeContrastBrightness(bm, (float)brightness/100, 1);
			bitmap = BitmapEncoder.boost(bm, 2, 0.5f);
		} else if (efek.equalsIgnoreCase(WARM_BLUE)) {
			bm = BitmapEncoder.changeContrastBrightness(bm, (float)brightness/100, 1);
			bitmap = BitmapEncoder.boost(bm, 3, 0.5f);
		} else {
			// NORMAL, SWAP and any unrecognised name end here and get only the brightness change,
			// applied to the result of Bitmap.createBitmap(bm) rather than to bm directly.
			Bitmap bm_clone = Bitmap.createBitmap(bm);
			bitmap = BitmapEncoder.changeContrastBrightness(bm_clone, (float)brightness/100, 1);
		}
		return bitmap;
	}
	
	
	// method untuk mgembalikan List GridItem yang isinya adalah PhotoEffect dari bentuk bitmap dengan kecerahan tertentu.
	public static ArrayList<GridItem> getListEffectItem(Bitmap bm, int brightness){

		// The list order is fixed and gives ten items, one per effect except SWAP. Every item
		// reprocesses the same source bitmap, so one call runs the full pipeline ten times.
		ArrayList<GridItem> list_item = new ArrayList<GridItem>();
		
		GridItem item1 = new GridItem();
		item1.text = NORMAL;
		item1.gbr = getPhotoEffect(bm, NORMAL, brightness);
		list_item.add(item1);
		
		GridItem item2 = new GridItem();
		item2.text = GREYSCALE;
		item2.gbr = getPhotoEffect(bm, GREYSCALE, brightness);
		list_item.add(item2);
		
		GridItem item3 = new GridItem();
		item3.text = CONTRAS;
		item3.gbr = getPhotoEffect(bm, CONTRAS, brightness);
		list_item.add(item3);

		GridItem item4 = new GridItem();
		item4.text = SEPIA_RED;
		item4.gbr = getPhotoEffect(bm, SEPIA_RED, brightness);
		list_item.add(item4);
		
		GridItem item41 = new GridItem();
		item41.text = SEPIA_BLUE;
		item41.gbr = getPhotoEffect(bm, SEPIA_BLUE, brightness);
		list_item.add(item41);
		
		GridItem item42 = new GridItem();
		item42.text = SEPIA_YELLOW;
		item42.gbr = getPhotoEffect(bm, SEPIA_YELLOW, brightness);
		list_item.add(item42);
		
		GridItem item5 = new GridItem();
		item5.text = POLAROID;
		item5.gbr = getPhotoEffect(bm, POLAROID, brightness);
		list_item.add(item5);
		
		GridItem item6 = new GridItem();
		item6.text = WARM_RED;
		item6.gbr = getPhotoEffect(bm, WARM_RED, brightness);
		list_item.add(item6);
		
		GridItem item8 = new GridItem();
		item8.text = WARM_GREEN;
		item8.gbr = getPhotoEffect(bm, WARM_GREEN, brightness);
		list_item.add(item8);
		
		GridItem item11 = new GridItem();
		item11.text = WARM_BLUE;
		item11.gbr = getPhotoEffect(bm, WARM_BLUE, brightness);
		list_item.add(item11);
		
		return list_item;
	}

}
