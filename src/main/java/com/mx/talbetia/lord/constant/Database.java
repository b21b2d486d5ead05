/*
 * Plain static fields with no locking. All but USER_MAP start as null, so readers must check
 * before use.
 */
package com.mx.talbetia.lord.constant;

import com.google.gson.internal.LinkedHashTreeMap;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The data that the screens share. TYPE_LIST (the category tree) and USER_MAP (the signed-in
 * user's token) are filled by other parts of the program, its home page and its sign-in.
 */
public class Database {

	/**
	 * Created once on first load; later pages and refreshes change this same list object.
	 */
	public static ArrayList<HashMap<String, String>> GOODS_VIP_LIST;

	/**
	 * A new list replaces this one on every cart reply, so anything holding the old list does not
	 * see the new rows.
	 */
	public static ArrayList<HashMap<String, String>> SHOPCAR_LIST;

	public static ArrayList<LinkedHashTreeMap<String, Object>> TYPE_LIST;

	// Selected cart rows by position: isCheckedMap holds every row, isCheckedMapID the selected ones.
	public static HashMap<String, Boolean> isCheckedMap;

	public static HashMap<String, String> isCheckedMapID;

	public static HashMap<String, String> USER_MAP = new HashMap<String, String>();
}
