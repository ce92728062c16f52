/*
 * Adapts the public repository API to server-side repository, synchronization, workspace, type and
 * action status services. Each public method asserts its arguments, calls one or more injected
 * services, converts server objects to API objects through RepositoryHelper, and turns server
 * exceptions into the matching API exceptions. Anything not mapped is handed to
 * CoreHelper.handleThrowable. Checkout, undo checkout, checkin and copy-to-workspace act on the
 * current user's workspace, whose id comes from synchronizationService. Checked-out file searches
 * build a synchronization query, and pages of results are then read by token, capped by
 * searchPageSizeLimit.
 */
package com.ralnoro.lsaf.content.repository.impl;

import com.ralnoro.lsaf.content.repository.CheckedOutFilesQuery;
import com.ralnoro.lsaf.content.repository.CheckedOutFilesSearchException;
import com.ralnoro.lsaf.content.repository.CopyToWorkspaceException;
import com.ralnoro.lsaf.content.repository.RepositoryCheckinSpecification;
import com.ralnoro.lsaf.content.repository.RepositoryContext;
import com.ralnoro.lsaf.content.repository.RepositoryFileVersionInfo;
import com.ralnoro.lsaf.content.repository.RepositoryFolder;
import com.ralnoro.lsaf.content.repository.RepositoryItemNotFoundException;
import com.ralnoro.lsaf.content.repository.RepositorySearchException;
import com.ralnoro.lsaf.content.repository.RepositorySearchResults;
import com.ralnoro.lsaf.content.repository.RepositoryService;
import com.ralnoro.lsaf.content.repository.RepositoryStateChangeResult;
import com.ralnoro.lsaf.content.repository.SearchQuery;
import com.ralnoro.lsaf.content.repository.SynchronizationInfo;
import com.ralnoro.lsaf.content.repository.VersionDeleteInfo;
import com.ralnoro.lsaf.core.CoreHelper;
import com.ralnoro.lsaf.core.IllegalPathException;
import com.ralnoro.lsaf.core.SearchResultsInfo;
import com.ralnoro.lsaf.core.action.ActionStatus;
import com.ralnoro.lsaf.core.action.ActionStatusDetail;
import com.ralnoro.lsaf.core.action.impl.InternalActionStatusService;
import com.ralnoro.lsaf.core.type.InvalidTypeException;
import com.ralnoro.lsaf.core.utils.impl.CollectionUtils;
import com.ralnoro.lsaf.security.membership.MembershipContextNotFoundException;
import com.ralnoro.lsaf.svcs.content.repository.client.BatchRepositoryService;
import com.ralnoro.lsaf.svcs.content.repository.client.RepositoryCopyResults;
import com.ralnoro.lsaf.svcs.content.repository.client.RepositoryFile;
import com.ralnoro.lsaf.svcs.content.repository.client.RepositoryItem;
import com.ralnoro.lsaf.svcs.content.repository.client.RepositoryMoveResults;
import com.ralnoro.lsaf.svcs.content.repository.client.exception.BatchCheckinException;
import com.ralnoro.lsaf.svcs.content.repository.client.exception.CheckoutException;
import com.ralnoro.lsaf.svcs.content.repository.client.exception.RepositoryIdNotFoundException;
import com.ralnoro.lsaf.svcs.content.repository.client.exception.RepositoryItemExistsException;
import com.ralnoro.lsaf.svcs.content.repository.client.exception.RepositoryItemIllegalStateException;
import com.ralnoro.lsaf.svcs.content.repository.client.exception.RepositoryItemVersionException;
import com.ralnoro.lsaf.svcs.content.repository.client.exception.RepositoryLimitReachedException;
import com.ralnoro.lsaf.svcs.content.repository.client.exception.RepositoryPathNotFoundException;
import com.ralnoro.lsaf.svcs.content.repository.client.exception.UndoCheckoutException;
import com.ralnoro.lsaf.svcs.content.synchronization.client.BatchSynchronizationService;
import com.ralnoro.lsaf.svcs.content.synchronization.client.SynchronizationService;
import com.ralnoro.lsaf.svcs.content.synchronization.client.VersionSpecification;
import com.ralnoro.lsaf.svcs.content.synchronization.client.exception.SynchronizationEntrySearchException;
import com.ralnoro.lsaf.svcs.content.synchronization.client.query.SynchronizationQuery;
import com.ralnoro.lsaf.svcs.content.synchronization.client.query.SynchronizationSearchResultItem;
import com.ralnoro.lsaf.svcs.content.synchronization.client.query.SynchronizationSearchService;
import com.ralnoro.lsaf.svcs.content.workspace.client.WorkspaceFile;
import com.ralnoro.lsaf.svcs.content.workspace.client.WorkspaceItem;
import com.ralnoro.lsaf.svcs.content.workspace.client.WorkspaceService;
import com.ralnoro.lsaf.svcs.content.workspace.client.exception.WorkspaceItemNotFoundException;
import com.ralnoro.lsaf.svcs.core.action.client.ActionStatusToken;
import com.ralnoro.lsaf.svcs.core.common.client.exception.ConfigurationException;
import com.ralnoro.lsaf.svcs.core.type.client.Type;
import com.ralnoro.lsaf.svcs.core.type.client.TypeService;
import com.ralnoro.lsaf.svcs.core.utils.client.PathUtils;
import com.ralnoro.lsaf.svcs.core.validation.client.ValidationException;
import com.ralnoro.lsaf.svcs.core.validation.server.ValidationUtils;
import com.ralnoro.lsaf.svcs.security.authentication.server.ServerSecurityContext;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.StringTokenizer;

import org.springframework.beans.factory.annotation.Required;
import org.springframework.util.Assert;

/**
 * Implements both the public RepositoryService and InternalRepositoryService; the token-taking
 * internal* methods near the end serve the latter. The only mutable fields are the injected
 * services and the page size limit, all assigned through setters.
 */
public class RepositoryServiceImpl implements RepositoryService,	InternalRepositoryService {

	/**
	 * Reads workspace items and workspace file paths; used by checkin, getSynchronizationInfos and
	 * assertPathIsToFile.
	 */
	private WorkspaceService workspaceService;
	/**
	 * Server-side repository service, written fully qualified because its simple name clashes with
	 * the API interface this class implements; most lookups, creates, deletes and searches go
	 * through it.
	 */
	private com.ralnoro.lsaf.svcs.content.repository.client.RepositoryService repositoryService;
	/**
	 * Used only for the parent membership context lookup and for internalGetByPath in
	 * getTopLevelContext.
	 */
	private com.ralnoro.lsaf.svcs.content.repository.server.InternalRepositoryService internalRepositoryService;
	/**
	 * Used only by the two batchPrepare methods, which return the id of its result.
	 */
	private BatchRepositoryService batchRepositoryService;
	/**
	 * Supplies the current user's workspace id and performs checkout, undo checkout, checkin and
	 * synchronization entry lookups.
	 */
	private SynchronizationService synchronizationService;
	/**
	 * Creates synchronization queries, runs checked-out file searches, and serves and clears
	 * result pages by token.
	 */
	private SynchronizationSearchService synchronizationSearchService;
	/**
	 * Copies latest or specific versions into a workspace and answers with an ActionStatusToken
	 * rather than a result.
	 */
	private BatchSynchronizationService batchSynchronizationService;
	/**
	 * Passed to RepositoryHelper when building search requests, and asked whether a context type
	 * has the TOP capability.
	 */
	private TypeService typeService;
	/**
	 * Resolves the token returned by a batch synchronization call into the ActionStatus that is
	 * checked for errors.
	 */
	private InternalActionStatusService internalActionStatusService;
	
	/**
	 * Largest row span one page request may cover in internalGetCheckedOutFilesSearchResults;
	 * getPageSizeLimit reports the same value.
	 */
	private int searchPageSizeLimit = 5000;
	
	/**
	 * Converts a server not-found exception into the API one, keeping the identifier the subtype
	 * carries: the path for RepositoryPathNotFoundException, the id for
	 * RepositoryIdNotFoundException, and null for any other subtype. The message passes through
	 * unchanged. The exception is returned rather than thrown, so callers write throw with it and
	 * the catch block visibly ends there.
	 */
	private RepositoryItemNotFoundException doHandleRepositoryItemNotFoundException(com.ralnoro.lsaf.svcs.content.repository.client.exception.RepositoryItemNotFoundException e) {
		if (e instanceof RepositoryPathNotFoundException) {
			return new RepositoryItemNotFoundException(((RepositoryPathNotFoundException) e).getPath(), e.getMessage());
		} else if (e instanceof RepositoryIdNotFoundException) {
			return new RepositoryItemNotFoundException(((RepositoryIdNotFoundException) e).getId(), e.getMessage());
		} else {
			return new RepositoryItemNotFoundException(null, e.getMessage());
		}
	}
	
	/**
	 * Creates each missing ancestor of path when createParentFolders is true and the direct parent
	 * does not exist; the folder at path itself is left to the caller. The walk rebuilds the path
	 * one segment at a time with a leading slash. Example: for /a/b/c with /a present and /a/b
	 * missing, the prefixes are /a (exists, skipped), /a/b (created), then /a/b/c, which equals
	 * path and ends the loop.
	 */
	private void doCreateParentFolders(String path, boolean createParentFolders) throws com.ralnoro.lsaf.svcs.content.repository.client.exception.RepositoryItemNotFoundException, RepositoryItemExistsException {
        // When the parent already exists nothing is walked, so the usual case costs a single
        // existence check.
        if (createParentFolders && !repositoryService.existsByPath(PathUtils.getParentPath(path))) {
            StringTokenizer uPath = new StringTokenizer(path, "/");
            StringBuffer dPath = new StringBuffer("");
            
            while (uPath.hasMoreTokens()) 
            {
                String pathOnly  = uPath.nextToken("/");
                dPath.append("/" + pathOnly);

                // Stopping on the full path keeps the leaf from being created here; createFolder
                // creates it right after this helper returns.
                if (dPath.toString().equalsIgnoreCase(path))
                    break;

                // Checking each prefix first keeps folders that already exist and avoids an exists
                // failure for them partway through the walk.
                if (!repositoryService.existsByPath(dPath.toString()))
                    repositoryService.createFolder(dPath.toString());
            }
            
            return;
        }
    }
	
	/**
	 * Looks path up in the repository, so a missing item raises the lookup's exception for the
	 * caller's catch blocks to translate. With assertIsFile true, anything that is not a
	 * RepositoryFile is refused with IllegalPathException; with false, folders and contexts pass
	 * and only existence is checked.
	 */
	private void doAssertPath(String path, boolean assertIsFile) throws RepositoryPathNotFoundException {
		RepositoryItem lsafRepositoryItem = (RepositoryItem) repositoryService.getByPath(path);
		if (assertIsFile) {
			if (!(lsafRepositoryItem instanceof RepositoryFile)) {
				throw new IllegalPathException("Path must be to a file not a container.");
			}
		}
	}
	
	/**
	 * Turns a copy-to-workspace action that ended in ERROR into a CopyToWorkspaceException for
	 * path, using the message of the first status detail. A null status, or any other completion
	 * status, returns normally.
	 */
	private void doHandleCopyToWorkspaceActionStatusError(ActionStatus actionStatus, String path) {
		if (actionStatus != null && actionStatus.getCompletionStatus() == ActionStatus.CompletionStatus.ERROR) {
			ActionStatusDetail asd = actionStatus.getDetails().get(0);
			throw new CopyToWorkspaceException(path, asd.getMessage()); 
		}
	}
	
	@Required
	public void setRepositoryService(com.ralnoro.lsaf.svcs.content.repository.client.RepositoryService repositoryService) {
		this.repositoryService = repositoryService;
	}
	
	@Required
	public void setInternalRepositoryService(com.ralnoro.lsaf.svcs.content.repository.server.InternalRepositoryService internalRepositoryService) {
        this.internalRepositoryService = internalRepositoryService;
    }
	
	@Required
	public void setBatchRepositoryService(BatchRepositoryService batchRepositoryService) {
		this.batchRepositoryService = batchRepositoryService;
	}
	
	@Required
	public void setSynchronizationService(SynchronizationService synchronizationService) {
		this.synchronizationService = synchronizationService;
	}
	
	@Required
	public void setBatchSynchronizationService(BatchSynchronizationService batchSynchronizationService) {
		this.batchSynchronizationService = batchSynchronizationService;
	}
	
	@Required
	public void setSynchronizationSearchService(SynchronizationSearchService service) {
		this.synchronizationSearchService = service;
	}
	
	@Required
	public void setWorkspaceService(WorkspaceService workspaceService) {
		this.workspaceService = workspaceService;
	}

	public void setSearchPageSizeLimit(int searchPageSizeLimit) {
		this.searchPageSizeLimit = searchPageSizeLimit;
	}

	@Required
	public void setTypeService(TypeService typeService) {
		this.typeService = typeService;
	}
	
	@Required
	public void setInternalActionStatusService(InternalActionStatusService service) {
		this.internalActionStatusService = service;
	}
	
	/**
	 * Creates a context of type typeId at path and returns it in API form. Server not-found and
	 * exists failures map to their API forms, and a ConfigurationException from the server is
	 * reported as InvalidTypeException with its message.
	 */
	@Override
	public com.ralnoro.lsaf.content.repository.RepositoryContext createContext(String path, String typeId) throws RepositoryItemNotFoundException, com.ralnoro.lsaf.content.repository.RepositoryItemExistsException {
		Assert.hasText(path, "Path is required.");
		Assert.hasText(typeId, "Type identifier is required.");
		try {
			return RepositoryHelper.toApiRepositoryContext(repositoryService.createContext(new com.ralnoro.lsaf.svcs.content.common.client.ContextCreateInfo(path, typeId)));	
		} catch(com.ralnoro.lsaf.svcs.content.repository.client.exception.RepositoryItemNotFoundException e) {
			throw doHandleRepositoryItemNotFoundException(e);
		} catch(RepositoryItemExistsException e) {
			throw new com.ralnoro.lsaf.content.repository.RepositoryItemExistsException(e.getPath(), e.getLocalizedMessage());
		} catch(ConfigurationException e) {
			throw new InvalidTypeException(e.getLocalizedMessage());
		} catch(Throwable t) {
			// Every other throwable is handed to CoreHelper.handleThrowable and whatever it
			// returns is thrown; each public method below ends with this same clause.
			throw CoreHelper.handleThrowable(t);
		}
	}
	
	/**
	 * Builds missing ancestors first when asked, then creates the folder itself. Ancestor creation
	 * runs inside the try, so its not-found and exists failures are translated like those of the
	 * final create. Ancestors created before a later failure stay in place.
	 */
	@Override
	public com.ralnoro.lsaf.content.repository.RepositoryFolder createFolder(String path, boolean createParentFolders) throws RepositoryItemNotFoundException, com.ralnoro.lsaf.content.repository.RepositoryItemExistsException {
		Assert.hasText(path, "Path is required.");
		try {
		    doCreateParentFolders(path, createParentFolders);
		    
			return RepositoryHelper.toApiRepositoryFolder(repositoryService.createFolder(path));
		} catch(com.ralnoro.lsaf.svcs.content.repository.client.exception.RepositoryItemNotFoundException e) {
			throw doHandleRepositoryItemNotFoundException(e);
		} catch(RepositoryItemExistsException e) {
			throw new com.ralnoro.lsaf.content.repository.RepositoryItemExistsException(e.getPath(), e.getLocalizedMessage());
		} catch(Throwable t) {
			throw CoreHelper.handleThrowable(t);
		}
	}
	
	/**
	 * Creates a shared folder at path. A RepositoryLimitReachedException from the server reaches
	 * the caller as the API RepositoryItemExistsException carrying the requested path, because
	 * that is the exception this method declares.
	 */
	@Override
	public com.ralnoro.lsaf.content.repository.RepositorySharedFolder createSharedFolder(String path) throws RepositoryItemNotFoundException, com.ralnoro.lsaf.content.repository.RepositoryItemExistsException {
		Assert.hasText(path, "Path is required.");
		try {
			return RepositoryHelper.toApiRepositorySharedFolder(repositoryService.createSharedFolder(path));
		} catch(com.ralnoro.lsaf.svcs.content.repository.client.exception.RepositoryItemNotFoundException e) {
			throw doHandleRepositoryItemNotFoundException(e);
		} catch(RepositoryItemExistsException e) {
			throw new com.ralnoro.lsaf.content.repository.RepositoryItemExistsException(e.getPath(), e.getLocalizedMessage());
		} catch(RepositoryLimitReachedException e) {
			throw new com.ralnoro.lsaf.content.repository.RepositoryItemExistsException(path,e.getLocalizedMessage());
		} catch (Throwable t) {
			throw CoreHelper.handleThrowable(t);
		}
	}

	/**
	 * Always throws UnsupportedOperationException, whose message points to a file streaming
	 * helper; createVersionedFile, downloadFile and updateFileContents below behave the same way.
	 */
	@Override
	public com.ralnoro.lsaf.content.repository.RepositoryFile createFile(String path,
			String localFilePath, String comment, boolean createParentFolders) {
		throw new UnsupportedOperationException("Functionality is provided by file streaming helper.");
	}

	@Override
	public com.ralnoro.lsaf.content.repository.RepositoryFile createVersionedFile(String path,
			String localFilePath, String comment, String startingVersion, boolean createParentFolders) {
		throw new UnsupportedOperationException("Functionality is provided by file streaming helper.");
	}

	/**
	 * Converts the API item to its server form, updates it and converts the server's returned item
	 * back. Not-found and update failures are reported with the path of the item passed in, not
	 * the path carried by the server exception.
	 */
	@Override
	public com.ralnoro.lsaf.content.repository.RepositoryItem updateItem(com.ralnoro.lsaf.content.repository.RepositoryItem item) throws RepositoryItemNotFoundException, com.ralnoro.lsaf.content.repository.RepositoryItemUpdateException {
		Assert.notNull(item, "Repository item is required.");
		try {
			RepositoryItem serverItem = RepositoryHelper.toServerRepositoryItem(item);
			return RepositoryHelper.toApiRepositoryItem(repositoryService.update(serverItem));
		} catch(com.ralnoro.lsaf.svcs.content.repository.client.exception.RepositoryItemNotFoundException e) {
			throw new RepositoryItemNotFoundException(item.getPath(), e.getLocalizedMessage());
		} catch(com.ralnoro.lsaf.svcs.content.repository.client.exception.RepositoryItemUpdateException e) {
			throw new com.ralnoro.lsaf.content.repository.RepositoryItemUpdateException(item.getPath(), e.getLocalizedMessage());
		} catch(Throwable t) {
			throw CoreHelper.handleThrowable(t);
		}
	}

	/**
	 * Renames the item at path to name and returns the renamed item. Both failures carry the
	 * original path, so an exists failure names the source path rather than the path that already
	 * holds name.
	 */
	@Override
	public com.ralnoro.lsaf.content.repository.RepositoryItem rename(String path, String name) throws RepositoryItemNotFoundException, com.ralnoro.lsaf.content.repository.RepositoryItemExistsException{
		Assert.hasText(path, "Path is required.");
		Assert.hasText(name, "Name is required.");
		try {
			return RepositoryHelper.toApiRepositoryItem((RepositoryItem) repositoryService.rename(path, name));
		} catch (com.ralnoro.lsaf.svcs.content.repository.client.exception.RepositoryItemNotFoundException e) {
			throw new RepositoryItemNotFoundException(path, e.getLocalizedMessage());
		} catch (RepositoryItemExistsException e) {
			throw new com.ralnoro.lsaf.content.repository.RepositoryItemExistsException(path, e.getMessage());
		} catch (Throwable t) {
			throw CoreHelper.handleThrowable(t);
		}
	}

	/**
	 * Moves sourcePath to destinationPath and returns the moved item taken from the server's move
	 * results; failures map to the API exceptions with the paths the server exceptions carry.
	 */
	@Override
	public com.ralnoro.lsaf.content.repository.RepositoryItem move(String sourcePath, String destinationPath) throws RepositoryItemNotFoundException, com.ralnoro.lsaf.content.repository.RepositoryItemExistsException, com.ralnoro.lsaf.content.repository.RepositoryItemMoveException {
        Assert.hasText(sourcePath, "Source path is required.");
        Assert.hasText(destinationPath, "Destination path is required.");
        // The current user's own folder under /Users is refused before any server call. The match
        // is an exact string comparison: for user id u1, only the source path /Users/u1 is stopped
        // here, and every other path goes on to the server.
        if (sourcePath.equals("/Users/" + ServerSecurityContext.getCurrentUserId())) {
            throw new com.ralnoro.lsaf.content.repository.RepositoryItemMoveException(sourcePath, "Only files and folders can be moved.");
        }
        try {
            RepositoryMoveResults results  = repositoryService.move(sourcePath, destinationPath, false);
            return RepositoryHelper.toApiRepositoryItem(results.getRepositoryItem());
        } catch(com.ralnoro.lsaf.svcs.content.repository.client.exception.RepositoryItemNotFoundException e) {
            throw doHandleRepositoryItemNotFoundException(e);
        } catch(RepositoryItemExistsException e) {
            throw new com.ralnoro.lsaf.content.repository.RepositoryItemExistsException(e.getPath(), e.getLocalizedMessage());
        } catch(com.ralnoro.lsaf.svcs.content.repository.client.exception.RepositoryItemMoveException e) {
            throw new com.ralnoro.lsaf.content.repository.RepositoryItemMoveException(e.getPath(), e.getLocalizedMessage());
        } catch(Throwable t) {
            throw CoreHelper.handleThrowable(t);
        }
	}

	/**
	 * Copies sourcePath to destinationPath and returns the new item from the copy results. Exists,
	 * copy and not-found failures each map to the API exception of the same name, keeping the
	 * server exception's path.
	 */
	@Override
	public com.ralnoro.lsaf.content.repository.RepositoryItem copy(String sourcePath, String destinationPath) throws RepositoryItemNotFoundException, com.ralnoro.lsaf.content.repository.RepositoryItemExistsException, com.ralnoro.lsaf.content.repository.RepositoryItemCopyException {
		Assert.hasText(sourcePath, "Source path is required.");
		Assert.hasText(destinationPath, "Destination path is required.");
		try {
			RepositoryCopyResults results = repositoryService.copy(sourcePath, destinationPath);
			return RepositoryHelper.toApiRepositoryItem(results.getRepositoryItem());
		} catch(RepositoryItemExistsException e) {
			throw new com.ralnoro.lsaf.content.repository.RepositoryItemExistsException(e.getPath(), e.getMessage());
		} catch(com.ralnoro.lsaf.svcs.content.repository.client.exception.RepositoryItemCopyException e) {
			throw new com.ralnoro.lsaf.content.repository.RepositoryItemCopyException(e.getPath(), e.getMessage());
		}  catch(com.ralnoro.lsaf.svcs.content.repository.client.exception.RepositoryItemNotFoundException e) {
			throw doHandleRepositoryItemNotFoundException(e);
		} catch(Throwable t) {
			throw CoreHelper.handleThrowable(t);
		} 
	}

	/**
	 * Deletes the item at path and returns the list of paths the server reports, passed through
	 * without copying or conversion.
	 */
	@Override
	public List<String> delete(String path) throws RepositoryItemNotFoundException, com.ralnoro.lsaf.content.repository.RepositoryItemDeleteException {
		Assert.hasText(path, "Path is required.");
		try {
			return repositoryService.deleteByPath(path);
		} catch(com.ralnoro.lsaf.svcs.content.repository.client.exception.RepositoryItemNotFoundException e) {
			throw doHandleRepositoryItemNotFoundException(e);
		} catch(com.ralnoro.lsaf.svcs.content.repository.client.exception.RepositoryItemDeleteException e) {
			throw new com.ralnoro.lsaf.content.repository.RepositoryItemDeleteException(e.getPath(), e.getLocalizedMessage());
		} catch(Throwable t) {
			throw CoreHelper.handleThrowable(t);
		}
	}

	/**
	 * Deletes the listed versions of the file at path; versions must be non-null and non-empty.
	 * The server's per-version results are converted into the returned VersionDeleteInfo list.
	 */
	@Override
	public List<VersionDeleteInfo> deleteVersions(String path, Set<String> versions) throws RepositoryItemNotFoundException, com.ralnoro.lsaf.content.repository.RepositoryItemDeleteException {
		Assert.hasText(path, "Path is required.");
		Assert.notEmpty(versions, "Versions are required.");
		try {
			return RepositoryHelper.toApiVersionDeleteInfos(repositoryService.deleteVersions(path, versions));
		} catch(com.ralnoro.lsaf.svcs.content.repository.client.exception.RepositoryItemNotFoundException e) {
			throw doHandleRepositoryItemNotFoundException(e);
		} catch(com.ralnoro.lsaf.svcs.content.repository.client.exception.RepositoryItemDeleteException e) {
			throw new com.ralnoro.lsaf.content.repository.RepositoryItemDeleteException(e.getPath(), e.getLocalizedMessage());
		} catch(Throwable t) {
			throw CoreHelper.handleThrowable(t);
		}
	}

	/**
	 * Permanently deletes the item at path after two local refusals: the root, and any item that
	 * is a repository context. The context check needs the item, so a missing path fails as not
	 * found before the delete is attempted.
	 */
	@Override
	public List<String> permanentlyDelete(String path) throws RepositoryItemNotFoundException, com.ralnoro.lsaf.content.repository.RepositoryItemDeleteException {
		Assert.hasText(path, "Path is required.");
		try {
			// Checked before any server call, so deleting / never reaches the lookup.
			if ("/".equals(path)) {
				throw new com.ralnoro.lsaf.content.repository.RepositoryItemDeleteException(path, "Cannot permanently delete root directory.");
			}
			RepositoryItem lsafRepositoryItem = (RepositoryItem) repositoryService.getByPath(path);
			if (lsafRepositoryItem instanceof com.ralnoro.lsaf.svcs.content.repository.client.RepositoryContext) {
				throw new com.ralnoro.lsaf.content.repository.RepositoryItemDeleteException(path, "Context types cannot be permanently deleted via the Java API");
			}
			List<String> serverPaths = repositoryService.deletePermanentlyByPath(path);
			// The server's list is copied into a new ArrayList before it is returned.
			List<String> paths = new ArrayList<String>(serverPaths);
			return paths;
		} catch (com.ralnoro.lsaf.svcs.content.repository.client.exception.RepositoryItemNotFoundException e) {
			throw doHandleRepositoryItemNotFoundException(e);
		} catch (com.ralnoro.lsaf.svcs.content.repository.client.exception.RepositoryItemDeleteException e) {
			throw new com.ralnoro.lsaf.content.repository.RepositoryItemDeleteException(e.getPath(), e.getLocalizedMessage());
		} catch (com.ralnoro.lsaf.content.repository.RepositoryItemDeleteException e) {
			throw e;
		} catch (Throwable t) {
			throw CoreHelper.handleThrowable(t);
		}
	}

	/**
	 * Turns versioning on for the file at path; startingVersion and comment go to the server
	 * unchecked. Both an illegal state and a server VersionException become
	 * RepositoryItemVersioningException for path.
	 */
	@Override
	public com.ralnoro.lsaf.content.repository.RepositoryFile enableVersioning(String path, String startingVersion, String comment) throws RepositoryItemNotFoundException, com.ralnoro.lsaf.content.repository.RepositoryItemVersioningException {
		Assert.hasText(path, "Path is required.");
		try {
			return RepositoryHelper.toApiRepositoryFile(repositoryService.enableVersioning(path, startingVersion, comment));
		} catch(RepositoryItemIllegalStateException e) {
			throw new com.ralnoro.lsaf.content.repository.RepositoryItemVersioningException(path, e.getLocalizedMessage());
		} catch(com.ralnoro.lsaf.svcs.content.repository.client.exception.RepositoryItemNotFoundException e) {
			throw doHandleRepositoryItemNotFoundException(e);
		} catch(com.ralnoro.lsaf.svcs.content.common.client.exception.VersionException e) {
			throw new com.ralnoro.lsaf.content.repository.RepositoryItemVersioningException(path, e.getLocalizedMessage());
		} catch(Throwable t) {
			throw CoreHelper.handleThrowable(t);
		}
	}

	/**
	 * Turns versioning off for the file at path; an illegal state becomes
	 * RepositoryItemVersioningException for path.
	 */
	@Override
	public com.ralnoro.lsaf.content.repository.RepositoryFile disableVersioning(String path, String comment) throws RepositoryItemNotFoundException, com.ralnoro.lsaf.content.repository.RepositoryItemVersioningException {
		Assert.hasText(path, "Path is required.");
		try {
			return RepositoryHelper.toApiRepositoryFile(repositoryService.disableVersioning(path, comment));
		} catch(RepositoryItemIllegalStateException e) {
			throw new com.ralnoro.lsaf.content.repository.RepositoryItemVersioningException(path, e.getLocalizedMessage());
		} catch(com.ralnoro.lsaf.svcs.content.repository.client.exception.RepositoryItemNotFoundException e) {
			throw doHandleRepositoryItemNotFoundException(e);
		} catch(Throwable t) {
			throw CoreHelper.handleThrowable(t);
		}
	}

	/**
	 * Locks the file at path and returns the file object the server hands back from the lock; a
	 * lock failure maps to the API lock exception with the server's path.
	 */
	@Override
	public com.ralnoro.lsaf.content.repository.RepositoryFile lockFile(String path) throws RepositoryItemNotFoundException,
			com.ralnoro.lsaf.content.repository.RepositoryItemLockException {
		Assert.hasText(path, "Path is required.");
		try {
			return RepositoryHelper.toApiRepositoryFile(repositoryService.lock(path));
		} catch(com.ralnoro.lsaf.svcs.content.repository.client.exception.RepositoryItemNotFoundException e) {
			throw doHandleRepositoryItemNotFoundException(e);
		} catch(com.ralnoro.lsaf.svcs.content.repository.client.exception.RepositoryItemLockException e) {
			throw new com.ralnoro.lsaf.content.repository.RepositoryItemLockException(e.getPath(), e.getLocalizedMessage());
		} catch(Throwable t) {
			throw CoreHelper.handleThrowable(t);
		}
	}

	/**
	 * Unlocks the file at path and returns the file object the server hands back; an unlock
	 * failure maps to the API unlock exception with the server's path.
	 */
	@Override
	public com.ralnoro.lsaf.content.repository.RepositoryFile unlockFile(String path) throws RepositoryItemNotFoundException,
			com.ralnoro.lsaf.content.repository.RepositoryItemUnlockException {
		Assert.hasText(path, "Path is required.");
		try {
			return RepositoryHelper.toApiRepositoryFile(repositoryService.unlock(path));
		} catch(com.ralnoro.lsaf.svcs.content.repository.client.exception.RepositoryItemNotFoundException e) {
			throw doHandleRepositoryItemNotFoundException(e);
		} catch(com.ralnoro.lsaf.svcs.content.repository.client.exception.RepositoryItemUnlockException e) {
			throw new com.ralnoro.lsaf.content.repository.RepositoryItemUnlockException(e.getPath(), e.getLocalizedMessage());
		} catch(Throwable t) {
			throw CoreHelper.handleThrowable(t);
		}
	}

	/**
	 * Returns the server's existence check; unlike the lookups below, a missing item yields false
	 * rather than an exception.
	 */
	@Override
	public boolean exists(String path) {
		Assert.hasText(path, "Path is required.");
		try {
			return repositoryService.existsByPath(path);
		} catch (Throwable t) {
			throw CoreHelper.handleThrowable(t);
		}
	}

	/**
	 * Looks a top-level context up by name. Only RepositoryPathNotFoundException is mapped to the
	 * API not-found exception; every other failure goes to CoreHelper.handleThrowable.
	 */
	@Override
	public com.ralnoro.lsaf.content.repository.RepositoryContext getTopLevelContextByName(String name) throws RepositoryItemNotFoundException {
		Assert.hasText(name, "Name is required.");
		try {
			return RepositoryHelper.toApiRepositoryContext(repositoryService.getTopLevelContextByName(name));
		} catch (RepositoryPathNotFoundException e) {
			throw new RepositoryItemNotFoundException(e.getPath(), e.getLocalizedMessage());
		} catch (Throwable t) {
			throw CoreHelper.handleThrowable(t);
		}
	}

	/**
	 * Returns the server's top-level contexts converted to API contexts; no exception is mapped
	 * here.
	 */
	@Override
	public List<com.ralnoro.lsaf.content.repository.RepositoryContext> getTopLevelContexts() {
		try {
			return RepositoryHelper.toApiRepositoryContexts(repositoryService.getTopLevelContexts());
		} catch (Throwable t) {
			throw CoreHelper.handleThrowable(t);
		}
	}

	/**
	 * Returns the item at path in API form. The root check sits before the try, so its not-found
	 * exception leaves the method directly instead of passing through the catch-all.
	 */
	@Override
	public com.ralnoro.lsaf.content.repository.RepositoryItem getItem(String path) throws RepositoryItemNotFoundException {
		Assert.hasText(path, "Path is required.");
		checkIsRoot(path);
		try {
			return RepositoryHelper.toApiRepositoryItem((RepositoryItem) repositoryService.getByPath(path));
		} catch (com.ralnoro.lsaf.svcs.content.repository.client.exception.RepositoryItemNotFoundException e) {
			throw new RepositoryItemNotFoundException(path, e.getLocalizedMessage());
		} catch (Throwable t) {
			throw CoreHelper.handleThrowable(t);
		}
	}

	/**
	 * Returns the context at path; as in getItem, the root is reported as not found, and lookup
	 * failures carry the requested path.
	 */
	@Override
	public com.ralnoro.lsaf.content.repository.RepositoryContext getContext(String path) throws RepositoryItemNotFoundException {
		Assert.hasText(path, "Path is required.");
        checkIsRoot(path);
		try {
			return RepositoryHelper.toApiRepositoryContext(repositoryService.getContextByPath(path));
		} catch (com.ralnoro.lsaf.svcs.content.repository.client.exception.RepositoryItemNotFoundException e) {
			throw new RepositoryItemNotFoundException(path, e.getLocalizedMessage());
		} catch (Throwable t) {
			throw CoreHelper.handleThrowable(t);
		}
	}

	/**
	 * Looks a context up by identifier; a failure is reported as not found with the id standing
	 * where a path would be.
	 */
	@Override
	public com.ralnoro.lsaf.content.repository.RepositoryContext getContextById(String id) throws RepositoryItemNotFoundException {
		Assert.hasText(id, "Context identifier is required.");
		try {
			return RepositoryHelper.toApiRepositoryContext(repositoryService.getContextById(id));
		} catch (com.ralnoro.lsaf.svcs.content.repository.client.exception.RepositoryItemNotFoundException e) {
			throw new RepositoryItemNotFoundException(id, e.getLocalizedMessage());
		} catch (Throwable t) {
			throw CoreHelper.handleThrowable(t);
		}
	}
	
	/**
	 * Returns the nearest membership context above path, found through internalRepositoryService
	 * after the plain lookup has run.
	 */
	@Override
	public com.ralnoro.lsaf.content.repository.RepositoryContext getParentMembershipContext(String path) throws RepositoryItemNotFoundException, MembershipContextNotFoundException {
		Assert.hasText(path, "Path is required.");
		try {
			repositoryService.getByPath(path);	// This is needed so that a not found exception is thrown.
			RepositoryContext parentContext = RepositoryHelper.toApiRepositoryContext(internalRepositoryService.internalGetParentMembershipContextByPath(path, true));
			// This exception is thrown inside the try, so it reaches the catch-all and
			// CoreHelper.handleThrowable rather than leaving the method directly.
			if (parentContext == null) {
				throw new MembershipContextNotFoundException("The path does not have a parent membership context.");
			}
			return parentContext;
		} catch (com.ralnoro.lsaf.svcs.content.repository.client.exception.RepositoryItemNotFoundException e) {
			throw doHandleRepositoryItemNotFoundException(e);
		} catch (Throwable t) {
			throw CoreHelper.handleThrowable(t);
		}
	}

	/**
	 * Returns the folder at path; not-found failures carry the requested path rather than the
	 * server's.
	 */
	@Override
	public RepositoryFolder getFolder(String path) throws RepositoryItemNotFoundException {
		Assert.hasText(path, "Path is required.");
		try {
			return RepositoryHelper.toApiRepositoryFolder(repositoryService.getFolderByPath(path));
		} catch (com.ralnoro.lsaf.svcs.content.repository.client.exception.RepositoryItemNotFoundException e) {
            throw new RepositoryItemNotFoundException(path, e.getLocalizedMessage());
		} catch (Throwable t) {
			throw CoreHelper.handleThrowable(t);
		}
	}

	/**
	 * Returns the file at path; not-found failures carry the requested path rather than the
	 * server's.
	 */
	@Override
	public com.ralnoro.lsaf.content.repository.RepositoryFile getFile(String path) throws RepositoryItemNotFoundException {
		Assert.hasText(path, "Path is required.");
		try {
			return RepositoryHelper.toApiRepositoryFile(repositoryService.getFileByPath(path));
		} catch (com.ralnoro.lsaf.svcs.content.repository.client.exception.RepositoryItemNotFoundException e) {
			throw new RepositoryItemNotFoundException(path, e.getLocalizedMessage());
		} catch (Throwable t) {
			throw CoreHelper.handleThrowable(t);
		} 
	}

	/**
	 * Returns the children the server lists under path, converted to API items; not-found keeps
	 * the server's path or id.
	 */
	@Override
	public List<com.ralnoro.lsaf.content.repository.RepositoryItem> getChildren(String path) throws RepositoryItemNotFoundException {
		Assert.hasText(path, "Path is required.");
		try {
			return RepositoryHelper.toApiRepositoryItems(repositoryService.getChildren(path));
		} catch (com.ralnoro.lsaf.svcs.content.repository.client.exception.RepositoryItemNotFoundException e) {
			throw doHandleRepositoryItemNotFoundException(e);
		} catch (Throwable t) {
			throw CoreHelper.handleThrowable(t);
		}
	}

	/**
	 * Returns the children of path that have type typeId. The server result is cast to a raw List
	 * so it can be handed to the converter, and the same false argument is passed on every call.
	 */
	@Override
	public List<com.ralnoro.lsaf.content.repository.RepositoryItem> getChildrenByType(String path, String typeId) throws RepositoryItemNotFoundException {
		Assert.hasText(path, "Path is required.");
		Assert.hasText(typeId, "Type is required.");
		try {
			return RepositoryHelper.toApiRepositoryItems((List) repositoryService.getChildrenByType(path, typeId, false));
		} catch (com.ralnoro.lsaf.svcs.content.repository.client.exception.RepositoryItemNotFoundException e) {
			throw doHandleRepositoryItemNotFoundException(e);
		} catch (Throwable t) {
			throw CoreHelper.handleThrowable(t);
		}
	}

	/**
	 * Returns one version of the file at path; both path and version must have text. Not-found
	 * failures are reported with the path only, without the version.
	 */
	@Override
	public com.ralnoro.lsaf.content.repository.RepositoryFile getFileVersion(String path, String version) throws RepositoryItemNotFoundException {
		Assert.hasText(path, "Path is required.");
		Assert.hasText(version, "Version is required.");
		try {
			return RepositoryHelper.toApiRepositoryFile(repositoryService.getVersion(path, version));
		} catch (com.ralnoro.lsaf.svcs.content.repository.client.exception.RepositoryItemNotFoundException e) {
			throw new RepositoryItemNotFoundException(path, e.getLocalizedMessage());
		} catch (Throwable t) {
			throw CoreHelper.handleThrowable(t);
		} 
	}

	/**
	 * Returns every version of the file at path. A file that is not versioned is refused before
	 * any version is read.
	 */
	@Override
	public List<com.ralnoro.lsaf.content.repository.RepositoryFile> getFileVersions(String path) throws RepositoryItemNotFoundException, com.ralnoro.lsaf.content.repository.RepositoryItemVersioningException {
		Assert.hasText(path, "Path is required.");
		try {
			if (!repositoryService.isVersioned(path)) {
				throw new com.ralnoro.lsaf.content.repository.RepositoryItemVersioningException(path, "Version information is not available for non-versioned files.");
			}
			return RepositoryHelper.toApiRepositoryFiles(repositoryService.getVersions(path));
		} catch (com.ralnoro.lsaf.content.repository.RepositoryItemVersioningException e) {
			throw e;
		} catch (com.ralnoro.lsaf.svcs.content.repository.client.exception.RepositoryItemNotFoundException e) {
			throw doHandleRepositoryItemNotFoundException(e);
		} catch (Throwable t) {
			throw CoreHelper.handleThrowable(t);
		}
	}

	/**
	 * Same checks as getFileVersions, but returns version metadata as RepositoryFileVersionInfo
	 * objects instead of file objects.
	 */
	@Override
	public List<RepositoryFileVersionInfo> getFileVersionInfos(String path) throws RepositoryItemNotFoundException, com.ralnoro.lsaf.content.repository.RepositoryItemVersioningException {
		Assert.hasText(path, "Path is required.");
		try {
			if (!repositoryService.isVersioned(path)) {
				throw new com.ralnoro.lsaf.content.repository.RepositoryItemVersioningException(path, "Version information is not available for non-versioned files.");
			}
			
			return RepositoryHelper.toApiRepositoryFileVersionInfos(repositoryService.getVersionInfos(path));
		} catch (com.ralnoro.lsaf.content.repository.RepositoryItemVersioningException e) {
			throw e;
		} catch (com.ralnoro.lsaf.svcs.content.repository.client.exception.RepositoryItemNotFoundException e) {
			throw doHandleRepositoryItemNotFoundException(e);
		} catch (Throwable t) {
			throw CoreHelper.handleThrowable(t);
		} 
	}

	@Override
	public void downloadFile(String path, String version,
			String outputFilePath) {
		throw new UnsupportedOperationException("Functionality is provided by file streaming helper.");
	}

	@Override
	public com.ralnoro.lsaf.content.repository.RepositoryFile updateFileContents(String path,
			RepositoryCheckinSpecification spec, String localFileLocation) {
		throw new UnsupportedOperationException("Functionality is provided by file streaming helper.");
	}

	/**
	 * Sets the state of path, and of items below it when recurse is true, after converting the API
	 * state to the server enum; the server's per-item results are returned in converted form.
	 */
	@Override
	public List<RepositoryStateChangeResult> setState(String path,
			com.ralnoro.lsaf.content.repository.RepositoryItem.State state, String comment, boolean recurse) throws RepositoryItemNotFoundException {
		Assert.hasText(path, "Path is required.");
		Assert.notNull(state, "State is required.");
		try {
			return RepositoryHelper.toApiRepositoryStateChangeResults(repositoryService.setState(path, RepositoryHelper.toServerState(state), comment, recurse));
		} catch (com.ralnoro.lsaf.svcs.content.repository.client.exception.RepositoryItemNotFoundException e) {
			throw doHandleRepositoryItemNotFoundException(e);
		} catch (Throwable t) {
			throw CoreHelper.handleThrowable(t);
		} 
	}

	/**
	 * Checks the file at path out to the current user's workspace, then reads the file again so
	 * the returned object reflects the repository after the checkout. A folder fails the path
	 * check with IllegalPathException, which goes to the catch-all.
	 */
	@Override
	public com.ralnoro.lsaf.content.repository.RepositoryFile checkout(String path) throws RepositoryItemNotFoundException,
			com.ralnoro.lsaf.content.repository.RepositoryItemCheckoutException {
		Assert.hasText(path, "Path is required.");
		try {
			// Assert that the path exists in the repository and is to a file.
			doAssertPath(path, true);
			synchronizationService.checkout(synchronizationService.getCurrentUserWorkspace().getId(), path);
			return RepositoryHelper.toApiRepositoryFile(repositoryService.getFileByPath(path));
		} catch(WorkspaceItemNotFoundException e) {
			throw new com.ralnoro.lsaf.content.repository.RepositoryItemCheckoutException(path, e.getLocalizedMessage());
		} catch(com.ralnoro.lsaf.svcs.content.repository.client.exception.RepositoryItemNotFoundException e) {
			throw new RepositoryItemNotFoundException(path, e.getLocalizedMessage());
		} catch(CheckoutException e) {
			throw new com.ralnoro.lsaf.content.repository.RepositoryItemCheckoutException(path, e.getLocalizedMessage());
		} catch(Throwable t) {
			throw CoreHelper.handleThrowable(t);
		}
	}

	/**
	 * Undoes the current user's checkout of the file at path and returns the file as the
	 * repository then holds it. Path checking and translation follow checkout, with
	 * UndoCheckoutException mapped to the API undo exception.
	 */
	@Override
	public com.ralnoro.lsaf.content.repository.RepositoryFile undoCheckout(String path)
			throws RepositoryItemNotFoundException, com.ralnoro.lsaf.content.repository.RepositoryItemUndoCheckoutException {
		Assert.hasText(path, "Path is required.");
		try {
			// Assert that the path exists in the repository and is to a file.
			doAssertPath(path, true);
			synchronizationService.undoCheckout(synchronizationService.getCurrentUserWorkspace().getId(), path);
			return RepositoryHelper.toApiRepositoryFile(repositoryService.getFileByPath(path));
		} catch(UndoCheckoutException e) {
			throw new com.ralnoro.lsaf.content.repository.RepositoryItemUndoCheckoutException(path, e.getLocalizedMessage());
		} catch(com.ralnoro.lsaf.svcs.content.repository.client.exception.RepositoryItemNotFoundException e) {
			throw new RepositoryItemNotFoundException(path, e.getLocalizedMessage());
		} catch(Throwable t) {
			throw CoreHelper.handleThrowable(t);
		}
	}

	/**
	 * Checks the current user's workspace copy of path into the repository and returns the
	 * resulting repository file. Unlike checkout, the file check is made against the workspace,
	 * not the repository.
	 */
	@Override
	public com.ralnoro.lsaf.content.repository.RepositoryFile checkin(String path, RepositoryCheckinSpecification spec)
			throws com.ralnoro.lsaf.content.repository.RepositoryItemCheckinException {
		Assert.hasText(path, "Path is required.");
		RepositoryCheckinSpecification realSpec = spec;
		// A null specification is replaced by a default one, so the server call always gets a
		// converted specification.
		if (realSpec == null) {
			realSpec = new RepositoryCheckinSpecification();
		}
		try {
			// Assert that the path exists in the workspace and is to a file.
			WorkspaceItem workspaceFile = workspaceService.getByPath(synchronizationService.getCurrentUserWorkspace().getId(), path);
			if (!(workspaceFile instanceof WorkspaceFile)) {
				throw new IllegalPathException("Path must be to a file not a container.");
			}
			synchronizationService.checkin(synchronizationService.getCurrentUserWorkspace().getId(), RepositoryHelper.toServerSynchronizationCheckinSpecification(realSpec), path);
			return RepositoryHelper.toApiRepositoryFile(repositoryService.getFileByPath(path));
		} catch(BatchCheckinException e) {
			throw RepositoryHelper.handleBatchCheckinException(path, e);
		} catch(WorkspaceItemNotFoundException e) {
			throw new com.ralnoro.lsaf.content.repository.RepositoryItemCheckinException(e.getPath(), "Item does not exist in the workspace.");
		} catch (Throwable t) {
			throw CoreHelper.handleThrowable(t);
		} 
	}

	/**
	 * Runs a checked-out files search built by toServerSynchronizationQuery and returns the result
	 * summary. Pages are then read through internalGetCheckedOutFilesSearchResults and released
	 * through internalClearCheckedOutFilesSearchResults, both keyed by token against the same
	 * search service.
	 */
	@Override
	public SearchResultsInfo searchCheckedOutFiles(CheckedOutFilesQuery query) {
		try {
			return CoreHelper.toApiSearchResultsInfo(synchronizationSearchService.search(toServerSynchronizationQuery(query)));		
		} catch (Throwable t) {
			throw CoreHelper.handleThrowable(t);
		}
	}

	/**
	 * Always throws; paging is done by the token-taking internal method further down.
	 */
	@Override
	public List<SynchronizationInfo> getCheckedOutFilesSearchResults(int fromRow, int toRow) {
		// This method is not implemented.
		throw new UnsupportedOperationException("This implementation does not provide this functionality.");
	}

	/**
	 * Returns synchronization details for one file in the current user's workspace. The path is
	 * validated, then required to be a file in the repository or, when absent there, in the
	 * workspace; a path found in neither passes on to the entry lookup.
	 */
	@Override
	public SynchronizationInfo getSynchronizationInfo(String path) {
		Assert.hasText(path, "Path is required.");
		try {
			ValidationUtils.validatePath(path);
			// Make sure the path is to a file
			String workspaceId = synchronizationService.getCurrentUserWorkspace().getId();
			assertPathIsToFile(path, workspaceId);
            
			return RepositoryHelper.toApiSynchronizationInfo(synchronizationService.getSynchronizationEntry(workspaceId, path));
		} catch(Throwable t) {
			throw CoreHelper.handleThrowable(t);
		}
	}

	/**
	 * Returns synchronization details for several paths in one server call. Paths must be
	 * non-empty, exclude /, pass validation and not be top-level contexts; each path contributes
	 * itself plus the workspace file paths below it.
	 */
	@Override
	public List<SynchronizationInfo> getSynchronizationInfos(Set<String> paths, boolean recurse) {
		Assert.notEmpty(paths, "Paths are required.");
		Assert.isTrue(!paths.contains("/"), "Synchronization info is not available at root.");
		List<SynchronizationInfo> syncInfos = new ArrayList<SynchronizationInfo>();
		try {
			assertValidPaths(paths);

			Set<String> pathsForSyncInfo = new HashSet<String>();
		 	String workspaceId = synchronizationService.getCurrentUserWorkspace().getId();
		 	
		 	// Collect the workspace file paths below each path, together with the path itself.
            for (String path : paths) {
            	// Example: paths {/a} with recurse true and workspace files /a/x.sas and
            	// /a/b/y.sas give the set {/a/x.sas, /a/b/y.sas, /a}; when the listing throws or
            	// finds nothing, the set is just {/a}. Being a set, a file reached from two input
            	// paths is sent once.
            	try {
            		List<String> workspaceFilePaths = workspaceService.getFilePaths(workspaceId, path, recurse);
            		pathsForSyncInfo.addAll(workspaceFilePaths);
                } catch (Throwable t) {
                	// Ignored; the path itself is still added below.
                }
            	if (!pathsForSyncInfo.contains(path)) {
            		pathsForSyncInfo.add(path);
            	}
            }
            if (pathsForSyncInfo.isEmpty()) {
            	return syncInfos;
            }
            // recurse is passed to the server as well as used for the workspace listing above.
            return RepositoryHelper.toApiSynchronizationInfos(synchronizationService.getSynchronizationEntries(workspaceId, pathsForSyncInfo, recurse));
		} catch(Throwable t) {
			throw CoreHelper.handleThrowable(t);
		}
	}

	@Override
	public void clearCheckedOutFilesSearchResults() {
		// This method is not implemented.
		throw new UnsupportedOperationException("This implementation does not provide this functionality.");
	}
	
	/**
	 * Reports the same limit that internalGetCheckedOutFilesSearchResults enforces.
	 */
	@Override
	public int getPageSizeLimit() {
		return searchPageSizeLimit;
	}

	/**
	 * Prepares a batch upload for paths and returns the id of the server's result. There is no try
	 * block, so server exceptions reach the caller untranslated.
	 */
	@Override
	public String batchPrepareUpload(Set<String> paths) {
		Assert.notEmpty(paths, "Paths are required.");
		return batchRepositoryService.batchPrepareUpload(paths).getId();
	}

	/**
	 * Returns rows fromRow to toRow of the checked-out files search identified by token, converted
	 * to SynchronizationInfo objects, once the span check below has passed.
	 */
	@Override
	public List<SynchronizationInfo> internalGetCheckedOutFilesSearchResults(String token, int fromRow, int toRow) throws CheckedOutFilesSearchException {
		Assert.hasText(token, "Checked out files search token is required.");
		// Only the span is limited, not the start row. Both rows count, so with the default of
		// 5000, rows 1 to 5000 pass and rows 1 to 5001 are refused. A toRow below fromRow gives a
		// negative span and passes this check.
		if((toRow - fromRow) >= searchPageSizeLimit) {
			throw new CheckedOutFilesSearchException("The number of entries requested exceeds the maximum limit, " + searchPageSizeLimit + ".  Please modify the number of rows requested.");
		}
		List<SynchronizationInfo> infos = new ArrayList<SynchronizationInfo>();
		try {
			List<SynchronizationSearchResultItem> items = synchronizationSearchService.getResults(token, fromRow, toRow);
			infos = RepositoryHelper.toApiSynchronizationInfos(items);
			return infos;
		} catch(SynchronizationEntrySearchException e) {
			throw new CheckedOutFilesSearchException(e.getLocalizedMessage());
		} catch(Throwable t) {
			throw CoreHelper.handleThrowable(t);
		}
	}

	/**
	 * Asks the search service to clear the results held for token; failures go to
	 * CoreHelper.handleThrowable.
	 */
	@Override
	public void internalClearCheckedOutFilesSearchResults(String token) {
		Assert.hasText(token, "Checked out files  search token is required.");
		try {
			synchronizationSearchService.clearResults(token);
		} catch(Throwable t) {
			throw CoreHelper.handleThrowable(t);
		}
	}
	
	/**
	 * Single-path counterpart of batchPrepareUpload; it also returns the server result's id and
	 * has no exception translation.
	 */
	@Override
	public String batchPrepareUploadAndExpand(String path) {
		Assert.hasText(path, "Path is required.");
		return batchRepositoryService.batchPrepareUploadAndExpand(path).getId();
	}

	/**
	 * Copies the latest repository version of path into the current user's workspace through the
	 * batch synchronization service. Only existence is asserted, so folders are accepted here,
	 * unlike copySpecificFileVersionToWorkspace.
	 */
	@Override
	public void copyLatestFileVersionToWorkspace(String path) throws RepositoryItemNotFoundException {
		Assert.hasText(path, "Path is required.");
		try {
			// Assert that the path exists in the repository.
			doAssertPath(path, false);

			// The single path is wrapped in a set because the batch call takes one; the action's
			// status is then fetched by the token's id and checked for an ERROR outcome.
			Set<String> vs = new HashSet<String>();
			vs.add(path);
			ActionStatusToken token = batchSynchronizationService.batchGetLatestVersions(synchronizationService.getCurrentUserWorkspace().getId(), vs, false);
			ActionStatus as = internalActionStatusService.getCompletedActionStatusById(token.getId());
			doHandleCopyToWorkspaceActionStatusError(as, path);
		} catch(com.ralnoro.lsaf.svcs.content.repository.client.exception.RepositoryItemNotFoundException e) {
			throw doHandleRepositoryItemNotFoundException(e);
		} catch(CopyToWorkspaceException e) {
			throw e;
		} catch(Throwable t) {
			throw CoreHelper.handleThrowable(t);
		}
	}

	/**
	 * Copies one named version of the file at path into the current user's workspace. The version
	 * is paired with the path in a VersionSpecification, and status and error handling match
	 * copyLatestFileVersionToWorkspace.
	 */
	@Override
	public void copySpecificFileVersionToWorkspace(String path, String version) throws RepositoryItemNotFoundException {
		Assert.hasText(path, "Path is required.");
		try {
			// Assert that the path exists in the repository and is to a file.
			doAssertPath(path, true);
			
			Set<VersionSpecification> vs = new HashSet<VersionSpecification>();
			vs.add(new VersionSpecification(path, version));
			ActionStatusToken token = batchSynchronizationService.batchGetSpecificVersions(synchronizationService.getCurrentUserWorkspace().getId(), vs);
			ActionStatus as = internalActionStatusService.getCompletedActionStatusById(token.getId());
			doHandleCopyToWorkspaceActionStatusError(as, path);
		} catch(com.ralnoro.lsaf.svcs.content.repository.client.exception.RepositoryItemNotFoundException e) {
			throw doHandleRepositoryItemNotFoundException(e);
		} catch(CopyToWorkspaceException e) {
			throw e;
		} catch(Throwable t) {
			throw CoreHelper.handleThrowable(t);
		}
	}

	/**
	 * Runs a repository search and returns the converted results together with the server's
	 * limit-reached flag. At least one of the twelve criteria must be non-null, and a non-empty
	 * location must contain no * and must exist.
	 */
	@Override
	public RepositorySearchResults search(SearchQuery query) throws RepositorySearchException {
		Assert.notNull(query, "Search query is required.");
		// Only null counts as absent: a location set to an empty string satisfies this check and
		// is then skipped by the location test below.
		Assert.isTrue((query.getLocation() != null || query.getName() != null) || (query.getTypeId() != null || query.getLastModifiedBy() != null) || 
						(query.getToCreated() != null || query.getFromCreated() != null) || (query.getCreatedBy() != null || query.getToLastModifiedDate() != null) || 
						(query.getFromLastModifiedDate() != null || query.getContent() !=null) || (query.getOwner() != null || query.getCopyToWorkspaceStatus() != null),
						"A search query variable must be specified. If doing a file content search, a valid file object type must be specified.");
		try {
			if (query.getLocation() != null && !query.getLocation().isEmpty()) {
				if (query.getLocation().contains("*")) {
					// Thrown inside the try, this ValidationException reaches the catch-all and
					// CoreHelper.handleThrowable.
					throw new ValidationException("Location cannot contain wildcard characters.");
				}
				if (!repositoryService.existsByPath(query.getLocation())) {
					// Raised as the API exception inside the try; the matching clause further down
					// rethrows it unchanged.
					throw new RepositorySearchException("Location was not found or was not a valid search location.");
				}
			}
			com.ralnoro.lsaf.svcs.content.repository.client.RepositorySearchResults lsafSearchResults =  repositoryService.search(RepositoryHelper.toSearchRequest(query, typeService), false);
			// The converted items are wrapped as a set by CollectionUtils.asSet, and
			// isLimitReached is passed through from the server results.
			return new RepositorySearchResults(CollectionUtils.asSet(RepositoryHelper.toApiRepositoryItems(lsafSearchResults.getResults())), lsafSearchResults.isLimitReached());
		} catch(com.ralnoro.lsaf.svcs.content.repository.client.exception.RepositorySearchException e) {
			throw new RepositorySearchException(e.getLocalizedMessage());
		} catch (RepositorySearchException e) {
			throw e;
		} catch(Throwable t) {
			throw CoreHelper.handleThrowable(t);
		} 
	}

	/**
	 * Fills a fresh query from the search service. The mode starts as MANAGE and becomes EDIT
	 * whenever the query targets the current user. Example with current user u1: a null query or a
	 * blank userId searches u1 in EDIT; userId u1 searches u1 in EDIT; userId u2 searches u2 in
	 * MANAGE. Location and name are copied only when non-null.
	 */
	private SynchronizationQuery toServerSynchronizationQuery(CheckedOutFilesQuery query) {
		SynchronizationQuery syncQuery = synchronizationSearchService.getQuery();
		syncQuery.setQueryMode(SynchronizationQuery.QueryMode.MANAGE);
		String currentUserId = ServerSecurityContext.getCurrentUserId();
		if (query != null) {
			if (query.getUserId() != null && !query.getUserId().isEmpty()) {
				syncQuery.setUserId(query.getUserId());
				// if the user id is the current user, then the user is allowed to undo checkout any of their files,
				// and not just allowed to view them
				if (query.getUserId().equals(currentUserId)) {
					syncQuery.setQueryMode(SynchronizationQuery.QueryMode.EDIT);
				}
			} else {
				// No user given: query the current user's checked out files in edit mode.
				syncQuery.setUserId(currentUserId);
				syncQuery.setQueryMode(SynchronizationQuery.QueryMode.EDIT);
			}
			if (query.getLocation() != null) {
				syncQuery.setLocation(query.getLocation());
			}
			if (query.getName() != null) {
				syncQuery.setName(query.getName());
			}
		} else {
			// No query given: query the current user's checked out files in edit mode.
			syncQuery.setUserId(currentUserId);
			syncQuery.setQueryMode(SynchronizationQuery.QueryMode.EDIT);
		}
		return syncQuery; 
	}
	
	/**
	 * Refuses exactly the string /; any other spelling of a path goes on to the server lookup.
	 */
	private void checkIsRoot(String path) throws RepositoryItemNotFoundException {
		if ("/".equals(path)) {
			throw new RepositoryItemNotFoundException(path, "Repository item is not available at root.");
		}
	}
	
	/**
	 * Validates every path first, then scans the set once for a top-level context; the first one
	 * found fails the whole set with IllegalArgumentException naming its path.
	 */
	private void assertValidPaths(Set<String> paths) {
		for (String path : paths) {
			ValidationUtils.validatePath(path);
		}
		String contextPath = getTopLevelContext(paths);
		if (contextPath != null) {
			throw new IllegalArgumentException("Synchronization info is not available for path " + contextPath + ". Synchronization info cannot be retrieved for top level contexts.");
		}
	}

	/**
	 * Returns the path of the first given path that is a context whose type has the TOP
	 * capability, or null when none is. Paths missing from the repository and contexts without
	 * that capability are skipped. With several matches, the one returned follows the set's
	 * iteration order.
	 */
	private String getTopLevelContext(Set<String> paths) {
		for (String path : paths) {
			try {
				com.ralnoro.lsaf.svcs.content.repository.client.RepositoryNode repoItem = internalRepositoryService.internalGetByPath(path);
				if (repoItem instanceof com.ralnoro.lsaf.svcs.content.repository.client.RepositoryContext) {
					com.ralnoro.lsaf.svcs.content.repository.client.RepositoryContext ctx = (com.ralnoro.lsaf.svcs.content.repository.client.RepositoryContext)repoItem;
					if(!typeService.isTypeCapable(ctx.getTypeId(), Type.Capability.TOP)) {
						continue;
					}
					return ctx.getPath();
				}
			} catch (com.ralnoro.lsaf.svcs.content.repository.client.exception.RepositoryItemNotFoundException e) {
				// Skip paths that are not in the repository.
			}
		}
		return null;
	}

	/**
	 * Requires path to be a file, looking in the repository first and in the workspace only when
	 * the repository has no item there. A container in either place fails with
	 * IllegalArgumentException; a path in neither place passes, leaving the outcome to the
	 * caller's next call.
	 */
	private void assertPathIsToFile(String path, String workspaceId) {
		try {
			RepositoryItem lsafRepositoryItem = (RepositoryItem) repositoryService.getByPath(path);
			if (!(lsafRepositoryItem instanceof RepositoryFile)) {
				throw new IllegalArgumentException("Path must be to a file not a container.");
			}
			
		} catch (com.ralnoro.lsaf.svcs.content.repository.client.exception.RepositoryItemNotFoundException e) {
			// The path does not exist within the repository.  Check the workspace item instead.
			 
            try {
            	WorkspaceItem lsafWorkspaceItem = workspaceService.getByPath(workspaceId, path);
				if (!(lsafWorkspaceItem instanceof WorkspaceFile)) {
					// Thrown from inside the outer catch block, so it leaves the method directly.
					throw new IllegalArgumentException("Path must be to a file not a container.");
				}
            } catch (WorkspaceItemNotFoundException e1) {
            	// Ignored; the path is in neither the repository nor the workspace.
            }
		}
	}
}
