package com.ralnoro.lsaf.svcs.security.acl.client;

/**
 * The access control list of a container, with the default access control list given to the items created in it.
 */
public class AclContainer extends Acl {

	private static final long serialVersionUID = 1L;

	private DefaultAcl defaultAcl = new DefaultAcl();

	public AclContainer() {
		super();
	}

	public DefaultAcl getDefaultAcl() {
		return defaultAcl;
	}

	public void setDefaultAcl(final DefaultAcl defaultAcl) {
		this.defaultAcl = defaultAcl;
	}
}
