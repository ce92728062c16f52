package com.ralnoro.lsaf.svcs.messaging.system.client;

import com.ralnoro.lsaf.svcs.messaging.system.client.exception.InternalMessageNotFoundException;
import com.ralnoro.lsaf.svcs.security.principal.client.Principal;

import java.util.Date;
import java.util.List;

/**
 * Provides an interface for managing internal system messages.
 *
 */
public interface InternalMessageService
{
	/**
	 * Interface fields are implicitly public static final. Because this is a compile-time
	 * constant, its value is copied into calling classes, so changing it only takes effect once
	 * those classes are recompiled. AdministrativeModeService declares a field with the same name
	 * and a different value. A type that implements both interfaces gets a compile error on the
	 * unqualified name and must write InternalMessageService.POLLING_COMPONENT.
	 */
	String POLLING_COMPONENT = "messages";

	/**
	 * The maximum size of a message.
	 */
	static final int	MESSAGE_MAX_SIZE	= 32768;

	/**
	 * Create an InternalMessage instance, returning the message as it was persisted in the back-end.
	 *
	 * @param message the InternalMessage to persist; may not be null
	 * @return InternalMessage the InternalMessage that was persisted; never null
	 */
	InternalMessage createInternalMessage(InternalMessage message);

	/**
	 * Create an InternalMessage instance for each supplied InternalMessage in the list.
	 *
	 * @param messages the list of InternalMessages to persist; may not be null
	 * @return List<InternalMessage> the list of InternalMessages that were persisted; never null
	 */
	List<InternalMessage> createInternalMessages(List<InternalMessage> messages);

	/**
	 * Create an InternalMessage instance for each supplied recipient, returning a list of messages as they were persisted in the back-end. Each
	 * supplied recipient will receive the message.
	 *
	 * @param message the InternalMessage to persist; may not be null
	 * @param recipients the list of recipients to send the message to. May not be null
	 * @return List<InternalMessage> the list of InternalMessages that were persisted; never null
	 */
	List<InternalMessage> createInternalMessageForMultipleRecipients(InternalMessage message, List<Principal> recipients);

	/**
	 * Create an InternalMessage instance for each supplied message and recipient, returning a list of messages as they were persisted in the
	 * back-end. Each supplied recipient will receive the messages.
	 *
	 * @param messages the list of InternalMessages to persist; may not be null
	 * @param recipients the list of recipients to send the messages to. May not be null
	 * @return List<InternalMessage> the list of InternalMessages that were persisted; never null
	 */
	List<InternalMessage> createInternalMessagesForMultipleRecipients(List<InternalMessage> messages, List<Principal> recipients);

	/**
	 * Mark an existing InternalMessage as read. The resulting message is returned.
	 *
	 * @param messageId the id of the InternalMessage to mark read; may not be null
	 * @return InternalMessage the marked-read InternalMessage; never null
	 * @throws InternalMessageNotFoundException if an InternalMessage with the specified id doesn't exist in the repository
	 */
	InternalMessage markMessageRead(String messageId) throws InternalMessageNotFoundException;

	/**
	 * Delete an existing InternalMessage from the persistent store. The passed InternalMessage instance will be used to identify the
	 * InternalMessage to be deleted.
	 *
	 * @param message the InternalMessage to delete; may not be null
	 * @throws InternalMessageNotFoundException if the InternalMessage doesn't exist in the repository
	 */
	void deleteInternalMessage(InternalMessage message) throws InternalMessageNotFoundException;

	/**
	 * Delete an existing InternalMessage from the persistent store. The passed id will be used to identify the InternalMessage to be deleted.
	 *
	 * @param messageId the id of the InternalMessage to delete; may not be null
	 * @throws InternalMessageNotFoundException if an InternalMessage with the specified id doesn't exist in the repository
	 */
	void deleteInternalMessageById(String messageId) throws InternalMessageNotFoundException;

	/**
	 * Delete existing InternalMessage objects from the persistent store. The passed InternalMessage instances will be used to identify the
	 * InternalMessages to be deleted.
	 *
	 * @param messages a list of the InternalMessages to delete; may not be null
	 * @throws InternalMessageNotFoundException if an InternalMessage doesn't exist in the repository
	 */
	void deleteInternalMessages(List<InternalMessage> messages) throws InternalMessageNotFoundException;

	/**
	 * Delete existing InternalMessages from the persistent store. The passed ids will be used to identify the InternalMessages to be deleted.
	 *
	 * @param messageIds a list of the ids of InternalMessages to delete; may not be null
	 * @throws InternalMessageNotFoundException if an InternalMessage with a specified id doesn't exist in the repository
	 */
	void deleteInternalMessagesByIds(List<String> messageIds) throws InternalMessageNotFoundException;

	/**
	 * Check whether an InternalMessage with the supplied id exists in the repository
	 *
	 * @param messageId the id of the InternalMessage to find; may not be null
	 * @return boolean true if the specified InternalMessage exists in the repository, false otherwise
	 */
	boolean internalMessageExists(String messageId);

	/**
	 * Retrieve an InternalMessage from the repository using the specified id.
	 *
	 * @param messageId the id of the InternalMessage to look up; may not be null
	 * @return InternalMessage the retrieved InternalMessage; never null
	 * @throws InternalMessageNotFoundException if an InternalMessage with the specified id doesn't exist in the repository
	 */
	InternalMessage getInternalMessageById(String messageId) throws InternalMessageNotFoundException;

	/**
	 * Retrieve a list of InternalMessage objects from the repository using the specified ids.
	 *
	 * @param messageIds a list of InternalMessage ids to look up; may not be null
	 * @return List of InternalMessages that are being looked up
	 * @throws InternalMessageNotFoundException if any InternalMessage with the specified ids does not exist in the repository
	 */
	List<InternalMessage> getInternalMessagesByIds(List<String> messageIds) throws InternalMessageNotFoundException;

	/**
	 * Retrieve a List of InternalMessage objects for all InternalMessages in the system available to the calling user
	 *
	 * @return Internal Messages
	 */
	List<InternalMessage> getInternalMessages();
	
	/**
	 * Retrieve a List of InternalMessage objects that were sent after the supplied date.
	 * 
	 * @param sentAfter the date messages must have been sent after to be returned
	 * @return Internal Messages
	 */
	List<InternalMessage> getInternalMessagesSentAfter(Date sentAfter);

	/**
	 * Get the number of InternalMessage objects that were sent after the supplied date.
	 * 
	 * @param sentAfter the date messages must have been sent after to be counted
	 * @return The number of messages sent after the specified date
	 */
	int getInternalMessageCountSentAfter(Date sentAfter);

	/**
	 * Retrieve a List of InternalMessage objects directed to the supplied recipient that were sent after the supplied date
	 *
	 * @param recipientId the id of the user whose mailbox to query
	 * @param sentAfter the date messages must have been sent after to be returned
	 * @return Internal Messages
	 */
	List<InternalMessage> getInternalMessagesByRecipientAndSentAfter(String recipientId, Date sentAfter);
	
	/**
	 * Retrieve a List of InternalMessage objects directed to the supplied user.
	 *
	 * @param recipientId the id of the user whose mailbox to query
	 * @return Internal Messages
	 */
	List<InternalMessage> getInternalMessagesByRecipient(String recipientId);

	/**
	 * Retrieve a List of InternalMessage objects with the specified sender identifier.
	 *
	 * @param senderId the id with which to look up messages
	 * @return Internal Messages
	 */
	List<InternalMessage> getInternalMessagesBySender(String senderId);
}
