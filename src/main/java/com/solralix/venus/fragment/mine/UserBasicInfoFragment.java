/*
 * Shows one user's profile and, for the logged-in user, lets each field be edited and posted to
 * the server. The constructor or onCreate picks restUser. onCreateView binds the views through
 * initView and, only for the own profile, wires the editors through clickView; onResume then fills
 * the texts. Every edit ends in postModifyInfoToServer, which on a 200 reply updates the shared
 * app user and, for nick and head face, the local user table. A new head image goes from the
 * context menu to the camera or picker, then through onActivityResult and an upload thread, and is
 * sent as the uploaded mid.
 */
package com.solralix.venus.fragment.mine;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.Media;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.solralix.pictureselect.PictureDetail;
import com.solralix.pictureselect.PictureSelectActivity;
import com.solralix.request.BaseJsonRequest;
import com.solralix.request.UserInfoJsonRequest;
import com.solralix.service.UploadFileThread;
import com.solralix.utils.SolralixBitmapDisplayer;
import com.solralix.venus.SolralixFtuanApp;
import com.solralix.venus.R;
import com.solralix.venus.db.entity.DBUserInfoManager;
import com.solralix.venus.db.entity.UserInfoEntity;
import com.solralix.venus.emoji.ParseMsgUtil;
import com.solralix.venus.entity.UserInfo;
import com.solralix.venus.entity.XFile;
import com.solralix.venus.fragment.BaseFragment;
import com.solralix.venus.http.Constants;
import com.solralix.venus.http.ServerStub;
import com.solralix.venus.utils.DialogMag;
import com.solralix.venus.utils.RegularExpressionUtils;
import com.solralix.venus.utils.Utils;
import com.squareup.picasso.Picasso;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户基本资料 配送地址
 */
@SuppressLint("ValidFragment")
public class UserBasicInfoFragment extends BaseFragment {
    /**
     * Appended to the time-based filename both for the camera output path and for the XFile file
     * name, so the stored name and the real file agree.
     */
    private final String postfix = ".jpg";
    private ImageView mHeadFace, backImage;
    private TextView mNick, mGender, mUserAddress, mEmail, mTelNum, mUserId,
            mProhibitPostTitle;
    private RelativeLayout mNick_layout, mGender_layout, mHeadFace_layout,
            mAddressArea_layout, mEmail_layout, mTelnum_layout, mProhibitPostlLayout,
            mDelivery_Address_layout;
    private CheckBox mProhibitPost;
    /**
     * Set when the camera is launched and read back in takePhotoOK once the camera result arrives,
     * so both steps must see the same value.
     */
    private String filename;

    /**
     * File Uri handed to the camera as EXTRA_OUTPUT; takePhotoOK takes the photo path from it, so
     * it must be set before a request-code-100 result is handled.
     */
    private Uri photoUri;
    /**
     * Activity's support fragment manager, taken in onCreateView and used to push the delivery
     * address screen into R.id.container.
     */
    private FragmentManager manager;
    /**
     * Bound to the inflated root in onCreateView; used for view lookups and for both server
     * requests (field edits and the posting ban).
     */
    private AQuery aQuery;
    /**
     * Query parameter names; postModifyInfoToServer puts the new value under one of these keys
     * next to uid and token.
     */
    public final static String REQUEST_PARAM_ADDRESS = "address";
    public final static String REQUEST_PARAM_NICK = "nick";
    public final static String REQUEST_PARAM_EMAIL = "email";
    public final static String REQUEST_PARAM_TEL = "mobile";
    public final static String REQUEST_PARAM_GENDER = "gender";
    public final static String REQUEST_PARAM_HEADFACE = "headmid";

    /**
     * Edit kinds passed through postModifyInfoToServer; its success branch uses them to pick which
     * field of the app user to update.
     */
    public final static int MODIFY_NICK = 1;
    public final static int MODIFY_EMAIL = 2;
    public final static int MODIFY_TEL = 3;
    public final static int MODIFY_GENDER = 4;
    public final static int MODIFY_USER_ADDRESS = 5;
    public final static int MODIFY_HEADFACE = 6;

    /**
     * Same text as the bundle key that the constructor and onCreate read.
     */
    public final static String UID = "uid";

    /**
     * The user being shown. It starts as an empty UserInfo so that onCreate can tell, by its null
     * id, that the bundle constructor did not run.
     */
    private UserInfo restUser = new UserInfo();

    /**
     * Root of the inflated layout; initView looks up the row layouts in it.
     */
    private View view;
    /**
     * Label of the chosen gender, not its code. initView sets it, opening the gender dialog resets
     * it, each item tap changes it, and the OK button turns it into 1 or 2.
     */
    private String userGender;

    public UserBasicInfoFragment(Bundle bundle) {
        // A non-null "uid" is required. When it differs from the logged-in user, the bundle must
        // also carry a UserInfo under "restuser"; otherwise the fragment shows and edits the
        // shared app user object itself. onCreate does the same from the arguments when the
        // system rebuilds the fragment.
        setArguments(bundle);
        // Compares the requested uid with the logged-in user's id; a null "uid" makes equals throw
        // here.
        if (!bundle.getString("uid").equals(SolralixFtuanApp.user.getId())) {
            restUser = (UserInfo) bundle.getSerializable("restuser");
        } else {
            restUser = SolralixFtuanApp.user;
        }
    }

    /**
     * Used when the system recreates the fragment; restUser stays the empty default until onCreate
     * restores it from the saved arguments.
     */
    public UserBasicInfoFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs only when restUser still has no id, so an instance built through the bundle
        // constructor keeps the user it already chose.
        if (restUser.getId() == null && getArguments() != null) {
            if (!getArguments().getString("uid").equals(SolralixFtuanApp.user.getId())) {
                restUser = (UserInfo) getArguments().getSerializable("restuser");
            } else {
                restUser = SolralixFtuanApp.user;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated with no parent, so the layout params of the root come from the layout only.
        view = inflater.inflate(R.layout.user_basicinfo_fragment, null);
        // Needs the fragment to be attached, since getActivity() supplies the manager.
        manager = getActivity().getSupportFragmentManager();
        aQuery = new AQuery(view);
        initView();
        // Viewing another user leaves every row without an edit listener, so that profile is
        // read-only; initView must run first because clickView uses the layouts it finds.
        if (restUser.getId().equals(SolralixFtuanApp.user.getId())) {
            clickView();
        }
        return view;
    }

    public void initView() {
        aQuery.id(R.id.title).text(
                SolralixFtuanApp.app.getResources().getString(R.string.user_info));
        backImage = aQuery.id(R.id.back_image).getImageView();
        backImage.setVisibility(View.VISIBLE);
        mHeadFace = aQuery.id(R.id.user_headface).getImageView();
        // Starts with the logged-in user's nick; initUserInfo in onResume replaces it with
        // restUser's nick when that is non-null.
        mNick = aQuery.id(R.id.user_nick).text(SolralixFtuanApp.user.getNickName())
                .getTextView();
        mGender = aQuery.id(R.id.user_gender).getTextView();
        mUserAddress = aQuery.id(R.id.user_address_area).getTextView();
        mEmail = aQuery.id(R.id.user_email).getTextView();
        mTelNum = aQuery.id(R.id.user_telnum).getTextView();
        mUserId = aQuery.id(R.id.user_id).getTextView();
        mProhibitPost = aQuery.id(R.id.prohibit_post).getCheckBox();

        mHeadFace_layout = (RelativeLayout) view.findViewById(R.id.user_headface_layout);
        mNick_layout = (RelativeLayout) view.findViewById(R.id.user_nick_layout);
        mGender_layout = (RelativeLayout) view.findViewById(R.id.user_gender_layout);
        mAddressArea_layout = (RelativeLayout) view
                .findViewById(R.id.user_address_area_layout);
        mDelivery_Address_layout = (RelativeLayout) view
                .findViewById(R.id.user_delivery_addresses_layout);
        mEmail_layout = (RelativeLayout) view.findViewById(R.id.user_email_layout);
        mTelnum_layout = (RelativeLayout) view.findViewById(R.id.user_telnum_layout);
        mProhibitPostTitle = (TextView) view.findViewById(R.id.prohibit_post_title);
        mProhibitPostlLayout = (RelativeLayout) view
                .findViewById(R.id.prohibit_post_layout);

        // Gender code 1 maps to the first label and any other value to the second, e.g. 0 or 2
        // both give the second label.
        userGender = (restUser.getGender() == 1) ? gender[0] : gender[1];
        // Loads the head image through Picasso with the app's circle transformation, showing
        // default_icon until the load finishes.
        Picasso.with(SolralixFtuanApp.app).load(restUser.getHeadFace())
                .transform(SolralixFtuanApp.mCircleTransformation)
                .placeholder(R.drawable.default_icon).into(mHeadFace);

        // One dialog per view: shown when an upload starts, advanced by the upload listener,
        // dismissed in uploadAble.
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage(SolralixFtuanApp.app.getString(R.string.submit_on));

        backImage.setOnClickListener(clickListener);
        // The delivery address row belongs to the own profile only.
        if (restUser.getId().equals(SolralixFtuanApp.user.getId()))
            mDelivery_Address_layout.setVisibility(View.VISIBLE);
        else
            mDelivery_Address_layout.setVisibility(View.GONE);
        // The ban row is shown only when viewing someone else while the logged-in user's rcode is
        // 1999; every other case hides it.
        if (restUser.getId().equals(SolralixFtuanApp.user.getId())
                || SolralixFtuanApp.user.getRcode() != 1999) {
            mProhibitPostlLayout.setVisibility(View.GONE);
        } else {
            mProhibitPostlLayout.setVisibility(View.VISIBLE);
            // A status of 10 shows the box checked, not clickable and titled as banned, so no
            // click listener is attached; any other status lets a tap run forbid.
            if (restUser.getStatus() == 10) {
                mProhibitPost.setChecked(true);
                mProhibitPost.setClickable(false);
                mProhibitPostTitle.setText(SolralixFtuanApp.res
                        .getString(R.string.banned_to_posted));
            } else {
                mProhibitPost.setOnClickListener(clickListener);
            }

        }

    }

    /**
     * Attaches edit handlers to the own-profile rows; head face, gender and delivery address share
     * clickListener, while area and the text fields get their own listeners.
     */
    public void clickView() {

        mHeadFace_layout.setOnClickListener(clickListener);
        mGender_layout.setOnClickListener(clickListener);
        // One ModifyUserArea per view; its maps live on across taps and are filled again from the
        // asset on each tap.
        mAddressArea_layout.setOnClickListener(new ModifyUserArea());
        mDelivery_Address_layout.setOnClickListener(clickListener);

        // Nick, email and phone share one dialog class and differ only in edit kind, prompt title
        // and request parameter.
        mNick_layout.setOnClickListener(new ModifyUserInfoClickListener(MODIFY_NICK,
                SolralixFtuanApp.app.getString(R.string.putin_nick), REQUEST_PARAM_NICK));
        mEmail_layout.setOnClickListener(new ModifyUserInfoClickListener(MODIFY_EMAIL,
                SolralixFtuanApp.app.getString(R.string.putin_email), REQUEST_PARAM_EMAIL));
        mTelnum_layout.setOnClickListener(new ModifyUserInfoClickListener(MODIFY_TEL,
                SolralixFtuanApp.app.getString(R.string.putin_mobile), REQUEST_PARAM_TEL));

    }

    /**
     * Copies restUser into the text views on every resume. When restUser is the app user itself,
     * edits saved earlier show up here, and null or empty fields leave the current text as it is.
     */
    private void initUserInfo() {
        mUserId.setText(restUser.getId());

        if (restUser.getNickName() != null && !restUser.equals("")) {
            mNick.setText(restUser.getNickName());
        }

        // Only codes 1 and 2 set a label; other values keep whatever text the view already has.
        if (restUser.getGender() == 1) {
            mGender.setText(SolralixFtuanApp.app.getString(R.string.male));
        } else if (restUser.getGender() == 2) {
            mGender.setText(SolralixFtuanApp.app.getString(R.string.female));
        }

        if (restUser.getUserPlace() != null && !restUser.getUserPlace().equals("")) {
            mUserAddress.setText(restUser.getUserPlace());
        }

        if (restUser.getEmail() != null && !restUser.getEmail().equals("")) {
            mEmail.setText(restUser.getEmail());
        }
        if (restUser.getTelNumber() != null && !restUser.getTelNumber().equals("")) {
            mTelNum.setText(restUser.getTelNumber());
        }

        if (restUser.getStatus() != 10) {
        }

    }

    /**
     * Shared handler that dispatches on the tapped view's id.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // 头像
                case R.id.user_headface_layout:
                    // Registering, opening and then unregistering ties the context menu to this
                    // tap only, so a long press does not open it; onCreateContextMenu builds the
                    // items.
                    registerForContextMenu(v);
                    getActivity().openContextMenu(v);
                    unregisterForContextMenu(v);
                    break;
                // 性别
                case R.id.user_gender_layout:
                    AlertDialog.Builder builder = new AlertDialog.Builder(
                            getActivity());
                    builder.setTitle(SolralixFtuanApp.app
                            .getString(R.string.gender));
                    // The preselected item follows the logged-in user's gender, with 1 meaning the
                    // first label; the choice starts from it again each time the dialog opens.
                    userGender = (SolralixFtuanApp.user.getGender() == 1) ? gender[0] : gender[1];
                    // Preselects index 0 for gender code 1 and index 1 otherwise, matching the
                    // order of the gender labels.
                    builder.setSingleChoiceItems(gender,
                            (SolralixFtuanApp.user.getGender() == 1) ? 0 : 1,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    // Index 0 picks the first label and any other index the
                                    // second; the row text changes at once, before OK is pressed.
                                    if (which == 0) {
                                        mGender.setText(gender[0]);
                                        userGender = gender[0];
                                    } else {
                                        mGender.setText(gender[1]);
                                        userGender = gender[1];
                                    }
                                }
                            });
                    builder.setPositiveButton(SolralixFtuanApp.app
                                    .getString(R.string.ok),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    // The chosen label goes through ParseMsgUtil.convertToMsg and
                                    // is compared with the first label to send "1" or "2"; e.g.
                                    // choosing the second label sends gender=2.
                                    postModifyInfoToServer(
                                            MODIFY_GENDER,
                                            String.valueOf(ParseMsgUtil
                                                    .convertToMsg(
                                                            userGender,
                                                            getActivity())
                                                    .equals(gender[0]) ? 1 : 2),
                                            REQUEST_PARAM_GENDER);
                                }
                            }
                    );
                    builder.setNegativeButton(
                            SolralixFtuanApp.app.getString(R.string.cancel),
                            null);
                    builder.setCancelable(true);
                    builder.create();
                    builder.show();
                    break;
                // 收货地址
                case R.id.user_delivery_addresses_layout:
                    // Replaces the container with the delivery address list and adds the step to
                    // the back stack, so Back returns to this screen.
                    DeliveryAddressesFragment dAddressesFragment = new DeliveryAddressesFragment();
                    FragmentTransaction transaction = manager
                            .beginTransaction();
                    transaction.setCustomAnimations(R.anim.fragment_slide_in,
                            R.anim.fragment_slide_out);
                    transaction.replace(R.id.container, dAddressesFragment);
                    transaction.addToBackStack(null);
                    // Commits even if the activity state has already been saved, where a plain
                    // commit would throw.
                    transaction.commitAllowingStateLoss();
                    break;
                case R.id.back_image:

                    FragmentManager fManager = getActivity()
                            .getSupportFragmentManager();

                    // Back pops one fragment when the stack has entries; on an empty stack it
                    // closes the hosting activity.
                    if (fManager.getBackStackEntryCount() > 0) {
                        fManager.popBackStack();
                    } else {
                        getActivity().finish();
                    }
                    break;
                case R.id.prohibit_post:
                    // Checks status 10 again, so a user who is already banned is not sent a second
                    // request.
                    if (restUser.getStatus() != 10) {
                        forbid();
                    }
                    break;

                default:
                    break;
            }

        }
    };

    private File mydir;

    private long timestamp;

    private ProgressDialog progressDialog;

    /**
     * Static labels read from the app resources when the class is first used; their order (male,
     * female) matches gender codes 1 and 2.
     */
    private static String[] gender = {SolralixFtuanApp.app.getString(R.string.male),
            SolralixFtuanApp.app.getString(R.string.female)};

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
                                    ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        menu.setHeaderTitle(R.string.change_headimg);
        // Item ids 1 and 2 are the cases that onContextItemSelected switches on.
        menu.add(0, 1, 0, R.string.photo_graph);// groupId, itemId, order,
        // title
        menu.add(0, 2, 0, R.string.select_photoalbum);

    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case 1:
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // The media directory is created if missing; mkdir creates only the last level, so
                // the parent must already exist.
                mydir = new File(Utils.getMediaPath(SolralixFtuanApp.app));
                if (!mydir.exists()) {
                    mydir.mkdir();
                }
                // The timestamp names the file and is later stored as the photo's date in
                // takePhotoOK, so it is kept in a field.
                timestamp = System.currentTimeMillis();
                filename = Utils.makeFilenameByTime(getActivity(), timestamp);
                File img = new File(Utils.getMediaPath(SolralixFtuanApp.app) + File.separator
                        + filename + postfix);
                photoUri = Uri.fromFile(img);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                try {
                    // If no app can handle the capture intent, the start throws and a toast is
                    // shown instead; request code 100 routes the result.
                    startActivityForResult(intent, 100);
                } catch (Exception e) {
                    DialogMag.showThemeToast(SolralixFtuanApp.app, R.string.photo_exception,
                            Toast.LENGTH_SHORT);
                }
                break;
            case 2:
                // Opens the picture picker with select_mode 300; its result comes back under
                // request code 200 as a "picture_list" extra.
                Intent intent2 = new Intent(getActivity(), PictureSelectActivity.class);
                intent2.putExtra("select_mode", 300);
                startActivityForResult(intent2, 200);
                break;
            default:
                break;
        }

        // Returns true for every item, so the selection is treated as handled even for unknown
        // ids.
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshing on resume makes the texts match restUser after returning from the camera, the
        // picker or the address screen.
        initUserInfo();
    }

    /**
     * Builds the request URL from the logged-in user's uid and token plus one field, so edits
     * always apply to the logged-in account. The reply is handled in the callback, where a 200
     * status updates the app user and shows a success toast.
     */
    public void postModifyInfoToServer(final int modifyType, final String modifyValue, String requestParam) {

        String url = Constants.MODIFY_USERINFO;

        HashMap<String, String> params = new HashMap<String, String>();

        params.put("uid", SolralixFtuanApp.user.getId());
        params.put("token", SolralixFtuanApp.user.getToken());
        params.put(requestParam, modifyValue);

        // ServerStub.buildURL joins the parameters into the URL, so the value travels in the query
        // string.
        url = ServerStub.buildURL(params, url);
        aQuery.ajax(url, UserInfoJsonRequest.class, -1L,
                new AjaxCallback<UserInfoJsonRequest>() {

                    @Override
                    public void callback(String url,
                                         UserInfoJsonRequest showUserInfo, AjaxStatus status) {
                        super.callback(url, showUserInfo, status);

                        // A null reply or any status other than 200 shows the failure toast and
                        // leaves the app user unchanged.
                        if (showUserInfo != null) {
                            if (showUserInfo.getStatus() == 200) {

                                // Only nick and head face are also written to the local user
                                // table. Address, phone, email and gender update the in-memory
                                // user only.
                                if (modifyType == MODIFY_NICK) {
                                    SolralixFtuanApp.user.setNickName(modifyValue);
                                    updateUserInfoTable(MODIFY_NICK);
                                } else if (modifyType == MODIFY_GENDER) {
                                    // Gender is taken from the server's reply rather than from the
                                    // value that was sent.
                                    SolralixFtuanApp.user
                                            .setGender(showUserInfo.getUserInfo().getGender());

                                } else if (modifyType == MODIFY_USER_ADDRESS) {
                                    SolralixFtuanApp.user.setUserPlace(modifyValue);
                                } else if (modifyType == MODIFY_TEL) {
                                    SolralixFtuanApp.user.setTelNumber(modifyValue);
                                } else if (modifyType == MODIFY_EMAIL) {
                                    SolralixFtuanApp.user.setEmail(modifyValue);
                                } else if (modifyType == MODIFY_HEADFACE) {
                                    // The head face URL is built from the mid with fixed size
                                    // arguments; the mid must be a decimal integer string for
                                    // parseInt to succeed.
                                    SolralixFtuanApp.user.setHeadFace(Constants
                                            .getPictureUrl(
                                                    Integer.parseInt(modifyValue), 100,
                                                    100, 1, 100, "jpg"));
                                    // Called after the app user is updated, because
                                    // updateUserInfoTable copies the value from the app user.
                                    updateUserInfoTable(MODIFY_HEADFACE);
                                }
                                DialogMag.showThemeToast(SolralixFtuanApp.app,
                                        R.string.modify_userinfo_success,
                                        Toast.LENGTH_SHORT);
                            } else {
                                DialogMag.showThemeToast(SolralixFtuanApp.app,
                                        R.string.getusrinfo_failed, Toast.LENGTH_SHORT);
                            }
                        } else {
                            DialogMag.showThemeToast(SolralixFtuanApp.app,
                                    R.string.getusrinfo_failed, Toast.LENGTH_SHORT);
                        }
                    }
                }, new UserInfoJsonRequest());
    }

    /**
     * Text-field editor: shows a dialog with one input and checks the input for its edit kind
     * before sending it.
     */
    class ModifyUserInfoClickListener implements View.OnClickListener {
        int modifyType;
        String modifyTitle;
        String requestParam;

        ModifyUserInfoClickListener(int modifyType, String modifyTitle,
                                    String requestParam) {
            this.modifyTitle = modifyTitle;
            this.modifyType = modifyType;
            this.requestParam = requestParam;
        }

        @Override
        public void onClick(View v) {
            // Inflated from the application context with no parent; the dialog hosts it through
            // setView.
            View view = LayoutInflater.from(SolralixFtuanApp.app).inflate(
                    R.layout.modify_user_info, null);
            final TextView titleView = (TextView) view
                    .findViewById(R.id.userinfo_view);
            final EditText contentView = (EditText) view
                    .findViewById(R.id.userinfo_edit);

            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(SolralixFtuanApp.app.getResources().getString(
                    R.string.modify_userinfo));
            builder.setView(view);
            contentView.setTextColor(SolralixFtuanApp.app.getResources().getColor(R.color.app_black_font));
            // Only the nick field gets the current value as a hint; email and phone start blank.
            if (modifyType == MODIFY_NICK) {
                contentView.setHint(SolralixFtuanApp.user.getNickName());
            }

            // Tapping the input makes it focusable and asks for focus, so the keyboard can reach
            // it.
            contentView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    contentView.setFocusable(true);
                    contentView.setFocusableInTouchMode(true);
                    contentView.requestFocus();

                }
            });

            titleView.setText(modifyTitle);

            builder.setPositiveButton(
                    SolralixFtuanApp.app.getResources().getString(R.string.ok),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            String content = contentView.getText().toString().trim();

                            // Input that is empty after trimming only shows a toast; no request is
                            // sent, and the dialog still closes as the button dismisses it.
                            if (content.length() == 0) {
                                DialogMag.showThemeToast(SolralixFtuanApp.app,
                                        R.string.content_empty, Toast.LENGTH_SHORT);
                            } else {

                                if (modifyType == MODIFY_NICK) {
                                    // Nicks longer than 8 characters are rejected, e.g. 9
                                    // characters shows nick_length_longer and returns before any
                                    // request.
                                    if (content.length() > 8) {
                                        DialogMag.showThemeToast(SolralixFtuanApp.app,
                                                R.string.nick_length_longer,
                                                Toast.LENGTH_SHORT);
                                        return;
                                    }
                                    // The row text changes before the server answers; onResume
                                    // later redraws it from restUser.
                                    mNick.setText(content);
                                }
                                if (modifyType == MODIFY_EMAIL) {
                                    if (!RegularExpressionUtils
                                            .isEmail(content)) {
                                        DialogMag.showThemeToast(
                                                SolralixFtuanApp.app,
                                                R.string.email_illegality,
                                                Toast.LENGTH_SHORT);
                                        return;
                                    }
                                    mEmail.setText(content);

                                }
                                if (modifyType == MODIFY_TEL) {
                                    if (!RegularExpressionUtils
                                            .isMobilePhone(content)) {
                                        DialogMag.showThemeToast(SolralixFtuanApp.app,
                                                R.string.phone_illegality, Toast.LENGTH_SHORT);
                                        return;
                                    }
                                    mTelNum.setText(content);

                                }
                                // The trimmed text is passed through ParseMsgUtil.convertToMsg
                                // before sending, the same conversion used for gender and area.
                                postModifyInfoToServer(modifyType,
                                        ParseMsgUtil.convertToMsg(content, getActivity()),
                                        requestParam);
                            }

                        }
                    });
            builder.setNegativeButton(
                    SolralixFtuanApp.app.getString(R.string.cancel),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            builder.setCancelable(true);
            builder.create();
            builder.show();
        }

    }

    /**
     * Loads the local row for the logged-in user and copies either the nick or the head face from
     * the app user into it. Any other edit kind writes the row back unchanged.
     */
    private void updateUserInfoTable(int modifyType) {
        DBUserInfoManager manager = DBUserInfoManager.getInstance();
        UserInfoEntity entity = manager.checkUserFromDB(SolralixFtuanApp.user.getId());
        if (modifyType == MODIFY_NICK) {
            entity.setNickName(SolralixFtuanApp.user.getNickName());
        } else if (modifyType == MODIFY_HEADFACE) {
            entity.setHeadFace(SolralixFtuanApp.user.getHeadFace());
        }
        manager.updateUserInfo(entity);
    }

    @Override
    public void onActivityResult(
            int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 100 is the camera result and code 200 the picker result, as set in
        // onContextItemSelected.
        if (requestCode == 100) {

            if (resultCode == Activity.RESULT_OK) {
                // takePhotoOK fills in the path from photoUri and records the photo in the media
                // store. If the rounded bitmap decodes, the preview is shown and the upload runs
                // on the app's shared executor.
                XFile xFile = new XFile();
                xFile.setType(300);
                takePhotoOK(xFile);
                Bitmap roundBitmap = SolralixBitmapDisplayer
                        .getRoundedCornerBitmap(SolralixBitmapDisplayer
                                .getimage(xFile.getFullPath()));
                if (roundBitmap != null) {
                    progressDialog.show();
                    mHeadFace.setImageBitmap(roundBitmap);
                    SolralixFtuanApp.executorService.submit(new UploadFileThread(xFile,
                            uploadAble, listener, SolralixFtuanApp.app));
                }

            }else if(resultCode==Activity.RESULT_CANCELED){
				DialogMag.showThemeToast(SolralixFtuanApp.app, R.string.moidify_cancel,Toast.LENGTH_SHORT);
			}else{
				DialogMag.showThemeToast(SolralixFtuanApp.app, R.string.modify_fail,Toast.LENGTH_SHORT);
			}
        } else if (requestCode == 200) {
            if (resultCode == Activity.RESULT_OK) {
                // Only the first picture of the returned list is used as the new head image.
                ArrayList<PictureDetail> pics = (ArrayList<PictureDetail>) data.getSerializableExtra("picture_list");
                PictureDetail pic = null;
                Bitmap roundBitmap = null;
                if (pics.size() > 0) {
                    pic = pics.get(0);
                }
                XFile file = new XFile();
                file.setFullPath(pic.getPath());

                if (file != null) {

                    roundBitmap = SolralixBitmapDisplayer
                            .getRoundedCornerBitmap(SolralixBitmapDisplayer
                                    .getimage(pic.getPath()));
                }
                // The preview is set and the upload started only when the picked file decodes to a
                // bitmap.
                if (roundBitmap != null) {
                    mHeadFace.setImageBitmap(roundBitmap);
                    progressDialog.show();
                    SolralixFtuanApp.executorService.submit(new UploadFileThread(
                            file, uploadAble, listener,
                            SolralixFtuanApp.app));
                }
            } else if (resultCode == Activity.RESULT_CANCELED) {
                DialogMag.showThemeToast(SolralixFtuanApp.app,
                        R.string.moidify_cancel, Toast.LENGTH_SHORT);
            } else if (resultCode == 1) {
                DialogMag.showThemeToast(SolralixFtuanApp.app,
                        R.string.modify_fail, Toast.LENGTH_SHORT);
            }
        }
    }

    /**
     * Description:拍照成功后生成图片的XFile数据,添加到数据库中去
     */
    public XFile takePhotoOK(XFile imgTemp) {

        // Uses the path, filename and timestamp saved when the camera was launched, so it works
        // only after a camera start in this instance.
        String path = photoUri.getPath();
        imgTemp.setFullPath(path);
        imgTemp.setName(filename);
        imgTemp.setType(300);
        imgTemp.setFileName(filename + postfix);
        imgTemp.setTimeStamp(timestamp);

        // File.length() returns 0 when the file is missing, so the size then becomes 0 rather than
        // an error.
        File imgFile = new File(path);
        if (imgFile != null) {
            long size = imgFile.length();
            imgTemp.setSize(size);
        }

        // Inserts a row into the external images table so the new photo is listed by the media
        // store. DATE_ADDED is in seconds and DATE_TAKEN in milliseconds, e.g. a timestamp of
        // 12345 ms is stored as 12 and 12345.
        ContentResolver resolver = getActivity().getContentResolver();
        ContentValues cv = new ContentValues();
        // 照片的标题名称
        cv.put(Media.TITLE, imgTemp.getName());
        // 照片的显示名称
        cv.put(Media.DISPLAY_NAME, imgTemp.getFileName());
        // 照片文件的保存路径
        cv.put(Media.DATA, imgTemp.getFullPath());
        // 保存时间
        cv.put(Media.DATE_ADDED, imgTemp.getTimeStamp() / 1000);
        cv.put(Media.DATE_TAKEN, imgTemp.getTimeStamp());
        cv.put(Media.MIME_TYPE, imgTemp.getmType());
        // 照片大小
        cv.put(Media.SIZE, imgTemp.getSize());
        resolver.insert(Media.EXTERNAL_CONTENT_URI, cv);

        return imgTemp;
    }

    /**
     * Forwards upload progress from the upload thread to the progress dialog.
     */
    UploadFileThread.UploadProgressListener listener = new UploadFileThread.UploadProgressListener() {
        @Override
        public void onProgress(String file, int progress) {
            progressDialog.setProgress(progress);
        }
    };
    /**
     * Called when an upload finishes; the work is moved to the UI thread before it touches the
     * dialog or sends the request.
     */
    UploadFileThread.UploadUI uploadAble = new UploadFileThread.UploadUI() {
        @Override
        public void onUploadedUIUpdate(int status, final XFile file) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (progressDialog != null || progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    // An empty mid means the upload failed, and nothing is sent; otherwise the
                    // file's mid is sent as the new head face.
                    if (TextUtils.isEmpty(file.getMid())) {
                        DialogMag.showThemeToast(SolralixFtuanApp.app, R.string.modify_fail, Toast.LENGTH_SHORT);
                        return;
                    }
                    // The uploaded file's mid becomes the headmid parameter, and the success
                    // branch for MODIFY_HEADFACE turns it into a URL.
                    postModifyInfoToServer(MODIFY_HEADFACE, file.getMid(), REQUEST_PARAM_HEADFACE);
                }
            });
        }
    };

    /**
     * Asks the server to ban the shown user (duid) on behalf of the logged-in user. On status 200
     * the box is locked as banned, and the activity result carries status 10 for the caller; any
     * other reply changes nothing.
     */
    private void forbid() {

        HashMap<String, String> paras = new HashMap<String, String>();
        String url = Constants.FORBID_PUBLISH_URL;

        paras.put("duid", restUser.getId());
        paras.put("uid", SolralixFtuanApp.user.getId());
        paras.put("token", SolralixFtuanApp.user.getToken());
        url = ServerStub.buildURL(paras, url);
        aQuery.ajax(url, BaseJsonRequest.class,
                new AjaxCallback<BaseJsonRequest>() {
                    @Override
                    public void callback(String url, BaseJsonRequest object,
                                         AjaxStatus status) {
                        super.callback(url, object, status);
                        if (object != null && object.getStatus() == 200) {
                            DialogMag.showThemeToast(SolralixFtuanApp.app,
                                    R.string.forbidsuccess, Toast.LENGTH_SHORT);
                            mProhibitPost.setChecked(true);
                            mProhibitPost.setClickable(false);
                            mProhibitPostTitle.setText(SolralixFtuanApp.res.getString(R.string.banned_to_posted));

                            Intent intent = new Intent();
                            intent.putExtra("status", 10);
                            // Sets the result on the hosting activity, so whichever activity
                            // started it can read the new status.
                            getActivity().setResult(Activity.RESULT_OK, intent);
                        }
                    }
                }, new BaseJsonRequest() {
                    // Parses only the base reply structure, which is enough because the callback
                    // reads only the status.
                    @Override
                    public void parse(JSONObject jsonObject) {
                        parseBaseConstructure(jsonObject);
                    }
                });

    }

    /**
     * Area picker with three linked wheels (province, city, area) filled from the city.json asset.
     * On OK it sends the three names joined by spaces.
     */
    class ModifyUserArea implements View.OnClickListener {
        WheelView mProvince, mCity, mArea;
        String[] provinces;
        View modifyView;
        /**
         * cityMap maps each province name to its cities and areaMap maps each city name to its
         * areas; both are keyed by name, so two cities with the same name share the area list put
         * last.
         */
        Map<String, String[]> cityMap = new HashMap<String, String[]>();
        Map<String, String[]> areaMap = new HashMap<String, String[]>();

        JSONObject mJsonObject;

        /**
         * Names currently under each wheel, kept up to date by updateCity, updateArea and the
         * change listener, and read by the OK button.
         */
        String currentProvinceName, currentCityName, currentAreaName;
        TextView showChoose;

        @Override
        public void onClick(View v) {
            modifyUserArea();
        }

        public void modifyUserArea() {

            // A read failure is only logged, and the steps after it still run.
            try {
                initJsonFromAsses();
            } catch (IOException e) {
                e.printStackTrace();
            }

            modifyView = LayoutInflater.from(getActivity()).inflate(
                    R.layout.modfy_user_area, null);
            initModifyView();
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setView(modifyView);
            builder.setTitle(SolralixFtuanApp.app.getString(R.string.prompt));
            builder.setPositiveButton(
                    SolralixFtuanApp.app.getString(R.string.ok),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The names are joined with single spaces, then trimmed and sent; e.g.
                            // province "A", city "B" and an empty area give "A B " on screen and
                            // "A B" in the request.
                            mUserAddress.setText(currentProvinceName + " "
                                    + currentCityName + " " + currentAreaName);
                            postModifyInfoToServer(
                                    MODIFY_USER_ADDRESS,
                                    ParseMsgUtil.convertToMsg(
                                            mUserAddress.getText().toString()
                                                    .trim(), getActivity()),
                                    REQUEST_PARAM_ADDRESS);
                        }
                    });
            builder.setNegativeButton(
                    SolralixFtuanApp.app.getString(R.string.cancel), null);
            builder.setCancelable(true);
            builder.create().show();
            // The wheels are filled after the dialog is shown. updateCity already calls
            // updateArea, so the second updateArea call sets the same area wheel again.
            initData();
            setWheelView();
            updateCity();
            updateArea();
        }

        /**
         * Copies the whole asset into memory in 1024-byte chunks before parsing.
         */
        public void initJsonFromAsses() throws IOException {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            InputStream is = getActivity().getAssets().open("city.json");

            int len = -1;
            byte[] data = new byte[1024];

            try {
                while ((len = is.read(data)) != -1) {
                    bytes.write(data, 0, len);
                }
                // The asset is decoded as GBK once it is read whole, so no character is split.
                mJsonObject = new JSONObject(bytes.toString("GBK"));

            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        private void initModifyView() {

            mProvince = (WheelView) modifyView.findViewById(R.id.province);
            mCity = (WheelView) modifyView.findViewById(R.id.city);
            mArea = (WheelView) modifyView.findViewById(R.id.area);

        }

        /**
         * Expects citylist entries with "p" (province), "c" (cities with "n") and "a" (areas with
         * "s"). A province without "c" keeps its name but gets no cityMap entry, a city without
         * "a" gets no areaMap entry, and the parsed JSON is dropped at the end.
         */
        private void initData() {
            try {
                JSONArray jsonArray = mJsonObject.getJSONArray("citylist");
                provinces = new String[jsonArray.length()];
                for (int i = 0; i < jsonArray.length(); i++) {

                    JSONObject jsonP = jsonArray.getJSONObject(i);
                    String province = jsonP.getString("p");
                    provinces[i] = province;
                    JSONArray jsonCs = null;
                    try {
                        jsonCs = jsonP.getJSONArray("c");
                    } catch (Exception e1) {
                        continue;
                    }

                    String[] mCitiesDatas = new String[jsonCs.length()];
                    for (int j = 0; j < jsonCs.length(); j++) {
                        JSONObject jsonCity = jsonCs.getJSONObject(j);
                        String city = jsonCity.getString("n");
                        mCitiesDatas[j] = city;
                        JSONArray jsonAreas = null;
                        try {
                            jsonAreas = jsonCity.getJSONArray("a");
                        } catch (Exception e) {
                            continue;
                        }

                        String[] mAreasDatas = new String[jsonAreas.length()];
                        for (int k = 0; k < jsonAreas.length(); k++) {
                            String area = jsonAreas.getJSONObject(k)
                                    .getString("s");
                            mAreasDatas[k] = area;
                        }
                        areaMap.put(city, mAreasDatas);
                    }

                    cityMap.put(province, mCitiesDatas);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
            mJsonObject = null;
        }

        /**
         * Only the province wheel gets data here; the city and area adapters come from updateCity
         * and updateArea. All three wheels share one change listener and show 5 rows.
         */
        private void setWheelView() {
            mProvince.setViewAdapter(new ArrayWheelAdapter<String>(
                    getActivity(), provinces));

            mProvince.addChangingListener(changedListener);
            mCity.addChangingListener(changedListener);
            mArea.addChangingListener(changedListener);

            mProvince.setVisibleItems(5);
            mCity.setVisibleItems(5);
            mArea.setVisibleItems(5);

        }

        /**
         * Reads the province under the wheel, falls back to a single empty city when the province
         * has no list, and resets the city wheel to its first entry before refreshing the areas.
         */
        private void updateCity() {
            currentProvinceName = provinces[mProvince.getCurrentItem()];
            String[] citys = cityMap.get(currentProvinceName);
            if (citys == null) {
                citys = new String[]{""};
            }
            mCity.setViewAdapter(new ArrayWheelAdapter<String>(getActivity(),
                    citys));
            mCity.setCurrentItem(0);
            currentCityName = citys[0];
            updateArea();
        }

        /**
         * Reads the city again from the city wheel when the province has cities, falls back to a
         * single empty area when none are known, and resets the area wheel to its first entry.
         */
        private void updateArea() {
            if (cityMap.containsKey(currentProvinceName))
                currentCityName = cityMap.get(currentProvinceName)[mCity
                    .getCurrentItem()];
            String[] areas = areaMap.get(currentCityName);

            if (areas == null) {
                areas = new String[]{""};
            }
            mArea.setViewAdapter(new ArrayWheelAdapter<String>(getActivity(),
                    areas));
            mArea.setCurrentItem(0);
            currentAreaName = areas[0];
        }

        /**
         * Turning the province rebuilds the city and area wheels, turning the city rebuilds the
         * area wheel, and turning the area only updates the chosen area name.
         */
        private OnWheelChangedListener changedListener = new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {

                if (wheel == mProvince) {
                    updateCity();
                } else if (wheel == mCity) {

                    updateArea();

                } else if (wheel == mArea) {
                    // Looks the area up in the current city's list by the wheel's new index.
                    currentAreaName = areaMap.get(currentCityName)[newValue];

                }
            }
        };

    }

}
