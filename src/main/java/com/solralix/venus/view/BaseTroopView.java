/*
 * Binds a Troop to the header views of a troop screen and wires their clicks: name, follower
 * count, circular icon, follow button, an optional two-tab or three-tab strip, and a row of
 * related troops. Every view is found through the shared AQuery, so the views must live under the
 * root that AQuery was built on. Callers assign mSwitchter, call setTroopContent, and only after
 * that call setRelationTroops, whose more button reads mTroop. Tab clicks recolour the strip and
 * forward the chosen index to mSwitchter. Follow clicks go through login, a server call and then
 * updateFollowStatus.
 */
package com.solralix.venus.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.solralix.request.BaseJsonRequest;
import com.solralix.venus.Analytics.Analytic;
import com.solralix.venus.SolralixFtuanApp;
import com.solralix.venus.LoginCallback;
import com.solralix.venus.R;
import com.solralix.venus.StubActivity;
import com.solralix.venus.TroopActivity;
import com.solralix.venus.WebActivity;
import com.solralix.venus.db.DBCheckIDManager;
import com.solralix.venus.entity.Troop;
import com.solralix.venus.fragment.TroopListFragment;
import com.solralix.venus.http.Constants;
import com.solralix.venus.http.ServerStub;
import com.solralix.venus.utils.DialogMag;
import com.solralix.venus.utils.LoginHelper;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class BaseTroopView {

	public AQuery mAquery = null;
	public Troop mTroop;
	private TextView mFollow;
	public TextView mPinVenusView;
	public TextView mPinCommodityView;
	public TextView mPinRewardView;
	public View mPinVenusLine;
	public View mPinCommidityLine;
	public View mPinRewardLine;
	public Context mContext;
	/**
	 * Receives the tab index on each tab click; while it is null, tab clicks do nothing at all,
	 * not even recolouring.
	 */
	public SwitchTabInterface mSwitchter;
	/**
	 * Tab strip roots looked up in the constructor; each is null when the layout lacks that strip,
	 * and the click handlers check them to decide which recolouring to run.
	 */
	public View mTabView;
	public View mThreeTabView;
	private TextView mTroopFollowCount;
	private ImageView mTroopIcon;
	
	

	
	/**
	 * Shared views are bound first, then the strips; when both strips exist initThreeTabView runs
	 * last, so the mPin fields end up pointing at the three-tab views.
	 */
	public BaseTroopView(View troopView,AQuery aquery,Context context){
		this.mAquery =  aquery;
		mContext = context;
		initCommonViews();
		mTabView = mAquery.id(R.id.troop_tab_layout).getView();
		mThreeTabView = mAquery.id(R.id.troop_three_tab_layout).getView();
		if (mTabView!=null) {
			initTabView();
		}
		if (mThreeTabView!=null) {
			initThreeTabView();
		}
	}

	private void initCommonViews() {
		mTroopIcon = mAquery.id(R.id.troop_icon).getImageView();
		mTroopFollowCount = mAquery.id(R.id.followed_count).getTextView();
		mFollow = mAquery.id(R.id.follow).getTextView();
	}

	public void setTroopContent(final Troop troop) {
		
		// Stored so the click handlers can read the troop at click time.
		mTroop = troop;
		String troopTitle;
		// Users whose admin right is 1 see the id before the name, e.g. id 42 named X shows as
		// "[id=42]X".
		if (DBCheckIDManager.getInstance().getAdminRight(SolralixFtuanApp.user.getId())==1) {
			troopTitle = "[id="+troop.getId()+"]"+troop.getName();
		}else {
			troopTitle = troop.getName();
		}
				
		((AQuery)mAquery.id(R.id.troop_name)).text(troopTitle);
		 
		// The label is the followed_rest string, a colon, then the count.
		mTroopFollowCount.setText(SolralixFtuanApp.res.getString(R.string.followed_rest)+":"+String.valueOf(troop.getFollowedCount()));
		
		// Picasso loads the icon asynchronously, shows the circle placeholder meanwhile and crops
		// the result with the shared circle transformation.
		Picasso.with(SolralixFtuanApp.app).load(troop.getTroopIcon())
		.transform(SolralixFtuanApp.mCircleTransformation)
		.placeholder(R.drawable.default_circle_user_img)
		.into(mTroopIcon);
		
		// The icon is only clickable when the troop has a URL; the click reads mTroop, so it opens
		// the URL of whichever troop is current then.
		if (!TextUtils.isEmpty(troop.getTroopUrl())) {
			mTroopIcon.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Analytic.onAnalyticEvent("official");
					Intent intent = new Intent(mContext,WebActivity.class);
					intent.putExtra("url", mTroop.getTroopUrl());
					mContext.startActivity(intent);
					
				}
			});
		}
		
		updateFollowStatus(troop.isFollow());
		mFollow.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Analytic.onAnalyticEvent("follow");
				// The cast requires mContext to be an Activity; the follow work runs inside the
				// LoginCallback handed to LoginHelper.login.
				LoginHelper.login((Activity)mContext, new LoginCallback() {
					
					@Override
					public void loginCallback() {
						
						String url;
						// The count changes and is shown before the request is sent: an unfollowed
						// troop with 10 followers shows 11 and uses FOLLOW_TROOP, a followed one
						// shows 9 and uses the cancel URL.
						int count = troop.getFollowedCount();
						if (!mTroop.isFollow()) {
							url = Constants.FOLLOW_TROOP;
							count = count+1;
							mTroopFollowCount.setText(SolralixFtuanApp.res.getString(R.string.followed_rest)+":"+String.valueOf(count));
						}else {
							count = count-1;
							url = Constants.CANCEL_FOLLOW_TRROP;
							mTroopFollowCount.setText(SolralixFtuanApp.res.getString(R.string.followed_rest)+":"+String.valueOf(count));
						}
						troop.setFollowedCount(count);
						
						// Troop id, user id and token are built into the request URL by
						// ServerStub.buildURL.
						HashMap<String , String> params  = new HashMap<String, String>();
						params.put("tpid", String.valueOf(mTroop.getId()));
						params.put("uid", SolralixFtuanApp.user.getId());
						params.put("token", SolralixFtuanApp.user.getToken());
						url = ServerStub.buildURL(params, url);
						
						mAquery.ajax(url, BaseJsonRequest.class, new AjaxCallback<BaseJsonRequest>(){
							
							@Override
							public void callback(String url, BaseJsonRequest object, AjaxStatus status) {
								
								// Only a parsed reply with status 200 flips the follow flag and
								// repaints the button; any other outcome, including a null object,
								// just shows the error toast.
								if (object != null && object.getStatus() == 200) {
									DialogMag.showThemeToast(SolralixFtuanApp.app, R.string.success, Toast.LENGTH_SHORT);
									mTroop.setFollow(!mTroop.isFollow());
									updateFollowStatus(mTroop.isFollow());
								}else {
									DialogMag.showThemeToast(SolralixFtuanApp.app, R.string.error, Toast.LENGTH_SHORT);
								}
						}}, followRequest);
					}
						
				});
				
			}
			
				
		});
		
		
		
	}
	/**
	 * Passed along with each follow request; its parse only delegates to parseBaseConstructure.
	 */
	BaseJsonRequest followRequest = new BaseJsonRequest() {

		@Override
		public void parse(JSONObject joObject) {
			parseBaseConstructure(joObject);
		};
	};
	/**
	 * Binds the two-tab strip and sets the first tab's text to 16sp; each click recolours through
	 * updateTabFocus and forwards 0 or 1 to mSwitchter.
	 */
	public void initTabView() {
		mPinVenusView = mAquery.id(R.id.troop_venus_tab).getTextView();
		mPinCommodityView = mAquery.id(R.id.troop_commodity).getTextView();
		
		mPinVenusLine = mAquery.id(R.id.troop_venus_line).getView();
		mPinCommidityLine = mAquery.id(R.id.troop_commodity_line).getView();
		mPinVenusView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		mPinVenusView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (mSwitchter!=null) {
					updateTabFocus(0);
					mSwitchter.switchTab(0);
				}
			}
		});
		mPinCommodityView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (mSwitchter!=null) {
					updateTabFocus(1);
					mSwitchter.switchTab(1);
				}
			}
		});
	
	
	}

	/**
	 * Shows new_icon when the app's new-reward flag is set and hides it otherwise;
	 * initThreeTabView calls it once while binding.
	 */
	public void showNewIcon() {
		if (SolralixFtuanApp.isShowTroopNewRewardAction()) {
			((AQuery)mAquery.id(R.id.new_icon)).visibility(View.VISIBLE);
		}else {
			((AQuery)mAquery.id(R.id.new_icon)).visibility(View.GONE);
		}
	}
	/**
	 * Binds the three-tab strip, where 0 is the first tab, 1 the reward tab and 2 the commodity
	 * tab; clicks also recolour the two-tab strip when it exists.
	 */
	public void initThreeTabView() {
		showNewIcon();
		mPinVenusView = mAquery.id(R.id.troop_venus_tab_1).getTextView();
		mPinCommodityView = mAquery.id(R.id.troop_commodity_1).getTextView();
		mPinRewardView = mAquery.id(R.id.troop_reward_tab_1).getTextView();
		
		mPinVenusLine = mAquery.id(R.id.troop_venus_line_1).getView();
		mPinCommidityLine = mAquery.id(R.id.troop_commodity_line_1).getView();
		mPinRewardLine = mAquery.id(R.id.troop_reward_line_1).getView();
		
		
		mPinVenusView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (mSwitchter!=null) {
					if (mTabView!=null) {
						updateTabFocus(0);
					}
					
					if (mThreeTabView!=null) {
						updateThreeTabFocus(0);
					}
					
					mSwitchter.switchTab(0);
				}
			}
		});
		mPinRewardView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (mSwitchter!=null) {
					if (mTabView!=null) {
						updateTabFocus(1);
					}
					
					if (mThreeTabView!=null) {
						updateThreeTabFocus(1);
					}
					mSwitchter.switchTab(1);
				}
			}
		});
		mPinCommodityView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (mSwitchter!=null) {
					if (mTabView!=null) {
						updateTabFocus(1);
					}
					
					if (mThreeTabView!=null) {
						// updateThreeTabFocus has no case for 2 and updateTabFocus none for 1, so
						// this click leaves the strip colours as they were.
						updateThreeTabFocus(2);
						mSwitchter.switchTab(2);
					}
				}
			}
		});
	
	}
	/**
	 * Implemented by the owner of the tab pages; pos is the index passed by the click handlers.
	 */
	public interface SwitchTabInterface{
		void switchTab (int pos);
	}


	/**
	 * Followed troops get the followed label in gray on a gray background; others get "+" and the
	 * followed_rest label in white on the theme red.
	 */
	private void updateFollowStatus(boolean isFollowed) {
		if(isFollowed){
			mFollow.setText(SolralixFtuanApp.res.getString(R.string.followed));
			mFollow.setTextColor(SolralixFtuanApp.res.getColor(R.color.app_gray_font));
			mFollow.setBackgroundColor(SolralixFtuanApp.res.getColor(R.color.app_gray_driver_line));
		}else {
			mFollow.setText("+"+SolralixFtuanApp.res.getString(R.string.followed_rest));
			mFollow.setTextColor(Color.WHITE);
			mFollow.setBackgroundColor(SolralixFtuanApp.res.getColor(R.color.app_theme_red_color));
		}
	}



	/**
	 * Only oldPos 0 repaints: the first tab gets the red line and black text, the commodity tab a
	 * black line and gray text; any other value changes nothing.
	 */
	public void updateTabFocus(int oldPos) {
		
		switch (oldPos) {
		case 0:
			
			mPinVenusLine.setBackgroundColor(SolralixFtuanApp.res.getColor(R.color.app_theme_red_color));
			mPinCommidityLine.setBackgroundColor(Color.BLACK);
			
			mPinVenusView.setTextColor(SolralixFtuanApp.res.getColor(R.color.app_black_font));
			mPinCommodityView.setTextColor(SolralixFtuanApp.res.getColor(R.color.app_gray_font));
			
		
			break;

		default:
			break;
		}
		
		
		
		
	}
	/**
	 * Only 0 and 1 repaint, swapping the red line and black text between the first tab and the
	 * reward tab; the commodity views are not touched here.
	 */
	public void updateThreeTabFocus(int oldPos) {
		switch (oldPos) {
		case 0:
			
			mPinVenusLine.setBackgroundColor(SolralixFtuanApp.res.getColor(R.color.app_theme_red_color));
			
			mPinVenusView.setTextColor(SolralixFtuanApp.res.getColor(R.color.app_black_font));
			
			mPinRewardLine.setBackgroundColor(SolralixFtuanApp.res.getColor(R.color.app_black_font));
			
			mPinRewardView.setTextColor(SolralixFtuanApp.res.getColor(R.color.app_gray_font));
			
			break;
		case 1:
			mPinVenusLine.setBackgroundColor(Color.BLACK);
			mPinRewardLine.setBackgroundColor(SolralixFtuanApp.res.getColor(R.color.app_theme_red_color));
			
			
			mPinVenusView.setTextColor(SolralixFtuanApp.res.getColor(R.color.app_gray_font));
			mPinRewardView.setTextColor(SolralixFtuanApp.res.getColor(R.color.app_black_font));
		
			break;

		default:
			break;
		}
	}
	
	
	/**
	 * Adds one round icon per related troop to user_parent_layout, appended after whatever it
	 * already holds, and shows the more button only when the list is non-empty.
	 */
	public void setRelationTroops(String relationLable,List<Troop> troops) {
		
        ((AQuery)mAquery.id(R.id.user_label)).text(relationLable);
		
		LinearLayout relationTroopLayout = (LinearLayout)mAquery.id(R.id.user_parent_layout).getView();
        // Integer math: a 1080-pixel screen gives 1080/3=360, then 720, then 144, so each icon is
        // 134 pixels square with 3dp side margins.
        int imageSize = SolralixFtuanApp.screenwidth/3*2/5;
        LayoutParams lp = new LayoutParams(imageSize-10, imageSize-10);
        lp.leftMargin = dp2px(3);
        lp.rightMargin = dp2px(3);
        
        
        // at most five related troops are shown
        for (int i = 0; i < troops.size(); i++) {
            final Troop troop = troops.get(i);
            if(i>=5)
            	break;
            // Each icon uses the application context and they all share the one LayoutParams
            // object.
            ImageView imageView = new ImageView(SolralixFtuanApp.app);
            Picasso.with(SolralixFtuanApp.app).load(troop.getTroopIcon()).placeholder(R.drawable.default_circle_user_img)
			.transform(SolralixFtuanApp.mCircleTransformation)
			.into(imageView);
            imageView.setScaleType(ScaleType.CENTER_CROP);
            relationTroopLayout.addView(imageView, lp);
            imageView.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(mContext, TroopActivity.class);
	            	intent.putExtra("tpid", troop.getId());
	        		// The title follows the related troop's class type: 2 brand, 1 star, 3
	        		// address, anything else style; the type itself is passed too.
	        		if (troop.getClassType()==2) {
	        			intent.putExtra("title", SolralixFtuanApp.res.getString(R.string.troop_brand));
					}else if (troop.getClassType()==1) {
						intent.putExtra("title", SolralixFtuanApp.res.getString(R.string.troop_star));
					}else if(troop.getClassType()==3){
	        			intent.putExtra("title", SolralixFtuanApp.res.getString(R.string.troop_address));
	        		}else {
	        			intent.putExtra("title", SolralixFtuanApp.res.getString(R.string.troop_style));
					}
	        		intent.putExtra("type", troop.getClassType());
					mContext.startActivity(intent);
				}
			});
        }
        
        // The more button opens TroopListFragment inside StubActivity with a bundle chosen by the
        // current troop's class type.
        if (troops.size()>0) {
        	((AQuery)mAquery.id(R.id.more_users).visibility(View.VISIBLE)).clicked(new OnClickListener() {
    			
    			@Override
    			public void onClick(View arg0) {
    				Intent inten = new Intent(mContext,StubActivity.class);
            		Bundle bundle = new Bundle();
            		// Class type 2 lists stars and 1 lists brands, both with type 2; 4 and 5 list
            		// stars through their style URLs and any other type lists stars by place, all
            		// with type 1.
            		if(mTroop.getClassType()==2){
            			bundle.putString("title", SolralixFtuanApp.res.getString(R.string.troop_star));
                		bundle.putInt("type", 2);
            			bundle.putString("url", Constants.TROOPLIST_FOR_BRAND_STAR);
            		}else if (mTroop.getClassType()==1) {
            			bundle.putString("title", SolralixFtuanApp.res.getString(R.string.troop_brand));
                		bundle.putInt("type", 2);
            			bundle.putString("url", Constants.TROOPLIST_FOR_STAR_BRAND);
					}else if (mTroop.getClassType()==4) {
						bundle.putString("title", SolralixFtuanApp.res.getString(R.string.troop_star));
						bundle.putInt("type", 1);
						bundle.putString("url", Constants.TROOPLIST_FOR_STYLE_STAR);
					}else if (mTroop.getClassType()==5) {
						bundle.putString("title", SolralixFtuanApp.res.getString(R.string.troop_star));
						bundle.putInt("type", 1);
						bundle.putString("url", Constants.TROOP_LIST_FOR_STYLEEX_STAR);
					}else{
						bundle.putString("title", SolralixFtuanApp.res.getString(R.string.troop_star));
						bundle.putInt("type", 1);
						bundle.putString("url", Constants.TROOPLIST_FOR_PLACE_STAR);
            		}
                    bundle.putInt("tpid", mTroop.getId());
                    bundle.putInt("mode", 1);
                    inten.putExtra("bundle", bundle);
                    inten.putExtra("fragment", TroopListFragment.class);
                    mContext.startActivity(inten);
    			}
    		});
        }else{
        	((AQuery)mAquery.id(R.id.more_users)).visibility(View.GONE);
        }
		
	}
	
	/**
	 * Converts dp to pixels with the context's display metrics and truncates toward zero, e.g. 3dp
	 * at density 2.0 gives 6.
	 */
	private int dp2px(int dpValue) {
	    return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, mContext.getResources().getDisplayMetrics());
	}
}
