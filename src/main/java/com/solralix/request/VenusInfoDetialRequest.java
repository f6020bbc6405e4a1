/*
 * Parses a venus detail response into three results: the answer history list, the VenusInfoDetial
 * filled from "venusDetail" plus the top-level isFollow and mid, and the accepted answer. The
 * accepted answer is read only when the detail's status is 11, so the detail has to be filled
 * first. All three objects are created up front, so the getters return non-null values even when
 * parsing is skipped.
 */
package com.solralix.request;

import com.solralix.utils.dLog;
import com.solralix.venus.entity.TagAnswer;
import com.solralix.venus.entity.VenusInfoDetial;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class VenusInfoDetialRequest extends BaseJsonRequest{

	private VenusInfoDetial vDetial = new VenusInfoDetial();
	private TagAnswer acceptAnswer = new TagAnswer();
	private ArrayList<TagAnswer> historyAnswers = new ArrayList<TagAnswer>();
	public VenusInfoDetial getVenusInfoDetial() {
		return vDetial != null ? vDetial : null;
	}
	public TagAnswer getAcceptAnswer() {
		return acceptAnswer;
	}
	public ArrayList<TagAnswer> getHistorys() {
		return historyAnswers;
	}
	@Override
	public void parse(JSONObject json) {
		parseBaseConstructure(json);
		if(availableJsonObject == null){
			dLog.e("json error", "available json null");
		}else{
			//先解析历史
			JSONArray history = availableJsonObject.optJSONArray("history");
			if(history != null && history.length() > 0){
				for (int i = 0; i < history.length(); i++) {
					TagAnswer ta = new TagAnswer();
					ta.fillThis(history.optJSONObject(i));
					historyAnswers.add(ta);
				}
			}
			//解析类别
			JSONObject jsonVI = availableJsonObject.optJSONObject("venusDetail");
			// Fills the existing vDetial in place through a static helper; jsonVI is null when
			// "venusDetail" is absent.
			VenusInfoDetial.UserRewardFillThis(jsonVI, vDetial);
			// isFollow is true only for the integer 1, and mid defaults to 0 when it is missing.
			vDetial.isFollow = availableJsonObject.optInt("isFollow") == 1;
			vDetial.vPictureMid = availableJsonObject.optInt("mid");
			//解析内容
			if(vDetial.status == 11){
				JSONObject jsonAnswer = availableJsonObject.optJSONObject("answer");
				if(jsonAnswer != null){
					acceptAnswer.fillThis(jsonAnswer);
				}
			}
		}
	}

}
