// Small stand-in for the cn.zp HTTP client library (not served by any registry), written from the
// app's calls in RequestDatas: onStart runs on the caller's thread before sending, onSuccess or
// onFailure later on the main thread.
package cn.zp.http.callback;

import cn.zp.exception.HttpException;
import cn.zp.http.ResponseInfo;

public abstract class RequestCallBack<T> {
	public void onStart() {
	}

	public abstract void onSuccess(ResponseInfo<T> responseInfo);

	public abstract void onFailure(HttpException error, String msg);
}
