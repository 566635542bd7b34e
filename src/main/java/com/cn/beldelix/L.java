/*
 * Static wrappers over android.util.Log that drop every message while AppStatus.isLog is false, so
 * one flag silences all of them. The one-argument forms log under the fixed tag "isLog", and the
 * two-argument forms use the caller's tag.
 */
package com.cn.beldelix;

import android.util.Log;

/**
 * 打印调试日志工具类
 *
 */
public class L
{

    /**
     * 日志标签
     */
    private static final String TAG = "isLog";

    /**
     * 禁止初始化
     */
    private L()
    {
        // Throwing here also blocks instantiation through reflection, not only through ordinary
        // code.
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    public static void i(String msg)
    {
        if (AppStatus.isLog)
        {
            Log.i(L.TAG, msg);
        }
    }

    public static void d(String msg)
    {
        if (AppStatus.isLog)
        {
            Log.d(L.TAG, msg);
        }
    }

    public static void e(String msg)
    {
        if (AppStatus.isLog)
        {
            Log.e(L.TAG, msg);
        }
    }

    public static void v(String msg)
    {
        if (AppStatus.isLog)
        {
            Log.v(L.TAG, msg);
        }
    }

    /**
     * Same gate as above; only the tag source differs.
     */
    public static void i(String tag, String msg)
    {
        if (AppStatus.isLog)
        {
            Log.i(tag, msg);
        }
    }

    public static void d(String tag, String msg)
    {
        if (AppStatus.isLog)
        {
            Log.d(tag, msg);
        }
    }

    public static void e(String tag, String msg)
    {
        if (AppStatus.isLog)
        {
            Log.e(tag, msg);
        }
    }

    public static void v(String tag, String msg)
    {
        if (AppStatus.isLog)
        {
            Log.v(tag, msg);
        }
    }

}
