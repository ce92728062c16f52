/*
 * Collects repository item states from Spring beans while the container initialises them, then
 * serves those states by identifier. As a BeanPostProcessor, it asks each bean implementing
 * RepositoryItemStateProvider for its states after that bean's initialisation and stores them in a
 * concurrent map keyed by identifier. Any lookup made later fails fast with a
 * ConfigurationException when no provider has registered that identifier.
 */
package com.ralnoro.lsaf.svcs.content.repository.impl;

import com.ralnoro.lsaf.svcs.content.repository.client.RepositoryItemState;
import com.ralnoro.lsaf.svcs.content.repository.server.RepositoryItemStateManager;
import com.ralnoro.lsaf.svcs.content.repository.server.RepositoryItemStateProvider;
import com.ralnoro.lsaf.svcs.core.common.client.ConfigurationException;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.config.BeanPostProcessor;

/**
 * Default implementation of {@link RepositoryItemStateManager}
 */
public class RepositoryItemStateManagerImpl implements RepositoryItemStateManager, BeanPostProcessor {
	private static final Log LOG = LogFactory.getLog(RepositoryItemStateManagerImpl.class);
	
	/**
	 * Keyed by each state's identifier. A second registration with the same identifier replaces
	 * the first one after an error has been logged.
	 */
	private final Map<String, RepositoryItemState> states = new ConcurrentHashMap<String, RepositoryItemState>();
	
	@Override
	public RepositoryItemState getRepositoryItemState(String state) {
		// ConcurrentHashMap rejects null keys, so a null argument throws NullPointerException here
		// rather than ConfigurationException.
		RepositoryItemState ris = this.states.get(state);
		if (null == ris) {
			throw new ConfigurationException("Unknown state " + state);
		}
		return ris;
	}

	@Override
	public Object postProcessAfterInitialization(Object bean, String beanName) {
		if (RepositoryItemStateProvider.class.isAssignableFrom(bean.getClass())) {
			if (LOG.isDebugEnabled()) {
				LOG.debug("Detected repository item state provider " + beanName);
			}
			RepositoryItemStateProvider risp = (RepositoryItemStateProvider) bean;
			List<RepositoryItemState> riss = risp.registerRepositoryItemStates();
			// A provider that returns null contributes no states and causes no error.
			if (null != riss) {
				for (RepositoryItemState ris : riss) {
					// Duplicates are only logged, not rejected. The put below still overwrites the
					// earlier entry, so the provider processed last wins.
					if (this.states.containsKey(ris.getIdentifier())) {
						LOG.error("Repository item state has already been registered " + ris);
					}
					if (LOG.isDebugEnabled()) {
						LOG.debug("  registering repository item state " + ris);
					}
					this.states.put(ris.getIdentifier(), ris);
				}
			}
		}
		return bean;
	}

	@Override
	public Object postProcessBeforeInitialization(Object bean, String beanName) {
		// Nothing is done before initialisation; states are read only after the provider bean is
		// fully initialised.
		return bean;
	}

}
