/*
 * Runs permanent delete and restore over a batch of trashcan items and reports one outcome per
 * path instead of stopping at the first error. batchDelete and batchRestore look the items up by
 * path and hand them to deleteItems or restoreItems. They then pass the resulting ActionStatus to
 * the action status service, which returns a token. Each item goes to the trashcan service on its
 * own. Every known exception becomes a status entry keyed by a TrashcanMessages code, and anything
 * else is logged and recorded as unexpected. Both required setters must be called before use.
 */
package com.ralnoro.lsaf.svcs.content.trashcan.impl;

import com.ralnoro.lsaf.svcs.content.repository.client.exception.CheckedoutException;
import com.ralnoro.lsaf.svcs.content.trashcan.client.BatchTrashcanService;
import com.ralnoro.lsaf.svcs.content.trashcan.client.TrashcanItem;
import com.ralnoro.lsaf.svcs.content.trashcan.client.TrashcanService;
import com.ralnoro.lsaf.svcs.content.trashcan.client.exception.TrashcanItemDeleteException;
import com.ralnoro.lsaf.svcs.content.trashcan.client.exception.TrashcanItemNotFoundException;
import com.ralnoro.lsaf.svcs.content.trashcan.client.exception.TrashcanItemRestoreException;
import com.ralnoro.lsaf.svcs.content.trashcan.client.exception.TrashcanItemRestoreIllegalStateException;
import com.ralnoro.lsaf.svcs.content.trashcan.client.exception.TrashcanItemRestoreInvalidContextException;
import com.ralnoro.lsaf.svcs.content.trashcan.client.exception.TrashcanItemRestoreParentMissingException;
import com.ralnoro.lsaf.svcs.content.trashcan.client.exception.TrashcanItemRestorePathExistsException;
import com.ralnoro.lsaf.svcs.core.action.client.ActionStatusToken;
import com.ralnoro.lsaf.svcs.core.action.server.InternalActionStatusService;
import com.ralnoro.lsaf.svcs.core.common.client.ActionStatus;
import com.ralnoro.lsaf.svcs.core.common.server.ActionStatusHelper;
import com.ralnoro.lsaf.svcs.core.event.server.EventListenerException;
import com.ralnoro.lsaf.svcs.core.utils.client.PathUtils;
import com.ralnoro.lsaf.svcs.security.authorization.client.exception.PermissionRequiredAccessDeniedException;
import com.ralnoro.lsaf.svcs.security.authorization.client.exception.PrivilegeRequiredAccessDeniedException;
import com.ralnoro.lsaf.svcs.security.authorization.client.exception.WriteContentPermissionRequiredAccessDeniedException;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Required;
import org.springframework.context.MessageSource;
import org.springframework.context.support.MessageSourceAccessor;
import org.springframework.util.Assert;

/**
 * Trashcan batch operation implementation
 */
public class BatchTrashcanServiceImpl implements BatchTrashcanService {
    private final static Log log = LogFactory.getLog(BatchTrashcanServiceImpl.class.getName());

    /**
     * Does the lookup, delete and restore of single items; the batch methods only sequence calls
     * to it and translate its exceptions into status entries.
     */
    private TrashcanService trashcanService;
    /**
     * Receives each finished ActionStatus and turns it into the token the batch methods return.
     */
    private InternalActionStatusService internalActionStatusService;

    /**
     * Defaults to the trashcan bundle, so status texts resolve even if setMessageSource is never
     * called; each ActionStatusHelper takes the accessor when its batch starts, so replacing it
     * affects only later batches.
     */
    private MessageSourceAccessor messageSource = TrashcanMessages.getAccessor();

    /**
     * @param trashcanService the trashcanService to set
     */
    @Required
    public void setTrashcanService(TrashcanService trashcanService) {
        this.trashcanService = trashcanService;
    }

    /**
     * Sets the action status service that records the outcomes of the batch actions.
     */
    @Required
    public void setInternalActionStatusService(InternalActionStatusService internalActionStatusService) {
        this.internalActionStatusService = internalActionStatusService;
    }

    /**
     * Looks up the trashcan items at the paths; an unknown path is an illegal argument.
     */
    private List<TrashcanItem> doGetTrashcanItems(Set<String> trashcanItemPaths) {
        // Spring's Assert.notEmpty throws IllegalArgumentException for a null or empty set, so
        // nothing reaches the trashcan service in that case.
        Assert.notEmpty(trashcanItemPaths, "Trashcan item paths are required");
        try {
            // The list follows the set's iteration order, which is also the order in which the
            // items are processed later.
            return trashcanService.getTrashcanItemsByPaths(new ArrayList<String>(trashcanItemPaths));
        } catch (TrashcanItemNotFoundException e) {
            // A single unknown path aborts the whole batch before any item is touched and before
            // any status is recorded.
            throw new IllegalArgumentException(e.getMessage(), e);
        }
    }

    /**
     * Restores the trashcan items at the given paths and records the outcome.
     */
    @Override
    public ActionStatusToken batchRestore(Set<String> trashcanItemPaths) {
        // Lookup, restore and recording run in this order; if the lookup throws, no token is
        // created.
        return internalActionStatusService.internalRecordActionStatus(restoreItems(doGetTrashcanItems(trashcanItemPaths)));
    }

    /**
     * Permanently deletes the trashcan items at the given paths and records the outcome.
     */
    @Override
    public ActionStatusToken batchDelete(Set<String> trashcanItemPaths) {
        // Same flow as batchRestore, with the pruning and error mapping of deleteItems.
        return internalActionStatusService.internalRecordActionStatus(deleteItems(doGetTrashcanItems(trashcanItemPaths)));
    }

    /**
     * Accept a message source
     *
     * @param messageSource the messageSource to set
     */
    public void setMessageSource(MessageSource messageSource) {
        // Wraps the given source in a new accessor, replacing the default trashcan bundle for
        // batches started afterwards.
        this.messageSource = new MessageSourceAccessor(messageSource);
    }

    /*
     * (non-Javadoc)
     * @see com.ralnoro.lsaf.svcs.content.trashcan.client.BatchTrashcanService#deleteItems(java.util.List)
     */
    public ActionStatus deleteItems(List<TrashcanItem> tis) {

        // Direct callers passing a null or empty list get IllegalArgumentException rather than an
        // empty status.
        Assert.notEmpty(tis, "Trashcan items are required");

        // The helper collects per-path entries under the delete status key and builds the final
        // ActionStatus in endAndGetActionStatus.
        ActionStatusHelper ash = new ActionStatusHelper(messageSource, new ActionStatus(TrashcanMessages.PERMANANT_DELETE));

        List<String> pathsToDelete = new ArrayList<>();

        // copy all paths for processing
        for (TrashcanItem ti : tis) {
            // Item paths, not deleted paths, are gathered so that nesting among the selected items
            // can be detected.
            pathsToDelete.add(ti.getPath());
        }

        // only delete the top level of items
        PathUtils.removeChildPaths(pathsToDelete);

        // Items are walked in list order, but only those whose path is still in the pruned list
        // reach the service; if the pruning keeps /a and drops /a/b, only /a is deleted, and /a/b
        // appears in the status only if the service returns it among the removed paths.
        for (TrashcanItem ti : tis) {
            // only process the ones that are approved for top level processing
            if (pathsToDelete.contains(ti.getPath())) {
                // Taking the path off the list means a second item with the same path is skipped,
                // unless the list held that path twice.
                pathsToDelete.remove(ti.getPath());

                // Failure entries are keyed by the deleted path, while success entries use the
                // paths the service returns.
                String path = ti.getDeletedPath();

                try {
                    if (log.isDebugEnabled()) {
                        log.debug("Attempting to delete " + ti.getPath());
                    }

                    // The service returns the paths it removed, which can be more than the one
                    // item; each gets its own OK entry.
                    List<String> paths = trashcanService.deleteItem(ti);

                    for (String p : paths) {
                        if (log.isDebugEnabled()) {
                            log.debug("  implicitly deleted " + p);
                        }

                        ash.addActionStatusEntry(p, TrashcanMessages.PERMANENT_DELETE_OK);
                    }
                } catch (TrashcanItemNotFoundException e) {
                    // Each known failure maps to its own message key, and the loop carries on with
                    // the next item.
                    ash.addActionStatusEntry(path, TrashcanMessages.PERMANENT_DELETE_ERROR_ITEM_MISSING);
                } catch (TrashcanItemDeleteException e) {
                    ash.addActionStatusEntry(path, TrashcanMessages.PERMANENT_DELETE_ERROR_DELETE_ERROR);
                } catch (CheckedoutException ade) {
                    ash.addActionStatusEntry(path, TrashcanMessages.PERMANENT_DELETE_ERROR_ITEM_CHECKEDOUT);
                } catch (PermissionRequiredAccessDeniedException e) {
                    ash.addActionStatusEntry(path, TrashcanMessages.PERMANENT_DELETE_ERROR_ACCESS_DENIED_PERMISSION);
                } catch (PrivilegeRequiredAccessDeniedException e) {
                    ash.addActionStatusEntry(path, TrashcanMessages.PERMANENT_DELETE_ERROR_ACCESS_DENIED_PRIVILEGE);
                } catch (Throwable t) {
                    // Catching Throwable keeps one item's failure, even an Error, from stopping
                    // the batch; the throwable's text is passed as a message argument.
                    log.error("An unexpected error occurred permanently deleting the item: " + path, t);
                    ash.addActionStatusEntry(path, TrashcanMessages.PERMANENT_DELETE_ERROR_UNEXPECTED, t.getMessage());
                }
            }
        }

        // Closes the helper and returns the status holding one entry per reported or failed path.
        return ash.endAndGetActionStatus();
    }

    /*
     * (non-Javadoc)
     * @see com.ralnoro.lsaf.svcs.content.trashcan.client.BatchTrashcanService#restoreItems(java.util.List)
     */
    public ActionStatus restoreItems(List<TrashcanItem> tis) {

        Assert.notEmpty(tis, "Trashcan items are required");

        // Restore entries are collected under the restore status key.
        ActionStatusHelper ash = new ActionStatusHelper(messageSource, new ActionStatus(TrashcanMessages.RESTORE));

        // Unlike delete, no pruning is done: every item in the list is sent to the service, nested
        // ones included.
        for (TrashcanItem ti : tis) {
            String path = ti.getDeletedPath();
            try {
                // Each restored path the service reports is recorded as OK; failures are recorded
                // against the item's deleted path.
                List<String> paths = trashcanService.restoreItem(ti);

                for (String p : paths) {
                    ash.addActionStatusEntry(p, TrashcanMessages.RESTORE_OK);
                }
            } catch (TrashcanItemRestoreParentMissingException e) {
                // When adding clauses, a narrower type must sit above any broader type it extends,
                // since Java rejects a catch already covered by an earlier one.
                ash.addActionStatusEntry(path, TrashcanMessages.RESTORE_ERROR_PARENT_MISSING);
            } catch (TrashcanItemRestoreIllegalStateException e) {
                ash.addActionStatusEntry(path, TrashcanMessages.RESTORE_ERROR_PARENT_STATE);
            } catch (TrashcanItemNotFoundException e) {
                ash.addActionStatusEntry(path, TrashcanMessages.RESTORE_ERROR_ITEM_MISSING);
            } catch (TrashcanItemRestorePathExistsException e) {
                ash.addActionStatusEntry(path, TrashcanMessages.RESTORE_ERROR_ITEM_EXISTS);
            } catch (TrashcanItemRestoreInvalidContextException e) {
                ash.addActionStatusEntry(path, TrashcanMessages.RESTORE_ERROR_INVALID_CONTEXT_ERROR);
            } catch (TrashcanItemRestoreException e) {
                ash.addActionStatusEntry(path, TrashcanMessages.RESTORE_ERROR_RESTORE_ERROR);
            } catch (CheckedoutException ade) {
                ash.addActionStatusEntry(path, TrashcanMessages.RESTORE_ERROR_ITEM_CHECKEDOUT);
            } catch (WriteContentPermissionRequiredAccessDeniedException e) {
                // Kept above the general permission clause so that, should it be a subtype of it,
                // the write-specific key is chosen.
                ash.addActionStatusEntry(path, TrashcanMessages.RESTORE_WRITE_PERMISSION);
            } catch (PermissionRequiredAccessDeniedException e) {
                ash.addActionStatusEntry(path, TrashcanMessages.RESTORE_ERROR_ACCESS_DENIED_PERMISSION);
            } catch (PrivilegeRequiredAccessDeniedException e) {
                ash.addActionStatusEntry(path, TrashcanMessages.RESTORE_ERROR_ACCESS_DENIED_PRIVILEGE);
            } catch (EventListenerException e) {
                // The cause's localized message is preferred so the entry shows why the listener
                // failed; without a cause, the exception's own message is used.
                if (e.getCause() != null) {
                    ash.addActionStatusEntry(path, TrashcanMessages.RESTORE_ERROR_EVENT, e.getCause().getLocalizedMessage());
                } else {
                    ash.addActionStatusEntry(path, TrashcanMessages.RESTORE_ERROR_EVENT, e.getLocalizedMessage());
                }
            } catch (Exception e) {
                // Other exceptions are logged with both the deleted and original path and recorded
                // as unexpected with their message; Errors are not caught here.
                log.error("Failed to restore item " + path + " to " + ti.getPath(), e);
                ash.addActionStatusEntry(path, TrashcanMessages.RESTORE_ERROR_UNEXPECTED, e.getMessage());
            }
        }

        // Returns the finished status with one entry per reported or failed path.
        return ash.endAndGetActionStatus();
    }
}
