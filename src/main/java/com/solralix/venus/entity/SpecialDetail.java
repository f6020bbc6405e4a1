/*
 * Holds one item of a topic's body, and which content field it fills depends on the numeric type.
 * fillThis reads the type and then keeps the content as plain text, as a picture URL sized to the
 * screen, or as a VenusPicture sized the same way. The type values match the TYPE_ constants in
 * SpecialInfo.
 */
package com.solralix.venus.entity;

import com.solralix.venus.SolralixFtuanApp;
import com.solralix.venus.http.Constants;

import in.srain.cube.views.ptr.util.PtrLocalDisplay;

import java.io.Serializable;

import org.json.JSONObject;

public class SpecialDetail implements Serializable {
	
	private int id;          //条目id
	private int type;        //类型，0-文本，30-图片，260-pixtr
	private String textContent;  //文本内容
	private String picContent;   //图片url
	private VenusPicture venusContent;  //pixtr相关数据
	
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public String getTextContent() {
		return textContent;
	}
	public void setTextContent(String textContent) {
		this.textContent = textContent;
	}

	public String getPicContent() {
		return picContent;
	}
	public void setPicContent(String picContent) {
		this.picContent = picContent;
	}
	public VenusPicture getVenusContent() {
		return venusContent;
	}
	public void setVenusContent(VenusPicture venusContent) {
		this.venusContent = venusContent;
	}
	
    /**
     * Only one of textContent, picContent and venusContent is set for a given type. An unknown
     * type leaves all three unset, and so does a missing one once optInt has turned it into 0 and
     * the text branch has read an empty "content".
     */
    public void fillThis(JSONObject jsonObject)
    {
    	id = jsonObject.optInt("id");
    	type = jsonObject.optInt("type");
    	switch (type) {
    	case 0:
    		textContent = jsonObject.optString("content");
			break;
    	case 30:
			int picIdInt=jsonObject.optInt("content");
			// The image spans the screen minus a 20dp margin, in a 3:4 width-to-height shape. For
			// example, on a 1080px screen where dp2px(20) gives 60, width is 1020 and height is
			// 1020*4/3 = 1360.
			int width  = SolralixFtuanApp.screenwidth-PtrLocalDisplay.dp2px(20);
			int height = width*4/3;
			picContent = Constants.getPictureUrl(picIdInt, width, height, 1, 70, "png");
			break;
    	case 260:
    		venusContent = new VenusPicture();
			// Reuses the width and height declared in the case 30 branch. Java lets them be
			// assigned here because they share the switch block, so wrapping case 30 in braces
			// would stop this from compiling.
			width = SolralixFtuanApp.screenwidth-PtrLocalDisplay.dp2px(20);
			height = width*4/3;
    		venusContent.fillThisByWidthAndHeight(jsonObject.optJSONObject("content"),width,height);
			break;
		default:
			break;
		}
    }
}
