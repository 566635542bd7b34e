// Small stand-in for the Umeng push SDK (a push service, not rebuilt; no server), written from the
// app's calls in MyApplication, Activity_Login and Activity_RegisterT. register answers with a
// device token made and kept on this device, addAlias answers its callback, and the registered
// message handler is kept so a delivered message can be handed to it (getMessageHandler).
package com.umeng.message;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.UUID;

public class PushAgent {
	private static PushAgent instance;
	private Context context;
	private boolean debugMode;
	private UmengMessageHandler messageHandler = new UmengMessageHandler();

	public static synchronized PushAgent getInstance(Context context) {
		if (instance == null) {
			instance = new PushAgent();
		}
		instance.context = context.getApplicationContext() != null
				? context.getApplicationContext() : context;
		return instance;
	}

	public void setDebugMode(boolean debugMode) {
		this.debugMode = debugMode;
	}

	public void setMessageHandler(UmengMessageHandler messageHandler) {
		this.messageHandler = messageHandler;
	}

	public UmengMessageHandler getMessageHandler() {
		return messageHandler;
	}

	public void register(final IUmengRegisterCallback callback) {
		SharedPreferences prefs = context.getSharedPreferences("push_agent", Context.MODE_PRIVATE);
		String token = prefs.getString("deviceToken", null);
		if (token == null) {
			token = UUID.randomUUID().toString().replace("-", "");
			prefs.edit().putString("deviceToken", token).apply();
		}
		if (debugMode) {
			Log.d("PushAgent", "deviceToken " + token);
		}
		final String deviceToken = token;
		new Handler(Looper.getMainLooper()).post(() -> callback.onSuccess(deviceToken));
	}

	public void addAlias(final String alias, final String type, final UTrack.ICallBack callBack) {
		final boolean ok = alias != null && !alias.isEmpty();
		final String message = ok ? "alias " + alias + " (" + type + ") bound" : "alias is empty";
		new Handler(Looper.getMainLooper()).post(() -> callBack.onMessage(ok, message));
	}
}
