/*
 * Lists the signed-in user's warranty cards and lets each card expand to show its repair log.
 * onCreate stores the "from" extra, and initview fetches the cards only when that value is
 * "myactivity". getWarrantyCardDetails sends a "UFIXS" JSON request through WarrantyCardDetailTask
 * and, on success, switches between the empty-state button and the list based on the task's code.
 * MyAdapter binds each card's fields and calls addRecords, which wires a show button that builds
 * the log rows on first use and a hide button that collapses them.
 */
package com.mx.talbetia.lord.ui.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.R;

import com.google.gson.internal.LinkedHashTreeMap;
import com.mx.talbetia.lord.common.util.JsonHelper;
import com.mx.talbetia.lord.common.util.UnNetWork;
import com.mx.talbetia.lord.constant.Constant;
import com.mx.talbetia.lord.constant.Database;
import com.mx.talbetia.lord.interfaces.TaskCallback;
import com.mx.talbetia.lord.network.task.WarrantyCardDetailTask;
import com.mx.talbetia.lord.ui.view.ServiceDialog;

import java.util.ArrayList;
import java.util.HashMap;

public class WarrantyCardActivity extends BaseActivity implements
		View.OnClickListener {

	private View top;
	private RelativeLayout left_return_btn;
	/**
	 * Holds the card list from the most recent successful task. It stays null until then, and the
	 * adapter is built from it on the first success with code 1000.
	 */
	private ArrayList<LinkedHashTreeMap<String, Object>> WARRANTY_CARD = null;
	private ListView listView;
	/**
	 * Value of the "from" extra. It must be non-null because initview and MyAdapter.getCount call
	 * equals on it. initview compares it with "myactivity" and MyAdapter with "qrcode".
	 */
	private String FROM;
	private MyAdapter adapter;
	private TextView the_title,title_name;
	private UnNetWork netWork;
	private Button no_warranty_card;

	private void initview() {
		top = findViewById(R.string.website);
		top.setBackgroundColor(HomeActivity.TITLE_COLOR);
		
		left_return_btn = (RelativeLayout) findViewById(R.string.yixin_client_inavailable);
		left_return_btn.setVisibility(View.VISIBLE);

		the_title = (TextView) findViewById(com.mx.store18232.R.id.the_title);
		the_title.setVisibility(View.VISIBLE);
		the_title.setText(getResources().getString(com.mx.store4247.R.id.free_shipping_line));
		title_name = (TextView) findViewById(com.mx.store18232.R.id.title_name);
		title_name.setVisibility(View.GONE);
		
		listView = (ListView) findViewById(com.mx.store18232.R.id.result_bxk_listview);
		
		no_warranty_card = (Button) findViewById(com.mx.store18232.R.id.no_warranty_card);
		
		// Only the "myactivity" path starts a request in this method.
		if (FROM.equals("myactivity")) {
			String token = "";
			// The token falls back to the empty string when USER_MAP is null or holds no non-empty
			// "token".
			if (Database.USER_MAP != null && Database.USER_MAP.get("token") != null && Database.USER_MAP.get("token").length() != 0) {
				token = Database.USER_MAP.get("token");
			}
			getWarrantyCardDetails("", Constant.UID, token, getResources().getString(com.mx.store4247.R.id.search_clean_word), null);
		}

		left_return_btn.setOnClickListener(this);
	}
	
	/**
	 * Builds the request body from uid and token, runs the task against the warranty_card
	 * container, and updates the list, the empty-state button and the network helper in the
	 * callback.
	 */
	public void getWarrantyCardDetails(String operate, String uid, String token, String title_text, final ViewGroup lastView) {
		if (netWork == null) {
			netWork = new UnNetWork();
		}
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("uid", uid);
		map.put("token", token);
		
		// Payload shape: {"request":"UFIXS","param":{"uid":…,"token":…}}. It is serialized to JSON
		// and handed to the task as its json_data argument.
		HashMap<String, Object> upMap = new HashMap<String, Object>();
		upMap.put("request", "UFIXS");
		upMap.put("param", map);
		
		String json_data = JsonHelper.toJson(upMap);
		// The container view is passed in so the task can work on that part of the screen while it
		// runs.
		final WarrantyCardDetailTask detailTask = new WarrantyCardDetailTask("", this, (ViewGroup) findViewById(com.mx.store18232.R.id.warranty_card), json_data);
		detailTask.execute(new TaskCallback() {
			@Override
			public void onSucceed() {
				// Copied before the code check, so the field follows the task's result for any
				// code. Code 1001 shows the empty-state button, 1000 shows the list, and other
				// codes leave visibility as it was.
				WARRANTY_CARD = detailTask.WARRANTY_CARD;
				if (detailTask.code == 1001) {
					no_warranty_card.setVisibility(View.VISIBLE);
					listView.setVisibility(View.GONE);
				} else if (detailTask.code == 1000) {
					no_warranty_card.setVisibility(View.GONE);
					listView.setVisibility(View.VISIBLE);
					// The adapter is created on the first 1000 response. Later responses only call
					// notifyDataSetChanged, and the adapter keeps the list reference it was
					// constructed with.
					if (adapter == null) {
						adapter = new MyAdapter(WarrantyCardActivity.this, WARRANTY_CARD, FROM);
						listView.setAdapter(adapter);
					} else {
						adapter.notifyDataSetChanged();
					}
				}
				// The same call runs on failure too, after the views are updated, so both outcomes
				// end with the same setNetWorkParameter call.
				netWork.setNetWorkParameter(null, com.mx.store18232.R.id.warranty_card, WARRANTY_CARD, 1);
			}
			@Override
			public void onFailed() {
				// A failure shows the empty-state button and a short toast.
				no_warranty_card.setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);
				Toast.makeText(WarrantyCardActivity.this, getResources().getString(com.mx.store4247.R.id.goods_add), Toast.LENGTH_SHORT).show();
				netWork.setNetWorkParameter(null, com.mx.store18232.R.id.warranty_card, WARRANTY_CARD, 1);
			}
		});
	}
	
	
	/*
	 * 界面内所有点击事件逻辑处理()
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.string.yixin_client_inavailable:// 返回
			ServiceDialog.ButtonClickZoomInAnimation(left_return_btn,
					0.75F);
			finish();
			break;

		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(com.mx.store4247.R.layout.warranty_card);
		Bundle data = getIntent().getExtras();
		// getExtras is used without a null check, so the starting intent must carry extras with a
		// "from" string.
		FROM = (String) data.get("from");
		initview();
	}

	/**
	 * Adapter over the card maps. It keeps the list and the "from" mode passed in at construction.
	 */
	class MyAdapter extends BaseAdapter {
		private LayoutInflater mInflater = null;
		private ArrayList<LinkedHashTreeMap<String, Object>> list = null;
		private String from;

		public MyAdapter(Context c,
				ArrayList<LinkedHashTreeMap<String, Object>> list, String from) {
			mInflater = LayoutInflater.from(c);
			this.list = list;
			this.from = from;
		}

		@Override
		public int getCount() {
			int count = 0;
			// In "qrcode" mode a non-null list yields one row, so only the first card is shown.
			// With 4 cards, "qrcode" gives 1 and any other mode gives 4. A null list gives 0 in
			// both modes.
			if (from.equals("qrcode")) {
				if (list != null) {
					count = 1;
				}
			} else {
				if (list != null) {
					count = list.size();
				}
			}
			return count;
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// View-holder reuse: a new row is inflated and its child views are cached in the tag,
			// while a recycled row reads them back from the tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(com.mx.store4247.R.layout.warranty_card_children, null);

				holder.image_view = (ImageView) convertView
						.findViewById(com.mx.store18232.R.id.image_view);
				holder.product_name = (TextView) convertView
						.findViewById(com.mx.store18232.R.id.product_name);
				holder.product_labeling = (TextView) convertView
						.findViewById(com.mx.store18232.R.id.product_labeling);
				holder.starting_time = (TextView) convertView
						.findViewById(com.mx.store18232.R.id.starting_time);
				holder.warranty_time = (TextView) convertView
						.findViewById(com.mx.store18232.R.id.warranty_time);
				holder.product_description = (TextView) convertView
						.findViewById(com.mx.store18232.R.id.product_description);
				holder.warranty_record = (TextView) convertView.findViewById(com.mx.store18232.R.id.warranty_record);
				holder.warranty_record_lay = (LinearLayout) convertView.findViewById(com.mx.store18232.R.id.warranty_record_lay);
				holder.have_record = (LinearLayout) convertView.findViewById(com.mx.store18232.R.id.have_record);
				holder.but_hidden = (Button) convertView.findViewById(com.mx.store18232.R.id.but_hidden);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Resets the log toggle to its collapsed look on every bind, because a recycled row
			// may have been left expanded.
			holder.warranty_record.setText(getResources().getString(com.mx.store4247.R.id.address_content_lay));
			holder.warranty_record.setBackgroundResource(com.mx.store4247.R.drawable.my_list_selector_orange);
			holder.warranty_record.setTextColor(0xff838281);
			holder.warranty_record_lay.setVisibility(View.GONE);
			// Each text field is set only when its key is present. A missing key leaves whatever
			// text the reused view already had.
			if (list.get(position).get("goods_name") != null) {
				holder.product_name.setText(String.valueOf(list.get(position).get("goods_name")));
			}
			if (list.get(position).get("good_unique") != null) {
				holder.product_labeling.setText(String.valueOf(list.get(position).get("good_unique")));
			}
			if (list.get(position).get("addtime") != null) {
				holder.starting_time.setText(String.valueOf(list.get(position).get("addtime")));
			}
			if (list.get(position).get("warrant") != null) {
				// The value is parsed as a float and truncated toward zero, so "12.0" shows 12 and
				// "6.9" shows 6, followed by a tab and a unit string.
				int warrant = (int) Float.parseFloat(String.valueOf(list.get(position).get("warrant")));
				holder.warranty_time.setText(warrant+"\t"+getResources().getString(com.mx.store4247.R.id.integral_price_2));
			}
			if (list.get(position).get("description") != null) {
				holder.product_description.setText(String.valueOf(list.get(position).get("description")));
			}

			// Clears the icon before choosing one. A "gid" of "0" selects the offline icon; any
			// other value, or no "gid", selects the online icon.
			holder.image_view.setImageResource(0);
			// gid 0 marks an offline purchase
			if (list.get(position).get("gid") != null
					&& Integer.valueOf(String.valueOf(list.get(position).get("gid"))) == 0) {
				holder.image_view.setImageResource(com.mx.store4247.R.drawable.offline);
			} else {
				holder.image_view.setImageResource(com.mx.store4247.R.drawable.online);
			}

			// data stays null when m_log is absent, an empty string, or an empty list. addRecords
			// then shows the single "no record" row.
			ArrayList<LinkedHashTreeMap<String, Object>> data = null;
			// Treats a null or empty-string m_log as having no log. The cast assumes any other
			// value is a list of maps.
			if (list.get(position).get("m_log") != null && !list.get(position).get("m_log").equals("")) {
				LinkedHashTreeMap<String, Object> h = list.get(position);
				if (h != null && !h.equals("")) {
					data = (ArrayList<LinkedHashTreeMap<String, Object>>) h
							.get("m_log");
					if (data.size() <= 0) {
						data = null;
					}
				}
			}
			
			// Removes log rows left from a recycled row. Without this, addRecords' child-count
			// check would skip building this card's rows and show the previous card's log.
			holder.have_record.removeAllViews();
			addRecords(data, holder.warranty_record, holder.warranty_record_lay, holder.have_record, holder.but_hidden);

			return convertView;
		}
		/**
		 * Sets up both buttons for one row. Tapping the record text expands the section and builds
		 * its rows only while have_record is empty, so repeated taps add nothing. The hide button
		 * restores the collapsed look that getView sets.
		 */
		public void addRecords(final ArrayList<LinkedHashTreeMap<String, Object>> record, final TextView warranty_record, final LinearLayout warranty_record_lay, final LinearLayout have_record, final Button button) {
			warranty_record.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					warranty_record.setText(getResources().getString(com.mx.store4247.R.id.item_information_title));
					warranty_record.setBackgroundColor(Color.LTGRAY);
					warranty_record.setTextColor(Color.WHITE);
					warranty_record_lay.setVisibility(View.VISIBLE);
					if (record != null && !record.equals("")) {
						// Adds one row per log entry, filled from its "addtime" and "info". For
						// example, three entries inflate three rows.
						if (have_record.getChildCount() <= 0) {
							LayoutInflater li = getLayoutInflater();
							for (int i = 0; i < record.size(); i++) {
								View v1 = li.inflate(com.mx.store4247.R.layout.warranty_card_record, null);
								TextView record_warranty_time = (TextView) v1.findViewById(com.mx.store18232.R.id.record_warranty_time);
								TextView record_warranty_describe = (TextView) v1.findViewById(com.mx.store18232.R.id.record_warranty_describe);
								record_warranty_time.setText(String.valueOf(record.get(i).get("addtime")));
								record_warranty_describe.setText(String.valueOf(record.get(i).get("info")));
								have_record.addView(v1);
							}
						}
					} else {
						// With no log data, a single row is added whose no-record text is made
						// visible and set from resources.
						if (have_record.getChildCount() <= 0) {
							LayoutInflater li = getLayoutInflater();
							View v1 = li.inflate(com.mx.store4247.R.layout.warranty_card_record, null);
							TextView no_record_warranty = (TextView) v1.findViewById(com.mx.store18232.R.id.no_record_warranty);
							no_record_warranty.setVisibility(View.VISIBLE);
							no_record_warranty.setText(getResources().getString(com.mx.store4247.R.id.order_detial_listview));

							have_record.addView(v1);
						}
					}
				}
			});

			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Uses the same text, background and color as the reset in getView, so a
					// collapsed row looks the same however it got there.
					warranty_record.setText(getResources().getString(com.mx.store4247.R.id.address_content_lay));
					warranty_record.setBackgroundResource(com.mx.store4247.R.drawable.my_list_selector_orange);
					warranty_record.setTextColor(0xff838281);
					warranty_record_lay.setVisibility(View.GONE);
				}
			});
		}

		/**
		 * Caches a row's child views so a recycled row skips the findViewById lookups.
		 */
		public final class ViewHolder {
			public ImageView image_view;
			public TextView product_name;
			public TextView product_labeling;
			public TextView starting_time;
			public TextView warranty_time;
			public TextView product_description;
			public TextView warranty_record;
			public LinearLayout warranty_record_lay;
			public Button but_hidden;
			public LinearLayout have_record;
		}
	}
}
