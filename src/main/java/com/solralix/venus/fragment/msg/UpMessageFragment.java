/*
 * Shows the current user's up messages, loading 20 at a time from MessageHandler.getUpMsgs on a
 * background task and adding them to mUpMsgs, which the adapter renders directly. The field start
 * counts the loaded entries and is the offset for the next page: each finished load resets it to
 * the list size, and each delete lowers it by one. Tapping a row opens a screen chosen by the
 * message type, and a long press deletes the row after a confirmation dialog. Scrolling to the
 * last row and stopping asks for the next page. updateMessageList reloads from offset 0, and the
 * list is cleared when that result arrives.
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
import com.solralix.venus.RestUserActivity;
import com.solralix.venus.StubActivity;
import com.solralix.venus.db.DBMessageManager;
import com.solralix.venus.db.entity.DBMessage;
import com.solralix.venus.db.entity.DBUpMessage;
import com.solralix.venus.fragment.VenusCommentFragment;
import com.solralix.venus.fragment.VenusDetailFragment;
import com.solralix.venus.fragment.msg.adapter.UpMessageAdapter;
import com.solralix.venus.fragment.reward.RewardDetailFragment;
import com.solralix.venus.utils.DialogMag;

import java.util.ArrayList;
import java.util.List;

public class UpMessageFragment extends RegisterMessageFragment {

	public UpMessageFragment(){

	}

	public UpMessageFragment(Bundle param){

	}

	ListView mUpMsgListView;
	List<DBUpMessage> mUpMsgs = new ArrayList<DBUpMessage>();
	UpMessageAdapter mAdapter;
	AQuery mAquery = null;
	/**
	 * Offset of the next page. After a load it equals mUpMsgs.size(). A delete lowers it by one
	 * because the stored rows shift down, so the next page starts at the first row not yet shown.
	 */
	int start = 0;
	boolean deleteFirst = false;
	/**
	 * Latest page task. The scroll listener starts a new page only when this is non-null and not
	 * running. The initial load below assigns it before the view is returned.
	 */
	GetUpMsgListTask mTask;
	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.message_list_fragment, null);
		mAquery = new AQuery(view);
		mAquery.id(R.id.title).text(R.string.up_msg);
		mAquery.id(R.id.back_image).visibility(View.VISIBLE).clicked(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
		mUpMsgListView=mAquery.id(R.id.message_list).getListView();
		mAdapter = new UpMessageAdapter(mUpMsgs);
		mUpMsgListView.setAdapter(mAdapter);
		mUpMsgListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The position indexes mUpMsgs directly because the adapter was built on this same
				// list.
				DBUpMessage msg = mUpMsgs.get(position);
				// The numeric message type picks the destination screen. Each opens through
				// StubActivity with a bundle and a fragment class, except type 67, which opens
				// RestUserActivity with the sender's id. Any other type does nothing.
				switch (msg.getType()) {
				case 11:{ // up on a comment
					Intent intent = new Intent(getActivity(),StubActivity.class);
		    		Bundle bundle = new Bundle();
		    		bundle.putString("tid", String.valueOf(msg.getVenusId()));
		    		bundle.putString("cid",msg.getCommentId());
		    		bundle.putInt("location", 1);
		    		intent.putExtra("bundle", bundle);
		    		intent.putExtra("fragment", VenusCommentFragment.class);
		    		startActivity(intent);
					break;
				}

				case 260:{ // up on a picture
	    			Intent intent  = new Intent(getActivity(),StubActivity.class);
					Bundle bundle = new Bundle();
					bundle.putInt("id",msg.getVenusId());
					intent.putExtra("bundle",bundle);
					intent.putExtra("fragment",VenusDetailFragment.class);
	    			startActivity(intent);
					break;
				}

				case 277:{ // reward
					Intent myIntent = new Intent(getActivity(),StubActivity.class);
					Bundle bundle = 	new Bundle();
					bundle.putString("venus_picture_id", String.valueOf(msg.getVenusId()));
					myIntent.putExtra("bundle", bundle);
					myIntent.putExtra("fragment", RewardDetailFragment.class);
					startActivity(myIntent);
					break;
				}
				case 67: // user profile
					Intent intent = new Intent(getActivity(),RestUserActivity.class);
					intent.putExtra("guid", msg.getUserInfo().getId());
					startActivity(intent);
					break;

				default:
					break;
				}				
			}
		});
		mUpMsgListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					final int position, long id) {
				DialogMag.buildEnsureDialog(getActivity(), SolralixFtuanApp.res.getString(R.string.prompt), SolralixFtuanApp.res.getString(R.string.delete_msg), new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The row is removed from the local database first. The in-memory list and
						// start change only if at least one row was deleted.
						int count = DBMessageManager.getInstance().deleteUpMsgById(mUpMsgs.get(position).getId(), SolralixFtuanApp.user.getId());
						if(count>0){
							mUpMsgs.remove(position);
							start--;
							mAdapter.notifyDataSetChanged();
							// Removing the top entry changes the summary row of type 4 in the main
							// message list. That row is replaced with the new first entry's
							// content, or deleted if the list is now empty, and a local broadcast
							// tells listeners to refresh.
							if(position==0){
								deleteFirst = true;
								if(mUpMsgs.size()==0){
									DBMessage msg = new DBMessage();
									msg.setType(4);
									msg.setUid(SolralixFtuanApp.user.getId());
									DBMessageManager.getInstance().deleteMainList(msg);
								}else{
									DBMessage msg = new DBMessage();
									msg.setType(4);
									msg.setUid(SolralixFtuanApp.user.getId());
									msg.setContent(mUpMsgs.get(0).getContent());
									DBMessageManager.getInstance().updateMainMessage(msg);
								}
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
		mUpMsgListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				int lastPosi = mUpMsgListView.getLastVisiblePosition();
				// Loads the next page only when the last item is visible and scrolling has stopped.
				if(lastPosi == mUpMsgs.size()-1&& scrollState==SCROLL_STATE_IDLE ){
					// A running load blocks a second request, which would otherwise fetch the same
					// offset twice. For example, with 20 rows loaded, start is 20, so the next
					// request asks for rows 20 to 39.
					if(mTask!=null&&mTask.getStatus()!=AsyncTask.Status.RUNNING){
						mTask = new GetUpMsgListTask(start, 20);            		
						mTask.execute(new Void[]{null,null});
					}

				}
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
				
			}
		});
		// First load. On a fresh fragment start is 0, so this fetches the first 20 entries.
		mTask= new GetUpMsgListTask(start, 20);           		
		mTask.execute(new Void[]{null,null});
		return view;
	}
	@Override
	public void onDestroyView() {
		super.onDestroyView();

	}
	@Override
	public void updateMessageList(){
		// Reloads from the top, so new entries appear first and the list is rebuilt.
		mTask= new GetUpMsgListTask(0, 20);           		
		mTask.execute(new Void[]{null,null});		
	}

	/**
	 * Fetches one page off the UI thread, then merges it into mUpMsgs on the UI thread, where
	 * changing the adapter's list is allowed.
	 */
	class GetUpMsgListTask extends AsyncTask<Void, Void, List<DBUpMessage>> {
        private int offset;
        private int size;

        public GetUpMsgListTask(int offset, int size) {
            this.offset = offset;
            this.size = size;

        }

        @Override
        protected void onPostExecute(List<DBUpMessage> result) {
            super.onPostExecute(result);
            // Offset 0 means a reload from the top, so the old entries are dropped. Any other
            // offset appends.
            if(offset == 0){
            	mUpMsgs.clear();
            }
            mUpMsgs.addAll(result);
            // start follows the list size. For example, 20 loaded rows plus a page of 15 gives 35,
            // the offset of the next request.
            start =mUpMsgs.size();
            mAdapter.notifyDataSetChanged();

        }

        @Override
        protected List<DBUpMessage> doInBackground(Void... params) {
            List<DBUpMessage> sysMsgs = MessageHandler.getUpMsgs(SolralixFtuanApp.user.getId(), String.valueOf(offset), String.valueOf(size));
            return sysMsgs;
        }
    }
}
