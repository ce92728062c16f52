/*
 * Holds the lightweight record of one privilege assignment: the object identity it applies to and
 * the privilege identifier, on top of the identifier and revision inherited from
 * AbstractRevisionable. Equality and hashing extend the inherited ones with these two fields.
 * toDescriptor and toDescriptors reduce PrivilegeAssignment objects, which extend this class, to
 * plain descriptors.
 */
package com.ralnoro.lsaf.svcs.security.privilege.impl.dao;

import com.ralnoro.lsaf.svcs.core.common.client.AbstractRevisionable;
import com.ralnoro.lsaf.svcs.core.common.client.ObjectIdentity;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Contains privilege descriptor.
 */
public class PrivilegeAssignmentDescriptor extends AbstractRevisionable {

	/**
	 * Type tag that both constructors pass to AbstractRevisionable, so every instance, subclasses
	 * included, carries this object type.
	 */
	public static final String OBJECT_TYPE = "PRIVILEGE_ASSIGNMENT";

	/**
	 * Fixed serial version for Java serialization; it needs changing only when the serialized form
	 * changes incompatibly.
	 */
	private static final long serialVersionUID = 1L;

	// The object identity which has the referenced privileges assigned onto it
	private ObjectIdentity context;
	// The identifier of the assigned privilege
	private String privilegeIdentifier;
	
	/**
	 * Default constructor
	 */
	public PrivilegeAssignmentDescriptor() {
		super(OBJECT_TYPE);
	}
	
	/**
	 * Constructor with arguments
	 */
	public PrivilegeAssignmentDescriptor(ObjectIdentity context, String privilegeIdentifier) {
		super(OBJECT_TYPE);
		this.context = context;
		this.privilegeIdentifier = privilegeIdentifier;
	}

	/**
	 * @return the Context
	 */
	public ObjectIdentity getContext() {
		return context;
	}

	/**
	 * @param context the Context to set
	 */
	public void setContext(ObjectIdentity context) {
		this.context = context;
	}

	/**
	 * @return the privilegeIdentifier
	 */
	public String getPrivilegeIdentifier() {
		return privilegeIdentifier;
	}

	/**
	 * @param privilegeIdentifier the privilegeIdentifier to set
	 */
	public void setPrivilegeIdentifier(String privilegeIdentifier) {
		this.privilegeIdentifier = privilegeIdentifier;
	}

	/*
	 * (non-Javadoc)
	 * @see com.ralnoro.lsaf.svcs.core.common.client.AbstractRevisionable#hashCode()
	 */
	@Override
	public int hashCode() {

		final int prime = 31;
		// Starts from the inherited hash so whatever AbstractRevisionable hashes still counts;
		// null fields contribute 0, matching the null-tolerant checks in equals.
		int result = super.hashCode();
		result = prime * result + ((privilegeIdentifier == null) ? 0 : privilegeIdentifier.hashCode());
		result = prime * result + ((context == null) ? 0 : context.hashCode());
		return result;
	}

	/*
	 * (non-Javadoc)
	 * @see com.ralnoro.lsaf.svcs.core.common.client.AbstractRevisionable#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object obj) {

		if (this == obj) {
			return true;
		}
		// Inherited equality must hold first, and only then are the context and privilege
		// identifier compared.
		if (!super.equals(obj)) {
			return false;
		}
		// The exact class test means a PrivilegeAssignment never equals a plain descriptor with
		// the same fields, even though one extends the other; it also makes the cast below safe.
		if (getClass() != obj.getClass()) {
			return false;
		}
		PrivilegeAssignmentDescriptor other = (PrivilegeAssignmentDescriptor) obj;
		// Null on both sides counts as equal, while null on one side only does not; the context
		// check below follows the same rule.
		if (privilegeIdentifier == null) {
			if (other.privilegeIdentifier != null) {
				return false;
			}
		} else if (!privilegeIdentifier.equals(other.privilegeIdentifier)) {
			return false;
		}
		if (context == null) {
			if (other.context != null) {
				return false;
			}
		} else if (!context.equals(other.context)) {
			return false;
		}
		return true;
	}

	/*
	 * (non-Javadoc)
	 * @see com.ralnoro.lsaf.svcs.core.common.client.AbstractRevisionable#toString()
	 */
	@Override
	public String toString() {

		return "PrivilegeAssignmentDescriptor [context=" + context + ", privilegeIdentifier=" + privilegeIdentifier
				+ ", getRevision()=" + getRevision() + ", getIdentifier()=" + getIdentifier() + "]";
	}

	/**
	 * Copies identifier, revision, context and privilege identifier into a new instance of this
	 * exact class, so called on a PrivilegeAssignment it yields a plain descriptor without the
	 * subclass's extra state; the context object itself is shared, not copied.
	 */
	public PrivilegeAssignmentDescriptor toDescriptor() {

		PrivilegeAssignmentDescriptor pad = new PrivilegeAssignmentDescriptor();
		pad.setIdentifier(this.getIdentifier());
		pad.setRevision(this.getRevision());
		pad.setContext(this.getContext());
		pad.setPrivilegeIdentifier(this.privilegeIdentifier);
		return pad;
	}

	public static Set<PrivilegeAssignmentDescriptor> toDescriptors(List<PrivilegeAssignment> pas) {

		// A null list gives null rather than an empty set, so callers must check for it.
		if (null == pas) {
			return null;
		}
		// Sized to the list length; because it is a HashSet, assignments whose descriptors are
		// equal collapse into one entry.
		Set<PrivilegeAssignmentDescriptor> pads = new HashSet<PrivilegeAssignmentDescriptor>(pas.size());
		for (PrivilegeAssignment pa : pas) {
			pads.add(pa.toDescriptor());
		}
		return pads;
	}
}
