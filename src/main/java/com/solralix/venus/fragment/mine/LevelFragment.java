/*
 * Shows the signed-in user's level page: a header with avatar, nickname, fashion-index progress
 * and a level badge, above an expandable list of level rules that opens with all its groups
 * expanded. Pull-to-refresh may fetch fresh user info and init data, then redraws the header badge
 * and list. The header is filled from the global user in SolralixFtuanApp and the static level
 * data in InitReuest, and the view fields set in onCreateView must exist before the refresh
 * handler touches them.
 */
package com.solralix.venus.fragment.mine;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.solralix.request.InitReuest;
import com.solralix.request.UserInfoJsonRequest;
import com.solralix.venus.SolralixFtuanApp;
import com.solralix.venus.R;
import com.solralix.venus.fragment.BaseFragment;
import com.solralix.venus.fragment.mine.adapter.LevelAdapter;
import com.solralix.venus.http.Constants;
import com.solralix.venus.http.ServerStub;
import com.solralix.venus.utils.DialogMag;
import com.squareup.picasso.Picasso;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.HashMap;

@SuppressLint("ValidFragment")
public class LevelFragment extends BaseFragment{
	private PtrFrameLayout mPtrFrameLayout;
	private LevelAdapter adapter;
	private  View view=null,headView;

	public LevelFragment() {
	}
	
	/**
	 * The bundle is ignored, so this builds the same fragment as the no-argument constructor; the
	 * lint suppression above covers this non-default constructor.
	 */
	public LevelFragment(Bundle bundle) {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		// Kept in a field because the refresh handler builds its AQuery from it later.
		view=inflater.inflate(R.layout.levels_fragment, null);
		AQuery aQuery=new AQuery(view);
		aQuery.id(R.id.title).text(SolralixFtuanApp.app.getResources().getString(R.string.level_rule_title));
		ImageView backImage=aQuery.id(R.id.back_image).getImageView();
		backImage.setVisibility(View.VISIBLE);
		mPtrFrameLayout=(PtrFrameLayout)aQuery.id(R.id.ptr_mine_level).getView();
		mPtrFrameLayout.setPtrHandler(handler);
		//添加headview
		headView=LayoutInflater.from(getActivity()).inflate(R.layout.levels_fragment_headview, null);
		ImageView headFace=(ImageView) headView.findViewById(R.id.headface);
		TextView nick=(TextView) headView.findViewById(R.id.nick);
		TextView feelIndex=(TextView) headView.findViewById(R.id.feel_index);
		TextView fashName=(TextView) headView.findViewById(R.id.fashion_name);
		// Picasso loads the avatar asynchronously, showing the circular default image until it
		// arrives.
		Picasso.with(SolralixFtuanApp.app).load(SolralixFtuanApp.user.getHeadFace()).transform(SolralixFtuanApp.mCircleTransformation).placeholder(R.drawable.default_circle_user_img).into(headFace);
		nick.setText(SolralixFtuanApp.user.getNickName());
		// Text is the label plus getFeelIndex output, e.g. level 2 with 30 fashion items gives
		// "label: 30/50".
		feelIndex.setText(SolralixFtuanApp.res.getString(R.string.reward_fashion_index)+": "+getFeelIndex( SolralixFtuanApp.user.getLevel()));
		// The badge is only set once level data has loaded; any level of 7 or more uses the entry
		// for 7, so level 9 shows the level-7 badge.
		if(InitReuest.levelsMap.size()>0){
			if(SolralixFtuanApp.user.getLevel()>=7){
				fashName.setBackgroundResource(InitReuest.levelsMap.get(7));
			}else{
				fashName.setBackgroundResource(InitReuest.levelsMap.get(SolralixFtuanApp.user.getLevel()));
			}
		}
		ExpandableListView eListView=aQuery.id(R.id.level_expandablelist).getExpandableListView();
		// The header is added before setAdapter, which older ListView versions require.
		eListView.addHeaderView(headView);
		adapter=new LevelAdapter(getActivity());
		eListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		eListView.setAdapter(adapter);
		// Every group is expanded so all rules are visible without tapping; with no groups the
		// loop does nothing.
		if(adapter.getGroupCount()>0){
			for(int i=0;i<adapter.getGroupCount();i++){
				eListView.expandGroup(i);
			}
		}
		backImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
		
		
		return view;
	}
	/**
	 * Field initialised at construction, but only invoked on a pull, after onCreateView has set
	 * view, headView and adapter.
	 */
	private PtrHandler handler=new PtrHandler() {
		
		@Override
		public void onRefreshBegin(PtrFrameLayout frame) {
			AQuery query=new AQuery(view);
			String url;
			// User info is re-fetched only for level 0 accounts; other levels skip this request.
			if(SolralixFtuanApp.user.getLevel()==0){
				//刷新 fashion index
				HashMap<String, String> params = new HashMap<String, String>();
				url = Constants.MINE_INFO;
				params.put("uid", SolralixFtuanApp.user.getId());
				params.put("token", SolralixFtuanApp.user.getToken());
				url=ServerStub.buildURL(params, url);
				query.ajax(url, UserInfoJsonRequest.class, -1,new AjaxCallback<UserInfoJsonRequest>(){
					@Override
					public void callback(String url, UserInfoJsonRequest showUserInfo,
							AjaxStatus status) {
						super.callback(url, showUserInfo, status);
						if(showUserInfo!=null){
							if(showUserInfo.getStatus()==200){
								// The fetched user object replaces the global one, so the login
								// type is copied across to keep it.
								int loginType=SolralixFtuanApp.user.loginType;
								SolralixFtuanApp.user=showUserInfo.getUserInfo();
								SolralixFtuanApp.user.loginType=loginType;
								ImageView headFace=(ImageView) headView.findViewById(R.id.headface);
								TextView nick=(TextView) headView.findViewById(R.id.nick);
								TextView feelIndex=(TextView) headView.findViewById(R.id.feel_index);
								TextView fashName=(TextView) headView.findViewById(R.id.fashion_name);
								Picasso.with(SolralixFtuanApp.app).load(SolralixFtuanApp.user.getHeadFace()).transform(SolralixFtuanApp.mCircleTransformation).placeholder(R.drawable.default_circle_user_img).into(headFace);
								nick.setText(SolralixFtuanApp.user.getNickName());
								feelIndex.setText(SolralixFtuanApp.res.getString(R.string.reward_fashion_index)+": "+getFeelIndex( SolralixFtuanApp.user.getLevel()));
								if(InitReuest.levelsMap.size()>0){
									if(SolralixFtuanApp.user.getLevel()>=7){
										fashName.setBackgroundResource(InitReuest.levelsMap.get(7));
									}else{
										fashName.setBackgroundResource(InitReuest.levelsMap.get(SolralixFtuanApp.user.getLevel()));
									}
								}
							}
						}else{
							DialogMag.showThemeToast(SolralixFtuanApp.app, R.string.no_networking, Toast.LENGTH_SHORT);
						}
					}
				}, new UserInfoJsonRequest());
			}
			// Init data is re-requested only when level names or level-up rules are still empty.
			if(InitReuest.fashionLevelName.size()==0||InitReuest.levelUpRules.size()==0){
				HashMap<String, String> param=new HashMap<String, String>();
				url=ServerStub.buildURL(param, Constants.INIT);
				query.ajax(url, InitReuest.class, new AjaxCallback<InitReuest>(){
					@Override
					public void callback(String url, InitReuest object,
							AjaxStatus status) {
						super.callback(url, object, status);
						if(object!=null&&object.getStatus()==200){
							if(adapter!=null){
								// Makes the list re-read the adapter so newly loaded rules appear.
								adapter.notifyDataSetChanged();
							}
							TextView fashName=(TextView) headView.findViewById(R.id.fashion_name);
							if(InitReuest.levelsMap.size()>0){
								if(SolralixFtuanApp.user.getLevel()>=7){
									fashName.setBackgroundResource(InitReuest.levelsMap.get(7));
								}else{
									fashName.setBackgroundResource(InitReuest.levelsMap.get(SolralixFtuanApp.user.getLevel()));
								}
							}
						}else{
							DialogMag.showThemeToast(SolralixFtuanApp.app, R.string.no_networking, Toast.LENGTH_SHORT);
						}
					}
				}, new InitReuest());
			}
			// Runs right after the requests are sent, so the pull indicator closes before the
			// callbacks above update the views.
			mPtrFrameLayout.refreshComplete();
		}
		
		@Override
		public boolean checkCanDoRefresh(PtrFrameLayout frame, View content,
				View header) {
			// A pull starts a refresh only when the list is scrolled to its top.
			return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
		}
	};
	/**
	 * Returns the user's fashion count over the threshold for the given level, e.g. level 3 with
	 * 120 items gives "120/200"; level 7 and any other value, including 0, give only the count,
	 * e.g. "120".
	 */
	public String getFeelIndex(int level) {
		int fashionCount = SolralixFtuanApp.user.getFashionCount();
		String indexString;
		switch (level) {
		case 1:
			indexString = fashionCount + "/5";
			break;
		case 2:
			indexString = fashionCount + "/50";
			break;
		case 3:
			indexString = fashionCount + "/200";
			break;
		case 4:
			indexString = fashionCount + "/1000";
			break;
		case 5:
			indexString = fashionCount + "/2000";
			break;
		case 6:
			indexString = fashionCount + "/5000";
			break;
		case 7:
			indexString = fashionCount + "";
			break;

		default:
			indexString = fashionCount + "";
			break;
		}
		return indexString;
	}
	
}
