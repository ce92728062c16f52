/*
 * Maps path-based repository operations onto the injected resource, depot, synchronization,
 * workspace, trashcan and search services, and turns their exceptions into the API's repository
 * exceptions. Most methods either convert the path to a repository URI with PathUtils and call
 * resourceService, or fetch the node with depotService.getByPath; either way the result is
 * converted with RepositoryResourceHelper. Workspace operations first resolve the calling user's
 * workspace and pass it, with the plain path, to the synchronization services. Checked-out-file
 * searching runs in a set order: a query stores results behind a token, rows are paged by that
 * token within itemLimit, and clearCheckedOutFilesInfo releases them.
 */
package com.ralnoro.hls.resource.repository.impl;

import com.ralnoro.hls.client.utils.RelativePathUtility;
import com.ralnoro.hls.common.Synchronizable;
import com.ralnoro.hls.common.exception.IllegalPathException;
import com.ralnoro.hls.common.exception.SystemException;
import com.ralnoro.hls.common.exception.ValidationException;
import com.ralnoro.hls.common.impl.CommonConversionUtils;
import com.ralnoro.hls.lookup.impl.LookupHelper;
import com.ralnoro.hls.resource.exception.CopyToWorkspaceException;
import com.ralnoro.hls.resource.repository.CheckedOutFilesInfo;
import com.ralnoro.hls.resource.repository.CheckedOutFilesQuery;
import com.ralnoro.hls.resource.repository.CheckedOutFilesToken;
import com.ralnoro.hls.resource.repository.RepositoryFile;
import com.ralnoro.hls.resource.repository.RepositoryFolder;
import com.ralnoro.hls.resource.repository.RepositoryResource;
import com.ralnoro.hls.resource.repository.RepositoryResourceService;
import com.ralnoro.hls.resource.repository.ResourceCheckinSpecification;
import com.ralnoro.hls.resource.repository.SynchronizationInfo;
import com.ralnoro.hls.resource.repository.VersionType;
import com.ralnoro.hls.resource.repository.exception.CheckedOutFilesSearchException;
import com.ralnoro.hls.resource.repository.exception.RepositoryResourceCheckinException;
import com.ralnoro.hls.resource.repository.exception.RepositoryResourceCheckoutException;
import com.ralnoro.hls.resource.repository.exception.RepositoryResourceCopyException;
import com.ralnoro.hls.resource.repository.exception.RepositoryResourceDeleteException;
import com.ralnoro.hls.resource.repository.exception.RepositoryResourceExistsException;
import com.ralnoro.hls.resource.repository.exception.RepositoryResourceLockException;
import com.ralnoro.hls.resource.repository.exception.RepositoryResourceMoveException;
import com.ralnoro.hls.resource.repository.exception.RepositoryResourceNotFoundException;
import com.ralnoro.hls.resource.repository.exception.RepositoryResourceRenameException;
import com.ralnoro.hls.resource.repository.exception.RepositoryResourceUndoCheckoutException;
import com.ralnoro.hls.resource.repository.exception.RepositoryResourceUnlockException;
import com.ralnoro.hls.resource.repository.exception.RepositoryResourceVersioningException;
import com.ralnoro.hls.resource.workspace.exception.WorkspaceResourceNotFoundException;
import com.ralnoro.hls.security.privilege.GlobalPrivilegeAssignmentService;
import com.ralnoro.hls.security.privilege.GlobalPrivileges;
import com.ralnoro.hls.security.user.impl.UserHelper;
import com.ralnoro.hls.type.impl.TypeHelper;
import com.ralnoro.hls.utils.impl.AssertionUtils;
import com.ralnoro.hls.utils.impl.PathUtils;
import com.ralnoro.hls.utils.impl.UriAndPathUtils;
import com.ralnoro.lsaf.svcs.content.analysis.client.Analysis;
import com.ralnoro.lsaf.svcs.content.analysis.client.AnalysisService;
import com.ralnoro.lsaf.svcs.content.analysis.client.exception.AnalysisNotFoundException;
import com.ralnoro.lsaf.svcs.content.depot.client.DepotContainer;
import com.ralnoro.lsaf.svcs.content.depot.client.DepotFile;
import com.ralnoro.lsaf.svcs.content.depot.client.DepotNode;
import com.ralnoro.lsaf.svcs.content.depot.client.DepotService;
import com.ralnoro.lsaf.svcs.content.depot.client.DepotVersioningService;
import com.ralnoro.lsaf.svcs.content.depot.client.Version;
import com.ralnoro.lsaf.svcs.content.depot.client.VersionHistory;
import com.ralnoro.lsaf.svcs.content.depot.client.exception.DepotItemCopyException;
import com.ralnoro.lsaf.svcs.content.depot.client.exception.DepotItemExistsException;
import com.ralnoro.lsaf.svcs.content.depot.client.exception.DepotItemLockException;
import com.ralnoro.lsaf.svcs.content.depot.client.exception.DepotItemMoveException;
import com.ralnoro.lsaf.svcs.content.depot.client.exception.DepotItemNotFoundException;
import com.ralnoro.lsaf.svcs.content.depot.client.exception.DepotItemPathNotFoundException;
import com.ralnoro.lsaf.svcs.content.depot.client.exception.DepotItemUnlockException;
import com.ralnoro.lsaf.svcs.content.organization.client.Organization;
import com.ralnoro.lsaf.svcs.content.organization.client.OrganizationService;
import com.ralnoro.lsaf.svcs.content.organization.client.exception.OrganizationIdentifierNotFoundException;
import com.ralnoro.lsaf.svcs.content.organization.client.exception.OrganizationNotFoundException;
import com.ralnoro.lsaf.svcs.content.project.client.Project;
import com.ralnoro.lsaf.svcs.content.project.client.ProjectService;
import com.ralnoro.lsaf.svcs.content.project.client.exception.ProjectNotFoundException;
import com.ralnoro.lsaf.svcs.content.repository.client.exception.BatchCheckinException;
import com.ralnoro.lsaf.svcs.content.repository.client.exception.CheckoutException;
import com.ralnoro.lsaf.svcs.content.repository.client.exception.RepositoryItemIllegalStateException;
import com.ralnoro.lsaf.svcs.content.repository.client.exception.RepositoryItemNotFoundException;
import com.ralnoro.lsaf.svcs.content.repository.client.exception.UndoCheckoutException;
import com.ralnoro.lsaf.svcs.content.resource.client.Resource;
import com.ralnoro.lsaf.svcs.content.resource.client.ResourceFilter;
import com.ralnoro.lsaf.svcs.content.resource.client.ResourceService;
import com.ralnoro.lsaf.svcs.content.resource.client.exception.ResourceDeleteException;
import com.ralnoro.lsaf.svcs.content.resource.client.exception.ResourceExistsException;
import com.ralnoro.lsaf.svcs.content.resource.client.exception.ResourceNotFoundException;
import com.ralnoro.lsaf.svcs.content.resource.client.exception.ResourceVersioningException;
import com.ralnoro.lsaf.svcs.content.synchronization.client.BatchSynchronizationService;
import com.ralnoro.lsaf.svcs.content.synchronization.client.CheckinSpecifier;
import com.ralnoro.lsaf.svcs.content.synchronization.client.SynchronizationEntry;
import com.ralnoro.lsaf.svcs.content.synchronization.client.SynchronizationService;
import com.ralnoro.lsaf.svcs.content.synchronization.client.VersionSpecification;
import com.ralnoro.lsaf.svcs.content.synchronization.client.exception.SynchronizationEntrySearchException;
import com.ralnoro.lsaf.svcs.content.synchronization.client.exception.SynchronizationItemDeniedException;
import com.ralnoro.lsaf.svcs.content.synchronization.client.exception.SynchronizationItemException;
import com.ralnoro.lsaf.svcs.content.synchronization.client.query.SynchronizationQuery;
import com.ralnoro.lsaf.svcs.content.synchronization.client.query.SynchronizationSearchResultItem;
import com.ralnoro.lsaf.svcs.content.synchronization.client.query.SynchronizationSearchResultsInfo;
import com.ralnoro.lsaf.svcs.content.synchronization.client.query.SynchronizationSearchService;
import com.ralnoro.lsaf.svcs.content.trashcan.client.TrashcanItem;
import com.ralnoro.lsaf.svcs.content.trashcan.client.TrashcanService;
import com.ralnoro.lsaf.svcs.content.trashcan.client.exception.TrashcanItemDeleteException;
import com.ralnoro.lsaf.svcs.content.trashcan.client.exception.TrashcanItemNotFoundException;
import com.ralnoro.lsaf.svcs.content.workspace.client.Workspace;
import com.ralnoro.lsaf.svcs.content.workspace.client.WorkspaceContainer;
import com.ralnoro.lsaf.svcs.content.workspace.client.WorkspaceFile;
import com.ralnoro.lsaf.svcs.content.workspace.client.WorkspaceNode;
import com.ralnoro.lsaf.svcs.content.workspace.client.WorkspaceService;
import com.ralnoro.lsaf.svcs.content.workspace.client.exception.WorkspaceItemExistsException;
import com.ralnoro.lsaf.svcs.content.workspace.client.exception.WorkspaceItemNotFoundException;
import com.ralnoro.lsaf.svcs.content.workspace.server.WorkspacePrivileges;
import com.ralnoro.lsaf.svcs.core.common.client.ActionStatus;
import com.ralnoro.lsaf.svcs.core.common.client.ActionStatusEntry;
import com.ralnoro.lsaf.svcs.core.common.client.ActionStatusMessage;
import com.ralnoro.lsaf.svcs.core.common.client.Identifiable;
import com.ralnoro.lsaf.svcs.core.common.client.ObjectExistsException;
import com.ralnoro.lsaf.svcs.core.common.client.ObjectNotFoundException;
import com.ralnoro.lsaf.svcs.security.acl.client.Acl;
import com.ralnoro.lsaf.svcs.security.acl.client.AclService;
import com.ralnoro.lsaf.svcs.security.authentication.server.RunAsContext;
import com.ralnoro.lsaf.svcs.security.authentication.server.RunAsManager;
import com.ralnoro.lsaf.svcs.security.authentication.server.ServerSecurityContext;
import com.ralnoro.lsaf.svcs.security.user.client.UserDescriptor;
import com.ralnoro.lsaf.svcs.security.user.client.UserResourceService;
import com.ralnoro.lsaf.svcs.security.user.client.UserService;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Required;
import org.springframework.transaction.annotation.Transactional;

/**
 * service instantiated by spring and called by the APIs.
 */
public class RepositoryResourceServiceImpl implements RepositoryResourceService {
    /**
     * Written to only in updateResource, where an ObjectExistsException is logged instead of being
     * thrown.
     */
    private static final Log LOG = LogFactory.getLog(RepositoryResourceServiceImpl.class);

    /** The resource service. */
    private ResourceService resourceService;

    /** The synchronization service. */
    private SynchronizationService synchronizationService;

    /**
     * Used only by markForAddAndCheckinFileFromWorkspace, whose check-in takes per-path version
     * specifications and returns an ActionStatus instead of throwing for each item.
     */
    private BatchSynchronizationService batchSynchronizationService;

    /** The user resource service. */
    private UserResourceService userResourceService;

    /** The user service. */
    private UserService userService;

    /** The depot service. */
    private DepotService depotService;

    /**
     * Supplies version histories and version-specific depot files to getFileVersion and
     * getVersions; the other version operations go through resourceService or the synchronization
     * service.
     */
    private DepotVersioningService depotVersioningService;

    /** The organization service. */
    private OrganizationService organizationService;

    /** The project service. */
    private ProjectService projectService;

    /** The analysis service. */
    private AnalysisService analysisService;

    /** The workspace service. */
    private WorkspaceService workspaceService;

    /** The lookup helper. */
    private LookupHelper lookupHelper;

    /** The synchronizationSearchService. */
    private SynchronizationSearchService synchronizationSearchService;

    /** The trashcan service. */
    private TrashcanService trashcanService;

    /** The AclService. */
    private AclService aclService;

    /**
     * Used by undoCheckout to run with the workspace super user privilege while it undoes a
     * checkout held in another user's workspace.
     */
    private RunAsManager runAsManager;

    /**
     * Widest row span getCheckedOutFiles accepts in one call, also reported by getPageSizeLimit;
     * setItemLimit refuses values below 1, so the limit is always positive.
     */
    private int itemLimit = 5000;

    /**
     * Consulted by isPrivileged to decide whether a wildcard user id in a checked-out-files query
     * keeps its wildcard.
     */
    private GlobalPrivilegeAssignmentService globalPrivilegeAssignmentService;

    /**
     * Checks if is valid depot path.
     *
     * @param path the path
     * @return true, if is valid depot path
     */
    private static boolean isValidDepotPath(String path) {
        // A null path is answered with false rather than an exception, so callers see it as an
        // invalid location.
        if (path == null) {
            return false;
        }
        /*
         * Require full path, not just partial path
         */
        if (path.startsWith("/Users/")) {
            // Paths under /Users/ must have at least three slashes: "/Users/a" has two and fails,
            // "/Users/a/b.txt" has three and passes, and "/Users/a/" has three but fails on its
            // trailing slash.
            int i = StringUtils.countMatches(path, "/");
            if (i < 3) {
                return false;
            } else {
                return !path.endsWith("/");
            }
        } else if (path.contains("/Files/")) {
            // Any other path passes only if it holds a "/Files/" segment and has no trailing
            // slash, so "/Org/Files/x.sas" is accepted and "/Org/Files/" is not.
            return !path.endsWith("/");
        }
        // Paths that are neither under /Users/ nor contain "/Files/" are always refused.
        return false;
    }

    /**
     * Sets the resource service.
     * 
     * @param resourceService
     *            the resourceService to set
     */
    @Required
    public void setResourceService(final ResourceService resourceService) {
        this.resourceService = resourceService;
    }

    /**
     * Sets the synchronization service.
     * 
     * @param synchronizationService
     *            the synchronizationService to set
     */
    @Required
    public void setSynchronizationService(
            final SynchronizationService synchronizationService) {
        this.synchronizationService = synchronizationService;
    }

    /**
     * Set batch synchronization service bean.
     * 
     * @param batchSynchronizationService
     *            the bean to set
     */
    @Required
    public void setBatchSynchronizationService(
            final BatchSynchronizationService batchSynchronizationService) {
        this.batchSynchronizationService = batchSynchronizationService;
    }

    /**
     * Sets the aclService.
     * 
     * @param aclService
     *            the aclService to set
     */
    @Required
    public void setAclService(final AclService aclService) {
        this.aclService = aclService;
    }

    /**
     * Sets the runAsManager.
     * 
     * @param runAsManager
     *            the runAsManager to set
     */
    @Required
    public void setRunAsManager(final RunAsManager runAsManager) {
        this.runAsManager = runAsManager;
    }

    /**
     * Sets the user resource service.
     * 
     * @param userResourceService
     *            the userResourceService to set
     */
    @Required
    public void setUserResourceService(
            final UserResourceService userResourceService) {
        this.userResourceService = userResourceService;
    }

    /**
     * Sets the user service.
     * 
     * @param userService
     *            the userService to set
     */
    @Required
    public void setUserService(final UserService userService) {
        this.userService = userService;
    }

    /**
     * Sets the depot service.
     * 
     * @param depotService
     *            the depotService to set
     */
    @Required
    public void setDepotService(final DepotService depotService) {
        this.depotService = depotService;
    }

    /**
     * Sets the depot versioning service.
     * 
     * @param depotVersioningService
     *            the depotVersioningService to set
     */
    @Required
    public void setDepotVersioningService(
            final DepotVersioningService depotVersioningService) {
        this.depotVersioningService = depotVersioningService;
    }

    /**
     * Sets the organization service.
     * 
     * @param organizationService
     *            the organizationService to set
     */
    @Required
    public void setOrganizationService(
            final OrganizationService organizationService) {
        this.organizationService = organizationService;
    }

    /**
     * Sets the project service.
     * 
     * @param projectService
     *            the projectService to set
     */
    @Required
    public void setProjectService(final ProjectService projectService) {
        this.projectService = projectService;
    }

    /**
     * Sets the analysis service.
     * 
     * @param analysisService
     *            the analysisService to set
     */
    @Required
    public void setAnalysisService(final AnalysisService analysisService) {
        this.analysisService = analysisService;
    }

    /**
     * Sets the workspace service.
     * 
     * @param workspaceService
     *            the workspaceService to set
     */
    @Required
    public void setWorkspaceService(final WorkspaceService workspaceService) {
        this.workspaceService = workspaceService;
    }

    /**
     * Sets the lookup helper.
     * 
     * @param lookupHelper
     *            the lookupHelper to set
     */
    @Required
    public void setLookupHelper(final LookupHelper lookupHelper) {
        this.lookupHelper = lookupHelper;
    }

    /**
     * Sets the global privilege assignment service.
     * 
     * @param globalPrivilegeAssignmentService
     *            the globalPrivilegeAssignmentService to set
     */
    @Required
    public void setGlobalPrivilegeAssignmentService(final GlobalPrivilegeAssignmentService globalPrivilegeAssignmentService) {
        this.globalPrivilegeAssignmentService = globalPrivilegeAssignmentService;
    }

    /**
     * Sets the synchronization search service.
     * 
     * @param service
     *            the service to set
     */
    @Required
    public void setSynchronizationSearchService(
            final SynchronizationSearchService service) {
        synchronizationSearchService = service;
    }

    /**
     * Sets the trashcan service.
     * 
     * @param trashcanService
     *            the trashcanService to set
     */
    @Required
    public void setTrashcanService(final TrashcanService trashcanService) {
        this.trashcanService = trashcanService;
    }

    public void setItemLimit(final int itemLimit) {
        // Zero or negative values are ignored and the previous limit stays in force.
        if (itemLimit > 0) {
            this.itemLimit = itemLimit;
        }
    }

    /**
     * Files are read from the depot and converted directly; every other type is read through
     * resourceService and then given a syncable looked up through lookupHelper.
     */
    @Override
    /**{@inheritDoc}
     * 
     */
    public RepositoryResource getResource(final String path)
            throws RepositoryResourceNotFoundException {
        // The URI form is only for resourceService; the depot lookup for files below takes the raw
        // path.
        String uri = PathUtils.makeRepositoryURIStringFromPath(path);
        try {
            Resource internalRet = resourceService.getResource(uri);
            // The file branch returns at once, so the syncable lookup below applies only to
            // non-file resources such as containers.
            if (internalRet.getType().equals("file")) {
                //files are unique.  files not unique if root...
                DepotNode dn = depotService.getByPath(path);
                return RepositoryResourceHelper.toAPIRepositoryResource(dn);
            }
            RepositoryResource r = RepositoryResourceHelper
                    .toAPIRepositoryResource(internalRet);

            // The syncable is attached on a best-effort basis: any exception from the lookup or
            // conversion is discarded and the resource is returned as first converted.
            try {
                Synchronizable.Syncable syncable = null;
                // Only identifiables that implement the content Synchronizable interface yield a
                // syncable; for any other identifiable null is set explicitly.
                Identifiable i = lookupHelper.toSDDIdentifiable(r);
                if (i instanceof com.ralnoro.lsaf.svcs.content.common.client.Synchronizable) {
                    syncable = CommonConversionUtils
                            .toAPISyncable(((com.ralnoro.lsaf.svcs.content.common.client.Synchronizable) i).getSyncable());
                }
                r.setSyncable(syncable);
            } catch (Exception e) {
            }

            return r;
        } catch (ObjectNotFoundException rnf) {
            // Both not-found types from the two services end as the same API exception, reported
            // against the caller's path rather than the URI.
            RepositoryResourceNotFoundException prnf = new RepositoryResourceNotFoundException(
                    path, rnf.getLocalizedMessage());
            throw prnf;
        } catch (ResourceNotFoundException rnf) {
            RepositoryResourceNotFoundException prnf = new RepositoryResourceNotFoundException(
                    path, rnf.getLocalizedMessage());
            throw prnf;
        } catch (Throwable t) {
            // Every remaining throwable is passed to CommonConversionUtils.handleOtherThrowable
            // and whatever it returns is thrown; most methods below end with this same fallback.
            throw CommonConversionUtils.handleOtherThrowable(t);
        }
    }

    /**
     * Fetches one named version straight from the versioning service by path; a missing path or
     * version becomes not found and an IllegalStateException from the service becomes
     * IllegalPathException.
     */
    public RepositoryFile getFileVersion(final String path, final String version)
            throws RepositoryResourceNotFoundException {
        RepositoryFile retValue = null;
        try {
            DepotFile df = depotVersioningService.getVersionByPath(path, version);
            retValue = RepositoryResourceHelper.toAPIRepositoryFile(df);
            return retValue;
        } catch (ObjectNotFoundException rnf) {
            RepositoryResourceNotFoundException prnf = new RepositoryResourceNotFoundException(
                    path, rnf.getLocalizedMessage());
            throw prnf;
        } catch (IllegalStateException e) {
            throw new IllegalPathException(e.getLocalizedMessage());
        } catch (Throwable t) {
            throw CommonConversionUtils.handleOtherThrowable(t);
        }
    }

    /** {@inheritDoc} */
    public RepositoryResource copy(final String sourcePath,
            final String destinationPath)
            throws RepositoryResourceNotFoundException,
            RepositoryResourceExistsException, RepositoryResourceCopyException {
        // The destination is a full path to the new item: its last segment is the new name and
        // everything before it must be an existing container.
        try {
            String tempPath = destinationPath;
            // Backslashes are turned into slashes first, so "\Org\Files\b.txt" and
            // "/Org/Files/b.txt" name the same destination.
            tempPath = tempPath.replace('\\', '/');
            // A destination with no separator at all, such as "b.txt", has no folder part and is
            // refused.
            if (tempPath.lastIndexOf('/') == -1) {
                throw new IllegalArgumentException(
                        "Destination path must be a valid path to the file or folder you wish to create via your copy.");
            }
            // A single trailing slash is dropped so the last segment becomes the name:
            // "/Org/Files/dest/" becomes "/Org/Files/dest"; "x/" becomes "x" and is then refused
            // for lacking a separator.
            if (tempPath.lastIndexOf('/') == tempPath.length() - 1) {
                tempPath = tempPath.substring(0, tempPath.length() - 1);
                if (tempPath.lastIndexOf('/') == -1) {
                    throw new IllegalArgumentException(
                            "Destination path must be a valid path to the file or folder you wish to create via your copy.");
                }

            }
            // Splitting at the last slash: "/Org/Files/dest/new.txt" gives folder
            // "/Org/Files/dest" and name "new.txt".
            String targetFolder = tempPath.substring(0,
                    tempPath.lastIndexOf('/'));

            String targetName = tempPath.substring(tempPath
                    .lastIndexOf('/') + 1);
            // Both lookups run before the subfolder test, so a missing source or target folder
            // surfaces as a depot not-found exception first.
            DepotNode sourceNode = depotService.getByPath(sourcePath);
            DepotNode targetContainerNode = depotService.getByPath(targetFolder);

            // Whole path segments are compared. It refuses a target folder equal to the source or
            // lying below it.
            if ((targetFolder + "/").startsWith(sourcePath + "/")) {
                // With source "/A/Files/a", target folder "/A/Files/a/sub" lands here, while
                // "/A/Files/ab" does not because "/A/Files/ab/" does not start with "/A/Files/a/".
                throw new RepositoryResourceCopyException(targetFolder,
                        "Destination path cannot be a subdirectory of the item being copied.");
            }

            // A file sitting at the folder path is reported as a missing destination folder, not
            // as a type error.
            if (!(targetContainerNode instanceof DepotContainer)) {
                throw new RepositoryResourceNotFoundException(targetFolder,
                        "Destination folder not found at path specified: "
                                + targetFolder);
            }

            depotService.copy(sourceNode,
                    (DepotContainer) targetContainerNode, targetName);
            // The copy is re-read through getResource on the normalized path, so the caller gets
            // the stored copy, with a syncable for non-file types.
            return getResource(tempPath);
        } catch (DepotItemExistsException e) {
            throw new RepositoryResourceExistsException(e.getPath(),
                    e.getMessage());
        } catch (DepotItemCopyException e) {
            throw new RepositoryResourceCopyException(e.getPath(),
                    e.getMessage());
        } catch (DepotItemNotFoundException e) {
            // The depot exception's path is not carried over here, so this not-found error has a
            // null path.
            throw new RepositoryResourceNotFoundException(null, e.getMessage());
        } catch (RepositoryResourceNotFoundException e) {
            // The method's own exceptions are rethrown unchanged ahead of the broader handlers
            // below so they are not rewrapped.
            throw e;
        } catch (RepositoryResourceCopyException e) {
            throw e;
        } catch (ObjectNotFoundException e) {
            // When the not-found error has a cause, the cause's message replaces the outer one.
            String message = e.getMessage();
            if (e.getCause() != null) {
                message = e.getCause().getMessage();
            }
            throw new RepositoryResourceNotFoundException(null, message);
        } catch (Throwable t) {
            throw CommonConversionUtils.handleOtherThrowable(t);
        }

    }

    /**
     * Unlike copy, the destination is the folder only: the source's name, as
     * RelativePathUtility.getName derives it, is appended to form the new path.
     */
    public RepositoryResource move(final String sourcePath,
            final String destinationFolderPath)
            throws RepositoryResourceNotFoundException,
            RepositoryResourceExistsException, RepositoryResourceMoveException {
        String tempPath = null;
        try {
            tempPath = destinationFolderPath;
            // Backslashes become slashes before any checks, as in copy.
            tempPath = tempPath.replace('\\', '/');
            // A destination with no slash is refused; like the other argument errors here, it is
            // thrown inside the try and reaches the final handler.
            if (tempPath.lastIndexOf('/') == -1) {
                throw new IllegalArgumentException(
                        "Destination path must be valid: "
                                + destinationFolderPath);
            }
            //cut off the final slash at the end
            if (tempPath.endsWith("/")) {
                // Only one trailing slash is removed before the name is appended, so
                // "/Org/Files/dest/" and "/Org/Files/dest" build the same target.
                tempPath = tempPath.substring(0, tempPath.length() - 1);
                if (tempPath.lastIndexOf('/') == -1) {
                    throw new IllegalArgumentException(
                            "Destination path must be valid: "
                                    + destinationFolderPath);
                }
            }

            //append the file name
            tempPath = tempPath + "/"
                    + RelativePathUtility.getName(sourcePath);

            // The full target is checked after appending: with name "a.txt", destination
            // "/Users/u" gives "/Users/u/a.txt", three slashes, accepted; destination "/Org/Other"
            // gives "/Org/Other/a.txt", no "/Files/", refused.
            if (!isValidDepotPath(tempPath)) {
                throw new IllegalPathException(
                        "Destination path must be in a valid repository location: "
                                + tempPath);
            }
            // The depot moves by path strings; the result is then re-read through getResource on
            // the computed target path.
            depotService.move(sourcePath, tempPath, false, null);
            return getResource(tempPath);
        } catch (DepotItemPathNotFoundException e) {
            throw new RepositoryResourceNotFoundException(e.getPath(),
                    "Repository resource could not be found: " + e.getPath());
        } catch (DepotItemExistsException e) {
            throw new RepositoryResourceExistsException(e.getPath(),
                    "Repository resource exists: " + e.getPath());
        } catch (DepotItemMoveException e) {
            throw new RepositoryResourceMoveException(e.getPath(),
                    e.getLocalizedMessage());
        } catch (Throwable t) {
            throw CommonConversionUtils.handleOtherThrowable(t);
        }
    }

    /** {@inheritDoc} */
    @Override
    public boolean exists(final String path) {
        // A missing item yields false rather than a not-found exception; only other failures reach
        // the fallback handler.
        String uri = PathUtils.makeRepositoryURIStringFromPath(path);
        try {
            return resourceService.exists(uri);
        } catch (Throwable t) {
            throw CommonConversionUtils.handleOtherThrowable(t);
        }
    }

    /**
     * Builds one RepositoryFile for each version in the depot's version history, in the history's
     * order.
     */
    public List<RepositoryFile> getVersions(final String path)
            throws RepositoryResourceNotFoundException,
            RepositoryResourceVersioningException {
        try {
            List<RepositoryFile> retValue = null;
            DepotNode dn = depotService.getByPath(path);
            // Containers are refused with IllegalPathException, which, being thrown inside the
            // try, goes through the final handler.
            if (!(dn instanceof DepotFile)) {
                throw new IllegalPathException(
                        "Can not get versions of a container in this release of the API.");
            }

            // Unversioned files are refused before any history call, and the versioning exception
            // is rethrown unchanged by its catch below.
            if (!((DepotFile) dn).isVersioned()) {
                throw new RepositoryResourceVersioningException(
                        path,
                        "Error while attempting to get version labels on this resource:  File is not versioned.");
            }

            // For n versions this makes n+1 versioning calls: one for the history and one lookup
            // per version name.
            VersionHistory versionHistory = depotVersioningService
                    .getVersionHistory((DepotFile) dn);
            List<Version> versions = versionHistory.getVersions();
            retValue = new ArrayList<RepositoryFile>();
            for (Version version : versions) {
                retValue.add(RepositoryResourceHelper
                        .toAPIRepositoryFile(depotVersioningService
                                .getVersionByPath(path, version.getName())));
            }
            return retValue;
        } catch (ObjectNotFoundException rnf) {
            // On not found the path is re-read through getResource; if that also fails, its
            // RepositoryResourceNotFoundException leaves this catch block directly, since sibling
            // catches do not handle it.
            RepositoryResource r = getResource(path);
            // A path that resolves to a folder gives IllegalPathException instead of not found.
            if (!(r instanceof RepositoryFile)) {
                throw new IllegalPathException("Path must be to a file: "
                        + path);
            }
            throw new RepositoryResourceNotFoundException(path,
                    rnf.getMessage(),
                    CommonConversionUtils.stripExceptionOfIdentity(rnf));
        } catch (RepositoryResourceVersioningException e) {
            // Rethrown as is, so the Throwable handler below does not wrap it.
            throw e;
        } catch (Throwable t) {
            throw CommonConversionUtils.handleOtherThrowable(t);
        }
    }

    /** {@inheritDoc} */
    public List<String> getVersionLabels(final String path)
            throws RepositoryResourceNotFoundException,
            RepositoryResourceVersioningException {
        /*
         * Convert the path to the resource's uri and turn its versions into API returnable repository files.
         * Catch possible exceptions from the child resource services.
         */
        try {
            // Works through resourceService and URIs, unlike getVersions, which goes through the
            // depot.
            String repoString = PathUtils
                    .makeRepositoryURIStringFromPath(path);
            Resource serverResource = resourceService.getResource(repoString);
            // The type string "container" marks folders here; they are refused before the
            // versioning check.
            if ("container".equals(serverResource.getType())) {
                throw new IllegalPathException(
                        "Can not get versions of a container in this release of the API.");
            }
            if (!serverResource.isVersioned()) {
                throw new RepositoryResourceVersioningException(
                        path,
                        "Error while attempting to get version labels on this resource:  File is not versioned.");

            }
            // The URI is rebuilt from the same path, giving the same value as repoString.
            List<Resource> internalList = resourceService
                    .getVersions(PathUtils
                            .makeRepositoryURIStringFromPath(path));
            List<RepositoryFile> repositoryFiles = RepositoryResourceHelper
                    .toAPIRepositoryFiles(internalList);
            List<String> retValue = new ArrayList<String>();
            // Labels keep the order of the converted file list; nothing is sorted or deduplicated.
            for (RepositoryFile one : repositoryFiles) {
                retValue.add(one.getVersionLabel());
            }
            return retValue;
        } catch (ResourceNotFoundException rnf) {
            throw new RepositoryResourceNotFoundException(path,
                    rnf.getMessage(),
                    CommonConversionUtils.stripExceptionOfIdentity(rnf));
        } catch (RepositoryResourceVersioningException e) {
            throw e;
        } catch (Throwable t) {
            throw CommonConversionUtils.handleOtherThrowable(t);
        }
    }

    /**
     * {@inheritDoc}
     */
    public RepositoryFolder createFolder(final String path,
            final boolean createParentContainers)
            throws RepositoryResourceNotFoundException,
            RepositoryResourceExistsException {
        // Exactly one trailing slash or backslash is removed: "/Org/Files/new/" becomes
        // "/Org/Files/new".
        String correctedPathToRemoveTrailingSlashes = path;
        if (path.endsWith("/") || path.endsWith("\\")) {
            correctedPathToRemoveTrailingSlashes = path.substring(0,
                    path.length() - 1);
        }
        String uri = PathUtils
                .makeRepositoryURIStringFromPath(correctedPathToRemoveTrailingSlashes);
        try {
            // Missing parents are created only when createParentContainers is true; the not-found
            // and exists errors below report the caller's original path, not the trimmed one.
            Resource ret = resourceService.createContainer(uri,
                    createParentContainers);
            return RepositoryResourceHelper.toAPIRepositoryFolder(ret);
        } catch (ResourceNotFoundException rnf) {
            throw new RepositoryResourceNotFoundException(path,
                    rnf.getMessage(),
                    CommonConversionUtils.stripExceptionOfIdentity(rnf));
        } catch (ResourceExistsException ree) {
            throw new RepositoryResourceExistsException(path,
                    ree.getMessage(),
                    CommonConversionUtils.stripExceptionOfIdentity(ree));
        } catch (Throwable t) {
            throw CommonConversionUtils.handleOtherThrowable(t);
        }

    }

    /** {@inheritDoc} */
    public List<RepositoryResource> getChildren(final String parentPath)
            throws RepositoryResourceNotFoundException {
        // An empty list is returned when the container has no children.
        List<RepositoryResource> rval = new ArrayList<RepositoryResource>(0);

        try {
            // The ALL filter with depth 1 returns only direct children, the same depth
            // getSynchronizationInfos uses when subfolders are excluded.
            ResourceFilter irf = new ResourceFilter(ResourceFilter.Type.ALL);
            String parentURI = PathUtils
                    .makeRepositoryURIStringFromPath(parentPath);
            Resource parent = resourceService.getResource(parentURI);
            // Calling this on a file is refused rather than answered with an empty list.
            if (parent.getType().equals("file")) {
                throw new IllegalPathException(
                        "GetChildren called on a file instead of a container:  "
                                + parentPath);
            }
            List<Resource> internalList = resourceService.getChildren(
                    parentURI, irf, 1);
            for (Resource r : internalList) {
                // Each file child costs one extra depot lookup, by the path taken from its URI,
                // and the node is cast to DepotFile for conversion.
                if (r.getType().equals("file")) {
                    //we need to do depot lookup to get file's syncable...
                    DepotNode dn = depotService.getByPath(UriAndPathUtils
                            .getPath(r.getUri()));
                    rval.add(RepositoryResourceHelper
                            .toAPIRepositoryFile((DepotFile) dn));
                } else {
                    // Non-file children are converted straight from the resource list without a
                    // depot lookup.
                    rval.add(RepositoryResourceHelper.toAPIRepositoryResource(r));
                }
            }
        } catch (ResourceNotFoundException rnf) {
            throw new RepositoryResourceNotFoundException(parentPath,
                    rnf.getMessage(),
                    CommonConversionUtils.stripExceptionOfIdentity(rnf));
        } catch (ObjectNotFoundException e) {
            throw new RepositoryResourceNotFoundException(parentPath,
                    e.getMessage(),
                    CommonConversionUtils.stripExceptionOfIdentity(e));
        } catch (Throwable t) {
            throw CommonConversionUtils.handleOtherThrowable(t);
        }
        return rval;
    }

    /**
     * {@inheritDoc}
     */
    public RepositoryFile disableVersioningOnFile(final String path,
            final String comment) throws RepositoryResourceNotFoundException,
            RepositoryResourceVersioningException {
        // The inner try turns a comment validation failure into a versioning exception, so it is
        // not handled as a generic failure below.
        try {
            try {
                RepositoryResourceHelper.validateComment(comment);
            } catch (ValidationException e) {
                throw new RepositoryResourceVersioningException(path,
                        e.getMessage());
            }

            // The checks run in order: the path must be a file, not checked out, then versioned;
            // the first that fails decides the error.
            DepotNode dn = depotService.getByPath(path);
            if (!(dn instanceof DepotFile)) {
                throw new IllegalPathException(
                        "Path must be to a repository file, not a container.");
            }
            if (((DepotFile) dn).isCheckedOut()) {
                throw new RepositoryResourceVersioningException(
                        path,
                        "Error while attempting to disable versioning on this resource:  File is currently checked out..");
            }
            if (!((DepotFile) dn).isVersioned()) {
                throw new RepositoryResourceVersioningException(
                        path,
                        "Error while attempting to disable versioning on this resource:  File is not versioned.");

            }

            String uri = PathUtils.makeRepositoryURIStringFromPath(path);
            // Versioning is switched off through resourceService by URI; the depot node above is
            // used only for the checks and the syncable.
            Resource r = resourceService.disableVersioning(uri, comment);
            RepositoryFile rf = RepositoryResourceHelper
                    .toAPIRepositoryFile(r);
            // The syncable comes from the depot node read before the change, because the converted
            // resource is not given one here.
            rf.setSyncable(CommonConversionUtils.toAPISyncable(dn
                    .getSyncable()));
            return rf;
        } catch (ObjectNotFoundException rnf) {
            throw new RepositoryResourceNotFoundException(path,
                    rnf.getMessage(),
                    CommonConversionUtils.stripExceptionOfIdentity(rnf));
        } catch (RepositoryResourceVersioningException versioningError) {
            throw versioningError;
        } catch (ResourceNotFoundException e) {
            throw new RepositoryResourceNotFoundException(path,
                    e.getMessage(),
                    CommonConversionUtils.stripExceptionOfIdentity(e));
        } catch (Throwable t) {
            throw CommonConversionUtils.handleOtherThrowable(t);
        }
    }

    /**
     * {@inheritDoc}
     */
    public RepositoryFile enableVersioningOnFile(final String path,
            final String comment, final String startingVersion)
            throws RepositoryResourceNotFoundException,
            RepositoryResourceVersioningException {
        // Any failure not mapped below, including a comment validation error, becomes a versioning
        // exception whose message begins "Error enabling versioning".
        try {
            RepositoryResourceHelper.validateComment(comment);

            // Only the file type is checked here; checkout and current versioning state are left
            // to resourceService.enableVersioning.
            DepotNode dn = depotService.getByPath(path);
            if (!(dn instanceof DepotFile)) {
                throw new IllegalPathException(
                        "Path must be to a repository file, not a container.");
            }
            String uri = PathUtils.makeRepositoryURIStringFromPath(path);
            // The starting version and comment are passed through as given; resourceService
            // decides what values it accepts.
            Resource r = resourceService.enableVersioning(uri, startingVersion,
                    comment);
            return RepositoryResourceHelper.toAPIRepositoryFile(r);
        } catch (ObjectNotFoundException rnf) {
            throw new RepositoryResourceNotFoundException(path,
                    rnf.getMessage(),
                    CommonConversionUtils.stripExceptionOfIdentity(rnf));
        } catch (IllegalPathException e) {
            // Rethrown ahead of the Throwable handler so a container path keeps its
            // IllegalPathException instead of becoming a versioning error.
            throw e;
        } catch (ResourceVersioningException e) {
            throw new RepositoryResourceVersioningException(path,
                    e.getMessage(), e.getCause());
        } catch (ResourceNotFoundException e) {
            throw new RepositoryResourceNotFoundException(path,
                    e.getMessage(),
                    CommonConversionUtils.stripExceptionOfIdentity(e));
        } catch (Throwable t) {
            throw new RepositoryResourceVersioningException(path,
                    "Error enabling versioning on this resource:  "
                            + t.getLocalizedMessage(),
                    CommonConversionUtils.stripExceptionOfIdentity(t));
        }
    }

    /**
     * {@inheritDoc}
     * Analyses, projects and paths flagged by PathUtils as illegal delete targets are refused.
     */
    public void delete(final String path)
            throws RepositoryResourceNotFoundException,
            RepositoryResourceDeleteException {
        try {
            // The legality check and the illegal-target check both run before any lookup, so a
            // refused path never reaches the resource service.
            PathUtils.assertRepositoryPathIsLegal(path);
            if (PathUtils.pathIsIllegalDeleteTarget(path)) {
                throw new RepositoryResourceDeleteException(path,
                        "Deletion of this is not supported in the API:" + path);
            }
            String uri = PathUtils.makeRepositoryURIStringFromPath(path);
            // The resource is fetched only to read its type and subtype before deleting.
            Resource target = resourceService.getResource(uri);
            // Analysis containers, identified by the subtype "sas:analysis", are sent to the
            // analysis service instead.
            if (target.getType().equals("container")
                    && target.getSubtype().equals("sas:analysis")) {
                throw new RepositoryResourceDeleteException(
                        path,
                        "Deletion of this is not supported by this service.  Use the analysisService to delete this: "
                                + path);
            }
            // Project containers, identified by the subtype "sas:project", are sent to the project
            // service instead.
            if (target.getType().equals("container")
                    && target.getSubtype().equals("sas:project")) {
                throw new RepositoryResourceDeleteException(
                        path,
                        "Deletion of this is not supported by this service.  Use the projectService to delete this: "
                                + path);
            }
            // Deletion goes through resourceService by URI; permanentlyDelete is the path that
            // also purges the trashcan.
            resourceService.deleteResource(uri);
        } catch (ResourceNotFoundException rnf) {
            throw new RepositoryResourceNotFoundException(path,
                    rnf.getMessage(),
                    CommonConversionUtils.stripExceptionOfIdentity(rnf));
        } catch (RepositoryResourceDeleteException rde) {
            // This method's own delete exceptions are rethrown unchanged, ahead of the server's
            // ResourceDeleteException mapping.
            throw rde;
        } catch (ResourceDeleteException rde) {
            throw new RepositoryResourceDeleteException(path,
                    rde.getMessage(),
                    CommonConversionUtils.stripExceptionOfIdentity(rde));
        } catch (Throwable t) {
            throw CommonConversionUtils.handleOtherThrowable(t);
        }

    }

    /**
     * Deletes the node, finds it in the trashcan by its identifier and deletes it there too,
     * returning the strings the trashcan reports for what it removed, all inside one Spring
     * transaction.
     */
    @Transactional
    public List<String> permanentlyDelete(final String path) throws RepositoryResourceNotFoundException,
            RepositoryResourceDeleteException {
        List<String> deletedItems = new ArrayList<String>();
        try {
            DepotNode dn = depotService.getByPath(path);
            depotService.deleteNode(dn);
            // The identifier is read from the node object fetched before the delete and is the key
            // for the trashcan lookup.
            String id = dn.getIdentifier();
            // Both trashcan failures, not found and delete refused, map to
            // RepositoryResourceDeleteException.
            TrashcanItem ti = trashcanService.getTrashcanItemByIdentifier(id);
            deletedItems.addAll(trashcanService.deleteItem(ti));
            return deletedItems;
        } catch (TrashcanItemNotFoundException e) {
            throw new RepositoryResourceDeleteException(path, e.getLocalizedMessage());
        } catch (TrashcanItemDeleteException e) {
            throw new RepositoryResourceDeleteException(path, e.getLocalizedMessage());
        } catch (ObjectNotFoundException e) {
            throw new RepositoryResourceNotFoundException(path, e.getMessage(),
                    CommonConversionUtils.stripExceptionOfIdentity(e));
        } catch (Throwable t) {
            throw CommonConversionUtils.handleOtherThrowable(t);
        }
    }

    /** {@inheritDoc} */
    public RepositoryFile lockFile(final String path)
            throws RepositoryResourceNotFoundException,
            RepositoryResourceLockException {
        // Locks only files; the locked node returned by the depot is converted and cast to
        // RepositoryFile.
        try {
            DepotNode dn = depotService.getByPath(path);
            if (!(dn instanceof DepotFile)) {
                throw new IllegalPathException(
                        "Path must be to a repository file, not a container.");
            }
            DepotFile internalRet = depotService.lock((DepotFile) dn);
            RepositoryFile ret = (RepositoryFile) RepositoryResourceHelper
                    .toAPIRepositoryResource(internalRet);
            return ret;
        } catch (ObjectNotFoundException e) {
            throw new RepositoryResourceNotFoundException(path,
                    e.getMessage(),
                    CommonConversionUtils.stripExceptionOfIdentity(e));
        } catch (DepotItemLockException e) {
            // A refused lock and an illegal repository state both become a lock exception, while a
            // container path keeps its IllegalPathException.
            throw new RepositoryResourceLockException(path,
                    e.getLocalizedMessage());
        } catch (IllegalPathException e) {
            throw e;
        } catch (RepositoryItemIllegalStateException e) {
            throw new RepositoryResourceLockException(path,
                    e.getLocalizedMessage());
        } catch (Throwable t) {
            throw CommonConversionUtils.handleOtherThrowable(t);
        }
    }

    /** {@inheritDoc} */
    public RepositoryFile unlockFile(final String path)
            throws RepositoryResourceNotFoundException,
            RepositoryResourceUnlockException {
        // Mirrors lockFile: only files, with refusal and illegal state both mapped to an unlock
        // exception.
        try {
            DepotNode dn = depotService.getByPath(path);
            if (!(dn instanceof DepotFile)) {
                throw new IllegalPathException(
                        "Path must be to a repository file, not a container.");
            }
            DepotFile internalRet = depotService.unlock((DepotFile) dn);
            RepositoryFile ret = (RepositoryFile) RepositoryResourceHelper
                    .toAPIRepositoryResource(internalRet);
            return ret;
        } catch (ObjectNotFoundException e) {
            throw new RepositoryResourceNotFoundException(path,
                    e.getMessage(),
                    CommonConversionUtils.stripExceptionOfIdentity(e));
        } catch (DepotItemUnlockException e) {
            throw new RepositoryResourceUnlockException(path,
                    e.getLocalizedMessage());
        } catch (IllegalPathException e) {
            throw e;
        } catch (RepositoryItemIllegalStateException e) {
            throw new RepositoryResourceUnlockException(path,
                    e.getLocalizedMessage());
        } catch (Throwable t) {
            throw CommonConversionUtils.handleOtherThrowable(t);
        }
    }

    /** {@inheritDoc} */
    public void checkinFileFromWorkspace(final String path,
            final ResourceCheckinSpecification checkinSpecification)
            throws RepositoryResourceCheckinException,
            RepositoryResourceNotFoundException {
        // The URI is built outside the try so every catch block below can report it.
        String repoString = PathUtils.makeRepositoryURIStringFromPath(path);

        try {
            /*
             * versionType (optional, default: minor)
             *   minor means supply no version label
             *   major means supply no version label
             *   custom means supply a custom label
             */
            VersionType passedVersionType = VersionType.MINOR;
            // With no specification the check-in uses an empty comment and the MINOR version type.
            String passedComment = "";

            if ((checkinSpecification != null)
                    && (checkinSpecification.getVersionType() != null)) {
                passedVersionType = checkinSpecification.getVersionType();
            }

            // The comment is validated only when one is supplied; the empty default is never
            // validated.
            if ((checkinSpecification != null)
                    && (checkinSpecification.getComment() != null)) {
                passedComment = checkinSpecification.getComment();
                RepositoryResourceHelper.validateComment(passedComment);
            }

            //get the workspace item
            UserDescriptor ud = userService.getCurrentUser();
            Workspace workspace = userResourceService
                    .getUserWorkspace(ud);
            if (workspace == null) {
                throw new RepositoryResourceCheckinException(
                        path,
                        "Error:  user does not have workspace associated with them...system userid used?");
            }

            // The type test ignores case, so "file" and "FILE" both pass.
            Resource target = resourceService.getResource(repoString);
            if (!target.getType().equalsIgnoreCase("file")) {
                throw new IllegalPathException("Error:  " + repoString
                        + " is not a file.");
            }
            // Only items already checked out can be checked in here; new files go through
            // markForAddAndCheckinFileFromWorkspace.
            if (!target.getCheckedOut()) {
                throw new RepositoryResourceCheckinException(repoString,
                        "Error:  " + repoString + " is not checked out.");
            }

            // The synchronization service takes plain repository paths, not URIs, so the caller's
            // path is passed.
            List<String> paths = new ArrayList<String>();
            paths.add(path);

            CheckinSpecifier checkinSpecifier = new CheckinSpecifier();

            // CUSTOM can only be reached with a non-null specification, because the default is
            // MINOR, so the custom version always comes from that specification.
            if (passedVersionType.equals(VersionType.CUSTOM)) {
                checkinSpecifier
                        .setVersionType(CheckinSpecifier.VersionType.CUSTOM);
                checkinSpecifier
                        .setCustomVersion(checkinSpecification == null ? "" : checkinSpecification.getCustomVersion());
            } else if (passedVersionType.equals(VersionType.MINOR)) {
                checkinSpecifier
                        .setVersionType(CheckinSpecifier.VersionType.MINOR);
            } else if (passedVersionType.equals(VersionType.MAJOR)) {
                checkinSpecifier
                        .setVersionType(CheckinSpecifier.VersionType.MAJOR);
            }

            checkinSpecifier.setComment(passedComment);

            // Versioning is turned on for files the check-in treats as new.
            checkinSpecifier.setEnableVersioningForNewFiles(true);

            synchronizationService.checkinAllItems(workspace,
                    checkinSpecifier, paths);
        } catch (ResourceNotFoundException e) {
            //for file not found...
            throw new RepositoryResourceNotFoundException(repoString, repoString
                    + " not found!");
        } catch (RepositoryResourceCheckinException e) {
            throw e;
        } catch (IllegalPathException e) {
            throw e;
        } catch (IllegalArgumentException e) {
            throw e;
        } catch (BatchCheckinException e) {
            // The first entry's status message is used when present, else the exception's own
            // message; only with no status or no entries is the cause also kept.
            ActionStatus as = e.getActionStatus();
            if (as != null) {
                List<ActionStatusEntry> ases = as.getEntries();
                ActionStatusEntry ase = null;
                if ((ases != null) && !ases.isEmpty()) {
                    ase = ases.iterator().next();
                    String msg = (as.getActionStatusMessage(ase) != null) ? as
                            .getActionStatusMessage(ase).getMessage() : null;
                    throw new RepositoryResourceCheckinException(path,
                            (msg != null) ? msg : e.getLocalizedMessage());
                }
            }
            throw new RepositoryResourceCheckinException(path,
                    e.getLocalizedMessage(), e.getCause());
        } catch (Throwable t) {
            // Any other failure, validation included, becomes a check-in exception reported
            // against the URI.
            throw new RepositoryResourceCheckinException(repoString,
                    t.getLocalizedMessage(),
                    CommonConversionUtils.stripExceptionOfIdentity(t));
        }
    }

    /** {@inheritDoc} */
    public void checkoutFileToWorkspace(final String path)
            throws RepositoryResourceNotFoundException,
            RepositoryResourceCheckoutException {
        // The file is checked through resourceService by URI, but the checkout itself passes the
        // plain path to the synchronization service.
        try {
            String repoString = PathUtils
                    .makeRepositoryURIStringFromPath(path);
            Resource serverResource = resourceService.getResource(repoString);
            if (!serverResource.getType().equalsIgnoreCase("file")) {
                throw new IllegalPathException(
                        "Error:  provided path does not refer to a file: "
                                + path);
            }

            //get the workspace and checkout to it.

            UserDescriptor ud = userService.getCurrentUser();
            // A user without a workspace is refused before any checkout is attempted.
            Workspace workspace = userResourceService
                    .getUserWorkspace(ud);
            if (workspace == null) {
                throw new RepositoryResourceCheckoutException(
                        path,
                        "Error:  user does not have workspace associated with them...system userid used?");
            }

            synchronizationService.checkout(workspace, path);

        } catch (WorkspaceItemNotFoundException e) {
            // A missing workspace item is reported as a missing user workspace.
            throw new RepositoryResourceCheckoutException(
                    path,
                    "Error:  user does not have workspace associated with them...system userid used?",
                    CommonConversionUtils.stripExceptionOfIdentity(e));
        } catch (CheckoutException e) {
            throw new RepositoryResourceCheckoutException(path,
                    "Error, checkoutexception...",
                    CommonConversionUtils.stripExceptionOfIdentity(e));
        } catch (RepositoryResourceCheckoutException e) {
            //just reraise it to clarify handling
            throw e;
        } catch (IllegalPathException e) {
            //just reraise it to clarify handling
            throw e;
        } catch (IllegalArgumentException e) {
            //just reraise it to clarify handling
            throw e;
        } catch (SynchronizationItemDeniedException e) {
            // A denied synchronization item becomes a CopyToWorkspaceException carrying the denied
            // item's path.
            throw new CopyToWorkspaceException(e.getPath(), e.getMessage());
        } catch (ResourceNotFoundException e) {
            // Both server not-found types map to the same repository not-found error for the
            // caller's path.
            throw new RepositoryResourceNotFoundException(path,
                    "Error, resource not found",
                    CommonConversionUtils.stripExceptionOfIdentity(e));
        } catch (RepositoryItemNotFoundException e) {
            throw new RepositoryResourceNotFoundException(path,
                    "Error, resource not found",
                    CommonConversionUtils.stripExceptionOfIdentity(e));
        } catch (Throwable t) {
            // Any other failure becomes a checkout exception whose message carries the original
            // one.
            throw new RepositoryResourceCheckoutException(path,
                    "Error during checkout attempt: "
                            + t.getLocalizedMessage(),
                    CommonConversionUtils.stripExceptionOfIdentity(t));
        }
    }

    /**{@inheritDoc} */
    public void undoCheckout(final String path)
            throws RepositoryResourceUndoCheckoutException {
        try {
            // The caller's id is compared with the node's ACL owner to choose whose workspace
            // holds the checkout.
            String currentUserId = ServerSecurityContext.getCurrentUserId();

            DepotNode depotNode = depotService.getByPath(path);
            if (!(depotNode instanceof DepotFile)) {
                throw new IllegalPathException(
                        "Path must refer to a file, not a container in this release of the API.");
            }
            // Files that are not checked out are refused before any ACL or workspace lookup.
            if (!((DepotFile) depotNode).isCheckedOut()) {
                throw new RepositoryResourceUndoCheckoutException(path,
                        "Resource is not checked out: " + path);
            }

            // The owner principal from the node's ACL decides whose workspace is used for the
            // undo.
            Acl acl = aclService.getAcl(depotNode);
            String ownerUserId = acl.getOwner().getPrincipalId();
            RunAsContext rac = null;
            Workspace workspace = null;
            UserDescriptor ud = null;
            try {
                // When the caller is the owner, their own descriptor is used and no elevated
                // context is built.
                if (currentUserId.equals(ownerUserId)) {
                    ud = userService.getCurrentUser();
                } else {
                    // For another owner, that owner's descriptor is fetched and a run-as context
                    // granting the workspace super user privilege is started before the owner's
                    // workspace is read and the undo runs.
                    ud = userService.getUserDescriptorByUserId(ownerUserId);
                    rac = runAsManager
                            .buildRunWithAuthorityContext(new String[] { WorkspacePrivileges.PRIVILEGE_WORKSPACE_SUPER_USER
                                    .getIdentifier() });
                    rac.run();
                }
                workspace = userResourceService
                        .getUserWorkspace(ud);
                synchronizationService.undoCheckout(workspace, path);
            } finally {
                // The context is reset in finally, so the elevated authority ends even when
                // reading the workspace or the undo throws.
                if (rac != null) {
                    rac.reset();
                }
            }

            // A null workspace is reported only here, after the context has been reset.
            if (workspace == null) {
                throw new RepositoryResourceUndoCheckoutException(path,
                        "Error, not find workspace for user " + ud.getUserId());
            }
        } catch (UndoCheckoutException e) {
            throw new RepositoryResourceUndoCheckoutException(path,
                    "Error, could not undo checkout of " + path,
                    CommonConversionUtils.stripExceptionOfIdentity(e));
        } catch (RepositoryResourceUndoCheckoutException e) {
            throw e;
        } catch (ObjectNotFoundException e) {
            // A missing depot node becomes an undo-checkout error, not a not-found error, since
            // only that exception is declared.
            throw new RepositoryResourceUndoCheckoutException(path,
                    "Error, could not undo checkout of " + path
                            + " because it was not found");
        } catch (Throwable t) {
            throw CommonConversionUtils.handleOtherThrowable(t);
        }
    }

    /** {@inheritDoc} */
    @Deprecated
    public void getCurrentFileVersionToWorkspace(final String path)
            throws RepositoryResourceNotFoundException,
            WorkspaceResourceNotFoundException {

        // Kept as a deprecated alias that forwards straight to getLatestFileVersionToWorkspace.
        getLatestFileVersionToWorkspace(path);
    }

    /** {@inheritDoc} */
    public void getLatestFileVersionToWorkspace(final String path)
            throws RepositoryResourceNotFoundException,
            WorkspaceResourceNotFoundException {
        try {

            // The workspace is resolved before the repository lookup, so a user without one fails
            // first even if the path does not exist.
            UserDescriptor ud = userService.getCurrentUser();
            Workspace workspace = userResourceService
                    .getUserWorkspace(ud);
            if (workspace == null) {
                throw new WorkspaceResourceNotFoundException(
                        path,
                        "Error, could not find workspace for user " + ud.getUserId());
            }
            String repoString = PathUtils
                    .makeRepositoryURIStringFromPath(path);
            Resource serverResource = resourceService.getResource(repoString);
            // Only containers are refused here; any other type goes on to the synchronization
            // service.
            if ("container".equals(serverResource.getType())) {
                throw new IllegalPathException(
                        "Target path specified is a container, but 1.1 API only supports file operations.");
            }

            synchronizationService.getLatestVersion(workspace, path, false,
                    true);
        } catch (WorkspaceItemNotFoundException e) {
            // A missing workspace item maps to a workspace not-found error, while an existing one
            // becomes a SystemException.
            throw new WorkspaceResourceNotFoundException(path,
                    "Error, workspace item not found (parent folder missing???)");
        } catch (IllegalPathException e) {
            //just reraise it to clarify handling
            throw e;
        } catch (WorkspaceItemExistsException e) {
            throw new SystemException(
                    "Unexpected error, workspace item exists.)");
        } catch (RepositoryItemNotFoundException e) {
            // Both server not-found types become a repository not-found error for the caller's
            // path.
            throw new RepositoryResourceNotFoundException(path, e.getLocalizedMessage());
        } catch (ResourceNotFoundException e) {
            throw new RepositoryResourceNotFoundException(path, e.getLocalizedMessage());
        } catch (Throwable t) {
            throw CommonConversionUtils.handleOtherThrowable(t);
        }
    }

    /** {@inheritDoc} */
    public void getFileVersionToWorkspace(final String path, final String version)
            throws RepositoryResourceNotFoundException,
            WorkspaceResourceNotFoundException {
        try {

            // Same order as getLatestFileVersionToWorkspace: workspace first, then the repository
            // lookup and container check.
            UserDescriptor ud = userService.getCurrentUser();
            Workspace workspace = userResourceService
                    .getUserWorkspace(ud);
            if (workspace == null) {
                throw new WorkspaceResourceNotFoundException(path,
                        "Error, could not find workspace for user " + ud.getUserId());
            }
            String repoString = PathUtils
                    .makeRepositoryURIStringFromPath(path);
            Resource serverResource = resourceService.getResource(repoString);
            if ("container".equals(serverResource.getType())) {
                throw new IllegalPathException(
                        "Can not get version of a container.");
            }
            // The requested version goes to the synchronization service unchanged, paired with the
            // plain path.
            VersionSpecification versionSpecification = new VersionSpecification(
                    path, version);
            synchronizationService.getSpecificVersion(workspace,
                    versionSpecification);
        } catch (WorkspaceItemNotFoundException e) {
            throw new WorkspaceResourceNotFoundException(path,
                    "Error, workspace item not found (parent folder missing???)");
        } catch (WorkspaceItemExistsException e) {
            throw new SystemException(
                    "Unexpected error, workspace item exists.)");
        } catch (RepositoryItemNotFoundException e) {
            throw new RepositoryResourceNotFoundException(path, e.getLocalizedMessage());
        } catch (ResourceNotFoundException e) {
            throw new RepositoryResourceNotFoundException(path, e.getLocalizedMessage());
        } catch (Throwable t) {
            throw CommonConversionUtils.handleOtherThrowable(t);
        }
    }

    /** {@inheritDoc} */
    public RepositoryResource rename(final String path, final String name)
            throws RepositoryResourceNotFoundException,
            RepositoryResourceExistsException, RepositoryResourceRenameException {
        // Two phases: read the target and refuse special types, then rename through the depot;
        // either lookup succeeds or the method exits, so target is non-null below.
        RepositoryResource rval = null;
        Resource target = null;
        try {
            String uri = PathUtils.makeRepositoryURIStringFromPath(path);
            target = resourceService.getResource(uri);

        } catch (ResourceNotFoundException e) {
            throw new RepositoryResourceNotFoundException(path, e.getLocalizedMessage());
        } catch (Throwable t) {
            throw CommonConversionUtils.handleOtherThrowable(t);
        }

        // Organization containers cannot be renamed through the API at all, while analyses and
        // projects are sent to their own services.
        if (target.getType().equals("container")
                && target.getSubtype().equals("sas:organization")) {
            throw new RepositoryResourceRenameException(path,
                    "Rename of this is not supported in the API:" + path);
        }
        if (target.getType().equals("container")
                && target.getSubtype().equals("sas:analysis")) {
            throw new RepositoryResourceRenameException(path,
                    "Rename of this is not supported by this service.  Use the analysisService to rename this: "
                            + path);
        }
        if (target.getType().equals("container")
                && target.getSubtype().equals("sas:project")) {
            throw new RepositoryResourceRenameException(path,
                    "Rename of this is not supported by this service.  Use the projectService to rename this: "
                            + path);
        }

        // Depot locations are refused after the subtype checks, so a special container gets its
        // own message first.
        if (PathUtils.isPathDepot(path)) {
            throw new RepositoryResourceRenameException(path,
                    "Rename of depot locations are not allowed. " + path);
        }

        try {
            // The depot lookup uses the raw path; the renamed node returned by depotService.rename
            // is what gets converted.
            DepotNode sourceNode = depotService.getByPath(path);
            rval = RepositoryResourceHelper
                    .toAPIRepositoryResource(depotService.rename(sourceNode,
                            name));
        } catch (ObjectNotFoundException e) {
            throw new RepositoryResourceNotFoundException(path,
                    e.getLocalizedMessage());
        } catch (ObjectExistsException e) {
            throw new RepositoryResourceExistsException(path,
                    e.getMessage());
        } catch (Throwable t) {
            throw CommonConversionUtils.handleOtherThrowable(t);
        }

        return rval;
    }

    /**{@inheritDoc} */
    @Override
    public void markForAddAndCheckinFileFromWorkspace(final String path,
            final boolean versionFile,
            final ResourceCheckinSpecification checkinSpecification)
            throws RepositoryResourceCheckinException,
            com.ralnoro.hls.resource.exception.ResourceNotFoundException {
        // Checks that the file exists in the workspace, marks it for add, then checks it in,
        // undoing the checkout if the check-in reports an error.
        Resource resource = null;
        //first see if the resource exists in workspace
        try {
            // The lookup uses a workspace URI, and workspace containers use the type string
            // "folder", not "container".
            resource = resourceService.getResource(PathUtils.makeWorkspaceURIStringFromPath(path));
            String type = resource.getType();
            if (type.equals("folder")) {
                throw new IllegalPathException("Path must be to a file, not a container.");
            }
        } catch (ResourceNotFoundException e) {
            throw new com.ralnoro.hls.resource.exception.ResourceNotFoundException(path, "File could not be marked for add. " + e.getLocalizedMessage());
        } catch (Throwable t) {
            throw CommonConversionUtils.handleOtherThrowable(t);
        }
        // An empty comment is used when none is given; a supplied comment that fails validation
        // ends the operation before anything is marked.
        String passedComment = "";
        if ((checkinSpecification != null)
                && (checkinSpecification.getComment() != null)) {
            passedComment = checkinSpecification.getComment();
            try {
                RepositoryResourceHelper.validateComment(passedComment);
            } catch (ValidationException e) {
                throw new RepositoryResourceCheckinException(path, e.getMessage());
            }
        }

        //get the workspace
        UserDescriptor ud = userService.getCurrentUser();
        Workspace workspace = userResourceService
                .getUserWorkspace(ud);
        if (workspace == null) {
            throw new RepositoryResourceCheckinException(
                    path,
                    "Error:  user does not have workspace associated with them...system userid used?");
        }
        // Version stays null when versionFile is false; that null is what the version
        // specification receives.
        String version = null;
        ActionStatus as = null;
        //mark the item for add and then attempt to check it in
        //if checkin fails, then undo the checkout.  if that fails, whatever.
        try {
            // Marking for add creates the synchronization entry that the following check-in relies
            // on, so it must come first.
            synchronizationService.markForAdd(workspace, path);
            // now the item is marked for add and a synchronization entry created, we can checkin...            
            // we need to build the list of paths to checkin
            List<String> paths = new ArrayList<String>();
            paths.add(path);
            // now get the list of versionSpecifications
            if (versionFile) {
                // When versioning is requested, a missing version type defaults to MAJOR, which is
                // "1.0", while MINOR gives "0.1".
                VersionType passedVersionType = VersionType.MAJOR;
                if ((checkinSpecification != null)
                        && (checkinSpecification.getVersionType() != null)) {
                    passedVersionType = checkinSpecification.getVersionType();
                }
                if (passedVersionType.equals(VersionType.CUSTOM)) {
                    // CUSTOM can only be reached with a non-null specification, because the
                    // default is MAJOR, so the custom version always comes from it.
                    version = (checkinSpecification == null) ? "" : checkinSpecification.getCustomVersion();
                } else if (passedVersionType.equals(VersionType.MINOR)) {
                    version = "0.1";
                } else if (passedVersionType.equals(VersionType.MAJOR)) {
                    version = "1.0";
                }
            }
            List<VersionSpecification> vss = new ArrayList<VersionSpecification>(0);
            // A single version specification is built for the one path being checked in.
            vss.add(new VersionSpecification(path, version));
            // checkin the item
            as = batchSynchronizationService.checkin(workspace, vss, passedComment);
        } catch (SynchronizationItemException e) {
            // Synchronization errors from either marking or check-in are reported with the same
            // "could not be marked for add" message.
            throw new RepositoryResourceCheckinException(path, "File could not be marked for add. " + e.getLocalizedMessage());
        } catch (Throwable t) {
            throw CommonConversionUtils.handleOtherThrowable(t);
        }
        // The status messages are scanned; the first ERROR-level one triggers an undo checkout and
        // becomes the exception message, while other levels are ignored.
        if (as != null) {
            for (ActionStatusMessage ase : as.getMessages().values()) {
                if (ase.getLevel().equals(ActionStatusMessage.Level.ERROR)) {
                    try {
                        // A failing undo is ignored so the original check-in error is still the
                        // one thrown.
                        synchronizationService.undoCheckout(workspace, path);
                    } catch (UndoCheckoutException e) {
                        //ignore, nothing we can do about it..
                    }
                    throw new RepositoryResourceCheckinException(path, ase.getMessage());
                }
            }
        }
    }

    /** {@inheritDoc} */
    public void checkoutFileToWorkspaceAndDownload(final String path, final String localFilePath) {
        // Always throws; this operation and the other local-file operations below are served by
        // the file handler servlet instead of this service.
        throw new com.ralnoro.lsaf.svcs.core.common.client.UnsupportedOperationException("Functionality is provided by file handler servlet");
    }

    /** {@inheritDoc} */
    public com.ralnoro.hls.resource.repository.RepositoryFile createFile(final String path, final String localFilePath, final String comment, final boolean createParentFolders) {
        // Always throws, like the other local-file operations here.
        throw new com.ralnoro.lsaf.svcs.core.common.client.UnsupportedOperationException("Functionality is provided by file handler servlet");
    }

    public com.ralnoro.hls.resource.repository.RepositoryFile createVersionedFile(final String path, final String localFilePath, final String comment, final String startingVersion,
            final boolean createParentFolders) {
        // Always throws, like the other local-file operations here.
        throw new com.ralnoro.lsaf.svcs.core.common.client.UnsupportedOperationException("Functionality is provided by file handler servlet");
    }

    /** {@inheritDoc} */
    public void downloadFile(final String path, final String version, final String outputFilePath) {
        // Always throws, like the other local-file operations here.
        throw new com.ralnoro.lsaf.svcs.core.common.client.UnsupportedOperationException("Functionality is provided by file handler servlet");
    }

    /** {@inheritDoc} */
    public com.ralnoro.hls.resource.repository.RepositoryFile updateFileContents(final String path, final ResourceCheckinSpecification ciSpec, final String localFileLocation) {
        // Always throws, like the other local-file operations here.
        throw new com.ralnoro.lsaf.svcs.core.common.client.UnsupportedOperationException("Functionality is provided by file handler servlet");
    }

    /** {@inheritDoc} */
    public void updateContentInWorkspaceAndCheckin(final String path, final String localFilePath, final ResourceCheckinSpecification ciSpec) {
        // Always throws, like the other local-file operations here.
        throw new com.ralnoro.lsaf.svcs.core.common.client.UnsupportedOperationException("Functionality is provided by file handler servlet");
    }

    /**{@inheritDoc} */
    public RepositoryResource updateResource(final RepositoryResource r)
            throws RepositoryResourceNotFoundException {
        // Dispatches on the object type string; each branch checks that identifier and path still
        // agree, overwrites syncable and attributes from the argument, and saves through the
        // owning service.
        try {
            if (r.getObjectType().equals("sas:organization")) {
                // Only the single organization the service returns can be updated; the argument's
                // identifier and path must both match it.
                Organization o = organizationService.getOrganization();
                if (!o.getIdentifier().equals(r.getIdentifier())) {
                    throw new OrganizationIdentifierNotFoundException(
                            r.getIdentifier(),
                            "Organization does not exist with identifier: "
                                    + r.getIdentifier());
                }
                if (!o.getPath().equals(r.getPath())) {
                    throw new RepositoryResourceNotFoundException(
                            r.getPath(),
                            "Organization does not exist with path: "
                                    + r.getPath());
                }
                o.setSyncable(CommonConversionUtils.toSyncable(r.getSyncable()));
                o.setAttributes(TypeHelper.toAttributes(r.getAttributes()));
                organizationService.updateOrganization(o);
            } else if (r.getObjectType().equals("sas:project")) {
                // Projects are fetched by identifier, and a path mismatch is reported as not
                // found.
                Project p = projectService.getProjectByIdentifier(r
                        .getIdentifier());
                if (!p.getPath().equals(r.getPath())) {
                    throw new RepositoryResourceNotFoundException(
                            r.getPath(),
                            "Project does not exist with identifier: "
                                    + r.getIdentifier() + " and path: "
                                    + r.getPath());
                }
                p.setSyncable(CommonConversionUtils.toSyncable(r.getSyncable()));
                p.setAttributes(TypeHelper.toAttributes(r.getAttributes()));
                projectService.updateProject(p);
            } else if (r.getObjectType().equals("sas:analysis")) {
                // Analyses are fetched by identifier with the same path check as projects.
                Analysis a = analysisService.getAnalysisByIdentifier(r
                        .getIdentifier());
                if (!a.getPath().equals(r.getPath())) {
                    throw new RepositoryResourceNotFoundException(
                            r.getPath(),
                            "Analysis does not exist with identifier: "
                                    + r.getIdentifier() + " and path: "
                                    + r.getPath());
                }
                a.setSyncable(CommonConversionUtils.toSyncable(r.getSyncable()));
                a.setAttributes(TypeHelper.toAttributes(r.getAttributes()));
                analysisService.updateAnalysis(a);
            } else {
                // Any other type is treated as a depot node fetched by identifier, and its stored
                // path must equal the argument's path.
                DepotNode dn = depotService
                        .getByIdentifier(r.getIdentifier());
                if (!dn.getPath().equals(r.getPath())) {
                    throw new RepositoryResourceNotFoundException(
                            r.getPath(),
                            "Repository resource does not exist with identifier: "
                                    + r.getIdentifier() + " and path: "
                                    + r.getPath());
                }
                dn.setSyncable(CommonConversionUtils.toSyncable(r.getSyncable()));
                dn.setAttributes(TypeHelper.toAttributes(r.getAttributes()));
                dn = depotService.update(dn);
            }
        } catch (OrganizationNotFoundException e) {
            // The specific not-found types are caught before ObjectNotFoundException so each keeps
            // its own message.
            throw new RepositoryResourceNotFoundException(
                    r.getPath(),
                    "Organization does not exist with identifier: "
                            + r.getIdentifier());
        } catch (ProjectNotFoundException e) {
            throw new RepositoryResourceNotFoundException(
                    r.getPath(),
                    "Project does not exist with identifier: "
                            + r.getIdentifier());
        } catch (AnalysisNotFoundException e) {
            throw new RepositoryResourceNotFoundException(
                    r.getPath(),
                    "Analysis does not exist with identifier: "
                            + r.getIdentifier());
        } catch (ObjectNotFoundException e) {
            throw new RepositoryResourceNotFoundException(
                    r.getPath(),
                    "Repository resource does not exist with identifier: "
                            + r.getIdentifier());
        } catch (ObjectExistsException e) {
            // An exists error is only logged; the method goes on to re-read and return the
            // resource.
            LOG.error("Congratulations, this should never happen", e);
        } catch (RepositoryResourceNotFoundException e) {
            //rethrow
            throw e;
        } catch (Throwable t) {
            throw CommonConversionUtils.handleOtherThrowable(t);
        }
        // The result is re-read by path rather than built from the update's return value, so the
        // caller sees the stored state.
        return getResource(r.getPath());
    }

    /** {@inheritDoc} */
    public SynchronizationInfo getSynchronizationInfo(final String filePath) {
        /*
         * check syncentry is for this path
         */
        try {
            try {
                // The resource read checks the path but cannot stop the method: both exceptions it
                // may raise are caught and ignored.
                RepositoryResource r = getResource(filePath);
                if (r instanceof RepositoryFolder) {
                    throw new IllegalArgumentException(
                            "Path must be to a file");
                }
            } catch (RepositoryResourceNotFoundException e) {
                //we just neeed to support the sync info for a cko'd file, but its "deleted not deleted"
            } catch (IllegalArgumentException e) {
                // ignored; the synchronization entry lookup below decides
            }

            // The synchronization entry for the path in the current user's workspace is what
            // decides the result.
            SynchronizationEntry se = synchronizationService
                    .getSynchronizationEntry(userResourceService
                            .getCurrentUserWorkspace(), filePath);
            if (se == null) {
                throw new IllegalArgumentException("Path must be to a file");
            }
            // The entry path must equal the argument exactly, so a spelling that differs only by a
            // trailing slash is refused.
            if (!se.getPath().equals(filePath)) {
                throw new IllegalArgumentException("Path must be to a file");
            }
            // The IllegalArgumentException thrown above, when the entry is missing or its path
            // differs, is caught by the Throwable handler below.
            return RepositoryResourceHelper.toAPISynchronizationInfo(se);
        } catch (Throwable t) {
            throw CommonConversionUtils.handleOtherThrowable(t);
        }
    }

    /** {@inheritDoc} */
    public Set<SynchronizationInfo> getSynchronizationInfos(
            final String folderPath, final boolean includeSubFolders)
            throws RepositoryResourceNotFoundException {
        // This lookup is outside the try, so its not-found exception and the folder check reach
        // the caller unwrapped.
        RepositoryResource r = getResource(folderPath);
        if (!(r instanceof RepositoryFolder)) {
            throw new IllegalArgumentException("Path must be to a folder");
        }

        try {
            //paths are unique...
            List<String> paths = new ArrayList<String>();
            String folderUri = PathUtils.makeRepositoryURIStringFromPath(folderPath);
            // Depth -1 covers all subfolders and 1 only direct children, filtered to files.
            List<Resource> children = resourceService.getChildren(folderUri, new ResourceFilter(ResourceFilter.Type.FILE), (includeSubFolders) ? -1 : 1);
            for (Resource child : children) {
                paths.add(UriAndPathUtils.getPath(child.getUri()));
            }
            children.clear();

            // now get children from workspace, but only the paths that aren't already in our paths list, since they will be covered by the
            // sync info call that follows
            folderUri = PathUtils.makeWorkspaceURIStringFromPath(folderPath);
            try {

                // Files present only in the workspace, for example newly created ones, are added
                // so they also get synchronization info.
                WorkspaceNode wn = workspaceService.getByPath(userResourceService.getCurrentUserWorkspace(), folderPath);        
                if (wn instanceof WorkspaceContainer) {
                    List<WorkspaceNode> wns = workspaceService.getAllChildren((WorkspaceContainer) wn, false, includeSubFolders);
                    for (WorkspaceNode child : wns) {
                        // List.contains scans the list, so this merge costs one scan per workspace
                        // file.
                        if (child instanceof WorkspaceFile && !paths.contains(child.getPath())) {
                            paths.add(child.getPath());
                        }
                    }
                    wns.clear();
                }
            } catch (Throwable t) {
                //this could be not found because we have cko'd the file and it has been deleted
            }

            // With no paths the synchronization service is not called and an empty set is
            // returned.
            if (paths.isEmpty()) {
                return new HashSet<SynchronizationInfo>(0);
            }
            // One call fetches the entries for all gathered paths in the current user's workspace.
            List<SynchronizationEntry> ses = synchronizationService.getSynchronizationEntriesIncludeSubfolders(
                    userResourceService.getCurrentUserWorkspace(), paths);
            Set<SynchronizationInfo> sis = new HashSet<SynchronizationInfo>(
                    ses.size());
            for (SynchronizationEntry se : ses) {

                // Results go into a set, so entries that convert to equal SynchronizationInfo
                // values collapse into one.
                sis.add(RepositoryResourceHelper
                        .toAPISynchronizationInfo(se));
            }
            return sis;
        } catch (Throwable t) {
            throw CommonConversionUtils.handleOtherThrowable(t);
        }
    }

    public void clearCheckedOutFilesInfo(final CheckedOutFilesToken token) {
        // A null token fails the assertion before the search service is called.
        AssertionUtils.assertNotNull(token, "Token is required to release cached info related to the checked out files query, null value specified");
        try {
            // Releases the results stored for the token by getCheckedOutFilesInfoByQuery.
            synchronizationSearchService.clearResults(RepositoryResourceHelper.toSynchronizationSearchToken(token));
        } catch (Throwable t) {
            throw CommonConversionUtils.handleOtherThrowable(t);
        }
    }

    public List<SynchronizationInfo> getCheckedOutFiles(final CheckedOutFilesToken token, final int fromRow, final int toRow) throws CheckedOutFilesSearchException {
        AssertionUtils.assertNotNull(token, "Token is required to get checked out files, null value specified");
        List<SynchronizationInfo> infos = new ArrayList<SynchronizationInfo>();
        
        // Only the span toRow - fromRow is bounded. Both rows count, so with the default limit of
        // 5000, rows 1 to 5000 pass and rows 1 to 5001 are rejected. The check runs before the
        // token is used.
        if (toRow - fromRow >= itemLimit) {
            throw new CheckedOutFilesSearchException("The number of checked out files requested exceeds the maximum limit, " + itemLimit +".  Please modify the number of rows requested.");
        }
        
        try {
            // Rows fromRow to toRow of the stored results are converted; a search error keeps only
            // its message.
            List<SynchronizationSearchResultItem> items = synchronizationSearchService.getResults(RepositoryResourceHelper.toSynchronizationSearchToken(token), fromRow, toRow);
            infos = RepositoryResourceHelper.toSynchronizationInfos(items);
        } catch (SynchronizationEntrySearchException e) {
            throw new CheckedOutFilesSearchException(e.getLocalizedMessage());
        } catch (Throwable t) {
            throw CommonConversionUtils.handleOtherThrowable(t);
        }

        return infos;
    }

    /**
     * Validates and builds the query, runs the search, and returns info holding the token used
     * later for paging.
     */
    public CheckedOutFilesInfo getCheckedOutFilesInfoByQuery(final CheckedOutFilesQuery query) throws CheckedOutFilesSearchException {
        CheckedOutFilesInfo ret = null;
        SynchronizationSearchResultsInfo info = null;
        try {
            // A location containing a backslash is refused before any search is built.
            validateQuery(query);
            SynchronizationQuery syncQuery = getSynchronizationQuery(query);
            info = synchronizationSearchService.search(syncQuery);
            // A search that hit the server limit is refused rather than returned in part.
            if (info.isLimitReached()) {
                throw new CheckedOutFilesSearchException(
                        "Limit was reached on server before processing all items.  Please refine your query.");
            }
            ret = RepositoryResourceHelper.toCheckedOutEntriesInfo(info);
        } catch (SynchronizationEntrySearchException e) {
            throw new CheckedOutFilesSearchException(e.getLocalizedMessage());
        } catch (CheckedOutFilesSearchException e) {
            throw e;
        } catch (Throwable t) {
            throw CommonConversionUtils.handleOtherThrowable(t);
        } finally {
            // Results that hit the limit are released in finally, so their token is never kept;
            // results within the limit stay stored until clearCheckedOutFilesInfo.
            if (info != null && info.isLimitReached()) {
                // don't store this around, we can't use it and it takes space and performance...
                synchronizationSearchService.clearResults(info.getQuery().getToken());
            }
        }
        return ret;
    }

    /**
     * Reports the same itemLimit that getCheckedOutFiles enforces on the requested row span.
     */
    public int getPageSizeLimit() {
        return itemLimit;
    }

    /**
     * Builds the synchronization query for a checked out files query.
     */
    private SynchronizationQuery getSynchronizationQuery(final CheckedOutFilesQuery query) {
        // Starts in MANAGE mode; only the current-user cases below switch to EDIT.
        SynchronizationQuery syncQuery = synchronizationSearchService.getQuery();
        syncQuery.setQueryMode(SynchronizationQuery.QueryMode.MANAGE);
        
        if (query != null) {
            UserDescriptor currentUser = userService.getCurrentUser();
            // Example with current user "u1": "u1" gives EDIT; "*" without privilege narrows to
            // "u1" in EDIT; "u2", or "*" with privilege, stays MANAGE with that id.
            if (query.getUserId() != null && !query.getUserId().isEmpty()) {
                syncQuery.setUserId(query.getUserId());
                // if the userUid is for the current user, we'll set the mode to EDIT
                if (query.getUserId().equals(currentUser.getUserId())) {
                    syncQuery.setQueryMode(SynchronizationQuery.QueryMode.EDIT);
                } else if (!isPrivileged(currentUser) && query.getUserId().equals("*")) {
                    // if not privileged, we want to wildcard the results down to our user
                    syncQuery.setUserId(currentUser.getUserId());
                    syncQuery.setQueryMode(SynchronizationQuery.QueryMode.EDIT);
                }
            } else {
                // we want to default the query to the current user and set them to EDIT mode
                syncQuery.setUserId(currentUser.getUserId());
                syncQuery.setQueryMode(SynchronizationQuery.QueryMode.EDIT);
            }
            // Location and name are copied only when non-null, leaving the query's defaults
            // otherwise.
            if (query.getLocation() != null) {
                syncQuery.setLocation(query.getLocation());
            }
            if (query.getName() != null) {
                syncQuery.setName(query.getName());
            }
        } else {
            // we want to default the query to the current user and set them to EDIT mode
            UserDescriptor ud = userService.getCurrentUser();
            syncQuery.setUserId(ud.getUserId());
            syncQuery.setQueryMode(SynchronizationQuery.QueryMode.EDIT);
        }
        return syncQuery;
    }

    /**
     * Checks the global privilege for managing checked-out files; any exception from the check
     * counts as not privileged.
     */
    private boolean isPrivileged(UserDescriptor currentUser) {
        boolean isPrivileged = false;
        try {
            isPrivileged = globalPrivilegeAssignmentService.hasPrivilege(UserHelper.toAPIUserDescriptor(currentUser), GlobalPrivileges.PRIVILEGE_MANAGE_CHECKEDOUT_FILES);
        } catch (Exception e) {
            // ignore...we'll return false
        }
        return isPrivileged;
    }

    /**
     * Rejects a checked out files query whose location contains a backslash.
     */
    private void validateQuery(CheckedOutFilesQuery query) {
        //no backslash in location allowed
        if (query != null) {
            // A null query or a null location passes; only a location containing a backslash is
            // refused.
            if (query.getLocation() != null) {
                if (query.getLocation().contains("\\")) {
                    throw new IllegalArgumentException("Backslash is not allowed in location for a checked out files query.");
                }
            }
        }
    }
}
