package com.ralnoro.hls.resource.workspace.impl;

import com.ralnoro.hls.resource.workspace.BatchWorkspaceResourceService;

/**
 * Client implementation of {@link BatchWorkspaceResourceService}, which declares no operations
 * yet.
 */
public class ClientBatchWorkspaceResourceServiceImpl implements BatchWorkspaceResourceService
{
}
