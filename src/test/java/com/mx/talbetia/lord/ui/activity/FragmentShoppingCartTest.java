/*
 * Drives the cart tab against the shop server for several users: 7 has two rows, 8 an empty cart,
 * and 9 a row without a points flag. The tests check that rows arrive selected, and that the
 * totals and the unit count in brackets follow selection and edits. They check that buying hands
 * the order screen its extras, and that a signed-out, empty or failed cart shows the empty view.
 */
package com.mx.talbetia.lord.ui.activity;

import static com.mx.talbetia.lord.ShopServerRule.idle;
import static com.mx.talbetia.lord.ShopServerRule.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.mx.store4247.R;
import com.mx.talbetia.lord.ShopServerRule;
import com.mx.talbetia.lord.common.util.PreferenceHelper;
import com.mx.talbetia.lord.constant.Database;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FragmentShoppingCartTest {

	@Rule
	public final ShopServerRule shop = new ShopServerRule();

	private HomeActivity home;

	private void openTheCart() {
		// A new activity on each call, so a test can open the cart again as another user.
		home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		showTab(R.id.home_tab_cart);
		idle();
	}

	private String text(int id) {
		return ((TextView) home.findViewById(id)).getText().toString();
	}

	private View row(int position, int id) {
		// getChildAt counts visible rows, which match positions only while the list is at its top.
		return ((ListView) home.findViewById(R.id.shop_car_listview)).getChildAt(position).findViewById(id);
	}

	private CheckBox selectAll() {
		return (CheckBox) home.findViewById(R.id.shopcar_select_all);
	}

	private void showTab(int tab) {
		home.findViewById(tab).performClick();
		home.getSupportFragmentManager().executePendingTransactions();
	}

	@Test
	public void loadsTheSelectedCartAndBuysIt() {
		signIn("7", "a9f3c2");
		home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		// Starts the cart request; executePendingTransactions in showTab makes the fragment's
		// views exist before the checks.
		showTab(R.id.home_tab_cart);
		// Nothing to edit or select while the cart is on its way.
		assertEquals(View.GONE, home.findViewById(R.id.editor_btn).getVisibility());
		assertEquals(View.GONE, home.findViewById(R.id.shopcar_bottom_lay).getVisibility());
		// idle delivers the cart, and both rows then start selected.
		idle();
		assertTrue(((CheckBox) row(0, R.id.shop_car_check)).isChecked());
		assertTrue(((CheckBox) row(1, R.id.shop_car_check)).isChecked());
		// Row 0 holds 2 units worth 25.00 and row 1 holds 3 units worth 29.70, giving 54.70 and
		// (5), which counts units, not rows.
		assertEquals("¥54.70", text(R.id.shopcar_sum_price));
		assertEquals("45", text(R.id.shopcar_sum_integral));
		assertEquals("(5)", text(R.id.shopcar_buy_num));
		assertEquals(5, PreferenceHelper.getMyPreference().getSetting().getInt("", 0));

		home.findViewById(R.id.shopcar_buy).performClick();
		Intent order = shadowOf(home).getNextStartedActivity();
		assertEquals(MyCheckOrderActivity.class.getName(), order.getComponent().getClassName());
		MyCheckOrderActivity check = Robolectric.buildActivity(MyCheckOrderActivity.class, order).setup().get();
		// from arrives as "2" and the two numbers follow the sum in the order balance, points.
		assertEquals("2: ¥54.70 / 45 / 7",
				((TextView) check.findViewById(R.id.title_name)).getText().toString());

		// A cart that arrives after the user went back to the goods is taken quietly.
		showTab(R.id.home_tab_vip);
		showTab(R.id.home_tab_cart);
		showTab(R.id.home_tab_vip);
		// The cart reply from the second visit lands during idle while the goods tab shows, and it
		// still fills SHOPCAR_LIST.
		idle();
		assertEquals(2, Database.SHOPCAR_LIST.size());
	}

	@Test
	public void selectionAndEditingRecomputeTheTotals() {
		signIn("7", "a9f3c2");
		openTheCart();
		// Unticking row 1 leaves row 0 alone: 2 units for 25.00 and (2).
		row(1, R.id.shop_car_check).performClick();
		idle();
		assertEquals("¥25.00", text(R.id.shopcar_sum_price));
		assertEquals(View.GONE, home.findViewById(R.id.shopcar_integral_title).getVisibility());
		assertEquals("(2)", text(R.id.shopcar_buy_num));
		// One unticked row is enough to leave select-all unticked.
		assertFalse(selectAll().isChecked());
		// Ticking select-all brings row 1 back: 2 + 3 units give (5).
		selectAll().performClick();
		idle();
		assertEquals("(5)", text(R.id.shopcar_buy_num));
		assertTrue(((CheckBox) row(1, R.id.shop_car_check)).isChecked());

		// Edit mode shows the plus and minus buttons and hides the bottom bar.
		home.findViewById(R.id.editor_btn).performClick();
		idle();
		assertEquals("Done", text(R.id.editor_btn_text));
		assertEquals(View.GONE, home.findViewById(R.id.shopcar_bottom_lay).getVisibility());
		// Row 0 goes from 2 to 3 units.
		row(0, R.id.shop_car_plus).performClick();
		idle();
		assertEquals("3", ((TextView) row(0, R.id.shop_car_count)).getText().toString());
		home.findViewById(R.id.editor_btn).performClick();
		idle();
		assertEquals("Edit", text(R.id.editor_btn_text));
		assertEquals(View.VISIBLE, home.findViewById(R.id.shopcar_bottom_lay).getVisibility());
		// 3 × 12.50 + 29.70 = 67.20, and 3 + 3 units give (6).
		assertEquals("¥67.20", text(R.id.shopcar_sum_price));
		assertEquals("(6)", text(R.id.shopcar_buy_num));

		// Unticking select-all with every row selected clears the selection; buying then toasts.
		selectAll().performClick();
		idle();
		assertEquals("(0)", text(R.id.shopcar_buy_num));
		home.findViewById(R.id.shopcar_buy).performClick();
		assertEquals(home.getString(R.id.my_collection), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(home).getNextStartedActivity());

		// A row without a points flag counts in the number, not in the totals.
		signIn("9", "c41d7e");
		// A new sign-in and a fresh activity bring a new cart request.
		openTheCart();
		assertEquals("(1)", text(R.id.shopcar_buy_num));
		assertEquals(View.GONE, home.findViewById(R.id.shopcar_price_title).getVisibility());
	}

	@Test
	public void signedOutEmptyOrFailedShowsTheEmptyCart() {
		openTheCart();
		// Signed out, the list stays null and the empty view shows.
		assertNull(Database.SHOPCAR_LIST);
		assertEquals(View.VISIBLE, home.findViewById(R.id.shopcar_noshoping).getVisibility());

		signIn("8", "5be07d");
		openTheCart();
		// User 8's reply has no rows, so the list is empty, not null, and the list view hides.
		assertEquals(0, Database.SHOPCAR_LIST.size());
		assertEquals(View.VISIBLE, home.findViewById(R.id.shopcar_noshoping).getVisibility());
		assertEquals(View.GONE, home.findViewById(R.id.shop_car_listview).getVisibility());

		// With the server stopped the request fails; the empty view shows and the bottom bar stays
		// gone.
		shop.server.stop();
		openTheCart();
		assertEquals(View.VISIBLE, home.findViewById(R.id.shopcar_noshoping).getVisibility());
		assertEquals(View.GONE, home.findViewById(R.id.shopcar_bottom_lay).getVisibility());
	}
}
