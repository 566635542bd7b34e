/*
 * Two static helpers. One checks connectivity through ConnectivityManager. The other posts a
 * getInfoDetail request for a Bean_New and sets the object's own isNew to "0".
 */
package com.cn.beldelix;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.cn.landerix.Bean_New;

import java.util.HashMap;
import java.util.Map;

public class AppUtils {

	/**
	 * 判断网络是否可用
	 */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// With no active network the info is null, which counts as unavailable.
		return info != null && info.isConnected();
	}

	/**
	 * 标记动态为已读:服务器在getInfoDetail时为调用者记下已读,列表刷新后isNew仍为"0"
	 */
	public static void setNewStatus(Context context, Bean_New info) {
		Map<String, String> mapUrlData = new HashMap<String, String>();
		mapUrlData.put("action", "getInfoDetail");
		mapUrlData.put("mainId", info.getMainId());
		mapUrlData.put("memberType", AppStatus.getUser(context).getMemberType());
		new RequestDatas().getRqurPost(AppStatus.publish, mapUrlData, context);
		info.setIsNew("0");
	}
}
