/*
 * Parses classification entries from the response object into mList. The index given to the
 * constructor picks the array: ITEM reads "miniTroops" and DIRECTORY reads "troopclass". The type
 * given at construction is handed to every Classify it fills.
 */
package com.solralix.request;

import com.solralix.utils.dLog;
import com.solralix.venus.entity.Classify;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class DirectoryClassifyRequest extends BaseJsonRequest {
	
	/**
	 * DIRECTORY and ITEM are the values parse compares with mIndex; an index matching neither
	 * leaves mList empty.
	 */
	public static int DIRECTORY = 0;
	
	public static int ITEM = 1;
	
	private ArrayList<Classify>mList = new ArrayList<Classify>();
	
	private int mType =0;
	
	private int mIndex = 0;
	
	/**
	 * type is forwarded to Classify.fillThis, and index picks which array parse reads.
	 */
	public DirectoryClassifyRequest(int type,int index){
		this.mType = type;
		this.mIndex = index;
	}
	
	public ArrayList<Classify> getmList() {
		return mList;
	}

	@Override
	public void parse(JSONObject json) {
		parseBaseConstructure(json);
		
		if(availableJsonObject == null){
			
			dLog.e("DirectoryClassifyRequest", "availableJsonObject is null");
			
		}else{

			if(mIndex == ITEM){
				// optJSONArray returns null when the key is absent, and the loop below then adds
				// nothing.
				JSONArray array = availableJsonObject.optJSONArray("miniTroops");
				for(int i=0;array != null && i<array.length();i++){
					JSONObject jsonObject = array.optJSONObject(i);
					Classify classify = new Classify();
					classify.fillThis(jsonObject,mType);
					mList.add(classify);
				}
			}else if(mIndex == DIRECTORY){
				JSONArray array = availableJsonObject.optJSONArray("troopclass");
				// The array != null test in the loop condition ends the loop at once when the key
				// is absent.
				for(int i=0;array != null && i<array.length();i++){
					JSONObject jsonObject = array.optJSONObject(i);
					Classify classify = new Classify();
					classify.fillThis(jsonObject,mType);
					mList.add(classify);
				}
			}
		}
	}
}
