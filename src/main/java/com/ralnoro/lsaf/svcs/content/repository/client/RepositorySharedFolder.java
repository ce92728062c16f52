/*
 * A RepositoryFolder subtype whose only own member is a toString labelled with its class name.
 */
package com.ralnoro.lsaf.svcs.content.repository.client;

public class RepositorySharedFolder extends RepositoryFolder {

	private static final long serialVersionUID = 1L;

	@Override
	public String toString() {
		return "RepositorySharedFolder [id=" + getId() + ", type=" + getTypeId() + ", path=" + getPath() + "]";
	}

}
