/*
 * Pairs a thumbnail bitmap with its asset name, which callers use as the item's key.
 */
package com.bradano.crackphoto;

import android.graphics.Bitmap;

public class GridItem {
	public Bitmap gbr;
	public String text;
}
