/*
 * Carries a summary of one data standard: name, description, base type info, model id, checkout
 * details, creation and modification audit data, state, published state, status, current version
 * and the number of associated studies. It extends AbstractIdentifiable, passing a fixed type
 * string along with the id, and reads the id back through getId for equality and hashing. Values
 * are set once in the constructor and exposed only through getters. Since equals and hashCode use
 * only the id, descriptors with the same id collapse to one entry in the hash-based sets that
 * StandardsService can return.
 */
package com.ralnoro.lsaf.clinical.standards;

import com.ralnoro.lsaf.core.AbstractIdentifiable;
import com.ralnoro.lsaf.core.EntityState;
import com.ralnoro.lsaf.core.EntityStatus;

import java.util.Date;

public class StandardDescriptor extends AbstractIdentifiable {

	private static final long serialVersionUID = 6414043553957641737L;
	private String name;
	private BaseStandardTypeInfo baseStandardTypeInfo;
	private String modelId;
	private String description;
	/**
	 * Checkout flag; checkedOutBy and checkedOutDate are stored independently of it and are kept
	 * as given even when this is false.
	 */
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
	private EntityStatus standardStatus;

	/**
	 * Argument order differs from field order: createdBy comes before created and lastModifiedBy
	 * before lastModified, so callers must follow the parameter list rather than the order of the
	 * getters.
	 */
	public StandardDescriptor(String id, String name, BaseStandardTypeInfo baseStandardTypeInfo, String modelId, String description,
			boolean isCheckedOut, String checkedOutBy, Date checkedOutDate,
			String createdBy, Date created, String lastModifiedBy, Date lastModified, EntityState state, EntityState publishedState,
			EntityStatus standardStatus, String currentVersion, int numStudiesAssociated) {

		// The superclass receives the fixed type string together with the id; getId, which equals
		// and hashCode use, is inherited from it.
		super("sas:dataStandard", id);
		this.name = name;
		this.baseStandardTypeInfo = baseStandardTypeInfo;
		this.modelId = modelId;
		this.description = description;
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
		this.standardStatus = standardStatus;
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

	public BaseStandardTypeInfo getBaseStandardTypeInfo() {
		return baseStandardTypeInfo;
	}

	public String getModelId() {
		return modelId;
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

	public EntityStatus getStandardStatus() {
		return standardStatus;
	}

	public String getCurrentVersion() {
		return currentVersion;
	}

	public Date getLastModified() {
		return lastModified;
	}

	public String getLastModifiedBy() {
		return lastModifiedBy;
	}

	@Override
	public boolean equals(Object obj) {
		// Same id-only identity as AttributeMetadata: a subtype instance with an equal id compares
		// equal, and two null ids are equal.
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass()) {
			if (!(obj instanceof StandardDescriptor)) {
				return false;
			}
		}
		StandardDescriptor other = (StandardDescriptor) obj;
		String id = getId();
		String oid = other.getId();
		if (id == null) {
			if (oid != null)
				return false;
		} else if (!id.equals(oid))
			return false;
		return true;
	}

	@Override
	public int hashCode() {
		// Returns 0 for a null id so that it agrees with equals.
		String id = getId();
		return id == null ? 0 : id.hashCode();
	}

	@Override
	public String toString() {
		// The id is read through getId because this class has no id field of its own.
		return "StandardDescriptor [getId()=" + getId() + ", name=" + name + ", baseStandardTypeInfo=" + baseStandardTypeInfo + ", modelId=" + modelId + ", description="
				+ description + ", checkedOutBy=" + checkedOutBy + ", checkedOutDate=" + checkedOutDate + ", created=" + created + ", createdBy=" + createdBy + ", state=" + state
				+ ", publishedState=" + publishedState + ", currentVersion=" + currentVersion + ", numStudiesAssociated=" + numStudiesAssociated + ", lastModified=" + lastModified
				+ ", lastModifiedBy=" + lastModifiedBy + ", standardStatus=" + standardStatus + "]";
	}

}
