/*
 * Shows a user's gold history in two tabs: gold earned, grouped under pinned year headers, and
 * gold spent, as a flat list. Each tab pages through the same detail URL on its own, 20 records at
 * a time; the `io` parameter picks earned (1) or spent (0). Each response is appended to that
 * tab's list, and the list's length becomes the next `start` offset. A scroll listener asks for
 * the next page when the user stops at the bottom of the visible list. Earned records are
 * regrouped by year into `hash` after every page, and the sectioned adapter reads from it.
 */
package com.solralix.venus.fragment.mine;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.DynamicDrawableSpan;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.solralix.request.GetGoldInfoRequest;
import com.solralix.utils.dLog;
import com.solralix.venus.SolralixFtuanApp;
import com.solralix.venus.R;
import com.solralix.venus.entity.GetGoldInfo;
import com.solralix.venus.fragment.BaseFragment;
import com.solralix.venus.http.Constants;
import com.solralix.venus.http.ServerStub;
import com.solralix.venus.utils.DialogMag;

import java.util.ArrayList;
import java.util.HashMap;

import za.co.immedia.pinnedheaderlistview.PinnedHeaderListView;
import za.co.immedia.pinnedheaderlistview.SectionedBaseAdapter;

/**
 * Views are bound in onCreateView, and both first pages are requested at once; the tab buttons
 * only switch which list is visible.
 */
@SuppressLint("ValidFragment")
public class GoldDetailFragment extends BaseFragment{
	public static final String GUID = "guid";
	
	private String tag = "GoldDetailFragment";
	
	private View view;
	private AQuery aQuery;
	private ImageView  backImage;
	
	private TextView mGetDetail;
	private TextView mConsumptionDetail;
	private ListView mConsumptionListView;
	private PinnedHeaderListView mGetListView;
	private View mNoDataView;
	private TextView mNoDataTv;
	private ProgressBar mproBar;
	private View mPreMarkLine;
	private View mLastMarkLine;
	
	private ClickListener mClickListener ;
	
	private GetDetailAdapter mGetAdapter;
	private ConsumptionDetailAdapter mConsumptionAdapter;
	
	
	/**
	 * These flags are true when no page request for that tab is in flight. The scroll listener
	 * clears one before requesting, and the callback sets it back, so one scroll cannot fire two
	 * requests.
	 */
	private boolean mIsGetRefresh = true;
	private boolean mIsOffRefresh = true;
	/**
	 * These become false once a page comes back empty after records have loaded, which stops
	 * further paging for that tab.
	 */
	private boolean mHasMoreGet = true;
	private boolean mHasMoreOff = true;
	
	/**
	 * These are the paging offsets for the earned and spent tabs. Each is set to the number of
	 * records held after a non-empty page, e.g. 20 after the first full page and 40 after the
	 * second.
	 */
	int mStartTab1;
	int mStartTab2;
	
	
	/**
	 * Key 0 holds the number of distinct years as an Integer. Every other key is a year mapped to
	 * that year's records. Because SparseArray keeps keys in ascending order, key 0 sits at index
	 * 0 and the years follow.
	 */
	private SparseArray<Object> hash = new SparseArray<Object>();
	
	
	/**
	 * All earned records loaded so far, in arrival order. `hash` is rebuilt from this list.
	 */
	private ArrayList<GetGoldInfo> originalgds = new ArrayList<GetGoldInfo>();
	private ArrayList<GetGoldInfo> mConsumptionInfos = new ArrayList<GetGoldInfo>();

	
	public GoldDetailFragment() {
		mClickListener = new ClickListener();
	}
	
	public GoldDetailFragment(Bundle bundle) {
		mClickListener = new ClickListener();
	}
	
	/**
	 * Regroups the original list by year: key 0 holds the number of years,
	 * each year key holds the infos of that year.
	 * @param gginfos
	 */
	private  void reSortGetGoldInfos(ArrayList<GetGoldInfo> gginfos) {
		// The grouping is rebuilt from scratch each time, so stale years from an earlier pass do
		// not remain.
		if (hash != null && hash.size() > 0) {
			hash.clear();
		}
		// Distinct years are collected in first-seen order. The SparseArray sorts them by key
		// anyway.
		ArrayList<Integer> sizeList = new ArrayList<Integer>();
		for (GetGoldInfo info1 : gginfos) {
			if (!sizeList.contains(info1.getYear())) {
				sizeList.add(info1.getYear());
			}
		}
		
		dLog.d(tag, "year number is " + sizeList.size());
		// The year count is stored first so the adapter can read the section count without walking
		// the keys.
		hash.put(0, sizeList.size());
		
		// Each year's list is filled by a full pass over the input, so records keep their arrival
		// order within a year.
		for (int i = 0; i < sizeList.size(); i++) {
			ArrayList<GetGoldInfo> infos = new ArrayList<GetGoldInfo>();
			int year = sizeList.get(i);
			for (GetGoldInfo info : gginfos) {
				if (year == info.getYear()) {
					infos.add(info);
				}
			}
			dLog.d(tag, "put map key:" + year + ",value size:" + infos.size());
			hash.put(year, infos);
		}
		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.gold_detail_fragment, null);
		aQuery = new AQuery(view);
		initViews();
		fillData();
		return view;
	}
	
	
	private void initViews() {
		((AQuery) aQuery.id(R.id.title)).text(SolralixFtuanApp.res.getString(R.string.gold_exchange_detail));
		backImage = aQuery.id(R.id.back_image).getImageView();
		backImage.setVisibility(View.VISIBLE);
		
		// The earned list must be a PinnedHeaderListView in the layout, or this cast fails.
		mGetListView = (PinnedHeaderListView) aQuery.id(R.id.lv_gold_detail_get).getListView();
		mConsumptionListView = aQuery.id(R.id.lv_gold_detail_consumption).getListView();
		
		mGetListView.setVisibility(View.VISIBLE);
		mConsumptionListView.setVisibility(View.GONE);
		
		mNoDataView = aQuery.id(R.id.tv_gold_detail_no_data).getView();
		mNoDataTv = aQuery.id(R.id.record_explain).getTextView();
		mNoDataTv.setText(R.string.gold_detail_no_get);
		mNoDataView.setVisibility(View.GONE);
		
		mproBar = aQuery.id(R.id.pb_gole_detail_loading).getProgressBar();
		mproBar.setVisibility(View.VISIBLE);
		
		mGetDetail = aQuery.id(R.id.tv_gold_detail_get).getTextView();
		mConsumptionDetail = aQuery.id(R.id.tv_gold_detail_consumption).getTextView();
		mPreMarkLine = aQuery.id(R.id.v_gold_detail_premark).getView();
		mLastMarkLine = aQuery.id(R.id.v_gold_detail_lastmark).getView();
		
		backImage.setOnClickListener(mClickListener);
		mGetDetail.setOnClickListener(mClickListener);
		mConsumptionDetail.setOnClickListener(mClickListener);
	}
	
	
	private void fillData() {
		
		mGetAdapter = new GetDetailAdapter();
		mConsumptionAdapter = new ConsumptionDetailAdapter();
		// Adapters are attached before the requests start, so each callback's notifyDataSetChanged
		// has an adapter to refresh.
		mGetListView.setAdapter(mGetAdapter);
		mConsumptionListView.setAdapter(mConsumptionAdapter);
		
		requestServerForGetGolds();
		requestServerForConsumptionGolds();
		
		// Paging listeners are attached only after the first requests are sent. They never fire a
		// request while one is flagged as in flight.
		setShowForPage();
	}

	
	private void requestServerForGetGolds() {
		String getGoldDetailUrl = Constants.GOLD_GET_DETAIL_URL;
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("start",  String.valueOf(mStartTab1));
		params.put("size",  String.valueOf(20));
		// Here `io` is 1, which requests earned records. The spent request sends 0 to the same
		// URL.
		params.put("io",  String.valueOf(1));
		params.put("uid", SolralixFtuanApp.user.getId());
		params.put("token", SolralixFtuanApp.user.getToken());
		getGoldDetailUrl = ServerStub.buildURL(params, getGoldDetailUrl);
		aQuery.ajax(getGoldDetailUrl, GetGoldInfoRequest.class,
				new AjaxCallback<GetGoldInfoRequest>() {

					@Override
					public void callback(String url, GetGoldInfoRequest object,
							AjaxStatus status) {
						// A null result is treated as a failed load. It re-enables paging and
						// hides the spinner, but leaves the lists and offset unchanged.
						if (object == null) {
							mIsGetRefresh = true;
							mproBar.setVisibility(View.GONE);
							return;
						}
						// An empty page after earlier data means the end was reached: a toast is
						// shown and paging stops.
						if (object.getGgInfos().size() == 0 && originalgds.size() > 0 ) {
							DialogMag.showThemeToast(SolralixFtuanApp.app, R.string.no_more, Toast.LENGTH_SHORT);
							mHasMoreGet = false;
						}else if(object.getGgInfos().size() == 0 && (originalgds.size() == 0 || originalgds == null) ){
							if (mGetListView.getVisibility() == View.VISIBLE) {
								mNoDataView.setVisibility(View.VISIBLE);
							}
						}else {
							mNoDataView.setVisibility(View.GONE);
							originalgds.addAll(object.getGgInfos());
							// Regrouping covers the whole accumulated list, not just the new page.
							reSortGetGoldInfos(originalgds);
							mStartTab1 = originalgds.size();
						}
						mIsGetRefresh = true;
						mGetAdapter.notifyDataSetChanged();
						mproBar.setVisibility(View.GONE);
					}

				},new GetGoldInfoRequest());
	}
	
	
	private void requestServerForConsumptionGolds() {
		String offDetailUrl = Constants.GOLD_GET_DETAIL_URL;
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("start",  String.valueOf(mStartTab2));
		params.put("size",  String.valueOf(20));
		params.put("io",  String.valueOf(0));
		params.put("uid", SolralixFtuanApp.user.getId());
		params.put("token", SolralixFtuanApp.user.getToken());
		offDetailUrl = ServerStub.buildURL(params, offDetailUrl);
		aQuery.ajax(offDetailUrl, GetGoldInfoRequest.class,
				new AjaxCallback<GetGoldInfoRequest>() {

					@Override
					public void callback(String url, GetGoldInfoRequest object,
							AjaxStatus status) {
						// On failure the spent tab only re-enables paging. Its list and offset
						// stay as they were.
						if (object == null) {
							mIsOffRefresh = true;
							return;
						}
						if (object.getGgInfos().size() == 0 && mConsumptionInfos.size() > 0) {
							DialogMag.showThemeToast(SolralixFtuanApp.app, R.string.no_more, Toast.LENGTH_SHORT);
							mHasMoreOff = false;
						}else if (object.getGgInfos().size() == 0 && (mConsumptionInfos.size() == 0 || mConsumptionInfos == null)) {
							if (mConsumptionListView.getVisibility() == View.VISIBLE) {
								mNoDataView.setVisibility(View.VISIBLE);
							}
						}else {
							mNoDataView.setVisibility(View.GONE);
							mConsumptionInfos.addAll(object.getGgInfos());
							// The next spent page starts after the records already shown.
							mStartTab2 = mConsumptionInfos.size();
						}
						mIsOffRefresh = true;
						mConsumptionAdapter.notifyDataSetChanged();
					}

				},new GetGoldInfoRequest());
	}
	
	private void setShowForPage(){
		mGetListView.setOnScrollListener(new OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// A page is requested only when scrolling is not in a fling, the tab still has
				// more data and no request is pending. The last row must also be visible, and the
				// list must be longer than the rows on screen. For example, with 21 rows, rows
				// 10–20 visible: 20 == 20 and 20 > 10, so a request fires. A list that fits
				// entirely on screen never pages.
				if (scrollState != OnScrollListener.SCROLL_STATE_FLING
						&& mHasMoreGet && view.getCount() - 1 == view.getLastVisiblePosition()
						&& mIsGetRefresh && view.getCount() - 1 > view.getLastVisiblePosition() - view.getFirstVisiblePosition()) {
					mIsGetRefresh = false;
					requestServerForGetGolds();
					
				}
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});

		mConsumptionListView.setOnScrollListener(new OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState != OnScrollListener.SCROLL_STATE_FLING
						&& mHasMoreOff && view.getCount() - 1 == view.getLastVisiblePosition()
						&& mIsOffRefresh && view.getCount() - 1 > view.getLastVisiblePosition() - view.getFirstVisiblePosition()) {
					mIsOffRefresh = false;
					requestServerForConsumptionGolds();

				}
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});
	}
	
	
	/**
	 * Sections and rows come from `hash`, ordered newest year first. getItem and getItemId return
	 * placeholders; the views read `hash` directly.
	 */
	private class GetDetailAdapter extends SectionedBaseAdapter {
		
		/**
		 * This maps a section to a year by counting down from the last key. For example, with keys
		 * {0, Y1, Y2} and Y1 < Y2, the size is 3. Section 0 gives keyAt(2) = Y2, and section 1
		 * gives keyAt(1) = Y1. Key 0 is never reached, because the section count equals the number
		 * of years.
		 */
		private int yearOf(int section) {
			return hash.keyAt(hash.size() - 1 - section);
		}

		@Override
		public Object getItem(int section, int position) {
			return null;
		}

		@Override
		public long getItemId(int section, int position) {
			return 0;
		}

		@Override
		public int getSectionCount() {
			// The section count is the year count stored under key 0, or 0 before any data has
			// loaded.
			return hash != null && hash.size() != 0 ? (Integer)hash.get(0):0;
		}

		@Override
		public int getCountForSection(int section) {
			// Section s is keyed by the s-th largest year held in hash, so section 0 shows the
			// latest year that has records.
			return hash != null && hash.size() != 0 ? ((ArrayList<GetGoldInfo>)hash.get(yearOf(section))).size() : 0;
		}

		@Override
		public View getItemView(int section, int position, View convertView,
				ViewGroup parent) {
			LinearLayout layout = null;
			if (convertView == null) {
				LayoutInflater inflator = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				layout = (LinearLayout) inflator.inflate(R.layout.gold_detail_fragment_getitem, null);
			} else {
				layout = (LinearLayout) convertView;
			}
			// The row is looked up in the record list of the year this section maps to, by
			// position within that year.
			GetGoldInfo info = ((ArrayList<GetGoldInfo>)hash.get(yearOf(section))).get(position);
			((TextView)layout.findViewById(R.id.tv_gold_detail_getitem_golds)).setText(
					String.format(SolralixFtuanApp.res.getString(R.string.gold_get_num), info.getGolds()));
			TextView type = (TextView)layout.findViewById(R.id.tv_gold_detail_getitem_type);
			TextView date = (TextView)layout.findViewById(R.id.tv_gold_detail_getitem_date);
			date.setText(info.getDate());
			// Types 1, 2, 3, 5, 6 and 7 each have their own label. Every other type, including 4,
			// falls through to the default label.
			switch (info.getType()) {
			case 1:
				type.setText(SolralixFtuanApp.res.getString(R.string.gold_for_red));
				break;
			case 2:
				type.setText(SolralixFtuanApp.res.getString(R.string.gold_for_reward));
				break;
			case 3:
				type.setText(SolralixFtuanApp.res.getString(R.string.gold_for_sign));
				break;
			case 5:
				type.setText(SolralixFtuanApp.res.getString(R.string.gold_for_guess));
				break;
			case 6:
				type.setText(SolralixFtuanApp.res.getString(R.string.gold_for_return));
				break;
			case 7:
				type.setText(SolralixFtuanApp.res.getString(R.string.gold_for_presented));
				break;
			default:
				type.setText(SolralixFtuanApp.res.getString(R.string.gold_for_troop_pass));
				break;
		}
		
		return layout;
		}

		@Override
		public View getSectionHeaderView(int section, View convertView,
				ViewGroup parent) {
			FrameLayout layout = null;
			if (convertView == null) {
				LayoutInflater inflator = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				layout = (FrameLayout) inflator.inflate(R.layout.gold_detail_fragment_header_item, null);
			} else {
				layout = (FrameLayout) convertView;
			}
			TextView type = (TextView)layout.findViewById(R.id.tv_gold_detail_header_item_year);
			// The header text is the section's year, formatted into the year string.
			type.setText(String.format(SolralixFtuanApp.res.getString(R.string.gold_get_year), yearOf(section)));
			return layout;
		}
	
	
	}
	
	/**
	 * This is a flat list over `mConsumptionInfos`, with one row per spent record and views reused
	 * through ConsumptionHolder.
	 */
	private class ConsumptionDetailAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return mConsumptionInfos != null && mConsumptionInfos.size() != 0 ?
					mConsumptionInfos.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return mConsumptionInfos != null && mConsumptionInfos.size() != 0 ?
					mConsumptionInfos.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ConsumptionHolder holder;
			if (convertView == null) {
				holder = new ConsumptionHolder();
				convertView = View.inflate(SolralixFtuanApp.app, R.layout.gold_detail_fragment_offitem, null);
				holder.discrib =  (TextView) convertView.findViewById(R.id.tv_gold_detail_offitem_type);
				holder.golds =  (TextView) convertView.findViewById(R.id.tv_gold_detail_offitem_gold);
				holder.date =  (TextView) convertView.findViewById(R.id.tv_gold_detail_offitem_date);
				holder.orderId =  (TextView) convertView.findViewById(R.id.tv_gold_detail_offitem_orderid);
				convertView.setTag(holder);
			}else {
				holder = (ConsumptionHolder) convertView.getTag();
			}
			if (mConsumptionInfos.size() == 0 && position == 0) {
				convertView = null;
			}else {
				// The record is `final` so the anonymous span below can read its type when the
				// drawable is requested.
				final GetGoldInfo info = mConsumptionInfos.get(position);
				// Type 8 draws the reward icon, and every other type draws the exchange icon.
				// Bounds are set to the drawable's intrinsic size so the span can measure it.
				DynamicDrawableSpan drawableSpan = new DynamicDrawableSpan(DynamicDrawableSpan.ALIGN_BASELINE) {
					
					@Override
					public Drawable getDrawable() {
						Drawable d;
						switch (info.getType()) {
						case 8:
							d = SolralixFtuanApp.res.getDrawable(R.drawable.gold_cosum_reward);
							break;

						default:
							d = SolralixFtuanApp.res.getDrawable(R.drawable.gold_cosum_exchange);
							break;
						}
						d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
						return d;
					}
				};
				// The leading "*" is only a placeholder: the span over index 0–1 replaces it with
				// the icon. The two non-breaking spaces keep a gap before the description that
				// cannot be wrapped away.
				SpannableStringBuilder builder = new SpannableStringBuilder("*"+"\u00a0" + "\u00a0" + info.getDecription());
				builder.setSpan(drawableSpan, 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
				holder.discrib.setLineSpacing(1.2f, 1.2f);
				holder.discrib.setText(builder);
				holder.golds.setText(String.format(SolralixFtuanApp.res.getString(R.string.gold_off_num), info.getGolds()));
				// The date is shown as year, a slash, then the record's date text.
				holder.date.setText(info.getYear() + "/" + info.getDate());
				// Type 4 uses the exchange label, and all other types use the reward label. Either
				// label is formatted with the record's table id.
				int typeDisc = info.getType() == 4 ? R.string.gold_off_type_exchange : R.string.gold_off_type_reward;
				holder.orderId.setText(String.format(SolralixFtuanApp.res.getString(typeDisc), info.getTableId()));
			}

			return convertView;
		}
		
	}

	/**
	 * This holds the four text views of a spent row, stored as the row's tag so reused rows skip
	 * findViewById.
	 */
	class ConsumptionHolder {
		TextView discrib;
		TextView golds;
		TextView date;
		TextView orderId;
	}
	
	
	private class ClickListener implements OnClickListener{

		@Override
		public void onClick(View v) {
			// The back arrow pops the fragment back stack. The two tab labels swap list
			// visibility, underline colours and text colours.
			switch (v.getId()) {
			case R.id.back_image:
				getActivity().getSupportFragmentManager().popBackStack();
				break;
			case R.id.tv_gold_detail_get:
				mNoDataView.setVisibility(View.GONE);
				mPreMarkLine.setBackgroundColor(SolralixFtuanApp.res.getColor(R.color.red));
				mLastMarkLine.setBackgroundColor(SolralixFtuanApp.res.getColor(R.color.black));
				mGetListView.setVisibility(View.VISIBLE);
				mConsumptionListView.setVisibility(View.GONE);
				mGetDetail.setTextColor(SolralixFtuanApp.res.getColor(R.color.app_black_font));
				mConsumptionDetail.setTextColor(SolralixFtuanApp.res.getColor(R.color.app_dark_gray_common));
				// If the earned list is still empty when its tab is chosen, the empty view is
				// shown with the earned wording.
				if (originalgds.size() == 0 || originalgds == null) {
					mNoDataTv.setText(R.string.gold_detail_no_get);
					mNoDataView.setVisibility(View.VISIBLE);
				}
				break;
			case R.id.tv_gold_detail_consumption:
				mNoDataView.setVisibility(View.GONE);
				mPreMarkLine.setBackgroundColor(SolralixFtuanApp.res.getColor(R.color.black));
				mLastMarkLine.setBackgroundColor(SolralixFtuanApp.res.getColor(R.color.red));
				mGetListView.setVisibility(View.GONE);
				mConsumptionListView.setVisibility(View.VISIBLE);
				mConsumptionDetail.setTextColor(SolralixFtuanApp.res.getColor(R.color.app_black_font));
				mGetDetail.setTextColor(SolralixFtuanApp.res.getColor(R.color.app_dark_gray_common));
				// The same check applies to the spent tab, and the empty text changes to the spent
				// wording.
				if (mConsumptionInfos.size() == 0 || mConsumptionInfos == null) {
					mNoDataTv.setText(R.string.gold_detail_no_off);
					mNoDataView.setVisibility(View.VISIBLE);
				}
				break;

			default:
				break;
			}
		}
		
	}
}
