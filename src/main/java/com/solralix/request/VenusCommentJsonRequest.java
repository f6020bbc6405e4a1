/*
 * Flattens a comment page into one LinkedList in display order: each "up" comment, then the single
 * "middle" comment, then each "down" comment. parse calls the no-argument fillVenusComment, which
 * replaces the list, while the one-argument overload turns a single JSON comment into a Comment
 * and uses fillUserInfo for its author and reply target. getVenusComments lazily creates an empty
 * list, so it never returns null.
 */
package com.solralix.request;

import com.solralix.utils.dLog;
import com.solralix.venus.entity.Comment;
import com.solralix.venus.entity.SimpleUser;
import com.solralix.venus.http.Constants;

import java.io.Serializable;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONObject;

public class VenusCommentJsonRequest extends BaseJsonRequest implements Serializable{

	private static final long serialVersionUID = 531073167924277413L;
	private LinkedList<Comment> venusComments;

	public void setVenusComments(LinkedList<Comment> venusComments) {
		this.venusComments = venusComments;
	}

	public LinkedList<Comment> getVenusComments() {
		if(venusComments == null){
			venusComments = new LinkedList<Comment>();
		}
		return venusComments;
	}
	
	@Override
	public void parse(JSONObject json) {
		parseBaseConstructure(json);
		if (availableJsonObject == null) {
			dLog.e("json error", "available json null");
		} else {
			fillVenusComment();
		}
	}

	
	public void fillVenusComment(){
		// Rebuilt from scratch on every call, discarding any list set through setVenusComments.
		venusComments = new LinkedList<Comment>();
		
		JSONArray joUpComments = availableJsonObject.optJSONArray("up");
		if(joUpComments != null && joUpComments.length() > 0){
			JSONObject joComment;
			for (int j = 0; j < joUpComments.length(); j++) {
				//解析评论
				joComment = joUpComments.optJSONObject(j);
				// An element that is not an object yields null here, which the overload turns into
				// an empty Comment that is still added.
				venusComments.add(fillVenusComment(joComment));
			}
		}
		JSONObject myComment = availableJsonObject.optJSONObject("middle");
		// The text of a JSONObject is at least "{}", so this length check passes for any present
		// object, even an empty one.
		if(myComment != null && myComment.toString().length() > 0){
			venusComments.add(fillVenusComment(myComment));
		}
		JSONArray joDownComments = availableJsonObject.optJSONArray("down");
		if(joDownComments != null && joDownComments.length() > 0){
			JSONObject joComment;
			for (int i = 0; i < joDownComments.length(); i++) {
				//解析评论
				joComment = joDownComments.optJSONObject(i);
				venusComments.add(fillVenusComment(joComment));
			}
		}
	}
	
	/**
	 * Copies nick, uid, avatar and rcode into the given SimpleUser and returns that same object;
	 * user must not be null, because its fields are read without a check.
	 */
	public SimpleUser fillUserInfo(JSONObject user,SimpleUser userInfo){
		userInfo.setNickName(user.optString("nick"));
		userInfo.setId(user.optString("uid"));
		String headFaceid = user.optString("headFace");
		// A JSON null becomes the text "null" and a missing key the empty text; both leave the
		// avatar unset, and any other non-numeric text throws NumberFormatException.
		if(!headFaceid.equals("null") && headFaceid.length() > 0){
			userInfo.setHeadFace(Constants.getPictureUrl(Integer.parseInt(headFaceid),100,100,1,100,"jpg"));
		}
		userInfo.setRcode(user.optInt("rcode"));
		return userInfo;
	}
	
	/**
	 * 评论
	 */
	public Comment fillVenusComment(JSONObject joComment){
		Comment venusComment = new Comment();
		if(joComment != null){
				venusComment.setContent(joComment.optString("content"));
				// time and laudCount are parsed from their text form, so a missing key gives an
				// empty string and the parse call throws NumberFormatException, ending the whole
				// parse.
				venusComment.setTime(Long.parseLong(joComment.optString("time")));
				JSONObject user = joComment.optJSONObject("user");
				// Fills whatever object getUser returns, and a missing "user" key passes null into
				// fillUserInfo.
				venusComment.setUser(fillUserInfo(user,venusComment.getUser()));
				venusComment.setTid(joComment.optString("mid"));
				venusComment.setCid(joComment.optString("cid"));
				venusComment.setPid(joComment.optString("parentCid"));
				// lauded counts as true only when its text is exactly "1"; a missing key gives the
				// empty string and so false.
				venusComment.setLauded(joComment.optString("lauded").equals(String.valueOf(1)));
				venusComment.setUpCount(Integer.parseInt(joComment.optString("laudCount")));
				JSONObject toUser = joComment.optJSONObject("toUser");
				// A missing "toUser" gives null here, so the reply target is left unset.
				if(toUser != null){
					venusComment.setToUser(fillUserInfo(toUser,venusComment.getToUser()));
				}
		}
		return venusComment;
	}
}
