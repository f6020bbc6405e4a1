/*
 * Binds a list of VenusPicture entries to list rows, using one of two row layouts per entry.
 * Entries with status 20 get a static layout with no data bound; all others get a full card whose
 * child views are cached in a Holder and refilled on every getView call. The card's click handlers
 * open the comment, liker-list, address, style-tag and share screens through intents. The up
 * button is handled by UpViewClickListener: it requires login, flips the entry's up flag and count
 * in memory, redraws the row, then sends an up or cancel request through AQuery.
 */
package com.solralix.venus.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.solralix.request.BaseJsonRequest;
import com.solralix.utils.TextViewAutoLinkUtil;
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
import com.solralix.venus.view.StarVenusView;
import com.solralix.venus.view.VenusInfoView;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

/**
 * Adapter for the picture feed; row type is chosen by entry status, and both types share one
 * ListView recycling pool.
 */
public class BestVeunsAdapter extends BaseAdapter {
	/**
	 * Kept as the caller's list, not copied; count, item lookup and binding all read it directly,
	 * so changes must be followed by notifyDataSetChanged.
	 */
	private List<VenusPicture> mVenus;
	private Context mContext;
	private Resources mRes;
	/**
	 * Shared by every row and by the up listener; bounds are set once in the constructor because
	 * setCompoundDrawables, unlike its intrinsic-bounds variant, draws nothing without bounds.
	 */
	private Drawable upDrawable;
	private Drawable cancelUpDrawable;
	/**
	 * Reassigned each time a full card is inflated; each up listener gets whichever instance is
	 * current at bind time and uses it only to run its network request.
	 */
	AQuery mQuery;

	public static final int TYPE_VENUS = 0;
	public static final int TYPE_DELETE_VENUS = 1;

	/**
	 * Passed as the handler object to every up or cancel request; its parse fills only the base
	 * response fields.
	 */
	BaseJsonRequest upJsonRequest = new BaseJsonRequest() {

		@Override
		public void parse(JSONObject json) {
			parseBaseConstructure(json);

		}
	};

	/**
	 * Loads both up-state icons from the application resources and gives them bounds equal to
	 * their minimum size.
	 */
	public BestVeunsAdapter(List<VenusPicture> venus, Context context) {
		mVenus = venus;
		mContext = context;

		mRes = SolralixFtuanApp.app.getResources();
		upDrawable = SolralixFtuanApp.app.getResources().getDrawable(
				R.drawable.has_up);
		cancelUpDrawable = SolralixFtuanApp.app.getResources().getDrawable(
				R.drawable.un_up);
		upDrawable.setBounds(0, 0, upDrawable.getMinimumWidth(),
				upDrawable.getMinimumHeight());
		cancelUpDrawable.setBounds(0, 0,
				cancelUpDrawable.getMinimumWidth(),
				cancelUpDrawable.getMinimumHeight());
		// The inflater field is declared near the end of the class; it is built from the passed
		// context, so rows inflate with that context's theme.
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
		// The position doubles as the id, so ids shift whenever entries are inserted or removed.
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		// Must return only 0 or 1, below getViewTypeCount, because ListView keeps a separate
		// recycle pool per type.
		return mVenus.get(position).getStatus() == 20 ? TYPE_DELETE_VENUS
				: TYPE_VENUS;
	}

	@Override
	public int getViewTypeCount() {

		return 2;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		// A fresh row is needed; only the full card gets a Holder and a tag.
		if (convertView == null) {
			switch (getItemViewType(position)) {
			case TYPE_DELETE_VENUS:

				// The deleted-entry layout has no bound data, so no holder is created or stored.
				convertView = mInflater
						.inflate(R.layout.has_delete_venus_layout, null);

				break;

			default:
				holder = new Holder();
				convertView = mInflater
						.inflate(R.layout.best_venus_item, null);
				// Used to look up each child view by id in the newly inflated card.
				mQuery = new AQuery(convertView);
				
				holder.venusView = (VenusInfoView) mQuery
						.id(R.id.venus_item_parent).getView();
				holder.venusPicture = mQuery.id(R.id.venus_picture)
						.getImageView();

				holder.addressView = mQuery.id(R.id.venus_address)
						.getTextView();
				holder.commentView = mQuery.id(R.id.venus_comment_count)
						.getTextView();
				holder.moreView = mQuery.id(R.id.venus_more).getImageView();
				holder.styleView = (LinearLayout) mQuery
						.id(R.id.venus_style_layout).getView();
				holder.starView = (StarVenusView) mQuery.id(R.id.vensu_star)
						.getView();
				holder.upCountView = mQuery.id(R.id.up_count).getTextView();
				holder.upView = mQuery.id(R.id.venus_up).getTextView();
				holder.venusIntro = mQuery.id(R.id.venus_intro).getTextView();
				holder.titleTime = mQuery.id(R.id.best_time).getTextView();
				holder.venusContainer=mQuery.id(R.id.venus_container).getView();

				// The tag lets a recycled card skip every findViewById lookup.
				convertView.setTag(holder);
				break;
			}

		} else {
			// ListView hands back only a view of the same type, so a recycled full card always
			// carries a Holder tag.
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
		case TYPE_VENUS:

			// Pattern gives the full English month name, a two-digit day, a comma and the year
			// with no space after it.
			SimpleDateFormat f = new SimpleDateFormat("MMMM dd,yyyy",
					Locale.ENGLISH);
			String dateStr = f.format(viewInfo.getTime());
			holder.titleTime.setText(dateStr);
			// When the current user's admin right is 1, the id is prefixed: id 42 with intro "Hi"
			// shows "[id=42]Hi".
			if(DBCheckIDManager.getInstance().getAdminRight(
							SolralixFtuanApp.user.getId()) == 1){
				holder.venusIntro.setText("[id=" + viewInfo.getId() + "]"+ viewInfo.getIntro());
			}else{
				holder.venusIntro.setText(viewInfo.getIntro());
			}

			// Runs after setText so link detection works on the final text, including any id
			// prefix.
			TextViewAutoLinkUtil.extractUrl2Link(holder.venusIntro);
			// Zero shows just the comment label; a count of 5 shows the label followed directly by
			// "5".
			if(viewInfo.getComment() == 0)
				holder.commentView.setText(R.string.comment);
			else
				holder.commentView.setText(mRes.getString(R.string.comment)
						+ String.valueOf(viewInfo.getComment()));

			if (viewInfo.getUpCount() == 0) {
				holder.upCountView.setText(mRes
						.getString(R.string.no_person_up));
			} else {
				holder.upCountView.setText(String.valueOf(viewInfo.getUpCount())
						+ mRes.getString(R.string.person_to_up));
			}

			// Background and icon reflect the stored up flag; the up listener later redraws them
			// the same way after a toggle.
			if (viewInfo.isUp()) {
				holder.upView.setBackgroundResource(R.drawable.venus_up_focus_bg);
				holder.upView.setCompoundDrawables(upDrawable, null, null, null);
			} else {
				holder.upView
						.setBackgroundResource(R.drawable.venus_up_normal_bg);
				holder.upView.setCompoundDrawables(cancelUpDrawable, null, null,
						null);
			}
			if (viewInfo.getAddressInfo() == null) {
				holder.addressView.setVisibility(View.GONE);
			} else {
				holder.addressView.setVisibility(View.VISIBLE);
				holder.addressView.setText(viewInfo.getAddressInfo().name);
			}
			// Clearing the star views on an empty list keeps a recycled row from showing the
			// previous entry's stars; mode 1 marks entries containing commodities.
			if (viewInfo.getStarInfos().size() == 0) {
				holder.starView.setVisibility(View.GONE);
				holder.starView.removeAllViews();
			} else {
				holder.starView.setVisibility(View.VISIBLE);
				int mode = 0;
				if (viewInfo.isContainCommodity())
					mode = 1;
				holder.starView.addStarViews(viewInfo.getStarInfos(),
						mInflater, mContext, mode);
			}
			if (viewInfo.getStyleInfos().size() == 0) {
				holder.styleView.setVisibility(View.GONE);
			} else {
				holder.styleView.setVisibility(View.VISIBLE);
				addStyleViews(viewInfo.getStyleInfos(), holder.styleView);
			}
			// Animations are cleared before the views are removed so that an overlay animation
			// left from the previous entry does not carry over into this one.
			if (viewInfo.getVenusInfos() != null
					&& viewInfo.getVenusInfos().size() > 0) {
				holder.venusView.clearAnimation();
				holder.venusView.removeAllViews();
				int mode = 0;
				if (viewInfo.isContainCommodity())
					mode = 1;
				holder.venusView.setVenus(viewInfo.getVenusInfos(), mContext,
						mode, viewInfo.getVenusPicture());
			} else {
				holder.venusView.clearAnimation();
				holder.venusView.removeAllViews();
			}
			// Every listener is rebound on each bind so it captures this position's entry rather
			// than the one a recycled row last showed.
			holder.commentView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext, StubActivity.class);
					Bundle bundle = new Bundle();
					// The comment screen receives the entry id as "tid", a "cid" of "0" and a
					// location of 2.
					bundle.putString("tid", String.valueOf((viewInfo.getId())));
					bundle.putString("cid", "0");
					bundle.putInt("location", 2);
					intent.putExtra("bundle", bundle);
					intent.putExtra("fragment", VenusCommentFragment.class);
					mContext.startActivity(intent);
				}
			});
			// The listener holds the row's own up and count views so it can redraw them after
			// toggling.
			holder.upView.setOnClickListener(new UpViewClickListener(viewInfo,
					mQuery, holder.upView, holder.upCountView));
			holder.upCountView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					// A zero count makes the tap do nothing, since there are no users to list.
					if (viewInfo.getUpCount() != 0) {
						Intent intent = new Intent(mContext, StubActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString(
								"title",
								String.valueOf(viewInfo.getUpCount())
										+ mRes.getString(R.string.person_to_up));
						bundle.putString("url", Constants.UP_USERS_LIST);
						// Type 260 is the same value sent as "type" in up and cancel requests.
						bundle.putInt("type", 260);
						bundle.putInt("id", viewInfo.getId());
						intent.putExtra("bundle", bundle);
						intent.putExtra("fragment", UserListFragment.class);
						mContext.startActivity(intent);
					}
				}
			});
			holder.addressView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext, TroopActivity.class);
					intent.putExtra("type", 3);
					// The address view is only visible when address info exists, as set in the
					// binding above.
					intent.putExtra("tpid", viewInfo.getAddressInfo().theId);
					intent.putExtra("title",
							SolralixFtuanApp.res.getString(R.string.troop_address));
					mContext.startActivity(intent);
				}
			});
			
				// Height is set from screen width with integer math: a 1080-pixel width gives
				// 1440.
				holder.venusPicture.getLayoutParams().height = SolralixFtuanApp.screenwidth * 4 / 3;
				Picasso.with(SolralixFtuanApp.app).load(viewInfo.getVenusPicture()).placeholder(R.drawable.venus_bg).into(holder.venusPicture);
				
			// A tap on the container toggles the star and info overlays; the views are looked up
			// inside the tapped container.
			holder.venusContainer.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					VenusInfoView venusView=(VenusInfoView) v.findViewById(R.id.venus_item_parent);
					StarVenusView starView=(StarVenusView) v.findViewById(R.id.vensu_star);
					ImageView ecodeImg=(ImageView) v.findViewById(R.id.venus_ecode);
					// The code-image share handler is attached inside this tap handler, so it is
					// set only after the container has been tapped once.
					ecodeImg.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							
							Intent intent = new Intent(mContext, ShareActivity.class);
							intent.putExtra("title",getShareText(viewInfo.getStarInfos()));
							intent.putExtra("venus_picture_id", String.valueOf(viewInfo.getId()));
							intent.putExtra("imageUrl", viewInfo.getVenusPicture());
							intent.putExtra("share_type", 3);
							// The share link is built from the entry id; the same extras are sent
							// by the more button below.
							String url = "http://www.share-site.example/venus/s/v/"+viewInfo.getId()+"/s.html";
							intent.putExtra("content", viewInfo.getIntro());
							intent.putExtra("targetUrl", url);
							mContext.startActivity(intent);
							
						}
					});
					
					
					// If either overlay is showing, a commodity entry in animation mode 1 advances
					// to its next item; any other entry fades both overlays out. If neither is
					// showing, both animations start, in mode 1 for commodity entries.
					if(venusView.isShown() || starView.isShown()){
						if(viewInfo.isContainCommodity() && venusView.animationMode == 1){
							venusView.showNext();
						}else{
							venusView.fadeOut();
							starView.fadeOut();
						}
					}else{
						if(viewInfo.isContainCommodity()) venusView.setShowMode(1);
						venusView.startAnim();
						starView.startAnim();
					}
					
					
				}
			});
			
			holder.moreView.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext, ShareActivity.class);
					intent.putExtra("title",getShareText(viewInfo.getStarInfos()));
					intent.putExtra("venus_picture_id", String.valueOf(viewInfo.getId()));
					intent.putExtra("imageUrl", viewInfo.getVenusPicture());
					intent.putExtra("share_type", 3);
					String url = "http://www.share-site.example/venus/s/v/"+viewInfo.getId()+"/s.html";
					intent.putExtra("content", viewInfo.getIntro());
					intent.putExtra("targetUrl", url);
					mContext.startActivity(intent);
				}
			});
			break;

		default:
			break;
		}

		return convertView;
	}
	
	/**
	 * Joins star names with "&", so ["A", "B"] gives "A&B"; an empty list returns the fixed
	 * sentence without names, and a non-empty one embeds the joined names in the other sentence.
	 */
	private String getShareText(List<VenusInfo> starVenus){
		StringBuffer starSb = new StringBuffer();
		for (int i = 0; i < starVenus.size(); i++) {
			starSb.append(starVenus.get(i).name);
			if (i != starVenus.size() - 1)
				starSb.append("&");
		}
		if (starSb.length() == 0)
			return "我分享了一张时尚大片,快来围观!";
		else
			return "我分享了一张“" + starSb.toString() + "”的时尚大片,快来围观！";
	}

	/**
	 * View cache for a full card, stored as the row's tag; deleted-entry rows have none.
	 */
	class Holder {

		VenusInfoView venusView;
		StarVenusView starView;
		ImageView venusPicture;
		TextView upView;
		TextView upCountView;
		TextView commentView;
		LinearLayout styleView;
		TextView addressView;
		ImageView moreView;
		TextView venusIntro;
		TextView titleTime;
		View venusContainer;

	}

	/**
	 * Clears the layout and adds one 12sp single-line tag per entry, ellipsized at the end; all
	 * but the last get two trailing spaces, so [x, y] gives "#x  " and "#y". Each tag opens the
	 * style list using that entry's own type and id.
	 */
	private void addStyleViews(List<VenusInfo> infos, LinearLayout layout) {
		layout.removeAllViews();
		for (int i = 0; i < infos.size(); i++) {
			VenusInfo info = infos.get(i);
			TextView textView = new TextView(mContext);
			textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			textView.setSingleLine();
			textView.setEllipsize(TextUtils.TruncateAt.END);
			textView.setTextColor(SolralixFtuanApp.res.getColor(R.color.app_theme_red_color));
			if(i != infos.size() -1){
				textView.setText("#" +infos.get(i).name+ "  ");
			}else{
				textView.setText("#" + infos.get(i).name);
			}
			layout.addView(textView);
			textView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					int type = info.type;
					Intent intent = new Intent(mContext, TroopActivity.class);
					intent.putExtra("type", type);
					intent.putExtra("tpid", info.theId);
					intent.putExtra("title",
							SolralixFtuanApp.res.getString(R.string.troop_style));
					mContext.startActivity(intent);
				}
			});
		}

	}

	LayoutInflater mInflater;
	
	/**
	 * Up-button handler bound to one entry and the row views that showed it at bind time.
	 */
	class UpViewClickListener implements OnClickListener {
		
		private TextView upView;
		private VenusPicture vp;
		private TextView upCountView;
		private AQuery mQuery;

		public UpViewClickListener(VenusPicture vp,AQuery mQuery,TextView upView,TextView upCountView){
			this.vp=vp;
			this.mQuery=mQuery;
			this.upView=upView;
			this.upCountView=upCountView;
		}
		
	
		@Override
		public void onClick(View v) {
			
			// The analytics event is recorded on every tap, before login or ownership is checked.
			Analytic.onAnalyticEvent("like_photo");
			// mContext is cast to Activity, so the adapter must be built with an Activity context;
			// the body runs only once login succeeds.
			LoginHelper.login((Activity)mContext, new LoginCallback() {
						@Override
						public void loginCallback() {
							// Users cannot up their own picture: a toast is shown and nothing is
							// changed or sent.
							if (vp.getAuthor() != null 
									&& vp.getAuthor().getId().equals(SolralixFtuanApp.user.getId())) {
								DialogMag.showThemeToast(SolralixFtuanApp.app, R.string.can_not_yourself, 0);
								return;
							}
							// Scales to 105 percent over 300 ms, pivoting at 50 pixels from the
							// view's left and top edges.
							ScaleAnimation anim = new ScaleAnimation(1f, 1.05f,
									1f, 1.05f, 50f, 50f);
							anim.setDuration(300);
							DecelerateInterpolator deceLator = new DecelerateInterpolator(
									0.5f);
							anim.setInterpolator(deceLator);
							upView.startAnimation(anim);
							// The count is adjusted before the flag flips: an upped entry with 3
							// goes to 2 and becomes un-upped; an un-upped one with 3 goes to 4.
							int count = vp.getUpCount();
							if (vp.isUp()) {
								count--;
								vp.setUpCount(count);
							} else {
								count++;
								vp.setUpCount(count);
							}
							vp.setUp(!vp.isUp());
							if (vp.isUp()) {
								upView.setBackgroundResource(R.drawable.venus_up_focus_bg);
								upView.setCompoundDrawables(upDrawable,
										null, null, null);
							} else {
								upView.setBackgroundResource(R.drawable.venus_up_normal_bg);
								upView.setCompoundDrawables(cancelUpDrawable,
										null, null, null);

							}
	
							if (vp.getUpCount() == 0) {
								upCountView.setText(mRes
										.getString(R.string.no_person_up));
							} else {
								
								upCountView.setText(String.valueOf(vp
										.getUpCount())
										+ mRes.getString(R.string.person_to_up));
							}
							
							// The state is already toggled: a picture now upped sends the up request.
							String url = Constants.UP_URL;
							// Because the flag has already flipped, an entry that is now not upped
							// sends the cancel request.
							if(!vp.isUp())url = Constants.CANCEL_UP_URL;
							// The user id, token, entry id and type 260 are appended to the chosen
							// URL.
							HashMap<String, String> paras = new HashMap<String, String>();
							paras.put("uid", SolralixFtuanApp.user.getId());
							paras.put("token", SolralixFtuanApp.user.getToken());
							paras.put("tid", String.valueOf(vp.getId()));
							paras.put("type", String.valueOf(260));
							url = ServerStub.buildURL(paras, url);
							// The callback only shows toasts; it leaves the entry and the row as
							// already updated.
							mQuery.ajax(url, BaseJsonRequest.class,
									new AjaxCallback<BaseJsonRequest>() {
	
										@Override
										public void callback(String url,
												BaseJsonRequest object,
												AjaxStatus status) {
											// 200 and 201 are silent; 400 asks the user to log in;
											// anything else, including a null result, shows a
											// generic error.
											if (object != null && (object.getStatus() == 200
													|| object.getStatus() == 201)) {
												
											} else if (object != null && object.getStatus() == 400) {
												DialogMag.showThemeToast(
														SolralixFtuanApp.app,
														R.string.please_login, 0);
	
											} else {
												DialogMag.showThemeToast(
														SolralixFtuanApp.app,
														R.string.error, 0);
											}
										}
	
									}, upJsonRequest);
	
						}
					});
			
		}	

	}

}
