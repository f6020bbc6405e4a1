/*
 * Shows the about-app screen: a title, a QR code image loaded from InitReuest.androidTdc, a
 * version row, and entries for update, rating, start page, inviting friends and feedback.
 * onCreateView inflates the layout, then initView looks up the views and sets the version row,
 * then cliclView attaches one shared click listener; cliclView must run after initView because it
 * uses the fields initView assigns. Inviting friends opens a two-item context menu, and each
 * choice builds a ShareObject and hands it to ShareUtils.
 */
package com.solralix.venus.fragment.mine;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.androidquery.AQuery;
import com.solralix.partner.ShareObject;
import com.solralix.partner.ShareUtils;
import com.solralix.request.InitReuest;
import com.solralix.venus.Analytics.Analytic;
import com.solralix.venus.ChatActivity;
import com.solralix.venus.IGDialogDownloadNoBackground;
import com.solralix.venus.SolralixFtuanApp;
import com.solralix.venus.R;
import com.solralix.venus.SplashActivity;
import com.solralix.venus.db.DBMessageManager;
import com.solralix.venus.db.entity.DBMessage;
import com.solralix.venus.fragment.BaseFragment;
import com.solralix.venus.http.Constants;
import com.squareup.picasso.Picasso;

import java.io.File;

@SuppressLint("ValidFragment")
public class AboutAppFragment extends BaseFragment {
	private View view;
	private RelativeLayout mCheckUpdate,mGotogGrade,mGreet,mInvite_friend,mFeedback;
	private ImageView backImage,mQrcode,promitNewVersion;

	/**
	 * Both constructors do nothing, and the bundle argument is ignored.
	 */
	public AboutAppFragment(Bundle bundle) {
	}
	
	public AboutAppFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.about_app_fragment, null);
		initView();
		cliclView();
		return view;
	}

	public void initView() {
		AQuery aQuery = new AQuery(view);
		aQuery.id(R.id.title).text(SolralixFtuanApp.app.getResources().getString(R.string.about_app));
		backImage = aQuery.id(R.id.back_image).getImageView();
		backImage.setVisibility(View.VISIBLE);
		mQrcode = aQuery.id(R.id.aboutapp_qr_code).getImageView();
		mCheckUpdate = (RelativeLayout) aQuery.id(R.id.checkapp_update_layout).getView();
		mGotogGrade = (RelativeLayout) aQuery.id(R.id.goto_grade_layout).getView();
		mGreet = (RelativeLayout) aQuery.id(R.id.greet_layout).getView();
		mInvite_friend = (RelativeLayout) aQuery.id(R.id.invite_friend_layout).getView();
		mFeedback = (RelativeLayout) aQuery.id(R.id.feedback_layout).getView();
		promitNewVersion = aQuery.id(R.id.promit_newversioncode).getImageView();
		Picasso.with(SolralixFtuanApp.app).load(InitReuest.androidTdc).into(mQrcode);
		
		// Status 2 or 3 shows the new-version marker and hides the version text; any other status,
		// or no version object at all, shows the text as the version label plus the current
		// version name.
		if (SolralixFtuanApp.version != null) {
			if (SolralixFtuanApp.version.getStatus() == 2
					|| SolralixFtuanApp.version.getStatus() == 3) {
				promitNewVersion.setVisibility(View.VISIBLE);
				aQuery.id(R.id.checkapp_update).visibility(View.GONE);
			}else {
				
	            aQuery.id(R.id.checkapp_update).visibility(View.VISIBLE).text(SolralixFtuanApp.app.getString(R.string.version)+" "+SolralixFtuanApp.getVersionName());
				promitNewVersion.setVisibility(View.GONE);
			}
		}else {
			aQuery.id(R.id.checkapp_update).visibility(View.VISIBLE).text(SolralixFtuanApp.app.getString(R.string.version)+" "+SolralixFtuanApp.getVersionName());
			promitNewVersion.setVisibility(View.GONE);
		}
	
	}
	
	public void cliclView() {
		mCheckUpdate.setOnClickListener(clickListener);
		mGotogGrade.setOnClickListener(clickListener);
		mGreet.setOnClickListener(clickListener);
		mInvite_friend.setOnClickListener(clickListener);
		mFeedback.setOnClickListener(clickListener);
		backImage.setOnClickListener(clickListener);
	}

	/**
	 * One listener serves all six clickable views and branches on the id of the clicked view.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.checkapp_update_layout:
				Analytic.onAnalyticEvent("update_about");
				// Apart from logging the event, the update row acts only when the version status
				// is 2 or 3; it then opens the download dialog activity with the version object as
				// an extra.
				if (SolralixFtuanApp.version != null) {
					if (SolralixFtuanApp.version.getStatus() == 2
							|| SolralixFtuanApp.version.getStatus() == 3) {
						Intent intent = new Intent(getActivity(),
								IGDialogDownloadNoBackground.class);
						intent.putExtra("version", SolralixFtuanApp.version);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
								| Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
						startActivity(intent);
						
					}
				}
				break; 
			case R.id.goto_grade_layout:
				Analytic.onAnalyticEvent("rate_about");
				SolralixFtuanApp.showCommentDialog(getActivity(), SolralixFtuanApp.app.getPackageName());
				break;
			case R.id.greet_layout:
				// Reopens the splash screen with action 1, clearing any activities above it if it
				// is already in the task.
				Analytic.onAnalyticEvent("startpage");
				Intent intent = new Intent(getActivity(),SplashActivity.class);
				intent.putExtra("action", 1);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				break;
			case R.id.invite_friend_layout:
				// Registering, opening and unregistering around the click makes the share menu
				// appear only from this tap, not from a long press on the row.
				registerForContextMenu(v);
				getActivity().openContextMenu(v);
				unregisterForContextMenu(v);
				break;
			case R.id.feedback_layout:
				// When InitReuest.hotLineUser is null the tap does nothing. Otherwise a chat with
				// the hotline user opens, and if a main message between the current user and the
				// hotline user exists, its top value is passed along too.
				if (InitReuest.hotLineUser != null) {
					 	DBMessage msg = DBMessageManager.getInstance().getMainMessage(SolralixFtuanApp.user.getId(), InitReuest.hotLineUser.getId());
						Intent chatIntent = new Intent(getActivity(), ChatActivity.class);
						if (msg!=null) {
							int top = msg.getTop();
							chatIntent.putExtra("top", top);
						}
						chatIntent.putExtra("user", InitReuest.hotLineUser);
						startActivity(chatIntent);
					
					
				}
				break;
			case R.id.back_image:
				// Back pops a back stack entry when one exists; otherwise it finishes the hosting
				// activity.
				FragmentManager fManager = getActivity().getSupportFragmentManager();
				if (fManager.getBackStackEntryCount() > 0) {
					fManager.popBackStack();
				} else {
					getActivity().finish();
				}
				break;
			}
		}
	};
	
	/** 
	*上下文菜单
	*/
	@Override 
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) { 
		super.onCreateContextMenu(menu, v, menuInfo);
		// Item ids 1 and 2 here must match the cases in onContextItemSelected.
		menu.add(0, 1, 0, R.string.share_to_weixin_friends);
		menu.add(0, 2, 0, R.string.share_to_weixin_circle);
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// Platforms are configured before each share call. Every item, including unknown ids, is
		// reported as handled by returning true.
		switch (item.getItemId()) {
		case 1:
			ShareUtils.configPlatforms(getActivity());
			ShareUtils.shareWxContent(getActivity(), getShareContent());
			break;
		case 2:
			ShareUtils.configPlatforms(getActivity());
			ShareUtils.shareWXCircleShareContent(getActivity(), getShareContent());
			break;
		default:
			break;
		}
		return true;
	}
	
	private ShareObject getShareContent()
	{
		// Fills in a fixed title and text, a download link ending in Constants.PID, and the
		// launcher image from the app assets. Any exception while doing so is dropped, and the
		// partly filled object is still returned.
		ShareObject object = new ShareObject();
		try {
			object.title = "推荐 “星期衣” 给你";
			object.content="很赞的一款时尚APP，海量明星同款、时尚搭配每日持续更新！好看又实用！";
			object.targetUrl="http://www.download-site.example/mdown/appdown.html?apple=-1&p=X"+Constants.PID;
			File file = new File("file:///android_asset/ic_launcher.png");
			String imageUrl = file.getPath();
			object.handlerShareImage(getActivity(), imageUrl);

		}catch (Exception e){
		}
		return object;
}
}
