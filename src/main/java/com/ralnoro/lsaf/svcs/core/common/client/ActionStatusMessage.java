package com.ralnoro.lsaf.svcs.core.common.client;

import java.io.Serializable;

/**
 * A message of an {@link ActionStatus}, kept once per message code with the number of entries that carry it.
 */
public class ActionStatusMessage implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Level of a message; the message code starts with the level name in lower case.
	 */
	public enum Level {
		QUEUED, PROCESSING, INFO, WARN, ERROR
	}

	private final String messageCode;

	private final Level level;

	private final String message;

	private int count;

	public ActionStatusMessage(final String messageCode, final Level level, final String message) {
		this.messageCode = messageCode;
		this.level = level;
		this.message = message;
	}

	public String getMessageCode() {
		return messageCode;
	}

	public Level getLevel() {
		return level;
	}

	public String getMessage() {
		return message;
	}

	/**
	 * @return the number of entries of the action status that carry this message
	 */
	public int getCount() {
		return count;
	}

	void incrementCount() {
		++count;
	}

	@Override
	public String toString() {
		return "ActionStatusMessage [messageCode=" + messageCode + ", level=" + level + ", count=" + count + "]";
	}
}
