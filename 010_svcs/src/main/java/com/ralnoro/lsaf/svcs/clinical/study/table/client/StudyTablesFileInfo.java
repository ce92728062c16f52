/*
 * Holds a mutable, serializable set of inputs describing a tables file and a columns file for a
 * study. Each file has a path and a version, plus a shared source type, separate source locations
 * for each file, one general source location and an update action. Callers fill it through
 * setters. No field is validated or defaulted, so any of them may be null. Equality and hashing
 * use every field except sourceLocation. toString prints all nine fields.
 */
package com.ralnoro.lsaf.svcs.clinical.study.table.client;

import com.ralnoro.lsaf.svcs.clinical.common.client.ClinicalConstants.SourceLocation;
import com.ralnoro.lsaf.svcs.clinical.common.client.ClinicalConstants.StudyMetadataSourceType;
import com.ralnoro.lsaf.svcs.clinical.common.client.ClinicalConstants.UpdateAction;

import java.io.Serializable;

/**
 * Class used as input that provides the Tables and Columns file paths to study
 * 
 */
public class StudyTablesFileInfo implements Serializable {

    private static final long serialVersionUID = 1L;
    private String tablesPath;
    private String tablesVersion;
    private String columnsPath;
    private String columnsVersion;
    private StudyMetadataSourceType sourceType;
    private SourceLocation tablesSourceLocation;
    private SourceLocation columnsSourceLocation;
    /**
     * Not used by equals or hashCode, so two instances that differ only here are equal and share a
     * hash.
     */
    private SourceLocation sourceLocation;
    private UpdateAction updateAction;

    public String getTablesPath() {
        return tablesPath;
    }

    public void setTablesPath(String tablesPath) {
        this.tablesPath = tablesPath;
    }

    public String getTablesVersion() {
        return tablesVersion;
    }

    public void setTablesVersion(String tablesVersion) {
        this.tablesVersion = tablesVersion;
    }

    public String getColumnsPath() {
        return columnsPath;
    }

    public void setColumnsPath(String columnsPath) {
        this.columnsPath = columnsPath;
    }

    public String getColumnsVersion() {
        return columnsVersion;
    }

    public void setColumnsVersion(String columnsVersion) {
        this.columnsVersion = columnsVersion;
    }

    public StudyMetadataSourceType getSourceType() {
        return sourceType;
    }

    public void setSourceType(StudyMetadataSourceType sourceType) {
        this.sourceType = sourceType;
    }

    public SourceLocation getTablesSourceLocation() {
        return tablesSourceLocation;
    }

    public void setTablesSourceLocation(SourceLocation tablesSourceLocation) {
        this.tablesSourceLocation = tablesSourceLocation;
    }

    public SourceLocation getColumnsSourceLocation() {
        return columnsSourceLocation;
    }

    public void setColumnsSourceLocation(SourceLocation columnsSourceLocation) {
        this.columnsSourceLocation = columnsSourceLocation;
    }

    public UpdateAction getUpdateAction() {
        return updateAction;
    }

    public void setUpdateAction(UpdateAction updateAction) {
        this.updateAction = updateAction;
    }

    public SourceLocation getSourceLocation() {
        return sourceLocation;
    }

    public void setSourceLocation(SourceLocation sourceLocation) {
        this.sourceLocation = sourceLocation;
    }

    @Override
    public int hashCode() {
        // Folds the eight fields into the hash in a fixed order, and a null field adds 0. Int
        // overflow wraps silently: with all fields null the result is 31 to the eighth power,
        // which wraps to -1807454463.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((columnsPath == null) ? 0 : columnsPath.hashCode());
        result = prime * result + ((columnsSourceLocation == null) ? 0 : columnsSourceLocation.hashCode());
        result = prime * result + ((columnsVersion == null) ? 0 : columnsVersion.hashCode());
        result = prime * result + ((sourceType == null) ? 0 : sourceType.hashCode());
        result = prime * result + ((tablesPath == null) ? 0 : tablesPath.hashCode());
        result = prime * result + ((tablesSourceLocation == null) ? 0 : tablesSourceLocation.hashCode());
        result = prime * result + ((tablesVersion == null) ? 0 : tablesVersion.hashCode());
        result = prime * result + ((updateAction == null) ? 0 : updateAction.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        // The same instance is equal to itself without comparing any fields.
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // Uses an exact class match rather than instanceof, so a subclass instance is never equal
        // to a plain StudyTablesFileInfo.
        if (getClass() != obj.getClass()) {
            return false;
        }
        StudyTablesFileInfo other = (StudyTablesFileInfo) obj;
        // Null-safe comparison: two null paths count as equal, but a null and a non-null path do
        // not.
        if (columnsPath == null) {
            if (other.columnsPath != null) {
                return false;
            }
        } else if (!columnsPath.equals(other.columnsPath)) {
            return false;
        }
        // The source-location, source-type and update-action fields are compared by reference with
        // ==, not with equals.
        if (columnsSourceLocation != other.columnsSourceLocation) {
            return false;
        }
        if (columnsVersion == null) {
            if (other.columnsVersion != null) {
                return false;
            }
        } else if (!columnsVersion.equals(other.columnsVersion)) {
            return false;
        }
        if (sourceType != other.sourceType) {
            return false;
        }
        if (tablesPath == null) {
            if (other.tablesPath != null) {
                return false;
            }
        } else if (!tablesPath.equals(other.tablesPath)) {
            return false;
        }
        if (tablesSourceLocation != other.tablesSourceLocation) {
            return false;
        }
        if (tablesVersion == null) {
            if (other.tablesVersion != null) {
                return false;
            }
        } else if (!tablesVersion.equals(other.tablesVersion)) {
            return false;
        }
        if (updateAction != other.updateAction) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // Includes sourceLocation, so two objects that are equal can still print different
        // strings.
        return "StudyTablesFileInfo [tablesPath=" + tablesPath + ", tablesVersion=" + tablesVersion + ", columnsPath=" + columnsPath
                + ", columnsVersion=" + columnsVersion + ", sourceType=" + sourceType + ", tablesSourceLocation=" + tablesSourceLocation
                + ", columnsSourceLocation=" + columnsSourceLocation + ", sourceLocation=" + sourceLocation + ", updateAction=" + updateAction
                + "]";
    }

}
