package com.ralnoro.lsaf.svcs.content.repository.impl.xythos.springframework;

import com.ralnoro.lsaf.svcs.core.common.client.ConfigurationException;
import com.xythos.common.api.XythosException;
import com.xythos.security.ContextImpl;
import com.xythos.security.api.Context;
import com.xythos.security.api.ContextFactory;
import com.xythos.storageServer.admin.api.AdminUtil;

import java.sql.Connection;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.transaction.support.TransactionSynchronizationAdapter;
import org.springframework.transaction.support.TransactionSynchronizationManager;
import org.springframework.util.Assert;

/**
 * Static helpers that share one Xythos context per thread through Spring's
 * TransactionSynchronizationManager, under the same key that XythosTransactionManager binds.
 */
public final class XythosContextFactoryUtils {

	private static final Log LOG = LogFactory.getLog(XythosContextFactoryUtils.class);

	/**
	 * The key under which the Xythos context holder is bound to the current
	 * thread. Code must not hold a reference to the context but always call
	 * {@link #getContext} instead.
	 */
	public static final Object TRANSACTION_SYNCHRONIZATION_KEY = ContextFactory.class;

	/**
	 * Private constructor (Static class)
	 */
	private XythosContextFactoryUtils() {

	}

	/**
	 * Retrieves the xythos connection of the current context
	 * 
	 * @return connection - the connection of the current context
	 */
	public static Connection getConnection() {

		try {
			// Creation is not allowed here, so with no bound context and no active synchronization
			// this throws IllegalStateException before the assertion is reached.
			ContextImpl context = (ContextImpl) getContext(false);
			Assert.notNull(context, "Xythos context is required");
			Connection c = context.getDBConnection("1");
			if (LOG.isDebugEnabled()) {
				LOG.debug("Using connection " + c);
			}
			return c;
		} catch (XythosException e) {
			throw new ConfigurationException("Could not get JDBC Connection", e);
		}

	}

	public static Context getContext() {
		return getContext(false);
	}

	/**
	 * Returns the context bound to the current thread, creating one if
	 * allowed.
	 * 
	 * This method will maintain the state of "context holder" if a
	 * synchronization is active, even {allowCreate == true}
	 * 
	 * @param allowCreate
	 *            whether a new context may be created outside of a
	 *            synchronization
	 * @return the current context
	 */
	public static Context getContext(boolean allowCreate) {
		try {

			XythosContextHolder cnxt_holder = (XythosContextHolder) TransactionSynchronizationManager
					.getResource(TRANSACTION_SYNCHRONIZATION_KEY);

			// if context found, return it to the possibly multiple references
			// synchronized with tx
			if ((cnxt_holder != null) && (cnxt_holder.getContext() != null)) {
				if (LOG.isDebugEnabled())
					LOG.debug("Current context found bound to thread");
				return cnxt_holder.getContext();
			}

			// Inside an active synchronization a context is created even when allowCreate is
			// false.
			if (allowCreate || TransactionSynchronizationManager.isSynchronizationActive()) {

				if (LOG.isDebugEnabled())
					LOG.debug("Creating new context and binding to thread");

				Context context = AdminUtil.getContextForAdmin("admin");

				// Outside a synchronization the new context is returned unbound, so each such call
				// creates another one.
				if (TransactionSynchronizationManager.isSynchronizationActive()) {
					if (LOG.isDebugEnabled())
						LOG.debug("Registering transaction synchronization for Xythos context");

					// don't hold context directly so that it can be cleared
					cnxt_holder = new XythosContextHolder(context);
					cnxt_holder.setSynchronizedWithTransaction(true);
					TransactionSynchronizationManager
							.registerSynchronization(new XythosContextSynchronization(cnxt_holder));
					// Once bound, later calls on this thread return this same context until the
					// synchronization unbinds it before completion.
					TransactionSynchronizationManager.bindResource(TRANSACTION_SYNCHRONIZATION_KEY, cnxt_holder);
				}

				return context;
			} else {
				throw new IllegalStateException(
						"No context bound to thread, and configuration does not allow creation of non-transactional one here");
			}

		} catch (XythosException e) {
			LOG.error("Error creating xythos context", e);
			throw new ConfigurationException("Could not get Xythos context: " + e.getMessage());
		}
	}

	/**
	 * Ties a bound holder to the transaction: unbinds it before completion and resets its flags
	 * after completion.
	 */
	private static class XythosContextSynchronization extends TransactionSynchronizationAdapter {

		private static final Log LOG = LogFactory.getLog(XythosContextSynchronization.class);

		/** The holder being synchronized. */
		private final XythosContextHolder xythosContextHolder;

		/**
		 * The order value for this synchronization.
		 */
		private int order = Integer.MAX_VALUE;

		/**
		 * Create a new XythosContextSynchronization for the given holder.
		 */
		public XythosContextSynchronization(XythosContextHolder xythosContextHolder) {
			this.xythosContextHolder = xythosContextHolder;
		}

		/**
		 * Integer.MAX_VALUE puts this synchronization after all others with a lower order value.
		 */
		public int getOrder() {
			return this.order;
		}

		/**
		 * Called upon suspend. No operation.
		 */
		public void suspend() {
		}

		/**
		 * Called upon resume. No operation.
		 */
		public void resume() {
		}

		/**
		 * Removes the context holder from the synchronization manager.
		 * 
		 * @see XythosContextFactoryUtils.XythosContextSynchronization#xythosContextHolder
		 * @see org.springframework.transaction.support.TransactionSynchronizationManager#unbindResource(java.lang.Object)
		 */
		public void beforeCompletion() {
			if (LOG.isDebugEnabled()) {
				LOG.debug("Running synchronization beforeCompletion - clearing context");
			}

			// Spring throws when unbinding a key that is not bound, so this step is skipped once
			// the holder has no context.
			if (xythosContextHolder.doHasContext()) {
				TransactionSynchronizationManager.unbindResource(TRANSACTION_SYNCHRONIZATION_KEY);
			}

		}

		public void afterCompletion(int status) {
			if (LOG.isDebugEnabled()) {
				LOG.debug("Running synchronization afterCompletion - clearing context");
			}
			// clear() resets the holder's flags but keeps its context reference.
			xythosContextHolder.clear();
		}

	}

}
