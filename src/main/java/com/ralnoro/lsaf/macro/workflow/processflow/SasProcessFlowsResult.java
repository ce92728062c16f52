package com.ralnoro.lsaf.macro.workflow.processflow;

import com.ralnoro.lsaf.macro.common.result.Result;
import com.ralnoro.lsaf.macro.common.utils.SasUtils;
import com.ralnoro.lsaf.workflow.processflow.ProcessFlowDescriptor;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * The SasProcessFlowsResult class has fields that are accessible to the SAS 
 * runtime through get methods and reflection.
 * 
 */
public class SasProcessFlowsResult extends Result
{
    
    /**
     * Starts empty; setProcessFlows replaces it.
     */
    private List<ProcessFlowDescriptor> flows = new ArrayList<ProcessFlowDescriptor>();
    
    
    /**
     * Sets the process flows collection.
     * 
     * @param pfs the process flows collection
     */
    public void setProcessFlows(final Set<ProcessFlowDescriptor> pfs)
    {
        // Copies the set into a list so SAS can address flows by position. The order is the set's
        // iteration order, so positions are only meaningful within one result.
        flows = new ArrayList<ProcessFlowDescriptor>(pfs);
    }
    
    
    /**
     * Gets the process flows collection.
     * 
     * @return the process flows collection
     */
    public List<ProcessFlowDescriptor> getProcessFlows()
    {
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
     * Gets a process flow's context path.
     */
    public String getContextPath(final double index)
    {
        // The index is a 0-based SAS numeric truncated to int, so 1.7 reads entry 1. Values
        // outside 0..size-1 throw IndexOutOfBoundsException.
        return flows.get((int)index).getContextPath();
    }
    
    
    
    /**
     * Gets a process flow ID.
     */
    public String getId(final double index) 
    {
        return flows.get((int)index).getId();
    }
    

    /**
     * Gets a process flow name.
     */
    public String getName(final double index) 
    {
        return flows.get((int)index).getName();
    }

    
    /**
     * Gets a process flow description.
     */
    public String getDescription(final double index)
    {
        final String value = flows.get((int)index).getDescription();
        // A null description becomes an empty string; the other text getters pass values through
        // unchanged.
        return value == null ? "" : value;
    }

    
    /**
     * Gets a process flow last modified date as a SAS format date string.
     */
    public String getLastModified(final double index)
    {
        return SasUtils.toSasString(flows.get((int)index).getLastModified());
    }
    

    /**
     * Gets a process flow last modified date in SAS datetime format.
     */
    public String getLastModifiedSasFormat(final double index)
    {
        return SasUtils.toSasDatetimeFormat(flows.get((int)index).getLastModified());
    }
    
    
    /**
     * Gets the name of the user that last modified a process flow.
     */
    public String getLastModifiedBy(final double index) 
    {
        return flows.get((int)index).getLastModifiedBy();
    }
    
    
    /**
     * Gets a process flow created date as a SAS format date string.
     */
    public String getCreated(final double index)
    {
        return SasUtils.toSasString(flows.get((int)index).getCreated());
    }
    
    
    /**
     * Gets a process flow created date in SAS datetime format.
     */
    public String getCreatedSasFormat(final double index)
    {
        return SasUtils.toSasDatetimeFormat(flows.get((int)index).getCreated());
    }
    

    /**
     * Gets the name of the user that created a process flow.
     */
    public String getCreatedBy(final double index) 
    {
        return flows.get((int)index).getCreatedBy();
    }
    

    /**
     * Gets a process flow owner.
     */
    public String getOwner(final double index)
    {
        return flows.get((int)index).getOwner();
    }
    
    
    /**
     * Gets a process flow status.
     */
    public String getStatus(final double index) 
    {
        return flows.get((int)index).getStatus().toString();
    }
    
    
    /**
     * The ID of the related process definition 
     */
    public String getProcessDefinitionId(final double index)
    {
        // Reads the definition's ID, whereas search results expose the process definition key
        // instead.
        return flows.get((int)index).getProcessDefinitionInfo().getId();
    }
    
    /**
     * The version of the related process definition 
     */
    public String getProcessDefinitionVersion(final double index)
    {
        return flows.get((int)index).getProcessDefinitionInfo().getDeployedVersion();
    }
}
