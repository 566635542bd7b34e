package com.cn.prirarel.shortcutbadger;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Puts a count on the app's launcher icon. The count goes to the launcher activity, resolved from
 * the package's launch intent.
 */
public final class ShortcutBadger {

	private static final String LOG_TAG = "ShortcutBadger";

	private static final Badger BADGER = new DefaultBadger();

	private ShortcutBadger() {
	}

	/**
	 * @return false when no launcher takes the count
	 */
	public static boolean applyCount(Context context, int badgeCount) {
		try {
			Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
			if (launchIntent == null || launchIntent.getComponent() == null) {
				throw new ShortcutBadgeException("No launch intent for " + context.getPackageName());
			}
			BADGER.executeBadge(context, launchIntent.getComponent(), badgeCount);
			return true;
		} catch (ShortcutBadgeException e) {
			Log.d(LOG_TAG, "Unable to execute badge", e);
			return false;
		}
	}

	public static boolean removeCount(Context context) {
		return applyCount(context, 0);
	}
}
