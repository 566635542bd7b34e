// Small stand-in for the Umeng push SDK (a push service, not rebuilt), written from the app's calls
// in MyApplication: one delivered push message, with the title and text a notification shows.
package com.umeng.message.entity;

public class UMessage {
	public String title;
	public String text;

	public UMessage(String title, String text) {
		this.title = title;
		this.text = text;
	}
}
