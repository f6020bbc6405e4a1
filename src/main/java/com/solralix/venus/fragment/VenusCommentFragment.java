/*
 * Shows a paged, pull-to-refresh list of comments for the thread mTid, and lets the user post a
 * comment, reply to one, or delete one. Every load goes through initCommentData, which picks a
 * cursor cid and page sizes from the list's state and the location mode, then merges the server's
 * answer into venusComments in the ajax callback and refreshes the adapter. Comments the user
 * posts are appended at the tail and tracked in tempotyCommentCount and tempotyCids, so later
 * downward pages are inserted before them and their server copies are dropped. Sending, replying
 * and deleting each run inside a LoginHelper.login callback, and choosing reply switches
 * commentType so the next send carries the parent cid.
 */
package com.solralix.venus.fragment;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.solralix.request.BaseJsonRequest;
import com.solralix.request.VenusCommentJsonRequest;
import com.solralix.venus.SolralixFtuanApp;
import com.solralix.venus.LoginCallback;
import com.solralix.venus.R;
import com.solralix.venus.adapter.VenusCommentAdapter;
import com.solralix.venus.adapter.VenusCommentAdapter.ClickListener;
import com.solralix.venus.entity.Comment;
import com.solralix.venus.entity.SimpleUser;
import com.solralix.venus.http.Constants;
import com.solralix.venus.http.ServerStub;
import com.solralix.venus.utils.DialogMag;
import com.solralix.venus.utils.LoginHelper;
import com.solralix.venus.utils.NetUtil;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;

import org.json.JSONObject;

/**
 * When the framework recreates the fragment through the empty constructor, onCreate reads the same
 * argument keys back from getArguments.
 */
@SuppressLint("ValidFragment")
public class VenusCommentFragment extends BaseFragment {

	private View mEmptyRecordLayout;
	private Button mSend;
	private EditText mContent;
	private ListView mCommentList;
	private View loadMore;
	private TextView loadTitle;
	private ProgressBar progressBar;
	public static final String TID = "tid";
	public static final String COMMENT_ID = "cid";
	public static final String LOCATION = "location";
	/**
	 * In this mode the first load asks for 15 comments on each side of COMMENT_ID and scrolls to
	 * it; afterwards location becomes VENUS_COMMENT_UNLOCATION, which pages downward from the last
	 * loaded comment.
	 */
	public static final int VENUS_COMMENT_LOCATION = 1;//教主评论跳转
	public static final int VENUS_COMMENT_UNLOCATION = 2;
	private String mTid;
	/**
	 * Cursor cid for loads: rewritten by initCommentData before paging, and compared in the load
	 * callback to drop the cursor comment from a downward page.
	 */
	private String mCommentId;
	private AQuery aQuery;
	/**
	 * Backing list handed to VenusCommentAdapter; each change to it is followed by
	 * notifyDataSetChanged. Server-loaded comments come first, then comments posted in this
	 * session at the tail.
	 */
	private LinkedList<Comment> venusComments = new LinkedList<Comment>();
	private VenusCommentAdapter adapter;
	/**
	 * Count of tail entries posted locally and not yet met in a downward page; e.g. with 20
	 * entries and a count of 2, the last server-loaded comment sits at index 17.
	 */
	private int tempotyCommentCount = 0;
	/**
	 * Cids of locally posted comments, used to drop their server copies from downward pages;
	 * entries are removed again when such a comment is deleted.
	 */
	private LinkedList<String> tempotyCids = new LinkedList<String>();
	/**
	 * REPORT_COMMENT for a plain comment; REPLAY_COMMENT from choosing reply in the popup until a
	 * send succeeds.
	 */
	public int commentType = Comment.REPORT_COMMENT;
	private int location ;
	private PopupWindow popupWindow;
	private int clickPosition;
	private Comment replyComment;
	private PtrFrameLayout mPtrFrameLayout;
	private ImageView backImage;
	private ProgressDialog prDialog;
	
	
	public VenusCommentFragment(){
		
	}
	
	
	/**
	 * Missing TID or COMMENT_ID become "0"; a missing LOCATION gives 0, which matches neither
	 * mode, so a non-refresh load then sends no cid at all.
	 */
	@SuppressLint("NewApi")
	public VenusCommentFragment(Bundle bundle) {
		setArguments(bundle);
		mTid = bundle.getString(TID, "0");
		mCommentId = bundle.getString(COMMENT_ID,"0");
		 location = bundle.getInt(LOCATION);

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// mTid is null only after the empty constructor, so values already set by the Bundle
		// constructor are not read again.
		if (mTid == null && getArguments() != null) {
			mTid = getArguments().getString(TID, "0");
			mCommentId = getArguments().getString(COMMENT_ID,"0");
			location = getArguments().getInt(LOCATION);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
	View view = inflater.inflate(R.layout.comment_list, null);
		aQuery = new AQuery(view);
	 // initView must run before the first load, because the load callback uses the refresh layout,
	 // footer progress bar, dialog and adapter it creates.
	 initView();
		// Online loads pass -1 as the third ajax argument; offline passes 0, which makes a
		// non-empty answer clear the list before adding to it.
		if (NetUtil.getInstance(getActivity()).checkNetwork()) {
			initCommentData(-1, false);
		}else {
			initCommentData(0, false);
			DialogMag.showThemeToast(SolralixFtuanApp.app, R.string.no_networking, Toast.LENGTH_SHORT);
		}
		return view;
	}
	
	private void initView(){
		aQuery.id(R.id.title).text(SolralixFtuanApp.res.getString(R.string.comment));
		backImage = aQuery.id(R.id.back_image).getImageView();
		backImage.setVisibility(View.VISIBLE);
		mPtrFrameLayout = (PtrFrameLayout) aQuery.id(R.id.ptr_venus_comment).getView();
		mPtrFrameLayout.setPtrHandler(handler);
		mCommentList = aQuery.id(R.id.comment_list).getListView();
		mContent = aQuery.id(R.id.content).getEditText();
		mSend = aQuery.id(R.id.send).getButton();
		mEmptyRecordLayout = aQuery.id(R.id.record_view_venuscomment).getView();
		TextView recordTitle = (TextView)mEmptyRecordLayout.findViewById(R.id.recode_title);
		TextView recordExplan = (TextView)mEmptyRecordLayout.findViewById(R.id.record_explain);
		recordTitle.setText(SolralixFtuanApp.res.getString(R.string.no_message_short));
		recordExplan.setText(SolralixFtuanApp.res.getString(R.string.venus_comment_empty));
		// The dialog shown here is dismissed in the callback of the load that onCreateView starts.
		prDialog = new ProgressDialog(getActivity());
		prDialog.setMessage(SolralixFtuanApp.res.getString(R.string.loading_check));
		prDialog.show();
		
		adapter = new VenusCommentAdapter(venusComments, getActivity(),new ClickListener() {
			@Override
			public void clickItem(int postion, View anchor) {
				clickPosition = postion;
				// Guards venusComments.get in showCommentPopupWindow against a position past the
				// list's end.
				if (clickPosition < venusComments.size()) {
					showCommentPopupWindow(anchor);
				}
				
			}
		});
		
		// The footer is added before setAdapter, which ListView requires on older platform
		// versions.
		loadMore = LayoutInflater.from(SolralixFtuanApp.app).inflate(R.layout.venuscomment_foot, null);
		loadTitle = (TextView) loadMore.findViewById(R.id.load_more);;
		progressBar = (ProgressBar) loadMore
				.findViewById(R.id.progress_bar);
		mCommentList.addFooterView(loadMore);
		mCommentList.setAdapter(adapter);  		
		mCommentList.setItemsCanFocus(true);
		mCommentList.setOverScrollMode(View.OVER_SCROLL_NEVER);
		// Starts hidden; onScroll shows it once the list is longer than the screen.
		loadMore.setVisibility(View.INVISIBLE);
		mContent.setFocusable(true);
		mContent.requestFocus();
		mContent.setFocusable(true);
		// The send button's look follows whether the box has any text; an empty box restores the
		// normal style.
		mContent.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start,
					int before, int count) {
				if (s == null || s.length() == 0) {
					mSend.setBackgroundResource(R.drawable.send_btn_normal);
					mSend.setTextColor(Color.BLACK);
				}else {
					mSend.setBackgroundResource(R.drawable.send_btn_focus);
					mSend.setTextColor(Color.WHITE);
				}
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		// One click listener serves send, the footer and back, dispatching on the view id.
		mCommentList.setOnScrollListener(scrollListener);
		mSend.setOnClickListener(clickListener);
		loadMore.setOnClickListener(clickListener);
		backImage.setOnClickListener(clickListener);
	}
	
	
	
	private OnScrollListener scrollListener = new OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {

		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			// totalItemCount includes the footer; e.g. 12 items with 8 visible shows the footer, 5
			// with 5 visible hides it.
			if (totalItemCount > visibleItemCount) {
				loadMore.setVisibility(View.VISIBLE);
				loadTitle.setVisibility(View.VISIBLE);
			}else {
				loadMore.setVisibility(View.INVISIBLE);
				loadTitle.setVisibility(View.INVISIBLE);
			}
				
		}
	};
	private PtrHandler handler = new PtrHandler() {

		@Override
		public void onRefreshBegin(PtrFrameLayout frame) {
			// Online, the refresh load's callback ends the header; offline it is ended here so the
			// header does not stay pulled down.
			if (NetUtil.getInstance(getActivity()).checkNetwork()) {
				initCommentData(-1, true);
			}else {
				DialogMag.showThemeToast(SolralixFtuanApp.app, R.string.no_networking, Toast.LENGTH_SHORT);
				frame.refreshComplete();
			}
			
		}

		@Override
		public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
			// Allows pulling only when the list content is scrolled to its top.
			return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
		}
	};

	private OnClickListener clickListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.send:
				// The send work runs only inside the login callback.
				LoginHelper.login(getActivity(), new LoginCallback() {
					
					@Override
					public void loginCallback() {
						// 隐藏软键盘
						InputMethodManager m = (InputMethodManager) mContent.getContext()  
				                .getSystemService(Context.INPUT_METHOD_SERVICE);  
				             m.hideSoftInputFromWindow(mSend.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
					  // The box is cleared before the request, so the failure path in
					  // sendContentToServer can give the text back.
					  String content = mContent.getText().toString().trim();
					  mContent.setText(null);
					  mContent.setHint(SolralixFtuanApp.res.getString(R.string.input_comment));
					  if (content.equals("")) {
						DialogMag.showThemeToast(SolralixFtuanApp.app, R.string.comment_no_empty, Toast.LENGTH_SHORT);
					  }else {
						if (NetUtil.getInstance(getActivity()).checkNetwork()) {
							// In reply mode the chosen comment's cid is passed as pid; otherwise
							// mCommentId is passed, which sendContentToServer forwards only for
							// replies.
							sendContentToServer(commentType == Comment.REPLAY_COMMENT ? replyComment.getCid() : mCommentId,content);
						}else{
							DialogMag.showThemeToast(SolralixFtuanApp.app, R.string.no_networking, Toast.LENGTH_SHORT);
						}
					}
					}
				});
				
				break;
			case R.id.load_more_layout:
				progressBar.setVisibility(View.VISIBLE);
				// Runs for a view with the id load_more_layout; an online tap pages with -1 and no
				// pull-down.
				if (NetUtil.getInstance(getActivity()).checkNetwork()) {
					initCommentData(-1, false);
					mPtrFrameLayout.refreshComplete();
				}else {
					DialogMag.showThemeToast(SolralixFtuanApp.app, R.string.no_networking, Toast.LENGTH_SHORT);
					progressBar.setVisibility(View.GONE);
					// Offline, the footer shows the no-more text and its spinner is hidden.
					loadTitle.setText(SolralixFtuanApp.res.getString(R.string.no_more_venus));
				}
				
				break;
			case R.id.back_image:
				getActivity().finish();
				break;
			default:
				break;
			}
			
		}
	};
	
	/**
	 * Response parser passed as the last ajax argument of sendContentToServer; parse delegates to
	 * parseBaseConstructure.
	 */
	BaseJsonRequest baseJsonRequest = new BaseJsonRequest() {
		@Override
		public void parse(JSONObject json) {
			parseBaseConstructure(json);
		}
	};
	
	/**
	 * requestVlaue is passed through as the third ajax argument and, when 0, clears the list
	 * before a non-empty answer is added; downToRefresh marks a pull-down load whose results are
	 * prepended.
	 */
	public void initCommentData(int requestVlaue,boolean downToRefresh) {
		String url = Constants.VENUS_COMMENT_REQUEST;
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("type", "260");
		params.put("tid", mTid);
		params.put("uid", SolralixFtuanApp.user.getId()); 
		params.put("token", SolralixFtuanApp.user.getToken());
		// Pull-down: the cursor is the first item's cid (or "0" for an empty list), asking 15
		// newer and none older.
		if (downToRefresh) {
			if (venusComments.size() > 0) {
				mCommentId = venusComments.get(0).getCid();
			}else if(venusComments.size() == 0){
				mCommentId = String.valueOf(0);
			}else if (venusComments.size() < 0) {
				return;
			}
			params.put("type", "260");
			params.put("tid", mTid);
			params.put("cid", mCommentId);
			params.put("upsize", "15");
			params.put("downsize", "0");
		}else if (location == VENUS_COMMENT_UNLOCATION) 
			{
			    // Paging down: the cursor is the last server-loaded comment, skipping the tail of
			    // locally posted ones; if the list is shorter than the local count, mCommentId
			    // keeps its old value.
			    if (venusComments.size()> 0) {
			    	if (tempotyCommentCount > 0) {
			    		if (venusComments.size() > tempotyCommentCount) {
			    			mCommentId = venusComments.get(venusComments.size() -1 - tempotyCommentCount).getCid();
						}else if(venusComments.size() ==  tempotyCommentCount){
							// Every entry is local, so the last entry's cid is the cursor.
							mCommentId = venusComments.get(venusComments.size() - 1).getCid();
						}
					}else {
						mCommentId = venusComments.get(venusComments.size() - 1).getCid();
					}
				}else if(venusComments.size() == 0){
					mCommentId = "0";
				}else if (venusComments.size() < 0) {
					return;
				}
				
				params.put("type", "260");
				params.put("tid", mTid);
				params.put("cid", mCommentId);
				// With cursor "0" (empty list) no page sizes are sent.
				if (!mCommentId.equals("0")) {
					params.put("upsize", "0");
					params.put("downsize", "15");
				}
				
			}else if (location == VENUS_COMMENT_LOCATION) 
			{
				// Centered load: 15 comments on each side of the target cid.
				params.put("type", "260");
				params.put("tid", mTid);
				params.put("cid", mCommentId);
				params.put("upsize", "15");
				params.put("downsize", "15");
		}
		// The ajax callback below performs all list merging; the rest of this method only builds
		// the request.
		url = ServerStub.buildURL(params, url);
		aQuery.ajax(url, VenusCommentJsonRequest.class, requestVlaue,new AjaxCallback<VenusCommentJsonRequest>() {

					@Override
					public void callback(String url,VenusCommentJsonRequest request, AjaxStatus status) {
						super.callback(url, request, status);
						// These steps run for every answer, including a null one, so the pull
						// header, footer spinner and first-load dialog always end.
						mPtrFrameLayout.refreshComplete();
						progressBar.setVisibility(View.GONE);
						if (prDialog != null&&prDialog.isShowing()) {
							prDialog.dismiss();
						}
						// A null request leaves the list and the empty layout as they were.
						if (request != null) {
							 LinkedList<Comment> requestList = request.getVenusComments();
							if (requestList.size() > 0) {
								  // location is read when the answer arrives; the server's copy of
								  // the cursor comment is removed so it is not listed twice.
								  if (location == VENUS_COMMENT_UNLOCATION) {//连带评论去除重复
									   Iterator<Comment> iterator = requestList.iterator();
										while (iterator.hasNext()) {
											Comment comment = iterator.next();
											if (comment.getCid().equals(mCommentId)) {
												iterator.remove(); 
											}
										}
									}
								   
								   if (requestList.size() > 0) {
									    // Only a load started with 0 replaces the list.
									    if (requestVlaue == 0) {
											venusComments.clear();
										}
										if (downToRefresh) {
											venusComments.addAll(0, requestList);
										}else if(tempotyCommentCount <= 0){
												venusComments.addAll(requestList);
										}else {
										    // E.g. 20 entries with 2 local: a 15-item page holding
										    // one local cid drops it, inserts 14 at index 18, and
										    // the count becomes 1.
										    int containCount = 0;//注意取出重复数量
											Iterator<Comment> iterator = requestList.iterator();
											while (iterator.hasNext()) {
												Comment comment = iterator.next();
												if (tempotyCids.contains(comment.getCid())) {
													iterator.remove();
													containCount++;
												}
											}
											  // Inserts before the local tail so posted comments
											  // stay at the end.
											  venusComments.addAll(venusComments.size() - tempotyCommentCount, requestList);
												tempotyCommentCount = tempotyCommentCount - containCount;
										}
										loadTitle.setText(SolralixFtuanApp.res.getString(R.string.click_load_more));
										 if (adapter != null) {
											   adapter.notifyDataSetChanged();
										 }
									// Centered mode: scroll to the target cid, then switch to
									// downward paging for all later loads.
									if (location == VENUS_COMMENT_LOCATION) {
										mCommentList.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
										for (int i= 0 ; i < venusComments.size(); i++) {
											String cid = venusComments.get(i).getCid();
											if (cid.equals(mCommentId)) {
												// Header views are counted so the scroll lands on
												// the list row of index i.
												mCommentList.smoothScrollToPosition(mCommentList.getHeaderViewsCount() +i);
												if (adapter != null) {
													adapter.notifyDataSetChanged();
												}
												break;
											}
										}
										location = VENUS_COMMENT_UNLOCATION;
										mCommentList.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_NORMAL);
									}
						
								}else {
									// A page with nothing new after filtering shows the no-more
									// text, except for a pull-down.
									if (!downToRefresh) {
										loadTitle.setText(SolralixFtuanApp.res.getString(R.string.no_more_venus));
									}
								}
							}else {
								// An empty answer list shows the load-failed text in the footer.
								loadTitle.setText(SolralixFtuanApp.res.getString(R.string.loaded_fail));
							}
							  if (venusComments.size() <= 0) {
								  mEmptyRecordLayout.setVisibility(View.VISIBLE);
							  }else {
								mEmptyRecordLayout.setVisibility(View.GONE);
							}
						}
					
					}
				}, new VenusCommentJsonRequest());	}

	
	@Override
	public void onResume(){
		super.onResume();
		if (venusComments.size() <= 0) {
			  mEmptyRecordLayout.setVisibility(View.VISIBLE);
		  }else {
			  mEmptyRecordLayout.setVisibility(View.GONE);
		}
	}
	
	/**
	 * pid is used only when commentType is REPLAY_COMMENT; content is final so both callback paths
	 * can use it.
	 */
	public void sendContentToServer(String pid,final String content){
		String url = Constants.VENUS_COMMENT_SEND;
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("uid", SolralixFtuanApp.user.getId()); 
		params.put("token", SolralixFtuanApp.user.getToken());
		params.put("type", "260");
		params.put("tid", mTid);
		params.put("content", content);
		if (commentType == Comment.REPLAY_COMMENT) {
			params.put("pid", pid);
		}
		url = ServerStub.buildURL(params, url);
		aQuery.ajax(url,BaseJsonRequest.class, new AjaxCallback<BaseJsonRequest>() {
			@Override
			public void callback(String url, BaseJsonRequest object,
					AjaxStatus status) {
				super.callback(url, object, status);
				// Only status 200 counts as success; anything else, or a null object, takes the
				// failure path.
				if (object != null && object.getStatus() == 200) {
					Comment comment = new Comment();
					SimpleUser user = new SimpleUser();
					user.setId(SolralixFtuanApp.user.getId());
					user.setHeadFace(SolralixFtuanApp.user.getHeadFace());
					user.setNickName(SolralixFtuanApp.user.getNickName());
					user.setHeadFace(SolralixFtuanApp.user.getHeadFace());
					user.setRcode(SolralixFtuanApp.user.getRcode());
					comment.setContent(content);
					comment.setUser(user);
					comment.setTime(System.currentTimeMillis());
					comment.setTid(mTid);
					// The new comment's cid comes from the server answer; the rest is built from
					// the app's current user.
					comment.setCid(object.getAvailableJsonObject().optString("cid"));
					comment.setPid("0");
					// For a reply, the target user and pid are read from the comment that was
					// chosen.
					if (commentType == Comment.REPLAY_COMMENT) {
						SimpleUser toUser = new SimpleUser();
						toUser.setId(replyComment.getUser().getId());
						toUser.setNickName(replyComment.getUser().getNickName());
						comment.setToUser(toUser);
						comment.setPid(replyComment.getCid());
					}
					
					// The posted comment is appended and counted as local so downward paging and
					// merging skip over it.
					venusComments.add(comment);
					tempotyCids.add(comment.getCid());
					tempotyCommentCount++;
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
					// Scrolls to the newly appended comment at the end of the list.
					mCommentList.setSelection(venusComments.size() - 1 );
					// A successful send returns to plain-comment mode; a failed one keeps reply
					// mode.
					commentType = Comment.REPORT_COMMENT;
					if (venusComments.size() <= 0) {
						  mEmptyRecordLayout.setVisibility(View.VISIBLE);
					  }else {
						  mEmptyRecordLayout.setVisibility(View.GONE);
					}
					}else {
					// A failed send gives the cleared text back to the empty box.
					DialogMag.showThemeToast(SolralixFtuanApp.app, R.string.comment_sendfail,Toast.LENGTH_SHORT);
					// Text is restored only if the user has not typed something new meanwhile.
					if (mContent.length() == 0) {
						mContent.setText(content);
					}
				}
				
			}
		},baseJsonRequest);
	}
	
	/**
	 * Builds the reply/delete menu for the comment at clickPosition and places it just above the
	 * tapped row.
	 */
	public void showCommentPopupWindow(View anchor) {
		LinearLayout contentView = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.comment_popmenu, null);
		LinearLayout replayLinearLayout = (LinearLayout)contentView.findViewById(R.id.replay_comment);
		LinearLayout deleteLinearLayout = (LinearLayout)contentView.findViewById(R.id.delete_comment);
		ImageView   replayCommentIcon = (ImageView)contentView.findViewById(R.id.replay_comment_icon);
		TextView  replayCommentTitle = (TextView)contentView.findViewById(R.id.replay_comment_title);
		ImageView deleteCommentIcon = (ImageView)contentView.findViewById(R.id.delete_comment_icon);
		TextView deleteCommentTitle = (TextView)contentView.findViewById(R.id.delete_comment_title);
		final Comment comment = venusComments.get(clickPosition);
		if (comment != null) {
			// Own comment: delete only; someone else's: reply, plus delete for role code 1999.
			if (comment.getUser().getId().equals(SolralixFtuanApp.user.getId())) {
				replayLinearLayout.setVisibility(View.GONE);
				deleteLinearLayout.setVisibility(View.VISIBLE);
			}else {
				// administrator role code: may also delete others' comments
				if (SolralixFtuanApp.user.getRcode() == 1999) {
					replayLinearLayout.setVisibility(View.VISIBLE);
					deleteLinearLayout.setVisibility(View.VISIBLE);
				}else{
					replayLinearLayout.setVisibility(View.VISIBLE);
					deleteLinearLayout.setVisibility(View.GONE);
				}
			}
			   popupWindow = new PopupWindow(contentView,LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			  popupWindow.setFocusable(true);
			  popupWindow.setBackgroundDrawable(SolralixFtuanApp.res.getDrawable(R.drawable.pop_tran_bg));
				if(!popupWindow.isShowing()){
					// Shown at 0,0 first, then moved by update to the anchor's screen position and
					// width.
					popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, 0, 0);
					 int[] double_location = new int[2];
			         anchor.getLocationOnScreen(double_location);
			         // E.g. an anchor top at 400 px and scalex 2 gives y = 400 - 30 = 370.
			         int y = (int) (double_location[1] - 15 * SolralixFtuanApp.scalex);  
					 popupWindow.setContentView(contentView);
					 popupWindow.setAnimationStyle(R.style.AnimationPreview);
					 popupWindow.update(0, y, anchor.getWidth(), popupWindow.getHeight());
					 popupWindow.setOutsideTouchable(true);
					 popupWindow.setTouchable(true);
					 // A touch outside the popup dismisses it and consumes the event.
					 popupWindow.setTouchInterceptor(new View.OnTouchListener() {
						@Override
						public boolean onTouch(View v, MotionEvent event) {//设置监听事件，点击后消失
							if(event.getAction() == MotionEvent.ACTION_OUTSIDE){
								popupWindow.dismiss();
								return true;
							}
							return false;
						}
					});
				}
			// One listener serves all four menu views; it dismisses the popup, then acts by view
			// id after login.
			OnClickListener listener = new OnClickListener() {
				@Override
				public void onClick(final View v) {
					if (popupWindow  != null && popupWindow.isShowing()) {
						popupWindow.dismiss();
					}
					LoginHelper.login(getActivity(), new LoginCallback() {
						
						@Override
						public void loginCallback() {
							
							switch (v.getId()) {
							case R.id.replay_comment_icon:
							case R.id.replay_comment_title:
								if (comment != null) {
									// Reply applies only to another user's comment: it focuses the
									// box, hints the target nickname and sets reply mode.
									if (!comment.getUser().getId().equals(SolralixFtuanApp.user.getId())) {
										mContent.setFocusable(true);
										mContent.requestFocus();
										mContent.setText(null);
										mContent.setHint(null);
										mContent.setHint(SolralixFtuanApp.res.getString(R.string.replay_touser) + " " + comment.getUser().getNickName());
										commentType = Comment.REPLAY_COMMENT;
										// In reply mode, replyComment holds the parent whose cid is
										// passed as pid on send; paging keeps mCommentId to itself.
										replyComment = comment;
										InputMethodManager imm = (InputMethodManager) mContent.getContext()
												.getSystemService(Context.INPUT_METHOD_SERVICE);
										// toggleSoftInput shows the keyboard if hidden, or hides
										// it if shown.
										imm.toggleSoftInput(0,InputMethodManager.HIDE_NOT_ALWAYS);
									}
								}
							
								break;
							case R.id.delete_comment_icon:
							case R.id.delete_comment_title:
								// Deletion waits for the user to confirm in this dialog.
								DialogMag.buildEnsureDialog(getActivity(), SolralixFtuanApp.res.getString(R.string.prompt),
										SolralixFtuanApp.res.getString(R.string.delete_comment_prompt), new DialogInterface.OnClickListener() {
										
											@Override
											public void onClick(DialogInterface dialog, int which) {
												String url ;
												// The user endpoint is used for one's own comment,
												// the manager endpoint for others'.
												if (comment.getUser().getId().equals(SolralixFtuanApp.user.getId())) {
													url  = Constants.VENUS_COMMENT_USER_DEL;
												}else
												{
													url = Constants.VENUS_COMMENT_MANAGER_DEL;
												}
												HashMap<String, String> params = new HashMap<String, String>();
												params.put("cid", comment.getCid());//评论cid
												params.put("uid", SolralixFtuanApp.user.getId()); //用户id
												params.put("token", SolralixFtuanApp.user.getToken());//token 
												url = ServerStub.buildURL(params, url);
												BaseJsonRequest baseJsonRequest = new BaseJsonRequest() {
													@Override
													public void parse(JSONObject json) {
														parseBaseConstructure(json);
													}
												};
												aQuery.ajax(url, BaseJsonRequest.class,new AjaxCallback<BaseJsonRequest>() {
													
													@Override
													public void callback(String url,
															BaseJsonRequest object, AjaxStatus status) {
														super.callback(url, object, status);
														if (object != null) {
															if (object.getStatus() == 200) {
																DialogMag.showThemeToast(SolralixFtuanApp.app, R.string.delete_comment_success, Toast.LENGTH_SHORT);
																// Each matching local cid is removed and decrements
																// the local count, keeping the tail bookkeeping
																// aligned with the list.
																Iterator<String> tempIterator = tempotyCids.iterator();
																while(tempIterator.hasNext()){
																	 String tempCid = tempIterator.next();
																	if (tempCid.equals(comment.getCid())) {
																		tempIterator.remove();
																		tempotyCommentCount --;
																	}
																}
																// Only the first entry with this cid is removed.
																Iterator<Comment> venusCommentIterator = venusComments.iterator();
																while(venusCommentIterator.hasNext()){
																	 Comment comment2 = venusCommentIterator.next();
																	if (comment2.getCid().equals(comment.getCid())) {
																		venusCommentIterator.remove();
																		break;
																	}
																}
																
																if (adapter != null) {
																	adapter.notifyDataSetChanged();
																}
																// Only shows the empty view; a non-empty list leaves
																// it as it was.
																if (venusComments.size() <= 0) {
																	  mEmptyRecordLayout.setVisibility(View.VISIBLE);
																  }
															}else {
																DialogMag.showThemeToast(SolralixFtuanApp.app,R.string.delete_comment_fail, Toast.LENGTH_SHORT);
															}
														}else {
															DialogMag.showThemeToast(SolralixFtuanApp.app,R.string.delete_comment_fail, Toast.LENGTH_SHORT);
														}
													}
												},baseJsonRequest);
										}
									}).show();
								break;
							default:
								break;
							}	
						}
					});
				}
			};

			replayCommentTitle.setOnClickListener(listener);
			replayCommentIcon.setOnClickListener(listener);
			deleteCommentIcon.setOnClickListener(listener);
			deleteCommentTitle.setOnClickListener(listener);
		
		}
		
	}
	
	
	/**
	 * Hides the keyboard for the window holding the given view.
	 */
	public void hideSoftInputKeyBoard(View view){
		 InputMethodManager imm = (InputMethodManager) SolralixFtuanApp.app.getSystemService(Context.INPUT_METHOD_SERVICE);
		 imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}
	
	/**
	 * Toggles the keyboard, so it shows it only if it is hidden.
	 */
	public void showSoftInputKeyBoard(){
		InputMethodManager imm = (InputMethodManager) SolralixFtuanApp.app.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.toggleSoftInput(0,InputMethodManager.HIDE_NOT_ALWAYS);
	}
}
