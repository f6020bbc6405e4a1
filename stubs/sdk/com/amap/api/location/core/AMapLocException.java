/*
 * Stand-in for the AMap location SDK class com.amap.api.location.core.AMapLocException (not served
 * by any registry): the error state of a fix; error code 0 means the fix is good.
 */
package com.amap.api.location.core;

public class AMapLocException {
	private final int errorCode;

	public AMapLocException(int errorCode) {
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}
}
