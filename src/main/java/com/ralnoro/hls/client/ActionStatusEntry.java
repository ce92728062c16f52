package com.ralnoro.hls.client;

import java.io.Serializable;

/**
 * Outcome of a batch operation for one path: the path and the code of the message that applies
 * to it.
 */
public class ActionStatusEntry implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String path;
	private final String messageCode;

	public ActionStatusEntry(String path, String messageCode) {
		this.path = path;
		this.messageCode = messageCode;
	}

	public String getPath() {
		return path;
	}

	public String getMessageCode() {
		return messageCode;
	}

	@Override
	public String toString() {
		return "ActionStatusEntry [path=" + path + ", messageCode=" + messageCode + "]";
	}
}
