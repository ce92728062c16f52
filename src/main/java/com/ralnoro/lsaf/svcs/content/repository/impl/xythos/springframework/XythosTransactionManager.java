/*
 * Runs Spring transactions on a Xythos Context through AbstractPlatformTransactionManager, whose
 * template decides propagation and calls these hooks in order. doGetTransaction picks up any
 * XythosContextHolder bound under XythosContextFactoryUtils.TRANSACTION_SYNCHRONIZATION_KEY,
 * doBegin either enlists in it or binds a new holder with an admin context, and doCommit or
 * doRollback act on that context. Suspension unbinds the holder and resumption binds it back, and
 * cleanup unbinds only a holder this manager bound. The thread-bound holder is shared with
 * XythosContextFactoryUtils, whose getContext returns the same context inside the transaction.
 */
package com.ralnoro.lsaf.svcs.content.repository.impl.xythos.springframework;

import com.xythos.common.api.XythosException;
import com.xythos.security.api.Context;
import com.xythos.storageServer.admin.api.AdminUtil;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.jdbc.datasource.JdbcTransactionObjectSupport;
import org.springframework.transaction.CannotCreateTransactionException;
import org.springframework.transaction.InvalidIsolationLevelException;
import org.springframework.transaction.TransactionDefinition;
import org.springframework.transaction.support.AbstractPlatformTransactionManager;
import org.springframework.transaction.support.DefaultTransactionStatus;
import org.springframework.transaction.support.TransactionSynchronizationManager;

public class XythosTransactionManager extends AbstractPlatformTransactionManager {
	private static final Log LOG = LogFactory.getLog(XythosTransactionManager.class);

	/** Use serialVersionUID for interoperability. */
	private static final long serialVersionUID = 1L;

	/**
	 * Build a transaction object of XythosTransactionObject class
	 * 
	 * @see org.springframework.transaction.support.AbstractPlatformTransactionManager
	 *      #doGetTransaction()
	 */
	protected Object doGetTransaction() {

		if (LOG.isDebugEnabled()) {
			LOG.debug("doGetTransaction");
		}

		// A new object per call; it only records a holder already on the thread, with both new
		// flags false, so cleanup later leaves that binding alone.
		XythosTransactionObject txObject = new XythosTransactionObject();
		XythosContextHolder cnxt_holder = (XythosContextHolder) TransactionSynchronizationManager
				.getResource(XythosContextFactoryUtils.TRANSACTION_SYNCHRONIZATION_KEY);

		if (cnxt_holder != null) {
			if (LOG.isDebugEnabled()) {
				LOG.debug("Found thread-bound context [" + cnxt_holder.getContext() + "] for Xythos transaction");
			}
			txObject.setContextHolder(cnxt_holder);
		}

		if (LOG.isDebugEnabled())
			LOG.debug("doGetTransaction returning " + txObject);

		return txObject;
	}

	/**
	 * Test if there is a context in transaction object
	 * 
	 * @see org.springframework.transaction.support.AbstractPlatformTransactionManager
	 *      #isExistingTransaction(java.lang.Object)
	 */
	protected boolean isExistingTransaction(Object transaction) {

		if (LOG.isDebugEnabled())
			LOG.debug("isExistingTransaction for " + transaction);

		XythosTransactionObject txObject = (XythosTransactionObject) transaction;
		// Existing means a holder was found and still has a context; a bound holder whose context
		// was dropped counts as none, so doBegin runs instead of joining.
		return txObject.isExistingTransaction();
	}

	/**
	 * 
	 * Starts a new transaction, using properties specified by definition.
	 * Context may be created on this step.
	 */
	protected void doBegin(Object transaction, TransactionDefinition definition) {
		if (LOG.isDebugEnabled())
			LOG.debug("doBegin transaction for " + transaction + " with definition name " + definition.getName());

		// Only ISOLATION_DEFAULT passes; any other level, such as ISOLATION_SERIALIZABLE, fails
		// before a context is created or bound.
		if (definition.getIsolationLevel() != TransactionDefinition.ISOLATION_DEFAULT) {
			throw new InvalidIsolationLevelException("Xythos does not support an isolation level concept");
		}

		XythosTransactionObject txObject = (XythosTransactionObject) transaction;

		Context context = null;
		// A found holder not yet synchronized with a transaction is reused; a missing holder, or
		// one already synchronized, gets a new admin context in a new holder.
		try {

			// enlist in the thread-bound context holder not yet synchronized
			// with a transaction
			if (txObject.getContextHolder() != null && !txObject.getContextHolder().isSynchronizedWithTransaction()) {
				if (LOG.isDebugEnabled())
					LOG.debug("Enlisting in existing context" + txObject);
			} else {
				// create and bind context
				Context newContext = AdminUtil.getContextForAdmin("admin");
				if (LOG.isDebugEnabled())
					LOG.debug("Created new context " + txObject);
				// marks the context holder and the context as new
				txObject.setContext(newContext);
			}

			context = txObject.getContextHolder().getContext();

			// Only a holder built in this call is bound; a reused one is already on the thread.
			if (txObject.isNewContextHolder()) {
				TransactionSynchronizationManager
						.bindResource(XythosContextFactoryUtils.TRANSACTION_SYNCHRONIZATION_KEY,
								txObject.getContextHolder());
			}

			// Once synchronized, this holder is no longer enlisted by a later doBegin on this
			// thread, which creates its own context instead.
			txObject.getContextHolder().setSynchronizedWithTransaction(true);
		} catch (Exception e) {
			// Only a context created here is rolled back: if bindResource fails after
			// getContextForAdmin succeeded, newContext is true and context is set, so
			// rollbackContext runs. A failure inside getContextForAdmin leaves context null, and
			// rollback errors are only logged so the original cause is thrown.
			if (txObject.isNewContext()) {
				try {
					if (context != null) {
						context.rollbackContext();
					}
				} catch (Throwable t) {
					LOG.error("Could not rollback Xythos context after failed transaction begin", t);
				}
			}
			throw new CannotCreateTransactionException("Could not open Xythos context for transaction", e);
		}

	}

	protected Object doSuspend(Object transaction) {
		if (LOG.isDebugEnabled())
			LOG.debug("doSuspend for transaction " + transaction);

		XythosTransactionObject txObject = (XythosTransactionObject) transaction;
		// The base class passes this same object to doBegin for the inner transaction; with no
		// holder it gets a new context rather than enlisting in the suspended one.
		txObject.setContextHolder(null);

		XythosContextHolder cnxt_holder = (XythosContextHolder) TransactionSynchronizationManager
				.unbindResource(XythosContextFactoryUtils.TRANSACTION_SYNCHRONIZATION_KEY);
		// The unbound holder, context included, is handed back to doResume by the base class.
		return new SuspendedResourcesHolder(cnxt_holder);
	}

	protected void doResume(Object transaction, Object suspendedResources) {
		if (LOG.isDebugEnabled())
			LOG.debug("doResume for transaction " + transaction);

		SuspendedResourcesHolder resourcesHolder = (SuspendedResourcesHolder) suspendedResources;

		if (TransactionSynchronizationManager.hasResource(XythosContextFactoryUtils.TRANSACTION_SYNCHRONIZATION_KEY)) {
			// replace any holder bound in the meantime by the suspended one
			TransactionSynchronizationManager.unbindResource(XythosContextFactoryUtils.TRANSACTION_SYNCHRONIZATION_KEY);
		}

		// Rebinding makes XythosContextFactoryUtils.getContext return the outer context again once
		// the inner transaction has ended.
		TransactionSynchronizationManager.bindResource(XythosContextFactoryUtils.TRANSACTION_SYNCHRONIZATION_KEY,
				resourcesHolder.getContextHolder());
	}

	/**
	 * Prepare for commit
	 * 
	 * @see org.springframework.transaction.support.AbstractPlatformTransactionManager
	 *      #prepareForCommit(org.springframework.transaction.support.DefaultTransactionStatus)
	 */
	protected void prepareForCommit(DefaultTransactionStatus status) {

		// Nothing to prepare; the Xythos work is committed in one step by doCommit.
		if (LOG.isDebugEnabled())
			LOG.debug("prepareForCommit for transaction " + status.getTransaction());
	}

	/**
	 * @see org.springframework.transaction.support.AbstractPlatformTransactionManager
	 *      #doCommit(org.springframework.transaction.support.DefaultTransactionStatus)
	 */
	protected void doCommit(DefaultTransactionStatus status) {

		if (LOG.isDebugEnabled())
			LOG.debug("doCommit for transation " + status.getTransaction());

		XythosTransactionObject txObject = (XythosTransactionObject) status.getTransaction();
		if (status.isDebug()) {

			LOG.debug("Committing Xythos transaction on context [" + txObject.getContextHolder().getContext() + "]");
		}
		try {
			// Commits the holder's context, whether created in doBegin or enlisted; a
			// XythosException is rethrown unchecked inside a RuntimeException.
			txObject.getContextHolder().getContext().commitContext();
		} catch (XythosException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * @see org.springframework.transaction.support.AbstractPlatformTransactionManager
	 *      #doRollback(org.springframework.transaction.support.DefaultTransactionStatus)
	 */
	protected void doRollback(DefaultTransactionStatus status) {

		if (LOG.isDebugEnabled())
			LOG.debug("doRollback for transaction " + status.getTransaction());

		XythosTransactionObject txObject = (XythosTransactionObject) status.getTransaction();
		if (status.isDebug()) {

			LOG.debug("Rolling back Xythos transaction on context [" + txObject.getContextHolder().getContext() + "]");
		}

		try {
			// Mirrors doCommit but undoes the context's work, wrapping a XythosException the same
			// way.
			txObject.getContextHolder().getContext().rollbackContext();
		} catch (XythosException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * @see org.springframework.transaction.support.AbstractPlatformTransactionManager
	 *      #doSetRollbackOnly(org.springframework.transaction.support.DefaultTransactionStatus)
	 */
	protected void doSetRollbackOnly(DefaultTransactionStatus status) {
		if (LOG.isDebugEnabled())
			LOG.debug("doSetRollbackOnly for transaction " + status.getTransaction());

		XythosTransactionObject txObject = (XythosTransactionObject) status.getTransaction();
		// Reached when a participating scope must roll back; the flag lands on the shared holder,
		// so the outer scope sees it through isRollbackOnly and rolls back instead of committing.
		txObject.setRollbackOnly();

	}

	/**
	 * @see org.springframework.transaction.support.AbstractPlatformTransactionManager
	 *      #doCleanupAfterCompletion(java.lang.Object)
	 */
	protected void doCleanupAfterCompletion(Object transaction) {
		if (LOG.isDebugEnabled())
			LOG.debug("doCleanupAfterCompletion for transaction " + transaction);

		XythosTransactionObject txObject = (XythosTransactionObject) transaction;

		// A holder found on the thread stays bound for whatever code bound it.
		if (txObject.isNewContextHolder()) {
			TransactionSynchronizationManager.unbindResource(XythosContextFactoryUtils.TRANSACTION_SYNCHRONIZATION_KEY);
		}

		// Resets the holder's synchronized, rollback-only and transaction-active state but keeps
		// its context.
		txObject.getContextHolder().clear();

	}

	/**
	 * Xythos transaction object representation.
	 * <p>
	 * Generally, should not be created manually.
	 */
	private class XythosTransactionObject extends JdbcTransactionObjectSupport {

		/**
		 * Null after doSuspend until setContext or setContextHolder sets it again.
		 */
		private XythosContextHolder contextHolder;

		/**
		 * True only when setContext built the holder in doBegin, meaning this manager bound it and
		 * must unbind it.
		 */
		private boolean newContextHolder;

		/**
		 * Set with newContextHolder; tells the failure path in doBegin the context was created
		 * here and may be rolled back.
		 */
		private boolean newContext;

		/**
		 * Constructor
		 */
		public XythosTransactionObject() {

		}

		public void setContext(Context context) {

			contextHolder = new XythosContextHolder(context);
			newContextHolder = true;
			newContext = true;
		}

		public void setContextHolder(XythosContextHolder contextHolder) {
			this.contextHolder = contextHolder;
			this.newContextHolder = false;
			this.newContext = false;
		}

		public XythosContextHolder getContextHolder() {
			return this.contextHolder;
		}

		public boolean isNewContextHolder() {
			return (this.newContextHolder);
		}

		public boolean isNewContext() {
			return newContext;
		}

		public boolean isExistingTransaction() {
			return ((this.contextHolder != null) && (this.contextHolder.getContext() != null));
		}

		public void setRollbackOnly() {
			this.contextHolder.setRollbackOnly();
			// The inherited JDBC connection holder is marked too when one has been set.
			if (hasConnectionHolder()) {
				getConnectionHolder().setRollbackOnly();
			}
		}

		public boolean isRollbackOnly() {

			// True if either holder was marked; the base class reads this at commit to detect a
			// global rollback-only mark.
			return (this.contextHolder.isRollbackOnly() || (hasConnectionHolder() && getConnectionHolder()
					.isRollbackOnly()));

		}

		@Override
		public String toString() {
			return "XythosTransactionObject [contextHolder="
					+ (contextHolder == null ? "null" : contextHolder.getContext()) + ", newContextHolder="
					+ newContextHolder + ", newContext=" + newContext + "]";
		}

	}

	/**
	 * Dedicated helper to store suspended transaction resource
	 */
	private static final class SuspendedResourcesHolder {

		/**
		 * Context holder instance.
		 */
		private final XythosContextHolder contextHolder;

		/**
		 * Build a new holder for the resources kept during suspension.
		 * 
		 * @param contextHolder
		 *            the suspended context holder
		 */
		public SuspendedResourcesHolder(XythosContextHolder contextHolder) {
			this.contextHolder = contextHolder;
		}

		public XythosContextHolder getContextHolder() {
			return contextHolder;
		}
	}
}
