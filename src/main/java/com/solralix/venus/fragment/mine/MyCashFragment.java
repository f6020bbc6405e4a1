/*
 * Shows a user's cash balance above a paged list of cash log entries grouped into year sections,
 * newest year first. onCreateView builds the list with a balance header and a help footer,
 * installs CashAdapter and a scroll listener, then asks for the first page. requestCashInfos
 * fetches pages of cashLogSize entries from offset cashLogStart. Each reply appends to mCashLogs,
 * and reSortCashLogs rebuilds the shared hash that CashAdapter reads every section and row from.
 * mLoading allows one request in flight at a time, so scroll events that arrive while a page is
 * loading are dropped.
 */
package com.solralix.venus.fragment.mine;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.solralix.request.CashDetailRequest;
import com.solralix.request.InitReuest;
import com.solralix.venus.ChatActivity;
import com.solralix.venus.SolralixFtuanApp;
import com.solralix.venus.R;
import com.solralix.venus.WebActivity;
import com.solralix.venus.entity.CashDetail;
import com.solralix.venus.entity.CashDetail.CashLog;
import com.solralix.venus.fragment.BaseFragment;
import com.solralix.venus.http.Constants;
import com.solralix.venus.http.ServerStub;
import com.solralix.venus.utils.DialogMag;
import com.solralix.venus.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import za.co.immedia.pinnedheaderlistview.SectionedBaseAdapter;

@SuppressLint("ValidFragment")
public class MyCashFragment extends BaseFragment{

	private View mView;

	private AQuery mQuery;

	private ListView mCashListView;

	private TextView mCashNum;

	private View headerView;

	private View footerView;

	private View mNoDataView;

	private TextView mHelpLink,mHelpLink2;

	/**
	 * Argument key under which the viewed user's id is passed; the value is sent as the uid
	 * request parameter.
	 */
	private final String GUID = "guid";

	private String mUid;

	private CashAdapter mCashAdapter;

	/**
	 * Every log loaded so far across all pages, in arrival order; it is regrouped into hash after
	 * each page.
	 */
	private ArrayList<CashDetail.CashLog> mCashLogs = new ArrayList<CashLog>();

	/**
	 * Year grouping read by CashAdapter. Key 0 maps to an Integer count of distinct years, and
	 * each year key maps to an ArrayList of that year's logs. SparseArray keeps its keys sorted
	 * ascending, so key 0 sits first and the newest year sits last.
	 */
	private SparseArray<Object> hash = new SparseArray<Object>();

	/**
	 * cashLogStart is the offset of the next page and grows by each page's returned count.
	 * cashLogSize is the page size, so after a full first page the next request asks for start 20.
	 */
	private int cashLogStart = 0, cashLogSize = 20;

	/**
	 * True while a request is outstanding. The callback clears it before any early return, so a
	 * failed reply does not block later pages.
	 */
	private boolean mLoading = false;

	private ImageView backImage;
	

	public MyCashFragment(Bundle bundle){
		setArguments(bundle);
		mUid = bundle.getString(GUID);
	}

	public MyCashFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// When the system recreates the fragment through the no-argument constructor, mUid is null
		// and is read back from the arguments set by the Bundle constructor.
		if (mUid == null && getArguments() != null) {
			mUid = getArguments().getString(GUID);
		}
	}
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.activity_mycash, null);
		mQuery = new AQuery(mView);
		// The back icon finishes the hosting activity rather than popping this fragment.
		backImage = mQuery.id(R.id.tv_cash_pre).getImageView();
		backImage.setVisibility(View.VISIBLE);
		backImage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				getActivity().finish();
			}
		});
		mCashListView = mQuery.id(R.id.lv_cash_details).getListView();
		headerView = inflater.inflate(R.layout.gold_exchange_fragment_header, null);
		footerView = inflater.inflate(R.layout.my_cash_footer, null);
		
		footerView.setOnClickListener(null);//swallow clicks on the footer
		
		mHelpLink = (TextView) footerView.findViewById(R.id.rmb_help_link);
		// The cast assumes the link's parent in my_cash_footer is a LinearLayout. The margins of
		// 12, 12, 15 and 0 dp are written into the existing params object.
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)mHelpLink.getLayoutParams();
		params.setMargins(Utils.dip2px(getActivity(), 12), Utils.dip2px(getActivity(), 12), Utils.dip2px(getActivity(), 15), 0);
		mHelpLink.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), WebActivity.class);
				// Both help links open the same web page, built from the base URL, a fixed path
				// part and the help path that InitReuest holds.
				intent.putExtra("url", Constants.BASE_URL + "ixingji"+InitReuest.ugcHelpUrl);
				intent.putExtra("title", InitReuest.ugcHelpTitle);
				startActivity(intent);
			}
		});
		// Looked up through mQuery, so this is the view with this id in the fragment's own layout.
		// It is not the one in footerView, which is not attached yet.
		mHelpLink2 = mQuery.id(R.id.rmb_help_link).getTextView();
		mHelpLink2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), WebActivity.class);
				intent.putExtra("url", Constants.BASE_URL + "ixingji"+InitReuest.ugcHelpUrl);
				intent.putExtra("title", InitReuest.ugcHelpTitle);
				startActivity(intent);
			}
		});

		mNoDataView = mQuery.id(R.id.no_data).getView();
		mNoDataView.setVisibility(View.GONE);

		((TextView) headerView.findViewById(R.id.current_text)).setText(SolralixFtuanApp.res.getString(R.string.current_cash));

		((TextView) headerView.findViewById(R.id.tv_gold_exchange_show_detail)).setText(SolralixFtuanApp.res.getString(R.string.my_cash_withdraw));

		// The gold-exchange header layout is reused for cash, so its top block and grid title are
		// hidden.
		headerView.findViewById(R.id.rl_top_examen).setVisibility(View.GONE);
		headerView.findViewById(R.id.tv_gold_exchange_gv_title).setVisibility(View.GONE);
		headerView.findViewById(R.id.fl_gold_exchange_header).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Without a hotline user loaded, a tap shows a retry toast and reruns the app's
				// init instead of opening the chat.
				if(InitReuest.hotLineUser!=null){
					Intent intent = new Intent(SolralixFtuanApp.app,ChatActivity.class);
					intent.putExtra("user", InitReuest.hotLineUser);
					startActivity(intent);
				}else{
					DialogMag.showThemeToast(getActivity(),SolralixFtuanApp.res.getString(R.string.try_again_later), Toast.LENGTH_SHORT);
					SolralixFtuanApp.init();
				}
			}
		});

		mCashNum = (TextView) headerView.findViewById(R.id.tv_gold_exchange_gnum);
		// Header and footer are added before setAdapter, which older ListView versions require.
		mCashListView.addHeaderView(headerView);

		// The footer stays hidden until a page with logs arrives.
		footerView.setVisibility(View.GONE);
		mCashListView.addFooterView(footerView);

		mCashAdapter = new CashAdapter();
		mCashListView.setAdapter(mCashAdapter);

		mCashListView.setOnScrollListener(new OnScrollListener(){
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// getCount includes the header and footer views, so the next page is requested
				// once the last row, the footer, is on screen. Calls made while a request is
				// pending are dropped by mLoading.
				int lastVisiblePostion = view.getLastVisiblePosition();
				if(lastVisiblePostion == (view.getCount() - 1)){
					requestCashInfos(false);
				}
			}
		});
		// Shows a zero balance until the first reply arrives.
		mCashNum.setText(getCashNumByRest(0.0));
		requestCashInfos(false);
		
		return mView;
	}

	private void requestCashInfos(final boolean refresh) {
		if(!mLoading){
			mLoading = true;
			String url = Constants.CASH_GET_ALL_URL;
			// The query carries the uid, the logged-in user's token and the paging window, and
			// ServerStub.buildURL turns the map into the final URL.
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("uid", mUid);
			params.put("token", SolralixFtuanApp.user.getToken());
			params.put("start", String.valueOf(cashLogStart));
			params.put("size", String.valueOf(cashLogSize));
			url = ServerStub.buildURL(params, url);
			mQuery.ajax(url, CashDetailRequest.class, -1l, new AjaxCallback<CashDetailRequest>(){
				@Override
				public void callback(String url,
						CashDetailRequest object, AjaxStatus status) {
					// A null parsed object and a missing cash detail are handled the same way.
					CashDetail cd = object == null ? null : object.getCashDetail();
					mLoading = false;
					// An empty or failed reply switches to the no-data view only when nothing has
					// loaded yet. It also hides the footer and the footer help link and sets the
					// explanation text.
					if(mCashLogs.size() == 0 && (cd == null || cd.getCashLogs() == null || cd.getCashLogs().size() == 0)){
						mNoDataView.setVisibility(View.VISIBLE);
						footerView.setVisibility(View.GONE);
						mHelpLink.setVisibility(View.GONE);
						((TextView)mNoDataView.findViewById(R.id.record_explain)).setText(SolralixFtuanApp.res.getString(R.string.no_cash_notify));
						return;
					}
					// a failed page load keeps the logs already shown
					if(cd == null || cd.getCashLogs() == null){
						return;
					}
					// The balance is refreshed from every successful page.
					mCashNum.setText(getCashNumByRest(cd.getRest()));
					ArrayList<CashLog> logs = cd.getCashLogs();
					// The offset advances by the returned count rather than by cashLogSize: a page
					// of 7 after a start of 20 moves the next start to 27.
					cashLogStart += logs.size();
					footerView.setVisibility(View.VISIBLE);
					// refresh replaces the logs held so far instead of appending to them.
					if(refresh){
						mCashLogs.clear();
					}
					mCashLogs.addAll(logs);
					// The grouping is rebuilt from the whole list, not just the new page, before
					// the adapter is notified.
					reSortCashLogs(mCashLogs);
					if(mCashLogs.size() > 0){
						mNoDataView.setVisibility(View.GONE);
						mHelpLink2.setVisibility(View.GONE);
					}
					mCashAdapter.notifyDataSetChanged();
				}
			}, new CashDetailRequest());
		}
	}

	/**
	 * Groups the logs by year: key 0 holds the number of years, each year key holds that year's logs.
	 */
	private void reSortCashLogs(ArrayList<CashDetail.CashLog> cashLogs) {
		// Cleared first so the rebuilt map holds only the years in the current list.
		if (hash != null && hash.size() > 0){
			hash.clear();
		}
		ArrayList<Integer> sizeList = new ArrayList<Integer>();
		Iterator<CashLog> iterator = cashLogs.iterator();
		CashDetail.CashLog info ;
		while (iterator.hasNext()) {
			info = iterator.next();
			// The first pass collects distinct years in first-seen order. That order has no effect
			// on sections, because SparseArray sorts its keys.
			if (!sizeList.contains(info.getYear())) {
				sizeList.add(info.getYear());
			}
		}
		hash.put(0, sizeList.size());
		for (int i = 0; i < sizeList.size(); i++) {
			ArrayList<CashDetail.CashLog> infos = null;
			infos = new ArrayList<CashDetail.CashLog>();
			int year = sizeList.get(i);
			// One further pass per year keeps that year's logs in their order within the list.
			iterator = cashLogs.iterator();
			while (iterator.hasNext()) {
				info = iterator.next();
				if (year == info.getYear()) {
					infos.add(info);
				}
			}
			hash.put(year, infos);
		}
	}

	/**
	 * Sectioned adapter over the year groups in hash; section i is looked up as the i-th year
	 * present in the logs, newest first.
	 */
	class CashAdapter extends SectionedBaseAdapter{

		/**
		 * Counts from the end of the sorted keys. With logs in two years, hash holds keys 0, the
		 * older year and the newer year, so section 0 reads keyAt(2), the newer year, and section
		 * 1 reads keyAt(1). Index 0, the count entry, is not reached while section stays below the
		 * count.
		 */
		private int yearOf(int section) {
			return hash.keyAt(hash.size() - 1 - section);
		}

		@Override
		public Object getItem(int section, int position) {
			// Rows read hash directly in getItemView, so item lookup through the adapter returns
			// nothing.
			return null;
		}

		@Override
		public long getItemId(int section, int position) {
			return 0;
		}

		@Override
		public int getSectionCount() {
			// The year count stored under key 0 gives the number of sections, and an empty map
			// gives none.
			return hash == null || hash.size() == 0 ? 0 : (Integer) hash.get(0);
		}

		@Override
		public int getCountForSection(int section) {
			// Section 0 maps to the newest year present and section 1 to the next older year
			// present.
			return hash == null || hash.size() == 0 ? 0 : ((ArrayList<CashDetail.CashLog>) hash.get(yearOf(section))).size();
		}

		@Override
		public View getItemView(int section, int position, View convertView,
				ViewGroup parent) {
			LinearLayout layout = null;
			// Rows are inflated once and reused through convertView. Every text field is
			// rewritten, so a recycled row keeps no old values.
			if(convertView == null){
				layout = (LinearLayout) ((LayoutInflater) parent.getContext().getSystemService("layout_inflater")).inflate(R.layout.gold_detail_fragment_getitem, null);
			}else{
				layout = (LinearLayout) convertView;
			}
			CashLog info = ((ArrayList<CashLog>) hash.get(yearOf(section))).get(position);
			TextView type = (TextView) layout.findViewById(R.id.tv_gold_detail_getitem_type);
			TextView date = (TextView) layout.findViewById(R.id.tv_gold_detail_getitem_date);
			date.setText(info.getDate());
			// Type 1 formats the amount with cash_get_num, and every other type uses cash_off_num.
			// Both show the description as the type text.
			switch (info.getType()) {
			case 1:
				((TextView) layout.findViewById(R.id.tv_gold_detail_getitem_golds)).setText(String.format(SolralixFtuanApp.res.getString(R.string.cash_get_num), info.getAmount()));
				type.setText(info.getDescription());
				break;
			default:
				((TextView) layout.findViewById(R.id.tv_gold_detail_getitem_golds)).setText(String.format(SolralixFtuanApp.res.getString(R.string.cash_off_num), info.getAmount()));
				type.setText(info.getDescription());
				break;
			}
			return layout;
		}

		@Override
		public View getSectionHeaderView(int section, View convertView,
				ViewGroup parent) {
			FrameLayout layout = null;
			if(convertView == null){
				layout = (FrameLayout) ((LayoutInflater) parent.getContext().getSystemService("layout_inflater")).inflate(R.layout.gold_detail_fragment_header_item, null);
			}else{
				layout = (FrameLayout) convertView;
			}
			TextView yearView = ((TextView) layout.findViewById(R.id.tv_gold_detail_header_item_year));
			// The header text is the year that the section index maps to.
			yearView.setText(String.format(SolralixFtuanApp.res.getString(R.string.gold_get_year), yearOf(section)));
			return layout;
		}

	}

	private SpannableString getCashNumByRest(double rest) {
		// rest goes through String.valueOf and Utils.showNumGroup before being put into the
		// my_cash_num format.
		String goldNumText = String.format(SolralixFtuanApp.res.getString(R.string.my_cash_num), Utils.showNumGroup(String.valueOf(rest)));
		return showGoleCoinFormat(goldNumText);
	} 

	private SpannableString showGoleCoinFormat(String goldNumText) {
		// The whole text is styled red, at 1.5 times size, in bold italic.
		SpannableString msp = showStyleForString(goldNumText, 0, goldNumText.length(), Color.RED, (float) 1.5, Typeface.BOLD_ITALIC, false);
		return msp;
	}

	private SpannableString showStyleForString(String goldNumText, int start, int end, int corID, float size, int typeface, boolean isDelete) {
		SpannableString msp = new SpannableString(goldNumText);
		// A value of -1 for size, colour or typeface skips that span. The strikethrough ignores
		// start and always runs from 0 to end.
		if(size != -1)
			msp.setSpan(new RelativeSizeSpan(size), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		if(corID != -1)
			msp.setSpan(new ForegroundColorSpan(corID), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		if(typeface != -1)
			msp.setSpan(new StyleSpan(typeface), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		if(isDelete)
			msp.setSpan(new StrikethroughSpan(), 0, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return msp;
	}

}
