/*
 * Lists the current user's troops with the same paging as the system message list:
 * GetTroopListTask fetches a page, onPostExecute adds it to mTroops, which the adapter shows, and
 * start becomes the list size. Tapping a troop opens TroopActivity and clears its unread count.
 * Long-pressing deletes it after confirmation, rewrites or removes the type-1 entry in the main
 * message list from the new first troop, and broadcasts an update.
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
import com.solralix.venus.TroopActivity;
import com.solralix.venus.db.DBMessageManager;
import com.solralix.venus.db.entity.DBMessage;
import com.solralix.venus.db.entity.DBTroop;
import com.solralix.venus.fragment.msg.adapter.TroopMessageAdapter;
import com.solralix.venus.utils.DialogMag;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment")
public class TroopMsgFragment extends RegisterMessageFragment {

	ListView mTroopListView;
	TroopMessageAdapter mAdapter;
	GetTroopListTask mTask;
	List<DBTroop> mTroops = new ArrayList<DBTroop>();
	AQuery mAquery = null;// 找出内部控件
	/**
	 * Offset of the next page, set to mTroops.size() after each load.
	 */
	int start = 0;
	boolean deleteFirst = false;
	
	public TroopMsgFragment() {
		super();
	}

	public TroopMsgFragment(Bundle bundle) {
		super();
	}

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.message_list_fragment, null);

		mAquery = new AQuery(view);
		mAquery.id(R.id.title).text(R.string.my_troop);
		mAquery.id(R.id.back_image).visibility(View.VISIBLE)
				.clicked(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						getActivity().finish();
					}
				});

		// 加载 listview 默认加载20条数据
		mTroopListView = mAquery.id(R.id.message_list).getListView();
		mAdapter = new TroopMessageAdapter(mTroops);
		mTroopListView.setAdapter(mAdapter);
		mTroopListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The position indexes mTroops directly, because no header rows are added.
				DBTroop troop = mTroops.get(position);
				Intent intent = new Intent(getActivity(), TroopActivity.class);
				int type = troop.getType();
				// Types 1 to 4 set a title extra. Any other type opens TroopActivity with no
				// title.
				switch (type) {
				case 1:
					intent.putExtra("title", SolralixFtuanApp.res
							.getString(R.string.troop_star));
					break;
				case 2:
					intent.putExtra("title", SolralixFtuanApp.res
							.getString(R.string.troop_brand));
					break;
				case 3:
					intent.putExtra("title", SolralixFtuanApp.res
							.getString(R.string.troop_address));
					break;
				case 4:
					intent.putExtra("title", SolralixFtuanApp.res
							.getString(R.string.troop_style));
					break;
				}
				intent.putExtra("type", type);
				intent.putExtra("tpid", troop.getTpid());
				getActivity().startActivity(intent);
				// Runs after the activity starts. The row's badge is zeroed in memory only when
				// the store reports an updated row.
				int updateCount = MessageHandler.clearTroopUnReadCount(troop);
				if(updateCount>0){
					troop.setUnreadCount(0);
					mAdapter.notifyDataSetChanged();
				}
				
				// The synchronous send runs the registered receivers before this handler returns.
				LocalBroadcastManager.getInstance(SolralixFtuanApp.app).sendBroadcastSync(new Intent("com.solralix.venus.update.troop.action"));
			}
		});
		mTroopListView
				.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

					@Override
					public boolean onItemLongClick(AdapterView<?> parent,
							View view, final int position, long id) {

						DialogMag.buildEnsureDialog(getActivity(),SolralixFtuanApp.res.getString(R.string.prompt),SolralixFtuanApp.res.getString(R.string.delete_msg), new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog,int which) {
								// Removes the troop by its id for the current user. The list
								// changes only when at least one row was deleted.
								int count = DBMessageManager.getInstance().deleteByTroopById(mTroops.get(position).getId(), SolralixFtuanApp.user.getId());

								if(count > 0){
									mTroops.remove(position);
									mAdapter.notifyDataSetChanged();

									// Any deletion refreshes the summary. With no troops left, the
									// type-1 main entry is deleted. Otherwise it takes the first
									// troop's intro as content and its logo as title.
									if(mTroops.size() == 0){
										DBMessage msg = new DBMessage();
										msg.setType(1);
										msg.setUid(SolralixFtuanApp.user.getId());
										DBMessageManager.getInstance().deleteMainList(msg);
									}else{
										DBMessage msg = new DBMessage();
										msg.setType(1);
										msg.setUid(SolralixFtuanApp.user.getId());
										msg.setContent(mTroops.get(0).getIntro());
										msg.setTitle(mTroops.get(0).getTroopLogo());
										DBMessageManager.getInstance().updateMainMessage(msg);
									}
									Intent intent = new Intent();
									intent.setAction("com.solralix.venus.update.message.action");
									LocalBroadcastManager.getInstance(SolralixFtuanApp.app).sendBroadcast(intent);
								}
							}
						}).show();
						return true;
					}
				});
		mTroopListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Fetches the next 20 troops from start once the last loaded row is visible and
				// scrolling stops.
				int lastPosi = mTroopListView.getLastVisiblePosition();
				if (lastPosi == mTroops.size() - 1) {
					if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
						// Skips the fetch while a task is still running, so one page is not
						// appended twice.
						if (mTask == null
								|| mTask.getStatus() == AsyncTask.Status.RUNNING) {
							return;
						}
						mTask = new GetTroopListTask(start, 20);
						mTask.execute(null, null);
					}
				}
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				
			}
		});
		// First load, offset 0 and 20 rows.
		mTask = new GetTroopListTask(start, 20);
		mTask.execute(null, null);

		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void updateMessageList() {
		// Resetting start to 0 makes the task clear mTroops before adding the reloaded rows.
		start = 0;
		mTask = new GetTroopListTask(start, 20);
		mTask.execute(null, null);
	}

	class GetTroopListTask extends AsyncTask<Void, Void, List<DBTroop>> {

		private int offset;
		private int size;

		public GetTroopListTask(int offset, int size) {
			this.offset = offset;
			this.size = size;
		}

		@Override
		protected void onPostExecute(List<DBTroop> result) {
			super.onPostExecute(result);
			// Offset 0 replaces the list and any other offset appends. Either way start is then
			// set to the new size.
			if(offset == 0)
				mTroops.clear();
			mTroops.addAll(result);
			mAdapter.notifyDataSetChanged();
			start = mTroops.size();
		}

		@Override
		protected List<DBTroop> doInBackground(Void... params) {
			// Runs off the UI thread. The offset and page size go to MessageHandler as strings.
			return MessageHandler.getTroops(SolralixFtuanApp.user.getId(), String.valueOf(offset), String.valueOf(size));
		}

	}
}
