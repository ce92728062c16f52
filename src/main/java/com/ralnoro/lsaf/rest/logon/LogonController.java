/*
 * Handles logon over POST /logon: reads userId, password and an optional newpassword from request
 * parameters, changes the password if asked, then authenticates. The outcome is returned as a JSON
 * string built by LogonRep. Each AuthenticationException is mapped to a message, a message level,
 * one of the verification-state constants and a localized text from a resource bundle. The
 * response status is 200 in every handled case. GET /logon/rules returns the password rules from
 * the same authentication service.
 */
package com.ralnoro.lsaf.rest.logon;

import com.ralnoro.lsaf.rest.common.ExceptionHandlers;
import com.ralnoro.lsaf.rest.logon.reps.LogonRep;
import com.ralnoro.lsaf.rest.logon.reps.LogonRulesRep;
import com.ralnoro.lsaf.svcs.security.authentication.client.AuthenticationService;
import com.ralnoro.lsaf.svcs.security.authentication.client.exception.AccountLockedException;
import com.ralnoro.lsaf.svcs.security.authentication.client.exception.AuthenticationException;
import com.ralnoro.lsaf.svcs.security.authentication.client.exception.CredentialsExpiredException;

import java.util.List;
import java.util.ResourceBundle;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@Lazy
@RequestMapping(value = "/logon")
public class LogonController extends ExceptionHandlers {
	
	private static final Log log = LogFactory.getLog(LogonController.class);
	
	@Autowired
	AuthenticationService _authenticationService;
	
	/**
	 * Values written into the rep's verification state to tell logon outcomes apart.
	 */
	public static final String STATE_NOT_VERIFIED = "credentialsNotVerified";
	public static final String STATE_AUTHENTICATION_FAILED  = "credentialAuthenticationFailed";
	public static final String STATE_PASSWORD_RESET_REQUIRED = "passwordResetRequired";
	public static final String STATE_PASSWORD_RESET_FAILED = "passwordResetFailed";
	public static final String STATE_ACCOUNT_LOCKED = "accountLocked";
	public static final String STATE_VALID_CREDENTIALS = "validCredentials";
	
	/**
	 * Values written into the message level; postLogon uses VALID on success and WARNING for every
	 * handled failure.
	 */
	public static final String MSGLEVEL_VALID = "VALID";
	public static final String MSGLEVEL_ERROR = "ERROR";
	public static final String MSGLEVEL_WARNING = "WARNING";
	
	@RequestMapping(method = RequestMethod.POST)
	@ResponseBody
	public ResponseEntity<String> postLogon(HttpServletRequest request, HttpServletResponse response) {
		// The rep records the submitted parameters, including both passwords.
		LogonRep logonRep = new LogonRep();
		String userId = request.getParameter("userId");
		String password = request.getParameter("password");
		String newPassword = request.getParameter("newpassword");
		logonRep.setUserId(userId);
		logonRep.setPassword(password);
		logonRep.setNewPassword(newPassword);
		
		try {		
			// A non-empty newpassword means a password change; it runs first, and authentication
			// then uses the new password, so one request both changes the password and logs on.
			if( newPassword != null && !newPassword.equals("") ) {
				_authenticationService.changePassword(userId, password, newPassword);
				// if the password update was successful, we will now try to authenticate with the new password.
				password = newPassword;
			}
			
			// A failure here or in changePassword surfaces as an AuthenticationException; other
			// exception types are not caught and leave this method.
			_authenticationService.authenticate(userId, password);
	
			logonRep.setMessage("valid");
			logonRep.setMessageLevel(MSGLEVEL_VALID);
			logonRep.setVerificationState(STATE_VALID_CREDENTIALS);
		} catch( AuthenticationException e ) {

			// The bundle is loaded only on the failure path and with the JVM default locale, so
			// the texts do not follow the request's locale.
			ResourceBundle rb = ResourceBundle.getBundle("com.ralnoro.lsaf.rest.logon.resource");

			// handle password reset fail scenarios.
			if( newPassword != null && !newPassword.equals("") ) {
				logonRep.setMessage(e.getLocalizedMessage());
				logonRep.setMessageLevel(MSGLEVEL_WARNING);
				logonRep.setVerificationState(STATE_PASSWORD_RESET_FAILED);
				logonRep.setLocalizedMessage(rb.getString("authPasswordsDonotMatch.txt"));
			} else if ( e instanceof CredentialsExpiredException ) {
				logonRep.setMessage("reset password");
				logonRep.setMessageLevel(MSGLEVEL_WARNING);
				logonRep.setVerificationState(STATE_PASSWORD_RESET_REQUIRED);
				logonRep.setLocalizedMessage(rb.getString("authResetPassword.txt"));
			} else if (e instanceof AccountLockedException) {
				// Handle lockout scenarios.
				logonRep.setMessage("account locked");
				logonRep.setMessageLevel(MSGLEVEL_WARNING);
				logonRep.setVerificationState(STATE_AUTHENTICATION_FAILED);
				logonRep.setLocalizedMessage(rb.getString("authAccountLocked.txt"));
			} else {
				// any other authentication failure.
				logonRep.setMessage("bad try");
				logonRep.setMessageLevel(MSGLEVEL_WARNING);
				logonRep.setVerificationState(STATE_AUTHENTICATION_FAILED);
				logonRep.setLocalizedMessage(rb.getString("authUserPasswordRequired.txt"));
			}
		}
		
		if(log.isDebugEnabled()) {
			// the JSON carries the passwords, so it is not logged
			log.debug("postLogon(): returning response for user: " + userId);
		}
		// The status is 200 for success and for every handled failure, so the outcome is carried
		// only in the JSON body.
		return new ResponseEntity<String>( logonRep.toJSON(), HttpStatus.OK );
	}
	
	/**
	 * Return a list of the password rules to be applied. 
	 */
	@RequestMapping(value="/rules", method = RequestMethod.GET, produces="application/json")
	@ResponseBody
	public ResponseEntity<LogonRulesRep> getLogonRules() {
		// The rules are passed through in the order the service returns them.
		LogonRulesRep logonRulesRep = new LogonRulesRep();
		List<String> rulesList = _authenticationService.getPasswordRules();
		logonRulesRep.setLogonRules(rulesList);
		return new ResponseEntity<LogonRulesRep>(logonRulesRep, HttpStatus.OK);
	}

}
