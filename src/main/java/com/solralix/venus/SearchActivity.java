/*
 * A two-tab search screen, one tab for groups and one for commodities. It keeps a separate search
 * history for each tab through DBSearchManager and sends each query as a local broadcast to two
 * fragments that share one FrameLayout. The screen switches between a history view (the list, or
 * an empty-state message, plus a cancel link) and a results view (the fragment container plus a
 * back arrow). mIndex selects the active tab: it picks the broadcast action, the slice of history
 * stored in the database and the empty-state wording. mHasSearch decides whether cancel returns to
 * the results or closes the activity. mSearchHistory is the single list that backs the history
 * adapter.
 */
package com.solralix.venus;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.androidquery.AQuery;
import com.solralix.venus.Analytics.Analytic;
import com.solralix.venus.Analytics.AnalyticBaseFragmentActivity;
import com.solralix.venus.db.DBSearchManager;
import com.solralix.venus.fragment.classify.SearchCommodityFragment;
import com.solralix.venus.fragment.classify.SearchGroupFragment;
import com.solralix.venus.fragment.classify.adapter.SearchHistoryAdapter;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class SearchActivity extends AnalyticBaseFragmentActivity{

	/**
	 * The adapter is built on this exact list instance, so every change is made in place and
	 * followed by notifyDataSetChanged; replacing the reference would leave the adapter showing
	 * stale data.
	 */
	private ArrayList<String> mSearchHistory = new ArrayList<String>();
	private AQuery mAQuery;
	private DBSearchManager mSearchManager;
	private SearchHistoryAdapter mAdapter;
	private EditText mEditText;
	private ListView mListView;
	private TextView mGroupText;
	private TextView mCommodityText;
	private TextView mNoHistoryText;
	private TextView mRightText;
	private TextView mMiddleText;
	private FrameLayout mFrameLayout;
	private View mSearchHistoryFoot;
	private View mSearchListLayout;
	private ImageView mPullDownImage;
	private ImageView mSynthesizeChoose;
	private ImageView mPriceDownChoose;
	private ImageView mPriceUpChoose;
	private View mCommodityView;
	private View mChooseView;
	private View mOrderSy;
	private View mOrderPriceD;
	private View mOrderPriceU;
	private SearchCommodityFragment mCommodityFragment;
	private SearchGroupFragment mGroupFragment;
	/**
	 * Active tab: 2 means group and 3 means commodity. It starts at 3, so the commodity tab, its
	 * hint and its history are what the user sees first.
	 */
	private int mIndex=3;
	private TextView mCancleText;
	private ImageView mTitleBack;
	/**
	 * Set to true by every path that broadcasts a query. The cancel link reads it to decide
	 * between going back to the results view and finishing the activity.
	 */
	private boolean mHasSearch=false;
	/**
	 * Local broadcast actions for a query. The query text travels in the "key" extra, and the
	 * action is picked from mIndex.
	 */
	public static final String SEARCH_GROUP="com.solralix.search.group";
	public static final String SEARCH_MATH="com.solralix.search.math";
	public static final String SEARCH_COMMODITY="com.solralix.search.commodity";
	public static final String ARG_KEY_SEARCH_TEXT="text";
	/**
	 * Commodity ordering actions. They are broadcast with no extras, so receivers must already
	 * hold the current query.
	 */
	public static final String COMMODITY_SY="com.solralix.search.commodity.sy";
	public static final String COMMODITY_PRICE_DOWN="com.solralix.search.commodity.price.down";
	public static final String COMMODITY_PRICE_UP="com.solralix.search.commodity.price.up";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.activity_search);
		mAQuery=new AQuery(this);
		mSearchManager=DBSearchManager.newInstance();
		// init runs before showSoftInputKeyBoard because the delayed keyboard task reads
		// mEditText.
		init();
		showSoftInputKeyBoard();
	}

	private void init() {
		mEditText = mAQuery.id(R.id.activity_search_edit).getEditText();
		mEditText.requestFocus();
		mListView = mAQuery.id(R.id.activity_search_listview).getListView();
		mFrameLayout=(FrameLayout) mAQuery.id(R.id.activity_search_framelayout).getView();
		mGroupText=mAQuery.id(R.id.activity_search_button_group).getTextView();
		mCommodityText=mAQuery.id(R.id.activity_search_button_commodity).getTextView();
		mNoHistoryText=mAQuery.id(R.id.no_search_history_text).getTextView();
		mMiddleText=mAQuery.id(R.id.under_line_middle).getTextView();
		mRightText=mAQuery.id(R.id.under_line_right).getTextView();
		mSearchListLayout=mAQuery.id(R.id.activity_search_listview_layout).getView();
		mCancleText=mAQuery.id(R.id.activity_search_cancel).getTextView();
		mCommodityView=mAQuery.id(R.id.activity_search_commodity).getView();
		mChooseView=mAQuery.id(R.id.activity_search_order).getView();
		mPullDownImage=mAQuery.id(R.id.activity_search_pulldown_image).getImageView();
		mOrderSy=mAQuery.id(R.id.activity_search_order_synthesize).getView();
		mOrderPriceD=mAQuery.id(R.id.activity_search_order_price_down).getView();
		mOrderPriceU=mAQuery.id(R.id.activity_search_order_price_up).getView();
		mSynthesizeChoose=mAQuery.id(R.id.activity_search_synthesize_choose).getImageView();
		mPriceDownChoose=mAQuery.id(R.id.activity_search_price_down_choose).getImageView();
		mPriceUpChoose=mAQuery.id(R.id.activity_search_price_up_choose).getImageView();
		mTitleBack=mAQuery.id(R.id.activity_search_title_back).getImageView();

		// The footer works as a "clear all history" button. It is added before setAdapter, which
		// older Android versions require for footers.
		mSearchHistoryFoot=getLayoutInflater().inflate(R.layout.activity_search_list_foot, null);
		mListView.addFooterView(mSearchHistoryFoot);
		mSearchHistory.clear();
		// Loads the history for the starting tab (3) before the adapter is created, so the first
		// layout already has rows.
		mSearchHistory.addAll(mSearchManager.searchAllHistory( mIndex,false));
		mAdapter = new SearchHistoryAdapter(this, mSearchHistory);
		mListView.setAdapter(mAdapter);
		mGroupText.setOnClickListener(listener);
		mCommodityText.setOnClickListener(listener);
		mCommodityView.setOnClickListener(listener);
		mOrderSy.setOnClickListener(listener);
		mOrderPriceD.setOnClickListener(listener);
		mOrderPriceU.setOnClickListener(listener);
		// Opens in the history view: the list or the empty message, the cancel link shown and the
		// back arrow hidden.
		hideFrame();
		mEditText.setFocusable(true);
		mTitleBack.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// Tapping a history row runs that query again in the current tab, switches to its results
		// and moves the row to the top of the list.
		mListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				mHasSearch=true;
				// The position indexes mSearchHistory directly. This works because the footer is
				// the only extra row and it sits after every data row.
				String text = mSearchHistory.get(position);
				Intent intent = new Intent();
				intent.putExtra("key", text);
				switch (mIndex) {
				case 1:
					intent.setAction(SearchActivity.SEARCH_MATH);
					break;
				case 2:
					intent.setAction(SearchActivity.SEARCH_GROUP);
					break;
				case 3:
					intent.setAction(SearchActivity.SEARCH_COMMODITY);
					break;
				default:
					break;
				}
				// Receivers in the fragments filter on the action, so only the fragment for the
				// active tab reacts to this query.
				LocalBroadcastManager.getInstance(SolralixFtuanApp.app).sendBroadcast(intent);
				InputMethodManager imm = (InputMethodManager) getSystemService(getApplication().INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow( getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
				switch (mIndex) {
				case 2:
					hideTitle(mGroupFragment);
					break;
				case 3:
					hideTitle(mCommodityFragment);
					// A fresh commodity search shows the tab label as "commodity" plus the
					// synthesize ordering name, and shows the pull-down arrow that makes the
					// ordering menu reachable.
					mCommodityText.setText(SolralixFtuanApp.app.getString(R.string.commodity)+SolralixFtuanApp.app.getString(R.string.commodity_order_synthesize));
					mPullDownImage.setVisibility(View.VISIBLE);		
					break;
				default:
					break;
				}
				// Moves the tapped entry to the front so the list matches the database after
				// addOrUpDatHistory. For example, [a, b, c] with b tapped: at i=1, b is removed,
				// giving [a, c], then inserted at 0, giving [b, a, c].
				for (int i=0;i<mSearchHistory.size();i++){
					if(text.equals(mSearchHistory.get(i))){
						mSearchHistory.remove(i);
						mSearchHistory.add(0,text);
					}
				}
				mAdapter.notifyDataSetChanged();
				// The list is updated in memory first and then persisted, so the visible order
				// does not wait for the database.
				mSearchManager.addOrUpDatHistory(text,mIndex);
				mEditText.setText(text);	
			}
		});

		// Clears the active tab's history in the database and in memory. Because the list is empty
		// right afterwards, the empty-state message with the tab's wording replaces the list.
		mSearchHistoryFoot.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mSearchManager.delectAllHistroty(mIndex);
				mSearchHistory.clear();
				mAdapter.notifyDataSetChanged();
				if(mSearchHistory.size()==0){
					mSearchListLayout.setVisibility(View.GONE);
					mNoHistoryText.setVisibility(View.VISIBLE);
					if(mIndex==2){
						mNoHistoryText.setText(R.string.sign_no_searchhistory);
					}else if(mIndex==3){
						mNoHistoryText.setText(R.string.commodity_no_searchhistory);
					}
				}else{
					mSearchListLayout.setVisibility(View.VISIBLE);
				}
			}
		});

		// Cancel only appears in the history view. After a search it brings back the results
		// layout the user came from. Before any search there is nothing to return to, so it closes
		// the screen.
		mCancleText.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if(mHasSearch){
					mSearchListLayout.setVisibility(View.GONE);
					mNoHistoryText.setVisibility(View.GONE);
					mFrameLayout.setVisibility(View.VISIBLE);
					mCancleText.setVisibility(View.GONE);
					mTitleBack.setVisibility(View.VISIBLE);
					InputMethodManager imm = (InputMethodManager) getSystemService(getApplication().INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow( getCurrentFocus().getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
				}else{
					finish();
				}
			}
		});

		// Handles the keyboard's search or enter action. It saves the query to history, broadcasts
		// it and switches to the matching fragment's results.
		mEditText.setOnEditorActionListener(new OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// The analytics event is logged on every editor action, before the action type is
				// checked.
				Analytic.onAnalyticEvent("search");
				// IME search actions can arrive with a null KeyEvent, so the event is checked for
				// null before a hardware Enter key is accepted.
				if (actionId==EditorInfo.IME_ACTION_SEARCH||(event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
					InputMethodManager imm = (InputMethodManager) getSystemService(getApplication().INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow( getCurrentFocus().getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
					// An empty query still hides the keyboard but sends nothing and leaves
					// mHasSearch unchanged.
					if (mEditText.getText()!=null&&!mEditText.getText().toString().equals("")) {
						mHasSearch=true;
						String text=mEditText.getText().toString();						
						addDataToSql(text);
						Intent intent = new Intent();
						intent.putExtra("key", text);
						switch (mIndex) {
						case 1:
							intent.setAction(SearchActivity.SEARCH_MATH);
							break;
						case 2:
							intent.setAction(SearchActivity.SEARCH_GROUP);
							break;
						case 3:
							intent.setAction(SearchActivity.SEARCH_COMMODITY);
							break;
						default:
							break;
						}
						LocalBroadcastManager.getInstance(SolralixFtuanApp.app).sendBroadcast(intent);
						switch (mIndex) {
						case 2:
							hideTitle(mGroupFragment);
							break;
						case 3:
							hideTitle(mCommodityFragment);
							mCommodityText.setText(SolralixFtuanApp.app.getString(R.string.commodity)+SolralixFtuanApp.app.getString(R.string.commodity_order_synthesize));
							// Unlike the history-row path, this also resets the arrow image, so
							// the arrow appears in its selected form after a typed search.
							mPullDownImage.setImageResource(R.drawable.current_choose);
							mPullDownImage.setVisibility(View.VISIBLE);
							break;
						default:
							break;
						}
					}
				}
				// The action is always consumed, so the IME never runs its default behaviour for
				// this field.
				return true;
			}
		});

		// Tapping the field returns to the history view. It drops the ordering suffix from the
		// commodity label and hides the pull-down arrow, so the ordering menu cannot open until
		// the next search.
		mEditText.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				hideFrame();
				mCommodityText.setText(R.string.commodity);
				mPullDownImage.setVisibility(View.GONE);
			}
		});

		// A long press asks for confirmation and then deletes one history entry from both the
		// database and the list.
		mListView.setOnItemLongClickListener(new OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					final int position, long id) {
				AlertDialog.Builder builder = new AlertDialog.Builder(SearchActivity.this);
				builder.setTitle(R.string.delete_comment);
				builder.setMessage(R.string.confirm_cencal);
				builder.setPositiveButton(R.string.yes,new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// The entry's text is read before it is removed from the list. Reversing
						// these two lines would delete the wrong entry, or fail on the last row.
						mSearchManager.delectHistroty(mSearchHistory.get(position),mIndex);
						mSearchHistory.remove(position);
						mAdapter.notifyDataSetChanged();
						// When the last entry is deleted, the list area is replaced by the empty
						// message for the active tab.
						if(mSearchHistory.size()==0){
							mSearchListLayout.setVisibility(View.GONE);
							if(mIndex==2){
								mNoHistoryText.setText(R.string.sign_no_searchhistory);
							}else if(mIndex==3){
								mNoHistoryText.setText(R.string.commodity_no_searchhistory);
							}
							mNoHistoryText.setVisibility(View.VISIBLE);
						}
					}
				});
				builder.setNegativeButton(R.string.no,new  DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
				builder.show();
				// Returning true consumes the long press, so a normal item click (a re-search)
				// does not also fire.
				return true;
			}
		});
		// Arguments handed to the fragments' constructors. Their keys and values are read only
		// inside the fragments.
		Bundle bundle=new Bundle();
		bundle.putBoolean("isSearch", true);
		bundle.putInt("type", 4);
		bundle.putInt("tpid", 19);
		bundle.putInt("from",2);
		mCommodityFragment=new SearchCommodityFragment(bundle);
		Bundle bundle2=new Bundle();
		bundle2.putInt("mode",2);
		mGroupFragment=new SearchGroupFragment(bundle2);
		// Both fragments are added to the same container and both are hidden. Then only the
		// commodity fragment is shown, matching the starting mIndex of 3.
		FragmentTransaction ft=getSupportFragmentManager().beginTransaction();
		ft.add(R.id.activity_search_framelayout, mCommodityFragment);
		ft.add(R.id.activity_search_framelayout, mGroupFragment);
		ft.hide(mCommodityFragment);
		ft.hide(mGroupFragment);
		ft.show(mCommodityFragment);
		ft.setTransition(FragmentTransaction.TRANSIT_NONE);
		// Allowing state loss lets the commit go through even if the activity state has already
		// been saved.
		ft.commitAllowingStateLoss();
		mCommodityText.setTextColor(SolralixFtuanApp.app.getResources().getColor(R.color.app_theme_red_color));
		mEditText.setHint(R.string.commodity_hint);
	}

	/**
	 * One listener serves both tab buttons, the commodity container and the three ordering rows,
	 * branching on the clicked view's id.
	 */
	private OnClickListener listener=new OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.activity_search_button_group:
				// Clicking the group tab while it is already active does nothing.
				if(mIndex!=2){
					mIndex=2;
					mEditText.setHint(R.string.sign_hint);
					mRightText.setVisibility(View.VISIBLE);
					mMiddleText.setVisibility(View.GONE);
					mPullDownImage.setImageResource(R.drawable.no_current_choose);
					mChooseView.setVisibility(View.GONE);
					mGroupText.setTextColor(SolralixFtuanApp.app.getResources().getColor(R.color.app_theme_red_color));
					mCommodityText.setTextColor(SolralixFtuanApp.app.getResources().getColor(R.color.app_gray_font));
					// Loads the new tab's history first. If text is present, hideTitle then hides
					// that view in favour of the group results.
					updataList();
					// Leftover text is searched again in the newly chosen tab. mIndex is already 2
					// here, so the switch picks SEARCH_GROUP.
					if (mEditText.getText()!=null&&!mEditText.getText().toString().equals("")) {
						hideTitle(mGroupFragment);
						mHasSearch=true;
						String text=mEditText.getText().toString();						
						addDataToSql(text);
						Intent intent = new Intent();
						intent.putExtra("key", text);
						switch (mIndex) {
						case 1:
							intent.setAction(SearchActivity.SEARCH_MATH);
							break;
						case 2:
							intent.setAction(SearchActivity.SEARCH_GROUP);
							break;
						case 3:
							intent.setAction(SearchActivity.SEARCH_COMMODITY);
							break;
						default:
							break;
						}
						LocalBroadcastManager.getInstance(SolralixFtuanApp.app).sendBroadcast(intent);
						InputMethodManager imm = (InputMethodManager) getSystemService(getApplication().INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow( getCurrentFocus().getWindowToken(),
								InputMethodManager.HIDE_NOT_ALWAYS);
					}
				}
				break;
			case R.id.activity_search_button_commodity:
				// Clicking the commodity tab while it is active toggles the ordering menu. It does
				// so only while the pull-down arrow is visible, which happens after a commodity
				// search.
				if(mIndex==3){
					if(mPullDownImage.getVisibility()==View.VISIBLE){
						if(mChooseView.getVisibility()==View.VISIBLE){
							mChooseView.setVisibility(View.GONE);
						}else{
							mChooseView.setVisibility(View.VISIBLE);
						}
					}
				}else{
					// Switching to the commodity tab moves the underline from the right slot to
					// the middle one and swaps the highlight colours.
					mIndex=3;
					mEditText.setHint(R.string.commodity_hint);
					mRightText.setVisibility(View.GONE);
					mMiddleText.setVisibility(View.VISIBLE);
					mMiddleText.setBackgroundColor(SolralixFtuanApp.app.getResources().getColor(R.color.app_theme_red_color));
					mPullDownImage.setImageResource(R.drawable.current_choose);
					mGroupText.setTextColor(SolralixFtuanApp.app.getResources().getColor(R.color.app_gray_font));
					mCommodityText.setTextColor(SolralixFtuanApp.app.getResources().getColor(R.color.app_theme_red_color));
					updataList();
					// As on the group tab, leftover text is searched again at once, this time as
					// SEARCH_COMMODITY with the label reset to synthesize ordering.
					if (mEditText.getText()!=null&&!mEditText.getText().toString().equals("")) {
						mCommodityText.setText(SolralixFtuanApp.app.getString(R.string.commodity)+SolralixFtuanApp.app.getString(R.string.commodity_order_synthesize));
						mPullDownImage.setImageResource(R.drawable.current_choose);
						mPullDownImage.setVisibility(View.VISIBLE);
						hideTitle(mCommodityFragment);
						mHasSearch=true;
						String text=mEditText.getText().toString();						
						addDataToSql(text);
						Intent intent = new Intent();
						intent.putExtra("key", text);
						switch (mIndex) {
						case 1:
							intent.setAction(SearchActivity.SEARCH_MATH);
							break;
						case 2:
							intent.setAction(SearchActivity.SEARCH_GROUP);
							break;
						case 3:
							intent.setAction(SearchActivity.SEARCH_COMMODITY);
							break;
						default:
							break;
						}
						LocalBroadcastManager.getInstance(SolralixFtuanApp.app).sendBroadcast(intent);
						InputMethodManager imm = (InputMethodManager) getSystemService(getApplication().INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow( getCurrentFocus().getWindowToken(),
								InputMethodManager.HIDE_NOT_ALWAYS);
					}
				}

				break;
			// The container around the commodity label behaves exactly like the label itself, so a
			// tap anywhere on the tab gives the same result.
			case R.id.activity_search_commodity:
				if(mIndex==3){
					if(mPullDownImage.getVisibility()==View.VISIBLE){
						if(mChooseView.getVisibility()==View.VISIBLE){
							mChooseView.setVisibility(View.GONE);
						}else{
							mChooseView.setVisibility(View.VISIBLE);
						}
					}
				}else{
					mIndex=3;
					mEditText.setHint(R.string.commodity_hint);
					mRightText.setVisibility(View.GONE);
					mMiddleText.setVisibility(View.VISIBLE);
					mMiddleText.setBackgroundColor(SolralixFtuanApp.app.getResources().getColor(R.color.app_theme_red_color));
					mPullDownImage.setImageResource(R.drawable.current_choose);
					mGroupText.setTextColor(SolralixFtuanApp.app.getResources().getColor(R.color.app_gray_font));
					mCommodityText.setTextColor(SolralixFtuanApp.app.getResources().getColor(R.color.app_theme_red_color));
					updataList();
					if (mEditText.getText()!=null&&!mEditText.getText().toString().equals("")) {
						mCommodityText.setText(SolralixFtuanApp.app.getString(R.string.commodity)+SolralixFtuanApp.app.getString(R.string.commodity_order_synthesize));
						mPullDownImage.setImageResource(R.drawable.current_choose);
						mPullDownImage.setVisibility(View.VISIBLE);
						hideTitle(mCommodityFragment);
						mHasSearch=true;
						String text=mEditText.getText().toString();						
						addDataToSql(text);
						Intent intent = new Intent();
						intent.putExtra("key", text);
						switch (mIndex) {
						case 1:
							intent.setAction(SearchActivity.SEARCH_MATH);
							break;
						case 2:
							intent.setAction(SearchActivity.SEARCH_GROUP);
							break;
						case 3:
							intent.setAction(SearchActivity.SEARCH_COMMODITY);
							break;
						default:
							break;
						}
						LocalBroadcastManager.getInstance(SolralixFtuanApp.app).sendBroadcast(intent);
						InputMethodManager imm = (InputMethodManager) getSystemService(getApplication().INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow( getCurrentFocus().getWindowToken(),
								InputMethodManager.HIDE_NOT_ALWAYS);
					}
				}
				break;
			// Each ordering choice updates the label suffix, closes the menu, leaves only its own
			// check mark visible and broadcasts its ordering action.
			case R.id.activity_search_order_synthesize:
				mCommodityText.setText(SolralixFtuanApp.app.getString(R.string.commodity)+SolralixFtuanApp.app.getString(R.string.commodity_order_synthesize));
				mChooseView.setVisibility(View.GONE);
				mSynthesizeChoose.setVisibility(View.VISIBLE);
				mPriceDownChoose.setVisibility(View.GONE);
				mPriceUpChoose.setVisibility(View.GONE);
				Intent synthesize = new Intent();
				synthesize.setAction(SearchActivity.COMMODITY_SY);
				// LocalBroadcastManager.getInstance resolves to the same application-wide instance
				// whichever context is passed, so these broadcasts reach the same receivers as the
				// query broadcasts.
				LocalBroadcastManager.getInstance(SearchActivity.this).sendBroadcast(synthesize);
				break;
			case R.id.activity_search_order_price_down:
				mCommodityText.setText(SolralixFtuanApp.app.getString(R.string.commodity)+SolralixFtuanApp.app.getString(R.string.commodity_order_price_down));
				mChooseView.setVisibility(View.GONE);
				mSynthesizeChoose.setVisibility(View.GONE);
				mPriceDownChoose.setVisibility(View.VISIBLE);
				mPriceUpChoose.setVisibility(View.GONE);
				Intent priceDown = new Intent();
				priceDown.setAction(SearchActivity.COMMODITY_PRICE_DOWN);
				LocalBroadcastManager.getInstance(SearchActivity.this).sendBroadcast(priceDown);
				break;
			case R.id.activity_search_order_price_up:
				mCommodityText.setText(SolralixFtuanApp.app.getString(R.string.commodity)+SolralixFtuanApp.app.getString(R.string.commodity_order_price_up));
				mChooseView.setVisibility(View.GONE);
				mSynthesizeChoose.setVisibility(View.GONE);
				mPriceDownChoose.setVisibility(View.GONE);
				mPriceUpChoose.setVisibility(View.VISIBLE);
				Intent priceUp = new Intent();
				priceUp.setAction(SearchActivity.COMMODITY_PRICE_UP);
				LocalBroadcastManager.getInstance(SearchActivity.this).sendBroadcast(priceUp);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Shows the given fragment and switches to the results view. Both fragments are hidden first,
	 * so exactly one stays visible whichever one is passed in.
	 */
	private void hideTitle(Fragment fragment){
		FragmentTransaction ft=getSupportFragmentManager().beginTransaction();
		ft.hide(mCommodityFragment);
		ft.hide(mGroupFragment);
		ft.show(fragment);
		ft.commitAllowingStateLoss();
		mSearchListLayout.setVisibility(View.GONE);
		mNoHistoryText.setVisibility(View.GONE);
		mFrameLayout.setVisibility(View.VISIBLE);
		mCancleText.setVisibility(View.GONE);
		mTitleBack.setVisibility(View.VISIBLE);
	}

	/**
	 * The reverse of hideTitle: it refreshes the list-versus-empty state and hides the results
	 * container. Cancel replaces the back arrow while history is showing.
	 */
	private void hideFrame() {
		setSearchHistory();
		mFrameLayout.setVisibility(View.GONE);
		mCancleText.setVisibility(View.VISIBLE);
		mTitleBack.setVisibility(View.GONE);
	}

	/**
	 * Reloads the active tab's history from the database into the shared list, then updates the
	 * list-versus-empty visibility.
	 */
	private void updataList() {
		mSearchHistory.clear();
		ArrayList<String> list=mSearchManager.searchAllHistory(mIndex,false);
		mSearchHistory.addAll(list);
		mAdapter.notifyDataSetChanged();
		setSearchHistory();
	}

	/**
	 * A non-empty list shows the list area. An empty one shows the message, worded for tab 2 or
	 * tab 3; any other mIndex leaves the message text as it was.
	 */
	private void setSearchHistory() {
		if(mSearchHistory.size()>0){
			mSearchListLayout.setVisibility(View.VISIBLE);
			mNoHistoryText.setVisibility(View.GONE);
		}else{
			mSearchListLayout.setVisibility(View.GONE);
			mNoHistoryText.setVisibility(View.VISIBLE);
			if(mIndex==2){
				mNoHistoryText.setText(R.string.sign_no_searchhistory);
			}else if(mIndex==3){
				mNoHistoryText.setText(R.string.commodity_no_searchhistory);
			}
		}
	}

	/**
	 * Keeps the in-memory list in step with the database. A query that selectHistory does not find
	 * is put at the front; a known one is moved to the front. For example, with [a, b, c],
	 * searching d gives [d, a, b, c] and searching b gives [b, a, c]. The database is updated
	 * afterwards either way.
	 */
	private void addDataToSql(String text){
		if(!mSearchManager.selectHistory(text,mIndex)){
			mSearchHistory.add(0, text);
		}else{	
			for (int i=0;i<mSearchHistory.size();i++){
				if(text.equals(mSearchHistory.get(i))){
					mSearchHistory.remove(i);
					mSearchHistory.add(0,text);
				}
			}
		}
		mAdapter.notifyDataSetChanged();
		mSearchManager.addOrUpDatHistory(text,mIndex);

	}

	/**
	 * Asks for the soft keyboard after a 456 ms delay. TimerTask.run executes on the Timer's own
	 * thread, not the UI thread.
	 */
	public  void showSoftInputKeyBoard() {
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				InputMethodManager inputManager = (InputMethodManager) mEditText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(mEditText, 0);
			}
		}, 456);
	}

}
