/*
 * The opening screen must put the category's name in the intent's extras under "name".
 */
package com.mx.talbetia.lord.ui.activity;

import android.os.Bundle;

/**
 * The goods list of a category, a screen of the larger program; here in its plainest form, its
 * title showing the category's name.
 */
public class CommonGoodsListActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showTitle(getIntent().getStringExtra("name"));
	}
}
