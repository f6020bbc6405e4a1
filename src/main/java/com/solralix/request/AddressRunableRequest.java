/*
 * Flattens a three-level JSON tree, whose nodes hold "name", "remark" and a "sub" array of
 * children, into DBAddress rows and inserts them in one batch through DBAddressManager. Each row's
 * pid is its parent's id, and top-level rows get pid 0. When the array is null or empty, it shows
 * a toast instead of inserting.
 */
package com.solralix.request;

import android.os.Looper;
import android.widget.Toast;

import com.solralix.venus.SolralixFtuanApp;
import com.solralix.venus.db.DBAddressManager;
import com.solralix.venus.db.entity.DBAddress;
import com.solralix.venus.utils.DialogMag;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class AddressRunableRequest implements Runnable {

	JSONArray jarr1;
	
	
	public AddressRunableRequest(JSONArray jarr){
		
		jarr1 = jarr;
	}
	@Override
	public void run() {
		ArrayList<DBAddress> adds = new ArrayList<DBAddress>();
		// ids per level: provinces from 1, cities from 101, districts from 1001
		int id2 = 100;
		int id3 = 1000;
		int id1 = 0;

		if (jarr1 != null && jarr1.length() > 0) {
			for (int fir = 0; fir < jarr1.length(); fir++) {

				JSONObject jobj1 = jarr1.optJSONObject(fir);
				DBAddress a1 = new DBAddress();
				id1++;
				a1.setId(id1);
				a1.setName(jobj1.optString("name"));
				a1.setPid(0);
				a1.setRemark(jobj1.optString("remark"));
				JSONArray jarr2 = jobj1.optJSONArray("sub");

				adds.add(a1);

				if (jarr2 != null && jarr2.length() > 0) {
					for (int sec = 0; sec < jarr2.length(); sec++) {
						DBAddress a2 = new DBAddress();
						JSONObject jobj2 = jarr2.optJSONObject(sec);
						// The counter runs on across all parents. With two cities under the first
						// province and three under the second, the ids are 101 to 105, and the
						// last three get pid 2. The city and district ranges stay apart only while
						// cities total at most 900.
						id2++;
						a2.setId(id2);

						a2.setName(jobj2.optString("name"));
						a2.setPid(id1);
						a2.setRemark(jobj2.optString("remark"));
						JSONArray jarr3 = jobj2.optJSONArray("sub");
						 adds.add(a2);
						if (jarr3 != null && jarr3.length() > 0) {
							for (int thi = 0; thi < jarr3.length(); thi++) {
								DBAddress a3 = new DBAddress();
								JSONObject jobj3 = jarr3.optJSONObject(thi);
								id3++;
								a3.setId(id3);

								a3.setName(jobj3.optString("name"));
								// id2 was just incremented for the enclosing city, so it is that
								// city's id.
								a3.setPid(id2);
								a3.setRemark(jobj3.optString("remark"));
								 adds.add(a3);
							}
						}

					}
				}

			}
			DBAddressManager.getInstance().insertData(adds);
		}else {
			// A toast needs a Looper on the current thread. Looper.loop then runs this thread's
			// message loop and does not return until the looper quits.
			Looper.prepare();
			DialogMag.showThemeToast(SolralixFtuanApp.app, "获取到数据为空！", Toast.LENGTH_SHORT);
			Looper.loop();
		}
	}

}
