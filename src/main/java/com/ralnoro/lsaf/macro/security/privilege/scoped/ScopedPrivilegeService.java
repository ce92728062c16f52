/*
 * Offers static lookups over scoped privileges and reports through a Result in the same style as
 * the global service. The available set is loaded once from the API service manager into a static
 * field and then reused. Both public methods read that set through doGetPrivileges, which checks
 * for a session first.
 */
package com.ralnoro.lsaf.macro.security.privilege.scoped;

import com.ralnoro.lsaf.macro.common.ExceptionHandler;
import com.ralnoro.lsaf.macro.common.ServiceManagerFactory;
import com.ralnoro.lsaf.macro.common.result.Result;
import com.ralnoro.lsaf.macro.common.utils.validation.ValidationUtils;
import com.ralnoro.lsaf.macro.security.privilege.SasPrivilegesResult;
import com.ralnoro.lsaf.security.privilege.Privilege;
import com.ralnoro.lsaf.security.privilege.ScopedPrivilege;

import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public final class ScopedPrivilegeService {
    public static final String PRIVILEGE_TYPE = "SCOPED";
    private static Log LOG = LogFactory.getLog(
            ScopedPrivilegeService.class);
    /**
     * This field is null until the first call to doGetPrivileges, then shared by both methods and
     * never reloaded.
     */
    private static Set<ScopedPrivilege> privileges;
    
    private static ScopedPrivilegeService FOR_COVERAGE = 
            new ScopedPrivilegeService ();
    
    private ScopedPrivilegeService () {      
    }
      
    
    private static Set<ScopedPrivilege> doGetPrivileges() {
        ValidationUtils.validateHaveLsafSession(); 
        
        if (privileges == null) {
            privileges = ServiceManagerFactory.getAPIServiceManager()
                    .getScopedPrivilegeService().getAvailablePrivileges();
        }
        return privileges;
    }
    
    @SuppressWarnings({ "unchecked", "rawtypes" })
    public static void getAvailablePrivileges(SasPrivilegesResult result) {
        if (LOG.isDebugEnabled()) {
            LOG.debug("Getting available context privileges");
        }
        try {
            Set<ScopedPrivilege> ps = doGetPrivileges();
            // Scoped privileges are handled through the generic Privilege view
            result.setPrivileges(PRIVILEGE_TYPE, (Set) ps);
            result.init(Result.SUCCESS_CODE, Result.SUCCESS_MESSAGE);
        } catch (Exception e) {
            ExceptionHandler.handleException(e, result);
        }
    }
    
    @SuppressWarnings({ "unchecked", "rawtypes" })
    public static boolean isScopedPrivilege(String privilegeName,
            Result result) {
        if (LOG.isDebugEnabled()) {
            LOG.debug("Is a valid scoped privilege: "
                    + privilegeName);
        }
        // found stays false unless an id matches, so an empty available set gives false with a
        // success result.
        boolean found = false;
        try {
            // Validation sits inside the try here, so a rejected name is reported through
            // handleException and the method returns false.
            ValidationUtils.assertRequiredPrivilege(privilegeName);
            
            Set<ScopedPrivilege> ps = doGetPrivileges();
            // The raw double cast views the set as Set<Privilege> so that getId can be read. The
            // comparison ignores case, as in "read" matching "READ", and the loop stops at the
            // first match.
            for (Privilege priv : (Set<Privilege>) (Set) ps) {
                if (priv.getId().equalsIgnoreCase(privilegeName)) {
                    found = true;
                    break;
                }
            }
            // Success is set only after the scan finishes, so an exception while loading skips it
            // and goes to the handler.
            result.init(Result.SUCCESS_CODE, Result.SUCCESS_MESSAGE);
            return found;
        } catch (Exception e) {
            ExceptionHandler.handleException(e, result);
        }
        return false;
    }
 
}
