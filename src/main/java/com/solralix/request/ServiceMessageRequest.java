/*
 * Turns one JSON notice response into stored messages for the current user. parse reads the base
 * structure and then hands availableJsonObject to ten handlers, one per message category key. Each
 * handler builds a list of database entities from that category's "list" array and passes it in
 * one batch to a MessageHandler update method along with the current user id. The troop handler
 * also sends a local broadcast. The up and comment handlers queue a BatchMessageThread when the
 * server reports more messages than MAX_MESSAGE_MSIZE.
 */
package com.solralix.request;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.solralix.service.BatchMessageThread;
import com.solralix.venus.SolralixFtuanApp;
import com.solralix.venus.db.entity.DBCommentMessage;
import com.solralix.venus.db.entity.DBGiftMessage;
import com.solralix.venus.db.entity.DBRewardMessage;
import com.solralix.venus.db.entity.DBSystemMessage;
import com.solralix.venus.db.entity.DBTroop;
import com.solralix.venus.db.entity.DBUpMessage;
import com.solralix.venus.entity.SimpleUser;
import com.solralix.venus.fragment.msg.MessageHandler;
import com.solralix.venus.http.Constants;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Every handler calls SolralixFtuanApp.user.getId(), so a user must be set before parse runs or it
 * throws NullPointerException.
 */
public class ServiceMessageRequest extends BaseJsonRequest{
    /**
     * Keys of the per-category objects inside availableJsonObject. String.valueOf on these String
     * constants returns them unchanged. handleGiftMessage uses the literal equal to
     * MESSAGE_TYPE_GIFT instead.
     */
    public static final String MESSAGE_TYPE_FOLLOW_TROOP="type1";
    public static final String MESSAGE_TYPE_OFFER_REWARD="type2";
    public static final String MESSAGE_TYPE_FASHION_GRADE_UP="type3";
    public static final String MESSAGE_TYPE_UP="type4";
    public static final String MESSAGE_TYPE_COMMENT="type5";
    public static final String MESSAGE_TYPE_SYSTEM="type6";
    public static final String MESSAGE_TYPE_GIFT="type7";
    public static final String MESSAGE_TYPE_VERIFY_TROOP="type8";
    public static final String MESSAGE_TYPE_VERIFY_VENUS="type9";
    public static final String MESSAGE_TYPE_REPORT="type10";
    /**
     * The first page is taken to hold this many messages. A totalCount above it starts a
     * background fetch for totalCount minus this value, so a total of 120 asks for 70 more.
     */
    public static final int MAX_MESSAGE_MSIZE=50;
    /**
     * Starts an AQuery ajax request for the URL, with this class as the result type and this
     * instance passed as the last argument. The inline callback leaves the url, object and status
     * unused.
     */
    public void request(String noticeUrl){
        AQuery aQuery=new AQuery(SolralixFtuanApp.app);
        aQuery.ajax(noticeUrl, ServiceMessageRequest.class, new AjaxCallback<ServiceMessageRequest>(){
            @Override
            public void callback(String url, ServiceMessageRequest object, AjaxStatus status) {
                
            }
        }, this);
    }
    @Override
    public void parse(JSONObject json) {
        // parseBaseConstructure has to run first because it sets availableJsonObject. If that
        // stays null, no handler runs and nothing is stored.
        parseBaseConstructure(json);
        if (availableJsonObject!=null) {
            // Each handler checks that its own key and list exist, so a missing category is
            // skipped and the rest still run. Both system-message handlers and all four
            // reward-type handlers write through the same update methods.
            handleTroopMessage();
            handleSystemMessage();
            handleRewardOfferMessage();
            handleUpgradeMessage();
            handleRaiseMessage();
            handleCommentMessage();
            handleGiftMessage();
            handleTroopVerifyMessage();
            handleVenusVerifyMessage();
            handleVenusReportMessage();
        }
    }
    /**
     * Saves one DBTroop per entry with its id and unread count and sets nothing else on the troop
     * from the entry.
     */
    private void handleTroopMessage(){
        // optJSONObject returns null when the key is absent or not an object, and the check below
        // then skips the category.
        JSONObject followJson=availableJsonObject.optJSONObject(String.valueOf(MESSAGE_TYPE_FOLLOW_TROOP));
        if (followJson!=null) {
            JSONArray followArray=followJson.optJSONArray("list");
            if (followArray!=null&&followArray.length()>0) {
                List<DBTroop> troops=new ArrayList<DBTroop>();
                boolean hasNew=false;
                for (int i = 0; i < followArray.length(); i++) {
                    JSONObject fJson=followArray.optJSONObject(i);
                    DBTroop troop=new DBTroop();
                    troop.setUid(SolralixFtuanApp.user.getId());
                    // optInt returns 0 for a missing or non-numeric field, so an entry without
                    // "tpid" is saved with troop id 0.
                    troop.setTpid(fJson.optInt("tpid"));
                    troop.setUnreadCount(fJson.optInt("newCount"));
                    troops.add(troop);
                    // One synchronous broadcast goes out after updateTroops when any entry has
                    // a positive count.
                    if (fJson.optInt("newCount")>0) {
                        hasNew=true;
                    }
                }
                MessageHandler.updateTroops(troops, SolralixFtuanApp.user.getId());
                if (hasNew) {
                    Intent intent=new Intent("com.solralix.venus.update.troop.action");
                    LocalBroadcastManager.getInstance(SolralixFtuanApp.app).sendBroadcastSync(intent);
                }
            }
        }
        
    }
    /**
     * Stores server notices as system messages with type 122. The entry's numeric "type" decides
     * how its "value" field is read.
     */
    private void handleSystemMessage(){
        JSONObject systemJson=availableJsonObject.optJSONObject(String.valueOf(MESSAGE_TYPE_SYSTEM));
        if (systemJson!=null) {
            JSONArray systemArray=systemJson.optJSONArray("list");
            if (systemArray!=null&&systemArray.length()>0) {
                List<DBSystemMessage> sysMsgs=new ArrayList<DBSystemMessage>();
                for (int i = 0; i < systemArray.length(); i++) {
                    JSONObject one=systemArray.optJSONObject(i);
                    DBSystemMessage msg=new DBSystemMessage();
                    msg.setType(122);
                    msg.setUid(SolralixFtuanApp.user.getId());
                    msg.setTime(one.optLong("pubTime"));
                    msg.setContent(one.optString("content"));
                    // The title and the body both come from "content".
                    msg.setTitle(one.optString("content"));
                    msg.setStatus(0);
                    int sysType=one.optInt("type");
                    msg.setSysType(sysType);
                    // The same "value" key is read as an int id for sysType 2 and 3 and as a URL
                    // string for sysType 1. Only sysType 2 also keeps "classType". For any other
                    // sysType only the common fields are set.
                    if (sysType==2) {
                        msg.setTheId(one.optInt("value"));
                        msg.setTroopType(one.optInt("classType"));
                    }else if(sysType==1){
                        msg.setActiveUrl(one.optString("value"));
                    }else if(sysType==3){
                        msg.setTheId(one.optInt("value"));
                    }
                    sysMsgs.add(msg);
                }
                MessageHandler.updateSystemMsg(sysMsgs, SolralixFtuanApp.user.getId());
            }
        }
    }
    /**
     * Builds reward messages with type 152 from answer results. The question text comes from
     * "title" and the message id from "vid".
     */
    private void handleRewardOfferMessage(){
        JSONObject offerRewardJson=availableJsonObject.optJSONObject(String.valueOf(MESSAGE_TYPE_OFFER_REWARD));
        if (offerRewardJson!=null) {
            JSONArray offerRewarJsonArray=offerRewardJson.optJSONArray("list");
            if (offerRewarJsonArray!=null&&offerRewarJsonArray.length()>0) {
                List<DBRewardMessage>rewardMsgs=new ArrayList<DBRewardMessage>();
                for (int i = 0; i < offerRewarJsonArray.length(); i++) {
                    JSONObject one=offerRewarJsonArray.optJSONObject(i);
                    DBRewardMessage msg=new DBRewardMessage();
                    msg.setType(152);
                    msg.setUid(SolralixFtuanApp.user.getId());
                    
                    msg.setTime(one.optLong("time"));
                    msg.setMsgId(one.optInt("vid"));
                    // This title is always overwritten after the switch below, so the stored title
                    // depends only on status.
                    msg.setTitle(one.optString("message"));
                    msg.setStatus(one.optInt("status"));
                    msg.setCoinValue(one.optInt("amount"));
                    msg.setFashionValue(one.optInt("fashion"));
                    // Picture URL built from the "mid" picture id with fixed size and quality
                    // arguments. The same call with "mid" and these arguments also appears in
                    // handleVenusVerifyMessage and handleVenusReportMessage.
                    msg.setPictureUrl(Constants.getPictureUrl(one.optInt("mid"),300,400,1,50,"jpg"));
                    
                    msg.setMyAnswer(one.optString("myAnswer"));
                    msg.setRightAnswer(one.optString("rightAnswer"));
                    msg.setQuestion(one.optString("title"));
                    String title="";
                    // Status 10 puts both the coin and fashion values into the text. For example,
                    // amount 20 and fashion 5 give "+20" and "+5". Status 11 shows only the
                    // fashion value, and status 20 uses fixed text. Any other status leaves an
                    // empty title.
                    switch (msg.getStatus()) {
                    case 10:
                        title="恭喜！您提交的答案已被采纳，赏金+"+msg.getCoinValue()+"，时尚指数+"+msg.getFashionValue()+"！";
                        break;
                    case 11:
                        title="恭喜，您提交了正确答案,时尚指数"+msg.getFashionValue()+"。可惜不是第一个提交或者没有提供商品地址，所以没抢到赏金，下次下手要快。";
                        break;
                    case 20:
                        title="抱歉，您提交的答案未被采纳，请再接再厉！";
                        break;

                    default:
                        break;
                    }
                    msg.setTitle(title);
                    rewardMsgs.add(msg);
                }
                MessageHandler.updateRewardMsg(rewardMsgs, SolralixFtuanApp.user.getId());
            }
        }
    }
    /**
     * Stores level-up notices as system messages with type 121, kept apart from
     * handleSystemMessage's type 122.
     */
    private void handleUpgradeMessage(){
        JSONObject upGradeJson=availableJsonObject.optJSONObject(String.valueOf(MESSAGE_TYPE_FASHION_GRADE_UP));
        if (upGradeJson!=null) {
            JSONArray upGradeArray=upGradeJson.optJSONArray("list");
            if (upGradeArray!=null&&upGradeArray.length()>0) {
                List<DBSystemMessage> sysMsgs=new ArrayList<DBSystemMessage>();
                for (int i = 0; i < upGradeArray.length(); i++) {
                    JSONObject one=upGradeArray.optJSONObject(i);
                    DBSystemMessage msg=new DBSystemMessage();
                    msg.setType(121);
                    msg.setUid(SolralixFtuanApp.user.getId());
                    msg.setTime(one.optLong("time"));
                    int amount=one.optInt("currentLevel");
                    // Looks up the display name for the new level. A missing "currentLevel" reads
                    // as 0 and is looked up as level 0. A missing name switches to the fixed
                    // fallback text for both title and content.
                    String value=InitReuest.fashionLevelName.get(amount);
                    if (value!=null) {
                        String msgContent="恭喜！您已经升级为"+value;
                        msg.setTitle(msgContent);
                        msg.setContent(msgContent);
                    }else {
                        msg.setTitle("时尚升级");
                        msg.setContent("时尚升级");
                    }
                    msg.setStatus(0);
                    sysMsgs.add(msg);
                }
                MessageHandler.updateSystemMsg(sysMsgs, SolralixFtuanApp.user.getId());
            }
        }
    }
    /**
     * Stores "up" notifications. It then checks whether the server holds more than were sent.
     */
    private void handleRaiseMessage(){
        JSONObject upJson=availableJsonObject.optJSONObject(String.valueOf(MESSAGE_TYPE_UP));
        if (upJson!=null) {
            int total=upJson.optInt("totalCount");
            // Holds the message id of the last array entry after the loop. It is the starting
            // point passed to the background batch fetch.
            int id=0;
            JSONArray upArray=upJson.optJSONArray("list");
            if (upArray!=null&&upArray.length()>0) {
                List<DBUpMessage> msgs=new ArrayList<DBUpMessage>();
                for (int i = 0; i < upArray.length(); i++) {
                    DBUpMessage msg=new DBUpMessage();
                    JSONObject one=upArray.optJSONObject(i);
                    msg.setUid(SolralixFtuanApp.user.getId());
                    msg.setStatuts(0);
                    msg.setTime(one.optLong("time"));
                    msg.setMsgId(one.optInt("id"));
                    SimpleUser user=new SimpleUser();
                    // Sender details come from the nested "lauder" object.
                    SimpleUser.parseSampleUserInfo(user,one.optJSONObject("lauder"));
                    msg.setUserInfo(user);
                    int type=one.optInt("type");
                    msg.setType(type);
                    // Types 260 and 277 fill the same fields: "title" becomes the title and
                    // "descrp" the content. Type 11 also stores the comment id "cid", but it puts
                    // "descrp" in the title and "content" in the content. Other types keep only
                    // the common fields.
                    switch (type) {
                    case 11:
                        msg.setCommentId(one.optString("cid"));
                        msg.setVenusId(one.optInt("vid"));
                        msg.setTitle(one.optString("descrp"));
                        msg.setContent(one.optString("content"));
                        msg.setVenusImageUrl(Constants.getPictureUrl(one.optInt("mid"),300,400,1,60,"jpg"));
                        break;
                    case 260:
                        msg.setVenusImageUrl(Constants.getPictureUrl(one.optInt("mid"),300,400,1,60,"jpg"));
                        msg.setTitle(one.optString("title"));
                        msg.setContent(one.optString("descrp"));
                        msg.setVenusId(one.optInt("vid"));
                        break;
                    case 277:
                        msg.setVenusImageUrl(Constants.getPictureUrl(one.optInt("mid"),300,400,1,60,"jpg"));
                        msg.setTitle(one.optString("title"));
                        msg.setContent(one.optString("descrp"));
                        msg.setVenusId(one.optInt("vid"));
                        break;
                    default:
                        
                        break;
                    }
                    msgs.add(msg);
                    // Overwritten on every pass, so only the final entry's id, or 0 if its "id" is
                    // missing, reaches the batch thread.
                    id=msg.getMsgId();
                }
                MessageHandler.updateUpMsg(msgs, SolralixFtuanApp.user.getId());
                // fetch the remaining messages in the background, starting after the last one received
                if (total>MAX_MESSAGE_MSIZE) {
                    // The count passed is totalCount minus MAX_MESSAGE_MSIZE, not minus the number
                    // of entries actually received. The final argument 1 sets up-message mode,
                    // where handleCommentMessage passes 0.
                    SolralixFtuanApp.executorService.submit(new BatchMessageThread(id, total-MAX_MESSAGE_MSIZE, 1));
                }
            }
        }
    }
    /**
     * Stores comments on the user's posts. When totalCount exceeds MAX_MESSAGE_MSIZE, it queues
     * the same background fetch as handleRaiseMessage.
     */
    private void handleCommentMessage(){
        JSONObject commentJson=availableJsonObject.optJSONObject(String.valueOf(MESSAGE_TYPE_COMMENT));
        if (commentJson!=null) {
            int total=commentJson.optInt("totalCount");
            JSONArray commentArray=commentJson.optJSONArray("list");
            if (commentArray!=null&&commentArray.length()>0) {
                List<DBCommentMessage> msgs=new ArrayList<DBCommentMessage>();
                int cid=0;
                for (int i = 0; i < commentArray.length(); i++) {
                    DBCommentMessage msg=new DBCommentMessage();
                    JSONObject one=commentArray.optJSONObject(i);
                    msg.setStatus(0);
                    msg.setUid(SolralixFtuanApp.user.getId());
                    msg.setTime(one.optLong("time"));
                    msg.setContent(one.optString("content"));
                    // "toContent" is kept as the user's own text that the comment replies to.
                    msg.setMyContent(one.optString("toContent"));
                    // The JSON names move between fields here. "cid" goes into mid, "mid" into
                    // vid, and the picture id is read from "vmid".
                    msg.setMid(one.optInt("cid"));
                    msg.setVid(one.optInt("mid"));
                    msg.setVenusIntro(one.optString("descrp"));
                    msg.setVenusImageUrl(Constants.getPictureUrl(one.optInt("vmid"),300,400,1,50,"jpg"));
                    SimpleUser user=new SimpleUser();
                    SimpleUser.parseSampleUserInfo(user,one.optJSONObject("user"));
                    msg.setUserInfo(user);
                    msgs.add(msg);
                    // The cursor for the background fetch is the last entry's "cid" value, stored
                    // via setMid.
                    cid=msg.getMid();
                }
                MessageHandler.updateCommentMsg(msgs, SolralixFtuanApp.user.getId());
                if (total>MAX_MESSAGE_MSIZE) {
                    SolralixFtuanApp.executorService.submit(new BatchMessageThread(cid, total-MAX_MESSAGE_MSIZE, 0));
                }
            }
        }
    }
    /**
     * Builds gift-exchange notices. The text depends only on whether status is 5 (cancelled) or
     * anything else (shipped). No type is set on these messages.
     */
    private void handleGiftMessage(){
        JSONObject giftJson=availableJsonObject.optJSONObject("type7");
        if (giftJson!=null) {
            JSONArray giftArray=giftJson.optJSONArray("list");
            if (giftArray!=null&&giftArray.length()>0) {
                List<DBGiftMessage> msgs=new ArrayList<DBGiftMessage>();
                for (int i = 0; i < giftArray.length(); i++) {
                    DBGiftMessage msg=new DBGiftMessage();
                    JSONObject one=giftArray.optJSONObject(i);
                    msg.setExpressId(one.optString("expressId"));
                    msg.setExpressType(one.optInt("expressType"));
                    msg.setItemName(one.optString("itemName"));
                    msg.setPictureId(one.optInt("mid"));
                    msg.setReason(one.optString("reason"));
                    msg.setStatus(one.optInt("status"));
                    msg.setTime(one.optLong("time"));
                    msg.setUid(SolralixFtuanApp.user.getId());
                    msg.setItemId(one.optInt("id"));
                    StringBuffer msgSb=new StringBuffer();
                    if (msg.getStatus()==5) {
                        // The cancellation text includes the server's "reason" string as given.
                        msgSb.append("您所兑换的礼品订单已经取消，由于:").append(msg.getReason()).append("，金币已经返还到您的账户。");
                    }else {
                        // The initial 586 is kept only if getExpressType throws. Otherwise the
                        // stored "expressType", 0 when missing, is the key used for the express
                        // name lookup.
                        int expressType=586;
                        try {
                            expressType=msg.getExpressType();
                            
                        } catch (Exception e) {
                        }
                        // The courier name comes from InitReuest.expressMap by express type, and
                        // the tracking number from "expressId".
                        msgSb.append("您兑换的礼品已经发货了，快递公司“").append(InitReuest.expressMap.get(expressType)).append("”，快递单号“").append(msg.getExpressId()).append("”，请注意查收。");
                    }
                    msg.setGiftMessage(msgSb.toString());
                    msgs.add(msg);
                }
                MessageHandler.updateGiftMsg(msgs, SolralixFtuanApp.user.getId());
            }
        }
    }
    
    /**
     * Stores troop review results as reward messages with type 821. The "list" variable name is
     * shared with the reward handler, but it reads the troop-verify key.
     */
    private void handleTroopVerifyMessage(){
        JSONObject troopVerifyJson=availableJsonObject.optJSONObject(String.valueOf(MESSAGE_TYPE_VERIFY_TROOP));
        if (troopVerifyJson!=null) {
            JSONArray offerRewarJsonArray=troopVerifyJson.optJSONArray("list");
            if (offerRewarJsonArray!=null&&offerRewarJsonArray.length()>0) {
                List<DBRewardMessage>rewardMsgs=new ArrayList<DBRewardMessage>();
                for (int i = 0; i < offerRewarJsonArray.length(); i++) {
                    JSONObject one=offerRewarJsonArray.optJSONObject(i);
                    DBRewardMessage msg=new DBRewardMessage();
                    msg.setType(821);
                    msg.setUid(SolralixFtuanApp.user.getId());
                    
                    msg.setTime(one.optLong("time"));
                    msg.setStatus(one.optInt("status"));                    
                    msg.setCoinValue(one.optInt("amount"));
                    msg.setFashionValue(one.optInt("fashion"));
                    // Keeps the troop name, its "classType" as rType, and a 150x150 icon URL built
                    // from "icon" as the head face.
                    msg.setCommonName(one.optString("name"));
                    msg.setrType(one.optInt("classType"));
                    msg.setMsgId(one.optInt("id"));
                    int mid=one.optInt("icon");
                    msg.setHeadface(Constants.getPictureUrl(mid, 150, 150, 1, 50, "jpg"));
                    String title="";
                    // Status 5 means rejected and status 10 means approved, with the fashion and
                    // coin gains in the text. Any other status gives an empty title.
                    switch (msg.getStatus()) {
                    case 5:
                        title="抱歉，您提交的团没有通过审核。您可以仔细检查后再次提交。";
                        break;
                    case 10:
                        title="恭喜，您提交的团通过审核。时尚指数+"+msg.getFashionValue()+"，金币+"+msg.getCoinValue();
                        break;                        
                    default:
                        break;
                    }
                    msg.setTitle(title);
                    rewardMsgs.add(msg);
                }
                MessageHandler.updateRewardMsg(rewardMsgs, SolralixFtuanApp.user.getId());
            }
        }
    }
    /**
     * Stores deletion notices for the user's posts as reward messages with type 429.
     */
    private void handleVenusVerifyMessage(){
        JSONObject venusVerifyJson=availableJsonObject.optJSONObject(String.valueOf(MESSAGE_TYPE_VERIFY_VENUS));
        if (venusVerifyJson!=null) {
            JSONArray offerRewarJsonArray=venusVerifyJson.optJSONArray("list");
            if (offerRewarJsonArray!=null&&offerRewarJsonArray.length()>0) {
                List<DBRewardMessage>rewardMsgs=new ArrayList<DBRewardMessage>();
                for (int i = 0; i < offerRewarJsonArray.length(); i++) {
                    JSONObject one=offerRewarJsonArray.optJSONObject(i);
                    DBRewardMessage msg=new DBRewardMessage();
                    msg.setType(429);
                    msg.setUid(SolralixFtuanApp.user.getId());

                    msg.setTime(one.optLong("time"));
                    msg.setStatus(one.optInt("status"));                    
                    msg.setCoinValue(one.optInt("amount"));
                    msg.setFashionValue(one.optInt("fashion"));
                    msg.setMsgId(one.optInt("id"));                    
                    msg.setQuestion(one.optString("title"));
                    msg.setPictureUrl(Constants.getPictureUrl(one.optInt("mid"),300,400,1,50,"jpg"));
                    // Every entry gets this same fixed text, whatever its "status" value.
                    String title="抱歉，您发布的求同款不符合“星期衣”的规定被软件管理员删除。";
                    msg.setTitle(title);
                    rewardMsgs.add(msg);
                }
                MessageHandler.updateRewardMsg(rewardMsgs, SolralixFtuanApp.user.getId());
            }
        }
    }
    /**
     * Stores the outcome of the user's reports as reward messages with type 310. The text is
     * picked by the reported item's table type and the audit result.
     */
    private void handleVenusReportMessage(){
        JSONObject venusReportJson=availableJsonObject.optJSONObject(String.valueOf(MESSAGE_TYPE_REPORT));
        if (venusReportJson!=null) {
            JSONArray offerRewarJsonArray=venusReportJson.optJSONArray("list");
            if (offerRewarJsonArray!=null&&offerRewarJsonArray.length()>0) {
                List<DBRewardMessage>rewardMsgs=new ArrayList<DBRewardMessage>();
                for (int i = 0; i < offerRewarJsonArray.length(); i++) {
                    JSONObject one=offerRewarJsonArray.optJSONObject(i);
                    DBRewardMessage msg=new DBRewardMessage();
                    msg.setType(310);
                    msg.setUid(SolralixFtuanApp.user.getId());
                    msg.setTime(one.optLong("time"));
                    // The audit result is stored in the status field. In both branches below, 0
                    // picks the "deleted" text and any other value picks the "rejected" text.
                    msg.setStatus(one.optInt("auditResult"));                    
                    msg.setrType(one.optInt("tableType"));
                    msg.setQuestion(one.optString("question"));  
                    msg.setMsgId(one.optInt("vid"));
                    msg.setPictureUrl(Constants.getPictureUrl(one.optInt("mid"),300,400,1,50,"jpg"));
                    msg.setCoinValue(one.optInt("amount"));
                    String title="";
                    // tableType 260 and 277 select the post and answer texts. Any other table type
                    // leaves the title empty.
                    switch (msg.getrType()) {
                    case 260:
                        if (msg.getStatus()==0) {
                            title="您举报的求同款已经被软件管理员删除。谢谢您的支持。";
                        }else {
                            title="抱歉，您举报的求同款因为证据不足被驳回。谢谢您的支持。";
                        }
                        break;
                    case 277:
                        if (msg.getStatus()==0) {
                            title="您举报的答案已经被软件管理员删除。谢谢您的支持。";
                        }else {
                            title="抱歉，您举报的答案因为证据不足被驳回。谢谢您的支持。";
                        }
                        // Only reported answers keep the answer text. When the "answerer" object
                        // is present, they also keep the answerer's nickname and head face.
                        msg.setMyAnswer(one.optString("answer"));
                        JSONObject userJson=one.optJSONObject("answerer");
                        if (userJson!=null) {
                            SimpleUser user=new SimpleUser();
                            SimpleUser.parseSampleUserInfo(user,userJson);
                            msg.setCommonName(user.getNickName());
                            msg.setHeadface(user.getHeadFace());
                        }
                        break;                      
                    default:
                        break;
                    }
                    msg.setTitle(title);
                    rewardMsgs.add(msg);
                }
                MessageHandler.updateRewardMsg(rewardMsgs, SolralixFtuanApp.user.getId());
            }
        }
    }
}
