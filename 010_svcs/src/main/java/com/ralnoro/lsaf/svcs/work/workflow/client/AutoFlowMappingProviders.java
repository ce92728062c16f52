/*
 * Looks up the autoflow mapping provider for a given autoflow type. Spring injects the provider
 * set through the required setter. Each lookup re-indexes that set into a map keyed by the type
 * each provider reports, then reads from the map.
 */
package com.ralnoro.lsaf.svcs.work.workflow.client;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.springframework.beans.factory.annotation.Required;

public class AutoFlowMappingProviders {
    
    private Set<AutoFlowMappingProvider> autoFlowMappingProviders;
    
    /**
     * If two providers report the same type, the one iterated later replaces the earlier one.
     * ConcurrentHashMap rejects null keys, so a provider whose type is null makes put throw
     * NullPointerException.
     */
    private final Map<ProcessDefinitionMapping.AutoFlowType, AutoFlowMappingProvider> providersByAutoFlowType = new ConcurrentHashMap<ProcessDefinitionMapping.AutoFlowType, AutoFlowMappingProvider>();
    
    /**
     * Indexes the configured providers by the autoflow type they handle.
     */
    private void doInitialize(){
        // When the set is null, the map is left as it is. Entries are only added here and never
        // removed.
        if(autoFlowMappingProviders != null){
            for(AutoFlowMappingProvider autoFlowMappingProvider:autoFlowMappingProviders){
                providersByAutoFlowType.put(autoFlowMappingProvider.getAutoFlowType(), autoFlowMappingProvider);
            }
        }
    }
    
    @Required
    public void setAutoFlowMappingProviders(Set<AutoFlowMappingProvider> autoFlowMappingProvider){
        this.autoFlowMappingProviders = autoFlowMappingProvider;
    }
    
    /**
     * Indexing on every call means a provider set injected after construction is still picked up.
     * Passing a null type throws NullPointerException from the map, and an unmapped type returns
     * null.
     */
    public AutoFlowMappingProvider getProviderByAutoFlowType(ProcessDefinitionMapping.AutoFlowType type){
        doInitialize();
        return providersByAutoFlowType.get(type);
    }

}
