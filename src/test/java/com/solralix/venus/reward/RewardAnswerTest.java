/*
 * Checks the answers under a reward question, both as UserRewardFragment shows them and as the
 * server stores them. Questions and answers are made directly through RewardSteps (user, ask,
 * answer), and signIn switches the acting account between steps. answers flattens the server's
 * answer history into one string so assertions can use contains and startsWith. row scrolls the
 * answer list to a row by nickname, menu opens its popup and clicks an entry by label, and ok
 * confirms the latest dialog. Each test runs between RewardSteps.fresh and cleanup.
 */
package com.solralix.venus.reward;

import static com.solralix.venus.reward.RewardSteps.answer;
import static com.solralix.venus.reward.RewardSteps.ask;
import static com.solralix.venus.reward.RewardSteps.get;
import static com.solralix.venus.reward.RewardSteps.q;
import static com.solralix.venus.reward.RewardSteps.signIn;
import static com.solralix.venus.reward.RewardSteps.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.solralix.venus.Driver;
import com.solralix.venus.R;
import com.solralix.venus.VenusTestRunner;
import com.solralix.venus.fragment.UserRewardFragment;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import static org.robolectric.Shadows.shadowOf;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J5: a question and its answers (UserRewardFragment in StubActivity, bundle vdid and author_id). */
@RunWith(VenusTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class RewardAnswerTest {

	@Before
	public void fresh() throws Exception {
		RewardSteps.fresh();
	}

	@org.junit.After
	public void clean() throws Exception {
		RewardSteps.cleanup();
	}

	private static Driver question(String vdid, JSONObject author) throws Exception {
		Bundle b = new Bundle();
		b.putString("vdid", vdid);
		// The fragment gets the author's uid from the given JSON user.
		b.putString("author_id", author.getString("uid"));
		return RewardSteps.stub(UserRewardFragment.class, b);
	}

	/** The row of the answer whose author has this id. */
	private static View row(Driver d, JSONObject author) throws Exception {
		// Rows are matched by 用户 followed by the uid, the nickname form these tests expect for
		// created users.
		String nick = "用户" + author.getString("uid");
		ListView list = (ListView) d.find("reward_list");
		// After each scan of the visible children, p advances first and the list is scrolled to
		// that position, so the search stops after list.getCount() scrolls.
		for (int p = 0; p < list.getCount(); p++, list.setSelection(p), d.settle(100))
			for (int k = 0; k < list.getChildCount(); k++) {
				TextView n = (TextView) list.getChildAt(k).findViewById(R.id.nickname);
				if (n != null && nick.contentEquals(n.getText()))
					return list.getChildAt(k);
			}
		throw new AssertionError(nick + " not in " + d.texts());
	}

	/** Opens the answer's menu and taps the entry. */
	private static Driver menu(Driver d, JSONObject answerer, String entry) throws Exception {
		row(d, answerer).performClick();
		// The popup is found through Robolectric's latest popup window; each entry whose first
		// child's text equals the label is clicked.
		ViewGroup items = (ViewGroup) ((ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView())
				.findViewById(R.id.popup_layout);
		for (int k = 0; k < items.getChildCount(); k++)
			if (((TextView) ((ViewGroup) items.getChildAt(k)).getChildAt(0)).getText().toString().equals(entry))
				items.getChildAt(k).performClick();
		return d.settle(300);
	}

	private static Driver ok(Driver d) {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		return d.settle(800);
	}

	/** The question's answers on the server as "title:praises uid" items. */
	private static String answers(String vdid) throws Exception {
		// Each answer becomes title:laudCount uid url; with optString giving an empty url when
		// none, e.g. an answer titled T with 1 praise and no link gives "T:1 <uid> ;".
		org.json.JSONArray h = get("reward_answers", "vdid=" + vdid).getJSONObject("attachment").getJSONArray("history");
		StringBuilder sb = new StringBuilder();
		for (int k = 0; k < h.length(); k++)
			sb.append(h.getJSONObject(k).getString("title")).append(':').append(h.getJSONObject(k).getInt("laudCount")).append(' ')
					.append(h.getJSONObject(k).getJSONObject("userV3Model").getString("uid")).append(' ').append(h.getJSONObject(k).getJSONArray("urls").optString(0)).append(';');
		return sb.toString();
	}

	@Test
	public void followPraiseAndAnswerWithATagAndALink() throws Exception {
		JSONObject a = user(), b = user();
		// a asks with a reward of 20 and b answers.
		String vdid = ask(a, 20);
		answer(b, vdid, 211);
		RewardSteps.newUser();
		Driver d = question(vdid, a);
		assertTrue(d.texts().toString(), d.texts().contains("鞋子哪里买") && d.texts().contains("回答被采纳奖励20金币,"));
		// Following the question must show 已追问 and set isFollow to 1 on the server.
		d.tap("parise_quesition").settle(500);
		assertTrue(d.texts().contains("已追问"));
		assertEquals(1, get("reward_answer_venusinfodetial", RewardSteps.me() + "&vdid=" + vdid).getJSONObject("attachment").getInt("isFollow"));
		// Praising b's answer must raise its count on the server to 1.
		row(d, b).findViewById(R.id.isfollow).performClick();
		d.settle(500);
		assertTrue(answers(vdid), answers(vdid).contains("ZARA:1 " + b.getString("uid")));
		// Submitting an answer before choosing a troop must be refused with the 选择圈子 toast.
		d.tap("submit");
		assertEquals("选择圈子", ShadowToast.getTextOfLatestToast());
		// A troop chosen by search and a link added, the answer is stored with the current user's
		// uid and the link.
		d.tap("user_input").type("ugcsearch_edit", "H&M").settle(800).item("ugcsearch_history_list", 0).settle(300);
		d.tap("add_taobao_netaddress").settle(500).tap("add_website").settle(300).tap("submit").settle(800);
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
		assertFalse(d.front() instanceof com.solralix.venus.StubActivity);
		assertTrue(answers(vdid), answers(vdid).contains("H&M:0 " + com.solralix.venus.SolralixFtuanApp.user.getId() + " http://m.taobao.com;"));
		// a guess rewarded with fashion alone shows its reward
		d = question("509", new JSONObject().put("uid", "10002"));
		assertTrue(d.texts().toString(), d.texts().contains("时尚值加3。"));
	}

	@Test
	public void othersKeepAndReportTheAnswerOwnerDeletesTheAuthorRefusesAndAccepts() throws Exception {
		JSONObject a = user(), b = user(), c = user(), e = user();
		String vdid = ask(a, 10);
		answer(b, vdid, 211);
		answer(c, vdid, 212);
		answer(e, vdid, 213);
		RewardSteps.newUser();
		Driver d = question(vdid, a);
		// After 保留, the server's first answer must carry the current user's uid with zero praises.
		menu(d, b, "保留");
		assertTrue(answers(vdid), answers(vdid).startsWith("ZARA:0 " + com.solralix.venus.SolralixFtuanApp.user.getId()));
		menu(d, e, "举报");
		AlertDialog report = (AlertDialog) ShadowDialog.getLatestDialog();
		// Item 3 of the report dialog's list is chosen before confirming.
		report.getListView().performItemClick(report.getListView().getChildAt(3), 3, 3);
		ok(d);
		assertEquals("举报成功", ShadowToast.getTextOfLatestToast());
		// b deletes its own answer from a freshly opened screen; then a deletes c's answer and
		// accepts e's.
		signIn(b, 1000);
		ok(menu(question(vdid, a), b, "删除"));
		signIn(a, 1000);
		ok(menu(d = question(vdid, a), c, "删除"));
		menu(d, e, "采纳");
		assertEquals("采纳成功", ShadowToast.getTextOfLatestToast());
		assertTrue(answers(vdid), !answers(vdid).contains(b.getString("uid")) && !answers(vdid).contains("优衣库") && answers(vdid).contains("H&M"));
		assertEquals(110, get("mine_info", q(e)).getJSONObject("attachment").getInt("balance"));
	}

	@Test
	public void adminRefusesAndAcceptsAndALateAcceptIsRefused() throws Exception {
		JSONObject a = user(), b = user(), c = user();
		String vdid = ask(a, 10);
		answer(b, vdid, 211);
		answer(c, vdid, 212);
		signIn(a, 1000);
		// The author's screen is opened before the admin acts and is later reused, so it has not
		// seen the admin's accept.
		Driver author = question(vdid, a);
		// Signs in with the admin token for the delete and accept below.
		signIn(new JSONObject().put("uid", "10001").put("token", "admin-token"), 1999);
		Driver d = question(vdid, a);
		ok(menu(d, b, "删除"));
		assertFalse(answers(vdid), answers(vdid).contains("ZARA"));
		menu(d, c, "采纳");
		assertEquals("采纳成功", ShadowToast.getTextOfLatestToast());
		// The question's status is read back after the admin accepts.
		assertEquals(11, get("reward_answer_venusinfodetial", "vdid=" + vdid).getJSONObject("attachment")
				.getJSONObject("venusDetail").getInt("status"));
		signIn(a, 1000);
		// Accepting from the author's earlier screen must be refused, as an answer is already
		// accepted.
		menu(author, c, "采纳");
		assertEquals("已有采纳的答案", ShadowToast.getTextOfLatestToast());
	}
}
