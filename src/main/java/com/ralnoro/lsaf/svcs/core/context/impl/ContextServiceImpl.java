/*
 * Records this server's Context in storage while the application runs and looks up stored contexts
 * by identifier. startContext takes the provider's Context, persists it through the DAO and
 * publishes it in ContextHolder. stopContext reads it back from ContextHolder, clears the holder
 * and deletes the row, so it expects startContext to have run first.
 */
package com.ralnoro.lsaf.svcs.core.context.impl;

import com.ralnoro.lsaf.svcs.core.context.client.Context;
import com.ralnoro.lsaf.svcs.core.context.client.ContextService;
import com.ralnoro.lsaf.svcs.core.context.client.exception.ContextNotFoundException;
import com.ralnoro.lsaf.svcs.core.context.impl.dao.ContextDao;
import com.ralnoro.lsaf.svcs.core.context.server.ContextHolder;
import com.ralnoro.lsaf.svcs.core.context.server.ContextProvider;
import com.ralnoro.lsaf.svcs.core.context.server.InternalContextService;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Required;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.Assert;

public class ContextServiceImpl implements ContextService, InternalContextService {

	/** Logger */
	private static final Log LOG = LogFactory.getLog(ContextServiceImpl.class);

	/** Context DAO */
	private ContextDao contextDao;
	
	/** Smart context provider */
	private ContextProvider contextProvider;
	
	/** Context DAO */
	@Required
	public void setContextDao(ContextDao contextDao) {
		this.contextDao = contextDao;
	}

	@Required
	public void setContextProvider(ContextProvider contextProvider) {
		this.contextProvider = contextProvider;
	}
	
	/* (non-Javadoc)
	 * @see com.ralnoro.lsaf.svcs.core.context.client.ContextService#getContext(java.lang.String)
	 */
	@Override
	@Transactional(readOnly = true)
	public Context getContext(String id) throws ContextNotFoundException {
		// A null, empty or whitespace-only identifier fails here with IllegalArgumentException
		// before any query runs.
		Assert.hasText(id, "Context identifier required");
		
		Context c = contextDao.findByIdentifier(id);
		// The DAO returns null for an unknown identifier, and that is turned into the checked
		// ContextNotFoundException.
		if(c == null)
			throw new ContextNotFoundException("Context does not exist with id " + id);
		
		return c;
	}

	/* (non-Javadoc)
	 * @see com.ralnoro.lsaf.svcs.core.context.server.InternalContextService#startContext()
	 */
	@Override
	@Transactional
	public Context startContext() {
		Context c = contextProvider.getContext();

		Assert.notNull(c, "Context is required");
		// A host name is needed because the DAO also matches existing rows on host name and both
		// ports.
		Assert.hasText(c.getHostName(), "Context host name is required");
		
		LOG.info("Context is starting " + c);
		
		// The DAO's returned copy is ignored; the provider's own instance is what gets held and
		// returned.
		contextDao.create(c);
		
		// Put context in holders
		ContextHolder.setContext(c);
		
		return c;
	}

	/* (non-Javadoc)
	 * @see com.ralnoro.lsaf.svcs.core.context.server.InternalContextService#stopContext()
	 */
	@Override
	@Transactional
	public Context stopContext() {
		Context c = ContextHolder.getContext();
		
		LOG.info("Context is stopping " + c);
		
		// The Context was already read into c, so clearing the holder first still leaves the
		// identifier needed for the delete.
		ContextHolder.clearContext();
		contextDao.delete(c.getIdentifier());
		
		return c;
	}

}
