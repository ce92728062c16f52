package com.ralnoro.lsaf.svcs.work.workflow.client;

import java.util.Set;

/**
 * Each provider serves one autoflow type. AutoFlowMappingProviders indexes providers by the value
 * getAutoFlowType returns.
 */
public interface AutoFlowMappingProvider {
    
    /**
     * Returns the autoflow type handled by this provider
     * @return the autoflow type this provider handles
     */
    public ProcessDefinitionMapping.AutoFlowType getAutoFlowType();
    
    /**
     * Returns metadata on the mapped attributes declared for the autoflow type handled by this provider
     * @return the metadata on the mapped attributes declared for the autoflow type
     */
    public Set<AutoFlowMappingMetadata> getMappingAttributeMetaData();
}
