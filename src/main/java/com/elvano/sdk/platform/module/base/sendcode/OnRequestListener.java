/*
 * Result callback where onSuccess is required and both onFailed overloads default to doing
 * nothing.
 */
package com.elvano.sdk.platform.module.base.sendcode;

public abstract class OnRequestListener<T> {
	public void onFailed(int status) {

	};

	public abstract void onSuccess(T msg);

	public void onFailed(int status, String msg) {

	}
}
