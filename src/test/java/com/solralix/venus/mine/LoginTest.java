package com.solralix.venus.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;

import com.solralix.venus.Driver;
import com.solralix.venus.HomeActivity;
import com.solralix.venus.LoginActivity;
import com.solralix.venus.SolralixFtuanApp;
import com.solralix.venus.StubActivity;
import com.solralix.venus.VenusTestRunner;
import com.solralix.venus.db.entity.DBUserInfoManager;
import com.solralix.venus.fragment.mine.AccountNumManagerFragment;
import com.solralix.venus.fragment.mine.MyCashFragment;
import com.solralix.venus.utils.LoginHelper;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Signing in through the four partners, the waiting row, and the saved accounts. */
@RunWith(VenusTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LoginTest {

	@Test
	public void eachPartnerButtonSignsInAndTheServerWelcomes() {
		Mine.anonymous();
		String[] buttons = { "sina_login", "taobao_login", "qq_login", "wx_login" };
		// Expected loginType for each button in the same order: sina and wx both give 2, taobao 1
		// and qq 4.
		int[] types = { 2, 1, 4, 2 };
		for (int k = 0; k < 4; k++) {
			Mine.login(buttons[k]);
			assertEquals(types[k], SolralixFtuanApp.user.loginType);
			String q = "uid=" + SolralixFtuanApp.user.getId() + "&token=" + SolralixFtuanApp.user.getToken();
			// Uses the new id and token against the server: the account must have at least one
			// note from user 10000.
			JSONObject letters = Mine.get("note_gets", q + "&touid=10000").optJSONObject("attachment");
			assertTrue(letters.toString(), letters.optInt("total") >= 1);
		}
		// one saved account each, the last one current
		assertEquals(4, DBUserInfoManager.getInstance().selectAllUserInfo().size());
		// The active saved account is the one signed in last, the wx one.
		assertEquals(SolralixFtuanApp.user.getId(), DBUserInfoManager.getInstance().getActivieUser().getId());
	}

	@Test
	public void aRowBehindLoginOpensOnceSignedIn() {
		Mine.anonymous();
		Driver d = Driver.startActivity(
				new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class).putExtra("tab_index", 3), 1500);
		d.tap("我的现金");
		assertTrue(d.describe(), d.front() instanceof LoginActivity);
		// After the qq sign-in the row's own screen opens, MyCashFragment in StubActivity, rather
		// than the app returning to the tab.
		d.tap("qq_login").settle(1500);
		assertTrue(d.describe(), d.front() instanceof StubActivity);
		assertEquals(MyCashFragment.class, d.fragments().get(0).getClass());
	}

	@Test
	public void accountsSwitchDeleteAndLogOutToANewAnonymousUser() {
		Mine.anonymous();
		Mine.login("sina_login");
		String sina = SolralixFtuanApp.user.getId();
		Mine.login("taobao_login");
		String taobao = SolralixFtuanApp.user.getId();
		Driver d = Mine.stub(AccountNumManagerFragment.class, null, 500);
		ListView list = (ListView) d.find("accountnum_list");
		// The adapter holds one row besides the two saved accounts.
		assertEquals(2, list.getAdapter().getCount() - 1);
		// The test assumes the list shows accounts in the order selectAllUserInfo gives them, so
		// other is sina's row; tapping it makes sina current again with loginType 2.
		int other = DBUserInfoManager.getInstance().selectAllUserInfo().get(0).getId().equals(sina) ? 0 : 1;
		d.item("accountnum_list", other);
		assertEquals(sina, SolralixFtuanApp.user.getId());
		assertEquals(2, SolralixFtuanApp.user.loginType);
		// the taobao account is no longer current: a long press deletes it
		list.getOnItemLongClickListener().onItemLongClick(list, null, 1 - other, 0);
		Mine.confirm(d);
		assertEquals(1, DBUserInfoManager.getInstance().selectAllUserInfo().size());
		assertNotEquals(taobao, DBUserInfoManager.getInstance().selectAllUserInfo().get(0).getId());
		// log out: the server makes a new anonymous user
		d.tap("exit_login");
		Mine.confirm(d);
		// Logging out leaves loginType 0 and an id that is neither sina's nor empty, and the
		// server answers mine_info for that id with status 200.
		assertEquals(0, SolralixFtuanApp.user.loginType);
		assertFalse(SolralixFtuanApp.user.getId().equals(sina) || SolralixFtuanApp.user.getId().isEmpty());
		assertEquals(200, Mine.get("mine_info", "uid=" + SolralixFtuanApp.user.getId() + "&token="
				+ SolralixFtuanApp.user.getToken()).optInt("status"));
		// with an account saved, logging in offers the accounts; adding one opens the login screen
		LoginHelper.login(d.front(), null);
		// With one account still saved, the login call shows AccountNumManagerFragment and not
		// LoginActivity; adding an account from there goes on to LoginActivity.
		d.settle(500);
		assertTrue(d.describe(), d.fragments().get(0) instanceof AccountNumManagerFragment);
		d.tap("add_account_layout");
		assertTrue(d.describe(), d.front() instanceof LoginActivity);
	}
}
