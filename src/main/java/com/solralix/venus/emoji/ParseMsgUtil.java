package com.solralix.venus.emoji;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Emojis travel as "[e]hex[/e]" in message text, hex being the code point, e.g. "[e]1f600[/e]".
 */
public class ParseMsgUtil {

	/**
	 * Group 1 is the hex code. Its case does not matter, as emojiId lowercases it.
	 */
	private static final Pattern EMOJI_TAG = Pattern.compile("\\[e\\]([0-9a-fA-F]+)\\[/e\\]");

	/**
	 * Keeps the raw text (cursor positions count the tags) and covers each tag that has a
	 * drawable emoji_<hex> with an ImageSpan of it.
	 */
	public static SpannableStringBuilder convetToHtml(String text, Context context) {
		SpannableStringBuilder builder = new SpannableStringBuilder(text);
		// 20dp in pixels, truncated: 40 at density 2.0, 30 at 1.5.
		int size = (int) (20 * context.getResources().getDisplayMetrics().density);
		Matcher matcher = EMOJI_TAG.matcher(text);
		while (matcher.find()) {
			int id = emojiId(matcher.group(1), context);
			// getIdentifier returns 0 when no drawable matches, and such a tag stays as plain
			// text.
			if (id != 0) {
				Drawable drawable = context.getResources().getDrawable(id);
				drawable.setBounds(0, 0, size, size);
				// The span covers the whole tag, so it shows as one image while the text still
				// holds the tag characters.
				builder.setSpan(new ImageSpan(drawable), matcher.start(), matcher.end(),
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		return builder;
	}

	/**
	 * Turns each code point beyond the BMP that has an emoji drawable into its "[e]hex[/e]" tag; any other text
	 * is returned unchanged.
	 */
	public static String convertToMsg(String text, Context context) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < text.length(); ) {
			int codePoint = text.codePointAt(i);
			String hex = Integer.toHexString(codePoint);
			// Only supplementary code points become tags. A BMP character is copied as is, even
			// when a drawable for its hex exists.
			if (Character.isSupplementaryCodePoint(codePoint) && emojiId(hex, context) != 0) {
				sb.append("[e]").append(hex).append("[/e]");
			} else {
				sb.appendCodePoint(codePoint);
			}
			// Steps 2 chars past a surrogate pair, else 1.
			i += Character.charCount(codePoint);
		}
		return sb.toString();
	}

	private static int emojiId(String hex, Context context) {
		// Lowercased because resource names hold no upper case letters, so "1F600" must look up
		// emoji_1f600.
		return context.getResources().getIdentifier("emoji_" + hex.toLowerCase(), "drawable",
				context.getPackageName());
	}
}
