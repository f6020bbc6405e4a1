/*
 * Builds a screen with two pull-to-refresh lists of sections, filled when sexId is 1 and 0
 * respectively, each drawn by its own adapter. Six AQuery requests fetch posters, system, middle
 * and front classifies, brands and hot commodities. Each non-empty response is stored in mDatasMap
 * under a section key, and sortMapToList rebuilds the current sex's list from that map in a fixed
 * order. Hot commodities page in twenty at a time onto a per-sex list that the section list holds
 * by reference. Tapping the sex image swaps the visible list and, when that list is empty,
 * re-requests the sex-dependent sections.
 */
package com.solralix.venus.fragment.purchase;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.solralix.request.ClassifyPosterRequest;
import com.solralix.request.HotClassifyRequest;
import com.solralix.request.HotCommodityRequest;
import com.solralix.request.MiddleClassifyRequest;
import com.solralix.request.SystemClassifyRequest;
import com.solralix.request.TroopSimpleRequest;
import com.solralix.utils.dLog;
import com.solralix.venus.Analytics.Analytic;
import com.solralix.venus.SolralixFtuanApp;
import com.solralix.venus.R;
import com.solralix.venus.SearchActivity;
import com.solralix.venus.entity.ClassifyPoster;
import com.solralix.venus.entity.CommodityDetail;
import com.solralix.venus.entity.HotClassify;
import com.solralix.venus.entity.MiddleClassify;
import com.solralix.venus.entity.SystemClassify;
import com.solralix.venus.entity.Troop;
import com.solralix.venus.fragment.BaseFragment;
import com.solralix.venus.fragment.purchase.adapter.BbbuyListAdapter;
import com.solralix.venus.http.Constants;
import com.solralix.venus.http.ServerStub;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 母婴购首页
 */
public class BbbuyFragment extends BaseFragment {
	
	/**
	 * Keys of mDatasMap. sortMapToList adds the sections in the order poster, system, middle,
	 * brand, front, hot, whatever order the responses arrive in.
	 */
	public final String TYPE_STRING_POSTER = "poster";
	public final String TYPE_STRING_SYSTEM = "system";
	public final String TYPE_STRING_MIDDLE = "middle";
	public final String TYPE_STRING_BRAND = "brand";
	public final String TYPE_STRING_FRONT = "front";
	public final String TYPE_STRING_HOT = "hot";
	/**
	 * Matched against sexId by the toggle. A sexId of 1 selects the first list, adapter, offset
	 * and hot list, and any other value selects the second set.
	 */
	public final int TYPE_SEX_MAN = 0;
	public final int TYPE_SEX_WOMAN = 1;
	
	private AQuery mAquery;
	
	private PtrFrameLayout mPtrLayout;
	private PtrFrameLayout mPtrLayout2;
	
	private ListView mListView;
	private ListView mListView2;
	
	private BbbuyListAdapter mAdapter;
	private BbbuyListAdapter mAdapter2;
	
	private List<Object> mDatasSort = new ArrayList<Object>();
	private List<Object> mDatasSort2 = new ArrayList<Object>();
	/**
	 * Holds the latest non-empty response per section and is shared by both sexes. It is only read
	 * for the current sexId, so an entry left from the other sex stays until it is replaced or the
	 * toggle removes it.
	 */
	private Map<String, Object> mDatasMap = new HashMap<String, Object>();
	
	/**
	 * Starts at 1, so the first initData fills mDatasSort and mAdapter.
	 */
	private int sexId = 1;
	
	private ImageView mSexImage;
	
	/**
	 * Hot-commodity paging offsets, one per sex. Each is advanced by the number of items a
	 * response returns and reset to 0 by that list's pull to refresh.
	 */
	private int mHotStart = 0;
	private int mHotStart2 = 0;
	/**
	 * True while a hot request is in flight, which stops the scroll listeners from starting
	 * another.
	 */
	private boolean isLoading = false;
	
	private ArrayList<CommodityDetail> mHotList = new ArrayList<CommodityDetail>();
	private ArrayList<CommodityDetail> mHotList2 = new ArrayList<CommodityDetail>();
	
	/**
	 * Set by a pull to refresh so that the next non-empty hot response replaces the hot list
	 * instead of appending to it.
	 */
	private boolean isRefresh = false;
	
	@Override
	@SuppressLint("InflateParams")
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.bbbuy_fragment, null);
		mAquery = new AQuery(view);
		// initView must run first: it creates the adapters and section lists that every callback
		// started by initData updates.
		initView();
		initData();
		return view;
	}
	
	private void initData() {
		// The six requests run concurrently. Each callback rebuilds the list as it arrives, so
		// sections appear one by one but always in the fixed order.
		requestPosters(); // 获取海报分类
		requestClassifyForSystem(); // 获取系统分类
		requestCalssifyForMiddle(); // 获取中间分类
		requestBrands(); // 获取品牌专区
		requestClassifyForFront(); // 获取前端分类
		requestCommoditysForHot(); // 获取逛一逛商品
	}

	private void requestPosters() {
		String pUrl = Constants.BBBUY_POSTER_URL;
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("showtype", String.valueOf(2)); // 请求海报,0为大分类分类,1为身份分类,2为年龄段分类
		// The poster request carries no sex parameter, which is why the sex toggle keeps its map
		// entry.
		pUrl = ServerStub.buildURL(params, pUrl);
		
		dLog.e("requestPosters", pUrl);
		
		mAquery.ajax(pUrl, ClassifyPosterRequest.class, -1, new AjaxCallback<ClassifyPosterRequest>() {
			
			@Override
			public void callback(String url, ClassifyPosterRequest object,
					AjaxStatus status) {
				// A null or empty response leaves the previous map entry and the shown list
				// untouched. The same holds in every section callback below.
				ArrayList<ClassifyPoster> posters = object != null ? object.getmList() : null;
				if (posters != null && posters.size() > 0) {
					mDatasMap.put(TYPE_STRING_POSTER, posters);
					sortMapToList();
				}
			}
		}, new ClassifyPosterRequest());
	}
	
	private void requestClassifyForSystem() {
		String sUrl = Constants.BBBUY_SYSTEM_CLASSIFY_URL;
		
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("start", String.valueOf(0));
		// One page from offset 0 is fetched; no later pages are requested for this section.
		params.put("size", String.valueOf(28)); // 获取大分类个数
		params.put("sex", String.valueOf(sexId)); // 男女分类0为男，1为女
		sUrl = ServerStub.buildURL(params, sUrl);
		
		dLog.e("requestClassifyForSystem", sUrl);
		
		mAquery.ajax(sUrl, SystemClassifyRequest.class, -1, new AjaxCallback<SystemClassifyRequest>() {

			@Override
			public void callback(String url, SystemClassifyRequest object,
					AjaxStatus status) {
				ArrayList<SystemClassify> sClassifies = object != null ? object.getmList() : null;
				if (sClassifies != null && sClassifies.size() > 0) {
					mDatasMap.put(TYPE_STRING_SYSTEM, sClassifies);
					sortMapToList();
				}
			}
			
		}, new SystemClassifyRequest());
	}
	
	private void requestCalssifyForMiddle() {
		String mUrl = Constants.BBBUY_MIDDLE_CLASSIFY_URL;
		
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("sex", String.valueOf(sexId)); // 男女分类0为男，1为女
		mUrl = ServerStub.buildURL(params, mUrl);
		
		dLog.e("requestCalssifyForMiddle", mUrl);
		
		mAquery.ajax(mUrl, MiddleClassifyRequest.class, -1, new AjaxCallback<MiddleClassifyRequest>() {

			@Override
			public void callback(String url, MiddleClassifyRequest object,
					AjaxStatus status) {
				ArrayList<MiddleClassify> mClassifies = object != null ? object.getmList() : null;
				if (mClassifies != null && mClassifies.size() > 0) {
					mDatasMap.put(TYPE_STRING_MIDDLE, mClassifies);
					sortMapToList();
				}
			}
			
		}, new MiddleClassifyRequest());
	}
	
	private void requestBrands() {
		String bUrl = Constants.BBBUY_BRANDS_CLASSIFY_URL;
		
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("type", String.valueOf(2)); // 获取分类类别0表示全部，1表示品牌 ，2表示母婴购
		params.put("start", String.valueOf(0));
		params.put("size", String.valueOf(20)); // 获取品牌个数
		params.put("sex", String.valueOf(sexId)); // 男女分类0为男，1为女
		bUrl = ServerStub.buildURL(params, bUrl);
		
		dLog.e("requestBrands", bUrl);
		
		mAquery.ajax(bUrl, TroopSimpleRequest.class, -1, new AjaxCallback<TroopSimpleRequest>() {

			@Override
			public void callback(String url, TroopSimpleRequest object,
					AjaxStatus status) {
				ArrayList<Troop> troops = object != null ? object.getTroopSimples() : null;
				if (troops != null && troops.size() > 0) {
					mDatasMap.put(TYPE_STRING_BRAND, troops);
					sortMapToList();
				}
			}
		}, new TroopSimpleRequest());
	}
	
	private void requestClassifyForFront() {
		String fUrl = Constants.BBBUY_FRONT_CLASSIFY_URL;
		
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("type", String.valueOf(2));
		params.put("sex", String.valueOf(sexId)); // 男女分类0为男，1为女
		fUrl = ServerStub.buildURL(params, fUrl);
		
		dLog.e("requestClassifyForFront", fUrl);
		
		mAquery.ajax(fUrl, HotClassifyRequest.class, new AjaxCallback<HotClassifyRequest>() {

			@Override
			public void callback(String url, HotClassifyRequest object,
					AjaxStatus status) {
				ArrayList<HotClassify> hots = object != null ? object.getmList() : null;
				if (hots != null && hots.size() > 0) {
					mDatasMap.put(TYPE_STRING_FRONT, hots);
					sortMapToList();
				}
			}
			
		}, new HotClassifyRequest());
	}
	
	private void requestCommoditysForHot() {
		// Set before the request is built, so scroll events that arrive meanwhile cannot start a
		// duplicate page.
		isLoading = true;
		String hUrl = Constants.BBBUY_HOT_CLASSIFY_URL;
		
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("type", String.valueOf(50)); // 0:全部，其他表示具体某一个二级分类id
		// The start offset must match the list the results will be added to. The callback chooses
		// that list by the sex the request was made for.
		final int reqSex = sexId;
		// For example, after two full pages for sex 1, mHotStart is 40, so this request asks for
		// start 40 and size 20.
		if (sexId == 1) {
			params.put("start", String.valueOf(mHotStart));
		} else {
			params.put("start", String.valueOf(mHotStart2));
		}
		params.put("size", String.valueOf(20)); // 请求个数
		params.put("sex", String.valueOf(sexId)); // 男女分类0为男，1为女
		hUrl = ServerStub.buildURL(params, hUrl);
		
		dLog.e("requestCommodityForHot", hUrl);
		
		mAquery.ajax(hUrl, HotCommodityRequest.class, new AjaxCallback<HotCommodityRequest>() {

			@Override
			public void callback(String url, HotCommodityRequest object,
					AjaxStatus status) {
				ArrayList<CommodityDetail> cds = object != null ? object.getCommodityDetails() : null;
				if (cds != null && cds.size() > 0) {
					if (reqSex == 1) {
						// The offset grows by the real count. A request at start 20 that returns 7
						// items sets the next start to 27.
						mHotStart += cds.size();
					} else {
						mHotStart2 += cds.size();
					}
					// On a refresh the offset was reset to 0, so a first page of 20 sets it to 20
					// and replaces the old items rather than adding to them.
					if (isRefresh) {
						if (reqSex == 1) {
							mHotList.clear();
						} else {
							mHotList2.clear();
						}
					}
					if (reqSex == 1) {
						mHotList.addAll(cds);
						// The shown list keeps a reference to the live hot list, so later appends
						// reach the adapter without rebuilding the other sections.
						showHotSection(mDatasSort, mHotList, mAdapter, reqSex);
					} else {
						mHotList2.addAll(cds);
						showHotSection(mDatasSort2, mHotList2, mAdapter2, reqSex);
					}
					
					// Only a non-empty response ends refresh mode; after an empty one the flag
					// stays set for the next page.
					isRefresh = false;
				}
				// Cleared on every callback, even a null one, so a page that failed can be
				// requested again by scrolling.
				isLoading = false;
			}
			
		}, new HotCommodityRequest());
	}
	
	private void initView() {
		((AQuery) mAquery.id(R.id.tv_search_text)).clicked(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Both search views open the same SearchActivity.
				Intent intent = new Intent(getActivity(), SearchActivity.class);
				startActivity(intent);
			}
		});
		((AQuery) mAquery.id(R.id.tv_search)).clicked(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), SearchActivity.class);
				startActivity(intent);
			}
		});
		
		// The first layout, list and adapter serve sexId 1; the second set serves sexId 0.
		mPtrLayout = (PtrFrameLayout) mAquery.id(R.id.bbbuy_ptrframelayout).getView();
		mPtrLayout2 = (PtrFrameLayout) mAquery.id(R.id.bbbuy_ptrframelayout1).getView();
		
		mListView = mAquery.id(R.id.lv_datas).getListView();
		mListView2 = mAquery.id(R.id.lv_man_datas).getListView();
		
		// Each adapter is given the section list itself, so sortMapToList and showHotSection
		// change that list in place and then only notify.
		mAdapter = new BbbuyListAdapter(mDatasSort, getActivity());
		mAdapter2 = new BbbuyListAdapter(mDatasSort2, getActivity());
		
		mListView.setAdapter(mAdapter);
		mListView2.setAdapter(mAdapter2);
		
		mPtrLayout.setPtrHandler(new PtrHandler() {
			
			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				// 先重置分页，刷新请求才从第一页开始
				mHotStart = 0;
				// initData reloads every section for the current sexId. refreshComplete is called
				// right away, so the header closes before any response arrives.
				isRefresh = true;
				initData();
				frame.refreshComplete();
			}
			
			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content,
					View header) {
				return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
			}
		});
		mPtrLayout2.setPtrHandler(new PtrHandler() {
			
			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				mHotStart2 = 0;
				isRefresh = true;
				initData();
				frame.refreshComplete();
			}
			
			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content,
					View header) {
				return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
			}
		});
		
		mSexImage = mAquery.id(R.id.iv_bbbuy_item_middle_sex).getImageView();
		final int width = SolralixFtuanApp.res.getDrawable(R.drawable.bbbuy_sex_woman).getMinimumWidth();
		final int height = SolralixFtuanApp.res.getDrawable(R.drawable.bbbuy_sex_woman).getMinimumHeight();
		// The image is sized to 1.5 times the woman drawable's minimum size, e.g. 40 by 40 becomes
		// 60 by 60.
		mSexImage.getLayoutParams().width = (int) (width * 1.5);
		mSexImage.getLayoutParams().height = (int) (height * 1.5);
		mSexImage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// 切换列表；目标列表已有数据时不再重新请求
				switch (sexId) {
				// Moving from sex 0 to sex 1: the image switches to the man drawable, showing the
				// option the next tap selects, and the first layout becomes visible.
				case TYPE_SEX_MAN:
					Analytic.onAnalyticEvent("bbbuy_sex_woman");
					mSexImage.setImageResource(R.drawable.bbbuy_sex_man);
					sexId = TYPE_SEX_WOMAN;
					mPtrLayout.setVisibility(View.VISIBLE);
					mPtrLayout2.setVisibility(View.GONE);
					if (mDatasSort.size() > 0) {
						return;
					}
					break;
				default:
					Analytic.onAnalyticEvent("bbbuy_sex_man");
					mSexImage.setImageResource(R.drawable.bbbuy_sex_woman);
					sexId = TYPE_SEX_MAN;
					mPtrLayout.setVisibility(View.GONE);
					mPtrLayout2.setVisibility(View.VISIBLE);
					if (mDatasSort2.size() > 0) {
						return;
					}
					break;
				}
				
				// Reached only when the target list is empty. The sex-dependent entries are
				// removed first so that sortMapToList for the new sex does not show the other
				// sex's sections while new responses arrive. The poster entry is reused.
				mDatasMap.remove(TYPE_STRING_SYSTEM);
				requestClassifyForSystem();
				mDatasMap.remove(TYPE_STRING_MIDDLE);
				requestCalssifyForMiddle();
				mDatasMap.remove(TYPE_STRING_BRAND);
				requestBrands();
				mDatasMap.remove(TYPE_STRING_FRONT);
				requestClassifyForFront();
				// With the hot entry removed, the hot section comes back only when showHotSection
				// stores the new hot list.
				mDatasMap.remove(TYPE_STRING_HOT);
				requestCommoditysForHot();
			}
		});
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// The sex image fades in when scrolling stops and fades out otherwise; the
				// alphaOut listener hides it when that animation ends.
				if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					mSexImage.startAnimation(alphaIn);
					mSexImage.setVisibility(View.VISIBLE);
				} else {
					mSexImage.startAnimation(alphaOut);
				}
				
				// Checked only on a state change, not during scroll. The next hot page loads when
				// the last row is visible and no fling is running. For example, with 6 rows the
				// last visible position must be 5.
				if(scrollState != AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
					if ((view.getCount()-1) == view.getLastVisiblePosition() && !isLoading) {
						// The request pages for the current sexId, which matches the visible list
						// since the toggle keeps the two in step.
						requestCommoditysForHot();
					}
				}
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
				
			}
		});
		mListView2.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					mSexImage.startAnimation(alphaIn);
					mSexImage.setVisibility(View.VISIBLE);
				} else {
					mSexImage.startAnimation(alphaOut);
				}
				
				if(scrollState != AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
					if ((view.getCount()-1) == view.getLastVisiblePosition() && !isLoading) {
						requestCommoditysForHot();
					}
				}
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
				
			}
		});
		
		// The animations are loaded after the listeners are attached; the listeners read these
		// fields only when scroll events arrive. The null checks keep the same instances if
		// initView runs again for a recreated view.
		if(alphaIn == null){
			alphaIn = AnimationUtils.loadAnimation(SolralixFtuanApp.app, R.anim.list_tipper_in);
		}
		if(alphaOut == null){
			alphaOut = AnimationUtils.loadAnimation(SolralixFtuanApp.app, R.anim.list_tipper_out);
			alphaOut.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {}
				@Override
				public void onAnimationRepeat(Animation animation) {}
				@Override
				public void onAnimationEnd(Animation animation) {
					if(mSexImage != null){
						mSexImage.setVisibility(View.GONE);
					}
				}
			});
		}
	}
	/**
	 * Fade animations for the sex image, shared by both scroll listeners.
	 */
	Animation alphaIn,alphaOut;
	
	/**
	 * Publishes a hot list for a sex. If that sex is still current, the list is stored in the map
	 * and appended once to the section list. The adapter is notified in every case, because the
	 * section list may already hold this same list object, which has just grown.
	 */
	private void showHotSection(List<Object> datas, ArrayList<CommodityDetail> hots,
			BbbuyListAdapter adapter, int sex) {
		if (sex == sexId) {
			mDatasMap.put(TYPE_STRING_HOT, hots);
			boolean shown = false;
			for (Object data : datas) {
				// Identity comparison: the check looks for this exact list object, so later pages
				// that append to it do not add a second hot section. A list rebuilt by
				// sortMapToList from the map also counts as shown.
				shown |= data == hots;
			}
			if (!shown) {
				datas.add(hots);
			}
		}
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * Rebuilds only the current sex's section list from mDatasMap, using the fixed section order.
	 * Each present, non-empty entry becomes one element, and an entry that was removed simply
	 * drops out. With an empty map, the list is cleared and its adapter notified.
	 */
	private void sortMapToList() {
		if (sexId == 1) {
			mDatasSort.clear();
		} else {
			mDatasSort2.clear();
		}
		// The raw List cast only tests for emptiness, since map values are typed as Object.
		if (mDatasMap.get(TYPE_STRING_POSTER) != null 
				&& ((List)mDatasMap.get(TYPE_STRING_POSTER)).size() > 0) {
			if (sexId == 1) {
				mDatasSort.add(mDatasMap.get(TYPE_STRING_POSTER));
			} else {
				mDatasSort2.add(mDatasMap.get(TYPE_STRING_POSTER));
			}
		}
		
		if (mDatasMap.get(TYPE_STRING_SYSTEM) != null 
				&& ((List)mDatasMap.get(TYPE_STRING_SYSTEM)).size() > 0) {
			if (sexId == 1) {
				mDatasSort.add(mDatasMap.get(TYPE_STRING_SYSTEM));
			} else {
				mDatasSort2.add(mDatasMap.get(TYPE_STRING_SYSTEM));
			}
		}
		
		if (mDatasMap.get(TYPE_STRING_MIDDLE) != null 
				&& ((List)mDatasMap.get(TYPE_STRING_MIDDLE)).size() > 0) {
			if (sexId == 1) {
				mDatasSort.add(mDatasMap.get(TYPE_STRING_MIDDLE));
			} else {
				mDatasSort2.add(mDatasMap.get(TYPE_STRING_MIDDLE));
			}
		}
		
		if (mDatasMap.get(TYPE_STRING_BRAND) != null 
				&& ((List)mDatasMap.get(TYPE_STRING_BRAND)).size() > 0) {
			if (sexId == 1) {
				mDatasSort.add(mDatasMap.get(TYPE_STRING_BRAND));
			} else {
				mDatasSort2.add(mDatasMap.get(TYPE_STRING_BRAND));
			}
		}
		
		if (mDatasMap.get(TYPE_STRING_FRONT) != null 
				&& ((List)mDatasMap.get(TYPE_STRING_FRONT)).size() > 0) {
			if (sexId == 1) {
				mDatasSort.add(mDatasMap.get(TYPE_STRING_FRONT));
			} else {
				mDatasSort2.add(mDatasMap.get(TYPE_STRING_FRONT));
			}
		}
		
		if (mDatasMap.get(TYPE_STRING_HOT) != null 
				&& ((List)mDatasMap.get(TYPE_STRING_HOT)).size() > 0) {
			if (sexId == 1) {
				mDatasSort.add(mDatasMap.get(TYPE_STRING_HOT));
			} else {
				mDatasSort2.add(mDatasMap.get(TYPE_STRING_HOT));
			}
		}
		
		// Only the adapter for the current sex is notified, matching the list that was rebuilt.
		if (sexId == 1) {
			mAdapter.notifyDataSetChanged();
		} else {
			mAdapter2.notifyDataSetChanged();
		}
	}
}
