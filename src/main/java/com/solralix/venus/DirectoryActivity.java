/*
 * Shows a classification browser made of a pull-down list of sub-categories and a paged item list,
 * both filled by server requests that getUrl builds and getData's callback handles. onCreate loads
 * the directory and the first item page for the type passed in the intent. Picking a pull-down
 * entry starts an automatic refresh that reloads items for that entry, and scrolling to the end of
 * the list appends the next page. mMode, mNowTypeOrId and mStart are shared by these paths and
 * decide which URL and offset the next item request uses.
 */
package com.solralix.venus;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.solralix.request.DirectoryClassifyRequest;
import com.solralix.venus.entity.Classify;
import com.solralix.venus.fragment.classify.adapter.DirectoryAdapter;
import com.solralix.venus.fragment.classify.adapter.DirectoryProgramAdapter;
import com.solralix.venus.fragment.classify.adapter.DirectoryStartAdapter;
import com.solralix.venus.fragment.classify.adapter.DirectoryStyleAdapter;
import com.solralix.venus.http.Constants;
import com.solralix.venus.http.ServerStub;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.HashMap;

public class DirectoryActivity extends Activity {

	private PtrFrameLayout mFrameLayout;
	private ListView mListView;
	private ListView mPullDownListView;
	/**
	 * Entries for the pull-down; after each directory load, index 0 is an added "all" entry that
	 * carries mType rather than an id.
	 */
	private ArrayList<Classify> mDirectoryList=new ArrayList<Classify>();
	/**
	 * Items shared by whichever list adapter onCreate chose; getData either clears this list or
	 * appends to it.
	 */
	private ArrayList<Classify> mItemList=new ArrayList<Classify>();
	private DirectoryAdapter mDirectoryAdapter;
	private DirectoryStartAdapter mStartAdapter;
	private DirectoryProgramAdapter mProgramAdapter;
	private DirectoryStyleAdapter mStyleAdapter;
	private AQuery mAQuery;
	/**
	 * Offset sent as "start" with item requests; it is reset to 0 when a new entry is picked and
	 * set to the item count after each item response, e.g. 24 after one full first page.
	 */
	private int mStart;
	private int mType;
	private TextView mTitleText;
	private ImageView mTitleImage;
	private View mListFrameView;
	/**
	 * Picks the item endpoint in getUrl: BYTYPE queries by class type, BYID by class id; it starts
	 * as BYTYPE, so the first item load uses mType.
	 */
	private int mMode=0;
	private static final int BYTYPE=0;
	private static final int BYID=1;
	private String mTitleName;
	/**
	 * Title of the current selection, copied to mBottomTitle when the bottom-up animation ends.
	 */
	private String mNowTitle;
	private TextView mBottomTitle;
	private Animation mAnimation;
	private View mAllView;
	/**
	 * Type or id reused by page requests, so scrolling keeps loading the entry that was picked
	 * last.
	 */
	private int mNowTypeOrId;
	/**
	 * Page size sent with every item request.
	 */
	private static int SIZE=24;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.activity_directory);
		mTitleName=getIntent().getStringExtra("name");
		mAQuery=new AQuery(this);
		mAllView=mAQuery.id(R.id.directory_all).getView();
		mListView=mAQuery.id(R.id.directory_listview).getListView();
		mPullDownListView=mAQuery.id(R.id.directory_pull_down).getListView();
		mListFrameView=mAQuery.id(R.id.directory_list_frame).getView();
		mFrameLayout=(PtrFrameLayout) mAQuery.id(R.id.directory_ptrframelayout).getView();
		mBottomTitle=mAQuery.id(R.id.directory_bottom_title).getTextView();
		mAnimation=AnimationUtils.loadAnimation(this, R.anim.bottom_up);
		// The pull-down is 5/12 of the screen width, e.g. 450 px on a 1080 px wide screen.
		mPullDownListView.getLayoutParams().width=SolralixFtuanApp.screenwidth*5/12;
		mType=getIntent().getIntExtra("type", 0);
		mTitleText=mAQuery.id(R.id.directory_title).getTextView();
		mTitleImage=mAQuery.id(R.id.directory_triangle).getImageView();
		mDirectoryAdapter=new DirectoryAdapter(mDirectoryList, this);
		mPullDownListView.setAdapter(mDirectoryAdapter);
		// Only types 1, 4 and 5 get an item adapter; any other value leaves mListView without one,
		// and getData's callback then skips the notify.
		switch (mType) {
		case 1:
			mStartAdapter=new DirectoryStartAdapter(mItemList, this);
			mListView.setAdapter(mStartAdapter);
			break;
		case 4:
			mProgramAdapter=new DirectoryProgramAdapter(mItemList,this);
			mListView.setAdapter(mProgramAdapter);
			break;
		case 5:
			mStyleAdapter=new DirectoryStyleAdapter(mItemList,this);
			mListView.setAdapter(mStyleAdapter);
			break;
		}
		mNowTypeOrId=mType;
		// Both initial loads clear their list, pass no refresh frame and use the default BYTYPE
		// mode with mType.
		getData(mType,DirectoryClassifyRequest.DIRECTORY,true,false,null);
		getData(mType,DirectoryClassifyRequest.ITEM,true,false,null);
		mListView.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Only the idle state triggers the next page, so one drag to the end sends one
				// request.
				if(scrollState!=SCROLL_STATE_IDLE){
				}else {
					// load the next page once the last item is visible
					if(view.getCount()-1==view.getLastVisiblePosition()){
						// isClear is false, so the page is appended; getUrl takes the offset from
						// mStart, which the previous response set to the list size.
						getData(mNowTypeOrId, DirectoryClassifyRequest.ITEM, false, false, null);
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});
		mListFrameView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				mListFrameView.setVisibility(View.GONE);
			}
		});
		mPullDownListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, final int position,
					long arg3) {
				// A new handler is installed on each click so that onRefreshBegin captures this
				// position; checkCanDoRefresh returns false so a manual pull cannot start it, and
				// autoRefresh below starts it instead.
				mFrameLayout.setPtrHandler(new PtrHandler() {

					@Override
					public boolean checkCanDoRefresh(PtrFrameLayout arg0, View arg1, View arg2) {
						return false;
					}

					@Override
					public void onRefreshBegin(PtrFrameLayout frame) {
						mNowTitle=mDirectoryList.get(position).getName();
						mTitleText.setText(mDirectoryList.get(position).getName());
						// The offset is reset before getData so the new selection starts from its
						// first page.
						mStart=0;
						mListFrameView.setVisibility(View.GONE);
						mTitleImage.setImageResource(R.drawable.search_commodity_downtriangle_gray);
						// Index 0 is the added "all" entry, which has only a type, so it queries
						// by class type; every other entry queries by its id.
						if(position==0){
							mMode=BYTYPE;
							mNowTypeOrId=mDirectoryList.get(position).getType();
							// frame is passed so the callback can end this refresh.
							getData(mDirectoryList.get(position).getType(), DirectoryClassifyRequest.ITEM, true, true,frame);
						}else {
							mMode=BYID;
							mNowTypeOrId=mDirectoryList.get(position).getId();
							getData(mDirectoryList.get(position).getId(), DirectoryClassifyRequest.ITEM, true, true,frame);
						}
					}
				});
				mFrameLayout.autoRefresh();
			}
		});
		((AQuery)mAQuery.id(R.id.directory_back)).clicked(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		((AQuery)mAQuery.id(R.id.directory_search)).clicked(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent=new Intent(DirectoryActivity.this, SearchActivity.class);
				startActivity(intent);
			}
		});
		mTitleText.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// For types 4 and 5 the directory holds only the "all" entry, so the title does
				// not open the pull-down; the triangle below uses the same check.
				if (mType!=5&&mType!=4) {
					if(mListFrameView.getVisibility()==View.VISIBLE) {
						mListFrameView.setVisibility(View.GONE);
						mTitleImage.setImageResource(R.drawable.search_commodity_downtriangle_gray);
					}else {
						mListFrameView.setVisibility(View.VISIBLE);
						mTitleImage.setImageResource(R.drawable.search_commodity_uptriangle_gray);
					}
				}
				
			}
		});
		mTitleImage.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (mType!=5&&mType!=4) {
					if(mListFrameView.getVisibility()==View.VISIBLE) {
						mListFrameView.setVisibility(View.GONE);
						mTitleImage.setImageResource(R.drawable.search_commodity_downtriangle_gray);
					}else {
						mListFrameView.setVisibility(View.VISIBLE);
						mTitleImage.setImageResource(R.drawable.search_commodity_uptriangle_gray);
					}
				}
			}
		});
		// Manual pulling is off, and this default handler never refreshes; the frame moves only
		// when the pull-down click calls autoRefresh.
		mFrameLayout.setPullToRefresh(false);
		mFrameLayout.setPtrHandler(new PtrHandler() {
			
			@Override
			public void onRefreshBegin(PtrFrameLayout arg0) {
				
			}
			
			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout arg0, View arg1,
					View arg2) {
				return false;
			}
		});
		if (mType==5||mType==4) {
			mTitleImage.setVisibility(View.GONE);
		}
		mAnimation.setAnimationListener(new AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				mBottomTitle.setText(mNowTitle);
			}
		});
	}
	/**
	 * Sends one request, for either the directory or an item page, and updates the matching list
	 * in the callback. isClear replaces the list instead of appending to it. isRefresh needs a
	 * non-null frame: its refresh is ended, mAllView is hidden, and mAllView is shown again later
	 * with the animation.
	 */
	private void getData(final int idOrType,final int index,final boolean isClear,final boolean isRefresh,final PtrFrameLayout frame) {
		mAQuery.ajax(getUrl(idOrType,index), DirectoryClassifyRequest.class,new AjaxCallback<DirectoryClassifyRequest>() {
			@Override
			public void callback(String url, DirectoryClassifyRequest object,AjaxStatus status) {
				if (isRefresh) {
					// frame is used only when isRefresh is true; the calls from onCreate and from
					// scrolling pass null with false.
					frame.refreshComplete();
					mAllView.setVisibility(View.GONE);
				}
				if (index==DirectoryClassifyRequest.ITEM) {
					if (isClear) {
						mItemList.clear();
					}
					// A failed request that gives no result adds nothing.
					if (object!=null) {
						mItemList.addAll(object.getmList());
					}
					switch (mType) {
					case 1:
						mStartAdapter.notifyDataSetChanged();
						break;
					case 4:
						mProgramAdapter.notifyDataSetChanged();
						break;
					case 5:
						mStyleAdapter.notifyDataSetChanged();
						break;

					default:
						break;
					}
					mStart=mItemList.size();
				}else if (index==DirectoryClassifyRequest.DIRECTORY) {
					if (isClear) {
						mDirectoryList.clear();
					}
					if (object!=null) {
						mDirectoryList.addAll(object.getmList());
					}
					// For types 4 and 5 the server entries are dropped, leaving only the "all"
					// entry.
					if (mType==5||mType==4) {
						mDirectoryList.clear();
					}
					// The added entry is named from the "all" string plus the intent's name and
					// keeps mType, so choosing it reloads by type.
					Classify classify=new Classify();
					classify.setName(SolralixFtuanApp.app.getString(R.string.all)+mTitleName);
					classify.setType(mType);
					mDirectoryList.add(0, classify);
					mDirectoryAdapter.notifyDataSetChanged();
					mTitleText.setText(mDirectoryList.get(0).getName());
					mBottomTitle.setText(mDirectoryList.get(0).getName());
					mNowTitle=mDirectoryList.get(0).getName();
				}
				if (isRefresh) {
					// After 400 ms mAllView reappears with the bottom-up animation, whose end
					// listener updates mBottomTitle.
					mAllView.postDelayed(new Runnable() {
						
						@Override
						public void run() {
							mAllView.startAnimation(mAnimation);
							mAllView.setVisibility(View.VISIBLE);
						}
					}, 400);
				}
			}
		}, new DirectoryClassifyRequest(mType, index));
	}
	/**
	 * Directory loads always query by mType with no paging. Item loads choose the endpoint by
	 * mMode and add start=mStart and size=SIZE, e.g. start 24 and size 24 for the second page of
	 * an id query.
	 */
	private String getUrl(int idOrType,int index){
		String url="";
		HashMap<String, String>params=new HashMap<String, String>();
		if (index==DirectoryClassifyRequest.DIRECTORY) {
			url=Constants.CLASSIFY_GET_TROOP;
			params.put("classtype", Integer.toString(mType));
		}else {
			// mMode must be set before this call; the pull-down handler sets it just before
			// calling getData.
			switch (mMode) {
			case BYTYPE:
				url=Constants.CLASSIFY_GET_BY_CLASSTYPE;
				params.put("classtype", Integer.toString(idOrType));
				break;
			case BYID:
				url=Constants.CLASSIFY_GET_BY_CLASSID;
				params.put("classid", Integer.toString(idOrType));
				break;
			}
			params.put("start", Integer.toString(mStart));
			params.put("size", Integer.toString(SIZE));
		}
		return ServerStub.buildURL(params, url);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first closes an open pull-down overlay and consumes the key; otherwise the default
		// handling applies.
		if(keyCode==KeyEvent.KEYCODE_BACK&&mListFrameView!=null&&mListFrameView.getVisibility()==View.VISIBLE){
			mListFrameView.setVisibility(View.GONE);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	
}
