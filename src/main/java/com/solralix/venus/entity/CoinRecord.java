package com.solralix.venus.entity;

import java.io.Serializable;

/**
 * 金币记录. CoinRecordRequest only keeps an (always empty) list of them.
 */
public class CoinRecord implements Serializable {

	/**
	 * Fixed so that serialized instances stay readable after compatible field changes.
	 */
	private static final long serialVersionUID = -438760318452671530L;
}
