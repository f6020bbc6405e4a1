/*
 * A URL span styled as a link but drawn without an underline.
 */
package com.solralix.utils;

import android.text.TextPaint;
import android.text.style.URLSpan;

/**
 * A link span drawn without underline.
 */
public class NoLineUrlSpan extends URLSpan {

	public NoLineUrlSpan(String url) {
		super(url);
	}

	@Override
	public void updateDrawState(TextPaint ds) {
		// The base call turns the underline on, so clearing it must come after.
		super.updateDrawState(ds);
		ds.setUnderlineText(false);
	}
}
