/*
 * Adapts a JSON AjaxCallback to a typed UI callback: a non-null response is parsed into the
 * caller's parser object, and that object is then passed on.
 */
package com.androidquery.callback;

import com.solralix.request.JsonParseAble;

import org.json.JSONObject;

public class SolralixRequestCallback<T extends JsonParseAble> extends AjaxCallback<JSONObject> {

    public final static int CACHE_DATA = 0;

    UICallback<T> uiCallback;

    T parser;

    public SolralixRequestCallback(T parser, UICallback<T> callback) {
        this.parser = parser;
        this.uiCallback = callback;
    }

    @Override
    public void callback(String url, JSONObject object, AjaxStatus status) {
        // A null body, whatever the status, reports CACHE_DATA (0) as the error code.
        if (object == null) {
            uiCallback.onError(CACHE_DATA);

        } else {
            parser.parse(object);
            uiCallback.callback(parser);
        }
    }

}
