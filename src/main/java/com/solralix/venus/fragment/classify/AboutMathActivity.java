/*
 * Shows a paged, pull-to-refresh list of pictures for the tpid passed in the starting intent.
 * onCreate wires up the list, footer, adapter and refresh handler, then loads the first page.
 * getData builds a URL from tpid, start and size, and its asynchronous callback replaces or
 * extends the shared mVenusList and moves mStart forward. mIsRefresh and mLoadingMore gate the
 * scroll listener, so another page is requested only after a full page has come back and while no
 * load-more is pending.
 */
package com.solralix.venus.fragment.classify;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ListView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.solralix.request.VenusListRequest;
import com.solralix.venus.HideTipActivity;
import com.solralix.venus.R;
import com.solralix.venus.adapter.VenusPictureAdapter;
import com.solralix.venus.entity.VenusPicture;
import com.solralix.venus.http.Constants;
import com.solralix.venus.http.ServerStub;
import com.solralix.venus.view.LoadMoreFootView;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 
 *	关于产品的列表界面
 * 
 *
 */
public class AboutMathActivity extends HideTipActivity{

	private LoadMoreFootView mFootView;
	
	private ListView mListView;
	
	private PtrFrameLayout mPtrFrameLayout;
	
	private VenusPictureAdapter mAdapter;
	
	private AQuery mAQuery;
	
	/**
	 * Page size sent to the server; a reply shorter than this means no further pages.
	 */
	private static final int SIZE= 10;
	
	/**
	 * Backing list shared with the adapter; it is changed only in the callback, which then calls
	 * notifyDataSetChanged.
	 */
	private ArrayList<VenusPicture> mVenusList = new ArrayList<VenusPicture>();
	
	private int mTpid;
	
	/**
	 * Offset of the next page; it is set to 0 on pull refresh and to the list size after each
	 * successful reply, for example 10 after one full page.
	 */
	private int mStart = 0;
	
	private boolean mIsRefresh = true;
	
	/**
	 * Set when a load-more starts and cleared in every callback, so repeated scroll events cannot
	 * queue duplicate requests.
	 */
	private boolean mLoadingMore = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.aboutmath_fragment);
		
		// Falls back to 0 when the extra is absent.
		mTpid = getIntent().getIntExtra("tpid", 0);
		
		mAQuery = new AQuery(this);
		
		tipView = mAQuery.id(R.id.hide_tip_view).getTextView();
		
		mAQuery.id(R.id.title).text(R.string.about_math);
		mAQuery.id(R.id.back_image).visibility(View.VISIBLE).clicked(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.up_in,R.anim.down_out);
				
			}
		});
		
		mPtrFrameLayout = (PtrFrameLayout) mAQuery.id(R.id.aboutmath_fragment_ptrframelayout).getView();
		mListView = mAQuery.id(R.id.aboutmath_fragment_listview).getListView();
		mFootView = new LoadMoreFootView(this);
		mListView.addFooterView(mFootView);
		
		mAdapter = new VenusPictureAdapter(mVenusList, this,false);
		mListView.setAdapter(mAdapter);
		getData(true, null);
		
		mListView.setOnScrollListener(new OnScrollListener() {
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if(scrollState != OnScrollListener.SCROLL_STATE_FLING){
					// getCount includes the footer, so count minus one is the footer's position:
					// with 10 items and the footer, a load fires when position 10 is visible.
					if(view.getCount() -1 == view.getLastVisiblePosition() && mIsRefresh && !mLoadingMore){
						mLoadingMore = true;
						mFootView.setVisibility(View.VISIBLE);
						getData(false,null);
					}
				}

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {}
		});
		
		mPtrFrameLayout.setPtrHandler(new PtrHandler() {
			
			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				// Restarts from offset 0, and isClear true makes the callback replace the list
				// instead of appending to it.
				mStart = 0;
				getData(true, frame);
			}
			
			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
				return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
			}
		});
	}
	

	
	/**
	 * 请求商品的列表数据
	 */
	private void getData(final boolean isClear,final PtrFrameLayout frame){
		String mathUrl = Constants.BASE_URL + Constants.COMMODITY_MATH;
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("tpid",Integer.toString( mTpid));
		hashMap.put("start", Integer.toString(mStart));
		hashMap.put("size", Integer.toString(SIZE));
		mathUrl = ServerStub.buildURL(hashMap, mathUrl);
		mAQuery.ajax(mathUrl, VenusListRequest.class, new AjaxCallback<VenusListRequest>(){

			@Override
			public void callback(String url, VenusListRequest object,
					AjaxStatus status) {
				// Hides the footer whichever request finished, including failed ones.
				if(mFootView.getVisibility() == View.VISIBLE){
					mFootView.setVisibility(View.GONE);
				}
				mLoadingMore = false;
				// request failed: nothing to show
				if(object == null){
					// frame is non-null only for pull refresh, and the header must be released
					// even when nothing loaded.
					if(frame != null){
						frame.refreshComplete();
					}
					return;
				}
				if(isClear){
					mVenusList.clear();
				}
				mVenusList.addAll(object.getVenusPictures());
				mAdapter.notifyDataSetChanged();
				if(frame != null){
					frame.refreshComplete();		
				}
				// After two full pages this gives 20, the start of the third.
				mStart = mVenusList.size();
				// A reply of 10 keeps loading enabled; a reply of 7 turns it off until a pull
				// refresh succeeds.
				if(object.getVenusPictures().size() == SIZE){
					mIsRefresh = true;
				}else{
					mIsRefresh = false;
				}
			}
		}, new VenusListRequest());
	
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consumes the back key so that the custom exit animation is used.
		if(keyCode == KeyEvent.KEYCODE_BACK){
		finish();
		overridePendingTransition(R.anim.up_in,R.anim.down_out);
		return true;
		}
		// Keys other than back get the default handling.
		return super.onKeyDown(keyCode, event);
	}
}
