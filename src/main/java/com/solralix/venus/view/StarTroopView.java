/*
 * Fills a troop detail view for a star troop. After the base class renders the common content, the
 * related brand troops and the related address troops are each shown or hidden depending on
 * whether their list is empty. Address troops appear as at most two tappable labels plus a "more"
 * link. Each of these opens a new screen through mContext, passing the ids it needs.
 */
package com.solralix.venus.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.solralix.venus.SolralixFtuanApp;
import com.solralix.venus.R;
import com.solralix.venus.StubActivity;
import com.solralix.venus.TroopActivity;
import com.solralix.venus.entity.Troop;
import com.solralix.venus.fragment.TroopListFragment;
import com.solralix.venus.http.Constants;

import java.util.List;

public class StarTroopView extends BaseTroopView{

	public StarTroopView(View troopView, AQuery aquery, Context context) {
		super(troopView, aquery, context);
	}
	
	/**
	 * Both lists are read with size(), so the troop must supply non-null lists; an empty list
	 * hides its section together with its divider line.
	 */
	@Override
	public void setTroopContent(Troop troop) {
		super.setTroopContent(troop);
		if (troop.getBrandTroopList().size() == 0) {
			mAquery.id(R.id.troop_user_list).visibility(View.GONE);
			mAquery.id(R.id.troop_line).visibility(View.GONE);;
		}else {
			setRelationTroops(SolralixFtuanApp.app.getString(R.string.relation_brand), troop.getBrandTroopList());
		}
		
		if (troop.getAddressTroopList().size() == 0) {
			mAquery.id(R.id.troop_address_views).visibility(View.GONE);
			mAquery.id(R.id.address_troop_line).visibility(View.GONE);
		}else {
			setRelationAddressTroops(troop.getAddressTroopList());
		}
		
		
	}
	
	/**
	 * Builds the address section: a label, then one text view per troop appended to the parent
	 * layout, then the more link. Existing children of the parent layout are not removed, so each
	 * call adds more labels.
	 */
	private void setRelationAddressTroops(List<Troop> troops){
		mAquery.id(R.id.address_label).text(R.string.relation_address);
		LinearLayout relationTroopLayout = (LinearLayout)mAquery.id(R.id.address_parent_layout).getView();
		// These margins are raw pixels, not density-scaled.
		LinearLayout.LayoutParams lp = new  LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.leftMargin = 5;
		lp.rightMargin = 15;
		Drawable addressIcon = SolralixFtuanApp.res.getDrawable(R.drawable.address_icon);
		// setCompoundDrawables draws a drawable at its own bounds, so the bounds are set to the
		// icon's minimum size first; all labels share this one drawable instance.
		addressIcon.setBounds(0, 0, addressIcon.getMinimumWidth(), addressIcon.getMinimumHeight());
		// Only the first two troops get labels: with five troops, i reaches 2 after the second
		// label and the loop breaks.
		for (int i = 0; i < troops.size(); i++) {
			if (i == 2) {
				break;
			}
			final Troop troop = troops.get(i);
			TextView textView = new TextView(SolralixFtuanApp.app);
			textView.setText(troop.getName());
			textView.setSingleLine();
			textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			textView.setTextColor(SolralixFtuanApp.res.getColor(R.color.app_gray_font));
			textView.setGravity(Gravity.CENTER_VERTICAL);
			textView.setCompoundDrawables(addressIcon, null, null, null);
			textView.setCompoundDrawablePadding(5);
			relationTroopLayout.addView(textView,lp);
			
			textView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext, TroopActivity.class);
					intent.putExtra("tpid", troop.getId());
					intent.putExtra("title", SolralixFtuanApp.res.getString(R.string.troop_address));
					intent.putExtra("type", 3);
					mContext.startActivity(intent);
				}
			});
		}
		// The more link opens StubActivity hosting TroopListFragment, passing the list URL and
		// mTroop's id in a bundle; an empty list hides the link instead.
		if (troops.size() > 0) {
			
			mAquery.id(R.id.more_address).visibility(View.VISIBLE).clicked(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext, StubActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("title", SolralixFtuanApp.res.getString(R.string.troop_address));
					bundle.putString("url", Constants.TROOPLIST_FOR_STAR_PLACE);
					bundle.putInt("type", 1);
					bundle.putInt("tpid", mTroop.getId());
					bundle.putInt("mode", 1);
					intent.putExtra("bundle", bundle);
					intent.putExtra("fragment",
							TroopListFragment.class);
					mContext.startActivity(intent);
				}
			});
		}else {
			mAquery.id(R.id.more_address).visibility(View.GONE);
		}
	}
}
