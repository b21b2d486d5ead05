/*
 * Binds each cart row map to a recycled shop_car_item view and gives its checkbox, minus and plus
 * one shared click listener. The checkbox writes the row's selection by position into the shared
 * maps in Database. The buttons change the row map's count in place. Both then send an empty
 * message 0 through the handler, which owns the totals. The adapter keeps the very list and
 * but_List objects it was given, so changes the cart screen makes to them show on the next bind.
 */
package com.mx.talbetia.lord.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.mx.store4247.R;
import com.mx.talbetia.lord.constant.Database;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The cart's rows: a checkbox bound to Database.isCheckedMap, name, price and count. While
 * but_List holds "but_List" (edit mode) a row's count can be lowered to 1 and raised. Every change
 * posts message 0 so that the cart recomputes its totals.
 */
public class ShopCarGoodsAdapter extends BaseAdapter {

	private final Context context;
	private final ArrayList<HashMap<String, String>> list;
	private final ArrayList<String> but_List;
	private final Handler handler;

	public ShopCarGoodsAdapter(Context context, ArrayList<HashMap<String, String>> list,
			ArrayList<String> but_List, Handler handler) {
		this.context = context;
		this.list = list;
		this.but_List = but_List;
		this.handler = handler;
	}

	@Override
	public int getCount() {
		return list.size();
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
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.shop_car_item, parent, false);
		}
		final HashMap<String, String> row = list.get(position);
		// Selection is keyed by the row's position as text, for example row 1 is "1", so the maps
		// stay right only while the list keeps its order.
		final String index = String.valueOf(position);
		CheckBox check = (CheckBox) convertView.findViewById(R.id.shop_car_check);
		// A position missing from isCheckedMap, or mapped to false, shows unticked, because
		// Boolean.TRUE.equals treats a null value as false.
		check.setChecked(Boolean.TRUE.equals(Database.isCheckedMap.get(index)));
		((TextView) convertView.findViewById(R.id.shop_car_name)).setText(row.get("name"));
		((TextView) convertView.findViewById(R.id.shop_car_price)).setText(context.getString(R.id.no_text) + row.get("price"));
		((TextView) convertView.findViewById(R.id.shop_car_count)).setText(row.get("count"));
		// Edit mode is read from the shared list on every bind, so after but_List changes, the
		// buttons appear or hide only once the rows are bound again.
		int editing = but_List.contains("but_List") ? View.VISIBLE : View.GONE;
		View minus = convertView.findViewById(R.id.shop_car_minus);
		View plus = convertView.findViewById(R.id.shop_car_plus);
		minus.setVisibility(editing);
		plus.setVisibility(editing);

		// A new listener is made on each bind so it captures this position's row and index; on a
		// recycled view it replaces the listener of the row bound there before.
		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.shop_car_check:
					boolean checked = ((CheckBox) v).isChecked();
					Database.isCheckedMap.put(index, checked);
					if (checked) {
						// isCheckedMapID holds only the ticked positions, each mapped to itself,
						// so its size is the number of selected rows.
						Database.isCheckedMapID.put(index, index);
					} else {
						Database.isCheckedMapID.remove(index);
					}
					break;
				default:
					// Minus and plus share this branch: plus adds 1 and any other id here
					// subtracts 1. From "2", minus gives 1 and is kept; from "1" it gives 0.
					int count = Integer.parseInt(row.get("count")) + (v.getId() == R.id.shop_car_plus ? 1 : -1);
					// Returning here skips both the update and the handler message, so a count
					// never drops below 1 and no recompute is asked for when nothing changed.
					if (count < 1) {
						return;
					}
					row.put("count", String.valueOf(count));
					// The row map is the list's own entry, so the cart's data already holds the
					// new count; this redraw makes it show.
					notifyDataSetChanged();
					break;
				}
				// Reached after a tick change or a count change, but not after a refused minus.
				handler.sendEmptyMessage(0);
			}
		};
		check.setOnClickListener(listener);
		minus.setOnClickListener(listener);
		plus.setOnClickListener(listener);
		return convertView;
	}
}
