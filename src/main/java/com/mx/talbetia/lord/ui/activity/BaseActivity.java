/*
 * Gives screens a helper that replaces their whole content with the title bar layout and shows the
 * text in its title view, made visible here.
 */
package com.mx.talbetia.lord.ui.activity;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

public class BaseActivity extends FragmentActivity {

	/** The plainest screen: the shared title bar alone, showing text. */
	protected void showTitle(String text) {
		setContentView(com.mx.store4247.R.layout.title_bar);
		TextView title_name = (TextView) findViewById(com.mx.store18232.R.id.title_name);
		title_name.setVisibility(View.VISIBLE);
		title_name.setText(text);
	}
}
