/*
 * Shows one reward question with its answer list, and lets the signed-in user submit, accept, like
 * and follow answers. onCreateView shows a progress dialog and calls requestVenusDetial, whose
 * callback stores vdDetial, builds one of two header layouts depending on vdDetial.status, creates
 * TagAnswerAdapter over the shared mAnswers list and fills it with the first answers. Scrolling
 * down to the footer then pages in more answers through requestData. The header's controls go
 * through clickListener, and results from the tag search and link screens come back in
 * onActivityResult, which fills searchTroop and the taobaoUrl rows that submitToServer later
 * sends. Paging, following, submitting, accepting and sharing all read vdDetial, so they expect
 * the detail request to have succeeded first.
 */
package com.solralix.venus.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.solralix.request.BaseJsonRequest;
import com.solralix.request.RewardUserJsonRequest;
import com.solralix.request.VenusInfoDetialRequest;
import com.solralix.utils.NoLineUrlSpan;
import com.solralix.venus.SolralixFtuanApp;
import com.solralix.venus.LoginCallback;
import com.solralix.venus.R;
import com.solralix.venus.StubActivity;
import com.solralix.venus.UGCSearchActivity;
import com.solralix.venus.adapter.TagAnswerAdapter;
import com.solralix.venus.entity.TagAnswer;
import com.solralix.venus.entity.Troop;
import com.solralix.venus.entity.VenusInfoDetial;
import com.solralix.venus.fragment.mine.UserWebFragment;
import com.solralix.venus.fragment.mine.widget.WebsiteLayout;
import com.solralix.venus.http.Constants;
import com.solralix.venus.http.ServerStub;
import com.solralix.venus.utils.DialogMag;
import com.solralix.venus.utils.LoginHelper;
import com.solralix.venus.utils.NetUtil;
import com.solralix.venus.utils.Utils;
import com.solralix.venus.view.LoadMoreView;
import com.solralix.venus.view.VenusInfoView;
import com.solralix.venus.view.VenusItemView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

/**
 * The ValidFragment suppression is tied to the Bundle-taking constructor below. A recreated
 * instance goes through the empty constructor, and onCreate reads vdid and authorId from the arguments.
 */
@SuppressLint( { "ValidFragment", "InflateParams" })
public class UserRewardFragment extends BaseFragment {

	// Id of the question being shown. It is sent as the "vdid" parameter of the detail request.
	// Later requests use vdDetial.id from the response instead.
	private String vdid;

	// Used when the framework recreates the fragment; onCreate then reads the fields back from the
	// arguments.
	public UserRewardFragment() {
	}

	// Copies "vdid" and "author_id" out of args right away. The bundle is also kept as the
	// arguments, so a recreated instance can read the values again.
	public UserRewardFragment(Bundle args) {
		setArguments(args);
		this.vdid = args.getString("vdid");
		this.authorId = args.getString("author_id");
	}

	// Passed to UserWebFragment as its FRAGMENT extra when the link screen is opened from here.
	public static String USER_REWARD_FRAGMENT = "user_reward_fragment";

	// Bound to the inflated root in onCreateView; it also issues every network request in this
	// class, so those requests can run only after onCreateView.
	private AQuery mAquery;
	private ImageView backImage;
	private View headView;
	// Holds the header built in requestVenusDetial, the answer rows from mAnswerAdapter and the
	// mFootView footer.
	private ListView reListView;

	// The accepted-answer block inside the taken header. praise rebuilds an AQuery on it to update
	// the like icon and count, so it is set only on the status 11 path.
	private View tagItemView;
	private TagAnswer acceptAnswer;

	// 加载更多
	private LoadMoreView mFootView;
	private ProgressDialog pdDialog;
	// Request code for UGCSearchActivity; its result carries the chosen Troop under "troop".
	public static final int REQUEST_CODE_SEARCH = 101;
	// Request code for the UserWebFragment link screen; its result carries the link under
	// UserWebFragment.RESULT_URL.
	public static final int REQUEST_CODE_TAOBAO = 200;

	private TextView input;
	// Troop chosen in the search screen. submitToServer sends its id as "tpid" once the input text
	// is non-blank.
	private Troop searchTroop;
	// Detail returned by requestVenusDetial. Its status, id, price, fashion, isFollow and picture
	// fields drive both the header and the later requests.
	private VenusInfoDetial vdDetial;
	// Container in the untaken header that holds one WebsiteLayout row per added link.
	private LinearLayout taobaoWebsite;
	private LinearLayout taobaoWebsiteTitle;

	private TextView pariseQuestion;// 追问
	private TextView mTitle;
	private TextView tagAnswerContent;
	// Found in either header; requestData and requestVenusDetial show or hide it on the status 11
	// path depending on whether any answers exist.
	private LinearLayout questionContentLayout;

	public static final int ANSWER_TAKEN = 1;// 关注标签中已被采纳的答案
	public static final int ANSWER_NO_TAKEN = 2;// 关注标签中未被采纳的答案
	// Set to ANSWER_TAKEN or ANSWER_NO_TAKEN from vdDetial.status and passed to TagAnswerAdapter.
	private int venusInfoType;// 答案类型

	// Grows by one for every added link row and never goes down. Each row therefore keeps a
	// distinct index even after earlier rows are deleted.
	private int taobaoUrlIndex; // 淘宝网址在布局中的位置
	// Rows in the same order as they were added to taobaoWebsite. submitToServer reads their text
	// in this order when it builds "tburl".
	List<WebsiteLayout> taobaoUrl = new ArrayList<WebsiteLayout>();

	// Text view in either header. On the untaken path it is shown only while mAnswers is empty; on
	// the taken path its text is cleared.
	private TextView emptyView;

	// Type values for praise: PRAISE_ACCEPTANSWER updates the accepted-answer views in tagItemView
	// directly, and PRAISE_COMMENTANSWER updates a list answer and refreshes the adapter.
	public static final int PRAISE_ACCEPTANSWER = 1;
	public static final int PRAISE_COMMENTANSWER = 2;

	private TagAnswerAdapter mAnswerAdapter;
	// The same list object is handed to TagAnswerAdapter, so adding to it and then calling
	// notifyDataSetChanged updates the rows. Its size is also the paging offset.
	private ArrayList<TagAnswer> mAnswers = new ArrayList<TagAnswer>();
	// Set before a page request and cleared in its callback, so at most one page request runs at a
	// time.
	private boolean isLoadingMore;

	// Full-width picture URL built in requestVenusDetial and passed to the share helper. It stays
	// empty until the detail loads.
	private String mImageUrl = "";
	// Id of the question's author. The submit, follow and accept paths compare it with the current
	// user's id to stop the author answering, following or accepting their own question.
	private String authorId = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// vdid is null only when the Bundle constructor was skipped, as on recreation, so the
		// arguments are read again in that case.
		if (vdid == null && getArguments() != null) {
			vdid = getArguments().getString("vdid");
			authorId = getArguments().getString("author_id");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// Inflated without a parent, so the layout params at its root are not resolved against any
		// container.
		View view = inflater.inflate(R.layout.user_reward_fragment, null);
		mAquery = new AQuery(view);

		// The dialog stays up until the requestVenusDetial callback dismisses it, whatever that
		// request returns.
		pdDialog = new ProgressDialog(getActivity());
		pdDialog.setMessage(SolralixFtuanApp.res
				.getString(R.string.later_on));
		pdDialog.show();

		mAquery.id(R.id.title).text(R.string.answer_question);
		backImage = mAquery.id(R.id.back_image).getImageView();
		backImage.setVisibility(View.VISIBLE);

		reListView = mAquery.id(R.id.reward_list).getListView();

		// The footer starts hidden. scrollListener shows it once the list reaches its last row.
		mFootView = new LoadMoreView(SolralixFtuanApp.app);
		mFootView.setVisibility(View.GONE);
		// The footer is added before any adapter is set, as ListView on older Android versions
		// does not accept header or footer views after setAdapter.
		reListView.addFooterView(mFootView);

		reListView.setOnScrollListener(scrollListener);

		backImage.setOnClickListener(clickListener);

		// -1 is passed through as the expire argument of AQuery's ajax call. The inflater is kept
		// for building the header once the response arrives.
		requestVenusDetial(-1, inflater);
		return view;
	}

	// Loads the next page of up to 20 answers and appends them to mAnswers. requestVlaue goes to
	// AQuery as the expire argument.
	public void requestData(int requestVlaue) {
		// Repeated scroll events while a page is still loading return here without sending a
		// duplicate request.
		if (isLoadingMore) {
			return;
		}
		isLoadingMore = true;
		// Reads vdDetial.id, so this may run only after requestVenusDetial has stored the detail.
		String url = Constants.REWARD_ANSWERS;
		HashMap<String, String> paras = new HashMap<String, String>();
		paras.put("vdid", String.valueOf(vdDetial.id));
		paras.put("uid", SolralixFtuanApp.user.getId());
		paras.put("token", SolralixFtuanApp.user.getToken());

		// Both branches send mAnswers.size() as the offset. For example, with 20 answers already
		// loaded, "start" is 20 and the next 20 are asked for.
		if (mAnswers.size() == 0) {
			paras.put("start", String.valueOf(0));
		} else {
			paras.put("start", String.valueOf(mAnswers.size()));
		}
		paras.put("size", "20");
		// All parameters, including uid and token, become query parameters of a GET URL.
		url = ServerStub.buildURL(paras, url);

		mAquery.ajax(url, RewardUserJsonRequest.class, requestVlaue,
				new AjaxCallback<RewardUserJsonRequest>() {
					public void callback(String url,
							final RewardUserJsonRequest request,
							AjaxStatus status) {
						// Cleared before the status check, so a failed page also lets the next
						// scroll try again.
						isLoadingMore = false;
						if (request == null || request.getStatus() != 200) {

							DialogMag.showThemeToast(SolralixFtuanApp.app,
									R.string.getusrinfo_failed,
									Toast.LENGTH_SHORT);

						} else {

							// A non-empty page keeps the footer's load-more text and progress bar;
							// an empty page blanks the text and hides the bar to mark the end of
							// the list.
							if (request.getAnswers().size() > 0) {

								mAnswers.addAll(request.getAnswers());

								if (mAnswerAdapter != null) {
									mAnswerAdapter.notifyDataSetChanged();
								}

								mFootView
										.setLoadText(SolralixFtuanApp.res
												.getString(R.string.load_more));
								mFootView.showProgressBar();
							} else if (request.getAnswers().size() == 0) {

								mFootView.setLoadText("");
								mFootView.hideProgressBar();
							}

							// Same visibility rule as at the end of requestVenusDetial, applied
							// again now that the answer count may have changed.
							if (vdDetial.status == 11) {

								if (mAnswers.size() == 0) {
									questionContentLayout.setVisibility(View.GONE);
								} else if (mAnswers.size() > 0) {

									questionContentLayout.setVisibility(View.VISIBLE);
								}

							} else {

								if (mAnswers.size() > 0) {

									emptyView.setVisibility(View.GONE);
								} else {

									emptyView.setVisibility(View.VISIBLE);
								}
							}
						}
					}
				}, new RewardUserJsonRequest());
	}

	// Marks the current user as following this question. On a 200 response it switches
	// pariseQuestion to the followed text and icon and sets vdDetial.isFollow.
	public void attentionQuestion() {
		BaseJsonRequest baseJsonRequest = new BaseJsonRequest() {
			@Override
			public void parse(JSONObject json) {
				// Only the common response fields are parsed, since the callback reads nothing
				// beyond the status.
				parseBaseConstructure(json);
			}
		};

		String url = Constants.REWARD_FOLLOW_ANSWER;
		HashMap<String, String> paras = new HashMap<String, String>();
		paras.put("vdid", String.valueOf(vdDetial.id));
		paras.put("uid", SolralixFtuanApp.user.getId());
		paras.put("token", SolralixFtuanApp.user.getToken());
		url = ServerStub.buildURL(paras, url);
		mAquery.ajax(url, BaseJsonRequest.class, -1L,
				new AjaxCallback<BaseJsonRequest>() {
					@Override
					public void callback(String url,
							final BaseJsonRequest object, AjaxStatus status) {
						// A null result or a non-200 status changes nothing and shows no message.
						if (object != null && object.getStatus() == 200) {

							DialogMag.showThemeToast(SolralixFtuanApp.app,
									R.string.follow_success,
									Toast.LENGTH_SHORT);

							// setBounds is needed because setCompoundDrawables, unlike its
							// WithIntrinsicBounds form, draws nothing for a drawable without
							// bounds.
							Drawable drawable = SolralixFtuanApp.res
									.getDrawable(R.drawable.reward_taken);
							drawable.setBounds(0, 0, drawable
									.getMinimumWidth(), drawable
									.getMinimumHeight());

							pariseQuestion.setText(SolralixFtuanApp.res
									.getString(R.string.reward_follow_ok));
							pariseQuestion.setCompoundDrawables(drawable, null,
									null, null);

							vdDetial.isFollow = true;

						}
					}
				}, baseJsonRequest);
	}

	// Shared by the back button, the header's submit, add-link, share and input views, and by
	// pariseQuestion while the question is not yet followed.
	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back_image:// 返回
				FragmentManager fm = getActivity()
						.getSupportFragmentManager();
				// Pops this fragment if it was added to the back stack; otherwise it is the
				// activity's only content and the activity closes.
				if (fm.getBackStackEntryCount() > 0) {

					fm.popBackStack();
				} else {

					getActivity().finish();
				}
				break;
			case R.id.submit:// 提交答案
				// The author check runs only after login succeeds, because the current user's id
				// is known only then.
				LoginHelper.login(getActivity(),
						new LoginCallback() {

							@Override
							public void loginCallback() {
								if (authorId
										.equals(SolralixFtuanApp.user
												.getId())) {

									DialogMag.showThemeToast(
											SolralixFtuanApp.app,
											R.string.reward_unanswer,
											Toast.LENGTH_SHORT);
								} else {

									// submitToServer goes through LoginHelper.login a second time
									// before it sends anything.
									submitToServer();
								}
							}
						});
				break;
			case R.id.parise_quesition:// 追问

				// The author check runs here before login, unlike the submit path.
				if (authorId
						.equals(SolralixFtuanApp.user
								.getId())) {

					DialogMag.showThemeToast(SolralixFtuanApp.app,
							R.string.reward_cannot_follow_yourself,
							Toast.LENGTH_SHORT);
				} else {

					LoginHelper.login(getActivity(),
							new LoginCallback() {

								@Override
								public void loginCallback() {
									attentionQuestion();
								}
							});

				}
				break;
			case R.id.user_input: // 搜索标签
				clickInput();
				break;
			// Opens UserWebFragment inside StubActivity. The Bundle is passed as the "bundle"
			// extra and the fragment class as the "fragment" extra.
			case R.id.add_taobao_netaddress:// 添加淘宝链接
				Intent taobaoIntent = new Intent(getActivity(),
						StubActivity.class);
				Bundle taobaoBundle = new Bundle();
				taobaoBundle.putString(UserWebFragment.GOTOURL,
						SolralixFtuanApp.app
								.getString(R.string.taobao_website));
				taobaoBundle.putString(UserWebFragment.TITLE, SolralixFtuanApp.app
						.getString(R.string.add_website_taobao));
				taobaoBundle.putString(UserWebFragment.FRAGMENT,
						USER_REWARD_FRAGMENT);
				taobaoIntent.putExtra("bundle", taobaoBundle);
				taobaoIntent.putExtra("fragment", UserWebFragment.class);
				// The result comes back to onActivityResult as REQUEST_CODE_TAOBAO with the chosen
				// link.
				startActivityForResult(taobaoIntent, REQUEST_CODE_TAOBAO);

				break;
			case R.id.share_to_frieds:// 分享

				// mImageUrl is the full-width picture URL built in requestVenusDetial.
				VenusItemView.seekHelpShare(vdDetial,
						getActivity(), 1, mImageUrl);
				break;
			default:
				break;
			}
		}
	};

	// Starts a page load when scrolling stops or changes state with the last row in view, not on
	// every onScroll call.
	private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// With a header and footer added, view.getAdapter() returns ListView's wrapping
			// adapter, whose count includes them. The last index is therefore the footer, and a
			// match means the footer is visible.
			int lastVisiblePostion = reListView.getLastVisiblePosition();
			Adapter adapter = view.getAdapter();
			if (lastVisiblePostion == adapter.getCount() - 1) {

				mFootView.setVisibility(View.VISIBLE);

				// Without a network connection the footer is hidden again and a toast is shown; no
				// request is made.
				if (NetUtil.getInstance(SolralixFtuanApp.app).checkNetwork()) {

					requestData(-1);
				} else {
					mFootView.setVisibility(View.INVISIBLE);
					DialogMag.showThemeToast(SolralixFtuanApp.app,
							R.string.no_networking, Toast.LENGTH_SHORT);
				}

			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {

		}
	};

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 选择标签
	 */
	public void clickInput() {
		// "from" = 1 is read by UGCSearchActivity; the picked troop comes back through
		// onActivityResult.
		Intent intent = new Intent(getActivity(), UGCSearchActivity.class);
		intent.putExtra("from", 1);
		startActivityForResult(intent, REQUEST_CODE_SEARCH);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// A cancelled result or any other non-OK code leaves every field untouched.
		if (resultCode != Activity.RESULT_OK) {

			return;
		}

		// Read before the switch for both request codes, though only the link case uses it.
		String url = data.getStringExtra(UserWebFragment.RESULT_URL);

		switch (requestCode) {
		case REQUEST_CODE_SEARCH:
			// A null troop leaves the previous selection and input text as they are.
			searchTroop = (Troop) data.getSerializableExtra("troop");

			if (searchTroop != null) {

				input.setText(searchTroop.getName());
			}

			break;
		case REQUEST_CODE_TAOBAO:
			// An empty or absent link adds no row. The title above the rows is made visible when
			// the first link arrives.
			if (url != null && !url.equals("")) {
				if (taobaoWebsiteTitle.getVisibility() == View.GONE) {

					taobaoWebsiteTitle.setVisibility(View.VISIBLE);
				}
				// Each row shows the link and has a delete view whose listener is set below.
				final WebsiteLayout website = new WebsiteLayout(
						getActivity(), url);
				// Every row gets its own taobaoUrlIndex, which advances after each row.
				// Deletion matches on this index.
				website.setViewIndex(taobaoUrlIndex++);
				// Rows are appended, so every row kept in taobaoUrl is displayed.
				taobaoWebsite.addView(website);

				taobaoUrl.add(website);

				// The listener closes over this row's final reference, so it always compares
				// against the row it was created for.
				website.getDeleteView().setOnClickListener(
						new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								// Matches on the index stored with setViewIndex rather than on
								// object identity, and stops at the first match.
								Iterator<WebsiteLayout> iterator = taobaoUrl
										.iterator();
								while (iterator.hasNext()) {

									WebsiteLayout weLayout = iterator.next();
									if (weLayout.getViewIndex() == website
											.getViewIndex()) {

										iterator.remove();
										break;
									}
								}

								// Removes the delete view's direct parent from taobaoWebsite.
								taobaoWebsite.removeView((View) v.getParent());

								// The title is hidden again once the last row is deleted.
								if (taobaoUrl.size() == 0) {

									taobaoWebsiteTitle
											.setVisibility(View.GONE);
								}

							}
						});
			}

			break;

		default:
			break;
		}
	}

	/**
	 * 提交答案
	 */
	public void submitToServer() {

		// Runs only after login succeeds. An empty input aborts with the select_troop toast before
		// anything is sent.
		LoginHelper.login(getActivity(), new LoginCallback() {

			@Override
			public void loginCallback() {

				String url = Constants.SUBMIT_REWARD_ANSWER;

				// input text is set only from searchTroop, so non-blank text means a troop was
				// picked before searchTroop.getId() is read.
				if (input.getText().toString().trim().length() == 0) {
					DialogMag.showThemeToast(SolralixFtuanApp.app,
							R.string.select_troop, Toast.LENGTH_SHORT);
					return;
				}
				final HashMap<String, String> paras = new HashMap<String, String>();
				paras.put("vdid", String.valueOf(vdDetial.id));
				paras.put("ugc", "1");
				// tpid is the chosen troop's id, not the id of the question.
				paras.put("tpid", String.valueOf(searchTroop.getId()));
				paras.put("uid", SolralixFtuanApp.user.getId());
				paras.put("token", SolralixFtuanApp.user.getToken());

				// "tburl" is sent only when at least one link row exists. Links are joined with
				// the separator string and none is placed after the last: rows "a" and "b" give
				// "a_i_s_h_e_h_u_i_b".
				if (taobaoUrl.size() > 0) {

					StringBuffer taobaoSb = new StringBuffer();
					for (int i = 0; i < taobaoUrl.size(); i++) {

						taobaoSb.append(taobaoUrl.get(i)
								.getNetWorkAddressView().getText().toString()
								.trim());
						if (i != taobaoUrl.size() - 1) {

							taobaoSb.append("_i_s_h_e_h_u_i_");
						}
					}
					paras.put("tburl", taobaoSb.toString());
				}

				// The parameters go both into the URL and, as the map passed to AQuery, into a
				// POST body.
				url = ServerStub.buildURL(paras, url);
				mAquery.ajax(url, paras, BaseJsonRequest.class,
						new AjaxCallback<BaseJsonRequest>() {
							@Override
							public void callback(String url,
									final BaseJsonRequest object,
									AjaxStatus status) {
								// AQuery reports NETWORK_ERROR when no network response was received. Only
								// that code shows the network toast; every other outcome succeeds
								// only for a parsed object whose status is 200.
								if (status.getCode() == AjaxStatus.NETWORK_ERROR) {

									DialogMag.showThemeToast(
											SolralixFtuanApp.app,
											R.string.network_disable,
											Toast.LENGTH_SHORT);
								} else {

									// On success the whole activity is closed, not just this
									// fragment.
									if (object != null && object.getStatus() == 200) {

										DialogMag
												.showThemeToast(
														SolralixFtuanApp.app,
														R.string.reward_submit_success,
														Toast.LENGTH_SHORT);

										getActivity().finish();

									} else {

										DialogMag.showThemeToast(
												SolralixFtuanApp.app,
												R.string.error,
												Toast.LENGTH_SHORT);
									}
								}
							}
						}, new BaseJsonRequest() {
							@Override
							public void parse(JSONObject json) {
								parseBaseConstructure(json);
							}
						});
			}
		});
	}

	/**
	 * 认可答案并提交
	 * 
	 * @param tagAnswer
	 */
	public void consentAnswers(final TagAnswer tagAnswer) {

		// Accepts an existing answer as the user's own answer: it posts that answer's troop and
		// links, inserts a new local answer at the top of the list and likes the source answer.
		LoginHelper.login(getActivity(), new LoginCallback() {

			@Override
			public void loginCallback() {

				String url = Constants.SUBMIT_REWARD_VENUS;

				HashMap<String, String> paras = new HashMap<String, String>();
				paras.put("vdid", String.valueOf(vdDetial.id));
				paras.put("ugc", "1");
				// The troop id comes from the chosen answer rather than from searchTroop.
				paras.put("tpid", String.valueOf(tagAnswer.troopId));
				paras.put("uid", SolralixFtuanApp.user.getId());
				paras.put("token", SolralixFtuanApp.user.getToken());

				// Links are joined with the same separator as in submitToServer, for example two
				// links "x" and "y" give "x_i_s_h_e_h_u_i_y".
				if (tagAnswer.urls.size() > 0) {

					StringBuffer taobaoSb = new StringBuffer();
					for (int i = 0; i < tagAnswer.urls.size(); i++) {

						taobaoSb.append(tagAnswer.urls.get(i));
						if (i != tagAnswer.urls.size() - 1) {

							taobaoSb.append("_i_s_h_e_h_u_i_");
						}
					}
					paras.put("tburl", taobaoSb.toString());
				}

				// Unlike submitToServer, the URL is not passed through ServerStub.buildURL, so the
				// parameters travel only in the POST body.
				mAquery.ajax(url, paras, BaseJsonRequest.class,
						new AjaxCallback<BaseJsonRequest>() {
							@Override
							public void callback(String url,
									final BaseJsonRequest object,
									AjaxStatus status) {
								// Only AQuery's NETWORK_ERROR code leads to the network toast; any
								// other code goes on to read object's status.
								if (status.getCode() == AjaxStatus.NETWORK_ERROR) {

									DialogMag.showThemeToast(
											SolralixFtuanApp.app,
											R.string.network_disable,
											Toast.LENGTH_SHORT);
								} else {

									if (object.getStatus() == 200) {

										DialogMag
												.showThemeToast(
														SolralixFtuanApp.app,
														R.string.reward_submit_success,
														Toast.LENGTH_SHORT);

										// The new row is built locally from the response's
										// "answerId" and the source answer, so no reload is needed
										// to show it.
										TagAnswer answer = new TagAnswer();
										answer.id = object
												.getAvailableJsonObject()
												.optInt("answerId");

										answer.user = SolralixFtuanApp.user;

										// Stamped with the device's current time in milliseconds.
										answer.time = System.currentTimeMillis();
										answer.title = tagAnswer.title;
										answer.laudCount = 0;
										answer.troopId = tagAnswer.troopId;

										// Copies the link strings into the new answer's own list,
										// so later changes to one answer's list do not affect the
										// other.
										answer.urls.addAll(tagAnswer.urls);

										// Inserted at index 0 so the user's new answer appears
										// first. This also shifts the paging offset taken from
										// mAnswers.size() by one.
										mAnswers.add(0, answer);

										// The source answer, not the new one, gets liked or
										// unliked, depending on its hasLauded flag.
										praise(tagAnswer, PRAISE_COMMENTANSWER);

										if (mAnswerAdapter != null)
											mAnswerAdapter.notifyDataSetChanged();

									} else {

										DialogMag.showThemeToast(
												SolralixFtuanApp.app,
												R.string.error,
												Toast.LENGTH_SHORT);
									}
								}
							}
						}, new BaseJsonRequest() {
							@Override
							public void parse(JSONObject json) {
								parseBaseConstructure(json);
							}
						});
			}
		});
	}

	// Loads the question detail and builds the list header. status 11 selects reward_head_taken
	// with the accepted answer; any other status selects reward_head with the submit controls. It
	// then fills the shared parts, sets the adapter and adds the first answers.
	public void requestVenusDetial(int requestValue, final LayoutInflater inflater) {

		String url = Constants.REWARD_ANSWER_VENUSINFODETIAL;
		HashMap<String, String> params = new HashMap<String, String>();
		// vdid comes from the constructor or from onCreate; the detail's own id is used for every
		// later request.
		params.put("vdid", vdid);
		params.put("uid", SolralixFtuanApp.user
				.getId());
		params.put("token", SolralixFtuanApp.user
				.getToken());
		// "size" here is 10, while requestData asks for 20 per page.
		params.put("size", "10");
		url = ServerStub.buildURL(params, url);
		mAquery.ajax(url, VenusInfoDetialRequest.class, requestValue,
				new AjaxCallback<VenusInfoDetialRequest>() {

					public void callback(String url,
							VenusInfoDetialRequest request, AjaxStatus status) {

						super.callback(url, request, status);
						// Dismissed before the null check so a failed request does not leave the
						// dialog on screen.
						if (pdDialog != null && pdDialog.isShowing()) {

							pdDialog.dismiss();
						}
						// A null response, or a status other than 200, leaves the list without
						// header or adapter, so later scroll events and clicks find nothing to act
						// on.
						if (request == null) {
							return;
						}

						if (request.getStatus() == 200) {

							SpannableString spannableString;
							TextView mReward;

							// Stored before the header is built; the later click handlers and
							// requests read it from this field.
							vdDetial = request.getVenusInfoDetial();

							// Only this branch sets input, taobaoWebsite and taobaoWebsiteTitle,
							// so the search and link results handled in onActivityResult only have
							// somewhere to go on this path.
							if (vdDetial.status != 11) {// 未被采纳

								headView = inflater.inflate(
										R.layout.reward_head, null);

								LinearLayout shareToFriends = (LinearLayout) headView
										.findViewById(R.id.share_to_frieds);

								LinearLayout mAddTaoBaoAddress = (LinearLayout) headView
										.findViewById(R.id.add_taobao_netaddress);

								TextView mSubmit = (TextView) headView
										.findViewById(R.id.submit);

								taobaoWebsiteTitle = (LinearLayout) headView
										.findViewById(R.id.taobao_website_title);
								taobaoWebsite = (LinearLayout) headView
										.findViewById(R.id.taobao_website_layout);
								input = (TextView) headView
										.findViewById(R.id.user_input);

								mSubmit.setOnClickListener(clickListener);

								mAddTaoBaoAddress
										.setOnClickListener(clickListener);

								shareToFriends.setOnClickListener(clickListener);
								input.setOnClickListener(clickListener);
								emptyView = (TextView) headView
										.findViewById(R.id.record_view_answer_detail);

							} else if (vdDetial.status == 11) {// 被采纳
								// acceptAnswer and tagItemView are set only on this path and are
								// later read by praise with PRAISE_ACCEPTANSWER.
								acceptAnswer = request.getAcceptAnswer();
								headView = inflater.inflate(
										R.layout.reward_head_taken, null);

								tagItemView = headView
										.findViewById(R.id.accept_answer);

								AQuery tagAQuery = new AQuery(tagItemView);
								// The accepted-answer block reuses a list row layout, so the
								// divider is hidden and the padding below is set in dp through
								// Utils.dip2px.
								tagAQuery.id(R.id.list_line).visibility(
										View.GONE);

								tagAQuery.id(R.id.nickname).text(
										acceptAnswer.user.getNickName());

								tagAQuery.id(R.id.content).text(
										acceptAnswer.title);

								ImageView headFace = tagAQuery
										.id(R.id.headface).getImageView();
								tagAQuery.id(R.id.takensd_answer).visibility(
										View.VISIBLE);

								LinearLayout acceptAnswerLayout = (LinearLayout) tagAQuery
										.id(R.id.tag_answer_layout).getView();
								acceptAnswerLayout
										.setPadding(
												Utils.dip2px(
														SolralixFtuanApp.app, 10),
												Utils.dip2px(
														SolralixFtuanApp.app, 4),
												Utils.dip2px(
														SolralixFtuanApp.app, 10),
												Utils.dip2px(
														SolralixFtuanApp.app, 15));

								// The head image is loaded asynchronously with the app's circle
								// transform, and default_icon is shown until it loads.
								Picasso.with(SolralixFtuanApp.app)
										.load(acceptAnswer.user.getHeadFace())
										.transform(SolralixFtuanApp.mCircleTransformation)
										.placeholder(R.drawable.default_icon)
										.into(headFace);

								// A count of zero leaves the layout's own praised_index text in
								// place.
								if (acceptAnswer.laudCount > 0) {

									tagAQuery.id(R.id.praised_index).text(
											String.valueOf(acceptAnswer.laudCount));
								}
								// The icon reflects hasLauded; praise flips it after a successful
								// request.
								if (acceptAnswer.hasLauded) {
									tagAQuery.id(R.id.isfollow).background(
											R.drawable.up);
								} else {
									tagAQuery.id(R.id.isfollow).background(
											R.drawable.comment_un_up);
								}

								tagAQuery.id(R.id.isfollow).clicked(
										new View.OnClickListener() {

											@Override
											public void onClick(View arg0) {
												// Likes on one's own accepted answer are refused
												// before any request is made.
												if (acceptAnswer.user.getId()
														.equals(SolralixFtuanApp.user
																.getId())) {
													DialogMag
															.showThemeToast(
																	SolralixFtuanApp.app,
																	R.string.cannot_praise_yourself,
																	Toast.LENGTH_SHORT);
												} else {

													praise(acceptAnswer,
															PRAISE_ACCEPTANSWER);
												}

											}
										});

								// 设置淘宝链接
								if (acceptAnswer.urls.size() > 0) {
									// Only the first link of the accepted answer is shown.
									tagAQuery.id(R.id.reward_taobao).visibility(
											View.VISIBLE);
									final String taobaoUrl = acceptAnswer.urls
											.get(0);
									spannableString = new SpannableString(
											taobaoUrl);

									NoLineUrlSpan myLineSpan = new NoLineUrlSpan(
											taobaoUrl);

									tagAQuery.id(R.id.taobao_desc).text(
											spannableString);
									TextView tView = tagAQuery.id(
											R.id.taobao_desc).getTextView();
									// The span is set on the text the TextView actually holds,
									// which must be Spannable for the link style to apply.
									if (tView.getText() instanceof Spannable) {
										Spannable spannable = (Spannable) tView
												.getText();
										// SPAN_INCLUSIVE_EXCLUSIVE over the whole text makes the
										// entire link clickable through NoLineUrlSpan.
										spannable.setSpan(myLineSpan, 0,
												spannable.length(),
												Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
									}
									tView.invalidate();
								} else {

									// With no links, both the link row and the divider are hidden.
									tagAQuery.id(R.id.reward_taobao).visibility(
											View.GONE);
									tagAQuery.id(R.id.list_line).visibility(
											View.GONE);
								}

								// On this path the empty text is blanked, and only
								// questionContentLayout reflects the answer count.
								emptyView = (TextView) headView
										.findViewById(R.id.record_view_answer_detail);
								emptyView.setText("");

							}

							// Width is the screen width and height is four-thirds of it; this URL
							// is used only for sharing.
							mImageUrl = Constants.getPictureUrl(
									vdDetial.vPictureMid,
									SolralixFtuanApp.screenwidth,
									SolralixFtuanApp.screenwidth * 4 / 3, 1, 60,
									"jpg");

							// Clears any click listener on the header view so that tapping the
							// header background does nothing.
							headView.setOnClickListener(null);
							questionContentLayout = (LinearLayout) headView
									.findViewById(R.id.question_content_layout);

							// Built from up to two parts, the price part ending in "," and the
							// fashion part ending in "。". A value of 0 omits its part.
							String countValue = "";

							mReward = (TextView) headView
									.findViewById(R.id.amount);

							if (vdDetial.price != 0) { // 猜神

								countValue += (SolralixFtuanApp.res
										.getString(R.string.reward_guess)
										+ vdDetial.price
										+ SolralixFtuanApp.res
												.getString(R.string.king) + ",");
							}

							if (vdDetial.fashion != 0) { // 时尚

								countValue += (SolralixFtuanApp.res
										.getString(R.string.reward_fashion)
										+ vdDetial.fashion + "。");
							}

							spannableString = new SpannableString(countValue);

							ForegroundColorSpan colorSpan = new ForegroundColorSpan(
									Color.RED);

							ForegroundColorSpan colorSpan1 = new ForegroundColorSpan(
									Color.RED);

							// The price span runs from 7 to 7 + digit count + 2. For price=50 that
							// is 7 to 11.
							if (vdDetial.price != 0) {

								spannableString
										.setSpan(
												colorSpan1,
												7,
												String.valueOf(vdDetial.price)
														.length()
														+ 7
														+ 2,
												Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
							}

							// The fashion span offsets depend on whether the price part was
							// written first.
							if (vdDetial.fashion != 0) {

								// When both parts are present, the fashion span starts after both
								// prefixes and the price digits. With price=50 and fashion=3 it
								// runs from 16 to 18.
								if (vdDetial.price != 0) {
									spannableString
											.setSpan(
													colorSpan,
													7
															+ String.valueOf(
																	vdDetial.price)
																	.length()
															+ 7,
													String.valueOf(
															vdDetial.fashion)
															.length()
															+ 7
															+ String.valueOf(
																	vdDetial.price)
																	.length()
															+ 8,
													Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
								} else {

									// When the price part is absent, the fashion part starts the
									// text. For fashion=3 the span runs from 4 to 6.
									spannableString
											.setSpan(
													colorSpan,
													4,
													String.valueOf(
															vdDetial.fashion)
															.length()
															+ 5,
													Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
								}

							}

							// Both spans use SPAN_EXCLUSIVE_INCLUSIVE, so text inserted at a
							// span's end would also be coloured.
							mReward.setText(spannableString);

							ImageView venusPicture = (ImageView) headView
									.findViewById(R.id.venus_picture);

							VenusInfoView venusInfo = (VenusInfoView) headView
									.findViewById(R.id.venus_info);

							// Integer division truncates at every step. For screenwidth 1080:
							// 1080/5 = 216, 216/7 = 30, 30*6 = 180, and the height below is
							// 180*4/3 = 240.
							int width = SolralixFtuanApp.screenwidth / 5 / (7)
									* 6;
							int height = width * 4 / 3;
							String venusPictureUrl = Constants.getPictureUrl(
									vdDetial.vPictureMid, width, height, 1, 50,
									"jpg");

							// The thumbnail and the VenusInfoView overlay get the same size, so
							// the points drawn by addPointVenusView line up with the picture.
							venusPicture.getLayoutParams().width = width;
							venusPicture.getLayoutParams().height = height;

							Picasso.with(SolralixFtuanApp.app)
									.load(venusPictureUrl).into(venusPicture);

							venusInfo.getLayoutParams().width = width;
							venusInfo.getLayoutParams().height = height;

							// Clears any earlier point views before new ones are added for this
							// detail.
							venusInfo.removeAllViews();

							venusInfo.addPointVenusView(vdDetial, width);

							tagAnswerContent = (TextView) headView
									.findViewById(R.id.question_content);

							if (vdDetial.status != 11) {// 未被采纳

								tagAnswerContent
										.setText(SolralixFtuanApp.res
												.getString(R.string.newest_reward_answer));
							} else {

								tagAnswerContent
										.setText(SolralixFtuanApp.res
												.getString(R.string.history_reward_answer));
							}

							mTitle = (TextView) headView
									.findViewById(R.id.tagname);
							pariseQuestion = (TextView) headView
									.findViewById(R.id.parise_quesition);

							// A followed question shows the followed text and icon and has no
							// click or touch listener. Otherwise it shows the follow prompt and
							// routes taps to clickListener.
							if (vdDetial.isFollow) {

								Drawable drawable = SolralixFtuanApp.res
										.getDrawable(R.drawable.reward_taken);
								drawable.setBounds(0, 0, drawable
										.getMinimumWidth(), drawable
										.getMinimumHeight());
								pariseQuestion.setText(SolralixFtuanApp.res
										.getString(R.string.reward_follow_ok));
								pariseQuestion.setCompoundDrawables(drawable,
										null, null, null);
								pariseQuestion.setOnClickListener(null);
								pariseQuestion.setOnTouchListener(null);
							} else {

								Drawable drawable = SolralixFtuanApp.res
										.getDrawable(R.drawable.reward_untoken);
								drawable.setBounds(0, 0, drawable
										.getMinimumWidth(), drawable
										.getMinimumHeight());
								pariseQuestion.setCompoundDrawables(drawable,
										null, null, null);
								pariseQuestion.setText(SolralixFtuanApp.res
										.getString(R.string.reward_follow));
								pariseQuestion
										.setOnClickListener(clickListener);
							}

							mTitle.setText(vdDetial.descr);

							// The header is added before setAdapter, for the same ListView
							// restriction noted for the footer.
							reListView.addHeaderView(headView);

							if (vdDetial.status == 11) { // 已经采纳答案
								venusInfoType = ANSWER_TAKEN;
							} else {
								venusInfoType = ANSWER_NO_TAKEN;
							}

							// The adapter shares mAnswers and receives the author id and
							// venusInfoType. Its accept callback passes a row position, which is
							// looked up in mAnswers.
							mAnswerAdapter = new TagAnswerAdapter(
									getActivity(),
									mAnswers,
									String.valueOf(vdDetial.id),
									authorId,
									new TagAnswerAdapter.consentAnswerListener() {

										@Override
										public void consentAnswer(int position) {
											// The question's author cannot accept an answer; for
											// them the callback does nothing.
											if (!SolralixFtuanApp.user
													.getId().equals(
															authorId)) {

												consentAnswers(mAnswers
														.get(position));
											}
										}
									}, venusInfoType, getActivity());

							reListView.setAdapter(mAnswerAdapter);
							// The first answers come from the detail response itself; requestData
							// continues from the resulting list size.
							mAnswers.addAll(request.getHistorys());

							// Same visibility rule as in requestData's callback.
							if (vdDetial.status == 11) {

								if (mAnswers.size() == 0) {

									questionContentLayout.setVisibility(View.GONE);
								} else if (mAnswers.size() > 0) {

									questionContentLayout.setVisibility(View.VISIBLE);
								}
							} else {

								if (mAnswers.size() > 0) {

									emptyView.setVisibility(View.GONE);
								} else {

									emptyView.setVisibility(View.VISIBLE);
								}
							}

							// Called because mAnswers changed after setAdapter.
							if (mAnswerAdapter != null) {
								mAnswerAdapter.notifyDataSetChanged();
							}

						}

					}
				}, new VenusInfoDetialRequest());
	}

	/**
	 * 点赞
	 * 
	 * @param acceptAnswer
	 *            点赞的答案
	 * @param type
	 *            采纳列表还是答案列表 PRAISE_ACCEPTANSWER or PRAISE_COMMENTANSWER
	 */
	public void praise(final TagAnswer acceptAnswer,
			final int type) {

		// Toggles the current user's like on an answer. hasLauded picks the like or cancel
		// endpoint, and the local count and flag change only after a 200 response.
		BaseJsonRequest baseJsonRequest = new BaseJsonRequest() {
			@Override
			public void parse(JSONObject json) {
				parseBaseConstructure(json);
			}
		};

		String url = Constants.UP_URL;

		// A liked answer goes to the cancel endpoint, so the same call works as both like and
		// unlike.
		if (acceptAnswer.hasLauded) {

			url = Constants.CANCEL_UP_URL;
		}

		HashMap<String, String> paras = new HashMap<String, String>();
		paras.put("uid", SolralixFtuanApp.user.getId());
		paras.put("token", SolralixFtuanApp.user
				.getToken());
		// tid is the answer's id. "type" is the fixed value 277 for every call from this class.
		paras.put("tid", String.valueOf(acceptAnswer.id));
		paras.put("type", String.valueOf(277));

		url = ServerStub.buildURL(paras, url);
		// No expire argument is passed here, unlike the other GET requests in this class.
		mAquery.ajax(url, BaseJsonRequest.class,
				new AjaxCallback<BaseJsonRequest>() {
					@Override
					public void callback(String url,
							final BaseJsonRequest object, AjaxStatus status) {
						// A null result means no parsed response, and only a generic error toast
						// is shown.
						if (object == null) {
							DialogMag.showThemeToast(SolralixFtuanApp.app,
									R.string.error, Toast.LENGTH_SHORT);
							return;
						}
						if (object.getStatus() == 200) {

							// For the accepted answer the views in tagItemView are updated
							// directly, since that block is not an adapter row.
							if (type == PRAISE_ACCEPTANSWER) {
								AQuery tagAQuery = new AQuery(tagItemView);// 答案

								if (acceptAnswer.hasLauded) {

									DialogMag.showThemeToast(SolralixFtuanApp.app,
											R.string.parise_cancle_success,
											Toast.LENGTH_SHORT);

									tagAQuery.id(R.id.isfollow).background(
											R.drawable.comment_un_up);

									// When a like is removed, the count text is updated only while
									// it stays above zero. For example, 3 becomes 2 and is shown,
									// but 1 becomes 0 and the old text stays.
									acceptAnswer.laudCount = acceptAnswer.laudCount - 1;

									if (acceptAnswer.laudCount > 0) {

										tagAQuery.id(R.id.praised_index).text(
												String.valueOf(acceptAnswer.laudCount));
									}

								} else {

									tagAQuery.id(R.id.isfollow).background(
											R.drawable.up);

									acceptAnswer.laudCount = acceptAnswer.laudCount + 1;
									tagAQuery.id(R.id.praised_index).text(
											String.valueOf(acceptAnswer.laudCount));
								}
								// The flag is flipped last, because the branches above read its
								// value from before the request.
								acceptAnswer.hasLauded = !acceptAnswer.hasLauded;

							} else if (type == PRAISE_COMMENTANSWER) {

								// For list answers only the model changes; notifyDataSetChanged
								// redraws the row from laudCount and hasLauded. For example,
								// laudCount 3 and not liked become 4 and liked.
								if (acceptAnswer.hasLauded) {

									DialogMag.showThemeToast(SolralixFtuanApp.app,
											R.string.parise_cancle_success,
											Toast.LENGTH_SHORT);
									acceptAnswer.laudCount = acceptAnswer.laudCount - 1;
								} else {

									acceptAnswer.laudCount = acceptAnswer.laudCount + 1;
								}

								acceptAnswer.hasLauded = acceptAnswer.hasLauded ? false
										: true;
								if (mAnswerAdapter != null) {

									mAnswerAdapter.notifyDataSetChanged();
								}

							}

						} else if (object.getStatus() == 201) {

							// Status 201 shows the had_up toast and 400 shows please_login; the
							// counts and flag stay unchanged for both.
							DialogMag.showThemeToast(SolralixFtuanApp.app,
									R.string.had_up, Toast.LENGTH_SHORT);
						} else if (object.getStatus() == 400) {

							DialogMag.showThemeToast(SolralixFtuanApp.app,
									R.string.please_login, Toast.LENGTH_SHORT);
						} else {

							DialogMag.showThemeToast(SolralixFtuanApp.app,
									R.string.error, Toast.LENGTH_SHORT);
						}
					}
				}, baseJsonRequest);
	}
}
