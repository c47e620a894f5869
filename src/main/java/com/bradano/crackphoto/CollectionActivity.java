/*
 * Shows the JPEG images saved in the app's folder on external storage as a grid and offers share,
 * set-as and delete on a long press. getListItem collects the file names once in onCreate. setMenu
 * reads names from the same list handed to the adapter, so a grid position maps straight to a file
 * name. Each action rebuilds the file path from external storage, HelperUI.folder_save and that
 * name. Deleting removes the name from the adapter only after the file delete succeeds.
 */
package com.bradano.crackphoto;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.util.ArrayList;

public class CollectionActivity extends Activity {

	private ImageButton backbtn;
	private GridView gv;
	private ArrayList<String> listItem;
	private GridViewPicassoAdapter gvAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.collection_layout);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		// Loads a banner ad into the layout's AdView.
		AdView mAdView = (AdView) findViewById(R.id.collectionAdView);
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);

		backbtn = (ImageButton) findViewById(R.id.backBtn);
		backbtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		gv = (GridView) findViewById(R.id.collectionGridView);
		// The list is built once here, so files added later appear only when the activity is
		// created again.
		listItem = getListItem();
		gvAdapter = new GridViewPicassoAdapter(this,
				R.layout.grid_item_layout, listItem);
		gv.setAdapter(gvAdapter);

		gv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// A long press opens the option menu for the item at that position.
				setMenu(position);
				return false;
			}
		});
	}

	private void setMenu(final int selected) {
		final String fileName = listItem.get(selected);
		// Menu order is share, set as, delete; the dialog's switch depends on these indexes.
		ArrayList<CustomOption> list_co = new ArrayList<CustomOption>();
		CustomOption co;
		co = new CustomOption();
		co.title = getResources().getString(R.string.share);
		co.icon = ContextCompat.getDrawable(this, R.drawable.share_menu);
		list_co.add(co);

		co = new CustomOption();
		co.title = getResources().getString(R.string.set_as);
		co.icon = ContextCompat.getDrawable(this, R.drawable.set_profil);
		list_co.add(co);

		co = new CustomOption();
		co.title = getResources().getString(R.string.del);
		co.icon = ContextCompat.getDrawable(this, R.drawable.del);
		list_co.add(co);

		CustomOptionAdapter adapter = new CustomOptionAdapter(
				getApplicationContext(), list_co);

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(fileName);

		builder.setAdapter(adapter, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// which is the index of the tapped option: 1 is set as, 2 is delete, and anything
				// else shares.
				switch (which) {
				case 1:
					setAs(fileName);
					break;

				case 2:
					delImage(fileName);
					break;

				default:
					shareImage(fileName);
					break;
				}
			}
		});

		AlertDialog alert = builder.create();
		alert.show();
	}

	private void shareImage(final String fileName) {
		// Shares the file through a chooser as a file Uri with a generic image MIME type.
		File f_share = new File(
				Environment
						.getExternalStorageDirectory(), HelperUI.folder_save
						+ "/" + fileName);
		Intent share_intent = new Intent(Intent.ACTION_SEND);
		share_intent.setType("image/*");
		Uri uri_share = Uri.fromFile(f_share);
		share_intent.putExtra(Intent.EXTRA_STREAM, uri_share);
		String share_text = getResources().getString(R.string.share) + " "
				+ fileName;
		startActivity(Intent.createChooser(share_intent, share_text));
	}

	private void setAs(final String fileName) {
		File f_set = new File(
				Environment
						.getExternalStorageDirectory(), HelperUI.folder_save
						+ "/" + fileName);
		// ACTION_ATTACH_DATA offers the image to other apps, such as attaching it to a contact,
		// and the chooser lists them.
		Intent set_intent = new Intent(Intent.ACTION_ATTACH_DATA);
		set_intent.addCategory(Intent.CATEGORY_DEFAULT);
		Uri uri_set = Uri.fromFile(f_set);
		set_intent.setDataAndType(uri_set, "image/*");
		set_intent.putExtra("mimeType", "image/*");
		String text_set = getResources().getString(R.string.set_as);
		startActivity(Intent.createChooser(set_intent, text_set));
	}

	private void delImage(final String fileName) {
		// Asks for confirmation first; the negative button has no listener, so No only dismisses
		// the dialog.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(getResources().getString(R.string.delete_picture)
				+ " " + fileName + "?");
		builder.setCancelable(true);
		builder.setPositiveButton(getResources().getString(R.string.yes),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						File f_img = new File(Environment
								.getExternalStorageDirectory(), "/" + HelperUI.folder_save
								+ "/" + fileName);
						// Only a successful delete removes the name from the grid; otherwise a
						// failure toast is shown and the grid stays as it was.
						boolean isDel = f_img.delete();

						if (isDel) {
							gvAdapter.remove(fileName);
							Toast.makeText(CollectionActivity.this,
									R.string.file_deleted, Toast.LENGTH_SHORT)
									.show();
						} else {
							Toast.makeText(CollectionActivity.this,
									R.string.file_not_deleted, Toast.LENGTH_SHORT)
									.show();
						}
					}
				});
		builder.setNegativeButton(getResources().getString(R.string.no), null);
		AlertDialog dialog = builder.create();
		dialog.show();
	}

	private ArrayList<String> getListItem() {
		ArrayList<String> list_item = new ArrayList<String>();
		File folder = new File(Environment
				.getExternalStorageDirectory(), HelperUI.folder_save);
		File[] files = folder.listFiles();

		// the folder does not exist until a photo has been saved
		if (files == null)
			return list_item;

		for (int i = 0; i < files.length; i++) {
			// Keeps only names ending in .jpg, compared in lower case so .JPG also matches; the
			// order is whatever listFiles returns.
			if (files[i].getName().toLowerCase().endsWith(".jpg")) {
				list_item.add(files[i].getName());
			}
		}

		return list_item;
	}

}
