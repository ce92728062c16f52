/*
 * Wraps the platform autoflow service for SAS callers. Its single entry point checks every input,
 * asks the service to create an autoflow process flow, and reports the outcome through a Result
 * the caller supplies instead of throwing. When the call succeeds, the result gets the success
 * code and the new flow's name is returned. Any exception, including a failed check, goes to
 * ExceptionHandler to fill in the result, and an empty string is returned.
 */
package com.ralnoro.lsaf.macro.workflow.autoflow;

import com.ralnoro.lsaf.macro.common.ExceptionHandler;
import com.ralnoro.lsaf.macro.common.ServiceManagerFactory;
import com.ralnoro.lsaf.macro.common.result.Result;
import com.ralnoro.lsaf.macro.common.utils.validation.ValidationUtils;
import com.ralnoro.lsaf.workflow.AutoFlowType;
import com.ralnoro.lsaf.workflow.autoflow.AutoFlowService;
import com.ralnoro.lsaf.workflow.processflow.ProcessFlowDescriptor;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Utility/wrapper class to perform autoflow process functions.
 */

public final class AutoflowService {

    /**
     * The log for this class.
     */
    private static Log LOG = LogFactory.getLog(AutoflowService.class);

    private static AutoflowService FOR_COVERAGE = new AutoflowService();

    /**
     * This constructor is declared private to force the utility class not
     * being instantiated.
     */
    private AutoflowService() {
    }

    /**
     * The service is fetched from the factory on every call rather than held in a field.
     */
    private static AutoFlowService doGetService() {
        return ServiceManagerFactory.getApiAutoFlowService();
    }

    public static String createAutoFlowProcess(String contextId,
                                               String processDefinitionKey,
                                               String autoFlowType,
                                               String namePrefix,
                                               String sourceId,
                                               Result result) {
        if (LOG.isDebugEnabled()) {
            LOG.debug("Creating autoflow process using " + processDefinitionKey);
        }
        try {
            ValidationUtils.validateRequiredParameter(contextId, "Context id");
            ValidationUtils.validateRequiredParameter(processDefinitionKey, "Process definition id");
            // Turns the type text into the AutoFlowType value that createAutoFlow needs; a bad
            // value throws here, before the service is called.
            AutoFlowType type = ValidationUtils.validateAutoFlowType(autoFlowType, true);
            ValidationUtils.validateRequiredParameter(namePrefix, "Prefix");
            ValidationUtils.validateRequiredParameter(sourceId, "Source id");

            ProcessFlowDescriptor pf = doGetService().createAutoFlow(contextId,
                    processDefinitionKey, type, namePrefix, sourceId);

            // Success is recorded only after createAutoFlow returns, so a thrown exception leaves
            // the result for ExceptionHandler to fill.
            result.init(Result.SUCCESS_CODE, Result.SUCCESS_MESSAGE);

            return pf.getName();

        } catch (Exception e) {
            ExceptionHandler.handleException(e, result);
        }
        // Reached only after an exception was handled; the empty name goes with the error state
        // now set in result.
        return "";
    }

}
