/*
 * Shows the signed-in user's message summaries, read in pages of 50 from the local message store
 * by a background task, and keeps an unread total that is sent out as an in-app broadcast. Tapping
 * a row opens the screen for its type, and a long press deletes it after confirmation. If the
 * first page is empty and the user was never recorded as having messages (a "#<uid>" marker kept
 * in preferences), a list of recommended troops fetched over HTTP is shown instead. One record
 * view, mHeaderView, is shared between the two lists. It is the message list's footer while
 * messages show and the recommend list's header otherwise.
 */
package com.solralix.venus.fragment;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.solralix.preference.SharePreferenceUtils;
import com.solralix.request.RecommendTroopRequest;
import com.solralix.service.LettersService;
import com.solralix.utils.AsyncTask;
import com.solralix.venus.ChatActivity;
import com.solralix.venus.SolralixFtuanApp;
import com.solralix.venus.R;
import com.solralix.venus.StubActivity;
import com.solralix.venus.TroopActivity;
import com.solralix.venus.db.entity.DBMessage;
import com.solralix.venus.entity.RecommendTroopItem;
import com.solralix.venus.fragment.msg.CommentMsgFragment;
import com.solralix.venus.fragment.msg.GiftExchangeListFragment;
import com.solralix.venus.fragment.msg.MessageHandler;
import com.solralix.venus.fragment.msg.RegisterMessageFragment;
import com.solralix.venus.fragment.msg.RewardMessageFragment;
import com.solralix.venus.fragment.msg.SystemMsgFragment;
import com.solralix.venus.fragment.msg.TroopMsgFragment;
import com.solralix.venus.fragment.msg.UpMessageFragment;
import com.solralix.venus.fragment.msg.adapter.MainMessageAdapter;
import com.solralix.venus.http.Constants;
import com.solralix.venus.utils.DialogMag;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

@SuppressLint({"InflateParams","ValidFragment"})
public class MessageFragment extends RegisterMessageFragment {

	ListView mMsgList;
	ListView mRecommendList;
	MainMessageAdapter mAdapter;
	List<DBMessage> mMsgs = new ArrayList<>();
	GetMsgTask mTask;
	// Offset of the next page to load. It is set to mMsgs.size() after each load and reset to 0 by
	// updateMessageList.
	private int start = 0;
	AQuery mQuery;
	// Rebuilt by each GetMsgTask from the rows of the page it fetched, and lowered here when a row
	// is opened. sendMsgBroadCast sends this value.
	int mUnreadCount = 0;
	View view;

	public MessageFragment(){

	}
	public MessageFragment(Bundle bundle){

	}
	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
							 @Nullable Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.message_fragment, null);
		mQuery = new AQuery(view);
		mQuery.id(R.id.title).text(R.string.message);
		mMsgList = mQuery.id(R.id.main_msessage_list).getListView();
		mRecommendList = mQuery.id(R.id.recommend_list).getListView();
		// The record view is added as a non-selectable footer, so taps on it never reach the item
		// click listener. showFooter makes it visible only while mMsgs is empty.
		mHeaderView = inflater.inflate(R.layout.record_view, null);
		mMsgList.addFooterView(mHeaderView, null, false);
		// The adapter is built on the same mMsgs list this fragment edits, so each change needs a
		// notifyDataSetChanged call to show.
		mAdapter = new MainMessageAdapter(mMsgs, getActivity());
		mMsgList.setAdapter(mAdapter);
		getMessages();


		mMsgList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
									long id) {
				// position is used directly as an index into mMsgs because the only extra view is
				// a footer, which comes after the data rows.
				int type = mMsgs.get(position).getType();
				// troop messages (type 1) keep their unread count here
				if (type != 1) {
					// Example: total 7, tapped row has 3 unread, so the broadcast below reports 4.
					mUnreadCount -= mMsgs.get(position).getUnReadCount();
				}

				sendMsgBroadCast();

				// Type codes handled are 1 troop, 2 letter, 3 system, 4 up, 5 comment, 7 gift and
				// 8 reward. Any other type only redraws. StubActivity launches pass an empty
				// bundle and the fragment class to host.
				switch (type) {
					case 1:
						Intent troopIntent = new Intent(getActivity(), StubActivity.class);
						Bundle troopBundle = new Bundle();
						troopIntent.putExtra("bundle", troopBundle);
						troopIntent.putExtra("fragment", TroopMsgFragment.class);
						startActivity(troopIntent);
						// Unlike the other branches, the troop row's unread count is not zeroed
						// before it is stored back.
						MessageHandler.updateMainMessage(mMsgs.get(position));
						break;
					case 3:
						Intent intent = new Intent(getActivity(), StubActivity.class);
						Bundle bundle = new Bundle();
						intent.putExtra("bundle", bundle);
						intent.putExtra("fragment", SystemMsgFragment.class);
						startActivity(intent);
						mMsgs.get(position).setUnReadCount(0);
						MessageHandler.updateMainMessage(mMsgs.get(position));
						break;

					case 4:
						Intent upIntent = new Intent(getActivity(), StubActivity.class);
						Bundle upIntenBundle = new Bundle();
						upIntent.putExtra("bundle", upIntenBundle);
						upIntent.putExtra("fragment", UpMessageFragment.class);
						startActivity(upIntent);
						mMsgs.get(position).setUnReadCount(0);
						MessageHandler.updateMainMessage(mMsgs.get(position));
						break;

					case 5:
						Intent commentIntent = new Intent(getActivity(), StubActivity.class);
						Bundle commentIntenBundle = new Bundle();
						commentIntent.putExtra("bundle", commentIntenBundle);
						commentIntent.putExtra("fragment", CommentMsgFragment.class);
						startActivity(commentIntent);
						mMsgs.get(position).setUnReadCount(0);
						MessageHandler.updateMainMessage(mMsgs.get(position));
						break;

					case 2:
						Intent letterIntent = new Intent(getActivity(), ChatActivity.class);
						// The chat screen gets the other party and the row's top value from the
						// message.
						letterIntent.putExtra("user", mMsgs.get(position).getToUser());
						letterIntent.putExtra("top", mMsgs.get(position).getTop());
						startActivity(letterIntent);
						mMsgs.get(position).setUnReadCount(0);
						MessageHandler.updateMainMessage(mMsgs.get(position));
						break;
					case 7:
						Intent giftIntent = new Intent(getActivity(),StubActivity.class);
						Bundle giftBundle = new Bundle();
						giftIntent.putExtra("bundle", giftBundle);
						giftIntent.putExtra("fragment", GiftExchangeListFragment.class);
						startActivity(giftIntent);

						mMsgs.get(position).setUnReadCount(0);
						MessageHandler.updateMainMessage(mMsgs.get(position));
						break;
					case 8:
						Intent reward = new Intent(getActivity(),StubActivity.class);
						Bundle rewardBundle = new Bundle();
						reward.putExtra("bundle", rewardBundle);
						reward.putExtra("fragment", RewardMessageFragment.class);
						startActivity(reward);
						mMsgs.get(position).setUnReadCount(0);
						MessageHandler.updateMainMessage(mMsgs.get(position));
						break;

					default:
						break;
				}
				mAdapter.notifyDataSetChanged();
			}
		});

		mMsgList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, final int position,
										   long id) {
				// Nothing is deleted unless the user confirms the dialog.
				DialogMag.buildEnsureDialog(
						getActivity(),
						SolralixFtuanApp.res.getString(R.string.reminder),
						SolralixFtuanApp.res.getString(R.string.delete_msg),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Each type calls its own MessageHandler delete. The row is
								// dropped from the list only when that call returns a count above
								// 0. Type 8 has no branch, so it stays.
								switch (mMsgs.get(position).getType()) {
									case 2:
										if (MessageHandler.deleteLetter(mMsgs.get(position),
												SolralixFtuanApp.user.getId(), mMsgs.get(position).getToUser().getId()) > 0) {
											mMsgs.remove(position);
											mAdapter.notifyDataSetChanged();
										}
										break;
									case 3:
										if (MessageHandler.deleteSystemMsg(mMsgs.get(position),
												SolralixFtuanApp.user.getId()) > 0) {
											mMsgs.remove(position);
											mAdapter.notifyDataSetChanged();
										}
										break;
									case 4:
										if (MessageHandler.deleteUpMsg(mMsgs.get(position),
												SolralixFtuanApp.user.getId()) > 0) {
											mMsgs.remove(position);
											mAdapter.notifyDataSetChanged();
										}
										break;
									case 5:
										if (MessageHandler.deleteComment(mMsgs.get(position),
												SolralixFtuanApp.user.getId()) > 0) {
											mMsgs.remove(position);
											mAdapter.notifyDataSetChanged();
										}
										break;
									case 7:
										if (MessageHandler.deleteGiftMsg(mMsgs.get(position),
												SolralixFtuanApp.user.getId()) > 0) {
											mMsgs.remove(position);
											mAdapter.notifyDataSetChanged();
										}
										break;
									case 1:
										if (MessageHandler.deleteTroopMsg(mMsgs.get(position),SolralixFtuanApp.user.getId()) > 0) {
											mMsgs.remove(position);
											mAdapter.notifyDataSetChanged();
										}
										break;
									default:
										break;
								}
								sendMsgBroadCast();

							}
						}).show();

				// Returning true consumes the long press, so no item click follows it.
				return true;
			}

		});

		mMsgList.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				int lastPosi = mMsgList.getLastVisiblePosition();
				// The next page loads only when the last data row is visible, scrolling has
				// stopped and the previous task has finished. Example: 50 rows loaded, last
				// visible index 49, so a load starts with start 50.
				if (lastPosi == mMsgs.size() - 1
						&& scrollState == SCROLL_STATE_IDLE
						&& (mTask != null && mTask.getStatus() != AsyncTask.Status.RUNNING)) {
					getMessages();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
								 int visibleItemCount, int totalItemCount) {
			}
		});
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// The service is started on every resume with 60 under "invildate_time" and stopped in
		// onPause, so it runs only while this fragment is resumed.
		Intent intent = new Intent();
		intent.setClass(SolralixFtuanApp.app, LettersService.class);
		intent.putExtra("invildate_time", 60);
		SolralixFtuanApp.app.startService(intent);
	}

	@Override
	public void onPause() {
		super.onPause();
		Intent intent = new Intent();
		intent.setClass(SolralixFtuanApp.app, LettersService.class);
		getActivity().stopService(intent);
	}

	private   void getMessages() {
		// Each call replaces mTask, and the scroll listener checks that reference before starting
		// another load.
		mTask = new GetMsgTask(start, 50);
		mTask.execute(null, null);
	}
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (view != null ) {
			view.removeCallbacks(loadRunnable);
		}
	}

	Runnable loadRunnable = new Runnable() {

		@Override
		public void run() {
			getMessages();
		}
	};

	@Override
	public void updateMessageList() {
		// The list is cleared even before the views exist. A reload from offset 0 starts only once
		// onCreateView has created the adapter.
		mMsgs.clear();
		if ( mAdapter != null) {
			start = 0;
			getMessages();
			showFooter();
		}
	}

	// Loads one page off the main thread and merges it into mMsgs on the main thread. offset and
	// size are fixed when the task is built, so later changes to start do not affect a running
	// task.
	class GetMsgTask extends AsyncTask<Void, Void, List<DBMessage> > {

		public GetMsgTask(int offset, int size){
			this.offset = offset;
			this.size = size;
		}
		private int offset, size;

		@Override
		protected List<DBMessage> doInBackground(Void... params) {
			// The page bounds are passed as strings, for example "0" and "50" for the first page.
			List<DBMessage> msgs = MessageHandler.getMainMsgs(SolralixFtuanApp.user.getId(), String.valueOf(offset), String.valueOf(size));
			mUnreadCount = 0;
			for (DBMessage msg : msgs) {
				mUnreadCount += msg.getUnReadCount();
			}
			return msgs;
		}

		@Override
		protected void onPostExecute(List<DBMessage>  result) {
			super.onPostExecute(result);
			// Offset 0 is a fresh load that replaces the list, and any other offset appends.
			// Example: pages of 50 then 20 give start 70.
			if (offset == 0) {
				mMsgs.clear();
			}
			mMsgs.addAll(result);
			start = mMsgs.size();
			mAdapter.notifyDataSetChanged();
			sendMsgBroadCast();
			showFooter();
			// the stored uid string holds a "#<uid>" marker for every user that already had messages
			String msgUid = SharePreferenceUtils.getMessageUid();
			// An empty first page shows the empty message view if this user already has a marker,
			// and recommendations otherwise. Any non-empty result adds the marker if it is absent.
			// Example: stored "#12", user 34, becomes "#12#34".
			if (mMsgs.size() ==0 && offset == 0) {
				if (!TextUtils.isEmpty(msgUid) && msgUid.contains("#"+SolralixFtuanApp.user.getId())) {
					showMessage();
				}else {
					showRecommend();
				}
			}else {
				if (TextUtils.isEmpty(msgUid) || !msgUid.contains("#"+SolralixFtuanApp.user.getId())) {
					SharePreferenceUtils.setMessageUid(msgUid+"#"+SolralixFtuanApp.user.getId());
				}
				showMessage();
			}
		}

	}

	public void showFooter(){
		// The record view shows only when no messages are listed.
		if (mMsgs.size() > 0 ) {
			mHeaderView.setVisibility(View.GONE);
		}else{
			mHeaderView.setVisibility(View.VISIBLE);
		}
	}

	public void sendMsgBroadCast(){
		// LocalBroadcastManager delivers this inside the app process only. unread_type is always 0
		// here.
		Intent intent = new Intent("com.solralix.venus.unreadmsg.action");
		intent.putExtra("unread_count", mUnreadCount);
		intent.putExtra("unread_type", 0);
		LocalBroadcastManager.getInstance(SolralixFtuanApp.app).sendBroadcast(intent);
	}

	private void showMessage(){
		// removeHeaderView returns true only if the record view was the recommend list's header.
		// Only then is it moved back as the message list's footer, so it is never attached twice.
		if (mRecommendList.removeHeaderView(mHeaderView)) {
			mMsgList.addFooterView(mHeaderView, null, false);
		}
		mRecommendList.setVisibility(View.GONE);
		mMsgList.setVisibility(View.VISIBLE);
	}
	public void showRecommend(){
		mRecommendList.setVisibility(View.VISIBLE);
		mMsgList.setVisibility(View.GONE);
		// This moves the shared record view from the message list footer to the recommend list
		// header, once. Item clicks therefore subtract getHeaderViewsCount() to find the data index.
		if (mRecommendList.getHeaderViewsCount() == 0) {
			mMsgList.removeFooterView(mHeaderView);
			mRecommendList.addHeaderView(mHeaderView,null,false);
		}


		// The listener and adapter are set again on every call, and the recommendations are
		// fetched again.
		mRecommendList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				int tmpPosition = position - mRecommendList.getHeaderViewsCount();
				if (tmpPosition >= 0) {
					RecommendTroopItem item = mItems.get(tmpPosition);
					Intent intent = new Intent(getActivity(), TroopActivity.class);
					intent.putExtra("type", item.type);
					intent.putExtra("tpid", item.id);
					// Only types 4 and 1 get a title extra, and other types open TroopActivity
					// without one.
					if (item.type == 4) {
						intent.putExtra("title", SolralixFtuanApp.res.getString(R.string.troop_style));
					}else if (item.type == 1 ) {
						intent.putExtra("title", SolralixFtuanApp.res.getString(R.string.troop_star));
					}
					startActivity(intent);
				}
			}
		});

		mRecommendAdapter = new RecommendAdapter();
		mRecommendList.setAdapter(mRecommendAdapter);

		String url = Constants.BASE_URL + Constants.SEARCH_MAIN;
		// The callback replaces mItems only when the response has at least one item. A null or
		// empty response keeps the current list.
		mQuery.ajax(url, RecommendTroopRequest.class, -1, new AjaxCallback<RecommendTroopRequest>(){
			@Override
			public void callback(String url, RecommendTroopRequest object,
								 AjaxStatus status) {
				if (object != null && object.getItems() != null && object.getItems().size() != 0) {
					mItems.clear();
					mItems.addAll(object.getItems());
					mRecommendAdapter.notifyDataSetChanged();

					mRecommendAdapter.notifyDataSetChanged();
				}
			}
		}, new RecommendTroopRequest());

	}

	RecommendAdapter mRecommendAdapter;
	View mHeaderView;
	private List<RecommendTroopItem> mItems = new ArrayList<RecommendTroopItem>();
	// Rows come from mItems in order. getItem returns the position itself, not the item.
	class RecommendAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return mItems.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder;
			// A new row view is inflated only when none is recycled. Its views are kept in a
			// Holder tag so later binds skip findViewById.
			if (convertView == null) {
				holder = new Holder();
				convertView = LayoutInflater.from(SolralixFtuanApp.app).inflate(R.layout.recommend_troop_listitem, null);
				holder.troopIcon = (ImageView)convertView.findViewById(R.id.headface);
				holder.troopName = (TextView)convertView.findViewById(R.id.troop_name);
				convertView.setTag(holder);
			}else {
				holder = (Holder)convertView.getTag();
			}


			RecommendTroopItem troop = mItems.get(position);

			// Picasso loads the troop avatar with a placeholder and the app's shared circle
			// transformation. A new load into a recycled ImageView cancels that view's earlier
			// request.
			Picasso.with(SolralixFtuanApp.app).load(troop.headface).placeholder(R.drawable.default_circle_user_img)
					.transform(SolralixFtuanApp.mCircleTransformation).into(holder.troopIcon);
			holder.troopName.setText(troop.name);
			return convertView;
		}

		class Holder{
			ImageView troopIcon;
			TextView troopName;
		}
	}
}
