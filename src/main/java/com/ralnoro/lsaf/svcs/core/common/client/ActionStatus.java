package com.ralnoro.lsaf.svcs.core.common.client;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The outcome of an action on several items: one entry per item and message, the messages by code, a
 * summary message, and the start and end times. The start time is the time of creation.
 */
public class ActionStatus implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String actionCode;

	private String summaryMessage;

	private final Date startTime = new Date();

	private Date endTime;

	/** A value the action produced, such as the object it created */
	private Serializable value;

	private final List<ActionStatusEntry> entries = new ArrayList<ActionStatusEntry>();

	/** Messages by message code, in the order first added */
	private final Map<String, ActionStatusMessage> messages = new LinkedHashMap<String, ActionStatusMessage>();

	/**
	 * @param actionCode code of the action, also the prefix of the codes of its messages
	 */
	public ActionStatus(final String actionCode) {
		this.actionCode = actionCode;
	}

	public String getActionCode() {
		return actionCode;
	}

	public String getSummaryMessage() {
		return summaryMessage;
	}

	public void setSummaryMessage(final String summaryMessage) {
		this.summaryMessage = summaryMessage;
	}

	public Date getStartTime() {
		return startTime;
	}

	public Date getEndTime() {
		return endTime;
	}

	public void setEndTime(final Date endTime) {
		this.endTime = endTime;
	}

	public Serializable getValue() {
		return value;
	}

	public void setValue(final Serializable value) {
		this.value = value;
	}

	public List<ActionStatusEntry> getEntries() {
		return entries;
	}

	public Map<String, ActionStatusMessage> getMessages() {
		return messages;
	}

	/**
	 * Add an entry for the path. The message is kept once per code: a message whose code is already known
	 * only counts one more entry.
	 */
	public void addEntry(final String path, final ActionStatusMessage message) {
		ActionStatusMessage known = messages.get(message.getMessageCode());
		if (known == null) {
			known = message;
			messages.put(message.getMessageCode(), message);
		}
		known.incrementCount();
		entries.add(new ActionStatusEntry(path, message.getMessageCode()));
	}

	/**
	 * @return the message of the entry, or null if its code is unknown
	 */
	public ActionStatusMessage getActionStatusMessage(final ActionStatusEntry entry) {
		return messages.get(entry.getMessageCode());
	}

	@Override
	public String toString() {
		return "ActionStatus [actionCode=" + actionCode + ", summaryMessage=" + summaryMessage + ", entries="
				+ entries.size() + "]";
	}
}
