package com.ralnoro.lsaf.svcs.content.trashcan.client;

import com.ralnoro.lsaf.svcs.core.action.client.ActionStatusToken;

import java.util.Set;

/**
 * Service that defines operations on batches of trashcans. The batch operations may be invoked asynchronously using the
 * {@link ActionStatusToken} that will be returned. Then an {@link ActionStatus} implementation can be obtained via the
 * {@link ActionStatusToken#getActionStatus} method and the operation can be polled for its completion state. The particular
 * ActionStatus implementation will have knowledge of the batch operation and any other metadata related to the state of the
 * batch. When registered, a listener can be added to the {@link ActionStatus} implementation in order to be notified of the
 * completion of the batch operation and any resulting progress. Furthermore, a custom {@link Thread.UncaughtExceptionHandler}
 * can be registered with the {@link ActionStatus} implementation in order to capture any uncaught exceptions. If an exception
 * did occur, then it can be captured by explicitly calling {@link ActionStatus#getThrowable()}.
 * 
 * 
 */
public interface BatchTrashcanService {

    /**
     * Performs a batch restore operation on the trashcan items at the given paths.
     * 
     * @param trashcanItemPaths Set of trashcan item paths on which to do the operation.
     * @return Asynchronous ActionStatusToken representing the operation that was submitted.
     */
    public ActionStatusToken batchRestore(Set<String> trashcanItemPaths);

    /**
     * Performs a batch delete operation on the trashcan items at the given paths.
     * 
     * @param trashcanItemPaths Set of trashcan item paths on which to do the operation.
     * @return Asynchronous ActionStatusToken representing the operation that was submitted.
     */
    public ActionStatusToken batchDelete(Set<String> trashcanItemPaths);

}
