/*
 * Runs a one-second tick loop on a background thread while the service lives, sending several
 * kinds of message requests at different periods. Fast and slow message polls go to the app's
 * executorService as MessageThread tasks, a notice check goes through AQuery, and an update report
 * runs synchronously on the loop thread. onStart starts the single thread when the network is
 * available; onDestroy, through cancel, clears running and wakes the thread so the loop ends.
 */
package com.solralix.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.solralix.request.BaseJsonRequest;
import com.solralix.request.InitReuest;
import com.solralix.utils.dLog;
import com.solralix.venus.SolralixFtuanApp;
import com.solralix.venus.entity.Notice;
import com.solralix.venus.entity.UMengPushMessage;
import com.solralix.venus.http.Constants;
import com.solralix.venus.http.ServerStub;
import com.solralix.venus.utils.NetUtil;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class MessageService extends Service {
	private static final String TAG = "news_service";
	private GetMessageTask task;
	/**
	 * Loop condition of GetMessageTask; it also keeps repeated starts from creating a second
	 * thread.
	 */
	private boolean running = false;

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
		if (task != null) {
			task.cancel(true);
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		dLog.d(TAG, "onStartCommand");
		return super.onStartCommand(intent, Service.START_STICKY, startId);
	}

	@Override
	public void onStart(Intent intent, int startId) {
		dLog.d(TAG, "onStart");
		if (!running) {
			boolean isNetworkAccess = NetUtil.getInstance(this)
					.checkNetwork();
			if (isNetworkAccess) {
				running = true;
				task = new GetMessageTask();
				task.setPriority(Thread.MIN_PRIORITY);
				task.start();
			}
		}
	}

	public class GetMessageTask extends Thread {

		public void run() {
			doInBackground();
		}

		/**
		 * Unlike the thread in LettersService, cancel clears running itself, so calling it alone
		 * ends the loop after the current iteration.
		 */
		public void cancel(boolean mayInterruptIfRunning) {
			dLog.d(TAG, "service cancel");
			running = false;
			if (mayInterruptIfRunning) {
				interrupt();
			}
			synchronized (this) {
				this.notifyAll();
			}
		}

		protected String doInBackground() {
			// seconds elapsed; each request type fires when this hits its own period
			int mInvalidateTime = 0;
			while (running) {
				// Message type lists sent as msgtypes, one list with the fast poll and the other
				// with the slow poll.
				String fastTypes = "2,3,4,5";
				try {
					String slowTypes = "1,6,7,9,8,10";
					// At tick 0 every request in this loop fires at once; with a period of, say,
					// 30 the request goes out on ticks 0, 30, 60 and so on. A period of 0 would
					// throw ArithmeticException, which the catch below swallows, skipping the rest
					// of that tick's requests.
					if ((mInvalidateTime % InitReuest.fastMessageDelay) == 0) {

						String url = Constants.FAST_MESSAGE_URL;
						HashMap<String, String> params = new HashMap<String, String>();
						params.put("uid", SolralixFtuanApp.user.getId());
						params.put("token", SolralixFtuanApp.user.getToken());
						params.put("msgtypes", fastTypes);
						url = ServerStub.buildURL(params, url);
						// Submitted rather than run here, so a slow response does not hold up the
						// tick.
						SolralixFtuanApp.executorService.submit(new MessageThread(url));
					}
					if ((mInvalidateTime % InitReuest.slowMessageDelay) == 0) {
						String url = Constants.SLOW_MESSAGE_URL;
						HashMap<String, String> params = new HashMap<String, String>();
						params.put("uid", SolralixFtuanApp.user.getId());
						params.put("token", SolralixFtuanApp.user.getToken());
						params.put("debug","0");
						params.put("msgtypes", slowTypes);
						url = ServerStub.buildURL(params, url);
						SolralixFtuanApp.executorService.submit(new MessageThread(url));
					}
					// Every 600 ticks, roughly ten minutes, the notice list is fetched; the work
					// happens in the overridden parse, and the callback does nothing.
					if ((mInvalidateTime%600)==0) {
						String url = Constants.GET_NOTIFY_LETTER;
						HashMap<String, String> params = new HashMap<String, String>();
						params.put("uid", SolralixFtuanApp.user.getId());
						params.put("token", SolralixFtuanApp.user.getToken());
						params.put("appid", Constants.PID);
						url = ServerStub.buildURL(params, url);
						AQuery query = new AQuery(SolralixFtuanApp.app);
						query.ajax(url, BaseJsonRequest.class, new AjaxCallback<BaseJsonRequest>(){
							@Override
							public void callback(String url,
									BaseJsonRequest object, AjaxStatus status) {
							}
						
						}, new BaseJsonRequest(){
							@Override
							public void parse(JSONObject json) {
								parseBaseConstructure(json);
								if (availableJsonObject!=null) {
									JSONArray array = availableJsonObject.optJSONArray("notices");
									if (array!=null&&array.length()>0) {
										int len = array.length();
										for(int i =0;i<len;i++) {
											JSONObject oneObject = array.optJSONObject(i);
											Notice one = new Notice();
											one.fillThis(oneObject);
											// Only type 122 notices are acted on, and only when
											// UMengNotifyTool.isTopActivity returns false; then a
											// fixed private-letter notification is posted,
											// otherwise the case is only logged.
											if (one.getType()==122) {
												if (!UMengNotifyTool.isTopActivity(SolralixFtuanApp.app)) {
													UMengPushMessage msg = new UMengPushMessage();
													msg.title = "私信";
													msg.content = "您收到一条新私信";
													msg.type = 100;
													UMengNotifyTool.umengNotify(SolralixFtuanApp.app, msg);
												}else {
													dLog.i(TAG, "current app is top app");
												}
											}
										}
									}
								}
							}
						});
					}
					if ((mInvalidateTime%600)==0) {
						HashMap<String, String> paras = new HashMap<String, String>();
						String url = Constants.UPDATEDT;
						paras.put("uid", SolralixFtuanApp.user.getId());
						paras.put("token", SolralixFtuanApp.user.getToken());
						paras.put("pid", Constants.PID);
						paras.put("name", Constants.NAME);
						paras.put("pname", Constants.PACKAGENAME);
						if (SolralixFtuanApp.user.loginType>0) {
							paras.put("login", String.valueOf(1));
						}else {
							paras.put("login", String.valueOf(0));
						}
						url = ServerStub.buildURL(paras, url);
						// This request blocks the loop thread, so a tick in which it runs lasts
						// longer than a second and later ticks drift from wall-clock seconds.
						JSONObject json = ServerStub.JSONRequest(url, true, false, SolralixFtuanApp.app);
						if (json == null) {
							dLog.e(TAG, "json is null");
						}
					}
					
				} catch (Exception e) {
				}
				mInvalidateTime++;
				// cancel's notifyAll or interrupt ends this wait early; after an interrupt the log
				// tells whether running was already cleared.
				try {
					synchronized (this) {
						this.wait(1000);
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
					if (!running) {
						dLog.d(TAG, "force interrupt");
					} else {
						dLog.d(TAG, "program interrupt");
					}
				}
			}
			return null;
		}

	}
}
