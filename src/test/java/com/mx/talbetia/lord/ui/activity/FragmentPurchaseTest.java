/*
 * Drives the VIP goods tab against the shop server, which serves 15 goods in pages of five. The
 * first page loads on opening, the next on an upward drag at the list's end, and a refresh on a
 * pull from the top. The tests check that the shared goods list is filled in place, and that
 * paging stops with the view under R.string.order_dialog_message showing once a page comes back
 * empty or a request fails. They also check that the list and the grid share one adapter.
 */
package com.mx.talbetia.lord.ui.activity;

import static com.mx.talbetia.lord.ShopServerRule.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.mx.store4247.R;
import com.mx.talbetia.lord.ShopServerRule;
import com.mx.talbetia.lord.constant.Database;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class FragmentPurchaseTest {

	@Rule
	public final ShopServerRule shop = new ShopServerRule();

	private HomeActivity home;
	private ListView list;

	@Before
	public void openTheApp() {
		home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		// idle delivers the first page, so every test starts with five goods.
		idle();
		list = (ListView) home.findViewById(R.string.download_application);
	}

	/** A slow finger drag over the view, from one height to another, then the finger lifts. */
	private static void drag(View view, float fromY, float toY) {
		// x stays at 20, so only the vertical distance counts: 10 to 300 is a 290-pixel pull down,
		// and 300 to 100 a push up.
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, fromY, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 5000, MotionEvent.ACTION_MOVE, 20, toY, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10000, MotionEvent.ACTION_UP, 20, toY, 0));
	}

	private void scrollToTheEnd() {
		// Jumps to the last row; idle lays it out before the drag asks for the next page.
		list.setSelection(list.getCount() - 1);
		idle();
		// Moving up, so the pull view leaves this drag to the list.
		drag(list, 300, 100);
	}

	private int shown(int id) {
		return home.findViewById(id).getVisibility();
	}

	@Test
	public void showsPagesAndSwitchesToTheGrid() {
		assertEquals("VIP goods", ((TextView) home.findViewById(com.mx.store18232.R.id.title_name)).getText());
		assertEquals(View.GONE, shown(R.string.order_dialog_message));
		ArrayList<HashMap<String, String>> goods = Database.GOODS_VIP_LIST;
		// Only page one so far.
		assertEquals(5, goods.size());

		scrollToTheEnd();
		idle();
		// Same object: the page was appended to the list the adapter holds, not swapped for a new
		// one.
		assertSame(goods, Database.GOODS_VIP_LIST);
		// Index 5 is the first goods of page two.
		assertEquals("Kettle", goods.get(5).get("name"));
		assertEquals(10, goods.size());

		View button = home.findViewById(R.id.right_single_double_row);
		View icon = home.findViewById(R.id.single_double_row);
		GridView grid = (GridView) home.findViewById(R.string.the_share);
		// The first click shows the grid and hides the list, both backed by one adapter, and the
		// icon turns to single_pic.
		button.performClick();
		assertEquals(View.GONE, shown(R.string.ios_version));
		assertEquals(View.VISIBLE, shown(R.string.the_return));
		// The list wraps its adapter in a HeaderViewListAdapter because it has a header or footer,
		// so the wrapped one is compared.
		assertSame(((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter(), grid.getAdapter());
		assertEquals(R.drawable.single_pic, shadowOf(icon.getBackground()).getCreatedFromResId());
		// A second click switches back to the list.
		button.performClick();
		assertEquals(View.VISIBLE, shown(R.string.ios_version));
		assertEquals(R.drawable.double_row_pic, shadowOf(icon.getBackground()).getCreatedFromResId());
	}

	@Test
	public void pagingStopsWithoutGoodsAndAPullRefreshesTheFirstPage() {
		// Pages 2 and 3 bring five goods each and page 4 none, leaving 15.
		for (int page = 2; page <= 4; page++) {
			scrollToTheEnd();
			idle();
		}
		assertEquals(15, Database.GOODS_VIP_LIST.size());
		assertEquals(View.VISIBLE, shown(R.string.order_dialog_message));
		// Once paging has stopped, a drag at the end starts no request, so the loading view stays
		// gone.
		scrollToTheEnd();
		assertEquals(View.GONE, shown(R.string.call_service_failure));

		ArrayList<HashMap<String, String>> goods = Database.GOODS_VIP_LIST;
		View pull = home.findViewById(R.string.ios_version);
		list.setSelection(0);
		idle();
		// A 290-pixel pull from the top refreshes: the same list holds only the first page again,
		// and paging restarts.
		drag(pull, 10, 300);
		idle();
		assertSame(goods, Database.GOODS_VIP_LIST);
		assertEquals(5, goods.size());
		assertEquals(View.GONE, shown(R.string.order_dialog_message));

		// A pull while the next page is on its way is ignored: the page is appended, not replaced.
		scrollToTheEnd();
		drag(pull, 10, 300);
		idle();
		// 5 plus the appended page of 5.
		assertEquals(10, goods.size());
		// The page's arrival ended that pull, so the next one refreshes.
		list.setSelection(0);
		idle();
		drag(pull, 10, 300);
		idle();
		assertEquals(5, goods.size());
	}

	@Test
	public void aFailedRequestToastsAndStopsPaging() {
		// With the server stopped, every request fails to connect.
		shop.server.stop();
		scrollToTheEnd();
		idle();
		assertEquals(home.getString(R.id.gd_webView), ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, shown(R.string.order_dialog_message));
		scrollToTheEnd();
		assertEquals(View.GONE, shown(R.string.call_service_failure));

		// A failure that arrives after the user went to the cart still toasts.
		ShadowToast.reset();
		list.setSelection(0);
		idle();
		drag(home.findViewById(R.string.ios_version), 10, 300);
		// The cart replaces the goods fragment before idle delivers the pull's failure.
		home.findViewById(R.id.home_tab_cart).performClick();
		home.getSupportFragmentManager().executePendingTransactions();
		idle();
		assertEquals(home.getString(R.id.gd_webView), ShadowToast.getTextOfLatestToast());
	}
}
