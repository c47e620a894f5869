package com.bradano.crackphoto;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Rows of an option dialog: each CustomOption's icon before its title, the title in its
 * colorText, and in its font when one is set.
 */
public class CustomOptionAdapter extends ArrayAdapter<CustomOption> {

	public CustomOptionAdapter(Context context, ArrayList<CustomOption> options) {
		super(context, R.layout.custom_option_row, options);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused. Otherwise a new one is inflated unattached, because the list
		// adds it itself.
		View v = convertView != null ? convertView : LayoutInflater.from(getContext())
				.inflate(R.layout.custom_option_row, parent, false);
		CustomOption co = getItem(position);
		((ImageView) v.findViewById(R.id.optionIcon)).setImageDrawable(co.icon);
		// Every field is set on each call, because a reused row still shows its previous option.
		TextView title = (TextView) v.findViewById(R.id.optionTitle);
		title.setText(co.title);
		title.setTextColor(co.colorText);
		if (co.font != null)
			title.setTypeface(co.font);
		return v;
	}
}
