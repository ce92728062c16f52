package com.ralnoro.hls.client;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * Outcome of a batch operation: an overall status code and message, one entry per path, and the
 * message texts by message code.
 */
public class ActionStatus implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Overall severity of a batch outcome.
	 */
	public enum SummaryStatusCode {
		INFO,
		WARN,
		ERROR
	}

	private final SummaryStatusCode summaryStatusCode;
	private final String summaryMessage;
	private final List<ActionStatusEntry> entries;
	private final Map<String, String> messages;

	/**
	 * The entry list and the message map are kept as given and may be null.
	 */
	public ActionStatus(SummaryStatusCode summaryStatusCode, String summaryMessage,
			List<ActionStatusEntry> entries, Map<String, String> messages) {
		this.summaryStatusCode = summaryStatusCode;
		this.summaryMessage = summaryMessage;
		this.entries = entries;
		this.messages = messages;
	}

	public SummaryStatusCode getSummaryStatusCode() {
		return summaryStatusCode;
	}

	public String getSummaryMessage() {
		return summaryMessage;
	}

	public List<ActionStatusEntry> getEntries() {
		return entries;
	}

	/**
	 * @return the message texts keyed by the message codes of the entries
	 */
	public Map<String, String> getMessages() {
		return messages;
	}

	@Override
	public String toString() {
		return "ActionStatus [summaryStatusCode=" + summaryStatusCode + ", summaryMessage=" + summaryMessage
				+ ", entries=" + entries + "]";
	}
}
