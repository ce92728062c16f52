package com.ralnoro.lsaf.svcs.work.workflow.server;

import com.ralnoro.lsaf.svcs.work.workflow.client.ProcessFlowDeploymentException;

/**
 * Interface defining process flow deployment to the internal workflow engine
 */
public interface ServerProcessDefinitionService {

    /**
     * Deploy a process definition from a class path location
     * @param resourcePath  the class path location
     */
    void deployProcessDefinitionFromClassPath( String resourcePath) throws ProcessFlowDeploymentException; 
}
