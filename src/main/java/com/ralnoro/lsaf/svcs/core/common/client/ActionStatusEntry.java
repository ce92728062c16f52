package com.ralnoro.lsaf.svcs.core.common.client;

import java.io.Serializable;
import java.util.Date;

/**
 * One entry of an {@link ActionStatus}: the path of the item processed, the code of the message about it
 * and the time it was added. The message text is held once per code by the action status.
 */
public class ActionStatusEntry implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String path;

	private final String messageCode;

	private final Date timestamp;

	public ActionStatusEntry(final String path, final String messageCode) {
		this.path = path;
		this.messageCode = messageCode;
		this.timestamp = new Date();
	}

	public String getPath() {
		return path;
	}

	public String getMessageCode() {
		return messageCode;
	}

	public Date getTimestamp() {
		return timestamp;
	}

	@Override
	public String toString() {
		return "ActionStatusEntry [path=" + path + ", messageCode=" + messageCode + "]";
	}
}
