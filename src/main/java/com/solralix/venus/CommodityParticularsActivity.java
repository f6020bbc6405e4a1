/*
 * Shows one or more products as swipeable pages in an outer ViewPager, with a row of dots marking
 * the current page, and closes itself when the user swipes past the first or last page. The caller
 * either passes a map of position-indexed entries, which are sorted and turned into one page per
 * product, or passes only a product id, which yields a single page. Each page is built empty first
 * and filled when its asynchronous detail request returns. sortCIDs links page positions to
 * product ids, so that responses arriving in any order land on the right page.
 */
package com.solralix.venus;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseIntArray;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.solralix.request.CommodityRequest;
import com.solralix.request.CommodityStartRequest;
import com.solralix.utils.SolralixBitmapDisplayer;
import com.solralix.utils.dLog;
import com.solralix.venus.Analytics.Analytic;
import com.solralix.venus.Analytics.AnalyticBaseActivity;
import com.solralix.venus.entity.Commodity;
import com.solralix.venus.entity.Troop;
import com.solralix.venus.entity.VenusInfo;
import com.solralix.venus.fragment.classify.AboutMathActivity;
import com.solralix.venus.fragment.classify.adapter.ComParGriAdapter;
import com.solralix.venus.fragment.classify.adapter.ComParViewPagerAdapter;
import com.solralix.venus.http.Constants;
import com.solralix.venus.http.ServerStub;
import com.solralix.venus.view.LoadMoreFootView;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import in.srain.cube.views.ptr.util.PtrLocalDisplay;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CommodityParticularsActivity extends AnalyticBaseActivity implements View.OnTouchListener {
	/**
	 * Id of the product the activity was opened for; it selects the starting page and is the
	 * fallback id when sharing.
	 */
	private int mTpid;
	private AQuery mAQuery;
	private ViewPager mCommodityViewPager;
	private ComParViewPagerAdapter mCommodityAdapter;
	private ArrayList<View> mCommodityViews = new ArrayList<View>();
	private int mCommodityViewpagerLastX = 0;
	/**
	 * Entries keyed by position 0..size-1; the sort and the page loops read keys in that range.
	 */
	private Map<Integer, VenusInfo> mCInfos;
	/**
	 * When true, the next ACTION_MOVE replaces the stored touch x; it is set again after each page
	 * change.
	 */
	private boolean isRememberDown = true;
	private boolean isFromMaiMe = false;
	private LinearLayout mDotsLayout;
	private ArrayList<View> mVdotList=new ArrayList<View>();
	private LoadMoreFootView mFootView;
	private int mIndex=0;
	/**
	 * Maps outer page position to product id. It stays empty in single-product mode.
	 */
	private SparseIntArray sortCIDs=new SparseIntArray();

	/**
	 * Reads the extras, builds the outer pager and its page-change listener, and then loads the
	 * pages. The adapter must be attached before loadCommodityDatas adds pages and notifies it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.activity_commodity_details);
		mAQuery = new AQuery(this);
		mFootView= new LoadMoreFootView(this);
		Intent intent = getIntent();
		mTpid = intent.getIntExtra("tpid", 0);
		mCInfos = (HashMap<Integer, VenusInfo>) intent.getExtras().get("mVenus");
		isFromMaiMe = intent.getBooleanExtra("isFromMaiMe", false);
		initTitle();
		mCommodityViewPager = (ViewPager) findViewById(R.id.commodity_viewpager);
		mDotsLayout=(LinearLayout) findViewById(R.id.dots);
		mCommodityAdapter = new ComParViewPagerAdapter(mCommodityViews);
		mCommodityViewPager.setAdapter(mCommodityAdapter);
		mCommodityViewPager.setOnTouchListener(this);
		mCommodityViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				isRememberDown = true;
				mIndex=arg0;
				int index=0;
				if (mCInfos!=null) {
					if (mCInfos.size()!=0) {
						// The modulo keeps the dot index within the map size; the size check
						// avoids a division by zero on an empty map.
						index = mIndex% mCInfos.size();
					}
					for (int i = 0; i <mCInfos.size(); i++) {
						if (index==i) {
							mVdotList.get(i).setBackgroundResource( R.drawable.option_curection);
						}else {
							mVdotList.get(i).setBackgroundResource( R.drawable.option_nocurection);
						}
					}
				}

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
		loadCommodityDatas();

	}

	/**
	 * Wires the back and share buttons. Sharing uses the product id of the current page, or mTpid
	 * when sortCIDs has no entry for mIndex, as in single-product mode.
	 */
	private void initTitle() {
		((AQuery) mAQuery.id(R.id.commodity_particulars_back)).clicked(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((AQuery) mAQuery.id(R.id.commodity_particulars_share)).clicked(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(CommodityParticularsActivity.this, ShareActivity.class);
				intent.putExtra("title", "商品分享");
				intent.putExtra("content", "商品分享");
				String url ="http://www.share-host.example/troop/s/t/"+sortCIDs.get(mIndex, mTpid)+"/s.html";
				intent.putExtra("targetUrl", url);
				startActivity(intent);
			}
		});
	}
	/**
	 * Pages are created before any request is sent, because each response looks up its page by
	 * position. With a non-empty map, one request is made per entry; otherwise a single request is
	 * made for mTpid.
	 */
	private void loadCommodityDatas() {
		initCommodityViews();
		if( mCInfos!=null&&mCInfos.size()>0){
			initDots();
			reSortCPIds();
		}else {
			requestCommodityByTpid(String.valueOf(mTpid));
		}
	}

	/**
	 * Adds one 8dp square dot per map entry, spaced 5 raw pixels apart. The dot at mIndex gets the
	 * selected drawable and the rest get the unselected one.
	 */
	private void initDots() {
		mDotsLayout.removeAllViews();
		mVdotList.clear();
		for (int i = 0; i <mCInfos.size(); i++) {
			View v=new View(this);
			LinearLayout.LayoutParams ll=new LinearLayout.LayoutParams(PtrLocalDisplay.dp2px(8), PtrLocalDisplay.dp2px(8));
			ll.rightMargin=5;
			v.setLayoutParams(ll);
			if (i==mIndex) {
				v.setBackgroundResource( R.drawable.option_curection);
			}else {
				v.setBackgroundResource( R.drawable.option_nocurection);
			}
			mVdotList.add(v);
			mDotsLayout.addView(v);
		}
	}

	/**
	 * Orders the entries by ascending fy with pairwise exchanges. For example, fy values 3,1,2
	 * become 1,3,2 after i=0 and 1,2,3 after i=1. After sorting, the method records each page's
	 * product id and requests each product's details.
	 */
	private void reSortCPIds() {
		VenusInfo ven;
		for (int i = 0; i < mCInfos.size(); i++) {
			for (int j = i+1; j <mCInfos.size(); j++) {
				if (mCInfos.get(j).fy<mCInfos.get(i).fy) {
					ven = mCInfos.get(i);
					mCInfos.put(i, mCInfos.get(j));
					mCInfos.put(j,ven);
				}else if (mCInfos.get(j).fy==mCInfos.get(i).fy) {
					if (mCInfos.get(j).fx==mCInfos.get(i).fx) {
						ven = mCInfos.get(i);
						mCInfos.put(i, mCInfos.get(j));
						mCInfos.put(j,ven);
					}
				}
			}
		}
		for (int i = 0; i < mCInfos.size(); i++) {
			VenusInfo ve = mCInfos.get(i);
			int id = ve.theId;
			// Keys are inserted as 0..n-1 in order, so the SparseIntArray index of a value equals
			// its page position.
			sortCIDs.put(i, id);
			requestCommodityByTpid( String.valueOf(id));
		}
		// Starts on the page that holds the product the activity was opened for.
		mCommodityViewPager.setCurrentItem(sortCIDs.indexOfValue(mTpid));
	}
	/**
	 * Builds one page per map entry, or a single page when no map or an empty map was passed.
	 */
	private void initCommodityViews() {
		if(mCInfos!=null&&mCInfos.size()>0){
			for (int i = 0; i < mCInfos.size(); i++) {
				initCommodityView();
			}
		}else{
			initCommodityView();
		}
		// Tells the outer pager that pages were added to the shared list.
		mCommodityAdapter.notifyDataSetChanged();
	}

	/**
	 * Inflates one empty page, caches its child views in a holder stored as the view's tag, and
	 * appends the page to the outer pager's list. When isFromMaiMe is set, the star and math
	 * sections start hidden.
	 */
	private void initCommodityView() {
		View commodityView = View.inflate(this, R.layout.activity_commodity_particulars, null);
		CommodityViewHolder holder = new CommodityViewHolder();
		holder.mScrollView = (ScrollView) commodityView.findViewById(R.id.commodity_particular_scrollview);
		holder.mViewPager = (ViewPager) commodityView.findViewById(R.id.commodity_particulars_viewpager);
		holder.mTroopName = (TextView) commodityView.findViewById(R.id.commodity_particulars_troop_name);
		holder.mIntroduceText = (TextView) commodityView.findViewById(R.id.commodity_particulars_instrodus);
		holder.mTroopHead = (ImageView) commodityView.findViewById(R.id.commodity_particulars_troop_image);
		holder.mGridView = (GridView) commodityView.findViewById(R.id.commodity_particulars_gridview);
		holder.mLinearLayout = (LinearLayout) commodityView.findViewById(R.id.commodity_particular_star);
		holder.mUnderLine = (LinearLayout) commodityView.findViewById(R.id.compar_viewpager_underline);
		holder.mStartText=(TextView) commodityView.findViewById(R.id.commodity_particular_star_text);
		holder.mGrayLine=(View)commodityView.findViewById(R.id.tv_gray_line);
		holder.mMathText=(TextView)commodityView.findViewById(R.id.commodity_particular_math_text);
		holder.mTroopView = commodityView.findViewById(R.id.commodity_particulars_troop);
		holder.mBuyUrlText=(TextView)commodityView.findViewById(R.id.commodity_particulars_buy_url);
		if (isFromMaiMe) {
			holder.mGrayLine.setVisibility(View.GONE);
			holder.mStartText.setVisibility(View.GONE);
			holder.mLinearLayout.setVisibility(View.GONE);
			holder.mMathText.setVisibility(View.GONE);
		}
		commodityView.setTag(holder);
		mCommodityViews.add(commodityView);
	}

	/**
	 * Sends an asynchronous detail request with the id as the tpid query parameter. The callback
	 * runs later and fills the page that belongs to the returned product.
	 */
	private void requestCommodityByTpid(String id) {
		String url = Constants.BASE_URL + Constants.COMMODITY_PARTICULAR;
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("tpid", id);
		url = ServerStub.buildURL(map, url);
		dLog.e("CommodityRequest url", url);
		mAQuery.ajax(url, CommodityRequest.class, new AjaxCallback<CommodityRequest>() {

			@Override
			public void callback(String url, CommodityRequest object,
					AjaxStatus status) {
				if (object != null && object.getCommodity() != null) {
					// In multi-product mode the page is found by the id in the response rather
					// than by request order, so each returned id must appear in sortCIDs.
					// Otherwise the single page at index 0 is filled.
					if (sortCIDs!=null&&sortCIDs.size()>0) {
						int cId = sortCIDs.indexOfValue(object.getCommodity().getId());
						fillData(mCommodityViews.get(cId), object.getCommodity());
					}else {
						fillData(mCommodityViews.get(0), object.getCommodity());
					}
				}
			}
		}, new CommodityRequest());
	}

	/**
	 * Binds one product to its page: the picture pager with underline bars, the brand row, the
	 * name and price, the detail grid, and a follow-up request for the star row. The star label
	 * stays hidden until that request returns.
	 */
	private void fillData(View view, Commodity commodity) {
		final CommodityViewHolder holder = (CommodityViewHolder) view.getTag();
		final ArrayList<ImageView> imageList = new ArrayList<ImageView>();
		final Commodity info = commodity;
		holder.mStartText.setVisibility(View.GONE);
		if (isFromMaiMe) {
			holder.mMathText.setVisibility(View.GONE);
		}
		holder.mMathText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent=new Intent(CommodityParticularsActivity.this, AboutMathActivity.class);
				intent.putExtra("tpid", info.getId());
				startActivity(intent);
				CommodityParticularsActivity.this.overridePendingTransition(R.anim.bottom_up, R.anim.top_out);
			}
		});

		// Makes the picture pager a square with the screen width as its side.
		holder.mViewPager.getLayoutParams().width = SolralixFtuanApp.screenwidth;
		holder.mViewPager.getLayoutParams().height = SolralixFtuanApp.screenwidth;
		mFootView.setVisibility(View.GONE);
		// The listener reads imageList, which is filled further down in this method, and
		// highlights the bar at the selected position.
		holder.mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {

				for (int i = 0; i < imageList.size(); i++) {
					if (i == position) {
						imageList.get(i).setImageResource(R.drawable.commodity_particulars_under_red);
					} else {
						imageList.get(i).setImageResource(R.drawable.commodity_particulars_under_black);
					}
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});

		// Scrolls the page back to the top.
		holder.mScrollView.smoothScrollTo(0, 0);
		final Troop troop = commodity.getBrand();
		// The brand row is shown only when the name is non-null, non-empty and not the literal
		// text "null".
		if(troop!=null&&troop.getName()!=null&&!troop.getName().equals("") && !troop.getName().equals("null")){
			holder.mTroopView.setVisibility(View.VISIBLE);
			holder.mTroopName.setText(troop.getName());
			Picasso.with(SolralixFtuanApp.app).load(troop.getTroopIcon()).placeholder(R.drawable.default_icon).transform(SolralixFtuanApp.mCircleTransformation).into(holder.mTroopHead);
		} else{
			holder.mTroopView.setVisibility(View.GONE);
		}
		// The price line is added only for a positive price; otherwise only the name is shown.
		if (commodity.getPrice()>0) {
			holder.mIntroduceText.setText(commodity.getName() + "\n" + SolralixFtuanApp.app.getString(R.string.official_price) + SolralixFtuanApp.app.getString(R.string.rmb_sign) + commodity.getPrice());
		}else {
			holder.mIntroduceText.setText(commodity.getName());
		}

		ClasfyCommodityAdapter pagerAdapter = new ClasfyCommodityAdapter(commodity);
		holder.mViewPager.setAdapter(pagerAdapter);
		// The buy-url text is hidden when the product has no detail entries.
		if(commodity.getCommodityDetail().size()==0){
			holder.mBuyUrlText.setVisibility(View.GONE);
		}else{
			holder.mBuyUrlText.setVisibility(View.VISIBLE);
		}
		ComParGriAdapter griAdapter = new ComParGriAdapter(this, commodity.getCommodityDetail());
		holder.mGridView.setAdapter(griAdapter);
		imageList.clear();
		holder.mUnderLine.removeAllViews();
		// Adds one 40x10dp bar per picture, with a 3dp gap after every bar except the last. Bar 0
		// starts red to match the pager's first page.
		for (int i = 0; i < info.getCommodityPicture().size(); i++) {
			ImageView imageView = new ImageView(this);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, 0);
			lp.width = dp2px(40);
			lp.height = dp2px(10);
			if(i != info.getCommodityPicture().size()-1){
				lp.rightMargin = dp2px(3);
			}
			imageView.setLayoutParams(lp);
			if (i == 0) {
				imageView.setImageResource(R.drawable.commodity_particulars_under_red);
			} else {
				imageView.setImageResource(R.drawable.commodity_particulars_under_black);
			}
			holder.mUnderLine.addView(imageView);
			imageList.add(imageView);
		}
		// With exactly one picture there is nothing to switch between, so the bars are hidden.
		// With zero pictures the layout is simply left empty.
		if(info.getCommodityPicture().size()==1){
			holder.mUnderLine.setVisibility(View.GONE);
		}

		String url = Constants.BASE_URL + Constants.COMMODITY_STAR;
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("tpid", Integer.toString(info.getId()));
		url = ServerStub.buildURL(map, url);
		dLog.e("url", url);
		// This callback shows the star section, including its gray line and label, only when the
		// list is non-empty. It then rebuilds the row of star avatars from scratch.
		mAQuery.ajax(url, CommodityStartRequest.class, new AjaxCallback<CommodityStartRequest>() {

			@SuppressLint("NewApi")
			@Override
			public void callback(String url, CommodityStartRequest object,
					AjaxStatus status) {
				ArrayList<Troop> list = object != null ? object.getList() : null;
				if (list != null && list.size() > 0) {
					holder.mGrayLine.setVisibility(View.VISIBLE);
					holder.mStartText.setVisibility(View.VISIBLE);
					holder.mLinearLayout.setVisibility(View.VISIBLE);
				}else {
					holder.mGrayLine.setVisibility(View.GONE);
					holder.mLinearLayout.setVisibility(View.GONE);
					holder.mStartText.setVisibility(View.GONE);
				}
				holder.mLinearLayout.removeAllViews();
				if (list != null) {
					for (int i = 0; i < list.size(); i++) {
						final Troop troop = list.get(i);
						ImageView imageView = new ImageView(CommodityParticularsActivity.this);
						imageView.setBackgroundResource(R.drawable.defult_gray_icon_oval);
						LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, 0);
						// Up to five avatars share the screen width minus 100dp. For example, a
						// 1080px screen at density 3 gives (1080-300)/5 = 156px per side.
						int layoutWidth=(SolralixFtuanApp.screenwidth - dp2px(100)) / 5;
						lp.width = layoutWidth;
						lp.height = layoutWidth;
						if (i == 0) {
							lp.leftMargin=dp2px(10);
						}
						lp.rightMargin=dp2px(10);
						Picasso.with(CommodityParticularsActivity.this).load(troop.getTroopIcon()).transform(new Transformation() {

							@Override
							public String key() {
								// Picasso refuses a transformation without a key
								return "rounded";
							}

							// Picasso requires the source bitmap to be recycled when a new bitmap
							// is returned, so the original is recycled once the rounded copy
							// exists.
							@Override
							public Bitmap transform(Bitmap bitmap) {
								Bitmap bitmap1 = SolralixBitmapDisplayer.getRoundedCornerBitmap(bitmap);
								if (bitmap!=null) {
									bitmap.recycle();
								}
								return bitmap1;
							}
						}).into(imageView);
						// Tapping an avatar opens TroopActivity with type 1 and that troop's id.
						imageView.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								Intent intent = new Intent(CommodityParticularsActivity.this, TroopActivity.class);
								intent.putExtra("title", SolralixFtuanApp.app.getString(R.string.troop_star));
								intent.putExtra("type", 1);
								intent.putExtra("tpid", troop.getId());
								dLog.e("id", "" + troop.getId());
								startActivity(intent);

							}
						});
						holder.mLinearLayout.addView(imageView, lp);
					}
				}
			}
		}, new CommodityStartRequest());

		// Tapping the brand row logs an analytics event and opens TroopActivity with type 2 and
		// the product's parent id.
		holder.mTroopView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Analytic.onAnalyticEvent("tag_brand");
				Intent intent = new Intent(CommodityParticularsActivity.this, TroopActivity.class);
				intent.putExtra("title", SolralixFtuanApp.app.getString(R.string.troop_brand));
				intent.putExtra("type", 2);
				intent.putExtra("tpid", info.getParentId());
				startActivity(intent);
			}
		});
	}

	/**
	 * Converts dp to pixels using the display density and truncates the result. For example, 40dp
	 * at density 2.0 gives 80px.
	 */
	private int dp2px(int num) {
		int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, num, getResources().getDisplayMetrics());
		return px;
	}

	/**
	 * Per-page cache of child views, stored as the page's tag so that fillData can reach them
	 * without another lookup.
	 */
	private class CommodityViewHolder {
		TextView mBuyUrlText,mStartText,mMathText;
		ImageView mTroopHead;
		TextView mTroopName;
		TextView mIntroduceText;
		ViewPager mViewPager;
		GridView mGridView;
		LinearLayout mUnderLine;
		LinearLayout mLinearLayout;
		ScrollView mScrollView;
		View mTroopView,mGrayLine;
	}
	/**
	 * Detects a swipe beyond either end of the outer pager and finishes the activity. Returning
	 * false lets the ViewPager still handle every event.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mCommodityViewpagerLastX = (int) event.getX();
			break;
		case MotionEvent.ACTION_MOVE:
			// After a page change, the first move of a gesture becomes the new baseline instead of
			// the down position.
			if (isRememberDown) {
				mCommodityViewpagerLastX = (int) event.getX();
				isRememberDown = false;
			}
			break;
		case MotionEvent.ACTION_UP:
			int upX=(int) event.getX();
			// A leftward swipe (start x greater than end x) on the last page, or a rightward swipe
			// on page 0, finishes the activity. With one page, a swipe in either direction closes
			// it. Equal x values do nothing.
			if (mCommodityViewpagerLastX> upX) {
				if (mCommodityViewPager.getCurrentItem() + 1 == mCommodityViews.size()) {
					finish();
				}
			}else if( upX>mCommodityViewpagerLastX){
				if (mCommodityViewPager.getCurrentItem() == 0) {
					finish();
				}
			}
			break;
		}
		return false;
	}

	/**
	 * Pages of one product's pictures. Each page is a freshly inflated image view whose tap opens
	 * the buy URL.
	 */
	private class ClasfyCommodityAdapter extends PagerAdapter {
		private ArrayList<String> mList = new ArrayList<String>();
		private Commodity mCommodity;

		public ClasfyCommodityAdapter(Commodity commodity){
			mCommodity = commodity;
			mList = commodity.getCommodityPicture();
		}
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View item = getLayoutInflater().inflate(R.layout.commodity_particulars_viewpager_item, null);
			ImageView imageView = (ImageView) item.findViewById(R.id.commodity_particulars_viewpager_image);
			Picasso.with(CommodityParticularsActivity.this).load(mList.get(position)).into(imageView);
			imageView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The web page opens only when the buy URL is non-null, non-empty and not
					// "null" in any letter case; otherwise the tap does nothing.
					if (mCommodity.getBuyUrl()!=null&&!mCommodity.getBuyUrl().equals("")&&!mCommodity.getBuyUrl().equalsIgnoreCase("null")) {
						Analytic.onAnalyticEvent("official");
						Intent intent = new Intent(CommodityParticularsActivity.this, WebActivity.class);
						intent.putExtra("url",mCommodity.getBuyUrl());
						startActivity(intent);
					}
				}
			});
			container.addView(item);
			return item;
		}

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// instantiateItem returns the page view itself, so identity is the correct match.
			return arg0 == arg1;
		}

		/**
		 * The value -2 is PagerAdapter.POSITION_NONE, so every page is destroyed and recreated
		 * whenever the adapter is notified of a change.
		 */
		@Override
		public int getItemPosition(Object object) {
			return -2;
		}

	}
}
