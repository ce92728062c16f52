package com.ralnoro.lsaf.svcs.content.trashcan.client.query;

import java.io.Serializable;
import java.util.Date;

/**
 * Storage container for a trashcan query, which is simple relative to the query object used by the Search service.
 * 
 * 
 */
public class TrashcanQuery implements Serializable {

    private static final long serialVersionUID = 1L;

    private String token;
    private String name;
    private String location;
    /**
     * Searches include sub-locations unless this is cleared explicitly.
     */
    private boolean recurse = true;
    private String deletedBy;
    private Date fromDeletedDate;
    private Date toDeletedDate;
    /**
     * Starts non-null so callers can read the sort without a null check; setSort may still replace
     * it with null.
     */
    private TrashcanSort sort = new TrashcanSort();

    /**
     * @return the token
     */
    public String getToken() {
        return this.token;
    }

    /**
     * @param token the token to set
     */
    public void setToken(String token) {
        this.token = token;
    }

    /**
     * @return the name
     */
    public String getName() {
        return this.name;
    }

    /**
     * @param name the name to set
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * @return the location
     */
    public String getLocation() {
        return this.location;
    }

    /**
     * @param location the location to set
     */
    public void setLocation(String location) {
        this.location = location;
    }

    /**
     * @return the recurse
     */
    public boolean isRecurse() {
        return this.recurse;
    }

    /**
     * @param recurse the recurse to set
     */
    public void setRecurse(boolean recurse) {
        this.recurse = recurse;
    }

    /**
     * @return the deletedBy
     */
    public String getDeletedBy() {
        return this.deletedBy;
    }

    /**
     * @param deletedBy the deletedBy to set
     */
    public void setDeletedBy(String deletedBy) {
        this.deletedBy = deletedBy;
    }

    /**
     * @return the fromDeletedDate
     */
    public Date getFromDeletedDate() {
        return this.fromDeletedDate;
    }

    /**
     * @param fromDeletedDate the fromDeletedDate to set
     */
    public void setFromDeletedDate(Date fromDeletedDate) {
        this.fromDeletedDate = fromDeletedDate;
    }

    /**
     * @return the toDeletedDate
     */
    public Date getToDeletedDate() {
        return this.toDeletedDate;
    }

    /**
     * @param toDeletedDate the toDeletedDate to set
     */
    public void setToDeletedDate(Date toDeletedDate) {
        this.toDeletedDate = toDeletedDate;
    }

    /**
     * @return the sort
     */
    public TrashcanSort getSort() {
        return this.sort;
    }

    /**
     * @param sort the sort to set
     */
    public void setSort(TrashcanSort sort) {
        this.sort = sort;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String toString() {
        // recurse is left out of this text, so two queries that differ only in recursion print the
        // same.
        return "TrashcanQuery [token=" + this.token + ", name=" + this.name + ", location=" + this.location
                        + ", deletedBy=" + this.deletedBy + ", fromDeletedDate=" + this.fromDeletedDate
                        + ", toDeletedDate=" + this.toDeletedDate + ", sort=" + this.sort + "]";
    }
}
