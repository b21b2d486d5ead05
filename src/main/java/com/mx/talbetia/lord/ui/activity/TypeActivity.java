/*
 * Shows one Database.TYPE_LIST entry as a two-level list and opens the goods list for the category
 * the user picks. onCreate reads the "position" extra, then initview takes that entry's "children"
 * as the left list and preloads the right list with the first left entry's children. Tapping a
 * left entry refills the shared `three` list in place and refreshes adapter2. If that entry has no
 * children, the goods list opens at once. Tapping a right entry opens CommonGoodsListActivity with
 * that subcategory's name and id.
 */
package com.mx.talbetia.lord.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.R;

import com.google.gson.internal.LinkedHashTreeMap;
import com.mx.talbetia.lord.adapter.TypeAdapter;
import com.mx.talbetia.lord.constant.Database;
import com.mx.talbetia.lord.ui.view.ServiceDialog;

import java.util.ArrayList;

/**
 * Two-level category browser. The left list shows the children of the Database.TYPE_LIST entry at
 * position. The right list shows the children of whichever left entry was tapped last.
 */
public class TypeActivity extends BaseActivity implements View.OnClickListener {


	private ListView left_listView;
	private RelativeLayout left_return_btn;
	private ListView right_listView;
	private TypeAdapter adapter1, adapter2;
	private ArrayList<LinkedHashTreeMap<String, Object>> two, three;
	private View top;
	private TextView the_title,title_name;
	/**
	 * Index into Database.TYPE_LIST, read from the intent in onCreate. The left-list click
	 * listener's own position parameter shadows it.
	 */
	private int position;

	private void initview() {
		top = findViewById(R.string.website);
		top.setBackgroundColor(HomeActivity.TITLE_COLOR);
		
		left_return_btn = (RelativeLayout) findViewById(R.string.yixin_client_inavailable);
		left_return_btn.setVisibility(View.VISIBLE);
		
		the_title=(TextView) findViewById(com.mx.store18232.R.id.the_title);
		the_title.setVisibility(View.GONE);
		
		title_name=(TextView) findViewById(com.mx.store18232.R.id.title_name);
		title_name.setVisibility(View.VISIBLE);
		title_name.setText(getResources().getString(com.mx.store4247.R.id.todays_recommendation_gallery));
		
		left_return_btn.setOnClickListener(this);
		
		left_listView = (ListView) findViewById(com.mx.store18232.R.id.left_listview);
		right_listView = (ListView) findViewById(com.mx.store18232.R.id.right_listview);

		// Created once and afterwards only cleared and refilled, so adapter2, which is built on
		// this same list object, sees each change after notifyDataSetChanged.
		three = new ArrayList<LinkedHashTreeMap<String, Object>>();
		two = (ArrayList<LinkedHashTreeMap<String, Object>>) Database.TYPE_LIST.get(position).get("children");
		adapter1 = new TypeAdapter(two, 1);
		left_listView.setAdapter(adapter1);
		// Preselects the first left entry: if it has three children, `three` gets those three in
		// order and the right list shows them. A null or empty `two`, or a first entry without
		// children, leaves the right list without an adapter.
		if(two!=null && two.size() != 0){
			if (two.get(0).get("children") != null
					&& ((ArrayList<LinkedHashTreeMap<String, Object>>) two.get(0).get(
							"children")).size() != 0) {

				for (int i = 0; i < ((ArrayList<LinkedHashTreeMap<String, Object>>) two
						.get(0).get("children")).size(); i++) {

					three.add(i,
							((ArrayList<LinkedHashTreeMap<String, Object>>) two
									.get(0).get("children")).get(i));
				}
				// adapter2 is created lazily on the first fill, whether that fill happens here or
				// in the left click handler. Later fills only refresh it.
				if (adapter2 == null) {
					adapter2 = new TypeAdapter(three, 2);
					right_listView.setAdapter(adapter2);
				} else {
					adapter2.notifyDataSetChanged();

				}
			}
		}
		

		left_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					final int position, long id) {
				// Passes the tapped index to adapter1 and redraws the left list.
				adapter1.setbiaoshi(position);
				adapter1.notifyDataSetChanged();
				// Every left entry needs a "children" list, possibly empty, because children.size() is
				// read without a null check.
				ArrayList<LinkedHashTreeMap<String, Object>> children = (ArrayList<LinkedHashTreeMap<String, Object>>) two.get(
						position).get("children");
				// Clearing and refilling keeps the list reference that adapter2 holds, instead of
				// handing it a new list.
				three.clear();
				for (int i = 0; i < children.size(); i++) {
					three.add(i, children.get(i));
				}
				if (adapter2 == null) {
					adapter2 = new TypeAdapter(three, 2);
					right_listView.setAdapter(adapter2);
				} else {
					adapter2.notifyDataSetChanged();

				}
				// A category without subcategories opens its goods list directly
				if (children.size() == 0) {

					// Sends the tapped left entry's "name" and "id" (via toString) plus from=0,
					// the same extras the right list sends for a subcategory.
					Intent i = new Intent(TypeActivity.this,
							CommonGoodsListActivity.class);
					i.putExtra("name",
							two.get(position).get("name").toString());
					i.putExtra("from", 0);
					i.putExtra("cid",
							two.get(position).get("id").toString());
					startActivity(i);
				}

			}
		});

		right_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Uses the same extras as the empty-category case in the left list, taken from the
				// tapped subcategory in `three`.
				Intent intent = new Intent(TypeActivity.this,
						CommonGoodsListActivity.class);
				intent.putExtra("name",
						three.get(position).get("name").toString());
				intent.putExtra("from", 0);
				intent.putExtra("cid", three
						.get(position).get("id").toString());
				startActivity(intent);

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
			// Plays the button's zoom animation and then closes this screen.
			ServiceDialog.ButtonClickZoomInAnimation(left_return_btn,
					0.75F);
			finish();
			break;

		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(com.mx.store4247.R.layout.type_layout);
		// Defaults to 0 when the extra is missing. It has to be set before initview, which reads
		// it to pick the TYPE_LIST entry.
		position = getIntent().getIntExtra("position", 0);
		initview();
	}

}
