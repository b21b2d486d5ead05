/*
 * Merges a goods page into the shared list only when the code is 1000; any other code leaves the
 * list as it was, while onSucceed still follows. refresh, fixed for each task, chooses between
 * replacing the list's contents and appending to them.
 */
package com.mx.talbetia.lord.network.task;

import android.content.Context;
import android.view.ViewGroup;

import com.google.gson.internal.LinkedHashTreeMap;
import com.mx.talbetia.lord.constant.Database;

import java.util.ArrayList;
import java.util.HashMap;

/** Fetches a page of VIP goods (PEOBUY) into Database.GOODS_VIP_LIST. */
public class GetVipGoodsListTask extends BaseTask {

	private final boolean refresh;

	public GetVipGoodsListTask(String title_text, Context context, ViewGroup view_parent, String json_data, boolean refresh) {
		super(title_text, context, view_parent, json_data);
		this.refresh = refresh;
	}

	@Override
	protected void read(LinkedHashTreeMap<String, Object> reply) {
		if (code != 1000) {
			return;
		}
		// The adapter holds the list object, so a refresh refills it in place; a next page appends.
		if (Database.GOODS_VIP_LIST == null) {
			// The first successful load creates the list whether or not refresh is set.
			Database.GOODS_VIP_LIST = new ArrayList<HashMap<String, String>>();
		} else if (refresh) {
			Database.GOODS_VIP_LIST.clear();
		}
		Database.GOODS_VIP_LIST.addAll(rows(reply));
	}
}
