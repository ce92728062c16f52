/*
 * Looks up audit actions and reports them through a SasAuditActionsResult. getAuditActions checks
 * for a session, fills the static auditActions cache from the platform audit service on its first
 * call, and then returns either the whole set or the subset whose type id matches
 * case-insensitively. Any failure, including an unknown type, is passed to ExceptionHandler
 * together with the result, so the caller reads the outcome from the result rather than catching
 * an exception.
 */
package com.ralnoro.lsaf.macro.security.audit;

import com.ralnoro.lsaf.macro.common.ExceptionHandler;
import com.ralnoro.lsaf.macro.common.ResultException;
import com.ralnoro.lsaf.macro.common.ServiceManagerFactory;
import com.ralnoro.lsaf.macro.common.result.Result;
import com.ralnoro.lsaf.macro.common.utils.validation.ValidationUtils;
import com.ralnoro.lsaf.security.audit.AuditAction;

import java.util.HashSet;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public final class AuditService
{
  private static final Log LOG = LogFactory.getLog(AuditService.class);

  /**
   * Cached set of all audit actions, loaded on first use
   */
  public static Set<AuditAction> auditActions = null;

  private static AuditService FOR_COVERAGE = new AuditService();

  private AuditService()
  {
  }

  /**
   * The factory is asked on every call; only the action set it returns is kept in the cache.
   */
  private static com.ralnoro.lsaf.security.audit.AuditService doGetService()
  {
    return ServiceManagerFactory.getApiAuditService();
  }

  public static void getAuditActions(String typeId, SasAuditActionsResult result)
  {
    if (LOG.isDebugEnabled())
    {
      LOG.debug("Getting audit actions by type " + typeId);
    }
    try
    {
      // The session check runs before the cache is read, so a missing session fails even when the
      // actions are already cached.
      ValidationUtils.validateHaveLsafSession();
      if (auditActions == null)
      {
        auditActions = doGetService().getAuditActions();
      }
      if (ValidationUtils.valueIsMissing(typeId))
      {
        result.setActions(auditActions);
      }
      else
      {
        Set<AuditAction> auditActionsByType = new HashSet<AuditAction>();

        for (AuditAction aa : auditActions)
        {
          // Case is ignored, so "ABC" and "abc" select the same actions.
          if (aa.getTypeId().equalsIgnoreCase(typeId)) auditActionsByType.add(aa);
        }
        // A type that matches nothing becomes a failure rather than an empty success.
        if (auditActionsByType.isEmpty())
          throw new ResultException(Result.FAILURE_CODE, "Audit action type " + typeId + " not found.");
        result.setActions(auditActionsByType);
      }
      result.init(Result.SUCCESS_CODE, Result.SUCCESS_MESSAGE);
    }
    catch (Exception e)
    {
      ExceptionHandler.handleException(e, result);
    }
  }

}
