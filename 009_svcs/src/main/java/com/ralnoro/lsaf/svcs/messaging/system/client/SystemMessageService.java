package com.ralnoro.lsaf.svcs.messaging.system.client;

import java.util.List;

/**
 * System Message Service.
 */
public interface SystemMessageService {
	
		/** Maximum message size */
		public static final int MESSAGE_MAX_SIZE = 32 * 1024;
		
		/**
		 * set system message
		 * @param message system message
		 * @return SystemMessage created
		 */
		SystemMessage setSystemMessage(String message);
		
		/**
		 * Delete a system message.
		 * 
		 * @param id
		 *            id of system message to be deleted
		 */
		void deleteSystemMessage(String id);

		/**
		 * get system message	 
		 * @return a system message object
		 */
		SystemMessage getSystemMessage();
		
		/**
		 * get system message by id
		 *
		 * @param id a system message id
		 * @return a system message object
		 */
		SystemMessage getSystemMessageById(String id);
		
		/**
		 * @return a list of system message object
		 */
		List<SystemMessage> getSystemMessages();
		
		/**
		 * Lets you know if build details will be displayed
		 * @return boolean indicating whether build details info are shown
		 */
		boolean isIncludeBuildDetails();
}
