/*
 * Creates an automatic process flow at a study context from a named process definition and a
 * launch source. `createAutoFlow` checks its arguments, then `validateForAutoFlow` runs the checks
 * in a fixed order. The first failed check throws an `AutoFlowSetupException`. When every check
 * passes, the resolved type, context, definition and source go into an `AutoFlowInfo`.
 * `createAutoFlow` then hands those values to the server autoflow service and converts the result
 * through `WorkflowHelper`. Server exceptions are rethrown as this package's API exceptions
 * carrying the same localized message. All five collaborators come in through `@Required` setters
 * and must be set before any call.
 */
package com.ralnoro.lsaf.workflow.autoflow.impl;

import com.ralnoro.lsaf.core.CoreHelper;
import com.ralnoro.lsaf.svcs.clinical.study.client.StudyService;
import com.ralnoro.lsaf.svcs.clinical.study.client.exception.StudyNotFoundException;
import com.ralnoro.lsaf.svcs.core.common.client.Context;
import com.ralnoro.lsaf.svcs.core.utils.client.CollectionUtils;
import com.ralnoro.lsaf.svcs.work.autoflow.client.AutoFlowLaunchable;
import com.ralnoro.lsaf.svcs.work.autoflow.client.AutoFlowProcessDefinitionInfo;
import com.ralnoro.lsaf.svcs.work.autoflow.client.AutoProcessFlow;
import com.ralnoro.lsaf.svcs.work.autoflow.client.AutoProcessFlowException;
import com.ralnoro.lsaf.svcs.work.autoflow.server.AutoFlowSourceProvider;
import com.ralnoro.lsaf.svcs.work.autoflow.server.AutoFlowSourceProviders;
import com.ralnoro.lsaf.svcs.work.autoflow.server.InternalAutoFlowService;
import com.ralnoro.lsaf.svcs.work.processflow.client.ProcessFlowContextException;
import com.ralnoro.lsaf.svcs.work.workflow.client.AutoFlowMappingValidationInfo;
import com.ralnoro.lsaf.svcs.work.workflow.client.ProcessDefinitionMapping;
import com.ralnoro.lsaf.svcs.work.workflow.client.ProcessDefinitionNotFoundException;
import com.ralnoro.lsaf.workflow.AutoFlowType;
import com.ralnoro.lsaf.workflow.autoflow.AutoFlowException;
import com.ralnoro.lsaf.workflow.autoflow.AutoFlowService;
import com.ralnoro.lsaf.workflow.autoflow.AutoFlowSetupException;
import com.ralnoro.lsaf.workflow.processflow.ProcessFlowDescriptor;
import com.ralnoro.lsaf.workflow.processflow.impl.WorkflowHelper;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Required;
import org.springframework.util.Assert;

public class AutoFlowServiceImpl implements AutoFlowService
{
    /**
     * Server-side autoflow service, used twice: validation asks it for current flows per source,
     * and creation delegates to it.
     */
    private com.ralnoro.lsaf.svcs.work.autoflow.client.AutoFlowService autoFlowService;

    /**
     * Resolves the context and looks up the definition mapped for a context type and autoflow
     * type.
     */
    private InternalAutoFlowService internalAutoFlowService;

    /**
     * Yields the source provider matching a server autoflow type, which authorizes the context and
     * loads launch sources.
     */
    private AutoFlowSourceProviders autoFlowSourceProviders;

    private StudyService studyService;

    private WorkflowHelper workflowHelper;

    @Required
    public void setAutoFlowService(com.ralnoro.lsaf.svcs.work.autoflow.client.AutoFlowService autoFlowService)   {
        this.autoFlowService = autoFlowService;
    }

    @Required
    public void setInternalAutoFlowService(InternalAutoFlowService internalAutoFlowService)   {
        this.internalAutoFlowService = internalAutoFlowService;
    }

    @Required
    public void setWorkflowHelper(WorkflowHelper workflowHelper)   {
        this.workflowHelper = workflowHelper;
    }

    @Required
    public void setAutoFlowSourceProviders(AutoFlowSourceProviders autoFlowSourceProviders)   {
        this.autoFlowSourceProviders = autoFlowSourceProviders;
    }

    @Required
    public void setStudyService(StudyService service) {
        studyService = service;
    }

    /**
     * The four string arguments must contain non-blank text, or `Assert.hasText` throws
     * `IllegalArgumentException` before any service is called.
     */
    @Override
    public ProcessFlowDescriptor createAutoFlow(String launchAtContextId, String processDefinitionId, AutoFlowType processFlowType,
                                     String sourcePrefix, String launchSourceId)
    throws AutoFlowSetupException, AutoFlowException
    {
        Assert.hasText(launchAtContextId, "Context id is required.");
        Assert.hasText(processDefinitionId, "Process definition key is required.");
        Assert.hasText(launchSourceId, "Auto flow launch source is required.");
        Assert.hasText(sourcePrefix, "Prefix for auto process flow is required.");

        try {
            // Validation must finish before `autoFlowService.createAutoFlow`, so a flow is created
            // only once every check has passed.
            AutoFlowInfo autoFlowInfo = validateForAutoFlow(launchAtContextId, processFlowType, processDefinitionId, launchSourceId);
            return workflowHelper.toApiProcessFlowDescriptor(autoFlowService.createAutoFlow(autoFlowInfo.getContext(), autoFlowInfo.getProcessDefinitionInfo(), autoFlowInfo.getAutoFlowType(), sourcePrefix, autoFlowInfo.getAutoFlowLaunchable()));
        } catch (AutoProcessFlowException e)   {
            throw new AutoFlowException(e.getLocalizedMessage());
        } catch (com.ralnoro.lsaf.svcs.work.autoflow.client.AutoFlowSetupException | ProcessDefinitionNotFoundException | ProcessFlowContextException e)   {
            throw new AutoFlowSetupException(e.getLocalizedMessage());
        } catch (StudyNotFoundException e)   {
            throw new AutoFlowSetupException("Context id must be to a study. " + e.getLocalizedMessage());
        } catch (AutoFlowSetupException e)   {
            throw e;
        } catch (Throwable t)   {
            throw CoreHelper.handleThrowable(t);
        }

    }

    /**
     * Checks run in this order: convert the type, resolve the context, find the definition for the
     * context's type, confirm a study, check the mapping is enabled and then complete, check
     * provider authorization, load the source and check it is enabled, and finally ensure no
     * current flow exists.
     */
    private AutoFlowInfo validateForAutoFlow(String contextId, AutoFlowType flowType, String processDefinitionId, String sourceId)
            throws ProcessFlowContextException, ProcessDefinitionNotFoundException, AutoFlowSetupException, StudyNotFoundException
    {
        ProcessDefinitionMapping.AutoFlowType lsafAutoFlowType = WorkflowHelper.toServerAutoFlowType(flowType);
        Context context = internalAutoFlowService.internalGetAutoFlowContext(contextId);
        // A null result means no definition with this id is mapped for the context's type and this
        // autoflow type; that case falls to the message in the `else` branch.
        AutoFlowProcessDefinitionInfo afDefinitionInfo = internalAutoFlowService.internalGetAutoFlowProcessDefinition(processDefinitionId, context.getTypeId(), lsafAutoFlowType);
        if (afDefinitionInfo != null)   {
            // Fails with StudyNotFoundException when the context is not a study
            studyService.getStudyById(contextId);
            AutoFlowMappingValidationInfo  valInfo = afDefinitionInfo.getMappingValidationInfo();
            ProcessDefinitionMapping pdMapping = valInfo.getProcessDefinitionMapping();
            // The enabled check comes first, so a mapping that is both disabled and incomplete
            // reports "not enabled".
            if (!pdMapping.isEnableAutoFlowMapping())   {
                throw new AutoFlowSetupException("Process flow definition " + processDefinitionId + " is not enabled for auto process flow.");
            } else if (!pdMapping.isMappingComplete())   {
                throw new AutoFlowSetupException("Process flow definition " + processDefinitionId + " does not have the required mapping defined.");
            }

            // The provider is picked with the same server type used for the definition lookup.
            AutoFlowSourceProvider autoFlowSourceProvider = autoFlowSourceProviders.getProviderByAutoFlowType(lsafAutoFlowType);
            if (!autoFlowSourceProvider.canLaunchAutoFlowAtContext(contextId)) {
                throw new AutoFlowSetupException("The process flow could not be created at this context because of insufficient authorization or a component is locked by another user.");
            }

            // The single source id is wrapped in a set, and only the first element of the returned
            // list is used.
            List<AutoFlowLaunchable> existing = autoFlowSourceProvider.getSourceByIds(contextId, CollectionUtils.asSet(sourceId));
            AutoFlowLaunchable af = null;
            // A null or empty list gives the "does not exist" message with the id; a list whose
            // first element is null gives the "not valid" message instead.
            if (existing != null && !existing.isEmpty()) {
                af = existing.iterator().next();
                if (af == null)   {
                    throw new AutoFlowSetupException("Auto process flow was not created because the source is not valid or does not exist.");
                }

                if (!af.autoFlowEnabled())   {
                    throw new AutoFlowSetupException("Source object is not enabled for auto process flow creation.");
                }

                // The map is keyed by source id; a non-null entry under the launchable's own id
                // means that source already has a current flow.
                Map<String, AutoProcessFlow> activeAutoFlows = autoFlowService.getCurrentProcessFlowsByAutoFlowSourceIds(lsafAutoFlowType, CollectionUtils.asSet(sourceId));
                if (activeAutoFlows.get(af.getId()) != null) {
                    throw new AutoFlowSetupException("Auto process flow was not created because source can have at most one active/suspended process flow associated with it at any time.");
                }
                // Hands the resolved objects back so creation does not fetch them again.
                return new AutoFlowInfo(lsafAutoFlowType, context, afDefinitionInfo, af);
            } else   {
                throw new AutoFlowSetupException("Auto process flow was not created because the source does not exist with id: " + sourceId + ".");
            }

        } else   {
           throw new AutoFlowSetupException("The process definition could not be found with id " + processDefinitionId + " at the context type "
                        +  context.getTypeId()  + " for autoflow type " + flowType.name());
        }
    }

    /**
     * Holder for the results of validation, set once through the constructor and read by
     * `createAutoFlow`; it has no setters.
     */
    public static class AutoFlowInfo   {
        private ProcessDefinitionMapping.AutoFlowType autoFlowType;
        private Context context;
        private AutoFlowProcessDefinitionInfo processDefinitionInfo;
        private AutoFlowLaunchable autoFlowLaunchable;

        public AutoFlowInfo(ProcessDefinitionMapping.AutoFlowType autoFlowType, Context context,
                            AutoFlowProcessDefinitionInfo processDefinitionInfo, AutoFlowLaunchable autoFlowLaunchable)
        {
            this.autoFlowType = autoFlowType;
            this.context = context;
            this.processDefinitionInfo = processDefinitionInfo;
            this.autoFlowLaunchable = autoFlowLaunchable;
        }

        public ProcessDefinitionMapping.AutoFlowType getAutoFlowType() {
            return autoFlowType;
        }

        public Context getContext() {
            return context;
        }

        public AutoFlowProcessDefinitionInfo getProcessDefinitionInfo() {
            return processDefinitionInfo;
        }

        public AutoFlowLaunchable getAutoFlowLaunchable() {
            return autoFlowLaunchable;
        }
   }
}
