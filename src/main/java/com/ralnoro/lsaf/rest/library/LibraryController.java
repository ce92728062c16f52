/*
 * Answers GET requests under /library by looking up a session by its id and asking the library
 * service what that session can see. The root listing returns each library as a sorted container
 * node. A path listing returns the sorted contents of one library, and the info endpoint returns a
 * single library's ref name, options and per-level engine and physical names. Each handler builds
 * its representation as it goes; when it catches ConnectionException or ObjectNotFoundException it
 * returns that partly filled object with status 404.
 */
package com.ralnoro.lsaf.rest.library;

import com.ralnoro.lsaf.rest.common.BaseController;
import com.ralnoro.lsaf.rest.common.error.LSAFException;
import com.ralnoro.lsaf.rest.library.reps.LibraryFolderNodeRep;
import com.ralnoro.lsaf.rest.library.reps.LibraryNodeRep;
import com.ralnoro.lsaf.svcs.core.common.client.ObjectNotFoundException;
import com.ralnoro.lsaf.svcs.execution.library.client.LibraryDescriptor;
import com.ralnoro.lsaf.svcs.execution.library.client.LibraryEntity;
import com.ralnoro.lsaf.svcs.execution.library.client.LibraryLevelInfo;
import com.ralnoro.lsaf.svcs.execution.library.client.LibraryService;
import com.ralnoro.lsaf.svcs.execution.session.client.exception.ConnectionException;
import com.ralnoro.lsaf.svcs.execution.session.client.Session;
import com.ralnoro.lsaf.svcs.execution.session.client.SessionService;
import com.ralnoro.lsaf.svcs.security.user.client.UserResourceService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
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

/**
 * REST API for the LSAF library.
 */
@Controller
@Lazy
@RequestMapping(value = "/library")
public class LibraryController extends BaseController {
	
	@Autowired
	private LibraryService _libraryService;

	@Autowired
	SessionService _sessionService;
	
	@Autowired
	private UserResourceService _userResourceService;
	
	/**
	 * Retrieve the list of libraries (first level) for the given session.
	 * @param itemtype type of item to list
	 * @param id identifier of the session
	 * @return the list of libraries for the given session.
	 */
	@RequestMapping(value = "", method = RequestMethod.GET, produces="application/json")
	public ResponseEntity<LibraryFolderNodeRep> getChildrenForRoot(
			@RequestParam(value="itemtype", required=false, defaultValue="ALL") String itemtype,
			@RequestParam(value="id", required=true) String id,
			HttpServletRequest req
	) throws LSAFException {
		// Created before the try so the catch blocks can return it, possibly with no fields set.
		LibraryFolderNodeRep ret = new LibraryFolderNodeRep();
		// An explicitly empty itemtype is treated the same as the default ALL.
		if ( itemtype.isEmpty() ) itemtype = "ALL";
		
		try {
			Session session = _sessionService.getSession(id);
			// The service is reached through getLibraryService() rather than the field, so
			// overriding that accessor changes the source for every handler.
			List<LibraryDescriptor> libraries = getLibraryService().getLibraries(session);
			LibraryDescriptor libraryDescriptor;
			
			// set folder name and properties. 
			ret.setName("Libraries");
			ret.setContainer(true);
			ret.setPath("/");
			ret.setSessionId(session.getIdentifier());
			
			List<LibraryNodeRep> nodeList = new ArrayList<>();
			for (Iterator<LibraryDescriptor> it = libraries.iterator(); it.hasNext();) {
				libraryDescriptor = it.next();
				// Libraries whose ref name is exactly _SAS_DV_ are left out of the listing;
				// getRefName() must not return null here.
				if(libraryDescriptor.getRefName().equals("_SAS_DV_"))
					continue;
				LibraryNodeRep node = new LibraryNodeRep();
				node.toLibraryNodeRep(libraryDescriptor);
				// Every root-level library is marked as a container; the entries listed by
				// getChildrenForPath are not marked this way.
				node.setContainer(true);
				nodeList.add(node);
			}
			
			// Ordering comes from LibraryNodeRep's own compareTo, and the list is sorted before it
			// is attached.
			Collections.sort(nodeList);
			ret.setNodes(nodeList);
			
		} catch (ConnectionException e) {
			return new ResponseEntity<LibraryFolderNodeRep>(ret, HttpStatus.NOT_FOUND);
		} catch (ObjectNotFoundException e) {
			return new ResponseEntity<LibraryFolderNodeRep>(ret, HttpStatus.NOT_FOUND);
		}

		return new ResponseEntity<LibraryFolderNodeRep>(ret, HttpStatus.OK);
	}

	/**
	 * Obtain the list of members in the path.
	 * @param itemtype type of item to list
	 * @param id identifier of the session
	 * @param path path left on the library name in the request 
	 * @return List of contents for the given attributes. 
	 */
	@RequestMapping(value="/{path}/**", method = RequestMethod.GET, produces="application/json")
	public ResponseEntity<LibraryFolderNodeRep> getChildrenForPath(
			@RequestParam(value="itemtype", required=false, defaultValue="ALL") String itemtype,
			@RequestParam(value="id", required=true) String id,
			@PathVariable("path") String path,
			HttpServletRequest req
	) throws LSAFException {
		
		// The path variable captures only the first segment, so the full remainder of the URL is
		// read from the handler-mapping attribute instead.
		String restOfTheUrl = (String) req.getAttribute(HandlerMapping.PATH_WITHIN_HANDLER_MAPPING_ATTRIBUTE);
		// A value such as /library/WORK becomes WORK; afterwards every double slash is removed
		// wherever it occurs.
		String path2 = restOfTheUrl.replace("/library/", "");			
		path2 = path2.replace("//", "");
		LibraryFolderNodeRep ret = new LibraryFolderNodeRep();
		
		try {
			Session session = _sessionService.getSession(id);	
			// The whole remaining path is passed to getLibrary as one string.
			LibraryDescriptor descriptor = getLibraryService().getLibrary(session, path2);
			
			// set folder name and properties. 
			ret.setName(path2);
			ret.setContainer(true);
			// The path is always / here, while the name carries the requested library.
			ret.setPath("/");
			ret.setSessionId(session.getIdentifier());
			
			// A null descriptor still yields status 200, with the name set and no node list
			// attached.
			if (descriptor != null) {
				List<LibraryEntity> entities = getLibraryService().getLibraryContents(descriptor);
				LibraryNodeRep node;
				LibraryEntity entity;
				List<LibraryNodeRep> nodeList = new ArrayList<>();
				
				for (Iterator<LibraryEntity> libit = entities.iterator(); libit.hasNext();) {
					entity = libit.next();
					node = new LibraryNodeRep();
					node.toLibraryNodeRep(entity);
					nodeList.add(node);
				}
				
				Collections.sort(nodeList);
				ret.setNodes(nodeList);
			}
		} catch (ConnectionException e) {
			return new ResponseEntity<LibraryFolderNodeRep>(ret, HttpStatus.NOT_FOUND);
		} catch (ObjectNotFoundException e) {
			return new ResponseEntity<LibraryFolderNodeRep>(ret, HttpStatus.NOT_FOUND);
		}
		
		return new ResponseEntity<LibraryFolderNodeRep>(ret, HttpStatus.OK);
	}

	/**
	 * Obtain the information of the library in the path.
	 * @param id identifier of the session
	 * @param path path left on the library name in the request 
	 * @return information about the library. 
	 */
	@RequestMapping(value="/info/{path}/**", method = RequestMethod.GET, produces="application/json")
	public ResponseEntity<LibraryNodeRep> getLibraryNodeInfo(
			@RequestParam(value="id", required=true) String id,
			@PathVariable("path") String path,
			HttpServletRequest req
	) throws LSAFException {

		String restOfTheUrl = (String) req.getAttribute(HandlerMapping.PATH_WITHIN_HANDLER_MAPPING_ATTRIBUTE);
		String path2 = restOfTheUrl.replace("/library/info/", "");			
		path2 = path2.replace("sas://", "");
		LibraryNodeRep ret = new LibraryNodeRep();
		// The session lookup sits outside the try, so nothing it throws is turned into a 404 by
		// this method.
		Session session = _sessionService.getSession(id);

		try {
			LibraryDescriptor descriptor = getLibraryService().getLibrary(session, path2);
			// Unlike getChildrenForPath, a missing library gives 404 here, with an empty rep.
			if (descriptor == null) {
				return new ResponseEntity<LibraryNodeRep>(ret, HttpStatus.NOT_FOUND);
			}
			ret.setName(descriptor.getRefName());
			ret.setOptions(descriptor.getOptions());
			List<LibraryLevelInfo> infos = descriptor.getLevelInfo();
			// Each level appends its name plus a space, so two levels with engines A and B give "A
			// B " with a trailing space; with no levels both strings stay empty.
			String engines = "";
			String physicals = "";
			for(LibraryLevelInfo info : infos) {
				engines += info.getEngineName() + " ";
				physicals += info.getPhysicalName() + " ";
			}
			
			ret.setEngineName(engines);
			// The physical names are returned in the description field.
			ret.setDescription(physicals);
		} catch (ConnectionException e) {
			return new ResponseEntity<LibraryNodeRep>(ret, HttpStatus.NOT_FOUND);
		} catch (ObjectNotFoundException e) {
			return new ResponseEntity<LibraryNodeRep>(ret, HttpStatus.NOT_FOUND);
		}		

		return new ResponseEntity<LibraryNodeRep>(ret, HttpStatus.OK);
	}

	/**
	 * These protected accessors stand in for the fields in the handlers, which lets a subclass
	 * substitute the services.
	 */
	protected LibraryService getLibraryService() {
		return _libraryService;
	}

	protected UserResourceService getUserResourceService() {
		return _userResourceService;
	}

}
