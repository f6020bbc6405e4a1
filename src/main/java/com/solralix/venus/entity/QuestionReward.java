/*
 * Declares only a serialization id; the class carries no fields or behaviour.
 */
package com.solralix.venus.entity;

import java.io.Serializable;

public class QuestionReward implements Serializable {
	/**
	 * 类名称：{@link QuestionReward.java}
	 * 类描述：提问悬赏实体
	 */
	private static final long serialVersionUID = 4483963441994277837L;
}
