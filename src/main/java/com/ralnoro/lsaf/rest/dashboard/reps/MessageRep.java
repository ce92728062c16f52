/*
 * Flat, text-only view of an InternalMessage for a REST response: toMessageRep copies each value
 * out of the message and turns the priority, status and send date into strings, and the getters
 * and setters expose the result as bean properties. Only strings and a boolean are kept, with no
 * reference back to the message, so later changes to the message do not show here.
 */
package com.ralnoro.lsaf.rest.dashboard.reps;

import com.ralnoro.lsaf.svcs.messaging.system.client.InternalMessage;

public class MessageRep {

	private String _id;
	private String _sender;
	private String _subject;
	private String _message;
	private String _uri;
	private String _priority;
	private String _status;
	private String _sendDate;
	/**
	 * Primitive, so it reads false until set; toMessageRep overwrites it with whatever
	 * isFromSystem() returns.
	 */
	private boolean _fromSystem;

	public MessageRep() {
	}

	/**
	 * Copies the message; the priority and status are stored as their toString() text and the send date in
	 * Date.toString() form.
	 */
	public void toMessageRep(InternalMessage m) {
		setId(m.getIdentifier());
		setSender(m.getSender());
		setSubject(m.getSubject());
		setMessage(m.getMessage());
		setUri(m.getUri());
		// A null priority, status or send date stays null instead of becoming the text "null" or
		// throwing.
		setPriority(m.getPriority() == null ? null : m.getPriority().toString());
		setStatus(m.getStatus() == null ? null : m.getStatus().toString());
		setSendDate(m.getSendDate() == null ? null : m.getSendDate().toString());
		setFromSystem(m.isFromSystem());
	}

	public String getId() {
		return _id;
	}

	public void setId(String id) {
		_id = id;
	}

	public String getSender() {
		return _sender;
	}

	public void setSender(String sender) {
		_sender = sender;
	}

	public String getSubject() {
		return _subject;
	}

	public void setSubject(String subject) {
		_subject = subject;
	}

	public String getMessage() {
		return _message;
	}

	public void setMessage(String message) {
		_message = message;
	}

	public String getUri() {
		return _uri;
	}

	public void setUri(String uri) {
		_uri = uri;
	}

	public String getPriority() {
		return _priority;
	}

	public void setPriority(String priority) {
		_priority = priority;
	}

	public String getStatus() {
		return _status;
	}

	public void setStatus(String status) {
		_status = status;
	}

	public String getSendDate() {
		return _sendDate;
	}

	public void setSendDate(String sendDate) {
		_sendDate = sendDate;
	}

	public boolean isFromSystem() {
		return _fromSystem;
	}

	public void setFromSystem(boolean fromSystem) {
		_fromSystem = fromSystem;
	}
}
