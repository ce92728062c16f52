package com.ralnoro.lsaf.svcs.core.common.client;

/**
 * An error that provides the message to show for it in an {@link ActionStatus}.
 */
public interface ActionStatusMessageProvider {

	String getActionStatusMessage();
}
