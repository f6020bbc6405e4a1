/*
 * Keeps a background thread polling the server for new private-letter conversations while the
 * service lives. onStartCommand reads the polling interval and then, through the base
 * implementation, reaches onStart, which starts one low-priority LettersThread when the network is
 * available. Each poll writes a summary row per conversation through DBMessageManager, adds the
 * letters to the static letterMap and sends local broadcasts. onDestroy clears running and wakes
 * the thread so its loop exits.
 */
package com.solralix.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;

import com.solralix.utils.dLog;
import com.solralix.venus.SolralixFtuanApp;
import com.solralix.venus.db.DBMessageManager;
import com.solralix.venus.db.entity.DBMessage;
import com.solralix.venus.entity.Letter;
import com.solralix.venus.entity.UserLetters;
import com.solralix.venus.http.Constants;
import com.solralix.venus.http.ServerStub;
import com.solralix.venus.utils.NetUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class LettersService extends Service {
	private static final String TAG = "news_service";
	/**
	 * Also the loop condition of LettersThread; onDestroy sets it to false before cancelling so
	 * the loop ends after the current wait.
	 */
	private boolean running = false;
	private LettersThread mTask;
	String url;
	/**
	 * Seconds between polls, overwritten from the invildate_time extra on each start command and
	 * 15 when the extra is absent.
	 */
	private int invilateTime = 15;
	public static final String NEWLETTER = "com.solralix.venus.new.letter";
	/**
	 * Letters keyed by conversation partner id; static, so it outlives any single service
	 * instance.
	 */
	public static HashMap<String,ArrayList<UserLetters>> letterMap = new HashMap<String, ArrayList<UserLetters>>();

	public IBinder onBind(Intent intent) {
		return null;
	}

	public void onCreate() {
		super.onCreate();
	}

	public void onDestroy() {
		super.onDestroy();
		dLog.d(TAG, "service ondestory()");
		running = false;
		if (mTask != null) {
			mTask.cancel(true);
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		dLog.d(TAG, "onStartCommand");
		if (intent!=null) {
			invilateTime = intent.getIntExtra("invildate_time", 15);
		}
		// The base implementation calls onStart, so the interval above is already set when the
		// polling thread may start; START_STICKY is passed here as the flags argument.
		return super.onStartCommand(intent, Service.START_STICKY, startId);
	}

	@Override
	public void onStart(Intent intent, int startId) {
		dLog.d(TAG, "onStart");
		// The running flag keeps repeated starts from spawning a second polling thread; without
		// network no thread starts and running stays false, so a later start can try again.
		if (!running) {
			boolean isNetworkAccess = NetUtil.getInstance(this)
					.checkNetwork();
			if (isNetworkAccess) {
				running = true;
				mTask = new LettersThread();
				mTask.setPriority(Thread.MIN_PRIORITY);
				mTask.start();
			}
		}
	}

	public class LettersThread extends Thread {

		public void run() {
			doInBackground();
		}

		public void cancel(boolean mayInterruptIfRunning) {

			// Interrupting breaks a wait in progress with an InterruptedException, and notifyAll
			// wakes it too; neither stops the loop alone, which needs running to be false, as
			// onDestroy sets first.
			if (mayInterruptIfRunning) {
				interrupt();
			}
			synchronized (this) {
				this.notifyAll();
			}
		}

		protected Void doInBackground(Void... params) {
			while (running) {
				HashMap<String, String> paras = new HashMap<String, String>();
				String url = Constants.GETNEWS_LETTER;
				paras.put("uid", SolralixFtuanApp.user.getId());
				paras.put("token", SolralixFtuanApp.user.getToken());
				url = ServerStub.buildURL(paras, url);
				JSONObject json = ServerStub.JSONRequest(url, SolralixFtuanApp.app);
				if (null != json) {
					if (200 == json.optInt("status")) {
						json = json.optJSONObject("attachment");
						// A missing attachment leaves jsonArray null, so nothing is stored for
						// this poll.
						JSONArray jsonArray = json == null ? null : json.optJSONArray("conversations");
						if (jsonArray != null && jsonArray.length()>0) {
							for (int i = 0; i < jsonArray.length(); i++) {
								// Only the first UserLetters entry supplies the partner info and
								// the shown letter: the last letter in its list gives content and
								// time, and the number of entries becomes the unread count.
								ArrayList<UserLetters> letters = UserLetters.fillList(jsonArray.optJSONObject(i));
								if (letters!=null&&letters.size()>0) {
									UserLetters letter = letters.get(0);
									DBMessage msg =new DBMessage();
									msg.setType(2);
									msg.setToUser(letter.getInfo());
									Letter oneLetter = (Letter) letter.getLetters().get(letter.getLetters().size()-1);
									msg.setContent(oneLetter.getContent());
									msg.setTime(Long.parseLong(oneLetter.getTime()));
									msg.setTitle(letter.getInfo().getNickName());
									msg.setUid(SolralixFtuanApp.user.getId());
									msg.setUnReadCount(letters.size());
									// A message-update broadcast goes out for each conversation
									// stored, and one NEWLETTER broadcast follows after the whole
									// batch.
									DBMessageManager.getInstance().refrshMainMessage(msg);
									Intent intent = new Intent();
									intent.setAction("com.solralix.venus.update.message.action");
									LocalBroadcastManager.getInstance(SolralixFtuanApp.app).sendBroadcast(intent);
								}else continue;
								// Letters already held for the partner are kept and the new ones
								// are inserted at index 0, ahead of them; a new partner gets the
								// fetched list itself.
								if (letterMap.containsKey(letters.get(0).getInfo().getId())){
									letterMap.get(letters.get(0).getInfo().getId()).addAll(0, letters);
								}else{
									letterMap.put(letters.get(0).getInfo().getId(), letters);
								}
							}
							Intent intent = new Intent(NEWLETTER);
							LocalBroadcastManager.getInstance(SolralixFtuanApp.app).sendBroadcast(intent);
						}
					} 

				}
				try {
					synchronized (this) {
						// With the default of 15 this waits 15000 ms; cancel's notifyAll or
						// interrupt cuts the wait short.
						this.wait(invilateTime*1000);
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			return null;
		}

	}
}
