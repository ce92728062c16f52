/*
 * Holds the parameters for importing or updating a standard from source files. There is a main
 * source path, version, location and optional sheet name, then separate path and version pairs for
 * reference tables, reference columns, class groups and class columns, plus a source type and an
 * update action. Every property is a plain field with a getter and setter, so any of them may stay
 * null. equals, hashCode and toString each cover all fourteen fields, which makes two parameter
 * objects with the same settings interchangeable as map keys or set members.
 */
package com.ralnoro.lsaf.svcs.clinical.standards.client;

import com.ralnoro.lsaf.svcs.clinical.common.client.ClinicalConstants;

import java.io.Serializable;

/**
 * Source file parameter entity. This class is used to specify the required parameters for importing a standard.
 */
public class UpdateStandardFromFileParams implements Serializable {

    /**
     * The fixed value lets serialized instances be read back while the class stays compatible;
     * changing it makes previously serialized forms fail to deserialize with an
     * InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Leaves every field null; callers populate the object through the setters, and no field is
     * required at construction time.
     */
    public UpdateStandardFromFileParams() {
    }

    /**
     * the full path containing the standard definitions.
     */
    private String srcPath;
    /**
     * the repository version.
     */
    private String srcVersion;
    /**
     * the location of the standards source files - in filesystem or repository.
     */
    private ClinicalConstants.SourceLocation srcLocation;
    /**
     * the name of sheet (for excel files only).
     */
    private String sheetName;

    /**
     * the full path to the source reference tables.
     */
    private String referenceTablesPath;
    /**
     * the repository version for reference table file.
     */
    private String referenceTablesVersion;

    /**
     * the full path to the source reference columns.
     */
    private String referenceColumnsPath;

    /**
     * the repository version for reference column file.
     */
    private String referenceColumnsVersion;

    /**
     * the full path to the source class groups.
     */
    private String classGroupsPath;

    /**
     * the repository version for class group file.
     */
    private String classGroupVersion;


    /**
     * the full path to the source class columns.
     */
    private String classColumnsPath;

    /**
     * the repository version for class columns file.
     */
    private String classColumnsVersion;

    /**
     * The kind of import source; it takes part in equals and hashCode like every other field, but
     * toString prints it under the capitalized label SourceType.
     */
    private ImportSourceType sourceType;
    /**
     * the action to perform in update.
     */
    private ClinicalConstants.UpdateAction updateAction;

    /**
     * These accessors store and return values unchanged, with no null, path or version checks, so
     * any validation falls to the code that consumes the parameters.
     */
    public ImportSourceType getSourceType() {
        return this.sourceType;
    }

    public void setSourceType(ImportSourceType sourceType) {
        this.sourceType = sourceType;
    }

    public String getSrcPath() {
        return srcPath;
    }

    public void setSrcPath(String srcPath) {
        this.srcPath = srcPath;
    }

    public String getSrcVersion() {
        return srcVersion;
    }

    public void setSrcVersion(String srcVersion) {
        this.srcVersion = srcVersion;
    }

    public String getSheetName() {
        return sheetName;
    }

    public void setSheetName(String sheetName) {
        this.sheetName = sheetName;
    }

    public ClinicalConstants.SourceLocation getSrcLocation() {
        return srcLocation;
    }

    public void setSrcLocation(ClinicalConstants.SourceLocation srcLocation) {
        this.srcLocation = srcLocation;
    }

    public String getReferenceTablesVersion() {
        return referenceTablesVersion;
    }

    public void setReferenceTablesVersion(String referenceTablesVersion) {
        this.referenceTablesVersion = referenceTablesVersion;
    }

    public String getReferenceColumnsVersion() {
        return referenceColumnsVersion;
    }

    public void setReferenceColumnsVersion(String referenceColumnsVersion) {
        this.referenceColumnsVersion = referenceColumnsVersion;
    }

    public String getClassGroupVersion() {
        return classGroupVersion;
    }

    public void setClassGroupVersion(String classGroupVersion) {
        this.classGroupVersion = classGroupVersion;
    }

    public String getClassColumnsVersion() {
        return classColumnsVersion;
    }

    public void setClassColumnsVersion(String classColumnsVersion) {
        this.classColumnsVersion = classColumnsVersion;
    }

    public String getReferenceTablesPath() {
        return referenceTablesPath;
    }

    public void setReferenceTablesPath(String referenceTablesPath) {
        this.referenceTablesPath = referenceTablesPath;
    }

    public String getReferenceColumnsPath() {
        return referenceColumnsPath;
    }

    public void setReferenceColumnsPath(String referenceColumnsPath) {
        this.referenceColumnsPath = referenceColumnsPath;
    }

    public String getClassGroupsPath() {
        return classGroupsPath;
    }

    public void setClassGroupsPath(String classGroupsPath) {
        this.classGroupsPath = classGroupsPath;
    }

    public String getClassColumnsPath() {
        return classColumnsPath;
    }

    public void setClassColumnsPath(String classColumnsPath) {
        this.classColumnsPath = classColumnsPath;
    }

    public ClinicalConstants.UpdateAction getUpdateAction() {
        return updateAction;
    }

    public void setUpdateAction(ClinicalConstants.UpdateAction updateAction) {
        this.updateAction = updateAction;
    }

    /**
     * Mixes all fourteen fields in a fixed order, so the same values in different fields give
     * different hashes; the field set matches equals, keeping equal objects at equal hashes.
     * Because the object is mutable, changing a field after it is placed in a hash-based
     * collection changes its hash and strands the entry.
     */
    @Override
    public int hashCode() {
        // The multiplier 31 spreads each field's contribution; int arithmetic overflows and wraps
        // silently, which is harmless for a hash.
        final int prime = 31;
        // Starting at 1, a null classColumnsPath gives 31*1+0=31, and a null classColumnsVersion
        // next gives 31*31+0=961, so even an all-null object hashes to a nonzero, fixed value.
        int result = 1;
        // A null field contributes 0 instead of calling hashCode on it, which avoids a
        // NullPointerException for the many optional fields.
        result = prime * result + ((classColumnsPath == null) ? 0 : classColumnsPath.hashCode());
        result = prime * result + ((classColumnsVersion == null) ? 0 : classColumnsVersion.hashCode());
        result = prime * result + ((classGroupVersion == null) ? 0 : classGroupVersion.hashCode());
        result = prime * result + ((classGroupsPath == null) ? 0 : classGroupsPath.hashCode());
        result = prime * result + ((sourceType == null) ? 0 : sourceType.hashCode());
        result = prime * result + ((referenceColumnsPath == null) ? 0 : referenceColumnsPath.hashCode());
        result = prime * result + ((referenceColumnsVersion == null) ? 0 : referenceColumnsVersion.hashCode());
        result = prime * result + ((referenceTablesPath == null) ? 0 : referenceTablesPath.hashCode());
        result = prime * result + ((referenceTablesVersion == null) ? 0 : referenceTablesVersion.hashCode());
        result = prime * result + ((updateAction == null) ? 0 : updateAction.hashCode());
        result = prime * result + ((sheetName == null) ? 0 : sheetName.hashCode());
        result = prime * result + ((srcLocation == null) ? 0 : srcLocation.hashCode());
        result = prime * result + ((srcPath == null) ? 0 : srcPath.hashCode());
        result = prime * result + ((srcVersion == null) ? 0 : srcVersion.hashCode());
        return result;
    }

    /**
     * Compares field by field in the same order as hashCode and returns false at the first
     * difference.
     */
    @Override
    public boolean equals(Object obj) {
        // Identity shortcut: an object always equals itself without comparing fields.
        if (this == obj) {
            return true;
        }
        // Requires the exact same runtime class rather than instanceof, so a subclass instance
        // with identical fields is never equal; this keeps equals symmetric in both directions.
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        UpdateStandardFromFileParams other = (UpdateStandardFromFileParams) obj;
        // Null-safe pattern repeated for each field: two nulls count as equal, null against a
        // value counts as different, and otherwise the field's own equals decides.
        if (classColumnsPath == null) {
            if (other.classColumnsPath != null) {
                return false;
            }
        } else if (!classColumnsPath.equals(other.classColumnsPath)) {
            return false;
        }
        if (classColumnsVersion == null) {
            if (other.classColumnsVersion != null) {
                return false;
            }
        } else if (!classColumnsVersion.equals(other.classColumnsVersion)) {
            return false;
        }
        if (classGroupVersion == null) {
            if (other.classGroupVersion != null) {
                return false;
            }
        } else if (!classGroupVersion.equals(other.classGroupVersion)) {
            return false;
        }
        if (classGroupsPath == null) {
            if (other.classGroupsPath != null) {
                return false;
            }
        } else if (!classGroupsPath.equals(other.classGroupsPath)) {
            return false;
        }
        if (sourceType == null) {
            if (other.sourceType != null) {
                return false;
            }
        } else if (!sourceType.equals(other.sourceType)) {
            return false;
        }
        if (referenceColumnsPath == null) {
            if (other.referenceColumnsPath != null) {
                return false;
            }
        } else if (!referenceColumnsPath.equals(other.referenceColumnsPath)) {
            return false;
        }
        if (referenceColumnsVersion == null) {
            if (other.referenceColumnsVersion != null) {
                return false;
            }
        } else if (!referenceColumnsVersion.equals(other.referenceColumnsVersion)) {
            return false;
        }
        if (referenceTablesPath == null) {
            if (other.referenceTablesPath != null) {
                return false;
            }
        } else if (!referenceTablesPath.equals(other.referenceTablesPath)) {
            return false;
        }
        if (referenceTablesVersion == null) {
            if (other.referenceTablesVersion != null) {
                return false;
            }
        } else if (!referenceTablesVersion.equals(other.referenceTablesVersion)) {
            return false;
        }
        if (updateAction == null) {
            if (other.updateAction != null) {
                return false;
            }
        } else if (!updateAction.equals(other.updateAction)) {
            return false;
        }
        if (sheetName == null) {
            if (other.sheetName != null) {
                return false;
            }
        } else if (!sheetName.equals(other.sheetName)) {
            return false;
        }
        // Unlike the other fields, srcLocation is compared by reference with !=, which also covers
        // the case where both are null without a separate branch.
        if (srcLocation != other.srcLocation) {
            return false;
        }
        if (srcPath == null) {
            if (other.srcPath != null) {
                return false;
            }
        } else if (!srcPath.equals(other.srcPath)) {
            return false;
        }
        if (srcVersion == null) {
            if (other.srcVersion != null) {
                return false;
            }
        } else if (!srcVersion.equals(other.srcVersion)) {
            return false;
        }
        // Reached only when all fourteen fields matched.
        return true;
    }

    @Override
    public String toString() {
        // Lists every field in declaration order, printing unset fields as the text null, so a
        // partly filled parameter object is visible as such.
        return "UpdateStandardFromFileParams [srcPath=" + srcPath + ", srcVersion=" + srcVersion + ", srcLocation=" + srcLocation + ", sheetName=" + sheetName + ", referenceTablesPath=" + referenceTablesPath + ", referenceTablesVersion=" + referenceTablesVersion + ", referenceColumnsPath=" + referenceColumnsPath + ", referenceColumnsVersion=" + referenceColumnsVersion + ", classGroupsPath=" + classGroupsPath + ", classGroupVersion=" + classGroupVersion + ", classColumnsPath=" + classColumnsPath + ", classColumnsVersion=" + classColumnsVersion + ", SourceType=" + sourceType + ", updateAction=" + updateAction + "]";
    }
}
