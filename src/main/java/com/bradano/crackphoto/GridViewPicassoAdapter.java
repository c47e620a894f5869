package com.bradano.crackphoto;

import android.content.Context;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

/**
 * Cells of the collection grid: each inflates the given layout and loads the saved file of that
 * name as a square thumbnail.
 */
public class GridViewPicassoAdapter extends ArrayAdapter<String> {

	/**
	 * The layout is kept here so getView can inflate the same layout the adapter was built with.
	 */
	private final int resource;

	public GridViewPicassoAdapter(Context context, int resource, ArrayList<String> names) {
		super(context, resource, names);
		this.resource = resource;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView != null ? convertView : LayoutInflater.from(getContext())
				.inflate(resource, parent, false);
		ImageView iv = (ImageView) v.findViewById(R.id.gridImageView);
		// Names are file names relative to folder_save under external storage.
		File f = new File(Environment.getExternalStorageDirectory(),
				HelperUI.folder_save + "/" + getItem(position));
		// The 200x200 resize with centerCrop fills the square and cuts off the longer side.
		// Loading into a reused ImageView replaces its pending request.
		Picasso.with(getContext()).load(f).resize(200, 200).centerCrop().into(iv);
		return v;
	}
}
