package com.ralnoro.lsaf.svcs.work.autoflow.server;

import com.ralnoro.lsaf.svcs.work.autoflow.client.AutoFlowLaunchable;

import java.util.List;
import java.util.Set;

/**
 * Supplies the objects (sources) that launch auto process flows of one auto flow type.
 */
public interface AutoFlowSourceProvider {

    /**
     * @param contextId the launch context identifier
     * @return true if the current user may launch auto process flows at the context and nothing there is locked
     */
    boolean canLaunchAutoFlowAtContext(String contextId);

    /**
     * @param contextId the launch context identifier
     * @param sourceIds the identifiers of the sources
     * @return the sources found at the context, empty if none
     */
    List<AutoFlowLaunchable> getSourceByIds(String contextId, Set<String> sourceIds);
}
