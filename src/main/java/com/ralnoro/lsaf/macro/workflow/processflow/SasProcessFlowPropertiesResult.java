/*
 * Carries one process flow's context path and name alongside its property list;
 * ProcessFlowService.getProperties fills it through setPFProperties before marking success, and
 * the SAS runtime reads it through the getters.
 */
package com.ralnoro.lsaf.macro.workflow.processflow;

import com.ralnoro.lsaf.macro.common.SasObjectProperty;
import com.ralnoro.lsaf.macro.common.result.SasObjectPropertiesResult;

import java.util.List;

/**
 * The SasProcessFlowPropertiesResult class has fields that are accessible to the SAS 
 * runtime through get methods and reflection.
 * 
 */
public class SasProcessFlowPropertiesResult extends SasObjectPropertiesResult 
{
    
    /**
     * Stays null until setPFProperties is called, so both getters return null on a failed lookup.
     */
    private String processFlowContext;
    private String processFlowName;
    
    
    public void setPFProperties(final String        pfContext
            , final String        pfName
            , final List<SasObjectProperty> properties)
    {
        processFlowContext = pfContext;
        processFlowName = pfName;
        // The property list is held by the inherited SasObjectPropertiesResult, not by this class.
        setProperties(properties);
    }
    
    
    public String getProcessFlowContext()
    {
        return processFlowContext;
    }
    
    
    public String getProcessFlowName()
    {
        return processFlowName;
    }
    
}
