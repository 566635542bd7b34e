/*
 * Builds one broadcast holding the count and the target activity's package and class names. It
 * asks the package manager for receivers of that broadcast and sends it only when at least one
 * exists.
 */
package com.cn.prirarel.shortcutbadger;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Sends the count by the BADGE_COUNT_UPDATE broadcast. It serves any launcher that declares a
 * receiver for that action, so it names no launcher of its own.
 */
public class DefaultBadger implements Badger {

	private static final String INTENT_ACTION = "android.intent.action.BADGE_COUNT_UPDATE";
	private static final String INTENT_EXTRA_BADGE_COUNT = "badge_count";
	private static final String INTENT_EXTRA_PACKAGENAME = "badge_count_package_name";
	private static final String INTENT_EXTRA_ACTIVITY_NAME = "badge_count_class_name";

	@Override
	public List<String> getSupportLaunchers() {
		return new ArrayList<String>();
	}

	@Override
	public void executeBadge(Context context, ComponentName componentName, int badgeCount)
			throws ShortcutBadgeException {
		Intent intent = new Intent(INTENT_ACTION);
		intent.putExtra(INTENT_EXTRA_BADGE_COUNT, badgeCount);
		intent.putExtra(INTENT_EXTRA_PACKAGENAME, componentName.getPackageName());
		intent.putExtra(INTENT_EXTRA_ACTIVITY_NAME, componentName.getClassName());
		List<ResolveInfo> receivers = context.getPackageManager().queryBroadcastReceivers(intent, 0);
		// A null result and an empty result both mean no launcher; throwing lets
		// ShortcutBadger.applyCount log the failure and return false instead of broadcasting.
		if (receivers == null || receivers.isEmpty()) {
			throw new ShortcutBadgeException("No launcher receives " + INTENT_ACTION);
		}
		context.sendBroadcast(intent);
	}
}
