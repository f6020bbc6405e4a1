/*
 * Turns a push message into a status-bar notification and starts in-app navigation for push
 * messages. umengNotify builds the notification from the application object in
 * SolralixFtuanApp.app and gives it a custom layout and a tap action that opens QuitActivity with
 * the message attached. isTopActivity reports whether the foreground task belongs to this app's
 * package. Most goto helpers start HomeActivity first and then, for detail pages, StubActivity
 * with a fragment class and a "bundle" extra. That order leaves StubActivity above home, so going
 * back lands on home.
 */
package com.solralix.service;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.solralix.utils.TimeUtil;
import com.solralix.venus.HomeActivity;
import com.solralix.venus.SolralixFtuanApp;
import com.solralix.venus.QuitActivity;
import com.solralix.venus.R;
import com.solralix.venus.RestUserActivity;
import com.solralix.venus.StubActivity;
import com.solralix.venus.entity.UMengPushMessage;
import com.solralix.venus.fragment.VenusCommentFragment;
import com.solralix.venus.fragment.VenusDetailFragment;
import com.solralix.venus.fragment.msg.GiftExchangeListFragment;
import com.solralix.venus.fragment.msg.RewardMessageFragment;
import com.solralix.venus.fragment.msg.SystemMsgFragment;

import java.util.List;

public class UMengNotifyTool {
	public static void umengNotify(Context context,UMengPushMessage msg)
	{
		// The application object is used instead of the context argument, and auto-cancel removes
		// the entry once it is tapped.
		NotificationCompat.Builder mbuilder=new NotificationCompat.Builder(SolralixFtuanApp.app)
		.setSmallIcon(R.drawable.icon)
		.setAutoCancel(true)
		.setContentTitle(msg.title)
		.setContentText(msg.content)
		.setDefaults(Notification.DEFAULT_ALL);
		
		// The builder's result is then changed by hand below. The custom view replaces the layout
		// built from title and text, and defaults is reset to sound only, dropping DEFAULT_ALL.
		Notification mNotification=mbuilder.getNotification();
		NotificationManager nManager=(NotificationManager) SolralixFtuanApp.app.getSystemService(Context.NOTIFICATION_SERVICE);

		// The news_notice layout shows the message title, the content and a relative time string
		// taken at the moment of posting.
		RemoteViews mView=new RemoteViews(SolralixFtuanApp.app.getPackageName(), R.layout.news_notice);
		Intent intent=new Intent();
		intent.setClass(SolralixFtuanApp.app, QuitActivity.class);
		// NEW_TASK is needed to start an activity from a non-activity context. CLEAR_TOP reuses an
		// existing QuitActivity and finishes anything above it.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("fromnotify", true);
		intent.putExtra("notice",msg);
		// With flags 0, a matching request code would return an existing PendingIntent that keeps
		// its old extras. Using the current time cast to int gives each notification its own
		// request code, so each one carries its own message.
		PendingIntent mPendingIntent=PendingIntent.getActivity(SolralixFtuanApp.app,
				(int)System.currentTimeMillis(), intent, 0);
		mView.setTextViewText(R.id.title, msg.title);
		mView.setTextViewText(R.id.text, msg.content);
		mView.setTextViewText(R.id.time, TimeUtil.getBeforeTimeStr(System.currentTimeMillis()));
		mNotification.contentView=mView;
		mNotification.contentIntent=mPendingIntent;
		mNotification.audioStreamType = Notification.DEFAULT_ALL;
		mNotification.defaults=Notification.DEFAULT_SOUND;
		// The id comes from msg.hashCode(). Messages with different hashes appear as separate
		// entries, and a repeated hash replaces the earlier one.
		nManager.notify(msg.hashCode(), mNotification);
		SolralixFtuanApp.restartMessageService();
	}
	
	
	
	public static boolean isTopActivity(Context	context){

		String packageName = context.getPackageName();
		ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);

		// Asks for at most one task, the most recent. An empty list falls through to false.
		List<ActivityManager.RunningTaskInfo> tasksInfo = activityManager.getRunningTasks( 1);
		if (tasksInfo.size() > 0) {
			// startsWith also accepts packages whose names begin with this app's package name.
			if ( tasksInfo.get(0).topActivity.getPackageName().startsWith(packageName))
				return true;
		}

		return false;

	}
	
	
	/**
	 * 前往用户个人主页
	 */
	public static void gotoUserHomePage(Context context, UMengPushMessage msg)
	{
		Intent intent = new Intent(context, HomeActivity.class);
		context.startActivity(intent);
		Intent intent2 = new Intent(context, RestUserActivity.class);
		// The guid is the signed-in user's id from SolralixFtuanApp.user, not a value from msg.
		intent2.putExtra("guid", SolralixFtuanApp.user
				.getId());
		context.startActivity(intent2);
	}
	
	/**
	 * 前往评论页面
	 */
	public static void gotoComment(Context context, UMengPushMessage msg)
	{
		Intent intent = new Intent(context, HomeActivity.class);
		context.startActivity(intent);
		Intent intent1 = new Intent(context, StubActivity.class);
		Bundle bundle = new Bundle();
		// The ids are turned into strings by concatenation, so vid 57 becomes "57".
		bundle.putString("tid", msg.vid+"");
		bundle.putString("cid", msg.cid+"");
		bundle.putInt("location", 2);
		intent1.putExtra("bundle", bundle);
		intent1.putExtra("fragment", VenusCommentFragment.class);
		context.startActivity(intent1);
	}
	
	/**
	 * 前往图片详情页面
	 */
	public static void gotoVenusPicture(Context context, UMengPushMessage msg)
	{
		Intent intent = new Intent(context, HomeActivity.class);
		context.startActivity(intent);
		Intent intent1 = new Intent(context, StubActivity.class);
		Bundle bundle = new Bundle();
		// This page receives the id as an int, while gotoComment passes ids as strings.
		bundle.putInt("id", msg.vid);
		intent1.putExtra("bundle", bundle);
		intent1.putExtra("fragment", VenusDetailFragment.class);
		context.startActivity(intent1);
	}
	
	/**
	 * 前往消息页面
	 */
	public static void gotoMessagePage(Context context, UMengPushMessage msg)
	{
		Intent intent1 = new Intent(context, HomeActivity.class);
		// tab_index 3 is the same value used by the system, gift and reward helpers below.
		intent1.putExtra("tab_index", 3);
		context.startActivity(intent1);
	}
	
	
	/**
	 * 前往系统消息页面
	 */
	public static void gotoSystemMessagePage(Context context, UMengPushMessage msg)
	{
		Intent intent1 = new Intent(context, HomeActivity.class);
		intent1.putExtra("tab_index", 3);
		context.startActivity(intent1);
		Intent intent11 = new Intent(context, StubActivity.class);
		Bundle bundle2 = new Bundle();
		// An empty bundle is still attached, so StubActivity always finds a "bundle" extra.
		intent11.putExtra("bundle", bundle2);
		intent11.putExtra("fragment", SystemMsgFragment.class);
		context.startActivity(intent11);
	}
	
	
	/**
	 * 前往礼物消息页面
	 */
	public static void gotoGiftMessagePage(Context context, UMengPushMessage msg)
	{
		Intent intent1 = new Intent(context, HomeActivity.class);
		intent1.putExtra("tab_index", 3);
		context.startActivity(intent1);
		Intent intent11 = new Intent(context, StubActivity.class);
		Bundle bundle2 = new Bundle();
		intent11.putExtra("bundle", bundle2);
		intent11.putExtra("fragment", GiftExchangeListFragment.class);
		context.startActivity(intent11);
	}
	
	/**
	 * 前往悬赏信息页面
	 */
	public static void gotoRewardMessagePage(Context context, UMengPushMessage msg)
	{
		Intent intent1 = new Intent(context, HomeActivity.class);
		intent1.putExtra("tab_index", 3);
		context.startActivity(intent1);
		Intent intent11 = new Intent(context, StubActivity.class);
		Bundle bundle2 = new Bundle();
		intent11.putExtra("bundle", bundle2);
		intent11.putExtra("fragment", RewardMessageFragment.class);
		context.startActivity(intent11);
	}
	
	/**
	 * 前往首页
	 */
	public static void gotoHomePage(Context context, UMengPushMessage msg)
	{
		Intent intent1 = new Intent(context, HomeActivity.class);
		context.startActivity(intent1);
	}
	
}
