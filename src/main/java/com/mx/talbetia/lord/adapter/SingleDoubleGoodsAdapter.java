/*
 * Binds the shared VIP goods maps to goods_item views; one layout serves both the list and the
 * grid by switching its root LinearLayout between horizontal and vertical. setShowType only stores
 * the mode, so views already on screen change only when they are bound again.
 */
package com.mx.talbetia.lord.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mx.store4247.R;

import java.util.ArrayList;
import java.util.HashMap;

/** The VIP goods with their name and price, as list rows (show type 1) or grid cells (2). */
public class SingleDoubleGoodsAdapter extends BaseAdapter {

	private final Context context;
	private final ArrayList<HashMap<String, String>> list;
	/**
	 * With 1, name and price sit side by side; with any other value they are stacked.
	 */
	private int showType = 1;

	public SingleDoubleGoodsAdapter(Context context, ArrayList<HashMap<String, String>> list) {
		this.context = context;
		this.list = list;
	}

	public void setShowType(int showType) {
		this.showType = showType;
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
		// A recycled view keeps the orientation it was last given, so the orientation is set again
		// on every bind, not only after inflating.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.goods_item, parent, false);
		}
		((LinearLayout) convertView).setOrientation(showType == 1 ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
		((TextView) convertView.findViewById(R.id.goods_name)).setText(list.get(position).get("name"));
		((TextView) convertView.findViewById(R.id.goods_price)).setText(
				context.getString(R.id.no_text) + list.get(position).get("price"));
		return convertView;
	}
}
