package com.ralnoro.lsaf.macro.workflow.processflow;

import com.ralnoro.lsaf.macro.common.result.Result;
import com.ralnoro.lsaf.macro.common.utils.SasUtils;
import com.ralnoro.lsaf.workflow.processflow.CreationMethod;
import com.ralnoro.lsaf.workflow.processflow.ProcessFlowDescriptor;
import com.ralnoro.lsaf.workflow.processflow.ProcessFlowSearchResultItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The SasProcessFlowSearchResult class has fields that are accessible to the SAS 
 * runtime through get methods and reflection.
 * 
 */
public class SasProcessFlowSearchResult extends Result
{
    
    /**
     * Starts empty, so a search with no matches still gives size 0 rather than a null list.
     */
    private List<ProcessFlowSearchResultItem> flows = new ArrayList<ProcessFlowSearchResultItem>();
    
    
    /**
     * Sets the process flows collection.
     * 
     * @param pfs the process flows collection
     */
    public void setProcessFlows(final List<ProcessFlowSearchResultItem> pfs)
    {
        // Copies the list, so later changes to the caller's list do not show here.
        flows = new ArrayList<ProcessFlowSearchResultItem>(pfs);
    }
    
    
    /**
     * Returns the whole list of this result.
     * 
     * @return the whole process flows list
     */
    public List<ProcessFlowSearchResultItem> getProcessFlows()
    {
        // Returns the held list itself; changes made through it affect this result.
        return flows;
    }

    
    /**
     * Gets the size as a convenience for SAS.
     */
    public int getSize()
    {
        return flows.size();
    }
    
    
    /**
     * Returns the ProcessFlowSearchResultItem object at the specified index.
     * 
     * @param index the index of the process flow in the collection
     * @return The ProcessFlowSearchResultItem object at the specified index.
     */
    public ProcessFlowSearchResultItem getProcessFlow(double index)
    {
        // Indexes arrive as doubles because SAS numeric values are doubles. The cast truncates, so
        // 2.9 reads entry 2. Indexes are 0-based, and one outside 0..size-1 throws
        // IndexOutOfBoundsException.
        return flows.get((int)index);
    }
    
    
    /**
     * Gets a process flow ID.
     * 
     * @param index the index of the process flow in the collection
     */
    public String getId(final double index) 
    {
        return getProcessFlow(index).getId();
    }
    

    /**
     * Gets a process flow name.
     * 
     * @param index the index of the process flow in the collection
     */
    public String getName(final double index) 
    {
        return getProcessFlow(index).getName();
    }
    
    
    /**
     * Gets a process flow status.
     * 
     * @param index the index of the process flow in the collection
     */
    public String getStatus(final double index) 
    {
        final ProcessFlowDescriptor.FlowStatus status = getProcessFlow(index).getStatus();
        // A missing status is returned as an empty string rather than null.
        return (status == null) ? "" : status.name();
    }
    
    
    /**
     * Gets a process flow owner.
     * 
     * @param index the index of the process flow in the collection
     */
    public String getOwner(final double index)
    {
        return getProcessFlow(index).getOwner();
    }
    
    
    /**
     * The process definition key of the related business process definition.
     * 
     * @param index the index of the process flow in the collection
     * @return the key
     */
    public String getProcessDefinitionKey(final double index) 
    {
        return getProcessFlow( index ).getProcessDefinitionKey();
    }
    
    
    /**
     * Gets the name of the user that last modified a process flow.
     * 
     * @param index the index of the process flow in the collection
     */
    public String getLastModifiedBy(final double index) 
    {
        return getProcessFlow( index ).getLastModifiedBy();
    }
    

    /**
     * Gets a process flow last modified date as a SAS format date string.
     * 
     * @param index the index of the process flow in the collection
     */
    public String getLastModified(final double index)
    {
        // A SAS date string, while getLastModifiedSasFormat gives the same date in SAS datetime
        // format.
        return SasUtils.toSasString(getProcessFlow(index).getLastModifiedDate());
    }
    

    /**
     * Gets a process flow last modified date in SAS datetime format.
     * 
     * @param index the index of the process flow in the collection
     */
    public String getLastModifiedSasFormat(final double index)
    {
        return SasUtils.toSasDatetimeFormat(getProcessFlow(index).getLastModifiedDate());
    }
    
    
    /**
     * Returns the process flow context path.
     * 
     * @param index the index of the process flow in the collection
     */
    public String getContextPath(final double index)
    {
        return getProcessFlow(index).getContextPath();
    }
    
    
    /**
     * The creation method.
     * 
     * @param index the index of the process flow in the collection
     * @return creation method
     */
    public String getCreationMethod(double index) 
    {
        final CreationMethod method = getProcessFlow(index).getCreationMethod();
        // A missing creation method is returned as an empty string rather than null.
        return (method == null) ? "" : method.name();
    }
    
    
}
