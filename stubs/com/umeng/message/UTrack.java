// Small stand-in for the Umeng push SDK (a push service, not rebuilt), written from the app's calls
// in Activity_Login and Activity_RegisterT: only the alias callback type.
package com.umeng.message;

public final class UTrack {
	private UTrack() {
	}

	public interface ICallBack {
		void onMessage(boolean isSuccess, String message);
	}
}
