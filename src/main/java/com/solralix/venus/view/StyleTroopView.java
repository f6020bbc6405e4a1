/*
 * Fills a troop view for a style troop: after the base content, it shows mThreeTabView when
 * present and always hides the user list and its divider line.
 */
package com.solralix.venus.view;

import android.content.Context;
import android.view.View;

import com.androidquery.AQuery;
import com.solralix.venus.R;
import com.solralix.venus.entity.Troop;

public class StyleTroopView extends BaseTroopView{

	public StyleTroopView(View troopView, AQuery aquery, Context context) {
		super(troopView, aquery, context);
	}
	
	@Override
	public void setTroopContent(Troop troop) {
		super.setTroopContent(troop);
		if (mThreeTabView != null) {
			mThreeTabView.setVisibility(View.VISIBLE);
		}
		mAquery.id(R.id.troop_user_list).visibility(View.GONE);
		mAquery.id(R.id.troop_line).visibility(View.GONE);
	}

}
