/*
 * Robolectric tests drive the tag search screen, opened with a "from" extra, and check the Troop
 * it returns as its activity result. One test checks that a picked name is listed again when the
 * screen is reopened; the other creates a tag after a too-long name is rejected. Each test starts
 * from RewardSteps.fresh() and ends with RewardSteps.cleanup().
 */
package com.solralix.venus.reward;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.solralix.venus.Driver;
import com.solralix.venus.UGCSearchActivity;
import com.solralix.venus.VenusTestRunner;
import com.solralix.venus.entity.Troop;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** J4: tag search and creation, opened as RewardEditActivity and UserRewardFragment open it. */
@RunWith(VenusTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class TagSearchTest {

	@Before
	public void fresh() throws Exception {
		RewardSteps.fresh();
	}

	@org.junit.After
	public void clean() throws Exception {
		RewardSteps.cleanup();
	}

	private static Driver search(int from) {
		return Driver.startActivity(new Intent(RuntimeEnvironment.getApplication(), UGCSearchActivity.class).putExtra("from", from), 800);
	}

	/**
	 * Asserts RESULT_OK before reading the "troop" extra, so a screen that did not finish with a
	 * pick fails here rather than returning null.
	 */
	private static Troop picked(Activity a) {
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		return (Troop) shadowOf(a).getResultIntent().getSerializableExtra("troop");
	}

	@Test
	public void searchPicksAndRemembersTheName() {
		Driver d = search(0).type("ugcsearch_edit", "杨").settle(800);
		Activity a = d.front();
		d.item("ugcsearch_history_list", 0);
		assertEquals("杨幂", picked(a).getName());
		d = search(0);
		assertTrue(d.texts().toString(), d.texts().contains("杨幂"));
		a = d.front();
		// Row 0 is tapped twice with a settle in between: first the remembered name, then row 0 of
		// the list that follows, which must be the troop with id 201.
		d.item("ugcsearch_history_list", 0).settle(800).item("ugcsearch_history_list", 0);
		assertEquals(201, picked(a).getId());
	}

	@Test
	public void aNewProgramTagWithAWidePictureIsCreatedButNotALongName() throws Exception {
		RewardSteps.newUser();
		Driver.pictures("1280x960");
		// Adding the new user's id makes the name differ for each user.
		String name = "新节目" + com.solralix.venus.SolralixFtuanApp.user.getId();
		Driver d = search(0).type("ugcsearch_edit", "新节目").settle(500);
		assertTrue(d.find("footer_add_view").isShown());
		// This name is 31 characters, one over the limit of 30, so presenting it must raise the
		// toast.
		d.tap("footer_add_view").type("ugcsearch_add_tag_edit", "一二三四五六七八九十一二三四五六七八九十一二三四五六七八九十一");
		d.tap("add_tag_present");
		assertEquals("名称不能超过30个字", ShadowToast.getTextOfLatestToast());
		d.type("ugcsearch_add_tag_edit", name).tap("add_tag_program_choose").tap("add_tag_star_picture");
		// The activity is taken before the tag is presented, so its result can be read once it
		// finishes.
		Activity a = RewardSteps.pick(d, 0).tap("tv_clip_picture_next").settle(2000).front();
		d.tap("add_tag_present").settle(800);
		Troop t = picked(a);
		assertEquals(name, t.getName());
		assertEquals(4, t.getClassType());
		assertTrue(RewardSteps.get("ugc_search", "kw=" + java.net.URLEncoder.encode(name, "UTF-8")).toString().contains(name));
	}
}
