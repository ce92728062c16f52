/*
 * Exposes REST endpoints under /workspace that let the current user check, list, inspect, create
 * and delete folders and files in their workspace. Each path-based handler recovers the full
 * request path from a servlet request attribute instead of the single-segment path variable,
 * strips the mapping prefix, and checks existence through the workspace service against the
 * workspace that the user resource service reports for the current user. Listings go through
 * getChildrenForPath, which asks getChildren for one folder representation with folders ahead of
 * files and then filters it by item type. Node info also merges checkout state, file status,
 * version and size from the synchronization service. Create and delete answer with the refreshed
 * listing of the affected parent folder.
 */
package com.ralnoro.lsaf.rest.workspace;

import com.ralnoro.lsaf.rest.common.BaseController;
import com.ralnoro.lsaf.rest.common.error.LSAFErrorCode;
import com.ralnoro.lsaf.rest.common.error.LSAFException;
import com.ralnoro.lsaf.rest.workspace.reps.WorkspaceFolderNodeRep;
import com.ralnoro.lsaf.rest.workspace.reps.WorkspaceNodeRep;
import com.ralnoro.lsaf.svcs.content.synchronization.client.SynchronizationEntry;
import com.ralnoro.lsaf.svcs.content.synchronization.client.SynchronizationFileInfo;
import com.ralnoro.lsaf.svcs.content.synchronization.client.SynchronizationService;
import com.ralnoro.lsaf.svcs.content.synchronization.client.WorkspaceFileInfo;
import com.ralnoro.lsaf.svcs.content.workspace.client.Workspace;
import com.ralnoro.lsaf.svcs.content.workspace.client.WorkspaceContainer;
import com.ralnoro.lsaf.svcs.content.workspace.client.WorkspaceNode;
import com.ralnoro.lsaf.svcs.content.workspace.client.WorkspaceService;
import com.ralnoro.lsaf.svcs.content.workspace.client.exception.WorkspaceItemExistsException;
import com.ralnoro.lsaf.svcs.content.workspace.client.exception.WorkspaceItemNotFoundException;
import com.ralnoro.lsaf.svcs.security.user.client.UserResourceService;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.servlet.HandlerMapping;

/**
 * This class provides a set of APIs for browsing folders and files in the user
 * workspace.
 */

@Controller
@Lazy
@RequestMapping(value = "/workspace")
public class WorkspaceController extends BaseController
{
	private static final Log logger = LogFactory.getLog(WorkspaceController.class);

	/**
	 * Item types are compared ignoring case, so the request default "ALL" and a client value such
	 * as "Files" both match these constants.
	 */
	static final String FILES = "files";

	static final String FOLDERS = "folders";

	static final String ALL = "all";

	/**
	 * Every existence check, lookup, listing, create and delete goes through this service, each
	 * call scoped to the workspace returned by getUserWorkspace.
	 */
	@Autowired
	private WorkspaceService workspaceService;	
	/**
	 * Read only through getUserResourceService, to obtain the current user's workspace for each
	 * workspace call.
	 */
	@Autowired
	private UserResourceService userResourceService;
	
	/**
	 * Read through getSynchronizationService, and only by getWorkspaceNodeInfo, to add
	 * synchronization details to a node.
	 */
	@Autowired
	SynchronizationService synchronizationService;
	
	String bob; 
	
	/**
     * Get information for a workspace path
     * 
     * @param itemtype
     *            Valid values are "all", "files", "folders"
     * @param path
     *            Parameter will be contained in path variable
     * @return ResponseEntity
     * @throws
     *             LSAFException Exception
     */
    @RequestMapping(value = "/{path}/**", method = RequestMethod.HEAD)
    public ResponseEntity headWorkspaceForPath(@RequestParam(value = "itemtype", required = false, defaultValue = "ALL") String itemtype, @PathVariable("path") String path, HttpServletRequest req) throws LSAFException
    {
        // The {path} variable captures only the first segment, so the full remainder is read from
        // the handler-mapping attribute; for example "/workspace/a/b.sas" becomes "/a/b.sas" once
        // the prefix is replaced.
        String restOfTheUrl = (String) req.getAttribute(HandlerMapping.PATH_WITHIN_HANDLER_MAPPING_ATTRIBUTE);
        String path2 = restOfTheUrl.replaceFirst("^/workspace/", "/").replace("//", "/");
        // The item type is validated before the existence check, so an invalid type returns 400
        // even for a path that does not exist; beyond this check the type has no effect on a HEAD
        // response.
        if (!(itemtype.equalsIgnoreCase(ALL) || itemtype.equalsIgnoreCase(FILES) || itemtype.equalsIgnoreCase(FOLDERS)))
        {
            return new ResponseEntity(HttpStatus.BAD_REQUEST);
        }

        // Any existing node, file or folder, answers 200; nothing else about it is looked up.
        if (checkPathExists(path2))
        {
            return new ResponseEntity(HttpStatus.OK);
        }
        return new ResponseEntity(HttpStatus.NOT_FOUND);
    }

	/**
	 * Gets the workspace for the path.
	 *
	 * @param itemtype
	 *            Valid values are "all", "files", "folders"
	 * @param path
	 *            Parameter will be contained in path variable
	 * @param includeHidden
	 *              include or exclude hidden files in the returned results. 
	 * @return ResponseEntity
	 * @throws
	 *            LSAFException Exception
	 * @throws
	 *            UnsupportedEncodingException
	 *             the unsupported encoding exception
	 */
	@RequestMapping(value = "/{path}/**", method = RequestMethod.GET, produces = { "application/json" })
	public ResponseEntity<WorkspaceFolderNodeRep> getChildrenForPath(
	        @RequestParam(value = "itemtype", required = false, defaultValue = "ALL") String itemtype,		 
	        @RequestParam(value = "includeHidden", required = false, defaultValue = "false") boolean includeHidden, 
						@PathVariable("path") String path, HttpServletRequest req) throws LSAFException, UnsupportedEncodingException
	{
				
		// The same prefix stripping as the HEAD handler, giving a path that starts at the
		// workspace root.
		String restOfTheUrl = (String) req.getAttribute(HandlerMapping.PATH_WITHIN_HANDLER_MAPPING_ATTRIBUTE);
		String path2 = restOfTheUrl.replaceFirst("^/workspace/","/").replace("//","/");

		WorkspaceFolderNodeRep ret = new WorkspaceFolderNodeRep();;
			
		// Unlike the HEAD handler, existence is checked first, so a missing path with an invalid
		// item type raises the folder-not-found error instead of returning 400.
		if (!checkPathExists(path2))
		{
		   throw new LSAFException("Error.folderDoesNotExist.txt", LSAFErrorCode.DEST_FOLDER_NOT_EXISTS);
		}

		// Get children base on itemtype
		if (itemtype.equalsIgnoreCase(ALL))
		{
		    // A path that exists but is a file passes the check above and then fails inside
		    // getChildren with the same not-found error code.
		    ret = getChildrenForPath(ALL, path2, includeHidden);
		}
		else if (itemtype.equalsIgnoreCase(FILES))
		{
			ret = getChildrenForPath(FILES, path2, includeHidden);
		}
		else if (itemtype.equalsIgnoreCase(FOLDERS))
		{
			ret = getChildrenForPath(FOLDERS, path2, includeHidden);
		}
		else
		{
			// Reached only for an unrecognised type; the body is the empty representation created
			// above.
			return new ResponseEntity(ret, HttpStatus.BAD_REQUEST);
		}

		return new ResponseEntity(ret, HttpStatus.OK);
	}
	
	
	/**
	 * Gets name, path, modification date, size, version and synchronization
	 * status of a workspace node.
	 *
	 * @param path
	 *            Parameter will be contained in path variable
	 * @param req
	 *            HttpServletRequest
	 * @return ResponseEntity with the node information, or NOT_FOUND
	 * @throws LSAFException
	 */
	@RequestMapping(value = "/info/{path}/**", method = RequestMethod.GET, produces = { "application/json" })
	public ResponseEntity<WorkspaceNodeRep> getWorkspaceNodeInfo(
			@PathVariable("path") String path, HttpServletRequest req) throws LSAFException{
		
		String restOfTheUrl = (String) req.getAttribute(HandlerMapping.PATH_WITHIN_HANDLER_MAPPING_ATTRIBUTE);
		// The longer info prefix is stripped here, so "/workspace/info/a/b.sas" becomes
		// "/a/b.sas".
		String path2 = restOfTheUrl.replaceFirst("^/workspace/info/","/").replace("//","/");
		WorkspaceNodeRep ret = new WorkspaceNodeRep();
		try{	
			WorkspaceNode node = this.workspaceService.getByPath(this.getUserWorkspace(), path2);
			if(node == null){
				return new ResponseEntity(HttpStatus.NOT_FOUND);
			}
			ret.setName(node.getName());
			ret.setPath(node.getPath());
			ret.setModifiedDate(node.getLastModifiedDate());
			// Defaults to workspace-only; overwritten below when a synchronization entry exists
			// for the same path.
			ret.setFileStatus(SynchronizationEntry.FileStatus.WORKSPACE_ONLY.name());
			
			// getUserWorkspace is resolved again here, a second call to the user resource service
			// within one request.
			SynchronizationEntry entry = this.getSynchronizationService().getSynchronizationEntry(this.getUserWorkspace(), path2);
			if(entry != null){
				ret.setCheckoutStatus(entry.getCheckoutStatus().name());
				ret.setFileStatus(entry.getFileStatus().name());
				SynchronizationFileInfo syncInfo = entry.getSynchronizationFileInfo();
				if(syncInfo != null){
					ret.setVersion(syncInfo.getVersion());
				}
				WorkspaceFileInfo fileInfo = entry.getWorkspaceFileInfo();
				if(fileInfo != null){
					// The workspace file info date replaces the node date set above, and size is
					// filled only from here, so a node without file info leaves size unset.
					ret.setModifiedDate(fileInfo.getLastModifiedDate());
					ret.setSize(fileInfo.getSize());
				}

			}
		}catch (WorkspaceItemNotFoundException winfe)
		{
			// A missing node can surface either as a null result from getByPath or as this
			// exception; both give 404.
			logger.debug(winfe.getLocalizedMessage());
			return new ResponseEntity(HttpStatus.NOT_FOUND);
		}		
		return new ResponseEntity(ret, HttpStatus.OK);
	}
	
	
	/**
	 * Validates the item type for the Workspace root
	 *
	 * @param itemtype
	 *            Valid values are "all", "files", "folders"
	 * @return ResponseEntity OK for a valid item type, otherwise BAD_REQUEST
	 */
	@RequestMapping(value = "", method = RequestMethod.HEAD)
	public ResponseEntity headWorkspaceRoot(@RequestParam(value = "itemtype", required = false, defaultValue = "ALL") String itemtype)
	{
		
		
		// If the request type is not All, FILES, or FOLDERS, return BAD_REQUEST
		if (!(itemtype.equalsIgnoreCase(ALL) || itemtype.equalsIgnoreCase(FILES) || itemtype.equalsIgnoreCase(FOLDERS)))
		{
			return new ResponseEntity(HttpStatus.BAD_REQUEST);
		}

		// The root always exists, so only the item type decides the status.
		return new ResponseEntity(HttpStatus.OK);
	}
	
	/**
	 * Gets the workspace root.
	 *
	 * @param itemtype
	 *			Valid values are "all", "files", "folders"
	 * 
	 * @param req
	 * 			  HttpServletRequest
	 * @return ResponseEntity
	 * @throws
	 *            LSAFException Exception
	 */
	@RequestMapping(value = "", method = RequestMethod.GET, produces = { "application/json" })
	public ResponseEntity<WorkspaceFolderNodeRep> getChildrenForRoot(
			@RequestParam(value = "itemtype", required = false, defaultValue = "ALL") String itemtype,
	        @RequestParam(value = "includeHidden", required = false, defaultValue = "false") boolean includeHidden, HttpServletRequest req) throws LSAFException
	{
		
		
		// An empty item type is treated as ALL
		if(itemtype.isEmpty()){
			itemtype = "ALL";
		}
		// The root is listed through the same helper as any other folder.
		String rootPath ="/";
		WorkspaceFolderNodeRep ret = new WorkspaceFolderNodeRep();
		
		// Get children base on itemtype
		if (itemtype.equalsIgnoreCase(ALL))
		{
            ret = getChildrenForPath(ALL, rootPath, includeHidden);
		}
		else if (itemtype.equalsIgnoreCase(FILES))
		{
			ret = getChildrenForPath(FILES, rootPath, includeHidden);
		}
		else if (itemtype.equalsIgnoreCase(FOLDERS))
		{
			ret = getChildrenForPath(FOLDERS, rootPath, includeHidden);
		}
		else
		{
			return new ResponseEntity(ret, HttpStatus.BAD_REQUEST);
		}
		
		// Only the root listing carries the workspace identifier; path listings leave it unset.
		ret.setWorkspaceId(this.getUserWorkspace().getIdentifier());

		return new ResponseEntity(ret, HttpStatus.OK);
	}

	@RequestMapping(value = "/folder", method = RequestMethod.POST, produces = { "application/json" })
	@ResponseBody
	public ResponseEntity<WorkspaceFolderNodeRep> postWorkspaceFolder(@RequestBody WorkspaceFolderNodeRep workspaceFolderNodeRep) throws LSAFException
	{
		try
		{
			// The new path joins the parent path and the name with one slash; for example path
			// "/a" and name "b" give "/a/b".
			String newFolderPath = workspaceFolderNodeRep.getPath() + "/" + workspaceFolderNodeRep.getName();

			// Failures from this call surface as the two exceptions caught below: not-found maps
			// to 404, an existing item to a duplicate-name LSAFException.
			workspaceService.createContainerByPath(this.getUserWorkspace(), newFolderPath);

			// The response is the refreshed listing of the parent with hidden items excluded, not
			// the new folder on its own.
			WorkspaceFolderNodeRep newFolderNode = getChildrenForPath(ALL, workspaceFolderNodeRep.getPath(), false);

			return new ResponseEntity(newFolderNode, HttpStatus.OK);
		}catch (WorkspaceItemNotFoundException winfe)
		{
			logger.debug(winfe.getLocalizedMessage());
			return new ResponseEntity(HttpStatus.NOT_FOUND);
		}
		catch (WorkspaceItemExistsException e)
		{
			logger.debug(e.getLocalizedMessage());
			throw new LSAFException("Error.duplicateNameError.txt", LSAFErrorCode.FOLDER_ALREADY_EXISTS);
		}


	}

    /**
     * Delete a workspace path
     *
     * @param path
     *            Parameter will be contained in path variable
     * @param req
     *            HttpServletRequest
     * @return ResponseEntity
     */
    @SuppressWarnings("unchecked")
    @RequestMapping(value = "/{path}/**", method = RequestMethod.DELETE)
    public ResponseEntity<?> deleteWorkspaceNode(@PathVariable("path") String path, HttpServletRequest req)
    {
        String restOfTheUrl = (String) req.getAttribute(HandlerMapping.PATH_WITHIN_HANDLER_MAPPING_ATTRIBUTE);
        String path2 = restOfTheUrl.replaceFirst("^/workspace/", "/").replace("//", "/");

        try
			{
				// A path that no longer exists skips the delete but still returns the parent
				// listing, so repeating a delete still answers 200.
				if (checkPathExists(path2))
				{
					workspaceService.deleteByPath(this.getUserWorkspace(), path2);
				}

            // The parent is everything before the last slash. For example, "/a/b.sas" gives "/a"
            // and "/x" gives the root "/".
            String parentPath = path2.substring(0, Math.max(path2.lastIndexOf("/"), 1));
            // If the parent is gone as well, an empty representation is returned with 200 rather
            // than an error.
            if (workspaceService.existsByPath(this.getUserWorkspace(), parentPath))
            {
                WorkspaceFolderNodeRep newFolderNode = getChildrenForPath(ALL, parentPath, false);
                return new ResponseEntity(newFolderNode, HttpStatus.OK);
            }
            else
            {
                WorkspaceFolderNodeRep emptyNode = new WorkspaceFolderNodeRep();
                return new ResponseEntity(emptyNode, HttpStatus.OK);
            }

			}
			catch (WorkspaceItemNotFoundException winfe)
			{
				logger.debug(winfe.getLocalizedMessage());
				return new ResponseEntity(HttpStatus.NOT_FOUND);
			}
        catch (LSAFException e)
        {
            // An LSAFException from listing the parent is reported as 404 instead of reaching the
            // caller.
            logger.debug(e.getLocalizedMessage());
            return new ResponseEntity(HttpStatus.NOT_FOUND);
        }

    }

    /**
     * Builds the listing for one folder and filters its children by item type; getChildren puts
     * folders before files, each group sorted, and filtering keeps that order. An unknown type
     * throws INVALID_OPTION, but only after the listing has been fetched.
     */
    public WorkspaceFolderNodeRep getChildrenForPath(String itemType, String path, boolean includeHidden) throws LSAFException
	{
		WorkspaceFolderNodeRep retObj = new WorkspaceFolderNodeRep();
		List<WorkspaceNodeRep> nodeList = new ArrayList<>();
		List<WorkspaceFolderNodeRep> childList = getChildren(path, includeHidden);
		// getChildren returns exactly one element or throws, so index 0 is always present.
		WorkspaceFolderNodeRep node = childList.get(0);

		// Get children base on itemtype
		if (itemType.equalsIgnoreCase(ALL))
		{
			retObj = node;
		}
		else if (itemType.equalsIgnoreCase(FILES))
		{
			for (WorkspaceNodeRep n : node.getNodes())
			{
				if (n.isContainer() == false)
				{
					nodeList.add(n);
				}

			}

			// The filtered list replaces the children on the same object that getChildren
			// returned.
			node.setNodes(nodeList);
			retObj = node;
		}
		else if (itemType.equalsIgnoreCase(FOLDERS))
		{
			for (WorkspaceNodeRep n : node.getNodes())
			{
				if (n.isContainer())
				{
					nodeList.add(n);
				}

			}

			node.setNodes(nodeList);
			retObj = node;
		}
		else
		{
			throw new LSAFException("Error: Invalid item type.", LSAFErrorCode.INVALID_OPTION);
		}

		return retObj;
	}
	
			
			
	/**
	 * Resolves the current user's workspace on each call and reports whether any node, folder or
	 * file, exists at the path.
	 */
	public boolean checkPathExists(String path)
	{
		boolean exists = false;
		Workspace workspace = this.getUserWorkspace();
		if (workspaceService.existsByPath(workspace, path))
		{
			exists = true;
		}
		return exists;
	}
	
	protected UserResourceService getUserResourceService()
	{
		return this.userResourceService;
	}

	protected SynchronizationService getSynchronizationService()
	{
		return this.synchronizationService;
	}
	
	
	/**
	 * Gets the children folders and files
	 * 
	 * @param path
	 * @return List<WorkspaceFolderNodeRep>
	 * @throws LSAFException
	 */
	private List<WorkspaceFolderNodeRep> getChildren(String path, boolean includeHidden) throws LSAFException
	{
		List<WorkspaceNode> items = new ArrayList<>();

		List<WorkspaceNodeRep> wsNodes = new ArrayList<>();

		Workspace workspace = getUserWorkspace();
		List<WorkspaceFolderNodeRep> returnList = new ArrayList<>();

		// Existence is checked first; a node that disappears before getByPath is still caught
		// below and mapped to the same error code.
		if (workspaceService.existsByPath(workspace, path))
		{
			WorkspaceFolderNodeRep wsContainer = new WorkspaceFolderNodeRep();
			List<WorkspaceNodeRep> foldersList = new ArrayList<>();
			List<WorkspaceNodeRep> filesList = new ArrayList<>();
            try{
                final WorkspaceNode found = workspaceService.getByPath(workspace, path);
                // A file at the path is rejected here, so only folders can be listed.
                if (!(found instanceof WorkspaceContainer))
                {
                    throw new LSAFException("Error: Folder does not exist.", LSAFErrorCode.DEST_FOLDER_NOT_EXISTS);
                }
                final WorkspaceContainer container = (WorkspaceContainer) found;
                wsContainer.setContainer(true);
                wsContainer.setPath(container.getPath());
                wsContainer.setName(container.getName());
              
                // Hidden children are requested only when includeHidden is true; each returned
                // child is wrapped with just its path, name and container flag, and its own child
                // list is not filled.
                items = this.workspaceService.getAllChildren(container, includeHidden, false);
            
                for (WorkspaceNode n : items)
                {
                    WorkspaceNodeRep node = new WorkspaceNodeRep();
                    node.setPath(n.getPath());
                    node.setName(n.getName());
    			
                    if (n instanceof WorkspaceContainer)
                    {
                        node.setContainer(true);
                        foldersList.add(node);
                    }
                    else
                    {
                        node.setContainer(false);
                        filesList.add(node);
                    }
    		
                }

                // Sorting uses the representation's natural ordering, and folders are appended
                // before files, so every folder precedes every file in the result.
                Collections.sort(foldersList);
                Collections.sort(filesList);
            
                wsNodes.addAll(foldersList);
                wsNodes.addAll(filesList);
            
                wsContainer.setNodes(wsNodes);   
                returnList.add(wsContainer);
    	
                return returnList;
            } catch (WorkspaceItemNotFoundException e)
            {
            	throw new LSAFException("Error: Folder does not exist.", LSAFErrorCode.DEST_FOLDER_NOT_EXISTS, e);
            }
		}
		else
		{
			throw new LSAFException("Error: Folder does not exist.", LSAFErrorCode.DEST_FOLDER_NOT_EXISTS);
		}
	}

	/**
	 * Called again by each operation rather than cached, so every lookup uses the workspace the
	 * service currently reports for the current user.
	 */
	private Workspace getUserWorkspace(){	
	
		return getUserResourceService().getCurrentUserWorkspace();
	}
	

}
