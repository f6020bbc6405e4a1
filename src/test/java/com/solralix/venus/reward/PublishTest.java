/*
 * Walks the reward publishing flow: from the home screen's publish button through sign-in, picture
 * picking and cropping, to the tag editor and the publish request. Afterwards it checks the stored
 * post and its tags through RewardSteps.get. Each test starts with RewardSteps.fresh and ends with
 * RewardSteps.cleanup. Driver.pictures supplies pictures of the listed sizes for the picker. tag,
 * search and press act on the editor's DragController by touch coordinates, and newest reads the
 * latest reward post to compare with what was entered.
 */
package com.solralix.venus.reward;

import static com.solralix.venus.reward.RewardSteps.editor;
import static com.solralix.venus.reward.RewardSteps.get;
import static com.solralix.venus.reward.RewardSteps.pick;
import static com.solralix.venus.Driver.pictures;
import static com.solralix.venus.reward.RewardSteps.touch;
import static com.solralix.venus.reward.RewardSteps.uploaded;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.shadows.ShadowToast.getTextOfLatestToast;

import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.solralix.pictureselect.PictureSelectActivity;
import com.solralix.venus.ClipPictureActivity;
import com.solralix.venus.Driver;
import com.solralix.venus.HomeActivity;
import com.solralix.venus.LoginActivity;
import com.solralix.venus.RewardEditActivity;
import com.solralix.venus.SolralixFtuanApp;
import com.solralix.venus.StubActivity;
import com.solralix.venus.VenusTestRunner;
import com.solralix.venus.WebActivity;
import com.solralix.venus.drag.DragController;

import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** J2 and J3: picking and cropping the picture from the publish button, then publishing the reward post. */
@RunWith(VenusTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PublishTest {

	@Before
	public void fresh() throws Exception {
		RewardSteps.fresh();
	}

	@org.junit.After
	public void clean() throws Exception {
		RewardSteps.cleanup();
	}

	private static Driver home() {
		// Starts HomeActivity directly and settles for 1500 while it loads.
		return Driver.startActivity(new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class), 1500);
	}

	/** Adds a tag by tapping the picture at (x, y); the tag editor opens. */
	private static Driver tag(Driver d, float x, float y) throws Exception {
		// Start and end points are equal and the fourth argument is 0, the same form press uses
		// for a plain tap.
		touch(d.find("reward_tag_layout"), x, y, 0, x, y);
		return d.settle(300);
	}

	/** Opens the search from the view, types the keyword and picks the first result. */
	private static Driver search(Driver d, String from, String kw) {
		// Waits 800 after typing for results, then picks row 0 of the result list.
		return d.tap(from).type("ugcsearch_edit", kw).settle(800).item("ugcsearch_history_list", 0).settle(300);
	}

	/** Presses the tag at index and drops it on the trash, or (trash false) just taps it. */
	private static Driver press(Driver d, int index, boolean trash) throws Exception {
		Rect r = new Rect(), t = new Rect();
		((DragController) d.find("reward_tag_layout")).getmTagItems().get(index).getHitRect(r);
		d.find("delete_edit").getHitRect(t);
		// With trash the touch runs from the tag's centre to the trash's centre with 200 as the
		// fourth argument; otherwise it is a tap on the tag, which reopens its editor.
		touch(d.find("reward_tag_layout"), r.centerX(), r.centerY(), trash ? 200 : 0, trash ? t.centerX() : r.centerX(),
				trash ? t.centerY() : r.centerY());
		return d.settle(300);
	}

	private static JSONObject newest() throws Exception {
		// start 0 and size 1 return just the latest reward post.
		return get("reward_news_url", "start=0&size=1").getJSONObject("attachment").getJSONArray("venuses").getJSONObject(0);
	}

	@Test
	public void publishButtonLogsInThenPicksBrowsesAndCrops() throws Exception {
		pictures("720x960", "900x1200");
		// Publishing while signed out first opens the login screen; signing in then opens the
		// picker.
		Driver d = home().tap("venus_publish").settle(300);
		assertTrue(d.describe(), d.front() instanceof LoginActivity);
		d.tap("sina_login").settle(1500);
		assertTrue(d.describe(), d.front() instanceof PictureSelectActivity);
		assertTrue(d.texts().toString(), d.texts().contains("发布悬赏图片") && d.texts().contains("2张"));
		// turned on a folder's thumbnails, the picker starts again at the folders
		d.item("imgfilelist_list", 0).rotate(1000).item("imgfilelist_list", 0).tap("shoot_img").tap("select_picture");
		assertTrue(d.texts().toString(), d.texts().contains("1/2") && d.texts().contains("添加(1)"));
		d.back().tap("send_pic").settle(500);
		assertTrue(d.describe(), d.front() instanceof ClipPictureActivity);
		// Drags on the crop view from (300, 300) to (200, 250) before going on.
		touch(d.find("iv_clip_picture_pic"), 300, 300, 50, 200, 250);
		d.tap("tv_clip_picture_next").settle(500);
		assertTrue(d.describe(), d.front() instanceof RewardEditActivity);
		// The editor's picture must be 720 - 3 wide after that drag on the 720-wide picture.
		assertEquals(720 - 3, ((BitmapDrawable) ((ImageView) d.find("venus_pic")).getDrawable()).getBitmap().getWidth());
	}

	@Test
	public void aTooSmallPictureOrBackAsksToPickAgain() throws Exception {
		pictures("300x400", "720x960");
		RewardSteps.newUser();
		// Picture 0 is 300x400, below the minimum in the toast, so the picker stays open with its
		// title.
		Driver d = pick(home().tap("venus_publish").settle(300), 0);
		assertEquals("图片尺寸非法，最小宽度为600，最小高度为800", getTextOfLatestToast());
		assertTrue(d.texts().toString(), d.front() instanceof PictureSelectActivity && d.texts().contains("选择悬赏图片"));
		// Picture 1 opens the crop screen, whose back control returns to the picker.
		pick(d, 1).tap("tv_clip_picture_last").settle(300);
		assertTrue(d.describe(), d.front() instanceof PictureSelectActivity);
	}

	@Test
	public void publishesAQuestionACommodityAndATroopThenTheFeedShowsIt() throws Exception {
		Driver d = editor();
		String me = SolralixFtuanApp.user.getId();
		// A question tag at (200, 700) with one tap on the amount plus.
		tag(d, 200, 700).tap("reward_tag").type("tag_question", "这双鞋是什么牌子？").tap("tag_amount_plus").tap("submit");
		// The commodity name ends with the user id so no earlier commodity matches it.
		tag(d, 500, 200).type("user_input", "新款帆布鞋" + me).tap("add_taobao_netaddress").settle(500).tap("add_website").settle(300);
		((ViewGroup) d.find("image_layout")).getChildAt(0).performClick();
		pick(d, 0).tap("tv_clip_picture_next").settle(1500);
		search(d, "brand_view", "ZARA").tap("submit_commondity");
		search(d, "add_troop_layout", "杨幂");
		assertTrue(d.texts().toString(), d.texts().contains("杨幂"));
		d.tap("publish_reward").settle(4000);
		assertTrue(d.describe(), d.front() instanceof HomeActivity);
		// The balance and the amount of 30 depend on the user from RewardSteps and the one plus
		// tap.
		assertEquals(70, get("mine_info", RewardSteps.me()).getJSONObject("attachment").getInt("balance"));
		JSONObject post = newest();
		assertEquals(me, post.getJSONObject("user").getString("uid"));
		assertEquals(30, post.getInt("amount"));
		assertTrue(post.toString(), post.toString().contains("这双鞋是什么牌子？") && post.toString().contains("杨幂"));
		assertTrue(uploaded(post.getInt("mid")));
		JSONArray tags = post.getJSONArray("venusDetails");
		// Each tag of type 50 is looked up as a commodity by theId, and its name, brand, link and
		// first uploaded picture are checked.
		for (int k = 0; k < tags.length(); k++)
			if (tags.getJSONObject(k).getInt("type") == 50) {
				JSONObject c = get("commodity_particular", "tpid=" + tags.getJSONObject(k).getInt("theId")).getJSONObject("attachment");
				assertEquals("新款帆布鞋" + me, c.getString("name"));
				assertEquals("ZARA", c.getJSONObject("brand").getString("name"));
				assertTrue(c.getString("url").contains("taobao.com") && uploaded(c.getJSONArray("mids").getInt(0)));
			}
		// The reward tab must list the post by its author's nickname.
		d.tap("venus_tab_reward").settle(1500);
		assertTrue(d.describe(), d.texts().contains(post.getJSONObject("user").getString("nick")));
	}

	@Test
	public void tagsAreAtMostThreeGoToTheTrashRotateAndPreview() throws Exception {
		Driver d = editor();
		tag(d, 200, 700).tap("reward_tag").type("tag_question", "Levi's帽子哪里买？");
		// Five taps on the amount minus must stop at the minimum with its toast.
		for (int k = 0; k < 5; k++)
			d.tap("tag_amount_reduce");
		assertEquals("悬赏最少5金币", getTextOfLatestToast());
		d.tap("submit");
		DragController c = (DragController) d.find("reward_tag_layout");
		// The first tag's rotate control is clicked once; the stored d field is checked at the
		// end.
		c.getmTagItems().get(0).getmRotateView().performClick();
		// A fourth tag must be refused with the three-tag toast.
		tag(tag(tag(d, 500, 200), 500, 700), 600, 900);
		assertEquals("最多添加3个标签", getTextOfLatestToast());
		// Index 2 is dropped before index 1 so the second index still points at a remaining tag.
		press(press(d, 2, true), 1, true);
		assertEquals(1, c.getmTagItems().size());
		d.tap("preview").settle(500).rotate(500);
		assertTrue(d.texts().toString(), d.front() instanceof StubActivity && d.texts().toString().contains("Levi's帽子哪里买？"));
		d.tap("empty_layout").tap("publish_reward").settle(3000);
		assertTrue(d.describe(), d.front() instanceof HomeActivity);
		JSONObject tag = newest().getJSONArray("venusDetails").getJSONObject(0);
		// The three fields are joined into one string so one assertion shows all of them on
		// failure.
		assertEquals("Levi's帽子哪里买？ 5 7", tag.getString("descrp") + " " + tag.getInt("amount") + " " + tag.getInt("d"));
	}

	@Test
	public void anExistingCommodityAndTooLittleGoldAreRefused() throws Exception {
		Driver d = editor();
		// A commodity name the server already holds, so publishing must fail with 商品已存在.
		tag(d, 500, 200).type("user_input", "杨幂同款风衣").tap("add_taobao_netaddress").settle(500).tap("add_website").settle(300);
		// The help link opens a web page; back returns to the editor.
		d.tap("rmb_help_link").settle(300);
		assertTrue(d.describe(), d.front() instanceof WebActivity);
		d.back().tap("submit_commondity").tap("publish_reward").settle(1500);
		assertEquals("商品已存在", getTextOfLatestToast());
		// Tapping the tag reopens its editor, where a name made unique with the user id replaces
		// the old one.
		press(d, 0, false).type("user_input", "风衣" + SolralixFtuanApp.user.getId()).tap("submit_commondity");
		tag(d, 200, 700).tap("reward_tag").type("tag_question", "哪里买？").tap("submit");
		// the same user spends gold on another device
		get("submit_reward_url", RewardSteps.me() + "&mid=1401&data=" + URLEncoder.encode("[{x:1,y:1,d:1,type:61,amount:90,descrp:'x'}]", "UTF-8"));
		d.tap("publish_reward").settle(3000);
		assertEquals("金币不足", getTextOfLatestToast());
		// The editor stays open after the refused publish.
		assertTrue(d.describe(), d.front() instanceof RewardEditActivity);
	}
}
