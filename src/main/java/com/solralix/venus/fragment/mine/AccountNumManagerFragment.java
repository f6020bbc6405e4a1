/*
 * Lists every account saved in the local user table and lets the user switch to one, delete one,
 * add one through LoginActivity, or log out. The list is loaded from DBUserInfoManager in onCreate
 * and bound through AccountNumAdapter. notifyAccountNumListView reloads it after each change and
 * on every resume. An entry with hasRegist equal to 1 cannot be switched to or deleted; tapping it
 * only shows a toast. Switching and logging out both save the previous user id in oldUid, restart
 * the service and send the local broadcast with action com.solralix.venus.update.action.
 */
package com.solralix.venus.fragment.mine;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.solralix.venus.SolralixFtuanApp;
import com.solralix.venus.LoginActivity;
import com.solralix.venus.R;
import com.solralix.venus.db.entity.DBUserInfoManager;
import com.solralix.venus.db.entity.UserInfoEntity;
import com.solralix.venus.fragment.BaseFragment;
import com.solralix.venus.fragment.mine.adapter.AccountNumAdapter;
import com.solralix.venus.utils.DialogMag;

import java.util.ArrayList;

@SuppressLint("ValidFragment")
public class AccountNumManagerFragment extends BaseFragment {
	private View view;
	private ImageView backImage;
	private TextView mExit_login;
	private RelativeLayout mExit_login_Layout;
	private LinearLayout mAddAccount;
	private ListView mAccountNumList;
    private AQuery aQuery;
	/**
	 * Passed to the adapter and always refilled in place, by clearing and re-adding, instead of
	 * being replaced by a new list.
	 */
	private ArrayList<UserInfoEntity> userInfoEntities = new  ArrayList<UserInfoEntity>();
	private DBUserInfoManager manager;
	private AccountNumAdapter adapter;
	
	public AccountNumManagerFragment(Bundle bundle) {
	}
	
	public AccountNumManagerFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		manager = DBUserInfoManager.getInstance();
		userInfoEntities.addAll(manager.selectAllUserInfo());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.account_num_manager, null);
		aQuery = new AQuery(view);
		aQuery.id(R.id.title).text(SolralixFtuanApp.app.getString(R.string.accoutnum_manager_list));
		backImage = aQuery.id(R.id.back_image).getImageView();
		backImage.setVisibility(View.VISIBLE);
		mAccountNumList = aQuery.id(R.id.accountnum_list).getListView();
		mAccountNumList.setDivider(null);

		// The footer holding the add-account and log-out views becomes the list's last row.
		// Positions at or above userInfoEntities.size() therefore belong to it, and both item
		// listeners check for that.
		View footView =inflater.inflate(R.layout.account_num_manager_foot,null);
		mAddAccount = (LinearLayout) footView.findViewById(R.id.add_account_layout);
		mExit_login = (TextView) footView.findViewById(R.id.exit_login);
		mExit_login_Layout = (RelativeLayout) footView.findViewById(R.id.fromlogin_Layout);
		mAccountNumList.addFooterView(footView);
		adapter = new AccountNumAdapter(userInfoEntities);
		mAccountNumList.setAdapter(adapter);
		// The log-out row shows only when loginType is above 0 and hasRegist is 1. Here it is
		// hidden as INVISIBLE, which keeps its space, while onResume hides it as GONE.
		if (SolralixFtuanApp.user.loginType>0&&SolralixFtuanApp.user.hasRegist==1) {
			mExit_login_Layout.setVisibility(View.VISIBLE);
		} else {
			mExit_login_Layout.setVisibility(View.INVISIBLE);
		}
		
		mAccountNumList.setOnItemClickListener(itemClickListener);
		mAccountNumList.setOnItemLongClickListener(longClickListener);
		mAddAccount.setOnClickListener(clickListener);
		mExit_login.setOnClickListener(clickListener);
		backImage.setOnClickListener(clickListener);
		mExit_login_Layout.setOnClickListener(clickListener);
		return view;
	}
	
	private View.OnClickListener clickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.add_account_layout:
				Intent intent = new Intent(getActivity(),LoginActivity.class);
				startActivity(intent);
				break;
			// The log-out row and its text both open a confirmation dialog, and exitLogin runs
			// from that dialog's listener.
			case R.id.fromlogin_Layout:
			case R.id.exit_login:
				DialogMag.buildEnsureDialog(getActivity(), SolralixFtuanApp.app.getString(R.string.prompt), 
						SolralixFtuanApp.app.getString(R.string.prompt_exit_account), 
						new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								exitLogin();
							}
						}).show();
				break;
			case R.id.back_image:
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
	
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {			
			new UserInfoEntity();
			// Positions past the list are the footer and are ignored. An entry with hasRegist 1
			// only shows a toast; any other entry becomes the active account.
			if (position<userInfoEntities.size()) {
				final UserInfoEntity infoEntity = userInfoEntities.get(position);
				if (infoEntity.hasRegist==1) {
					DialogMag.showThemeToast(SolralixFtuanApp.app, R.string.current_account, Toast.LENGTH_SHORT);
				}else {
					switchAccountNum(infoEntity);//切换用户
				}
			}
		}
	};
	
	private AdapterView.OnItemLongClickListener longClickListener = new AdapterView.OnItemLongClickListener() {

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
			new UserInfoEntity();
			// the footer row has no account entry
			if (position>=userInfoEntities.size()) {
				return true;
			}
			final UserInfoEntity infoEntity = userInfoEntities.get(position);
			if (infoEntity.hasRegist==1) {
				DialogMag.showThemeToast(SolralixFtuanApp.app, R.string.delete_fail, Toast.LENGTH_SHORT);
			}else {
				deleteAccountItem(infoEntity.getId());
			}
			return true;
		}
	};
	
	/** 切换账号*/
	public void switchAccountNum(UserInfoEntity userInfoEntity) {
		// oldUid must be saved here, before setId below overwrites the current id.
		SolralixFtuanApp.oldUid = SolralixFtuanApp.user.getId();
		// The registered flag is reset for all stored accounts before the chosen one is marked
		// active. Then the chosen account's id, token, nick name, head face, rcode and login type
		// are copied into the global user.
		DBUserInfoManager.getInstance().resetAllRegistUser();
		DBUserInfoManager.getInstance().updateUserActive(userInfoEntity.getId(), 1);
		SolralixFtuanApp.user.setId(userInfoEntity.getId());
		SolralixFtuanApp.user.setToken(userInfoEntity.getToken());
		SolralixFtuanApp.user.setNickName(userInfoEntity.getNickName());
		SolralixFtuanApp.user.setHeadFace(userInfoEntity.getHeadFace());
		SolralixFtuanApp.user.setRcode(userInfoEntity.getRcode());
		SolralixFtuanApp.user.hasRegist = 1;
		SolralixFtuanApp.user.loginType = userInfoEntity.loginType;
		// Reloading reads the new active flags back from the database, so the list shows the
		// switched account.
		notifyAccountNumListView();
		mExit_login_Layout.setVisibility(View.VISIBLE);
		DialogMag.showThemeToast(SolralixFtuanApp.app, R.string.switch_success, Toast.LENGTH_SHORT);
		
		SolralixFtuanApp.restartService();
		Intent intent = new Intent("com.solralix.venus.update.action");
		LocalBroadcastManager.getInstance(SolralixFtuanApp.app).sendBroadcast(
				intent);
	}
	
	/** 删除账号*/
	public void deleteAccountItem(final String uid) {
		// Nothing is deleted until the dialog callback runs; it deletes by uid and then reloads
		// the list from the database.
		DialogMag.buildEnsureDialog(getActivity(), SolralixFtuanApp.app.getString(R.string.prompt), 
				SolralixFtuanApp.app.getString(R.string.prompt_delete_account), 
				new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						manager.deleteAccountByUid(uid);
						notifyAccountNumListView();
					}
				}).show();
	}
	
	/** 刷新列表，更新数据*/
	public void notifyAccountNumListView(){
		// For example, after deleting one of three saved accounts, the list is cleared and
		// refilled with the two rows left in the database before the adapter redraws.
		userInfoEntities.clear();
		userInfoEntities.addAll(manager.selectAllUserInfo());
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, so changes made while another screen was in front show on return,
		// such as an account added through LoginActivity.
		if (SolralixFtuanApp.user.loginType>0&&SolralixFtuanApp.user.hasRegist==1) {
			mExit_login_Layout.setVisibility(View.VISIBLE);
		} else {
			mExit_login_Layout.setVisibility(View.GONE);
		}
		notifyAccountNumListView();
	}

	public void exitLogin()
	{
		// The dialog stays up until the register callback dismisses it. Because it can be
		// cancelled, onReg checks isShowing before dismissing.
		final ProgressDialog progressDialog = new ProgressDialog(getActivity());
		progressDialog.setMessage(SolralixFtuanApp.res.getString(R.string.exiting));
		progressDialog.setCancelable(true);
		progressDialog.show();

		SolralixFtuanApp.oldUid = SolralixFtuanApp.user.getId();

		// All follow-up work waits for onReg: the list is reloaded, the log-out row is hidden, the
		// service is restarted, the dialog is closed and the update broadcast is sent.
		SolralixFtuanApp.register(new SolralixFtuanApp.RegTaskListener() {
			@Override
			public void onReg() {
				notifyAccountNumListView();
				mExit_login_Layout.setVisibility(View.GONE);
	
				SolralixFtuanApp.restartService();
				if (progressDialog!=null&&progressDialog.isShowing()) {
					
					progressDialog.dismiss();
				}
				Intent intent = new Intent("com.solralix.venus.update.action");
				LocalBroadcastManager.getInstance(SolralixFtuanApp.app).sendBroadcast(
						intent);
			}
		});
	}
}
