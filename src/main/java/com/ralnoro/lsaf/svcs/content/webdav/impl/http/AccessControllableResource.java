package com.ralnoro.lsaf.svcs.content.webdav.impl.http;

import java.util.List;
import java.util.Map;

import com.dalririx.http.Auth;
import com.dalririx.http.Resource;
import com.dalririx.http.values.HrefList;
import com.ettrema.http.acl.Principal;

/**
 * A WebDAV resource with access control (RFC 3744): its owner principal, the privileges of the current
 * user, its access control list and the collections of principals.
 */
public interface AccessControllableResource extends Resource {

	/**
	 * The privileges a principal can hold on a resource.
	 */
	enum Privilege {
		ALL
	}

	/**
	 * @return the href of the principal that owns the resource
	 */
	String getPrincipalURL();

	/**
	 * @return the privileges the authenticated user holds on the resource
	 */
	List<Privilege> getPrivileges(Auth auth);

	/**
	 * @return the privileges of each principal on the resource
	 */
	Map<Principal, List<Privilege>> getAccessControlList();

	/**
	 * Sets the privileges of each principal on the resource.
	 */
	void setAccessControlList(Map<Principal, List<Privilege>> privs);

	/**
	 * @return the hrefs of the collections of principals
	 */
	HrefList getPrincipalCollectionHrefs();
}
