/*
 * Wraps each test. before starts the server with port 0, reads its real port back with getPort and
 * points SERVER_URL at it. It also makes AsyncTasks run their background work inline, so a request
 * has finished when execute returns and only its onPostExecute waits for idle. The sign-in statics
 * are reset so no test sees another's user.
 */
package com.mx.talbetia.lord;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.mx.talbetia.lord.constant.Constant;
import com.mx.talbetia.lord.constant.Database;

import org.junit.rules.ExternalResource;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.HashMap;

import shopserver.ShopServer;

/**
 * Starts the shop server's stand-in and points the app at it, signed out. Request tasks run as
 * soon as they are started; their results reach the screens when the main looper is idled.
 */
public class ShopServerRule extends ExternalResource {

	public ShopServer server;

	@Override
	protected void before() throws Exception {
		server = new ShopServer(0);
		Constant.SERVER_URL = "http://127.0.0.1:" + server.getPort() + "/";
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// A fresh map, so a token put by an earlier test cannot leak in.
		Database.USER_MAP = new HashMap<String, String>();
		Constant.UID = "";
	}

	/** Signs in as the sign-in of the larger program would. */
	public static void signIn(String uid, String token) {
		Constant.UID = uid;
		Database.USER_MAP.put("token", token);
	}

	@Override
	protected void after() {
		server.stop();
	}

	/**
	 * Runs everything posted to the main looper, such as task completions.
	 */
	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}
}
