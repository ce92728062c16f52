package com.ralnoro.lsaf.svcs.core.common.client;

/**
 * An identifiable object with a revision number that changes each time the object is updated.
 */
public abstract class AbstractRevisionable extends AbstractIdentifiable {

	private static final long serialVersionUID = 1L;

	private long revision;

	public AbstractRevisionable() {
	}

	public AbstractRevisionable(String typeId) {
		super(typeId);
	}

	public AbstractRevisionable(String typeId, String id) {
		super(typeId, id);
	}

	public long getRevision() {
		return revision;
	}

	public void setRevision(long revision) {
		this.revision = revision;
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + " [typeId=" + getTypeId() + ", id=" + getId() + ", revision=" + revision + "]";
	}
}
