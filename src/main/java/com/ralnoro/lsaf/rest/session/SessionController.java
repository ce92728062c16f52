package com.ralnoro.lsaf.rest.session;

import com.ralnoro.lsaf.rest.common.ExceptionHandlers;
import com.ralnoro.lsaf.rest.common.error.LSAFErrorCode;
import com.ralnoro.lsaf.rest.common.error.LSAFException;
import com.ralnoro.lsaf.rest.session.reps.SessionLogRep;
import com.ralnoro.lsaf.rest.session.reps.SessionRep;
import com.ralnoro.lsaf.rest.session.reps.SessionResultsRep;
import com.ralnoro.lsaf.rest.session.reps.SessionsRep;
import com.ralnoro.lsaf.svcs.content.workspace.client.exception.WorkspaceExistsException;
import com.ralnoro.lsaf.svcs.content.workspace.client.exception.WorkspaceItemCopyException;
import com.ralnoro.lsaf.svcs.content.workspace.client.exception.WorkspaceItemExistsException;
import com.ralnoro.lsaf.svcs.content.workspace.client.exception.WorkspaceItemNotFoundException;
import com.ralnoro.lsaf.svcs.core.common.client.ObjectNotFoundException;
import com.ralnoro.lsaf.svcs.execution.session.client.exception.ConnectionException;
import com.ralnoro.lsaf.svcs.execution.session.client.Session;
import com.ralnoro.lsaf.svcs.execution.session.client.exception.SessionCreateException;
import com.ralnoro.lsaf.svcs.execution.session.client.exception.SessionException;
import com.ralnoro.lsaf.svcs.execution.session.client.SessionFileViewerService;
import com.ralnoro.lsaf.svcs.execution.session.client.exception.SessionNotFoundException;
import com.ralnoro.lsaf.svcs.execution.session.client.SessionService;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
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

/**
 * This controller gives access to the session information.
 * </br>
 * {@code URI: /sessions}
 * {@code GET:    /sessions} -> Provides a list of all sessions
 * {@code HEAD:   /sessions} -> Checks whether any sessions exist
 * {@code GET:    /sessions/{id}} -> Provides details for the specified {@code id} session
 * {@code HEAD:   /sessions/{id}} -> Checks whether the specified {@code id} session exists
 * {@code PUT:    /sessions/{id}} -> ends the session
 * {@code POST:   /sessions} -> creates a new session
 * {@code DELETE: /sessions/{id}} -> releases the specified {@code id} session
 * {@code GET:    /sessions/{id}/log} -> Provides the log details for the specified {@code id} session
 * {@code GET:    /sessions/{id}/logpage} -> Provides the log of the specified {@code id} session split into pages
 * {@code DELETE: /sessions/{id}/log} -> clears the log of the specified {@code id} session
 * {@code POST:   /sessions/{id}/log} -> copies the specified log to a new location
 * {@code GET:    /sessions/{id}/results} -> Provides the results for the specified {@code id} session
 * {@code DELETE: /sessions/{id}/results} -> clears the results of the specified {@code id} session
 * {@code POST:   /sessions/{id}/results} -> copies the specified results to a new location
 * <p>
 */
@Controller
@Lazy
@RequestMapping(value = "/sessions")
public class SessionController extends ExceptionHandlers {
    private static final Log LOG = LogFactory.getLog(SessionController.class);

    @Autowired
    SessionService sessionService;

    /**
     * The SessionFileViewer service is used to access session Log and Listing Results
     */
    @Autowired
    @Qualifier("executionSessionFileViewerService")
    SessionFileViewerService fileViewerService;

    /**
     * Checks whether any sessions exist.
     * <p>
     * Returns {@link org.springframework.http.HttpStatus#OK} when at least one session exists, otherwise
     * {@link org.springframework.http.HttpStatus#NOT_FOUND}; a failure to read the sessions gives an internal server error.
     *
     * @return an empty response entity carrying the status
     */
    @RequestMapping(value = "", method = RequestMethod.HEAD)
    public ResponseEntity headSessions() {
        ResponseEntity ok = new ResponseEntity( HttpStatus.OK );
        try {
            List<Session> sessionsList = sessionService.getAllSessions();
            if ( sessionsList == null || sessionsList.isEmpty() ) {
                return new ResponseEntity( HttpStatus.NOT_FOUND );
            }
        }catch ( IOException ioe) {
            LOG.debug(ioe.getLocalizedMessage());
            return new ResponseEntity( HttpStatus.INTERNAL_SERVER_ERROR );
        } catch ( ObjectNotFoundException onfe ) {
            LOG.debug(onfe.getLocalizedMessage());
            return new ResponseEntity( HttpStatus.NOT_FOUND );
        }
        return ok;
    }

    /**
     * Retrieve a list of all sessions {@link org.springframework.http.HttpStatus#OK} response with a populated header {@link org.springframework.http.ResponseEntity}.
     * <p>
     * The response includes the session details as specified in the {@link SessionsRep} object.
     *
     * @return A sessions details object encapsulated in a response entity
     */
    @RequestMapping(value = "", method = RequestMethod.GET, produces = {MediaType.APPLICATION_JSON_VALUE})
    public @ResponseBody ResponseEntity<SessionsRep> getSessions() {
        SessionsRep sessionsRep = new SessionsRep();
        try {
            List<Session> sessionsList = sessionService.getAllSessions();
            sessionsRep.toSessionsRep(sessionsList);
            // OK - Standard response for successful HTTP request.
            return new ResponseEntity(sessionsRep, HttpStatus.OK);
        } catch ( IOException ioe ) {
            LOG.debug(ioe.getLocalizedMessage());
            return new ResponseEntity(sessionsRep, HttpStatus.INTERNAL_SERVER_ERROR);
        } catch ( ObjectNotFoundException onfe) {
            LOG.debug(onfe.getLocalizedMessage());
            return new ResponseEntity(sessionsRep, HttpStatus.NOT_FOUND);
        }
    }

    /**
     * Checks whether the specified {@code id} session exists
     * <p>
     * Returns {link org.springframework.http.HttpStatus#OK} if it exists, otherwise {@link org.springframework.http.HttpStatus#NOT_FOUND}.
     * <p>
     *
     * @param id the session id
     *
     * @return an empty response entity carrying the status
     */
    @RequestMapping(value = "/{id}", method = RequestMethod.HEAD)
    public ResponseEntity headSession(@PathVariable("id") String id) {

        Session session = sessionService.getSession(id);
        if (null != session) {
            return new ResponseEntity(HttpStatus.OK);
        } else {
            return new ResponseEntity(HttpStatus.NOT_FOUND);
        }
    }

    /**
     * Retrieve the details of the specified {@code id} session
     * <p>
     * Returns the session  {link org.springframework.http.HttpStatus#OK} response with a populated header {@link org.springframework.http.ResponseEntity}.
     * <p>
     *
     * @param id the session id
     *
     * @return the session representation wrapped in a response entity
     */
    @RequestMapping(value = "/{id}", method = RequestMethod.GET, produces = {MediaType.APPLICATION_JSON_VALUE})
    public @ResponseBody ResponseEntity<SessionRep> getSession(@PathVariable("id") String id) {

        SessionRep sessionRep = null;
        Session session = sessionService.getSession(id);
        if (null != session) {
            sessionRep = new SessionRep();
            sessionRep.toSessionRep(session);
            return new ResponseEntity(sessionRep, HttpStatus.OK);
        }

        return new ResponseEntity(HttpStatus.NOT_FOUND);
    }


    /**
     * Ends the specified {@code id} session and records its end date in the given session representation
     * <p>
     * Returns the session  {link org.springframework.http.HttpStatus#OK} response with a populated header {@link org.springframework.http.ResponseEntity}.
     * <p>
     * @param id the session {@code id}
     * @param sessionRep the session representation object
     *
     * @return the session representation wrapped in a response entity
     */
    @RequestMapping(value = "/{id}", method = RequestMethod.PUT, consumes = {MediaType.APPLICATION_JSON_VALUE})
    public @ResponseBody ResponseEntity<SessionRep> putSession(@PathVariable("id") String id, @RequestBody SessionRep sessionRep) {

        Session session = sessionService.getSession(id);
        try {
            session = sessionService.endSession(session);
            sessionRep.setDateEnded(session.getDateEnded());
            // OK - Standard response for successful HTTP request.
            return new ResponseEntity(sessionRep,HttpStatus.OK);
        } catch (ObjectNotFoundException onfe) {
            LOG.debug(onfe.getLocalizedMessage());
            return new ResponseEntity(sessionRep,HttpStatus.NOT_FOUND);
        } catch ( IOException ioe ) {
            LOG.debug(ioe.getLocalizedMessage());
            return new ResponseEntity(sessionRep,HttpStatus.INTERNAL_SERVER_ERROR );
        }
    }

    /**
     * Starts a new interactive session
     * <p>
     * Returns the session  {link org.springframework.http.HttpStatus#OK} response with a populated header {@link org.springframework.http.ResponseEntity}.
     * <p>
     * @param sessionRep the session representation object
     *
     * @return the session representation wrapped in a response entity
     * @throws LSAFException if the session already exists or cannot be created
     */
    @RequestMapping(value = "", method = RequestMethod.POST, consumes = {MediaType.APPLICATION_JSON_VALUE})
    public @ResponseBody ResponseEntity<SessionRep> postSession(@RequestBody SessionRep sessionRep) throws LSAFException
    {
        try {
            // Start the session and populate the session rep with its details
            Session sessionObj = sessionService.startSession("sdd", Session.SessionType.INTERACTIVE);
            sessionRep.toSessionRep(sessionObj);
            // OK - Standard response for successful HTTP request.
            return new ResponseEntity(sessionRep,HttpStatus.OK);
        }
        catch(WorkspaceExistsException wee){
            LOG.debug(wee.getLocalizedMessage());
            throw new LSAFException("Error.duplicateSessionError.txt", LSAFErrorCode.SESSION_ALREADY_EXISTS);
        }
        catch (ConnectionException ce) {
            LOG.debug(ce.getLocalizedMessage());
            return new ResponseEntity(sessionRep,HttpStatus.INTERNAL_SERVER_ERROR);
        }
        catch (SessionCreateException sce) {
            LOG.debug(sce.getLocalizedMessage());
            throw new LSAFException("Error.createSessionError.txt", LSAFErrorCode.SESSION_CREATION);
        }
    }

    /**
     * Releases the ended session of the specified {@code id} using the {@link SessionService}.
     * <p>
     * Returns the session {@link org.springframework.http.HttpStatus#OK} response with a populated header {@link org.springframework.http.ResponseEntity}.
     * <p>
     *
     * @param id the id
     *
     * @return A session details object wrapped in a {@link org.springframework.http.ResponseEntity}
     */
    @RequestMapping(value = "/{id}", method = RequestMethod.DELETE)
    public ResponseEntity<SessionRep> deleteSession(@PathVariable String id) {

        SessionRep sessionRep = new SessionRep();
        Session session = sessionService.getSession(id);

        try {
            sessionService.releaseEndedSession(session);
        } catch (SessionNotFoundException snfe) {
            LOG.debug(snfe.getLocalizedMessage());
            return new ResponseEntity(sessionRep, HttpStatus.NOT_FOUND);
        } catch (SessionException se) {
            LOG.debug(se.getLocalizedMessage());
            return new ResponseEntity(sessionRep, HttpStatus.INTERNAL_SERVER_ERROR );
        } catch (ObjectNotFoundException onfe) {
            LOG.debug(onfe.getLocalizedMessage());
            return new ResponseEntity(sessionRep, HttpStatus.NOT_FOUND );
        }

        return new ResponseEntity(sessionRep, HttpStatus.OK);

    }

    /**
     * Retrieve a log for the specified {@code id} representing a session.
     * <p>
     * Returns a an encapsulated response entity of {@link org.springframework.http.HttpStatus#OK} containing the session log.
     * <p>
     *
     * @param id the session id for which we are requesting the log
     * @param start the line from which to start reading the session log
     * @param limit the number of lines to read, or -1 to read to the end of the log
     * @return the log in a response entity
     */
    @RequestMapping(value = "/{id}/log", method = RequestMethod.GET, produces = {MediaType.APPLICATION_JSON_VALUE})
    public @ResponseBody ResponseEntity<SessionRep> getSessionLog(
            @PathVariable("id") String id,
            @RequestParam(value = "start", required = false, defaultValue = "1") Integer start,
            @RequestParam(value = "limit", required = false, defaultValue = "99") Integer limit) {

        SessionRep sessionRep = null;
        Session session = sessionService.getSession(id);
        // In case start was set to 0 define start 1
        if( start == 0 ){
            start = 1;
        }
        // In case limit was set to 0 define lines 99
        if( limit == 0 ){
            limit = 99;
        }
        if (null != session) {
            long logLineCount = 0;

            try {
                logLineCount = fileViewerService.getLogLineCount(session);
                long end = start + limit;
                if( end > logLineCount ) {
                    end = logLineCount;
                }
                if(start > logLineCount){
                    start = (int)logLineCount;
                }
                if(limit == -1){
                    end = logLineCount;
                }
                String logLines = fileViewerService.getLogLines(session, start, end);

                // Look for errors or warnings in the log lines
                boolean hasErrorsOrWarnings = false;
                String[] lines = logLines.split("\n");
                for(int i = 0; i<lines.length; i++) {
                    if( lines[i].startsWith("ERROR") || lines[i].startsWith("WARNING") ) {
                        hasErrorsOrWarnings = true;
                        break;
                    }
                }

                sessionRep = new SessionRep();
                sessionRep.setHasErrorsOrWarnings(hasErrorsOrWarnings);
                sessionRep.setLogLines(logLines);
                sessionRep.toSessionRep(session);
                sessionRep.setStart(start);
                sessionRep.setLimit(limit);
                sessionRep.setCount(logLineCount);

                return new ResponseEntity(sessionRep, HttpStatus.OK);
            } catch (WorkspaceItemNotFoundException winfe) {
                LOG.debug(winfe.getLocalizedMessage());
                return new ResponseEntity(HttpStatus.NOT_FOUND);
            } catch (ObjectNotFoundException onfe) {
                LOG.debug(onfe.getLocalizedMessage());
                return new ResponseEntity(HttpStatus.NOT_FOUND);
            } catch (IOException ioe) {
                LOG.debug(ioe.getLocalizedMessage());
                return new ResponseEntity(sessionRep, HttpStatus.INTERNAL_SERVER_ERROR);
            }
        }

        return new ResponseEntity(HttpStatus.NOT_FOUND);

    }

    /**
     * Clears the log of the specified {@code id} session
     * <p>
     * Returns a an encapsulated session response entity of {@link org.springframework.http.HttpStatus#OK}.
     * <p>
     * @param id the session id
     *
     * @return A session details object wrapped in a {@link org.springframework.http.ResponseEntity}
     */
    @RequestMapping(value = "/{id}/log", method = RequestMethod.DELETE)
    public ResponseEntity<SessionRep> deleteSessionLog(@PathVariable String id) {

        SessionRep sessionRep = new SessionRep();
        Session session = sessionService.getSession(id);

        try {
            sessionService.clearSessionLog(session);
        }  catch (WorkspaceItemNotFoundException winfe) {
            LOG.debug(winfe.getLocalizedMessage());
            return new ResponseEntity(HttpStatus.NOT_FOUND);
        } catch (ObjectNotFoundException onfe) {
            LOG.debug(onfe.getLocalizedMessage());
            return new ResponseEntity(HttpStatus.NOT_FOUND);
        } catch (IOException ioe) {
            LOG.debug(ioe.getLocalizedMessage());
            return new ResponseEntity(sessionRep, HttpStatus.INTERNAL_SERVER_ERROR);
        }

        return new ResponseEntity(sessionRep, HttpStatus.OK);

    }


    /**
     * Saves the log of the specified {@code id} session to the path given in the log representation.
     *
     * @param id the session id
     * @param sessionLogRep the log representation holding the target path
     * @return the log representation wrapped in a response entity
     */
    @RequestMapping(value = "/{id}/log", method = RequestMethod.POST)
    public ResponseEntity<SessionLogRep> createSessionLog(@PathVariable String id, @RequestBody SessionLogRep sessionLogRep) {

        Session session = sessionService.getSession(id);

        try {
            String path = sessionLogRep.getPath();
            fileViewerService.saveLogAs(session,path);
        }  catch (WorkspaceItemNotFoundException winfe) {
            LOG.debug(winfe.getLocalizedMessage());
            return new ResponseEntity(HttpStatus.NOT_FOUND);
        }
        catch (WorkspaceItemExistsException e) {
            LOG.debug(e.getLocalizedMessage());
            return new ResponseEntity(HttpStatus.NOT_FOUND);
        }
        catch (WorkspaceItemCopyException e) {
            LOG.debug(e.getLocalizedMessage());
            return new ResponseEntity(HttpStatus.NOT_FOUND);
        }

        return new ResponseEntity(sessionLogRep, HttpStatus.OK);

    }

    /**
     * Retrieve a log for the specified {@code id} representing a session, split into pages.
     * <p>
     * Returns a an encapsulated response entity of {@link org.springframework.http.HttpStatus#OK} containing the session log pages.
     * <p>
     *
     * @param id the session id for which we are requesting the log
     * @param start the line from which to start reading the session log
     * @param limit the number of lines per page
     * @return the log in a response entity
     */
    @RequestMapping(value = "/{id}/logpage", method = RequestMethod.GET, produces = {MediaType.APPLICATION_JSON_VALUE})
    public @ResponseBody ResponseEntity<SessionRep> getSessionLogByPage(
            @PathVariable("id") String id,
            @RequestParam(value = "start", required = false, defaultValue = "1") Integer start,
            @RequestParam(value = "limit", required = false, defaultValue = "99") Integer limit) {

        SessionRep sessionRep = null;
        Session session = sessionService.getSession(id);
        if (null != session) {
            long logLineCount = 0;
            List<String> pages = new ArrayList<>();
            try {
                logLineCount = fileViewerService.getLogLineCount(session);
                long end = logLineCount;
                if(start > logLineCount){
                    start = (int)logLineCount;
                }

                int startPage = start;
                while ( startPage <= end  ) {
                    int endPage = limit < 0 ? (int) end : startPage + limit;
                    String logLines = fileViewerService.getLogLines(session, startPage, endPage);
                    pages.add(logLines);
                    startPage = endPage + 1;
                }
                sessionRep = new SessionRep();
                sessionRep.setPages(pages);
                sessionRep.toSessionRep(session);
                sessionRep.setStart(start);
                sessionRep.setLimit(limit);
                sessionRep.setCount( end - start );

                return new ResponseEntity(sessionRep, HttpStatus.OK);
            } catch (WorkspaceItemNotFoundException winfe) {
                LOG.debug(winfe.getLocalizedMessage());
                return new ResponseEntity(HttpStatus.NOT_FOUND);
            } catch (ObjectNotFoundException onfe) {
                LOG.debug(onfe.getLocalizedMessage());
                return new ResponseEntity(HttpStatus.NOT_FOUND);
            } catch (IOException ioe) {
                LOG.debug(ioe.getLocalizedMessage());
                return new ResponseEntity(sessionRep, HttpStatus.INTERNAL_SERVER_ERROR);
            }
        }

        return new ResponseEntity(HttpStatus.NOT_FOUND);

    }

    /**
     * Retrieve results for the specified {@code id} session.
     * <p>
     * Returns a an encapsulated response entity of {@link org.springframework.http.HttpStatus#OK} containing the session results.
     * <p>
     *
     * @param id the  session id for which we are requesting the results
     * @param start the line from which to start reading the session results
     * @param limit the number of lines to read, or -1 to read to the end of the results
     * @return the results in a response entity
     */
    @RequestMapping(value = "/{id}/results", method = RequestMethod.GET, produces = {MediaType.APPLICATION_JSON_VALUE})
    public @ResponseBody ResponseEntity<SessionRep> getSessionResults(
            @PathVariable("id") String id,
            @RequestParam(value = "start", required = false, defaultValue = "1") Integer start,
            @RequestParam(value = "limit", required = false, defaultValue = "99") Integer limit) {
        SessionRep sessionRep = null;
        Session session = sessionService.getSession(id);
        // In case start was set to 0,  define start 1
        if( start == 0 ){
            start = 1;
        }
        if( limit == 0 ){
            limit = 99;
        }
        if (null != session) {
            long resultsLineCount = 0;

            try {
                resultsLineCount = fileViewerService.getListingLineCount(session);
                long end = start + limit;
                if( end > resultsLineCount ) {
                    end = resultsLineCount;
                }
                if(start > resultsLineCount){
                    start = (int)resultsLineCount;
                }
                if(limit == -1){
                    end = resultsLineCount;
                }
                String resultsLines = fileViewerService.getListingLines(session, start, end);

                sessionRep = new SessionRep();
                sessionRep.setListingLines(resultsLines);
                sessionRep.toSessionRep(session);
                sessionRep.setStart(start);
                sessionRep.setLimit(limit);
                sessionRep.setCount(resultsLineCount);

                return new ResponseEntity(sessionRep, HttpStatus.OK);
            } catch (WorkspaceItemNotFoundException winfe) {
                LOG.debug(winfe.getLocalizedMessage());
                return new ResponseEntity(HttpStatus.NOT_FOUND);
            } catch (ObjectNotFoundException onfe) {
                LOG.debug(onfe.getLocalizedMessage());
                return new ResponseEntity(HttpStatus.NOT_FOUND);
            } catch (IOException ioe) {
                LOG.debug(ioe.getLocalizedMessage());
                return new ResponseEntity(sessionRep, HttpStatus.INTERNAL_SERVER_ERROR);
            }
        }

        return new ResponseEntity(HttpStatus.NOT_FOUND);

    }


    /**
     * Saves the listing of the specified {@code id} session to the path given in the results representation.
     *
     * @param id the session id
     * @param sessionResultsRep the results representation holding the target path
     * @return the results representation wrapped in a response entity
     */
    @RequestMapping(value = "/{id}/results", method = RequestMethod.POST)
    public ResponseEntity<SessionResultsRep> createSessionResults(@PathVariable String id, @RequestBody SessionResultsRep sessionResultsRep) {

        Session session = sessionService.getSession(id);

        try {
            String path = sessionResultsRep.getPath();
            fileViewerService.saveListingAs(session, path);
        } catch (WorkspaceItemNotFoundException winfe) {
            LOG.debug(winfe.getLocalizedMessage());
            return new ResponseEntity(HttpStatus.NOT_FOUND);
        }
        catch (WorkspaceItemExistsException e) {
            LOG.debug(e.getLocalizedMessage());
            return new ResponseEntity(HttpStatus.NOT_FOUND);
        }
        catch (WorkspaceItemCopyException e) {
            LOG.debug(e.getLocalizedMessage());
            return new ResponseEntity(HttpStatus.NOT_FOUND);
        }

        return new ResponseEntity(sessionResultsRep, HttpStatus.OK);

    }

    /**
     * Deletes the session {@code id} listing file.
     *
     * @param id the session id
     * @return A session details object wrapped in a {@link org.springframework.http.ResponseEntity}
     */
    @RequestMapping(value = "/{id}/results", method = RequestMethod.DELETE)
    public ResponseEntity<SessionRep> deleteSessionResults(@PathVariable String id) {

        SessionRep sessionRep = new SessionRep();
        Session session = sessionService.getSession(id);

        try {
            sessionService.clearSessionListing(session);
        }  catch (WorkspaceItemNotFoundException winfe) {
            LOG.debug(winfe.getLocalizedMessage());
            return new ResponseEntity(HttpStatus.NOT_FOUND);
        } catch (ObjectNotFoundException onfe) {
            LOG.debug(onfe.getLocalizedMessage());
            return new ResponseEntity(HttpStatus.NOT_FOUND);
        } catch (IOException ioe) {
            LOG.debug(ioe.getLocalizedMessage());
            return new ResponseEntity(sessionRep,HttpStatus.INTERNAL_SERVER_ERROR );
        }
        return new ResponseEntity(sessionRep, HttpStatus.OK);

    }

}
