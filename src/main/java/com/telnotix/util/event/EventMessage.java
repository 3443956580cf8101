package com.telnotix.util.event;

/**
 * A message posted on the EventBus: a text and, for typed messages, a type code.
 */
public class EventMessage {
	private String message;
	private int type;

	public EventMessage(String message) {
		this.message = message;
	}

	public EventMessage(String message, int type) {
		this.message = message;
		this.type = type;
	}

	public String getMessage() {
		return message;
	}

	public int getType() {
		return type;
	}
}
