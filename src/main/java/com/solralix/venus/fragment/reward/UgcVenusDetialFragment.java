/*
 * Shows one user-uploaded picture as a ListView whose header holds the picture, its star and item
 * tags, the author and the praise count, and whose rows come from UgcVenusListAdapter.
 * onCreateView builds the header and list, then calls requestData when the network is up. The
 * response fills the shared infos list and the venusPictureInfo field, and initVenusPicture draws
 * the header from that field. The header click listener, the share handlers and praiseVenus all
 * read venusPictureInfo, so they depend on a load having succeeded. praiseVenus changes the praise
 * state on the server and then mirrors the change in the field and the header views.
 */
package com.solralix.venus.fragment.reward;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.solralix.request.BaseJsonRequest;
import com.solralix.request.UgcVenusInfoRequest;
import com.solralix.utils.TimeUtil;
import com.solralix.venus.SolralixFtuanApp;
import com.solralix.venus.LoginCallback;
import com.solralix.venus.R;
import com.solralix.venus.RestUserActivity;
import com.solralix.venus.ShareActivity;
import com.solralix.venus.entity.UgcVenusInfo;
import com.solralix.venus.entity.VenusInfo;
import com.solralix.venus.entity.VenusPicture;
import com.solralix.venus.fragment.BaseFragment;
import com.solralix.venus.fragment.reward.adapter.UgcVenusListAdapter;
import com.solralix.venus.http.Constants;
import com.solralix.venus.http.ServerStub;
import com.solralix.venus.utils.DialogMag;
import com.solralix.venus.utils.LoginHelper;
import com.solralix.venus.utils.NetUtil;
import com.solralix.venus.view.StarVenusView;
import com.solralix.venus.view.VenusInfoView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class UgcVenusDetialFragment extends BaseFragment {
	
	/**
	 * Bundle keys for the picture id and the author id, read both by the bundle constructor and by
	 * onCreate.
	 */
	public static final String UGC_VENUS_DETIAL_VID = "ugc_venus_detial_vid";
	public static final String UGC_VENUS_DETIAL_AUTHORID = "ugc_venus_detial_authorid";
	private AQuery aQuery;
	private View view,headView;
	private ListView mList;
	private UgcVenusListAdapter adapter;
	/**
	 * The same list instance is handed to the adapter, so rows appear by appending here and
	 * calling notifyDataSetChanged, not by giving the adapter a new list.
	 */
	private ArrayList<UgcVenusInfo> infos = new ArrayList<UgcVenusInfo>();
	/**
	 * Built from the application context and passed to StarVenusView when it inflates the tag
	 * views.
	 */
	private LayoutInflater mInflater = LayoutInflater.from(SolralixFtuanApp.app);;
	private String vid,authorId;
	private VenusPicture venusPictureInfo;
	private StarVenusView mStarVenusView;
	private VenusInfoView mVenusInfo; 
	private ImageView headFace,isFollow,venusPicture,ecodeImg;
	private TextView nick,releaseTime,praiseCount;
	
	public UgcVenusDetialFragment(){
		
	}
	/**
	 * Stores the bundle as the arguments so that a copy the system recreates through the no-arg
	 * constructor can still read vid and authorId in onCreate.
	 */
	public UgcVenusDetialFragment(Bundle bundle){
		setArguments(bundle);
		if (bundle!=null) {
			vid = bundle.getString(UGC_VENUS_DETIAL_VID);
			authorId = bundle.getString(UGC_VENUS_DETIAL_AUTHORID);
		}
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// vid is null only when the no-arg constructor was used, so the ids are then taken from
		// the saved arguments.
		if (vid == null && getArguments() != null) {
			vid = getArguments().getString(UGC_VENUS_DETIAL_VID);
			authorId = getArguments().getString(UGC_VENUS_DETIAL_AUTHORID);
		}
	}
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState){
		view = inflater.inflate(R.layout.venusugc_detail_fragment, null);
		aQuery = new AQuery(view);
		headView = inflater.inflate(R.layout.venusugc_detail_fragment_header, null);
		AQuery headAQuery = new AQuery(headView);
		
		headAQuery.id(R.id.back_image).clicked(clickListener);
		headAQuery.id(R.id.share_wx).clicked(clickListener);
		headAQuery.id(R.id.share_wxc).clicked(clickListener);
		headAQuery.id(R.id.share).clicked(clickListener);
		
		
		headFace = headAQuery.id(R.id.head_img).getImageView();
		// Integer division truncates at each step: a 1080-pixel screen gives 1080/7 = 154, 154/7 =
		// 22, and 22*5 = 110 pixels for the square avatar.
		headFace.getLayoutParams().width = (SolralixFtuanApp.screenwidth/7/7)*5;
		headFace.getLayoutParams().height = (SolralixFtuanApp.screenwidth/7/7)*5;
		isFollow = headAQuery.id(R.id.praise).getImageView();
		nick  = headAQuery.id(R.id.nick).getTextView();
		ecodeImg = headAQuery.id(R.id.venus_ecode).getImageView();
		releaseTime = headAQuery.id(R.id.release_time).getTextView();
		praiseCount = headAQuery.id(R.id.praise_count).getTextView();
		mVenusInfo = (VenusInfoView) headAQuery.id(R.id.venus_item_parent).getView();
		mStarVenusView = (StarVenusView) headAQuery.id(R.id.vensu_star).getView();
		venusPicture = headAQuery.id(R.id.venus_picture).getImageView();
		// Sizes the picture to a 3:4 width-to-height ratio of the screen width, so 1080 gives a
		// height of 1440.
		venusPicture.getLayoutParams().height = (SolralixFtuanApp.screenwidth*4)/3;
		venusPicture.setBackgroundResource(R.drawable.venus_bg);
		
		mList =  aQuery.id(R.id.venus_detial_list).getListView();
		adapter = new UgcVenusListAdapter(getActivity(), infos,authorId);
		// The header is added before setAdapter, which older ListView versions require.
		mList.addHeaderView(headView);
		mList.setAdapter(adapter);
		
		// With no network, no request is made and the header stays empty, so the share buttons and
		// praise stay inert.
		if (NetUtil.getInstance(SolralixFtuanApp.app).checkNetwork()) {
			requestData(-1);
		}else {
			DialogMag.showThemeToast(SolralixFtuanApp.app, R.string.no_networking, Toast.LENGTH_SHORT);
		}
		return view;
	}
	/**
	 * requestValue is passed unchanged as the third argument of aQuery.ajax, and onCreateView
	 * passes -1. The uid and token come from the current user, and the picture id comes from vid.
	 */
	public void requestData(int requestValue){
		String url = Constants.UGC_VENUS_DETIAL;
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("vid", vid);
		params.put("uid", SolralixFtuanApp.user.getId());
		params.put("token", SolralixFtuanApp.user.getToken());
		url = ServerStub.buildURL(params, url);
		aQuery.ajax(url, UgcVenusInfoRequest.class,  requestValue,new AjaxCallback<UgcVenusInfoRequest>(){
			public void callback(String url, UgcVenusInfoRequest request, AjaxStatus status) {
				super.callback(url, request, status);
				// A null request leaves the header empty and venusPictureInfo null, so the share
				// buttons do nothing and praise has no listener until a load succeeds.
				if (request!=null) {
					venusPictureInfo = request.getVenusPicture();
					if (venusPictureInfo!=null) {
						initVenusPicture();
					}
					// Rows are appended, not replaced, so each successful call adds the returned
					// rows after the ones already in the list.
					infos.addAll(request.getInfos());
					adapter.setVenusPicture(venusPictureInfo);
					if (adapter!=null) {
						adapter.notifyDataSetChanged();
					}
				}
			};
		}, new UgcVenusInfoRequest());
	}
	
	
	

	/**
	 * Must run only after venusPictureInfo is set to a non-null value, as the load callback
	 * ensures. It redraws the tags, the picture, the author details and the praise state, and it
	 * binds the click listeners that read the field.
	 */
	public void initVenusPicture(){
		
		// Style tags are appended to the star list in place. That merged list is what the tag view
		// shows and what getShareText later joins into the share title.
		venusPictureInfo.getStarInfos().addAll(venusPictureInfo.getStyleInfos());
		int isOriginal = 0;
		// isOriginal is 1 when the picture contains commodities and 0 otherwise, and both tag
		// views receive it.
		if (venusPictureInfo.getStarInfos().size()>0) {
			isOriginal = venusPictureInfo.isContainCommodity()?1:0;
			mStarVenusView.removeAllViews();
			mStarVenusView.addTroopViewsLikeStar(venusPictureInfo.getStarInfos(), mInflater,getActivity(),isOriginal);
		}else {
			mStarVenusView.setVisibility(View.GONE);
			mStarVenusView.removeAllViews();
		}
		// Both branches clear the old tag views, so a reload never stacks a second set on top of
		// the first.
		if (venusPictureInfo.getVenusInfos()!=null&&venusPictureInfo.getVenusInfos().size()>0) {
			mVenusInfo.clearAnimation();
			mVenusInfo.removeAllViews();
			isOriginal = venusPictureInfo.isContainCommodity()?1:0;
			mVenusInfo.setVenus(venusPictureInfo.getVenusInfos(),getActivity() , isOriginal,venusPictureInfo.getVenusPicture());
		}else {
			mVenusInfo.clearAnimation();
			mVenusInfo.removeAllViews();
		}
		Picasso.with(SolralixFtuanApp.app).load(venusPictureInfo.getVenusPicture()).placeholder(R.drawable.venus_bg).into(venusPicture);
		Picasso.with(SolralixFtuanApp.app).load(venusPictureInfo.getAuthor().getHeadFace()).transform(SolralixFtuanApp.mCircleTransformation).placeholder(R.drawable.defult_gray_icon_oval).into(headFace);
		nick.setText(venusPictureInfo.getAuthor().getNickName());
		releaseTime.setText(TimeUtil.getBeforeTimeStr(venusPictureInfo.getTime()));
		// The icon shows whether the current user has already praised the picture, and praiseVenus
		// flips it later.
		if (venusPictureInfo.isUp()) {
			isFollow.setImageDrawable(SolralixFtuanApp.res.getDrawable(R.drawable.up));
		}else {
			isFollow.setImageDrawable(SolralixFtuanApp.res.getDrawable(R.drawable.un_up));
		}
		praiseCount.setText(String.valueOf(venusPictureInfo.getUpCount()));
		
		// These listeners read the field each time they are clicked, so they always use the latest
		// loaded picture.
		headFace.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),RestUserActivity.class);
				intent.putExtra("guid", venusPictureInfo.getAuthor().getId());
				startActivity(intent);
			}
		});
		isFollow.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// LoginHelper runs the callback once a user is logged in, so praiseVenus always
				// has a user id and token to send.
				LoginHelper.login(getActivity(), new LoginCallback() {
					@Override
					public void loginCallback() {
						praiseVenus();
					}
				});
			}
		});
		ecodeImg.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),ShareActivity.class);
				intent.putExtra("title", getShareText(venusPictureInfo.getStarInfos()));
				intent.putExtra("venus_picture_id", String.valueOf(venusPictureInfo.getId()));
				intent.putExtra("imageUrl", venusPictureInfo.getVenusPicture());
				intent.putExtra("share_type", 3);
				String url = "http://www.sharehost.example/venus/s/v/"+venusPictureInfo.getId()+"/s.html";
				intent.putExtra("content", venusPictureInfo.getIntro());
				intent.putExtra("targetUrl", url);
				getActivity().startActivity(intent);
			}
		});
	}
	
	/**
	 * Joins the tag names with "&": names "A" and "B" give "A&B", which is quoted inside the
	 * title. An empty list gives the general title with no names.
	 */
	private String getShareText(List<VenusInfo> starVenus){
		StringBuffer starSb = new StringBuffer();
		for (int i = 0; i < starVenus.size(); i++) {
			starSb.append(starVenus.get(i).name);
			if (i!=starVenus.size()-1) {
				starSb.append("&");
			}
		}
		return (starSb.length()==0)?"我分享了一张时尚大片,快来围观!":"我分享了一张“"+starSb.toString()+"”的时尚大片,快来围观！";
	}
	
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent;
			String url;
			// Lets back work before any data has loaded, while every share case needs
			// venusPictureInfo.
			if (venusPictureInfo == null && v.getId() != R.id.back_image) {
				return;
			}
			switch (v.getId()) {
			// The two WeChat buttons send identical extras with share_type 4 and differ only in
			// share_method: 2 here and 1 for the moments button. The plain share button sends
			// share_type 3 and no share_method.
			case R.id.share_wx:
				//微信
				 intent = new Intent(getActivity(),ShareActivity.class);
				intent.putExtra("title", getShareText(venusPictureInfo.getStarInfos()));
				intent.putExtra("venus_picture_id", String.valueOf(venusPictureInfo.getId()));
				intent.putExtra("imageUrl", venusPictureInfo.getVenusPicture());
				intent.putExtra("share_type", 4);
			    url = "http://www.sharehost.example/venus/s/v/"+venusPictureInfo.getId()+"/s.html";
			    intent.putExtra("content", venusPictureInfo.getIntro());
	            intent.putExtra("targetUrl", url);
	            intent.putExtra("share_method", 2);
				getActivity().startActivity(intent);
				break;
			case R.id.share_wxc:
				//朋友圈
				Intent intent_wxc = new Intent(getActivity(),ShareActivity.class);
				intent_wxc.putExtra("title", getShareText(venusPictureInfo.getStarInfos()));
				intent_wxc.putExtra("venus_picture_id", String.valueOf(venusPictureInfo.getId()));
				intent_wxc.putExtra("imageUrl", venusPictureInfo.getVenusPicture());
				intent_wxc.putExtra("share_type", 4);
				String url_wxc = "http://www.sharehost.example/venus/s/v/"+venusPictureInfo.getId()+"/s.html";
				intent_wxc.putExtra("content", venusPictureInfo.getIntro());
				intent_wxc.putExtra("targetUrl", url_wxc);
				intent_wxc.putExtra("share_method", 1);
				getActivity().startActivity(intent_wxc);
				break;
			case R.id.back_image:
				// Pops the fragment back stack when it has entries and finishes the host activity
				// otherwise.
				if (getActivity().getFragmentManager().getBackStackEntryCount() > 0){
					getActivity().getFragmentManager().popBackStack();
				} else {
					getActivity().finish();
				}
				break;
			case R.id.share:
				//分享
				Intent shareIntent = new Intent(getActivity(),ShareActivity.class);
				shareIntent.putExtra("title", getShareText(venusPictureInfo.getStarInfos()));
				shareIntent.putExtra("venus_picture_id", String.valueOf(venusPictureInfo.getId()));
				shareIntent.putExtra("imageUrl", venusPictureInfo.getVenusPicture());
				shareIntent.putExtra("share_type", 3);
				String url_share = "http://www.sharehost.example/venus/s/v/"+venusPictureInfo.getId()+"/s.html";
				shareIntent.putExtra("content", venusPictureInfo.getIntro());
				shareIntent.putExtra("targetUrl", url_share);
				getActivity().startActivity(shareIntent);
				break;
			}
		}
	};
	
	

	
	/**
	 * Reached only from the login callback behind the praise icon. It picks the cancel URL when
	 * the picture is already praised and the praise URL when it is not, so each tap toggles the
	 * praise.
	 */
	public void praiseVenus(){
		
		// Users may not praise their own picture. The author check protects against a null author,
		// but the user id must be non-null for the equals call.
		if (venusPictureInfo.getAuthor()!=null&&venusPictureInfo.getAuthor().getId().equals(SolralixFtuanApp.user.getId())) {
			DialogMag.showThemeToast(SolralixFtuanApp.app, R.string.can_not_yourself, Toast.LENGTH_SHORT);
		}else {
			String url;
			if (venusPictureInfo.isUp()) {
				url = Constants.CANCEL_UP_URL;
			}else {
				url = Constants.UP_URL;
			}
			
			HashMap<String, String> paras = new HashMap<String, String>();
			paras.put("uid", SolralixFtuanApp.user.getId());
			paras.put("token", SolralixFtuanApp.user.getToken());
			paras.put("tid", String.valueOf(venusPictureInfo.getId()));
			paras.put("type", String.valueOf(260));
			url = ServerStub.buildURL(paras, url);
			aQuery.ajax(url, BaseJsonRequest.class, new AjaxCallback<BaseJsonRequest>(){
				@Override
				public void callback(String url, BaseJsonRequest object,
						AjaxStatus status) {
					if (object == null) {
						DialogMag.showThemeToast(SolralixFtuanApp.app, R.string.error, Toast.LENGTH_SHORT);
						return;
					}
					// Only status 200 changes local state: a count of 5 that is not praised
					// becomes 6 and praised, and a second success returns it to 5 and not praised.
					// Status 201 is ignored, status 400 shows the please-login toast, and any
					// other status does nothing.
					if (object.getStatus() == 200) {
						int count = venusPictureInfo.getUpCount();
						if (venusPictureInfo.isUp()) {
							venusPictureInfo.setUpCount(--count);
						}else {
							venusPictureInfo.setUpCount(++count);
						}
						venusPictureInfo.setUp(!venusPictureInfo.isUp());
						if (venusPictureInfo.isUp()) {
							isFollow.setImageResource(R.drawable.up);
						}else {
							isFollow.setImageResource(R.drawable.un_up);
						}
						if (venusPictureInfo.getUpCount() == 0) {
							praiseCount.setText("0");
						}else {
							praiseCount.setText(String.valueOf(venusPictureInfo.getUpCount()));
						}
					}else if (object.getStatus() == 201) {
						
					}else if(object.getStatus() == 400)
						DialogMag.showThemeToast(SolralixFtuanApp.app, R.string.please_login, Toast.LENGTH_SHORT);
				}
			}, upJsonRequest);
		}
	}
	
	/**
	 * Parser handed to each praise request. It reads only the base structure that supplies
	 * getStatus.
	 */
	BaseJsonRequest upJsonRequest = new BaseJsonRequest() {
		@Override
		public void parse(JSONObject json) {
			parseBaseConstructure(json);
		}
	};

}
