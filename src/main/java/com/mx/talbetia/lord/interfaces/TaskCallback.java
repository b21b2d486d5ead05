/*
 * Each callback passed to a task's execute gets exactly one of the two calls, after the task's
 * read has run.
 */
package com.mx.talbetia.lord.interfaces;

/**
 * Told on the main thread how a request task ended: onSucceed once a reply was read (its code
 * says what it holds), onFailed when the request or the reading of its reply failed.
 */
public interface TaskCallback {

	void onSucceed();

	void onFailed();
}
