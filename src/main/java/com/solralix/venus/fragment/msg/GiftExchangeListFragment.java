/*
 * Lists the current user's gift-exchange messages, loading them through GetGiftMsgListTask into
 * mGiftMsgs, the same list that GiftExchangeListAdapter shows. The first page of 20 is requested
 * when the view is built, and further pages of 20 are requested when the list comes to rest on its
 * last row. updateMessageList reloads from offset 0 but asks for up to 50 rows. A confirmed long
 * press deletes a message from the database; if it was the top row, the type 7 main-list entry is
 * rewritten or removed, and an update action is broadcast. Fields start and mTask carry paging
 * state between the scroll listener and the task.
 */
package com.solralix.venus.fragment.msg;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.androidquery.AQuery;
import com.solralix.utils.AsyncTask;
import com.solralix.venus.SolralixFtuanApp;
import com.solralix.venus.R;
import com.solralix.venus.db.DBMessageManager;
import com.solralix.venus.db.entity.DBGiftMessage;
import com.solralix.venus.db.entity.DBMessage;
import com.solralix.venus.fragment.msg.adapter.GiftExchangeListAdapter;
import com.solralix.venus.utils.DialogMag;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("InflateParams")
public class GiftExchangeListFragment extends RegisterMessageFragment {

	ListView mGiftMsgListView;
	List<DBGiftMessage> mGiftMsgs = new ArrayList<DBGiftMessage>();
	GiftExchangeListAdapter mGiftMsgAdapter;
	
	AQuery mAquery = null;
	/**
	 * Offset of the next page to load; each completed load sets it to the list size, and
	 * updateMessageList resets it to 0.
	 */
	int start = 0;
	GetGiftMsgListTask mTask;
	boolean deleteFirst = false;
	
	public GiftExchangeListFragment() {
	}

	public GiftExchangeListFragment(Bundle bundle) {
	}
	
	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.message_list_fragment, null);
		mAquery = new AQuery(v);

		((AQuery)mAquery.id(R.id.title)).text(R.string.gift_message);

		((AQuery)mAquery.id(R.id.back_image).visibility(View.VISIBLE)).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});

		mGiftMsgListView = mAquery.id(R.id.message_list).getListView();
		// The adapter wraps mGiftMsgs itself, so the task and the delete handler change the shown
		// rows by editing this list and then calling notifyDataSetChanged.
		mGiftMsgAdapter = new GiftExchangeListAdapter(mGiftMsgs);
		mGiftMsgListView.setAdapter(mGiftMsgAdapter);
		mGiftMsgListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					final int pos, long id) {
				DialogMag.buildEnsureDialog(getActivity(), SolralixFtuanApp.res.getString(R.string.prompt), 
						SolralixFtuanApp.res.getString(R.string.delete_msg), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The row is removed from the list only when the database reports at least
						// one deleted row for this message id and user id.
						int count = DBMessageManager.getInstance().deleteGiftMsgById(mGiftMsgs.get(pos).getId(), SolralixFtuanApp.user.getId());
						if (count > 0) {
							mGiftMsgs.remove(pos);
							mGiftMsgAdapter.notifyDataSetChanged();
							// the main message list shows the newest entry, so refresh it when that one goes
							if (pos == 0) {
								deleteFirst = true;
								// With no messages left, the type 7 main-list entry is deleted;
								// otherwise it is updated to show the gift text of the message
								// that is now first.
								if (mGiftMsgs.size() == 0) {
									DBMessage m = new DBMessage();
									m.setType(7);
									m.setUid(SolralixFtuanApp.user.getId());
									DBMessageManager.getInstance().deleteMainList(m);
								}else {
									DBMessage m = new DBMessage();
									m.setType(7);
									m.setUid(SolralixFtuanApp.user.getId());
									m.setContent(mGiftMsgs.get(0).getGiftMessage());
									DBMessageManager.getInstance().updateMainMessage(m);
								}
								// Sent through LocalBroadcastManager, so only receivers registered
								// in this app for this action string get it.
								Intent intent = new Intent();
								intent.setAction("com.solralix.venus.update.message.action");
								LocalBroadcastManager.getInstance(SolralixFtuanApp.app).sendBroadcast(intent);
							}
						}
					}
				}).show();
				return true;
			}
		});
		mGiftMsgListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// load the next page once the list rests on its last item
				int lastPosi = mGiftMsgListView.getLastVisiblePosition();
				if (lastPosi == mGiftMsgs.size() - 1 && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					// No page is started while a load is still running, so repeated idle events at
					// the bottom do not request the same offset twice.
					if(mTask == null || mTask.getStatus() == GetGiftMsgListTask.Status.RUNNING)
						return;
					mTask = new GetGiftMsgListTask(start, 20);
					mTask.execute(new Void[]{null, null});
				}
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});
		
		mTask = new GetGiftMsgListTask(start, 20);
		mTask.execute(new Void[]{null, null});
		return v;
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}
	
	@Override
	public void updateMessageList() {
		start = 0;
		// The reload fetches up to 50 rows from offset 0. If 50 come back, start becomes 50 and
		// the next scroll page asks for 20 rows from offset 50.
		mTask = new GetGiftMsgListTask(start, 50);
		mTask.execute(new Void[]{null, null});
	}
	
	class GetGiftMsgListTask extends AsyncTask<Void, Void, List<DBGiftMessage>> {

		private int offset;
		private int size;
		
		public GetGiftMsgListTask(int offset, int size) {
			super();
			this.offset = offset;
			this.size = size;
		}

		@Override
		protected void onPostExecute(List<DBGiftMessage> result) {
			super.onPostExecute(result);
			// Offset 0 marks a fresh load, so the old rows are cleared before the result is added;
			// any other offset appends the result to the end.
			if (offset == 0) {
				mGiftMsgs.clear();
			}
			mGiftMsgs.addAll(result);
			start = mGiftMsgs.size();
			mGiftMsgAdapter.notifyDataSetChanged();
		}
		
		@Override
		protected List<DBGiftMessage> doInBackground(Void... params) {
			// Runs off the main thread; the user id, offset and size go to MessageHandler, with
			// offset and size as strings.
			List<DBGiftMessage> sysMsgs = MessageHandler.getGiftMsgs(SolralixFtuanApp.user.getId(), String.valueOf(offset), String.valueOf(size));
					
			return sysMsgs;
		}
	}
}
