/*
 * Data holder for one dialog menu row, with a title, an icon, an optional font and a preset text
 * color.
 */
package com.bradano.crackphoto;

import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

public class CustomOption {
	public CharSequence title;
	public Drawable icon;
	public Typeface font;
	public int colorText = Color.parseColor("#5f5c5c");
}
