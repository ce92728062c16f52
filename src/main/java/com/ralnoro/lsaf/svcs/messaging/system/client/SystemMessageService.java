package com.ralnoro.lsaf.svcs.messaging.system.client;

import java.util.List;

/**
 * System messaging API.
 */
public interface SystemMessageService {

	/**
	 * Implicitly public static final. It has the same value as
	 * InternalMessageService.MESSAGE_MAX_SIZE but is not linked to it, so the two have to be kept
	 * in step by hand if both limits should agree.
	 */
	static final int MESSAGE_MAX_SIZE = 32768;
	
	/**
	 * Posts a system message.
	 * @param message  The message text to be added.
	 * @return The newly created system message (with ID) of the string message passed in.
	 */
	SystemMessage setSystemMessage(String message);
	
	/**
	 * Deletes a system message.
	 * @param id  The ID of the system message to delete.
	 */
	void deleteSystemMessage(String id);	
	
	/** Gets the latest (most recent) system message.
	 * @return The latest system message.
	 */
	SystemMessage getSystemMessage();
	
	/** Gets a SystemMessage by its ID.
	 * @param id  The ID of the system message to retrieve.
	 * @return The system message.
	 */
	SystemMessage getSystemMessageById(final String id);
	
	
	/**
	 *  Gets all system messages.
	 * @return  A list of SystemMessage.
	 */
	List<SystemMessage> getSystemMessages();
	
	/**
	 * @return whether to include or not build details (version/branch)
	 */
	boolean getIncludeBuildDetails();




}
