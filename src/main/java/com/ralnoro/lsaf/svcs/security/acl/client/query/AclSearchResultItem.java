/*
 * Represents one row of an ACL search result: it adds the recorded owner and the last modifier's
 * display name to the base search result, and can be passed wherever an AclSecurable is expected.
 */
package com.ralnoro.lsaf.svcs.security.acl.client.query;

import com.ralnoro.lsaf.svcs.core.search.client.SearchResultObject;
import com.ralnoro.lsaf.svcs.security.acl.client.AclSecurable;

public class AclSearchResultItem extends SearchResultObject implements AclSecurable {

	private static final long serialVersionUID = 1L;

	private String owner;
	private String lastModifiedByDisplayName;

	public String getOwner() {
		return owner;
	}

	public void setOwner(String owner) {
		this.owner = owner;
	}

	public String getLastModifiedByDisplayName() {
		return lastModifiedByDisplayName;
	}

	public void setLastModifiedByDisplayName(String lastModifiedByDisplayName) {
		this.lastModifiedByDisplayName = lastModifiedByDisplayName;
	}

	/**
	 * Equality and hashing defer to the superclass, so owner and display name never affect whether
	 * two items are equal.
	 */
	@Override
	public boolean equals(Object obj) {
		return super.equals(obj);
	}

	@Override
	public int hashCode() {
		return super.hashCode();
	}
	
}
