/*
 * Collects Troop entries, each filled with fillThisForNews, from the "attachment" array of the
 * response into a list that parse only appends to.
 */
package com.solralix.request;

import android.annotation.SuppressLint;

import com.solralix.utils.dLog;
import com.solralix.venus.entity.Troop;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class TroopSimpleRequest extends BaseJsonArrayRequest implements
		Serializable {
	private static final long serialVersionUID = 1L;
	private ArrayList<Troop> troops = new ArrayList<Troop>();

	@Override
	public void parse(JSONObject json) {
		parseBaseConstructure(json);
		// The available array acts only as a gate: a missing or empty one skips parsing
		// altogether, even though entries are read from elsewhere.
		if (availableJsonArray == null || availableJsonArray.length() == 0) {
			dLog.e("json error", "availableJsonObject json null");
		} else {
			fillThis(json);
		}
	}

	@SuppressLint("NewApi")
	private void fillThis(JSONObject json) {
		// Reads "attachment" from the raw response object passed to parse, not from
		// availableJsonArray.
		JSONArray jsonArray = json.optJSONArray("attachment");
		if (jsonArray != null) {
			if (jsonArray.length() > 0) {
				for (int i = 0; i < jsonArray.length(); i++) {
					Troop u = new Troop();
					u.fillThisForNews(jsonArray.optJSONObject(i));
					troops.add(u);
				}

			}

		}
	}

	public ArrayList<Troop> getTroopSimples() {
		return troops;
	}

}
