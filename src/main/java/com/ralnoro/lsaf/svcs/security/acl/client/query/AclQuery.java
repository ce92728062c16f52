package com.ralnoro.lsaf.svcs.security.acl.client.query;

import java.io.Serializable;

/**
 * Criteria of a search of the access control lists of repository items: location (and below it, if recursive), name and owner of the current or default list, and the order of the results.
 */
public class AclQuery implements Serializable {

	private static final long serialVersionUID = 1L;

	private AclSearchToken token;

	private String location;

	private boolean recurse;

	private String name;

	private String owner;

	private boolean current = true;

	private AclSort sort;

	public AclQuery() {
	}

	public AclSearchToken getToken() {
		return token;
	}

	public void setToken(final AclSearchToken token) {
		this.token = token;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(final String location) {
		this.location = location;
	}

	public boolean isRecurse() {
		return recurse;
	}

	public void setRecurse(final boolean recurse) {
		this.recurse = recurse;
	}

	public String getName() {
		return name;
	}

	public void setName(final String name) {
		this.name = name;
	}

	public String getOwner() {
		return owner;
	}

	public void setOwner(final String owner) {
		this.owner = owner;
	}

	public boolean isCurrent() {
		return current;
	}

	public void setCurrent(final boolean current) {
		this.current = current;
	}

	public AclSort getSort() {
		return sort;
	}

	public void setSort(final AclSort sort) {
		this.sort = sort;
	}
}
