/*
 * Turns the "result" array of a search response into VenusPicture objects in array order. Only the
 * first picture is marked to show a title. A null availableJsonObject is logged and adds nothing.
 */
package com.solralix.request;

import com.solralix.utils.dLog;
import com.solralix.venus.entity.VenusPicture;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchVenusRequest extends BaseJsonRequest{
	
	private List<VenusPicture> venusPictures = new ArrayList<VenusPicture>();
	
	
	public List<VenusPicture> getVenusPictures() {
		return venusPictures;
	}


	public SearchVenusRequest() {
		super();
	}


	
	@Override
	public void parse(JSONObject json) {
		parseBaseConstructure(json);
		if(availableJsonObject == null){
			dLog.e("BaseJsonRequest", "availableJsonObject is null!");
			return;
		}
		JSONArray jsonArray = availableJsonObject.optJSONArray("result");
		if(jsonArray != null){
			for(int i = 0; i < jsonArray.length(); i++){
				VenusPicture vp = new VenusPicture();
				vp.fillThis(jsonArray.optJSONObject(i));
				// With three results, only index 0 gets setShowTitle(true), and the others keep
				// whatever fillThis set.
				if(i == 0){
					vp.setShowTitle(true);
				}
				venusPictures.add(vp);
			}
		}
	}

}
