/*
 * Replaces the shared cart on every reply whatever its code, while a failed request leaves the
 * previous list in place.
 */
package com.mx.talbetia.lord.network.task.shoppingCarTask;

import android.content.Context;
import android.view.ViewGroup;

import com.google.gson.internal.LinkedHashTreeMap;
import com.mx.talbetia.lord.constant.Database;
import com.mx.talbetia.lord.network.task.BaseTask;

/** Fetches the signed-in user's cart (UCL) into a new Database.SHOPCAR_LIST, empty when there are no rows. */
public class GetShopCarGoodsListTask extends BaseTask {

	public GetShopCarGoodsListTask(String title_text, Context context, ViewGroup view_parent, String json_data) {
		super(title_text, context, view_parent, json_data);
	}

	@Override
	protected void read(LinkedHashTreeMap<String, Object> reply) {
		Database.SHOPCAR_LIST = rows(reply);
	}
}
