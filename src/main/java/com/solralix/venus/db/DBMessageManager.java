/*
 * Stores and reads a user's local message history in SQLite: conversation summaries, private
 * letters, troop entries, system notices, likes, comments, gift exchanges and reward notices, each
 * in its own table and always filtered by the owning uid. Every method goes through the one
 * SQLiteDatabase handed over by AppDB when the singleton is first requested. Messages that carry a
 * peer user store only that user's id in a luid column, while checkUser keeps a cached copy of the
 * id, head face and nickname in db_message_user. Read methods then join the two by hand through
 * findUserById for each row. Most errors are caught and logged, so callers get 0, null or a partly
 * filled list instead of an exception.
 */
package com.solralix.venus.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.solralix.utils.dLog;
import com.solralix.venus.db.entity.DBCommentMessage;
import com.solralix.venus.db.entity.DBGiftMessage;
import com.solralix.venus.db.entity.DBLetter;
import com.solralix.venus.db.entity.DBMessage;
import com.solralix.venus.db.entity.DBRewardMessage;
import com.solralix.venus.db.entity.DBSystemMessage;
import com.solralix.venus.db.entity.DBTroop;
import com.solralix.venus.db.entity.DBUpMessage;
import com.solralix.venus.entity.MessageTip;
import com.solralix.venus.entity.SimpleUser;

import java.util.ArrayList;
import java.util.List;

public class DBMessageManager {

	private static final String DBMESSAGE_TAG = "DBMessageManager";
	/**
	 * Lazily created by getInstance and kept for the life of the process; every caller shares the
	 * same instance and database handle.
	 */
	private static DBMessageManager instance = null;
	/**
	 * Set once in the constructor from AppDB; every insert, query, update, delete and transaction
	 * in this class runs on this handle.
	 */
	private SQLiteDatabase mDb = null;

	private DBMessageManager(SQLiteDatabase db) {
		mDb = db;
	}

	/**
	 * Synchronized so that concurrent first calls build only one manager; the other methods are
	 * not synchronized and rely on the database handle for thread handling.
	 */
	public static synchronized DBMessageManager getInstance() {
		if (instance == null) {
			instance = new DBMessageManager(AppDB.getInstance().getDb());
		}
		return instance;
	}

	/**
	 * Looks up the cached peer user for an id and maps uid, headface and name into a SimpleUser.
	 * Only the first matching row is used. It returns null both when no row exists and when the
	 * query throws; the error is logged, not rethrown.
	 */
	private SimpleUser findUserById(String id) {
		String select = "select * from " + "db_message_user" + " where "
				+ "uid" + "=?";
		dLog.i(DBMESSAGE_TAG, "sql:" + select);
		Cursor cursor = null;
		try {
			cursor = mDb.rawQuery(select, new String[] { id });
			SimpleUser userInfo = null;
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				userInfo = new SimpleUser();
				userInfo.setId(cursor.getString(cursor.getColumnIndexOrThrow("uid")));
				userInfo.setHeadFace(cursor.getString(cursor.getColumnIndexOrThrow("headface")));
				userInfo.setNickName(cursor.getString(cursor.getColumnIndexOrThrow("name")));
			}
			// Returning inside the try still runs the finally block, so the cursor is closed on
			// every path.
			return userInfo;
		} catch (Exception e) {
			dLog.e(DBMESSAGE_TAG, "select error", e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}

	/**
	 * Returns the new row id, -1 if SQLiteDatabase.insert reports a failure, or 0 if it throws.
	 * checkUser ignores this value.
	 */
	private long addUser(SimpleUser userInfo) {
		ContentValues values = new ContentValues();
		values.put("uid", userInfo.getId());
		values.put("headface", userInfo.getHeadFace());
		values.put("name", userInfo.getNickName());
		long result = 0;
		try {
			result = mDb.insert("db_message_user", null, values);
		} catch (Exception e) {
			dLog.e(DBMESSAGE_TAG, "insert user error", e);
		}
		return result;
	}

	/**
	 * Keeps the db_message_user cache in step with incoming data: a null user does nothing, an
	 * unknown id is inserted, and a known id is rewritten only when its head face or nickname
	 * changed. Message writers call this before storing a luid, so later reads can resolve that id
	 * to a SimpleUser.
	 */
	private void checkUser(SimpleUser userInfo) {
		if (userInfo == null) {
			return;
		}
		SimpleUser sUser = findUserById(userInfo.getId());
		if (sUser == null) {
			addUser(userInfo);
		} else if (!userInfo.getHeadFace().equals(sUser.getHeadFace()) || !userInfo.getNickName().equals(sUser.getNickName())) {
			updateUser(userInfo);
		}
	}

	/**
	 * Rewrites only name and headface for the matching uid. It returns the number of rows changed,
	 * or 0 if the update throws.
	 */
	private int updateUser(SimpleUser userInfo) {
		ContentValues cv = new ContentValues();
		cv.put("name", userInfo.getNickName());
		cv.put("headface", userInfo.getHeadFace());
		String where = "uid" + "=?";
		return updateMessage("db_message_user", cv, where, new String[] { userInfo.getId() });
	}

	/**
	 * Inserts a troop row that holds every troop field, keyed for later lookups by mid (the
	 * troop's tpid) together with uid. Returns the row id, -1 on an insert failure, or 0 if it
	 * throws.
	 */
	private long addTroop(DBTroop troop) {
		ContentValues values = new ContentValues();
		values.put("troop_msg", troop.getIntro());
		values.put("troop_logo", troop.getTroopLogo());
		values.put("troop_name", troop.getName());
		values.put("type", troop.getType());
		values.put("unread_count", troop.getUnreadCount());
		values.put("mid", troop.getTpid());
		values.put("time", troop.getTime());
		values.put("uid", troop.getUid());
		long result = 0;
		try {
			result = mDb.insert("db_troop", null, values);
		} catch (Exception e) {
			dLog.e(DBMESSAGE_TAG, "", e);
		}
		return result;
	}

	/**
	 * Touches only troop_msg and unread_count on rows matching both mid and uid; name, logo, type
	 * and time keep their stored values. Returns the number of changed rows.
	 */
	public int updateTroop(DBTroop troop) {
		StringBuffer sbWhere = new StringBuffer();
		sbWhere.append("mid").append("=? and ");
		sbWhere.append("uid").append("=?");
		ContentValues values = new ContentValues();
		values.put("troop_msg", troop.getIntro());
		values.put("unread_count", troop.getUnreadCount());
		return updateMessage("db_troop", values, sbWhere.toString(),
				new String[] { String.valueOf(troop.getTpid()), troop.getUid() });
	}

	/**
	 * Upserts a troop by mid and uid. When a row exists, its stored unread count is added to the
	 * incoming one and updateTroop writes the total back, so the return value is a count of
	 * changed rows. Otherwise the troop is inserted and the new row id, cast to int, is returned.
	 * Both outcomes share one int, so callers can rely only on a non-zero value meaning something
	 * was written. Returns 0 if the query throws.
	 */
	public int refreshTroop(DBTroop troop) {
		String sql = "select * from " + "db_troop" + " where " + "mid" + "=? and "
				+ "uid" + "=?";
		dLog.i(DBMESSAGE_TAG, "sql:" + sql);
		Cursor cursor = null;
		int result = 0;
		try {
			cursor = mDb.rawQuery(sql, new String[] { String.valueOf(troop.getTpid()), troop.getUid() });
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				int unreadCount = 0;
				troop.setIntro(troop.getIntro());
				unreadCount = cursor.getInt(cursor
						.getColumnIndexOrThrow("unread_count"));
				// Example: a stored unread_count of 3 and an incoming troop with 2 leaves the
				// troop object, and then the row, at 5. The passed-in object is changed in place.
				troop.setUnreadCount(troop.getUnreadCount() + unreadCount);
				result = updateTroop(troop);
			} else {
				// 不包含就加入
				result = (int) addTroop(troop);
			}
		} catch (Exception e) {
			dLog.e(DBMESSAGE_TAG, "select error", e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return result;
	}

	/**
	 * This delete and the five like it below remove a single row by its table _id, but only if
	 * that row also belongs to the given uid. Each returns the number of rows deleted, 0 when
	 * nothing matched or the delete threw.
	 */
	public int deleteByTroopById(int id, String uid) {
		String where = "_id" + "=? and " + "uid" + "=?";
		return deleteMessage("db_troop", where, new String[] { String.valueOf(id), uid });
	}

	public int deleteSysMsgById(int id, String uid) {
		String where = "_id" + "=? and " + "uid" + "=?";
		return deleteMessage("db_system_message", where, new String[] { String.valueOf(id), uid });
	}

	public int deleteCommentMsgById(int id, String uid) {
		String where = "_id" + "=? and " + "uid" + "=?";
		return deleteMessage("db_comment_message", where, new String[] { String.valueOf(id), uid });
	}
	public int deleteUpMsgById(int id, String uid) {
		String where = "_id" + "=? and " + "uid" + "=?";
		return deleteMessage("db_up_message", where, new String[] { String.valueOf(id), uid });
	}
	public int deleteGiftMsgById(int id, String uid) {
		String where = "_id" + "=? and " + "uid" + "=?";
		return deleteMessage("db_gift", where, new String[] { String.valueOf(id), uid });
	}
	public int deleteRewardMsgById(int id, String uid) {
		String where = "_id" + "=? and " + "uid" + "=?";
		return deleteMessage("db_reward_message", where, new String[] { String.valueOf(id), uid });
	}

	/**
	 * Returns one page of a user's troops, newest time first. SQLite reads "limit ?,?" as offset
	 * then count, so pageIndex is a row offset and not a page number: passing "20" and "10" gives
	 * rows 21 to 30. On a query error the rows mapped so far are returned.
	 */
	public List<DBTroop> getTroopListById(String uid, String pageIndex, String itemCount) {
		StringBuilder selectSb = new StringBuilder();
		selectSb.append("select * from ").append("db_troop");
		selectSb.append(" where ").append("uid").append("=? order by ");
		selectSb.append("time").append(" desc ").append(" limit ?,?");
		String sql = selectSb.toString();
		dLog.i(DBMESSAGE_TAG, "sql:" + sql);
		Cursor cursor = null;
		List<DBTroop> troops = new ArrayList<DBTroop>();
		try {
			cursor = mDb.rawQuery(sql, new String[] { uid, pageIndex, itemCount });
			while (cursor != null && cursor.moveToNext()) {
				DBTroop dbTroop = new DBTroop();
				dbTroop.setTpid(cursor.getInt(cursor.getColumnIndexOrThrow("mid")));
				dbTroop.setId(cursor.getInt(cursor.getColumnIndexOrThrow("_id")));
				dbTroop.setIntro(cursor.getString(cursor.getColumnIndexOrThrow("troop_msg")));
				dbTroop.setName(cursor.getString(cursor.getColumnIndexOrThrow("troop_name")));
				dbTroop.setTime(cursor.getLong(cursor.getColumnIndexOrThrow("time")));
				dbTroop.setType(cursor.getInt(cursor.getColumnIndexOrThrow("type")));
				dbTroop.setUid(cursor.getString(cursor.getColumnIndexOrThrow("uid")));
				dbTroop.setUnreadCount(cursor.getInt(cursor.getColumnIndexOrThrow("unread_count")));
				dbTroop.setTroopLogo(cursor.getString(cursor.getColumnIndexOrThrow("troop_logo")));
				troops.add(dbTroop);
			}
		} catch (Exception e) {
			dLog.e(DBMESSAGE_TAG, "", e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return troops;
	}

	/**
	 * Clears every troop row for the uid and returns how many were removed.
	 */
	public int deleteAllTroop(String uid) {
		StringBuilder sbWhere = new StringBuilder("");
		sbWhere.append("uid").append("=?");
		return deleteMessage("db_troop", sbWhere.toString(), new String[] { uid });
	}


	/**
	 * Caches the peer user first, then stores the letter with that user's id as luid. The letter
	 * must carry a non-null user, because its id is read directly after checkUser. Returns the row
	 * id, -1 on an insert failure, or 0 if it throws.
	 */
	public long addLetter(DBLetter letter) {
		checkUser(letter.getUserInfo());
		ContentValues cv = new ContentValues();
		cv.put("content", letter.getContent());
		cv.put("luid", letter.getUserInfo().getId());
		cv.put("me", letter.getMe());
		cv.put("status", letter.getStatus());
		cv.put("type", letter.getType());
		cv.put("uid", letter.getUid());
		cv.put("time", letter.getTime());
		long result = 0;
		try {
			result = mDb.insert("db_letter", null, cv);
			dLog.i(DBMESSAGE_TAG, "insert letter id is:" + result);
		} catch (Exception e) {
			dLog.e(DBMESSAGE_TAG, "insert letter error", e);
		}
		return result;
	}

	/**
	 * Returns one page of letters between uid and luid, newest first, with the same
	 * offset-then-count limit as the other list readers. Only content, me and time are read back.
	 * The peer user must already be cached.
	 */
	public List<DBLetter> getLettersById(String uid, String luid, int pageCount, int itemCount) {
		List<DBLetter> letters = new ArrayList<DBLetter>();
		SimpleUser talkUser = findUserById(luid);
		if (talkUser == null) {
			// Thrown before the try block, so this is the one place here where a missing cache
			// entry reaches the caller as an exception instead of an empty list.
			throw new RuntimeException("not find userInfo!");
		}
		StringBuffer sb = new StringBuffer("select * from ");
		sb.append("db_letter").append(" where ");
		sb.append("uid").append("=? and ");
		sb.append("luid").append("=? order by ");
		sb.append("time").append(" desc ").append(" limit ?,?;");
		dLog.i(DBMESSAGE_TAG, "sql:" + sb.toString());
		Cursor cursor = null;
		try {
			cursor = mDb.rawQuery(sb.toString(), new String[] { uid, luid, String.valueOf(pageCount), String.valueOf(itemCount) });
			while (cursor != null && cursor.moveToNext()) {
				DBLetter dbLetter = new DBLetter();
				dbLetter.setContent(cursor.getString(cursor.getColumnIndexOrThrow("content")));
				dbLetter.setMe(cursor.getInt(cursor.getColumnIndexOrThrow("me")));
				dbLetter.setTime(cursor.getLong(cursor.getColumnIndexOrThrow("time")));
				// Only rows whose me column is 0 get the shared talkUser object; every other row
				// has no user attached.
				if (dbLetter.getMe() == 0) {
					dbLetter.setUserInfo(talkUser);
				}
				letters.add(dbLetter);
			}

		} catch (Exception e) {
			dLog.e(DBMESSAGE_TAG, "select letters error：", e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return letters;
	}

	/**
	 * Sets one status on every letter in the uid/luid conversation at once. Returns the number of
	 * rows changed.
	 */
	public int updateLetterStatus(String uid, String luid, int status) {
		StringBuffer where = new StringBuffer();
		where.append("uid").append("=? and ");
		where.append("luid").append("=?");
		ContentValues cv = new ContentValues();
		// The status is stored as its decimal string form, not as an int like the status columns
		// of the other tables.
		cv.put("status", String.valueOf(status));
		return updateMessage("db_letter", cv, where.toString(), new String[] { uid, luid });
	}

	/**
	 * Deletes every letter of one conversation. The db_message summary row for the same peer is
	 * kept; deleteMainList removes that separately.
	 */
	public int deleteLetterSession(String uid, String luid) {
		StringBuffer sb = new StringBuffer("");
		sb.append("uid").append("=? and ");
		sb.append("luid").append("=?");
		return deleteMessage("db_letter", sb.toString(), new String[] { uid, luid });
	}

	/**
	 * Copies each system-message field into one row, with no user caching, since these rows carry
	 * no luid. Returns the row id, -1 on an insert failure, or 0 if it throws.
	 */
	public long addSystemMessage(DBSystemMessage sysMsg) {
		ContentValues values = new ContentValues();
		values.put("content", sysMsg.getContent());
		values.put("image_url", sysMsg.getImageUrl());
		values.put("active_url", sysMsg.getActiveUrl());
		values.put("status", sysMsg.getStatus());
		values.put("title", sysMsg.getTitle());
		values.put("type", sysMsg.getType());
		values.put("the_id", sysMsg.getTheId());
		values.put("time", sysMsg.getTime());
		values.put("uid", sysMsg.getUid());
		values.put("venus_status", sysMsg.getVenusStatus());
		values.put("sys_msg_type", sysMsg.getSysType());
		values.put("troop_type", sysMsg.getTroopType());
		values.put("amount", sysMsg.getAmount());
		long result = 0;
		try {
			result = mDb.insert("db_system_message", null, values);
			dLog.i(DBMESSAGE_TAG, "insert system message id is:" + result);
		} catch (Exception e) {
			dLog.e(DBMESSAGE_TAG, "insert system message error:", e);
		}
		return result;
	}

	/**
	 * Removes every system message for the uid, not a single one; deleteSysMsgById removes one.
	 */
	public int deleteSysteMessage(String uid) {
		String where = "uid" + "=?";
		return deleteMessage("db_system_message", where, new String[] { uid });
	}

	/**
	 * Only the uid and status of the passed message are used: the same status is written to every
	 * system message of that user, so marking one as read marks them all.
	 */
	public int updateSystemUnreadStatus(DBSystemMessage sysMsg) {
		String where = "uid" + "=?";
		ContentValues cv = new ContentValues();
		cv.put("status", sysMsg.getStatus());
		return updateMessage("db_system_message", cv, where, new String[] { sysMsg.getUid() });
	}

	/**
	 * Returns one page of system messages, newest first. pageCount is passed straight in as the
	 * limit offset, so it must be a row offset in decimal string form.
	 */
	public List<DBSystemMessage> getSystemMessage(String uid, String pageCount, String itemCount) {
		List<DBSystemMessage> sysMsgs = new ArrayList<DBSystemMessage>();
		StringBuffer sqlSb = new StringBuffer("select * from ");
		sqlSb.append("db_system_message").append(" where ").append("uid");
		sqlSb.append("=? order by ").append("time").append(" desc limit ?,?;");
		dLog.d(DBMESSAGE_TAG, "select sysMsgs sql is:" + sqlSb.toString());
		Cursor cursor = null;
		try {
			cursor = mDb.rawQuery(sqlSb.toString(), new String[] { uid, pageCount, itemCount });
			while (cursor != null && cursor.moveToNext()) {
				DBSystemMessage sysMsg = new DBSystemMessage();
				sysMsg.setId(cursor.getInt(cursor.getColumnIndexOrThrow("_id")));
				sysMsg.setActiveUrl(cursor.getString(cursor.getColumnIndexOrThrow("active_url")));
				sysMsg.setContent(cursor.getString(cursor.getColumnIndexOrThrow("content")));
				sysMsg.setImageUrl(cursor.getString(cursor.getColumnIndexOrThrow("image_url")));
				sysMsg.setStatus(cursor.getInt(cursor.getColumnIndexOrThrow("status")));
				sysMsg.setTime(cursor.getLong(cursor.getColumnIndexOrThrow("time")));
				sysMsg.setTitle(cursor.getString(cursor.getColumnIndexOrThrow("title")));
				sysMsg.setType(cursor.getInt(cursor.getColumnIndexOrThrow("type")));
				sysMsg.setUid(cursor.getString(cursor.getColumnIndexOrThrow("uid")));
				sysMsg.setTheId(cursor.getInt(cursor.getColumnIndexOrThrow("the_id")));
				sysMsg.setVenusStatus(cursor.getInt(cursor.getColumnIndexOrThrow("venus_status")));
				sysMsg.setSysType(cursor.getInt(cursor.getColumnIndexOrThrow("sys_msg_type")));
				sysMsg.setTroopType(cursor.getInt(cursor.getColumnIndexOrThrow("troop_type")));
				sysMsg.setAmount(cursor.getInt(cursor.getColumnIndexOrThrow("amount")));
				sysMsgs.add(sysMsg);
			}
		} catch (Exception e) {
			dLog.e(DBMESSAGE_TAG, "select sysMsgs error:", e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return sysMsgs;
	}

	/**
	 * A like message may come without a user. In that case nothing is cached and luid is left out
	 * of the row, so a later read gets a null user for it.
	 */
	public long addUpMessage(DBUpMessage upMessage) {
		if (upMessage.getUserInfo() != null) {
			checkUser(upMessage.getUserInfo());
		}
		ContentValues values = new ContentValues();
		values.put("cid", upMessage.getCommentId());
		values.put("content", upMessage.getContent());
		values.put("image_url", upMessage.getVenusImageUrl());
		if (upMessage.getUserInfo() != null) {
			values.put("luid", upMessage.getUserInfo().getId());
		}
		// getStatuts is the entity's own getter name; its value goes into the status column.
		values.put("status", upMessage.getStatuts());
		values.put("title", upMessage.getTitle());
		values.put("type", upMessage.getType());
		values.put("upcount", upMessage.getUpCount());
		values.put("vid", upMessage.getVenusId());
		values.put("time", upMessage.getTime());
		values.put("uid", upMessage.getUid());
		values.put("laudid", upMessage.getLaudid());
		long result = 0;
		try {
			result = mDb.insert("db_up_message", null, values);
			dLog.i(DBMESSAGE_TAG, "insert up message id is:" + result);
		} catch (Exception e) {
			dLog.e(DBMESSAGE_TAG, "insert up message error:", e);
		}
		return result;
	}

	public int deleteUpMessage(String uid) {
		String where = "uid" + "=?";
		return deleteMessage("db_up_message", where, new String[] { uid });
	}
	public int deleteGiftMessage(String uid) {
		String where = "uid" + "=?";
		return deleteMessage("db_gift", where, new String[] { uid });
	}

	/**
	 * Caches the user if present, then writes the message's status to every like row of its uid,
	 * not only to the row the message came from.
	 */
	public int updateUpMessageStatus(DBUpMessage upMessage) {
		if (upMessage.getUserInfo() != null) {
			checkUser(upMessage.getUserInfo());
		}
		ContentValues cv = new ContentValues();
		cv.put("status", upMessage.getStatuts());
		String where = "uid" + "=?";
		return updateMessage("db_up_message", cv, where, new String[] { upMessage.getUid() });
	}

	/**
	 * Returns one page of like messages, newest first. Each row triggers its own findUserById
	 * query, so a page of n rows costs n + 1 queries.
	 */
	public List<DBUpMessage> getUpMessages(String uid, String pageIndex, String itemCount) {
		List<DBUpMessage> upMsgs = new ArrayList<DBUpMessage>();
		StringBuffer sb = new StringBuffer("select * from ");
		sb.append("db_up_message");
		sb.append(" where ").append("uid").append("=? order by ").append("time")
				.append(" desc limit ?,?");
		dLog.i(DBMESSAGE_TAG, "get up message list sql is:" + sb.toString());
		Cursor cursor = null;
		try {
			cursor = mDb.rawQuery(sb.toString(), new String[] { uid, pageIndex, itemCount });
			while (cursor != null && cursor.moveToNext()) {
				DBUpMessage upMsg = new DBUpMessage();
				upMsg.setId(cursor.getInt(cursor.getColumnIndexOrThrow("_id")));
				upMsg.setCommentId(cursor.getString(cursor.getColumnIndexOrThrow("cid")));
				upMsg.setContent(cursor.getString(cursor.getColumnIndexOrThrow("content")));
				upMsg.setStatuts(cursor.getInt(cursor.getColumnIndexOrThrow("status")));
				upMsg.setTime(cursor.getLong(cursor.getColumnIndexOrThrow("time")));
				upMsg.setTitle(cursor.getString(cursor.getColumnIndexOrThrow("title")));
				upMsg.setType(cursor.getInt(cursor.getColumnIndexOrThrow("type")));
				upMsg.setUid(cursor.getString(cursor.getColumnIndexOrThrow("uid")));
				upMsg.setUpCount(cursor.getInt(cursor.getColumnIndexOrThrow("upcount")));
				upMsg.setVenusId(cursor.getInt(cursor.getColumnIndexOrThrow("vid")));
				upMsg.setVenusImageUrl(cursor.getString(cursor.getColumnIndexOrThrow("image_url")));
				String luid = cursor.getString(cursor.getColumnIndexOrThrow("luid"));
				upMsg.setLaudid(cursor.getInt(cursor.getColumnIndexOrThrow("laudid")));
				// A row stored without luid, or with a peer id missing from the cache, gives a
				// null user here instead of failing the row.
				SimpleUser userInfo = findUserById(luid);
				upMsg.setUserInfo(userInfo);
				upMsgs.add(upMsg);
			}

		} catch (Exception e) {
			dLog.e(DBMESSAGE_TAG, "get up message list error:", e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return upMsgs;
	}

	/**
	 * Unlike addUpMessage this requires a non-null user, whose id is stored as luid. Returns the
	 * row id, -1 on an insert failure, or 0 if it throws. addBatchBanchComments stops on the -1
	 * case.
	 */
	public long addCommentMessage(DBCommentMessage cMsg) {
		checkUser(cMsg.getUserInfo());
		ContentValues cv = new ContentValues();
		cv.put("content", cMsg.getContent());
		cv.put("image_url", cMsg.getVenusImageUrl());
		cv.put("luid", cMsg.getUserInfo().getId());
		cv.put("my_content", cMsg.getMyContent());
		cv.put("status", cMsg.getStatus());
		cv.put("venus_intro", cMsg.getVenusIntro());
		cv.put("vid", cMsg.getVid());
		cv.put("mid", cMsg.getMid());
		cv.put("time", cMsg.getTime());
		cv.put("uid", cMsg.getUid());
		long result = 0;
		try {
			result = mDb.insert("db_comment_message", null, cv);
			dLog.i(DBMESSAGE_TAG, "add comment id is:" + result);
		} catch (Exception e) {
			dLog.e(DBMESSAGE_TAG, " add comment error:", e);
		}
		return result;
	}

	/**
	 * Removes all comment messages of the uid.
	 */
	public int deleteCommentMessage(String uid) {
		String where = "uid" + "=?";
		return deleteMessage("db_comment_message", where, new String[] { uid });
	}

	/**
	 * Refreshes the cached user, then writes one status to every comment row of the message's uid.
	 */
	public int updateCommentMessageUnReadStatus(DBCommentMessage cMsg) {
		checkUser(cMsg.getUserInfo());
		ContentValues cv = new ContentValues();
		cv.put("status", cMsg.getStatus());
		String where = "uid" + "=?";
		return updateMessage("db_comment_message", cv, where, new String[] { cMsg.getUid() });
	}

	/**
	 * Returns one page of comment messages, newest first, resolving each row's luid through the
	 * user cache with a separate query.
	 */
	public List<DBCommentMessage> getCommentList(String uid, String pageIndex, String itemCount) {
		List<DBCommentMessage> cMsgs = new ArrayList<DBCommentMessage>();
		StringBuilder sb = new StringBuilder("select * from ");
		sb.append("db_comment_message");
		sb.append(" where ").append("uid").append("=? order by ").append("time")
				.append(" desc limit ?,?;");
		dLog.i(DBMESSAGE_TAG, "get comment list sql is:" + sb.toString());
		Cursor cursor = null;
		try {
			cursor = mDb.rawQuery(sb.toString(), new String[] { uid, pageIndex, itemCount });
			while (cursor != null && cursor.moveToNext()) {
				DBCommentMessage dbComment = new DBCommentMessage();
				dbComment.setId(cursor.getInt(cursor.getColumnIndexOrThrow("_id")));
				dbComment.setContent(cursor.getString(cursor.getColumnIndexOrThrow("content")));
				dbComment.setMid(cursor.getInt(cursor.getColumnIndexOrThrow("mid")));
				dbComment.setMyContent(cursor.getString(cursor.getColumnIndexOrThrow("my_content")));
				dbComment.setStatus(cursor.getInt(cursor.getColumnIndexOrThrow("status")));
				dbComment.setTime(cursor.getLong(cursor.getColumnIndexOrThrow("time")));
				dbComment.setUid(cursor.getString(cursor.getColumnIndexOrThrow("uid")));
				dbComment.setVenusImageUrl(cursor.getString(cursor.getColumnIndexOrThrow("image_url")));
				dbComment.setVenusIntro(cursor.getString(cursor.getColumnIndexOrThrow("venus_intro")));
				dbComment.setVid(cursor.getInt(cursor.getColumnIndexOrThrow("vid")));
				String luid = cursor.getString(cursor.getColumnIndexOrThrow("luid"));
				dbComment.setUserInfo(findUserById(luid));
				cMsgs.add(dbComment);
			}

		} catch (Exception e) {
			dLog.e(DBMESSAGE_TAG, "get comment error:", e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return cMsgs;
	}

	/**
	 * Upserts a conversation summary in db_message. The key is uid plus type, with luid added for
	 * type 2, so each non-type-2 category holds one row per user and type-2 rows exist once per
	 * peer. An existing row adds its unread count to the incoming one and keeps its pin before
	 * being updated. Returns the changed-row count on update, the new row id cast to int on
	 * insert, or 0 on error.
	 */
	public int refrshMainMessage(DBMessage msg) {
		StringBuilder sb = new StringBuilder();
		sb.append("select * from ").append("db_message").append(" where ");
		// The type is written into the SQL text as a number rather than bound, and the same key
		// shape is rebuilt in updateMainMessage and deleteMainList, so all three must change
		// together.
		sb.append("type").append("=").append(msg.getType()).append(" and ");
		sb.append("uid").append("=?");
		String[] args = new String[] { String.valueOf(msg.getUid()) };
		// Type 2 needs a non-null to-user, whose id becomes the second bound argument.
		if (msg.getType() == 2) {
			sb.append(" and ").append("luid").append("=?");
			args = new String[] { String.valueOf(msg.getUid()), String.valueOf(msg.getToUser().getId()) };
		}
		Cursor cursor = null;
		try {
			cursor = mDb.rawQuery(sb.toString(), args);
			int result = 0;
			if (cursor == null || cursor.getCount() == 0) {
				result = (int) addMainMessage(msg);
			} else {
				cursor.moveToFirst();
				int unreadCount = cursor.getInt(cursor.getColumnIndexOrThrow("unread_count"));
				// Example: a stored unread_count of 4 and an incoming message with 1 are written
				// back as 5.
				msg.setUnReadCount(msg.getUnReadCount() + unreadCount);
				// A stored pin of 1 is carried into the message, but updateMainMessage writes it
				// only for type 2; every other type is reset to top 0 on update.
				if (cursor.getInt(cursor.getColumnIndexOrThrow("top")) == 1) {
					msg.setTop(1);
				}
				result = updateMainMessage(msg);
			}
			return result;
		} catch (Exception e) {
			dLog.e(DBMESSAGE_TAG, "add main message error:", e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return 0;
	}

	/**
	 * Inserts a new summary row. top is left unset, so it takes whatever default the table
	 * defines. When a to-user is present it is cached and its id stored as luid. Returns the row
	 * id, -1 on an insert failure, or 0 if an exception is thrown.
	 */
	public long addMainMessage(DBMessage msg) {
		try {
			ContentValues values = new ContentValues();
			values.put("content", msg.getContent());
			values.put("title", msg.getTitle());
			values.put("type", msg.getType());
			values.put("unread_count", msg.getUnReadCount());
			values.put("time", msg.getTime());
			values.put("uid", msg.getUid());
			if (msg.getToUser() != null) {
				checkUser(msg.getToUser());
				values.put("luid", msg.getToUser().getId());
			}
			long result = mDb.insert("db_message", null, values);
			dLog.i(DBMESSAGE_TAG, "insert main msg id is:" + result);
			return result;
		} catch (Exception e) {
			dLog.e(DBMESSAGE_TAG, "insert main message error:", e);
		}
		return 0;
	}

	/**
	 * Overwrites content, title, time, unread_count and top on the row keyed like
	 * refrshMainMessage. The unread count is written exactly as given, so callers wanting
	 * accumulation must go through refrshMainMessage. Returns the number of rows changed.
	 */
	public int updateMainMessage(DBMessage msg) {
		ContentValues values = new ContentValues();
		values.put("content", msg.getContent());
		values.put("title", msg.getTitle());
		values.put("time", msg.getTime());
		values.put("unread_count", msg.getUnReadCount());
		if (msg.getType() == 2) {
			values.put("top", msg.getTop());
		} else {
			values.put("top", 0);
		}
		// For non-type-2 rows luid is not part of the key, so a to-user here replaces the stored
		// luid on the single category row.
		if (msg.getToUser() != null) {
			values.put("luid", msg.getToUser().getId());
		}
		StringBuilder sbWhere = new StringBuilder();
		sbWhere.append("uid").append("=?").append(" and ");
		sbWhere.append("type").append("=").append(msg.getType());
		String[] whereArgs = new String[] { String.valueOf(msg.getUid()) };
		if (msg.getType() == 2) {
			sbWhere.append(" and ").append("luid").append("=?");
			whereArgs = new String[] { String.valueOf(msg.getUid()), String.valueOf(msg.getToUser().getId()) };
		}
		int rows = updateMessage("db_message", values, sbWhere.toString(), whereArgs);
		return rows;
	}

	/**
	 * Reads the first summary row for uid and luid, whatever its type. Returns null when there is
	 * no row or the query fails. A null or empty luid leaves the to-user unset, and an id missing
	 * from the cache gives a null user.
	 */
	public DBMessage getMainMessage(String uid, String luid) {
		DBMessage msg = null;
		StringBuilder sb = new StringBuilder("select * from ");
		sb.append("db_message");
		sb.append(" where ").append("uid").append("=? and ");
		sb.append("luid").append("=?");
		dLog.i(DBMESSAGE_TAG, "main list sql is:" + sb.toString());
		Cursor cursor = null;
		try {
			cursor = mDb.rawQuery(sb.toString(), new String[] { uid, luid });
			if (cursor != null && cursor.moveToNext()) {
				msg = new DBMessage();
				msg.setContent(cursor.getString(cursor.getColumnIndexOrThrow("content")));
				msg.setTime(cursor.getLong(cursor.getColumnIndexOrThrow("time")));
				msg.setTitle(cursor.getString(cursor.getColumnIndexOrThrow("title")));
				msg.setTop(cursor.getInt(cursor.getColumnIndexOrThrow("top")));
				msg.setType(cursor.getInt(cursor.getColumnIndexOrThrow("type")));
				msg.setUid(cursor.getString(cursor.getColumnIndexOrThrow("uid")));
				msg.setUnReadCount(cursor.getInt(cursor.getColumnIndexOrThrow("unread_count")));
				String toUid = cursor.getString(cursor.getColumnIndexOrThrow("luid"));
				if (toUid != null && !toUid.equals("")) {
					msg.setToUser(findUserById(toUid));
				}
			}
		} catch (Exception e) {
			dLog.e(DBMESSAGE_TAG, "get main message list error:", e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return msg;
	}

	/**
	 * Returns one page of summaries for the uid. Pinned rows (higher top) come first, and each
	 * group is ordered newest first, so a pinned old conversation sorts above an unpinned new one.
	 */
	public List<DBMessage> getMainMessageList(String uid, String pageIndex, String itemCount) {
		List<DBMessage> msgs = new ArrayList<DBMessage>();
		StringBuilder sb = new StringBuilder("select * from ");
		sb.append("db_message");
		sb.append(" where ").append("uid").append("=? order by ");
		sb.append("top").append(" desc,").append("time").append(" desc ")
				.append("limit ?,?;");
		dLog.i(DBMESSAGE_TAG, "main list sql is:" + sb.toString());
		Cursor cursor = null;
		try {
			cursor = mDb.rawQuery(sb.toString(), new String[] { uid, pageIndex, itemCount });
			if (cursor != null) {
				while (cursor.moveToNext()) {
					DBMessage msg = new DBMessage();
					msg.setContent(cursor.getString(cursor.getColumnIndexOrThrow("content")));
					msg.setTime(cursor.getLong(cursor.getColumnIndexOrThrow("time")));
					msg.setTitle(cursor.getString(cursor.getColumnIndexOrThrow("title")));
					msg.setTop(cursor.getInt(cursor.getColumnIndexOrThrow("top")));
					msg.setType(cursor.getInt(cursor.getColumnIndexOrThrow("type")));
					msg.setUid(cursor.getString(cursor.getColumnIndexOrThrow("uid")));
					msg.setUnReadCount(cursor.getInt(cursor.getColumnIndexOrThrow("unread_count")));
					String toUid = cursor.getString(cursor.getColumnIndexOrThrow("luid"));
					if (toUid != null && !toUid.equals("")) {
						msg.setToUser(findUserById(toUid));
					}
					msgs.add(msg);
				}
			}
		} catch (Exception e) {
			dLog.e(DBMESSAGE_TAG, "get main message list error:", e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return msgs;
	}

	/**
	 * Adds up unread counts over the user's summary rows that have unread_count above 0, counting
	 * only rows inside the offset/count window. Example: rows (type 1, 3), (type 2, 4) and (type
	 * 3, 2) give unreadCount 6. If the query fails, or the cursor is null, the tip keeps its
	 * initial unreadCount.
	 */
	public MessageTip getUnReadMessageCount(String uid, String pageIndex, String itemCount) {
		MessageTip msgTip = new MessageTip();
		StringBuilder sb = new StringBuilder("select ").append("unread_count").append(",");
		sb.append("type").append(" from ").append("db_message");
		sb.append(" where ").append("uid").append("=? and ");
		sb.append("unread_count").append(">? limit ?,?;");
		dLog.i(DBMESSAGE_TAG, "unread message count sql is:" + sb.toString());
		Cursor cursor = null;
		try {
			// The threshold "0" is bound as a string, like every rawQuery argument.
			cursor = mDb.rawQuery(sb.toString(), new String[] { uid, "0", pageIndex, itemCount });
			int count = 0;
			if (cursor != null) {
				while (cursor.moveToNext()) {
					int type = cursor.getInt(cursor.getColumnIndexOrThrow("type"));
					int oneCount = cursor.getInt(cursor.getColumnIndexOrThrow("unread_count"));
					// rows of type 1 are left out of the total
					if (type == 1 && oneCount > 0) {
						oneCount = 0;
					}
					count += oneCount;
				}
				// Set only after the loop finishes, so an exception partway through leaves
				// unreadCount unchanged instead of holding a partial sum.
				msgTip.unreadCount = count;
			}
		} catch (Exception e) {
			dLog.e(DBMESSAGE_TAG, "get main message list error:", e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return msgTip;
	}

	/**
	 * Deletes the summary row or rows with the same key refrshMainMessage uses; for type 2 the
	 * message must have a to-user. Returns the number of rows deleted.
	 */
	public int deleteMainList(DBMessage msg) {
		StringBuilder sbWhere = new StringBuilder("");
		sbWhere.append("uid").append("=?").append(" and ");
		sbWhere.append("type").append("=").append(msg.getType());
		String[] whereArgs = new String[] { String.valueOf(msg.getUid()) };
		if (msg.getType() == 2) {
			sbWhere.append(" and ").append("luid").append("=?");
			whereArgs = new String[] { String.valueOf(msg.getUid()), String.valueOf(msg.getToUser().getId()) };
		}
		return deleteMessage("db_message", sbWhere.toString(), whereArgs);
	}

	/**
	 * Sets the pin on type-2 summary rows for uid and luid. Later updates through
	 * updateMainMessage keep it for type 2 only, and getMainMessageList sorts on it.
	 */
	public int topLetter(String uid, String luid, int top) {
		ContentValues cv = new ContentValues();
		cv.put("top", top);
		StringBuilder where = new StringBuilder();
		where.append("uid").append("=? and ").append("luid").append("=? ")
				.append("and ").append("type").append("=?");
		return updateMessage("db_message", cv, where.toString(), new String[] { uid, luid,
				String.valueOf(2) });
	}
	
	
	/**
	 * Stores a gift-exchange record; the item id goes into the mid column and the status into
	 * gift_status. No user is cached. Returns the row id, -1 on an insert failure, or 0 if it
	 * throws.
	 */
	public long addGiftExcMessage(DBGiftMessage gMsg) {
		ContentValues cv = new ContentValues();
		cv.put("express_id", gMsg.getExpressId());
		cv.put("express_type", gMsg.getExpressType());
		cv.put("gift_message", gMsg.getGiftMessage());
		cv.put("gift_name", gMsg.getItemName());
		cv.put("gift_status", gMsg.getStatus());
		cv.put("gift_picture_id", gMsg.getPictureId());
		cv.put("reason", gMsg.getReason());
		cv.put("mid", gMsg.getItemId());
		cv.put("time", gMsg.getTime());
		cv.put("uid", gMsg.getUid());
		long result = 0;
		try {
			result = mDb.insert("db_gift", null, cv);
			dLog.i(DBMESSAGE_TAG, "add gift exchange id is:" + result);
		} catch (Exception e) {
			dLog.e(DBMESSAGE_TAG, " add gift exchange error:", e);
		}
		return result;
	}

	/**
	 * Returns one page of gift-exchange records, newest first, mapping mid back to itemId and
	 * gift_status back to status.
	 */
	public List<DBGiftMessage> getGiftList(String uid, String pageIndex, String itemCount) {
		List<DBGiftMessage> cMsgs = new ArrayList<DBGiftMessage>();
		StringBuilder sb = new StringBuilder("select * from ");
		sb.append("db_gift");
		sb.append(" where ").append("uid").append("=? order by ").append("time")
				.append(" desc limit ?,?;");
		dLog.i(DBMESSAGE_TAG, "get gift list sql is:" + sb.toString());
		Cursor cursor = null;
		try {
			cursor = mDb.rawQuery(sb.toString(), new String[] { uid, pageIndex, itemCount });
			while (cursor != null && cursor.moveToNext()) {
				DBGiftMessage dbGift = new DBGiftMessage();
				dbGift.setId(cursor.getInt(cursor.getColumnIndexOrThrow("_id")));
				dbGift.setExpressId(cursor.getString(cursor.getColumnIndexOrThrow("express_id")));
				dbGift.setItemId(cursor.getInt(cursor.getColumnIndexOrThrow("mid")));
				dbGift.setExpressType(cursor.getInt(cursor.getColumnIndexOrThrow("express_type")));
				dbGift.setStatus(cursor.getInt(cursor.getColumnIndexOrThrow("gift_status")));
				dbGift.setTime(cursor.getLong(cursor.getColumnIndexOrThrow("time")));
				dbGift.setUid(cursor.getString(cursor.getColumnIndexOrThrow("uid")));
				dbGift.setGiftMessage(cursor.getString(cursor.getColumnIndexOrThrow("gift_message")));
				dbGift.setItemName(cursor.getString(cursor.getColumnIndexOrThrow("gift_name")));
				dbGift.setPictureId(cursor.getInt(cursor.getColumnIndexOrThrow("gift_picture_id")));
				dbGift.setReason(cursor.getString(cursor.getColumnIndexOrThrow("reason")));
				cMsgs.add(dbGift);
			}
		} catch (Exception e) {
			dLog.e(DBMESSAGE_TAG, "get gift error:", e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return cMsgs;
	}
	
	/**
	 * Stores a reward notice. Column names differ from the getters: title goes to remark, type to
	 * sys_msg_type, msgId to mid, and rType to report_type. getRewardMessageList reverses this
	 * mapping. Returns the row id, -1 on an insert failure, or 0 if it throws.
	 */
	public long addRewardMessage(DBRewardMessage rMsg) {
		ContentValues cv = new ContentValues();
		cv.put("answer", rMsg.getRightAnswer());
		cv.put("coin_value", rMsg.getCoinValue());
		cv.put("headface", rMsg.getHeadface());
		cv.put("common_name", rMsg.getCommonName());
		cv.put("fashion_value", rMsg.getFashionValue());
		cv.put("image_url", rMsg.getPictureUrl());
		cv.put("morethan_people", rMsg.getMoreThanpeoples());
		cv.put("my_answer", rMsg.getMyAnswer());
		cv.put("question", rMsg.getQuestion());
		cv.put("remark", rMsg.getTitle());
		cv.put("sys_msg_type", rMsg.getType());
		cv.put("status", rMsg.getStatus());
		cv.put("mid", rMsg.getMsgId());
		cv.put("time", rMsg.getTime());
		cv.put("uid", rMsg.getUid());
		cv.put("report_type", rMsg.getrType());
		long result = 0;
		try {
			result = mDb.insert("db_reward_message", null, cv);
			dLog.i(DBMESSAGE_TAG, "add reward message id is:" + result);
		} catch (Exception e) {
			dLog.e(DBMESSAGE_TAG, " add reward message error:", e);
		}
		return result;
	}
	/**
	 * Returns one page of reward notices, newest first, with each column mapped back to the setter
	 * that matches addRewardMessage.
	 */
	public List<DBRewardMessage> getRewardMessageList(String uid, String pageIndex, String itemCount) {
		List<DBRewardMessage> cMsgs = new ArrayList<DBRewardMessage>();
		StringBuilder sb = new StringBuilder("select * from ");
		sb.append("db_reward_message");
		sb.append(" where ").append("uid").append("=? order by ").append("time")
				.append(" desc limit ?,?;");
		dLog.i(DBMESSAGE_TAG, "get reward list sql is:" + sb.toString());
		Cursor cursor = null;
		try {
			cursor = mDb.rawQuery(sb.toString(), new String[] { uid, pageIndex, itemCount });
			while (cursor != null && cursor.moveToNext()) {
				DBRewardMessage dbReward = new DBRewardMessage();
				dbReward.setCoinValue(cursor.getInt(cursor.getColumnIndexOrThrow("coin_value")));
				dbReward.setCommonName(cursor.getString(cursor.getColumnIndexOrThrow("common_name")));
				dbReward.setFashionValue(cursor.getInt(cursor.getColumnIndexOrThrow("fashion_value")));
				dbReward.setHeadface(cursor.getString(cursor.getColumnIndexOrThrow("headface")));
				dbReward.setMoreThanpeoples(cursor.getInt(cursor.getColumnIndexOrThrow("morethan_people")));
				dbReward.setId(cursor.getInt(cursor.getColumnIndexOrThrow("_id")));
				dbReward.setMsgId(cursor.getInt(cursor.getColumnIndexOrThrow("mid")));
				dbReward.setMyAnswer(cursor.getString(cursor.getColumnIndexOrThrow("my_answer")));
				dbReward.setPictureUrl(cursor.getString(cursor.getColumnIndexOrThrow("image_url")));
				dbReward.setQuestion(cursor.getString(cursor.getColumnIndexOrThrow("question")));
				dbReward.setRightAnswer(cursor.getString(cursor.getColumnIndexOrThrow("answer")));
				dbReward.setType(cursor.getInt(cursor.getColumnIndexOrThrow("sys_msg_type")));
				dbReward.setTime(cursor.getLong(cursor.getColumnIndexOrThrow("time")));
				dbReward.setUid(cursor.getString(cursor.getColumnIndexOrThrow("uid")));
				dbReward.setTitle(cursor.getString(cursor.getColumnIndexOrThrow("remark")));
				dbReward.setrType(cursor.getInt(cursor.getColumnIndexOrThrow("report_type")));
				dbReward.setStatus(cursor.getInt(cursor.getColumnIndexOrThrow("status")));
				cMsgs.add(dbReward);
			}
		} catch (Exception e) {
			dLog.e(DBMESSAGE_TAG, "get reward list error:", e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return cMsgs;
	}

	/**
	 * Shared delete helper: it logs the table and where clause (never the bound values) and
	 * returns the rows deleted, or 0 if the delete throws.
	 */
	private int deleteMessage(String tabName, String where, String[] whereArgs) {
		int result = 0;
		try {
			dLog.i(DBMESSAGE_TAG, "table name is:" + tabName + " where:" + where);
			result = mDb.delete(tabName, where, whereArgs);
			dLog.i(DBMESSAGE_TAG, "delete rows connt is:" + result);
		} catch (Exception e) {
			dLog.e(DBMESSAGE_TAG, "delete error", e);
		}
		return result;
	}

	/**
	 * Shared update helper used by every update path in this class. It returns the rows changed,
	 * or 0 on an exception, so callers cannot tell "no match" from "failed".
	 */
	private int updateMessage(String tabName, ContentValues values, String where, String whereArgs[]) {
		int result = 0;
		try {
			dLog.i(DBMESSAGE_TAG, "table name is:" + tabName + " where:" + where);
			result = mDb.update(tabName, values, where, whereArgs);
			dLog.i(DBMESSAGE_TAG, "update rows count is :" + result);
		} catch (Exception e) {
			dLog.e(DBMESSAGE_TAG, "update error", e);
		}
		return result;
	}

	/**
	 * Inserts a list of comments, along with their user-cache writes, in one transaction. A -1
	 * from an insert stops the loop, and the transaction is not marked successful, so
	 * endTransaction rolls back every row written in the batch.
	 */
	public int addBatchBanchComments(List<DBCommentMessage> msgs) {
		try {
			boolean flag = true;
			mDb.beginTransaction();
			for (int i = 0; i < msgs.size(); i++) {
				long result = addCommentMessage(msgs.get(i));
				// Only a negative result stops the batch. An insert that throws inside
				// addCommentMessage leaves 0 and the loop carries on, so the batch can still
				// commit.
				if (result < 0) {
					flag = false;
					break;
				}
			}
			if (flag) {
				mDb.setTransactionSuccessful();
				dLog.i(DBMESSAGE_TAG, "insert bat comment size is:" + msgs.size());
			}
		} catch (Exception e) {
			dLog.e(DBMESSAGE_TAG, "", e);
		} finally {
			if (mDb != null) {
				// endTransaction runs on every path, including after an exception, which closes
				// the transaction begun above; commit or rollback depends on whether
				// setTransactionSuccessful was reached.
				mDb.endTransaction();
			}
		}
		// The input list's size is returned whether or not the rows were committed, so it is not a
		// count of stored rows.
		return msgs.size();
	}

	/**
	 * Same transaction pattern as addBatchBanchComments, applied to like messages. A -1 insert
	 * rolls back the whole batch, including any users cached for it, and the list size is returned
	 * regardless.
	 */
	public int addBatchUpMessages(List<DBUpMessage> msgs) {
		try {
			boolean flag = true;
			mDb.beginTransaction();
			for (int i = 0; i < msgs.size(); i++) {
				long result = addUpMessage(msgs.get(i));
				if (result < 0) {
					flag = false;
					break;
				}
			}
			if (flag) {
				mDb.setTransactionSuccessful();
				dLog.i(DBMESSAGE_TAG, "insert bat up message size is:" + msgs.size());
			}
		} catch (Exception e) {
			dLog.e(DBMESSAGE_TAG, "", e);
		} finally {
			if (mDb != null) {
				mDb.endTransaction();
			}
		}
		return msgs.size();
	}

}
