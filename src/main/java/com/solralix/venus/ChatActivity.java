/*
 * Shows a one-to-one letter conversation with the SimpleUser passed in the intent and lets the
 * user send, pin or delete it. onCreate wires the title bar, the menu, the send box and the
 * pull-to-refresh list, then loads the newest page with request(0). mLetters is shared by the
 * adapter, the history callback (which prepends older pages), the send handler (which appends
 * local entries) and newLetterReceiver (which appends letters taken from
 * LettersService.letterMap). The receiver is registered only between onResume and onPause. When
 * updateMainList is set, onDestroy rewrites this conversation's main-list entry from the last
 * letter.
 */
package com.solralix.venus;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.solralix.request.BaseJsonRequest;
import com.solralix.request.GetLetterHistoryRequest;
import com.solralix.request.SendLettersRequest;
import com.solralix.service.LettersService;
import com.solralix.venus.Analytics.AnalyticBaseActivity;
import com.solralix.venus.db.DBMessageManager;
import com.solralix.venus.db.entity.DBMessage;
import com.solralix.venus.entity.Letter;
import com.solralix.venus.entity.SimpleUser;
import com.solralix.venus.entity.UserLetters;
import com.solralix.venus.fragment.msg.adapter.ChatAdapter;
import com.solralix.venus.http.Constants;
import com.solralix.venus.http.ServerStub;
import com.solralix.venus.utils.DialogMag;
import com.solralix.widget.pulltorefresh.library.PullToRefreshBase;
import com.solralix.widget.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONObject;

public class ChatActivity extends AnalyticBaseActivity {
	AQuery mAquery = null;
	/**
	 * Conversation entries, oldest first, shared by reference with ChatAdapter, so each change is
	 * followed by notifyDataSetChanged.
	 */
	List<UserLetters> mLetters = new LinkedList<UserLetters>();
	ChatAdapter mAdapter;
	EditText mContextText;
	private Button mSendBtn;
	ListView mChatListView;
	View mMenuView;
	private SimpleUser mUser = new SimpleUser();
	/**
	 * 1 when the conversation is pinned, otherwise 0; it starts from the intent extra and flips
	 * only in top().
	 */
	private int top = 0;
	/**
	 * Server-reported letter count, compared with mLetters.size() to decide whether a pull can
	 * load an older page; the receiver adds each incoming entry to it.
	 */
	private int total = 0;
	private boolean updateMainList = false;
	PullToRefreshListView mRefreshListView; 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// The caller must pass a SimpleUser extra named user; the title, every request and the
		// receiver all read its id or nickname.
		mUser = (SimpleUser) getIntent().getSerializableExtra("user");
		top = getIntent().getIntExtra("top", 0);
		mAquery = new AQuery(this);
		setContentView(R.layout.chat_message_fragment);
		mAquery.id(R.id.back_image).visibility(View.VISIBLE).clicked(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mAquery.id(R.id.title).text(mUser.getNickName());
		mAquery.id(R.id.setting_view).visibility(View.VISIBLE).background(R.drawable.setting_view).clicked(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (mMenuView.isShown()) {
					mMenuView.setVisibility(View.GONE);
				}else {
					mMenuView.setVisibility(View.VISIBLE);
				}
			}
		});
		// The menu toggle attached above reads this field only on click, after onCreate has
		// assigned it.
		mMenuView = mAquery.id(R.id.letter_menu).getView();
		mAquery.id(R.id.top_letter).clicked(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				top();
			}
		});
		setTopText();
		mAquery.id(R.id.delete_letter).clicked(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				DialogMag.buildEnsureDialog(ChatActivity.this, SolralixFtuanApp.res.getString(R.string.prompt), SolralixFtuanApp.res.getString(R.string.delete_msg), new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						delete();
					}
				}).show();
			}
		});
		mSendBtn = mAquery.id(R.id.send).getButton();
		mContextText = mAquery.id(R.id.content).getEditText();
		mContextText.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (s == null || s.length() == 0) {
					mSendBtn.setBackgroundResource(R.drawable.send_btn_normal);
					mSendBtn.setTextColor(Color.BLACK);
				} else {
					mSendBtn.setBackgroundResource(R.drawable.send_btn_focus);
					mSendBtn.setTextColor(Color.WHITE);
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			@Override
			public void afterTextChanged(Editable s) {}
		});
		mAquery.id(R.id.send).clicked(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Whitespace-only text still counts as non-empty here.
				if (!TextUtils.isEmpty(mContextText.getText().toString())) {
					Letter letter = new Letter();
					UserLetters newLetter = new UserLetters();
					// The time is stored as milliseconds in a string, because onDestroy parses it
					// back with Long.parseLong.
					letter.setTime(""+System.currentTimeMillis());
					letter.setCtype(0);
					letter.setContent(mContextText.getText().toString());
					letter.setMe(1);
					letter.setUploaded(false);
					ArrayList<Letter> letters = new ArrayList<Letter>();
					letters.add(letter);
					newLetter.setLetters(letters);
					newLetter.setInfo(SolralixFtuanApp.user);
					newLetter.setSendState(2);
					// The entry is shown before the server call so it appears at once; send()
					// reports success only through a refresh and updateMainList.
					mLetters.add(newLetter);
					mAdapter.notifyDataSetChanged();
					mChatListView.setSelection(mLetters.size());
					// send() reads the message from mContextText, so the field must be cleared
					// only after this call.
					send(newLetter);
					mContextText.setText("");
				}
			}
		});
		mRefreshListView = (PullToRefreshListView) mAquery.id(R.id.message_list).getView();
		mRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// The id of the first letter in the oldest entry is the cursor for the next older
				// page; with total 45 and 30 loaded, a pull requests more, while with 30 of 30 it
				// only shows a toast.
				if (total > mLetters.size()) {
					request(mLetters.get(0).getLetters().get(0).getId());
				}else {
					DialogMag.showThemeToast(SolralixFtuanApp.app, R.string.no_more_letter_record, Toast.LENGTH_SHORT);
				}
				// Completes the pull at once, without waiting for the request's callback.
				mRefreshListView.onRefreshComplete();
			}
		});
		mChatListView = mRefreshListView.getRefreshableView();
		mAdapter = new ChatAdapter(mLetters, ChatActivity.this);
		mChatListView.setAdapter(mAdapter);
		// An id of 0 asks for the newest page.
		request(0);
	}
	
	

	@Override
	protected void onPause() {
		super.onPause();
		LocalBroadcastManager.getInstance(SolralixFtuanApp.app).unregisterReceiver(newLetterReceiver);
		Intent intent = new Intent();
		intent.setClass(SolralixFtuanApp.app, LettersService.class);
		// LettersService is started on both pause and resume.
		SolralixFtuanApp.app.startService(intent);
	}



	@Override
	protected void onResume() {
		super.onResume();
		IntentFilter filter = new IntentFilter("com.solralix.venus.new.letter");
		LocalBroadcastManager.getInstance(SolralixFtuanApp.app).registerReceiver(newLetterReceiver, filter);
		Intent intent = new Intent();
		intent.setClass(SolralixFtuanApp.app, LettersService.class);
		SolralixFtuanApp.app.startService(intent);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Runs only if a send succeeded or a letter arrived and there is at least one entry; it
		// writes the last letter of the last entry with an unread count of 0.
		if (updateMainList && mLetters.size() > 0) {
			UserLetters letter = mLetters.get(mLetters.size() - 1);
			DBMessage msg = new DBMessage();
			msg.setType(2);
			msg.setToUser(mUser);
			Letter oneLetter = letter.getLetters().get(letter.getLetters().size() - 1);
			msg.setContent(oneLetter.getContent());
			msg.setTime(Long.parseLong(oneLetter.getTime())); 
			msg.setTitle(letter.getInfo().getNickName());
			msg.setUid(SolralixFtuanApp.user.getId());
			msg.setUnReadCount(0);
			DBMessageManager.getInstance().refrshMainMessage(msg);
		} 
		Intent intent = new Intent();
		intent.setAction("com.solralix.venus.update.message.action");
		// Sent on every destroy, whether or not the main list was rewritten.
		LocalBroadcastManager.getInstance(SolralixFtuanApp.app).sendBroadcast(intent);
	}



	/**
	 * Loads up to 30 letters older than the given id, or the newest ones when id is 0. The
	 * callback prepends them so mLetters stays oldest first and jumps to the last row, even for an
	 * older page; a null result leaves the list and total unchanged.
	 */
	public void request(int id) {
		HashMap<String, String> paras = new HashMap<String, String>();
		String url = Constants.NOTE_GETS;
		paras.put("touid", mUser.getId());
		paras.put("uid", SolralixFtuanApp.user.getId());
		paras.put("token", SolralixFtuanApp.user.getToken());
		paras.put("id", String.valueOf(id));
		paras.put("size", String.valueOf(30));
		url = ServerStub.buildURL(paras, url);
		mAquery.ajax(url, GetLetterHistoryRequest.class, new AjaxCallback<GetLetterHistoryRequest>() {
			
			@Override
			public void callback(String url, GetLetterHistoryRequest object, AjaxStatus status) {
				if (object != null) {
					total = object.getTotal();
					mLetters.addAll(0, object.getLetters());
					mAdapter.notifyDataSetChanged();
					mChatListView.setSelection(mLetters.size() - 1);
				}
			}
		}, new GetLetterHistoryRequest(mUser));
	}
	
	/**
	 * The content sent is the current text of mContextText, not the text stored in newLetter.
	 * newLetter goes to SendLettersRequest, and a status of 200 only refreshes the list and sets
	 * updateMainList; other outcomes change nothing here.
	 */
	public void send(UserLetters newLetter) {
		HashMap<String, String> paras = new HashMap<String, String>();
		String url = Constants.SEND;
		paras.put("uid", SolralixFtuanApp.user.getId());
		paras.put("token", SolralixFtuanApp.user.getToken());
		paras.put("touid", mUser.getId());
		paras.put("ctype", String.valueOf(0));
		paras.put("content", mContextText.getText().toString());
		url = ServerStub.buildURL(paras, url);
		mAquery.ajax(url, SendLettersRequest.class, new AjaxCallback<SendLettersRequest>() {
			
			@Override
			public void callback(String url, SendLettersRequest object, AjaxStatus status) {
				if (object != null && object.getStatus() == 200) {
					mAdapter.notifyDataSetChanged();
					updateMainList = true;
				}
			}
		}, new SendLettersRequest(newLetter));
	}
	
	/**
	 * Asks the database for the opposite pin state and flips the local flag only when it reports
	 * changed rows: with top 0, it writes 1, and a count of 1 sets top to 1 and switches the label
	 * to cancel.
	 */
	public void top() {
		int count = DBMessageManager.getInstance().topLetter(SolralixFtuanApp.user.getId(), mUser.getId(), top == 1?0:1);
		if (count > 0) {
			if (top == 1) {
				top = 0;
			}else {
				top = 1;
			}
			setTopText();
		}
	}
	
	private void setTopText() {
		if (top == 1) {
			mAquery.id(R.id.top_letter).text(R.string.cancel_top);
		}else {
			mAquery.id(R.id.top_letter).text(R.string.top_session);
		}
	}
	
	/**
	 * Deletes the conversation on the server first; only a 200 status removes the local main-list
	 * entry and closes the screen, and anything else shows an error toast.
	 */
	public void delete() {
		HashMap<String, String> paras = new HashMap<String, String>();
		String url = Constants.DELETE_LETTER;
		paras.put("uid", SolralixFtuanApp.user.getId());
		paras.put("token", SolralixFtuanApp.user.getToken());
		paras.put("touid", mUser.getId());
		url = ServerStub.buildURL(paras, url);
		mAquery.ajax(url, BaseJsonRequest.class, new AjaxCallback<BaseJsonRequest>() {

			@Override
			public void callback(String url, BaseJsonRequest object, AjaxStatus status) {
				if (object != null && object.getStatus() == 200) {
					DBMessage msg = new DBMessage();
					msg.setType(2);
					msg.setUid(SolralixFtuanApp.user.getId());
					msg.setToUser(mUser);
					DBMessageManager.getInstance().deleteMainList(msg);
					finish();
				}else {
					DialogMag.showThemeToast(SolralixFtuanApp.app, R.string.error, Toast.LENGTH_SHORT);
				}
			}
		}, new BaseJsonRequest() {

			// Parses only the base response structure, which is enough to read the status.
			@Override
			public void parse(JSONObject jsonObject) {
				parseBaseConstructure(jsonObject);
			}
		});
	}
	
	BroadcastReceiver newLetterReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only letters stored for this conversation's user id are taken; others stay in the
			// shared map.
			if (LettersService.letterMap.containsKey(mUser.getId())) {
				ArrayList<UserLetters> result = LettersService.letterMap.get(mUser.getId());
				// Reverses the stored list in place before appending, then removes it from the map
				// so the same letters are not appended twice.
				Collections.reverse(result);
				mLetters.addAll(result);
				total += result.size();
				updateMainList = true;
				mAdapter.notifyDataSetChanged();
				LettersService.letterMap.remove(mUser.getId());
				// Scrolls to the end only when the last visible position equals the old entry
				// count or that count plus one; with 8 old entries and 2 new ones, positions 8 or
				// 9 trigger the scroll.
				if (mChatListView.getLastVisiblePosition() - 1 == (mLetters
						.size() - result.size()) || mChatListView.getLastVisiblePosition() == (mLetters
						.size() - result.size())){
					mChatListView.setSelection(mLetters.size());
				}
			}
		}
	};
}
