/*
 * Drives the picture comment screen under Robolectric and checks both the rows on screen and what
 * the test server stores. Each test calls newUser first. It then opens VenusCommentFragment in a
 * stub host with a bundle of post id, comment id and location. The server's comment list is read
 * back through Steps.server, and Steps.mine sends requests as the signed-in user.
 * sendsACommentAndAReply deletes the two comments it sent at the end, and the praise test takes
 * its praise back.
 */
package com.solralix.venus.pictures;

import static com.solralix.venus.pictures.Steps.mine;
import static com.solralix.venus.pictures.Steps.newUser;
import static com.solralix.venus.pictures.Steps.server;
import static com.solralix.venus.pictures.Steps.signIn;
import static com.solralix.venus.pictures.Steps.stub;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.solralix.venus.Driver;
import com.solralix.venus.R;
import com.solralix.venus.SolralixFtuanApp;
import com.solralix.venus.VenusTestRunner;
import com.solralix.venus.fragment.VenusCommentFragment;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** A picture's comments: paging and locating, sending and replying, deleting, praising. */
@RunWith(VenusTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CommentsTest {

	/**
	 * Builds the bundle the fragment reads: tid is the post, cid and location are passed through
	 * as given ("0" and 2 in most tests, "702" and 1 where one comment is located). stub hosts the
	 * fragment and returns its driver.
	 */
	private static Driver comments(String tid, String cid, int location) {
		Bundle b = new Bundle();
		b.putString("tid", tid);
		b.putString("cid", cid);
		b.putInt("location", location);
		return stub(VenusCommentFragment.class, b);
	}

	/** The server's comments of the post, oldest first. */
	private static JSONArray onServer(String tid) {
		// Asks for up to 50 comments below the post and takes the attachment's down array, so a
		// post with more than 50 would be cut short in every count made from it.
		return server("venus_comment_request", "type", "260", "tid", tid, "downsize", "50").optJSONObject("attachment")
				.optJSONArray("down");
	}

	private static JSONObject onServer(String tid, String content) {
		// Scans for an exact content match and returns the first one, or null once the text is
		// gone, which the delete tests assert on; two comments with equal text would yield the
		// earlier one.
		JSONArray all = onServer(tid);
		for (int i = 0; i < all.length(); i++)
			if (all.optJSONObject(i).optString("content").equals(content))
				return all.optJSONObject(i);
		return null;
	}

	/** The row that shows this comment. */
	private static View row(Driver d, String content) {
		// Only the list's current children are searched, that is the rows laid out on screen, so a
		// comment scrolled out of view fails with the driver's description rather than returning
		// null.
		ListView list = (ListView) d.find("comment_list");
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView t = (TextView) list.getChildAt(i).findViewById(R.id.comment_content);
			if (t != null && t.getText().toString().equals(content))
				return list.getChildAt(i);
		}
		throw new AssertionError("no comment " + content + " on " + d.describe());
	}

	/** Taps the row, then this entry of its popup menu. */
	private static Driver popup(Driver d, String content, String entry) {
		// Both taps go through the driver by text or id name, so entry is a view id name such as
		// delete_comment_title or replay_comment_title.
		return d.tap(content).tap(entry);
	}

	private static Driver deleteFromPopup(Driver d, String content) {
		// The confirm button is found by its label; settle(800) gives the delete request time to
		// finish before callers read the server.
		return popup(d, content, "delete_comment_title").tap("确定").settle(800);
	}

	@Test
	public void aPullWithoutNetworkLetsTheHeaderGo() {
		newUser();
		Driver d = comments("301", "0", 0);
		// The network is cut only after the fragment has loaded, so just the pull is affected.
		Driver.network(false);
		d.swipe("comment_list", "down").settle(1500);
		assertEquals(d.front().getString(R.string.no_networking), ShadowToast.getTextOfLatestToast());
		// The pull-to-refresh header must stop refreshing after the failed pull instead of staying
		// open.
		assertFalse(((in.srain.cube.views.ptr.PtrFrameLayout) d.find("ptr_venus_comment")).isRefreshing());
	}

	@Test
	public void pagesAPostsCommentsAndLocatesOne() {
		newUser();
		Driver d = comments("301", "0", 2);
		assertTrue(d.texts().containsAll(java.util.Arrays.asList("好看！", "谢谢～", "求链接", "回复")));
		// After rotation the rebuilt fragment must load the same comments again.
		assertTrue(d.describe(), d.rotate(1000).texts().containsAll(java.util.Arrays.asList("好看！", "谢谢～")));
		d = comments("301", "702", 1);
		ListView list = (ListView) d.find("comment_list");
		// Footer rows such as the load-more view are subtracted so that only comment rows are
		// compared with the server's count.
		assertEquals(onServer("301").length(), list.getAdapter().getCount() - list.getFooterViewsCount());
		assertTrue(d.texts().indexOf("好看！") < d.texts().indexOf("谢谢～"));
	}

	@Test
	public void sendsACommentAndAReply() {
		String me = newUser();
		Driver d = comments("301", "0", 2);
		// a send that fails says so and gives the text back
		com.solralix.venus.TestServer.whileDown(() -> d.type("content", "拍得真好").tap("send").settle(800));
		assertEquals(d.front().getString(R.string.comment_sendfail), ShadowToast.getTextOfLatestToast());
		assertEquals("拍得真好", ((TextView) d.find("content")).getText().toString());
		// Sending again, with the server back, uses the text left in the input by the failed
		// attempt.
		d.tap("send").settle(800);
		JSONObject sent = onServer("301", "拍得真好");
		assertEquals(me, sent.optJSONObject("user").optString("uid"));
		assertTrue(d.texts().contains("拍得真好"));
		// The reply entry of the popup, followed by load_more_layout, must make the next send a
		// reply: parentCid and toUser below come from the tapped comment.
		popup(d, "好看！", "replay_comment_title").tap("load_more_layout").settle(800);
		d.type("content", "同意").tap("send").settle(800);
		JSONObject reply = onServer("301", "同意");
		assertEquals("701", reply.optString("parentCid"));
		assertEquals("阿杰", reply.optJSONObject("toUser").optString("nick"));
		TextView to = (TextView) row(d, "同意").findViewById(R.id.touser);
		assertTrue(to.isShown() && "阿杰".contentEquals(to.getText()));
		// Deleted through the server by cid, not through the screen.
		mine("venus_comment_user_del", "cid", sent.optString("cid"));
		mine("venus_comment_user_del", "cid", reply.optString("cid"));
	}

	@Test
	public void anEmptyCommentIsRefused() {
		newUser();
		int before = onServer("301").length();
		// A whitespace-only text must be refused and must leave the server's count unchanged.
		Driver d = comments("301", "0", 2).type("content", "   ").tap("send").settle(500);
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.comment_no_empty), ShadowToast.getTextOfLatestToast());
		assertEquals(before, onServer("301").length());
	}

	@Test
	public void deletesOnesOwnAndAnAdminAnyones() {
		newUser();
		// Both comments are posted through the server as the new user before the screen opens.
		mine("venus_comment_send", "type", "260", "tid", "303", "content", "我的评论");
		mine("venus_comment_send", "type", "260", "tid", "303", "content", "别人的评论");
		Driver d = comments("303", "0", 2);
		// On one's own comment, the popup hides the reply entry.
		assertEquals(View.GONE, d.tap("我的评论").find("replay_comment").getVisibility());
		d.tap("delete_comment_title").tap("确定").settle(800);
		assertNull(onServer("303", "我的评论"));
		assertFalse(d.texts().contains("我的评论"));
		// The second comment is deleted after signing in with the admin token, in a freshly opened
		// screen.
		signIn("10001", "admin-token", 1999);
		d = deleteFromPopup(comments("303", "0", 2), "别人的评论");
		assertNull(onServer("303", "别人的评论"));
		assertTrue(d.find("record_view_venuscomment").isShown());
	}

	@Test
	public void praisesACommentAndTakesItBack() {
		newUser();
		Driver d = comments("301", "0", 2);
		row(d, "求链接").findViewById(R.id.isfollow).performClick();
		d.settle(800);
		// Reads the one comment by cid with the user's uid and token, so the server fills lauded
		// for this user; the comment is in attachment.middle.
		JSONObject c = server("venus_comment_request", "type", "260", "tid", "301", "cid", "703", "uid",
				SolralixFtuanApp.user.getId(), "token", SolralixFtuanApp.user.getToken()).optJSONObject("attachment")
				.optJSONObject("middle");
		assertEquals("1", c.optString("lauded"));
		assertEquals("1", ((TextView) row(d, "求链接").findViewById(R.id.venuscomment_up_count)).getText().toString());
		row(d, "求链接").findViewById(R.id.isfollow).performClick();
		d.settle(800);
		assertEquals(0, onServer("301", "求链接").optInt("laudCount"));
		// After the praise is taken back, the count shows an empty text, not "0".
		assertEquals("", ((TextView) row(d, "求链接").findViewById(R.id.venuscomment_up_count)).getText().toString());
	}
}
