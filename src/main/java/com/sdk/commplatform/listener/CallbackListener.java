package com.sdk.commplatform.listener;

/**
 * Answer of a Commplatform call: a result code (0 = success) and the call's result.
 */
public interface CallbackListener<T> {
	/**
	 * Commplatform answers -1 with a null result when the plug-in fails.
	 */
	void callback(int resultCode, T result);
}
