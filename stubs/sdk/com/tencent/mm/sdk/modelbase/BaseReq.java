/*
 * Stand-in for the Tencent WeChat SDK class com.tencent.mm.sdk.modelbase.BaseReq (not served by any
 * registry): a request from WeChat; the app only passes it on.
 */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
}
