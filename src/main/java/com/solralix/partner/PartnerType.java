package com.solralix.partner;

/**
 * The partners a user can sign in with.
 */
public class PartnerType {

	public enum Partner {
		/**
		 * PartnerManager.doAuth has a case for each of these four.
		 */
		SINA, TAOBAO, QQ, WEXIN
	}
}
