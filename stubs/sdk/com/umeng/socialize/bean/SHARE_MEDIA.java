/*
 * Stand-in for the UMeng social SDK enum com.umeng.socialize.bean.SHARE_MEDIA (not served by any
 * registry): the platforms a share can go to. Only those the app shares to.
 */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
	SINA, QQ, QZONE, WEIXIN, WEIXIN_CIRCLE
}
