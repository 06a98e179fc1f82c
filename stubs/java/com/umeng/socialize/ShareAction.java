// Stand-in for the Umeng share SDK's share board (outside code; the share targets are other apps):
// open() keeps the last opened share where the host can read it.
package com.umeng.socialize;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

public class ShareAction {
	/** The last share opened in this process, or null. */
	public static ShareAction lastOpened;

	public String text;
	public String title;
	public String targetUrl;

	public ShareAction(Activity activity) {
	}

	public ShareAction setDisplayList(SHARE_MEDIA... list) {
		return this;
	}

	public ShareAction withText(String text) {
		this.text = text;
		return this;
	}

	public ShareAction withTitle(String title) {
		this.title = title;
		return this;
	}

	public ShareAction withTargetUrl(String url) {
		this.targetUrl = url;
		return this;
	}

	public ShareAction withMedia(UMImage image) {
		return this;
	}

	/**
	 * The listeners are dropped, so no UMShareListener method is ever called; Umeng reports each
	 * share's result, error or cancel to them.
	 */
	public ShareAction setListenerList(UMShareListener... listeners) {
		return this;
	}

	public void open() {
		lastOpened = this;
	}
}
