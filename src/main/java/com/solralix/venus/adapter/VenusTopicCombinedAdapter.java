/*
 * Feeds a ListView with a mixed list of five row kinds, chosen per item by its runtime class:
 * pictures (VenusPicture), pictures shown with the deleted layout, topics (SpecialInfo), posters
 * (ClassifyPoster), and everything else treated as a list of troop entries. The first time a row
 * kind is drawn, getView inflates its layout, builds a holder and stores it in the view tag; when
 * a row is reused, getView reads the holder back and binds the item's data and click actions
 * again. Many click actions open another Activity with the item's id in the extras. The like
 * button instead goes through login, flips the like state on the item and the row, and then
 * reports the change to the server through AQuery. The field mQuery is replaced each time a new
 * row is inflated, and that shared value is what the like listener receives.
 */
package com.solralix.venus.adapter;

import android.annotation.SuppressLint;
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
import com.solralix.venus.SpecialActivity;
import com.solralix.venus.StubActivity;
import com.solralix.venus.TroopActivity;
import com.solralix.venus.db.DBCheckIDManager;
import com.solralix.venus.entity.Classify;
import com.solralix.venus.entity.ClassifyPoster;
import com.solralix.venus.entity.SpecialInfo;
import com.solralix.venus.entity.VenusInfo;
import com.solralix.venus.entity.VenusPicture;
import com.solralix.venus.fragment.ClassifyFragment;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class VenusTopicCombinedAdapter extends BaseAdapter{
	
	/**
	 * Row kinds returned by getItemViewType; they must stay in the range 0 to
	 * getViewTypeCount()-1, because ListView uses them as indexes into its recycle pools.
	 */
	public static final int TYPE_VENUS		=0;
	public static final int TYPE_DELETE_VENUS 	=1;
	public static final int TYPE_TOPIC		=2;
	public static final int TYPE_TROOP		=3;
	public static final int TYPE_POSTER		=4;
	/**
	 * Backing list held by reference from the caller; items are read by position, so changes the
	 * caller makes show up once the adapter is notified.
	 */
	private List<Object> mDataSrc = null;
	private Context mContext;
	private Resources mRes;
	/**
	 * Icons for the liked and unliked states. Their bounds are set once in the constructor because
	 * setCompoundDrawables uses a drawable's own bounds and does not measure it.
	 */
	private Drawable upDrawable;
	private Drawable cancelUpDrawable;
	/**
	 * Set to a new AQuery on the row being inflated in getView, so after several rows it points at
	 * the last one inflated; UpViewClickListener gets whatever value it holds at bind time.
	 */
	AQuery mQuery;
	LayoutInflater mInflater;
	/**
	 * Starts true and no method in this class assigns it, so the first row and rows flagged by
	 * isHadOneMinute get the time header.
	 */
	private boolean mShowTitle = true;
	
	/**
	 * Resources and both like icons come from the application object, while the inflater uses the
	 * given context; the like listener casts that context to Activity, so it must be one.
	 */
	public VenusTopicCombinedAdapter(List<Object> dataSrc,Context context){
		this.mDataSrc = dataSrc;
		this.mContext = context;
		this.mRes = SolralixFtuanApp.app.getResources();
		upDrawable = SolralixFtuanApp.app.getResources().getDrawable(R.drawable.has_up);
		cancelUpDrawable = SolralixFtuanApp.app.getResources().getDrawable(R.drawable.un_up);
		upDrawable.setBounds(0, 0, upDrawable.getMinimumWidth(), upDrawable.getMinimumHeight());
		cancelUpDrawable.setBounds(0, 0, cancelUpDrawable.getMinimumWidth(), cancelUpDrawable.getMinimumHeight());
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list counts as empty. ListView only asks getItem and getItemViewType for
		// positions below getCount, which keeps those calls off a null list.
		return mDataSrc==null ? 0: mDataSrc.size();
	}

	@Override
	public Object getItem(int position) {
		return mDataSrc.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an item's id shifts whenever earlier items are
		// inserted or removed.
		return position;
	}
	
	@Override
	public int getItemViewType(int position) {
		// Checks run in this order: a VenusPicture with status 20 gives TYPE_DELETE_VENUS, any
		// other VenusPicture gives TYPE_VENUS, SpecialInfo gives TYPE_TOPIC and ClassifyPoster
		// gives TYPE_POSTER. Every other object, null included, falls through to TYPE_TROOP, and
		// getView casts it to an ArrayList of Classify.
		Object obj = mDataSrc.get(position);
		if (obj instanceof VenusPicture){
			if (((VenusPicture)obj).getStatus() == 20) {
				return TYPE_DELETE_VENUS;
			}else {
				return TYPE_VENUS;
			}
		}else if (obj instanceof SpecialInfo){
			return TYPE_TOPIC;
		}else if (obj instanceof ClassifyPoster){
			return TYPE_POSTER;
		}else{
			return TYPE_TROOP;
		}
	}
	
	@Override
	public int getViewTypeCount() {
		// Must match the five TYPE_ constants; a smaller count would leave TYPE_POSTER, value 4,
		// outside the recycle pools ListView allocates.
		return 5;
	}
	
	//Venus图片对应的holder
	class Holder{
		ImageView venusPicture;//图片
		VenusInfoView venusView;//所有的标签
		TextView addressView;//地址
		TextView commentView;//评论
		TextView upCountView;//赞的人
		TextView upView;//我赞了
		TextView venusIntro;//大片描述
		ImageView moreView;
		LinearLayout styleView;//style标签
		StarVenusView starView;//星标签
		/**
		 * Time header shown above the first row and above rows flagged by isHadOneMinute.
		 */
		TextView titleTime;
		/**
		 * Marker shown only when the time header is hidden, mShowTitle is false and getHome() of
		 * the picture is 1.
		 */
		View selectedView;
		/**
		 * The whole picture area; its top padding makes room for the time header, and tapping it
		 * toggles the tag overlays.
		 */
		View venusContainer;
		/**
		 * Opens the same share screen as moreView.
		 */
		ImageView ecode;
	}
	//话题对应的holder
	class TopicHolder{
		TextView topicTitle;
		LinearLayout topImageLayout;
	}
	//部落对应的holder
	class TroopHolder{
		TextView leftTroopName;
		TextView rightTroopName;
		TextView leftVenusCount;
		TextView rightVenusCount;
		ImageView leftTroopImage;
		ImageView rightTroopImage;
		/**
		 * Each slot shows one Classify: getView fills the left slot from index 0 and the right
		 * slot from later indexes.
		 */
		View leftTroop;
		View rightTroop;
	}
	
	class PosterHolder {
		ImageView posterImage;
	}
	
	/**
	 * 点赞
	 */
	class UpViewClickListener implements View.OnClickListener {

		/**
		 * The picture whose like flag and count this listener changes; the row's text views are
		 * updated directly instead of through notifyDataSetChanged.
		 */
		private VenusPicture vp;
		private AQuery mQuery;
		private TextView upView;
		private TextView upCountView;

		public UpViewClickListener(VenusPicture vp,
				AQuery mQuery,
				TextView upView,
				TextView upCountView) {
			this.vp = vp;
			this.mQuery = mQuery;
			this.upView = upView;
			this.upCountView = upCountView;
		}

		@Override
		public void onClick(View v) {
			// The event is logged on every tap before login, so taps that end in the own-picture
			// toast are counted too.
			Analytic.onAnalyticEvent("like_photo");

			// Everything below runs inside the callback passed to LoginHelper.login, so the toggle
			// and the request happen only when that helper invokes it.
			LoginHelper.login((Activity)mContext, new LoginCallback() {
				@Override
				public void loginCallback() {
					// Scales the button to 105% around the absolute point (50,50) in pixels over
					// 300 ms; it plays even when the own-picture check below rejects the like.
					ScaleAnimation anim=new ScaleAnimation(1, 1.05f, 1, 1.05f, 50, 50);
					anim.setDuration(300);
					DecelerateInterpolator deceLator = new DecelerateInterpolator(.5f);
					anim.setInterpolator(deceLator);
					upView.startAnimation(anim);

					// Liking one's own picture stops here with a toast; a picture with no author
					// skips this check.
					if (vp.getAuthor() != null && vp.getAuthor().getId().equals(SolralixFtuanApp.user.getId())) {
						DialogMag.showThemeToast(SolralixFtuanApp.app, R.string.can_not_yourself, Toast.LENGTH_SHORT);
						return;
					}

					// The URL is chosen from the state before the toggle, so a picture that is
					// already liked sends CANCEL_UP_URL.
					String url = Constants.UP_URL;
					if (vp.isUp()) {
						url = Constants.CANCEL_UP_URL;
					}
					// The count and flag change before the server answers. A liked picture with a
					// count of 5 becomes unliked with 4 and the row shows 4 followed by
					// person_to_up; an unliked picture with 0 becomes liked with 1.
					int count=vp.getUpCount();
					//已经点赞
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
						upView.setCompoundDrawables(upDrawable, null, null, null);
					} else {
						upView.setBackgroundResource(R.drawable.venus_up_normal_bg);
						upView.setCompoundDrawables(cancelUpDrawable, null, null, null);
					}
					//设置点赞数
					if (vp.getUpCount() == 0){
						upCountView.setText(mRes.getString(R.string.no_person_up));
					}else {
						upCountView.setText(String.valueOf(vp.getUpCount()) + mRes.getString(R.string.person_to_up));
					}
					// Parameters are the user id, the token, the picture id as tid and type 260,
					// the same type the liker list receives; buildURL attaches them to the chosen
					// URL.
					HashMap<String, String> paras=new HashMap<String, String>();
					paras.put("uid", SolralixFtuanApp.user.getId());
					paras.put("token", SolralixFtuanApp.user.getToken());
					paras.put("tid", String.valueOf(vp.getId()));
					paras.put("type", String.valueOf(260));
					url=ServerStub.buildURL(paras, url);
					// upJsonRequest is one parser object passed to every like request. The
					// callback only shows toasts: error for a null result or an unknown status,
					// please_login for 400, and nothing for 200 or 201.
					mQuery.ajax(url, BaseJsonRequest.class, new AjaxCallback<BaseJsonRequest>(){
						@Override
						public void callback(String url, BaseJsonRequest object, AjaxStatus status) {
							if (object == null) {//点赞失败
								DialogMag.showThemeToast(SolralixFtuanApp.app, R.string.error, Toast.LENGTH_SHORT);
							}else if (object.getStatus() == 200||object.getStatus()==201) {//点赞成功
							}else if (object.getStatus() == 400) {//没有登录
								DialogMag.showThemeToast(SolralixFtuanApp.app, R.string.please_login, Toast.LENGTH_SHORT);
							}else {//点赞失败
								DialogMag.showThemeToast(SolralixFtuanApp.app, R.string.error, Toast.LENGTH_SHORT);
							}
						}
					}, upJsonRequest);
				}
			});
		}
	}

	/**
	 * Parser for like responses that only calls parseBaseConstructure; the callback reads
	 * getStatus from the result.
	 */
	BaseJsonRequest upJsonRequest=new BaseJsonRequest() {
		@Override
		public void parse(JSONObject obj) {
			parseBaseConstructure(obj);
		}
	};

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Only the holder matching this row's type gets set; the others stay null and are not read
		// for this row.
		Holder holder = null;
		TopicHolder topicHolder = null;
		TroopHolder troopHolder = null;
		PosterHolder posterHolder = null;

		// ListView only passes back a recycled view of the same type, so on reuse the tag already
		// holds the matching holder class and the casts below hold.
		if (convertView == null) {
			switch (getItemViewType(position)) {
			case TYPE_DELETE_VENUS:
				// A deleted picture gets a plain layout with no holder and no AQuery; later, only
				// its click listener is cleared, through the default branch.
				convertView = mInflater.inflate(R.layout.has_delete_venus_layout, null);
				break;
			case TYPE_TOPIC:
				convertView = mInflater.inflate(R.layout.venus_topic_item, null);
				// Each inflate replaces the shared mQuery with one rooted at this new row.
				mQuery = new AQuery(convertView);
				topicHolder = new TopicHolder();
				topicHolder.topicTitle = mQuery.id(R.id.topic_title).getTextView();
				topicHolder.topImageLayout = (LinearLayout)mQuery.id(R.id.topic_images_layout).getView();
				convertView.setTag(topicHolder);
				break;
			case TYPE_POSTER:
				convertView = mInflater.inflate(R.layout.venus_poster_item, null);
				mQuery = new AQuery(convertView);
				posterHolder = new PosterHolder();
				posterHolder.posterImage = mQuery.id(R.id.poster_image).getImageView();
				convertView.setTag(posterHolder);
				break;
			case TYPE_TROOP:
				convertView = mInflater.inflate(R.layout.venus_troop_item, null);
				mQuery = new AQuery(convertView);
				troopHolder = new TroopHolder();
				troopHolder.leftTroopImage = mQuery.id(R.id.left_troop_image).getImageView();
				troopHolder.rightTroopImage = mQuery.id(R.id.right_troop_image).getImageView();
				troopHolder.leftTroopName = mQuery.id(R.id.left_troop_name).getTextView();
				troopHolder.rightTroopName = mQuery.id(R.id.right_troop_name).getTextView();
				troopHolder.leftVenusCount = mQuery.id(R.id.left_venus_count).getTextView();
				troopHolder.rightVenusCount = mQuery.id(R.id.right_venus_count).getTextView();
				troopHolder.leftTroop = mQuery.id(R.id.left_troop).getView();
				troopHolder.rightTroop = mQuery.id(R.id.right_troop).getView();
				convertView.setTag(troopHolder);
				break;
			case TYPE_VENUS:
				holder = new Holder();
				convertView = mInflater.inflate(R.layout.venus_item,null);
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
		}else {
			switch (getItemViewType(position)) {
			case TYPE_DELETE_VENUS:
				break;
			case TYPE_TOPIC:
				topicHolder = (TopicHolder) convertView.getTag();
				break;
			case TYPE_POSTER:
				posterHolder = (PosterHolder) convertView.getTag();
				break;
			case TYPE_TROOP:
				troopHolder = (TroopHolder) convertView.getTag();
				break;
			case TYPE_VENUS:
				holder = (Holder) convertView.getTag();
				break;
			}
		}
		// The binding below runs for new and reused rows alike. Any view that varies by item must
		// be set on every branch, or the previous item's value would stay visible.
		final Object obj = mDataSrc.get(position);

		switch (getItemViewType(position)) {
		case TYPE_VENUS:
			final VenusPicture viewInfo = (VenusPicture) obj;

			FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams)holder.venusPicture.getLayoutParams();

			// Position 0 never reads isHadOneMinute and gets the header whenever mShowTitle is
			// true.
			boolean hadOneMinute = false;
			if (position > 0) {
				hadOneMinute = viewInfo.isHadOneMinute();
			}

			//第一个或hadOneMinute时显示发布时间
			if ((position == 0 || hadOneMinute) && mShowTitle) {
				holder.titleTime.setVisibility(View.VISIBLE);
				holder.titleTime.setText(TimeUtil.getTime(viewInfo.getTime(), "HH:mm") + mRes.getString(R.string.send));
				// Header text is 11sp when the screen width is exactly 480 pixels and 14sp for
				// every other width.
				if (SolralixFtuanApp.screenwidth == 480) {
					holder.titleTime.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
				}else {
					holder.titleTime.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
				}
				holder.selectedView.setVisibility(View.GONE);
				// A top padding of 12dp leaves room for the header; the else branch resets the
				// padding to zero because a reused row may still carry it.
				holder.venusContainer.setPadding(0, Utils.dip2px(SolralixFtuanApp.app, 12), 0, 0);
			}else{
				holder.venusContainer.setPadding(0, 0, 0, 0);
				// Only when headers are off does a picture with getHome() equal to 1 get the
				// marker and a 2dp top margin on its image.
				if (!mShowTitle && viewInfo.getHome() == 1) {
					flp.topMargin = Utils.dip2px(SolralixFtuanApp.app, 2);
					holder.selectedView.setVisibility(View.VISIBLE);
				}else{
					flp.topMargin = 0;
					holder.selectedView.setVisibility(View.GONE);
				}
				holder.titleTime.setVisibility(View.GONE);
			}

			// When the local admin flag for the current user is 1, the intro starts with the
			// picture id; for example, id 42 with intro hi shows [id=42]hi.
			if (DBCheckIDManager.getInstance().getAdminRight(SolralixFtuanApp.user.getId()) == 1) {
				holder.venusIntro.setText("[id="+viewInfo.getId() + "]" + viewInfo.getIntro());
			}else {
				holder.venusIntro.setText(viewInfo.getIntro());
			}
			
			//自动添加超链接
			TextViewAutoLinkUtil.extractUrl2Link(holder.venusIntro);
			
			// With zero comments only the label shows; otherwise the count is appended, for
			// example the label followed by 7.
			if (viewInfo.getComment() == 0){
				holder.commentView.setText(R.string.comment);
			}else {
				holder.commentView.setText(mRes.getString(R.string.comment) + String.valueOf(viewInfo.getComment()));
			}
			//设置点赞数
			if (viewInfo.getUpCount() == 0){
				holder.upCountView.setText(mRes.getString(R.string.no_person_up));
			}else {
				holder.upCountView.setText(String.valueOf(viewInfo.getUpCount()) + mRes.getString(R.string.person_to_up));
			}

			// Both like states are set explicitly because the row may be reused from a picture in
			// the other state.
			if (viewInfo.isUp()) {
				holder.upView.setBackgroundResource(R.drawable.venus_up_focus_bg);
				holder.upView.setCompoundDrawables(upDrawable, null, null, null);
			} else {
				holder.upView.setBackgroundResource(R.drawable.venus_up_normal_bg);
				holder.upView.setCompoundDrawables(cancelUpDrawable, null, null, null);
			}
			//没有地址，则隐藏
			if (viewInfo.getAddressInfo() == null){
				holder.addressView.setVisibility(View.GONE);
			}else {
				holder.addressView.setVisibility(View.VISIBLE);
				holder.addressView.setText(viewInfo.getAddressInfo().name);
			}
			//有星才显示
			if (viewInfo.getStarInfos().size() == 0){
				// An empty star list hides the view and removes its children. Otherwise
				// addStarViews gets 1 when the picture contains a commodity and 0 when it does
				// not.
				holder.starView.setVisibility(View.GONE);
				holder.starView.removeAllViews();
			}else {
				holder.starView.setVisibility(View.VISIBLE);
				holder.starView.addStarViews(viewInfo.getStarInfos(), mInflater, mContext, viewInfo.isContainCommodity() ? 1 : 0);
			}
			// addStyleViews clears the layout itself, while an empty list only hides the layout.
			if (viewInfo.getStyleInfos().size() == 0){//没有style标签，隐藏
				holder.styleView.setVisibility(View.GONE);
			}else {
				holder.styleView.setVisibility(View.VISIBLE);
				addStyleViews(viewInfo.getStyleInfos(), holder.styleView);
			}
			// Both branches stop any running animation and clear the overlay, so a reused row
			// never shows the previous picture's tags; tags are rebuilt only for a non-empty list.
			if (viewInfo.getVenusInfos()!=null&&viewInfo.getVenusInfos().size()>0) {
				holder.venusView.clearAnimation();
				holder.venusView.removeAllViews();
				holder.venusView.setVenus(viewInfo.getVenusInfos(), mContext, viewInfo.isContainCommodity() ? 1 : 0, viewInfo.getVenusPicture());
			}else {
				holder.venusView.clearAnimation();
				holder.venusView.removeAllViews();
			}
			//评论点击事件
			holder.commentView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Opens StubActivity with VenusCommentFragment named in the fragment extra and
					// a Bundle in the bundle extra holding the picture id as tid, cid 0 and
					// location 2.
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
			//up事件
			holder.upView.setOnClickListener(new UpViewClickListener(viewInfo, mQuery, holder.upView, holder.upCountView));
			// The count is read at click time, so changes from the like listener are seen; a count
			// of zero leaves the tap without effect.
			holder.upCountView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (viewInfo.getUpCount() != 0) {
						Intent intent = new Intent(mContext, StubActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("title", String.valueOf(viewInfo.getUpCount()) + mRes.getString(R.string.person_to_up));
						bundle.putString("url", Constants.UP_USERS_LIST);
						bundle.putInt("type", 260);
						bundle.putInt("id", viewInfo.getId());
						intent.putExtra("bundle", bundle);
						intent.putExtra("fragment", UserListFragment.class);
						mContext.startActivity(intent);
					}
				}
			});
			
			// Only reachable when an address exists, because the view is GONE when getAddressInfo
			// returns null.
			holder.addressView.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext, TroopActivity.class);
					//地址目前为code=3
					intent.putExtra("type", 3);
					intent.putExtra("tpid", viewInfo.getAddressInfo().theId);
					intent.putExtra("title", SolralixFtuanApp.res.getString(R.string.troop_address));
					mContext.startActivity(intent);
				}
			});
			//加载图片
			holder.venusPicture.getLayoutParams().height = SolralixFtuanApp.screenwidth * 4 / 3;
			// The image is sized at four thirds of the screen width, so a screen 1080 pixels wide
			// gives a height of 1440; the height is set on the existing params before Picasso
			// loads into the view.
			Picasso.with(SolralixFtuanApp.app).load(viewInfo.getVenusPicture()).placeholder(R.drawable.venus_bg).into(holder.venusPicture);
			
			/**
			 * 点击事件，如果标签已显示，则隐藏
			 */
			holder.venusContainer.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The overlay views are looked up under the clicked container instead of being
					// taken from the holder.
					VenusInfoView venusView = (VenusInfoView) v.findViewById(R.id.venus_item_parent);
					StarVenusView starView = (StarVenusView) v.findViewById(R.id.vensu_star);
					// If either overlay is showing, a commodity picture in animationMode 1 steps
					// to its next view, and any other picture fades both overlays out. If neither
					// is showing, a commodity picture switches to show mode 1 first, then both
					// overlays start animating.
					if (venusView.isShown() || starView.isShown()) {
						if (viewInfo.isContainCommodity() && venusView.animationMode == 1) {
							venusView.showNext();
						}else {
							venusView.fadeOut();
							starView.fadeOut();
						}
					}else {
						if (viewInfo.isContainCommodity()) {
							venusView.setShowMode(1);
						}
						venusView.startAnim();
						starView.startAnim();
					}
				}
			});
			
			// The more button and ecode open ShareActivity with the same extras: a title from
			// getShareText over the star tags, the picture id, the image URL, share type 3, the
			// intro as content and a page URL built from the id.
			holder.moreView.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext, ShareActivity.class);
					intent.putExtra("title",getShareText(viewInfo.getStarInfos()));
					intent.putExtra("venus_picture_id",String.valueOf(viewInfo.getId()));
					intent.putExtra("imageUrl", viewInfo.getVenusPicture());
					intent.putExtra("share_type", 3);
					String url = "http://www.share-site.example/venus/s/v/" +viewInfo.getId() +"/s.html";
					intent.putExtra("content", viewInfo.getIntro());
					intent.putExtra("targetUrl", url);
					mContext.startActivity(intent);
				}
			});
			holder.ecode.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext, ShareActivity.class);
					intent.putExtra("title",getShareText(viewInfo.getStarInfos()));
					intent.putExtra("venus_picture_id",String.valueOf(viewInfo.getId()));
					intent.putExtra("imageUrl", viewInfo.getVenusPicture());
					intent.putExtra("share_type", 3);
					String url = "http://www.share-site.example/venus/s/v/" +viewInfo.getId() +"/s.html";
					intent.putExtra("content", viewInfo.getIntro());
					intent.putExtra("targetUrl", url);
					mContext.startActivity(intent);
				}
			});
			// The picture row acts only through its child views; the root gets no click action.
			convertView.setOnClickListener(null);
			break;
		case TYPE_POSTER:
			ClassifyPoster poster = (ClassifyPoster) obj;
			// Poster height is three quarters of POSTER_HEIGHT in integer math; for example, 400
			// gives 300.
			posterHolder.posterImage.getLayoutParams().height = ClassifyFragment.POSTER_HEIGHT * 3 / 4;
			Picasso.with(SolralixFtuanApp.app).load(poster.getIcon()).placeholder(R.drawable.venus_bg).into(posterHolder.posterImage);
			break;
		case TYPE_TOPIC:
			final SpecialInfo specicalInfo = (SpecialInfo) obj;
			topicHolder.topicTitle.setText(specicalInfo.getTitle());
			// A null or empty picture list hides the strip; otherwise addTopicImage rebuilds it
			// from scratch.
			if (specicalInfo.getPicUrl() != null && specicalInfo.getPicUrl().size() > 0) {
				topicHolder.topImageLayout.setVisibility(View.VISIBLE);
				addTopicImage(specicalInfo.getPicUrl(), topicHolder.topImageLayout);
			}else {
				topicHolder.topImageLayout.setVisibility(View.GONE);
			}
			
			// The whole topic row opens SpecialActivity with the topic id and type 0.
			convertView.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext, SpecialActivity.class);
					intent.putExtra("id", specicalInfo.getId());
					intent.putExtra("type", 0);
					mContext.startActivity(intent);
				}
			});
			break;
		case TYPE_TROOP:
			// Any item not matched by an earlier type arrives here and is cast to ArrayList of
			// Classify; an object of another class throws ClassCastException at this cast.
			@SuppressWarnings("unchecked")
			final ArrayList<Classify> troops = (ArrayList<Classify>) obj;
			// The right slot is cleared before binding, so when a recycled row gets a list with
			// one entry, it does not keep the text, image or click action from its earlier item.
			if (troops != null) {
				troopHolder.rightTroopName.setText("");
				troopHolder.rightVenusCount.setText("");
				Picasso.with(SolralixFtuanApp.app).cancelRequest(troopHolder.rightTroopImage);
				troopHolder.rightTroopImage.setImageDrawable(null);
				troopHolder.rightTroop.setOnClickListener(null);
				// Index 0 fills the left slot and every later index writes the right one, so a
				// third entry replaces the second. The index is copied into a final local so each
				// click listener captures its own entry.
				for (int i = 0; i < troops.size(); i++) {
					final int index = i;
					if (i == 0) {
						troopHolder.leftTroopName.setText(troops.get(i).getName());
						troopHolder.leftVenusCount.setText(SolralixFtuanApp.res.getString(R.string.venus)+troops.get(i).getVenusCount());
						Picasso.with(SolralixFtuanApp.app).load(troops.get(i).getHeadFace()).placeholder(R.drawable.default_circle_user_img).transform(SolralixFtuanApp.mCircleTransformation).into(troopHolder.leftTroopImage);
						troopHolder.leftTroop.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								startTroopActivity(troops.get(index));
							}
						});
					}else {
						troopHolder.rightTroopName.setText(troops.get(i).getName());
						troopHolder.rightVenusCount.setText(SolralixFtuanApp.res.getString(R.string.venus)+troops.get(i).getVenusCount());
						Picasso.with(SolralixFtuanApp.app).load(troops.get(i).getHeadFace()).placeholder(R.drawable.default_circle_user_img).transform(SolralixFtuanApp.mCircleTransformation).into(troopHolder.rightTroopImage);
						troopHolder.rightTroop.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								startTroopActivity(troops.get(index));
							}
						});
					}
				}
			}
			// Troop rows act through their two slots, not through the root view.
			convertView.setOnClickListener(null);
			break;
		default:
			convertView.setOnClickListener(null);
			break;
		}
		return convertView;
	}
	
	
	
	/**
	 * Types 4 and 5 get the style title, 1 the star title, 2 the brand title and 3 the address
	 * title; any other type returns without starting anything, so tapping such a slot does
	 * nothing.
	 */
	private void startTroopActivity(Classify classify) {
		Intent intent = new Intent(mContext, TroopActivity.class);
		intent.putExtra("type", classify.getType());
		intent.putExtra("tpid", classify.getId());
		if (classify.getType() == 4 || classify.getType() == 5) {
			intent.putExtra("title", SolralixFtuanApp.res.getString(R.string.troop_style));
		}else if (classify.getType() == 1) {
			intent.putExtra("title", SolralixFtuanApp.res.getString(R.string.troop_star));
		}else if (classify.getType() == 2) {
			intent.putExtra("title", SolralixFtuanApp.res.getString(R.string.troop_brand));
		}else if (classify.getType() == 3) {
			intent.putExtra("title", SolralixFtuanApp.res.getString(R.string.troop_address));
		}else {
			return;
		}
		mContext.startActivity(intent);
	}
	
	/**
	 * Each URL gets a new ImageView loaded by Picasso. The width is the screen width minus 41dp,
	 * divided by four, and the height is the same amount divided by three; at 1080 pixels with
	 * 41dp as 123 pixels, each image is 239 by 319.
	 */
	private void addTopicImage(List<String> data,LinearLayout layout){
		layout.removeAllViews();
		for (int i = 0; i < data.size(); i++) {
			ImageView imageView = new ImageView(SolralixFtuanApp.app);
			Picasso.with(SolralixFtuanApp.app).load(data.get(i)).placeholder(R.drawable.venus_bg).into(imageView);
			int midWidth = (SolralixFtuanApp.screenwidth - Utils.dip2px(SolralixFtuanApp.app, 41))/4;
			int midHeight = (SolralixFtuanApp.screenwidth - Utils.dip2px(SolralixFtuanApp.app, 41))/3;
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(midWidth, midHeight);
			//除第一张外，图片左侧留间隔
			if(i != 0){
				lp.leftMargin=Utils.dip2px(SolralixFtuanApp.app, 7);
			}
			layout.addView(imageView, lp);
		}
	}
	
	/**
	 * Star tag names are joined with & between them, so names A and B give A&B, and the result is
	 * placed in a fixed sentence; with no names, a different fixed sentence without names is
	 * returned.
	 */
	private String getShareText(List<VenusInfo> starVenus){
		StringBuffer starSb = new StringBuffer();
		for (int i = 0; i < starVenus.size(); i++) {
			starSb.append(starVenus.get(i).name);
			if(i != starVenus.size()-1)starSb.append("&");
		}
		if (starSb.length() == 0) {
			return "我分享了一张时尚大片,快来围观!";
		}else {
			return "我分享了一张“"+starSb.toString()+"”的时尚大片,快来围观！";
		}
	}
	
	/**
	 * Rebuilds the style tags. Each tag becomes a 12sp single-line TextView in the theme red,
	 * reading # plus the name, with two trailing spaces on every tag except the last to space them
	 * out. Tapping a tag opens TroopActivity with that tag's own type and id and the style title.
	 */
	private void addStyleViews(List<VenusInfo> data,LinearLayout parent){
		parent.removeAllViews();
		for (int i = 0; i < data.size(); i++) {
			final VenusInfo info = data.get(i);
			TextView textView = new TextView(mContext);
			textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			textView.setSingleLine();
			textView.setEllipsize(TextUtils.TruncateAt.END);
			textView.setTextColor(SolralixFtuanApp.res.getColor(R.color.app_theme_red_color));
			if(i != data.size()-1){
				textView.setText("#" + data.get(i).name + "  ");
			}else{
				textView.setText("#" + data.get(i).name);
			}
			parent.addView(textView);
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
