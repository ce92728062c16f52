/*
 * Wraps project deletion and state changes so that each result, good or bad, becomes a keyed entry
 * in an ActionStatus instead of an exception. An ActionStatusHelper collects the entries and
 * resolves their message keys through the message source, which is ProjectMessages unless a setter
 * replaces it. deleteProjects handles every descriptor in turn and records a failure without
 * stopping the loop. setProjectState handles one project and adds one entry for each child result
 * that the project service reports.
 */
package com.ralnoro.lsaf.svcs.content.project.impl;

import com.ralnoro.lsaf.svcs.content.project.client.BatchProjectService;
import com.ralnoro.lsaf.svcs.content.project.client.ProjectDescriptor;
import com.ralnoro.lsaf.svcs.content.project.client.ProjectService;
import com.ralnoro.lsaf.svcs.content.project.client.ProjectStateResults;
import com.ralnoro.lsaf.svcs.content.project.client.exception.ProjectNotFoundException;
import com.ralnoro.lsaf.svcs.content.project.client.exception.ProjectStateException;
import com.ralnoro.lsaf.svcs.content.project.server.ProjectMessages;
import com.ralnoro.lsaf.svcs.content.repository.client.exception.CheckedoutException;
import com.ralnoro.lsaf.svcs.content.repository.client.exception.RepositoryItemIllegalStateException;
import com.ralnoro.lsaf.svcs.content.repository.client.exception.RepositoryItemLockedException;
import com.ralnoro.lsaf.svcs.core.common.client.ActionStatus;
import com.ralnoro.lsaf.svcs.core.common.client.ActionStatusMessageProvider;
import com.ralnoro.lsaf.svcs.core.common.client.Stateable;
import com.ralnoro.lsaf.svcs.core.common.server.ActionStatusHelper;
import com.ralnoro.lsaf.svcs.core.validation.client.ValidationException;
import com.ralnoro.lsaf.svcs.security.authorization.client.exception.PermissionRequiredAccessDeniedException;
import com.ralnoro.lsaf.svcs.security.authorization.client.exception.PrivilegeRequiredAccessDeniedException;
import com.ralnoro.lsaf.svcs.security.authorization.client.exception.ReadPermissionRequiredAccessDeniedException;

import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Required;
import org.springframework.context.support.MessageSourceAccessor;
import org.springframework.util.Assert;

/**
 * Provides batch project capability.
 */
public class BatchProjectServiceImpl implements BatchProjectService {
    private static final Log log = LogFactory.getLog(BatchProjectServiceImpl.class.getName());

    /**
     * Starts as the project message accessor so the keys resolve without Spring wiring;
     * setMessageSource can replace it.
     */
    private MessageSourceAccessor messageSource = ProjectMessages.getAccessor();

    /**
     * Stays null until Spring injects it; both batch methods call it.
     */
    private ProjectService projectService;

    /**
     * Spring method.
     *
     * @param projectService
     *            the projectService to set
     */
    @Required
    public void setProjectService(ProjectService projectService) {
        this.projectService = projectService;
    }

    /**
     * Spring method.
     *
     * @param messageSource
     *            the messageSource to set
     */
    public void setMessageSource(MessageSourceAccessor messageSource) {
        this.messageSource = messageSource;
    }

    @Override
    public ActionStatus deleteProjects(List<? extends ProjectDescriptor> pds) {
        // A null or empty list fails here, before any status is built.
        Assert.notEmpty(pds, "Project descriptors are required");

        ActionStatusHelper ash = new ActionStatusHelper(messageSource,
                new ActionStatus("BatchProjectService.delete.status"));

        // Each descriptor has its own try block, so an exception on one project still lets the
        // rest be processed.
        for (ProjectDescriptor pd : pds) {
            String path = pd.getPath();
            try {
                // deleteProject returns every path it removed. For project "/p1" returning "/p1"
                // and "/p1/a", "/p1" gets info.ok and "/p1/a" gets info.itemDeleted.ok.
                List<String> paths = projectService.deleteProject(pd);
                for (String p : paths) {
                    if (pd.getPath().equals(p)) {
                        ash.addActionStatusEntry(p, "info.ok");
                    } else {
                        ash.addActionStatusEntry(p, "info.itemDeleted.ok");
                    }
                }
            } catch (RepositoryItemIllegalStateException e) {
                ash.addActionStatusEntry(path, "error.analysisClosed");
            } catch (ProjectNotFoundException e) {
                ash.addActionStatusEntry(path, "error.itemMissing");
            } catch (RepositoryItemLockedException e) {
                ash.addActionStatusEntry(path, "error.itemLocked");
            } catch (CheckedoutException e) {
                ash.addActionStatusEntry(path, "error.itemCheckedOut");
            } catch (PermissionRequiredAccessDeniedException e) {
                ash.addActionStatusEntry(path, "error.permissionRequired");
            } catch (PrivilegeRequiredAccessDeniedException e) {
                ash.addActionStatusEntry(path, "error.privilegeRequired");
            } catch (Throwable t) {
                // Exceptions that supply their own status message are recorded with it and are not
                // logged; every other failure is logged with its stack trace.
                if (t instanceof ActionStatusMessageProvider) {
                    ash.addActionStatusEntry(path, "error.providerError",
                            ((ActionStatusMessageProvider) t).getActionStatusMessage());
                } else {
                    log.error("An unexpected error occurred deleting project", t);
                    ash.addActionStatusEntry(path, "error.unexpectedError", t.getMessage());
                }
            }
        }

        // Closes the status and returns it with one entry per processed path or failure.
        return ash.endAndGetActionStatus();
    }

    @Override
    public ActionStatus setProjectState(ProjectDescriptor pd, Stateable.State state, String comment,
            boolean includeAnalyses) {
        // Null arguments fail here, before the service is called.
        Assert.notNull(pd, "Project descriptor is required");
        Assert.notNull(state, "Project state is required");

        ActionStatusHelper ash = new ActionStatusHelper(messageSource,
                new ActionStatus("BatchProjectService.setState.status"));

        String path = pd.getPath();
        try {
            ProjectStateResults psr = projectService.setProjectState(pd, state, comment, includeAnalyses);
            // The project's info.ok entry is added only after the service call returns without an
            // exception.
            ash.addActionStatusEntry(path, "info.ok");

            for (ProjectStateResults.ChildStateResults csr : psr.getChildResults()) {
                // A child analysis whose state did not change gets a warning instead of an info
                // entry.
                if (csr.getOldState() == csr.getNewState()) {
                    ash.addActionStatusEntry(csr.getPath(), "warn.analysisAtState");
                } else {
                    ash.addActionStatusEntry(csr.getPath(), "info.analysisSet");
                }
            }
        } catch (ProjectNotFoundException e) {
            ash.addActionStatusEntry(path, "error.itemMissing");
        } catch (ProjectStateException e) {
            ash.addActionStatusEntry(path, "error.illegalState");
        } catch (CheckedoutException e) {
            // Uses the path carried by the exception, which can differ from the project path.
            ash.addActionStatusEntry(e.getPath(), "error.itemCheckedOut");
        } catch (ReadPermissionRequiredAccessDeniedException e) {
            // Caught before the general permission case so that it gets its own keys; when
            // analyses were included, the entry uses error.analysisRead.
            if (includeAnalyses) {
                ash.addActionStatusEntry(path, "error.analysisRead");
            } else {
                ash.addActionStatusEntry(path, "error.permissionRequired");
            }
        } catch (ValidationException e) {
            // The validation message is passed with the entry so it can be shown.
            ash.addActionStatusEntry(path, "error.validation", e.getMessage());
        } catch (PermissionRequiredAccessDeniedException e) {
            ash.addActionStatusEntry(path, "error.permissionRequired");
        } catch (PrivilegeRequiredAccessDeniedException e) {
            ash.addActionStatusEntry(path, "error.privilegeRequired");
        } catch (Throwable t) {
            // Unlike deleteProjects, this catch-all logs every unexpected failure and does not
            // check for ActionStatusMessageProvider.
            log.error("An unexpected error occurred setting the project state", t);
            ash.addActionStatusEntry(path, "error.unexpectedError", t.getMessage());
        }

        // Always returns a status, holding the project entry, any child entries, or one error
        // entry.
        return ash.endAndGetActionStatus();
    }
}
