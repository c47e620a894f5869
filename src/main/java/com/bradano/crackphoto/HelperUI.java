/*
 * Shared constants for storage and ads plus two dialog helpers. getSDCardWarning checks that
 * external storage is mounted; if it is not, it shows a warning through setWarningMessage and
 * returns true so the caller can stop.
 */
package com.bradano.crackphoto;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Environment;

public class HelperUI {
	/**
	 * Folder under external storage where images are saved and from which CollectionActivity lists
	 * them.
	 */
	public static final String folder_save = "crackapp crack photo";

	public static final String tmp_photo = "tmp_examplesoft.jpg";
	public static final String tmp_blood_target = "tmp_blood_examplesoft.jpg";

	public static final String interstial_id = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";

	public static void setWarningMessage(final String msg, final Context c) {
		AlertDialog.Builder warning = new AlertDialog.Builder(c);
		warning.setTitle(c.getResources().getString(R.string.warning));
		warning.setMessage(msg);
		warning.setCancelable(true);
		warning.setIcon(R.drawable.warning);
		warning.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// OK only cancels the dialog; no other action follows.
				dialog.cancel();
			}
		});
		AlertDialog alert_warning = warning.create();
		alert_warning.show();
	}

	/**
	 * Returns false when storage is mounted; true means a warning dialog is already showing.
	 */
	public static boolean getSDCardWarning(Context c) {
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) )
			return false;

		String msg = c.getResources().getString(R.string.warning_sdcard);
		setWarningMessage(msg, c);
		return true;
	}

}
