/*
 * Runs one POST per instance. onPreExecute may add a loading label; doInBackground writes
 * json_data to Constant.SERVER_URL, reads the whole reply and parses it with JsonHelper.
 * onPostExecute then removes the label, lets the subclass read the reply, and calls every
 * callback. Any exception in the background, including a reply with no numeric code, becomes a
 * null result: read is skipped and every callback gets onFailed.
 */
package com.mx.talbetia.lord.network.task;

import android.content.Context;
import android.os.AsyncTask;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.internal.LinkedHashTreeMap;
import com.mx.talbetia.lord.common.util.JsonHelper;
import com.mx.talbetia.lord.constant.Constant;
import com.mx.talbetia.lord.interfaces.TaskCallback;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

/**
 * The POST that the request tasks share: sends the JSON request to the shop server off the main
 * thread and reads the reply's code; the subclass then takes the reply's rows, and the callbacks
 * are told. While it runs, title_text shows in view_parent when both are given.
 */
public abstract class BaseTask extends AsyncTask<TaskCallback, Void, LinkedHashTreeMap<String, Object>> {

	/**
	 * Stays 0 until a reply with a numeric "code" has been read; it is written on the worker
	 * thread and read by subclasses in read.
	 */
	public int code;

	private final String title_text;
	private final Context context;
	private final ViewGroup view_parent;
	private final String json_data;
	private TaskCallback[] callbacks;
	private TextView loading;

	protected BaseTask(String title_text, Context context, ViewGroup view_parent, String json_data) {
		this.title_text = title_text;
		this.context = context;
		this.view_parent = view_parent;
		this.json_data = json_data;
	}

	/** Takes the rows of a reply, on the main thread before onSucceed. */
	protected abstract void read(LinkedHashTreeMap<String, Object> reply);

	@Override
	protected void onPreExecute() {
		if (title_text != null && title_text.length() != 0 && view_parent != null) {
			loading = new TextView(context);
			loading.setText(title_text);
			view_parent.addView(loading);
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	protected LinkedHashTreeMap<String, Object> doInBackground(TaskCallback... callbacks) {
		// Kept for onPostExecute, which runs later on the main thread and walks this array.
		this.callbacks = callbacks;
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(Constant.SERVER_URL).openConnection();
			// setDoOutput(true) makes HttpURLConnection send a POST instead of a GET.
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
			OutputStream out = connection.getOutputStream();
			out.write(json_data.getBytes("UTF-8"));
			out.close();
			// The \A delimiter matches only at the start of the input, so next returns the whole
			// body as one token; an empty body throws and ends as a failure.
			Scanner scanner = new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A");
			// A reply whose top level is not a JSON object fails this cast and counts as a
			// failure.
			LinkedHashTreeMap<String, Object> reply = (LinkedHashTreeMap<String, Object>) JsonHelper.fromJson(scanner.next());
			scanner.close();
			// JsonHelper gives the code as text; a missing code becomes the text "null", which
			// fails to parse and so fails the whole request.
			code = Integer.parseInt(String.valueOf(reply.get("code")));
			return reply;
		} catch (Exception e) {
			return null;
		}
	}

	@Override
	protected void onPostExecute(LinkedHashTreeMap<String, Object> reply) {
		// loading is set only when onPreExecute added it, which needs view_parent, so view_parent
		// is present here.
		if (loading != null) {
			view_parent.removeView(loading);
		}
		if (reply != null) {
			// read runs before the callbacks, so they find the subclass's fields filled.
			read(reply);
		}
		for (TaskCallback callback : callbacks) {
			if (reply != null) {
				callback.onSucceed();
			} else {
				callback.onFailed();
			}
		}
	}

	/** The reply's "list" as the string maps that goods and cart rows are. */
	@SuppressWarnings("unchecked")
	protected static ArrayList<HashMap<String, String>> rows(LinkedHashTreeMap<String, Object> reply) {
		// Each row is copied into a fresh HashMap, so later edits such as the cart's count changes
		// leave the parsed reply as it was; a reply without "list" gives an empty result.
		ArrayList<HashMap<String, String>> rows = new ArrayList<HashMap<String, String>>();
		if (reply.get("list") != null) {
			for (Object row : (List<Object>) reply.get("list")) {
				rows.add(new HashMap<String, String>((Map<String, String>) row));
			}
		}
		return rows;
	}
}
