/*
 * Parses a picture together with its reward notes. The "rewardAnswers" array becomes RewardNote
 * objects in order, and the "venus" object is filled into the VenusPicture created with the
 * request. When availableJsonObject is null, parse logs and returns, so both keep their prior
 * contents.
 */
package com.solralix.request;

import com.solralix.utils.dLog;
import com.solralix.venus.entity.RewardNote;
import com.solralix.venus.entity.VenusPicture;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RewardVenusAnswerRequest extends BaseJsonRequest{

	/**
	 * Built up front, so getVenusPicture returns a non-null picture even before or without a
	 * parse.
	 */
	private VenusPicture venusPicture = new VenusPicture();
	private List<RewardNote> rewardNotes = new ArrayList<RewardNote>();
	
	
	public List<RewardNote> getRewardNotes() {
		return rewardNotes;
	}


	@Override
	public void parse(JSONObject json) {
		parseBaseConstructure(json);
		if(availableJsonObject == null){
			dLog.e("json error", "available json null");
			return;
		}
		
		JSONArray rewardAnswers = availableJsonObject.optJSONArray("rewardAnswers");
		if(rewardAnswers != null && rewardAnswers.length()>0){
			for(int i = 0; i < rewardAnswers.length(); i++){
				JSONObject object = rewardAnswers.optJSONObject(i);
				RewardNote note = new RewardNote();
				note.fillThis(object);
				rewardNotes.add(note);
			}
		}
		
		// optJSONObject returns null when "venus" is missing or not an object, and that null is
		// passed to fillThis as is.
		JSONObject venusPictureObject = availableJsonObject.optJSONObject("venus");
		venusPicture.fillThis(venusPictureObject);
	
	}
	
	
	public VenusPicture getVenusPicture(){
		return venusPicture != null? venusPicture : null;
	}
}
