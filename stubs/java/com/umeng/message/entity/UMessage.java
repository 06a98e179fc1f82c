// Stand-in for the Umeng push SDK's message (outside code): the pushed key/value extras.
package com.umeng.message.entity;

import java.util.Map;

public class UMessage {
	public Map<String, String> extra;
}
