/*
 * Sends GET, POST, multipart POST and PUT requests through one ZpHttpUtils instance and reports
 * each outcome to a single MyRequestInter listener. Every method first checks
 * AppUtils.isNetworkAvailable. When offline, it calls Failure("") at once and shows a toast. When
 * online, it copies the map into RequestParams and passes it to httpUtils.send with a callback
 * that logs the elapsed time. That callback then hands the raw response body to Successful or the
 * library's message to Failure. The listener is read only when a callback fires, so calling inters
 * while a request is pending redirects that request's result.
 */
package com.cn.beldelix;

import android.content.Context;
import android.widget.Toast;

import cn.zp.ZpHttpUtils;
import cn.zp.exception.HttpException;
import cn.zp.http.RequestParams;
import cn.zp.http.ResponseInfo;
import cn.zp.http.callback.RequestCallBack;
import cn.zp.http.client.HttpRequest;

import com.cn.landerix.MyBItmap;
import com.cn.obvevo.MyRequestInter;

import java.util.List;
import java.util.Map;

public class RequestDatas {
	/**
	 * One client instance shared by every request sent from this object.
	 */
	private ZpHttpUtils httpUtils = new ZpHttpUtils();

	/**
	 * May be null; then results are only logged and reach no caller.
	 */
	public MyRequestInter inter;

	/**
	 * params must be non-null; each entry becomes a query-string parameter, and an empty map sends
	 * the bare path.
	 */
	public void getRqeurGet(String path, Map<String, String> params,
			final Context mContext) {
		if (AppUtils.isNetworkAvailable(mContext)) {
			RequestParams paramss = new RequestParams();
			for (Map.Entry<String, String> entry : params.entrySet()) {
				paramss.addQueryStringParameter(entry.getKey(), entry.getValue());
			}
				L.i(path + paramss.getQueryStringParams());
			httpUtils.send(HttpRequest.HttpMethod.GET, path, paramss,
					new RequestCallBack<String>() {
						// Each callback has its own startTime, so overlapping requests time
						// themselves independently.
						long startTime = 0L;

						@Override
						public void onStart() {
							super.onStart();
								startTime = System.currentTimeMillis();
						}

						@Override
						public void onFailure(HttpException arg0, String msg) {
								L.i("失败访问耗时"
										+ (System.currentTimeMillis() - startTime));
								L.d(msg);
							if (inter != null) {
									inter.Failure(msg);
							}
						}

						@Override
						public void onSuccess(ResponseInfo<String> result) {
								L.i("成功访问耗时"
										+ (System.currentTimeMillis() - startTime));
							// An exception thrown inside the listener's Successful is caught and
							// printed here, so it does not leave the callback.
							try {
								String jsString = result.result;
								if (inter != null) {
									inter.Successful(jsString);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
		} else {
			// The offline branch reports an empty message to the listener first, then shows the
			// toast.
			if (inter != null) {
				inter.Failure("");
			}
			Toast.makeText(mContext,"当前网络不可用", Toast.LENGTH_SHORT).show();
		}
	}

	public void getRqurPost(String path, Map<String, String> map,
			final Context mContext) {
		// When AppStatus.isOwes is set, a toast is shown, but the method still goes on to send the
		// request.
		if (AppStatus.isOwes) {
			Toast.makeText(mContext,"访问网络失败",Toast.LENGTH_SHORT).show();
		}
		if (AppUtils.isNetworkAvailable(mContext)) {
			RequestParams params = new RequestParams();
			if (AppStatus.user != null) {
				// The header value is "token " plus the cached user's token, re-read from stored
				// JSON through getUser on every call.
				params.addHeader("Authorization",
						"token " + AppStatus.getUser(mContext).getToken());
			}
			// The content type is declared as JSON, but the entries below are added as body
			// parameters rather than a JSON document.
			params.setContentType("application/json; charset=utf-8");
			params.addHeader("ostype", "Android");
			for (Map.Entry<String, String> entry : map.entrySet()) {
				params.addBodyParameter(entry.getKey(), entry.getValue());
				// Logs every key and value that is sent.
				L.i(entry.getKey()+"---"+entry.getValue());
			}
			httpUtils.send(HttpRequest.HttpMethod.POST, path, params,
					new RequestCallBack<String>() {
						long startTime = 0L;

						@Override
						public void onStart() {
							super.onStart();
							startTime = System.currentTimeMillis();
						}

						@Override
						public void onFailure(HttpException arg0, String msg) {
							L.i("失败访问耗时"
									+ (System.currentTimeMillis() - startTime));
							L.d(msg);
							if (inter != null) {
								inter.Failure(msg);
							}
						}

						@Override
						public void onSuccess(ResponseInfo<String> result) {
							L.i("成功访问耗时"
									+ (System.currentTimeMillis() - startTime));
							try {
								String jsString = result.result;
								if (inter != null) {
									inter.Successful(jsString);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
		} else {
			if (inter != null) {
				inter.Failure("");
			}
			Toast.makeText(mContext,"当前网络不可用", Toast.LENGTH_SHORT).show();
		}
	}
	
	
	/**
	 * Differs from getRqurPost: there is no Authorization or ostype header and no isOwes toast,
	 * and the entries go into the query string.
	 */
	public void getRqurPost1(String path, Map<String, String> map,
			final Context mContext) {
		if (AppUtils.isNetworkAvailable(mContext)) {
			RequestParams paramss = new RequestParams();
			paramss.setContentType("application/json; charset=utf-8");
			for (Map.Entry<String, String> entry : map.entrySet()) {
				paramss.addQueryStringParameter(entry.getKey(), entry.getValue());
			}
			httpUtils.send(HttpRequest.HttpMethod.POST, path, paramss,
					new RequestCallBack<String>() {
						long startTime = 0L;

						@Override
						public void onStart() {
							super.onStart();
								startTime = System.currentTimeMillis();
						}

						@Override
						public void onFailure(HttpException arg0, String msg) {
								L.i("失败访问耗时"
										+ (System.currentTimeMillis() - startTime));
								L.d(msg);
							if (inter != null) {
									inter.Failure(msg);
							}
						}

						@Override
						public void onSuccess(ResponseInfo<String> result) {
								L.i("成功访问耗时"
										+ (System.currentTimeMillis() - startTime));
							try {
								String jsString = result.result;
								if (inter != null) {
									inter.Successful(jsString);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
		} else {
			if (inter != null) {
				inter.Failure("");
			}
			Toast.makeText(mContext,"当前网络不可用", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Map entries go into the query string, and each image becomes a body part named by its index,
	 * so three images are sent as "pic0", "pic1" and "pic2". fils must be non-null.
	 */
	public void getRqurPostImage(String path, Map<String, String> map,
			final Context mContext,List<MyBItmap> fils) {
		if (AppUtils.isNetworkAvailable(mContext)) {
			RequestParams params = new RequestParams();
			for (Map.Entry<String, String> entry : map.entrySet()) {
				params.addQueryStringParameter(entry.getKey(), entry.getValue());
			}
			for (int i = 0; i < fils.size(); i++) {
				params.addBodyParameter("pic"+i, fils.get(i).getFile());
			}
			httpUtils.send(HttpRequest.HttpMethod.POST, path, params,
					new RequestCallBack<String>() {
						long startTime = 0L;

						@Override
						public void onStart() {
							super.onStart();
							startTime = System.currentTimeMillis();
						}

						@Override
						public void onFailure(HttpException arg0, String msg) {
							L.i("失败访问耗时"
									+ (System.currentTimeMillis() - startTime));
							L.d(msg);
							if (inter != null) {
								inter.Failure(msg);
							}
						}

						@Override
						public void onSuccess(ResponseInfo<String> result) {
							L.i("成功访问耗时"
									+ (System.currentTimeMillis() - startTime));
							try {
								String jsString = result.result;
								if (inter != null) {
									inter.Successful(jsString);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
		} else {
			if (inter != null) {
				inter.Failure("");
			}
			Toast.makeText(mContext,"当前网络不可用", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * PUT whose entries travel in the query string, with the content type set to "text/javascript;
	 * charset=utf-8".
	 */
	public void getRqurPut(String path, Map<String, String> params,
			final Context mContext) {
		if (AppUtils.isNetworkAvailable(mContext)) {
			RequestParams paramss = new RequestParams();
			paramss.setContentType("text/javascript; charset=utf-8");
			for (Map.Entry<String, String> entry : params.entrySet()) {
				paramss.addQueryStringParameter(entry.getKey(), entry.getValue());
			}
			httpUtils.send(HttpRequest.HttpMethod.PUT, path, paramss,
					new RequestCallBack<String>() {
						long startTime = 0L;

						@Override
						public void onStart() {
							super.onStart();
								startTime = System.currentTimeMillis();
						}

						@Override
						public void onFailure(HttpException arg0, String msg) {
								L.i("失败访问耗时"
										+ (System.currentTimeMillis() - startTime));
								L.d(msg);
							if (inter != null) {
									inter.Failure(msg);
							}
						}

						@Override
						public void onSuccess(ResponseInfo<String> result) {
								L.i("成功访问耗时"
										+ (System.currentTimeMillis() - startTime));
							try {
								String jsString = result.result;
								if (inter != null) {
									inter.Successful(jsString);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
		} else {
			if (inter != null) {
				inter.Failure("");
			}
			Toast.makeText(mContext,"当前网络不可用", Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Sets the one listener used by every request method; the last call wins, and passing null
	 * silences results.
	 */
	public void inters(MyRequestInter inters) {
		this.inter = inters;
	}
	

}
