/*
 * Shows a conversation screen with one other user, who is given as a UserInfo in the arguments
 * bundle. The user is read in the Bundle constructor, or in onCreate from the arguments when the
 * constructor did not set it. onCreateView then sets the title to that user's nickname and loads
 * up to 20 stored letters between the app's current user and that user into mLetters. The send
 * button and pull-to-refresh listeners have empty bodies, and updateMessageList does nothing.
 */
package com.solralix.venus.fragment.msg;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.androidquery.AQuery;
import com.solralix.venus.SolralixFtuanApp;
import com.solralix.venus.R;
import com.solralix.venus.db.DBMessageManager;
import com.solralix.venus.db.entity.DBLetter;
import com.solralix.venus.entity.UserInfo;
import com.solralix.venus.fragment.msg.adapter.ChatAdapter;
import com.solralix.widget.pulltorefresh.library.PullToRefreshBase;
import com.solralix.widget.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class ChatFragment extends RegisterMessageFragment {

	AQuery mAquery = null;
	String mName;
	/**
	 * Letters read from the local database; onCreateView appends to this list each time the view
	 * is built and never clears it.
	 */
	List<DBLetter> mLetters = new ArrayList<DBLetter>();
	PullToRefreshListView mRefreshListView;
	ListView mChatListView;
	ChatAdapter mAdapter;
	EditText mContextText;
	private UserInfo mUser;
	
	public ChatFragment() {
		super();
	}

	/**
	 * The bundle must hold a serializable UserInfo under "user". onCreateView reads its nickname
	 * and id with no null check. The bundle is kept as the arguments, so a fragment that the
	 * system creates again reads the user in onCreate.
	 */
	public ChatFragment(Bundle argument) {
		super();
		setArguments(argument);
		mUser = (UserInfo) argument.getSerializable("user");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Fills mUser only when the constructor did not, as with the no-argument constructor that
		// the system uses when it recreates the fragment.
		if (mUser == null && getArguments() != null) {
			mUser = (UserInfo) getArguments().getSerializable("user");
		}
	}

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.message_list_fragment, null);
		mAquery = new AQuery(v);
		((AQuery)mAquery.id(R.id.title)).text(mUser.getNickName());
		
		((AQuery)mAquery.id(R.id.setting_view).visibility(View.VISIBLE)).background(R.drawable.setting_view);
		((AQuery)mAquery.id(R.id.send)).clicked(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		});

		
		mRefreshListView = (PullToRefreshListView)mAquery.id(R.id.message_list).getView();
		mRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {

			@Override
			public void onRefresh() {
			}
		});
		
		// Offset 0 and count 20 request the first page of letters between SolralixFtuanApp.user
		// and mUser, so both must be non-null by this point.
		mLetters.addAll(DBMessageManager.getInstance().getLettersById(SolralixFtuanApp.user.getId(), mUser.getId(), 0, 20));
		
		// The pull-to-refresh wrapper hosts the actual ListView, and that inner view is the one
		// that takes the adapter.
		mChatListView = mRefreshListView.getRefreshableView();
		mChatListView.setAdapter(mAdapter);
		return v;
	}
	

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}


	@Override
	public void updateMessageList() {
		
	}

}
