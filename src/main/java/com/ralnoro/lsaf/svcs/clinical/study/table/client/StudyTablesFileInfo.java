/*
 * Holds where study tables and columns come from for an import from a file: a path and version for
 * each dataset plus three clinical enum settings, as a serializable value object. Each setter
 * stores its value unchecked, so any field may stay null. The equals and hashCode methods read all
 * seven fields, so two instances with identical settings are equal and share one hash bucket.
 */
package com.ralnoro.lsaf.svcs.clinical.study.table.client;

import com.ralnoro.lsaf.svcs.clinical.common.client.ClinicalConstants;

import java.io.Serializable;

/**
 * Information that can be used from an import from a file
 */
public class StudyTablesFileInfo implements Serializable{

	/**
	 * Serial UID
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * The tables and columns datasets each carry their own path and version, so they can come from
	 * different files or versions.
	 */
	private String tablesPath;
	private String tablesVersion;
	private String columnsPath;
	private String columnsVersion;
	/**
	 * These three enum fields are compared by reference in equals, which works because each enum
	 * constant is a single instance.
	 */
	private ClinicalConstants.StudyMetadataSourceType sourceType;
	private ClinicalConstants.SourceLocation sourceLocation;
	private ClinicalConstants.UpdateAction updateAction;

	/**
	 * @return the tablesPath
	 */
	public String getTablesPath() {
		return tablesPath;
	}

	/**
	 * @param tablesPath the tablesPath to set
	 */
	public void setTablesPath(String tablesPath) {
		this.tablesPath = tablesPath;
	}

	/**
	 * @return the tablesVersion
	 */
	public String getTablesVersion() {
		return tablesVersion;
	}

	/**
	 * @param tablesVersion the tablesVersion to set
	 */
	public void setTablesVersion(String tablesVersion) {
		this.tablesVersion = tablesVersion;
	}

	/**
	 * @return the columnsPath
	 */
	public String getColumnsPath() {
		return columnsPath;
	}

	/**
	 * @param columnsPath the columnsPath to set
	 */
	public void setColumnsPath(String columnsPath) {
		this.columnsPath = columnsPath;
	}

	/**
	 * @return the columnsVersion
	 */
	public String getColumnsVersion() {
		return columnsVersion;
	}

	/**
	 * @param columnsVersion the columnsVersion to set
	 */
	public void setColumnsVersion(String columnsVersion) {
		this.columnsVersion = columnsVersion;
	}

	/**
	 * @return the sourceType
	 */
	public ClinicalConstants.StudyMetadataSourceType getSourceType() {
		return sourceType;
	}

	/**
	 * @param sourceType the sourceType to set
	 */
	public void setSourceType(ClinicalConstants.StudyMetadataSourceType sourceType) {
		this.sourceType = sourceType;
	}

	/**
	 * @return the updateAction
	 */
	public ClinicalConstants.UpdateAction getUpdateAction() {
		return updateAction;
	}

	/**
	 * @param updateAction the updateAction to set
	 */
	public void setUpdateAction(ClinicalConstants.UpdateAction updateAction) {
		this.updateAction = updateAction;
	}

	/**
	 * @return the sourceLocation
	 */
	public ClinicalConstants.SourceLocation getSourceLocation() {
		return sourceLocation;
	}

	/**
	 * @param sourceLocation the sourceLocation to set
	 */
	public void setSourceLocation(ClinicalConstants.SourceLocation sourceLocation) {
		this.sourceLocation = sourceLocation;
	}

	@Override
	public int hashCode() {
		// Uses the usual multiply-by-31 scheme, with a null field adding 0; when all seven fields
		// are null the result is 31 to the power 7, which wraps to 1742810335 as an int.
		final int prime = 31;
		int result = 1;
		// A field added to the class must be added both here and in equals, or equal objects could
		// get different hash codes.
		result = prime * result + ((columnsPath == null) ? 0 : columnsPath.hashCode());
		result = prime * result + ((sourceLocation == null) ? 0 : sourceLocation.hashCode());
		result = prime * result + ((columnsVersion == null) ? 0 : columnsVersion.hashCode());
		result = prime * result + ((sourceType == null) ? 0 : sourceType.hashCode());
		result = prime * result + ((tablesPath == null) ? 0 : tablesPath.hashCode());
		result = prime * result + ((tablesVersion == null) ? 0 : tablesVersion.hashCode());
		result = prime * result + ((updateAction == null) ? 0 : updateAction.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Comparing classes rather than using instanceof means an instance of a subclass never
		// equals an instance of this class.
		if (getClass() != obj.getClass())
			return false;
		StudyTablesFileInfo other = (StudyTablesFileInfo) obj;
		// String fields are compared allowing null: two nulls match, while null against a value
		// does not.
		if (columnsPath == null) {
			if (other.columnsPath != null)
				return false;
		} else if (!columnsPath.equals(other.columnsPath))
			return false;
		if (sourceLocation != other.sourceLocation)
			return false;
		if (columnsVersion == null) {
			if (other.columnsVersion != null)
				return false;
		} else if (!columnsVersion.equals(other.columnsVersion))
			return false;
		if (sourceType != other.sourceType)
			return false;
		if (tablesPath == null) {
			if (other.tablesPath != null)
				return false;
		} else if (!tablesPath.equals(other.tablesPath))
			return false;
		if (tablesVersion == null) {
			if (other.tablesVersion != null)
				return false;
		} else if (!tablesVersion.equals(other.tablesVersion))
			return false;
		if (updateAction != other.updateAction)
			return false;
		return true;
	}

	@Override
	public String toString() {
		// Prints every field by name, with null fields shown as null, so a logged instance shows
		// the full import settings.
		return "StudyTablesFileInfo [tablesPath=" + tablesPath + ", tablesVersion=" + tablesVersion + ", columnsPath="
				+ columnsPath + ", columnsVersion=" + columnsVersion + ", sourceType=" + sourceType + ", sourceLocation="
				+ sourceLocation + ", updateAction=" + updateAction + "]";
	}

}
