/*
 * Drives HomeActivity under Robolectric while ShopServerRule serves the shop data, calling idle()
 * after each click or start before any view is checked. The test checks three steps in order: the
 * goods list appears first, the cart tab removes it and shows a go-shopping control, and that
 * control brings the goods list back.
 */
package com.mx.talbetia.lord.ui.activity;

import static com.mx.talbetia.lord.ShopServerRule.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.mx.store4247.R;
import com.mx.talbetia.lord.ShopServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

	/**
	 * As a JUnit rule, ShopServerRule wraps every test in this class.
	 */
	@Rule
	public final ShopServerRule shop = new ShopServerRule();

	@Test
	public void startsOnTheGoodsAndGoShoppingLeavesTheCart() {
		// setup() takes the activity through create, start and resume, so its views exist when the
		// test looks them up.
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		idle();
		ListView goods = (ListView) home.findViewById(R.string.download_application);
		// Each row is a HashMap, and "Tea cup" must be the "name" of the first goods row the
		// server returns.
		assertEquals("Tea cup", ((HashMap<?, ?>) goods.getItemAtPosition(0)).get("name"));

		home.findViewById(R.id.home_tab_cart).performClick();
		idle();
		assertNull(home.findViewById(R.string.download_application));
		TextView goShopping = (TextView) home.findViewById(R.id.go_shopping);
		// The assertion is on the parent of the go-shopping text, so the test checks that the
		// container holding it is visible.
		assertEquals(View.VISIBLE, ((View) goShopping.getParent()).getVisibility());

		goShopping.performClick();
		idle();
		assertNull(home.findViewById(R.id.go_shopping));
		goods = (ListView) home.findViewById(R.string.download_application);
		// Six is the number of rows that appear after going back from the cart, and it must match
		// the shop data the server pages through.
		assertEquals(6, goods.getCount());
	}
}
