/*
 * Holds a dictionary's metadata: name, standard, check-out, creation and modification details,
 * states, version, release date and associated-study count. The constructor sets every field once,
 * and the class has no setters. Identity comes from the id passed to AbstractIdentifiable, so
 * equals and hashCode use only that id and ignore every other field. DictionaryService returns
 * these descriptors singly and in a Set, where this id-based equality decides which entries count
 * as duplicates.
 */
package com.ralnoro.lsaf.clinical.dictionary;

import com.ralnoro.lsaf.core.AbstractIdentifiable;
import com.ralnoro.lsaf.core.EntityState;
import com.ralnoro.lsaf.core.EntityStatus;

import java.util.Date;

public class DictionaryDescriptor extends AbstractIdentifiable {

	private static final long serialVersionUID = -4446103642360605533L;
	
	private String name;
	private String description;
	private String standard;
	private boolean isCheckedOut;
	private String checkedOutBy;
	private Date checkedOutDate;
	private Date created;
	private String createdBy;
	private EntityState state;
	private EntityState publishedState;
	private String currentVersion;
	private int numStudiesAssociated;
	private Date lastModified;
	private String lastModifiedBy;
	/**
	 * Stored as a String, unlike the Date timestamps, and returned exactly as given with no
	 * parsing.
	 */
	private String releaseDate;
	private EntityStatus dictionaryStatus;
	
	/**
	 * The argument order is not the field order: createdBy comes before created, lastModifiedBy
	 * before lastModified, and releaseDate before the two states and dictionaryStatus. Callers
	 * must follow this signature.
	 */
	public DictionaryDescriptor(String id, String name, String description, String standard, boolean isCheckedOut,
			String checkedOutBy, Date checkedOutDate, String createdBy, Date created, String lastModifiedBy,
			Date lastModified , String releaseDate, EntityState state, EntityState publishedState,  EntityStatus dictionaryStatus,
			String currentVersion, int numStudiesAssociated) {
		// The fixed type string "sas:terminology" and the id go to AbstractIdentifiable, which is
		// the only place the id is kept.
		super("sas:terminology", id);
		this.name = name;
		this.description = description;
		this.standard = standard;
		this.isCheckedOut = isCheckedOut;
		this.checkedOutBy = checkedOutBy;
		this.checkedOutDate = checkedOutDate;
		this.created = created;
		this.createdBy = createdBy;
		this.lastModified = lastModified;
		this.lastModifiedBy = lastModifiedBy;
		this.state = state;		
		this.publishedState = publishedState;
		this.currentVersion = currentVersion;
		this.releaseDate = releaseDate;
		this.dictionaryStatus = dictionaryStatus; 
		this.numStudiesAssociated = numStudiesAssociated;
	}
	
	public int getNumStudiesAssociated() {
		return numStudiesAssociated;
	}

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}

	public String getStandard() {
		return standard;
	}	
	
	public String getCreatedBy() {
		return createdBy;
	}

	public Date getCreated() {
		return created;
	}	
	
	public boolean isCheckedOut() {
		return isCheckedOut;
	}	

	public String getCheckedOutBy() {
		return checkedOutBy;
	}
	
	public Date getCheckedOutDate() {
		return checkedOutDate;
	}
	
	public EntityState getState() {
		return state;
	}

	public EntityState getPublishedState() {
		return publishedState;
	}
	
	public EntityStatus getDictionaryStatus() {
		return dictionaryStatus;
	}
	
	public String getCurrentVersion()
	{
		return currentVersion;
	}
	
	public Date getLastModified()
	{
		return lastModified;
	}
	
	public String getLastModifiedBy()
	{
		return lastModifiedBy;
	}

	public String getReleaseDate()
	{
		return releaseDate;
	}
	@Override
	public boolean equals(Object obj)
	{
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// This passes for the same class or any instance of DictionaryDescriptor, so it works as
		// an instanceof check. Any other type returns false.
		if (getClass() != obj.getClass() && !(obj instanceof DictionaryDescriptor))
			return false;
		DictionaryDescriptor other = (DictionaryDescriptor) obj;
		String id = getId();
		String oid = other.getId();

		// Two null ids compare equal, and a null id never equals a non-null one. For example, two
		// descriptors with id "a" are equal even if their names and versions differ.
		if(id == null)
		{
			if(oid != null)
			{
				return false;
			}
		}
		else if(!id.equals(oid))
		{
			return false;
		}
		
		return true;
	}
	
	@Override
	public int hashCode()
	{
		String id = getId();
	    // Derived from the id alone, with 0 for a null id, so descriptors that are equal under
	    // equals always share a hash.
	    return (id == null) ? 0 : id.hashCode();
	}
	

	@Override
	public String toString() {
		// The id is left out of this text even though equality depends only on it.
		return "DictionaryDescriptor [name=" + name + ", description=" + description + ", standard=" + standard
				+ ", isCheckedOut=" + isCheckedOut + ", checkedOutBy=" + checkedOutBy + ", checkedOutDate="
				+ checkedOutDate + ", created=" + created + ", createdBy=" + createdBy + ", state=" + state
				+ ", publishedState=" + publishedState + ", currentVersion=" + currentVersion + ", numStudiesAssociated=" + numStudiesAssociated
				+ ", lastModified=" + lastModified + ", lastModifiedBy=" + lastModifiedBy + ", releaseDate=" + releaseDate
				+ ", dictionaryStatus=" + dictionaryStatus + "]";
	}

	

}
