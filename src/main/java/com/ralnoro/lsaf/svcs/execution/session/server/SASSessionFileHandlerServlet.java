/*
 * Serves a SAS session's log (.log) or listing (.lst) file in response to an HTTP GET. init pulls
 * the needed services out of the Spring web context, and doGet hands each request to processGet.
 * processGet checks the caller's security context and parameters and requires the
 * manage-all-sessions privilege. It then confirms the session exists and normalizes the requested
 * URI. The path must lie inside the session's folder and end in one of the two extensions. If the
 * caller is not the session owner, the file is read as the owner, and the contents are streamed
 * back with a MIME type taken from the path. Each failure maps to a specific HTTP error status.
 */
package com.ralnoro.lsaf.svcs.execution.session.server;

import com.ralnoro.lsaf.svcs.content.repository.server.MimeMapper;
import com.ralnoro.lsaf.svcs.content.resource.client.exception.ResourceNotFoundException;
import com.ralnoro.lsaf.svcs.content.resource.server.FileResourceService;
import com.ralnoro.lsaf.svcs.execution.session.client.Session;
import com.ralnoro.lsaf.svcs.execution.session.client.SessionPrivileges;
import com.ralnoro.lsaf.svcs.execution.session.client.SessionService;
import com.ralnoro.lsaf.svcs.security.authentication.client.ClientSecurityContext;
import com.ralnoro.lsaf.svcs.security.authentication.client.exception.RunAsAuthenticationException;
import com.ralnoro.lsaf.svcs.security.authentication.server.RunAsContext;
import com.ralnoro.lsaf.svcs.security.authentication.server.RunAsManager;
import com.ralnoro.lsaf.svcs.security.authorization.server.AccessDecisionManager;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.context.support.WebApplicationContextUtils;

/**
 * Provides ability to serve session log and listing files over http
 *
 */public class SASSessionFileHandlerServlet extends HttpServlet
{
	private static final long serialVersionUID = 1L;
	private static final Log log = LogFactory.getLog(SASSessionFileHandlerServlet.class.getName());

	/**
	 * These services are set once in init and then only read, shared by every request thread.
	 */
	private MimeMapper mimeMapper;
	private SessionService sessionService;
	private FileResourceService fileResourceService;
	private SessionWorkspaceHelper sessionWorkspaceHelper;
     private AccessDecisionManager accessDecisionManager;
     private RunAsManager runAsManager;

     /**
      * Names of the two request parameters: the session identifier and the file URI.
      */
     private static final String PARAMETER_SESSION_ID = "SESSION_ID";
     private static final String PARAMETER_URI = "uri";
     /**
      * Only paths ending in one of these two suffixes are served.
      */
     private static final String SAS_LOG_EXTENSION = ".log";
     private static final String SAS_LISTING_EXTENSION = ".lst";


	@Override
	public void init(ServletConfig config) throws ServletException
	{
		// The superclass init must run first so the servlet keeps its ServletConfig. The beans are
		// looked up by name, and an unknown name makes getBean throw, so init fails.
		super.init(config);
		WebApplicationContext context = WebApplicationContextUtils.getWebApplicationContext(config.getServletContext());

          sessionService = (SessionService) context.getBean("executionSessionService");
		mimeMapper = (MimeMapper) context.getBean("mimeMapper");
          accessDecisionManager = (AccessDecisionManager) context.getBean("accessDecisionManager");
          runAsManager = (RunAsManager) context.getBean("runAsManager");
		fileResourceService = (FileResourceService) context.getBean("fileResourceService");
		sessionWorkspaceHelper = (SessionWorkspaceHelper) context.getBean("sessionWorkspaceHelper");
	}

	@Override
	protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws ServletException,
			IOException
	{
		this.processGet(req, resp);
	}

	/**
	 * The checks run in a fixed order: security context, then the URI and session parameters, then
	 * privilege, session existence, and path. The first failing check sends its error and ends the
	 * request.
	 */
	private void processGet(final HttpServletRequest req, final HttpServletResponse resp)
			throws IOException
	{
          String sessionId = req.getParameter(PARAMETER_SESSION_ID);
          String rawUri  = req.getParameter(PARAMETER_URI);
          //replace any spaces with %20 in the URI to use with URI constructor
          if (rawUri != null)
          {
               // java.net.URI rejects unescaped spaces, so "/s/a b/x.log" becomes
               // "/s/a%20b/x.log". Only spaces are escaped, and any other illegal character still
               // ends in a 400 through URISyntaxException.
               rawUri = rawUri.replaceAll(" ", "%20");
          }
          // Until normalization, workspacePath holds the escaped raw URI (possibly null) and is
          // used only in log messages.
          String workspacePath = rawUri;
          String currentUserId = null;

          //Verify user has a valid security context
          if(ClientSecurityContext.isValid())
          {
               currentUserId = ClientSecurityContext.getCurrentUserId();
               //validate request
               if(rawUri == null)
               {
               	log.error("Null session file uri specified in get request");
               	resp.sendError(HttpServletResponse.SC_BAD_REQUEST, "Null session file uri specified in request");
               	return;
               }

               if(sessionId == null)
               {
               	log.error("Null session specified in get request");
               	resp.sendError(HttpServletResponse.SC_BAD_REQUEST, "Null session uri specified in request");
               	return;
               }

               RunAsContext userRac = null;

               //verify user has privs on this session to see log/listing
               // -  let MANAGE_ALL_SESSIONS privilege to allow access
               if(this.accessDecisionManager.hasPrivilege(SessionPrivileges.PRIVILEGE_MANAGE_ALL_SESSIONS))
               {
                    try
                    {
                         // Verify that session exists
                         Session session = this.sessionService.getSession(sessionId);
                         if (session == null)
                         {
                              log.error("Failed to get requested session file, name= " + workspacePath
                                        + ", cause =" + "Session does not exist");
                              resp.sendError(HttpServletResponse.SC_NOT_FOUND);
                              return;
                         }

                         // Verify that file refers to the log/listing in the session's folder
                         URI uri = new URI(rawUri).normalize();
                         workspacePath = uri.getPath();
                         // An opaque URI such as "mailto:x" has no path. It is reported as a
                         // syntax error, which gives a 400.
                         if (workspacePath == null)
                         {
                              throw new URISyntaxException(rawUri, "Session file uri has no path");
                         }
                         // The trailing "/" stops a sibling folder from matching, so a session
                         // path "/s/ab" does not admit "/s/abc/x.log". Since && binds tighter than
                         // ||, the request is rejected if the path is outside the folder or if it
                         // ends in neither extension.
                         if (!workspacePath.startsWith(sessionWorkspaceHelper.getSessionPath(session) + "/")
                                   || !workspacePath.endsWith(SAS_LISTING_EXTENSION) && !workspacePath.endsWith(SAS_LOG_EXTENSION))
                         {
                              log.error("Failed to get session file  " + workspacePath
                                        + " because it is not a log or listing file of the session");
                              resp.sendError(HttpServletResponse.SC_UNAUTHORIZED,
                                        "User is not authorized to get the requested file");
                              return;
                         }

                         log.debug("Getting session file, name= " + workspacePath + ", currentUser ="
                                   + currentUserId);

                         // When the caller is not the owner, the read runs under the owner's
                         // context. userRac then stays non-null so the finally block restores the
                         // caller's context.
                         String sessionUserId = session.getUserId();
                         if (currentUserId != null && !sessionUserId.equals(currentUserId))
                         {
                              userRac = this.runAsManager.buildRunAsUserContext(sessionUserId);
                              userRac.run();
                         }
                         // The content type is set before any bytes are written, because headers
                         // cannot change once the body is committed.
                         resp.setContentType(this.mimeMapper.getMimeType(workspacePath));
                         // The service receives the normalized URI string, still percent-encoded,
                         // not the decoded workspacePath.
                         this.fileResourceService.getContents(uri.toString(), resp.getOutputStream());
                    }
                    catch (ResourceNotFoundException e)
                    {
                         // A missing file maps to 404, a failed run-as switch to 401, and a
                         // malformed URI to 400.
                         log.error("Failed to get requested session file, name= " + workspacePath
                                   + ", cause =" + e.getMessage());
                         resp.sendError(HttpServletResponse.SC_NOT_FOUND, e.getMessage());
                    }
                    catch (RunAsAuthenticationException e)
                    {
                         log.error("Failed to get requested session file, name= " + workspacePath
                                   + ", cause =" + e.getMessage());
                         resp.sendError(HttpServletResponse.SC_UNAUTHORIZED, e.getMessage());
                    }
                    catch (URISyntaxException e)
                    {
                         log.error("Failed to get requested session file, name= " + workspacePath
                                   + ", cause =" + e.getMessage());
                         resp.sendError(HttpServletResponse.SC_BAD_REQUEST, e.getMessage());
                    }
                    finally
                    {
                         // Running in finally, the reset also happens when streaming throws an
                         // IOException that is not caught here.
                         if (userRac != null)
                         {
                              userRac.reset();
                         }
                    }
               }
               else
               {
                    resp.sendError(HttpServletResponse.SC_NOT_FOUND, "User is not authorized to view log/listing for this session");
               }
          }
          else
          {
               // workspacePath here is still the raw URI with spaces escaped, and may be null.
               log.error("Failed to get session file  " + workspacePath
                         + " because the requesting user does not have a valid security context");

               resp.sendError(HttpServletResponse.SC_UNAUTHORIZED, "User security context is not valid");
          }
	}    
}
