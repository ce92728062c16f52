package com.ralnoro.lsaf.svcs.security.acl.client;

/**
 * Represents a default Access-Control List. 
 * <p/>
 * An ACL (this DefaultAcl) is associated to an AclSecurable, through the securable
 * object identity. There is only one default Acl per securable.
 * <p/>
 * It is composed of:
 * <ul>
 * <li>A reference to the securable's object identity (the securable id and type
 * id)</li>
 * <li>One owner</li>
 * <li>Owner propagation (creator (default) or user -after change-)
 * <li>A list of ACE (a List of AclEntry objects) (optional)</li>
 * </ul>
 */
public class DefaultAcl extends AbstractAcl {
	// ======================================================
	// F I E L D S
	// ======================================================
	/** Serial Version UID */
	private static final long serialVersionUID = 1L;
	
	// ======================================================
	// C O N S T R U C T O R S
	// ======================================================
	/**
	 * Default constructor
	 */
	public DefaultAcl () {
		// Passes the type id "sas:defaultAcl" to the base class, which is what distinguishes this
		// from a regular Acl ("sas:acl").
		super("sas:defaultAcl");
	}
	
	// ======================================================
	// F I E L D S
	// @formatter:off
	// ======================================================
	/** Enumeration of owner propagation value */
	public enum OwnerPropagation {
		CREATOR, USER
	}
	// @formatter:on
	
	// ======================================================
	// M E T H O D S
	// @formatter:off
	// ======================================================
	/**
	 * Whether the owner propagation property. Default value is CREATOR.
	 */
	private OwnerPropagation ownerPropagation = OwnerPropagation.CREATOR;

	/**
	 * Return the owner propagation property.
	 * 
	 * @return the current owner propagation property
	 */
	public OwnerPropagation getOwnerPropagation() {
		// Returns CREATOR unless the setter has been called.
		return ownerPropagation;
	}

	/**
	 * Set the owner propagation property.
	 * 
	 * @param ownerPropagation
	 *            the new owner propagation property
	 */
	public void setOwnerPropagation(final OwnerPropagation ownerPropagation) {
		// No null check; null is stored as given and prints as "null" in toString.
		this.ownerPropagation = ownerPropagation;
	}
	

	// ======================================================
	// O V E R R I D E S
	// ======================================================
	/**
	 * {@inheritDoc}
	 * 
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("\r\nDefaultAcl[");
		sb.append("objectIdentity: ").append(getOwningObjectIdentity())
				.append("; ");
		sb.append("owner: ").append(getOwner()).append("; ");
		// Unlike Acl.toString, this also prints the owner propagation value.
		sb.append("ownerPropagation: ").append(ownerPropagation).append("; ");
		// A null entry list and an empty one both print "no Default ACEs".
		if (getEntries() != null && !getEntries().isEmpty()) {
			for (AclEntry ace : getEntries()) {
				sb.append("\r\n  ").append(ace);
			}
		} else {
			sb.append("\r\n  no Default ACEs; ");
		}
		sb.append("\r\n]");
		return sb.toString();
	}
}
