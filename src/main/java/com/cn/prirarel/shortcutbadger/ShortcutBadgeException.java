package com.cn.prirarel.shortcutbadger;

/**
 * Thrown when no launcher can take the badge count.
 */
public class ShortcutBadgeException extends Exception {

	public ShortcutBadgeException(String message) {
		super(message);
	}
}
