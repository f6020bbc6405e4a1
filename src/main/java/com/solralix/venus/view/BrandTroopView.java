/*
 * Brand variant of the troop header that, after the shared binding, shows the intro text and
 * either the related-star row or neither the divider nor the list.
 */
package com.solralix.venus.view;

import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;

import com.androidquery.AQuery;
import com.solralix.venus.SolralixFtuanApp;
import com.solralix.venus.R;
import com.solralix.venus.entity.Troop;

public class BrandTroopView extends BaseTroopView{

	
	public BrandTroopView(View troopView, AQuery aquery, Context context) {
		super(troopView, aquery, context);
	}
	
	/**
	 * super runs first so mTroop is set before setRelationTroops wires the more button; the star
	 * list must be non-null, and an empty one hides the divider and the list.
	 */
	@Override
	public void setTroopContent(Troop troop) {
		super.setTroopContent(troop);
		((AQuery)mAquery.id(R.id.troop_intro).text(troop.getIntro()))
		.clicked(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
			}
		});
		
		
        if(troop.getStarTroopList().size()==0){
        	((AQuery)mAquery.id(R.id.troop_line)).visibility(View.GONE);
        	((AQuery)mAquery.id(R.id.troop_user_list)).visibility(View.GONE);
        }else{
        	setRelationTroops(SolralixFtuanApp.app.getString(R.string.relation_star),troop.getStarTroopList());
        }
      
		
	}
	

}
