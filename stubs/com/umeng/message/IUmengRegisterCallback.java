// Small stand-in for the Umeng push SDK (a push service, not rebuilt), written from the app's calls
// in MyApplication: the answer to PushAgent.register.
package com.umeng.message;

public interface IUmengRegisterCallback {
	void onSuccess(String deviceToken);

	void onFailure(String s, String s1);
}
