/*
 * Returns the text content of a repository file under /repocontent as JSON. The GET handler
 * rebuilds the file path from the request URL and adds a default extension from the type parameter
 * when the last segment has none. It then decodes that path, streams the file through
 * RepositoryFileService into memory, and turns the bytes into text with the charset named by the
 * "sas.encoding" application setting. HEAD and GET on the bare root return 200, the GET with an
 * empty RepositoryFileRep. I/O failures become 500 and missing items become 404.
 */
package com.ralnoro.lsaf.rest.repository;

import com.ralnoro.lsaf.rest.common.ExceptionHandlers;
import com.ralnoro.lsaf.rest.repository.reps.RepositoryFileRep;
import com.ralnoro.lsaf.svcs.content.repository.client.exception.RepositoryItemNotFoundException;
import com.ralnoro.lsaf.svcs.content.repository.server.RepositoryFileService;
import com.ralnoro.lsaf.svcs.content.resource.server.FileResourceService;
import com.ralnoro.lsaf.svcs.core.config.client.Application;
import com.ralnoro.lsaf.svcs.core.config.client.ConfigurationService;
import com.ralnoro.lsaf.svcs.security.user.client.UserResourceService;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URLDecoder;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.servlet.HandlerMapping;

@Controller
@Lazy
@RequestMapping("/repocontent")
public class RepositoryFileController extends ExceptionHandlers {
	private static final Log logger = LogFactory.getLog(RepositoryFileController.class);
	@Autowired
	private FileResourceService resourceService;
	
	@Autowired
	RepositoryFileService fileService;
	
	@Autowired
	private UserResourceService userResourceService;
	@Autowired
	private ConfigurationService configurationService;
	
	
	@RequestMapping(value = "", method = RequestMethod.HEAD)
    public ResponseEntity headRepositoryFiles() {
        return new ResponseEntity(HttpStatus.OK);
    }

    @RequestMapping(value = "", method = RequestMethod.GET, produces = "application/json")
    @ResponseBody
    public ResponseEntity<RepositoryFileRep> getRepositoryFiles() {
        RepositoryFileRep repositoryFileRep = new RepositoryFileRep();
        
        return new ResponseEntity<RepositoryFileRep>(repositoryFileRep, HttpStatus.OK);
    }

    @RequestMapping(value = "/{path}/**", method = RequestMethod.GET, produces = "application/json")
    @ResponseBody
    public ResponseEntity<RepositoryFileRep> getRepositoryFile(@PathVariable("path") String path, @RequestParam(value = "type", required = false, defaultValue = "sas") String fileType, HttpServletRequest req) {
    	// The charset is read from configuration on every request. An unsupported name makes
    	// toString throw UnsupportedEncodingException, an IOException, so the response is 500.
    	Application application = configurationService.getApplication();
        String encoding  = application.getApplicationSettings().get("sas.encoding");
        logger.debug("sas.encoding : " + encoding);

        RepositoryFileRep repositoryFileRep = new RepositoryFileRep();

        String restOfTheUrl = (String) req.getAttribute(HandlerMapping.PATH_WITHIN_HANDLER_MAPPING_ATTRIBUTE);
		String path2 = restOfTheUrl.replaceFirst("^/repocontent/", "/").replace("//", "/");


        // The trailing slash must go first; otherwise "/a/b/" would pass the extension check and
        // become "/a/b/.sas".
        if(path2.endsWith("/")) {
             path2 = path2.substring (0, path2.length()-1);
         }  
         // The default type is added only when the last path segment has no ".", so a dot in a
         // folder name does not stop it. For example "/a/b" becomes "/a/b.sas".
         if(path2.lastIndexOf(".") <= path2.lastIndexOf("/")) {
             path2 = path2 + "." + fileType;
         } 
         
         try {
         	
         	// A "%" not followed by two hex digits is escaped so URLDecoder does not reject it.
         	// For example "50%off" becomes "50%25off" and decodes back to "50%off".
         	path2 = path2.replaceAll("%(?![0-9a-fA-F]{2})", "%25");
         	// "+" is escaped because URLDecoder would otherwise turn it into a space; "a+b"
         	// becomes "a%2Bb" and decodes to "a+b".
         	path2 = path2.replace("+", "%2B");
         	path2 = URLDecoder.decode(path2, "UTF-8");
         	// A "%2F" left after decoding, which comes from an input "%252F", is turned into a
         	// path separator.
         	path2 = path2.replaceAll("%2F", "/");
         	ByteArrayOutputStream bos = new ByteArrayOutputStream();
     		fileService.getContents(path2, bos);
     		// The whole file is buffered in memory before it is converted, so the response size
     		// follows the file size.
     		repositoryFileRep.setContent(bos.toString(encoding));
     		logger.debug("file contents: " + repositoryFileRep.getContent());
     	} catch (IOException e) {
     		logger.debug(e.getLocalizedMessage());
     		 
     		return new ResponseEntity<RepositoryFileRep>(HttpStatus.INTERNAL_SERVER_ERROR);
     	} catch (RepositoryItemNotFoundException e) {
     		logger.debug(e.getLocalizedMessage());
     		return new ResponseEntity<RepositoryFileRep>(HttpStatus.NOT_FOUND);
     	}

        return new ResponseEntity<RepositoryFileRep>(repositoryFileRep, HttpStatus.OK);
    }
    
}
