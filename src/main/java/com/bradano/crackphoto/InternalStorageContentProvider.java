/*
 * Serves one fixed file to content resolver callers: openFile creates tmp_crackapp.jpg in the
 * app's files folder if it is absent and returns a read-write descriptor on it. The other provider
 * operations return null or zero, so file access is the only thing it supports.
 */
package com.bradano.crackphoto;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Lets the camera write its picture into the app's files folder when there is no SD card:
 * CONTENT_URI opens the same tmp_crackapp.jpg that MainActivity then crops.
 */
public class InternalStorageContentProvider extends ContentProvider {

	public static final Uri CONTENT_URI = Uri.parse("content://com.bradano.crackphoto.internal/");

	public static final String TEMP_PHOTO = "tmp_crackapp.jpg";

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		// The uri and mode are ignored, so every URI under the authority opens this same file.
		File f = new File(getContext().getFilesDir(), TEMP_PHOTO);
		try {
			// createNewFile leaves an existing file as it is, and the file must exist because
			// MODE_READ_WRITE without MODE_CREATE fails on a missing file.
			f.createNewFile();
		} catch (IOException e) {
			// The I/O failure is rethrown as the checked exception openFile may declare, keeping
			// its message.
			throw new FileNotFoundException(e.getMessage());
		}
		return ParcelFileDescriptor.open(f, ParcelFileDescriptor.MODE_READ_WRITE);
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		return null;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
