/*
 * Turns the "result" array of the available object into a list of SpecialInfo entries, each filled
 * through fillTopics. parse first runs parseBaseConstructure, which supplies availableJsonObject;
 * when that object is null the error is only logged and the list stays empty.
 */
package com.solralix.request;

import com.solralix.utils.dLog;
import com.solralix.venus.entity.SpecialInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SpecialColumnRequest extends BaseJsonRequest {

    /**
     * Only appended to and never cleared, so calling parse twice on one request accumulates
     * entries from both responses.
     */
    private ArrayList<SpecialInfo> specialInfos = new ArrayList<SpecialInfo>();
    public ArrayList<SpecialInfo> getSpecialInfos() {
        return specialInfos;
    }
    @Override
    public void parse(JSONObject json) {
        parseBaseConstructure(json);
        if (availableJsonObject == null) {
            dLog.e("BaseJsonRequest", "availableJsonObject is null!");
        } else {
            JSONArray jsonArray = availableJsonObject.optJSONArray("result");
            if (jsonArray !=null && jsonArray.length()>0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    SpecialInfo info = new SpecialInfo();
                    info.fillTopics(jsonArray.optJSONObject(i),41);
                    specialInfos.add(info);
                }
            }
        }
    }
}
