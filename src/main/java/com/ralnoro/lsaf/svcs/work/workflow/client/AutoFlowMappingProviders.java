/*
 * Looks up an AutoFlowMappingProvider by auto-flow type by indexing the supplied provider set into
 * a concurrent map each time a lookup runs.
 */
package com.ralnoro.lsaf.svcs.work.workflow.client;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class AutoFlowMappingProviders {

  private Set<AutoFlowMappingProvider> autoFlowMappingProviders;
  private final Map<ProcessDefinitionMapping.AutoFlowType, AutoFlowMappingProvider> providersByAutoFlowType = new ConcurrentHashMap<ProcessDefinitionMapping.AutoFlowType, AutoFlowMappingProvider>();

  private void doInitialize() {
    if (autoFlowMappingProviders != null) {
      for (AutoFlowMappingProvider autoFlowMappingProvider : autoFlowMappingProviders) {
        // If two providers report the same type, the one iterated later replaces the earlier one,
        // so the set's iteration order decides which wins.
        providersByAutoFlowType.put(autoFlowMappingProvider.getAutoFlowType(), autoFlowMappingProvider);
      }
    }
  }

  public void setAutoFlowMappingProviders(Set<AutoFlowMappingProvider> autoFlowMappingProvider) {
    this.autoFlowMappingProviders = autoFlowMappingProvider;
  }

  public AutoFlowMappingProvider getProviderByAutoFlowType(ProcessDefinitionMapping.AutoFlowType type) {
    // The index is rebuilt from the current set before every read; if no set was supplied, nothing
    // is indexed and the lookup returns null.
    doInitialize();
    return providersByAutoFlowType.get(type);
  }

}
