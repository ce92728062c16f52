package com.ralnoro.hls.resource.workspace;

/**
 * Batch operations on workspace resources.
 */
public interface BatchWorkspaceResourceService {
}
