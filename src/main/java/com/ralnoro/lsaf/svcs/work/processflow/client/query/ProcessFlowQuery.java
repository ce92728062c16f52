package com.ralnoro.lsaf.svcs.work.processflow.client.query;

import com.ralnoro.lsaf.svcs.work.processflow.client.ProcessFlowDescriptor;

import java.io.Serializable;
import java.util.Date;

/**
 * ProcessFlowQuery
 *
 */
public class ProcessFlowQuery implements Serializable {

    /**
     * Creation method
     *
     */
    public enum CreationMethod {
        MANUAL,
        TLF
    }
    
    /**
     * The serial version is fixed, so queries serialized before a compatible change still
     * deserialize. Changing a field's type breaks that.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Pager token for a search in progress. It has no default and is stored exactly as passed.
     */
    private String              token;
    private ProcessFlowDescriptor.Status            status;
    private String              name;
    private String              context;
    /**
     * Defaults to false when never set.
     */
    private boolean             recurse;
    private String              processDefinitionKey;
    private String              owner;
    private String              modifiedBy;
    /**
     * Both date bounds are held by reference, so changing a Date after passing it also changes
     * this query.
     */
    private Date                fromDateModified;
    private Date                toDateModified;
    /**
     * Null until set. Only MANUAL and TLF can be stored here.
     */
    private CreationMethod      creationMethod;
    /**
     * Sort is the only field with a default, so a fresh query carries a new ProcessFlowSort.
     * setSort still accepts null, after which getSort returns null.
     */
    private ProcessFlowSort         sort = new ProcessFlowSort();
    
    
    /**
     * @return the pager token
     */
    public String getToken() {
        return token;
    }

    
    /**
     * @param token the pager token to set
     */
    public void setToken(String token) {
        this.token = token;
    }

    
    /**
     * @return the status
     */
    public ProcessFlowDescriptor.Status getStatus() {
        return status;
    }

    
    /**
     * @param status the status to set
     */
    public void setStatus(ProcessFlowDescriptor.Status status) {
        this.status = status;
    }

    
    /**
     * @return the name
     */
    public String getName() {
        return name;
    }

    
    /**
     * @param name the name to set
     */
    public void setName(String name) {
        this.name = name;
    }
    
    
    /**
     * @return the context
     */
    public String getContext() {
        return context;
    }
    
    
    /**
     * @param context the context to set
     */
    public void setContext(String context) {
        this.context = context;
    }

    
    /**
     * @return the recurse
     */
    public boolean isRecurse() {
        return recurse;
    }

    
    /**
     * @param recurse the recurse to set
     */
    public void setRecurse(boolean recurse) {
        this.recurse = recurse;
    }

    
    /**
     * @return the processDefinitionKey
     */
    public String getProcessDefinitionKey() {
        return processDefinitionKey;
    }
    
    
    /**
     * @param processDefinitionKey the processDefinitionKey to set
     */
    public void setProcessDefinitionKey(String processDefinitionKey) {
        this.processDefinitionKey = processDefinitionKey;
    }

    
    /**
     * @return the owner
     */
    public String getOwner() {
        return owner;
    }

    
    /**
     * @param owner the owner to set
     */
    public void setOwner(String owner) {
        this.owner = owner;
    }

    
    /**
     * @return the modifiedBy
     */
    public String getModifiedBy() {
        return modifiedBy;
    }

    
    /**
     * @param modifiedBy the modifiedBy to set
     */
    public void setModifiedBy(String modifiedBy) {
        this.modifiedBy = modifiedBy;
    }

    
    /**
     * @return the fromDateModified
     */
    public Date getFromDateModified() {
        return fromDateModified;
    }

    
    /**
     * @param fromDateModified the fromDateModified to set
     */
    public void setFromDateModified(Date fromDateModified) {
        this.fromDateModified = fromDateModified;
    }

    
    /**
     * @return the toDateModified
     */
    public Date getToDateModified() {
        return toDateModified;
    }

    
    /**
     * @param toDateModified the toDateModified to set
     */
    public void setToDateModified(Date toDateModified) {
        this.toDateModified = toDateModified;
    }

    
    /**
     * @return the sort
     */
    public ProcessFlowSort getSort() {
        return sort;
    }


    
    /**
     * @param sort the sort to set
     */
    public void setSort(ProcessFlowSort sort) {
        this.sort = sort;
    }


    
    /**
     * @return the creation method of the ProcessFlow
     */
    public CreationMethod getCreationMethod() {
        return creationMethod;
    }


    
    /**
     * @param creationMethod the creation method of the ProcessFlow
     */
    public void setCreationMethod(CreationMethod creationMethod) {
        this.creationMethod = creationMethod;
    }
  

    
    
    @Override
    public String toString() {
        // Lists every field, including creationMethod and sort. Unset fields print as null.
        return "ProcessFlowQuery [token=" + token + ", status=" + status
                + ", name=" + name + ", context=" + context + ", recurse="
                + recurse + ", processDefinitionKey=" + processDefinitionKey
                + ", owner=" + owner + ", modifiedBy=" + modifiedBy
                + ", fromDateModified=" + fromDateModified
                + ", toDateModified=" + toDateModified + ", creationMethod="
                + creationMethod + ", sort=" + sort + "]";
    }

    /**
     * The location is the context path pattern under its older name.
     */
    public String getLocation() {
        return context;
    }
}
