/*
 * Scroll listener that calls LoadMoreInterface.loadMore whenever a ListView or GridView changes
 * scroll state while the last adapter position is on screen.
 */
package com.solralix.venus.view;

import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.GridView;
import android.widget.ListView;

import com.solralix.utils.dLog;

public class LoadMoreScrollListener implements AbsListView.OnScrollListener {

	private LoadMoreInterface loadMore;
	
	public LoadMoreScrollListener(LoadMoreInterface loadMore){
		this.loadMore = loadMore;
	}
	
	public static final String TAG = "LOAD_MORE_TAG";
	/**
	 * This runs on every scroll-state change, so loadMore can be called several times in one
	 * gesture while the last item stays visible. For a ListView with headers or footers,
	 * getAdapter returns the wrapping adapter, whose count includes them. For example, 10 items
	 * plus one footer give a count of 11, so loading starts once position 10 is visible. Other
	 * AbsListView types do nothing here.
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		Adapter adapter = view.getAdapter();
		if (adapter == null) {
			return;
		}
		if (view instanceof ListView) {
			ListView list = (ListView) view;
			final int lastVisiblePostion = list.getLastVisiblePosition();
			int headerViewCount = list.getHeaderViewsCount();
			dLog.i(TAG, "last visible position:"+lastVisiblePostion+" header view count:"+headerViewCount);
			dLog.i(TAG, "Adaptercount:"+(adapter.getCount()-1));
			if (lastVisiblePostion == (adapter.getCount() -1)) {
				if (loadMore != null) {
					loadMore.loadMore();
				}
			}
		}else if (view instanceof GridView) {
			int lastVisiblePostion = view.getLastVisiblePosition();
			dLog.i(TAG, "last visible position:"+lastVisiblePostion);
			if (lastVisiblePostion == (adapter.getCount() -1)) {
				if (loadMore != null) {
					loadMore.loadMore();
				}
			}
		}
		
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		
	}

	public interface LoadMoreInterface{
		public void loadMore();
	}
}
