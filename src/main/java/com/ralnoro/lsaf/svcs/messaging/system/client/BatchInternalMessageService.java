/*
 * Contract for deleting many internal messages by id in one call, with the outcome reported
 * through an ActionStatusToken.
 */
package com.ralnoro.lsaf.svcs.messaging.system.client;

import com.ralnoro.lsaf.svcs.core.action.client.ActionStatusToken;

import java.util.List;

public interface BatchInternalMessageService {
	ActionStatusToken batchDeleteInternalMessages(List<String> messageIds);
}
