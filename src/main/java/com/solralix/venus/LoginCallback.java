/*
 * Declares one no-argument method, loginCallback, for implementing classes to provide.
 */
package com.solralix.venus;

public interface LoginCallback {
	public void loginCallback();
}
