package com.cn.beldelix;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.cn.landerix.Bean_New;

public class AppUtils {

	/**
	 * 判断网络是否可用
	 */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * 标记动态为已读:本地按mainId记录,并把isNew置为"0"
	 */
	public static void setNewStatus(Context context, Bean_New info) {
		new MyShared(context).putBoolean("read_" + info.getMainId(), true);
		info.setIsNew("0");
	}
}
