/*
 * Stores incoming batches of troops, system, comment, gift, reward, like and letter messages
 * through the DBMessageManager singleton, and keeps one summary DBMessage per kind in the main
 * message list, told apart by a type code (letter 2, system 3, like 4, comment 5, gift 7, reward
 * 8). A batch method first adds every item, then builds the summary from one item with the batch
 * size as unread count, hands it to refrshMainMessage and sends a local UPDATE_MESSAGE_ACTION
 * broadcast so RegisterMessageFragment subclasses reload. Troops are only refreshed, with no
 * summary and no broadcast. The getters pass uid, offset and size straight to the database layer,
 * and the delete methods remove a kind's rows before its summary.
 */
package com.solralix.venus.fragment.msg;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.solralix.venus.SolralixFtuanApp;
import com.solralix.venus.R;
import com.solralix.venus.db.DBMessageManager;
import com.solralix.venus.db.entity.DBCommentMessage;
import com.solralix.venus.db.entity.DBGiftMessage;
import com.solralix.venus.db.entity.DBLetter;
import com.solralix.venus.db.entity.DBMessage;
import com.solralix.venus.db.entity.DBRewardMessage;
import com.solralix.venus.db.entity.DBSystemMessage;
import com.solralix.venus.db.entity.DBTroop;
import com.solralix.venus.db.entity.DBUpMessage;
import com.solralix.venus.entity.MessageTip;

import java.util.List;

public class MessageHandler {

	/**
	 * Refreshes each troop in turn; a null or empty list returns at once, and unlike the other
	 * batch methods no summary row is written and no broadcast is sent.
	 */
	public static void updateTroops(List<DBTroop> troops, String uid) {
		if (troops == null || troops.size() == 0) {
			return;
		}
		for(int i = 0, count = troops.size(); i < count; i++){
			final DBTroop troop = troops.get(i);
			DBMessageManager.getInstance().refreshTroop(troop);
		}		

	}

	public static void updateSystemMsg(List<DBSystemMessage> message,
			String uid) {
		if (message == null || message.size() == 0) {
			return;
		}
		// The summary is built from the first message of the batch, while the comment, gift,
		// reward, like and letter paths use the last one.
		DBSystemMessage sysMsg = null;
		for (int i = 0; i < message.size(); i++) {
			if (i == 0) {
				sysMsg = message.get(0);
			}
			DBMessageManager.getInstance().addSystemMessage(message.get(i));
		}
		if (sysMsg != null) {
			DBMessage msg = new DBMessage();
			msg.setType(3);
			// Messages of type 120 show their title in the summary; every other type shows its
			// content.
			if (sysMsg.getType() == 120) {
				msg.setContent(sysMsg.getTitle());
			} else {
				msg.setContent(sysMsg.getContent());
			}
			msg.setTime(sysMsg.getTime());
			msg.setTitle("系统消息");
			msg.setUid(uid);
			// The unread count is the batch size, so a batch of 3 system messages gives a summary
			// with count 3.
			msg.setUnReadCount(message.size());
			DBMessageManager.getInstance().refrshMainMessage(msg);

		}
		// The broadcast follows the database writes, so listeners that reload see this batch
		// already stored.
		Intent intent = new Intent();
		intent.setAction(RegisterMessageFragment.UPDATE_MESSAGE_ACTION);
		LocalBroadcastManager.getInstance(SolralixFtuanApp.app)
				.sendBroadcast(intent);
	}

	public static void updateCommentMsg(List<DBCommentMessage> message,
			String uid) {
		if (message == null || message.size() == 0) {
			return;
		}
		// After the loop comMsg holds the last element, so for a batch [a, b, c] the summary is
		// built from c with an unread count of 3.
		DBCommentMessage comMsg = null;
		for (int i = 0; i < message.size(); i++) {
			comMsg = message.get(i);
			DBMessageManager.getInstance().addCommentMessage(comMsg);
		}
		if (comMsg != null) {
			refreshCommentForMainMessage(comMsg, uid, message.size());
		}
	}

	public static void updateGiftMsg(List<DBGiftMessage> message, String uid) {
		if (message == null || message.size() == 0) {
			return;
		}
		DBGiftMessage giftMsg = null;
		for (int i = 0; i < message.size(); i++) {
			giftMsg = message.get(i);
			DBMessageManager.getInstance().addGiftExcMessage(giftMsg);
		}
		if (giftMsg != null) {
			refreshGiftForMainMessage(giftMsg, uid, message.size());
		}
	}

	public static void updateRewardMsg(List<DBRewardMessage> message,
			String uid) {
		if (message == null || message.size() == 0) {
			return;
		}
		DBRewardMessage rMsg = null;
		for (int i = 0; i < message.size(); i++) {
			rMsg = message.get(i);
			DBMessageManager.getInstance().addRewardMessage(rMsg);
		}
		if (rMsg != null) {
			refreshRewardForMainMessage(rMsg, uid, message.size());
		}
	}

	/**
	 * Builds the type-8 summary from the reward's title and time, titled with the
	 * reward_message_title string. A null message skips the write but the broadcast is still sent,
	 * so listeners reload either way.
	 */
	public static void refreshRewardForMainMessage(DBRewardMessage message,
			String uid, int unreadcount) {
		if (message != null) {
			DBMessage msg = new DBMessage();
			msg.setType(8);
			msg.setContent(message.getTitle());
			msg.setTime(message.getTime());
			msg.setTitle(SolralixFtuanApp.res.getString(R.string.reward_message_title));
			msg.setUid(uid);
			msg.setUnReadCount(unreadcount);
			DBMessageManager.getInstance().refrshMainMessage(msg);

		}
		Intent intent = new Intent();
		intent.setAction(RegisterMessageFragment.UPDATE_MESSAGE_ACTION);
		LocalBroadcastManager.getInstance(SolralixFtuanApp.app)
				.sendBroadcast(intent);
	}

	/**
	 * Type-7 summary built from the gift text and titled with the gold_for_exchange string; as
	 * with the reward variant, null skips the write but not the broadcast.
	 */
	public static void refreshGiftForMainMessage(DBGiftMessage comMsg,
			String uid, int unreadcount) {
		if (comMsg != null) {
			DBMessage msg = new DBMessage();
			msg.setType(7);
			msg.setContent(comMsg.getGiftMessage());
			msg.setTime(comMsg.getTime());
			msg.setTitle(SolralixFtuanApp.res.getString(R.string.gold_for_exchange));
			msg.setUid(uid);
			msg.setUnReadCount(unreadcount);
			DBMessageManager.getInstance().refrshMainMessage(msg);

		}
		Intent intent = new Intent();
		intent.setAction(RegisterMessageFragment.UPDATE_MESSAGE_ACTION);
		LocalBroadcastManager.getInstance(SolralixFtuanApp.app)
				.sendBroadcast(intent);

	}

	/**
	 * Type-5 summary for comment replies, using the comment's content; null still broadcasts.
	 */
	public static void refreshCommentForMainMessage(DBCommentMessage comMsg,
			String uid, int unreadcount) {
		if (comMsg != null) {
			DBMessage msg = new DBMessage();
			msg.setType(5);
			msg.setContent(comMsg.getContent());
			msg.setTime(comMsg.getTime());
			msg.setTitle("评论回复");
			msg.setUid(uid);
			msg.setUnReadCount(unreadcount);
			DBMessageManager.getInstance().refrshMainMessage(msg);
		}
		Intent intent = new Intent();
		intent.setAction(RegisterMessageFragment.UPDATE_MESSAGE_ACTION);
		LocalBroadcastManager.getInstance(SolralixFtuanApp.app)
				.sendBroadcast(intent);

	}

	/**
	 * Type-4 like summary; getUserInfo must be non-null because the sender's nickname starts both
	 * the content and the title.
	 */
	public static void refreshUpForMainMessage(DBUpMessage upMessage,
			String uid, int unreadcount) {
		if (upMessage != null) {
			DBMessage msg = new DBMessage();
			msg.setType(4);
			msg.setToUser(upMessage.getUserInfo());
			// The content phrase depends on what was liked, picked by the type code 67, 11, 260 or
			// 277; any other code falls back to the generic phrase that the title also uses.
			switch (upMessage.getType()) {
			case 67:
				msg.setContent(upMessage.getUserInfo().getNickName() + "赞了我的主页...");
				break;
			case 11:
				msg.setContent(upMessage.getUserInfo().getNickName() + "赞了我的评论...");
				break;
			case 260:
				msg.setContent(upMessage.getUserInfo().getNickName() + "赞了我提交的搭配图...");
				break;
			case 277:
				msg.setContent(upMessage.getUserInfo().getNickName() + "赞了我提交的标签...");
				break;
			default:
				msg.setContent(upMessage.getUserInfo().getNickName() + "赞了我的消息...");
				break;
			}

			msg.setTime(upMessage.getTime());
			msg.setTitle(upMessage.getUserInfo().getNickName() + "赞了我的消息");
			msg.setUid(uid);
			msg.setUnReadCount(unreadcount);
			DBMessageManager.getInstance().refrshMainMessage(msg);
		}
		Intent intent = new Intent();
		intent.setAction(RegisterMessageFragment.UPDATE_MESSAGE_ACTION);
		LocalBroadcastManager.getInstance(SolralixFtuanApp.app)
				.sendBroadcast(intent);

	}

	public static void updateUpMsg(List<DBUpMessage> message, String uid) {
		if (message == null || message.size() == 0) {
			return;
		}
		DBUpMessage upMessage = null;
		for (int i = 0; i < message.size(); i++) {
			upMessage = message.get(i);
			DBMessageManager.getInstance().addUpMessage(upMessage);
		}
		if (upMessage != null) {
			refreshUpForMainMessage(upMessage, uid, message.size());
		}
	}

	public static void updateLetterMsg(List<DBLetter> letters, String uid) {
		if (letters == null || letters.size() == 0) {
			return;
		}
		DBLetter letter = null;
		for (int i = 0; i < letters.size(); i++) {
			letter = letters.get(i);
			DBMessageManager.getInstance().addLetter(letter);
		}
		// The last letter of the batch becomes the summary: its sender is stored as the target
		// user and the sender's nickname as the title, so getUserInfo must be non-null.
		if (letter != null) {
			DBMessage msg = new DBMessage();
			msg.setType(2);
			msg.setToUser(letter.getUserInfo());
			msg.setContent(letter.getContent());
			msg.setTime(letter.getTime());
			msg.setTitle(letter.getUserInfo().getNickName());
			msg.setUid(uid);
			msg.setUnReadCount(letters.size());
			DBMessageManager.getInstance().refrshMainMessage(msg);

		}
		Intent intent = new Intent();
		intent.setAction(RegisterMessageFragment.UPDATE_MESSAGE_ACTION);
		LocalBroadcastManager.getInstance(SolralixFtuanApp.app)
				.sendBroadcast(intent);

	}
	
	/**
	 * Marks a summary as read by zeroing the unread count on the passed object itself before
	 * writing it back.
	 */
	public static void updateMainMessage(DBMessage msg){
		msg.setUnReadCount(0);
		DBMessageManager.getInstance().updateMainMessage(msg);
	}

	/**
	 * Pages troops for the logged-in user from SolralixFtuanApp.user, not for the uid argument;
	 * String.valueOf turns a null offset or size into the text "null".
	 */
	public static List<DBTroop> getTroops(String uid, String offset, String size) {
		List<DBTroop> troops = DBMessageManager.getInstance()
				.getTroopListById(SolralixFtuanApp.user.getId(), String.valueOf(offset), String.valueOf(size));
		return troops;
	}

	/**
	 * Writes only when the troop has unread items, zeroing the count on the passed troop; it
	 * returns updateTroop's result, or 0 when there was nothing to clear.
	 */
	public static int clearTroopUnReadCount(DBTroop troop) {
		if (troop.getUnreadCount() > 0) {
			troop.setUnreadCount(0);
			return DBMessageManager.getInstance().updateTroop(troop);
		}
		return 0;
	}
	
	public static List<DBSystemMessage> getSystemMsgs(String uid, String offset, String size){
		return DBMessageManager.getInstance().getSystemMessage(uid, offset, size);
	}
	
	public static List<DBUpMessage> getUpMsgs(String uid, String offset, String size){
		return DBMessageManager.getInstance().getUpMessages(uid, offset, size);
	}
	
	public static List<DBCommentMessage> getCommentMsgs(String uid, String offset, String size){
		return DBMessageManager.getInstance().getCommentList(uid, offset, size);
	}
	
	public static List<DBGiftMessage> getGiftMsgs(String uid, String offset, String size){
		return DBMessageManager.getInstance().getGiftList(uid, offset, size);
	}
	
	public static List<DBRewardMessage> getRewardMsgs(String uid, String offset, String size){
		return DBMessageManager.getInstance().getRewardMessageList(uid, offset, size);
	}
	
	public static List<DBMessage> getMainMsgs(String uid, String offset, String size){
		return DBMessageManager.getInstance().getMainMessageList(uid, offset, size);
	}
	
	public static MessageTip getMainUnReadCount(String uid, String offset, String size){
		return DBMessageManager.getInstance().getUnReadMessageCount(uid, offset, size);
	}
	
	/**
	 * Deletes every troop of the logged-in user, not of uid, and removes the troop summary only
	 * when at least one troop row was deleted; otherwise it returns 0 and the summary stays.
	 */
	public static int deleteTroopMsg(DBMessage msg, String uid){
		
		int count =  DBMessageManager.getInstance().deleteAllTroop(SolralixFtuanApp.user.getId());
		if(count > 0){
			return DBMessageManager.getInstance().deleteMainList(msg);
		}
		return 0;
	}
	
	/**
	 * System, like, gift and comment deletes keep the same order: the kind's rows for uid first,
	 * then the summary only if some rows went, returning deleteMainList's count.
	 */
	public static int deleteSystemMsg(DBMessage msg, String uid){
		int count =  DBMessageManager.getInstance().deleteSysteMessage(uid);
		if(count > 0){
			return DBMessageManager.getInstance().deleteMainList(msg);
		}
		return 0;
	}
	
	public static int deleteUpMsg(DBMessage msg, String uid){
		int count =  DBMessageManager.getInstance().deleteUpMessage(uid);
		if(count > 0){
			return DBMessageManager.getInstance().deleteMainList(msg);
		}
		return 0;
	}
	
	public static int deleteGiftMsg(DBMessage msg, String uid){
		int count =  DBMessageManager.getInstance().deleteGiftMessage(uid);
		if(count > 0){
			return DBMessageManager.getInstance().deleteMainList(msg);
		}
		return 0;
	}
	
	public static int deleteComment(DBMessage msg, String uid){
		int count =  DBMessageManager.getInstance().deleteCommentMessage(uid);
		if(count > 0){
			return DBMessageManager.getInstance().deleteMainList(msg);
		}
		return 0;
	}
	
	/**
	 * No letters are deleted here; only the summary row described by msg is removed.
	 */
	public static int deleteLetter(DBMessage msg, String uid, String luid){
		return DBMessageManager.getInstance().deleteMainList(msg);		
	}
}
