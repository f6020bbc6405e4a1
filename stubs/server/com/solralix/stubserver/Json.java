package com.solralix.stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Tiny JSON reader/writer: objects are LinkedHashMap, arrays ArrayList, numbers Long or Double. The reader also takes
 * the app's JS-like lists: keys unquoted, strings in single quotes.
 */
final class Json {
	private final String s;
	private int i;

	private Json(String s) {
		this.s = s;
	}

	static Object parse(String text) {
		Json j = new Json(text);
		Object v = j.value();
		j.ws();
		if (j.i < j.s.length())
			throw j.err();
		return v;
	}

	private RuntimeException err() {
		return new IllegalArgumentException("bad JSON at " + i);
	}

	private void ws() {
		while (i < s.length() && Character.isWhitespace(s.charAt(i)))
			i++;
	}

	private Object value() {
		ws();
		if (i >= s.length())
			throw err();
		char c = s.charAt(i);
		if (c == '{') {
			Map<String, Object> m = new LinkedHashMap<>();
			i++;
			ws();
			if (s.charAt(i) == '}') {
				i++;
				return m;
			}
			while (true) {
				ws();
				String k = s.charAt(i) == '"' || s.charAt(i) == '\'' ? str() : name();
				ws();
				if (s.charAt(i++) != ':')
					throw err();
				m.put(k, value());
				ws();
				c = s.charAt(i++);
				if (c == '}')
					return m;
				if (c != ',')
					throw err();
			}
		}
		if (c == '[') {
			List<Object> l = new ArrayList<>();
			i++;
			ws();
			if (s.charAt(i) == ']') {
				i++;
				return l;
			}
			while (true) {
				l.add(value());
				ws();
				c = s.charAt(i++);
				if (c == ']')
					return l;
				if (c != ',')
					throw err();
			}
		}
		if (c == '"' || c == '\'')
			return str();
		if (s.startsWith("true", i)) {
			i += 4;
			return Boolean.TRUE;
		}
		if (s.startsWith("false", i)) {
			i += 5;
			return Boolean.FALSE;
		}
		if (s.startsWith("null", i)) {
			i += 4;
			return null;
		}
		int b = i;
		// A number may start with '+' and may mix these characters in any order, which standard
		// JSON does not allow; the text is then checked only by Long.parseLong or
		// Double.parseDouble.
		while (i < s.length() && "+-0123456789.eE".indexOf(s.charAt(i)) >= 0)
			i++;
		String n = s.substring(b, i);
		if (n.isEmpty())
			throw err();
		if (n.indexOf('.') < 0 && n.indexOf('e') < 0 && n.indexOf('E') < 0)
			return Long.parseLong(n);
		return Double.parseDouble(n);
	}

	private String name() {
		int b = i;
		while (i < s.length() && (Character.isLetterOrDigit(s.charAt(i)) || s.charAt(i) == '_'))
			i++;
		if (b == i)
			throw err();
		return s.substring(b, i);
	}

	private String str() {
		char q = s.charAt(i++);
		if (q != '"' && q != '\'')
			throw err();
		StringBuilder b = new StringBuilder();
		while (true) {
			char c = s.charAt(i++);
			if (c == q)
				return b.toString();
			if (c == '\\') {
				c = s.charAt(i++);
				switch (c) {
				case 'n': b.append('\n'); break;
				case 't': b.append('\t'); break;
				case 'r': b.append('\r'); break;
				case 'b': b.append('\b'); break;
				case 'f': b.append('\f'); break;
				case 'u': b.append((char) Integer.parseInt(s.substring(i, i + 4), 16)); i += 4; break;
				// Any other escaped character is kept as itself, so \q yields q, whereas standard
				// JSON accepts only the escapes above plus \", \\ and \/.
				default: b.append(c);
				}
			} else
				b.append(c);
		}
	}

	static String write(Object v) {
		StringBuilder b = new StringBuilder();
		write(b, v);
		return b.toString();
	}

	@SuppressWarnings("unchecked")
	private static void write(StringBuilder b, Object v) {
		if (v == null || v instanceof Boolean || v instanceof Integer || v instanceof Long) {
			b.append(v);
		} else if (v instanceof Number) {
			double d = ((Number) v).doubleValue();
			if (d == Math.rint(d) && Math.abs(d) < 1e15)
				b.append((long) d);
			else
				b.append(d);
		} else if (v instanceof Map) {
			b.append('{');
			boolean first = true;
			for (Map.Entry<String, Object> e : ((Map<String, Object>) v).entrySet()) {
				if (!first)
					b.append(',');
				first = false;
				quote(b, e.getKey());
				b.append(':');
				write(b, e.getValue());
			}
			b.append('}');
		} else if (v instanceof List) {
			b.append('[');
			boolean first = true;
			for (Object o : (List<Object>) v) {
				if (!first)
					b.append(',');
				first = false;
				write(b, o);
			}
			b.append(']');
		} else {
			quote(b, v.toString());
		}
	}

	private static void quote(StringBuilder b, String s) {
		b.append('"');
		for (int k = 0; k < s.length(); k++) {
			char c = s.charAt(k);
			if (c == '"' || c == '\\')
				b.append('\\').append(c);
			else if (c == '\n')
				b.append("\\n");
			else if (c == '\r')
				b.append("\\r");
			else if (c == '\t')
				b.append("\\t");
			else if (c < 0x20)
				b.append(String.format("\\u%04x", (int) c));
			else
				b.append(c);
		}
		b.append('"');
	}
}
