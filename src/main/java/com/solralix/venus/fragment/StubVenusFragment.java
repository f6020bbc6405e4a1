/*
 * Shows one picture entry fetched by id. The fragment reads the id and an optional title from its
 * arguments, inflates the layout and requests the detail from the server. On a 200 reply it fills
 * every widget from the returned VenusPicture in putDataToView. The root view stays hidden until
 * that success, so an offline or failed load leaves it GONE and shows only a toast. putDataToView
 * also wires click handlers that open the comment, liker-list, address, style and share screens,
 * and all of them read the shared viewInfo field. Likes go through UpViewClickListener, which
 * needs a login, toggles the count and icon locally and then sends the up or cancel request.
 */
package com.solralix.venus.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.solralix.request.BaseJsonRequest;
import com.solralix.request.VenusDetailRequest;
import com.solralix.utils.TextViewAutoLinkUtil;
import com.solralix.venus.Analytics.Analytic;
import com.solralix.venus.SolralixFtuanApp;
import com.solralix.venus.LoginCallback;
import com.solralix.venus.R;
import com.solralix.venus.ShareActivity;
import com.solralix.venus.StubActivity;
import com.solralix.venus.TroopActivity;
import com.solralix.venus.db.DBCheckIDManager;
import com.solralix.venus.entity.VenusInfo;
import com.solralix.venus.entity.VenusPicture;
import com.solralix.venus.http.Constants;
import com.solralix.venus.http.ServerStub;
import com.solralix.venus.utils.DialogMag;
import com.solralix.venus.utils.LoginHelper;
import com.solralix.venus.utils.NetUtil;
import com.solralix.venus.view.StarVenusView;
import com.solralix.venus.view.VenusInfoView;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * The bundle-taking constructor is why this lint is suppressed. If the system recreates the
 * fragment it uses the no-argument constructor, and onCreate reads the fields from the arguments.
 */
@SuppressLint("ValidFragment")
public class StubVenusFragment extends BaseFragment{

	/**
	 * Bound to the inflated root and used both for view lookups and for network calls, so it
	 * exists only after onCreateView has run.
	 */
	private AQuery mQuery;
	/**
	 * Argument keys read by the bundle constructor and again by onCreate.
	 */
	public static final String VENUS_ID = "venus_id";
	public static final String VENUS_TITLE = "venus_title";
	public static final String VENUS_SHOWTITLE = "venus_showtitle";
	/**
	 * Sent as the "id" parameter of the detail request; stays null until the arguments are read.
	 */
	private String venusId;
	private VenusInfoView venusView;
	private ImageView venusPicture;
	private TextView addressView;
	private TextView commentView;
	private ImageView moreView;
	private LinearLayout styleView;
	private StarVenusView starView;
	/**
	 * One request object shared by every like and unlike call; it parses only the common status
	 * part of the reply.
	 */
	BaseJsonRequest upJsonRequest = new BaseJsonRequest() {
		@Override
		public void parse(JSONObject json) {
			parseBaseConstructure(json);
		}
	};
	private TextView upCountView;
	private TextView upView;
	private TextView venusIntro;
	private TextView titleTime;
	private View venusContainer;
	private ImageView ecode;
	private View view;
	/**
	 * Icons for the liked and not-liked states. Their bounds are set once in onCreateView because
	 * setCompoundDrawables uses the drawable's existing bounds.
	 */
	private Drawable upDrawable,cancelUpDrawable;
	/**
	 * Holds the last successful detail result. Every click handler reads it, which is why the
	 * handlers are attached only after it is set.
	 */
	private VenusPicture viewInfo;
	private LayoutInflater mInflater;
	/**
	 * The title is read from the arguments only when this flag is true.
	 */
	private boolean isShowTitle;
	private String title;
	
	public StubVenusFragment(){
		
	}
	
	
	public StubVenusFragment(Bundle bundle){
		// Storing the bundle as the arguments means a system re-creation through the empty
		// constructor still finds the same values.
		setArguments(bundle);
		if(bundle != null){
			venusId = bundle.getString(VENUS_ID);
			isShowTitle = bundle.getBoolean(VENUS_SHOWTITLE);
			if(isShowTitle){
				title = bundle.getString(VENUS_TITLE);
			}
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Fills the fields only when they are still empty, which is the case after the empty
		// constructor. A fragment built with the bundle constructor keeps what it already parsed.
		if (venusId == null && getArguments() != null) {
			venusId = getArguments().getString(VENUS_ID);
			isShowTitle = getArguments().getBoolean(VENUS_SHOWTITLE);
			if(isShowTitle){
				title = getArguments().getString(VENUS_TITLE);
			}
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,@Nullable Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.stub_venus_fragment,null);
		mQuery = new AQuery(view);
		// The title bar is shown only on request. Its text is the title argument, which can be
		// null if the flag was set without a title.
		if(isShowTitle){
			mQuery.id(R.id.title_layout).visibility(View.VISIBLE);
			mQuery.id(R.id.title).text(title);
		} else {
			mQuery.id(R.id.title_layout).visibility(View.GONE);
		}
		venusView = (VenusInfoView) mQuery.id(R.id.venus_item_parent).getView();
		venusPicture = mQuery.id(R.id.venus_picture).getImageView();
		addressView = mQuery.id(R.id.venus_address).getTextView();
		commentView = mQuery.id(R.id.venus_comment_count).getTextView();
		moreView = mQuery.id(R.id.venus_more).getImageView();
		styleView = (LinearLayout) mQuery.id(R.id.venus_style_layout).getView();
		starView = (StarVenusView) mQuery.id(R.id.vensu_star).getView();
		upCountView = mQuery.id(R.id.up_count).getTextView();
		upView = mQuery.id(R.id.venus_up).getTextView();
		venusIntro = mQuery.id(R.id.venus_intro).getTextView();
		titleTime = mQuery.id(R.id.time_title).getTextView();
		venusContainer = mQuery.id(R.id.venus_container).getView();
		ecode = mQuery.id(R.id.venus_ecode).getImageView();
		// The time title is always hidden here, and nothing else in this class shows it again.
		titleTime.setVisibility(View.GONE);
		upDrawable = SolralixFtuanApp.app.getResources().getDrawable(R.drawable.has_up);
		cancelUpDrawable = SolralixFtuanApp.app.getResources().getDrawable(R.drawable.un_up);
		upDrawable.setBounds(0, 0, upDrawable.getMinimumWidth(), upDrawable.getMinimumHeight());
		cancelUpDrawable.setBounds(0, 0, cancelUpDrawable.getMinimumWidth(), cancelUpDrawable.getMinimumHeight());
		
		// Inflater from the application context, handed to the star view when it builds its child
		// views.
		mInflater = LayoutInflater.from(SolralixFtuanApp.app);
		
		boolean isHaveNet = NetUtil.getInstance(SolralixFtuanApp.app).checkNetwork(); 
		
		// Without a network no request is sent, so the root stays hidden unless getVenusFromServer
		// is called again.
		if (isHaveNet) {
			getVenusFromServer(-1);
		} else {
			DialogMag.showThemeToast(SolralixFtuanApp.app, R.string.no_networking, Toast.LENGTH_SHORT);
		}
		// The root is hidden after the request starts; only a successful detail callback makes it
		// visible again.
		view.setVisibility(View.GONE);
		return view;
	}
	
	/**
	 * requestValue is not read. Every call builds the same request from venusId and the current
	 * user's id and token.
	 */
	public void getVenusFromServer(final int requestValue) {

		String url = Constants.VENUS_DETAIL;

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("id", venusId);
		params.put("uid", SolralixFtuanApp.user.getId());
		params.put("token", SolralixFtuanApp.user.getToken());

		url = ServerStub.buildURL(params, url);
		mQuery.ajax(url, VenusDetailRequest.class, -1L,
				new AjaxCallback<VenusDetailRequest>() {
					public void callback(String url, VenusDetailRequest request, AjaxStatus status) {
						super.callback(url, request, status);

						// A null request means no parsed reply, and it gets a different toast from
						// a reply with a non-200 status.
						if (request != null) {
							if (request.getStatus() != 200) {
								DialogMag.showThemeToast(SolralixFtuanApp.app,
										 R.string.getvenus_fail,
										Toast.LENGTH_SHORT);
							} else {
								// A 200 reply without a picture still makes the view visible, but
								// with the layout's default contents and no click handlers
								// attached.
								if (request.getVenusPicture() != null) {
									viewInfo = request.getVenusPicture();
									putDataToView();
								}

								view.setVisibility(View.VISIBLE);
							}

						} else {
							DialogMag.showThemeToast(SolralixFtuanApp.app, R.string.getinfo_failed,
									Toast.LENGTH_SHORT);
						}

					};
				}, new VenusDetailRequest());
	}

	
	
	public void putDataToView() {
		// Copies viewInfo into the widgets and attaches all listeners. It needs viewInfo to be
		// non-null and the star and style lists to be non-null, since their sizes are read
		// directly.
		venusContainer.setPadding(0, 0, 0, 0);
		// Users whose admin right is 1 see the id as a prefix, so id 42 with intro "hi" shows
		// "[id=42]hi".
		if (DBCheckIDManager.getInstance().getAdminRight(SolralixFtuanApp.user.getId()) == 1) {
			venusIntro.setText("[id=" + viewInfo.getId() + "]"
							+ viewInfo.getIntro());
		} else {
			venusIntro.setText(viewInfo.getIntro());
		}
		
		// Runs after setText so that links are taken from the final text, including any id prefix.
		TextViewAutoLinkUtil.extractUrl2Link(venusIntro);
		// Zero comments shows the bare label; otherwise the count is appended, for example the
		// label followed by 5.
		if (viewInfo.getComment() == 0) {
			commentView.setText(R.string.comment);
		} else {
			commentView.setText(SolralixFtuanApp.res.getString(R.string.comment)
					+ String.valueOf(viewInfo.getComment()));
		}
		// The same zero-or-count text is rebuilt by UpViewClickListener after a toggle, so both
		// places must stay in step.
		if (viewInfo.getUpCount() == 0) {
			upCountView.setText(SolralixFtuanApp.res.getString(R.string.no_person_up));
		} else {
			upCountView.setText(String.valueOf(viewInfo.getUpCount())
					+ SolralixFtuanApp.res.getString(R.string.person_to_up));
		}

		if (viewInfo.isUp()) {
			upView.setBackgroundResource(R.drawable.venus_up_focus_bg);
			upView.setCompoundDrawables(upDrawable, null, null, null);
		} else {
			upView.setBackgroundResource(R.drawable.venus_up_normal_bg);
			upView.setCompoundDrawables(cancelUpDrawable, null, null, null);
		}

		if (viewInfo.getAddressInfo() == null) {
			addressView.setVisibility(View.GONE);
		} else {
			addressView.setVisibility(View.VISIBLE);
			addressView.setText(viewInfo.getAddressInfo().name);
		}

		// The star overlay uses mode 1 when the picture contains a commodity and 0 otherwise;
		// venusView below uses the same rule.
		if (viewInfo.getStarInfos().size() == 0) {
			starView.setVisibility(View.GONE);
			starView.removeAllViews();
		} else {
			starView.setVisibility(View.VISIBLE);
			int mode = 0;
			if (viewInfo.isContainCommodity()) {
				mode = 1;
			}
			starView.addStarViews(viewInfo.getStarInfos(),
					mInflater, getActivity(), mode);
		}
		if (viewInfo.getStyleInfos().size() == 0) {
			styleView.setVisibility(View.GONE);
		} else {
			styleView.setVisibility(View.VISIBLE);
			addStyleViews(viewInfo.getStyleInfos(), styleView);
		}

		// The old animation and children are cleared in both branches, so loading again never
		// stacks item views.
		if (viewInfo.getVenusInfos() != null
				&& viewInfo.getVenusInfos().size() > 0) {
			venusView.clearAnimation();
			venusView.removeAllViews();
			int mode = 0;
			if (viewInfo.isContainCommodity()) {
				mode = 1;
			}
			venusView.setVenus(viewInfo.getVenusInfos(), getActivity(),
					mode, viewInfo.getVenusPicture());
		} else {
			venusView.clearAnimation();
			venusView.removeAllViews();
		}

		// Opens the comment screen in StubActivity, passing the picture id as tid, cid "0" and
		// location 2.
		commentView.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
					Intent intent = new Intent(getActivity(),
							StubActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("tid",
							String.valueOf(viewInfo.getId()));
					bundle.putString("cid", "0");
					bundle.putInt("location", 2);
					intent.putExtra("bundle", bundle);
					intent.putExtra("fragment",VenusCommentFragment.class);
					getActivity().startActivity(intent);
			}
		});
		// The listener receives viewInfo itself, so the count and like state it changes are the
		// same ones the other handlers read.
		upView.setOnClickListener(new UpViewClickListener(viewInfo,mQuery, upView, upCountView));
		upCountView
				.setOnClickListener(new android.view.View.OnClickListener() {

					@Override
					public void onClick(View v) {

						// With no likes the tap does nothing. Otherwise it opens the liker list
						// titled with the current count, for example 3 followed by the label.
						if(viewInfo.getUpCount() != 0){
							Intent intent = new Intent(getActivity(),
									StubActivity.class);
							Bundle bundle = new Bundle();
							bundle.putString("title", String.valueOf(viewInfo
									.getUpCount())
									+ SolralixFtuanApp.res.getString(R.string.person_to_up));
							bundle.putString("url", Constants.UP_USERS_LIST);
							bundle.putInt("type", 260);
							bundle.putInt("id", viewInfo.getId());
							intent.putExtra("bundle", bundle);
							intent.putExtra("fragment",
									UserListFragment.class);
							getActivity().startActivity(intent);
						}
					}
				});
		addressView.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent(getActivity(),
						TroopActivity.class);
				intent.putExtra("type", 3);
				// This tap is only reachable while the address view is visible, which happens only
				// when getAddressInfo is non-null.
				intent.putExtra("tpid", viewInfo.getAddressInfo().theId);
				intent.putExtra("title",
						SolralixFtuanApp.res.getString(R.string.troop_address));
				getActivity().startActivity(intent);

			}
		});

		// The height is 4/3 of the screen width in integer math, so a width of 720 gives 2880 / 3
		// = 960.
		venusPicture.getLayoutParams().height = SolralixFtuanApp.screenwidth * 4/3;
		Picasso.with(SolralixFtuanApp.app).load(viewInfo.getVenusPicture())
			.placeholder(R.drawable.venus_bg).into(venusPicture);
		venusContainer
				.setOnClickListener(new android.view.View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// v is the container itself, so these lookups find the same views that the
						// fields hold.
						VenusInfoView venusView = (VenusInfoView) v
								.findViewById(R.id.venus_item_parent);
						StarVenusView starView = (StarVenusView) v
								.findViewById(R.id.vensu_star);
						// With both overlays hidden, a tap starts both animations, switching to
						// mode 1 first for commodity pictures. Once they are shown, a tap steps to
						// the next item when the picture has a commodity and the view is in mode
						// 1; otherwise it fades both overlays out.
						if (venusView.isShown() || starView.isShown()) {
							// already shown: step to the next item, or hide the overlays
							if (viewInfo.isContainCommodity()
									&& venusView.animationMode == 1) {
								venusView.showNext();
							} else {
								venusView.fadeOut();
								starView.fadeOut();
							}
						} else {
							if (viewInfo.isContainCommodity()) {
								venusView.setShowMode(1);
							}
							venusView.startAnim();
							starView.startAnim();
						}

					}
				});

		// This handler and the ecode one build the same intent: the star-name title, the picture
		// id, the image URL, share type 3, the intro as content and a target URL made from the id.
		moreView.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent(getActivity(),
						ShareActivity.class);
				intent.putExtra("title",
						getShareText(viewInfo.getStarInfos()));
				intent.putExtra("venus_picture_id",String.valueOf(viewInfo.getId()));
				intent.putExtra("imageUrl",
						viewInfo.getVenusPicture());
				intent.putExtra("share_type", 3);
				String url  = "http://www.share-site.example/venus/s/v/"+viewInfo.getId()+"/s.html";
				intent.putExtra("content", viewInfo.getIntro());
				intent.putExtra("targetUrl",
						url);
				getActivity().startActivity(intent);
			}
		});
		
		ecode.setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),
						ShareActivity.class);
				intent.putExtra("title",
						getShareText(viewInfo.getStarInfos()));
				intent.putExtra("venus_picture_id",String.valueOf(viewInfo.getId()));
				intent.putExtra("imageUrl",
						viewInfo.getVenusPicture());
				intent.putExtra("share_type", 3);
				String url  = "http://www.share-site.example/venus/s/v/"+viewInfo.getId()+"/s.html";
				intent.putExtra("content", viewInfo.getIntro());
				intent.putExtra("targetUrl",
						url);
				getActivity().startActivity(intent);
			}
		});
	}

	/**
	 * Joins the star names with "&", so ["A","B"] gives "A&B" inside the share sentence. An empty
	 * list gives the fixed sentence without names.
	 */
	private String getShareText(List<VenusInfo> starVenus) {
		StringBuffer starSb = new StringBuffer();
		for (int i = 0; i < starVenus.size(); i++) {
			starSb.append(starVenus.get(i).name);
			if (i != starVenus.size() - 1) {
				starSb.append("&");
			}
		}

		return starSb.length() == 0 ? "我分享了一张时尚大片,快来围观!"
				: "我分享了一张“" + starSb.toString() + "”的时尚大片,快来围观！";
	}
	
	
	/**
	 * The layout is cleared first so that repeated calls do not duplicate tags. Each tag is
	 * "#name" followed by two spaces, except the last, so names A and B give "#A  " and "#B".
	 */
	private void addStyleViews(List<VenusInfo> infos, LinearLayout layout) {
		layout.removeAllViews();
		for (int i = 0; i < infos.size(); i++) {

			final VenusInfo info = infos.get(i);
			TextView textView = new TextView(getActivity());
			textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			textView.setSingleLine();
			textView.setEllipsize(TextUtils.TruncateAt.END);
			textView.setTextColor(SolralixFtuanApp.res.getColor(R.color.app_theme_red_color));
			if (i != infos.size() - 1) {
				textView.setText("#" + infos.get(i).name + "  ");
			} else {
				textView.setText("#" + infos.get(i).name);
			}
			layout.addView(textView);
			// info is captured per tag, so each tag opens TroopActivity with its own type and id.
			textView.setOnClickListener(new android.view.View.OnClickListener() {

				@Override
				public void onClick(View v) {

					int type = info.type;
					Intent intent = new Intent(getActivity(),
							TroopActivity.class);
					intent.putExtra("type", type);
					intent.putExtra("tpid", info.theId);
					intent.putExtra("title", SolralixFtuanApp.res.getString(R.string.troop_style));
					getActivity().startActivity(intent);
				}
			});
		}
	}
	
	
	/**
	 * An inner class so it can use the fragment's drawables and getActivity. It keeps its own
	 * references to the picture and the two views passed to its constructor.
	 */
	class UpViewClickListener implements View.OnClickListener{

		private VenusPicture vp;
		private AQuery mQuery;
		private TextView upView;
		private TextView upCountView;
		
		public UpViewClickListener(VenusPicture vp,AQuery mQuery,TextView upView,TextView upCountView){
			this.vp = vp;
			this.mQuery = mQuery;
			this.upView = upView;
			this.upCountView = upCountView;
		}
		@Override
		public void onClick(View v) {
			Analytic.onAnalyticEvent("like_photo");
			// Everything below runs inside the login callback, so the like takes place only after
			// the login helper calls back.
			LoginHelper.login(getActivity(), new LoginCallback() {
				
				@Override
				public void loginCallback() {
					// A user cannot like their own picture; the author's id is compared with the
					// current user's id.
					if (vp.getAuthor() != null
							&& vp.getAuthor().getId()
									.equals(SolralixFtuanApp.user.getId())) {
						DialogMag.showThemeToast(SolralixFtuanApp.app, R.string.can_not_yourself, Toast.LENGTH_SHORT);
						return;
					}
					ScaleAnimation anim = new ScaleAnimation(1F, 1.05F, 1F, 1.05F, 50F, 50F);
					anim.setDuration(300);
					String url;
					url = Constants.UP_URL;
					
					// The URL is chosen from the state before the toggle: a liked picture gets the
					// cancel URL, otherwise the up URL.
					if(vp.isUp()){
						url = Constants.CANCEL_UP_URL;
					} 
					
					HashMap<String, String> paras = new HashMap<String, String>();
					paras.put("uid", SolralixFtuanApp.user.getId());
					paras.put("token", SolralixFtuanApp.user.getToken());
					paras.put("tid", String.valueOf(vp.getId()));
					paras.put("type", String.valueOf(260));
					
					DecelerateInterpolator deceLator = new DecelerateInterpolator(0.5F);
					anim.setInterpolator(deceLator);
					upView.startAnimation(anim);
					
					// The local count changes before the request is sent. For example, 4 and not
					// liked becomes 5 and liked; 4 and liked becomes 3 and not liked.
					int count = vp.getUpCount();
					if (vp.isUp()) {
						count--;
						vp.setUpCount(count);
					} else {
						count++;
						vp.setUpCount(count);
					}
					// The flip comes after the count change, so the count step above uses the old
					// state.
					vp.setUp(!vp.isUp());
					if (vp.isUp()) {
						upView.setBackgroundResource(R.drawable.venus_up_focus_bg);
						upView.setCompoundDrawables(upDrawable, null, null, null);
					} else {
						upView.setBackgroundResource(R.drawable.venus_up_normal_bg);
						upView.setCompoundDrawables(cancelUpDrawable, null, null, null);
					}
					
					if (vp.getUpCount() == 0) {
						upCountView.setText(SolralixFtuanApp.res.getString(R.string.no_person_up));
					} else {
						upCountView.setText(String.valueOf(vp.getUpCount())
								+ SolralixFtuanApp.res.getString(R.string.person_to_up));
					}
					
					url = ServerStub.buildURL(paras, url);
					// The callback only shows toasts: 200 and 201 count as success, 400 asks the
					// user to log in, and any other status or no reply shows a generic error. The
					// count and icon already changed above are left as they are.
					mQuery.ajax(url, BaseJsonRequest.class, new AjaxCallback<BaseJsonRequest>(){

						@Override
						public void callback(String url,
								BaseJsonRequest object,
								AjaxStatus status) {
							if(object == null){
								DialogMag.showThemeToast(SolralixFtuanApp.app, R.string.error, Toast.LENGTH_SHORT);
								return;
							}
							if(object.getStatus() ==200 || object.getStatus() ==201){
									 return;
							}else if(object.getStatus() == 400){
								DialogMag.showThemeToast(
										SolralixFtuanApp.app,
										R.string.please_login, Toast.LENGTH_SHORT);
								
							} else {
								DialogMag.showThemeToast(SolralixFtuanApp.app, R.string.error, Toast.LENGTH_SHORT);
							}
						}
					},upJsonRequest);
				}
			});
			
		}
	}
	
}
