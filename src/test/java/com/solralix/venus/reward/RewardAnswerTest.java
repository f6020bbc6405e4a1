package com.solralix.venus.reward;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.solralix.venus.Driver;
import com.solralix.venus.VenusTestRunner;
import com.solralix.venus.fragment.UserRewardFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

/** J5: a question and its answers. */
@RunWith(VenusTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class RewardAnswerTest {

	@Before
	public void fresh() {
		RewardSteps.fresh();
	}

	private static Driver question(String vdid, String author) {
		Bundle b = new Bundle();
		b.putString("vdid", vdid);
		b.putString("author_id", author);
		return RewardSteps.stub(UserRewardFragment.class, b);
	}

	@Test
	public void explore() throws Exception {
		RewardSteps.newUser();
		org.robolectric.shadows.ShadowLog.stream = System.out;
		Driver d = question("504", "10003");
		System.out.println(d.describe());
		d = question("511", "10001");
		System.out.println(d.describe());
	}
}
