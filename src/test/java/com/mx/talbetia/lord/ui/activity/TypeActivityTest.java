/*
 * Loads a two-level category tree into Database.TYPE_LIST, then opens TypeActivity on the second
 * top category. The left list holds that category's children and the right list holds the children
 * of the selected left row. Clicking a right row, or a left row with no children, starts
 * CommonGoodsListActivity with that category's name and id. The back control finishes the
 * activity.
 */
package com.mx.talbetia.lord.ui.activity;

import static com.mx.talbetia.lord.ShopServerRule.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.ListView;
import android.widget.TextView;

import com.mx.store4247.R;
import com.mx.talbetia.lord.common.util.JsonHelper;
import com.mx.talbetia.lord.constant.Database;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class TypeActivityTest {

	private TypeActivity types;
	private ListView left;
	private ListView right;

	@SuppressWarnings("unchecked")
	@Before
	public void openTheSecondCategory() {
		// In this tree, Kitchen at index 1 has three children: Cookware (Pots, Pans), Tableware
		// (Cups) and Knives (none). The list is set before the activity is built so that the
		// activity finds it.
		Database.TYPE_LIST = (ArrayList) JsonHelper.fromJson("[{\"id\":\"1\",\"name\":\"Garden\",\"children\":[]},"
				+ "{\"id\":\"2\",\"name\":\"Kitchen\",\"children\":["
				+ "{\"id\":\"21\",\"name\":\"Cookware\",\"children\":[{\"id\":\"211\",\"name\":\"Pots\"},{\"id\":\"212\",\"name\":\"Pans\"}]},"
				+ "{\"id\":\"22\",\"name\":\"Tableware\",\"children\":[{\"id\":\"221\",\"name\":\"Cups\"}]},"
				+ "{\"id\":\"23\",\"name\":\"Knives\",\"children\":[]}]}]");
		// The "position" extra 1 picks Kitchen, so the left list starts with Kitchen's three
		// children and the right list with Cookware's two.
		types = Robolectric.buildActivity(TypeActivity.class, new Intent().putExtra("position", 1)).setup().get();
		left = (ListView) types.findViewById(R.id.left_listview);
		right = (ListView) types.findViewById(R.id.right_listview);
	}

	/**
	 * getChildAt counts laid-out child views, and each row here is expected to be a TextView.
	 */
	private static String name(ListView list, int position) {
		return ((TextView) list.getChildAt(position)).getText().toString();
	}

	private void assertOpened(String name, String cid) {
		// getNextStartedActivity takes the intent off the shadow's queue, so each call sees a
		// newer start, and null means nothing was started.
		Intent goods = shadowOf(types).getNextStartedActivity();
		assertEquals(CommonGoodsListActivity.class.getName(), goods.getComponent().getClassName());
		assertEquals(name, goods.getStringExtra("name"));
		// The default of -1 makes the check fail when the "from" extra is missing.
		assertEquals(0, goods.getIntExtra("from", -1));
		assertEquals(cid, goods.getStringExtra("cid"));
		// The goods screen is built from the same intent to check that it shows the category name
		// as its title.
		CommonGoodsListActivity list = Robolectric.buildActivity(CommonGoodsListActivity.class, goods).setup().get();
		assertEquals(name, ((TextView) list.findViewById(R.id.title_name)).getText().toString());
	}

	@Test
	public void browsesTwoLevelsAndOpensASubcategory() {
		assertEquals(3, left.getCount());
		assertEquals("Knives", name(left, 2));
		assertEquals("Pots", name(right, 0));
		assertEquals(2, right.getCount());

		// Clicking Tableware at row 1 shades it light gray and swaps the right list to its one
		// child, Cups, without starting anything.
		left.performItemClick(left.getChildAt(1), 1, 1);
		idle();
		assertEquals(Color.LTGRAY, ((ColorDrawable) left.getChildAt(1).getBackground()).getColor());
		assertEquals(1, right.getCount());
		assertEquals("Cups", name(right, 0));
		assertNull(shadowOf(types).getNextStartedActivity());

		right.performItemClick(right.getChildAt(0), 0, 0);
		// Cups carries id 221 into the goods screen.
		assertOpened("Cups", "221");

		// The back control is looked up under R.string.yixin_client_inavailable.
		types.findViewById(R.string.yixin_client_inavailable).performClick();
		assertTrue(types.isFinishing());
	}

	@Test
	public void aCategoryWithoutChildrenOpensItsGoods() {
		// Knives (id 23) has no children, so clicking it opens its goods directly and leaves the
		// right list empty.
		left.performItemClick(left.getChildAt(2), 2, 2);
		assertOpened("Knives", "23");
		assertEquals(0, right.getCount());
	}
}
