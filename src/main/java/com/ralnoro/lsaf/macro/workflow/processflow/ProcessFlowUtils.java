package com.ralnoro.lsaf.macro.workflow.processflow;

import com.ralnoro.lsaf.macro.common.ServiceManagerFactory;
import com.ralnoro.lsaf.macro.common.utils.validation.ValidationUtils;
import com.ralnoro.lsaf.macro.content.repository.RepositoryUtils;
import com.ralnoro.lsaf.workflow.processflow.ProcessFlow;

/**
 * Shared lookups that turn a context path and process flow name into the flow or its ID.
 */
public final class ProcessFlowUtils {

    
    private static ProcessFlowUtils FOR_COVERAGE = new ProcessFlowUtils();
    public static final String MANIFEST_FILE_EXTENSION = ".pmnf";
    
    private ProcessFlowUtils()
    {
    }
    
    
    private static com.ralnoro.lsaf.workflow.processflow.ProcessFlowService doGetService()
    {
        return ServiceManagerFactory.getApiProcessFlowService();
    }
    
    
    /**
     * Returns a standard manifest filename for the given
     * process flow name.
     * 
     * @param pfName process flow name
     * @return a standard manifest file name
     */
    public static String getManifestFileName(final String pfName)
    {
        // No validation: the name is used as given, so Flow1 gives Flow1.pmnf.
        return (pfName + MANIFEST_FILE_EXTENSION);
    }
    
    
    /**
     * Returns the ProcessFlow object with the specified context path and name.
     * 
     * @param contextPath the full path of the context  
     * @param pfName the name of the process flow
     */
    public static ProcessFlow getProcessFlow(final String contextPath
                                            , final String pfName)
            throws Exception
    {
        // Both arguments are checked before the context path is resolved to a repository ID.
        ValidationUtils.assertRequiredPath(contextPath);
        ValidationUtils.validateRequiredParameter(pfName, "Process flow name");
        
        final String contextId = RepositoryUtils.getRepositoryItemId(contextPath);
        return doGetService().getProcessFlowByNameAndContext(contextId, pfName);
    }
    
    
    /**
     * Gets a process flow ID from its context path and name.
     * 
     * @param contextPath the full path of the context
     * @param pfName the name of the process flow
     * @return the object ID
     */
    public static String getProcessFlowId(final String contextPath, final String pfName)
            throws Exception
    {
        // Same validation and lookup as getProcessFlow; only the ID is kept.
        final ProcessFlow flow = getProcessFlow(contextPath, pfName);
        return flow.getId();
    }
    
}
