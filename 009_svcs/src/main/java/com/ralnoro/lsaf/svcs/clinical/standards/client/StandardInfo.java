package com.ralnoro.lsaf.svcs.clinical.standards.client;

import com.ralnoro.lsaf.svcs.core.common.client.AbstractIdentifiable;
import com.ralnoro.lsaf.svcs.messaging.subscription.client.Subscribable;

import java.util.Date;

/**
 * Top level data standard class.
 * It allows to restrict the data that is shared with the clients, especially the entire Standard object
 * 
 */
public class StandardInfo extends AbstractIdentifiable implements Subscribable {

	private static final long serialVersionUID = 1L;

	private String							name;
	private long							revision;
	private BaseStandardTypeInfo			baseStandardTypeInfo;

	private String							metadataId;
	private String 							description;
	private boolean 						checkedOut;
	private String							checkedOutBy;
	private String							currentComment;
	private Date							checkedOutDate;
	private Date							created;
	private String 							createdBy;
	private boolean							published;
	private StandardState.StandardStateId	publishedState;
	private String							publishedStateComment;
	private String							publishedStateName;
	private StandardState.StandardStateId	state;
	private String							stateName;
	private String							stateComment;
	private String							currentVersion;
	private int								numStudiesAssociated;
	
	/**
	 * Defines constructor
	 * @param id standard identifier
	 * @param name standard name
	 * @param baseStandardType base standard Type
	 * @param metadataId standard metadata identifier
	 */
	public StandardInfo(String id, String name, BaseStandardTypeInfo baseStandardType, String metadataId) {
		// Every constructor passes the same type string to the identifiable base. Only whether an
		// id is given differs.
		super("sas:dataStandard",id);
		this.name = name;
		this.baseStandardTypeInfo = baseStandardType;
		this.metadataId = metadataId;
	}

	/**
	 * Defines constructor
	 * @param name standard name
	 * @param baseStandardType base standard Type
	 * @param metadataId standard metadata identifier
	 */
	public StandardInfo(  String name, BaseStandardTypeInfo baseStandardType, String metadataId) {
		// No id is given here. equals treats two null ids as equal and hashCode returns 0 for
		// them.
		super("sas:dataStandard");
		this.name = name;
		this.baseStandardTypeInfo = baseStandardType;
		this.metadataId = metadataId;
	}

	
	
	/**
	 * Defines constructor
	 * @param id standard identifier
	 * @param name standard name
	 * @param baseStandardType base standard Type
	 */
	public StandardInfo(String id, String name, BaseStandardTypeInfo baseStandardType) {
		// Leaves metadataId null.
		super("sas:dataStandard", id);
		this.name = name;
		this.baseStandardTypeInfo = baseStandardType;
	}
	
	
	public int getNumStudiesAssociated() {
		return numStudiesAssociated;
	}

	public void setNumStudiesAssociated(int numStudiesAssociated) {
		this.numStudiesAssociated = numStudiesAssociated;
	}

	/**
	 * Creates a copy of {@link StandardInfo} object
	 * @param standardInfo the standard to copy
	 */
	public StandardInfo(StandardInfo standardInfo) {
		// Copies every field. Dates, the base standard type and the state ids are assigned by
		// reference, not cloned.
		super(standardInfo);

		setName(standardInfo.getName());

		setBaseStandardTypeInfo(standardInfo.getBaseStandardTypeInfo());
		setMetadataId(standardInfo.getMetadataId());

		setDescription(standardInfo.getDescription());

		setCreated(standardInfo.getCreated());
		setCreatedBy(standardInfo.getCreatedBy());

		setCheckedOut(standardInfo.isCheckedOut());
		setCheckedOutBy(standardInfo.getCheckedOutBy());
		setCheckedOutDate(standardInfo.getCheckedOutDate());
		setCurrentComment(standardInfo.getCurrentComment());
		
		setMetadataId(standardInfo.getMetadataId());		
		setRevision(standardInfo.getRevision());

		setPublished(standardInfo.isPublished());
		setPublishedState(standardInfo.getPublishedState());
		setPublishedStateName(standardInfo.getPublishedStateName());
		setPublishedStateComment(standardInfo.getPublishedStateComment());
		
		setCurrentVersion(standardInfo.getCurrentVersion());
		setNumStudiesAssociated(standardInfo.getNumStudiesAssociated());
	    setState(standardInfo.getState());
	    setStateComment(standardInfo.getStateComment());
	    setStateName(standardInfo.getStateName());
	}

	/**
	 * Sets only the id and name. The base standard type and metadata id stay null.
	 */
	public StandardInfo(String id, String name) {
		super("sas:dataStandard", id);
		this.name = name;
	}

	/**
	 * Returns the standard name
	 * @return the standard name
	 */
	public String getName() {
		return name;
	}

	/**
	 * Set the standard name
	 * @param name
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Returns the metadata identifier.
	 *
	 * @return the metadata identifier
	 */
	public String getMetadataId() {
		return metadataId;
	}

	/**
	 * Sets the metadata identifier.
	 *
	 * @param metadataId the new metadata identifier
	 */
	public void setMetadataId(String metadataId) {
		this.metadataId = metadataId;
	}

	/**
	 * Returns the description of the related standard
	 * @return the description of the related standard
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * Set the standard desciption.
	 *
	 * @param description the new standard desciption
	 */
	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * Returns the base standard type.
	 * @return a BaseStandardTypeInfo object
	 */
	public BaseStandardTypeInfo getBaseStandardTypeInfo() {
		return baseStandardTypeInfo;
	}

	/**
	 * Set the base standard type.
	 *
	 * @param baseStandardTypeInfo the new base standard type
	 */
	public void setBaseStandardTypeInfo(BaseStandardTypeInfo baseStandardTypeInfo) {
		this.baseStandardTypeInfo = baseStandardTypeInfo;
	}
	
	/**
	 * Gets the created by.
	 *
	 * @return the created by
	 */
	public String getCreatedBy() {
		return createdBy;
	}

	/**
	 * Sets the created by.
	 *
	 * @param createdBy the new created by
	 */
	public void setCreatedBy(String createdBy) {
		this.createdBy = createdBy;
	}

	/**
	 * Gets the created date.
	 *
	 * @return the created
	 */
	public Date getCreated() {
		return created;
	}

	/**
	 * Sets the created date.
	 *
	 * @param d the new created
	 */
	public void setCreated(Date d) {
		this.created = d;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj){
			return true;
		}

		// Any StandardInfo, subclasses included, passes this check. Only null or objects that are
		// not a StandardInfo are rejected.
		if ((obj == null) || ((this.getClass() != obj.getClass()) && !(obj instanceof StandardInfo))) {
			return false;
		}

		StandardInfo other = (StandardInfo) obj;

		// Equality rests on the id alone. Names, states, revisions and dates are ignored.
		String id = this.getId();
		String oid = other.getId();

		if (id == null) {
			if (oid != null)
				return false;
		} else if ( !id.equals(oid))
			return false;


		return true;
	}

	@Override
	public int hashCode() {

		String id = this.getId();
		// Returns zero for a null id, matching equals, where two null ids are equal.
		return id == null ? 0 : id.hashCode();

	}

	@Override
	public String toString(){
		return "StandardDescriptor [name=" + name + ", description=" + description + "]";
	}

	/**
	 * Returns the login of the last user that has checked out this standard
	 * @return last user
	 */
	public String getCheckedOutBy() {
		return checkedOutBy;
	}

	/**
	 * Set the user that has checked out the standard
	 * @param checkedOutBy user's login
	 */
	public void setCheckedOutBy(String checkedOutBy) {
		this.checkedOutBy = checkedOutBy;
	}

	/**
	 * Tests if the standard is checked out
	 * @return true if the standard is checked out; otherwise false
	 */
	public boolean isCheckedOut() {
		return checkedOut;
	}

	/**
	 * Specify if the standard is checked out
	 * @param checkedOut true if the standard is checked out; otherwise false.
	 */
	public void setCheckedOut(boolean checkedOut) {
		this.checkedOut = checkedOut;
	}

	/**
	 * Returns the current comment
	 * @return the current comment
	 */
	public String getCurrentComment() {
		return currentComment;
	}

	/**
	 * Set the current comment
	 * @param currentComment the comment
	 */
	public void setCurrentComment(String currentComment) {
		this.currentComment = currentComment;
	}

	/**
	 * Returns the date when the standard was checked out
	 * @return the date
	 */
	public Date getCheckedOutDate() {
		return checkedOutDate;
	}

	/**
	 * Sets the date when the standard was checked out
	 * @param checkedOutDate the date
	 */
	public void setCheckedOutDate(Date checkedOutDate) {
		this.checkedOutDate = checkedOutDate;
	}

	/**
	 * Gets the revision of this standard.
	 *
	 * @return the revision
	 */
	public long getRevision() {
		return revision;
	}

	/**
	 * Sets the revision.
	 *
	 * @param revision the new revision
	 */
	public void setRevision(long revision) {
		this.revision = revision;
	}
	
	/**
	 * Returns the state id for this standard.
	 *
	 * @return the state id
	 */
	public StandardState.StandardStateId getState() {
		return state;
	}

	/**
	 * Sets the state id.
	 *
	 * @param state the new state id
	 */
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

	/**
	 * Sets the published flag.
	 *
	 * @param published the new published flag
	 */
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
