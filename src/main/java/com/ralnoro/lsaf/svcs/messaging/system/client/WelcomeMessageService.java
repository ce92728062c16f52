package com.ralnoro.lsaf.svcs.messaging.system.client;

import java.util.List;

/**
 * The message shown to users when they log on.
 */
public interface WelcomeMessageService {

	public WelcomeMessage setWelcomeMessage(String message);

	public void deleteWelcomeMessage(String id);

	public WelcomeMessage getWelcomeMessage();

	public WelcomeMessage getWelcomeMessageByIdentifier(String id);

	public List<WelcomeMessage> getWelcomeMessages();
}
