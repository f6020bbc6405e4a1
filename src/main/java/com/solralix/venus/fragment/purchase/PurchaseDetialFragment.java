/*
 * Shows a purchase category screen with two tabs: a commodity list that can be re-sorted by price,
 * and a picture list. The Bundle constructor supplies the title, id, type, flag and navigation
 * entries. onCreateView then builds clickable navigation labels when the type is 2, wires both
 * adapters and requests the first page of each list. Every price order keeps its own cache. The
 * shared commodityCurrentDetails list behind the adapter is refilled from whichever cache matches
 * currentOrderIndex. Paging sends a cache size as the "start" offset with a page size of 20, and
 * reaching the list end requests the next page of the visible tab.
 */
package com.solralix.venus.fragment.purchase;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.solralix.request.PurchaseCommodityRequest;
import com.solralix.request.VenusListRequest;
import com.solralix.venus.SolralixFtuanApp;
import com.solralix.venus.R;
import com.solralix.venus.adapter.VenusPictureAdapter;
import com.solralix.venus.entity.CommodityDetail;
import com.solralix.venus.entity.Navigation;
import com.solralix.venus.entity.VenusPicture;
import com.solralix.venus.fragment.BaseFragment;
import com.solralix.venus.fragment.classify.adapter.SearchCommodityAdapter;
import com.solralix.venus.http.Constants;
import com.solralix.venus.http.ServerStub;
import com.solralix.venus.utils.DialogMag;
import com.solralix.venus.utils.NetUtil;
import com.solralix.venus.view.LoadMoreScrollListener;
import com.solralix.venus.view.LoadMoreView;

import java.util.ArrayList;
import java.util.HashMap;

@SuppressLint("ValidFragment")
public class PurchaseDetialFragment extends BaseFragment{
	/**
	 * Root inflated in onCreateView; aQuery wraps it, so every aQuery.id lookup searches this
	 * view.
	 */
	private View view;
	private LinearLayout navigationLayout;
	private TextView navigationLineUp,synthesizeSort,orderDownToUp,orderUpToDown;
	private FrameLayout navigationLineDown;
	/**
	 * clickId is sent as the request key value and is null when the no-argument constructor is
	 * used.
	 */
	private String title,clickId;
	/**
	 * clickType selects URLs, parsing and layout: 2 shows the navigation strip, 3 shows the label
	 * only, and 1 appends results straight into the shared list without the per-order caches.
	 */
	private int clickType;
	private AQuery aQuery;
	private ProgressDialog pdDialog;
	private LinearLayout purchaseSort;
	private ListView commodityListView,venusListView;
	private VenusPictureAdapter venusAdapter;
	private SearchCommodityAdapter commodityAdapter;
	/**
	 * Chooses between the middle URL keyed by "stid" and the other URL keyed by "id" when
	 * clickType is not 2.
	 */
	private boolean isMiddle;
	private ArrayList<Navigation>navigations = new ArrayList<Navigation>();
	private ArrayList<VenusPicture>venusPictures = new ArrayList<VenusPicture>();
	/**
	 * Backing list handed to commodityAdapter, so it is always cleared and refilled in place;
	 * assigning a new list here would leave the adapter showing the old one.
	 */
	private ArrayList<CommodityDetail>commodityCurrentDetails = new ArrayList<CommodityDetail>();
	/**
	 * The three caches hold pages already fetched for each price order, and their sizes double as
	 * the next "start" offset.
	 */
	private ArrayList<CommodityDetail>commodityDetailsSyn = new ArrayList<CommodityDetail>();
	private ArrayList<CommodityDetail>commodityDetailsOrderDU = new ArrayList<CommodityDetail>();
	private ArrayList<CommodityDetail>commodityDetailsOrderUD = new ArrayList<CommodityDetail>();
	/**
	 * A single footer instance is added to both list views and shows loading or no-more state for
	 * whichever tab is paging.
	 */
	private LoadMoreView mLoadMoreView;

	/**
	 * Starts on the commodity tab with synthesized ordering, matching the initial visibility set
	 * up in the layout.
	 */
	private int currentTabIndex = 1;
	private int currentOrderIndex = 1;

	public static final String PURCHASE_TITLE = "purchase_title",
			PURCHASE_TYPE="purchase_type",
			PURCHASE_NAVIGATIONS="purchase_navigations",
			PURCHASE_ISMIDDLE = "purchase_ismiddle",
			PURCHASE_ID = "purchase_id";
	
	public static final int TAB_SORT = 1;
	public static final int TAB_VENUS = 2;

	public static final int ORDER_PRICE_SYNTHESIZE = 1;
	public static final int ORDER_PRICE_DOWN_TO_UP = 2;
	public static final int ORDER_PRICE_UP_TO_DOWN = 3;

	/**
	 * Handles the three sort options and the two tab headers; picking any sort option also hides
	 * the sort panel.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.synthesize_sort:
				purchaseSort.setVisibility(View.GONE);
				changeCommodifysOrder(ORDER_PRICE_SYNTHESIZE);
				break;
			case R.id.order_up_to_down:
				purchaseSort.setVisibility(View.GONE);
				changeCommodifysOrder(ORDER_PRICE_UP_TO_DOWN);
				break;
			case R.id.order_down_to_up:
				purchaseSort.setVisibility(View.GONE);
				changeCommodifysOrder(ORDER_PRICE_DOWN_TO_UP);
				break;
			case R.id.purchase_commodity_syn:
				// Tapping the commodity header while pictures show switches tabs; tapping it again
				// while already on commodities toggles the sort panel instead.
				if (currentTabIndex==TAB_VENUS) {
					venusListView.setVisibility(View.GONE);
					commodityListView.setVisibility(View.VISIBLE);
					currentTabIndex = TAB_SORT;
					// Underline and icon colours mark the active tab: red line and red icon for
					// the selected side, black and gray or off for the other.
					aQuery.id(R.id.newest_answer_line).backgroundColor(SolralixFtuanApp.res.getColor(R.color.app_theme_red_color));
					aQuery.id(R.id.feel_line).backgroundColor(SolralixFtuanApp.res.getColor(R.color.black));
					aQuery.id(R.id.purchase_syn_img).getImageView().setImageResource(R.drawable.search_commodity_sy_red);
					aQuery.id(R.id.purchase_venus_img).getImageView().setImageResource(R.drawable.purchase_commodity_off);
				}else if (currentTabIndex==TAB_SORT) {
					if (purchaseSort.getVisibility()==View.GONE) {
						purchaseSort.setVisibility(View.VISIBLE);
					}else {
						purchaseSort.setVisibility(View.GONE);
					}
				}
				break;
			case R.id.purchase_commodity_venus:
				// Switching to pictures also closes an open sort panel so it cannot float over the
				// picture list.
				if (currentTabIndex==TAB_SORT) {
					commodityListView.setVisibility(View.GONE);
					venusListView.setVisibility(View.VISIBLE);
					currentTabIndex = TAB_VENUS;
					purchaseSort.setVisibility(View.GONE);
					aQuery.id(R.id.newest_answer_line).backgroundColor(SolralixFtuanApp.res.getColor(R.color.black));
					aQuery.id(R.id.feel_line).backgroundColor(SolralixFtuanApp.res.getColor(R.color.app_theme_red_color));
					aQuery.id(R.id.purchase_syn_img).getImageView().setImageResource(R.drawable.search_commodity_sy_gray);
					aQuery.id(R.id.purchase_venus_img).getImageView().setImageResource(R.drawable.purchase_commodity_on);
				}
				break;

			default:
				break;
			}
		}
	};


	/**
	 * Fires when a list scrolls to its end; requestValue -1 is passed through to aQuery.ajax
	 * unchanged.
	 */
	private AbsListView.OnScrollListener scrollListener = new LoadMoreScrollListener(new LoadMoreScrollListener.LoadMoreInterface() {

		@Override
		public void loadMore() {
			mLoadMoreView.setVisibility(View.VISIBLE);
			mLoadMoreView.setLoadText(SolralixFtuanApp.res.getString(R.string.load_more));
			mLoadMoreView.showProgressBar();
			// Without a network no request is made, so the footer keeps showing its spinner until
			// another page loads.
			if (NetUtil.getInstance(SolralixFtuanApp.app).checkNetwork()) {
				if (currentTabIndex==TAB_SORT) {
					getCommodityList(-1);
				}else if (currentTabIndex==TAB_VENUS) {
					getConstorVenusList(-1);

				}
			}else {
				DialogMag.showThemeToast(SolralixFtuanApp.app, R.string.no_networking,Toast.LENGTH_SHORT);
			}

		}
	});
	public PurchaseDetialFragment(){

	}
	/**
	 * Arguments arrive only through this constructor rather than setArguments, so an instance
	 * built with the no-argument constructor has clickType 0 and null title and id.
	 */
	public PurchaseDetialFragment(Bundle bundle){
		if (bundle!=null) {
			title = bundle.getString(PURCHASE_TITLE);
			clickId = bundle.getString(PURCHASE_ID);
			isMiddle = bundle.getBoolean(PURCHASE_ISMIDDLE);
			clickType = bundle.getInt(PURCHASE_TYPE);
			// Navigation entries are read only for types other than 1 and 3, because only type 2
			// ever draws them.
			if (clickType!=1&&clickType!=3) {
				// getSerializable returns null for a missing key, so a bundle without navigations
				// leaves the list empty.
				if ((ArrayList<Navigation>)bundle.getSerializable(PURCHASE_NAVIGATIONS)!=null) {
					navigations.addAll((ArrayList<Navigation>)bundle.getSerializable(PURCHASE_NAVIGATIONS));
				}
			}
		}
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		// Inflated without a parent, so root layout parameters from the XML are not applied.
		view = inflater.inflate(R.layout.purchase_detial_fragment, null);
		aQuery = new AQuery(view);

		mLoadMoreView = new LoadMoreView(SolralixFtuanApp.app);

		mLoadMoreView.setLoadText(SolralixFtuanApp.res.getString(R.string.load_more));
		mLoadMoreView.showProgressBar();
		mLoadMoreView.setVisibility(View.GONE);

		// Shown until the first commodity response dismisses it; the picture response never
		// touches it.
		pdDialog = new ProgressDialog(getActivity());
		pdDialog.setMessage(SolralixFtuanApp.res.getString(R.string.loadding));
		pdDialog.show();

		aQuery.id(R.id.back_image).visibility(View.VISIBLE).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Pops this fragment when it was pushed by a navigation click, otherwise closes
				// the hosting activity.
				if (getActivity().getSupportFragmentManager().getBackStackEntryCount()>0) {
					getActivity().getSupportFragmentManager().popBackStack();
				}else {
					getActivity().finish();
				}
			}
		});
		// Must run after aQuery is created, since initView resolves every view through it.
		initView();


		if (title!=null) {
			aQuery.id(R.id.title).text(title);
		}
		// Every type except 2 hides the navigation strip and its two divider lines; only type 3
		// keeps the label.
		if (clickType!=2) {
			navigationLineUp.setVisibility(View.GONE);
			navigationLineDown.setVisibility(View.GONE);
			navigationLayout.setVisibility(View.GONE);
			if (clickType ==3) {
				aQuery.id(R.id.purchase_detial_lab).visibility(View.VISIBLE);
			}else{
				aQuery.id(R.id.purchase_detial_lab).visibility(View.GONE);
			}
		}else {
			navigationLineUp.setVisibility(View.VISIBLE);
			navigationLineDown.setVisibility(View.VISIBLE);
			navigationLayout.setVisibility(View.VISIBLE);
			aQuery.id(R.id.purchase_detial_lab).visibility(View.VISIBLE);

			if (navigations.size()>0) {
				for (int i = 0; i < navigations.size(); i++) {
					// Copied into a final local so each label's listener opens its own navigation
					// entry.
					final int currentIndex = i;
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					TextView mTextView = new TextView(getActivity());
					mTextView.setTextSize(15.0f);
					mTextView.setText(navigations.get(i).getNavDrun());
					mTextView.setTextColor(SolralixFtuanApp.res.getColor(R.color.app_dark_gray_common));
					// A 15-unit right gap separates labels; the last one gets none so no trailing
					// space is added.
					if (i!=navigations.size()-1) {
						params.rightMargin = dp2px(15);
					}
					navigationLayout.addView(mTextView, params);
					mTextView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Opens a nested screen of type 2 for the chosen entry, passing its
							// child entries when present, so navigation can go several levels
							// deep.
							Bundle bundle = new Bundle();
							Navigation navigation = navigations.get(currentIndex);
							if (navigation.isHasChildNav()) {
								bundle.putSerializable(PURCHASE_NAVIGATIONS, navigation.getChildNavs());
							}
							bundle.putString(PURCHASE_TITLE, navigation.getNavDrun());
							bundle.putString(PURCHASE_ID, navigation.getNavId());
							bundle.putInt(PURCHASE_TYPE, 2);
							PurchaseDetialFragment detialFragment = new PurchaseDetialFragment(bundle);
							FragmentManager manager = getActivity().getSupportFragmentManager();
							FragmentTransaction transaction = manager.beginTransaction();
							transaction.setCustomAnimations(R.anim.fragment_slide_in, R.anim.fragment_slide_out);
							// Replaces whatever occupies purchase_container and records the step
							// on the back stack, which is what the back image pops.
							transaction.replace(R.id.purchase_container, detialFragment);
							transaction.addToBackStack(null);
							transaction.commitAllowingStateLoss();

						}
					});
				}
			}else if (navigations.size()<=0) {
				// Type 2 with no entries hides the strip anyway, leaving only the label visible.
				navigationLineUp.setVisibility(View.GONE);
				navigationLineDown.setVisibility(View.GONE);
				navigationLayout.setVisibility(View.GONE);
			}

		}
		commodityAdapter = new SearchCommodityAdapter(getActivity(), commodityCurrentDetails);
		commodityAdapter.setCommdifyType(clickType);
		venusAdapter = new VenusPictureAdapter(venusPictures, getActivity(), false);
		// Footers are added before setAdapter because older ListView versions reject addFooterView
		// once an adapter is set.
		commodityListView.addFooterView(mLoadMoreView);
		venusListView.addFooterView(mLoadMoreView);
		commodityListView.setAdapter(commodityAdapter);
		venusListView.setAdapter(venusAdapter);

		// Both lists are requested at once, so the hidden picture tab is already filled when the
		// user switches to it.
		if (NetUtil.getInstance(SolralixFtuanApp.app).checkNetwork()) {
			getCommodityList(-1);
			getConstorVenusList(-1);
		}else {
			Toast.makeText(SolralixFtuanApp.app, R.string.no_networking, Toast.LENGTH_SHORT).show();
		}
		return view;
	}

	/**
	 * Looks up the views and attaches the click and scroll listeners; the casts assume the
	 * layout's view types.
	 */
	private void initView(){
		navigationLineUp = aQuery.id(R.id.navigation_line_up).getTextView();
		navigationLineDown = (FrameLayout) aQuery.id(R.id.navigation_line_down).getView();
		navigationLayout = (LinearLayout)aQuery.id(R.id.purchase_detial_navigation).getView();
		commodityListView = aQuery.id(R.id.purchase_commodity_list).getListView();
		commodityListView.setDivider(null);
		venusListView = aQuery.id(R.id.purchase_venus_list).getListView();
		venusListView.setDivider(null);
		purchaseSort = (LinearLayout)aQuery.id(R.id.purchase_sort).getView();
		synthesizeSort = aQuery.id(R.id.synthesize_sort).getTextView();
		orderDownToUp = aQuery.id(R.id.order_down_to_up).getTextView();
		orderUpToDown = aQuery.id(R.id.order_up_to_down).getTextView();

		aQuery.id(R.id.purchase_commodity_syn).clicked(clickListener);
		aQuery.id(R.id.purchase_commodity_venus).clicked(clickListener);
		synthesizeSort.setOnClickListener(clickListener);
		orderDownToUp.setOnClickListener(clickListener);
		orderUpToDown.setOnClickListener(clickListener);
		commodityListView.setOnScrollListener(scrollListener);
		venusListView.setOnScrollListener(scrollListener);

	}


	@Override
	public void onResume() {
		super.onResume();
	}



	/**
	 * Builds the paged commodity URL: type 2 sends "classid", other types send "stid" or "id" plus
	 * "type". For example, a low-to-high list holding 40 items sends order=1, start=40, size=20.
	 */
	private void getCommodityList(int requestValue){
		String url;
		HashMap<String, String>params = new HashMap<String, String>();
		if (clickType==2) {
			url = Constants.PURCHAWSE_GET_COMMODITYLIST_SYSTEM;
			params.put("classid", clickId);
		}else {
			if (isMiddle) {
				url = Constants.PURCHASE_GET_COMMODITYLIST_MIDDLE;
				params.put("stid", clickId);
			}else {
				url = Constants.PURCHASE_GET_COMMODITYLIST_UNMIDDLE;
				params.put("id", clickId);
			}
			params.put("type", String.valueOf(clickType));
		}

		// Type 1 ignores ordering and pages from the shared list, since its results never pass
		// through the caches.
		if (clickType!=1) {
			switch (currentOrderIndex) {
			case ORDER_PRICE_SYNTHESIZE:
				if (commodityDetailsSyn.size()>0) {
					params.put("start", String.valueOf(commodityDetailsSyn.size()));
				}else {
					params.put("start", "0");
				}
				break;
			case ORDER_PRICE_DOWN_TO_UP:
				params.put("order", "1");
				if (commodityDetailsOrderDU.size()>0) {
					params.put("start", String.valueOf(commodityDetailsOrderDU.size()));
				}else {
					params.put("start", "0");
				}
				break;
			case ORDER_PRICE_UP_TO_DOWN:
				params.put("order", "2");
				if (commodityDetailsOrderUD.size()>0) {
					params.put("start", String.valueOf(commodityDetailsOrderUD.size()));
				}else {
					params.put("start", "0");
				}
				break;
			default:
				break;
			}
		}else {
			if (commodityCurrentDetails.size()>0) {
				params.put("start", String.valueOf(commodityCurrentDetails.size()));
			}else {
				params.put("start", "0");
			}
		}
		params.put("size", "20");
		url = ServerStub.buildURL(params, url);
		// Types 1 and 3 are parsed with the "icon" request variant and the rest with "mids"; both
		// callbacks dismiss the progress dialog.
		if (clickType!=1&&clickType!=3) {
			aQuery.ajax(url, PurchaseCommodityRequest.class, requestValue, new AjaxCallback<PurchaseCommodityRequest>(){
				@Override
				public void callback(String url, PurchaseCommodityRequest request,
						AjaxStatus status) {
					super.callback(url, request, status);
					// The footer switches to no-more text after every reply, even an empty or
					// failed one, until the next load shows the spinner again.
					mLoadMoreView.setLoadText(SolralixFtuanApp.res.getString(R.string.no_more));
					mLoadMoreView.hideProgressBar();
					if (pdDialog!=null && pdDialog.isShowing()) {
						pdDialog.dismiss();
					}
					if (request!=null) {
						// An empty page adds nothing, so the offset stays the same and the next
						// scroll requests the same start again.
						if (request.getCommodityDetails().size()>0) {
							initPurhcaseSyn(request.getCommodityDetails());
							if (commodityAdapter!=null) {
								commodityAdapter.notifyDataSetChanged();
							}
							}
					}
				}
			} , new PurchaseCommodityRequest("mids"));


		}else {
			aQuery.ajax(url, PurchaseCommodityRequest.class, requestValue, new AjaxCallback<PurchaseCommodityRequest>(){
				@Override
				public void callback(String url, PurchaseCommodityRequest request,
						AjaxStatus status) {
					super.callback(url, request, status);

					if (pdDialog!=null && pdDialog.isShowing()) {
						pdDialog.dismiss();
					}
					if (request!=null) {
						// In this branch the footer is updated only when a parsed reply arrives,
						// so a failed request leaves the spinner running.
						mLoadMoreView.setLoadText(SolralixFtuanApp.res.getString(R.string.no_more));
						mLoadMoreView.hideProgressBar();
						if (request.getCommodityDetails().size()>0) {
							if (clickType==3) {
								initPurhcaseSyn(request.getCommodityDetails());
							}else if (clickType==1) {
								// Type 1 appends straight to the adapter's list, bypassing
								// initPurhcaseSyn and its rebuild from a cache.
								commodityCurrentDetails.addAll(request.getCommodityDetails());
								commodityAdapter.setCommdifyType(1);
							}

							if (commodityAdapter!=null) {
								commodityAdapter.notifyDataSetChanged();
							}
						}
					}
				}
			} , new PurchaseCommodityRequest("icon"));

		}
	}

	/**
	 * Pages the picture list with the same 20-item size; type 2 uses the picture URL and other
	 * types the custom one. For example, 20 loaded pictures give start=20.
	 */
	private void getConstorVenusList(int requestValue){
		String url;
		if (clickType==2) {
			url = Constants.PURCHASE_GET_COMMODITY_VENUSLIST;
		}else {
			url = Constants.PURCHASE_GET_COMMODITY_CUSTOM;
		}
		HashMap<String, String>params = new HashMap<String, String>();
		params.put("classid", clickId);
		params.put("size", "20");
		if (venusPictures.size()>0) {
			params.put("start", String.valueOf(venusPictures.size()));
		}else {
			params.put("start","0");
		}
		url = ServerStub.buildURL(params, url);

		aQuery.ajax(url, VenusListRequest.class, requestValue, new AjaxCallback<VenusListRequest>(){
			@Override
			public void callback(String url, VenusListRequest request,
					AjaxStatus status) {
				super.callback(url, request, status);
				mLoadMoreView.setLoadText(SolralixFtuanApp.res.getString(R.string.no_more));
				mLoadMoreView.hideProgressBar();
				// A null or empty reply leaves the pictures unchanged and skips the adapter
				// refresh.
				if (request!=null&&request.getVenusPictures().size()>0) {
					venusPictures.addAll(request.getVenusPictures());
					if (venusAdapter!=null) {
						venusAdapter.notifyDataSetChanged();
					}
				}
			}
		} , new VenusListRequest());
	}




	/**
	 * Reselecting the current order does nothing. Otherwise the shared list is emptied, then
	 * refilled from the new order's cache or fetched from offset 0 when that cache is empty.
	 */
	private void changeCommodifysOrder(int orderValue){
		if (orderValue!=currentOrderIndex) {
			final Drawable upDrawable = SolralixFtuanApp.res.getDrawable(R.drawable.right);
			// setCompoundDrawables draws with the drawable's own bounds, so without setBounds the
			// marker would not appear.
			upDrawable.setBounds(0, 0, upDrawable.getMinimumWidth(), upDrawable.getMinimumHeight());
			currentOrderIndex = orderValue;
			// While a fetch is pending the list stays empty, because the cache is copied in only
			// when the reply reaches initPurhcaseSyn.
			if (commodityCurrentDetails!=null) {
				commodityCurrentDetails.clear();
			}

			switch (orderValue) {
			case ORDER_PRICE_SYNTHESIZE:
				if (commodityDetailsSyn.size()==0) {
					if (NetUtil.getInstance(SolralixFtuanApp.app).checkNetwork()) {
						getCommodityList(-1);
					}else {
						DialogMag.showThemeToast(SolralixFtuanApp.app, R.string.no_networking,Toast.LENGTH_SHORT);
					}
				}else {
					commodityCurrentDetails.clear();
					commodityCurrentDetails.addAll(commodityDetailsSyn);
				}
				// Only the chosen option carries the marker drawable on its right; the other two
				// are cleared.
				synthesizeSort.setCompoundDrawables(null, null, upDrawable, null);
				orderDownToUp.setCompoundDrawables(null, null, null, null);
				orderUpToDown.setCompoundDrawables(null, null, null, null);
				break;
			case ORDER_PRICE_DOWN_TO_UP:
				if (commodityDetailsOrderDU.size()==0) {
					if (NetUtil.getInstance(SolralixFtuanApp.app).checkNetwork()) {
						getCommodityList(-1);
					}else {
						DialogMag.showThemeToast(SolralixFtuanApp.app, R.string.no_networking,Toast.LENGTH_SHORT);
					}
				}else {
					commodityCurrentDetails.clear();
					commodityCurrentDetails.addAll(commodityDetailsOrderDU);
				}
				synthesizeSort.setCompoundDrawables(null, null, null, null);
				orderDownToUp.setCompoundDrawables(null, null, upDrawable, null);
				orderUpToDown.setCompoundDrawables(null, null, null, null);
				break;
			case ORDER_PRICE_UP_TO_DOWN:
				if (commodityDetailsOrderUD.size()==0) {
					if (NetUtil.getInstance(SolralixFtuanApp.app).checkNetwork()) {

						getCommodityList(-1);
					}else {
						DialogMag.showThemeToast(SolralixFtuanApp.app, R.string.no_networking,Toast.LENGTH_SHORT);
					}
				}else {
					commodityCurrentDetails.clear();
					commodityCurrentDetails.addAll(commodityDetailsOrderUD);
				}
				synthesizeSort.setCompoundDrawables(null, null, null, null);
				orderDownToUp.setCompoundDrawables(null, null, null, null);
				orderUpToDown.setCompoundDrawables(null, null, upDrawable, null);
				break;
			default:
				break;
			}
			if (commodityAdapter!=null) {
				// Forces adapter type 3 whatever clickType is, matching what initPurhcaseSyn sets
				// after each cached page.
				commodityAdapter.setCommdifyType(3);
				commodityAdapter.notifyDataSetChanged();
			}

		}
	}

	/**
	 * Appends a new page to the cache of the current order, then rebuilds the shared list from
	 * that whole cache. For example, a cache of 20 plus a page of 20 leaves 40 items showing.
	 */
	private void initPurhcaseSyn(ArrayList<CommodityDetail>commodityDetails){
		if (currentOrderIndex==ORDER_PRICE_SYNTHESIZE) {
			commodityDetailsSyn.addAll(commodityDetails);
			if (commodityCurrentDetails.size()>0) {
				commodityCurrentDetails.clear();
			}
			commodityCurrentDetails.addAll(commodityDetailsSyn);
		}else if (currentOrderIndex==ORDER_PRICE_DOWN_TO_UP) {
			commodityDetailsOrderDU.addAll(commodityDetails);
			if (commodityCurrentDetails.size()>0) {
				commodityCurrentDetails.clear();
			}
			commodityCurrentDetails.addAll(commodityDetailsOrderDU);
		}else if (currentOrderIndex==ORDER_PRICE_UP_TO_DOWN) {
			commodityDetailsOrderUD.addAll(commodityDetails);
			if (commodityCurrentDetails.size()>0) {
				commodityCurrentDetails.clear();
			}
			commodityCurrentDetails.addAll(commodityDetailsOrderUD);
		}

		// Marks the adapter as type 3 after every rebuild, including for type 2 screens.
		commodityAdapter.setCommdifyType(3);

	}

	/**
	 * Converts with the scaled-pixel unit, so the result follows both screen density and the
	 * font-size setting. For example, 15 at density 2 and font scale 1 gives 30 px, and the int
	 * cast truncates fractions.
	 */
	private int dp2px(int num){
		return (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, num, SolralixFtuanApp.app.getResources().getDisplayMetrics());

	}


}
