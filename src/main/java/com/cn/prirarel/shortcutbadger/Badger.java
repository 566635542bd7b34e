package com.cn.prirarel.shortcutbadger;

import android.content.ComponentName;
import android.content.Context;

import java.util.List;

/**
 * Sends a badge count to the launchers listed by getSupportLaunchers. Failure is reported as
 * ShortcutBadgeException.
 */
public interface Badger {
    /**
     * @return a list of supported launcher package names
     */
    List<String> getSupportLaunchers();

    /**
     * Fire the broadcast which the launcher listen the change.
     *
     * @param context   This method expects a Context.
     * @param componentName This method  expects a component name .
     * @param badgeCount This method expects a badge count.
     * @throws ShortcutBadgeException
     */

    void executeBadge(Context context, ComponentName componentName, int badgeCount)
            throws ShortcutBadgeException;
}
