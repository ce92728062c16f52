package com.ralnoro.lsaf.svcs.core.action.client;

import java.io.Serializable;

/**
 * Returned by a service that runs an action in the background: the id with which the status of the action
 * is read from the {@link ActionStatusService}.
 */
public class ActionStatusToken implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String id;

	public ActionStatusToken(final String id) {
		this.id = id;
	}

	/**
	 * @return the id of the action
	 */
	public String getId() {
		return id;
	}

	@Override
	public int hashCode() {
		return 31 + ((id == null) ? 0 : id.hashCode());
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj)
			return true;
		if (obj == null || getClass() != obj.getClass())
			return false;
		final ActionStatusToken other = (ActionStatusToken) obj;
		return id == null ? other.id == null : id.equals(other.id);
	}

	@Override
	public String toString() {
		return "ActionStatusToken [id=" + id + "]";
	}
}
