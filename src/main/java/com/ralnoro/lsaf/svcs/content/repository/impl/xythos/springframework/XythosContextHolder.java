/*
 * Wraps one Xythos Context in a Spring ResourceHolderSupport so it can be bound to the thread
 * under XythosContextFactoryUtils.TRANSACTION_SYNCHRONIZATION_KEY, carrying the inherited
 * synchronized, rollback-only and reference-count state plus its own transaction-active flag.
 */
package com.ralnoro.lsaf.svcs.content.repository.impl.xythos.springframework;

import com.xythos.security.api.Context;

import org.springframework.transaction.support.ResourceHolderSupport;

public class XythosContextHolder extends ResourceHolderSupport {

	private Context context;

	private boolean transactionActive = false;

	public XythosContextHolder(Context context) {
		this.context = context;
	}

	public XythosContextHolder(Context context, boolean active) {
		this(context);
		transactionActive = active;
	}

	protected boolean doHasContext() {
		return this.context != null;
	}

	protected void doSetTransactionActive(boolean active) {
		this.transactionActive = active;
	}

	protected boolean doIsTransactionActive() {
		return this.transactionActive;
	}

	protected void doSetContext(Context context) {

		if (this.context != null) {
			this.context = null;
		}

		if (context != null) {
			this.context = context;
		} else {
			this.context = null;
		}

	}

	public Context getContext() {
		return this.context;
	}

	@Override
	public void released() {
		super.released();
		// Once the inherited reference count falls to zero, isOpen() is false and the context is
		// dropped.
		if (!isOpen() && (context != null)) {
			context = null;
		}
	}

	@Override
	public void clear() {

		// Resets the inherited flags and transactionActive; the context reference itself is kept.
		super.clear();
		transactionActive = false;
	}

}
