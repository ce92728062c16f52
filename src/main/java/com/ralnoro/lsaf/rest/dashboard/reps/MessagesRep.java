/*
 * Converts a list of internal messages into MessageRep objects collected in a set for JSON output.
 * toMessagesRep appends to the existing collection, so repeated calls accumulate messages.
 */
package com.ralnoro.lsaf.rest.dashboard.reps;

import com.ralnoro.lsaf.svcs.messaging.system.client.InternalMessage;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class MessagesRep {

	private static final Log log = LogFactory.getLog(MessagesRep.class);
	
	/**
	 * A HashSet, so message order is not kept and messages equal under MessageRep's equals appear
	 * once.
	 */
	private Collection<MessageRep> _messages = new HashSet<MessageRep>(1);

	public MessagesRep() {
	}
	
	public Collection<MessageRep> getMessages() {
		log.info("getMessages() from MessagesRep called");
		return _messages;
	}

	public void setMessages(Collection<MessageRep> messages) {
		log.info("setMessages() from MessagesRep called");
		_messages = messages;
	}
	
	public void toMessagesRep(List<InternalMessage> messages) {
		// size() on a null list throws NullPointerException before any message is converted.
		log.info("toMessagesRep() from MessagesRep called and has " + messages.size() + " messages");

		for (InternalMessage m : messages) {
			MessageRep rep = new MessageRep();
			rep.toMessageRep(m);
			_messages.add(rep);
		}
	}
}
