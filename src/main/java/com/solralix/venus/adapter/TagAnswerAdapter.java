/*
 * Binds a list of TagAnswer rows to the tag_answer_item layout and turns taps on each row into
 * server calls. getView fills a recycled ViewHolder and wires three taps: the praise icon calls
 * praise, the face opens RestUserActivity, and the row opens showPopWindow. showPopWindow builds a
 * menu whose items depend on venusInfoType and on who is signed in: the answer's author, the post
 * owner (mAuthorID), a user with rcode 1999, or anyone else. Each menu index maps to deleteAnswer,
 * praise, acceptAnswer, report or the consentAnswerListener. Each action goes through
 * LoginHelper.login, builds a URL with ServerStub.buildURL from the user's uid and token, and
 * sends it through AQuery with the shared upJsonRequest; deleteAnswer and praise then change
 * mAnswers or one of its items and call notifyDataSetChanged.
 */
package com.solralix.venus.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.solralix.request.BaseJsonRequest;
import com.solralix.utils.NoLineUrlSpan;
import com.solralix.venus.SolralixFtuanApp;
import com.solralix.venus.LoginCallback;
import com.solralix.venus.R;
import com.solralix.venus.RestUserActivity;
import com.solralix.venus.entity.TagAnswer;
import com.solralix.venus.fragment.mine.widget.ActionItem;
import com.solralix.venus.fragment.mine.widget.CommonPopwindow;
import com.solralix.venus.http.Constants;
import com.solralix.venus.http.ServerStub;
import com.solralix.venus.utils.DialogMag;
import com.solralix.venus.utils.LoginHelper;
import com.solralix.venus.utils.Utils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

/**
 * The lint check is silenced because getView inflates rows with a null parent.
 */
@SuppressLint("InflateParams")
public class TagAnswerAdapter extends BaseAdapter
{
    /**
     * One AQuery, built from mContext in the constructor, sends every request this adapter makes.
     */
    private AQuery mAquery;
    private Context mContext;
    /**
     * Holds the caller's list by reference, not a copy: the adapter reads rows from it and removes
     * items from it after a delete, so the caller sees the same changes.
     */
    ArrayList<TagAnswer> mAnswers ;
    /**
     * mVdid is sent as the vdid parameter when deleting; mAuthorID is compared with the signed-in
     * user's id to pick the post-owner menu and the post-owner delete endpoint.
     */
    private String mVdid,mAuthorID;
    /**
     * Only the values 1 and 2 build a menu in showPopWindow; with any other value the popup is
     * never shown.
     */
    private int venusInfoType;//来自哪种数据类型（奖励、悬赏）
    /**
     * Receives the row position when keep_array is chosen in a venusInfoType 2 menu, either for
     * rcode 1999 users or for other users.
     */
    private consentAnswerListener conAnswerListener;
    /**
     * Passed to LoginHelper.login by every action except the praise-icon tap, which casts mContext
     * instead.
     */
    private Activity mActivity;
    /**
     * Only stores the arguments; no request is sent until a row or icon is tapped.
     */
    public TagAnswerAdapter(Context context, ArrayList<TagAnswer> datas, String vdid, String authorID,consentAnswerListener call, int venusType, Activity activity)
    {
        this.mContext = context;
        mAnswers = datas;
        mAquery = new AQuery(mContext);
        this.mVdid = vdid;
        this.mAuthorID = authorID;
        this.conAnswerListener = call;
        this.venusInfoType = venusType;
        this.mActivity = activity;
    }

    @Override
    public int getCount()
    {
        // Reads mAnswers directly, so the count drops as soon as a deleted item is removed and
        // notifyDataSetChanged redraws.
        return mAnswers.size();
    }

    @Override
    public Object getItem(int position)
    {
        return mAnswers.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        // The row position doubles as the id, so ids shift when an earlier item is deleted.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // Final so the click listeners created below capture the answer bound to this row at this
        // bind.
        final TagAnswer rewardUserEntity = mAnswers.get(position);
        ViewHolder viewHolder;

        // View-holder pattern: views are looked up once when a row is inflated, and the holder
        // kept in the view's tag is reused when the list recycles the row.
        if (convertView == null)
        {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.tag_answer_item,null);
            viewHolder.userFace = (ImageView) convertView.findViewById(R.id.headface);
            viewHolder.nickName = (TextView) convertView.findViewById(R.id.nickname);
            viewHolder.content = (TextView) convertView.findViewById(R.id.content);
            viewHolder.laudedCount = (TextView) convertView.findViewById(R.id.praised_index);
            viewHolder.hasCheck = (TextView) convertView.findViewById(R.id.isfollow);
            viewHolder.praiseLayout = (LinearLayout) convertView.findViewById(R.id.praise);
            viewHolder.taobaoDesc = (TextView) convertView.findViewById(R.id.taobao_desc);
            viewHolder.taobaoRelLayout = (RelativeLayout) convertView.findViewById(R.id.reward_taobao);
            viewHolder.taobaoLine = (TextView) convertView.findViewById(R.id.line);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Loads the author's face through the app-wide circle transformation and shows the default
        // circle image until the load finishes.
        Picasso.with(SolralixFtuanApp.app).load(rewardUserEntity.user.getHeadFace()).transform(SolralixFtuanApp.mCircleTransformation)
                .placeholder(R.drawable.default_circle_user_img).into(viewHolder.userFace);
        viewHolder.nickName.setText(rewardUserEntity.user.getNickName());
        // The answer body shown is the title field of the TagAnswer.
        viewHolder.content.setText(rewardUserEntity.title);
        //赞数是否大于0
        if (rewardUserEntity.laudCount>0)
        {
            // Both branches set the text, so a recycled row never keeps the previous row's count.
            // A count of zero or less shows an empty label instead of 0.
            viewHolder.laudedCount.setText(String.valueOf(rewardUserEntity.laudCount));
        }else viewHolder.laudedCount.setText("");

        //判断是否已赞
        if (rewardUserEntity.hasLauded)
        viewHolder.hasCheck.setBackgroundResource(R.drawable.up);
        else
        viewHolder.hasCheck.setBackgroundResource(R.drawable.comment_un_up);

        // Listeners are set again on every bind, so a recycled row acts on its current answer and
        // not on the one it showed before.
        viewHolder.hasCheck.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View convertView)
            {
                // Casts mContext, so the adapter must be built with an Activity context or this
                // tap throws ClassCastException.
                LoginHelper.login((Activity) mContext, new LoginCallback()
                {
                    @Override
                    public void loginCallback()
                    {
                        // Users may not praise their own answer. The check runs after login,
                        // because SolralixFtuanApp.user must be set before its id can be compared.
                        if (rewardUserEntity.user.getId().equals(SolralixFtuanApp.user.getId()))
                        {
                            DialogMag.showThemeToast(SolralixFtuanApp.app, R.string.can_not_yourself, 0);
                            return;
                        }else praise(rewardUserEntity);
                    }
                });
            }
        });


        //他人头像
        viewHolder.userFace.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View convertView)
            {
                //进入用户页面
                Intent intent = new Intent(mContext, RestUserActivity.class);
                // RestUserActivity receives the answer author's id under the guid extra.
                intent.putExtra("guid",rewardUserEntity.user.getId());
                mContext.startActivity(intent);
            }
        });

        // Only the first URL of the answer is shown. Both the link box and its divider are set in
        // each branch, so a recycled row is hidden again when its new answer has no URLs.
        if(rewardUserEntity.urls.size()>0 )
        {
            viewHolder.taobaoRelLayout.setVisibility(View.VISIBLE);
            viewHolder.taobaoLine.setVisibility(View.VISIBLE);
            String taobao_dest = rewardUserEntity.urls.get(0);
            SpannableString spannableString = new SpannableString(taobao_dest);
            //使用我自己控制的urlspan来取消下划线
            NoLineUrlSpan urlSpan = new NoLineUrlSpan(taobao_dest);
            // The text is set first and then read back, because the span must be placed on the
            // text the TextView holds, not on the local SpannableString.
            viewHolder.taobaoDesc.setText(spannableString);
            // If the stored text is not a Spannable, the span is skipped and the URL shows without
            // it.
            if (viewHolder.taobaoDesc.getText() instanceof Spannable)
            {
                Spannable spannable = (Spannable) viewHolder.taobaoDesc.getText();
                // The span covers the whole URL text, from 0 to its length.
                spannable.setSpan(urlSpan, 0, spannable.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

            }
            viewHolder.taobaoDesc.invalidate();
        }else
        {
            viewHolder.taobaoLine.setVisibility(View.GONE);
            viewHolder.taobaoRelLayout.setVisibility(View.GONE);
        }


        //某一条悬赏条目点击事件
        convertView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View convertView)
            {
                // Passes the row view so showPopWindow can find its nickname view and place the
                // menu against it.
                showPopWindow(rewardUserEntity, position,convertView);
            }
        });

        return convertView;
    }
    /**
     * Shared between the steps of report: set to Constants.REPORT when the dialog opens, replaced
     * with a full URL when a reason is tapped, and read when OK is pressed.
     */
    private String url;
    /**
     * Branches are checked in order: the answer's author first, then the post owner, then rcode
     * 1999, then everyone else. A post owner viewing their own answer therefore gets only delete.
     * Menu positions are fixed for each branch and venusInfoType, and each branch's listener must
     * map the same positions to the same actions as the items added.
     */
    public void showPopWindow(final TagAnswer answer, final int positionItem, View v)
    {
        // Width -2 is the wrap-content value of ViewGroup.LayoutParams; the height is 35 dp
        // converted to pixels for the current screen.
        final CommonPopwindow commonPopwindow = new CommonPopwindow(SolralixFtuanApp.app, -2, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 35.0f, SolralixFtuanApp.app.getResources().getDisplayMetrics()));
        commonPopwindow.setAnimationStyle(R.style.cricleBottomAnimation);

        int[] mLocation = new int[2];
        TextView textView = (TextView) v.findViewById(R.id.nickname);
        textView.getLocationOnScreen(mLocation);
        // Centres the popup on the nickname line and moves it 10 dp down. With the nickname top at
        // 400 px, a popup height of 70 px, a nickname 30 px tall and 10 dp as 20 px: y = 400 - (70
        // - 30) / 2 + 20 = 400.
        int y = mLocation[1]-(commonPopwindow.getHeight()-textView.getHeight())/2+ Utils.dip2px(SolralixFtuanApp.app,10.0f);
        int x = 0;
        //自己
        if (answer.user.getId().equals(SolralixFtuanApp.user.getId()))
        {
            // This is the only item, at index 0, so the listener below deletes on any position
            // without a switch.
            ActionItem gAuthentication = new ActionItem(mContext,SolralixFtuanApp.res.getString(R.string.delete),0);
            //特意处理一下最后一项的底线
            gAuthentication.hideItemLine();
            commonPopwindow.cleanAction();
            commonPopwindow.addAction(gAuthentication);
            // Places a one-item menu near the right edge: on a 1080 px screen where 105 dp is 315
            // px, x = 1080 - 315 = 765.
            x = SolralixFtuanApp.screenwidth - Utils.dip2px(SolralixFtuanApp.app, 105.0f);
            commonPopwindow.show(v, x, y);
            commonPopwindow.setItemOnClickListener(new CommonPopwindow.OnItemOnClickListener()
            {
                @Override
                public void onItemClick(int position)
                {
                    commonPopwindow.dismiss();
                    deleteAnswer(answer);
                }
            });
        }else if (mAuthorID.equals(SolralixFtuanApp.user.getId()))//自己的帖子
        {
            // Type 1 offers praise and delete; type 2 offers accept, praise and delete. For any
            // other value no menu is shown, although the listener below is still set.
            if (venusInfoType==1)//标签奖励
            {
                ActionItem gAuthentication = new ActionItem(mContext,SolralixFtuanApp.res.getString(R.string.praise_reward),0);
                ActionItem outGuard = new ActionItem(mContext,SolralixFtuanApp.res.getString(R.string.delete),1);
                outGuard.hideItemLine();
                commonPopwindow.cleanAction();
                commonPopwindow.addAction(gAuthentication);
                commonPopwindow.addAction(outGuard);
                // Two-item menus start 147 dp from the right edge, further left than the 105 dp
                // used for one item.
                x = SolralixFtuanApp.screenwidth - Utils.dip2px(SolralixFtuanApp.app, 147.0f);
                commonPopwindow.show(v, x, y);

            }else if (venusInfoType==2)//悬赏
            {
                ActionItem acceptReward = new ActionItem(mContext,SolralixFtuanApp.res.getString(R.string.accept_reward),0);
                ActionItem praiseReward = new ActionItem(mContext,SolralixFtuanApp.res.getString(R.string.praise_reward),1);
                ActionItem delete = new ActionItem(mContext,SolralixFtuanApp.res.getString(R.string.delete),2);
                delete.hideItemLine();
                commonPopwindow.cleanAction();
                commonPopwindow.addAction(acceptReward);
                commonPopwindow.addAction(praiseReward);
                commonPopwindow.addAction(delete);
                // Three-item menus are placed from the screen centre: on a 1080 px screen with 40
                // dp as 120 px, x = 540 - 120 = 420.
                x = SolralixFtuanApp.screenwidth/2- Utils.dip2px(SolralixFtuanApp.app, 40.0f);
                commonPopwindow.show(v, x, y);
            }
            commonPopwindow.setItemOnClickListener(new CommonPopwindow.OnItemOnClickListener()
            {
                @Override
                public void onItemClick(int position)
                {
                    commonPopwindow.dismiss();

                    // Positions follow the order in which items were added. Type 1: 0 praise, 1
                    // delete. Type 2: 0 accept, 1 praise, 2 delete.
                    switch (position)
                    {
                        case 0:
                             if (venusInfoType==1) {
                                  praise(answer);
                             }else if (venusInfoType==2){
                                  acceptAnswer(answer);
                             }
                             break;
                        case 1:
                             if (venusInfoType==1) {
                                  deleteAnswer(answer);
                             }else if (venusInfoType==2){
                                  praise(answer);
                             }
                             break;

                        case 2:
                            deleteAnswer(answer);
                            break;

                    }
                }
            });

        }else if(SolralixFtuanApp.user.getRcode() == 1999){//管理员

            if (venusInfoType==2) {
                // Here index 0 is keep_array, which shifts accept, praise and delete one place
                // compared with the post-owner menu.
                ActionItem letAnswer = new ActionItem(mContext,SolralixFtuanApp.res.getString(R.string.keep_array),0);
                ActionItem acceptReward = new ActionItem(mContext,SolralixFtuanApp.res.getString(R.string.accept_reward),1);
                ActionItem praiseReward = new ActionItem(mContext,SolralixFtuanApp.res.getString(R.string.praise_reward),2);
                ActionItem delete = new ActionItem(mContext,SolralixFtuanApp.res.getString(R.string.delete),3);
                delete.hideItemLine();
                commonPopwindow.cleanAction();
                commonPopwindow.addAction(letAnswer);
                commonPopwindow.addAction(acceptReward);
                commonPopwindow.addAction(praiseReward);
                commonPopwindow.addAction(delete);
                // Four items start 90 dp left of centre: on a 1080 px screen with 90 dp as 270 px,
                // x = 540 - 270 = 270.
                x = SolralixFtuanApp.screenwidth/2 - Utils.dip2px(SolralixFtuanApp.app, 90.0f);
                commonPopwindow.show(v, x, y);

            }else if (venusInfoType==1) {
                ActionItem praiseReward = new ActionItem(mContext,SolralixFtuanApp.res.getString(R.string.praise_reward),0);
                ActionItem delete = new ActionItem(mContext,SolralixFtuanApp.res.getString(R.string.delete),1);
                delete.hideItemLine();
                commonPopwindow.cleanAction();
                commonPopwindow.addAction(praiseReward);
                commonPopwindow.addAction(delete);
                x = SolralixFtuanApp.screenwidth - Utils.dip2px(SolralixFtuanApp.app, 147.0f);
                commonPopwindow.show(v, x, y);
            }

            commonPopwindow.setItemOnClickListener(new CommonPopwindow.OnItemOnClickListener()
            {
                @Override
                public void onItemClick(int position)
                {
                    commonPopwindow.dismiss();

                    // Type 2 maps 0 to the consentAnswerListener, 1 to accept, 2 to praise and 3
                    // to delete; type 1 uses only 0 praise and 1 delete.
                    switch (position)
                    {
                        case 0:
                            if (venusInfoType==1) {
                                praise(answer);
                            }else if (venusInfoType==2){
                                // The adapter sends no request here; the listener receives the row
                                // position and handles the choice itself.
                                conAnswerListener.consentAnswer(positionItem);
                            }
                            break;
                        case 1:
                            if (venusInfoType==1) {
                                deleteAnswer(answer);
                            }else if (venusInfoType==2){
                                acceptAnswer(answer);
                            }


                            break;

                        case 2:
                            praise(answer);
                            break;
                        case 3:
                            deleteAnswer(answer);
                            break;

                    }
                }
            });

        }
        else //其他人
        {
           // Users who did not write the answer, do not own the post and do not have rcode 1999
           // get report in place of delete.
           if (venusInfoType==1) {
                ActionItem praiseReward = new ActionItem(mContext,SolralixFtuanApp.res.getString(R.string.praise_reward),0);
                ActionItem report = new ActionItem(mContext,SolralixFtuanApp.res.getString(R.string.report),1);
                report.hideItemLine();
                commonPopwindow.cleanAction();
                commonPopwindow.addAction(praiseReward);
                commonPopwindow.addAction(report);
                x = SolralixFtuanApp.screenwidth - Utils.dip2px(SolralixFtuanApp.app, 147.0f);
                commonPopwindow.show(v, x, y);

            }else if (venusInfoType==2) {
                ActionItem letAnswer = new ActionItem(mContext,SolralixFtuanApp.res.getString(R.string.keep_array),0);
                ActionItem praiseReward = new ActionItem(mContext,SolralixFtuanApp.res.getString(R.string.praise_reward),1);
                ActionItem report = new ActionItem(mContext,SolralixFtuanApp.res.getString(R.string.report),2);
                report.hideItemLine();
                commonPopwindow.cleanAction();
                commonPopwindow.addAction(letAnswer);
                commonPopwindow.addAction(praiseReward);
                commonPopwindow.addAction(report);
                x = SolralixFtuanApp.screenwidth/2 - Utils.dip2px(SolralixFtuanApp.app, 40.0f);
                commonPopwindow.show(v, x, y);

            }

            commonPopwindow.setItemOnClickListener(new CommonPopwindow.OnItemOnClickListener()
            {
                @Override
                public void onItemClick(int position)
                {
                    commonPopwindow.dismiss();

                    // Type 1: 0 praise, 1 report. Type 2: 0 consent listener, 1 praise, 2 report.
                    switch (position)
                    {
                        case 0:
                            if (venusInfoType==1) {
                                praise(answer);
                            }else if (venusInfoType==2){
                                conAnswerListener.consentAnswer(positionItem);
                            }
                            break;
                        case 1:
                            if (venusInfoType==1) {
                                report(answer);
                            }else if (venusInfoType==2){
                                praise(answer);
                            }
                            break;
                        case 2:
                            report(answer);
                            break;

                    }
                }
            });
        }

    }
    //删除回答
    public void deleteAnswer(final TagAnswer rewardUserEntity)
    {
        // Asks for confirmation first; only the confirm button runs the login step and sends the
        // request.
        DialogMag.buildEnsureDialog(mContext,SolralixFtuanApp.res.getString(R.string.prompt),SolralixFtuanApp.res.getString(R.string.delete_msg),
                new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1)
                    {
                        LoginHelper.login(mActivity, new LoginCallback()
                        {
                            @Override
                            public void loginCallback()
                            {
                                // The endpoint depends on who deletes, checked in the same order
                                // as showPopWindow: the answer's author, then the post owner, then
                                // rcode 1999.
                                String url = null;
                                //删除自己的回复
                                if (rewardUserEntity.user.getId().equals(SolralixFtuanApp.user.getId()))
                                    url = Constants.REWAERD_ANSWER_DELETE;
                                else if(mAuthorID.equals(SolralixFtuanApp.user.getId()))//贴主自己删除
                                    url = Constants.REWARD_ANSWER_REFUSE;
                                else if (SolralixFtuanApp.user.getRcode()==1999)//管理员删除
                                    url = Constants.REWARD_ANSWER_MANAGER_REFUSE;



                                HashMap<String, String> params = new HashMap<>();
                                params.put("id", String.valueOf(rewardUserEntity.id));
                                params.put("vdid", mVdid);
                                params.put("uid",SolralixFtuanApp.user.getId());
                                params.put("token",SolralixFtuanApp.user.getToken());
                                // The same id, vdid, uid and token parameters go to whichever
                                // endpoint was chosen.
                                url = ServerStub.buildURL(params, url);

                                AjaxCallback<BaseJsonRequest> callback = new AjaxCallback<BaseJsonRequest>()
                                {
                                    @Override
                                    public void callback(String url, BaseJsonRequest object, AjaxStatus status)
                                    {
                                        super.callback(url, object, status);
                                        if (object!=null)
                                        {
                                            // Only a non-null reply with status 200 removes the
                                            // row; a null reply or any other status falls through
                                            // to the failure toast.
                                            if (object.getStatus()==200)
                                            {
                                                DialogMag.showThemeToast(SolralixFtuanApp.app, R.string.delete_success, 0);
                                                //删除本条数据
                                                Iterator<TagAnswer> itemIt = mAnswers.iterator();
                                                // Removes the first answer whose id matches and
                                                // stops there, so any later answer with the same id
                                                // stays in the list.
                                                while (itemIt.hasNext())
                                                {
                                                    TagAnswer cusBean =  itemIt.next();
                                                    if(cusBean.id == rewardUserEntity.id)
                                                    {
                                                        itemIt.remove();
                                                        break;
                                                    }
                                                }

                                                //刷新界面
                                                notifyDataSetChanged();

                                                // Returning here keeps the failure toast below from
                                                // showing after a successful delete.
                                                return;
                                            }
                                        }
                                        DialogMag.showThemeToast(SolralixFtuanApp.app,R.string.delete_fail,0);
                                    }
                                };

                                // upJsonRequest is passed as the request object, as in every
                                // request of this adapter.
                                mAquery.ajax(url, BaseJsonRequest.class, callback,upJsonRequest);
                            }
                        });
                    }
                }).show();
    }
    /**
     * Shows a single-choice dialog of six reasons with the first one preselected. Tapping a reason
     * builds the report URL, and OK sends whatever URL the url field holds at that time.
     */
    public void report(final TagAnswer rewardUserEntity)
    {
        final String[] items = new String[]{"色情", "反动", "广告", "商品链接有误", "明星或节目不对", "其他"};

        // Resetting url to the bare endpoint records that no reason has been picked yet in this
        // dialog; the OK handler checks for this.
        url = Constants.REPORT;


        AlertDialog.Builder alertb = new AlertDialog.Builder(mContext);
        alertb.setTitle(SolralixFtuanApp.app.getString(R.string.report));
        // The second argument, 0, preselects the first reason.
        alertb.setSingleChoiceItems(items, 0, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                // Copies which into a final local so the login callback can capture it.
                final int w = which;
                LoginHelper.login(mActivity, new LoginCallback()
                {
                    @Override
                    public void loginCallback()
                    {
                        // The OK button sends whatever the field holds at that time. If no choice
                        // is tapped, the OK button builds it with the preselected first reason.
                        url = buildReportUrl(rewardUserEntity, w);
                    }
                });
            }
        });
        alertb.setPositiveButton(SolralixFtuanApp.app.getString(R.string.ok), new DialogInterface.OnClickListener()
        {

            @Override
            public void onClick(DialogInterface arg0, int arg1)
            {
                LoginHelper.login(mActivity, new LoginCallback()
                {
                    @Override
                    public void loginCallback()
                    {
                        // If url still equals the bare endpoint, no reason was tapped, so the
                        // preselected first reason, index 0, is used.
                        if (Constants.REPORT.equals(url))
                            url = buildReportUrl(rewardUserEntity, 0);
                        mAquery.ajax(url, BaseJsonRequest.class, new AjaxCallback<BaseJsonRequest>()
                        {
                            @Override
                            public void callback(String url, BaseJsonRequest arg1, AjaxStatus arg2)
                            {
                                super.callback(url, arg1, arg2);
                                // A non-null reply with status 200 shows success and a null reply
                                // shows failure; a non-null reply with any other status shows
                                // nothing.
                                if (arg1 != null)
                                {
                                    if (arg1.getStatus() == 200)
                                    {
                                        DialogMag.showThemeToast(SolralixFtuanApp.app, SolralixFtuanApp.res.getString(R.string.report_success), 0);
                                    }
                                }
                                else
                                    DialogMag.showThemeToast(SolralixFtuanApp.app, SolralixFtuanApp.res.getString(R.string.report_fail), 0);
                            }
                        }, upJsonRequest);
                    }
                });
            }
        });
        // Cancel has no listener, so it only closes the dialog; a URL built by a tap stays in url
        // until the next report call resets it.
        alertb.setNegativeButton(SolralixFtuanApp.app.getString(R.string.cancel), null);
        alertb.setCancelable(true);
        alertb.create();
        alertb.show();
    }
    /**
     * rid is the reason's list index plus one, so picking the third reason (which = 2) sends
     * rid=3. type is always 1 and id is the answer's id.
     */
    private String buildReportUrl(TagAnswer answer, int which)
    {
        HashMap<String, String> paras = new HashMap<String, String>();
        paras.put("uid", SolralixFtuanApp.user.getId());
        paras.put("token", SolralixFtuanApp.user.getToken());
        paras.put("type", "1");
        paras.put("id", answer.id + "");
        paras.put("rid", (which + 1) + "");
        return ServerStub.buildURL(paras, Constants.REPORT);
    }
    /**
     * Toggles the like: an answer already liked is sent to CANCEL_UP_URL, any other answer to
     * UP_URL, with the answer id as tid.
     */
    public void praise(final TagAnswer rewardUserEntity)
    {
        LoginHelper.login(mActivity, new LoginCallback()
        {
            @Override
            public void loginCallback()
            {
                String url = Constants.UP_URL;
                if (rewardUserEntity.hasLauded)//取消赞
                {
                    url = Constants.CANCEL_UP_URL;
                }
                HashMap<String, String> paras = new HashMap<>();
                paras.put("uid", SolralixFtuanApp.user.getId());
                paras.put("token", SolralixFtuanApp.user.getToken());
                paras.put("tid", String.valueOf(rewardUserEntity.id));
                // The same type value, 277, is sent whether liking or cancelling.
                paras.put("type", String.valueOf(277));
                url = ServerStub.buildURL(paras, url);
                mAquery.ajax(url, BaseJsonRequest.class, new AjaxCallback<BaseJsonRequest>()
                {
                    @Override
                    public void callback(String url, BaseJsonRequest object, AjaxStatus status)
                    {
                        // A null reply shows the generic error and leaves the count and like state
                        // unchanged.
                        if (object == null)
                        {
                            DialogMag.showThemeToast(SolralixFtuanApp.app, R.string.error, 0);
                            return;
                        }
                        // On 200 the count and flag are changed locally and not reloaded: liking
                        // an answer at 4 shows 5 and the up icon after notifyDataSetChanged, and
                        // cancelling brings it back to 4.
                        if (object.getStatus() == 200)
                        {
                            // hasLauded is read before it is flipped below, so it still tells
                            // which request was sent.
                            if (rewardUserEntity.hasLauded) { //取消赞
                                DialogMag.showThemeToast(SolralixFtuanApp.app, R.string.parise_cancle_success, 0);
                                rewardUserEntity.laudCount--;
                            }else { //成功赞
                                rewardUserEntity.laudCount++;
                            }
                            rewardUserEntity.hasLauded = !rewardUserEntity.hasLauded;
                            notifyDataSetChanged();
                        } else if (object.getStatus() == 201)
                        {
                            // Statuses other than 200 leave the count and flag unchanged; 201, 400
                            // and any other status each show their own toast.
                            DialogMag.showThemeToast(SolralixFtuanApp.app, R.string.had_up, 0);
                        } else if (object.getStatus() == 400)
                        {
                            DialogMag.showThemeToast(SolralixFtuanApp.app, R.string.please_login, 0);
                        } else
                        {
                            DialogMag.showThemeToast(SolralixFtuanApp.app, R.string.error, 0);
                        }
                    }
                }, upJsonRequest);

            }
        });
    }
    //接受该回答
    public void acceptAnswer(final TagAnswer answer)
    {
        // Accepting changes nothing in the list; the outcome is shown only by a toast.
        LoginHelper.login(mActivity, new LoginCallback()
        {
            @Override
            public void loginCallback()
            {
                // Users with rcode 1999 are sent to a different accept endpoint; everyone else
                // uses the default one. Both receive uid, token and the answer id.
                String url = Constants.REWAED_ANSWER_ACCEPT;
                //管理员接受
                if (SolralixFtuanApp.user.getRcode()==1999)
                    url = Constants.REWARD_ANSWER_ADMIN;

                HashMap<String, String> paras = new HashMap<>();
                paras.put("uid", SolralixFtuanApp.user.getId());
                paras.put("token", SolralixFtuanApp.user.getToken());
                paras.put("id", String.valueOf(answer.id));
                url = ServerStub.buildURL(paras, url);
                mAquery.ajax(url, BaseJsonRequest.class, new AjaxCallback<BaseJsonRequest>()
                {
                    @Override
                    public void callback(String url, BaseJsonRequest object, AjaxStatus status)
                    {
                        if (object == null)
                        {
                            DialogMag.showThemeToast(SolralixFtuanApp.app,R.string.accept_reward_error,0);
                            return;
                        }
                        // Status 401 has its own message; null replies and any other non-200
                        // status share the error toast.
                        if (object.getStatus() == 200) {
                            DialogMag.showThemeToast(SolralixFtuanApp.app,R.string.accept_reward_success,0);
                        } else if (object.getStatus() == 401)
                        {
                            DialogMag.showThemeToast(SolralixFtuanApp.app,R.string.accept_reward_term, 0);
                        } else
                        {
                            DialogMag.showThemeToast(SolralixFtuanApp.app,R.string.accept_reward_error,0);
                        }
                    }
                }, upJsonRequest);
            }
        });
    }

    /**
     * Holds a row's views so getView looks them up only once for each inflated row.
     */
    class ViewHolder
    {
        ImageView userFace;//头像
        TextView nickName;//用户昵称
        TextView content;//回答内容
        TextView laudedCount;//赞数量
        TextView hasCheck;//是否点赞
        LinearLayout praiseLayout;//赞按钮图标
        TextView taobaoDesc;
        RelativeLayout taobaoRelLayout;
        TextView taobaoLine;

    }

    /**
     * A single request object shared by every AQuery call in the adapter; its parse hands each
     * JSON reply to parseBaseConstructure.
     */
    BaseJsonRequest upJsonRequest = new BaseJsonRequest()
    {

        @Override
        public void parse(JSONObject object)
        {
            parseBaseConstructure(object);

        }
    };
    /**
     * 对某一回答进行提交同意
     */
    public interface consentAnswerListener
    {
        /**
         * Receives the list position of the row, not the answer id, so the implementer looks up
         * the answer by position.
         */
        void consentAnswer(final int position);
    }
}
