package com.ralnoro.lsaf.svcs.core.event.server;

import com.ralnoro.lsaf.svcs.core.event.client.EventInfo;
import com.ralnoro.lsaf.svcs.core.utils.server.MessageUtils;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import org.springframework.context.support.MessageSourceAccessor;
import org.springframework.util.Assert;

/**
 * Event utils methods
 * 
 */
public final class EventUtils {
	/**
	 * Static helpers only; the class cannot be instantiated.
	 */
	private EventUtils() {}

	/**
	 * Generate an {@link EventInfo} without a specified locale.
	 * 
	 * @param messages
	 *            The message source accessor.
	 * @param eventClass
	 *            The class of event, never null.
	 * @return An EventInfo, never null.
	 */
	public static EventInfo generateLocalizedEventInfo(MessageSourceAccessor messages,
			Class<? extends Event<?>> eventClass) {
		return generateLocalizedEventInfo(messages, null, eventClass);
	}

	/**
	 * Generate an {@link EventInfo} object using a specified localization information.
	 * 
	 * @param messages
	 *            The message source accessor.
	 * @param locale
	 *            Language and country of desired locale.
	 * @param eventClass
	 *            The class of event, never null.
	 * @return An EventInfo, never null.
	 */
	public static EventInfo generateLocalizedEventInfo(MessageSourceAccessor messages, Locale locale,
			Class<? extends Event<?>> eventClass) {
		Assert.notNull(messages, "Message source accessor is required");
		Assert.notNull(eventClass, "Event class is required");

		EventInfo ei = new EventInfo();
		// The simple class name is the message key. Event classes with the same simple name in
		// different packages therefore get the same name and description.
		ei.setEventClass(eventClass.getSimpleName());
		ei.setName(MessageUtils.getName(messages, ei.getEventClass(), locale));
		ei.setDescription(MessageUtils.getDescription(messages, ei.getEventClass(), locale));
		return ei;
	}

	/**
	 * Generate a {@link Set} of {@link EventInfo}'s using a specified localization information.
	 * 
	 * @param messages
	 *            The message source accessor, never null
	 * @param locale
	 *            Language and country of desired locale
	 * @param eventClasses
	 *            The classes of event, never null or empty
	 * @return A set of EventInfo's, never null.
	 */
	@SafeVarargs
	public static Set<EventInfo> generateLocalizedEventInfos(MessageSourceAccessor messages, Locale locale,
			Class<? extends Event<?>>... eventClasses) {
		Assert.notNull(messages, "Message source accessor is required");
		// A null or zero-length array throws IllegalArgumentException. A null element fails the
		// per-class check below.
		Assert.notEmpty(eventClasses, "Event classes are required");

		// Sized to the number of classes. EventInfos that compare equal are kept only once.
		Set<EventInfo> set = new HashSet<>(eventClasses.length);
		for (Class<? extends Event<?>> eventClass : eventClasses) {
			set.add(generateLocalizedEventInfo(messages, locale, eventClass));
		}

		return set;
	}
}
