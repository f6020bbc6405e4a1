/*
 * Shows a paged, sortable list of commodities loaded from one of several server endpoints, chosen
 * by where the screen was opened from (group, classify or search). Every request, whether from a
 * sort-tab click, a search broadcast or a scroll to the bottom, goes through makeSearchUrl and
 * then getData. makeSearchUrl turns the shared sort state (order code, per-order direction, paging
 * offset) into a query. getData fetches a page and merges it into the list cached for that order.
 * Each order keeps its own list, so switching tabs can show cached rows without a new request, and
 * the adapter is pointed at whichever list belongs to the active order.
 */
package com.solralix.venus.fragment.classify;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.solralix.request.CommodityDetailRequest;
import com.solralix.utils.dLog;
import com.solralix.venus.SolralixFtuanApp;
import com.solralix.venus.R;
import com.solralix.venus.SearchActivity;
import com.solralix.venus.entity.CommodityDetail;
import com.solralix.venus.fragment.classify.adapter.SearchCommodityAdapter;
import com.solralix.venus.http.Constants;
import com.solralix.venus.http.ServerStub;
import com.solralix.venus.view.LoadMoreFootView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * InflateParams covers inflating without a parent; ValidFragment covers the Bundle constructor,
 * whose values are carried across recreation through onSaveInstanceState and onCreate.
 */
@SuppressLint({"InflateParams","ValidFragment"})
public class SearchCommodityFragment extends Fragment {
	// Values for mFrom; they pick the endpoint, which header views show, when the first load
	// happens and whether search broadcasts are listened for.
	public static final int FROM_GROUP=0;
	public static final int FROM_CALSSIFY=1;
	public static final int FROM_SEARCH=2;
	
	// Page size sent as "size"; a response with exactly this many rows is taken to mean another
	// page may exist.
	private static int SIZE=20;
	private AQuery mAQuery;
	private ListView mListView;
	private SearchCommodityAdapter mSearchAdapter;
	private ImageView mSynthesizeImage;
	private ImageView mPriceImage;
	private ImageView mCreditImage;
	private ImageView mNumImage;
	private TextView mCreditText;
	private TextView mNumText;
	private TextView mClassiTitle;
	private String mTitleName;
	private LoadMoreFootView mFootView;
	private int mOrder=5;//排序：综合5-价格2-销量3-信用4
	private int mBySynthesize=0;//0降序1升序
	private int mByPrice=1;//0降序1升序
	private int mByCredit=0;//0降序1升序
	private int mByNum=0;//0降序1升序
	private int mTpid;//明星id或分类id
	// Paging offset sent as "start"; after each response for the active list it is set to that
	// list's size, so after a first page of 20 rows the next request asks for start=20.
	private int mStart=0;
	private int mFrom=0;
	// Picks the group endpoint in makeSearchUrl; only 1, 2, 4 and 5 map to an endpoint.
	private int mType;
	// Gate for scroll-triggered loading: true only while a further page may exist and no load-more
	// request is in flight.
	private boolean mIsRefresh;
	// Cached rows per order: this list serves orders 5 and 1, the next three serve price (2),
	// sales (3) and credit (4); getOrderList maps the order to its list.
	private ArrayList<CommodityDetail> mList=new ArrayList<CommodityDetail>();
	private ArrayList<CommodityDetail> mPriceList=new ArrayList<CommodityDetail>();
	private ArrayList<CommodityDetail> mSaleList=new ArrayList<CommodityDetail>();
	private ArrayList<CommodityDetail> mCreditList=new ArrayList<CommodityDetail>();
	private View mTitleView;
	private View mClassifyTitle;
	private View noNullView;
	private View nullView;
	// Search keyword, set only by the "com.solralix.search.commodity" broadcast and sent as "kw".
	private String mKey;

	// Reads tpid, from, type and title; when the system recreates the fragment it uses the empty
	// constructor, and onCreate then reads the same keys back from the saved state.
	public SearchCommodityFragment(Bundle arguments) {
		mTpid=arguments.getInt("tpid");
		mFrom = arguments.getInt("from");
		mType = arguments.getInt("type");
		mTitleName=arguments.getString("title");
	}
	public SearchCommodityFragment() {
	}
	
	// Saves the four constructor values under the same keys the constructor reads, since a
	// recreated instance starts with field defaults.
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("tpid", mTpid);
		outState.putInt("from", mFrom);
		outState.putInt("type", mType);
		outState.putString("title", mTitleName);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// On recreation the saved keys replace the defaults left by the empty constructor; this
		// must run before the FROM_SEARCH check below.
		if (savedInstanceState!=null) {
			mTpid=savedInstanceState.getInt("tpid");
			mFrom=savedInstanceState.getInt("from");
			mType=savedInstanceState.getInt("type");
			mTitleName=savedInstanceState.getString("title");
		}
		// Only search mode listens for keyword and sort broadcasts; onDestroy unregisters under
		// the same condition, so mFrom must not change between the two.
		if (mFrom==FROM_SEARCH) {
			IntentFilter filter=new IntentFilter();
			filter.addAction("com.solralix.search.commodity");
			filter.addAction("com.solralix.search.commodity.sy");
			filter.addAction("com.solralix.search.commodity.price.down");
			filter.addAction("com.solralix.search.commodity.price.up");
			LocalBroadcastManager.getInstance(SolralixFtuanApp.app).registerReceiver(intentReceiver, filter);
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated without a parent, so layout attributes on the root element of the layout are
		// not applied.
		View view=inflater.inflate(R.layout.search_commodity_fragment, null);
		mAQuery=new AQuery(view);
		// The footer is shown while a request is in flight and hidden in its callback.
		mFootView=new LoadMoreFootView(getActivity());
		mListView = mAQuery.id(R.id.search_commodity_listview).getListView();
		// init needs mAQuery, mFootView and mListView to be set first.
		init();
		return view;
	}
	// Wires the sort tabs, finds header and empty-state views, sets header visibility by mFrom,
	// attaches the adapter to mList and starts the first load for group and classify modes; search
	// mode loads only when a broadcast arrives.
	private void init() {
		mAQuery.id(R.id.search_commodity_title_synthesize).clicked(listener);
		mAQuery.id(R.id.search_commodity_title_price).clicked(listener);
		mAQuery.id(R.id.search_commodity_title_credit).clicked(listener);
		mAQuery.id(R.id.search_commodity_title_num).clicked(listener);
		
		mTitleView=mAQuery.id(R.id.search_commodity_title).getView();
		mClassifyTitle=mAQuery.id(R.id.search_commodity_classify_title).getView();
		mSynthesizeImage=mAQuery.id(R.id.search_commodity_title_synthesize_image).getImageView();
		mPriceImage=mAQuery.id(R.id.search_commodity_title_price_image).getImageView();
		mCreditImage=mAQuery.id(R.id.search_commodity_title_credit_image).getImageView();
		mNumImage=mAQuery.id(R.id.search_commodity_title_num_image).getImageView();
		mCreditText=mAQuery.id(R.id.search_commodity_title_credit_text).getTextView();
		mNumText=mAQuery.id(R.id.search_commodity_title_num_text).getTextView();
		mClassiTitle=mAQuery.id(R.id.classify_commodity_title).getTextView();
		
		// The empty-state layout is reused here with its title hidden and a no-commodity message.
		mAQuery.id(R.id.recode_title).visibility(View.GONE);
		mAQuery.id(R.id.record_explain).text(R.string.no_troop_commodity);
		nullView=mAQuery.id(R.id.search_commodity_null).getView();
		noNullView=mAQuery.id(R.id.search_commodity).getView();
		nullView.setVisibility(View.GONE);
		noNullView.setVisibility(View.VISIBLE);
		mAQuery.id(R.id.classify_commodity_search).clicked(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(getActivity(), SearchActivity.class);
				startActivity(intent);
			}
		});
		
		mClassiTitle.setText(mTitleName);
		
		// Search mode keeps the sort bar hidden; other modes let checkIsNull show it only once
		// rows exist.
		if (mFrom==FROM_SEARCH) {
			mTitleView.setVisibility(View.GONE);
		}else {
			mTitleView.setVisibility(View.VISIBLE);
		}
		
		if (mFrom==FROM_CALSSIFY||mFrom==FROM_GROUP) {
			mClassifyTitle.setVisibility(View.VISIBLE);
			mAQuery.id(R.id.search_commodity_classify_back).clicked(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					getActivity().finish();
				}
			});
		}else {
			mClassifyTitle.setVisibility(View.GONE);
		}
		// Group mode starts its first load, with clearing, into mList as soon as the views are
		// found.
		if (mFrom==FROM_GROUP) {
			getData(mList, makeSearchUrl(), true);
		}
		// Footer is added before setAdapter because ListView on older platform versions does not
		// accept footers added after an adapter is set.
		mListView.addFooterView(mFootView);
		mSearchAdapter=new SearchCommodityAdapter(getActivity(), mList);
		mListView.setAdapter(mSearchAdapter);
		mFootView.setVisibility(View.GONE);
		checkState();
		checkIsNull();
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// 滑到底部且还有更多数据时加载下一页
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
				}else if (view.getCount() - 1 == view.getLastVisiblePosition() && mIsRefresh) {
					// Cleared before the request so further scroll events do not start duplicate
					// page loads; the callback sets it again from the page size, or restores it on
					// failure.
					mIsRefresh=false;
					// Each order appends to its own cached list from the offset in mStart; orders
					// 1 and 5 both use mList.
					switch (mOrder) {
					case 1:
						getData(mList, makeSearchUrl(), false);
						break;
					case 2:
						getData(mPriceList, makeSearchUrl(), false);
						break;
					case 3:
						getData(mSaleList, makeSearchUrl(), false);
						break;
					case 4:
						getData(mCreditList, makeSearchUrl(), false);
						break;
					case 5:
						getData(mList, makeSearchUrl(), false);
						break;
					default:
						break;
					}
				}
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,int totalItemCount) {
				
			}
		});
		// mOrder is 5 on first entry, so this initial classify load fills mList with clearing.
		if (mFrom==FROM_CALSSIFY) {
			switch (mOrder) {
			case 1:
				getData(mList, makeSearchUrl(), true);
				break;
			case 2:
				getData(mPriceList, makeSearchUrl(), true);
				break;
			case 3:
				getData(mSaleList, makeSearchUrl(), true);
				break;
			case 4:
				getData(mCreditList, makeSearchUrl(), true);
				break;
			case 5:
				getData(mList, makeSearchUrl(), true);
				break;
			default:
				break;
			}
		}
	}

	// Ties the sort bar to whether the adapter currently holds rows; search mode is skipped
	// because its bar stays hidden.
	private void checkIsNull() {
		if (mFrom!=FROM_SEARCH) {
			if (mSearchAdapter.getmList()!=null&&mSearchAdapter.getmList().size()>0) {
				mTitleView.setVisibility(View.VISIBLE);
			}else {
				mTitleView.setVisibility(View.GONE);
			}
		}
	}
	// Sort-tab clicks. Clicking the active tab flips its direction and reloads from offset 0;
	// clicking another tab switches the order, shows that order's cached rows and continues paging
	// from the cache's size, fetching only when the cache is empty.
	private View.OnClickListener listener=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.search_commodity_title_synthesize:{
				mIsRefresh=true;
				// Synthesize has no direction to flip, so clicking it while active only re-arms
				// paging from the end of mList.
				mStart=mList.size();
				if (mOrder==5) {
					mStart=mList.size();
				}else {
					mOrder=5;
					checkState();
					if (mList==null||mList.size()==0) {
						getData(mList, makeSearchUrl(), true);
					}else {
						mSearchAdapter.setList(mList);
						mSearchAdapter.notifyDataSetChanged();
					}
					mListView.setSelection(0);
				}
			}break;
			case R.id.search_commodity_title_price:
				mIsRefresh=true;
				// Example: with price active and mByPrice 1, a click sets it to 0, mStart to 0,
				// and replaces mPriceList with the first descending page.
				if (mOrder==2) {
					mStart=0;
					if (mByPrice==0) {
						mByPrice=1;
					}else {
						mByPrice=0;
					}
					setAllImage();
					getData(mPriceList, makeSearchUrl(), true);
					mListView.setSelection(0);
				}else {
					// Set before the order changes so a later scroll load continues after the
					// cached rows, e.g. 40 cached rows gives start=40.
					mStart=mPriceList.size();
					mOrder=2;
					checkState();
					if (mPriceList==null||mPriceList.size()==0) {
						getData(mPriceList, makeSearchUrl(), true);
					}else {
						mSearchAdapter.setList(mPriceList);
						mSearchAdapter.notifyDataSetChanged();
					}
					mListView.setSelection(0);
				}
				break;
			case R.id.search_commodity_title_num:
				// Like price, the sales and credit branches reload from offset 0 when flipping
				// direction and continue from the cached list's end when switching tabs.
				mIsRefresh=true;
				if (mOrder==3) {
					mStart=0;
					if (mByNum==0) {
						mByNum=1;
					}else {
						mByNum=0;
					}
					setAllImage();
					getData(mSaleList, makeSearchUrl(), true);
				}else {
					mStart=mSaleList.size();
					mOrder=3;
					checkState();
					if (mSaleList==null||mSaleList.size()==0) {
						getData(mSaleList, makeSearchUrl(), true);
					}else {
						mSearchAdapter.setList(mSaleList);
						mSearchAdapter.notifyDataSetChanged();
					}
				}
				break;
			case R.id.search_commodity_title_credit:
				mIsRefresh=true;
				if (mOrder==4) {
					mStart=0;
					if (mByCredit==0) {
						mByCredit=1;
					}else {
						mByCredit=0;
					}
					setAllImage();
					getData(mCreditList, makeSearchUrl(), true);
				}else {
					mStart=mCreditList.size();
					mOrder=4;
					checkState();
					if (mCreditList==null||mCreditList.size()==0) {
						getData(mCreditList, makeSearchUrl(), true);
					}else {
						mSearchAdapter.setList(mCreditList);
						mSearchAdapter.notifyDataSetChanged();
					}
				}
				break;
			}
		}
	};
	// Search-mode broadcasts. A new keyword resets every order and direction to defaults, empties
	// all four caches and loads the first synthesize page; the other actions switch the order or
	// price direction and reload from offset 0, leaving the other caches intact.
	private BroadcastReceiver intentReceiver=new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.solralix.search.commodity")) {
				// If the intent has no "key" extra, getStringExtra returns null and that becomes
				// the kw value.
				mKey=intent.getStringExtra("key");
				nullView.setVisibility(View.GONE);
				noNullView.setVisibility(View.VISIBLE);
				mOrder=5;
				mBySynthesize=0;
				mByPrice=1;
				mByCredit=0;
				mByNum=0;
				mStart=0;
				// Redraws the tab icons to match the reset state before the request.
				setAllImage();
				String url=makeSearchUrl();
				dLog.d("url", url);
				mList.clear();
				mPriceList.clear();
				mSaleList.clear();
				mCreditList.clear();
				getData(mList, url, true);
			}else if (intent.getAction().equals("com.solralix.search.commodity.sy")) {
				mOrder=5;
				mStart=0;
				getData(mList, makeSearchUrl(), true);
			}else if (intent.getAction().equals("com.solralix.search.commodity.price.down")) {
				mOrder=2;
				mByPrice=0;
				mStart=0;
				getData(mPriceList, makeSearchUrl(), true);
			}else if (intent.getAction().equals("com.solralix.search.commodity.price.up")) {
				mOrder=2;
				mByPrice=1;
				mStart=0;
				getData(mPriceList, makeSearchUrl(), true);
            }
		}
	};
	// Builds the request URL from current state: group mode sends tpid to an endpoint chosen by
	// mType, classify sends classid, search sends kw, and all send start, order, size and the
	// active order's direction as by.
	private String makeSearchUrl(){
		String url="";
		if (mFrom==FROM_GROUP) {//从明星中来
			HashMap<String, String> param=new HashMap<String, String>();
			// For an mType outside 1, 2, 4 and 5 the base stays empty and only the query is built
			// onto it.
			switch (mType) {
			case 1:
				url = Constants.BASE_URL +Constants.COMMODITYDETAIL_FOR_STAR;
				break;
			case 2:
				url = Constants.BASE_URL +Constants.COMMODITYDETAIL_FOR_BRAND;
				break;
			case 4:
				url = Constants.BASE_URL +Constants.COMMODITYDETAIL_FOR_STYLE;
				break;
			case 5:
				url = Constants.BASE_URL +Constants.COMMODITYDETAIL_FOR_STYLE_EX;
				break;
			}
			param.put("tpid", Integer.toString(mTpid));
			param.put("start", Integer.toString(mStart));
			param.put("order", Integer.toString(mOrder));
			param.put("size", Integer.toString(SIZE));
			
			// Each order sends its own direction field; orders 1 and 5 share mBySynthesize.
			switch (mOrder) {
			case 1:
				param.put("by", Integer.toString(mBySynthesize));
				break;
			case 2:
				param.put("by", Integer.toString(mByPrice));
				break;
			case 3:
				param.put("by", Integer.toString(mByNum));
				break;
			case 4:
				param.put("by", Integer.toString(mByCredit));
				break;
			case 5:
				param.put("by", Integer.toString(mBySynthesize));
				break;
			}
			url = ServerStub.buildURL(param, url);
		}else {
			HashMap<String, String> param=new HashMap<String, String>();
			switch (mFrom) {
			case FROM_CALSSIFY://分类栏中来
				url=Constants.BASE_URL+Constants.CLASSIFY_COMMODITY;
				param.put("classid", Integer.toString(mTpid));
				break;
			case FROM_SEARCH://从搜索中来
				url=Constants.BASE_URL+Constants.SEARCH_COMMODITY;
				param.put("kw", mKey);
				break;
			}
			param.put("start", Integer.toString(mStart));
			param.put("order", Integer.toString(mOrder));
			param.put("size", Integer.toString(SIZE));
			switch (mOrder) {
			case 1:
				param.put("by", Integer.toString(mBySynthesize));
				break;
			case 2:
				param.put("by", Integer.toString(mByPrice));
				break;
			case 3:
				param.put("by", Integer.toString(mByNum));
				break;
			case 4:
				param.put("by", Integer.toString(mByCredit));
				break;
			case 5:
				param.put("by", Integer.toString(mBySynthesize));
				break;
			}
			url = ServerStub.buildURL(param, url);
		}
		return url;
	}
	// Fetches one page asynchronously and merges it into list, replacing its contents when isClear
	// is true. Only when list is still the active order's list does the callback touch the
	// adapter, empty-state views, mStart and mIsRefresh.
	private void getData(final ArrayList<CommodityDetail> list,String url,final boolean isClear){
		// Mode 2 for group requests and 1 otherwise; it is passed to CommodityDetailRequest.
		int mode;
		if (mFrom==FROM_GROUP) {
			mode=2;
		}else {
			mode=1;
		}
		mFootView.setVisibility(View.VISIBLE);
		mAQuery.ajax(url,CommodityDetailRequest.class,new AjaxCallback<CommodityDetailRequest>() {
			@Override
			public void callback(String url,
					CommodityDetailRequest object, AjaxStatus status) {
				mFootView.setVisibility(View.GONE);
				// On a failed or unparsed response nothing else changes; a load-more (isClear
				// false) re-arms mIsRefresh so the next scroll to the bottom retries.
				if (object==null) {
					if (!isClear) {
						mIsRefresh = true;
					}
					return;
				}
				// A response for a list other than the active order's only updates that list.
				if (list!=getOrderList()) {
					if (isClear) {
						list.clear();
					}
					list.addAll(object.getList());
					return;
				}
				// An empty page shows the empty state only if the adapter also has no rows, so an
				// empty load-more keeps the existing rows visible.
				if (object.getAvailableJsonObject()==null||object.getList().size()==0) {
					if (mSearchAdapter.getmList()==null||mSearchAdapter.getmList().size()==0) {
						nullView.setVisibility(View.VISIBLE);
						noNullView.setVisibility(View.GONE);
					}else {
						nullView.setVisibility(View.GONE);
						noNullView.setVisibility(View.VISIBLE);
					}
				}else {
					nullView.setVisibility(View.GONE);
					noNullView.setVisibility(View.VISIBLE);
				}
				if (isClear) {
					list.clear();
				}
				list.addAll(object.getList());
				mSearchAdapter.setList(list);
				mSearchAdapter.notifyDataSetChanged();
				checkIsNull();
				// Next offset equals the rows held, e.g. 20 after the first full page.
				mStart = list.size();
				// A page of 20 allows another scroll load; a shorter page, such as 7 rows, ends
				// paging for this list.
				if (object.getList().size()==SIZE) {
					mIsRefresh = true;
				} else {
					mIsRefresh = false;
				}
				// Only fresh loads jump back to the top; appended pages keep the scroll position.
				if (isClear) {
					mListView.setSelection(0);
				}
			}
		}, new CommodityDetailRequest(mode));
	}
	// Maps mOrder to its cache; orders 5, 1 and any other value fall through to mList.
	private ArrayList<CommodityDetail> getOrderList() {
		switch (mOrder) {
		case 2:
			return mPriceList;
		case 3:
			return mSaleList;
		case 4:
			return mCreditList;
		default:
			return mList;
		}
	}
	private void checkState() {
		setAllImage();
	}
	// Redraws every tab from mOrder and its direction: the active tab is red and the rest gray,
	// and for price, credit and sales a direction of 0 gives a down arrow and 1 an up arrow.
	private void setAllImage(){
		setSynthesizeImage(mOrder, mBySynthesize);
		setPriceImage(mOrder, mByPrice);
		setCreditImage(mOrder, mByCredit);
		setNumImage(mOrder, mByNum);
	}
	private void setSynthesizeImage(int order,int by){
		if(order == 5){
			if (by==0) {
				mSynthesizeImage.setImageResource(R.drawable.search_commodity_sy_red);
			}else {
				mSynthesizeImage.setImageResource(R.drawable.search_commodity_sy_red);
			}
		}else{
			if (by==0) {
				mSynthesizeImage.setImageResource(R.drawable.search_commodity_sy_gray);
			}else {
				mSynthesizeImage.setImageResource(R.drawable.search_commodity_sy_gray);
			}
		}
	}
	private void setPriceImage(int order,int by){
		if (order==2) {
			if (by==0) {
				mPriceImage.setImageResource(R.drawable.search_commodity_down_red);
			}else {
				mPriceImage.setImageResource(R.drawable.search_commodity_up_red);
			}
		}else {
			if (by==0) {
				mPriceImage.setImageResource(R.drawable.search_commodity_down_gray);
			}else {
				mPriceImage.setImageResource(R.drawable.search_commodity_up_gray);
			}
		}
	}
	// Credit and sales also recolor their label text with the active or inactive color.
	private void setCreditImage(int order,int by){
		if (order==4) {
			mCreditText.setTextColor(SolralixFtuanApp.app.getResources().getColor(R.color.app_theme_red_color));
			if (by==0) {
				mCreditImage.setImageResource(R.drawable.search_commodity_downtriangle_red);
			}else {
				mCreditImage.setImageResource(R.drawable.search_commodity_uptriangle_red);
			}
		}else {
			mCreditText.setTextColor(SolralixFtuanApp.app.getResources().getColor(R.color.app_gray_font));
			if (by==0) {
				mCreditImage.setImageResource(R.drawable.search_commodity_downtriangle_gray);
			}else {
				mCreditImage.setImageResource(R.drawable.search_commodity_uptriangle_gray);
			}
		}
	}
	private void setNumImage(int order,int by){
		if (order==3) {
			mNumText.setTextColor(SolralixFtuanApp.app.getResources().getColor(R.color.app_theme_red_color));
			if (by==0) {
				mNumImage.setImageResource(R.drawable.search_commodity_downtriangle_red);
			}else {
				mNumImage.setImageResource(R.drawable.search_commodity_uptriangle_red);
			}
		}else {
			mNumText.setTextColor(SolralixFtuanApp.app.getResources().getColor(R.color.app_gray_font));
			if (by==0) {
				mNumImage.setImageResource(R.drawable.search_commodity_downtriangle_gray);
			}else {
				mNumImage.setImageResource(R.drawable.search_commodity_uptriangle_gray);
			}
		}
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Matches the registration condition in onCreate.
		if (mFrom==FROM_SEARCH) {
			LocalBroadcastManager.getInstance(SolralixFtuanApp.app).unregisterReceiver(intentReceiver);
		}
	}
}
