package com.telnotix.util.event;

/**
 * An EventBus notice identified by its key (e.g. "MSGNUM").
 */
public class MessageEvent {
	private String key;

	public MessageEvent(String key) {
		this.key = key;
	}

	public String getKey() {
		return key;
	}
}
