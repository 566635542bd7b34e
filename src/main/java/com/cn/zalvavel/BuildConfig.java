package com.cn.zalvavel;

public final class BuildConfig {
  public static final boolean DEBUG = true;
}
