package com.ralnoro.lsaf.content.workspace;

import com.ralnoro.lsaf.core.action.ActionStatus;

import java.io.IOException;
import java.util.Set;

/**
 * A service for batch operations.
 */
public interface BatchWorkspaceService {

  /**
   * @param zipFilePath Workspace path to a zip file.
   * @param targetPath Path to expand the file.
   * @param recreateHierarchy True to recreate directory hierarchy in a zip file.
   * @return Execution status and message.
   */
  ActionStatus uploadAndExpand(String zipFilePath, String targetPath, boolean recreateHierarchy);

  /**
   * @param paths Paths to zip.
   * @param zipPath Destination file path (a path from local filesystem, NOT from the workspace).
   * @param recreateHierarchy True to recreate directory hierarchy in a zip file.
   * @throws WorkspaceItemNotFoundException An item is not found.
   * @throws java.io.IOException Local filesystem errors.
   */
  void downloadAsZip(Set<String> paths, String zipPath, boolean recreateHierarchy) throws WorkspaceItemNotFoundException, IOException;

}
