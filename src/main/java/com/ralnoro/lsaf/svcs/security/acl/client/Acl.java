package com.ralnoro.lsaf.svcs.security.acl.client;

/**
 * Represents an Access-Control List. This is related to a securable.
 * <p/>
 * An ACL (this Acl) is associated to an ACLSecurable, through the securable
 * object identity. There is only one Acl per ACLSecurable.
 * <p/>
 * This Acl represent the ACL of its owning ACLSecurable. It is composed of:
 * <ul>
 * <li>A reference to the securable's object identity (the securable id and type
 * id)</li>
 * <li>One owner</li>
 * <li>A list of ACE (a List of AclEntry objects) (optional)</li>
 * </ul>
 */
public class Acl extends AbstractAcl {
	// @formatter:off
	/**
	 * Serialization Id
	 */
	private static final long serialVersionUID = 1L;

	// @formatter:on
	// ======================================================
	// C O N S T R U C T O R S
	// ======================================================
	public Acl() {
		// Passes the type id "sas:acl" to the base class. This is what tells an ACL apart from a
		// DefaultAcl, which passes "sas:defaultAcl".
		super("sas:acl");
	}

	/**
	 * For subclasses with their own type id (DefaultAcl).
	 */
	protected Acl(final String typeId) {
		super(typeId);
	}

	// ======================================================
	// O V E R R I D E S
	// ======================================================

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String toString() {
		// Each section starts with "\r\n", so the text spans several lines: one header line, then
		// one indented line per ACE.
		StringBuffer sb = new StringBuffer();
		sb.append("\r\nAcl[");
		sb.append("objectIdentity: ").append(getOwningObjectIdentity())
				.append("; ");
		sb.append("owner: ").append(getOwner()).append("; ");
		// A null entry list and an empty one both print "no ACEs".
		if (getEntries() != null && !getEntries().isEmpty()) {
			for (AclEntry ace : getEntries()) {
				sb.append("\r\n  ").append(ace);
			}
		} else {
			sb.append("\r\n  no ACEs; ");
		}
		sb.append("\r\n]");
		return sb.toString();
	}
}
