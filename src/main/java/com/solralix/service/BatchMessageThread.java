/*
 * Downloads a backlog of comment or up messages page by page from the server, stores each page
 * through DBMessageManager, then refreshes one summary entry through MessageHandler. It is a
 * Callable for an executor: the constructor fixes the starting cursor, the expected total and the
 * action, and call() dispatches to one handler. Each handler splits total into pages of 50 and
 * uses the id of the last parsed message as the cursor for the next request. Both handlers read
 * the logged-in user's id and token from SolralixFtuanApp.user on every page, so that user must be
 * set before the task runs.
 */
package com.solralix.service;

import com.solralix.venus.SolralixFtuanApp;
import com.solralix.venus.db.DBMessageManager;
import com.solralix.venus.db.entity.DBCommentMessage;
import com.solralix.venus.db.entity.DBUpMessage;
import com.solralix.venus.entity.SimpleUser;
import com.solralix.venus.fragment.msg.MessageHandler;
import com.solralix.venus.http.Constants;
import com.solralix.venus.http.ServerStub;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;

public class BatchMessageThread implements Callable<Void> {
	/**
	 * Action codes for the constructor; any other value makes call() do nothing and return null.
	 */
	public static final int BATCH_COMMENT_MESSAGE = 0;
	public static final int BATCH_UP_MESSAGE = 1;
	/**
	 * Cursor for the first request, sent as cid for comments or as id for up messages.
	 */
	private int id;
	/**
	 * Message count the server reported; it sets how many pages are fetched and is passed on
	 * unchanged to the summary refresh.
	 */
	private int total;
	private int action;

	public BatchMessageThread(int id, int total,int action) {
		this.id = id;
		this.total = total;
		this.action = action;
	}

	@Override
	public Void call() throws Exception {
		if(action == BATCH_COMMENT_MESSAGE){
			handlerCommentMsg(id);
		}else if(action == BATCH_UP_MESSAGE){
			handlerUpMsg(id);
		}
		return null;
	}
	
	
	
	public void handlerCommentMsg(int supportId) {
		// number of pages of 50 needed to fetch all messages
		int count = 0;
		// Ceiling division: total 120 gives 120 % 50 = 20, so count = 2 + 1 = 3 pages; total 100
		// gives exactly 2; total 0 gives 0, so no request is made and no summary refresh happens.
		if (total % 50 == 0) {
			count = total / 50;
		} else {
			count = total / 50 + 1;
		}
		// cid advances to the mid of the last message of each page, so the next request continues
		// after it; a page that fails, has a non-200 status or an empty list leaves cid unchanged,
		// so the next iteration sends the same request again.
		int cid = supportId;
		DBCommentMessage lastComment = null;
		for (int i = 0; i < count; i++) {
			String url = Constants.BATCH_COMMENT;
			JSONObject json;
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("uid", SolralixFtuanApp.user.getId());
			params.put("token", SolralixFtuanApp.user.getToken());
			params.put("cid", String.valueOf(cid));
			params.put("size", String.valueOf(50));
			params.put("type", String.valueOf(260));
			url = ServerStub.buildURL(params, url);
			json = ServerStub.JSONRequest(url, SolralixFtuanApp.app);
			if (null != json) {
				if (200 == json.optInt("status")) {
					json = json.optJSONObject("attachment");
					if (json != null) {
						JSONArray array = json.optJSONArray("list");
						if (array != null && array.length() > 0) {
							List<DBCommentMessage> coms = new ArrayList<DBCommentMessage>();
							for (int j = 0; j < array.length(); j++) {
								DBCommentMessage msg = new DBCommentMessage();
								JSONObject one = array.optJSONObject(j);
								// Each new row is stored with status 0 and tagged with the current
								// user's id.
								msg.setStatus(0);
								msg.setUid(SolralixFtuanApp.user.getId());
								msg.setTime(one.optLong("time"));
								msg.setContent(one.optString("content"));
								msg.setMyContent(one.optString("toContent"));
								// Field names cross over here: the JSON cid becomes the message's
								// mid, which is also the paging cursor, and the JSON mid becomes
								// vid.
								msg.setMid(one.optInt("cid"));
								msg.setVid(one.optInt("mid"));
								msg.setVenusIntro(one.optString("descrp"));
								msg.setVenusImageUrl(Constants.getPictureUrl(
										one.optInt("vmid"), 300, 400,
										1, 50, "jpg"));
								SimpleUser user = new SimpleUser();
								SimpleUser.parseSampleUserInfo(user,
										one.optJSONObject("user"));
								msg.setUserInfo(user);
								coms.add(msg);
								cid = msg.getMid();
								lastComment = msg;
							}
							// The whole page is written in one call, only after every item on it
							// is parsed.
							DBMessageManager.getInstance().addBatchBanchComments(
									coms);
							if (coms.size() > 0) {
								cid = coms.get(coms.size() - 1).getMid();
							}
						}
					}

				}
			}
		}
		// Only the last message parsed across all pages is passed, together with total, so the
		// summary uses the reported count rather than the number of messages actually received.
		if (lastComment != null) {
			MessageHandler.refreshCommentForMainMessage(lastComment,
					SolralixFtuanApp.user.getId(), total);
		}
	}

	/**
	 * Same paging as handlerCommentMsg, but the parameter id shadows the field and is reassigned
	 * to each message's id to act as the cursor, and no type parameter is sent.
	 */
	public void handlerUpMsg(int id) {
		// number of pages of 50 needed to fetch all messages
		int count = 0;
		if (total % 50 == 0) {
			count = total / 50;
		} else {
			count = total / 50 + 1;
		}
		DBUpMessage lastUpMsg = null;
		for (int i = 0; i < count; i++) {
			String url = Constants.BATCH_UP;
			JSONObject json;
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("uid", SolralixFtuanApp.user.getId());
			params.put("token", SolralixFtuanApp.user.getToken());
			params.put("id", String.valueOf(id));
			params.put("size", String.valueOf(50));
			url = ServerStub.buildURL(params, url);
			json = ServerStub.JSONRequest(url, SolralixFtuanApp.app);
			if (null != json) {
				if (200 == json.optInt("status")) {
					json = json.optJSONObject("attachment");
					if (json != null) {
						JSONArray upArray = json.optJSONArray("list");
						if(upArray!=null&&upArray.length()>0){
							List<DBUpMessage> msgs = new ArrayList<DBUpMessage>();
							for(int j=0;j<upArray.length();j++){
								DBUpMessage msg = new DBUpMessage();
								JSONObject one = upArray.optJSONObject(j);
								msg.setUid(SolralixFtuanApp.user.getId());
								// Every stored up message starts with status 0 for the current
								// user; the lauder JSON object fills its user info.
								msg.setStatuts(0);
								msg.setTime(one.optLong("time"));
								msg.setMsgId(one.optInt("id"));
								SimpleUser user = new SimpleUser();
								SimpleUser.parseSampleUserInfo(user, one.optJSONObject("lauder"));
								msg.setUserInfo(user);
								int type = one.optInt("type");
								msg.setType(type);
								// Only types 260, 11 and 277 get an image, title, content and
								// venus id; type 11 also gets a comment id and takes its title
								// from descrp instead of title. Any other type is stored with only
								// the common fields set above.
								switch (type) {
								case 260:
									msg.setVenusImageUrl(Constants.getPictureUrl(one.optInt("mid"), 300, 400, 1, 60,
											"jpg"));
									msg.setTitle(one.optString("title"));
									msg.setContent(one.optString("descrp"));
									msg.setVenusId(one.optInt("vid"));
									break;
								case 11:
									msg.setCommentId(one.optString("cid"));
									msg.setVenusId(one.optInt("vid"));
									msg.setTitle(one.optString("descrp"));
									msg.setContent(one.optString("content"));
									msg.setVenusImageUrl(Constants.getPictureUrl(one.optInt("mid"), 300, 400, 1, 60,
											"jpg"));
									break;
								case 277:
									msg.setVenusImageUrl(Constants.getPictureUrl(one.optInt("mid"), 300, 400, 1, 60,
											"jpg"));
									msg.setTitle(one.optString("title"));
									msg.setContent(one.optString("descrp"));
									msg.setVenusId(one.optInt("vid"));
									break;
								}
								msgs.add(msg);
								// id is the cursor here; a page that yields nothing leaves it
								// unchanged, as cid is left in the comment handler.
								id = msg.getMsgId();
								lastUpMsg = msg;
							}
							DBMessageManager.getInstance().addBatchUpMessages(msgs);
						}
					}

				}
			}
		}
		if (lastUpMsg != null) {
			MessageHandler.refreshUpForMainMessage(lastUpMsg, SolralixFtuanApp.user.getId(),
					total);
		}
	}
	
}
