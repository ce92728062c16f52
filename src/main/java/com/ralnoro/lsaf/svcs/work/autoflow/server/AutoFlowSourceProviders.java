package com.ralnoro.lsaf.svcs.work.autoflow.server;

import com.ralnoro.lsaf.svcs.work.workflow.client.ProcessDefinitionMapping.AutoFlowType;

import java.util.EnumMap;
import java.util.Map;

/**
 * The auto flow source providers, one for each auto flow type.
 */
public class AutoFlowSourceProviders {

    private final Map<AutoFlowType, AutoFlowSourceProvider> providers;

    public AutoFlowSourceProviders(Map<AutoFlowType, AutoFlowSourceProvider> providers) {
        this.providers = new EnumMap<AutoFlowType, AutoFlowSourceProvider>(providers);
    }

    /**
     * @param autoFlowType the auto flow type
     * @return the provider of the sources of the type
     * @throws IllegalStateException if no provider is set up for the type
     */
    public AutoFlowSourceProvider getProviderByAutoFlowType(AutoFlowType autoFlowType) {
        AutoFlowSourceProvider provider = providers.get(autoFlowType);
        if (provider == null) {
            throw new IllegalStateException("No auto flow source provider for auto flow type " + autoFlowType);
        }
        return provider;
    }
}
