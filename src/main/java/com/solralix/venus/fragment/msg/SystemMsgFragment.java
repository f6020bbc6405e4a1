/*
 * Shows the current user's system messages in a list that loads from MessageHandler in pages on a
 * background task. Each GetSystemMsgListTask result is added to mSystemMsgs, the list handed to
 * the adapter, and start is then set to the list size so the next page begins after the rows
 * already shown. Tapping a row opens a screen picked by the message's type and sub-type.
 * Long-pressing deletes the row from the database after confirmation, and deleting the top row
 * also rewrites or removes the type-3 entry in the main message list and broadcasts an update.
 * updateMessageList reloads from offset 0.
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
import com.solralix.venus.CommodityParticularsActivity;
import com.solralix.venus.SolralixFtuanApp;
import com.solralix.venus.R;
import com.solralix.venus.RestUserActivity;
import com.solralix.venus.SpecialActivity;
import com.solralix.venus.StubActivity;
import com.solralix.venus.TroopActivity;
import com.solralix.venus.WebActivity;
import com.solralix.venus.db.DBMessageManager;
import com.solralix.venus.db.entity.DBMessage;
import com.solralix.venus.db.entity.DBSystemMessage;
import com.solralix.venus.fragment.VenusDetailFragment;
import com.solralix.venus.fragment.msg.adapter.SystemMessageAdapter;
import com.solralix.venus.utils.DialogMag;

import java.util.ArrayList;
import java.util.List;

@SuppressLint({ "InflateParams", "ValidFragment" })
public class SystemMsgFragment extends RegisterMessageFragment {

	ListView mSysMsgListView;
	SystemMessageAdapter mSystemMsgAdapter;
	GetSystemMsgListTask mTask;
	// The same list object is handed to the adapter, and every change to it is followed by
	// notifyDataSetChanged.
	List<DBSystemMessage> mSystemMsgs = new ArrayList<DBSystemMessage>();
	AQuery mAquery = null;// 找出内部控件
	// Offset of the next page to request. It is reset to the list size after each load and lowered
	// by one on each delete, so with 20 rows loaded and one deleted the next page starts at 19.
	int start = 0;

	boolean deleteFirst = false;

	public SystemMsgFragment() {
		super();
	}

	public SystemMsgFragment(Bundle bundle) {
		super();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
		// Inflated with no parent, which is why InflateParams is suppressed on the class.
		View view = inflater.inflate(R.layout.message_list_fragment, null);

		mAquery = new AQuery(view);
		mAquery.id(R.id.title).text(R.string.system_msg);
		mAquery.id(R.id.back_image).visibility(View.VISIBLE)
				.clicked(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						getActivity().finish();
					}
				});

		mSysMsgListView = mAquery.id(R.id.message_list).getListView();
		mSystemMsgAdapter = new SystemMessageAdapter(mSystemMsgs);
		mSysMsgListView.setAdapter(mSystemMsgAdapter);
		mSysMsgListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// The position indexes mSystemMsgs directly, because no header rows are added to
				// this list.
				DBSystemMessage msg = mSystemMsgs.get(position);
				// Message types not matched below do nothing on tap.
				switch (msg.getType()) {
				// Type 120 opens StubActivity hosting VenusDetailFragment, with the message's id
				// inside a nested Bundle under "bundle".
				case 120:
					Intent venusIntent = new Intent(getActivity(), StubActivity.class);
					Bundle bundle = new Bundle();
					bundle.putInt("id", msg.getTheId());
					venusIntent.putExtra("bundle", bundle);
					venusIntent.putExtra("fragment", VenusDetailFragment.class);
					startActivity(venusIntent);
					break;
				// Types 121 and 125 both open RestUserActivity with the message's uid under
				// "guid".
				case 121:
					Intent intent = new Intent(getActivity(),
							RestUserActivity.class);
					intent.putExtra("guid", msg.getUid());
					startActivity(intent);
					break;
				// For type 122 the sub-type picks the target: 2 opens a troop, 1 opens a web page
				// and 3 opens SpecialActivity. Any other sub-type does nothing.
				case 122:
					if (msg.getSysType() == 2) {
						// Troop type 50 goes to the commodity page. Other troop types open
						// TroopActivity, and the title stays "" for types outside 1 to 5.
						if (msg.getTroopType() == 50) {
							
							intent = new Intent(getActivity(),
									CommodityParticularsActivity.class);
							intent.putExtra("tpid", msg.getTheId());
							startActivity(intent);
						} else {
							intent = new Intent(getActivity(), TroopActivity.class);
							intent.putExtra("tpid", msg.getTheId());
							intent.putExtra("type", msg.getTroopType());
							String title = "";
							switch (msg.getTroopType()) {
							case 1:
								title = SolralixFtuanApp.res
										.getString(R.string.troop_star);
								break;
							case 2:
								title = SolralixFtuanApp.res
										.getString(R.string.troop_brand);
								break;
							case 3:
								title = SolralixFtuanApp.res
										.getString(R.string.troop_address);
								break;
							case 4:
								title = SolralixFtuanApp.res
										.getString(R.string.troop_style);
								break;
							case 5:
								title = SolralixFtuanApp.res
										.getString(R.string.troop_style);
								break;
							}
							intent.putExtra("title", title);
							startActivity(intent);
						}
					} else if (msg.getSysType() == 1) {
						// 此时为系统消息
						String url = msg.getActiveUrl();
						// A null or empty URL opens nothing.
						if (url != null && url.length() > 0) {
							intent = new Intent(getActivity(), WebActivity.class);
							intent.putExtra("url", url);
							startActivity(intent);
						}
					} else if (msg.getSysType() == 3) {// 活动点击进入活动
						intent = new Intent(getActivity(), SpecialActivity.class);
						intent.putExtra("id", msg.getTheId());
						getActivity().startActivity(intent);
					}
					break;
				case 125:
					Intent specialIntent = new Intent(getActivity(),
							RestUserActivity.class);
					specialIntent.putExtra("guid", msg.getUid());
					startActivity(specialIntent);
					break;
				}
			}
		});
		mSysMsgListView
				.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

					@Override
					public boolean onItemLongClick(AdapterView<?> parent,
							View view, final int position, long id) {

						// Returning true consumes the long press, so the item click does not also
						// fire.
						DialogMag.buildEnsureDialog(getActivity(),SolralixFtuanApp.res.getString(R.string.prompt),SolralixFtuanApp.res.getString(R.string.delete_msg),new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog,int which) {

								// The count is the number of rows removed for this message id and
								// user. The in-memory list changes only when it is positive.
								int count = DBMessageManager.getInstance().deleteSysMsgById(mSystemMsgs.get(position).getId(), SolralixFtuanApp.user.getId());

								if(count > 0){
									mSystemMsgs.remove(position);
									start--;
									mSystemMsgAdapter
											.notifyDataSetChanged();

									// Only the top row feeds the summary, whose content is copied
									// from mSystemMsgs.get(0). Deleting any other row leaves the
									// summary alone.
									if (position == 0) {
										deleteFirst = true;
										// With no rows left, the type-3 main entry is deleted.
										// Otherwise its content becomes the new top row's content.
										if(mSystemMsgs.size() == 0){
											DBMessage msg = new DBMessage();
											msg.setType(3);
											msg.setUid(SolralixFtuanApp.user.getId());
											DBMessageManager.getInstance().deleteMainList(msg);
										}else{
											DBMessage msg = new DBMessage();
											msg.setType(3);
											msg.setUid(SolralixFtuanApp.user.getId());
											msg.setContent(mSystemMsgs.get(0).getContent());
											DBMessageManager.getInstance().updateMainMessage(msg);
										}

										// Lets screens listening for this action refresh the main
										// message list.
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
		mSysMsgListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// When the last visible row is the last loaded row and scrolling stops, the next
				// 20 rows are fetched from start.
				int lastPosi = mSysMsgListView
						.getLastVisiblePosition();
				if (lastPosi == mSystemMsgs
						.size() - 1) {
					if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
						// Skips the fetch while a task is still running, so the same offset is not
						// requested and appended twice.
						if (mTask == null
								|| mTask.getStatus() == AsyncTask.Status.RUNNING) {
							return;
						}
						mTask = new GetSystemMsgListTask(start, 20);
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
		mTask = new GetSystemMsgListTask(start, 20);
		mTask.execute(null, null);

		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void updateMessageList() {
		// Offset 0 makes onPostExecute clear the list before adding, so this replaces the rows
		// with up to 50 fresh ones.
		start = 0;
		mTask = new GetSystemMsgListTask(start, 50);
		mTask.execute(null, null);
	}

	class GetSystemMsgListTask extends
			AsyncTask<Void, Void, List<DBSystemMessage>> {

		private int offset;
		private int size;

		public GetSystemMsgListTask(int offset, int size) {
			this.offset = offset;
			this.size = size;
		}

		@Override
		protected void onPostExecute(List<DBSystemMessage> result) {
			super.onPostExecute(result);
			// Offset 0 means a full reload, so old rows are dropped first. Any other offset
			// appends, so 20 rows at offset 20 give a list of 40 and start becomes 40.
			if(offset == 0)
				mSystemMsgs.clear();
			mSystemMsgs.addAll(result);
			start = mSystemMsgs.size();

			mSystemMsgAdapter.notifyDataSetChanged();
		}

		@Override
		protected List<DBSystemMessage> doInBackground(Void... params) {
			// Runs off the UI thread, and the offset and page size are passed as strings.
			List<DBSystemMessage> msgs = MessageHandler.getSystemMsgs(SolralixFtuanApp.user.getId(), String.valueOf(offset), String.valueOf(size));
			return msgs;
		}

	}
}
