/*
 * Turns each element of the attachment array into a ClassifyPoster sized for the screen width and
 * ClassifyFragment.POSTER_HEIGHT, appending them to mList in array order.
 */
package com.solralix.request;

import com.solralix.utils.dLog;
import com.solralix.venus.SolralixFtuanApp;
import com.solralix.venus.entity.ClassifyPoster;
import com.solralix.venus.fragment.ClassifyFragment;

import java.util.ArrayList;

import org.json.JSONObject;

public class ClassifyPosterRequest extends BaseJsonArrayRequest{
	
	
	
	
	/**
	 * Created with the instance, and parse only appends to it, so parsing twice on one instance
	 * accumulates posters unless setmList replaces the list.
	 */
	private ArrayList<ClassifyPoster> mList = new ArrayList<ClassifyPoster>();
	
	public ArrayList<ClassifyPoster> getmList() {
		return mList;
	}

	public void setmList(ArrayList<ClassifyPoster> mList) {
		this.mList = mList;
	}


	@Override
	public void parse(JSONObject json) {
		parseBaseConstructure(json);
		// With no attachment array, mList is left as it was, empty for a new instance.
		if(availableJsonArray == null){
			dLog.e("availableJsonArray", "availableJsonArray is null");
		}else{
			for (int i = 0; i < availableJsonArray.length(); i++) {
				JSONObject object = availableJsonArray.optJSONObject(i);
				ClassifyPoster poster = new ClassifyPoster();
				poster.fillThis(object,SolralixFtuanApp.screenwidth,ClassifyFragment.POSTER_HEIGHT);
				mList.add(poster);
			}
			
		}
	}

}
