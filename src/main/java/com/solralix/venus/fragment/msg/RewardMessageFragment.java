/*
 * Shows the logged-in user's reward messages in a list loaded 50 rows at a time by
 * GetRewardMsgListTask, with start holding the offset of the next page. Tapping a row opens a
 * screen chosen by the message's type codes. A long press deletes the row after confirmation and,
 * when the first row goes, rewrites or removes the type-8 reward summary and broadcasts
 * UPDATE_MESSAGE_ACTION. Scrolling to the end loads the next page, and any such broadcast, this
 * fragment's own included, reloads the list from offset 0.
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
import com.solralix.venus.TroopActivity;
import com.solralix.venus.db.DBMessageManager;
import com.solralix.venus.db.entity.DBMessage;
import com.solralix.venus.db.entity.DBRewardMessage;
import com.solralix.venus.fragment.msg.adapter.RewardMessageAdapter;
import com.solralix.venus.fragment.reward.RewardDetailFragment;
import com.solralix.venus.utils.DialogMag;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("InflateParams")
public class RewardMessageFragment extends RegisterMessageFragment {
	
	RewardMessageAdapter mAdapter;
	ListView mRewardList;
	GetRewardMsgListTask mTask;
	/**
	 * Backing list shared with the adapter; click handlers read rows by list position, so it must
	 * stay in step with what the adapter shows.
	 */
	List<DBRewardMessage> mMsgs = new ArrayList<DBRewardMessage>();
	AQuery mAquery = null;
	/**
	 * Offset for the next page: set to the list size after each load and lowered by one per
	 * deleted row, so 50 loaded minus one deleted gives 49 and the next query skips no database
	 * row.
	 */
	int start = 0;
	boolean deleteFirst = false;
	
	public RewardMessageFragment() {}

	public RewardMessageFragment(Bundle bundle) {}

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.message_list_fragment, null);
		
	    mAquery = new AQuery(view);
		((AQuery) mAquery.id(R.id.title)).text(R.string.reward_message_title);
		((AQuery) mAquery.id(R.id.back_image).visibility(View.VISIBLE)).clicked(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});

		mRewardList = mAquery.id(R.id.message_list).getListView();

		mAdapter = new RewardMessageAdapter(mMsgs);
		mRewardList.setAdapter(mAdapter);
		mRewardList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				DBRewardMessage msg = mMsgs.get(position);
                switch (msg.getType()) {
				// Type 310 opens RewardDetailFragment only when rType is 277, passing the message
				// id as a string under venus_picture_id.
				case 310:{
					if(msg.getrType() == 277){
						Intent venusIntent = new Intent(getActivity(), StubActivity.class);
    			        Bundle bundle = new Bundle();
    				    bundle.putString("venus_picture_id", msg.getMsgId()+"");
    			        venusIntent.putExtra("bundle", bundle);
    					venusIntent.putExtra("fragment", RewardDetailFragment.class);
    					startActivity(venusIntent);
					}					
				}
					break;
				// Type 152 opens the same detail screen with no further check.
				case 152:{
					Intent venusIntent = new Intent(getActivity(), StubActivity.class);
			        Bundle bundle = new Bundle();
			        bundle.putString("venus_picture_id", msg.getMsgId()+"");
			        venusIntent.putExtra("bundle", bundle);
					venusIntent.putExtra("fragment", RewardDetailFragment.class);
					startActivity(venusIntent);
				}
					break;
                // Type 821 opens the troop screen only when status is 10, passing the id and
                // rType; rType 1 to 5 picks the title, 4 and 5 share the style title, and other
                // values leave it empty.
                case 821:{
                	if(msg.getStatus() == 10){
                		Intent intent = new Intent(getActivity(), TroopActivity.class);
						intent.putExtra("tpid", msg.getMsgId());
						intent.putExtra("type", msg.getrType());
						String title = "";
						switch (msg.getrType()) {
						case 1:
							title =  SolralixFtuanApp.res.getString(R.string.troop_star);
							break;
						case 2:
							title =  SolralixFtuanApp.res.getString(R.string.troop_brand);
							break;
						case 3:
							title =  SolralixFtuanApp.res.getString(R.string.troop_address);
							break;
						case 4:
							title =  SolralixFtuanApp.res.getString(R.string.troop_style);
							break;
						case 5:
							title =  SolralixFtuanApp.res.getString(R.string.troop_style);
							break;

						default:
							break;
						}
						intent.putExtra("title", title);
						startActivity(intent);
                	}                	
                }
                	break;
				default:
					break;
				}
			}
		});
		
		mRewardList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				DialogMag.buildEnsureDialog(getActivity(), SolralixFtuanApp.res.getString(R.string.prompt), SolralixFtuanApp.res.getString(R.string.delete_msg), new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The row leaves the list only when the database reports a deletion, so a
						// failed delete leaves the list unchanged.
						int count = DBMessageManager.getInstance().deleteRewardMsgById(mMsgs.get(position).getId(), SolralixFtuanApp.user.getId());
						if(count > 0){
							mMsgs.remove(position);
							start--;
							mAdapter.notifyDataSetChanged();
							// The summary tracks the first row, so only deleting row 0 touches it:
							// an emptied list removes the type-8 summary, otherwise its content
							// becomes the new first row's title.
							if(position == 0){
								deleteFirst = true;
								if(mMsgs.size() == 0){
									DBMessage msg = new DBMessage();
									msg.setType(8);
									msg.setUid(SolralixFtuanApp.user.getId());
									DBMessageManager.getInstance().deleteMainList(msg);
								}else{
									DBMessage msg = new DBMessage();
									msg.setType(8);
									msg.setUid(SolralixFtuanApp.user.getId());
									msg.setContent(mMsgs.get(0).getTitle());
									DBMessageManager.getInstance().updateMainMessage(msg);
								}								
								// This broadcast also reaches this fragment's own receiver, so the
								// list is then reloaded from offset 0.
								Intent intent = new Intent();
									intent.setAction(UPDATE_MESSAGE_ACTION);
									LocalBroadcastManager.getInstance(SolralixFtuanApp.app)
											.sendBroadcast(intent);
							}
						}
					}
				}).show();				
				return true;
			}
		});

		mRewardList.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				final int lastPosi = mRewardList.getLastVisiblePosition();
				// A next page is fetched when the last row is visible and scrolling has stopped,
				// and only if the previous task is not running, so this listener starts one load
				// at a time.
				if (lastPosi == mMsgs.size() - 1
						&& scrollState == SCROLL_STATE_IDLE) {
					if (mTask != null
							&& mTask.getStatus() != AsyncTask.Status.RUNNING) {
						mTask = new GetRewardMsgListTask(start, 50);
						mTask.execute(new Void[] { null, null });
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});

		mTask = new GetRewardMsgListTask(start, 50);
		mTask.execute(new Void[] { null, null });

		return view;
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	class GetRewardMsgListTask extends
			AsyncTask<Void, Void, List<DBRewardMessage>> {
		private int offset;
		private int size;

		public GetRewardMsgListTask(int offset, int size) {
			super();
			this.offset = offset;
			this.size = size;
		}

		@Override
		protected void onPostExecute(List<DBRewardMessage> result) {
			super.onPostExecute(result);
			// Offset 0 means a fresh load, so the old rows are dropped before the result is added;
			// other offsets append.
			if (offset == 0) {
				mMsgs.clear();
			}
			mMsgs.addAll(result);
			// start follows the list size, which is the offset the next page request uses.
			start = mMsgs.size();
			mAdapter.notifyDataSetChanged();
		}

		@Override
		protected List<DBRewardMessage> doInBackground(Void... params) {
			List<DBRewardMessage> msgs = MessageHandler.getRewardMsgs(SolralixFtuanApp.user.getId(), String.valueOf(offset), String.valueOf(size));
			return msgs;
		}

	}

	@Override
	public void updateMessageList() {
		// Resetting start to 0 makes the new task's result replace the list rather than append to
		// it; a task already running is not checked first.
		start = 0;
		mTask = new GetRewardMsgListTask(start, 50);
		mTask.execute(new Void[] { null, null });
		
	}

}
