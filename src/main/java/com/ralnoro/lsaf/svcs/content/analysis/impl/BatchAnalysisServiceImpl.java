/*
 * Turns analysis service calls into a single ActionStatus for batch callers, so failures become
 * per-path status entries instead of thrown exceptions. Each operation creates an
 * ActionStatusHelper from the message source and its own status key, then calls the analysis
 * service. It maps each known exception to a message key, and it logs any other throwable and
 * records it as an unexpected error. It then ends the helper and returns the status. The analysis
 * service is marked required and must be injected before use; the message source starts as the
 * analysis message accessor and may be replaced.
 */
package com.ralnoro.lsaf.svcs.content.analysis.impl;

import com.ralnoro.lsaf.svcs.content.analysis.client.AnalysisDescriptor;
import com.ralnoro.lsaf.svcs.content.analysis.client.AnalysisService;
import com.ralnoro.lsaf.svcs.content.analysis.client.BatchAnalysisService;
import com.ralnoro.lsaf.svcs.content.analysis.client.exception.AnalysisNotFoundException;
import com.ralnoro.lsaf.svcs.content.analysis.client.exception.AnalysisStateException;
import com.ralnoro.lsaf.svcs.content.analysis.server.AnalysisMessages;
import com.ralnoro.lsaf.svcs.content.repository.client.exception.CheckedoutException;
import com.ralnoro.lsaf.svcs.content.repository.client.exception.RepositoryItemLockedException;
import com.ralnoro.lsaf.svcs.core.common.client.ActionStatus;
import com.ralnoro.lsaf.svcs.core.common.client.Stateable;
import com.ralnoro.lsaf.svcs.core.common.server.ActionStatusHelper;
import com.ralnoro.lsaf.svcs.core.validation.client.ValidationException;
import com.ralnoro.lsaf.svcs.security.authorization.client.exception.PermissionRequiredAccessDeniedException;
import com.ralnoro.lsaf.svcs.security.authorization.client.exception.PrivilegeRequiredAccessDeniedException;

import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Required;
import org.springframework.context.support.MessageSourceAccessor;
import org.springframework.util.Assert;

public class BatchAnalysisServiceImpl implements BatchAnalysisService {

  private static final Log log = LogFactory.getLog(BatchAnalysisServiceImpl.class.getName());

  /**
   * Used only when a helper is built, so replacing it through the setter affects later calls only.
   */
  private MessageSourceAccessor messageSource = AnalysisMessages.getAccessor();

  private AnalysisService analysisService;

  @Required
  public void setAnalysisService(AnalysisService analysisService) {
    this.analysisService = analysisService;
  }

  public void setMessageSource(MessageSourceAccessor messageSource) {
    this.messageSource = messageSource;
  }

  @Override
  public ActionStatus deleteAnalyses(List<? extends AnalysisDescriptor> descriptors) {

    // Rejects a null or empty list with IllegalArgumentException before anything is deleted.
    Assert.notEmpty(descriptors, "Analysis descriptors are required");

    ActionStatusHelper statusHelper = new ActionStatusHelper(messageSource, new ActionStatus("BatchAnalysisService.delete.status"));

    // Each descriptor is tried on its own, so one failure adds an error entry and the loop
    // continues with the rest.
    for (AnalysisDescriptor analysisDescriptor : descriptors) {
      // Read before the try so every catch branch can key its entry by the descriptor's path.
      String path = analysisDescriptor.getPath();
      try {
        // The service returns every path it deleted; for example deleting "/p/a" that returns
        // ["/p/a", "/p/a/x"] adds info.ok for "/p/a" and info.itemDeleted.ok for "/p/a/x".
        List<String> paths = analysisService.deleteAnalysis(analysisDescriptor);
        for (String descriptorPath : paths) {
          if (analysisDescriptor.getPath().equals(descriptorPath)) {
            statusHelper.addActionStatusEntry(descriptorPath, "info.ok");
          } else {
            statusHelper.addActionStatusEntry(descriptorPath, "info.itemDeleted.ok");
          }
        }
      }
      catch (AnalysisNotFoundException anfe) {
        statusHelper.addActionStatusEntry(path, "error.itemMissing");
      } catch (CheckedoutException coe) {
        statusHelper.addActionStatusEntry(path, "error.itemCheckedOut");
      } catch (RepositoryItemLockedException rile) {
        statusHelper.addActionStatusEntry(path, "error.itemLocked");
      } catch (PermissionRequiredAccessDeniedException pradex) {
        statusHelper.addActionStatusEntry(path, "error.permissionRequired");
      } catch (PrivilegeRequiredAccessDeniedException privex) {
        statusHelper.addActionStatusEntry(path, "error.privilegeRequired");
      } catch (Throwable t) {
        log.error("An unexpected error occurred deleting analysis", t);
        // The throwable's message is passed as an argument to the message key and may be null.
        statusHelper.addActionStatusEntry(path, "error.unexpectedError", t.getMessage());
      }
    }

    // Ends the helper and returns the status that holds the entries from every descriptor.
    return statusHelper.endAndGetActionStatus();
  }

  @Override
  public ActionStatus setAnalysisState(AnalysisDescriptor analysis, Stateable.State toState, String comment, boolean includeProject) {
    // Both asserts throw IllegalArgumentException on null, before any status is built.
    Assert.notNull(analysis, "Analysis descriptor is required");
    Assert.notNull(toState, "Analysis state is required");

    ActionStatusHelper statusHelper = new ActionStatusHelper(messageSource, new ActionStatus("BatchAnalysisService.setState.status"));

    String path = analysis.getPath();
    try {
      // Only one analysis is processed, so the result holds exactly one entry for its path, either
      // info.ok or one error key.
      analysisService.setAnalysisState(analysis, toState, comment, includeProject);
      statusHelper.addActionStatusEntry(path, "info.ok");
    } catch (AnalysisNotFoundException anfe) {
      statusHelper.addActionStatusEntry(path, "error.itemMissing");
    } catch (AnalysisStateException stateex) {
      statusHelper.addActionStatusEntry(path, "error.illegalState");
    } catch (CheckedoutException checkex) {
      statusHelper.addActionStatusEntry(path, "error.itemCheckedOut");
    } catch (ValidationException vex) {
      // The validation message is passed through as an argument to the error key.
      statusHelper.addActionStatusEntry(path, "error.validation", vex.getMessage());
    } catch (PermissionRequiredAccessDeniedException pradex) {
      statusHelper.addActionStatusEntry(path, "error.permissionRequired");
    } catch (PrivilegeRequiredAccessDeniedException privex) {
      statusHelper.addActionStatusEntry(path, "error.privilegeRequired");
    } catch (Throwable t) {
      log.error("An unexpected error occurred deleting analysis", t);
      statusHelper.addActionStatusEntry(path, "error.unexpectedError", t.getMessage());
    }

    return statusHelper.endAndGetActionStatus();
  }
}
