/*
 * Shows one special: a list with a header and footer, filled from a server response. onCreate
 * reads the id and neighbour ids from the intent, sizes header views from the screen width and
 * builds the query. It fetches the special asynchronously and, on a usable response, calls
 * setHeaderAndFoot and sets the list adapter. When the status is 20, the list is hidden and a
 * separate view is shown, and setNoSpecialFoot wires that view's own previous/next controls.
 * Previous and next clicks open a new SpecialActivity and pass the current id as the opposite
 * neighbour.
 */
package com.solralix.venus;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.solralix.request.SpecialRequest;
import com.solralix.utils.dLog;
import com.solralix.venus.entity.SpecialDetail;
import com.solralix.venus.entity.SpecialInfo;
import com.solralix.venus.fragment.classify.adapter.SpecialListAdapter;
import com.solralix.venus.http.Constants;
import com.solralix.venus.http.ServerStub;
import com.squareup.picasso.Picasso;

import in.srain.cube.views.ptr.util.PtrLocalDisplay;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;

public class SpecialActivity extends Activity {

	/**
	 * Id fields hold -1 when the intent lacks the extra; -1 values are left out of the request
	 * query.
	 */
	private int mSpecialId;
	private int mNextId;
	private int mPreId;
	private int mGuid;
	private int mType;
	private SpecialListAdapter mAdapter;
	private SpecialInfo mSpecialInfo;
	private AQuery mAQuery;
	private View mHaveDelect;

	private TextView mTitleView;
	private TextView mWriterView;
	private TextView mTimeView;
	private TextView mWhiteText;

	private View mPreView;
	private TextView mPreText;
	private View mNextView;
	private TextView mNextText;
	private TextView mDriverLine;

	private ListView mListView;
	private View mHeaderView;
	private View mFootView;
	
	private ImageView mPoster;

	/**
	 * Type values sent as the "type" query parameter; neighbour navigation always sends
	 * TYPE_NOMAL.
	 */
	public static final int TYPE_NOMAL = 0;
	public static final int TYPE_SPECIALIST = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.activity_special);

		mSpecialId = getIntent().getIntExtra("id", -1);
		mPreId = getIntent().getIntExtra("preid", -1);
		mNextId = getIntent().getIntExtra("nextid", -1);
		mType = getIntent().getIntExtra("type", TYPE_NOMAL);
		mGuid = getIntent().getIntExtra("guid", -1);

		mAQuery = new AQuery(this);

		mListView = (ListView) findViewById(R.id.activity_special_list);
		mHaveDelect = findViewById(R.id.activity_special_have_delect);

		mHeaderView =  getLayoutInflater().inflate(R.layout.activity_special_list_header, null);
		mPoster = (ImageView) mHeaderView.findViewById(R.id.iv_poster);
		mTitleView = (TextView) mHeaderView.findViewById(R.id.activity_special_title);
		mWriterView = (TextView) mHeaderView.findViewById(R.id.activity_special_writer);
		mTimeView = (TextView) mHeaderView.findViewById(R.id.activity_special_time);
		mWhiteText = (TextView) mHeaderView.findViewById(R.id.activity_special_white);

		mFootView =  getLayoutInflater().inflate(R.layout.activity_special_list_footer, null);
		mPreView = mFootView.findViewById(R.id.special_foot_pre);
		mPreText = (TextView) mFootView.findViewById(R.id.special_foot_pre_text);
		mNextView = mFootView.findViewById(R.id.special_foot_next);
		mDriverLine = (TextView) mFootView.findViewById(R.id.special_foot_drive_line);
		mNextText = (TextView) mFootView.findViewById(R.id.special_foot_next_text);
		
		// Header and footer are attached before any adapter is set, which lets the list show them
		// with the adapter set later in the callback.
		mListView.addHeaderView(mHeaderView);
		mListView.addFooterView(mFootView);
		// 扣去左右各10dp 在乘以 13/18
		mTitleView.getLayoutParams().width = (SolralixFtuanApp.screenwidth - PtrLocalDisplay.dp2px(20)) * 13
				/ 18;
		// Same 1/18 share minus 5dp: at 1080px wide and 3x density, (1080 - 60) / 18 = 56, then 56
		// - 15 = 41px.
		mWhiteText.getLayoutParams().width = ((SolralixFtuanApp.screenwidth - PtrLocalDisplay.dp2px(20))
				* 1 / 18 ) - PtrLocalDisplay.dp2px(5);
		
		// 2/9 share minus 5dp: (1080 - 60) * 2 / 9 = 226, minus 15 gives 211px. Multiplying before
		// dividing keeps integer division from losing more than one pixel.
		mWriterView.getLayoutParams().width = ((SolralixFtuanApp.screenwidth - PtrLocalDisplay.dp2px(20))
				* 2 / 9 ) - PtrLocalDisplay.dp2px(5);

		String url = Constants.SPECIAL;
		HashMap<String, String> map = new HashMap<String, String>();
		// id and type are always sent, even when id is the -1 default; guid and the neighbour ids
		// are sent only when given.
		map.put("id", Integer.toString(mSpecialId));
		map.put("type", Integer.toString(mType));
		if (mGuid != -1) {
			map.put("guid", Integer.toString(mGuid));
		}
		if (mPreId != -1) {
			map.put("preid", Integer.toString(mPreId));
		}
		if (mNextId != -1) {
			map.put("nextid", Integer.toString(mNextId));
		}
		url = ServerStub.buildURL(map, url);
		// Response is parsed into a SpecialRequest by AQuery; a null object or missing info leaves
		// the list without an adapter and the header unfilled.
		mAQuery.ajax(url, SpecialRequest.class, new AjaxCallback<SpecialRequest>() {
			
			@Override
			public void callback(String url, SpecialRequest object, AjaxStatus status) {
				if (object != null && object.getInfo() != null) {
					mSpecialInfo = object.getInfo();
					// Header and footer are filled before the status check, so a status-20 special
					// still has its list content built, only hidden.
					setHeaderAndFoot();
					mAdapter = new SpecialListAdapter(SpecialActivity.this, mSpecialInfo);
					mListView.setAdapter(mAdapter);
					// Status 20 swaps the list for the mHaveDelect view, so the list footer's
					// controls are unreachable and setNoSpecialFoot wires the equivalents in the
					// activity layout.
					if (mSpecialInfo.getStatus() == 20) {
						mHaveDelect.setVisibility(View.VISIBLE);
						mListView.setVisibility(View.GONE);
						setNoSpecialFoot(mSpecialInfo);
					}
					
				}

			}
		}, new SpecialRequest());

		((AQuery)mAQuery.id(R.id.activity_special_goback)).clicked(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		
	}

	@SuppressLint("SimpleDateFormat")
	private void setHeaderAndFoot() {

		dLog.e("specialId", "" + mSpecialId);
		if (mSpecialInfo != null) {
			mPoster.getLayoutParams().width = SolralixFtuanApp.screenwidth;
			// Poster keeps a 621:280 aspect at full screen width: 1080 * 280 / 621 = 486px after
			// integer division.
			mPoster.getLayoutParams().height = SolralixFtuanApp.screenwidth * 280 / 621;;
			Picasso.with(SolralixFtuanApp.app).load(mSpecialInfo.getPosterUrl()).placeholder(R.drawable.defult_gray_pic_rangle).into(mPoster);
			mTitleView.setText(mSpecialInfo.getTitle());
			mWriterView.setText(mSpecialInfo.getCreator().getNickName());
			// Writer name opens that creator's user page, passing the creator id as "guid".
			mWriterView.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(SpecialActivity.this, RestUserActivity.class);
					intent.putExtra("guid", mSpecialInfo.getCreator().getId());
					startActivity(intent);
				}
			});
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			mTimeView.setText(sdf.format(mSpecialInfo.getPubTime()));

			// Each neighbour link shows only when the response has that neighbour; it is hidden
			// otherwise.
			if (mSpecialInfo.getPreInfo() == null) {
				mPreView.setVisibility(View.GONE);
			} else {
				mPreView.setVisibility(View.VISIBLE);
				mPreText.setText(mSpecialInfo.getPreInfo().getTitle());
				mPreView.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent(SpecialActivity.this, SpecialActivity.class);
						intent.putExtra("id", mSpecialInfo.getPreInfo().getId());
						// The current special becomes the new page's next neighbour, so its
						// request carries nextid; no intent flags, so each step stacks a new
						// activity.
						intent.putExtra("nextid", mSpecialId);
						intent.putExtra("type", TYPE_NOMAL);
						startActivity(intent);
					}
				});
			}

			if (mSpecialInfo.getNextInfo() == null) {
				mNextView.setVisibility(View.GONE);
			} else {
				mNextView.setVisibility(View.VISIBLE);
				mNextText.setText(mSpecialInfo.getNextInfo().getTitle());
				mNextView.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent(SpecialActivity.this, SpecialActivity.class);
						intent.putExtra("id", mSpecialInfo.getNextInfo().getId());
						// Mirror of the previous link: the current id becomes the new page's
						// preid.
						intent.putExtra("preid", mSpecialId);
						intent.putExtra("type", TYPE_NOMAL);
						startActivity(intent);
					}
				});
			}

			((AQuery) mAQuery.id(R.id.activity_special_share)).clicked(new OnClickListener() {

				@Override
				public void onClick(View arg0) {

					// a deleted special (status 20) is not shared
					if (mSpecialInfo.getStatus() != 20) {
						Intent intent = new Intent(SpecialActivity.this, ShareActivity.class);
						intent.putExtra("title", mSpecialInfo.getTitle());
						intent.putExtra("only_show_title", true);

						// Share text comes from the first detail with type 0, cut to 50
						// characters; a 120-character text sends only its first 50. With no such
						// detail, no "content" extra is set.
						ArrayList<SpecialDetail> details = mSpecialInfo.getSpecialDetails();
						String shareContent = "";
						for (int i = 0; i < details.size(); i++) {
							if (details.get(i).getType() == 0) {
								shareContent = details.get(i).getTextContent();
								if (shareContent.length() > 50) {
									shareContent = shareContent.substring(0, 50);
								}
								intent.putExtra("content", shareContent);
								break;
							}
						}
						if (TextUtils.isEmpty(shareContent)) {
						}

						// First detail of type 260 supplies the share image; later ones are
						// ignored.
						for (int i = 0; i < details.size(); i++) {
							if (details.get(i).getType() == 260) {
								intent.putExtra("imageUrl", details.get(i).getVenusContent()
										.getVenusPicture());
								break;
							}
						}

						// Share link is built from the special's id in the fetched info, not from
						// mSpecialId.
						String url = "http://www.share-site.example/venus/s/vt/" + mSpecialInfo.getId()
								+ "/s.html";
						intent.putExtra("targetUrl", url);
						startActivity(intent);
					}
				}
			});

			// Divider line between the links is hidden only when both neighbours are missing.
			if (mSpecialInfo.getNextInfo() == null && mSpecialInfo.getPreInfo() == null) {
				mDriverLine.setVisibility(View.GONE);
			}
		}

	}

	/**
	 * Wires the previous/next controls found by id in the activity layout, used when status 20
	 * hides the list; each click opens the neighbour the same way the list footer links do.
	 */
	private void setNoSpecialFoot(SpecialInfo specialInfo) {
		if (specialInfo != null) {
			if (specialInfo.getPreInfo() == null) {
				((AQuery) mAQuery.id(R.id.special_pre)).visibility(View.GONE);
			} else {
				((AQuery) mAQuery.id(R.id.special_pre)).visibility(View.VISIBLE);
				((AQuery) mAQuery.id(R.id.special_pre_text)).text(mSpecialInfo.getPreInfo()
						.getTitle());
				((AQuery) mAQuery.id(R.id.special_pre)).clicked(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent(SpecialActivity.this, SpecialActivity.class);
						intent.putExtra("id", mSpecialInfo.getPreInfo().getId());
						intent.putExtra("nextid", mSpecialId);
						intent.putExtra("type", TYPE_NOMAL);
						startActivity(intent);
					}
				});
			}

			if (specialInfo.getNextInfo() == null) {
				((AQuery) mAQuery.id(R.id.special_next)).visibility(View.GONE);
			} else {
				((AQuery) mAQuery.id(R.id.special_next)).visibility(View.VISIBLE);
				((AQuery) mAQuery.id(R.id.special_next_text)).text(mSpecialInfo.getNextInfo()
						.getTitle());
				((AQuery) mAQuery.id(R.id.special_next)).clicked(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent(SpecialActivity.this, SpecialActivity.class);
						intent.putExtra("id", mSpecialInfo.getNextInfo().getId());
						intent.putExtra("preid", mSpecialId);
						intent.putExtra("type", TYPE_NOMAL);
						startActivity(intent);
					}
				});
			}

			if (specialInfo.getNextInfo() == null && specialInfo.getPreInfo() == null) {
				// Also hides the list footer's divider, which is not visible while the list is
				// gone.
				mDriverLine.setVisibility(View.GONE);
			}
		}

	}

}
