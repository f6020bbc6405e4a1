package com.solralix.venus.emoji;

import android.content.Context;

import com.solralix.venus.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

/**
 * Knows the emojis the app can show: one drawable emoji_<hex code point> each ("emoji_9999" is
 * the delete key, not an emoji). getEmoMap groups the hex codes by their Unicode block, e.g.
 * "1f6" holds 1f600..1f64f.
 */
public class EmojiParser {

	private static EmojiParser instance;
	private HashMap<String, ArrayList<String>> emoMap = new HashMap<String, ArrayList<String>>();

	private EmojiParser(Context context) {
		// Reads the generated R.drawable fields by reflection, so a new emoji_<hex> drawable is
		// picked up with no code change.
		for (Field field : R.drawable.class.getFields()) {
			String name = field.getName();
			if (name.startsWith("emoji_") && !name.equals("emoji_9999")) {
				String code = name.substring("emoji_".length());
				// Drops the last two hex digits: "1f600" goes to group "1f6", "2600" to "26".
				String group = code.substring(0, code.length() - 2);
				ArrayList<String> codes = emoMap.get(group);
				if (codes == null) {
					codes = new ArrayList<String>();
					emoMap.put(group, codes);
				}
				codes.add(code);
			}
		}
		for (ArrayList<String> codes : emoMap.values()) {
			// All codes in a group have the same length, so sorting them as lowercase hex text
			// gives numeric order.
			Collections.sort(codes);
		}
	}

	/**
	 * Built once per process. The lock keeps two threads from building it twice.
	 */
	public static synchronized EmojiParser getInstance(Context context) {
		if (instance == null) {
			instance = new EmojiParser(context);
		}
		return instance;
	}

	/**
	 * The live map, so any change a caller makes shows in every later call.
	 */
	public HashMap<String, ArrayList<String>> getEmoMap() {
		return emoMap;
	}
}
