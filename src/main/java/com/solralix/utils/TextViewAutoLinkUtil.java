package com.solralix.utils;

import android.text.util.Linkify;
import android.widget.TextView;

/**
 * Turns the web addresses in a TextView's text into clickable links, keeping its other spans.
 */
public class TextViewAutoLinkUtil {

	public static void extractUrl2Link(TextView textView) {
		Linkify.addLinks(textView, Linkify.WEB_URLS);
	}
}
