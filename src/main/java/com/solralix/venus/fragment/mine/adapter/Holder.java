/*
 * Caches four child views of one list row so they are looked up once per inflated view.
 */
package com.solralix.venus.fragment.mine.adapter;

import android.widget.TextView;

import com.solralix.widget.RoundAngleImageView;

class Holder {
	
	RoundAngleImageView appThumbs;
	TextView appName;
	TextView alreadyDownLoad;
	TextView descrp;
	
}
