/*
 * Lists the three kinds of context a deployment can target.
 */
package com.ralnoro.hls.work.processflow;

public enum DeploymentContextType
{
    Organization,
    Projects,
    Analyses;
}
