/*
 * Builds the category screen: a list of category groups under a header that holds an
 * auto-advancing poster carousel, its page dots, and entry views that open search, a picks screen
 * and a column list. onCreateView wires the views, then loads posters through getPosterData and
 * the group list through two chained requests; pull-to-refresh repeats both loads. The poster
 * callback rebuilds mViewList, mPosterList and the dots in mTextList, which the page listener and
 * the timer runnable read through the shared mIndex. onResume starts the five-second timer and
 * onPause stops it.
 */
package com.solralix.venus.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.solralix.request.ClassifyPosterRequest;
import com.solralix.request.MainSearchRequest;
import com.solralix.venus.SolralixFtuanApp;
import com.solralix.venus.R;
import com.solralix.venus.SearchActivity;
import com.solralix.venus.SpecialActivity;
import com.solralix.venus.StubActivity;
import com.solralix.venus.TroopActivity;
import com.solralix.venus.WebActivity;
import com.solralix.venus.entity.Classify;
import com.solralix.venus.entity.ClassifyCollect;
import com.solralix.venus.entity.ClassifyPoster;
import com.solralix.venus.fragment.classify.SpecialListFragment;
import com.solralix.venus.fragment.classify.adapter.ClassifyListAdapter;
import com.solralix.venus.fragment.classify.adapter.ClassifyPosterAdapter;
import com.solralix.venus.http.Constants;
import com.solralix.venus.http.ServerStub;
import com.solralix.venus.utils.DialogMag;
import com.squareup.picasso.Picasso;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.util.PtrLocalDisplay;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 
 * @ClassName: ClassifyFragment 
 * @Description: 分类页面 
 *
 */
public class ClassifyFragment extends BaseFragment{

	/**
	 * Bound to the fragment's root view; every request and view lookup by id goes through it, so
	 * it must be set before getPosterData runs.
	 */
	private AQuery mAQuery;
	private PtrFrameLayout mFrameLayout;
	
	private ListView mListView;
	private View mHeaderView;
	private View mRecommend;
	private View mEveryBestView;
	private View mSpecialColumn;
	private View mFragmentView;
	private ViewPager mTitleViewPager;
	/**
	 * Keeps the banner at a 1155:660 width-to-height ratio; with a 1080-pixel screen, 1080 * 660 /
	 * 1155 gives 617 in integer math. Being static final, it is computed once when the class is
	 * initialized, from the app's stored screen width.
	 */
	public static final int POSTER_HEIGHT = SolralixFtuanApp.screenwidth * 660/1155;
	
	/**
	 * Category groups shown by the list adapter; each load clears and refills this same instance,
	 * and the adapter sees the change after notifyDataSetChanged.
	 */
	private ArrayList<ClassifyCollect> mList = new ArrayList<ClassifyCollect>();
	private ClassifyListAdapter mAdapter;
	private ClassifyPosterAdapter mViewPagerAdapter;
	
	/**
	 * Carousel pages, one per poster; passed to the pager adapter once and afterwards rebuilt in
	 * place, followed by notifyDataSetChanged.
	 */
	private ArrayList<View> mViewList = new ArrayList<View>();
	private LinearLayout mLayout;
	/**
	 * Page dots, parallel to mPosterList: dot i stands for poster i.
	 */
	private ArrayList<TextView> mTextList = new ArrayList<TextView>();
	private ArrayList<ClassifyPoster> mPosterList = new ArrayList<ClassifyPoster>();
	
	/**
	 * 当前ViewPager位置
	 */
	private int mIndex = 0;

	@SuppressLint("InflateParams") 
	@Override
	public View onCreateView(final LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.classify_fragment, null);
		mAQuery = new AQuery(view);
		mHeaderView = inflater.inflate(R.layout.classify_fragment_viewpager, null);
		mRecommend = mHeaderView.findViewById(R.id.classify_fragment_poster_bottom);
		mEveryBestView = mHeaderView.findViewById(R.id.classify_fragment_everybest);
		mSpecialColumn = mHeaderView.findViewById(R.id.classify_fragment_special_column);
		mFragmentView = mHeaderView.findViewById(R.id.classify_fragment_title);
		mTitleViewPager = (ViewPager) mHeaderView.findViewById(R.id.classify_fragment_viewpager);
		mLayout = (LinearLayout) mHeaderView.findViewById(R.id.classify_fragment_bottom_line);
		mTitleViewPager.getLayoutParams().width = SolralixFtuanApp.screenwidth;
		mTitleViewPager.getLayoutParams().height = POSTER_HEIGHT;
		mRecommend.getLayoutParams().width = SolralixFtuanApp.screenwidth;
		// The strip under the poster keeps 138/660 of the poster height, e.g. 617 * 138 / 660 =
		// 129; the dots row is lifted by that height plus 7dp so it sits above the strip.
		int recommendHeight = POSTER_HEIGHT * 138 /660;
		mRecommend.getLayoutParams().height = POSTER_HEIGHT * 138 /660;
		((FrameLayout.LayoutParams)mLayout.getLayoutParams()).bottomMargin = PtrLocalDisplay.dp2px(7) + recommendHeight;
		mAQuery.id(R.id.classify_fragment_search_text).clicked(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Intent intent = new Intent(getActivity(), SearchActivity.class);
				startActivity(intent);
				
			}
		});
		//奇趣精选
		mEveryBestView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// The target activity receives an empty bundle under the key bundle, plus the
				// fragment class under the key fragment.
				Intent venusIntent = new Intent(getActivity(), StubActivity.class);
				Bundle bundle = new Bundle();
				venusIntent.putExtra("bundle", bundle);
				venusIntent.putExtra("fragment", BestVenusFragment.class);
				getActivity().startActivity(venusIntent);
				
			}
		});
		//精选专栏
		mSpecialColumn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Intent intent = new Intent(getActivity(), StubActivity.class);
				intent.putExtra("fragment", SpecialListFragment.class);
				Bundle bundle = new Bundle();
				intent.putExtra("bundle", bundle);
				startActivity(intent);
				
			}
		});
		mAQuery.id(R.id.classify_fragment_search).clicked(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Intent intent = new Intent(getActivity(), SearchActivity.class);
				startActivity(intent);
				
			}
		});
		//下拉刷新
		mFrameLayout = (PtrFrameLayout) mAQuery.id(R.id.classify_ptrframelayout).getView();
		//ListView
		mListView = mAQuery.id(R.id.classify_listview).getListView();
		//给ListView添加头部
		mListView.addHeaderView(mHeaderView);
		//创建适配器
		mAdapter = new ClassifyListAdapter(getActivity(), mList);
		//设置适配器
		mListView.setAdapter(mAdapter);
		
		
		//初始化数据
		getPosterData(inflater);
		// The list is filled by two chained requests to the same URL: the first passes an expire
		// value of 0, and its callback then starts a second one passing -1.
		String url = Constants.BASE_URL + Constants.SEARCH_MAIN;
		mAQuery.ajax(url, MainSearchRequest.class, 0, new AjaxCallback<MainSearchRequest>() {
			
			@Override
			public void callback(String url, MainSearchRequest object, AjaxStatus status) {
				
				// A null or missing list from the first request leaves the current contents
				// untouched, but the second request still runs.
				if (object != null && object.getmList() != null) {
					mList.clear();
					mList.addAll(object.getmList());
					mAdapter.notifyDataSetChanged();
				}
				mAQuery.ajax(url, MainSearchRequest.class, -1, new AjaxCallback<MainSearchRequest>(){

					@Override
					public void callback(String url, MainSearchRequest object,
							AjaxStatus status) {
						
						// Only a non-empty result replaces the list; here a new adapter is created
						// and set rather than just notified.
						if (object == null || object.getmList() == null || object.getmList().size() == 0) {
							return;
						}
						mList.clear();
						mList.addAll(object.getmList());
						mAdapter = new ClassifyListAdapter(getActivity(), mList);
						mListView.setAdapter(mAdapter);
						mAdapter.notifyDataSetChanged();
						String content;
						// index is 0 or 1, picking the group of type 1 or type 4 at even odds; if
						// no group has that type, arrayList stays empty and the hint text is left
						// unchanged.
						int index = (int)(Math.random() * 2);
						int iType = 1;
						if (index == 0) {
							iType = 1;
						} else if (index == 1) {
							iType = 4;
						}
						ArrayList<Classify> arrayList =  new ArrayList<Classify>();
						for (int i = 0; i < mList.size(); i++) {
							if (mList.get(i).getType() == iType) {
								arrayList = mList.get(i).getClaList();
								break;
							}
						}
						// 随机取一个分类名作为搜索提示
						if (arrayList != null && arrayList.size() != 0) {
							// Picks a uniform position, e.g. size 6 and a random value of 0.5 give
							// 3.
							int num = (int)(Math.random() * arrayList.size());
							content = arrayList.get(num).getName();
							mAQuery.id(R.id.classify_fragment_search_text).text(content);
						}
					}
					
				}, new MainSearchRequest());
			}
		},new MainSearchRequest());;
		
		//设置下拉刷新方法
		mFrameLayout.setPtrHandler(new PtrHandler() {
			
			@Override
			public void onRefreshBegin(final PtrFrameLayout frame) {
				// Pull-to-refresh reloads posters and the list in parallel; only the list request
				// ends the refresh.
				getPosterData(inflater);
				String url = Constants.BASE_URL + Constants.SEARCH_MAIN;
				mAQuery.ajax(url, MainSearchRequest.class, new AjaxCallback<MainSearchRequest>() {
					
					@Override
					public void callback(String url, MainSearchRequest object, AjaxStatus status) {
						
						// refreshComplete is called on both the failure and the success path so
						// the pull header is released either way; on failure the network toast is
						// shown and the old list kept.
						if (object == null || object.getmList() == null || object.getmList().size() == 0) {
							frame.refreshComplete();
							DialogMag.showThemeToast(SolralixFtuanApp.app, R.string.please_check_net, 0);
							return;
						}
						mList.clear();
						mList.addAll(object.getmList());
						mAdapter.notifyDataSetChanged();
						frame.refreshComplete();
						
					}
					
				}, new MainSearchRequest());
			}
			
			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content,
					View header) {
				// Allows a pull only when the list content is scrolled to its top.
				return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
			}
		});
		//轮播切换时更新指示点
		mTitleViewPager.setOnPageChangeListener(new OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				
				mIndex = position;
				int index = 0;
				if (mPosterList.size() != 0) {
					// mIndex keeps growing while the dot index wraps, e.g. position 7 with 3
					// posters lights dot 1; with no posters it stays 0.
					index = mIndex % mPosterList.size(); 
				}
				for (int i = 0; i < mTextList.size(); i++) {
					if (index == i) {
						mTextList.get(i).setBackgroundResource(R.drawable.option_curection);			
					} else {
						mTextList.get(i).setBackgroundResource(R.drawable.option_nocurection);
					}
				}
				// Any page change, manual or timed, restarts the five-second countdown, so the
				// next auto-advance comes a full interval after it.
				handler.removeCallbacks(runnable);
				handler.postDelayed(runnable, 5000);
				
			}
			
			@Override
			public void onPageScrolled(int positionOffset, float positionOffsetPixels,
					int weight) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
		});
		
		return view;
	}
	
	@Override
	public void onPause() {
		
		// Stops the self-rescheduling runnable while the fragment is paused.
		if (handler != null) {
			handler.removeCallbacks(runnable);
		}
		super.onPause();
	}
	@Override
	public void onResume() {
		
		// Removing first leaves only one pending runnable, so repeated resumes do not stack
		// timers.
		if (handler != null) {
			handler.removeCallbacks(runnable);
		}
		if (handler == null) {
			handler = new Handler();
		}
		handler.postDelayed(runnable, 5000);
		super.onResume();
	}

	/**
	 * 获取Poster数据的方法
	 * @param inflater
	 */
	private void getPosterData(final LayoutInflater inflater) {
		String url = Constants.BASE_URL + Constants.CLASSIFY_POSTER;
		HashMap<String, String> map = new HashMap<String, String>();
		url = ServerStub.buildURL(map, url);
		mAQuery.ajax(url, ClassifyPosterRequest.class, new AjaxCallback<ClassifyPosterRequest>() {
			
			@Override
			public void callback(String url, ClassifyPosterRequest object, AjaxStatus status) {
				
				// The banner area is hidden when the response or its available array is empty;
				// otherwise it is shown and the poster list is taken from getmList.
				if (object == null || object.getAvailableJsonArray() == null || object.getAvailableJsonArray().length() == 0) {
					mFragmentView.setVisibility(View.GONE);
					return;
				}
				mFragmentView.setVisibility(View.VISIBLE);
				mPosterList.clear();
				mPosterList.addAll(object.getmList());
				// mViewList is cleared only when there are posters; one page is then inflated per
				// poster, each image loaded by Picasso and given its own click handler.
				if (mPosterList.size() == 0) {
					mFragmentView.setVisibility(View.GONE);
				} else {
					mViewList.clear();
				}
				for (int i = 0; i < mPosterList.size(); i++) {
					final ClassifyPoster poster = mPosterList.get(i);
					View view2 = inflater.inflate(R.layout.commodity_particulars_viewpager_item, null);
					ImageView imageView = (ImageView) view2.findViewById(R.id.commodity_particulars_viewpager_image);
					Picasso.with(SolralixFtuanApp.app).load(poster.getIcon()).into(imageView);
					imageView.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							
							// Poster type selects the destination: 1 opens the value as a web URL,
							// 2 a group screen, 3 a special screen; any other type does nothing.
							switch (poster.getType()) {
							case 1: 
								//链接
								Intent intent = new Intent(getActivity(), WebActivity.class);
								intent.putExtra("url", poster.getValue());
								startActivity(intent);
								break;
							case 2: 
								//跳转到圈子
								Intent intent2 = new Intent(getActivity(), TroopActivity.class);
								// classType 1 to 5 sets both the title and the type extra; types 4
								// and 5 share one title, and other values set neither.
								switch (poster.getClassType()) {
								case 1: 
									intent2.putExtra("title", SolralixFtuanApp.app.getString(R.string.troop_star));
									intent2.putExtra("type", 1);
									break;
								case 2: 
									intent2.putExtra("title", SolralixFtuanApp.app.getString(R.string.troop_brand));
									intent2.putExtra("type", 2);
									break;
								//地区，城市
								case 3: 
									intent2.putExtra("title", SolralixFtuanApp.app.getString(R.string.troop_address));
									intent2.putExtra("type", 3);
									break;
								//分类
								case 4: 
									intent2.putExtra("title", SolralixFtuanApp.app.getString(R.string.troop_style));
									intent2.putExtra("type", 4);
									break;
								case 5: 
									intent2.putExtra("title", SolralixFtuanApp.app.getString(R.string.troop_style));
									intent2.putExtra("type", 5);
									break;
								default:
									break;
								}
								// For poster types 2 and 3 the value must be a decimal integer,
								// since Integer.parseInt throws NumberFormatException otherwise.
								intent2.putExtra("tpid", Integer.parseInt(poster.getValue()));
								startActivity(intent2);
								break;
							case 3: 
								//专辑，类型为0
								Intent intent3 = new Intent(getActivity(), SpecialActivity.class);
								intent3.putExtra("id", Integer.parseInt(poster.getValue()));
								intent3.putExtra("type", 0);
								startActivity(intent3);
								break;
							default:
								break;
							}
							
						}
					});
					mViewList.add(view2);
				}
				
				// The pager adapter is created on the first successful load only; later loads rely
				// on notifyDataSetChanged over the rebuilt page list.
				if (null == mViewPagerAdapter) {
					mViewPagerAdapter = new ClassifyPosterAdapter(mViewList);
					mTitleViewPager.setAdapter(mViewPagerAdapter);
				} else {
					mViewPagerAdapter.notifyDataSetChanged();
				}
				
				showBottomLine();
				
			}
		}, new ClassifyPosterRequest());
		
	}
	/**
	 * 设置轮播下面的按钮指示
	 */
	private void showBottomLine() {
		
		// Rebuilds one 8dp dot per poster; the dot whose position equals mIndex gets the selected
		// drawable.
		mLayout.removeAllViews();
		mTextList.clear();
		for (int i = 0; i < mPosterList.size(); i++) {
			TextView textView = new TextView(getActivity());
			LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(PtrLocalDisplay.dp2px(8), PtrLocalDisplay.dp2px(8));
			// rightMargin is set in raw pixels, unlike the dp-converted dot size.
			ll.rightMargin = 5;
			textView.setLayoutParams(ll);
			if (i == mIndex) {		
				textView.setBackgroundResource(R.drawable.option_curection);			
			} else {
				textView.setBackgroundResource(R.drawable.option_nocurection);
			}
			mTextList.add(textView);
			mLayout.addView(textView);
		}		
	}
	// 自动换页Runnable
	Handler handler = new Handler(); 
	
	/**
	 * Advances to page mIndex + 1 and reposts itself every 5 seconds, so it keeps running until
	 * removeCallbacks is called; mIndex is not wrapped here, and onPageSelected maps the selected
	 * page back to a dot.
	 */
	Runnable runnable = new Runnable() { 
	    @Override 
	    public void run() { 
	    	mIndex++;
			mTitleViewPager.setCurrentItem(mIndex);
	        handler.postDelayed(this, 5000);// 滚动间隔。每隔5秒钟滚动一次 
	    } 
	}; 
}
