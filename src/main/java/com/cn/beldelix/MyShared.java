/*
 * Thin wrapper over one private SharedPreferences file. Each put writes synchronously with commit,
 * so the value is stored when the call returns.
 */
package com.cn.beldelix;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences封装,保存登录信息、用户json、角标数等。
 */
public class MyShared {

	/**
	 * Every instance opens this same file, so a value written through one is seen by the others.
	 */
	private static final String NAME = "demoapp";
	private SharedPreferences sp;

	public MyShared(Context context) {
		sp = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	public String getString(String key, String defValue) {
		return sp.getString(key, defValue);
	}

	public void putString(String key, String value) {
		sp.edit().putString(key, value).commit();
	}

	public boolean getBoolean(String key, boolean defValue) {
		return sp.getBoolean(key, defValue);
	}

	public void putBoolean(String key, boolean value) {
		sp.edit().putBoolean(key, value).commit();
	}
}
