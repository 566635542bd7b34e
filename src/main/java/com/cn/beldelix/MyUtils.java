/*
 * File and string helpers. AppPath is a "demoapp" folder under the first storage root found by
 * getSDPath. FileRead and FileWrite both create that folder on demand, then read or overwrite a
 * file named relative to it as UTF-8 text. They print exceptions and return an empty string or
 * false instead of throwing. The rest are standalone checks for empty strings, phone numbers and a
 * minutes:seconds timer formatter.
 */
package com.cn.beldelix;

import android.os.Environment;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

public class MyUtils {
	/**
	 * Computed once when the class loads; if getSDPath returns null, the concatenation gives
	 * "null/demoapp/".
	 */
	public static String AppPath = MyUtils.getSDPath()+"/demoapp/";

	/**
	 * 获取sd卡路径
	 * 
	 * @return
	 */
	public static String getSDPath() {
		File sdDir = null;
		String path = null;
		try {
			// Preference order: mounted external storage first, then /udisk, then /external_sd,
			// then /mnt/internal.
			boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
			// 判断sd卡是否存在
			File filephone = new File("/external_sd");
			File fileminiSD = new File("/udisk");
			File fileminiSD2 = new File("/mnt/internal");
			if (sdCardExist) {
				sdDir = Environment.getExternalStorageDirectory();// 获取跟目录
				path = sdDir.toString();
			} else if (fileminiSD.exists()) {
				sdDir = fileminiSD;
				path = sdDir.toString();
			} else if (filephone.exists()) {
				sdDir = filephone;
				path = sdDir.toString();
			} else if (fileminiSD2.exists()) {
				sdDir = fileminiSD2;
				path = sdDir.toString();
			}
		} catch (Exception e) {
		}

		// Null when no candidate exists or an exception was caught above.
		return path;
	}

	/**
	 * 读取文件
	 * 
	 * @param filePathAndName
	 */
	public static String FileRead(String filePathAndName) {
		String fileContent = "";
		try {
			File path = new File(AppPath);
			if (!path.exists()) {
				if (path.mkdirs()) {
					L.d("文件创建成功：" + filePathAndName);
				} else {
					L.d("文件创建失败：" + filePathAndName);
				}
			}
			File file = new File(AppPath + filePathAndName);
			// A missing file, or a path that is a directory, leaves fileContent as "" and returns
			// it.
			if (file.isFile() && file.exists()) {
				InputStreamReader read = new InputStreamReader(
						new FileInputStream(file), "UTF-8");
				BufferedReader reader = new BufferedReader(read);
				char[] buf = new char[1024];
				int n;
				// Appends in chunks of up to 1024 chars until read returns -1 at end of stream.
				while ((n = reader.read(buf)) != -1) {
					fileContent += new String(buf, 0, n);
				}
				read.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return fileContent;
	}

	/**
	 * 写文件
	 * 
	 * @param filePathAndName
	 * @param fileContent
	 * @return
	 */
	public static boolean FileWrite(String filePathAndName, String fileContent) {
		try {
			File path = new File(AppPath);
			if (!path.exists()) {
				if (path.mkdirs()) {
					L.d("文件创建成功：" + filePathAndName);
				} else {
					L.d("文件创建失败：" + filePathAndName);
				}
			}
			File file = new File(AppPath + filePathAndName);
			// FileOutputStream truncates an existing file, so any previous content is fully
			// replaced, not appended to.
			if (!file.exists()) {
				file.createNewFile();
			}
			OutputStreamWriter write = new OutputStreamWriter(
					new FileOutputStream(file), "UTF-8");
			BufferedWriter writer = new BufferedWriter(write);
			writer.write(fileContent);
			writer.close();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}

	}

	/**
	 * 判断字符串是否为空,true代表空
	 * 
	 * @param s
	 * @return
	 */
	public static boolean isNull(String s) {
		// The literal text "null" also counts as empty, so a string like "null" taken from JSON
		// reads as absent.
		if (s == null || s.equals("null") || s.equals("")
				|| s.length() == 0) {
			return true;
		} else {
			return false;
		}
	}

	

	/**
	 * 验证手机格式
	 */
	public static boolean isMobileNO(String mobiles) {
		// 第1位为数字1，第二位为3、5、7、8中的一个，后面是9位0～9的数字
		 String telRegex = "[1][3578]\\d{9}";
		// Empty or null input is rejected before matching. matches needs the whole string to fit
		// the pattern, so "13812345678" passes while "12812345678" or a 12-digit number fails.
		if (TextUtils.isEmpty(mobiles))
			return false;
		else
			return mobiles.matches(telRegex);
	}

	/**
	 * 定时器时间处理格式
	 * 
	 * @param time
	 * @return
	 */
	public static String format(Long time) {
		if (time == null) {
			return null;
		}
		// 3,725,000 ms gives hour 1, minute 2 and second 5, and the method returns "02:05"; the
		// hour value is never part of the output.
		long hour = time / (1000 * 60 * 60);
		long minute = (time - hour * 60 * 60 * 1000) / (1000 * 60);
		long second = (time - hour * 60 * 60 * 1000 - minute * 60 * 1000) / 1000;
		// Values below 10 get a leading "0", and zero becomes "00".
		return ""+(minute == 0 ? "00" : minute >= 10 ? minute : "0" + minute) + ":" +(
                second == 0 ? "00" : second >= 10 ? second : "0" + second);
	}

}
