/*
 * Carries audit actions back to the caller as an indexed list. setActions copies the given set
 * into a new list; each indexed getter truncates its double index to int and converts the chosen
 * field with toSasString.
 */
package com.ralnoro.lsaf.macro.security.audit;

import com.ralnoro.lsaf.macro.common.result.Result;
import com.ralnoro.lsaf.macro.common.utils.SasUtils;
import com.ralnoro.lsaf.security.audit.AuditAction;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class SasAuditActionsResult extends Result
{
  private List<AuditAction> actions = new ArrayList<AuditAction>();
  
  public void setActions(Set<AuditAction> auditActions)
  {
    // The set's iteration order fixes the positions that the index getters see.
    this.actions = new ArrayList<AuditAction>(auditActions);
  }

  public List<AuditAction> getActions()
  {
    return actions;
  }

  public String getTypeId(double index)
  {
    return SasUtils.toSasString(actions.get((int) index).getTypeId());
  }

  public String getAction(double index)
  {
    return SasUtils.toSasString(actions.get((int) index).getAction());
  }

  public String getDisplayName(double index)
  {
    return SasUtils.toSasString(actions.get((int) index).getDisplayName());
  }

  public int getSize()
  {
    return actions.size();
  }

}
