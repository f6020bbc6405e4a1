/*
 * Lets the user search the server for a tag (a Troop) by keyword and either return an existing one
 * or create a new one with a name, class type and uploaded picture. Typing switches the list from
 * locally stored search history to paged server results, and tapping a result returns it through
 * setResult and saves its name to history. Tapping the footer opens the create panel, where
 * picking a picture starts PictureSelectActivity, then ClipPictureActivity. A local broadcast then
 * delivers the clipped file path, which is uploaded to obtain an icon id before publish sends the
 * new tag. mIndex tells the list's click and scroll handlers which data set is shown, while mStart
 * and mHistoryCanRefresh drive paging.
 */
package com.solralix.venus;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.solralix.pictureselect.OpenSelectActivity;
import com.solralix.pictureselect.PictureDetail;
import com.solralix.pictureselect.PictureSelectActivity;
import com.solralix.request.BaseJsonRequest;
import com.solralix.request.TroopRequest;
import com.solralix.service.UploadFileThread;
import com.solralix.venus.db.DBSearchManager;
import com.solralix.venus.entity.Troop;
import com.solralix.venus.entity.XFile;
import com.solralix.venus.fragment.classify.adapter.UGCAskHistoryAdapter;
import com.solralix.venus.fragment.classify.adapter.UGCResultAdapter;
import com.solralix.venus.http.Constants;
import com.solralix.venus.http.ServerStub;
import com.solralix.venus.utils.DialogMag;
import com.solralix.venus.utils.NetUtil;
import com.squareup.picasso.Picasso;

import in.srain.cube.views.ptr.util.PtrLocalDisplay;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class UGCSearchActivity extends OpenSelectActivity{
	/**
	 * Read from the "from" extra; selects the history bucket (4 or 5), the search "type"
	 * parameter, the initial class type and which labels and placeholders are shown.
	 */
	public static final int FROM_UGC = 0;
	public static final int FROM_ASK = 1;
	
	/**
	 * Sent as "classtype" when publishing; PROGRAM also selects clip mode 4 and a wider picture
	 * preview.
	 */
	private static int STAR = 1;
	private static int BRAND = 2;
	private static int PROGRAM = 4;
	
	/**
	 * Page size of each search request; a page that comes back with exactly this many items is
	 * taken to mean another page may follow.
	 */
	private static int SIZE = 30;

	private EditText mEditText;
	private View mHistoryView, mResultView;
	private ListView mHistoryList;
	private UGCAskHistoryAdapter mAskHistoryAdapter;
	private UGCResultAdapter mAskAutoSearchAdapter;
	private View mFooterView;
	private TextView mTitleText, mSearchText;
	private int mFrom;
	private AQuery mAQuery;
	/**
	 * Backs mAskHistoryAdapter and is filled once in onCreate from the local database.
	 */
	private ArrayList<String> mSearchHistoryList = new ArrayList<String>();
	/**
	 * Backs mAskAutoSearchAdapter; list positions in result mode index straight into it.
	 */
	private ArrayList<Troop> mTroopList = new ArrayList<Troop>();
	private DBSearchManager mManager; 
	/**
	 * Set only by the search callback when a full page arrived, and cleared before a next-page
	 * request so repeated scroll events start just one load.
	 */
	private boolean mHistoryCanRefresh;
	/**
	 * mStart is the offset of the next page; mIndex is 1 while history is listed and 2 while
	 * search results are listed.
	 */
	private int mClassType = STAR, mStart = 0, mIndex = 1;

	private EditText mAddTagEdit;
	private ImageView mAddStarBack, mAddStarPic;
	private TextView mAddTagPresent;
	private View mAddChooseStar, mAddChooseProgram, mChooseView;
	private ImageView mStarChooseImage, mProgramChooseImage;
	private TextView mRemindText, mStarText, mProgramText;
	private TextView mAddText, mAddTextContent;
	
	private Handler mHandler = new Handler();
	/**
	 * mBitmapPath is the clipped local file from the broadcast; mBitmapMid is the id the upload
	 * returns, and publishing is refused while it is empty.
	 */
	private String mBitmapPath, mBitmapMid;
	ProgressDialog mProgressDlg;

	/**
	 * Set once the picture picker reports back, so onResume stops toggling the keyboard on later
	 * resumes.
	 */
	private boolean isFromClip=false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// Registered before anything else so the clip screen's broadcast reaches this activity; it
		// is unregistered in onDestroy.
		LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiver, new IntentFilter("com.solralix.ugcsearch.picture"));
		
		mFrom = this.getIntent().getIntExtra("from", FROM_UGC);
		setContentView(R.layout.activity_ugcsearch_white);
		mFooterView = getLayoutInflater().inflate(R.layout.ugcsearch_footer_white, null);
		if(mFrom == FROM_ASK){
			mClassType = BRAND;
		}else{
			mClassType = STAR;
		}
		mManager = DBSearchManager.newInstance();
		mAQuery = new AQuery(this);
		mEditText = mAQuery.id(R.id.ugcsearch_edit).getEditText();
		mHistoryView = mAQuery.id(R.id.ugcsearch_search_history).getView();
		mResultView = mAQuery.id(R.id.ugcsearch_search_result).getView();
		mHistoryList = mAQuery.id(R.id.ugcsearch_history_list).getListView();
		mTitleText = mAQuery.id(R.id.ugcsearch_title).getTextView();
		mAddTagEdit = (EditText) findViewById(R.id.ugcsearch_add_tag_edit);
		mAddStarBack = (ImageView) findViewById(R.id.add_tag_star_backpicture);
		mAddStarPic = (ImageView) findViewById(R.id.add_tag_star_picture);
		mAddTagPresent = (TextView) findViewById(R.id.add_tag_present);
		mChooseView = (View) findViewById(R.id.choose_star_program);
		mSearchText = mAQuery.id(R.id.ugcsearch_search_history_text).getTextView();
		mRemindText = mAQuery.id(R.id.add_tag_remind).getTextView();
		mStarText = mAQuery.id(R.id.add_tag_star_text).getTextView();
		mProgramText = mAQuery.id(R.id.add_tag_program_text).getTextView();
		mAddText = (TextView) mFooterView.findViewById(R.id.footer_add_view);
		mAddTextContent = (TextView) mFooterView.findViewById(R.id.footer_add_view_content);
		// These four views are looked up only in UGC mode and stay null otherwise, so every use of
		// them must stay behind the same mFrom check.
		if(mFrom == FROM_UGC){
			mAddChooseStar = (View) findViewById(R.id.add_tag_star_choose);
			mAddChooseProgram = (View) findViewById(R.id.add_tag_program_choose);
			mStarChooseImage = (ImageView) findViewById(R.id.add_tag_star_choose_image);
			mProgramChooseImage = (ImageView) findViewById(R.id.add_tag_program_choose_image);
		}
		mAddStarBack.setOnClickListener(listener);
		mAddStarPic.setOnClickListener(listener);
		
		if(mFrom == FROM_UGC){
			mChooseView.setVisibility(View.VISIBLE);
			// History is kept in separate buckets, 4 for UGC and 5 for ask, matching the buckets
			// written when a result is chosen.
			mSearchHistoryList.addAll(mManager.searchAllHistory(4, true));
		}else{
			mChooseView.setVisibility(View.GONE);
			mSearchHistoryList.addAll(mManager.searchAllHistory(5, true));
		}
		if(mSearchHistoryList.size() == 0){
			mSearchText.setVisibility(View.GONE);
		}else{
			mSearchText.setVisibility(View.VISIBLE);
		}
		
		mAskHistoryAdapter = new UGCAskHistoryAdapter(mSearchHistoryList, this);
		
		mAskAutoSearchAdapter = new UGCResultAdapter(mTroopList, this, UGCResultAdapter.TYPE_GRAY);
		
		// The footer is added before setAdapter, which older ListView versions require; it stays
		// in the list when the adapter is swapped later.
		mHistoryList.addFooterView(mFooterView);
		mHistoryList.setAdapter(mAskHistoryAdapter);
		
		mFooterView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showResult();
			}
		});
		
		mAQuery.id(R.id.ugcsearch_back).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// While the create panel is shown, back returns to the search panel instead of
				// closing the activity.
				if(mResultView.getVisibility() == View.VISIBLE){
					showHistory(true);
				}else{
					finish();
				}
			}
		});
		
		mEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			@Override
			public void afterTextChanged(Editable s) {
				
				// Keywords of 20 or more characters only show a toast and leave the list as it
				// was; for example a 19-character keyword searches, a 20-character one does not.
				if(s.toString() != null && !"".equals(s.toString())){
					if(s.toString().length() >= 20){
						DialogMag.showThemeToast(SolralixFtuanApp.app, R.string.ugcsearch_key_tolong, Toast.LENGTH_SHORT);
					}else{
						mSearchText.setVisibility(View.GONE);
						mHistoryList.setAdapter(mAskAutoSearchAdapter);
						mFooterView.setVisibility(View.VISIBLE);
						mFooterView.setPadding(0, 0, 0, 0);
						// Result mode: later item clicks pick from mTroopList and the scroll
						// listener may load more pages.
						mIndex = 2;
						setFooterText(mAddText, s.toString());
						// Clears the old results and restarts from offset 0 for the new keyword.
						getData(true, true);
					}
				}else{
					if(mSearchHistoryList.size() == 0){
						mSearchText.setVisibility(View.GONE);
					}else{
						mSearchText.setVisibility(View.VISIBLE);
					}
					mHistoryList.setAdapter(mAskHistoryAdapter);
					mFooterView.setVisibility(View.GONE);
					// Emptying the field restores the history list and hides the footer; the
					// negative top padding collapses the footer row by its measured height.
					mFooterView.setPadding(0, -mFooterView.getHeight(), 0, 0);
					mIndex = 1;
				}
			}
		});
		
		if(mFrom == FROM_UGC){
			mAddChooseStar.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					setStarChoose();
				}
			});

			mStarText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					setStarChoose();
				}
			});

			mAddChooseProgram.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					setProgramChoose();
				}
			});

			mProgramText.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					setProgramChoose();
				}
			});
		}

		mAddTagPresent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The new name must be non-empty and at most 30 characters (exactly 30 passes),
				// and a picture must already be uploaded so mBitmapMid holds its id.
				if(mAddTagEdit.getText().toString() != null && !"".equals(mAddTagEdit.getText().toString())){
				if(mAddTagEdit.getText().toString().length() > 30){
					DialogMag.showThemeToast(SolralixFtuanApp.app, R.string.ugcsearch_name_tolong, Toast.LENGTH_SHORT);
				}else{
					if(mBitmapMid == null || "".equals(mBitmapMid)){
						DialogMag.showThemeToast(UGCSearchActivity.this, R.string.ugcsearch_please_up_picture, Toast.LENGTH_SHORT);
						return;
					}
					publish(mBitmapMid);					
				}
				}else{
					DialogMag.showThemeToast(SolralixFtuanApp.app, R.string.ugcsearch_please_enter_name, Toast.LENGTH_SHORT);
				}
			}
		});
		
		mHistoryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// setText fires the text watcher, which switches the list to result mode; the
				// cursor is then moved to the end of the inserted history text.
				if(mIndex == 1){
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 
							InputMethodManager.HIDE_NOT_ALWAYS);
					mEditText.setText(mSearchHistoryList.get(position));
					mEditText.setSelection(mSearchHistoryList.get(position).length());
					getData(true, true);
				}else if(mIndex == 2){
					// An empty result list makes the tap do nothing.
					if(mTroopList.size() == 0){
						
					}else{
						Intent intent = new Intent();
						intent.putExtra("troop", mTroopList.get(position));
						setResult(RESULT_OK, intent);
						if(mFrom == FROM_UGC){
							// The chosen name goes into the same history bucket that onCreate
							// reads, so it shows up in history on the next visit.
							mManager.addOrUpDatHistory(mTroopList.get(position).getName(), 4);
						}else{
							mManager.addOrUpDatHistory(mTroopList.get(position).getName(), 5);
						}
						finish();
					}
				}
			}
		});
		
		mHistoryList.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// load the next page once the last row is visible, unless still flinging
				if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING){
				}else{
					// getCount includes the footer, so this fires when the footer row is the last
					// visible one; for example 30 troops plus the footer give a count of 31 and
					// fire at last position 30.
					if(view.getCount() - 1 == view.getLastVisiblePosition() && mHistoryCanRefresh && mIndex == 2){
							// Cleared before the request so further scroll-state changes do not
							// start a duplicate load.
							mHistoryCanRefresh = false;
							getData(false, false);
					}
				}
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});
		
		mFooterView.setVisibility(View.GONE);
		// In onCreate the footer has not been laid out, so its height is 0 and only the GONE
		// visibility hides it here.
		mFooterView.setPadding(0, -mFooterView.getHeight(), 0, 0);
		
		String remind = SolralixFtuanApp.app.getString(R.string.add_tag_reminder);
		SpannableString tText = new SpannableString(remind);
		// Colours characters 17 to 28 of the reminder string, so that string must be at least 28
		// characters long or setSpan throws.
		tText.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.app_theme_red_color)), 17, 28, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		mRemindText.setText(tText);

		String ss = SolralixFtuanApp.app.getString(R.string.please_enter_content);
		SpannableString spannable = new SpannableString(ss);
		// The true flag makes 12 a size in dip, applied to the whole hint.
		spannable.setSpan(new AbsoluteSizeSpan(12, true), 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		mEditText.setHint(new SpannableString(spannable));

		showHistory(false);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Opens the keyboard half a second after resuming, unless the user has come back through
		// the picture picker.
		if(!isFromClip){
			mHandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
				}
			}, 500);
		}
	}

	/**
	 * isClear replaces the results instead of appending; isFromBegin restarts the offset at 0.
	 * With no network a toast is shown and, for a next-page load, the refresh flag is restored so
	 * a later scroll can retry.
	 */
	private void getData(final boolean isClear, boolean isFromBegin){
			if(!NetUtil.getInstance(this).checkNetwork()){
				Toast.makeText(this, SolralixFtuanApp.app.getString(R.string.please_check_net), Toast.LENGTH_SHORT).show();
				if(!isClear){
					mHistoryCanRefresh = true;
				}
			}else{
				mAQuery.ajax(makeUrl(isFromBegin), TroopRequest.class, new AjaxCallback<TroopRequest>(){
					@Override
					public void callback(String url, TroopRequest object,
							AjaxStatus status) {
						// A failed next page can be asked for again.
						if(object == null){
							// A failed next page can be asked for again.
							if(!isClear){
								mHistoryCanRefresh = true;
							}
							return;
						}
						// Exactly SIZE items allows another page; fewer items ends paging for this
						// keyword.
						if(object.getSimpleTroop().size() == SIZE){
							mHistoryCanRefresh = true;
						}else{
							mHistoryCanRefresh = false;
						}
						if(isClear){
							mTroopList.clear();
						}
						mTroopList.addAll(object.getSimpleTroop());
						mAskAutoSearchAdapter.notifyDataSetChanged();
						// The next page starts after the last loaded item; for example two full
						// pages leave mStart at 60.
						mStart = mTroopList.size();
					}
				},new TroopRequest(2));
			}
	}

	/**
	 * Footer label depends on the mode, and the trimmed keyword is shown as the name to be
	 * created.
	 */
	private void setFooterText(TextView textView, String text){
		String str;
		if(mFrom == FROM_UGC){
			str = SolralixFtuanApp.app.getString(R.string.new_a_star_program);
		}else{
			str = SolralixFtuanApp.app.getString(R.string.new_a_brand);
		}
		textView.setText(str);
		mAddTextContent.setText(text.trim());
	}
	
	/**
	 * Builds the search query from start, size, kw and type; type is -1 for UGC and 2 for ask, and
	 * any other mFrom value sends no type. Resetting mStart here is a side effect callers rely on.
	 */
	private String makeUrl(boolean isFromBegin){
		String url = Constants.UGC_SEARCH;
		String kw = mEditText.getText().toString();
		HashMap<String, String> map = new HashMap<String, String>();
		if(isFromBegin){
			mStart = 0;
		}
		map.put("start", Integer.toString(mStart));
		map.put("size", Integer.toString(SIZE));
		map.put("kw", kw);
		switch (mFrom) {
		case FROM_UGC:
			map.put("type", Integer.toString(-1));
			break;
		case FROM_ASK:
			map.put("type", Integer.toString(2));
		};
		
		url = ServerStub.buildURL(map, url);
		return url;
	}

	/**
	 * Chooses the title from whichever panel is visible; the result check runs second, so it wins
	 * if both were visible.
	 */
	private void setTitle(){
		if(mFrom == FROM_UGC){
			if(mHistoryView.getVisibility() == View.VISIBLE){
				mTitleText.setText(R.string.ugcsearch_add_tag_star);
			}
			if(mResultView.getVisibility() == View.VISIBLE){
				mTitleText.setText(R.string.ugcsearch_new_star);
			}
		}else{
			if(mHistoryView.getVisibility() == View.VISIBLE){
				mTitleText.setText(R.string.ugcsearch_add_tag_brand);
			}
			if(mResultView.getVisibility() == View.VISIBLE){
				mTitleText.setText(R.string.ugcsearch_new_brand);
			}
		}
	}
	
	/**
	 * Shows the search panel and moves focus back to the keyword field.
	 */
	private void showHistory(boolean isFirst){
		mHistoryView.setVisibility(View.VISIBLE);
		mResultView.setVisibility(View.GONE);
		mAddTagEdit.clearFocus();
		mEditText.requestFocus();
		setTitle();
	}

	private void showResult(){
		mHistoryView.setVisibility(View.GONE);
		mResultView.setVisibility(View.VISIBLE);
		// Copies the current keyword into the name field as the starting name for the new tag.
		mAddTagEdit.setText(mEditText.getText().toString());
		mEditText.clearFocus();
		mAddTagEdit.requestFocus();
		setTitle();
	}

	@Override
    protected void onPause() {
        super.onPause();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 
				InputMethodManager.HIDE_NOT_ALWAYS);
    }
	
	/**
	 * Picks STAR as the class type for publishing and clip mode; reachable only in UGC mode, where
	 * the checkbox views are bound.
	 */
	private void setStarChoose(){
		mClassType = STAR;
		mStarChooseImage.setImageResource(R.drawable.checkbox_focus);
		mProgramChooseImage.setImageResource(R.drawable.checkbox_normal);
	}

	/**
	 * Picks PROGRAM, which makes the picture clip in mode 4 and the preview 16:9 wide.
	 */
	private void setProgramChoose(){
		mClassType = PROGRAM;
		mStarChooseImage.setImageResource(R.drawable.checkbox_normal);
		mProgramChooseImage.setImageResource(R.drawable.checkbox_focus);
	}
	
	
	/**
	 * Shared by both picture views; request code 400 is matched in onActivityResult.
	 */
	private View.OnClickListener listener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(UGCSearchActivity.this,PictureSelectActivity.class );
			intent.putExtra("select_mode", 300);
			UGCSearchActivity.this.startActivityForResult(intent, 400);
		}
	};
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode == 400){
			// Set for every result code, not just success, so the delayed keyboard toggle in
			// onResume is skipped from now on.
			isFromClip=true;
			if(resultCode == RESULT_OK) {
				// Only the first selected picture is clipped; the clip screen is started without a
				// result, and its output comes back through the local broadcast.
				ArrayList<PictureDetail> pics = (ArrayList<PictureDetail>) data.getSerializableExtra("picture_list");
				PictureDetail pic = null;
				if(pics.size() > 0)
					pic = pics.get(0);
				Intent clipintent=new Intent(this,ClipPictureActivity.class);
				Bundle bundle=new Bundle();
				bundle.putString("pic_uri",pic.getPath());
				if( mClassType == PROGRAM ) {
					bundle.putInt("clip_mode", 4);
				}else{
					bundle.putInt("clip_mode", 1);
				}
				clipintent.putExtra("extras", bundle);
				startActivity(clipintent);
			}else if(resultCode == RESULT_CANCELED) {
				DialogMag.showThemeToast(SolralixFtuanApp.app, R.string.moidify_cancel, Toast.LENGTH_SHORT);
			}else if(resultCode == 1) {
				DialogMag.showThemeToast(SolralixFtuanApp.app, R.string.modify_fail, Toast.LENGTH_SHORT);
			}
		}
	}
	
	BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only this action starts an upload; the path extra becomes mBitmapPath before
			// uploadImage reads it.
			if(intent.getAction().equals("com.solralix.ugcsearch.picture")){
				String path = intent.getStringExtra("bitmap");
				mBitmapPath = path;
				uploadImage();
			}
		}
	};
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver);
	}

	/**
	 * Back on the create panel returns to the search panel; every other key and the back key on
	 * the search panel fall through to the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		if(keyCode == KeyEvent.KEYCODE_BACK){
			if(mResultView.getVisibility() == View.VISIBLE){
				showHistory(true);
			}else{
				result = super.onKeyDown(keyCode, event);
			}
		}else{
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	private void publish(String mid){
		// Sends the name, class type, uploaded icon id and the user's id and token. On status 200
		// the returned "troop" JSON becomes a Troop, which is returned with RESULT_OK before the
		// activity finishes.
		mProgressDlg = DialogMag.buildDialog2(this, SolralixFtuanApp.res.getString(R.string.prompt), SolralixFtuanApp.res.getString(R.string.publishing_reward));
		mProgressDlg.show();		String url = Constants.UGC_ADD_TAG;
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("name", mAddTagEdit.getText().toString());
		params.put("classtype", Integer.toString(mClassType));
		params.put("icon", mid);
		params.put("uid", SolralixFtuanApp.user.getId());
		params.put("token", SolralixFtuanApp.user.getToken());
		url = ServerStub.buildURL(params, url);
		mAQuery.ajax(url, BaseJsonRequest.class, new AjaxCallback<BaseJsonRequest>(){
			@Override
			public void callback(String url, BaseJsonRequest object,
					AjaxStatus status) {
				super.callback(url, object, status);
				// The dialog is dismissed only while the activity is not finishing.
				if(mProgressDlg != null && !UGCSearchActivity.this.isFinishing()){
					mProgressDlg.dismiss();
				}
				if(object != null && object.getStatus() == 200){
					DialogMag.showThemeToast(SolralixFtuanApp.app, R.string.ugcsearch_publish_success, 1000);
					JSONObject troopJson = object.getAvailableJsonObject().optJSONObject("troop");
					Troop troop = new Troop();
					troop.fillThis(troopJson);
					Intent intent = new Intent();
					intent.putExtra("troop", troop);
					setResult(RESULT_OK, intent);
					finish();
				}else{
					DialogMag.showThemeToast(SolralixFtuanApp.app, R.string.public_reward_fail, 1000);
				}
			}
		},new BaseJsonRequest(){
			@Override
			public void parse(JSONObject json) {
				// Fills the response with the base fields, including the status checked in the
				// callback.
				parseBaseConstructure(json);
			}
		});
	}
	
	/**
	 * Called by the upload thread, so all view work is posted to the UI thread.
	 */
	UploadFileThread.UploadUI uploadAble=new UploadFileThread.UploadUI() {
		
		@Override
		public void onUploadedUIUpdate(int status, final XFile xfile) {
			runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					mBitmapMid = xfile.getMid();
					if(mBitmapMid !=null && !"".equals(mBitmapMid)){
					// Star and brand previews are 80dp wide; program previews are 16:9, for
					// example 240 px from dp2px(80) gives 16*240/9 = 426 px by integer division.
					if(mClassType == STAR || mClassType == BRAND)
						((FrameLayout.LayoutParams)mAddStarPic.getLayoutParams()).width = PtrLocalDisplay.dp2px(80);
					else 
						((FrameLayout.LayoutParams)mAddStarPic.getLayoutParams()).width = 16*PtrLocalDisplay.dp2px(80)/9;
					// Loads the clipped file into the preview and deletes the local file once it
					// has been shown, since only the uploaded id is needed afterwards.
					Picasso.with(UGCSearchActivity.this).load(new File(mBitmapPath)).into(mAddStarPic, new com.squareup.picasso.Callback() {
						
						@Override
						public void onSuccess() {
							try {
								File file = new File(mBitmapPath);
								if(file.exists())
									file.delete();
							} catch (Exception e) {
							}
						}
						
						@Override
						public void onError() {
							
						}
					});
					}else{
						// An empty id means the upload gave nothing usable, so the placeholder is
						// restored and the user is asked to upload again.
						if(mFrom == FROM_UGC){
							mAddStarPic.setImageResource(R.drawable.add_tap_backpicture);
						}else {
							mAddStarPic.setImageResource(R.drawable.add_tap_backpicture_white);
						}
						Toast.makeText(UGCSearchActivity.this, SolralixFtuanApp.app.getString(R.string.ugcsearch_again_up_picture), Toast.LENGTH_SHORT).show();
					}
					// The upload dialog is dismissed in both branches, once the activity is not
					// finishing.
					if(mProgressDlg!=null&&!isFinishing()) {
						mProgressDlg.dismiss();
					}
				}
			});
			
		}
	};
	
	/**
	 * Shows a progress dialog and runs the upload on the app's shared executor; the result comes
	 * back through uploadAble, which dismisses the dialog.
	 */
	private void uploadImage(){
		mProgressDlg = DialogMag.buildDialog2(this, SolralixFtuanApp.res.getString(R.string.prompt), SolralixFtuanApp.res.getString(R.string.uploading_pic));
		mProgressDlg.show();
		XFile xfile=new  XFile();
		xfile.setFullPath(mBitmapPath);
		SolralixFtuanApp.executorService.submit(new UploadFileThread(xfile, uploadAble, null, SolralixFtuanApp.app));
	}
}
