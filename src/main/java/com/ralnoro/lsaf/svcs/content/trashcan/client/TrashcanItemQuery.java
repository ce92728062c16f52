package com.ralnoro.lsaf.svcs.content.trashcan.client;

import java.io.Serializable;
import java.util.Date;

/**
 * A search of the trashcan: the path searched below and the name, deleting user and deletion
 * dates the items must match. Unset values do not narrow the search.
 */
public class TrashcanItemQuery implements Serializable {

    private static final long serialVersionUID = 1L;

    private String scope;
    private String name;
    private String deletedBy;
    private Date fromDeletedDate;
    private Date toDeletedDate;

    public String getScope() {
        return scope;
    }

    public void setScope(String scope) {
        this.scope = scope;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDeletedBy() {
        return deletedBy;
    }

    public void setDeletedBy(String deletedBy) {
        this.deletedBy = deletedBy;
    }

    public Date getFromDeletedDate() {
        return fromDeletedDate;
    }

    public void setFromDeletedDate(Date fromDeletedDate) {
        this.fromDeletedDate = fromDeletedDate;
    }

    public Date getToDeletedDate() {
        return toDeletedDate;
    }

    public void setToDeletedDate(Date toDeletedDate) {
        this.toDeletedDate = toDeletedDate;
    }
}
