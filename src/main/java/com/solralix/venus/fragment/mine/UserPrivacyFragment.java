/*
 * Lets the signed-in user view and change two privacy settings, one for praise and one for follow,
 * each shown as one of the two labels in privacys. initView fills the labels from the user's
 * cached privacy info, and clickView attaches a UserPrivacyClickListener to each row. Tapping a
 * row opens a single-choice dialog preset to the stored setting. Picking an option updates the row
 * label, and OK sends the choice through sendPrivacy. Only a response with status 200 writes the
 * new value back into the cached privacy info.
 */
package com.solralix.venus.fragment.mine;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.solralix.request.BaseJsonRequest;
import com.solralix.venus.SolralixFtuanApp;
import com.solralix.venus.R;
import com.solralix.venus.entity.PrivacyInfo;
import com.solralix.venus.fragment.BaseFragment;
import com.solralix.venus.http.Constants;
import com.solralix.venus.http.ServerStub;
import com.solralix.venus.utils.DialogMag;

import java.util.HashMap;

import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class UserPrivacyFragment extends BaseFragment {

	private AQuery aQuery;
	private ImageView backImage;
	/**
	 * Two option labels, resolved from the application once when the class loads. Index 0 stands
	 * for public and index 1 for not public, matching getUserPrivacy and the value sent by
	 * sendPrivacy.
	 */
	private static String[] privacys = {SolralixFtuanApp.app.getString(R.string.privacy_to_eyeone),SolralixFtuanApp.app.getString(R.string.privacy_to_me)};
	private View view;
	private TextView mParise;
	private TextView mFollow;
	private RelativeLayout mParise_layout;
	private RelativeLayout mFollow_layout;

	public UserPrivacyFragment() {

	}

	/**
	 * The bundle is ignored; this fragment reads everything from SolralixFtuanApp.user.
	 */
	public UserPrivacyFragment(Bundle bundle) {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.user_privacy_fragment, null);
		aQuery = new AQuery(view);
		initView();
		clickView();
		return view;
	}

	public void initView()
	{
		aQuery.id(R.id.title).text(SolralixFtuanApp.app.getResources().getString(R.string.user_privacy));
		backImage = aQuery.id(R.id.back_image).getImageView();
		backImage.setVisibility(View.VISIBLE);
		mParise = aQuery.id(R.id.myparise_privacy).getTextView();
		mFollow = aQuery.id(R.id.myfollow_privacy).getTextView();
		mParise_layout = (RelativeLayout) view.findViewById(R.id.myparise_privacy_layout);
		mFollow_layout = (RelativeLayout) view.findViewById(R.id.myfollow_privacy_layout);

		initUserInfo();
	}
	public void clickView()
	{
		
		// Each row gets its own listener keyed by its privacy type, so one class serves both
		// settings.
		mParise_layout.setOnClickListener(new UserPrivacyClickListener(PrivacyInfo.PRAISE_PRIVACY,"parise"));
		mFollow_layout.setOnClickListener(new UserPrivacyClickListener(PrivacyInfo.FOLLOW_PRIVACY,"follow"));
		backImage.setOnClickListener(clickListener);
	}
	private void initUserInfo() {
		// Without privacy info the rows keep the text from the layout; a true flag selects
		// privacys[0] and a false one selects privacys[1].
		if (SolralixFtuanApp.user.getPrivacyInfo() != null) 
		{
			mParise.setText(SolralixFtuanApp.user.getPrivacyInfo().isPublicVenus()?privacys[0]: privacys[1]);
			mFollow.setText(SolralixFtuanApp.user.getPrivacyInfo().isPublicGroup()?privacys[0]: privacys[1]);
		}
	}
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Only the back image is handled; it pops the top back-stack entry.
			switch (v.getId()) {
			case R.id.back_image:
				FragmentManager fManager = getActivity().getSupportFragmentManager();
				fManager.popBackStack();
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Holds one row's privacy type and the label last chosen in its dialog; OK sends whatever
	 * label privacy holds at that moment.
	 */
	class UserPrivacyClickListener implements View.OnClickListener 
	{

		int privacyType;
		String privacy;
		String requestParam;
		UserPrivacyClickListener(int privacyType,String requestParam)
		{
			this.privacyType = privacyType;
			this.requestParam = requestParam;
			// Reads the stored setting, so the user's privacy info must already be non-null when
			// clickView builds these listeners.
			privacy = privacys[getUserPrivacy()];
		}
		@Override
		public void onClick(View v) {
			// Each opening starts again from the stored setting, which the dialog shows checked.
			privacy = privacys[getUserPrivacy()];
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setTitle(SolralixFtuanApp.app.getString(R.string.modify_user_privacy));
			builder.setTitle(SolralixFtuanApp.app.getString(R.string.modify_user_privacy));
			builder.setSingleChoiceItems(privacys, getUserPrivacy(), new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					// which is the option index, so 0 picks the first label and 1 the second; the
					// row label changes at once, before OK sends anything.
					switch (which) {
					case 0:
						privacy = privacys[0];
						if (privacyType == PrivacyInfo.PRAISE_PRIVACY) {
							mParise.setText(privacys[0]);
						} else if (privacyType == PrivacyInfo.FOLLOW_PRIVACY) {
							mFollow.setText(privacys[0]);
						}
						break;
					case 1:
						privacy = privacys[1];
						if (privacyType == PrivacyInfo.PRAISE_PRIVACY) {
							mParise.setText(privacys[1]);
						} else if (privacyType == PrivacyInfo.FOLLOW_PRIVACY) {
							mFollow.setText(privacys[1]);
						}
						break;
					default:
						break;
					}
				}
			});

			builder.setPositiveButton(SolralixFtuanApp.app.getString(R.string.ok), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// If no option was tapped, this sends the stored setting that privacy was
					// reset to when the dialog opened.
					postChangeDataToServer(privacyType, privacy);
				}
			}).setNegativeButton(SolralixFtuanApp.app.getString(R.string.cancel), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			AlertDialog dialog = builder.create();
			dialog.show();
		}

		/**
		 * Only types 8 and 9 are forwarded to sendPrivacy; any other type sends nothing.
		 */
		public void postChangeDataToServer(int privacyType, String privacy) {
			switch (privacyType) {
			case 8:
				sendPrivacy(privacyType,privacy);
				break;
			case 9:
				sendPrivacy(privacyType,privacy);
				break;

			default:
				break;
			}
		}
		/**
		 * Maps the stored flag to an option index: public gives 0 and not public gives 1. For
		 * example, type 9 with isPublicGroup() false gives 1. Unknown types return 0.
		 */
		public int getUserPrivacy() {
			int choice = 0;
			switch (privacyType) {
			case 8:
				choice = !SolralixFtuanApp.user.getPrivacyInfo().isPublicVenus()?1:0;
				break;
			case 9:
				choice = !SolralixFtuanApp.user.getPrivacyInfo().isPublicGroup()?1:0;
				break;

			default:
				break;
			}
			return choice;
		}
	}
	/**
	 * Sends one setting change. The type parameter is 8 for praise and 9 for follow. The value is
	 * 1 when the chosen label equals privacys[0] and 0 otherwise, and it is sent with the user's
	 * uid and token. The label is matched by string equality, so the mapping relies on the two
	 * labels differing.
	 */
	public void sendPrivacy(final int provicyType,final String privacy)
	{
		String url = Constants.MODIFY_USER_PRIVACY;
		HashMap<String, String> params = new HashMap<String, String>();
		if (provicyType == PrivacyInfo.PRAISE_PRIVACY) {
			params.put("type",String.valueOf(8));
		} else if (provicyType == PrivacyInfo.FOLLOW_PRIVACY) {
			params.put("type",String.valueOf(9));
		}
		int value = 0;
		if (privacy.equals(privacys[0])) 
		{
			value = 1;
		}
		params.put("value", String.valueOf(value));
		params.put("uid", SolralixFtuanApp.user.getId());
		params.put("token", SolralixFtuanApp.user.getToken());
		url = ServerStub.buildURL(params, url);
		// Response holder passed to AQuery; parse delegates to parseBaseConstructure, and the
		// callback checks only getStatus.
		final BaseJsonRequest baseJsonRequest = new BaseJsonRequest() {

			@Override
			public void parse(JSONObject jsonObject) {
				parseBaseConstructure(jsonObject);
			}
		};
		aQuery.ajax(url, BaseJsonRequest.class, -1, new AjaxCallback<BaseJsonRequest>() {
					@Override
					public void callback(String url,BaseJsonRequest paramBaseJsonRequest,AjaxStatus paramAjaxStatus) 
					{
						super.callback(url, paramBaseJsonRequest,paramAjaxStatus);
						// A null result or any status other than 200 shows the failure toast and
						// leaves the cached setting unchanged.
						if (paramBaseJsonRequest != null
								&& paramBaseJsonRequest.getStatus() == 200) {
							DialogMag.showThemeToast(
									SolralixFtuanApp.app,
									R.string.modify_userinfo_success,
									Toast.LENGTH_SHORT);
							if (provicyType == PrivacyInfo.PRAISE_PRIVACY) {
								SolralixFtuanApp.user.getPrivacyInfo().setPublicVenus(privacy.equals(privacys[0]) ? true : false);
							} else if (provicyType == PrivacyInfo.FOLLOW_PRIVACY) {
								SolralixFtuanApp.user.getPrivacyInfo().setPublicGroup(privacy.equals(privacys[0]) ? true : false);
							}
						} else {
							DialogMag.showThemeToast(SolralixFtuanApp.app, R.string.modify_fail, Toast.LENGTH_SHORT);
						}
					}
				}, baseJsonRequest);
	}
}
