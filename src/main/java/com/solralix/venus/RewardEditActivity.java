/*
 * Lets the user compose a picture post: the bitmap bytes passed in the intent are shown, tags are
 * dropped on the picture through a DragController, and each tag is edited either as a reward
 * question with a coin amount or as a commodity with a name, URLs, up to 3 pictures and an
 * optional brand; up to 3 troops can also be attached. Publishing runs in a fixed order. The tap
 * checks the network and coins and logs in; a worker thread then posts every commodity, uploading
 * its pictures first. Then the main bitmap is uploaded, and finally publish sends the post with
 * the returned mid. Worker threads report back only through mHandler message codes, the editor
 * acts on the tag at mCurrentTagIndex, and the publishing flag keeps a second publish from
 * starting while one is in flight.
 */
package com.solralix.venus;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextUtils.TruncateAt;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.solralix.animator.BaseViewAnimator;
import com.solralix.animator.FlipOutYAnimator;
import com.solralix.animator.ZoomInAnimator;
import com.solralix.animator.ZoomOutAnimator;
import com.solralix.pictureselect.PictureDetail;
import com.solralix.pictureselect.PictureSelectActivity;
import com.solralix.request.BaseJsonRequest;
import com.solralix.request.InitReuest;
import com.solralix.service.UploadFileThread;
import com.solralix.utils.dLog;
import com.solralix.venus.Analytics.AnalyticBaseActivity;
import com.solralix.venus.drag.DragController;
import com.solralix.venus.drag.DragItem;
import com.solralix.venus.entity.Commodity;
import com.solralix.venus.entity.Troop;
import com.solralix.venus.entity.VenusInfo;
import com.solralix.venus.entity.VenusPicture;
import com.solralix.venus.entity.XFile;
import com.solralix.venus.fragment.UserRewardFragment;
import com.solralix.venus.fragment.mine.UserWebFragment;
import com.solralix.venus.fragment.mine.widget.WebsiteLayout;
import com.solralix.venus.fragment.reward.VenusPicturePreviewFragment;
import com.solralix.venus.http.Constants;
import com.solralix.venus.http.ServerStub;
import com.solralix.venus.utils.DialogMag;
import com.solralix.venus.utils.LoginHelper;
import com.solralix.venus.utils.NetUtil;
import com.solralix.venus.utils.Utils;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.Animator.AnimatorListener;
import com.nineoldandroids.view.ViewHelper;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Future;

import org.json.JSONObject;

/**
 * Silences the lint warning for the inflate(..., null) calls below: the root layout in onCreate
 * and the tag editor in showEditView are inflated without a parent.
 */
@SuppressLint("InflateParams")
public class RewardEditActivity extends AnalyticBaseActivity{
	ViewGroup mRootView;
	LayoutInflater mInflater;

	/**
	 * mAddLayout is the tools area that addTroopTag(Troop) makes visible on the taller layout once
	 * a troop is added.
	 */
	View mAddView,mAddLayout,mCommodityView,mRewardView;
	View mPreview,mPrevStep;
	private TextView mRewardTag,mCommodityTag;
	View mTagView;
	View pushlishView;
	/**
	 * Request code for picking a troop in UGCSearchActivity; the chosen Troop comes back in
	 * onActivityResult and is passed to addTroopTag(Troop).
	 */
	public static final int SEARCH_TROOP_REQUEST = 102;
	ProgressDialog mProgressDlg;
	/**
	 * Raw picture bytes from the "bitmap" extra; when null or empty, preview does nothing and
	 * uploadImage returns at once, so nothing is published.
	 */
	private byte[] bitmapbyte;
	private Bitmap mBitmap;
	private ImageView mImageView;
	private TextView mEditCount,mCoin,taobaoText;
	private EditText mQuestionView;
	private TextView mBrandView,mHelpLink;
	private LinearLayout mTBUrlLayout,mPicturesLayout;
	private EditText mInputCommodityView; 
	private ImageView mAddPictureView,taobaoImg;
	/**
	 * Working coin amount while the reward editor is open, loaded from the item's dragAmount and
	 * written back only on submit. Plus and minus step it by 5 and refuse to pass 50 or go below
	 * 5: from 25, five taps of plus reach 50 and four taps of minus reach 5.
	 */
	private int mRewardGoldCount = 25;
	private View mCommodityLayout,mTabs;
	/**
	 * Index into mDragController.getmTagItems() of the tag open in the editor; every editor
	 * handler, picture, URL and brand callback reads the item through it, so it must be set by
	 * showEditView before any of them run.
	 */
	private int mCurrentTagIndex = -1;
	/**
	 * Path of the temp file Utils.saveBitmap writes in uploadImage; onDestroy deletes whatever
	 * file it names.
	 */
	private String mBitmapPath = "";
	AQuery mAquery;
	DragController mDragController;
	LinearLayout mTroopsLayout;
	/**
	 * True when the wider screen layout reward_edit_activity2 is used; it switches troop feedback
	 * between relabelling single_add_troop and showing or hiding mAddLayout and mTroopsLayout.
	 */
	private boolean isSmall = false;
	
	List<Commodity> mCommoditys = new ArrayList<Commodity>();
	/**
	 * Width-to-height threshold for picking the layout: 1080x1920 gives 0.5625 and gets
	 * reward_edit_acitivity, while 480x800 gives exactly 0.6 and gets reward_edit_activity2 with
	 * isSmall set.
	 */
	private static final float WHSCALE = 0.6f;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mInflater = LayoutInflater.from(this);

		// The float cast keeps the division from being integer division, which would give 0 for
		// any portrait screen.
		float whscale = SolralixFtuanApp.screenwidth/(float)SolralixFtuanApp.screenheight;
		if(whscale>=WHSCALE){
			mRootView = (ViewGroup)mInflater.inflate(R.layout.reward_edit_activity2, null);
			isSmall = true;
			
		}else{
			mRootView = (ViewGroup)mInflater.inflate(R.layout.reward_edit_acitivity, null);
		}
		setContentView(mRootView);
		Bundle bundle = getIntent().getExtras();
		if(bundle != null){
			bitmapbyte = bundle.getByteArray("bitmap");
			// Decoding only non-empty bytes leaves mBitmap null otherwise, so the picture view is
			// simply given no image.
			if(bitmapbyte!=null&&bitmapbyte.length>0){
				mBitmap =BitmapFactory.decodeByteArray(bitmapbyte, 0, bitmapbyte.length);
			}
		}
		
		mAquery  = new AQuery(mRootView);
		// The publishing tip stays visible until the first tag editor opens; MSG_EDIT_TAG hides
		// it.
		mAquery.id(R.id.publish_tip).visibility(View.VISIBLE);
		// initViews must run before the troop extra is handled below, because addTroopTag(Troop)
		// needs mTroopsLayout and mAddLayout, which initViews assigns.
		initViews();
		
		// A troop passed in by the caller is attached up front, the same way as one picked from
		// search.
		Troop troop = (Troop)getIntent().getSerializableExtra("troop");
		if(troop!=null){
			addTroopTag(troop);
		}
		
		  // Clipped commodity pictures come back as a local broadcast, not as an activity result,
		  // because ClipPictureActivity is started with startActivity; the receiver is
		  // unregistered in onDestroy.
		  IntentFilter filter = new IntentFilter(CLIP_COMMODITY_ACTION);   
		  LocalBroadcastManager.getInstance(SolralixFtuanApp.app).registerReceiver(
		    getCommodityPictureReceiver , filter);
	}
	
	private void initViews(){
		mImageView = mAquery.id(R.id.venus_pic).getImageView();
		// The picture is made 3:4 by height = width * 4 / 3, e.g. 1080 px wide gives 1440 px;
		// initDragController sets the tag layer to the same height so both cover the same area.
		mImageView.getLayoutParams().height = SolralixFtuanApp.screenwidth*4/3;
		if(mImageView!=null){
			mImageView.setImageBitmap(mBitmap);
		}
		
		mAquery.id(R.id.publish_reward).clicked(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Order of checks: network first, then that the coins placed on reward tags are
				// covered, and only after login does uploadCommodities start the worker thread.
				if(NetUtil.getInstance(SolralixFtuanApp.app).checkNetwork()){
					if(!validateCoinCount()){
						DialogMag.showThemeToast(SolralixFtuanApp.app, R.string.gold_notenough, Toast.LENGTH_SHORT);
						return;
					}
					LoginHelper.login(RewardEditActivity.this, new LoginCallback() {
						
						@Override
						public void loginCallback() {
							uploadCommodities();
						}
					});
				}else{
					DialogMag.showThemeToast(SolralixFtuanApp.app, R.string.no_networking, Toast.LENGTH_SHORT);
				}
				
			}
		});
		
		mAquery.id(R.id.prev_step).clicked(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				quitTip();
			}
		});
		mAquery.id(R.id.add_troop_layout).clicked(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// At most 3 troops: a fourth tap on either add button only shows a toast.
				if (mTroopsLayout.getChildCount() == 3) {
					DialogMag.showThemeToast(SolralixFtuanApp.app,
							R.string.most_add_troop, Toast.LENGTH_SHORT);
					return;
				}
				addTroopTag();
			}
		});
		
		mAquery.id(R.id.single_add_troop).clicked(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (mTroopsLayout.getChildCount() == 3) {
					DialogMag.showThemeToast(SolralixFtuanApp.app,
							R.string.most_add_troop, Toast.LENGTH_SHORT);
					return;
				}
				addTroopTag();
			}
		});
		
		

		mAquery.id(R.id.preview).clicked(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Preview needs the raw bytes; it sends them and a VenusPicture built from the
				// current tags and troops to StubActivity, which hosts
				// VenusPicturePreviewFragment.
				if (bitmapbyte != null && bitmapbyte.length != 0) {
					Intent intent = new Intent(RewardEditActivity.this,
							StubActivity.class);
					Bundle bundle = new Bundle();
					bundle.putByteArray("bitmap", bitmapbyte);
					bundle.putSerializable("vp", getVenusPictureMode());
					intent.putExtra("bundle", bundle);
					intent.putExtra("fragment", VenusPicturePreviewFragment.class);
					startActivity(intent);
				}
			}
		});
		// These fields are read by addTroopTag(Troop) and getSubmitParams, which walk
		// mTroopsLayout's children as the list of chosen troops.
		mTroopsLayout = (LinearLayout) mAquery.id(R.id.add_tag_layout).getView();
		mAddLayout = mAquery.id(R.id.tools_layout).getView();
		initDragController();
	}

	/**
	 * The tag layer is the DragController view in the layout; it gets mHandler so it can ask for
	 * the editor with MSG_EDIT_TAG and the tag index in arg1.
	 */
	private void initDragController() {
		mDragController = (DragController) mAquery.id(R.id.reward_tag_layout).getView();
		mDragController.setmHandler(mHandler);
		mDragController.getLayoutParams().height = SolralixFtuanApp.screenwidth*4/3;
	}
	
	/**
	 * True when the summed dragAmount of the reward tags is at most the user's coin balance; with no tags
	 * the sum is 0 and this passes.
	 */
	private boolean validateCoinCount(){
		int dragAmount = 0;
		for(DragItem di:mDragController.getmTagItems()){
			if(di.getType()==DragItem.TAG_REWARD) dragAmount +=di.dragAmount;
		}
		if(dragAmount <= SolralixFtuanApp.user.getGoldCoinCount()){
			return true;
		}else{
			return false;
		}
		
	}
	
	/**
	 * Message codes for mHandler; the DragController and the worker thread in uploadCommodities
	 * and postCommodities send them, so the matching UI work runs on the main thread.
	 */
	public static final int MSG_EDIT_TAG = 10;
	public static final int MSG_UPLOAD_COMMODITY_OVER = 11;
	public static final int MSG_UPLOAD_COMMODITY_FAIL = 12;
	public static final int MSG_EMPTY_TAG_TEXT = 13;
	public static final int MSG_MUST_ADD_TAG = 14;
	public static final int MSG_PUBLISH_COMMODITY_FAILER = 15;
	public static final int MSG_COMMODITY_HAS_EXIST = 16;
    public static final int MSG_COMMODITY_HAS_DELETE = 17;
    public static final int MSG_COMMODITY_URL_NOT_VALIDATE = 18;
    public static final int MSG_PUBLISHING = 20;
    
	/**
	 * Built in a field initializer, so this no-argument Handler binds to the looper of the thread
	 * that creates the activity, the main thread, and every case below runs there.
	 */
	Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_EDIT_TAG:
				// arg1 carries the index of the tag in mDragController.getmTagItems() that was
				// tapped.
				showEditView(msg.arg1);
				mAquery.id(R.id.publish_tip).visibility(View.GONE);
				break;
				
			case MSG_UPLOAD_COMMODITY_OVER:
				// Every commodity tag now has a server id, so the main picture can be uploaded;
				// its mid then drives publish.
				uploadImage();
				break;
			case MSG_UPLOAD_COMMODITY_FAIL:
				// Only the progress dialog is closed here; when the failure came from
				// postCommodities, its own message code has already queued a specific toast.
				dissMissDialog();
				break;
			case MSG_EMPTY_TAG_TEXT:
				DialogMag.showThemeToast(SolralixFtuanApp.app, R.string.must_add_tag_content, Toast.LENGTH_SHORT);
				break;
			case MSG_MUST_ADD_TAG:
				DialogMag.showThemeToast(SolralixFtuanApp.app, R.string.must_add_tag, Toast.LENGTH_SHORT);
				break;
			case MSG_PUBLISH_COMMODITY_FAILER:
				DialogMag.showThemeToast(SolralixFtuanApp.app, R.string.publish_commodity_fail, Toast.LENGTH_SHORT);
				break;
			case MSG_COMMODITY_HAS_EXIST:
				DialogMag.showThemeToast(SolralixFtuanApp.app, R.string.commodity_has_exist, Toast.LENGTH_SHORT);
				break;
			case MSG_COMMODITY_HAS_DELETE:
				DialogMag.showThemeToast(SolralixFtuanApp.app, R.string.commodity_has_delete, Toast.LENGTH_SHORT);
				break;
			case MSG_COMMODITY_URL_NOT_VALIDATE:
				DialogMag.showThemeToast(SolralixFtuanApp.app, R.string.commodity_not_validate_url, Toast.LENGTH_SHORT);
				break;
			case MSG_PUBLISHING:
				showPublishDialog();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Builds the model used only by the preview: each tag becomes a VenusInfo with its text,
	 * direction and position; items of type 1 get type 50 and price 0, others type 61 and their
	 * dragAmount as price. Each troop child becomes a star info holding only type 1 and its name.
	 */
	private VenusPicture getVenusPictureMode() {
		VenusPicture vp = new VenusPicture();
		List<VenusInfo> vis = new ArrayList<VenusInfo>();
		for (int i = 0; i < mDragController.getmTagItems().size(); i++) {
			DragItem item = mDragController.getmTagItems().get(i);
			VenusInfo vi = new VenusInfo();
			vi.descr = item.dragText;
			vi.name = item.dragText;
			vi.direction = item.dragViewDirection;
			vi.fx = item.condX;
			vi.fy = item.condY;
			if(item.getType()==1){
				vi.type = 50;
				vi.price = 0;
			}else{
				vi.type = 61;
				vi.price = item.dragAmount;
			}
			vis.add(vi);
		}
		vp.getVenusInfos().addAll(vis);
		List<VenusInfo> svis = new ArrayList<VenusInfo>();
		for (int i = 0; i < mTroopsLayout.getChildCount(); i++) {
			Troop troop = (Troop) mTroopsLayout.getChildAt(i).getTag();
			VenusInfo svi = new VenusInfo();
			svi.type = 1;
			svi.name = troop.getName();
			svis.add(svi);
		}
		vp.getStarInfos().addAll(svis);
		return vp;
	}

	/**
	 * Opens the editor for the tag at eidtorIndex. The first call inflates tag_edit once and wires
	 * all its listeners; every call then resets tab texts, visibility and field contents from that
	 * tag's type, text and Commodity.
	 */
	private void showEditView(int eidtorIndex) {
		
		mCurrentTagIndex = eidtorIndex;
		DragItem item = mDragController.getmTagItems().get(mCurrentTagIndex);
		mRewardGoldCount = item.dragAmount;
		
		if(mTagView==null){
			mTagView = mInflater.inflate(R.layout.tag_edit, null);
			// The empty listener makes the overlay clickable, so taps on it are consumed and do
			// not reach the picture and tag layer beneath.
			mTagView.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
				}
			});
			// A square of screen height on both sides, added to the root, so the overlay covers
			// the whole screen.
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(SolralixFtuanApp.screenheight, SolralixFtuanApp.screenheight);
			mRootView.addView(mTagView, lp);
			mTagView.startAnimation(AnimationUtils.loadAnimation(SolralixFtuanApp.app, R.anim.bottom_up));
			
			// mAquery searches mRootView, so these ids inside tag_edit can only be found after the
			// overlay has been added to the root above.
			mCommodityView = mAquery.id(R.id.edit_commondity_view).getView();
			mRewardView = mAquery.id(R.id.edit_reward_view).getView();
			initCommodityViews();
			
			mTabs = mAquery.id(R.id.ll_tabs).getView();
			mCommodityTag = mAquery.id(R.id.commondity_tag).getTextView();
			mRewardTag = mAquery.id(R.id.reward_tag).getTextView();
			
			mCommodityTag.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					mCommodityView.setVisibility(View.VISIBLE);
					mRewardView.setVisibility(View.GONE);

					mCommodityTag
							.setBackgroundResource(R.drawable.reward_edit_left);
					// 0xffffff as an ARGB colour has alpha 00, so this makes the unselected tab's
					// background fully transparent rather than white.
					mRewardTag.setBackgroundColor(0xffffff);
					mCommodityTag.setTextColor(SolralixFtuanApp.res
							.getColor(R.color.app_black_font));
					mRewardTag.setTextColor(SolralixFtuanApp.res
							.getColor(R.color.app_gray_font));
				}
			});
			mRewardTag.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					mRewardView.setVisibility(View.VISIBLE);
					mCommodityView.setVisibility(View.GONE);
					mRewardTag
							.setBackgroundResource(R.drawable.reward_edit_right);
					mRewardTag.setTextColor(SolralixFtuanApp.res
							.getColor(R.color.app_black_font));
					mCommodityTag.setBackgroundColor(0xffffff);
					mCommodityTag.setTextColor(SolralixFtuanApp.res
							.getColor(R.color.app_gray_font));
				}
			});
			mAquery.id(R.id.delete).clicked(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The tag's view is removed first, then its list entry at the same index; the
					// reward fields are reset to the 25-coin default for the next open.
					mDragController.removeView(mDragController.getmTagItems().get(mCurrentTagIndex));
					mDragController.getmTagItems().remove(mCurrentTagIndex);
					mQuestionView.setText("");
					mEditCount.setText("25"+SolralixFtuanApp.res.getString(R.string.gold_coin));
					hideEditView();
				}
			});
			mAquery.id(R.id.tag_amount_plus).clicked(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(mRewardGoldCount>=50){
						DialogMag.showThemeToast(SolralixFtuanApp.app, R.string.most_reward, 1000);
						return;
					}
					mRewardGoldCount+=5;
					mEditCount.setText(mRewardGoldCount+SolralixFtuanApp.res.getString(R.string.gold_coin));
				}
			});
			mAquery.id(R.id.tag_amount_reduce).clicked(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(mRewardGoldCount<=5){
						DialogMag.showThemeToast(SolralixFtuanApp.app, R.string.least_reward, 1000);
						return;
					}
					mRewardGoldCount-=5;
					mEditCount.setText(mRewardGoldCount+SolralixFtuanApp.res.getString(R.string.gold_coin));
				}
			});
			mAquery.id(R.id.submit).clicked(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// A blank or whitespace-only question is refused; otherwise the untrimmed text
					// and current amount are copied into the item, type 0 marks it as a reward
					// tag, and the flip animation redraws it.
					if(TextUtils.isEmpty(mQuestionView.getText().toString().trim())){
						DialogMag.showThemeToast(SolralixFtuanApp.app, R.string.must_input_question, 1000);
					}else{
						
						dLog.i("DragController", "index:"+mCurrentTagIndex);
						DragItem item = mDragController.getmTagItems().get(mCurrentTagIndex);
						item.dragText = mQuestionView.getText().toString();
						item.dragAmount = mRewardGoldCount;
						item.setSpannleDragText();
						item.setType(0);
						filperTag();
						hideEditView();
					}
				}
			});
			mAquery.id(R.id.back).clicked(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					quitTag();
				}
			});
			mEditCount = mAquery.id(R.id.tag_question_amount).getTextView();
			mQuestionView = mAquery.id(R.id.tag_question).getEditText();
			
			mCoin= mAquery.id(R.id.my_coin).getTextView();
			// The balance is read when the editor is first inflated and is not refreshed on later
			// opens.
			mCoin.setText(SolralixFtuanApp.res.getString(R.string.my_gold_coin)+":"+SolralixFtuanApp.user.getGoldCoinCount());
		}
		mTagView.setVisibility(View.VISIBLE);
				
		// Captured as final for the delayed focus runnable at the end of this method.
		final int type=item.getType();
		mRewardTag.setText(SolralixFtuanApp.res.getString(R.string.edit_reward_tag_text));
		mCommodityTag.setText(SolralixFtuanApp.res.getString(R.string.edit_commondity_tag_text));
		mTabs.setBackgroundResource(R.drawable.reward_edit_title_nav);

		// Type 1 is a commodity tag. With no Commodity yet it is new: a blank Commodity is
		// attached, both tabs show and the commodity tab is selected. With one it is filled back
		// in and only the commodity tab shows, so the tag cannot switch to reward.
		if (type == 1) {
			if (item.getmCommodity() == null) {
				Commodity commodity = new Commodity();
				item.setmCommodity(commodity);
				clearCommodityViews();
				mRewardTag.setVisibility(View.VISIBLE);
				mCommodityTag.setVisibility(View.VISIBLE);

				mRewardTag.setBackgroundColor(0xffffff);
				mRewardTag.setTextColor(SolralixFtuanApp.res
						.getColor(R.color.app_gray_font));
				mCommodityTag
						.setBackgroundResource(R.drawable.reward_edit_left);
				mCommodityTag.setTextColor(SolralixFtuanApp.res
						.getColor(R.color.app_black_font));
			} else {
				fillCommodityViews(item.getmCommodity());

				mTabs.setBackgroundColor(0xffffff);
				mRewardTag.setBackgroundColor(0xffffff);

				mRewardTag.setVisibility(View.GONE);
				mCommodityTag.setVisibility(View.VISIBLE);
				mCommodityTag.setBackgroundColor(0xffffff);
				mCommodityTag.setText(SolralixFtuanApp.res
						.getString(R.string.edit_commondity_tag_text_sign));
			}
			mCommodityView.setVisibility(View.VISIBLE);
			mRewardView.setVisibility(View.GONE);
			// The reward fields are reset so that switching to the reward tab from a commodity tag
			// starts at 25 coins with no text.
			mQuestionView.setText("");
			mEditCount.setText("25"+SolralixFtuanApp.res.getString(R.string.gold_coin));
		} else {

			// Any other type: an empty dragText means a fresh tag, which gets an empty Commodity
			// so the commodity tab has somewhere to store data and both tabs stay usable; a tag
			// that already has text is a saved reward and only the reward tab shows.
			mCommodityView.setVisibility(View.GONE);
			mRewardView.setVisibility(View.VISIBLE);
			mEditCount.setText(item.dragAmount+SolralixFtuanApp.res.getString(R.string.gold_coin));
			if (TextUtils.isEmpty(item.dragText)) {
				if (item.getmCommodity() == null) {
					item.setmCommodity(new Commodity());
				}
				mQuestionView.setText("");
				mRewardTag.setVisibility(View.VISIBLE);
				mCommodityTag.setVisibility(View.VISIBLE);

				mCommodityTag.setBackgroundColor(0xffffff);
				mRewardTag
						.setBackgroundResource(R.drawable.reward_edit_right);
			} else {
				mTabs.setBackgroundColor(0xffffff);

				mRewardTag.setBackgroundColor(0xffffff);
				mCommodityTag.setVisibility(View.GONE);
				mRewardTag.setVisibility(View.VISIBLE);
				mRewardTag.setText(SolralixFtuanApp.res
						.getString(R.string.edit_reward_tag_text_sign));
				mRewardTag.setBackgroundColor(0xffffff);
				mQuestionView.setText(item.dragText);
			}
		}
		
		// Focus and the soft keyboard are requested 200 ms later, after the overlay has become
		// visible, choosing the commodity name field or the question field by the tag's type.
		mQuestionView.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				if (type == 1) {
					mInputCommodityView.requestFocus();
					showSoftInput(mInputCommodityView);
				} else {
					mQuestionView.requestFocus();
					showSoftInput(mQuestionView);
				}
			}
		}, 200);
	}
	
	/**
	 * Hides the keyboard through the question field's window token and hides the overlay; the
	 * overlay stays attached so showEditView can reuse it.
	 */
	private void hideEditView(){
		if(mQuestionView!=null){
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(mQuestionView.getWindowToken(), 0);
		}
		if (mTagView != null) {
			mTagView.setVisibility(View.GONE);
		}
	}
	
	private void showSoftInput(View view) {
		if (view != null) {
			InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			// SHOW_FORCED keeps the keyboard up even though the focus request was not made by the
			// user.
			inputManager.showSoftInput(view,
					InputMethodManager.SHOW_FORCED);
		}

	}
	
	/**
	 * Opens troop search with "from" 0; addCommodityBrand uses the same activity with 1, and the
	 * request code tells the results apart.
	 */
	private void addTroopTag(){
		Intent intent = new Intent(this,UGCSearchActivity.class);
		intent.putExtra("from", 0);
		startActivityForResult(intent, SEARCH_TROOP_REQUEST);
	}
	private void addTroopTag(Troop troop){
		if(!isSmall){
			mAddLayout.setVisibility(View.VISIBLE);
			mTroopsLayout.setVisibility(View.VISIBLE);
		}else{
			if (mTroopsLayout.getChildCount() > 0) {
				mAquery.id(R.id.single_add_troop).text(R.string.add_troop_goon);
			} else {
				mAquery.id(R.id.single_add_troop).text(R.string.add_troop_tip);
			}
		}
	
		// A troop whose id matches one already attached is refused with a toast and not added
		// again.
		for (int i = 0; i < mTroopsLayout.getChildCount(); i++) {
			Troop tmpTroop = (Troop) mTroopsLayout.getChildAt(i).getTag();
			if (tmpTroop.getId() == troop.getId()) {
				DialogMag.showThemeToast(SolralixFtuanApp.app, R.string.troop_equal, Toast.LENGTH_SHORT);
				return;
			}
		}
		TextView troopNameView = new TextView(SolralixFtuanApp.app);
		troopNameView.setText(troop.getName());
		troopNameView.setSingleLine(true);
		troopNameView.setEllipsize(TruncateAt.END);
		troopNameView.setTextColor(0xffffffff);
		troopNameView.setGravity(Gravity.CENTER);
		troopNameView.setBackgroundResource(R.drawable.small_add_troop_icon);
		
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.rightMargin = 20;
		int childCount = mTroopsLayout.getChildCount();
		// Once there are two or more troops, the first and the new one are capped at a third of
		// the screen width, e.g. 360 px on a 1080 px screen, so they fit in one row.
		if(childCount>0){
			((TextView)mTroopsLayout.getChildAt(0)).setMaxWidth(SolralixFtuanApp.screenwidth/3);
			troopNameView.setMaxWidth(SolralixFtuanApp.screenwidth/3);
		}
		mTroopsLayout.addView(troopNameView, lp);
		// The Troop is kept as the view's tag; getVenusPictureMode and getSubmitParams read it
		// back from each child.
		troopNameView.setTag(troop);
		troopNameView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Removal happens when the zoom-out animation ends, so the child count here still
				// includes the tapped view.
				deleteTroopAnimation(v);
				if(mTroopsLayout.getChildCount()==1){
					((TextView)mTroopsLayout.getChildAt(0)).setMaxWidth(SolralixFtuanApp.screenwidth-150);
				}
				
			}
		});
		addTroopAnimation(troopNameView);
	}

	/**
	 * The dialog is built and shown only while the activity is not finishing.
	 */
	private void showPublishDialog(){
			if(!isFinishing()){
				mProgressDlg = DialogMag.buildDialog2(RewardEditActivity.this, SolralixFtuanApp.res.getString(R.string.prompt),
						SolralixFtuanApp.res.getString(R.string.publishing_venus), true);
				mProgressDlg.show();
			}
			
		}
		
	private void dissMissDialog(){
			if(mProgressDlg != null && !isFinishing() && mProgressDlg.isShowing()){
				mProgressDlg.dismiss();
			}
			
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch(requestCode){
		case SEARCH_TROOP_REQUEST:
			switch(resultCode){
			case Activity.RESULT_OK:
				// A cancelled search returns nothing and is ignored; only RESULT_OK adds the
				// troop.
				Troop troop = (Troop) data.getSerializableExtra("troop");
				addTroopTag(troop);
				break;
			}
			break;
			
		case REQUEST_COMMODITY_PICTURE:
			switch (resultCode) {
			case Activity.RESULT_OK:
				// Only the first selected picture is used; it goes to ClipPictureActivity, and its
				// clipped file returns through getCommodityPictureReceiver.
				ArrayList<PictureDetail> pics = (ArrayList<PictureDetail>) data.getSerializableExtra("picture_list");
				PictureDetail pic = null;
				if (pics.size() > 0) {
					pic = pics.get(0);
				}
				if (pic == null) {
					break;
				}
				Intent clipIntent = new Intent(RewardEditActivity.this, ClipPictureActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("pic_uri", pic.getPath());
				bundle.putInt("clip_mode", 9);
				clipIntent.putExtra("extras", bundle);
				startActivity(clipIntent);
				break;

			}
			break;
		case REQUEST_COMMODITY_URL:
			switch (resultCode) {
			case Activity.RESULT_OK:
				String url = data.getStringExtra(UserWebFragment.RESULT_URL);
				// The URL is validated and checked for duplicates in handleCommodityTBUrls.
				handleCommodityTBUrls(url);
				break;
			}
			break;
		case REQUEST_COMMODITY_BRAND:
			switch (resultCode) {
			case Activity.RESULT_OK:
				Troop brandTroop = (Troop) data.getSerializableExtra("troop");
				// The brand is stored on the Commodity of the tag open in the editor.
				handleCommodityBrand(brandTroop);
				break;
			}
			break;

		}
	}
	
	/**
	 * Sends the finished post with the main picture's mid. Only on status 200 is the spent coin
	 * total (sum of the reward tags' dragAmount values) subtracted locally and the screen closed; 410 means
	 * not enough coins. The publishing flag is cleared in every branch so another attempt can
	 * start.
	 */
	private void publish(String mid){
		if(!isFinishing()){
			String url = Constants.SUBMIT_REWARD_URL;
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("uid", SolralixFtuanApp.user.getId());
			params.put("token", SolralixFtuanApp.user.getToken());
			params.put("mid", mid);
			params.put("data", getSubmitParams());
			// Every parameter except the token is logged.
			Set<String> keys = params.keySet();
			for(String str:keys){
				if("token".equals(str)){
					continue;
				}
				dLog.i("RewardEditActivity publish", str+":"+params.get(str));
			}
			url = ServerStub.buildURL(params, url);
			
			mAquery.ajax(url, BaseJsonRequest.class, new AjaxCallback<BaseJsonRequest>(){
				@Override
				public void callback(String url, BaseJsonRequest object,
						AjaxStatus status) {
					super.callback(url, object, status);
					dissMissDialog();
					// The spent total is recomputed the same way as in validateCoinCount, so the
					// local balance drops by exactly what the reward tags carried.
					if(object!=null&&object.getStatus()==200){
						DialogMag.showThemeToast(SolralixFtuanApp.app, R.string.publish_reward_success, 1000);
						int dragAmount = 0;
						for(DragItem di:mDragController.getmTagItems()){
							if(di.getType()==DragItem.TAG_REWARD) dragAmount +=di.dragAmount;
						}
						SolralixFtuanApp.user.setGoldCoinCount(SolralixFtuanApp.user.getGoldCoinCount()-dragAmount);
						finish();
					}else if(object!=null&&object.getStatus()==410){
						DialogMag.showThemeToast(SolralixFtuanApp.app, R.string.gold_notenough, 1000);
					}else{
						DialogMag.showThemeToast(SolralixFtuanApp.app, R.string.public_reward_fail, 1000);
					}
					// Cleared after every response, success or not, so uploadImage accepts the
					// next attempt.
					publishing = false;
				}
				
			}, new BaseJsonRequest(){

				@Override
				public void parse(JSONObject json) {

					// Fills in the status that the callback above checks against 200 and 410.
					parseBaseConstructure(json);
				
				}
				
			});
		}
	}
	
	/**
	 * Builds the "data" parameter as a hand-written list of unquoted-key objects: one entry per
	 * troop first (fixed x, y and d of 1), then one per drag tag. Commodity tags (type 1) are sent
	 * as type 50 with their server id; reward tags as type 61 with amount and the text wrapped in
	 * single quotes, a backslash or single quote inside it escaped with a backslash.
	 */
	private String getSubmitParams() {
		StringBuffer sb = new StringBuffer();
		sb.append("[");
		// Each troop entry ends with a comma; uploadCommodities refuses an empty tag list, so on
		// the publish path a tag entry follows it.
		int troopCount = mTroopsLayout.getChildCount();
		
		for (int i = 0; i < troopCount; i++) {
			Troop troop = (Troop) mTroopsLayout.getChildAt(i).getTag();
			// Example: a troop with id 7 and class type 2 followed by one commodity tag gives
			// [{tpid:7,x:1,y:1,d:1,type:2},{tpid:...,x:...,y:...,d:...,type:50}].
			sb.append("{")
			.append("tpid:").append(troop.getId()).append(",")
			.append("x:1,")
			.append("y:1,")
			.append("d:1,")
			.append("type:").append(troop.getClassType())
			.append("},");
		}
		int tagCount = mDragController.getmTagItems().size();
		for(int i=0;i<tagCount;i++){
			DragItem item = mDragController.getmTagItems().get(i);
			Commodity mCommodity = item.getmCommodity();
			if (item.getType() == 1) {
				
				// The commodity's id was set by postCommodities from the server reply before this
				// runs.
				sb.append("{tpid:").append(mCommodity.getId()).append(",")
				.append("x:").append(item.condX).append(",")
				.append("y:").append(item.condY).append(",")
				.append("d:").append(item.dragViewDirection).append(",")
				.append("type:").append(50)
				.append("}");
			}else{
				
				// Backslashes are escaped before quotes, so the backslash added in front of a
				// quote is not doubled: it's becomes 'it\'s'.
				sb.append("{")
					.append("x:").append(item.condX).append(",")
					.append("y:").append(item.condY).append(",")
					.append("d:").append(item.dragViewDirection).append(",")
					.append("type:").append(61).append(",")
					.append("amount:").append(item.dragAmount).append(",")
					.append("descrp:").append("'"+item.dragText.replace("\\", "\\\\").replace("'", "\\'")+"'")
					.append("}");
			}
			// Commas go only between tag entries, so the list closes without a trailing comma
			// after the last tag.
			if(i!=tagCount-1){
				sb.append(",");
			}
		}
		sb.append("]");
		String data = sb.toString();
		return data;

	}
	/**
	 * Set by uploadImage when an upload starts and cleared by publish's callback or by a failed
	 * upload in uploadAble; while set, a new publish only shows a toast.
	 */
	boolean publishing = false;
	/**
	 * Called by UploadFileThread once the main picture is uploaded; work moves to the UI thread,
	 * an empty mid counts as a failed upload, and any other mid is passed to publish.
	 */
	UploadFileThread.UploadUI uploadAble = new UploadFileThread.UploadUI() {

		@Override
		public void onUploadedUIUpdate(int hasDone, final XFile uploadedFile) {
			runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					if(mProgressDlg!=null&&!isFinishing()&&mProgressDlg.isShowing()){
						mProgressDlg.setMessage(SolralixFtuanApp.res.getString(R.string.publishing_reward));
					}
					if (TextUtils.isEmpty(uploadedFile.getMid())) {
						// Clearing the flag here lets the user retry after a failed picture
						// upload.
						publishing = false;
						mProgressDlg.dismiss();
						DialogMag.showThemeToast(SolralixFtuanApp.app,
								R.string.upload_pic_fail, 1000);
					} else {
						if(mProgressDlg!=null&&!isFinishing()){
							mProgressDlg.setMessage(SolralixFtuanApp.res.getString(R.string.publishing_reward));
						}
						publish(uploadedFile.getMid());
					}
					
				}
			});
		}
	};


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = true;
		// Back is always consumed: with the editor showing it asks to close the editor, otherwise
		// it asks to leave the screen.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (mTagView != null && mTagView.isShown()) {
				quitTag();
			} else {
				quitTip();
			}
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

	/**
	 * After confirmation a tag that was never completed is removed: a commodity with no name or a
	 * reward with no text. Reward text and amount are applied only on submit, so closing drops
	 * unsaved edits; commodity URLs, pictures and brand were already written into the item's
	 * Commodity as they were added and remain.
	 */
	private void quitTag() {
		DialogMag.buildEnsureDialog(RewardEditActivity.this, SolralixFtuanApp.res.getString(R.string.prompt)	, SolralixFtuanApp.res.getString(R.string.exit_cancel_reward_tip),new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				DragItem item = mDragController.getmTagItems().get(mCurrentTagIndex);
				if(item.getType()==1){
					if(TextUtils.isEmpty(item.getmCommodity().getName())){
						mDragController.removeView(item);
						mDragController.getmTagItems().remove(mCurrentTagIndex);
					}
				}else{
					if(TextUtils.isEmpty(item.dragText)){
						mDragController.removeView(item);
						mDragController.getmTagItems().remove(mCurrentTagIndex);
					}
				}
				hideEditView();
			}
		}).show();
	}

	/**
	 * Leaving is confirmed first; finish() then triggers onDestroy's cleanup.
	 */
	private void quitTip() {
		DialogMag.buildEnsureDialog(RewardEditActivity.this, SolralixFtuanApp.res.getString(R.string.prompt)	, SolralixFtuanApp.res.getString(R.string.exit_publish_reward_tip),new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				finish();
			}
		}).show();
	}

	

	/**
	 * Writes the bitmap to a file off the main thread, then hands it to the shared executor as an
	 * UploadFileThread reporting to uploadAble. Without bytes it returns quietly, and while a
	 * publish is running it only shows release_on.
	 */
	private void uploadImage() {
		if(bitmapbyte==null||bitmapbyte.length==0){
			return;
		}
		if(publishing){
			DialogMag.showThemeToast(SolralixFtuanApp.app, R.string.release_on, Toast.LENGTH_SHORT);
		}else{
			publishing = true;
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					// The saved path is kept in mBitmapPath so onDestroy can delete the file.
					mBitmapPath = Utils.saveBitmap(mBitmap);
					runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							XFile file = new XFile();
							file.setFullPath(mBitmapPath);
							
							SolralixFtuanApp.executorService.submit(new UploadFileThread(file, uploadAble,null, SolralixFtuanApp.app));
						}
					});
				}
			}).start();
			
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes the temp copy of the main picture, frees the bitmap and unregisters the clip
		// receiver registered in onCreate.
		File file = new File(mBitmapPath);
		if(file.exists()){
			file.delete();
		}
		if(mBitmap!=null&&!mBitmap.isRecycled()){
			mBitmap.recycle();
			mBitmap = null;
		}
		LocalBroadcastManager.getInstance(SolralixFtuanApp.app).unregisterReceiver(
				getCommodityPictureReceiver);
	}
	/**
	 * These fields keep the most recently started animators; each method below creates a new one
	 * per call.
	 */
	public BaseViewAnimator addTroopIn;
	public BaseViewAnimator deleteTroopOut;
	public BaseViewAnimator filperTag;

	private void addTroopAnimation(final View target) {
		// The pivot is set to the view's measured centre so the zoom grows from the middle of the
		// label.
		ViewHelper.setPivotX(target, target.getMeasuredWidth() / 2.0f);
		ViewHelper.setPivotY(target, target.getMeasuredHeight() / 2.0f);
		addTroopIn = new ZoomInAnimator();
		addTroopIn.setInterpolator(new AccelerateDecelerateInterpolator());
		addTroopIn.setDuration(200);
		// The new animator is cancelled before animating, the same order the other two animation
		// methods use.
		addTroopIn.cancel();
		addTroopIn.animate(target);
	}
	private void deleteTroopAnimation(final View target) {
		ViewHelper.setPivotX(target, target.getMeasuredWidth() / 2.0f);
		ViewHelper.setPivotY(target, target.getMeasuredHeight() / 2.0f);
		deleteTroopOut = new ZoomOutAnimator();
		deleteTroopOut.setInterpolator(new AccelerateDecelerateInterpolator());
		deleteTroopOut.setDuration(200);
		deleteTroopOut.addAnimatorListener(new AnimatorListener() {

			@Override
			public void onAnimationStart(Animator animator) {

			}

			@Override
			public void onAnimationRepeat(Animator animator) {

			}

			@Override
			public void onAnimationEnd(Animator animator) {
				// The view leaves the layout only after the zoom-out finishes; then the troop row
				// is hidden when empty on the taller layout, or the add button's text is updated
				// from the remaining count on the wider one.
				mTroopsLayout.removeView(target);
				if(!isSmall){
					if(mTroopsLayout.getChildCount()==0){
						mTroopsLayout.setVisibility(View.GONE);
					}
				}else{
					if (mTroopsLayout.getChildCount() > 0) {
						mAquery.id(R.id.single_add_troop).text(R.string.add_troop_goon);
					} else {
						mAquery.id(R.id.single_add_troop).text(R.string.add_troop_tip);
					}
				}
			}

			@Override
			public void onAnimationCancel(Animator animator) {
			}
		});
		deleteTroopOut.cancel();

		deleteTroopOut.animate(target);
	}
	
	
	/**
	 * Flips the open tag's view for 700 ms and then rewrites its text: commodity tags show plain
	 * dragText, reward tags go through setSpannleDragText.
	 */
	private void filperTag() {
		final DragItem item = mDragController.getmTagItems().get(mCurrentTagIndex);
		filperTag = new FlipOutYAnimator();
		filperTag.setInterpolator(new AccelerateDecelerateInterpolator());
		filperTag.setDuration(700);
		filperTag.addAnimatorListener(new AnimatorListener() {

			@Override
			public void onAnimationStart(Animator animator) {

			}

			@Override
			public void onAnimationRepeat(Animator animator) {

			}

			@Override
			public void onAnimationEnd(Animator animator) {
				if(item.getType()==1){
					item.getmTagView().setText(item.dragText);
				}else{
					item.setSpannleDragText();
				}
			}

			@Override
			public void onAnimationCancel(Animator animator) {
			}
		});
		filperTag.cancel();
		filperTag.animate(item.getmTagView());
	}
	
	/**
	 * Runs once, when showEditView first inflates the overlay, and wires the commodity tab's
	 * picture, URL, brand, submit and help controls.
	 */
	private void initCommodityViews() {
		mPicturesLayout = (LinearLayout) mAquery.id(R.id.image_layout).getView();
		mAddPictureView = mAquery.id(R.id.add_commondity_pic_icon).getImageView();
		// The add-picture button is a square of a fifth of the screen width, e.g. 216 px on 1080
		// px, the same size as each thumbnail.
		mAddPictureView.getLayoutParams().width = SolralixFtuanApp.screenwidth/5;
		mAddPictureView.getLayoutParams().height = SolralixFtuanApp.screenwidth/5;
		mAddPictureView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				addCommodityPictures();
			}
		});
		mTBUrlLayout = (LinearLayout) mAquery.id(R.id.taobao_website_layout).getView();
		mCommodityLayout = mAquery.id(R.id.commodity_hide_layout).getView();
		mInputCommodityView = mAquery.id(R.id.user_input).getEditText();
		SpannableString ss = new SpannableString(mInputCommodityView.getHint().toString());    
		ForegroundColorSpan span = new ForegroundColorSpan(SolralixFtuanApp.res.getColor(R.color.app_theme_red_color));    
		// Only the first character of the hint is coloured red, so this relies on the hint having
		// at least one character.
		ss.setSpan(span, 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		mInputCommodityView.setHint(ss);
		mBrandView = mAquery.id(R.id.brand_view).getTextView();
		taobaoImg = mAquery.id(R.id.taobao_img).getImageView();
		taobaoText = mAquery.id(R.id.ugc_addtaobao_website).getTextView();
		
		mAquery.id(R.id.add_taobao_netaddress).clicked(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				addCommodityTbUrls();
			}
		});
		
		mBrandView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				addCommodityBrand();
			}
		});
		mAquery.id(R.id.clear_brand).clicked(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				DragItem item = mDragController.getmTagItems().get(
						mCurrentTagIndex);
				// Nothing happens when the open tag has no Commodity or no brand set.
				if (item == null || item.getmCommodity() == null
						|| item.getmCommodity().getBrand() == null) {
					return;
				}
				item.getmCommodity().setBrand(null);
				mBrandView.setText(R.string.click_add_brand);
			}
		});
		
		mAquery.id(R.id.submit_commondity).clicked(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				submitCommodityInfo();
			}
		});
		mHelpLink = mAquery.id(R.id.rmb_help_link).getTextView();
		mHelpLink.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SolralixFtuanApp.app, WebActivity.class);
				// The help page URL is built from the base URL, a fixed path segment and the help
				// path from InitReuest.
				intent.putExtra("url", Constants.BASE_URL + "ixingji" + InitReuest.ugcHelpUrl);
				intent.putExtra("title", InitReuest.ugcHelpTitle);
				startActivity(intent);
			}
		});
	}
	/**
	 * Resets the commodity tab for a new tag: text, URL rows and thumbnails are cleared and the
	 * URL prompt restored.
	 */
	private void clearCommodityViews() {
		mInputCommodityView.setText("");
		mTBUrlLayout.removeAllViews();
		mPicturesLayout.removeAllViews();
		mAquery.id(R.id.add_taobao_netaddress).visibility(View.VISIBLE);
		mAquery.id(R.id.add_taobaowebsite_line).visibility(View.VISIBLE);
		taobaoText.setText(SolralixFtuanApp.res.getString(R.string.reward_add_website_promet));
		
		// removeAllViews dropped the old add-picture button, so a new one is made and
		// mAddPictureView points at it; setAddpicture later toggles this instance.
		mAddPictureView = new ImageView(SolralixFtuanApp.app);
		mAddPictureView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				addCommodityPictures();
			}
		});
		mAddPictureView.setImageResource(R.drawable.add_picture_icon);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				SolralixFtuanApp.screenwidth / 5, SolralixFtuanApp.screenwidth / 5);
		lp.rightMargin = 20;
		mPicturesLayout.addView(mAddPictureView, lp);
	}
	/**
	 * Rebuilds the commodity tab from a saved Commodity: name, one row per URL with its own delete
	 * handler, thumbnails of the saved pictures, and the brand name when set.
	 */
	private void fillCommodityViews(final Commodity commodity) {
		mInputCommodityView.setText(commodity.getName());
		
		if(commodity.getTbUrls().size()!=0){
			mTBUrlLayout.removeAllViews();
			for(final String str:commodity.getTbUrls()){
				WebsiteLayout website = new WebsiteLayout(this, str);
				mTBUrlLayout.addView(website,new LinearLayout.LayoutParams(
						LayoutParams.MATCH_PARENT, Utils.dip2px(SolralixFtuanApp.app, 36)));
				website.getDeleteView().setOnClickListener(
						new OnClickListener() {

							@Override
							public void onClick(View v) {
								mTBUrlLayout.removeView((View) v.getParent());
								// The URL is removed by value, so the row and its list entry go
								// together.
								commodity.getTbUrls().remove(str);
								if (mTBUrlLayout.getChildCount() > 0) {
									taobaoImg.setVisibility(View.VISIBLE);
									taobaoText.setText(SolralixFtuanApp.res.getString(R.string.ugc_venus_taobao_address));
								} else {
									taobaoImg.setVisibility(View.GONE);
									taobaoText.setText(SolralixFtuanApp.res.getString(R.string.reward_add_website_promet));
								}
								setAddWebsit();
							}
						});
			}
		}
		if(commodity.getCommodityPicture().size()!=0){
			mPicturesLayout.removeAllViews();
			// The add button is placed first, and thumbnails are inserted at index 0, 1, 2 ahead
			// of it: two pictures give [pic0, pic1, add].
			mPicturesLayout.addView(mAddPictureView);
			int index = 0;
			// The item is captured so a long-press works on the Commodity of the tag that was open
			// when the thumbnails were built.
			final DragItem item = mDragController.getmTagItems().get(mCurrentTagIndex);
			for(final String uri:commodity.getCommodityPicture()){
				ImageView iv = new ImageView(SolralixFtuanApp.app);
				iv.setScaleType(ScaleType.CENTER_CROP);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						SolralixFtuanApp.screenwidth / 5, SolralixFtuanApp.screenwidth / 5);
				lp.rightMargin = 20;
				mPicturesLayout.addView(iv, index, lp);
				// Called after each insert, so with 3 pictures the layout holds 4 children and the
				// add button is hidden.
				setAddpicture();
				iv.setLongClickable(true);
				iv.setOnLongClickListener(new OnLongClickListener() {
					
					@Override
					public boolean onLongClick(View v) {
						deleteCommodityPicture(v,item.getmCommodity(),uri);
						return true;
					}
				});
				// Picasso loads the local file at a third of the screen width, centre-cropped into
				// the smaller thumbnail.
				Picasso.with(SolralixFtuanApp.app).load(new File(uri)).resize(SolralixFtuanApp.screenwidth / 3, SolralixFtuanApp.screenwidth / 3).centerCrop()
				.into(iv);
				index++;
			}
		}
		if(commodity.getBrand()!=null){
			mBrandView.setText(commodity.getBrand().getName());
		}
	}

	/**
	 * Request codes for the commodity tab's pickers; they differ from SEARCH_TROOP_REQUEST (102),
	 * so onActivityResult can route each result.
	 */
	private final int REQUEST_COMMODITY_PICTURE = 105;
	private final int REQUEST_COMMODITY_URL = 108;
	private final int REQUEST_COMMODITY_BRAND = 185;

	/**
	 * At most 3 pictures per commodity: at 3 a toast is shown and the picker is not opened.
	 */
	private void addCommodityPictures() {
		DragItem item = mDragController.getmTagItems().get(mCurrentTagIndex);
		if (item.getmCommodity() != null
				&& item.getmCommodity().getCommodityPicture().size() >= 3) {
			DialogMag.showThemeToast(SolralixFtuanApp.app,
					R.string.most_select_3_picture, Toast.LENGTH_SHORT);
			return;
		}
		openPictureSelect("");
	}

	/**
	 * The picker's result comes back under REQUEST_COMMODITY_PICTURE; FLAG_ACTIVITY_CLEAR_TOP
	 * clears activities above an existing picker instance.
	 */
	public void openPictureSelect(String msg) {
		Intent intent = new Intent(this, PictureSelectActivity.class);
		intent.putExtra("select_mode", 300);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("title", msg);
		startActivityForResult(intent, REQUEST_COMMODITY_PICTURE);
	}

	/**
	 * Opens StubActivity hosting UserWebFragment at the URL from the taobao_website string; the
	 * URL the user picks returns under REQUEST_COMMODITY_URL.
	 */
	private void addCommodityTbUrls() {
		Intent intent = new Intent(this, StubActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString(UserWebFragment.GOTOURL,
				SolralixFtuanApp.app.getString(R.string.taobao_website));
		bundle.putString(UserWebFragment.TITLE,
				SolralixFtuanApp.app.getString(R.string.add_website_taobao));
		bundle.putString(UserWebFragment.FRAGMENT,
				UserRewardFragment.USER_REWARD_FRAGMENT);
		intent.putExtra("bundle", bundle);
		intent.putExtra("fragment", UserWebFragment.class);
		startActivityForResult(intent, REQUEST_COMMODITY_URL);
	}

	/**
	 * Same search screen as for troops but with "from" 1; the picked Troop is used as the brand.
	 */
	private void addCommodityBrand() {
		Intent intent = new Intent(this, UGCSearchActivity.class);
		intent.putExtra("from", 1);
		startActivityForResult(intent, REQUEST_COMMODITY_BRAND);
	}

	/**
	 * Receives the clipped picture's file path in the "bitmap" extra and adds it to the open
	 * commodity.
	 */
	BroadcastReceiver getCommodityPictureReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(CLIP_COMMODITY_ACTION)) {
				String path = intent.getStringExtra("bitmap");
				handleCommodityPictures(path);
			}
		}
	};
	public static final String CLIP_COMMODITY_ACTION = "clip_commodity_picture";

	/**
	 * Each new thumbnail is inserted at index 0, so the newest shows first and the add button
	 * stays last: [A, add] plus B gives [B, A, add]. The path itself is appended to the
	 * Commodity's list, so the list is kept in the order added.
	 */
	private void handleCommodityPictures(final String pic) {
		if (!TextUtils.isEmpty(pic)) {
			int index = 0;
			final DragItem item = mDragController.getmTagItems().get(mCurrentTagIndex);
			ImageView iv = new ImageView(SolralixFtuanApp.app);
			iv.setScaleType(ScaleType.CENTER_CROP);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					SolralixFtuanApp.screenwidth / 5, SolralixFtuanApp.screenwidth / 5);
			lp.rightMargin = 20;
			mPicturesLayout.addView(iv, index, lp);
			setAddpicture();
			iv.setLongClickable(true);
			iv.setOnLongClickListener(new OnLongClickListener() {
				
				@Override
				public boolean onLongClick(View v) {
					deleteCommodityPicture(v,item.getmCommodity(),pic);
					return true;
				}
			});
			Picasso.with(SolralixFtuanApp.app).load(new File(pic)).resize(SolralixFtuanApp.screenwidth / 3, SolralixFtuanApp.screenwidth / 3).centerCrop()
			.into(iv);
			// uploadFiles reads this list when publishing, so each path added here is uploaded.
			item.getmCommodity().getCommodityPicture().add(pic);
		}
	}

	/**
	 * Accepts a picked URL only if Utils.isTaobaoUrl approves it and the open commodity does not
	 * already hold it; it then adds a deletable row, stores the URL, shows the commodity details
	 * area and updates the add button.
	 */
	private void handleCommodityTBUrls(final String url) {
		if (!TextUtils.isEmpty(url)) {
			if (!Utils.isTaobaoUrl(url)) {
				DialogMag.showThemeToast(SolralixFtuanApp.app,
						R.string.not_validate_tburl, Toast.LENGTH_SHORT);
				return;
			} 
			final DragItem item = mDragController.getmTagItems().get(mCurrentTagIndex);
			if(item.getmCommodity()!=null&&item.getmCommodity().getTbUrls().size()!=0){
				for(String oneUrl:item.getmCommodity().getTbUrls()){
					if(oneUrl.equals(url)){
						DialogMag.showThemeToast(SolralixFtuanApp.app, R.string.not_allow_same_tburl, Toast.LENGTH_SHORT);
						return;
					}
				}
			}
			WebsiteLayout website = new WebsiteLayout(this, url);
			mTBUrlLayout.addView(website,new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, Utils.dip2px(SolralixFtuanApp.app, 36)));
			if (mTBUrlLayout.getChildCount() > 0) {
				taobaoImg.setVisibility(View.VISIBLE);
				taobaoText.setText(SolralixFtuanApp.res.getString(R.string.ugc_venus_taobao_address));
			} else {
				taobaoImg.setVisibility(View.GONE);
				taobaoText.setText(SolralixFtuanApp.res.getString(R.string.ugc_addvenus_user_input));
			}
			website.getDeleteView().setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// The URL to delete is read from the row itself, so the handler stays correct
					// after other rows are removed.
					String url = ((WebsiteLayout) ((WebsiteLayout) v
							.getParent())).getWebsiteUrl();
					item.getmCommodity().getTbUrls().remove(url);
					mTBUrlLayout.removeView((View) v.getParent());
					if (mTBUrlLayout.getChildCount() > 0) {
						taobaoImg.setVisibility(View.VISIBLE);
						taobaoText.setText(SolralixFtuanApp.res.getString(R.string.ugc_venus_taobao_address));
					} else {
						taobaoImg.setVisibility(View.GONE);
						taobaoText.setText(SolralixFtuanApp.res.getString(R.string.reward_add_website_promet));
					}
					setAddWebsit();

				}
			});
			item.getmCommodity().getTbUrls().add(url);
			mCommodityLayout.setVisibility(View.VISIBLE);
			// At 6 rows setAddWebsit hides the add controls.
			setAddWebsit();
		}
	}

	private void handleCommodityBrand(final Troop troop) {
		if (troop != null) {
			mBrandView.setText(troop.getName());
			DragItem item = mDragController.getmTagItems().get(mCurrentTagIndex);
			item.getmCommodity().setBrand(troop);
		}
	}

	/**
	 * A commodity needs a non-blank name and at least one URL; then type 1 marks the tag as a
	 * commodity, the name becomes its text and the flip animation redraws it.
	 */
	private void submitCommodityInfo() {
		if(TextUtils.isEmpty(mInputCommodityView.getText().toString().trim())){
			DialogMag.showThemeToast(SolralixFtuanApp.app, R.string.must_input_commodity_desc, 1000);
			return;
		}
		DragItem item = mDragController.getmTagItems().get(mCurrentTagIndex);
		if(item.getmCommodity().getTbUrls().size()==0){
			DialogMag.showThemeToast(SolralixFtuanApp.app, R.string.at_least_one_tburl, 1000);
			return;
		}
		item.setType(1);
		item.getmCommodity().setName(mInputCommodityView.getText().toString());
		item.dragText = mInputCommodityView.getText().toString();
		item.getmTagView().setText(mInputCommodityView.getText());
		filperTag();
		hideEditView();
	}

	/**
	 * Exactly 6 URL rows hide the add controls; any other count shows them again, as after a
	 * deletion.
	 */
	public void setAddWebsit() {
		if (mTBUrlLayout.getChildCount() == 6) {
			mAquery.id(R.id.add_taobao_netaddress).visibility(View.GONE);
			mAquery.id(R.id.add_taobaowebsite_line).visibility(View.GONE);
		} else {
			mAquery.id(R.id.add_taobao_netaddress).visibility(View.VISIBLE);
			mAquery.id(R.id.add_taobaowebsite_line).visibility(View.VISIBLE);
		}
	}

	/**
	 * The pictures layout holds the thumbnails plus the add button, so 4 children mean 3 pictures
	 * and the button is hidden.
	 */
	public void setAddpicture() {
		if (mPicturesLayout.getChildCount() == 4) {
			mAddPictureView.setVisibility(View.GONE);
		} else {
			mAddPictureView.setVisibility(View.VISIBLE);
		}
	}
	/**
	 * Runs on the uploadCommodities worker thread and blocks on ServerStub.postJSON. URLs are sent
	 * comma-joined, so ["a","b"] becomes "a,b", and the brand id only when set. Status 200 with
	 * attachment.troop stores its id on the Commodity and returns true. 403, 404 and 405 each
	 * queue their own toast, and any other reply or no reply queues the generic failure.
	 */
	private boolean postCommodities(final String mids, Commodity commodity) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("uid", SolralixFtuanApp.user.getId());
		params.put("token", SolralixFtuanApp.user.getToken());
		params.put("appid", Constants.PID);
		params.put("classtype", String
				.valueOf(50));
		params.put("mids", mids);
		params.put("pname", Constants.PACKAGENAME);
		params.put("client", "Android");
		params.put("name", commodity.getName());
		StringBuffer tbsb = new StringBuffer("");
		if (commodity.getTbUrls().size() != 0) {
			for (int i = 0; i < commodity.getTbUrls().size(); i++) {
				tbsb.append(commodity.getTbUrls().get(i));
				if (i != commodity.getTbUrls().size() - 1) {
					tbsb.append(",");
				}
			}
		}
		params.put("tburls", tbsb.toString());
		if (commodity.getBrand() != null) {
			params.put("bid", String.valueOf(commodity.getBrand().getId()));
		}
		JSONObject json = ServerStub.postJSON(
				Constants.ADD_COMMODITY_URL, ServerStub.buildParams(params));
		boolean result;
		if(json!=null){
			int status = json.optInt("status");
			switch (status) {
			case 200:
				json = json.optJSONObject("attachment");
				if(json!=null){
					json = json.optJSONObject("troop");
					if(json!=null){
						commodity.setId(json.optInt("id"));
						return true;
					}
				}
				// A 200 reply without attachment.troop falls through to the generic failure below.
				break;
			case 403:
				mHandler.sendEmptyMessage(MSG_COMMODITY_HAS_EXIST);
				return false;
			case 404:
				mHandler.sendEmptyMessage(MSG_COMMODITY_HAS_DELETE);
				return false;
			case 405:
				mHandler.sendEmptyMessage(MSG_COMMODITY_URL_NOT_VALIDATE);
				return false;
			}
			mHandler.sendEmptyMessage(MSG_PUBLISH_COMMODITY_FAILER);
			result =  false;
		}else{
			mHandler.sendEmptyMessage(MSG_PUBLISH_COMMODITY_FAILER);
			result =  false;
		}
		return result;
	}

	
	/**
	 * Reused by uploadFiles and cleared at the start of each call.
	 */
	List<XFile> files = new ArrayList<XFile>();

	/**
	 * Runs on the worker thread: each picture is re-saved to a file, all uploads are submitted to
	 * the executor at once, and the futures are then awaited in order, so any exception fails the
	 * commodity. Non-empty mids are joined, "m1,m2," trimmed to "m1,m2", and the uploaded local
	 * copies are deleted before postCommodities is called.
	 */
	private boolean uploadFiles(Commodity commodity) {
		files.clear();
		for (String pic : commodity.getCommodityPicture()) {
			XFile file = new XFile();
			String path = Utils.saveBitmap(pic);
			file.setFullPath(path);
			files.add(file);
		}
		List<Future<XFile>> futures = new ArrayList<Future<XFile>>();
		List<XFile> uploaded = new ArrayList<XFile>();
		for (XFile file : files) {
			futures.add(SolralixFtuanApp.executorService
					.submit(new UploadFileThread(file, null,
						SolralixFtuanApp.app)));
		}
		for (Future<XFile> future : futures) {
			try {
				uploaded.add(future.get());
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		}

		// 遍历每个上传好的picture，获得mid，然后组装提交到服务器
		StringBuffer sb = new StringBuffer();
		for (XFile file : uploaded) {
			if (TextUtils.isEmpty(file.getMid())) {
				continue;
			} else {
				sb.append(file.getMid()).append(",");
				File localFile = new File(file.getFullPath());
				if (localFile.exists()) {
					localFile.delete();
				}
			}
		}
		if (sb.length() > 0) {
			sb.deleteCharAt(sb.length() - 1);
		}

		String mids = sb.toString();
		return postCommodities(mids, commodity);

	}

	/**
	 * Checks and posts every tag on a background thread because postCommodities and uploadFiles
	 * block on the network. An empty tag list, a commodity with no name, a reward with no text or
	 * a failed post stops the loop at that tag; only a full pass sends MSG_UPLOAD_COMMODITY_OVER.
	 */
	private void uploadCommodities() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				
				if(mDragController.getmTagItems().size()==0){
					mHandler.sendEmptyMessage(MSG_MUST_ADD_TAG);
					return;
				}
				// The progress dialog is requested only after the empty-list check, so that case
				// shows just its toast.
				mHandler.sendEmptyMessage(MSG_PUBLISHING);
				for (int i = 0; i < mDragController.getmTagItems().size(); i++) {
					DragItem item = mDragController.getmTagItems().get(i);
					if(item.getType()==1){
						Commodity commodity = item.getmCommodity();
						if(TextUtils.isEmpty(commodity.getName())){
							mHandler.sendEmptyMessage(MSG_EMPTY_TAG_TEXT);
							return;
						}
						boolean result;
						// Commodities with pictures upload them first so their mids go along with
						// the post; others are posted with an empty mids value.
						if (commodity.getCommodityPicture().size() != 0) {
							result = uploadFiles(commodity);
						} else {
							result = postCommodities("", commodity);
	
						}
						if(!result){
							mHandler.sendEmptyMessage(MSG_UPLOAD_COMMODITY_FAIL);
							return;
						}
					}else{
						if(TextUtils.isEmpty(item.dragText)){
							mHandler.sendEmptyMessage(MSG_EMPTY_TAG_TEXT);
							return;
						}
					}
					
					
				}
				mHandler.sendEmptyMessage(MSG_UPLOAD_COMMODITY_OVER);
			}
		}).start();
	}
	
	/**
	 * After confirmation the path is removed from the Commodity, the thumbnail from the layout and
	 * the file from disk, and the add button is shown again if the count has dropped below 3.
	 */
	private void deleteCommodityPicture(View v,Commodity commodity ,String uri){
		final View vv = v; 
		final Commodity com = commodity;
		final String path = uri;
		DialogMag.buildEnsureDialog(RewardEditActivity.this, SolralixFtuanApp.res.getString(R.string.prompt), SolralixFtuanApp.res.getString(R.string.delete_msg), new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				try{
					com.getCommodityPicture().remove(path);
					mPicturesLayout.removeView(vv);
					File file = new File(path);
					if(file.exists()){
						file.delete();
					}
					setAddpicture();
				}catch (Exception e) {
				}
			}
		}).show();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
}
