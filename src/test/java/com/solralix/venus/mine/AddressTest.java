package com.solralix.venus.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.solralix.venus.Driver;
import com.solralix.venus.R;
import com.solralix.venus.SolralixFtuanApp;
import com.solralix.venus.VenusTestRunner;
import com.solralix.venus.db.DBAddressManager;
import com.solralix.venus.fragment.mine.DeliveryAddressesFragment;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The delivery addresses: add with the area picker, the cap of five, edit, default, delete. */
@RunWith(VenusTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AddressTest {

	private static JSONArray addresses(String[] u) {
		return Mine.get("user_delivery_address", Mine.q(u)).optJSONArray("attachment");
	}

	@Test
	public void addWithTheAreaPickerEditSetDefaultAndDelete() {
		String[] u = Mine.signIn(Mine.newUser());
		SolralixFtuanApp.init();
		Driver.settleUntil(1500, new Object[1]);
		assertTrue(DBAddressManager.getInstance().getListByPName(null).contains("广东"));
		Driver d = Mine.stub(DeliveryAddressesFragment.class, null, 800);
		d.tap("setting_view").settle(300);
		// empty fields are refused
		d.tap("setting_view");
		assertEquals(d.front().getString(R.string.prompt_modify_username), ShadowToast.getTextOfLatestToast());
		d.type("user_name", "阿美").type("tel_num", "13800001111");
		d.tap("setting_view");
		assertEquals(d.front().getString(R.string.prompt_modify_addressarea), ShadowToast.getTextOfLatestToast());
		// a city is named apart from its province (北京 → 北京市), so each level leads to the next
		// the picker turned on its second level still lists that level
		d.tap("address_area").settle(300).tap("北京").settle(300).rotate(300).tap("北京市").settle(300).tap("朝阳区").settle(500);
		// the picker opened again and left with back keeps the area that was picked
		d.tap("address_area").settle(300).back().settle(300);
		d.type("delivery_address", "三里屯路2号").tap("setting_view").settle(1200);
		assertEquals(1, addresses(u).length());
		assertEquals("北京市", addresses(u).optJSONObject(0).optString("city"));
		assertEquals("朝阳区", addresses(u).optJSONObject(0).optString("county"));
		assertTrue(d.describe(), d.texts().toString().contains("阿美"));
		// a second one through the server, then the list: default, edit, delete
		Mine.get("add_delivery_address", Mine.q(u) + "&name=B&mobile=13800002222&province=x&city=y&county=z&location=w&type=0");
		d = Mine.stub(DeliveryAddressesFragment.class, null, 800);
		ListView list = (ListView) d.find("user_delivery_address");
		list.getChildAt(1).findViewById(R.id.set_default_address).performClick();
		d.settle(800);
		assertEquals(1, addresses(u).optJSONObject(1).optInt("type"));
		list.getChildAt(0).findViewById(R.id.amend_address).performClick();
		// the edit form, turned, still edits the same address
		d.settle(500).rotate(500).type("user_name", "阿丽").tap("setting_view").settle(1200);
		assertEquals("阿丽", addresses(u).optJSONObject(0).optString("name"));
		list = (ListView) d.find("user_delivery_address");
		list.getChildAt(0).performLongClick();
		Mine.confirm(d);
		assertEquals(1, addresses(u).length());
		assertEquals("B", addresses(u).optJSONObject(0).optString("name"));
	}

	@Test
	public void aSixthAddressIsRefused() {
		String[] u = Mine.signIn(Mine.newUser());
		for (int k = 0; k < 5; k++)
			Mine.get("add_delivery_address", Mine.q(u) + "&name=A" + k + "&mobile=13800002222&province=x&city=y&county=z&location=w&type=0");
		Driver d = Mine.stub(DeliveryAddressesFragment.class, null, 800);
		d.tap("setting_view");
		assertEquals(d.front().getString(R.string.address_count_upper_limit), ShadowToast.getTextOfLatestToast());
		assertTrue(d.fragments().get(0) instanceof DeliveryAddressesFragment);
		assertEquals(5, addresses(u).length());
	}
}
