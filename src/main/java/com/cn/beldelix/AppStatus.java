/*
 * Holds app-wide static state: endpoint URLs formed by appending a path to a base host read from
 * system properties, screen size, logging and login flags, a permission list and the currently
 * selected student id. getUser rebuilds the cached user from the JSON stored under "user" through
 * MyShared, and setpushId derives pushId from that user. getUser falls back to studentIds when the
 * stored user has no student id, so setStudentId must run first for that fallback to take effect.
 * upConfig builds the upload configuration from UPHOST.
 */
package com.cn.beldelix;

import android.content.Context;
import android.text.TextUtils;

import com.cn.landerix.Bean_User;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.qiniu.android.common.ServiceAddress;
import com.qiniu.android.common.Zone;
import com.qiniu.android.storage.Configuration;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 项目全局变量
 * 
 */
public class AppStatus {
	/**
	 * Base host from the "app.ip" system property, with a default; every endpoint below is this
	 * string plus a path, so the base must end with "/" (for example base + "login").
	 */
	public final static String IP = System.getProperty("app.ip", "http://api.demoapp.example/");
	public static final String QINIUIP = System.getProperty("app.qiniuip", "http://cdn.demoapp.example/");
	// 七牛上传地址，未设置时用SDK默认区域
	public static final String UPHOST = System.getProperty("app.uphost");
	// 用户登陆
	public final static String login = IP + "login";
	// 用户信息
	public final static String user = IP + "user";
	// 学生信息
	public final static String student = IP + "student";
	// 学校信息
	public final static String school = IP + "school";
	public final static String grow = IP + "grow";
	public final static String growth = IP + "growth";
	// 课程表
	public final static String course = IP + "course";
	// 通知
	public final static String news = IP + "news";
	public final static String conduct = IP + "conduct";
	// 七牛相关接口
	public final static String qiniu = IP + "qiniu";
	// 发布
	public final static String publish = IP + "publish";
	
	// 屏幕宽度
	public static int w = 0;
	// 屏幕高度
	public static int h = 0;
	public static boolean isOutLog = true;
	// 是否打印日志
	public static boolean isLog = true;
	// 推送id
	public static String pushId = "";
	// 当前是否登陆
	public static boolean isLogin = false;
	// 是否欠费
	public static boolean isOwes = false;

	// 权限列表
	public static List<String> permission = new ArrayList<String>();

	/**
	 * Id of the currently selected child, set through setStudentId; getUser uses it only when the
	 * cached user's own student id is empty.
	 */
	public static String studentIds = "";

	/** 七牛上传配置：设置了上传地址时上传到那里，且只用表单上传 */
	public static Configuration upConfig() {
		Configuration.Builder builder = new Configuration.Builder();
		// UPHOST is null when "app.uphost" is unset, and then the builder keeps the SDK's default
		// zone and threshold.
		if (UPHOST != null) {
			ServiceAddress up = new ServiceAddress(UPHOST);
			// The same address serves as both arguments of Zone, and a threshold of
			// Integer.MAX_VALUE keeps every file under the size at which chunked upload would
			// start.
			builder.zone(new Zone(up, up)).putThreshhold(Integer.MAX_VALUE);
		}
		return builder.build();
	}

	/** 获取配置的缓存用户 */
	public static Bean_User getUser(Context mContext) {
		Bean_User user = new Bean_User();
		MyShared my = new MyShared(mContext);
		String json = my.getString("user", "");
		// With no cached JSON, the freshly constructed Bean_User is returned with its default
		// fields.
		if (!TextUtils.isEmpty(json)) {
			Type listType = new TypeToken<Bean_User>() {
			}.getType();
			user = new Gson().fromJson(json, listType);
			// The cached student id wins; studentIds fills it in only when it is empty, e.g.
			// stored "" plus studentIds "7" gives "7".
			if (TextUtils.isEmpty(user.getStudentId())) {
				user.setStudentId(studentIds);
			}
		}
		return user;
	}

	/** 设置推送id */
	public static void setpushId(Context context) {
		String userID = "";
		String parkId = "";
		Bean_User user = getUser(context);
		String zhuangtai = user.getMemberType();
		// Member type "1" pairs prefix "A" with the teacher id, "2" pairs "B" with the parent id,
		// and any other value leaves both empty. Each getUser call re-reads and re-parses the
		// cached JSON.
		if (zhuangtai.equals("1")) {
			userID = "A";
			parkId = getUser(context).getTeacherId();

		} else if (zhuangtai.equals("2")) {
			userID = "B";
			parkId = getUser(context).getParentId();
		}
		// The hash input is prefix + id + "demoapp": type "1" with teacher id "42" hashes
		// "A42demoapp". For other member types only "demoapp" is hashed.
		pushId = EncryptPassword.MD5(userID + parkId + "demoapp");
	}

	/** 设置当前孩子 */
	public static void setStudentId(String ID) {
		studentIds = ID;
	}
}
