/*
 * Serves EventInfo descriptions, and collects their providers by acting as a Spring
 * BeanPostProcessor. Each initialized bean that is an EventRegistrar is recorded. getAllEventInfos
 * then merges what every registrar returns for the current locale and caches that set per locale.
 * getEventInfo searches the cached set for the current locale.
 */
package com.ralnoro.lsaf.svcs.core.event.impl;

import com.ralnoro.lsaf.svcs.core.event.client.EventInfo;
import com.ralnoro.lsaf.svcs.core.event.client.EventService;
import com.ralnoro.lsaf.svcs.core.event.server.EventRegistrar;

import java.util.Collections;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.config.BeanPostProcessor;
import org.springframework.context.i18n.LocaleContextHolder;
import org.springframework.util.Assert;

public class EventServiceImpl implements EventService, BeanPostProcessor {

	private static final Log LOG = LogFactory.getLog(EventServiceImpl.class.getName());

	private Set<EventRegistrar> eventRegistrars = new HashSet<EventRegistrar>();
	private Map<Locale, Set<EventInfo>> eventInfosByLocale = new ConcurrentHashMap<Locale, Set<EventInfo>>();

	@Override
	public EventInfo getEventInfo(String eventClass) {
		Assert.hasText(eventClass, "Event class is required");

		for (EventInfo sei : getAllEventInfos()) {
			if (sei.getEventClass().equals(eventClass)) {
				return sei;
			}
		}

		return null;
	}

	public Set<EventInfo> getAllEventInfos() {

		Locale locale = LocaleContextHolder.getLocale();
		// Each locale's set is built once and never rebuilt. A registrar detected after a locale
		// was first requested is missing from that locale's cached set.
		Set<EventInfo> set = eventInfosByLocale.get(locale);
		if (set == null) {
			set = new HashSet<EventInfo>();

			for (EventRegistrar registrar : this.eventRegistrars) {
				Set<EventInfo> infos = registrar.registerEventInfos(locale);
				// Registrars that return null or an empty set are skipped, so they contribute
				// nothing without causing an error.
				if (infos != null && !infos.isEmpty()) {
					set.addAll(infos);
				}
			}

			// The cached set is unmodifiable, so callers cannot alter what later callers receive.
			set = Collections.unmodifiableSet(set);
			eventInfosByLocale.put(locale, set);
		}

		return set;
	}

	@Override
	public Object postProcessAfterInitialization(Object bean, String beanName) {

		// Registrars are recorded after their initialization, so each one is ready before it is
		// asked for event infos.
		if (EventRegistrar.class.isAssignableFrom(bean.getClass())) {
			if (LOG.isDebugEnabled()) {
				LOG.debug("Detected event registrar " + beanName); //$NON-NLS-1$  
			}
			this.eventRegistrars.add((EventRegistrar) bean);
		}

		return bean;
	}

	@Override
	public Object postProcessBeforeInitialization(Object bean, String beanName) {
		return bean;
	}
}
