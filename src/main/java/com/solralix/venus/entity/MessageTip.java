/*
 * Plain data holder with two public fields and no behaviour, set and read directly by callers.
 */
package com.solralix.venus.entity;

import java.io.Serializable;

/**
 * 用于消息中心的提示
 * 	是否有星球订阅新消息，星球中是否有未读消息
 */
public class MessageTip implements Serializable
{
	private static final long serialVersionUID = 8392637480987952599L;
	
	//是否有星球订阅新的消息
	public boolean haSsubscribe;
	
	//星球未读消息数
	public int unreadCount;
}
