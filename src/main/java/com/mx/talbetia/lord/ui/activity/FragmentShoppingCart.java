/*
 * Shows the signed-in user's shopping cart, selects its rows and totals the selection. It fetches
 * the cart over the network and lists the rows through an adapter. The cart and its selection live
 * in the static Database fields SHOPCAR_LIST, isCheckedMap and isCheckedMapID, which
 * InitShoppingCartPager and onStart reset. The fetch callback, the select-all box and the edit
 * toggle write to those fields. Each of these then sends message 0 to shopCar_handler, which
 * recomputes the totals, syncs the select-all box and saves the overall item count. onCreateView
 * must bind the views through InitShoppingCartPager before onStart and the fetch callbacks use
 * them.
 */
package com.mx.talbetia.lord.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.R;

import com.mx.talbetia.lord.adapter.ShopCarGoodsAdapter;
import com.mx.talbetia.lord.common.util.JsonHelper;
import com.mx.talbetia.lord.common.util.PreferenceHelper;
import com.mx.talbetia.lord.common.util.UnNetWork;
import com.mx.talbetia.lord.constant.Constant;
import com.mx.talbetia.lord.constant.Database;
import com.mx.talbetia.lord.interfaces.TaskCallback;
import com.mx.talbetia.lord.network.task.shoppingCarTask.GetShopCarGoodsListTask;
import com.mx.talbetia.lord.ui.view.ServiceDialog;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

public class FragmentShoppingCart extends Fragment implements View.OnClickListener {

	/**
	 * Root of the inflated layout; every view below is looked up inside it.
	 */
	private View view_shopping_cart;
	private RelativeLayout shopcar_integral_title;
	private TextView shopcar_sum_price_title2;
	private RelativeLayout shopcar_price_title;
	private TextView shopcar_sum_price_title;
	private RelativeLayout shopcar_noshoping;
	private RelativeLayout shopcar_bottom_lay;

	private ShopCarGoodsAdapter carGoodsAdapter;
	private RelativeLayout shopcar_buy;
	private Context context;
	private TextView go_shopping;

	/**
	 * Marker list shared with the adapter: it holds "but_List" while editing and "no_but_List"
	 * after editing ends.
	 */
	private ArrayList<String> but_List = new ArrayList<String>();
	private TextView editor_btn_text;
	private RelativeLayout editor_btn;
	private TextView shopcar_sum_price;
	private TextView shopcar_sum_integral;
	private ListView shopcar_listview;

	/**
	 * Totals of the selected rows, reset and rebuilt by each message 0 and read by onClick when
	 * checkout starts.
	 */
	private float sum;
	private int number;

	/**
	 * sum_balance is shown in shopcar_sum_integral, while sum_integral is only passed on to
	 * checkout.
	 */
	private int sum_balance;
	private int sum_integral;

	private RelativeLayout left_return_btn_cart;
	private TextView title_name_cart;
	private TextView the_title_cart;
	private CheckBox shopcar_select_all;
	private TextView shopcar_buy_num;

	/**
	 * Money is shown with exactly two decimals, so 25.0f becomes "25.00".
	 */
	private DecimalFormat decimalFormat = new DecimalFormat("0.00");

	private Handler shopCar_handler;
	private ShoppingCartClickListener shoppingCartClickListener;

	@SuppressLint("HandlerLeak")
	private void InitShoppingCartPager() {

		// Dropping the old maps and creating empty ones means no selection survives from an
		// earlier view.
		Database.SHOPCAR_LIST = null;
		Database.isCheckedMap = null;
		Database.isCheckedMapID = null;
		Database.isCheckedMap = new HashMap<String, Boolean>();
		Database.isCheckedMapID = new HashMap<String, String>();

		left_return_btn_cart = (RelativeLayout) view_shopping_cart
				.findViewById(R.string.yixin_client_inavailable);
		left_return_btn_cart.setVisibility(View.GONE);
		the_title_cart = (TextView) view_shopping_cart
				.findViewById(com.mx.store18232.R.id.the_title);
		the_title_cart.setVisibility(View.GONE);
		title_name_cart = (TextView) view_shopping_cart
				.findViewById(com.mx.store18232.R.id.title_name);
		title_name_cart.setVisibility(View.VISIBLE);
		title_name_cart
				.setText(getResources().getString(com.mx.store4247.R.id.the_integral_price_title));
		editor_btn = (RelativeLayout) view_shopping_cart.findViewById(com.mx.store18232.R.id.editor_btn);
		editor_btn.setVisibility(View.VISIBLE);
		editor_btn_text = (TextView) view_shopping_cart.findViewById(com.mx.store18232.R.id.editor_btn_text);
		shopcar_noshoping = (RelativeLayout) view_shopping_cart
				.findViewById(com.mx.store18232.R.id.shopcar_noshoping);
		go_shopping = (TextView) view_shopping_cart.findViewById(com.mx.store18232.R.id.go_shopping);
		shopcar_listview = (ListView) view_shopping_cart
				.findViewById(com.mx.store18232.R.id.shop_car_listview);
		shopcar_bottom_lay = (RelativeLayout) view_shopping_cart
				.findViewById(com.mx.store18232.R.id.shopcar_bottom_lay);
		shopcar_select_all = (CheckBox) view_shopping_cart
				.findViewById(com.mx.store18232.R.id.shopcar_select_all);
		shopcar_buy = (RelativeLayout) view_shopping_cart.findViewById(com.mx.store18232.R.id.shopcar_buy);
		shopcar_buy_num = (TextView) view_shopping_cart
				.findViewById(com.mx.store18232.R.id.shopcar_buy_num);
		shopcar_price_title = (RelativeLayout) view_shopping_cart
				.findViewById(com.mx.store18232.R.id.shopcar_price_title);
		shopcar_sum_price_title = (TextView) view_shopping_cart
				.findViewById(com.mx.store18232.R.id.shopcar_sum_price_title);
		shopcar_sum_price = (TextView) view_shopping_cart
				.findViewById(com.mx.store18232.R.id.shopcar_sum_price);
		shopcar_integral_title = (RelativeLayout) view_shopping_cart
				.findViewById(com.mx.store18232.R.id.shopcar_integral_title);
		shopcar_sum_price_title2 = (TextView) view_shopping_cart
				.findViewById(com.mx.store18232.R.id.shopcar_sum_price_title2);
		shopcar_sum_integral = (TextView) view_shopping_cart
				.findViewById(com.mx.store18232.R.id.shopcar_sum_integral);

		// The box is checked before its listener is attached, so this line does not run the
		// select-all logic.
		shopcar_select_all.setChecked(true);
		go_shopping.setOnClickListener(this);
		shopcar_buy.setOnClickListener(this);
		editor_btn.setOnClickListener(this);

		// Expects SHOPCAR_LIST to hold the loaded rows before the box is toggled, since both
		// branches loop over its size.
		shopcar_select_all
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Checking selects every row, writing the row index as both key and value
						// in isCheckedMapID.
						if (isChecked) {
							for (int i = 0; i < Database.SHOPCAR_LIST.size(); i++) {
								Database.isCheckedMap.put(String.valueOf(i),
										true);
								Database.isCheckedMapID.put(
										String.valueOf(i),
										String.valueOf(i));
							}
						} else {
							// Only clear everything when unchecked while all items were selected
							if (Database.isCheckedMap
									.containsValue(false)) {
							} else {
								// The handler calls setChecked(false) when one row is deselected,
								// which also fires this listener; leaving the maps alone in that
								// case keeps the other rows selected.
								for (int i = 0; i < Database.SHOPCAR_LIST
										.size(); i++) {
									Database.isCheckedMap.put(
											String.valueOf(i),
											false);
								}
								Database.isCheckedMapID.clear();
							}
						}
						// Recomputes the totals after the maps change. setChecked with an
						// unchanged value fires no listener, so the handler's own setChecked calls
						// cannot loop back here forever.
						shopCar_handler.sendEmptyMessage(0);
						carGoodsAdapter.notifyDataSetChanged();
					}
				});

		// Created after the listener above, which reads the field only when it fires, so the order
		// is safe at runtime.
		shopCar_handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 0:
					// An empty map holds no true value, so an empty cart leaves select-all
					// unchecked. The box is checked only when no row is false.
					if (!Database.isCheckedMap.containsValue(true)) {
						shopcar_select_all.setChecked(false);
					} else if (!Database.isCheckedMap
							.containsValue(false)) {
						shopcar_select_all.setChecked(true);
					} else if (Database.isCheckedMap
							.containsValue(false)) {
						shopcar_select_all.setChecked(false);
					}
					sum = 0.00f;
					number = 0;
					sum_balance = 0;
					sum_integral = 0;
					int all_count = 0;
					int balance = 0;
					float money = 0.00f;
					int integral = 0;
					if (Database.SHOPCAR_LIST != null
							&& Database.SHOPCAR_LIST.size() != 0) {
						// all_count adds up the count of every row, selected or not, while number adds up
						// only the selected rows.
						int count = 0;
						for (int i = 0; i < Database.SHOPCAR_LIST
								.size(); i++) {
							// A missing or blank count counts as 0, so that row adds nothing to
							// any total.
							if (Database.SHOPCAR_LIST.get(i).get(
									"count") == null
									|| Database.SHOPCAR_LIST.get(i)
											.get("count").length() == 0
									|| Database.SHOPCAR_LIST.get(i)
											.get("count").equals("")) {
								count = 0;
							} else {
								count = Integer
										.valueOf(Database.SHOPCAR_LIST
												.get(i).get("count"));
							}
							all_count = all_count + count;
							if (Database.isCheckedMapID
									.containsValue(String.valueOf(i))) {
								// Each row starts from nothing, so one with another or no jifen adds only its count.
								money = 0.00f;
								balance = 0;
								integral = 0;
								// Rows with jifen 0 cost money: dprice wins when it is non-zero,
								// else price. Example: dprice "12.5", count 2 and balance "3" give
								// money 25.0, integral 6 and balance 0.
								if (Database.SHOPCAR_LIST.get(i)
										.get("jifen") != null
										&& Database.SHOPCAR_LIST.get(i)
												.get("jifen").length() != 0
										&& Float.parseFloat(Database.SHOPCAR_LIST
												.get(i).get("jifen")) == 0.0f) {
									if (Database.SHOPCAR_LIST.get(i)
											.get("dprice") != null
											&& Float.valueOf(Database.SHOPCAR_LIST
													.get(i).get("dprice")) != 0.0f) {
										money = Float.valueOf(Database.SHOPCAR_LIST
												.get(i).get("dprice"))
												* count;
									} else {
										money = Float.valueOf(Database.SHOPCAR_LIST
												.get(i).get("price"))
												* count;
									}
									// A balance of null, "" or "0" gives integral 0 for this row.
									if (Database.SHOPCAR_LIST.get(i)
											.get("balance") != null
											&& !Database.SHOPCAR_LIST
													.get(i)
													.get("balance")
													.equals("")
											&& !Database.SHOPCAR_LIST
													.get(i)
													.get("balance")
													.equals("0")) {
										integral = (int) (Float.valueOf(Database.SHOPCAR_LIST
												.get(i).get("balance"))
												* count);
									} else {
										integral = 0;
									}
									balance = 0;
								}
								// Rows with jifen 1 cost balance instead. Example: balance "4",
								// price "10" and count 3 give balance 12, money 30.0 and integral
								// 0.
								if (Database.SHOPCAR_LIST.get(i)
										.get("jifen") != null
										&& Database.SHOPCAR_LIST.get(i)
												.get("jifen").length() != 0
										&& Float.parseFloat(Database.SHOPCAR_LIST
												.get(i).get("jifen")) == 1.0f) {
									balance = (int) (Float.valueOf(Database.SHOPCAR_LIST
											.get(i).get("balance")) * count);
									if (Database.SHOPCAR_LIST.get(i)
											.get("price") != null
											&& Float.valueOf(Database.SHOPCAR_LIST
													.get(i).get("price")) != 0.0f) {
										money = Float.valueOf(Database.SHOPCAR_LIST
												.get(i).get("price"))
												* count;
									} else {
										money = 0.0f;
									}
									integral = 0;
								}
								// Only selected rows reach these sums, so number counts the
								// selected items and not all_count.
								sum = sum + money;
								sum_balance = sum_balance + balance;
								number = number + count;
								sum_integral = sum_integral + integral;
							}
						}
					}

					// The unfiltered total all_count is stored under the account's phone string as its
					// key. That key is "" when no account is saved.
					String phone_account = PreferenceHelper
							.getMyPreference()
							.getSetting()
							.getString("phone_account", "");
					// Both branches write all_count, since it is 0 in the else branch.
					if (all_count != 0) {
						PreferenceHelper.getMyPreference()
								.getEditor()
								.putInt(phone_account,
										all_count)
								.commit();
					} else {
						PreferenceHelper.getMyPreference()
								.getEditor()
								.putInt(phone_account, 0)
								.commit();
					}
					// Shows the selected item count in brackets, e.g. "(5)".
					shopcar_buy_num.setText("(" + number + ")");

					// With nothing to pay in money or balance, both total rows are hidden and the
					// buy button turns grey. sum_integral plays no part in this choice.
					if (sum == 0.0f && sum_balance == 0) {
						shopcar_price_title.setVisibility(View.GONE);
						shopcar_integral_title.setVisibility(View.GONE);
						shopcar_buy.setBackgroundColor(Color.LTGRAY);
					} else {
						shopcar_buy.setBackgroundColor(context.getResources()
								.getColor(com.mx.store4247.R.color.little_red_color));
						shopcar_sum_price_title.setTextColor(context.getResources()
								.getColor(com.mx.store4247.R.color.little_red_color));
						shopcar_sum_price.setTextColor(context.getResources()
								.getColor(com.mx.store4247.R.color.little_red_color));
						shopcar_sum_price_title2.setTextColor(context.getResources()
								.getColor(com.mx.store4247.R.color.little_red_color));
						shopcar_sum_integral.setTextColor(context.getResources()
								.getColor(com.mx.store4247.R.color.little_red_color));
						shopcar_price_title.setVisibility(View.VISIBLE);
						shopcar_integral_title.setVisibility(View.VISIBLE);
						// Only the total that is non-zero is shown. When both are non-zero, the
						// money total and the balance total both show.
						if (sum != 0.0f && sum_balance == 0) {
							shopcar_integral_title.setVisibility(View.GONE);
							shopcar_sum_price.setText(context.getResources().getString(com.mx.store4247.R.id.no_text)
									+ decimalFormat.format(sum));
						} else if (sum == 0.0f && sum_balance != 0) {
							shopcar_price_title.setVisibility(View.GONE);
							shopcar_sum_integral.setText(String.valueOf(sum_balance));
						} else {
							shopcar_sum_price.setText(context.getResources().getString(com.mx.store4247.R.id.no_text)
									+ decimalFormat.format(sum));
							shopcar_sum_integral.setText(String.valueOf(sum_balance));
						}
					}

					// An emptied cart swaps the list and bottom bar for the empty-cart layout.
					if (Database.SHOPCAR_LIST.size() == 0) {
						editor_btn.setVisibility(View.GONE);
						shopcar_listview.setVisibility(View.GONE);
						shopcar_bottom_lay.setVisibility(View.GONE);
						shopcar_noshoping.setVisibility(View.VISIBLE);
					}
					break;

				default:
					break;
				}
			}
		};
	}

	/**
	 * Builds the fragment with the given index stored in its arguments under "index".
	 */
	public static FragmentShoppingCart newInstance(int index) {
		FragmentShoppingCart shoppingCartPager = new FragmentShoppingCart();
		Bundle bundle = new Bundle();
		bundle.putInt("index", index);
		shoppingCartPager.setArguments(bundle);
		return shoppingCartPager;
	}

	/**
	 * Sends the uid and the saved token as JSON with request "UCL", and updates the view from the
	 * task's result code.
	 */
	public void getShopCarGoods(final String path, final ViewGroup vg,
			final boolean flag) {

		HashMap<String, Object> param = new HashMap<String, Object>();
		param.put("uid", Constant.UID);
		param.put("token", Database.USER_MAP.get("token"));
		HashMap<String, Object> send_Data = new HashMap<String, Object>();
		send_Data.put("request", "UCL");
		send_Data.put("param", param);
		final String json = JsonHelper.toJson(send_Data);

		final GetShopCarGoodsListTask carGoodsListTask = new GetShopCarGoodsListTask(
				"", context, (ViewGroup) view_shopping_cart, json);

		// The callbacks touch views, so they rely on this fragment's view still being bound when
		// the task finishes.
		carGoodsListTask.execute(new TaskCallback() {
			@Override
			public void onFailed() {
				// On failure the list and its controls are hidden and the empty-cart layout is
				// shown.
				UnNetWork unNetWork = new UnNetWork();
				unNetWork.setNetWorkParameter(null, com.mx.store18232.R.id.shop_car_layout, Database.SHOPCAR_LIST, 1);

				editor_btn.setVisibility(View.GONE);
				shopcar_bottom_lay.setVisibility(View.GONE);
				shopcar_listview.setVisibility(View.GONE);
				shopcar_noshoping.setVisibility(View.VISIBLE);
			}

			@Override
			public void onSucceed() {

				// Code 1000 shows the cart with every row selected. A new adapter gets the shared
				// rows, but_List and the handler, and message 0 then computes the first totals.
				// Other codes besides 1000 and 1001 change nothing.
				if (carGoodsListTask.code == 1000) {
					editor_btn.setVisibility(View.VISIBLE);
					shopcar_bottom_lay.setVisibility(View.VISIBLE);
					shopcar_listview.setVisibility(View.VISIBLE);
					shopcar_noshoping.setVisibility(View.GONE);

					for (int i = 0; i < Database.SHOPCAR_LIST.size(); i++) {
						Database.isCheckedMap.put(String.valueOf(i), true);
						Database.isCheckedMapID
								.put(String.valueOf(i), String.valueOf(i));
					}

					carGoodsAdapter = new ShopCarGoodsAdapter(
							context, Database.SHOPCAR_LIST,
							but_List, shopCar_handler);
					shopcar_listview.setAdapter(carGoodsAdapter);
					shopCar_handler.sendEmptyMessage(0);
				} else if (carGoodsListTask.code == 1001) {
					editor_btn.setVisibility(View.GONE);
					shopcar_bottom_lay.setVisibility(View.GONE);
					shopcar_listview.setVisibility(View.GONE);
					shopcar_noshoping.setVisibility(View.VISIBLE);

					Database.SHOPCAR_LIST.clear();
				}
			}
		});
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Keeps the activity as context for resources, the adapter, toasts and intents. The
		// handler and callbacks need it set before they run.
		this.context = getActivity();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Passes 0 to the listener, and does nothing at all when no listener is set.
		case com.mx.store18232.R.id.go_shopping:
			if (null != shoppingCartClickListener) {
				ServiceDialog.ButtonClickZoomInAnimation(go_shopping, 0.9f);
				shoppingCartClickListener.onShoppingCartClick(0);
			}
			break;
		case com.mx.store18232.R.id.shopcar_buy:
			ServiceDialog.ButtonClickZoomInAnimation(shopcar_buy, 0.9f);
			// Checkout needs at least one selected row; otherwise only a toast is shown.
			if (null != Database.isCheckedMapID
					&& Database.isCheckedMapID.size() != 0) {
				Intent orderFormIntent = new Intent(context,
						MyCheckOrderActivity.class);
				// Hands the current totals to MyCheckOrderActivity, with sum as a float and the
				// two balance values as ints.
				orderFormIntent.putExtra("from", "2");
				orderFormIntent.putExtra("sum", sum);
				orderFormIntent.putExtra("sum_balance", sum_balance);
				orderFormIntent.putExtra("sum_integral", sum_integral);
				startActivity(orderFormIntent);
			} else {
				Toast.makeText(
						context,
						getResources().getString(com.mx.store4247.R.id.my_collection),
						Toast.LENGTH_SHORT).show();
			}
			break;
		// Toggles edit mode. Entering it hides the bottom bar; leaving it selects every row again,
		// checks select-all and recomputes the totals.
		case com.mx.store18232.R.id.editor_btn:
			// but_List holds the editing state shared with the adapter
			if (!but_List.contains("but_List")) {
				editor_btn_text.setText(getResources().getString(com.mx.store4247.R.id.order_tracking));
				shopcar_bottom_lay.setVisibility(View.GONE);
				// Adding one marker and removing the other keeps exactly one of the two in
				// but_List after each toggle.
				but_List.add("but_List");
				but_List.remove("no_but_List");
			} else {
				editor_btn_text.setText(getResources().getString(com.mx.store4247.R.id.video_webView));
				shopcar_bottom_lay.setVisibility(View.VISIBLE);
				but_List.add("no_but_List");
				but_List.remove("but_List");
				for (int i = 0; i < Database.SHOPCAR_LIST.size(); i++) {
					Database.isCheckedMap.put(String.valueOf(i), true);
					Database.isCheckedMapID.put(String.valueOf(i), String.valueOf(i));
				}
				shopcar_select_all.setChecked(true);
				shopCar_handler.sendEmptyMessage(0);
			}
			// Redraws the rows so the adapter picks up the new marker and selection.
			carGoodsAdapter.notifyDataSetChanged();
			break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Dropped here so a rebuilt view never redraws through an adapter bound to old views; a
		// fetch creates the next one.
		carGoodsAdapter = null;
		// Inflated with no parent, so the fragment manager attaches the returned view.
		view_shopping_cart = inflater.inflate(
				com.mx.store4247.R.layout.shopping_cart_layout, null);
		InitShoppingCartPager();
		return view_shopping_cart;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onStart() {
		super.onStart();
		// A fetch only runs with a non-empty token. Without one the empty-cart layout is shown.
		// Each start resets the shared list and maps, then reloads.
		// The list's controls come back with a loaded cart.
		editor_btn.setVisibility(View.GONE);
		// Hidden until a successful fetch shows them again.
		shopcar_bottom_lay.setVisibility(View.GONE);
		shopcar_listview.setVisibility(View.GONE);
		if (Database.USER_MAP != null
				&& Database.USER_MAP.get("token") != null
				&& Database.USER_MAP.get("token").length() != 0) {
			Database.SHOPCAR_LIST = null;
			Database.isCheckedMap = null;
			Database.isCheckedMapID = null;
			Database.isCheckedMap = new HashMap<String, Boolean>();
			Database.isCheckedMapID = new HashMap<String, String>();
			// The path, group and flag passed here do not change the request that is built.
			getShopCarGoods("", (ViewGroup) view_shopping_cart, false);
		} else {
			shopcar_noshoping.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Only go_shopping clicks reach this listener; it may stay null.
	 */
	public void setShoppingCartClickListener(ShoppingCartClickListener shoppingCartClickListener){
		this.shoppingCartClickListener = shoppingCartClickListener;
	}
	
	/**
	 * Lets the host react to the go-shopping button, which always reports id 0.
	 */
	public static interface ShoppingCartClickListener{
		void onShoppingCartClick(int id);
	}
}
