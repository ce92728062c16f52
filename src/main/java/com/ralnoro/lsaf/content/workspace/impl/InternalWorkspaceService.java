/*
 * Batch-prepare calls, each taking workspace paths and returning a String.
 */
package com.ralnoro.lsaf.content.workspace.impl;

import java.util.Set;

public interface InternalWorkspaceService {

    public String batchPrepareUpload(Set<String> paths);

    public String batchPrepareUploadAndExpand(String path);
}
