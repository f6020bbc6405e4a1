/*
 * Draws one tappable marker: a label bubble anchored at the shared center of three concentric ring
 * views in one of four corners, with the outer and middle rings pulsing in turn. addView must run
 * first, because it inflates the bubble, attaches the click handler and then calls resetView to
 * fill the label according to the item type. A tap is routed by VenusInfo.type to a detail or list
 * screen. For types 60 and 62 it first goes through login and then makes a server call, whose
 * result opens a popup or game activity, or broadcasts a tip. setBrothers supplies the map passed
 * on for type 50, and the static share helpers start the share screen.
 */
package com.solralix.venus.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.DynamicDrawableSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.solralix.request.BaseJsonRequest;
import com.solralix.venus.Analytics.Analytic;
import com.solralix.venus.CommodityParticularsActivity;
import com.solralix.venus.GuessGameActivity;
import com.solralix.venus.SolralixFtuanApp;
import com.solralix.venus.LoginCallback;
import com.solralix.venus.PoPActivity;
import com.solralix.venus.R;
import com.solralix.venus.ShareActivity;
import com.solralix.venus.StubActivity;
import com.solralix.venus.TroopActivity;
import com.solralix.venus.entity.VenusInfo;
import com.solralix.venus.fragment.UserRewardFragment;
import com.solralix.venus.http.Constants;
import com.solralix.venus.http.ServerStub;
import com.solralix.venus.utils.DialogMag;
import com.solralix.venus.utils.LoginHelper;

import java.util.HashMap;

import org.json.JSONObject;

@SuppressWarnings("deprecation")
public class VenusItemView extends FrameLayout {
	TextView textView;
	View itemDetailView;
	View itemView;
	VenusInfo mInfo;
	/**
	 * Loaded by initAnim and kept for the view's lifetime; setAnim plays them on the outer and
	 * middle rings in turn.
	 */
	Animation anim1 = null;
	Animation anim2 = null;

	/**
	 * mode is read only in resetView for type 61. It starts at 0, so the description-based label
	 * is used unless a caller sets VENUS_MODE.
	 */
	public static final int VENUS_MODE = 2;
	public static final int REWARD_MODE = 1;
	public int mode;

	LayoutInflater mLayoutInflater;

	/**
	 * Created lazily in resetView and reused on later calls. drawableSpan serves types 60 and 61
	 * with the gold icon, and fashionSpan serves type 62.
	 */
	DynamicDrawableSpan drawableSpan = null; 
	DynamicDrawableSpan fashionSpan = null; 

	/**
	 * Set by setBrothers and passed as a serializable extra when a type 50 item is tapped; it
	 * stays null until setBrothers is called.
	 */
	private HashMap<Integer, VenusInfo> vIds;

	public VenusItemView(Context context) {
		super(context);
		initAnim();
		// The inflater is taken from the application object rather than from the constructor's
		// context, and all three constructors do the same two steps.
		mLayoutInflater = LayoutInflater.from(SolralixFtuanApp.app);
	}

	public VenusItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initAnim();
		mLayoutInflater = LayoutInflater.from(SolralixFtuanApp.app);
	}

	public VenusItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initAnim();
		mLayoutInflater = LayoutInflater.from(SolralixFtuanApp.app);
	}

	/**
	 * Loads both ring animations from the application context and gives them one shared
	 * DecelerateInterpolator with factor 0.5, so each animation slows toward its end.
	 */
	private void initAnim(){
		anim1 = AnimationUtils.loadAnimation(SolralixFtuanApp.app, R.anim.venus_anim);
		anim2 = AnimationUtils.loadAnimation(SolralixFtuanApp.app, R.anim.venus_anim_1);
		DecelerateInterpolator deceLator = new DecelerateInterpolator(0.5F);
		anim1.setInterpolator(deceLator);
		anim2.setInterpolator(deceLator);
	}

	@SuppressLint("InflateParams")
	public void addView(int raduis, int midRaduis, int innerRaduis, VenusInfo info, Context context, String imageUrl){
		this.imageUrl = imageUrl;
		mInfo = info;
		itemView = mLayoutInflater.inflate(R.layout.venus_detail, null);
		textView = (TextView) itemView.findViewById(R.id.venus_title);
		itemDetailView = itemView.findViewById(R.id.detail_view);
		shareView = (TextView) itemView.findViewById(R.id.share);
		guessView = (TextView) itemView.findViewById(R.id.go_guess);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		// The bubble always gets a listener built from this info and context; for direction 7 the
		// title text also gets its own.
		itemView.setOnClickListener(new VenusItemViewOnClickListener(info, context));

		// resetView needs itemView and textView assigned above; without them it does nothing.
		resetView(mInfo);

		// Each direction value anchors everything to one corner: 7 bottom-right, 5 top-right, 3
		// top-left (Gravity.TOP alone leaves FrameLayout's default left edge) and 1 bottom-left.
		// Any other value adds neither the bubble nor the rings. The bubble sits raduis in from
		// the corner, so its corner meets the rings' shared center.
		switch (info.direction) {
		case 7:{
			itemView.setBackgroundResource(R.drawable.venus_left_up);
			LayoutParams textViewLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			textViewLp.rightMargin = raduis;
			textViewLp.bottomMargin = raduis;
			textViewLp.gravity = Gravity.BOTTOM|Gravity.RIGHT;
			addView(itemView, textViewLp);
			textView.setOnClickListener(new VenusItemViewOnClickListener(info, context));

			TextView tv11 = new TextView(getContext());
			LayoutParams tv11Lp = new LayoutParams(2*raduis, 2*raduis);
			tv11Lp.gravity = Gravity.BOTTOM|Gravity.RIGHT;
			tv11.setBackgroundResource(R.drawable.venus_ring_out);
			// FrameLayout draws children in the order they are added. The rings added after the
			// bubble therefore paint over its corner, and each smaller ring sits above the larger
			// one.
			addView(tv11, tv11Lp);
			TextView tv12 = new TextView(getContext());
			// Offsetting the middle ring by raduis - midRaduis keeps it concentric. With raduis 60
			// and midRaduis 40 it is 80 px wide at margin 20, so its center is 20 + 40 = 60 px
			// from each edge, the same as the outer ring's center.
			LayoutParams tv12Lp = new LayoutParams(2*midRaduis, 2*midRaduis);
			tv12Lp.gravity = Gravity.BOTTOM|Gravity.RIGHT;
			tv12Lp.rightMargin = raduis - midRaduis;
			tv12Lp.bottomMargin = raduis - midRaduis;
			tv12.setBackgroundResource(R.drawable.venus_ring_mid);
			addView(tv12, tv12Lp);

			TextView tv13 = new TextView(getContext());
			LayoutParams tv13Lp = new LayoutParams(2*innerRaduis, 2*innerRaduis);
			tv13Lp.gravity = Gravity.BOTTOM|Gravity.RIGHT;
			tv13Lp.rightMargin = raduis - innerRaduis;
			tv13Lp.bottomMargin = raduis - innerRaduis;
			tv13.setBackgroundResource(R.drawable.venus_ring_inner);
			addView(tv13, tv13Lp);
			// Only the outer and middle rings animate; the inner ring stays still.
			setAnim(tv11, tv12);
		}
		break;
		case 5:{
			LayoutParams textView1Lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			textView1Lp.gravity = Gravity.RIGHT|Gravity.TOP;
			textView1Lp.rightMargin = raduis;
			textView1Lp.topMargin = raduis;
			itemView.setBackgroundResource(R.drawable.venus_left_down);
			addView(itemView, textView1Lp);
			TextView tv21 = new TextView(getContext());
			LayoutParams tv21Lp = new LayoutParams(2*raduis, 2*raduis);
			tv21Lp.gravity = Gravity.RIGHT|Gravity.TOP;
			tv21.setBackgroundResource(R.drawable.venus_ring_out);
			addView(tv21, tv21Lp);
			TextView tv22 = new TextView(getContext());
			LayoutParams tv22Lp = new LayoutParams(2*midRaduis, 2*midRaduis);
			tv22Lp.gravity = Gravity.RIGHT|Gravity.TOP;
			tv22Lp.rightMargin = raduis - midRaduis;
			tv22Lp.topMargin = raduis - midRaduis;
			tv22.setBackgroundResource(R.drawable.venus_ring_mid);
			addView(tv22, tv22Lp);

			TextView tv23 = new TextView(getContext());
			LayoutParams tv23Lp = new LayoutParams(2*innerRaduis, 2*innerRaduis);
			tv23Lp.gravity = Gravity.RIGHT|Gravity.TOP;
			tv23Lp.rightMargin = raduis - innerRaduis;
			tv23Lp.topMargin = raduis - innerRaduis;
			tv23.setBackgroundResource(R.drawable.venus_ring_inner);
			addView(tv23, tv23Lp);
			setAnim(tv21, tv22);
		}
		break;
		case 3:{
			LayoutParams textView3Lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			textView3Lp.gravity = Gravity.TOP;
			textView3Lp.leftMargin = raduis;
			textView3Lp.topMargin = raduis;
			itemView.setBackgroundResource(R.drawable.venus_right_down);
			addView(itemView, textView3Lp);
			TextView tv41 = new TextView(getContext());
			LayoutParams tv41Lp = new LayoutParams(2*raduis, 2*raduis);
			tv41Lp.gravity = Gravity.TOP;
			tv41.setBackgroundResource(R.drawable.venus_ring_out);
			addView(tv41, tv41Lp);

			TextView tv42 = new TextView(getContext());
			LayoutParams tv42Lp = new LayoutParams(2*midRaduis, 2*midRaduis);
			tv42Lp.gravity = Gravity.TOP;
			tv42Lp.leftMargin = raduis - midRaduis;
			tv42Lp.topMargin = raduis - midRaduis;
			tv42.setBackgroundResource(R.drawable.venus_ring_mid);
			addView(tv42, tv42Lp);

			TextView tv43 = new TextView(getContext());
			LayoutParams tv43Lp = new LayoutParams(2*innerRaduis, 2*innerRaduis);
			tv43Lp.gravity = Gravity.TOP;
			tv43Lp.leftMargin = raduis - innerRaduis;
			tv43Lp.topMargin = raduis - innerRaduis;
			tv43.setBackgroundResource(R.drawable.venus_ring_inner);
			addView(tv43, tv43Lp);
			setAnim(tv41, tv42);
		}
		break;
		case 1:{
			LayoutParams textView2Lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			textView2Lp.gravity = Gravity.BOTTOM|Gravity.LEFT;
			textView2Lp.leftMargin = raduis;
			textView2Lp.bottomMargin = raduis;
			itemView.setBackgroundResource(R.drawable.venus_right_up);
			addView(itemView, textView2Lp);
			TextView tv31 = new TextView(getContext());
			LayoutParams tv31Lp = new LayoutParams(2*raduis, 2*raduis);
			tv31Lp.gravity = Gravity.BOTTOM|Gravity.LEFT;
			tv31.setBackgroundResource(R.drawable.venus_ring_out);
			addView(tv31, tv31Lp);

			TextView tv32 = new TextView(getContext());
			LayoutParams tv32Lp = new LayoutParams(2*midRaduis, 2*midRaduis);
			tv32Lp.gravity = Gravity.BOTTOM|Gravity.LEFT;
			tv32Lp.leftMargin = raduis - midRaduis;
			tv32Lp.bottomMargin = raduis - midRaduis;
			tv32.setBackgroundResource(R.drawable.venus_ring_mid);
			addView(tv32, tv32Lp);

			TextView tv33 = new TextView(getContext());
			LayoutParams tv33Lp = new LayoutParams(2*innerRaduis, 2*innerRaduis);
			tv33Lp.gravity = Gravity.BOTTOM|Gravity.LEFT;
			tv33Lp.leftMargin = raduis - innerRaduis;
			tv33Lp.bottomMargin = raduis - innerRaduis;
			tv33.setBackgroundResource(R.drawable.venus_ring_inner);
			addView(tv33, tv33Lp);
			setAnim(tv31, tv32);
		}
		break;
		}
	}

	/**
	 * Refills the label from info without re-inflating, and collapses the detail view on every
	 * call. It does nothing before addView has set itemView.
	 */
	public void resetView(VenusInfo info){
		if (itemView != null) {
			itemView.findViewById(R.id.detail_view).setVisibility(View.GONE);
			switch (info.type) {
			case 60:
			{
				// In the type 60 label, index 3 is a space and index 4 is the '*'. The span over
				// 4..5 draws the gold icon in place of that '*', so coin 30 shows the title, the
				// icon, then "+ 30".
				if (drawableSpan == null) {
					drawableSpan = new DynamicDrawableSpan(DynamicDrawableSpan.ALIGN_BASELINE) { 
						@Override public Drawable getDrawable() { 
							Drawable d = SolralixFtuanApp.res.getDrawable(R.drawable.gold_icon); 
							d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()); 
							return d; 
						} 
					}; 
				}
				SpannableStringBuilder builder = new SpannableStringBuilder("领红包" + " * + " + info.coin);
				builder.setSpan(drawableSpan, 4, 5, Spannable.SPAN_INCLUSIVE_EXCLUSIVE); 
				textView.setText(builder);
			}
			break;
			case 62:
			{
				if (fashionSpan == null) {
					fashionSpan = new DynamicDrawableSpan(DynamicDrawableSpan.ALIGN_BASELINE) { 
						@Override public Drawable getDrawable() { 
							Drawable d = SolralixFtuanApp.res.getDrawable(R.drawable.fashion_icon); 
							d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()); 
							return d; 
						} 
					}; 
				}

				// A fashion value of 0 shows only the plain title with no icon. Otherwise the same
				// index 4 span places the fashion icon.
				if (info.fashion == 0) {
					textView.setText("猜品牌");
				}else{
					SpannableStringBuilder builder1 = new SpannableStringBuilder("猜品牌" + " * + " + info.fashion);
					builder1.setSpan(fashionSpan, 4, 5, Spannable.SPAN_INCLUSIVE_EXCLUSIVE); 
					textView.setText(builder1);
				}
			}
			break;
			// default sits before case 61, but every branch ends with break, so the order does not
			// change which branch runs.
			default:
				textView.setText(info.name);
				textView.setGravity(Gravity.CENTER_VERTICAL|Gravity.LEFT);
				break;
			case 61:
				if (drawableSpan == null) {
					drawableSpan = new DynamicDrawableSpan(DynamicDrawableSpan.ALIGN_BASELINE) { 
						@Override public Drawable getDrawable() { 
							Drawable d = SolralixFtuanApp.res.getDrawable(R.drawable.gold_icon); 
							d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()); 
							return d; 
						} 
					}; 
				}
				// In VENUS_MODE the label is a fixed title; in any other mode it is the item's own
				// description. In both modes a price of 0 hides the icon and the amount.
				if (mode == VENUS_MODE) {
					if(info.price == 0){
						textView.setText("悬赏令");
					}else{
						SpannableStringBuilder builder = new SpannableStringBuilder("悬赏令 * + " + info.price);
						builder.setSpan(drawableSpan, 4, 5, Spannable.SPAN_INCLUSIVE_EXCLUSIVE); 
						textView.setText(builder);
					}
				}else{
					if (info.price == 0) {
						textView.setText(info.descr);
					}else{
						// The span start follows the description's length. For descr "abc", desc
						// is "abc " with length 4, and the '*' at index 4 becomes the icon.
						String desc = info.descr + " ";
						SpannableStringBuilder builder = new SpannableStringBuilder(desc + "* + " + info.price);
						builder.setSpan(drawableSpan, desc.length(), desc.length() + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE); 
						textView.setText(builder);
					}

				}
				break;
			}
		}
	}

	/**
	 * Shows the formatted price with a 500 ms fade from 30% to full opacity.
	 */
	Runnable commodiyRunnable = new Runnable() {
		@Override
		public void run() {
			textView.setText("￥" + VenusInfo.getPrice(mInfo.price));
			AlphaAnimation alphaA = new AlphaAnimation(0.3f, 1.0f);
			alphaA.setDuration(500);
			textView.startAnimation(alphaA);
		}
	};

	/**
	 * Only for type 50 items: removes any pending post of commodiyRunnable from textView and sets
	 * the price text at once, so no fade follows.
	 */
	public void resetNextView(){
		if (mInfo.type == 50) {
			if (commodiyRunnable != null) {
				textView.removeCallbacks(commodiyRunnable);
			}
			textView.setText("￥" + VenusInfo.getPrice(mInfo.price));
		}
	}

	/**
	 * Runs a ping-pong loop with no stop condition: anim1 on view1, then anim2 on view2 when it
	 * ends, then anim1 again. The listeners sit on the shared anim1 and anim2 fields, so a later
	 * call rewires the loop to its own two views.
	 */
	public void setAnim(final View view1,final View view2){
		// initAnim replaces both fields, so one null field is enough to reload both animations.
		if (anim1 == null || anim2 == null) {
			initAnim();
		}
		view1.startAnimation(anim1);
		anim1.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			@Override
			public void onAnimationEnd(Animation animation) {
				view2.startAnimation(anim2);
			}
		});
		anim2.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			@Override
			public void onAnimationEnd(Animation animation) {
				view1.startAnimation(anim1);
			}
		});
	}
	String imageUrl;

	/**
	 * Holds the info and context captured when addView ran. The context is cast to Activity for
	 * types 50, 60 and 62, so it must be one there. For a type not listed below, a tap does
	 * nothing.
	 */
	class VenusItemViewOnClickListener implements OnClickListener{

		VenusInfo vInfo;
		Context mContext;
		public VenusItemViewOnClickListener(VenusInfo vInfo,Context context) {
			this.vInfo = vInfo;
			mContext = context;
		}

		@Override
		public void onClick(final View v) {
			Intent intent = new Intent();
			switch (vInfo.type) {
			case 50:
			{
				intent.setClass(mContext, CommodityParticularsActivity.class);
				intent.putExtra("tpid", vInfo.theId);
				// isFromMaiMe is true only when the hosting activity's class is StubActivity.
				String className =  ((Activity)mContext).getClass().getName();
				intent.putExtra("isFromMaiMe",StubActivity.class.getName().equals(className));
				Bundle b = new Bundle();
				// vIds is null if setBrothers was never called. The raw HashMap cast lets it be
				// stored as a Serializable.
				b.putSerializable("mVenus", (HashMap)vIds);
				intent.putExtras(b);
				mContext.startActivity(intent);
			}
			break;
			case 1:
			{
				intent.setClass(mContext, TroopActivity.class);
				intent.putExtra("title", SolralixFtuanApp.res.getString(R.string.troop_star));
				intent.putExtra("type", 1);
				intent.putExtra("tpid", vInfo.theId);
				mContext.startActivity(intent);
			}
			break;
			case 2:
			{
				Analytic.onAnalyticEvent("tab_brand");
				intent.setClass(mContext, TroopActivity.class);
				intent.putExtra("title", SolralixFtuanApp.res.getString(R.string.troop_brand));
				intent.putExtra("type", 2);
				intent.putExtra("tpid", vInfo.theId);
				mContext.startActivity(intent);
			}
			break;
			case 3:
			{
				intent.setClass(mContext, TroopActivity.class);
				intent.putExtra("title", SolralixFtuanApp.res.getString(R.string.troop_address));
				intent.putExtra("type", 3);
				intent.putExtra("tpid", vInfo.theId);
				mContext.startActivity(intent);
			}
			break;
			case 4:
			{
				// Types 4 and 5 use the same title string but pass different type extras.
				intent.setClass(mContext, TroopActivity.class);
				intent.putExtra("title", SolralixFtuanApp.res.getString(R.string.troop_style));
				intent.putExtra("type", 4);
				intent.putExtra("tpid", vInfo.theId);
				mContext.startActivity(intent);
			}
			break;
			case 5:
			{
				intent.setClass(mContext, TroopActivity.class);
				intent.putExtra("title", SolralixFtuanApp.res.getString(R.string.troop_style));
				intent.putExtra("type", 5);
				intent.putExtra("tpid", vInfo.theId);
				mContext.startActivity(intent);
			}
			break;
			// Opens the StubActivity host with UserRewardFragment as the fragment class. The
			// fragment's arguments are nested under the "bundle" extra.
			case 61:
			{
				Intent rewardIntent = new Intent();
				rewardIntent.setClass(mContext, StubActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("title", SolralixFtuanApp.app.getString(R.string.up_person));
				bundle.putString("vdid", String.valueOf(vInfo.id));
				bundle.putString("author_id", vInfo.authorId);
				rewardIntent.putExtra("bundle", bundle);
				rewardIntent.putExtra("fragment", UserRewardFragment.class);
				mContext.startActivity(rewardIntent);
			}
			break;
			case 60:
			{
				// The server request runs inside loginCallback, and that is where the user's id
				// and token are read.
				LoginHelper.login((Activity) mContext, new LoginCallback() {

					@Override
					public void loginCallback() {
						getCoin(vInfo, mContext);
					}
				});
			}
			break;
			case 62:
			{
				LoginHelper.login((Activity) mContext, new LoginCallback() {
					@Override
					public void loginCallback() {
						verityGuess(vInfo, mContext,v);
					}
				});
			}
			break;
			}
		}

		
	}

	TextView shareView,guessView;

	public void setBrothers(HashMap<Integer, VenusInfo> vs){
		this.vIds = vs;
	}

	/**
	 * Asks the server to grant this item's red-packet coins to the current user. Status 200 opens
	 * PoPActivity with pop_type 1 and the item, and status 400 broadcasts the has_got tip. A null
	 * response or any other status shows an error toast. The AQuery is bound to this view.
	 */
	private void getCoin(final VenusInfo vi,final Context context){
		AQuery query = new AQuery(this);
		HashMap<String, String> paras = new HashMap<String, String>();
		paras.put("uid", SolralixFtuanApp.user.getId());
		paras.put("token", SolralixFtuanApp.user.getToken());
		paras.put("vdid", String.valueOf(vi.id));
		String url = ServerStub.buildURL(paras, Constants.GET_RED_PACKAGE_URL);
		query.ajax(url, BaseJsonRequest.class, new AjaxCallback<BaseJsonRequest>(){
			@Override
			public void callback(String url, BaseJsonRequest object,
					AjaxStatus status) {	
				if(object != null && object.getStatus() == 200){
					Intent intent = new Intent(context,PoPActivity.class);
					intent.putExtra("venus_info", vi);
					intent.putExtra("pop_type", 1);
					context.startActivity(intent);
				}else if (object != null && object.getStatus() == 400) {
					showHadCoin();
				}else{
					Toast.makeText(SolralixFtuanApp.app, R.string.error, Toast.LENGTH_SHORT).show();
				}
			}
		}, new BaseJsonRequest() {

			@Override
			public void parse(JSONObject json) {
				// Only the base structure is parsed; the callback reads the status from it.
				this.parseBaseConstructure(json);
			}
		});
	}

	/**
	 * Asks the server whether the current user has answered this item's guess. On status 200 with
	 * a data object, answered 0 opens GuessGameActivity with FLAG_ACTIVITY_CLEAR_TOP, 1 broadcasts
	 * the has_answered tip, and any other value shows an error. optInt returns 0 for a missing
	 * key, so a response without that field leads into the game. Status 200 without a data object
	 * does nothing.
	 */
	private void verityGuess(final VenusInfo vInfo,final Context context, final View view){
		AQuery query  = new AQuery(this);
		String url = Constants.VERIFY_GUESS;
		HashMap<String , String> paras = new HashMap<String, String>();
		paras.put("uid", SolralixFtuanApp.user.getId());
		paras.put("token", SolralixFtuanApp.user.getToken());
		paras.put("vdid", String.valueOf(vInfo.id));
		url = ServerStub.buildURL(paras, url);
		query.ajax(url, BaseJsonRequest.class, new AjaxCallback<BaseJsonRequest>(){
			@Override
			public void callback(String url, BaseJsonRequest object,
					AjaxStatus status) {
				super.callback(url, object, status);
				if (object != null && object.getStatus() == 200) {
					if (object.getAvailableJsonObject() != null) {
						int answer = object.getAvailableJsonObject().optInt("answered");
						if (answer == 0) {
							Intent intent = new Intent();
							intent.setClass(context, GuessGameActivity.class);
							intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							intent.putExtra("venusinfo", vInfo);
							context.startActivity(intent);
						}else if (answer == 1) {
							showHadGuessed(view , vInfo);
						}else {
							DialogMag.showThemeToast(SolralixFtuanApp.app, R.string.error, Toast.LENGTH_SHORT);
						}
					}
				}else {
					DialogMag.showThemeToast(SolralixFtuanApp.app, R.string.error, Toast.LENGTH_SHORT);
				}
			}
		}, new BaseJsonRequest() {

			@Override
			public void parse(JSONObject json) {
				this.parseBaseConstructure(json);
			}
		});
	}

	/**
	 * Sends the tip as a local broadcast on a fixed action, carrying only the string resource id;
	 * the view and info arguments are not read. showHadCoin does the same with a different string.
	 */
	private void showHadGuessed(View view , final VenusInfo info){
		Intent intent = new Intent("com.solralix.xqy.title.tip.action");
		intent.putExtra("tip_res", R.string.has_answered);
		LocalBroadcastManager.getInstance(SolralixFtuanApp.app).sendBroadcast(intent);
	}

	private void showHadCoin() {
		Intent intent = new Intent("com.solralix.xqy.title.tip.action");
		intent.putExtra("tip_res", R.string.has_got);
		LocalBroadcastManager.getInstance(SolralixFtuanApp.app).sendBroadcast(intent);
	}

	/**
	 * Share type codes; successShare reads only GETCOIN_SHARE and GUESS_SUCCESS_SHARE.
	 */
	public static final int GUESS = 0;
	public static final int REWARD = 1;
	public static final int GETCOIN_SHARE = 2;
	public static final int GUESS_SUCCESS_SHARE = 3;

	/**
	 * Starts ShareActivity with a fixed help-seeking title, the item's description as content, the
	 * given image and a link built from the item id. The type argument is not read.
	 */
	public static void seekHelpShare(VenusInfo vInfo,Context context,int type,String imgUrl){
		Intent intent = new Intent(context,ShareActivity.class); 
		intent.putExtra("content", vInfo.descr);

		intent.putExtra("title", "求助这个时尚界的难题无解了吗？");
		intent.putExtra("imageUrl", imgUrl);
		String url ="http://www.share-site.example/venus/s/vd/"+vInfo.id+"/a.html";
		intent.putExtra("targetUrl",url);
		context.startActivity(intent);
	}

	/**
	 * For GETCOIN_SHARE the content includes vInfo.price, and for GUESS_SUCCESS_SHARE it includes
	 * vInfo.fashion. Any other type sends no title or content. The link differs from the one in
	 * seekHelpShare only in its final page name.
	 */
	public static void successShare(VenusInfo vInfo,Context context,int type,String imgUrl){
		Intent intent = new Intent(context,ShareActivity.class); 
		if (type == GETCOIN_SHARE) {
			intent.putExtra("title", "我获得了一个时尚达人红包，你也来试试运气吧！");
			intent.putExtra("content", "由于我B格满满,刚刚获得"+vInfo.price+"个金币!看大片,赢金币,换礼品，GO GO GO!");
		}else if (type == GUESS_SUCCESS_SHARE) {
			intent.putExtra("title", "我答对了一道时尚界的难题！");
			intent.putExtra("content", "由于我B格满满,答题成功,时尚指数爆棚,直升"+vInfo.fashion+"点！");
		}
		intent.putExtra("imageUrl", imgUrl);		
		String url ="http://www.share-site.example/venus/s/vd/"+vInfo.id+"/s.html";
		intent.putExtra("targetUrl",url);
		context.startActivity(intent);
	}
}
