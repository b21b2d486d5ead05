/*
 * SERVER_URL is read afresh by every request task, so a new value applies from the next request
 * on.
 */
package com.mx.talbetia.lord.constant;

public class Constant {

	/** The signed-in user's id, set by the sign-in. */
	public static String UID = "";

	/** The shop server's address, on this machine; a run sets the port of the server it starts. */
	public static String SERVER_URL = "http://127.0.0.1:8080/";
}
