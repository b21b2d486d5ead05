/*
 * Opens WarrantyCardActivity under Robolectric for users signed in against the shop server, then
 * checks each card row. The checks cover the row's text fields, its icon, and a records panel that
 * the row's toggle opens and the hide button closes. A user with no cards, and a stopped server,
 * both leave the no-cards view shown and the list gone; the failure also raises a toast.
 */
package com.mx.talbetia.lord.ui.activity;

import static com.mx.talbetia.lord.ShopServerRule.idle;
import static com.mx.talbetia.lord.ShopServerRule.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mx.store4247.R;
import com.mx.talbetia.lord.ShopServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WarrantyCardActivityTest {

	@Rule
	public final ShopServerRule shop = new ShopServerRule();

	private WarrantyCardActivity cards;

	/**
	 * The "from" extra is set to "myactivity", and idle() runs before any row is read.
	 */
	private void openTheCards() {
		cards = Robolectric.buildActivity(WarrantyCardActivity.class, new Intent().putExtra("from", "myactivity"))
				.setup().get();
		idle();
	}

	/**
	 * Position counts laid-out child views of the card list.
	 */
	private View row(int position, int id) {
		return ((ListView) cards.findViewById(R.id.result_bxk_listview)).getChildAt(position).findViewById(id);
	}

	private String text(int position, int id) {
		return ((TextView) row(position, id)).getText().toString();
	}

	private int icon(int position) {
		// getCreatedFromResId returns the resource the drawable was loaded from, so the icon can
		// be compared with R.drawable ids.
		return shadowOf(((ImageView) row(position, R.id.image_view)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void listsTheCardsAndTheirRecords() {
		// The server returns user 7's cards only when both the uid and the token match that user
		// in its data.
		signIn("7", "a9f3c2");
		openTheCards();
		assertEquals("Rice cooker", text(0, R.id.product_name));
		assertEquals("RC-2291", text(0, R.id.product_labeling));
		assertEquals("2026-03-02", text(0, R.id.starting_time));
		// The warranty period is shown as the number, a tab, then "months".
		assertEquals("12\tmonths", text(0, R.id.warranty_time));
		assertEquals("Bought in the shop", text(0, R.id.product_description));
		// The first card gets the offline icon and the second the online one, chosen from each
		// card's data.
		assertEquals(R.drawable.offline, icon(0));
		assertEquals(R.drawable.online, icon(1));

		// The records layout is captured before the clicks, and the same view is checked after
		// them.
		LinearLayout records = (LinearLayout) row(0, R.id.have_record);
		row(0, R.id.warranty_record).performClick();
		row(0, R.id.warranty_record).performClick();
		// After two clicks on the toggle, the label reads the R.id.item_information_title string
		// and the panel holds two record rows.
		assertEquals(cards.getString(R.id.item_information_title), text(0, R.id.warranty_record));
		assertEquals(View.VISIBLE, row(0, R.id.warranty_record_lay).getVisibility());
		assertEquals(2, records.getChildCount());
		assertEquals("Lid hinge replaced",
				((TextView) records.getChildAt(0).findViewById(R.id.record_warranty_describe)).getText().toString());
		// The hide button closes the panel and sets the label back to the R.id.address_content_lay
		// string.
		row(0, R.id.but_hidden).performClick();
		assertEquals(View.GONE, row(0, R.id.warranty_record_lay).getVisibility());
		assertEquals(cards.getString(R.id.address_content_lay), text(0, R.id.warranty_record));

		// Card 1 has no records, so opening it fills the panel with a single "No record" row.
		row(1, R.id.warranty_record).performClick();
		LinearLayout none = (LinearLayout) row(1, R.id.have_record);
		assertEquals(1, none.getChildCount());
		assertEquals("No record", ((TextView) none.getChildAt(0).findViewById(R.id.no_record_warranty)).getText().toString());
	}

	@Test
	public void noCardsOrAFailureShowTheNoCardsButton() {
		// User 8 matches on the server but has no cards, so the reply carries an empty list.
		signIn("8", "5be07d");
		openTheCards();
		assertEquals(View.VISIBLE, cards.findViewById(R.id.no_warranty_card).getVisibility());
		assertEquals(View.GONE, cards.findViewById(R.id.result_bxk_listview).getVisibility());

		// With the server stopped, the next request fails, and the same empty state shows along
		// with a toast of the R.id.goods_add string.
		shop.server.stop();
		openTheCards();
		assertEquals(View.VISIBLE, cards.findViewById(R.id.no_warranty_card).getVisibility());
		assertEquals(View.GONE, cards.findViewById(R.id.result_bxk_listview).getVisibility());
		assertEquals(cards.getString(R.id.goods_add), ShadowToast.getTextOfLatestToast());

		// The back control is looked up under R.string.yixin_client_inavailable, and clicking it
		// finishes the activity.
		cards.findViewById(R.string.yixin_client_inavailable).performClick();
		assertTrue(cards.isFinishing());
	}
}
