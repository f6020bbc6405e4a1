/*
 * Feeds a list view with one row per picture entry, choosing between two row layouts by the
 * entry's status. getView inflates or reuses a row, caches its child views in a Holder on the
 * row's tag, then binds text, counts, like state, tag chips and overlay views from the entry at
 * that position. It reads the previous entry's time to decide whether to show a time heading.
 * Click listeners created on each bind open other screens through intents that carry the entry's
 * id; the like button instead runs UpViewClickListener, which requires login, updates the entry
 * and the row at once and then sends the request. The adapter keeps the caller's list object
 * itself, so like changes made to an entry show on later binds.
 */
package com.solralix.venus.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils.TruncateAt;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.solralix.request.BaseJsonRequest;
import com.solralix.utils.TextViewAutoLinkUtil;
import com.solralix.utils.TimeUtil;
import com.solralix.venus.Analytics.Analytic;
import com.solralix.venus.SolralixFtuanApp;
import com.solralix.venus.LoginCallback;
import com.solralix.venus.R;
import com.solralix.venus.ShareActivity;
import com.solralix.venus.StubActivity;
import com.solralix.venus.TroopActivity;
import com.solralix.venus.db.DBCheckIDManager;
import com.solralix.venus.entity.VenusInfo;
import com.solralix.venus.entity.VenusPicture;
import com.solralix.venus.fragment.UserListFragment;
import com.solralix.venus.fragment.VenusCommentFragment;
import com.solralix.venus.http.Constants;
import com.solralix.venus.http.ServerStub;
import com.solralix.venus.utils.DialogMag;
import com.solralix.venus.utils.LoginHelper;
import com.solralix.venus.utils.Utils;
import com.solralix.venus.view.StarVenusView;
import com.solralix.venus.view.VenusInfoView;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

@SuppressLint("InflateParams")
public class VenusPictureAdapter extends BaseAdapter {
	/**
	 * View type values returned by getItemViewType; they must stay in the range 0 to
	 * getViewTypeCount() - 1 for the list's view recycling.
	 */
	public static final int TYPE_VENUS = 0;
	public static final int TYPE_DELETE_VENUS = 1;
	/**
	 * Reassigned to a new AQuery each time a normal row is inflated; like listeners bound later
	 * receive whichever instance was set last, and use it only to send the like request.
	 */
	AQuery mQuery;

	/**
	 * The caller's list, used directly for counts, positions and neighbour time checks, so it must
	 * not change size without the list view being notified.
	 */
	private List<VenusPicture> mVenus;
	private Context mContext;
	/**
	 * Icons for the liked and not-liked states, shared by every row and by the like listener.
	 */
	private Drawable upDrawable;
	private Drawable cancelUpDrawable;
    /**
     * When false, no time heading is ever shown and the picture may get a small top margin
     * instead.
     */
    private boolean mShowTitle;
    
    private Resources mRes;
    
    LayoutInflater mInflater;
	/**
	 * Passed to every like request as the object that parses the server's JSON reply.
	 */
	BaseJsonRequest upJsonRequest = new BaseJsonRequest() {

		@Override
		public void parse(JSONObject json) {
			parseBaseConstructure(json);
		}
	};
	/**
	 * Loads both like icons from the application's resources and prepares the inflater once, so
	 * getView does no resource setup per row.
	 */
	public VenusPictureAdapter(List<VenusPicture> venus, Context context,boolean showTitle){
		mVenus = venus;
		mContext = context;
		mShowTitle = showTitle;
		mRes = SolralixFtuanApp.app.getResources();
        upDrawable = SolralixFtuanApp.app.getResources().getDrawable(R.drawable.has_up);
        cancelUpDrawable = SolralixFtuanApp.app.getResources().getDrawable(R.drawable.un_up);

        // setCompoundDrawables draws a drawable at its own bounds, so without these bounds the
        // like icon would have zero size.
        upDrawable.setBounds(0, 0, upDrawable.getMinimumWidth(), upDrawable.getMinimumHeight());
        cancelUpDrawable.setBounds(0, 0, cancelUpDrawable.getMinimumWidth(), cancelUpDrawable.getMinimumHeight());
        mInflater = LayoutInflater.from(mContext);
        
	}
	@Override
	public int getCount() {
		return mVenus.size();
	}

	@Override
	public Object getItem(int position) {
		return mVenus.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	/**
	 * An entry whose status is 20 gets the plain deleted layout; every other status gets the full
	 * picture row.
	 */
	@Override
	public int getItemViewType(int position) {
		return mVenus.get(position).getStatus() == 20 ?TYPE_DELETE_VENUS:TYPE_VENUS ;
	}
	@Override
	public int getViewTypeCount() {
		return 2;
	}
	/**
	 * Each row is inflated once per view type and then rebound, so every branch below must set or
	 * reset each padding, margin, visibility, text and listener a previous entry may have left on
	 * a recycled row.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		
		if (convertView == null) {
			switch (getItemViewType(position)) {
			case TYPE_DELETE_VENUS:
				// The deleted layout gets no Holder and no tag, and nothing is bound to it later.
				convertView = mInflater.inflate(R.layout.has_delete_venus_layout, null);
				break;
			default:
				holder = new Holder();
				convertView = mInflater.inflate(R.layout.venus_item, null);
				mQuery = new AQuery(convertView);
				holder.venusView = (VenusInfoView) mQuery.id(R.id.venus_item_parent).getView();
				holder.venusPicture = mQuery.id(R.id.venus_picture).getImageView();
				holder.addressView = mQuery.id(R.id.venus_address).getTextView();
				holder.commentView = mQuery.id(R.id.venus_comment_count).getTextView();
				holder.moreView = mQuery.id(R.id.venus_more).getImageView();
				holder.styleView = (LinearLayout) mQuery.id(R.id.venus_style_layout).getView();
				holder.starView = (StarVenusView) mQuery.id(R.id.vensu_star).getView();
				holder.upCountView = mQuery.id(R.id.up_count).getTextView();
				holder.upView = mQuery.id(R.id.venus_up).getTextView();
				holder.venusIntro = mQuery.id(R.id.venus_intro).getTextView();
				holder.titleTime = mQuery.id(R.id.time_title).getTextView();
				holder.selectedView = mQuery.id(R.id.selected_icon).getView();
				holder.venusContainer = mQuery.id(R.id.venus_container).getView();
				holder.ecode = mQuery.id(R.id.venus_ecode).getImageView();
				convertView.setTag(holder);
				break;
			}
		} else {
			// The list only hands back a row of the same view type, so for normal rows the tag
			// holds a Holder built for the venus_item layout.
			switch (getItemViewType(position)) {
			case TYPE_DELETE_VENUS:
				break;
			default:
				holder = (Holder) convertView.getTag();
				break;
			}
		}
		
		final VenusPicture viewInfo = mVenus.get(position);
		switch (getItemViewType(position)) {
		case TYPE_DELETE_VENUS:
			
			break;
		default:
			// Entry times are compared in milliseconds; for example, 45000 ms apart is within
			// 60000, so hadOneMinute stays false and the row gets no heading.
			boolean hadOneMinute = false;
				if (position > 0) {
					long lastTime = mVenus.get(position - 1).getTime();
					if (Math.abs(viewInfo.getTime() - lastTime) > 60 * 1000) {
						hadOneMinute = true;
					}else{
						hadOneMinute =  false;
					}
				}
			// The time title is shown only for the first item or after a gap of more than a minute
			if (position != 0) {
				if (!hadOneMinute) {
					holder.venusContainer.setPadding(0, 0, 0, 0);
					FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams) holder.venusPicture.getLayoutParams();
					// With titles off and a home flag of 1 the picture gets a 2 dp top margin;
					// every other case resets it to 0 so a recycled row loses an older margin.
					if (!mShowTitle && viewInfo.getHome() == 1) {
						flp.topMargin = Utils.dip2px(SolralixFtuanApp.app, 2);
						holder.selectedView.setVisibility(View.GONE);
					}else{
						flp.topMargin = 0;
						holder.selectedView.setVisibility(View.GONE);
					}
					
					holder.titleTime.setVisibility(View.GONE);
					
				}else if(!mShowTitle){
					holder.venusContainer.setPadding(0, 0, 0, 0);
					holder.titleTime.setVisibility(View.GONE);
					FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams) holder.venusPicture.getLayoutParams();
					if (!mShowTitle && viewInfo.getHome() == 1) {
						flp.topMargin = Utils.dip2px(SolralixFtuanApp.app, 2);
						holder.selectedView.setVisibility(View.GONE);
					}else{
						flp.topMargin = 0;
						holder.selectedView.setVisibility(View.GONE);
					}
				}else{
					holder.titleTime.setVisibility(View.VISIBLE);
					// The heading is the entry time formatted as hours and minutes, followed by a
					// localized suffix string.
					holder.titleTime.setText(TimeUtil.getTime(viewInfo.getTime(), "HH:mm")+mRes.getString(R.string.send));
		            // Only a screen width of exactly 480 pixels gets the smaller 11 sp text; every
		            // other width gets 14 sp.
		            if (SolralixFtuanApp.screenwidth == 480) {
		              holder.titleTime.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
		             }else {
		               holder.titleTime.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		             }
					holder.selectedView.setVisibility(View.GONE);
					// The 12 dp top padding makes room for the heading above the picture.
					holder.venusContainer.setPadding(0, Utils.dip2px(SolralixFtuanApp.app, 12), 0, 0);
				}
			}else{
				// The first row has no previous entry to compare with, so only mShowTitle decides
				// whether it gets a heading.
				if (!mShowTitle) {
					holder.venusContainer.setPadding(0, 0, 0, 0);
					FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams) holder.venusPicture.getLayoutParams();
					if (!mShowTitle && viewInfo.getHome() == 1) {
						flp.topMargin = Utils.dip2px(SolralixFtuanApp.app, 2);
						holder.selectedView.setVisibility(View.GONE);
					}else{
						flp.topMargin = 0;
						holder.selectedView.setVisibility(View.GONE);
					}
					holder.titleTime.setVisibility(View.GONE);
				}else{
					holder.titleTime.setVisibility(View.VISIBLE);
					holder.titleTime.setText(TimeUtil.getTime(viewInfo.getTime(), "HH:mm")+mRes.getString(R.string.send));
		            if (SolralixFtuanApp.screenwidth == 480) {
		              holder.titleTime.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
		             }else {
		               holder.titleTime.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		             }
					holder.selectedView.setVisibility(View.GONE);
					holder.venusContainer.setPadding(0, Utils.dip2px(SolralixFtuanApp.app, 12), 0, 0);
				}
			}
			
			// When the current user's admin right is 1, the intro is prefixed with the entry id,
			// for example "[id=42]" before the text.
			if(DBCheckIDManager.getInstance().getAdminRight(SolralixFtuanApp.user.getId())==1){
				holder.venusIntro.setText("[id="+viewInfo.getId()+"]"+viewInfo.getIntro());
			}else{
				holder.venusIntro.setText(viewInfo.getIntro());
			}
			// Runs on the text just set, so it must come after the setText calls above.
			TextViewAutoLinkUtil.extractUrl2Link(holder.venusIntro);
			// A comment count of zero shows only the label; otherwise the count is appended to it,
			// for example label plus "5".
			if (viewInfo.getComment() == 0) {
				holder.commentView.setText(R.string.comment);
			} else {
				holder.commentView.setText(mRes.getString(R.string.comment)+String.valueOf(viewInfo.getComment()));
			}
			
			if (viewInfo.getUpCount() == 0) {
				holder.upCountView.setText(mRes.getString(R.string.no_person_up));
			} else {
				holder.upCountView.setText(String.valueOf(viewInfo.getUpCount())+mRes.getString(R.string.person_to_up));
			}
			// Same icon and background choice as the like listener uses after a toggle, so both
			// places must change together.
			if (viewInfo.isUp()) {
				holder.upView.setBackgroundResource(R.drawable.venus_up_focus_bg);
				holder.upView.setCompoundDrawables(upDrawable, null, null, null);
			}else {
				holder.upView.setBackgroundResource(R.drawable.venus_up_normal_bg);
				holder.upView.setCompoundDrawables(cancelUpDrawable, null, null, null);
			}
			
			if (viewInfo.getAddressInfo() == null) {
				holder.addressView.setVisibility(View.GONE);
			} else {
				holder.addressView.setVisibility(View.VISIBLE);
				holder.addressView.setText(viewInfo.getAddressInfo().name);
			}
			// Star views are removed when the list is empty so a recycled row does not keep the
			// previous entry's stars.
			if (viewInfo.getStarInfos().size() == 0) {
				holder.starView.setVisibility(View.GONE);
				holder.starView.removeAllViews();
			} else {
				holder.starView.setVisibility(View.VISIBLE);
				// Mode 1 is passed when the entry contains a commodity, 0 otherwise; the same rule
				// is used for the overlay view below.
				int mode = viewInfo.isContainCommodity() ? 1 : 0;
				holder.starView.addStarViews(viewInfo.getStarInfos(),mInflater,mContext,mode);
			}
			
			if (viewInfo.getStyleInfos().size() == 0) {
				holder.styleView.setVisibility(View.GONE);
			} else {
				holder.styleView.setVisibility(View.VISIBLE);
				addStyleViews(viewInfo.getStyleInfos(),holder.styleView);
			}
			// The animation is cleared and children removed before refilling, so a recycled row
			// neither keeps running an old animation nor stacks new overlays on old ones.
			if (viewInfo.getVenusInfos() != null && viewInfo.getVenusInfos().size() >0) {
				holder.venusView.clearAnimation();
				holder.venusView.removeAllViews();
				int mode = viewInfo.isContainCommodity() ? 1 : 0;
				holder.venusView.setVenus(viewInfo.getVenusInfos(),mContext,mode,viewInfo.getVenusPicture());
			} else {
				holder.venusView.clearAnimation();
				holder.venusView.removeAllViews();
			}
			
			holder.commentView.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext, StubActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("tid", String.valueOf(viewInfo.getId()));
					bundle.putString("cid", "0");
					bundle.putInt("location", 2);
					intent.putExtra("bundle", bundle);
					intent.putExtra("fragment", VenusCommentFragment.class);
					mContext.startActivity(intent);
				}
			});
			
			// The listener holds this entry and this row's like views, so the count it shows stays
			// tied to the entry bound here.
			holder.upView.setOnClickListener(new UpViewClickListener(viewInfo, mQuery, holder.upView, holder.upCountView));
			
			holder.upCountView.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// With a count of zero the click does nothing, since there is no list to open.
					if (viewInfo.getUpCount() != 0) {
						Intent intent = new Intent(mContext, StubActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("title", String.valueOf(viewInfo.getUpCount())+mRes.getString(R.string.person_to_up));
						bundle.putString("url", Constants.UP_USERS_LIST);
						bundle.putInt("type", 260);
						bundle.putInt("id", viewInfo.getId());
						intent.putExtra("bundle", bundle);
						intent.putExtra("fragment", UserListFragment.class);
						mContext.startActivity(intent);
					}
					
				}
			});
			// Only reachable while the address view is visible, which the bind above allows only
			// when address info is present.
			holder.addressView.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext, TroopActivity.class);
					intent.putExtra("type", 3);
					intent.putExtra("tpid", viewInfo.getAddressInfo().theId);
					intent.putExtra("title", SolralixFtuanApp.res.getString(R.string.troop_address));
					mContext.startActivity(intent);
				}
			});
			
			// The picture height is four thirds of the screen width in pixels, for example 720
			// wide gives 960 high.
			holder.venusPicture.getLayoutParams().height = SolralixFtuanApp.screenwidth * 4 / 3;
			// The placeholder covers the picture until the load completes, which also hides a
			// recycled row's old image.
			Picasso.with(SolralixFtuanApp.app).load(viewInfo.getVenusPicture()).placeholder(R.drawable.venus_bg).into(holder.venusPicture);
			// The container is the clicked view, so the overlays are looked up inside it rather
			// than taken from the holder.
			holder.venusContainer.setOnClickListener(new OnClickListener() {
					
				@Override
				public void onClick(View v) {
					VenusInfoView venusView = (VenusInfoView) v.findViewById(R.id.venus_item_parent);
					StarVenusView starView = (StarVenusView) v.findViewById(R.id.vensu_star);
					
					// With both overlays hidden, a click starts them, using show mode 1 for
					// commodity entries.
					if (!venusView.isShown() && !starView.isShown()) {
						if (viewInfo.isContainCommodity()) {
							venusView.setShowMode(1);
						}
						venusView.startAnim();
						starView.startAnim();
					}else {
						// While a commodity entry's overlay is in animation mode 1, clicks step to
						// the next item; any other click fades both overlays out.
						if(viewInfo.isContainCommodity() && venusView.animationMode == 1){
							venusView.showNext();
						}else {
							venusView.fadeOut();
							starView.fadeOut();
						}
					}
				}
			});
			
			// Opens the share screen with a title from the star names, the picture URL, the intro
			// and a target URL built from the entry id.
			holder.moreView.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext, ShareActivity.class);
					intent.putExtra("title", getShareText(viewInfo.getStarInfos()));
			        intent.putExtra("venus_picture_id", String.valueOf(viewInfo.getId()));
			        intent.putExtra("imageUrl", viewInfo.getVenusPicture());
			        intent.putExtra("share_type", 3);
					
		            String url = "http://www.share-host.example/venus/s/v/"+ viewInfo.getId() +"/s.html";
		          
		            intent.putExtra("content", viewInfo.getIntro());
		            intent.putExtra("targetUrl", url);
			        
			        mContext.startActivity(intent);
				}
			});
			
			// Builds the same share intent as the more button, so the two stay interchangeable
			// entry points.
			holder.ecode.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {

					Intent intent = new Intent(mContext, ShareActivity.class);
					intent.putExtra("title", getShareText(viewInfo.getStarInfos()));
			        intent.putExtra("venus_picture_id", String.valueOf(viewInfo.getId()));
			        intent.putExtra("imageUrl", viewInfo.getVenusPicture());
			        intent.putExtra("share_type", 3);
					
		            String url = "http://www.share-host.example/venus/s/v/"+ viewInfo.getId() +"/s.html";
		          
		            intent.putExtra("content", viewInfo.getIntro());
		            intent.putExtra("targetUrl", url);
			        
			        mContext.startActivity(intent);
				
				}
			});
			break;
		}
		return convertView;
	}
	
	/**
	 * Child views of one inflated normal row, looked up once and stored on the row's tag.
	 */
	class Holder {
		TextView commentView;
		TextView addressView;
		StarVenusView starView;
		ImageView moreView;
		TextView upView;
		TextView upCountView;
		ImageView venusPicture;
		TextView titleTime;
		TextView venusIntro;
		VenusInfoView venusView;
		LinearLayout styleView;
		View selectedView;
		View venusContainer;
		ImageView ecode;
 	}
	
	/**
	 * Builds the share title from the names of the stars in the picture.
	 * @param starVenus
	 * @return
	 */
	private String getShareText(List<VenusInfo> starVenus){
		StringBuffer starSb = new StringBuffer();
    	// Joins star names with "&", with none after the last; for example stars A and B give
    	// "A&B".
    	for(int i=0;i<starVenus.size();i++){
    		starSb.append(starVenus.get(i).name);
    		if(i != starVenus.size()-1)
    			starSb.append("&");
    	}
    	// An empty name list gives a fixed message without names; otherwise the joined names are
    	// quoted inside the message.
    	return starSb.length() == 0 ? "我分享了一张时尚大片,快来围观!" : "我分享了一张“"+starSb.toString()+"”的时尚大片,快来围观！";
	}
	/**
	 * Toggles the like state of one entry and updates the row's like button and count before the
	 * server replies.
	 */
	class UpViewClickListener implements OnClickListener{
		private VenusPicture vp;
		private AQuery mQuery;
		private TextView upView;
		private TextView upCountView;
		public UpViewClickListener(VenusPicture vp,AQuery mQuery, TextView upView, TextView upCountView) {
			this.vp = vp;
			this.mQuery = mQuery;
			this.upView = upView;
			this.upCountView = upCountView;
		}
		@Override
		public void onClick(View v) {
			Analytic.onAnalyticEvent("like_photo");
			// The context must be an Activity for this cast; the toggle runs only inside the login
			// callback.
			LoginHelper.login((Activity) mContext, new LoginCallback() {
				
				@Override
				public void loginCallback() {
					// A user cannot like their own picture: matching author and user ids give a
					// toast and no request.
					if(vp.getAuthor()!=null&&vp.getAuthor().getId().equals(SolralixFtuanApp.user.getId())){
						DialogMag.showThemeToast(SolralixFtuanApp.app, R.string.can_not_yourself, Toast.LENGTH_SHORT);
					}else{
						// Grows the button to 105% over 300 ms around an absolute pivot of 50, 50
						// pixels.
						ScaleAnimation anim = new ScaleAnimation(1, 1.05f, 1, 1.05f, 50, 50);
						anim.setDuration(300);
						
						// The endpoint is chosen from the state before the toggle: liked entries
						// call the cancel URL.
						String url = Constants.UP_URL;

						if (vp.isUp()) {
							url = Constants.CANCEL_UP_URL;
						}
						
						HashMap<String, String> paras = new HashMap<String, String>();
						paras.put("uid", SolralixFtuanApp.user.getId());
						paras.put("token", SolralixFtuanApp.user.getToken());
						paras.put("tid", String.valueOf(vp.getId()));
						paras.put("type", String.valueOf(260));
						DecelerateInterpolator deceLator = new DecelerateInterpolator(0.5f);
						anim.setInterpolator(deceLator);
		    			upView.startAnimation(anim);
		    			
		    			
		    			// For example, a count of 3 on a liked entry becomes 2 and the entry
		    			// becomes not liked; the count must change before the flag flips, because
		    			// its direction reads the old flag.
		    			int count = vp.getUpCount();
		    			if (vp.isUp()) {
		    				count --;
		    				vp.setUpCount(count);
		    			}else {
		    				count ++;
		    				vp.setUpCount(count);
		    			}
		    			
		    			vp.setUp(!vp.isUp());
		    			
		    			if (vp.isUp()) {
		    				upView.setBackgroundResource(R.drawable.venus_up_focus_bg);
		    				upView.setCompoundDrawables(upDrawable, null, null, null);
		    			}else {
		    				upView.setBackgroundResource(R.drawable.venus_up_normal_bg);
		    				upView.setCompoundDrawables(cancelUpDrawable, null, null, null);
		    			}
		    			
		    			if (vp.getUpCount() == 0) {
		    				upCountView.setText(mRes.getString(R.string.no_person_up));
		    			} else {
		    				upCountView.setText(String.valueOf(vp.getUpCount())+mRes.getString(R.string.person_to_up));
		    			}
		    			// The request URL is built from the user id, token, entry id and type
		    			// parameters joined to the chosen endpoint.
		    			url =  ServerStub.buildURL(paras, url);
		    			mQuery.ajax(url, BaseJsonRequest.class, new AjaxCallback<BaseJsonRequest>() {
							
							@Override
							public void callback(String url, BaseJsonRequest object, 
									AjaxStatus status) {
								// Null means no parsed reply; 200 and 201 need no action; 400 asks
								// the user to log in; the rest show a generic error. None of these
								// branches changes the entry or the row.
								if(object == null){
									DialogMag.showThemeToast(SolralixFtuanApp.app, R.string.error, Toast.LENGTH_SHORT);
								}else if(object.getStatus() == 200 || object.getStatus() == 201){
									
								}else if (object.getStatus() == 400) {
									DialogMag.showThemeToast(SolralixFtuanApp.app, R.string.please_login, Toast.LENGTH_SHORT);
								} else{
									DialogMag.showThemeToast(SolralixFtuanApp.app, R.string.error, Toast.LENGTH_SHORT);
								}
								
							}
						}, upJsonRequest);
					}
				}
			});
		}
	}
	
	/**
	 * Clears the layout first because it belongs to a recycled row, then adds one red, single-line
	 * chip per tag.
	 */
	private void addStyleViews(List<VenusInfo> infos,LinearLayout layout){
		layout.removeAllViews();
		for (int i = 0; i < infos.size(); i++) {
			final VenusInfo info = infos.get(i);
			TextView textView = new TextView(mContext);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            textView.setSingleLine();
            textView.setEllipsize(TruncateAt.END);
            textView.setTextColor(SolralixFtuanApp.res.getColor(R.color.app_theme_red_color));
			// Every chip but the last gets two trailing spaces; for example tags x and y read "#x
			// " and "#y".
			if (i != infos.size() -1) {
				textView.setText("#" + infos.get(i).name + "  ");
			}else{
				textView.setText("#" + infos.get(i).name);
			}
			layout.addView(textView);
			// The chip opens the troop screen with the tag's own type and id.
			textView.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					int type = info.type;
					Intent intent = new Intent(mContext, TroopActivity.class);
					intent.putExtra("type", type);
					intent.putExtra("tpid", info.theId);
					intent.putExtra("title", SolralixFtuanApp.res.getString(R.string.troop_style));
					mContext.startActivity(intent);
				}
			});
		}
	} 
	
	
	
}
