/*
 * A mutable bean holding a dictionary's descriptive fields, its check-out details, its published
 * and current life-cycle states, and a count of associated studies. Every constructor except the
 * copy constructor passes the type key "sas:terminology" to AbstractIdentifiable; the copy
 * constructor passes the source object to the base class instead. Identity comes only from the id
 * held by the base class: equals and hashCode read nothing else. getAttributes exposes the five
 * descriptive strings as StandardAttributeValue entries, so those fields can be handled like
 * standard attributes.
 */
package com.ralnoro.lsaf.svcs.clinical.dictionary.client;

import com.ralnoro.lsaf.svcs.clinical.standards.client.StandardAttributeValue;
import com.ralnoro.lsaf.svcs.core.common.client.AbstractIdentifiable;
import com.ralnoro.lsaf.svcs.messaging.subscription.client.Subscribable;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * This a DTO that represents the attributes of a dictionary that controlled by a life cycle.
 * 
 */
public class DictionaryInfo extends AbstractIdentifiable implements Subscribable {

	private static final long serialVersionUID = 1L;
	private String name;
	private String description;
	private String standard;
	private String source;
	private String sourceVersion;
	private String releaseDate;
	private Date created;
	private String createdBy;
	private long revision;
	/**
	 * The explicit false matches the default for a boolean, so a new instance starts as not
	 * checked out.
	 */
	private boolean checkedOut = false;
	private String checkedOutBy;
	private String currentComment;
	private Date checkedOutDate;
	private boolean published;
	/**
	 * The published state, its name and its comment are kept apart from state, stateName and
	 * stateComment, so one object can carry both the published state and the current state at
	 * once.
	 */
	private DictionaryState.DictionaryStateId publishedState;
	private String publishedStateComment;
	private String publishedStateName;
	private DictionaryState.DictionaryStateId state;
	private String stateName;
	private String stateComment;
	private String currentVersion;
	private int numStudiesAssociated;

	public DictionaryInfo() {
		super("sas:terminology");
	}

	/**
	 * Of the three non-copy constructors, only this one hands an id to the base class; the other
	 * two give just the type key.
	 */
	public DictionaryInfo(String id, String name) {
		super("sas:terminology", id);
		this.name = name;
	}

	public DictionaryInfo(String name) {
		super("sas:terminology");
		this.name = name;
	}

	/**
	 * Copies all 22 instance fields declared in this class through their setters. The setters only
	 * assign, so the created and checkedOutDate Date objects end up shared with the source rather
	 * than duplicated.
	 */
	public DictionaryInfo(DictionaryInfo dictionaryInfo) {
		super(dictionaryInfo);
		setName(dictionaryInfo.getName());
		setDescription(dictionaryInfo.getDescription());
		setStandard(dictionaryInfo.getStandard());
		setSource(dictionaryInfo.getSource());
		setSourceVersion(dictionaryInfo.getSourceVersion());
		setReleaseDate(dictionaryInfo.getReleaseDate());
		setCreated(dictionaryInfo.getCreated());
		setCreatedBy(dictionaryInfo.getCreatedBy());
		setCheckedOut(dictionaryInfo.isCheckedOut());
		setCheckedOutBy(dictionaryInfo.getCheckedOutBy());
		setCheckedOutDate(dictionaryInfo.getCheckedOutDate());
		setCurrentComment(dictionaryInfo.getCurrentComment());
		setRevision(dictionaryInfo.getRevision());
		setPublished(dictionaryInfo.isPublished());
		setPublishedState(dictionaryInfo.getPublishedState());
		setPublishedStateName(dictionaryInfo.getPublishedStateName());
		setPublishedStateComment(dictionaryInfo.getPublishedStateComment());
		setState(dictionaryInfo.getState());
		setStateName(dictionaryInfo.getStateName());
		setStateComment(dictionaryInfo.getStateComment());
		setCurrentVersion(dictionaryInfo.getCurrentVersion());
		setNumStudiesAssociated(dictionaryInfo.getNumStudiesAssociated());
	}
	
	public int getNumStudiesAssociated() {
		return numStudiesAssociated;
	}
	
	public void setNumStudiesAssociated(int numStudiesAssociated) {
		this.numStudiesAssociated = numStudiesAssociated;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getStandard() {
		return standard;
	}

	public void setStandard(String standard) {
		this.standard = standard;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getSourceVersion() {
		return sourceVersion;
	}

	public void setSourceVersion(String sourceVersion) {
		this.sourceVersion = sourceVersion;
	}

	public String getReleaseDate() {
		return releaseDate;
	}

	public void setReleaseDate(String releaseDate) {
		this.releaseDate = releaseDate;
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

	public void setCreated(Date created) {
		this.created = created;
	}

	public DictionaryState.DictionaryStateId getState() {
		return state;
	}

	public void setState(DictionaryState.DictionaryStateId state) {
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

	/**
	 * Builds a new HashMap on every call, so changes to the returned map do not reach this object.
	 * Each key matches the attribute name given to its value. Field values are passed as they are,
	 * including null. Name, state, revision and check-out data are not part of the map.
	 */
	public Map<String, StandardAttributeValue> getAttributes() {
		Map<String, StandardAttributeValue> attributeMap = new HashMap<String, StandardAttributeValue>();
		attributeMap.put("DESCRIPTION", new StandardAttributeValue("DESCRIPTION", getDescription()));
		attributeMap.put("STANDARD", new StandardAttributeValue("STANDARD", getStandard()));
		attributeMap.put("SOURCE", new StandardAttributeValue("SOURCE", getSource()));
		attributeMap.put("SOURCEVERSION", new StandardAttributeValue("SOURCEVERSION", getSourceVersion()));
		attributeMap.put("RELEASEDATE", new StandardAttributeValue("RELEASEDATE", getReleaseDate()));
		return attributeMap;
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

	public boolean isPublished() {
		return published;
	}

	public void setPublished(boolean published) {
		this.published = published;
	}

	public DictionaryState.DictionaryStateId getPublishedState() {
		return publishedState;
	}

	public void setPublishedState(DictionaryState.DictionaryStateId publishedState) {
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

	/**
	 * Only the ids are compared. For example, two instances that both have id "A" but different
	 * names are equal, and two instances whose ids are both null are also equal.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Both checks must fail for the method to return false. A subclass instance therefore
		// passes, because instanceof accepts it even when getClass differs.
		if (getClass() != obj.getClass() && !(obj instanceof DictionaryInfo))
			return false;
		DictionaryInfo other = (DictionaryInfo) obj;
		String id = this.getId();
		String oid = other.getId();
		// Treats a null id as equal only to another null id, so id.equals is never called on null.
		if (id == null) {
			if (oid != null)
				return false;
		} else if (!id.equals(oid))
			return false;
		return true;
	}

	@Override
	public int hashCode() {
		// Uses the same id as equals so that equal objects get equal hash codes. A null id hashes
		// to 0, matching the equality rule that two null ids are equal.
		String id = this.getId();
		return (id == null) ? 0 : id.hashCode();
	}

	@Override
	public String toString() {
		// Outputs only name and description, under the label DictionaryDescriptor. Two objects
		// with different ids can therefore print the same text.
		return "DictionaryDescriptor [name=" + name + ", description=" + description + "]";
	}

}
