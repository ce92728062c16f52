package com.ralnoro.lsaf.rest.repository;

import com.ralnoro.lsaf.rest.common.BaseController;
import com.ralnoro.lsaf.rest.common.error.LSAFErrorCode;
import com.ralnoro.lsaf.rest.common.error.LSAFException;
import com.ralnoro.lsaf.rest.repository.reps.RepositoryFolderNodeRep;
import com.ralnoro.lsaf.rest.repository.reps.RepositoryNodeRep;
import com.ralnoro.lsaf.svcs.content.resource.client.Resource;
import com.ralnoro.lsaf.svcs.content.resource.client.ResourceFilter;
import com.ralnoro.lsaf.svcs.content.resource.client.ResourceService;
import com.ralnoro.lsaf.svcs.content.resource.client.exception.ResourceNotFoundException;
import com.ralnoro.lsaf.svcs.core.common.client.Attribute;
import com.ralnoro.lsaf.svcs.core.utils.client.UriUtils;
import com.ralnoro.lsaf.svcs.security.user.client.UserResourceService;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.servlet.HandlerMapping;

@Controller
@Lazy
@RequestMapping("/repository")
public class RepositoryController extends BaseController {

	/**
	 * These values are compared with equalsIgnoreCase, so "Files" or "FILES" in a request select
	 * the same filter.
	 */
	static final String FILES = "files";
	static final String FOLDERS = "folders";
	static final String ALL = "all";

	@Autowired
	private ResourceService resourceService;
	@Autowired
	private UserResourceService userResourceService;

	@RequestMapping(value = "/{path}/**", method = RequestMethod.GET, produces = "application/json")
	public ResponseEntity<RepositoryFolderNodeRep> getChildrenForPath(
			@RequestParam(value = "itemtype", required = false, defaultValue = "ALL") String itemtype, 
			@PathVariable("path") String path, HttpServletRequest req) throws LSAFException {

		String restOfTheUrl = (String) req.getAttribute(HandlerMapping.PATH_WITHIN_HANDLER_MAPPING_ATTRIBUTE);

		// Strips the controller prefix and collapses doubled slashes; for example "/repository//a"
		// becomes "//a" and then "/a".
		String path2 = restOfTheUrl.replaceFirst("^/repository/", "/").replace("//", "/");

		RepositoryFolderNodeRep ret = new RepositoryFolderNodeRep();

		// Unlike the root handler, an empty itemtype is not mapped to ALL here, so it falls
		// through to the 400 branch.
		if (itemtype.equalsIgnoreCase(ALL)) {
			ret = getChildrenForPath(ALL, path2);
		} else if (itemtype.equalsIgnoreCase(FILES)) {
			ret = getChildrenForPath(FILES, path2); 
		} else if (itemtype.equalsIgnoreCase(FOLDERS)) {
			ret = getChildrenForPath(FOLDERS, path2); 
		} else {
			// The 400 response carries the empty RepositoryFolderNodeRep created above, not an
			// error body.
			return new ResponseEntity<RepositoryFolderNodeRep>(ret, HttpStatus.BAD_REQUEST);
		} 

		return new ResponseEntity<RepositoryFolderNodeRep>(ret, HttpStatus.OK);
	}

	@RequestMapping(value = "", method = RequestMethod.GET, produces = "application/json")
	public ResponseEntity<RepositoryFolderNodeRep> getChildrenForRoot(
			@RequestParam(value = "itemtype", required = false, defaultValue = "ALL") String itemtype) throws LSAFException {

		//if itemtype parameter is an empty string, default to "ALL"
		if(itemtype.isEmpty()) {
			itemtype = "ALL";
		}

		//the root path is "/"
		String rootPath = "/";

		RepositoryFolderNodeRep ret = new RepositoryFolderNodeRep();

		if (itemtype.equalsIgnoreCase(ALL)) {
			ret = getChildrenForPath(ALL, rootPath);
		} else if (itemtype.equalsIgnoreCase(FILES)) {
			ret = getChildrenForPath(FILES, rootPath); 
		} else if (itemtype.equalsIgnoreCase(FOLDERS)) {
			ret = getChildrenForPath(FOLDERS, rootPath); 
		} else {
			return new ResponseEntity<RepositoryFolderNodeRep>(ret, HttpStatus.BAD_REQUEST);
		} 

		return new ResponseEntity<RepositoryFolderNodeRep>(ret, HttpStatus.OK);
	}

	/**
	 * Returns the folder node for the provided path, with its children filtered by item type.
	 *
	 * @param itemType
	 * @param path
	 */
	public RepositoryFolderNodeRep getChildrenForPath(String itemType, String path) throws LSAFException {
		RepositoryFolderNodeRep retObj = new RepositoryFolderNodeRep();
		List<RepositoryNodeRep> nodeList = new ArrayList<RepositoryNodeRep>();

		List<RepositoryFolderNodeRep> childList = getChildren(path);
		// When getChildren returns normally its list holds exactly one element, the requested
		// folder, because its errors are thrown rather than returned.
		RepositoryFolderNodeRep node = childList.get(0);

		// ALL returns the folder unchanged; FILES and FOLDERS replace its node list in place.
		// Filtering keeps the order getChildren produced.
		if (itemType.equalsIgnoreCase(ALL)) {
			retObj = node;
		} else if (itemType.equalsIgnoreCase(FILES)) {
			for(RepositoryNodeRep n : node.getNodes()) {
				if(!n.isContainer()) nodeList.add(n);
			}		
			node.setNodes(nodeList);
			retObj = node;
		} else if (itemType.equalsIgnoreCase(FOLDERS)) {
			for(RepositoryNodeRep n : node.getNodes()) {
				if(n.isContainer()) nodeList.add(n);
			}		
			node.setNodes(nodeList);
			retObj = node;
		} else {
			// The HTTP handlers reject other item types with 400 before calling, so this is
			// reached only through a direct call with an unknown type.
			throw new LSAFException("Error.InvalidItemType.txt", LSAFErrorCode.INVALID_OPTION);
		}	
		return retObj;
	}

	/**
	 * Private routine that returns a list of nodes as children for provided path.
	 * Call this routine to get resource list.
	 *
	 * @param path
	 */
	private List<RepositoryFolderNodeRep> getChildren(String path) throws LSAFException {
		List<Resource> items = new ArrayList<Resource>();
		List<RepositoryNodeRep> repoNodes = new ArrayList<RepositoryNodeRep>();	
		ResourceService resourceService = getResourceService();		
		List<RepositoryFolderNodeRep> returnList = new ArrayList<RepositoryFolderNodeRep>();

		try {
			String uri = "sdd://" + UriUtils.encodePath(path, "UTF-8");

			if (!resourceService.exists(uri)) {
				// A missing folder is reported here before any fetch, so getResource below is
				// called only for a URI that existed when checked.
				throw new LSAFException("Error.folderDoesNotExist.txt", LSAFErrorCode.DEST_FOLDER_NOT_EXISTS);
			}
			RepositoryFolderNodeRep repoContainer = new RepositoryFolderNodeRep();
			List<RepositoryNodeRep> foldersList = new ArrayList<RepositoryNodeRep>();
			List<RepositoryNodeRep> filesList = new ArrayList<RepositoryNodeRep>();

			Resource container = resourceService.getResource(uri);
			String containerName = path;
			// The folder name is the last path segment; "/a/b" gives "b", and the root "/" gives
			// an empty name.
			if (containerName.contains("/")) {
				containerName = containerName.substring(containerName.lastIndexOf("/") + 1, containerName.length());			
			} 

			repoContainer.setName(URLDecoder.decode(encodingPatch(containerName), "UTF-8") );
			repoContainer.setPath(URLDecoder.decode(encodingPatch(path), "UTF-8") );
			repoContainer.setContainer(true);
			repoContainer.setObjectType(container.getSubtype());

			Attribute stateAttribute = container.getAttribute("state");
			// The state attribute is optional; when it is absent the container's state stays
			// unset.
			if(stateAttribute != null)	repoContainer.setState((String) stateAttribute.getValue());

			items = resourceService.getChildren(uri, new ResourceFilter(), 1);

			for(Resource resource : items){  

				RepositoryNodeRep node = new RepositoryNodeRep();
				node.setType(resource.getType()); 

				// These placeholders remain when the resource has no URI, so every node still has
				// an id and a name.
				node.setId("-1");
				node.setName("undefined");

				String uriPath = resource.getUri();

				if(uriPath != null) {
					String id = uriPath.substring(uriPath.indexOf("?"), uriPath.length());
					String name = uriPath.substring(7, uriPath.indexOf(id));
					node.setPath(URLDecoder.decode(encodingPatch(name), "UTF-8"));

					// The path keeps the full name, but the display name is cut down to its last
					// segment.
					if (name.contains("/")) {
						name = name.substring(name.lastIndexOf("/") + 1, name.length());			
					} 
					node.setName(URLDecoder.decode(encodingPatch(name), "UTF-8"));
					node.setId(id);
				}                
				node.setObjectType(resource.getSubtype());

				// Only the type "container" counts as a folder; any other type is listed as a
				// file.
				if (resource.getType().equals("container")) {
					node.setContainer(true);
					foldersList.add(node);
				} 
				else {
					node.setContainer(false);
					filesList.add(node);
				}	
			}
			// Each group is sorted with RepositoryNodeRep's own ordering before concatenation, so
			// folders always precede files whatever their names.
			Collections.sort(foldersList);
			Collections.sort(filesList);

			repoNodes.addAll(foldersList);
			repoNodes.addAll(filesList);
			repoContainer.setNodes(repoNodes);
			returnList.add(repoContainer);
		}
		catch (ResourceNotFoundException e) {
			throw new LSAFException("Error.resourceNotFound.txt", LSAFErrorCode.RESOURCE_NOT_FOUND);
		} catch (UnsupportedEncodingException e) {
			// An encoding failure is reported with the DEST_FOLDER_NOT_EXISTS code, the same code
			// used for a missing folder.
			throw new LSAFException("Error.unsupportedEncoding.txt", LSAFErrorCode.DEST_FOLDER_NOT_EXISTS);
		} 

		return returnList;
	}

	@RequestMapping(value = "/info/{path}/**", method = RequestMethod.GET, produces = "application/json")
	public ResponseEntity<RepositoryNodeRep> getRepositoryNodeInfo(@PathVariable("path") String path, HttpServletRequest req) {

		String restOfTheUrl = (String) req.getAttribute(HandlerMapping.PATH_WITHIN_HANDLER_MAPPING_ATTRIBUTE);

		String path2 = restOfTheUrl.replaceFirst("^/repository/info/", "/").replace("//", "/");

		// A trailing slash is removed so the name below is the last segment rather than an empty
		// string.
		if (path2.endsWith("/")) {
			path2 = path2.substring(0, path2.length() - 1);
		}

		RepositoryNodeRep ret = new RepositoryNodeRep();

		Resource node = null;
		try {
			node = getResourceService().getResource("sdd://" + UriUtils.encodePath(path2, "UTF-8"));

			if (node == null) {
				return new ResponseEntity<RepositoryNodeRep>(HttpStatus.NOT_FOUND);
			} 
			// For "/a/b.sas" the name is "b.sas" and the parent path is "/a". For a top-level "/x"
			// the parent path is empty.
			String name = path2.substring(path2.lastIndexOf("/") + 1);
			String filePath = path2.substring(0, path2.lastIndexOf("/"));
			ret.setName(URLDecoder.decode(encodingPatch(name), "UTF-8"));
			ret.setPath(URLDecoder.decode(encodingPatch(filePath), "UTF-8"));

			ret.setSize(node.getSize());
			ret.setModifiedDate(node.getLastModifiedDate());

			ret.setCheckoutStatus(node.isCheckedOut() ? "CHECKED_OUT": "NOT_CHECKED_OUT");
			ret.setLockedStatus(node.isLocked() ? "LOCKED": "NOT_LOCKED");
		} catch (ResourceNotFoundException e) {			
			return new ResponseEntity<RepositoryNodeRep>(HttpStatus.NOT_FOUND);
		} catch (UnsupportedEncodingException e) {			
			return new ResponseEntity<RepositoryNodeRep>(HttpStatus.INTERNAL_SERVER_ERROR);
		}

		return new ResponseEntity<RepositoryNodeRep>(ret, HttpStatus.OK);
	}

	/**
	 * Callers in this class read the service through this accessor rather than the field, so a
	 * subclass can supply its own.
	 */
	protected ResourceService getResourceService() {
		return resourceService;
	}

	protected UserResourceService getUserResourceService() {
		return userResourceService;
	}
}
