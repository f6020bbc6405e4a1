/*
 * Stand-in for the Tencent WeChat SDK class com.tencent.mm.sdk.modelbase.BaseResp (not served by any
 * registry): a response from WeChat; the app only passes it on.
 */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {
}
