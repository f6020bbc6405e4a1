package com.androidquery;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.Transformer;
import com.androidquery.util.AQUtility;
import com.solralix.request.JsonParseAble;

import org.json.JSONObject;

import java.util.Map;

/**
 * The library's AQuery (same constructors) plus the app's ajax forms that take a parser: the
 * answer's JSON (null if it is not JSON) goes to parser.parse and the callback gets the parser.
 * When no answer arrives (network error) the callback gets null, as the library does.
 */
public class AQuery extends AbstractAQuery<AQuery> {

	public AQuery(Activity act) {
		super(act);
	}

	public AQuery(View root) {
		super(root);
	}

	public AQuery(Context context) {
		super(context);
	}

	public AQuery(Activity act, View root) {
		super(act, root);
	}

	/**
	 * The parser passed in is filled in place and handed back as the result, so the callback gets
	 * that same object.
	 */
	public <K extends JsonParseAble> AQuery ajax(String url, Class<K> type, AjaxCallback<K> callback, K parser) {
		// Set before the request starts, so the answer always goes through the parser.
		callback.transformer(new ParserTransformer(parser));
		return ajax(url, type, callback);
	}

	/** expire as the library: below 0 network only, 0 any cached copy, above 0 a cached copy younger than expire ms. */
	public <K extends JsonParseAble> AQuery ajax(String url, Class<K> type, long expire, AjaxCallback<K> callback, K parser) {
		callback.transformer(new ParserTransformer(parser));
		return ajax(url, type, expire, callback);
	}

	/** POST of params. */
	public <K extends JsonParseAble> AQuery ajax(String url, Map<String, ?> params, Class<K> type, AjaxCallback<K> callback, K parser) {
		callback.transformer(new ParserTransformer(parser));
		return ajax(url, params, type, callback);
	}

	private static class ParserTransformer implements Transformer {

		private final JsonParseAble parser;

		ParserTransformer(JsonParseAble parser) {
			this.parser = parser;
		}

		@SuppressWarnings("unchecked")
		@Override
		public <T> T transform(String url, Class<T> type, String encoding, byte[] data, AjaxStatus status) {
			JSONObject json = null;
			try {
				// Data that is not a JSON object, or cannot be decoded in this encoding, leaves
				// json null; parse still runs and gets null.
				json = new JSONObject(new String(data, encoding));
			} catch (Exception e) {
				AQUtility.debug(e);
			}
			parser.parse(json);
			// The cast holds for the three forms above, since type is the parser's own class K.
			return (T) parser;
		}
	}
}
