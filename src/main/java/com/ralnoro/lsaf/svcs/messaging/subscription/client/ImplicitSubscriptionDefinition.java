/*
 * Describes how a subscription extends to lower levels with a type of NONE, CHILDREN or
 * GRANDCHILDREN plus up to two type ids. Each non-copy constructor picks the type from how many
 * ids it gets: none gives NONE, one gives CHILDREN with a parent id, and two give GRANDCHILDREN
 * with parent and grandparent ids. The setters change each field on its own, so nothing keeps the
 * type and the ids in step after construction.
 */
package com.ralnoro.lsaf.svcs.messaging.subscription.client;

import java.io.Serializable;

public class ImplicitSubscriptionDefinition implements Serializable {
	/**
	 * Explicit version for Java serialization; changing it makes earlier serialized instances fail
	 * to deserialize.
	 */
	private static final long serialVersionUID = 1L;
	public static enum ImplicitSubscriptionType {
		NONE,
		CHILDREN,
		GRANDCHILDREN
	}
	private ImplicitSubscriptionType implicitSubscriptionType;
	/**
	 * Stays null for NONE and is set by the one- and two-argument constructors.
	 */
	private String implicitParentSubscriptionTypeId;
	/**
	 * Set only by the two-argument constructor or its setter, and null otherwise.
	 */
	private String implicitGrandparentSubscriptionTypeId;
	
	/**
	 * NONE
	 */
	public ImplicitSubscriptionDefinition() {
		this.implicitSubscriptionType = ImplicitSubscriptionType.NONE;
	}	
	
	/**
	 * CHILDREN
	 * @param implicitParentSubscriptionTypeId
	 */
	public ImplicitSubscriptionDefinition(String implicitParentSubscriptionTypeId) {
		this.implicitParentSubscriptionTypeId = implicitParentSubscriptionTypeId;
		this.implicitSubscriptionType = ImplicitSubscriptionType.CHILDREN;
	}
	
	/**
	 * GRANDCHILDREN
	 * @param implicitParentSubscriptionTypeId
	 * @param implicitGrandparentSubscriptionTypeId
	 */
	public ImplicitSubscriptionDefinition(String implicitParentSubscriptionTypeId, String implicitGrandparentSubscriptionTypeId) {
		this.implicitParentSubscriptionTypeId = implicitParentSubscriptionTypeId;
		this.implicitGrandparentSubscriptionTypeId = implicitGrandparentSubscriptionTypeId;
		this.implicitSubscriptionType = ImplicitSubscriptionType.GRANDCHILDREN;
	}		
	
	/**
	 * Copies the three fields from isd, and a null isd throws NullPointerException. The type is
	 * taken as stored, not derived from which ids are present.
	 */
	public ImplicitSubscriptionDefinition(ImplicitSubscriptionDefinition isd) {
		this.implicitParentSubscriptionTypeId = isd.implicitParentSubscriptionTypeId;
		this.implicitGrandparentSubscriptionTypeId = isd.implicitGrandparentSubscriptionTypeId;
		this.implicitSubscriptionType = isd.implicitSubscriptionType;
	}

	/**
	 * @return the implicitSubscriptionType
	 */
	public ImplicitSubscriptionType getImplicitSubscriptionType() {
		return implicitSubscriptionType;
	}

	/**
	 * @param implicitSubscriptionType the implicitSubscriptionType to set
	 */
	public void setImplicitSubscriptionType(ImplicitSubscriptionType implicitSubscriptionType) {
		// Changing the type leaves both ids as they were, so switching GRANDCHILDREN to NONE keeps
		// the parent and grandparent ids.
		this.implicitSubscriptionType = implicitSubscriptionType;
	}

	/**
	 * @return the implicitParentSubscriptionTypeId
	 */
	public String getImplicitParentSubscriptionTypeId() {
		return implicitParentSubscriptionTypeId;
	}

	/**
	 * @param implicitParentSubscriptionTypeId the implicitParentSubscriptionTypeId to set
	 */
	public void setImplicitParentSubscriptionTypeId(String implicitParentSubscriptionTypeId) {
		this.implicitParentSubscriptionTypeId = implicitParentSubscriptionTypeId;
	}

	/**
	 * @return the implicitGrandparentSubscriptionTypeId
	 */
	public String getImplicitGrandparentSubscriptionTypeId() {
		return implicitGrandparentSubscriptionTypeId;
	}

	/**
	 * @param implicitGrandparentSubscriptionTypeId the implicitGrandparentSubscriptionTypeId to set
	 */
	public void setImplicitGrandparentSubscriptionTypeId(String implicitGrandparentSubscriptionTypeId) {
		this.implicitGrandparentSubscriptionTypeId = implicitGrandparentSubscriptionTypeId;
	}

    @Override
    public String toString() {
	return "ImplicitSubscriptionDefinition [implicitSubscriptionType=" + implicitSubscriptionType + ", implicitParentSubscriptionTypeId=" + implicitParentSubscriptionTypeId + ", implicitGrandparentSubscriptionTypeId=" + implicitGrandparentSubscriptionTypeId + "]";
    }

	/**
	 * Same as {@link #getImplicitParentSubscriptionTypeId()}.
	 */
	public String getImplicitParentSubscriptionObjectType() {
		// Returns the same value as the parent type id getter, and no separate field backs it.
		return getImplicitParentSubscriptionTypeId();
	}

	/**
	 * Same as {@link #getImplicitGrandparentSubscriptionTypeId()}.
	 */
	public String getImplicitGrandparentSubscriptionObjectType() {
		return getImplicitGrandparentSubscriptionTypeId();
	}
}
