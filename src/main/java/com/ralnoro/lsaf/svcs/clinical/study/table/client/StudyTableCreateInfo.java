/*
 * Serializable holder of the table name, standard id and table template id that
 * StudyTableService.create takes to make a study table.
 */
package com.ralnoro.lsaf.svcs.clinical.study.table.client;

import java.io.Serializable;

public class StudyTableCreateInfo implements Serializable {


    private static final long serialVersionUID = 1L;

    public StudyTableCreateInfo() {
    }

    /**
     * The name argument is stored as studyTableName; all three values are stored as given, without
     * checks.
     */
    public StudyTableCreateInfo(
            String name,
            String standardId,
            String tableTemplateId) {
        this();
        this.studyTableName = name;
        this.standardId = standardId;
        this.tableTemplateId = tableTemplateId;
    }

    public String getStandardId() {
        return standardId;
    }

    public void setStandardId(String standardId) {
        this.standardId = standardId;
    }

    public String getTableTemplateId() {
        return tableTemplateId;
    }

    public void setTableTemplateId(String tableTemplateId) {
        this.tableTemplateId = tableTemplateId;
    }

    public String getStudyTableName() {
        return studyTableName;
    }

    public void setStudyTableName(String studyTableName) {
        this.studyTableName = studyTableName;
    }

    private String studyTableName;
    private String standardId;
    private String tableTemplateId;

    /**
     * Hashes only studyTableName and standardId, matching equals; tableTemplateId is left out.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((studyTableName == null) ? 0 : studyTableName.hashCode());
        result = prime * result + ((standardId == null) ? 0 : standardId.hashCode());
        return result;
    }

    /**
     * Two infos are equal when studyTableName and standardId match, with nulls counting as equal.
     * The template id is ignored, so infos that differ only in template compare equal and collapse
     * to one entry in a HashSet.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        StudyTableCreateInfo other = (StudyTableCreateInfo) obj;
        if (studyTableName == null) {
            if (other.studyTableName != null)
                return false;
        } else if (!studyTableName.equals(other.studyTableName))
            return false;
        if (standardId == null) {
            if (other.standardId != null)
                return false;
        } else if (!standardId.equals(other.standardId))
            return false;
        return true;
    }

    /**
     * Lists all three fields, including the template id that equals ignores.
     */
    @Override
    public String toString() {
        return "DomainCreateInfo [studyTableName=" + studyTableName + ", standardId=" + standardId
		+ ", tableTemplateId=" + tableTemplateId + "]";
    }


}
