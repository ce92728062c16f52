/*
 * Throws a RuntimeException from onEvent when an event matches a trigger. The event must be of the
 * trigger class, its source must be Referenceable, and the source's name must start with the
 * trigger name. The exception propagates to whatever dispatches the event.
 */
package com.ralnoro.lsaf.svcs.core.event.impl;

import com.ralnoro.lsaf.svcs.core.common.client.Referenceable;
import com.ralnoro.lsaf.svcs.core.event.server.Event;
import com.ralnoro.lsaf.svcs.core.event.server.EventListener;
import com.ralnoro.lsaf.svcs.core.event.server.stereotype.CreateEvent;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * An event listener that throws a RuntimeException to force an event to
 * rollback when a certain pattern of name is encountered...
 * 
 */
public class ForceRollbackEventListener implements EventListener {

	private static final Log log = LogFactory.getLog(ForceRollbackEventListener.class.getName());

	private static final Class<?> DEFAULT_TRIGGER_CLASS = CreateEvent.class;
	public static final String DEFAULT_TRIGGER_NAME = "____FORCE_ROLLBACK____";

	private Class<?> triggerClass = DEFAULT_TRIGGER_CLASS;
	private String triggerName = DEFAULT_TRIGGER_NAME;

	public void setTriggerName(String triggerName) {
		this.triggerName = triggerName;
	}

	public void setTriggerClass(Class<?> triggerClass) {
		this.triggerClass = triggerClass;
	}

	@Override
	public void onEvent(Event<?> event) {

		// Both conditions use isAssignableFrom, so subclasses of the trigger class and of
		// Referenceable also match.
		if (triggerClass.isAssignableFrom(event.getClass()) && Referenceable.class.isAssignableFrom(event.getSource().getClass())) {
			String n = ((Referenceable) event.getSource()).getName();
			// The match is a prefix test. With the default trigger, a source named
			// "____FORCE_ROLLBACK____report" throws, while "x____FORCE_ROLLBACK____" does not. A
			// null name never throws.
			if (n != null && n.startsWith(triggerName)) {
				if (log.isInfoEnabled()) {
					log.info("Forcing rollback for event " + event); //$NON-NLS-1$ 
				}
				throw new RuntimeException("Forcing rollback for event " + event); //$NON-NLS-1$ 
			}
		}

	}

}
