package com.ralnoro.lsaf.svcs.work.processflow.client;

import java.io.Serializable;
import java.util.Set;

/**
 * Selects process flows of a context by owner, status and context type.
 */
public class ProcessFlowCriteria implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Process flow states to select; ALL selects every state.
	 */
	public enum Status {
		ALL, NOT_STARTED, ACTIVE, SUSPENDED, COMPLETED
	}

	private boolean owned;
	private Set<Status> statuses;
	private Set<ContextType> contextTypes;

	/**
	 * @param owned true to select only the process flows the current user owns
	 * @param statuses the states to select, or null for all
	 * @param contextTypes whether to select in the context only or also below it
	 */
	public ProcessFlowCriteria(boolean owned, Set<Status> statuses, Set<ContextType> contextTypes) {
		this.owned = owned;
		this.statuses = statuses;
		this.contextTypes = contextTypes;
	}

	public boolean isOwned() {
		return owned;
	}

	public Set<Status> getStatuses() {
		return statuses;
	}

	public Set<ContextType> getContextTypes() {
		return contextTypes;
	}
}
