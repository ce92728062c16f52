package com.ralnoro.lsaf.rest.snippet;

import com.ralnoro.lsaf.rest.common.BaseController;
import com.ralnoro.lsaf.rest.common.error.LSAFErrorCode;
import com.ralnoro.lsaf.rest.common.error.LSAFException;
import com.ralnoro.lsaf.rest.snippet.reps.SnippetFolderNodeRep;
import com.ralnoro.lsaf.rest.snippet.reps.SnippetNodeRep;
import com.ralnoro.lsaf.svcs.core.prefs.client.Snippet;
import com.ralnoro.lsaf.svcs.core.prefs.client.SnippetService;
import com.ralnoro.lsaf.svcs.core.prefs.client.exception.SnippetExistsException;
import com.ralnoro.lsaf.svcs.core.prefs.client.exception.SnippetNotFoundException;
import com.ralnoro.lsaf.svcs.security.authentication.server.ServerSecurityContext;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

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
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.servlet.HandlerMapping;

/**
 * REST controller for snippets       <p>
 *
 */
@Controller
@Lazy
@RequestMapping("/snippets")
public class SnippetController extends BaseController{
    private static final Log LOG = LogFactory.getLog(SnippetController.class);

    /**
     * Categories are stored as snippets whose category is this marker and whose name is the
     * category name. The root listing, create and delete all rely on this.
     */
    private String CATEGORY_CONTAINER = "__sas_snippet_category_";
    @Autowired
    private SnippetService snippetService;

    /**
     * Determines if the snippets exist
     * @return HTTP status code is 200 when there is at least one snippet, status code is 404 otherwise
     */
    @RequestMapping(value = "", method = RequestMethod.HEAD)
    public ResponseEntity headSnippets(){

        // Category marker snippets count too, so an empty category alone is enough for 200.
        List<Snippet> snippets = snippetService.getSnippets();
        if(!snippets.isEmpty()){
            return new ResponseEntity(HttpStatus.OK);
        }
        return new ResponseEntity(HttpStatus.NOT_FOUND);
    }

    /**
     * to obtain the snippet categories as nodes of the root folder</br>
     * The object of the returned collection is the SnippetFolderNodeRep object
     * @return root folder with one container node per category
     */
    @RequestMapping(value = "", method = RequestMethod.GET, produces = MediaType.APPLICATION_JSON_VALUE)
    public ResponseEntity<SnippetFolderNodeRep> getSnippetsForRoot(){
        SnippetFolderNodeRep ret = new SnippetFolderNodeRep();
        ret.setName("Snippets");
        ret.setContainer(true);
        ret.setPath("/");
        List<SnippetNodeRep> nodeList = new ArrayList<>();
        List<Snippet> snippets = snippetService.getSnippets();
        for (Snippet snippet: snippets) {
            String category = snippet.getCategory();
            // Only marker snippets become root nodes, so a category shows here only if its marker
            // exists.
            if (CATEGORY_CONTAINER.equals(category)){
                SnippetNodeRep node = new SnippetNodeRep();
                node.setName(snippet.getName());
                node.setContainer(true);
                nodeList.add(node);
            }
        }
        ret.setNodes(nodeList);
        return new ResponseEntity(ret, HttpStatus.OK);
    }

    /**
     * Use the specified category to query snippets
     * @param category category (path parameter)
     * @return request response HTTP status </br>
     * The object of the returned collection is the SnippetFolderNodeRep object
     */
    @RequestMapping(value = "/{category}/**", method = RequestMethod.GET, produces = MediaType.APPLICATION_JSON_VALUE)
    public  ResponseEntity<SnippetFolderNodeRep> getSnippetsForCategory(@PathVariable("category") String category,
                                                                        HttpServletRequest request){

        // This holds the whole matched path, e.g. "/snippets/Stats/sub", which the next line turns
        // into "Stats/sub" for the folder name.
        String restOfTheUrl = (String) request.getAttribute(HandlerMapping.PATH_WITHIN_HANDLER_MAPPING_ATTRIBUTE);
        String path2 = restOfTheUrl.replace("/snippets/","").replace("//", "");
        SnippetFolderNodeRep ret = new SnippetFolderNodeRep();
        ret.setName(path2);
        ret.setContainer(true);
        ret.setPath("/");
        List<SnippetNodeRep> nodeList = new ArrayList<>();
        List<Snippet> snippets = snippetService.getSnippets();
        for (Snippet snippet: snippets) {

            // Filtering uses only the first path segment; deeper segments affect just the returned
            // name. A snippet with a null category throws NullPointerException here.
            if (snippet.getCategory().equals(category)){
                SnippetNodeRep node = new SnippetNodeRep();
                node.toSnippetNodeRep(snippet);
                node.setContainer(false);
                nodeList.add(node);
            }
        }
        ret.setNodes(nodeList);
        return new ResponseEntity(ret, HttpStatus.OK);
    }

    /**
     * Updates the snippet given in the body, creating its category first if needed
     * @param id Identifier snippet, only used in log messages
     * @param snippetRep target snippet object (JSON, body parameter)
     * @return request response HTTP status
     * @throws LSAFException When the snippet to create already exists
     */
    @RequestMapping(value = "/{id}", method = RequestMethod.PUT,consumes = MediaType.APPLICATION_JSON_VALUE)
    @ResponseBody
    public ResponseEntity<SnippetNodeRep> putSnippet(@PathVariable("id") String id, @RequestBody SnippetNodeRep snippetRep )
            throws LSAFException {
        try {
            // The marker is created before the snippet is updated so the category is listed at the
            // root. The marker takes its description and code from this body.
            if(!snippetService.snippetExists(CATEGORY_CONTAINER,snippetRep.getCategory())){
                snippetService.createSnippet(CATEGORY_CONTAINER,snippetRep.getCategory(),snippetRep.getDescription(),snippetRep.getCode());
            }

            Snippet snippet = new Snippet();
            snippet.setCategory(snippetRep.getCategory());
            snippet.setName(snippetRep.getName());
            snippet.setCode(snippetRep.getCode());
            snippet.setIdentifier(snippetRep.getIdentifier());
            snippet.setOwner(ServerSecurityContext.getCurrentUserId());
            snippet.setDescription(snippetRep.getDescription());
            // The body's identifier selects the snippet; the path id is not used.
            snippetService.updateSnippet(snippet);
        } catch (SnippetExistsException e) {
            // A duplicate marker surfaces as FOLDER_ALREADY_EXISTS, the same code postSnippet
            // uses.
            LOG.error("Unable to create snippet: " + e.getMessage());
            throw new LSAFException("Error.duplicateNameError.txt", LSAFErrorCode.FOLDER_ALREADY_EXISTS);
        }catch (SnippetNotFoundException e){
            LOG.error("Unable to update snippet " + id + ": " + e.getMessage());
            // The request body is echoed back with 404.
            return new ResponseEntity(snippetRep, HttpStatus.NOT_FOUND);
        }
        // The response is the body as received, not re-read from the service.
        return new ResponseEntity(snippetRep,HttpStatus.OK);
    }

    /**
     * Create a snippet, creating its category first if needed
     * @param snippetRep Snippet object to create (JSON form, body parameter)
     * @return request response HTTP status
     * @throws LSAFException When the snippet to create already exists
     */
    @RequestMapping(value = "", method = RequestMethod.POST,consumes = MediaType.APPLICATION_JSON_VALUE)
    @ResponseBody
    public ResponseEntity<SnippetNodeRep> postSnippet(@RequestBody SnippetNodeRep snippetRep ) throws LSAFException {
        try {
            if(!snippetService.snippetExists(CATEGORY_CONTAINER,snippetRep.getCategory())){
                snippetService.createSnippet(CATEGORY_CONTAINER,snippetRep.getCategory(),snippetRep.getDescription(),snippetRep.getCode());
            }
            // If this create fails as a duplicate, a marker created just above stays in place.
            snippetService.createSnippet(snippetRep.getCategory(),snippetRep.getName(),snippetRep.getDescription(),snippetRep.getCode());
       } catch (SnippetExistsException e) {
            LOG.error("Unable to create snippet: " + e.getMessage());
            throw new LSAFException("Error.duplicateNameError.txt", LSAFErrorCode.FOLDER_ALREADY_EXISTS);
        }
        return new ResponseEntity(snippetRep,HttpStatus.OK);
    }


    /**
     * Delete a snippet according to the snippet ID
     * @param id snippet ID
     * @return request response HTTP status
     */
    @RequestMapping(value = "/{id}", method = RequestMethod.DELETE)
    public ResponseEntity<?> deleteSnippet(@PathVariable String id){
        SnippetNodeRep snippetRep = new SnippetNodeRep();
        // Set before decoding, so the response carries the id as it arrived.
        snippetRep.setIdentifier(id);
        try {

            // re-decode the ISO-8859-1 path variable as UTF-8
            byte[] bytes = id.getBytes("ISO-8859-1");
            // Example: "é" sent as UTF-8 bytes C3 A9 arrives as the two ISO-8859-1 characters
            // "Ã©". getBytes restores C3 A9, which decode back to "é".
            id = new String(bytes, "UTF-8");
            snippetService.deleteSnippet(id);

        }catch (UnsupportedEncodingException e){
            LOG.error("Unable to delete snippet " + id + ": " + e.getMessage());
            return new ResponseEntity(snippetRep, HttpStatus.BAD_REQUEST);
        } catch (SnippetNotFoundException e) {

            LOG.error("Unable to delete snippet " + id + ": " + e.getMessage());
            return new ResponseEntity(snippetRep, HttpStatus.NOT_FOUND);
        }
        return new ResponseEntity(snippetRep, HttpStatus.OK);
    }

    /**
     * delete a category and all snippets in it
     * @param name snippet category
     * @return request response HTTP status
     */
    @RequestMapping(value = "/category/{name}", method = RequestMethod.DELETE)
    public ResponseEntity<?> deleteSnippetCategory(@PathVariable String name){
        SnippetNodeRep snippetRep = new SnippetNodeRep();
        // Set before decoding, so the response carries the name as it arrived.
        snippetRep.setCategory(name);
        try {
            byte[] bytes = name.getBytes("ISO-8859-1");
            name = new String(bytes, "UTF-8");
            List<Snippet> snippets = snippetService.getSnippets();
            for (Snippet s:snippets) {
                // Removes the category's marker as well as every snippet filed under the category.
                if (CATEGORY_CONTAINER.equals(s.getCategory()) && s.getName().equals(name)){
                    snippetService.deleteSnippet(s.getIdentifier()) ;
                }
                if (s.getCategory().equals(name)){
                    // The first SnippetNotFoundException ends the loop with 404; deletions already
                    // made are not undone.
                    snippetService.deleteSnippet(s.getIdentifier());
                }
            }
        }catch (UnsupportedEncodingException e){
            LOG.error("Unable to delete category " + name + ": " + e.getMessage());
            return new ResponseEntity(snippetRep, HttpStatus.BAD_REQUEST);
        } catch (SnippetNotFoundException e) {

            LOG.error("Unable to delete  category " + name + ": " + e.getMessage());
            return new ResponseEntity(snippetRep, HttpStatus.NOT_FOUND);
        }
        return new ResponseEntity(snippetRep, HttpStatus.OK);
    }





}
