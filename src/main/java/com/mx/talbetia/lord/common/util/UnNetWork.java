/*
 * setNetWorkParameter has an empty body, so a call changes nothing.
 */
package com.mx.talbetia.lord.common.util;

import android.app.Activity;

import java.util.List;

/**
 * Told by a screen which of its parts (the layout id) a request was for, with the data it left.
 * The callers here hand it no activity, so it has nothing to show.
 */
public class UnNetWork {

	public void setNetWorkParameter(Activity activity, int layoutId, List<?> data, int type) {
	}
}
