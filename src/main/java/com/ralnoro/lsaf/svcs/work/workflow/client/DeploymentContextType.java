package com.ralnoro.lsaf.svcs.work.workflow.client;

/**
 * The kinds of context a process definition can be deployed for.
 */
public enum DeploymentContextType {

	Organization, Projects, Analyses
}
