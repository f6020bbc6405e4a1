/*
 * Fills a troop card with an address row and a related-stars list on top of the base troop
 * content. The address row shows the intro text and a distance in kilometres that arrives later
 * through a callback, and tapping it opens a map screen. An empty intro or an empty star list
 * hides its section.
 */
package com.solralix.venus.view;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.solralix.venus.GaoDeMapActivity;
import com.solralix.venus.SolralixFtuanApp;
import com.solralix.venus.R;
import com.solralix.venus.entity.Troop;
import com.solralix.venus.utils.GaodeCalculateDistance;

public class AddressTroopView extends BaseTroopView {

	public AddressTroopView(View troopView, AQuery aquery, Context context) {
		super(troopView, aquery, context);
	}

	@Override
	public void  setTroopContent(final Troop troop)
	{
		super.setTroopContent(troop);


		// A blank or whitespace-only intro hides the divider and place row, and skips the distance
		// lookup and click handler.
		if (troop.getIntro().trim().isEmpty()){
			mAquery.id(R.id.troop_line).visibility(View.GONE);
			mAquery.id(R.id.place_view).visibility(View.GONE);

		}else{
			mAquery.id(R.id.address).text(troop.getIntro()).getTextView();

			TextView distanceText=mAquery.id(R.id.distance).getTextView();

			distance(distanceText,troop.getX(),troop.getY());

			mAquery.id(R.id.place_view).clicked(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent=new Intent(mContext,GaoDeMapActivity.class);
					// The troop's x value goes out as latitude and y as longitude.
					intent.putExtra("lat", troop.getX());
					intent.putExtra("lng", troop.getY());
					intent.putExtra("address", troop.getIntro());
					mContext.startActivity(intent);

				}
			});
		}



		if(troop.getStarTroopList().size()==0){
			mAquery.id(R.id.troop_user_list).visibility(View.GONE);
			// Either section being empty hides the shared divider.
			mAquery.id(R.id.troop_line).visibility(View.GONE);

		}else{
			setRelationTroops(SolralixFtuanApp.app.getString(R.string.relation_star), troop.getStarTroopList());
		}

	}


	void distance(final TextView view,double X, double Y){
		GaodeCalculateDistance calculateDistance=new GaodeCalculateDistance(mContext);
		calculateDistance.calculateDistance(X, Y, new GaodeCalculateDistance.CalculateListen() {

			@Override
			public void callBack(float distance) {
				// For example, 2500 becomes 2.5 and displays as "2.5km".
				float dis=(float)distance/1000;
				view.setText(dis+"km");

				// A zero distance hides the label instead of showing "0.0km".
				if(dis==0||view.getText()==null||view.getText().equals("")){
					view.setVisibility(android.view.View.GONE);
				}
			}
		});

	}

}
