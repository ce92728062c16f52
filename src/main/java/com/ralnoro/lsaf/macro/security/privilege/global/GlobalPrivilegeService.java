/*
 * Exposes global privilege operations as static methods that report through a Result instead of
 * throwing. Each public method logs at debug level, validates its inputs through ValidationUtils,
 * calls the platform global privilege service obtained from ServiceManagerFactory, and then sets
 * the success code. Any exception is passed to ExceptionHandler along with the same result. The
 * set of available privileges is fetched once and kept in a static field shared by all callers,
 * and lookups by name scan that set without regard to case.
 */
package com.ralnoro.lsaf.macro.security.privilege.global;

import com.ralnoro.lsaf.macro.common.ExceptionHandler;
import com.ralnoro.lsaf.macro.common.ServiceManagerFactory;
import com.ralnoro.lsaf.macro.common.result.Result;
import com.ralnoro.lsaf.macro.common.utils.validation.ValidationUtils;
import com.ralnoro.lsaf.macro.security.privilege.SasPrivilegesResult;
import com.ralnoro.lsaf.security.privilege.GlobalPrivilege;
import com.ralnoro.lsaf.security.privilege.Privilege;
import com.ralnoro.lsaf.security.user.UserDescriptor;

import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public final class GlobalPrivilegeService {
    public static final String PRIVILEGE_TYPE = 
            "GLOBAL";
    
    private static Log LOG = LogFactory.getLog(
            GlobalPrivilegeService.class);
    /**
     * This field is null until the first call to doGetPrivileges; after that it is reused for the
     * life of the class and never refreshed.
     */
    private static Set<GlobalPrivilege> privileges;
    
    private static GlobalPrivilegeService FOR_COVERAGE = 
            new GlobalPrivilegeService();
    
    private GlobalPrivilegeService () {      
    }
    
    private static com.ralnoro.lsaf.security.privilege.GlobalPrivilegeService 
            doGetService() {
        return ServiceManagerFactory
                .getApiGlobalPrivilegeService();
    }
    
    /**
     * The session check runs on every call, even when the cached set is already present, so a
     * caller without a session fails before the cache is read.
     */
    private static Set<GlobalPrivilege> doGetPrivileges() {
        ValidationUtils.validateHaveLsafSession();        
                
        if (privileges == null) {
            privileges = doGetService().getAvailablePrivileges();
        }      
        return privileges;
    }
    
    /**
     * Compares the name against each privilege id ignoring case, so "admin" finds an id of
     * "ADMIN". It returns the first match, or null when no id matches.
     */
    private static GlobalPrivilege doGetGlobalPrivilege(String privilegeName){
        ValidationUtils.assertRequiredPrivilege(privilegeName);
        
        Set<GlobalPrivilege> ps = doGetPrivileges();
        for (Privilege priv : ps) {
            if (priv.getId().equalsIgnoreCase(privilegeName)) {
                return (GlobalPrivilege) priv;
            }
        }
        return null;
    }
    
 
    public static void getUsersWithGlobalPrivilege(String privilegeName,
            SasPrivilegedUsersResult result) {
        if (LOG.isDebugEnabled()) {
            LOG.debug("Getting users with global privilege: "
                    + privilegeName);
        }
        try {
            // The grantee query below takes the name as given, not the matched privilege's id.
            GlobalPrivilege gp = doGetGlobalPrivilege(privilegeName);
            Set<UserDescriptor> users = doGetService().getGrantees(
                    privilegeName);
            result.setUsers("GLOBAL", gp, users);
            // Success is recorded only after the users are stored; an exception at any earlier
            // step skips it and goes to ExceptionHandler.
            result.init(Result.SUCCESS_CODE, Result.SUCCESS_MESSAGE);         
        } catch (Exception e) {
            ExceptionHandler.handleException(e, result);
        }
    }
    
    public static void getGlobalPrivileges(SasPrivilegesResult result) {
        if (LOG.isDebugEnabled()) {
            LOG.debug("Getting global privileges");
        }
        try {
            Set<GlobalPrivilege> ps = doGetPrivileges();
            result.setPrivileges("GLOBAL", ps);
            result.init(Result.SUCCESS_CODE, Result.SUCCESS_MESSAGE);
        } catch (Exception e) {
            ExceptionHandler.handleException(e, result);
        }
    }
    
    public static boolean isGlobalPrivilege(String privilegeName,
            Result result) {
        if (LOG.isDebugEnabled()) {
            LOG.debug(
                    "Determining if value is valid global privilege: "
                            + privilegeName);
        }
        try {
            // Success is set before the lookup, so an unknown name returns false with a success
            // result, while an exception returns false through handleBooleanMethodException.
            result.init(Result.SUCCESS_CODE, Result.SUCCESS_MESSAGE);
            return doGetGlobalPrivilege(privilegeName) != null;
        } catch (Exception e) {
            ExceptionHandler.handleBooleanMethodException(e, result);            
        }
        return false;
    }
    
    public static void getGrantedPrivileges(String userId, 
            SasPrivilegesResult result) {
        if (LOG.isDebugEnabled()) {
            LOG.debug("Getting global privileges for user " + userId);
        }
        try {
            ValidationUtils.assertRequiredUserId(userId);
            
            // The user's grants are read directly from the service on each call; the cached
            // available set is not used here.
            Set<GlobalPrivilege> ps 
                    = doGetService().getGrantedPrivileges(userId);
            result.setPrivileges("GLOBAL", ps);
            result.init(Result.SUCCESS_CODE, Result.SUCCESS_MESSAGE);
        } catch (Exception e) {
            ExceptionHandler.handleException(e, result);
        }
    }

    
    public static void addPrivilege(String userId,
            String privilegeName,
            Result result) {
        if (LOG.isDebugEnabled()) {
            LOG.debug("Adding privilege " + privilegeName
                    + " to user " + userId);
        }
        try {
            ValidationUtils.assertRequiredUserId(userId);
            ValidationUtils.assertRequiredPrivilege(privilegeName);
            
            // Both inputs are validated before the grant, so a rejected id or name never reaches
            // the service.
            doGetService().grantPrivilege(userId, privilegeName);
            result.init(Result.SUCCESS_CODE, Result.SUCCESS_MESSAGE);
        } catch (Exception e) {
            ExceptionHandler.handleException(e, result);
        }
    }
    
    public static boolean hasPrivilege(String userId,
            String privilegeName,
            Result result) {
        if (LOG.isDebugEnabled()) {
            LOG.debug("Checking privilege " + privilegeName
                    + " on user " + userId);
        }
        try {
            ValidationUtils.assertRequiredUserId(userId);
            ValidationUtils.assertRequiredPrivilege(privilegeName);      
            // The answer is held in a local so that the success code can be set before it is
            // returned; on an exception the method falls through and returns false.
            boolean hasPrivilege = doGetService().hasPrivilege(userId,
                    privilegeName);
            result.init(Result.SUCCESS_CODE, Result.SUCCESS_MESSAGE);
            return hasPrivilege;
        } catch (Exception e) {
            ExceptionHandler.handleBooleanMethodException(e, result);            
        }
        return false;
    }
    
    public static void removePrivilege(String userId,
            String privilegeName,
            Result result) {
        if (LOG.isDebugEnabled()) {
            LOG.debug("Removing privilege " + privilegeName
                    + " from user " + userId);
        }
        try {
            ValidationUtils.assertRequiredUserId(userId);
            ValidationUtils.assertRequiredPrivilege(privilegeName);

            // Uses the same validation order as addPrivilege, and the revoke goes to the service
            // with the name as given.
            doGetService().revokePrivilege(userId, privilegeName);
            result.init(Result.SUCCESS_CODE, Result.SUCCESS_MESSAGE);
        } catch (Exception e) {
            ExceptionHandler.handleException(e, result);
        }
    }
    
}
