/*
 * Declares three path-based operations, with an optional user filter and a recursive flag, that
 * delete synchronization entries or list checked-out paths without naming a workspace.
 */
package com.ralnoro.lsaf.svcs.content.synchronization.server;

import java.util.List;

public interface InternalSynchronizationService {

    void internalDeleteByPath(String path, boolean recursive);

    List<String> internalGetCheckedOutPathsByPathAndUser(String path, String userName, boolean recursive);

    void internalDeleteByPathAndUser(String path, String userName, boolean recursive);
}
