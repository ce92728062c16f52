/*
 * Holds one data standard's descriptive, check-out, publication and state fields as a mutable bean
 * tagged with the superclass type string "sas:dataStandard". Three constructors fill differing
 * subsets of the fields, and the copy constructor carries every field across through the setters.
 * Identity comes from the superclass id: equals and hashCode read only getId, while toString
 * ignores it. No method checks any field against another, so callers keep related values such as
 * state, stateName and stateComment in step.
 */
package com.ralnoro.lsaf.svcs.clinical.standards.client;

import com.ralnoro.lsaf.svcs.core.common.client.AbstractIdentifiable;
import com.ralnoro.lsaf.svcs.messaging.subscription.client.Subscribable;

import java.util.Date;

/**
 * Holds one standard's identity, check-out and state fields. Equality and hashing use only the id,
 * so changing any other field never moves an instance within a HashSet or HashMap key.
 */
public class StandardInfo extends AbstractIdentifiable implements Subscribable {
	/**
	 * Java serialization compares this fixed value against the value stored in a serialized form,
	 * so it stays 1 across every class change.
	 */
	private static final long serialVersionUID = 1L;
	private String name;
	/**
	 * A primitive, so it reads 0 until setRevision is called.
	 */
	private long revision;
	private BaseStandardTypeInfo baseStandardTypeInfo;
	private String metadataId;
	private String description;
	/**
	 * New instances start not checked out until setCheckedOut is called.
	 */
	private boolean checkedOut = false;	
	private String checkedOutBy;
	private String currentComment;	
	private Date checkedOutDate;
	private Date created;
	private String createdBy;
	/**
	 * Defaults to false. Nothing here ties this flag to publishedState, publishedStateName or
	 * publishedStateComment.
	 */
	private boolean published;
	private StandardState.StandardStateId publishedState;
	private String publishedStateComment;
	private String publishedStateName;	
	/**
	 * Held apart from publishedState, so the current state and the published state can differ
	 * without either setter touching the other.
	 */
	private StandardState.StandardStateId state;
	private String stateName;
	private String stateComment;
	private String currentVersion;
	/**
	 * Defaults to 0. No setter or constructor enforces a range, so a negative count is stored as
	 * given.
	 */
	private int numStudiesAssociated;
	
	public StandardInfo(String id, String name, BaseStandardTypeInfo baseStandardType, String metadataId){
		// This constructor and the next give the superclass the same type string; the next one
		// passes no id.
		super("sas:dataStandard", id);
		this.name = name;
		this.baseStandardTypeInfo = baseStandardType;
		this.metadataId = metadataId;		
	}

	/**
	 * For a standard that has no id yet. If getId then returns null, hashCode is 0 and this
	 * instance equals every other StandardInfo whose id is also null.
	 */
	public StandardInfo(String name, BaseStandardTypeInfo baseStandardType, String metadataId){
		super("sas:dataStandard");
		this.name = name;
		this.baseStandardTypeInfo = baseStandardType;
		this.metadataId = metadataId;
	}

	/**
	 * Delegates to the (id, name) constructor and then sets the type, which leaves metadataId
	 * null.
	 */
	public StandardInfo(String id, String name, BaseStandardTypeInfo baseStandardType) {
		this(id, name);
		this.baseStandardTypeInfo = baseStandardType;
	}
	

	public int getNumStudiesAssociated() {
		return numStudiesAssociated;
	}

	public void setNumStudiesAssociated(int numStudiesAssociated) {
		this.numStudiesAssociated = numStudiesAssociated;
	}
	
	/**
	 * Copy constructor. Dates and BaseStandardTypeInfo are copied by reference through the
	 * setters, so mutating a Date taken from the copy also changes the source.
	 */
	public StandardInfo(StandardInfo standardInfo){
		// The superclass copy supplies the id, so the copy equals its source only when that copy
		// carries the same id across.
		super(standardInfo);
		this.setName(standardInfo.getName());
		this.setBaseStandardTypeInfo(standardInfo.getBaseStandardTypeInfo());
		this.setMetadataId(standardInfo.getMetadataId());
		this.setDescription(standardInfo.getDescription());
		this.setCreated(standardInfo.getCreated());
		this.setCreatedBy(standardInfo.getCreatedBy());
		this.setCheckedOut(standardInfo.isCheckedOut());
		this.setCheckedOutBy(standardInfo.getCheckedOutBy());
		this.setCheckedOutDate(standardInfo.getCheckedOutDate());
		this.setCurrentComment(standardInfo.getCurrentComment());
		this.setMetadataId(standardInfo.getMetadataId());
		this.setRevision(standardInfo.getRevision());
		this.setPublished(standardInfo.isPublished());
		this.setPublishedState(standardInfo.getPublishedState());
		this.setPublishedStateName(standardInfo.getPublishedStateName());		
		this.setPublishedStateComment(standardInfo.getPublishedStateComment());	
		this.setCurrentVersion(standardInfo.getCurrentVersion());
		this.setNumStudiesAssociated(standardInfo.getNumStudiesAssociated());
		// The state fields come last, but order has no effect because each setter is a plain
		// assignment with no checks.
		this.setState(standardInfo.getState());
		this.setStateComment(standardInfo.getStateComment());
		this.setStateName(standardInfo.getStateName());		
		
	}

	/**
	 * Sets only the id and name. baseStandardTypeInfo and metadataId stay null until their setters
	 * run.
	 */
	public StandardInfo(String id, String name) {
		super("sas:dataStandard", id);
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getMetadataId() {
		return metadataId;
	}

	public void setMetadataId(String metadataId) {
		this.metadataId = metadataId;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public BaseStandardTypeInfo getBaseStandardTypeInfo() {
		return baseStandardTypeInfo;
	}

	public void setBaseStandardTypeInfo(BaseStandardTypeInfo baseStandardTypeInfo) {
		this.baseStandardTypeInfo = baseStandardTypeInfo;
	}

	public String getCreatedBy() {
		return createdBy;
	}

	public void setCreatedBy(String createdBy) {
		this.createdBy = createdBy;
	}

	public Date getCreated() {
		return created;
	}
	
	public void setCreated(Date d) {
		this.created = d;
	}

	/**
	 * Any StandardInfo, including a subclass instance, equals this one when the ids match. Two
	 * instances whose ids are both null are equal. Name, revision, state and the check-out fields
	 * play no part.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		// A class mismatch alone does not reject. The cast below runs whenever obj is still a
		// StandardInfo.
		if (getClass() != obj.getClass()) {
			if (!(obj instanceof StandardInfo)) {
				return false;
			}
		}
		// By this point obj is a StandardInfo of this class, a subclass or a superclass type, so
		// the cast cannot throw. For example, a subclass instance with id "A" equals a plain
		// StandardInfo with id "A".
		StandardInfo other = (StandardInfo) obj;
		String id = this.getId();
		String oid = other.getId();
		// A null id matches only another null id. With this id null and the other id "A", the
		// result is false.
		if (id == null) {
			if (oid != null) {
				return false;
			}
		} else if (!id.equals(oid)) {
			return false;
		}
		return true;
	}

	@Override
	public int hashCode() {
		// This agrees with equals: a null id hashes to 0, and equal id strings give equal String
		// hashes.
		String id = this.getId();
		return (id == null) ? 0 : id.hashCode();
	}

	@Override
	public String toString() {
		// Prints under the label "StandardDescriptor" and shows only name and description. Two
		// unequal instances with the same name and description therefore print identically.
		return "StandardDescriptor [name=" + name + ", description=" + description + "]";
	}

	public String getCheckedOutBy() {
		return checkedOutBy;
	}

	public void setCheckedOutBy(String checkedOutBy) {
		this.checkedOutBy = checkedOutBy;
	}

	public boolean isCheckedOut() {
		return checkedOut;
	}

	/**
	 * Sets only the flag. checkedOutBy and checkedOutDate keep their values, so a caller that
	 * clears the check-out clears those fields itself.
	 */
	public void setCheckedOut(boolean checkedOut) {
		this.checkedOut = checkedOut;
	}

	public String getCurrentComment() {
		return currentComment;
	}

	public void setCurrentComment(String currentComment) {
		this.currentComment = currentComment;
	}

	public Date getCheckedOutDate() {
		return checkedOutDate;
	}

	public void setCheckedOutDate(Date checkedOutDate) {
		this.checkedOutDate = checkedOutDate;
	}

	public long getRevision() {
		return revision;
	}

	public void setRevision(long revision) {
		this.revision = revision;
	}

	public StandardState.StandardStateId getState() {
		return state;
	}

	public void setState(StandardState.StandardStateId state) {
		this.state = state;
	}

	public String getStateName() {
		return stateName;
	}

	public void setStateName(String stateName) {
		this.stateName = stateName;
	}

	public String getStateComment() {
		return stateComment;
	}

	public void setStateComment(String stateComment) {
		this.stateComment = stateComment;
	}

	public boolean isPublished() {
		return published;
	}

	public void setPublished(boolean published) {
		this.published = published;
	}

	public StandardState.StandardStateId getPublishedState() {
		return publishedState;
	}

	public void setPublishedState(StandardState.StandardStateId publishedState) {
		this.publishedState = publishedState;
	}

	public String getPublishedStateName() {
		return publishedStateName;
	}

	public void setPublishedStateName(String publishedStateName) {
		this.publishedStateName = publishedStateName;
	}

	public String getPublishedStateComment() {
		return publishedStateComment;
	}

	public void setPublishedStateComment(String publishedStateComment) {
		this.publishedStateComment = publishedStateComment;
	}

	public String getCurrentVersion() {
		return currentVersion;
	}

	public void setCurrentVersion(String currentVersion) {
		this.currentVersion = currentVersion;
	}

}
