/*
 * Keeps the single instance as the process-wide default uncaught-exception handler and chains to
 * whatever handler was installed before init. Each crash gets its own file, named with the current
 * time in milliseconds, holding the full printed stack trace.
 */
package com.cn.beldelix;

import android.content.Context;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * 全局异常处理:把未捕获异常的堆栈写入MyUtils.AppPath下的文件,再交给原来的处理器。
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

	/**
	 * Created eagerly, so getInstance always returns the same object and the self-check in init
	 * works.
	 */
	private static CrashHandler instance = new CrashHandler();
	// 系统默认的处理器
	private Thread.UncaughtExceptionHandler mDefaultHandler;

	private CrashHandler() {
	}

	public static CrashHandler getInstance() {
		return instance;
	}

	public void init(Context context) {
		// 重复注册时不能把自己当作原来的处理器
		if (Thread.getDefaultUncaughtExceptionHandler() != this) {
			mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		StringWriter sw = new StringWriter();
		ex.printStackTrace(new PrintWriter(sw));
		MyUtils.FileWrite("crash-" + System.currentTimeMillis() + ".log", sw.toString());
		if (mDefaultHandler != null) {
			mDefaultHandler.uncaughtException(thread, ex);
		}
	}
}
