/*
 * Serves workspace files over HTTP under /content. The GET handlers turn the rest of the URL into
 * a workspace path, look it up in the current user's workspace, and return the whole file as JSON.
 * The PUT handlers create a file from the posted representation or overwrite the existing one.
 * Every handler gets its workspace from getUserWorkspace, so each request acts on whichever user
 * the user resource service reports as current. The encoded read and both writes take their
 * character set from the sas.encoding application setting. Not-found and I/O exceptions are caught
 * in each handler and turned into a status code.
 */
package com.ralnoro.lsaf.rest.workspace;

import com.ralnoro.lsaf.rest.common.ExceptionHandlers;
import com.ralnoro.lsaf.rest.workspace.reps.WorkspaceFileRep;
import com.ralnoro.lsaf.svcs.content.workspace.client.Workspace;
import com.ralnoro.lsaf.svcs.content.workspace.client.WorkspaceFile;
import com.ralnoro.lsaf.svcs.content.workspace.client.WorkspaceFileViewerService;
import com.ralnoro.lsaf.svcs.content.workspace.client.WorkspaceNode;
import com.ralnoro.lsaf.svcs.content.workspace.client.WorkspaceService;
import com.ralnoro.lsaf.svcs.content.workspace.client.exception.WorkspaceItemExistsException;
import com.ralnoro.lsaf.svcs.content.workspace.client.exception.WorkspaceItemNotFoundException;
import com.ralnoro.lsaf.svcs.core.config.client.Application;
import com.ralnoro.lsaf.svcs.core.config.client.ConfigurationService;
import com.ralnoro.lsaf.svcs.security.user.client.UserResourceService;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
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
 * RESTful API for reading and saving files in the current user's workspace.
 */
@Controller
@Lazy
@RequestMapping(value="/content")
public class WorkspaceFileController extends ExceptionHandlers {

    /**
     * Shared by every handler; all messages go out at debug level.
     */
    private static final Log logger = LogFactory.getLog(WorkspaceFileController.class);
    
	@Autowired
    private WorkspaceService _workspaceService;
	
	@Autowired
    private WorkspaceFileViewerService _workspaceFileViewerService;

    @Autowired
    private UserResourceService _userResourceService;
 
    /**
     * Read on each encoded read and on each save to fetch the sas.encoding setting.
     */
    @Autowired
    private ConfigurationService configurationService;   

	/**
	 * Answers 200 with no body on every call; no workspace is consulted.
	 */
	@RequestMapping(value = "", method = RequestMethod.HEAD)
	public ResponseEntity headWorkspaceFiles() {

		return new ResponseEntity<Object>(HttpStatus.OK);
	}

	/**
	 * Returns an empty WorkspaceFileRep with status 200; no lookup or listing is performed.
	 */
	@RequestMapping(value = "", method = RequestMethod.GET, 
			produces={MediaType.APPLICATION_JSON_VALUE}) 
	@ResponseBody
	public ResponseEntity<WorkspaceFileRep> getWorkspaceFiles() {

		WorkspaceFileRep workspaceFileRep = new WorkspaceFileRep();

		return new ResponseEntity<WorkspaceFileRep>(workspaceFileRep, HttpStatus.OK);
	}
	
	/**
	 * Answers 404 for every id; the id variable is never read.
	 */
	@RequestMapping(value = "/{id}", method = RequestMethod.HEAD)
	public ResponseEntity headWorkspaceFile(@PathVariable("id") String id) {
		
		return new ResponseEntity<Object>(HttpStatus.NOT_FOUND);
	}
	
	
	/**
	 * The path variable holds only the first segment and is not used. The full file path is
	 * rebuilt from the request attribute below.
	 */
	@RequestMapping(value = "/{path}/**", method = RequestMethod.GET,
			produces={MediaType.APPLICATION_JSON_VALUE})
	@ResponseBody
	public ResponseEntity<WorkspaceFileRep> getWorkspaceFileEncoded(@PathVariable("path") String path, 
			@RequestParam(value = "type", required = false, defaultValue= "sas") String fileType, 
			HttpServletRequest req) {
        WorkspaceFileRep workspaceFileRep = new WorkspaceFileRep();

        // This attribute holds the path matched within the handler mapping, and here it still
        // begins with the class-level "/content" prefix, so that prefix must be stripped.
        String restOfTheUrl = (String) req.getAttribute(HandlerMapping.PATH_WITHIN_HANDLER_MAPPING_ATTRIBUTE);
        // Strips the prefix but keeps a leading slash: "/content/folder//prog" becomes
        // "/folder//prog" and then "/folder/prog". replace works on non-overlapping pairs, so
        // "///" collapses only to "//".
        String filePath = restOfTheUrl.replaceFirst("^/content/", "/").replace("//", "/");

        // The type is appended only when the last path segment has no dot. "/folder/prog" becomes
        // "/folder/prog.sas" with the default type, and a dot in a folder name, as in
        // "/v1.0/prog", does not stop the suffix.
        if (filePath.lastIndexOf(".") <= filePath.lastIndexOf("/")) {
        	// A path ending in a slash also gets the suffix: "/folder/" becomes "/folder/.sas".
        	filePath = filePath+"."+fileType;
        }
        Application application = configurationService.getApplication();
        // The configured character set is handed to the viewer, which decodes the file with it.
        String encoding = application.getApplicationSettings().get("sas.encoding");
        logger.debug("getWorkspaceFileEncoded(): sas.encoding : "+encoding);
        
        try {                
            // If getByPath raises WorkspaceItemNotFoundException, the catch below answers 404.
            WorkspaceNode workspaceNode = _workspaceService.getByPath(getUserWorkspace(), filePath);
            
            // A node that exists but is not a WorkspaceFile, such as a folder, skips this block
            // and reaches the final 404.
            if (workspaceNode instanceof WorkspaceFile) {
        		// Reads the range 1 through getLineCount, so lines are numbered from 1 here and
        		// the whole file comes back as one string.
        		String lines = _workspaceFileViewerService.getLinesWithEncoding((WorkspaceFile)workspaceNode, 1, _workspaceFileViewerService.getLineCount((WorkspaceFile)workspaceNode), encoding);
            	// The flag is sent as false on every successful read from this handler.
            	boolean formattingException = false; 
                
                // The workspace id in the response comes from a second getUserWorkspace call, not
                // from the node that was found.
                workspaceFileRep.setWorkspaceId(getUserWorkspace().getIdentifier());
                workspaceFileRep.setContent(lines);
                workspaceFileRep.setFormattingException(formattingException);
                
                return new ResponseEntity<WorkspaceFileRep>(workspaceFileRep, HttpStatus.OK);
            }           
        } catch (WorkspaceItemNotFoundException winfe) {
            logger.debug(winfe.getLocalizedMessage());           
            return new ResponseEntity<WorkspaceFileRep>(HttpStatus.NOT_FOUND);
        } catch (IOException e) {
        	logger.debug(e.getLocalizedMessage());           
        	return new ResponseEntity<WorkspaceFileRep>(HttpStatus.NOT_FOUND);
		}
        
		// Reached only when the path resolved to something that is not a file.
		return new ResponseEntity<WorkspaceFileRep>(HttpStatus.NOT_FOUND);		
	}
	
	
	@RequestMapping(value = "/nonenc/{path}/**", method = RequestMethod.GET,
			produces={MediaType.APPLICATION_JSON_VALUE})
	@ResponseBody
	public ResponseEntity<WorkspaceFileRep> getWorkspaceFile(@PathVariable("path") String path, 
			@RequestParam(value = "type", required = false, defaultValue= "sas") String fileType, 
			HttpServletRequest req) {
        WorkspaceFileRep workspaceFileRep = new WorkspaceFileRep();

        String restOfTheUrl = (String) req.getAttribute(HandlerMapping.PATH_WITHIN_HANDLER_MAPPING_ATTRIBUTE);
        // Same path rebuilding as the encoded read, with the longer prefix stripped:
        // "/content/nonenc/a/b" becomes "/a/b" and then "/a/b.sas".
        String filePath = restOfTheUrl.replaceFirst("^/content/nonenc/", "/").replace("//", "/");
        
        if (filePath.lastIndexOf(".") <= filePath.lastIndexOf("/")) {
        	filePath = filePath+"."+fileType;
        }
        
        try {                
            WorkspaceNode workspaceNode = _workspaceService.getByPath(getUserWorkspace(), filePath);

            if (workspaceNode instanceof WorkspaceFile) {
            	// Uses getLines, which takes no character set argument, so sas.encoding plays no
            	// part in this read.
            	String lines = _workspaceFileViewerService.getLines((WorkspaceFile)workspaceNode, 1, _workspaceFileViewerService.getLineCount((WorkspaceFile)workspaceNode));   
            	// Writes the entire file content to the debug log.
            	logger.debug("getWorkspaceFile(): lines : "+lines);
                // Unlike the encoded read, the formattingException flag is never set in this
                // response.
                workspaceFileRep.setWorkspaceId(getUserWorkspace().getIdentifier());
                workspaceFileRep.setContent(lines);
                
                return new ResponseEntity<WorkspaceFileRep>(workspaceFileRep, HttpStatus.OK);
            }
        } catch (WorkspaceItemNotFoundException winfe) {
            logger.debug(winfe.getLocalizedMessage());           
            return new ResponseEntity<WorkspaceFileRep>(HttpStatus.NOT_FOUND);
        } catch (IOException e) {
        	logger.debug(e.getLocalizedMessage());           
        	return new ResponseEntity<WorkspaceFileRep>(HttpStatus.NOT_FOUND);
		}
        
		return new ResponseEntity<WorkspaceFileRep>(HttpStatus.NOT_FOUND);		
	}
		
	
	/**
	 * Creates the file if nothing exists at the posted path; otherwise it overwrites the existing
	 * file. In both cases the content is encoded with sas.encoding.
	 */
	@RequestMapping(value = "", method = RequestMethod.PUT,
			produces={MediaType.APPLICATION_JSON_VALUE})
	@ResponseBody
	public ResponseEntity<WorkspaceFileRep> putWorkspaceFile(@RequestBody WorkspaceFileRep workspaceFileRep) {

		Application application = configurationService.getApplication();
		String encoding = application.getApplicationSettings().get("sas.encoding");
		
        try { 
            // Existence is checked first so the right service call is chosen. If the create call
            // still raises WorkspaceItemExistsException, the handler answers 500.
            if (!_workspaceService.existsByPath(getUserWorkspace(), workspaceFileRep.getPath())) {
            	_workspaceService.createFileWithStringByPathWithEncoding(getUserWorkspace(), workspaceFileRep.getPath(), workspaceFileRep.getContent(), encoding);  	
            
            	// The request body is echoed back unchanged as the response.
            	return new ResponseEntity<WorkspaceFileRep>(workspaceFileRep, HttpStatus.OK);
            } else {
                WorkspaceNode workspaceNode = _workspaceService.getByPath(getUserWorkspace(), workspaceFileRep.getPath());
                
                // An existing node that is not a file is left untouched, and the request ends in
                // the final 404.
                if (workspaceNode instanceof WorkspaceFile) {
                    _workspaceService.updateFileWithStringWithEncoding((WorkspaceFile)workspaceNode, workspaceFileRep.getContent(), encoding);
                	
                	return new ResponseEntity<WorkspaceFileRep>(workspaceFileRep, HttpStatus.OK);
                }
            }
        } catch (WorkspaceItemNotFoundException wine) {
            logger.debug(wine.getLocalizedMessage());           
            return new ResponseEntity<WorkspaceFileRep>(HttpStatus.NOT_FOUND);
        } catch (IOException e) {
        	logger.debug(e.getLocalizedMessage());           
        	return new ResponseEntity<WorkspaceFileRep>(HttpStatus.INTERNAL_SERVER_ERROR);
        } catch (WorkspaceItemExistsException e) {
        	logger.debug(e.getLocalizedMessage());           
        	return new ResponseEntity<WorkspaceFileRep>(HttpStatus.INTERNAL_SERVER_ERROR);
		}
        
		return new ResponseEntity<WorkspaceFileRep>(HttpStatus.NOT_FOUND);
	}
	
	
	/**
	 * Behaves like putWorkspaceFile, except that a new file is created through the internal-file
	 * variant of the create call.
	 */
	@RequestMapping(value = "/auto", method = RequestMethod.PUT,
			produces={MediaType.APPLICATION_JSON_VALUE})
	@ResponseBody
	public ResponseEntity<WorkspaceFileRep> autoSaveWorkspaceFile(@RequestBody WorkspaceFileRep workspaceFileRep) {

		Application application = configurationService.getApplication();
		String encoding = application.getApplicationSettings().get("sas.encoding");
		
        try { 
            if (!_workspaceService.existsByPath(getUserWorkspace(), workspaceFileRep.getPath())) {
            	// This create call is the only difference from the explicit save; updates to an
            	// existing file use the same call as putWorkspaceFile.
            	_workspaceService.createInternalFileWithStringByPathWithEncoding(getUserWorkspace(), workspaceFileRep.getPath(), workspaceFileRep.getContent(), encoding);  	
            
            	return new ResponseEntity<WorkspaceFileRep>(workspaceFileRep, HttpStatus.OK);
            } else {
                WorkspaceNode workspaceNode = _workspaceService.getByPath(getUserWorkspace(), workspaceFileRep.getPath());
                
                if (workspaceNode instanceof WorkspaceFile) {
                    _workspaceService.updateFileWithStringWithEncoding((WorkspaceFile)workspaceNode, workspaceFileRep.getContent(), encoding);
                	
                	return new ResponseEntity<WorkspaceFileRep>(workspaceFileRep, HttpStatus.OK);
                }
            }
        } catch (WorkspaceItemNotFoundException wine) {
            logger.debug(wine.getLocalizedMessage());           
            return new ResponseEntity<WorkspaceFileRep>(HttpStatus.NOT_FOUND);
        } catch (IOException e) {
        	logger.debug(e.getLocalizedMessage());           
        	return new ResponseEntity<WorkspaceFileRep>(HttpStatus.INTERNAL_SERVER_ERROR);
        } catch (WorkspaceItemExistsException e) {
        	logger.debug(e.getLocalizedMessage());           
        	return new ResponseEntity<WorkspaceFileRep>(HttpStatus.INTERNAL_SERVER_ERROR);
		}
        
		return new ResponseEntity<WorkspaceFileRep>(HttpStatus.NOT_FOUND);
	}
	
	
    /**
     * Returns the user workspace where the viewed/edited file should be saved.
     *
     * @return the application user's workspace.
     */
    private Workspace getUserWorkspace() {
        // Called afresh on each use, so one request may call it several times.
        return _userResourceService.getCurrentUserWorkspace();
    }

}
