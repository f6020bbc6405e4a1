/*
 * Shows the signed-in user's gold-coin balance in a list header above a two-column list of gifts
 * that is fetched from the server one page at a time. onCreateView runs initView, which wires the
 * views and listeners, then initData, which attaches the header, footer and adapter and sends the
 * balance request and the first page request. Further requests come from scrolling to the bottom
 * or from a pull-down refresh, and the two flags set by each page callback decide when they are
 * allowed. A local broadcast receiver updates the stock of gifts already loaded, and a double tap
 * on the title bar scrolls the list back to the top.
 */
package com.solralix.venus.fragment.mine;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.solralix.request.GiftInfoRequest;
import com.solralix.request.UserInfoJsonRequest;
import com.solralix.venus.SolralixFtuanApp;
import com.solralix.venus.R;
import com.solralix.venus.StubActivity;
import com.solralix.venus.WebActivity;
import com.solralix.venus.entity.GiftInfo;
import com.solralix.venus.fragment.BaseFragment;
import com.solralix.venus.http.Constants;
import com.solralix.venus.http.ServerStub;
import com.solralix.venus.utils.DialogMag;
import com.solralix.venus.utils.NetUtil;
import com.solralix.venus.utils.Utils;
import com.solralix.venus.view.DoubleClickListener;
import com.solralix.venus.view.LoadMoreFootView;
import com.squareup.picasso.Picasso;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * A double tap on the title bar reaches doubleClick through the GestureDetector set up in
 * initView.
 */
@SuppressLint("ValidFragment")
public class GoldExchangeFragment extends BaseFragment implements DoubleClickListener.DoubleClickInterface {

	private AQuery aQuery;
	private View view;
	private ArrayList<GiftInfo> mGifts = new ArrayList<GiftInfo>();
	private ListView mListView;
	private PtrFrameLayout mPtrFramelayout;
	private GiftListAdapter mAdapter;
	private ProgressBar mProgressBar;

	private ImageView backImage;
	private LoadMoreFootView mFooterView;

	private View mShowDetail;
	private View headerView;
	private TextView mGoldNum;
	/**
	 * Both flags start false, so neither a scroll nor a pull can request a page until the first
	 * page callback sets them true. Each trigger clears its own flag before requesting, so it can
	 * start at most one request per answer.
	 */
	private boolean mIsUpRefresh = false;
	private boolean mIsDownRefresh = false;

	/**
	 * Offset of the next page, equal to the number of gifts received since the last reset. After a
	 * full first page of 20 and a second page of 13 it is 33.
	 */
	private int pStart = 0;
	private int pSize = 20;
	
	
	private View mTopExamenPic;
	
	
	private ImageView mTopExit;

	public GoldExchangeFragment(Bundle bundle) {
	}

	public GoldExchangeFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.gold_exchange_fragment, null);
		aQuery = new AQuery(view);
		initView();
		// initView must run first, because initData uses mGoldNum, headerView and mListView, which
		// initView assigns.
		initData();
		return view;
	}

	private void initView() {

		((AQuery) aQuery.id(R.id.title)).text(SolralixFtuanApp.app
				.getResources().getString(R.string.my_gold_coin));

		DoubleClickListener doubleClickListener = new DoubleClickListener();
		doubleClickListener.setDoubleClickInterface(this);
		final GestureDetector mGesture = new GestureDetector(getActivity(),
				doubleClickListener);
		// Title touches are passed to the gesture detector, whose DoubleClickListener calls
		// doubleClick on this fragment.
		aQuery.id(R.id.title_layout).getView()
				.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v,
							MotionEvent event) {
						return mGesture
								.onTouchEvent(event);
					}
				});

		backImage = aQuery.id(R.id.back_image).getImageView();
		backImage.setVisibility(View.VISIBLE);

		mPtrFramelayout = (PtrFrameLayout) aQuery.id(R.id.ptr_gold_exchange).getView();
		mPtrFramelayout.setPtrHandler(handler);
		mProgressBar = aQuery.id(R.id.pb_gold_exchange_loading)
				.getProgressBar();
		mProgressBar.setVisibility(View.VISIBLE);

		// The header is added to the list in initData, so the balance and the survey banner scroll
		// with the gifts.
		headerView = View.inflate(SolralixFtuanApp.app, R.layout.gold_exchange_fragment_header, null);
		//体检调查的主视图
		mTopExamenPic = headerView.findViewById(R.id.rl_top_examen);
		//体检调查的关闭按钮
		mTopExit = (ImageView) headerView.findViewById(R.id.iv_top_examen_exit);
		//体检调查的主视图点击事件
		mTopExamenPic.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), WebActivity.class);
				intent.putExtra("title", SolralixFtuanApp.res.getString(R.string.examen_survey));
				intent.putExtra("url", Constants.EXAMEN_SURVEY_URL);
				startActivity(intent);
			}
		});
		//体检调查的关闭按钮的点击事件
		mTopExit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Only hides the banner; a pull-down refresh with network shows it again.
				mTopExamenPic.setVisibility(View.GONE);
			}
		});
		
		mGoldNum = (TextView) headerView
				.findViewById(R.id.tv_gold_exchange_gnum);
		mShowDetail = headerView.findViewById(R.id.fl_gold_exchange_header);
		((TextView) headerView.findViewById(R.id.tv_gold_exchange_gv_title))
		.setText(R.string.gold_coin_exchange);
		mListView = aQuery.id(R.id.lv_gold_exchange).getListView();
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Asks for the next page when scrolling is not a fling, the last adapter position
				// (the footer, since the count includes header and footer) is visible, and the
				// previous page has answered. With a header, 5 rows and a footer, the count is 7,
				// so position 6 must be visible.
				if (scrollState != AbsListView.OnScrollListener.SCROLL_STATE_FLING)
					if ((view.getCount() - 1) == view.getLastVisiblePosition()
							&& mIsUpRefresh) {
						mIsUpRefresh = false;
						loadDataFromServer(-1);
					}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});

		backImage
		.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				getActivity().finish();
			}
		});

		mShowDetail.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Replaces the current content with the coin detail screen and puts it on the back
				// stack, so Back returns here. commitAllowingStateLoss does not throw if the
				// activity has already saved its state.
				GoldDetailFragment goldDetailFragment = new GoldDetailFragment();
				FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction(); 
				transaction.setCustomAnimations(R.anim.fragment_slide_in, R.anim.fragment_slide_out);
				transaction.replace(R.id.container, goldDetailFragment);
				transaction.addToBackStack(null);
				transaction.commitAllowingStateLoss(); 
			}
		});
	}

	private void initData() {
		// The action is the class name of GiftDetailsFragment; the receiver is unregistered in
		// onDestroy.
		LocalBroadcastManager.getInstance(SolralixFtuanApp.app)
				.registerReceiver(giftStockReceiver, new IntentFilter(GiftDetailsFragment.class.getName()));

		mGoldNum.setText(showGoleCoinFormat());
		mAdapter = new GiftListAdapter();
		// The header and footer are added before setAdapter, which older Android versions require.
		// The footer is not selectable and stays hidden until a page callback shows it.
		mListView.addHeaderView(headerView);
		mFooterView = new LoadMoreFootView(SolralixFtuanApp.app);
		mListView.addFooterView(mFooterView, null, false);
		mListView.setAdapter(mAdapter);
		// 隐藏加载圈
		mFooterView.setVisibility(View.GONE);
		// 更新加载展示内容
		mFooterView.setFirstLoadText();
		// The two requests are independent, and their replies can arrive in either order.
		loadUserInfoFromServer();
		loadDataFromServer(-1);
	}

	private PtrHandler handler = new PtrHandler() {

		@Override
		public boolean checkCanDoRefresh(PtrFrameLayout frame, View content,
				View header) {
			// A pull is accepted only when the content is already scrolled to its top.
			return PtrDefaultHandler
					.checkContentCanBePulledDown(frame, content, header);
		}

		@Override
		public void onRefreshBegin(PtrFrameLayout frame) {
			// A pull-down only restarts from the first page when no request is pending, and no page
			// is asked for by a scroll until it answers. The list
			// is cleared before the network check, so with no network the list stays empty until
			// the next pull.
			if (mIsDownRefresh) {
				mGifts.clear();
				mAdapter.notifyDataSetChanged();
				if(NetUtil.getInstance(getActivity()).checkNetwork()){
					mIsDownRefresh = false;
					mIsUpRefresh = false;
					mProgressBar.setVisibility(View.VISIBLE);
					pStart = 0;
					loadDataFromServer(-1);
					loadUserInfoFromServer();
					//让体检图片出现
					mTopExamenPic.setVisibility(View.VISIBLE);
				} else {
					DialogMag.showThemeToast(SolralixFtuanApp.app, R.string.no_networking, Toast.LENGTH_SHORT);
				}
			}

			// Runs on every path, including when the pull is ignored, so the pull header closes at
			// once instead of waiting for the reply.
			mPtrFramelayout.refreshComplete();
		}
	};

	private void loadUserInfoFromServer() {
		String url = Constants.MINE_INFO;
		HashMap<String, String> params = new HashMap<String, String>();
		// Reads the global user, which must be set before this fragment loads.
		params.put("uid", SolralixFtuanApp.user.getId());
		params.put("token", SolralixFtuanApp.user.getToken());

		url = ServerStub.buildURL(params, url);
		aQuery.ajax(url, UserInfoJsonRequest.class, -1,
				new AjaxCallback<UserInfoJsonRequest>() {
					@Override
					public void callback(String url,
							UserInfoJsonRequest showUserInfo,
							AjaxStatus status) {
						super.callback(url, showUserInfo, status);
						// The server copy replaces the global user, but the loginType of the
						// previous object is kept and copied onto it, so the replacement does not
						// change it.
						if (showUserInfo != null && showUserInfo.getStatus() == 200) {
							int loginType = SolralixFtuanApp.user.loginType;
							SolralixFtuanApp.user = showUserInfo.getUserInfo();
							SolralixFtuanApp.user.loginType = loginType;
							mGoldNum.setText(showGoleCoinFormat());
						}
					}
				}, new UserInfoJsonRequest());

	}
	private SpannableString showGoleCoinFormat() {
		// The whole formatted balance text is shown red, 1.5 times larger and in bold italic.
		String goldNumText = String.format(getString(R.string.my_gold_coins), Utils.showNumGroup(String.valueOf(SolralixFtuanApp.user.getGoldCoinCount())));
		SpannableString msp = showStyleForString(goldNumText, 0, goldNumText.length(), Color.RED, 1.5f, Typeface.BOLD_ITALIC, false);
		return msp;
	}

	@Override
	public void onResume() {
		// Rereads the balance from the global user on every resume, so changes made while another
		// screen was in front appear here.
		if (mGoldNum!=null) {
			mGoldNum.setText(showGoleCoinFormat());
		}
		super.onResume();
	}


	@Override
	public void onDestroy() {
		LocalBroadcastManager.getInstance(SolralixFtuanApp.app).unregisterReceiver(giftStockReceiver);
		super.onDestroy();
	}


	/**
	 * Passing -1 for size, colour or typeface skips that span; the others cover start to end. The
	 * strikethrough always begins at 0. Because opaque white is -1 as an int, it cannot be used as
	 * a colour here.
	 */
	private SpannableString showStyleForString(String goldNumText, int start, int end, int corID, float size, int typeface, boolean isDelete) {
		SpannableString msp = new SpannableString(goldNumText);
		if (size!=-1) {
			msp.setSpan(new RelativeSizeSpan(size), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		if (corID!=-1) {
			msp.setSpan(new ForegroundColorSpan(corID), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		if (typeface!=-1) {
			msp.setSpan(new StyleSpan(typeface), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		if (isDelete) {
			msp.setSpan(new StrikethroughSpan(), 0, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return msp;
	}

	/**
	 * 加载数据
	 * @param requestCode 请求码
	 */
	private void loadDataFromServer(int requestCode) {
		// The query sends the current offset and the page size.
		String url = Constants.GIFTS_LIST_PART_RUL;
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("start", String.valueOf(pStart));
		params.put("size", String.valueOf(pSize));
		url = ServerStub.buildURL(params, url);
		aQuery.ajax(url, GiftInfoRequest.class, requestCode,
				new AjaxCallback<GiftInfoRequest>() {
			@Override
			public void callback(String url, GiftInfoRequest object,
					AjaxStatus status) {
				// Set on every answer, including errors, which opens both the scroll trigger and
				// the pull trigger again.
				mIsUpRefresh = true;
				mIsDownRefresh = true;
				// On a network error the list and pStart stay as they are, so the next scroll asks
				// for the same page again.
				if(status.getCode()==AjaxStatus.NETWORK_ERROR){
					DialogMag.showThemeToast(SolralixFtuanApp.app, R.string.no_networking, Toast.LENGTH_SHORT);
					mProgressBar.setVisibility(View.GONE);
				} else if (object != null) {
					if (mFooterView!=null) {
						mFooterView.setVisibility(View.GONE);
					}
					// An empty page after some gifts are already shown marks the end: the footer
					// appears with empty text and no progress. Any other reply puts the footer
					// back to its first-load text while it stays hidden.
					if (mGifts!=null && object.getGiftInfos().size() == 0 && mGifts.size()>0) {
						if (mFooterView != null) {
							mFooterView.setLoadText("");
							mFooterView.hideProgress();
							mFooterView.setVisibility(View.VISIBLE);
						}
					} else {
						mFooterView.setFirstLoadText();
					}
					// && binds tighter than ||, so the page is appended when it is non-empty or
					// when the list already holds gifts. When both are empty, nothing here runs.
					if (object.getGiftInfos()!=null && object.getGiftInfos().size()!=0
							|| mGifts.size()!=0) {
						mGifts.addAll(object.getGiftInfos());
						mAdapter.notifyDataSetChanged();
						// Advances the offset by the number of gifts actually received, e.g. from
						// 20 to 33 for a page of 13.
						pStart += object.getGiftInfos().size();
						mProgressBar.setVisibility(View.GONE);
						mListView.setVisibility(View.VISIBLE);
					}
				}
			}

		}, new GiftInfoRequest());
	}

	// Each list row shows NUM gifts side by side
	class GiftListAdapter extends BaseAdapter {
		private int NUM = 2;
		@Override
		public int getCount() {
			// Rows are gifts divided by two, rounded up: 5 gifts give 3 rows.
			return mGifts == null ? 0 : mGifts.size()%2==0?mGifts.size()/2: mGifts.size()/2+1;
		}

		@Override
		public Object getItem(int arg0) {
			return mGifts == null ? null : mGifts.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			GiftsHolder proHolder;
			// A new row is a container holding NUM item cells, each (screen width minus 28dp)
			// divided by two wide. The holder keeps the container so a recycled row can be
			// rebound.
			if (convertView == null) {
				convertView = LayoutInflater.from(SolralixFtuanApp.app).inflate(R.layout.null_layout, null);
				proHolder = new GiftsHolder();
				proHolder.viewGroup = (ViewGroup) convertView;
				for (int i = 0; i < NUM; i++) {
					View view = LayoutInflater.from(SolralixFtuanApp.app).inflate(R.layout.gold_exchange_fragment_listitem, null);
					proHolder.viewGroup.addView(view);
					ViewGroup.LayoutParams lp = view.getLayoutParams();
					lp.width = (SolralixFtuanApp.screenwidth - Utils.dip2px(SolralixFtuanApp.app, 28)) / 2;
					view.setLayoutParams(lp);
				}
				convertView.setTag(proHolder);
			} else {
				proHolder = (GiftsHolder) convertView.getTag();
			}

			ArrayList<GiftInfo> list = new ArrayList<GiftInfo>();
			// Picks this row's slice of gifts. For row 2 with 5 gifts, start is 4 and end is
			// min(6, 5) = 5, so there is one gift and the second cell stays hidden.
			final int start = NUM * position;
			int end = NUM * position + NUM;
			end = end > mGifts.size() ? mGifts.size() : end;
			list.clear();
			for (int i = start; i < end; i++) {
				list.add(mGifts.get(i));
			}
			int childCount = proHolder.viewGroup.getChildCount();
			// Hides every cell first, because a recycled row can still show gifts from another
			// position.
			for (int i = 0; i < childCount; i++) {
				View view = proHolder.viewGroup.getChildAt(i);
				view.setVisibility(View.GONE);
			}
			for (int i = 0; i < list.size(); i++) {
				final GiftInfo info = list.get(i);
				View view = proHolder.viewGroup.getChildAt(i);
				view.setVisibility(View.VISIBLE);
				ImageView imageView = (ImageView) view.findViewById(R.id.iv_gold_exchange_lstitem_image);
				ImageView imageViewStrok = (ImageView) view.findViewById(R.id.iv_gold_exchange_lstitem_image_strok);
				imageViewStrok.setVisibility(View.GONE);
				int width = (SolralixFtuanApp.screenwidth - Utils.dip2px(SolralixFtuanApp.app, 28)) / 2;
				imageView.getLayoutParams().width=width;
				imageView.getLayoutParams().height=width;
				imageViewStrok.getLayoutParams().width=width;
				imageViewStrok.getLayoutParams().height=width;
				// Only the first picture is used; its URL is sized to the cell width. The stroke
				// overlay is shown only when there is a picture.
				if (info.getGiftPics().size() > 0) {
					String picUrl = Constants.getPictureUrl(info.getGiftPics().get(0), width, width, 1, 50, "jpg");
					Picasso.with(SolralixFtuanApp.app).load(picUrl).into(imageView);
					imageViewStrok.setVisibility(View.VISIBLE);
				} else {
					Picasso.with(SolralixFtuanApp.app).load(R.drawable.venus_bg).into(imageView);
				}
					TextView price = (TextView) view.findViewById(R.id.tv_gold_exchange_lstitem_price);
					TextView stat = (TextView) view.findViewById(R.id.tv_gold_exchange_stat);
					TextView name = (TextView) view.findViewById(R.id.tv_gold_exchange_lstitem_name);
					// A stock of 0 shows the price grey and struck through and shows the status
					// label. Otherwise the price is followed by " *", and the '*' is drawn as the
					// exemption image.
					if (info.getGiftStock()==0) {
						String waitStr = Utils.showNumGroup(String.valueOf(info.getGoldcoin()));
						SpannableString spns= showStyleForString(waitStr, 0, waitStr.length(), SolralixFtuanApp.res.getColor(R.color.app_gray_font_bg), -1, -1, true);
						price.setText(spns);
						stat.setVisibility(View.VISIBLE);
					} else {
						stat.setVisibility(View.GONE);
						SpannableString  giftDescSpanStr = new SpannableString(Utils.showNumGroup(String.valueOf(info.getGoldcoin())) +" *");
						DynamicDrawableSpan drawableSpan = new DynamicDrawableSpan(DynamicDrawableSpan.ALIGN_BASELINE) {
							@Override
							public Drawable getDrawable() {
								Drawable drawable = getActivity().getResources().getDrawable(R.drawable.exemption);
								drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
								return drawable;
							}
						};
						// For a price text of length n, the span covers index n+1, the '*' after
						// the space. For "500 *" that is index 4.
						giftDescSpanStr.setSpan(drawableSpan , Utils.showNumGroup(String.valueOf(info.getGoldcoin())).length() + 1,  Utils.showNumGroup(String.valueOf(info.getGoldcoin())).length() + 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
						price.setText(giftDescSpanStr);
					}
					name.setText(info.getGiftName());
					LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
					layoutParams.topMargin = Utils.dip2px(SolralixFtuanApp.app, 10);
					// Only the first cell gets the 8dp right margin, which spaces the two columns
					// apart.
					if (i == 0) {
						layoutParams.rightMargin = Utils.dip2px(
								SolralixFtuanApp.app, 8);
					}
					view.setLayoutParams(layoutParams);
					// Opens StubActivity to show GiftDetailsFragment, with this gift serialized in
					// a bundle under "giftinfo".
					view.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(getActivity(), StubActivity.class);
							Bundle bundle = new Bundle();
							bundle.putSerializable("giftinfo", info);
							intent.putExtra("bundle", bundle);
							intent.putExtra("fragment", GiftDetailsFragment.class);
							startActivity(intent);
						}

					});
			}
			return convertView;
		}

	}

	class GiftsHolder {
		ViewGroup viewGroup;
	}

	@Override
	public void doubleClick() {
		if (mListView != null) {
			// After 150ms, setSelection snaps the list to the top in case the smooth scroll has
			// not reached it yet.
			mListView.smoothScrollToPosition(0);
			mListView.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					mListView.setSelection(0);
				}
			}, 150);

		}
	}
	
	
	private BroadcastReceiver giftStockReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				// The broadcast must carry a "bundle" extra. A missing gift_stock reads as 0,
				// which makes the gift show as out of stock.
				Bundle bundle = intent.getBundleExtra("bundle");
				int stock = bundle.getInt("gift_stock");
				String updateID = bundle.getString("gift_id");
				if (updateID != null) {
					// Every loaded gift with a matching id gets the new stock. Redrawing the list
					// then applies the out-of-stock styling.
					for (GiftInfo info : mGifts) {
						if (updateID.equals(info.getGid())) {
							info.setGiftStock(stock);
						}
					}
					mAdapter.notifyDataSetChanged();
				}
			}
		}
	};
}
