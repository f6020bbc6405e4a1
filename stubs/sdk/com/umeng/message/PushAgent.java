/*
 * Stand-in for the UMeng push SDK class com.umeng.message.PushAgent (not served by any registry).
 * No network: enable() registers at once with a locally made registration id, aliases are kept
 * in memory, and deliver() (stand-in only, for tests) hands a push message to the registered
 * intent-service class the way the SDK does, as the string extra "body".
 */
package com.umeng.message;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public class PushAgent {
	static final String TAG = "PushAgent";
	/** Name of the intent extra that carries the push message's JSON body. */
	public static final String MESSAGE_BODY = "body";

	private static PushAgent instance;

	private boolean debugMode;
	private Class<?> pushIntentServiceClass;
	private boolean enabled;
	private String registrationId;
	private final Set<String> aliases = new HashSet<String>();

	public static synchronized PushAgent getInstance(Context context) {
		if (instance == null) {
			instance = new PushAgent();
		}
		return instance;
	}

	public void setDebugMode(boolean debugMode) {
		this.debugMode = debugMode;
	}

	public void setPushIntentServiceClass(Class<?> serviceClass) {
		pushIntentServiceClass = serviceClass;
	}

	public void enable(IUmengRegisterCallback callback) {
		enabled = true;
		if (registrationId == null) {
			registrationId = UUID.randomUUID().toString().replace("-", "");
		}
		if (debugMode) {
			Log.d(TAG, "enable, registrationId " + registrationId);
		}
		if (callback != null) {
			callback.onRegistered(registrationId);
		}
	}

	public boolean isEnabled() {
		return enabled;
	}

	public boolean isRegistered() {
		return registrationId != null;
	}

	public String getRegistrationId() {
		return registrationId != null ? registrationId : "";
	}

	public synchronized boolean addAlias(String alias, String aliasType) throws Exception {
		if (!isRegistered() || TextUtils.isEmpty(alias)) {
			return false;
		}
		Log.d(TAG, "addAlias " + aliasType + ":" + alias);
		return aliases.add(aliasType + ":" + alias);
	}

	public synchronized boolean removeAlias(String alias, String aliasType) throws Exception {
		if (!isRegistered() || TextUtils.isEmpty(alias)) {
			return false;
		}
		Log.d(TAG, "removeAlias " + aliasType + ":" + alias);
		return aliases.remove(aliasType + ":" + alias);
	}

	/** Stand-in only: delivers a push message (its JSON body) to the push intent-service. */
	public static void deliver(Context context, String jsonBody) {
		PushAgent agent = getInstance(context);
		if (!agent.enabled || agent.pushIntentServiceClass == null) {
			Log.d(TAG, "deliver: push not enabled or no intent-service class, message dropped");
			return;
		}
		Intent intent = new Intent(context, agent.pushIntentServiceClass);
		intent.putExtra(MESSAGE_BODY, jsonBody);
		context.startService(intent);
	}
}
