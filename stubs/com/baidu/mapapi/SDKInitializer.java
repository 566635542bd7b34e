// Small stand-in for the Baidu map SDK (a map engine, not rebuilt; nothing is drawn), written from
// the app's calls in MyApplication: keeps the application context and the coordinate type.
package com.baidu.mapapi;

import android.content.Context;

public final class SDKInitializer {
	private static Context appContext;
	private static CoordType coordType = CoordType.BD09LL;

	private SDKInitializer() {
	}

	public static void initialize(Context context) {
		appContext = context.getApplicationContext();
	}

	public static void setCoordType(CoordType type) {
		coordType = type;
	}
}
