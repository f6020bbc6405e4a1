package com.androidquery.callback;

/**
 * What the screen gets from a SolralixRequestCallback: the filled parser, or an error code.
 */
public interface UICallback<T> {

	/**
	 * Gets the parser filled from the answer.
	 */
	void callback(T t);

	/**
	 * Called instead of callback when the request fails.
	 */
	void onError(int code);
}
