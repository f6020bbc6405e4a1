/*
 * Builds one list of UgcVenusInfo from two arrays of the available object: "cms" entries filled by
 * fillCommondify, then "rqms" reward entries filled by fillReward, so every cms entry precedes
 * every reward entry. It also fills the pre-created VenusPicture from the "venus" object when that
 * object is present.
 */
package com.solralix.request;

import com.solralix.utils.dLog;
import com.solralix.venus.entity.UgcVenusInfo;
import com.solralix.venus.entity.VenusPicture;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class UgcVenusInfoRequest extends BaseJsonRequest{

	private ArrayList<UgcVenusInfo> infos = new ArrayList<UgcVenusInfo>();
	/**
	 * Created up front, so getVenusPicture returns a non-null picture even when no "venus" object
	 * was parsed; in that case it is simply unfilled.
	 */
	private VenusPicture venusPicture = new VenusPicture();
	
	public ArrayList<UgcVenusInfo> getInfos() {
		return infos;
	}
	public VenusPicture getVenusPicture() {
		return venusPicture != null ? venusPicture : null;
	}
	@Override
	public void parse(JSONObject json) {
		parseBaseConstructure(json);
		if(availableJsonObject == null){
			dLog.e("json error", "available json null");
		}else{
			JSONArray jsonArray = availableJsonObject.optJSONArray("cms");
			if(jsonArray != null && jsonArray.length() > 0){
				JSONObject joInfo;
				for (int i = 0; i < jsonArray.length(); i++) {
					joInfo = jsonArray.optJSONObject(i);
					// Elements that are not objects are skipped instead of being added as empty
					// entries.
					if(joInfo != null){
						UgcVenusInfo info = new UgcVenusInfo();
						info.fillCommondify(joInfo, info);
						infos.add(info);
					}
				}
			}
			/**解析奖励*/
			JSONArray jsonRew = availableJsonObject.optJSONArray("rqms");
			if(jsonRew != null && jsonRew.length() > 0){
				JSONObject joRew;
				for (int i = 0; i < jsonRew.length(); i++) {
					joRew = jsonRew.optJSONObject(i);
					if(joRew != null){
						UgcVenusInfo info = new UgcVenusInfo();
						info.fillReward(joRew, info);
						infos.add(info);
					}
				}
			}
			JSONObject joVenusPic = availableJsonObject.optJSONObject("venus");
			if(joVenusPic != null){
				venusPicture.fillThis(joVenusPic);
			}
		}
	}

}
