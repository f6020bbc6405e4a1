/*
 * Lists the current user's comment notifications, loading them in pages of 20 through
 * GetCommentListTask into mComments, the same list that CommentMessageAdapter shows. The first
 * page is requested when the view is built, and later pages are requested when the list comes to
 * rest on its last row. updateMessageList reloads from offset 0. Tapping a row opens
 * VenusCommentFragment in StubActivity for that comment. A confirmed long press deletes the
 * comment from the database; if it was the top row, the type 5 entry in the main message list is
 * rewritten or removed, and an update action is broadcast.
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
import com.solralix.venus.StubActivity;
import com.solralix.venus.db.DBMessageManager;
import com.solralix.venus.db.entity.DBCommentMessage;
import com.solralix.venus.db.entity.DBMessage;
import com.solralix.venus.fragment.VenusCommentFragment;
import com.solralix.venus.fragment.msg.adapter.CommentMessageAdapter;
import com.solralix.venus.utils.DialogMag;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("InflateParams")
public class CommentMsgFragment extends RegisterMessageFragment {

	ListView mCommentsListView;
	List<DBCommentMessage> mComments = new ArrayList<DBCommentMessage>();
	CommentMessageAdapter mAdapter;
	
	AQuery mAquery = null;
	/**
	 * Offset of the next page to load; each completed load sets it to the list size, and
	 * updateMessageList resets it to 0.
	 */
	int start = 0;
	GetCommentListTask mTask;
	boolean deleteFirst = false;
	
	public CommentMsgFragment() {
	}
	
	public CommentMsgFragment(Bundle bundle) {
	}
	
	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.message_list_fragment, null);
		mAquery = new AQuery(v);

		((AQuery)mAquery.id(R.id.title)).text(R.string.re_comment_tip);

		((AQuery)mAquery.id(R.id.back_image).visibility(View.VISIBLE)).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});

		mCommentsListView = mAquery.id(R.id.message_list).getListView();
		mCommentsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The position indexes mComments directly, which holds because the adapter is
				// built over this same list.
				DBCommentMessage msg = mComments.get(position);
				String tid = String.valueOf(msg.getVid());
				
				// StubActivity receives the argument bundle under "bundle" and the fragment class
				// to show under "fragment"; the bundle carries the message's vid as "tid" and its
				// mid as "cid".
				Intent intent = new Intent(getActivity(), StubActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("tid", tid);
				
				bundle.putString("cid", String.valueOf(msg.getMid()));
				bundle.putInt("location", 1);
				intent.putExtra("bundle", bundle);
				intent.putExtra("fragment", VenusCommentFragment.class);
				startActivity(intent);
			}
		});
		mCommentsListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					final int pos, long id) {
				DialogMag.buildEnsureDialog(getActivity(), SolralixFtuanApp.res.getString(R.string.prompt), 
						SolralixFtuanApp.res.getString(R.string.delete_msg), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The row is removed from the list only when the database reports at least
						// one deleted row for this message id and user id.
						int count = DBMessageManager.getInstance().deleteCommentMsgById(mComments.get(pos).getId(), SolralixFtuanApp.user.getId());
						if (count > 0) {
							mComments.remove(pos);
							mAdapter.notifyDataSetChanged();
							// the main message list shows the newest entry, so refresh it when that one goes
							if (pos == 0) {
								deleteFirst = true;
								// With no comments left, the type 5 main-list entry is deleted;
								// otherwise it is updated to show the content of the comment that
								// is now first.
								if (mComments.size() == 0) {
									DBMessage m = new DBMessage();
									m.setType(5);
									m.setUid(SolralixFtuanApp.user.getId());
									DBMessageManager.getInstance().deleteMainList(m);
								}else {
									DBMessage m = new DBMessage();
									m.setType(5);
									m.setUid(SolralixFtuanApp.user.getId());
									m.setContent(mComments.get(0).getContent());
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
		mCommentsListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// load the next page once the list rests on its last item
				int lastPosi = mCommentsListView.getLastVisiblePosition();
				if (lastPosi == mComments.size() - 1 && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					// No page is started while a load is still running, so repeated idle events at
					// the bottom do not fetch the same offset twice.
					if(mTask == null || mTask.getStatus() == GetCommentListTask.Status.RUNNING)
						return;
					mTask = new GetCommentListTask(start, 20);
					mTask.execute(new Void[]{null, null});
				}
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});
		mAdapter = new CommentMessageAdapter(mComments);
		mCommentsListView.setAdapter(mAdapter);
		
		mTask = new GetCommentListTask(start, 20);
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
		mTask = new GetCommentListTask(start, 20);
		mTask.execute(new Void[]{null, null});
	}
	
	class GetCommentListTask extends AsyncTask<Void, Void, List<DBCommentMessage>>{

		private int offset;
		private int size;
		
		public GetCommentListTask(int offset, int size) {
			super();
			this.offset = offset;
			this.size = size;
		}

		@Override
		protected void onPostExecute(List<DBCommentMessage> result) {
			super.onPostExecute(result);
			// Offset 0 marks a fresh load, so the old rows are dropped first. For example, after
			// two pages of 20, start is 40; a reload then clears the list, adds the first page,
			// and sets start back to that page's size.
			if (offset == 0) {
				mComments.clear();
			}
			mComments.addAll(result);
			start = mComments.size();
			mAdapter.notifyDataSetChanged();
		}
		
		@Override
		protected List<DBCommentMessage> doInBackground(Void... params) {
			// Runs off the main thread; the user id, offset and size go to MessageHandler, with
			// offset and size as strings.
			List<DBCommentMessage> comments = MessageHandler.getCommentMsgs(SolralixFtuanApp.user.getId(), String.valueOf(offset), String.valueOf(size));
					
			return comments;
		}
	}
}
