/*
 * Builds a user whose notices of six kinds exist in the local DB, then opens each message list the
 * way the message centre does, in StubActivity. feed drives real server calls by the user, by 阿杰,
 * by the admin and by a second user. It waits until polling has filled the DB, then writes two
 * troop rows directly. The tests compare each list with MessageHandler's query of the same table:
 * the page a tapped row opens, what a long-press delete removes, how the per-type summary row from
 * getMainMsgs follows the delete, and whether paging still fills the list after a delete.
 * MsgSteps.closeAll runs after each test.
 */
package com.solralix.venus.msg;

import static com.solralix.venus.msg.MsgSteps.AJIE;
import static com.solralix.venus.msg.MsgSteps.AJIE_TOKEN;
import static com.solralix.venus.msg.MsgSteps.call;
import static com.solralix.venus.msg.MsgSteps.page;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.widget.AbsListView;
import android.widget.ListView;

import com.solralix.venus.Driver;
import com.solralix.venus.RestUserActivity;
import com.solralix.venus.SolralixFtuanApp;
import com.solralix.venus.StubActivity;
import com.solralix.venus.TroopActivity;
import com.solralix.venus.VenusTestRunner;
import com.solralix.venus.WebActivity;
import com.solralix.venus.db.DBMessageManager;
import com.solralix.venus.db.entity.DBData;
import com.solralix.venus.db.entity.DBGiftMessage;
import com.solralix.venus.db.entity.DBMessage;
import com.solralix.venus.db.entity.DBRewardMessage;
import com.solralix.venus.db.entity.DBSystemMessage;
import com.solralix.venus.db.entity.DBTroop;
import com.solralix.venus.db.entity.DBUpMessage;
import com.solralix.venus.fragment.reward.RewardDetailFragment;
import com.solralix.venus.fragment.VenusCommentFragment;
import com.solralix.venus.fragment.VenusDetailFragment;
import com.solralix.venus.fragment.msg.CommentMsgFragment;
import com.solralix.venus.fragment.msg.GiftExchangeListFragment;
import com.solralix.venus.fragment.msg.MessageHandler;
import com.solralix.venus.fragment.msg.RewardMessageFragment;
import com.solralix.venus.fragment.msg.SystemMsgFragment;
import com.solralix.venus.fragment.msg.TroopMsgFragment;
import com.solralix.venus.fragment.msg.UpMessageFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Function;
import java.util.function.Predicate;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

/** The six message lists that the message centre opens: each row's target and delete by long press. */
@RunWith(VenusTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MessageListsTest {

	/** The user publishes a picture with one question of amount; returns the question's id (vdid) and the post's id. */
	private static String[] ask(String uid, String tk, int amount) {
		// One question at point (5000, 5000) with type 61 and the given amount. The reply gives
		// only the post id (vid), so the question's own id is read from VENUS_DETAIL as
		// venusDetails[0].id.
		int vid = call("SUBMIT_REWARD_URL", "uid", uid, "token", tk, "mid", "1401", "data",
				"[{x:5000,y:5000,d:1,type:61,amount:" + amount + ",descrp:'求链接'}]").optJSONObject("attachment").optInt("vid");
		JSONObject venus = call("VENUS_DETAIL", "id", "" + vid).optJSONObject("attachment").optJSONObject("venus");
		return new String[] { venus.optJSONArray("venusDetails").optJSONObject(0).optString("id"), "" + vid };
	}

	/** A new user; notices of each kind made by what users do on the server, polled into the DB; a followed troop. */
	private static String feed() {
		// The token is read from SolralixFtuanApp.user after MsgSteps.user, which signs the new
		// user in.
		String uid = MsgSteps.user(), tk = SolralixFtuanApp.user.getToken();
		String[] q = ask(uid, tk, 0);
		String vdid = q[0], vid = q[1];
		String cid = call("VENUS_COMMENT_SEND", "uid", uid, "token", tk, "type", "260", "tid", "301", "content", "好看")
				.optJSONObject("attachment").optString("cid");
		// 阿杰's actions make the notices the other tests look up: a comment praise (type 11), an up
		// on the post (260), a user praise (67), two comments and an answer.
		call("PARISE_COMMENT", "uid", AJIE, "token", AJIE_TOKEN, "type", "11", "tid", cid);
		call("UP_URL", "uid", AJIE, "token", AJIE_TOKEN, "type", "260", "tid", vid);
		call("PRAISE_OTHER", "uid", AJIE, "token", AJIE_TOKEN, "type", "67", "tid", uid);
		call("VENUS_COMMENT_SEND", "uid", AJIE, "token", AJIE_TOKEN, "type", "260", "tid", vid, "content", "同问");
		call("VENUS_COMMENT_SEND", "uid", AJIE, "token", AJIE_TOKEN, "type", "260", "tid", vid, "content", "好看");
		String aid = call("SUBMIT_REWARD_ANSWER", "uid", AJIE, "token", AJIE_TOKEN, "vdid", vdid, "ugc", "1", "tpid", "211")
				.optJSONObject("attachment").optString("answerId");
		// The troop name includes uid, so repeated runs do not clash on the name.
		call("UGC_ADD_TAG", "uid", uid, "token", tk, "name", "新团" + uid, "classtype", "4", "icon", "0");
		// the user reports 阿杰's answer, which the admin then removes, and the admin removes another post of the user
		call("REPORT", "uid", uid, "token", tk, "type", "1", "id", aid, "rid", "1");
		call("REWARD_ANSWER_MANAGER_REFUSE", "uid", "10001", "token", "admin-token", "id", aid);
		// ask is called again here so the admin deletes a separate post. The first post is still
		// needed for the up and comment rows.
		call("DELETE_VENUS_BY_ADMIN", "uid", "10001", "token", "admin-token", "ids", ask(uid, tk, 0)[1]);
		// the user's answer to another user's question is accepted
		JSONObject x = call("CREATEIMSI", "imsi", "x" + uid).optJSONObject("attachment");
		String mine = call("SUBMIT_REWARD_ANSWER", "uid", uid, "token", tk, "vdid", ask(x.optString("uid"),
				x.optString("token"), 10)[0], "ugc", "1", "tpid", "212").optJSONObject("attachment").optString("answerId");
		call("REWAED_ANSWER_ACCEPT", "uid", x.optString("uid"), "token", x.optString("token"), "id", mine);
		String addr = call("ADD_DELIVERY_ADDRESS", "uid", uid, "token", tk, "name", "小王", "mobile", "13800000000",
				"province", "北京", "city", "北京市", "county", "朝阳区", "location", "一号", "type", "1")
				.optJSONObject("attachment").optString("id");
		// Two orders for item 903, each for one piece, give the two gift rows. The last delete in
		// the gift test relies on exactly these two.
		for (int k = 0; k < 2; k++)
			call("SUBMIT_ORDER", "uid", uid, "token", tk, "id", "903", "addressid", addr, "count", "1");
		// Waits until the types 3, 4, 5, 7 and 8 have summary rows and there are exactly 4 reward
		// messages: the two removals, the acceptance and the troop approval.
		assertTrue(MsgSteps.poll(() -> MsgSteps.types(uid).containsAll(Arrays.asList(3, 4, 5, 7, 8))
				&& MessageHandler.getRewardMsgs(uid, "0", "20").size() == 4));
		for (int k = 0; k < 2; k++) {
			DBTroop t = new DBTroop();
			t.setUid(uid);
			t.setTpid(201 + k);
			t.setType(1);
			t.setName(k == 0 ? "杨幂" : "刘雯");
			t.setIntro(t.getName() + "有新街拍");
			// Troop rows are one second apart, so 杨幂 (tpid 201) is the newer row.
			t.setTime(System.currentTimeMillis() - k * 1000);
			DBMessageManager.getInstance().refreshTroop(t);
		}
		MsgSteps.row(uid, 1, "", 2, System.currentTimeMillis());
		return uid;
	}

	/** Opens a list as MessageFragment does: StubActivity with the fragment and an empty bundle. */
	private static Driver list(Class<?> fragment) {
		// The empty bundle and the fragment class are the two extras that StubActivity reads.
		Intent i = new Intent(RuntimeEnvironment.getApplication(), StubActivity.class).putExtra("bundle", new Bundle())
				.putExtra("fragment", fragment);
		return MsgSteps.start(i, 500);
	}

	/**
	 * Returns the first matching index and fails the test if none matches. The index is then used
	 * as a list position, so the list must show rows in the query's order.
	 */
	private static <T> int at(List<T> rows, Predicate<T> p) {
		for (int k = 0; k < rows.size(); k++)
			if (p.test(rows.get(k)))
				return k;
		throw new AssertionError("no such row");
	}

	private static void opens(Driver d, int pos, Class<?> target) {
		d.item("message_list", pos);
		assertEquals(d.describe(), target, page(d));
		// Going back returns to the same list, so opens can be chained on one Driver.
		d.back().settle(200);
	}

	@After
	public void close() {
		MsgSteps.closeAll();
	}

	@Test
	public void eachRowOpensItsPage() {
		String uid = feed();
		Driver d = list(SystemMsgFragment.class);
		List<DBSystemMessage> sys = MessageHandler.getSystemMsgs(uid, "0", "20");
		// System notice sysType 1 opens WebActivity, and sysType 2 opens TroopActivity.
		opens(d, at(sys, m -> m.getSysType() == 1), WebActivity.class);
		opens(d, at(sys, m -> m.getSysType() == 2), TroopActivity.class);
		d = list(UpMessageFragment.class);
		List<DBUpMessage> ups = MessageHandler.getUpMsgs(uid, "0", "20");
		opens(d, at(ups, m -> m.getType() == 67), RestUserActivity.class);
		opens(d, at(ups, m -> m.getType() == 260), VenusDetailFragment.class);
		opens(d, at(ups, m -> m.getType() == 11), VenusCommentFragment.class);
		opens(list(CommentMsgFragment.class), 0, VenusCommentFragment.class);
		// The list is rotated before its texts are read, so the rows must survive a recreate.
		d = list(RewardMessageFragment.class).rotate(500);
		List<DBRewardMessage> rewards = MessageHandler.getRewardMsgs(uid, "0", "20");
		// publishing, answering and reporting gave none; each removal, the acceptance and the new troop one
		assertTrue(d.texts().toString(), d.texts().containsAll(Arrays.asList("恭喜！您提交的答案已被采纳，赏金+10，时尚指数+1！",
				"您举报的答案已经被软件管理员删除。谢谢您的支持。", "抱歉，您发布的求同款不符合“星期衣”的规定被软件管理员删除。",
				"恭喜，您提交的团通过审核。时尚指数+0，金币+0")));
		// Reward types 152 and 310 open the reward detail, and 821 opens the troop.
		opens(d, at(rewards, m -> m.getType() == 152), RewardDetailFragment.class);
		opens(d, at(rewards, m -> m.getType() == 310), RewardDetailFragment.class);
		opens(d, at(rewards, m -> m.getType() == 821), TroopActivity.class);
		opens(list(TroopMsgFragment.class), 0, TroopActivity.class);
		d = list(GiftExchangeListFragment.class).rotate(500);
		// Tapping a gift row stays on the gift list.
		d.item("message_list", 0);
		assertEquals(GiftExchangeListFragment.class, page(d));
	}

	/** Deletes the first row of the list and checks the list's table and the summary row of the type. */
	private static <T extends DBData> void deletesFirst(String uid, Class<?> fragment, int type,
			Function<String, List<T>> rows, Function<T, String> summary) {
		int before = rows.apply(uid).size();
		// Snapshots the other types' summaries before the delete, so that only this type's row may
		// change.
		String others = others(uid, type);
		Driver d = list(fragment);
		// Each call deletes row 0 and expects one row fewer in the queried table.
		MsgSteps.longPressAndConfirm(d, "message_list", 0);
		List<T> after = rows.apply(uid);
		assertEquals(fragment.getSimpleName(), before - 1, after.size());
		DBMessage main = null;
		// When several summary rows share the type, the last one returned is the one checked.
		for (DBMessage m : MessageHandler.getMainMsgs(uid, "0", "50"))
			if (m.getType() == type)
				main = m;
		// An emptied list must leave no summary row of its type. Otherwise the summary must show
		// the new first row's text.
		if (after.isEmpty())
			assertTrue(fragment.getSimpleName(), main == null);
		else
			assertEquals(fragment.getSimpleName(), summary.apply(after.get(0)), main.getContent());
		assertEquals(fragment.getSimpleName(), others, others(uid, type));
	}

	/** The summary rows of the other types. */
	private static String others(String uid, int type) {
		StringBuilder sb = new StringBuilder();
		for (DBMessage m : MessageHandler.getMainMsgs(uid, "0", "50"))
			if (m.getType() != type)
				sb.append(m.getType()).append(':').append(m.getContent()).append(' ');
		return sb.toString();
	}

	@Test
	public void aRowDeletedBelowTheTopKeepsTheNextPageWhole() {
		String uid = MsgSteps.user();
		List<DBRewardMessage> msgs = new ArrayList<DBRewardMessage>();
		// 52 rows, each one second older than the one before, so row 0 is the newest.
		for (int k = 0; k < 52; k++) {
			DBRewardMessage m = new DBRewardMessage();
			m.setUid(uid);
			m.setType(152);
			m.setTitle("悬赏消息" + k);
			m.setTime(System.currentTimeMillis() - k * 1000);
			msgs.add(m);
		}
		MessageHandler.updateRewardMsg(msgs, uid);
		Driver d = list(RewardMessageFragment.class);
		// Deletes row 1, below the top row, before the next page is loaded.
		MsgSteps.longPressAndConfirm(d, "message_list", 1);
		ListView list = (ListView) d.find("message_list");
		list.setSelection(list.getCount() - 1);
		d.settle(300);
		AbsListView.OnScrollListener l = ReflectionHelpers.getField(list, "mOnScrollListener");
		// Calls the list's own scroll listener with SCROLL_STATE_IDLE, as the end of a scroll to
		// the last row would.
		l.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		d.settle(800);
		// 52 rows minus the deleted one gives 51 once the next page has been added.
		assertEquals(51, list.getCount());
	}

	@Test
	public void longPressDeletesTheRowAndTheSummaryFollows() {
		String uid = feed();
		// The summary types are 3 system, 4 up, 5 comment, 7 gift, 8 reward and 1 troop. Each
		// pairs its table's query with the field its summary shows.
		deletesFirst(uid, SystemMsgFragment.class, 3, u -> MessageHandler.getSystemMsgs(u, "0", "20"), m -> m.getContent());
		deletesFirst(uid, UpMessageFragment.class, 4, u -> MessageHandler.getUpMsgs(u, "0", "20"), m -> m.getContent());
		deletesFirst(uid, CommentMsgFragment.class, 5, u -> MessageHandler.getCommentMsgs(u, "0", "20"), m -> m.getContent());
		deletesFirst(uid, GiftExchangeListFragment.class, 7, u -> MessageHandler.getGiftMsgs(u, "0", "20"),
				DBGiftMessage::getGiftMessage);
		deletesFirst(uid, RewardMessageFragment.class, 8, u -> MessageHandler.getRewardMsgs(u, "0", "20"), m -> m.getTitle());
		deletesFirst(uid, TroopMsgFragment.class, 1, u -> MessageHandler.getTroops(u, "0", "20"), DBTroop::getIntro);
		// the last gift goes with its summary row
		deletesFirst(uid, GiftExchangeListFragment.class, 7, u -> MessageHandler.getGiftMsgs(u, "0", "20"),
				DBGiftMessage::getGiftMessage);
		assertFalse(MsgSteps.types(uid).contains(7));
	}
}
