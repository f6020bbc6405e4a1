/*
 * Adjusts the shared troop view for one display style. The base class fills in the troop first;
 * this class then shows the tab, hides the member list and its divider, and adds a related-troops
 * section.
 */
package com.solralix.venus.view;

import android.content.Context;
import android.view.View;

import com.androidquery.AQuery;
import com.solralix.venus.SolralixFtuanApp;
import com.solralix.venus.R;
import com.solralix.venus.entity.Troop;

public class StyleTroopViewEx extends BaseTroopView{

	public StyleTroopViewEx(View troopView, AQuery aquery, Context context) {
		super(troopView, aquery, context);
	}

	@Override
	public void setTroopContent(Troop troop) {
		super.setTroopContent(troop);
		if(mTabView != null) {
			mTabView.setVisibility(View.VISIBLE);
		}
		mAquery.id(R.id.troop_user_list).visibility(View.GONE);
		mAquery.id(R.id.troop_line).visibility(View.GONE);
		// Skips the related-troops section when the star troop list is empty.
		if(troop.getStarTroopList().size() != 0) {
			setRelationTroops(SolralixFtuanApp.app.getString(R.string.relation_star), troop.getStarTroopList());
		}
	}
}
