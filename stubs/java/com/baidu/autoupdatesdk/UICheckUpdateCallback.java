// Stand-in for the Baidu update SDK's callback (outside code).
package com.baidu.autoupdatesdk;

public interface UICheckUpdateCallback {
	void onCheckComplete();
}
