/*
 * Shows one picture's reward detail: a header with the author's avatar, nick, release time, the
 * picture and its star and info overlays, above an expandable list of reward notes. Each onResume
 * requests the data again, and the callback fills the header, rebuilds the adapter and expands
 * every group. The share button opens ShareActivity for a result. On RESULT_OK the user is logged
 * in, then the returned action key runs a report, a delete or a move down from the wall. Those
 * actions and share read venusPicture, which is set only by a load that returned status 200.
 */
package com.solralix.venus.fragment.reward;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.solralix.request.BaseJsonRequest;
import com.solralix.request.RewardVenusAnswerRequest;
import com.solralix.utils.TimeUtil;
import com.solralix.venus.SolralixFtuanApp;
import com.solralix.venus.LoginCallback;
import com.solralix.venus.R;
import com.solralix.venus.RestUserActivity;
import com.solralix.venus.ShareActivity;
import com.solralix.venus.entity.RewardNote;
import com.solralix.venus.entity.VenusPicture;
import com.solralix.venus.fragment.BaseFragment;
import com.solralix.venus.fragment.reward.adapter.RewardDetailAdapter;
import com.solralix.venus.http.Constants;
import com.solralix.venus.http.ServerStub;
import com.solralix.venus.utils.DialogMag;
import com.solralix.venus.utils.LoginHelper;
import com.solralix.venus.utils.NetUtil;
import com.solralix.venus.view.StarVenusView;
import com.solralix.venus.view.VenusInfoView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * The lint check is silenced for the Bundle constructor; the no-arg constructor plus the argument
 * read in onCreate still lets the system recreate the fragment.
 */
@SuppressLint("ValidFragment")
public class RewardDetailFragment extends BaseFragment {
	/**
	 * onActivityResult acts only on this code, which share passes to ShareActivity.
	 */
	public final static int REWARD_REQUEST_CODE=119;
	private RewardDetailAdapter rDetailAdapter ;
	private AQuery mAquery;
	private ExpandableListView mRewardDetailListView;
	private List<RewardNote> rewardNotes = new ArrayList<RewardNote>();
	private View view;
	private View headView;
	private ImageView mVenusPicture;
	private ImageView mHead;
	private TextView mNick;
	private String vid;
	private LayoutInflater mInflater;
	private TextView mRelaseTime;
	private VenusInfoView mVenusInfo;
	private StarVenusView mStarVenusView;
	private VenusPicture venusPicture;
	private ProgressDialog pdDialog;
	
	public static final String VENUS_PICTURE="venus_picture_id";
	
	public static final String ACTION_KEY="reward_action_key";
	public static final int ACTION_DELETE=104;
	public static final int ACTION_REPORT=103;
	public static final int ACTION_DOWNTOP=105;
	
	
	
	/**
	 * The bundle is kept as arguments so vid survives recreation, and vid is also read at once.
	 */
	public RewardDetailFragment(Bundle bundle) {
		setArguments(bundle);
		if(bundle!=null)
			vid=bundle.getString(VENUS_PICTURE);
	}
	
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The header is inflated on its own and attached to the list only once data has loaded.
		view=(View) inflater.inflate(R.layout.reward_detail_fragment, null);
		mAquery=new AQuery(view);
		((AQuery)mAquery.id(R.id.title)).text(SolralixFtuanApp.app.getResources().getString(R.string.reward_detail));
		mRewardDetailListView=mAquery.id(R.id.reward_detail_expandablelist).getExpandableListView();
		headView=LayoutInflater.from(getActivity()).inflate(R.layout.reward_detail_fragment_header, null);
		AQuery aQuery=new AQuery(headView);
		
		mNick=aQuery.id(R.id.nick).getTextView();
		mRelaseTime=aQuery.id(R.id.release_time).getTextView();
		mVenusPicture=aQuery.id(R.id.venus_picture).getImageView();
		// Multiplies before dividing so integer math keeps precision: width 720 gives a height of
		// 960.
		mVenusPicture.getLayoutParams().height=SolralixFtuanApp.screenwidth*4/3;
		mVenusPicture.setBackgroundResource(R.drawable.venus_bg);
		mVenusInfo=(VenusInfoView) aQuery.id(R.id.venus_item_parent).getView();
				
		mStarVenusView=(StarVenusView) aQuery.id(R.id.vensu_star).getView();
		mHead=(ImageView) headView.findViewById(R.id.head_img);
		// The avatar is a square of one seventh of the screen width, for example 1080/7 = 154 px.
		mHead.getLayoutParams().width=SolralixFtuanApp.screenwidth/7;
		mHead.getLayoutParams().height=SolralixFtuanApp.screenwidth/7;
		mNick=(TextView) headView.findViewById(R.id.nick);
		mInflater=LayoutInflater.from(getActivity());
		((AQuery)mAquery.id(R.id.venus_ecode)).visibility(View.GONE);
		
		((AQuery)mAquery.id(R.id.back_image).visibility(View.VISIBLE)).clicked(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Pops this fragment if the back stack has entries, otherwise closes the hosting
				// activity.
				if(getActivity().getSupportFragmentManager().getBackStackEntryCount()>0){
					getActivity().getSupportFragmentManager().popBackStack();
				}else {
					getActivity().finish();
				}
			}
		});
		((AQuery)mAquery.id(R.id.setting_view).background(R.drawable.commodity_particular_share).visibility(View.VISIBLE)).clicked(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Taps are ignored until a load has succeeded, because share reads fields of
				// venusPicture.
				if(venusPicture!=null){
					share();
				}
			}
		});
		// Shown on every view creation and dismissed in the load callback whatever its outcome.
		pdDialog=new ProgressDialog(getActivity());
		pdDialog.setMessage(SolralixFtuanApp.res.getString(R.string.later_on));
		pdDialog.show();
        
       return view ;
	}
	
	/**
	 * Sends vid, uid and token. On status 200 it fills the header and list; a null response or any
	 * other status gives the same failure toast.
	 */
	public void requestVenusData(int request){
		String url=Constants.REWARD_DETAIL_VENUS;
		HashMap<String, String> params=new HashMap<String, String>();
		params.put("vid", vid);
		params.put("uid", SolralixFtuanApp.user.getId());
		params.put("token", SolralixFtuanApp.user.getToken());
		url=ServerStub.buildURL(params, url);
		mAquery.ajax(url, RewardVenusAnswerRequest.class, request, new AjaxCallback<RewardVenusAnswerRequest>(){
			@Override
			public void callback(String url, RewardVenusAnswerRequest object,
					AjaxStatus status) {
				super.callback(url, object, status);
				((AQuery)mAquery.id(R.id.venus_ecode)).visibility(View.GONE);
				if (pdDialog != null && pdDialog.isShowing()) {
					pdDialog.dismiss();
				}
				if (object != null) {
					if (object.getStatus() == 200) {
						venusPicture=object.getVenusPicture();
						// Style infos are appended in place to the star list of the freshly parsed
						// object, so the star view shows both kinds together.
						venusPicture.getStarInfos().addAll(venusPicture.getStyleInfos());
						// Model 1 when the picture contains a commodity, else 0; the same rule
						// feeds the info view below.
						int model;
						if(venusPicture.getStarInfos().size()>0){
							model=0;
							if(venusPicture.isContainCommodity()){
								model=1;
							}
							mStarVenusView.removeAllViews();
							mStarVenusView.addTroopViewsLikeStar(venusPicture.getStarInfos(), mInflater, getActivity(),model);
						}else {
							mStarVenusView.setVisibility(View.GONE);
							mStarVenusView.removeAllViews();
						}
						if(venusPicture.getVenusInfos()!=null&&venusPicture.getVenusInfos().size()>0){
							mVenusInfo.clearAnimation();
							mVenusInfo.removeAllViews();
							model=0;
							if(venusPicture.isContainCommodity()){
								model=1;
							}
							mVenusInfo.setVenus(venusPicture.getVenusInfos(), getActivity(),model,venusPicture.getVenusPicture());
						}else {
							mVenusInfo.clearAnimation();
							mVenusInfo.removeAllViews();
						}
						
						Picasso.with(SolralixFtuanApp.app).load(venusPicture.getVenusPicture()).placeholder(R.drawable.venus_bg).into(mVenusPicture);
						Picasso.with(SolralixFtuanApp.app).load(venusPicture.getAuthor().getHeadFace())
						.transform(SolralixFtuanApp.mCircleTransformation).placeholder(R.drawable.defult_gray_icon_oval).into(mHead);
						mNick.setText(venusPicture.getAuthor().getNickName());
						mRelaseTime.setText(TimeUtil.getBeforeTimeStr(venusPicture.getTime()));
						
						// The list object is reused and refilled, then handed to a new adapter
						// built on it.
						rewardNotes.clear();
						rewardNotes.addAll(object.getRewardNotes());	
						rDetailAdapter=new RewardDetailAdapter(rewardNotes, RewardDetailAdapter.REWARD_PAGER_DERAIL, getActivity(),venusPicture);
						// Removing first keeps repeated loads, one per onResume, from stacking
						// duplicate headers.
						mRewardDetailListView.removeHeaderView(headView);
						mRewardDetailListView.addHeaderView(headView);
						mRewardDetailListView.setAdapter(rDetailAdapter);
						rDetailAdapter.notifyDataSetChanged();
						// Every group is expanded so all notes show without taps.
						if(rDetailAdapter.getGroupCount()>0){
							for (int i = 0; i < rDetailAdapter.getGroupCount(); i++) {
								mRewardDetailListView.expandGroup(i);
							}
						}
						// The avatar opens the author's profile by id; the handler is attached
						// only after a successful load.
						mHead.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View arg0) {
								Intent intent=new Intent(getActivity(),RestUserActivity.class);
								intent.putExtra("guid", venusPicture.getAuthor().getId());
								startActivity(intent);
							}
						});
					}else {
						DialogMag.showThemeToast(SolralixFtuanApp.app, R.string.getinfo_fail, Toast.LENGTH_SHORT);
					}
				}else {
					DialogMag.showThemeToast(SolralixFtuanApp.app, R.string.getinfo_fail, Toast.LENGTH_SHORT);
				}
			}
		}, new RewardVenusAnswerRequest());
		
	}
	
	/**
	 * Used when the system recreates the fragment; vid is then filled in onCreate.
	 */
	public RewardDetailFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// vid is still null here only when the no-arg constructor was used.
		if (vid == null && getArguments() != null) {
			vid = getArguments().getString(VENUS_PICTURE);
		}
	}

	public void onResume() {
		super.onResume();
		// -1 and 0 are the expire values passed on to the ajax request
		if(NetUtil.getInstance(SolralixFtuanApp.app).checkNetwork()){
			requestVenusData(-1);
		}else {
			// The request runs online or offline; only the extra toast differs.
			requestVenusData(0);
			DialogMag.showThemeToast(SolralixFtuanApp.app, R.string.no_networking, Toast.LENGTH_SHORT);
		}
	}
	
	/**
	 * Only a RESULT_OK return from ShareActivity leads anywhere, and the chosen action runs only
	 * after LoginHelper calls back.
	 */
	public void onActivityResult(int requestCode, int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case REWARD_REQUEST_CODE:
			if(resultCode==Activity.RESULT_OK)
				LoginHelper.login(getActivity(), new LoginCallback() {
					
					@Override
					public void loginCallback() {
						
						// A result intent without the key is treated as a delete.
						int action=data.getIntExtra(ACTION_KEY, ACTION_DELETE);
						switch (action) {
						case ACTION_REPORT:
							reportVenus();
							break;
						case ACTION_DELETE:
							delete();
							break;
						case ACTION_DOWNTOP:
							// Falls through into default, which only breaks, so downTop is the
							// only action run.
							downTop();
						default:
							break;
						}
					}
				});
			break;
		default:
			break;
		}
	}
	
	private void delete() {
		deleteVenus();
	}
	
	/**
	 * Sends uid, token, the picture id and appid. Status 200 toasts success, a null response
	 * toasts failure, and any other status shows nothing.
	 */
	private void downTop(){
		String url = Constants.REWARD_DOWNWALL;
		HashMap<String, String> params=new HashMap<String, String>();
		params.put("uid", SolralixFtuanApp.user.getId());
		params.put("token", SolralixFtuanApp.user.getToken());
		params.put("vid", String.valueOf(venusPicture.getId()));
		params.put("appid", "YOUR_APP_ID");
		url=ServerStub.buildURL(params, url);
		mAquery.ajax(url, BaseJsonRequest.class, new AjaxCallback<BaseJsonRequest>(){

			@Override
			public void callback(String url, BaseJsonRequest object,
					AjaxStatus status) {
				super.callback(url, object, status);
				if(object!=null){
					if(object.getStatus()==200){
						DialogMag.showThemeToast(SolralixFtuanApp.app, R.string.down_top_success, Toast.LENGTH_SHORT);
					}
				}else {
					DialogMag.showThemeToast(SolralixFtuanApp.app, R.string.down_top_fail, Toast.LENGTH_SHORT);
				}
			}
		}, upJsonRequest);
		
	}
	
	private void share() {
		Intent intent=new Intent(getActivity(), ShareActivity.class);
		intent.putExtra("imageUrl",venusPicture.getVenusPicture());
		
		// The link embeds the picture id; the chosen action comes back through onActivityResult.
		String url="http://www.share-host.example/venus/s/v2/"+venusPicture.getId()+"/s.html";
		intent.putExtra("content", getShareText());
		intent.putExtra("targetUrl", url);
		intent.putExtra("share_type", 2);
		intent.putExtra("uid", venusPicture.getAuthor().getId());
		startActivityForResult(intent, REWARD_REQUEST_CODE);
	}
	
	/**
	 * A fixed lead-in, plus the first note's question when any notes are loaded.
	 */
	private String getShareText(){
		String shareTxt="求助！这个时尚界的难题无解了吗？";
		if(rewardNotes.size()>0){
			shareTxt+=rewardNotes.get(0).getQuestion().toString();
		}
		return shareTxt;
	}
	
	/**
	 * A single parser instance shared by the downTop, report and delete requests; it parses only
	 * the base fields such as status.
	 */
	BaseJsonRequest upJsonRequest = new BaseJsonRequest() {

		@Override
		public void parse(JSONObject json) {
			parseBaseConstructure(json);
		}
		
	};
	
	public void reportVenus(){
		// Six reasons with the first preselected; the checked index becomes rid.
		String[] multiChoiceItems = { "色情", "反动", "广告","商品链接有误", "明星或节目不对", "其他" };
		AlertDialog.Builder builder= new AlertDialog.Builder(getActivity());
		builder.setTitle(SolralixFtuanApp.app.getString(R.string.report));
		builder.setSingleChoiceItems(multiChoiceItems, 0, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
			}
		});
		
		// The request is built inside the handler so it reads the checked item when OK is pressed.
		builder.setPositiveButton(SolralixFtuanApp.app.getString(R.string.ok), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				String url=Constants.REPORT;
				HashMap<String, String> params=new HashMap<String, String>();
				params.put("uid", SolralixFtuanApp.user.getId());
				params.put("token", SolralixFtuanApp.user.getToken());
				params.put("type", "0");
				params.put("id", String.valueOf(venusPicture.getId()));
				// the reason is the item checked in the list, not the button pressed
				params.put("rid", String.valueOf(((AlertDialog) dialog).getListView().getCheckedItemPosition()));
				url=ServerStub.buildURL(params, url);
				mAquery.ajax(url, BaseJsonRequest.class,new AjaxCallback<BaseJsonRequest>(){

					@Override
					public void callback(String url, BaseJsonRequest object,
							AjaxStatus status) {
						super.callback(url, object, status);
						if(object!=null){
							if(object.getStatus()==200){
								DialogMag.showThemeToast(SolralixFtuanApp.app, R.string.report_success, Toast.LENGTH_SHORT);
							}
						}else {
							DialogMag.showThemeToast(SolralixFtuanApp.app, R.string.report_fail, Toast.LENGTH_SHORT);
						}
					}
				}, upJsonRequest);
			}
		});
		
		// A null listener means cancel just closes the dialog.
		builder.setNegativeButton(SolralixFtuanApp.app.getString(R.string.cancel),null);
		builder.setCancelable(true);
		builder.create();
		builder.show();
	}
	
	public static int DELETE_BY_ONESELF=1;
	
	public static int DELETE_BY_ADMIN=2;
	
	/**
	 * Users whose id matches the author use the own-delete endpoint with key vids. Otherwise users
	 * whose rcode is 1999 use the admin endpoint with key ids. Both also send uid and token.
	 */
	public void deleteVenus() {
		String url=null;
		HashMap<String, String> params=new HashMap<String, String>();
		// Reads the author from venusPicture, so a load must have succeeded first.
		if(SolralixFtuanApp.user.getId().equals(venusPicture.getAuthor().getId())){
			url=Constants.DELETE_VENUS_BY_ONESELF;
			params.put("vids", vid);
		}else if (SolralixFtuanApp.user.getRcode()==1999) {
			url=Constants.DELETE_VENUS_BY_ADMIN;
			params.put("ids", vid);
		}
		params.put("uid", SolralixFtuanApp.user.getId());
		params.put("token", SolralixFtuanApp.user.getToken());
		url=ServerStub.buildURL(params, url);
		mAquery.ajax(url, BaseJsonRequest.class, new AjaxCallback<BaseJsonRequest>(){

			@Override
			public void callback(String url, BaseJsonRequest object,
					AjaxStatus status) {
				super.callback(url, object, status);
				// As with the other actions, a non-200 status shows no toast; only a null response
				// reports failure.
				if(object!=null){
					if(object.getStatus()==200){
						DialogMag.showThemeToast(SolralixFtuanApp.app, R.string.delete_venus_success, Toast.LENGTH_SHORT);
					}
				}else {
					DialogMag.showThemeToast(SolralixFtuanApp.app, R.string.delete_venus_fail, Toast.LENGTH_SHORT);
				}
			}
		}, upJsonRequest);
	}
}
