// Small stand-in for the Baidu map SDK (a map engine, not rebuilt; nothing is drawn), written from
// the app's calls in MyApplication: nothing is drawn, so there is nothing to set up.
package com.baidu.mapapi;

import android.content.Context;

public final class SDKInitializer {
	private SDKInitializer() {
	}

	public static void initialize(Context context) {
	}

	public static void setCoordType(CoordType type) {
	}
}
