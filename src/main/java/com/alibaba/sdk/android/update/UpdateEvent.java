package com.alibaba.sdk.android.update;

/**
 * 升级事件标记接口，不携带任何具体数据
 */
public interface UpdateEvent {
}
