/*
 * Keeps the reply's "list" exactly as parsed and does not check the code, so WARRANTY_CARD is null
 * when the reply has no list.
 */
package com.mx.talbetia.lord.network.task;

import android.content.Context;
import android.view.ViewGroup;

import com.google.gson.internal.LinkedHashTreeMap;

import java.util.ArrayList;

/** Fetches the signed-in user's warranty cards (UFIXS), each with its "m_log" records. */
public class WarrantyCardDetailTask extends BaseTask {

	/**
	 * Null until read runs, and still null after a failed request; read it from onSucceed.
	 */
	public ArrayList<LinkedHashTreeMap<String, Object>> WARRANTY_CARD;

	public WarrantyCardDetailTask(String title_text, Context context, ViewGroup view_parent, String json_data) {
		super(title_text, context, view_parent, json_data);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void read(LinkedHashTreeMap<String, Object> reply) {
		WARRANTY_CARD = (ArrayList<LinkedHashTreeMap<String, Object>>) reply.get("list");
	}
}
