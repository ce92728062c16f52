package com.ralnoro.lsaf.svcs.messaging.system.client;

import com.ralnoro.lsaf.svcs.messaging.system.client.exception.InternalMessageNotFoundException;
import com.ralnoro.lsaf.svcs.security.principal.client.Principal;

import java.util.Date;
import java.util.List;

public interface InternalMessageService {
	
	/**
	 * A compile-time constant, so its value is inlined into callers' class files, and changing it
	 * means recompiling them.
	 */
	public static final String POLLING_COMPONENT = "messages";
	
	/**
	 * Implicitly public static final even without the modifiers. It holds the same 32768 (2^15) as
	 * SystemMessageService.MESSAGE_MAX_SIZE but is a separate constant, so a change to one does
	 * not carry over to the other.
	 */
	static final int MESSAGE_MAX_SIZE = 32768;
	
	/** Create a new internal message
	 * @param message
	 */
	InternalMessage createInternalMessage(InternalMessage message);
	
	List<InternalMessage> createInternalMessages(List<InternalMessage> messages);
	
	List<InternalMessage> createInternalMessageForMultipleRecipients(InternalMessage message, List<Principal> recipients);
	
	List<InternalMessage> createInternalMessagesForMultipleRecipients(List<InternalMessage> messages, List<Principal> recipients);
	
	
	/** Update an internal message
	 * @param message
	 */
	InternalMessage updateInternalMessage(InternalMessage message) throws InternalMessageNotFoundException;
	
	/**
	 * One checked exception covers the whole list, and the signature has no way to say which entry
	 * was missing.
	 */
	List<InternalMessage> updateInternalMessages(List<InternalMessage> messages) throws InternalMessageNotFoundException;
	
	/** Delete an internal message
	 * @param message
	 */
	void deleteInternalMessage(InternalMessage message) throws InternalMessageNotFoundException;
	
	
	void deleteInternalMessageById(String messageId) throws InternalMessageNotFoundException;
	
	void deleteInternalMessages(List<InternalMessage> messages) throws InternalMessageNotFoundException;
	
	/**
	 * As with the other list calls, a single InternalMessageNotFoundException stands for any
	 * unknown ID in the list.
	 */
	void deleteInternalMessagesByIds(List<String> messageIds) throws InternalMessageNotFoundException;
	
	/** Check for existence of an internal message
	 * @param id
	 */
	boolean internalMessageExists(String id);
	
	InternalMessage getInternalMessageById(String id) throws InternalMessageNotFoundException;
	
	/**
	 * If any ID is unknown the call throws instead of returning a shorter list.
	 */
	List<InternalMessage> getInternalMessagesByIds(List<String> ids) throws InternalMessageNotFoundException;
	
	/** get all internal messages
	 */
	List<InternalMessage> getInternalMessages();

	/** get all internal message sent after a given date
	 */
	List<InternalMessage> getInternalMessagesSentAfter(Date sentDate);

	/**
	 * Gets the count of all internal message sent after a given date
	 * @param sentDate the date after which to count the messages
	 * @return count of messages sent after a given date
	 */
	int getInternalMessageCountSentAfter(Date sentDate);
	
	/** get all internal messages for a recipient/subscriber sent after a given date
	 * @param recipientUri
	 */
	List<InternalMessage> getInternalMessagesByRecipientAndSentAfter(String recipientUri, Date sentDate);

	/** get all internal messages sent to a specific recipient
	 * @param recipientUri
	 */
	List<InternalMessage> getInternalMessagesByRecipient(String recipientUri);

	/** get all messages sent by a specific sender URI
	 * @param senderUri
	 */
	List<InternalMessage> getInternalMessagesBySender(String senderUri);
}
