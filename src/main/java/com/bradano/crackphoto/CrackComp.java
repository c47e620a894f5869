/*
 * Settings read by Cracker.getCrackBitmap to compose one image; a shadow of 01 means no shadow
 * layer.
 */
package com.bradano.crackphoto;

public class CrackComp {
	public String crack = "01";
	public String effectPhoto = PhotoEffect.NORMAL;
	public int brightness = 100;
	public int blur = 0;
	public String shadow = "01";
}
