/*
 * REST endpoint that reports which of three general privileges the current user holds. A GET on
 * /access asks the injected AccessDecisionManager about downloading, submitting a session and
 * managing all sessions. It copies each answer into an AccessRep and returns it as JSON with
 * status 200. Failures go to the handlers inherited from ExceptionHandlers, which answer 403 for
 * access-denied errors and 500 for any other exception.
 */
package com.ralnoro.lsaf.rest.access;

import com.ralnoro.lsaf.rest.access.reps.AccessRep;
import com.ralnoro.lsaf.rest.common.ExceptionHandlers;
import com.ralnoro.lsaf.svcs.core.config.client.ApplicationPrivileges;
import com.ralnoro.lsaf.svcs.execution.session.client.SessionPrivileges;
import com.ralnoro.lsaf.svcs.security.authorization.server.AccessDecisionManager;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * This class can be used to get the LSAF General Access Privileges
 */
@Controller
@Lazy
@RequestMapping(value="/access")
public class AccessController extends ExceptionHandlers{
    
    @Autowired
    AccessDecisionManager _accessManager;
        
	/**
	 * This method is used to fetch logged-in user access permission.
	 * @return logged-in user access permission
	 */
    @RequestMapping(value="", method=RequestMethod.GET, produces="application/json")
    @ResponseBody
    public ResponseEntity<AccessRep> getAccessPrivilege() {
    	AccessRep accessRep = new AccessRep();
    	// Each check is independent, and a false answer only leaves that flag false, so the
    	// response is 200 whatever the user holds.
    	boolean allowDownload = _accessManager.hasPrivilege (ApplicationPrivileges.PRIVILEGE_ALLOW_DOWNLOAD);
    	accessRep.setAllowDownload(allowDownload);
    	boolean createSession = _accessManager.hasPrivilege( SessionPrivileges.PRIVILEGE_SUBMIT_SESSION);
    	accessRep.setCreateSASSession(createSession);
    	boolean manageSessions = _accessManager.hasPrivilege( SessionPrivileges.PRIVILEGE_MANAGE_ALL_SESSIONS);
    	accessRep.setManageSASSessions(manageSessions);
        return new ResponseEntity<AccessRep>(accessRep, HttpStatus.OK);
    }

}
