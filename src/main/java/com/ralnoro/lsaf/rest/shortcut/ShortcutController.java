/*
 * Serves named shortcuts, each a name mapped to a string value, over HEAD, GET, PUT, POST and
 * DELETE under /shortcuts. Every handler reads or changes shortcuts through the injected
 * ShortcutService via getShortcutService, answering with ShortcutRep or ShortcutsRep bodies. Reads
 * fetch the whole name-to-value map on each request and test it with containsKey, so the
 * controller keeps no state between calls. Writes replace an existing name by removing it and then
 * adding it again.
 */
package com.ralnoro.lsaf.rest.shortcut;

import com.ralnoro.lsaf.rest.common.ExceptionHandlers;
import com.ralnoro.lsaf.rest.common.error.LSAFErrorCode;
import com.ralnoro.lsaf.rest.common.error.LSAFException;
import com.ralnoro.lsaf.rest.shortcut.reps.ShortcutRep;
import com.ralnoro.lsaf.rest.shortcut.reps.ShortcutsRep;
import com.ralnoro.lsaf.svcs.core.prefs.client.ShortcutService;
import com.ralnoro.lsaf.svcs.core.prefs.client.exception.ShortcutExistsException;

import java.io.UnsupportedEncodingException;
import java.util.Map;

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
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@Lazy
@RequestMapping("/shortcuts")
public class ShortcutController extends ExceptionHandlers {

    /**
     * Used only by the two write handlers to log a failed write before the error is rethrown.
     */
    private static final Log LOG = LogFactory.getLog(ShortcutController.class);

    /**
     * Set by Spring injection; handlers reach it through getShortcutService.
     */
    @Autowired
    ShortcutService _shortcutService;

    /**
     * Check the presence of shortcuts.
     * 
     * @return HTTP status 200 if there are shortcuts registered, 404 otherwise.
     */
    @RequestMapping(value = "", method = RequestMethod.HEAD)
    public ResponseEntity headShortcuts() {

        // 200 as soon as at least one shortcut is registered; the body is empty either way.
        if (!getShortcutService().getShortcuts().isEmpty()) {
            return new ResponseEntity(HttpStatus.OK);
        }
        // Empty
        else {
            return new ResponseEntity(HttpStatus.NOT_FOUND);
        }
    }

    /**
     * Get all the shortcuts.
     * 
     * @return Shortcut resources.
     */
    @RequestMapping(value = "", method = RequestMethod.GET, produces = { "application/json" })
    @ResponseBody
    public ResponseEntity<ShortcutsRep> getShortcuts() {

        ShortcutsRep shortcutsRep = new ShortcutsRep();
        // Unlike the HEAD handler there is no empty check, so the status is 200 whenever
        // conversion returns.
        shortcutsRep.toShortCutsRep(getShortcutService().getShortcuts());
        return new ResponseEntity(shortcutsRep, HttpStatus.OK);

    }

    /**
     * Check the presence of the specified shortcut resource.
     * 
     * @param id name of the shortcut.
     * @return HTTP status 200 if the specified shortcut name exists, 404 otherwise.
     */
    @RequestMapping(value = "/{id}", method = RequestMethod.HEAD)
    public ResponseEntity headShortcut(@PathVariable("id") String id) {
        final Map<String, String> shortcuts = getShortcutService().getShortcuts();
        // Same containsKey test as hasShortcut, answered only as a status with no body.
        if (shortcuts.containsKey(id)) {
            return new ResponseEntity(HttpStatus.OK);
        }
        return new ResponseEntity(HttpStatus.NOT_FOUND);

    }

    /**
     * Get a given shortcut.
     * 
     * @param id name of the shortcut.
     * @return shortcut resource.
     */
    @RequestMapping(value = "/{id}", method = RequestMethod.GET, produces = { "application/json" })
    @ResponseBody
    public ResponseEntity<ShortcutRep> getShortcut(@PathVariable("id") String id) {
        ShortcutRep shortcutRep = new ShortcutRep();
        // An unknown name gives 404, matching the HEAD check.
        Map<String, String> shortcuts = getShortcutService().getShortcuts();
        if (!shortcuts.containsKey(id)) {
            return new ResponseEntity(HttpStatus.NOT_FOUND);
        }
        // Name comes from the path and value from the map, so the body echoes the requested name
        // exactly.
        shortcutRep.setName(id);
        shortcutRep.setValue(shortcuts.get(id));
        return new ResponseEntity(shortcutRep, HttpStatus.OK);

    }

    /**
     * Add or replace a shortcut.
     * 
     * @param shortcutRep shortcut resource to be stored.
     * @return shortcut resource representation with HTTP status 200.
     */
    @RequestMapping(value = "/{id}", method = RequestMethod.PUT, consumes = { "application/json" })
    @ResponseBody
    public ResponseEntity<ShortcutRep> putShortcut(@PathVariable("id") String id, @RequestBody ShortcutRep shortcutRep)
            throws LSAFException {
        try {
            // The name is taken from the request body; the path id is not read. An existing name
            // is removed first so the add replaces it, e.g. a stored value A and a body value B
            // leave value B.
            if (hasShortcut(shortcutRep.getName())) {
                boolean success = getShortcutService().removeShortcut(shortcutRep.getName());
                // A failed removal becomes a ShortcutExistsException so it reaches the catch below
                // like any other conflict.
                if (!success) {
                    throw new ShortcutExistsException(shortcutRep.getName(), "Unable to remove the shortcut");
                }
                getShortcutService().addShortcut(shortcutRep.getName(), shortcutRep.getValue());
            } else {

                getShortcutService().addShortcut(shortcutRep.getName(), shortcutRep.getValue());
            }
        } catch (ShortcutExistsException e) {
            LOG.warn("Unable to update the shortcut. " + e.getMessage());
            // Any ShortcutExistsException from the block becomes an LSAFException with the
            // duplicate-name message key and FOLDER_ALREADY_EXISTS code; no body is returned.
            throw new LSAFException("Error.duplicateNameError.txt", LSAFErrorCode.FOLDER_ALREADY_EXISTS);

        }

        // On success the request body is echoed back as sent, not re-read from the service.
        return new ResponseEntity(shortcutRep, HttpStatus.OK);
    }

    /**
     * Add or replace a shortcut.
     * 
     * @param shortcutRep shortcut resource to be stored.
     * @return shortcut resource representation with HTTP status 200.
     */
    @RequestMapping(value = "", method = RequestMethod.POST, consumes = { "application/json" })
    @ResponseBody
    public ResponseEntity<ShortcutRep> postShortcut(@RequestBody ShortcutRep shortcutRep)
            throws LSAFException {
        try {
            // Same replace-or-add steps as putShortcut, so posting an existing name overwrites it
            // instead of failing.
            if (hasShortcut(shortcutRep.getName())) {
                boolean success = getShortcutService().removeShortcut(shortcutRep.getName());
                if (!success) {
                    throw new ShortcutExistsException(shortcutRep.getName(), "Unable to remove the shortcut");
                }
                getShortcutService().addShortcut(shortcutRep.getName(), shortcutRep.getValue());
            } else {

                getShortcutService().addShortcut(shortcutRep.getName(), shortcutRep.getValue());
            }
        } catch (ShortcutExistsException e) {
            LOG.warn("Unable to create the shortcut. " + e.getMessage());
            // Same error mapping as putShortcut; only the logged text differs.
            throw new LSAFException("Error.duplicateNameError.txt", LSAFErrorCode.FOLDER_ALREADY_EXISTS);

        }

        return new ResponseEntity(shortcutRep, HttpStatus.OK);
    }

    @RequestMapping(value = "/{vid}", method = RequestMethod.DELETE)
    public ResponseEntity<?> deleteShortcut(@PathVariable String vid, HttpServletRequest req) {

        // Read before removal so the response can still carry the removed value.
        final Map<String, String> shortcuts = getShortcutService().getShortcuts();
        String id = "";
        try {
            // re-decode the path variable as UTF-8
            byte[] bytes = vid.getBytes("ISO-8859-1");
            id = new String(bytes, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Every Java platform must support both charsets, so this branch is not expected; if
            // it ran, id would stay empty.
            e.printStackTrace();
        }
        ShortcutRep shortcutRep = new ShortcutRep();
        shortcutRep.setName(id);
        // For a name not in the map this sets a null value, and the 404 below still carries the
        // rep.
        shortcutRep.setValue(shortcuts.get(id));

        boolean removed = getShortcutService().removeShortcut(id);
        if (removed) {

            return new ResponseEntity(shortcutRep, HttpStatus.OK);
        }

        return new ResponseEntity(shortcutRep, HttpStatus.NOT_FOUND);
    }

    private ShortcutService getShortcutService() {
        return _shortcutService;
    }

    /**
     * Check the presence of the specified shortcut resource.
     * 
     * @param name name of the shortcut.
     * @return <code>true</code> if the specified shortcut name exists, <code>false</code> otherwise.
     */
    private boolean hasShortcut(final String name) {
        // Fetches the full map on each call; both write handlers use it to choose between
        // replacing and adding.
        final Map<String, String> shortcuts = getShortcutService().getShortcuts();
        return shortcuts.containsKey(name);
    }

}
