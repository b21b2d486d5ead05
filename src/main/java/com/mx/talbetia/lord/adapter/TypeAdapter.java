/*
 * Shows category maps as one simple_list_item_1 text row each. level is fixed when the adapter is
 * built, and only a level-1 adapter greys the row at position biaoshi. biaoshi starts at 0, so the
 * first row is marked until setbiaoshi picks another.
 */
package com.mx.talbetia.lord.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.google.gson.internal.LinkedHashTreeMap;

import java.util.ArrayList;

/** Categories by their "name"; on the first level (1) the row set with setbiaoshi is marked. */
public class TypeAdapter extends BaseAdapter {

	private final ArrayList<LinkedHashTreeMap<String, Object>> list;
	private final int level;
	private int biaoshi;

	public TypeAdapter(ArrayList<LinkedHashTreeMap<String, Object>> list, int level) {
		this.list = list;
		this.level = level;
	}

	public void setbiaoshi(int position) {
		biaoshi = position;
	}

	@Override
	public int getCount() {
		// A null list shows as zero rows instead of throwing.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView row = (TextView) convertView;
		if (row == null) {
			row = (TextView) LayoutInflater.from(parent.getContext())
					.inflate(android.R.layout.simple_list_item_1, parent, false);
		}
		// String.valueOf turns a missing name into the text "null" rather than failing.
		row.setText(String.valueOf(list.get(position).get("name")));
		// Transparent is set each time because a recycled row may still carry the grey of the
		// marked row.
		row.setBackgroundColor(level == 1 && position == biaoshi ? Color.LTGRAY : Color.TRANSPARENT);
		return row;
	}
}
