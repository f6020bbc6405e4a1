/*
 * Renders the detail entries of one SpecialInfo as a mixed list of text with links, full-width
 * pictures, and "venus" pictures overlaid with star and info views. getItemViewType maps each
 * entry's type code to one of three layouts, so ListView recycles a row only into an entry of the
 * same type. getView inflates the layout and fills only that type's holder fields, then binds by
 * the same type. Tapping a venus row shows, advances or hides its overlay animations, depending on
 * whether they are visible.
 */
package com.solralix.venus.fragment.classify.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solralix.utils.TextViewAutoLinkUtil;
import com.solralix.venus.SolralixFtuanApp;
import com.solralix.venus.R;
import com.solralix.venus.entity.SpecialDetail;
import com.solralix.venus.entity.SpecialInfo;
import com.solralix.venus.entity.VenusPicture;
import com.solralix.venus.view.StarVenusView;
import com.solralix.venus.view.VenusInfoView;
import com.squareup.picasso.Picasso;

import in.srain.cube.views.ptr.util.PtrLocalDisplay;

public class SpecialListAdapter extends BaseAdapter{
	private SpecialInfo mSpecial;
	private Context mContext;

	private static final int TYPE_TEXT = 0;
	private static final int TYPE_PICTURE = 1;
	private static final int TYPE_VENUS = 2;
	
	public SpecialListAdapter(Context mContext , SpecialInfo mSpecial){
		this.mContext = mContext;
		this.mSpecial = mSpecial;
	}
	public int getCount() {
		// Zero rows when either the special or its detail list is null.
		return mSpecial == null || mSpecial.getSpecialDetails() == null ? 0 : mSpecial.getSpecialDetails().size();
	}
	public Object getItem(int position) {
		// Always null, so callers cannot get entries through getItem.
		return null;
	}
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public int getItemViewType(int position) {
		// Type code 260 selects the venus layout, 30 selects the picture layout, and every other
		// code selects the text layout.
		return mSpecial.getSpecialDetails().get(position).getType() == 260 ? TYPE_VENUS : mSpecial.getSpecialDetails().get(position).getType() == 30 ? TYPE_PICTURE : TYPE_TEXT;
	}

	@Override
	public int getViewTypeCount() {
		// Must cover every value getItemViewType returns, because ListView keeps a separate
		// recycle pool for each type.
		return 3;
	}
	
	public View getView(int position, View convertView, ViewGroup parent) {
		HoldView holdView = null;
		// Each holder has only its own type's fields set. That is enough because a recycled view
		// always comes from the same type.
		if(convertView == null){
			switch (getItemViewType(position)) {
			case TYPE_PICTURE:
				convertView = LayoutInflater.from(mContext).inflate(R.layout.special_list_adapter_picitem, null);
				holdView = new HoldView();
				holdView.imageView = (ImageView) convertView.findViewById(R.id.special_list_pic);
				convertView.setTag(holdView);
				break;
			case TYPE_VENUS:
				convertView = LayoutInflater.from(mContext).inflate(R.layout.special_list_adapter_venusitem, null);
				holdView = new HoldView();
				
				holdView.venusPicture = (ImageView) convertView.findViewById(R.id.venus_picture);
				holdView.venusView = (VenusInfoView) convertView.findViewById(R.id.venus_item_parent);
				holdView.starView = (StarVenusView) convertView.findViewById(R.id.vensu_star);
				convertView.setTag(holdView);
				break;

			case TYPE_TEXT:
				convertView = LayoutInflater.from(mContext).inflate(R.layout.special_list_adapter_textitem, null);
			 	holdView = new HoldView();
			 	holdView.textView = (TextView) convertView.findViewById(R.id.special_list_text);
				convertView.setTag(holdView);
				break;
			}
		}else{
			holdView = (HoldView) convertView.getTag();
		}
		final SpecialDetail info = mSpecial.getSpecialDetails().get(position);
		final VenusPicture viewInfo = info.getVenusContent();
		switch (getItemViewType(position)) {
		case TYPE_TEXT:
			holdView.textView.setText(info.getTextContent());
			// Runs after setText so that URLs in the new text become links.
			TextViewAutoLinkUtil.extractUrl2Link(holdView.textView);
			break;
		case TYPE_PICTURE:
			// Full width minus 20dp, with a 3:4 width-to-height ratio. For example, a 1080px
			// screen at density 3 gives 1020px wide and 1360px tall.
			int width = SolralixFtuanApp.screenwidth - PtrLocalDisplay.dp2px(20);
			holdView.imageView.getLayoutParams().width = width;
			holdView.imageView.getLayoutParams().height = width *4 / 3;
			
			Picasso.with(mContext).load(info.getPicContent()).into(holdView.imageView);
			break;
		case TYPE_VENUS:
			
			// mode 1: contains commodities, mode 0: plain show-off
			if(viewInfo.getStarInfos().size() == 0){
				holdView.starView.setVisibility(View.GONE);
				holdView.starView.removeAllViews();
			}else{
				holdView.starView.setVisibility(View.VISIBLE);
				holdView.starView.addStarViews(viewInfo.getStarInfos(), LayoutInflater.from(mContext), mContext, viewInfo.isContainCommodity() ? 1 : 0);
			}
			// Both branches stop any running animation and clear the old children, because a
			// recycled row may still hold another entry's info views.
			if(viewInfo.getVenusInfos() == null || viewInfo.getVenusInfos().size() <= 0){
				holdView.venusView.clearAnimation();
				holdView.venusView.removeAllViews();
			}else{
				holdView.venusView.clearAnimation();
				holdView.venusView.removeAllViews();
				// Mode 1 is passed when the entry contains commodities, and mode 0 otherwise.
				holdView.venusView.setVenus(viewInfo.getVenusInfos(), mContext, viewInfo.isContainCommodity() ? 1 : 0, viewInfo.getVenusPicture(),PtrLocalDisplay.dp2px(20));
			}
			// Uses the same 3:4 height as picture rows, based on full width minus 20dp.
			holdView.venusPicture.getLayoutParams().height =  (SolralixFtuanApp.screenwidth - PtrLocalDisplay.dp2px(20)) * 4 / 3;
			
			Picasso.with(SolralixFtuanApp.app).load(viewInfo.getVenusPicture()).placeholder(R.drawable.venus_bg).into(holdView.venusPicture);
		
			
			// When both overlays are hidden, a tap starts their animations, switching the info
			// view to mode 1 first if commodities are present. Otherwise it moves to the next item
			// while a commodity entry is in animation mode 1, and fades both overlays out in every
			// other case.
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					VenusInfoView venusView = (VenusInfoView) v.findViewById(R.id.venus_item_parent);
					StarVenusView starView = (StarVenusView) v.findViewById(R.id.vensu_star);;
					if(!venusView.isShown() && !starView.isShown()){
			            if (viewInfo.isContainCommodity()) {
			            	venusView.setShowMode(1);
						}
			            venusView.startAnim();
			            starView.startAnim();
					}else{
						if (viewInfo.isContainCommodity()&&venusView.animationMode==1) {
							venusView.showNext();
						}else {
							venusView.fadeOut();
							starView.fadeOut();
						}
				        
					}
				
				}
			});
			break;
		}
		return convertView;
	}
	
	class HoldView{
		ImageView imageView;
		TextView textView;
		ImageView venusPicture;
		VenusInfoView venusView;
		StarVenusView starView;
		View venusContainer;
	
	}
	
	
	
	public void unregisterDataSetObserver(DataSetObserver observer) {
		// Only non-null observers are forwarded to the superclass, so a null observer is ignored.
		if (observer != null) {
			super.unregisterDataSetObserver(observer);
		}
	}
	

	
}
