/*
 * Missing extras show as "null" for from and as 0 for the numbers. The sum gets two decimals, so
 * 54.7 shows as 54.70.
 */
package com.mx.talbetia.lord.ui.activity;

import android.content.Intent;
import android.os.Bundle;

import java.text.DecimalFormat;

/**
 * The order check of the larger program; here in its plainest form, its title showing what the
 * cart handed it: from, the sum, the balance and the points.
 */
public class MyCheckOrderActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		showTitle(intent.getStringExtra("from") + ": "
				+ getString(com.mx.store4247.R.id.no_text) + new DecimalFormat("0.00").format(intent.getFloatExtra("sum", 0))
				+ " / " + intent.getIntExtra("sum_balance", 0) + " / " + intent.getIntExtra("sum_integral", 0));
	}
}
