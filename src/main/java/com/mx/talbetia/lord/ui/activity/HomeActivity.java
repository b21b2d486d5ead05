/*
 * Sets up the settings helper first, then builds the two tab fragments once and keeps them in an
 * array indexed by tab. Switching tabs puts the same fragment instance back into home_content, so
 * each fragment object lives as long as the activity.
 */
package com.mx.talbetia.lord.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.mx.store4247.R;
import com.mx.talbetia.lord.common.util.PreferenceHelper;

/** The app's start: the VIP goods (tab 0) and the shopping cart (tab 1), switched by two tabs. */
public class HomeActivity extends BaseActivity implements View.OnClickListener,
		FragmentShoppingCart.ShoppingCartClickListener {

	/** The title bars' colour, as R.color.title_color. */
	public static final int TITLE_COLOR = 0xffc62828;

	private Fragment[] fragments;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs before any fragment is shown, since getMyPreference returns null until init.
		PreferenceHelper.init(this);
		setContentView(R.layout.home_layout);
		FragmentShoppingCart shoppingCart = FragmentShoppingCart.newInstance(1);
		shoppingCart.setShoppingCartClickListener(this);
		fragments = new Fragment[] { FragmentPurchase.newInstance(0), shoppingCart };
		findViewById(R.id.home_tab_vip).setOnClickListener(this);
		findViewById(R.id.home_tab_cart).setOnClickListener(this);
		// Opens on the VIP goods tab.
		onShoppingCartClick(0);
	}

	@Override
	public void onClick(View v) {
		// Any view other than the cart tab, the VIP tab included, maps to index 0.
		onShoppingCartClick(v.getId() == R.id.home_tab_cart ? 1 : 0);
	}

	/** Shows the tab with that index; the cart's go-shopping button asks for 0. */
	@Override
	public void onShoppingCartClick(int id) {
		// An index other than 0 or 1 throws ArrayIndexOutOfBoundsException.
		getSupportFragmentManager().beginTransaction().replace(R.id.home_content, fragments[id]).commit();
	}
}
