package com.ralnoro.lsaf.macro.workflow.processflow;

import com.ralnoro.lsaf.content.common.FileCreateInfo;
import com.ralnoro.lsaf.core.SearchResultsInfo;
import com.ralnoro.lsaf.core.type.AttributeDefinition;
import com.ralnoro.lsaf.macro.common.ExceptionHandler;
import com.ralnoro.lsaf.macro.common.SasObjectProperties;
import com.ralnoro.lsaf.macro.common.SasProperties;
import com.ralnoro.lsaf.macro.common.SasProperty;
import com.ralnoro.lsaf.macro.common.ServiceManagerFactory;
import com.ralnoro.lsaf.macro.common.result.Result;
import com.ralnoro.lsaf.macro.common.utils.PropertyUtils;
import com.ralnoro.lsaf.macro.common.utils.validation.ValidationUtils;
import com.ralnoro.lsaf.macro.content.ContentCreationParametersHelper;
import com.ralnoro.lsaf.macro.content.SasFileCreateParameters;
import com.ralnoro.lsaf.macro.content.repository.RepositoryUtils;
import com.ralnoro.lsaf.macro.workflow.SasDataPropertyResult;
import com.ralnoro.lsaf.workflow.AutoFlowType;
import com.ralnoro.lsaf.workflow.processflow.CreationMethod;
import com.ralnoro.lsaf.workflow.processflow.DataProperty;
import com.ralnoro.lsaf.workflow.processflow.ProcessFlow;
import com.ralnoro.lsaf.workflow.processflow.ProcessFlowCopyInfo;
import com.ralnoro.lsaf.workflow.processflow.ProcessFlowDescriptor;
import com.ralnoro.lsaf.workflow.processflow.ProcessFlowQuery;
import com.ralnoro.lsaf.workflow.processflow.ProcessFlowSearchResultItem;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Public API service for performing process flow operations.
 * 
 */
public final class ProcessFlowService { 

    
    /**
     * Every public method reports its outcome through the result it is given. On success it calls
     * init(0, "Success."), and on any exception ExceptionHandler fills the result instead. Return
     * values after a failure are placeholders, so callers must check the result.
     */
    static Log         LOG = LogFactory.getLog(ProcessFlowService.class);
    private static ProcessFlowService FOR_COVERAGE = new ProcessFlowService();
    /**
     * Page size used when fetching search results; -1 means it has not been read yet. The first
     * search reads it from the service, and the value is kept for the life of the class.
     */
    private static int                searchPageSizeLimit = -1;
    
    
    // Ensures the class is not externally instantiable.
    private ProcessFlowService()
    {
    }
    
    
    
    // ------------- private methods -----------------------
    
    private static com.ralnoro.lsaf.workflow.processflow.ProcessFlowService doGetService()
    {
        // Looked up on every call rather than held in a field.
        return ServiceManagerFactory.getApiProcessFlowService();
    }
    
    
    /**
     * A missing value is accepted because creation method is an optional search filter.
     */
    private static CreationMethod doValidateCreationMethod(final String value)
    {
        return ValidationUtils.validateNotRequiredEnum(value, "Creation method", 
                CreationMethod.class, true);
    }

    
    /**
     * A missing flag counts as true, so child contexts are included unless the caller turns them
     * off.
     */
    private static boolean doValidateIncludeChildren(final String value)
    {
        return ValidationUtils.validateBinaryFlagDefaultTrue(value, "Include children");
    }
    
    
    // ------------ public methods ---------------------
    
    
    /**
     * Copies a process flow into a new process flow.
     * 
     * @param contextPath the full path of the context  
     * @param pfName the name of the process flow
     * @param newProcessFlowName the name to use for the copy
     * @param useSourceOwner if <b>True</b> then copies the source process flow owner
     * @param includeAttachments if <b>True</b> then copies the sources attachments
     * @param includeProcessData if <b>True</b> then copies the source process data
     * @param activate if <b>True</b> then activates the copied process flow
     * @param result the status result
     * 
     * @return the ID of the copied process flow
     */
    public static String copyProcessFlow(final String contextPath
                                          , final String pfName
                                          , final String newProcessFlowName
                                          , final String useSourceOwner
                                          , final String includeAttachments
                                          , final String includeProcessData
                                          , final String activate
                                          , final Result result)
    {
        if(LOG.isDebugEnabled())
        {
            LOG.debug("Copying process flow " + pfName + " in " + contextPath + " to " + newProcessFlowName);
        }
        
        try 
        {
            // All arguments are checked before the source flow is looked up, so a bad flag fails
            // without a repository lookup.
            ValidationUtils.validateRequiredParameter(newProcessFlowName, "New name");
            // Each option defaults to false when missing. A bare copy therefore takes no source
            // owner, attachments or process data, and is not activated.
            final boolean uso = ValidationUtils.validateBinaryFlagDefaultFalse(useSourceOwner, "Use source owner");
            final boolean ia = ValidationUtils.validateBinaryFlagDefaultFalse(includeAttachments, "Include attachments");
            final boolean ipd = ValidationUtils.validateBinaryFlagDefaultFalse(includeProcessData, "Include process data");
            final boolean act= ValidationUtils.validateBinaryFlagDefaultFalse(activate, "Activate");
            
            // Resolving the source ID also validates contextPath and pfName.
            final String pfId = ProcessFlowUtils.getProcessFlowId(contextPath, pfName);
            final ProcessFlowCopyInfo pci = new ProcessFlowCopyInfo(newProcessFlowName, pfId, uso, ia, ipd, act);
            
            final ProcessFlow newPf = doGetService().copyProcessFlow(pci);
            result.init(Result.SUCCESS_CODE, Result.SUCCESS_MESSAGE);
            return newPf.getId();
        }
        catch(Exception e)
        {
            ExceptionHandler.handleException(e, result);
            // Empty string rather than null on failure; the error is in the result.
            return "";
        }
        
    }
    
    
    /**
     * Returns all process flows for the given context.
     * 
     * @param contextPath the full path to the context or an empty string
     *          for all process flows
     * @param includeChildren a string representing one of the standard 
     *        type binary flags ("1", "t", "true", etc)
     * @param result a {@link SasProcessFlowsResult} object containing the details of 
     *        the process flows affected. The properties of the object passed in 
     *        may be null.
     */
    public static void getProcessFlows(final String contextPath
                                     , final String includeChildren
                                     , final SasProcessFlowsResult result)
    {
        if(LOG.isDebugEnabled())
        {
            LOG.debug("Getting process flows for " + contextPath);
        }
        
        try 
        {
            // Always replaced by one of the branches below.
            Set<ProcessFlowDescriptor> pfs = new HashSet<ProcessFlowDescriptor>();
            // An empty context path means every process flow. In that case includeChildren is not
            // validated at all, so a malformed flag is only reported when a context is given.
            if(ValidationUtils.valueIsMissing(contextPath))
            {
                pfs = doGetService().getAllProcessFlowDescriptors();
            }
            else
            {
                final boolean includeChildContexts = doValidateIncludeChildren(includeChildren);
                final String contextId = RepositoryUtils.getRepositoryItemId(contextPath);
                pfs = doGetService().getProcessFlowDescriptorsByContext(contextId, includeChildContexts);
            }
            
            result.setProcessFlows(pfs);
            result.init(Result.SUCCESS_CODE, Result.SUCCESS_MESSAGE);
        }
        catch(Exception e)
        {
            ExceptionHandler.handleException(e, result);
        }
    }
    
    
    /**
     * Returns all process flows that the current user owns.
     * 
     * @param contextPath the full path to the context or an empty string
     *          for all of the user's process flows
     * @param includeChildren a string representing one of the standard 
     *        type binary flags ("1", "t", "true", etc)
     * @param result a {@link SasProcessFlowsResult} object containing the details of 
     *        the process flows affected. The properties of the object passed in 
     *        may be null.
     */
    public static void getMyProcessFlows(final String contextPath
                                       , final String includeChildren
                                       , final SasProcessFlowsResult result)
    {
        if(LOG.isDebugEnabled())
        {
            LOG.debug("Getting my process flows for " + contextPath);
        }
        
        try 
        {
            Set<ProcessFlowDescriptor> pfs = new HashSet<ProcessFlowDescriptor>();
            // Same rule as getProcessFlows: with no context path, all of the current user's flows
            // are listed and includeChildren is ignored.
            if(ValidationUtils.valueIsMissing(contextPath))
            {
                pfs = doGetService().getMyProcessFlowDescriptors();
            }
            else
            {
                final boolean includeChildContexts = doValidateIncludeChildren(includeChildren);
                final String contextId = RepositoryUtils.getRepositoryItemId(contextPath);
                pfs = doGetService().getMyProcessFlowDescriptorsByContext(contextId, includeChildContexts);
            }
            
            result.setProcessFlows(pfs);
            result.init(Result.SUCCESS_CODE, Result.SUCCESS_MESSAGE);
        }
        catch(Exception e)
        {
            ExceptionHandler.handleException(e, result);
        }
    }
    
    /**
     * Returns all process flows that match the given search conditions.
     * 
     * @param status a standard status string (e.g. Active, Suspended, etc)
     * @param name the name or a complete or partial process flow name to match
     * @param contextPath the full path to the context
     * @param processDefinitionKey the key or a complete or partial key to match
     * @param owner the name or a complete or partial owner name to match
     * @param lastModifiedBy the name of complete or partial arbiter name to match
     * @param fromLastModifiedDate an MVA3 format date or date time string representing the start date (inclusive)
     *        of the date last modifed range
     * @param toLastModifiedDate an MVA3 format date or date time string representing the end date (inclusive)
     *        of the date last modifed range
     * @param creationMethod a standard creation method string 
     * @param result a {@link SasProcessFlowSearchResult} object containing the details 
     *        of the search matches
     * 
     * @return True if the search reached the limit set for the search operation.
     */
    public static boolean search(final String        status
                                , final String        name
                                , final String        contextPath
                                , final String        processDefinitionKey
                                , final String        owner
                                , final String        lastModifiedBy
                                , final String        fromLastModifiedDate
                                , final String        toLastModifiedDate
                                , final String        creationMethod
                                , final SasProcessFlowSearchResult result)
    {
        if(LOG.isDebugEnabled())
        {
            LOG.debug("Getting process flows by search criteria.");
        }
        
        com.ralnoro.lsaf.workflow.processflow.ProcessFlowService srv = null;
        SearchResultsInfo info = null;
        try 
        {
            final ProcessFlowQuery query = new ProcessFlowQuery();
            // Every filter is optional. Status and creation method must name a constant of their
            // enum when given.
            query.setStatus( ValidationUtils.validateNotRequiredEnum(status, "Status", 
                                                                   ProcessFlowDescriptor.FlowStatus.class, true) );
            query.setName(ValidationUtils.toJavaString(name));
            query.setContextPath(ValidationUtils.toJavaString(contextPath));
            query.setProcessDefinitionKey(ValidationUtils.toJavaString(processDefinitionKey));
            query.setOwner(ValidationUtils.toJavaString(owner));
            query.setLastModifiedBy(ValidationUtils.toJavaString(lastModifiedBy));
            query.setFromLastModified( ValidationUtils.validateDateString("From last modified", fromLastModifiedDate) );
            query.setToLastModified( ValidationUtils.validateDateString("TO last modified", toLastModifiedDate) );
            query.setCreationMethod( doValidateCreationMethod(creationMethod) );

            // Kept in a local so the finally block can clear the search results held by this
            // service.
            srv = ServiceManagerFactory.getApiProcessFlowService();
            // Read once and cached in the static field; later searches reuse the first value.
            if(searchPageSizeLimit == -1)
            {
                searchPageSizeLimit = srv.getSearchPageSizeLimit();
            }
            
            // The search yields the row count and the limit flag. The rows themselves are pulled
            // from the service in pages below.
            info = srv.search(query);
            final int rowCount = info.getRowCount();
            // With no rows, the result keeps the empty list it was created with.
            if(rowCount > 0)
            {
                int first = 1;
                // The first page ends at rowCount or the page limit, whichever is smaller.
                int last = (rowCount <= searchPageSizeLimit) ? rowCount : searchPageSizeLimit;
                
                final List<ProcessFlowSearchResultItem> searchItems = new ArrayList<ProcessFlowSearchResultItem>();
                
                // Fetch the results page by page (1-based, inclusive bounds)
                do
                {
                    final List<ProcessFlowSearchResultItem> subSet = srv.getSearchResults(first, last);
                    searchItems.addAll(subSet);
                    // The next page starts right after the previous inclusive end.
                    first = (last + 1);
                    
                    // Example with 250 rows and a limit of 100: the pages are 1-100 and 101-200.
                    // Then haveLeft is 50, so last becomes 201+50-1 = 250. First becomes 251 and
                    // the loop stops. When rowCount is an exact multiple of the limit, haveLeft is
                    // 0 on the last pass and no further page is fetched.
                    final int haveLeft = rowCount - last;
                    last = haveLeft < searchPageSizeLimit ? (first + haveLeft) : (first + searchPageSizeLimit);
                    // Bounds are inclusive, so the exclusive end computed above is pulled back by
                    // one.
                    last--;
                }
                while(first <= rowCount);
                
                result.setProcessFlows(searchItems);
            }
            
            result.init(Result.SUCCESS_CODE, Result.SUCCESS_MESSAGE);
            // True means the search hit its limit, so the returned list may not hold every
            // matching flow.
            return info.isLimitReached();
        }
        catch(Exception e)
        {
            ExceptionHandler.handleException(e, result);
            return false;
        }
        finally
        {
            // Cleared only once search() has returned, including when paging fails afterwards, so
            // the service does not keep the result set.
            if(srv != null && info != null)
            {
                srv.clearSearchResults();
            }
        }
        
    }
    
    
    /**
     * Creates a process flow with the specified name in the
     * desired context location.
     *  
     * @param contextPath the full destination location path
     * @param pfName the name of the process flow to add
     * @param processDefinitionKey the definition ID for the process
     * @param result the status result
     * 
     * @return the ID of the new process flow
     */
    public static String create(final String contextPath
                              , final String pfName
                              , final String processDefinitionKey
                              , final Result result)
    {
        if(LOG.isDebugEnabled())
        {
            LOG.debug("Creating process flow " + pfName + " in " + contextPath);
        }
        
        try
        {
            // Unlike the listing methods, a context path is required here.
            ValidationUtils.assertRequiredPath(contextPath);
            ValidationUtils.validateRequiredParameter(pfName, "Process flow name");
            ValidationUtils.validateRequiredParameter(processDefinitionKey, "Process definition id");
            
            final String contextId = RepositoryUtils.getRepositoryItemId(contextPath);
            final ProcessFlow pf = doGetService().createProcessFlow(contextId, pfName, processDefinitionKey);
            result.init(Result.SUCCESS_CODE, Result.SUCCESS_MESSAGE);
            return pf.getId();
        }
        catch(Exception e)
        {
            ExceptionHandler.handleException(e, result);
            return "";
        }
    }
    
    
    /** 
     * Deletes the resource
     * 
     * @param contextPath the context for the resource
     * @param pfName the name of the process flow to delete
     * @param result the status result
     */
    public static void delete(final String contextPath 
                            , final String pfName
                            , final Result result)
    {
        if(LOG.isDebugEnabled())
        {
            LOG.debug("Deleting " + pfName + " in " + contextPath);
        }
       
        try
        {
            final String pfId = ProcessFlowUtils.getProcessFlowId(contextPath, pfName);
            doGetService().deleteProcessFlow(pfId);
            result.init(Result.SUCCESS_CODE, Result.SUCCESS_MESSAGE);
        }
        catch(Exception e)
        {
            ExceptionHandler.handleException(e, result);
        }
    }
    
    /**
     * Create manifest file for a process flow.
     * 
     * @param contextPath path of context this process flow belongs to
     * @param pfName the processflow's name
     * @param fileInfo the object carrying creation info
     * @param result the status result
     * 
     * @return repository path of manifest file
     */
    public static String createManifest(final String contextPath, 
                                      final String pfName,
                                      final SasFileCreateParameters fileInfo,
                                      final Result result)
    {
        if(LOG.isDebugEnabled())
        {
            LOG.debug("Creating manifest for " + pfName + " in " + contextPath);
        }
        
        try
        {
            // The location is checked before the file name is appended, so the check sees the
            // caller's folder, not the full path.
            ValidationUtils.validateRequiredParameter(fileInfo.getPath(), "Manifest location");
            // Changes the caller's fileInfo in place: location /a/b with name Flow1 becomes
            // /a/b/Flow1.pmnf. Passing the same object again appends a second file name. The
            // change stays even if the flow lookup below fails.
            fileInfo.setPath(fileInfo.getPath() + "/" + ProcessFlowUtils.getManifestFileName(pfName));
             
            final FileCreateInfo fci = ContentCreationParametersHelper.toFileCreateInfo(fileInfo);
            final String pfId = ProcessFlowUtils.getProcessFlowId(contextPath, pfName);
            
            final String manifestPath = doGetService().createProcessFlowManifest(pfId, fci);
            result.init(Result.SUCCESS_CODE, Result.SUCCESS_MESSAGE);
            // A null path from the service is returned as an empty string.
            return manifestPath == null ? "" : manifestPath;
        }
        catch(Exception e)
        {
            ExceptionHandler.handleException(e, result);
            return "";
        }
        
    }
    
    
    /**
     * Returns true if the process flow exists, otherwise returns false.
     * 
     * @param contextPath the path to the context to check 
     * @param pfName the name of the process flow
     * @param result the status result
     * 
     * @return boolean indicating whether or not the process flow exists
     */
    public static boolean exists(final String contextPath, 
                                 final String pfName,
                                 final Result result)
    {
        if(LOG.isDebugEnabled())
        {
            LOG.debug("Checking existence of " + pfName + " in " + contextPath);
        }
        
        try
        {
            // Both arguments are required, unlike the listing methods.
            ValidationUtils.assertRequiredPath(contextPath);
            ValidationUtils.validateRequiredParameter(pfName, "Process flow name");
            
            final String contextId = RepositoryUtils.getRepositoryItemId(contextPath);
            final boolean exists = doGetService().exists(contextId, pfName);
            result.init(Result.SUCCESS_CODE, Result.SUCCESS_MESSAGE);
            return exists;
        }
        catch(Exception e)
        {
            // Uses the boolean-method handler. False is returned both when the flow is absent and
            // on error, so callers must check the result status to tell them apart.
            ExceptionHandler.handleBooleanMethodException(e, result);
            return false;
        }
    }
    
    
    /**
     * Activates a process flow.
     * 
     * @param contextPath the context that holds the resource
     * @param pfName the name of the process flow
     * @param result the status result.
     */
    public static void activateProcessFlow(final String contextPath
                                        , final String pfName
                                        , final Result result)
    {
        if(LOG.isDebugEnabled())
        {
            LOG.debug("Activating process flow " + pfName + " in " + contextPath);
        }
       
        try
        {
            final String pfId = ProcessFlowUtils.getProcessFlowId(contextPath, pfName);
            doGetService().activateProcessFlow(pfId);
            result.init(Result.SUCCESS_CODE, Result.SUCCESS_MESSAGE);
        }
        catch(Exception e)
        {
            ExceptionHandler.handleException(e, result);
        }
    }
    
    
    /**
     * Suspends a process flow.
     * 
     * @param contextPath the context that holds the resource
     * @param pfName the name of the process flow
     * @param result the status result
     */
    public static void suspendProcessFlow(final String contextPath 
                                        , final String pfName
                                        , final Result result)
    {
        if(LOG.isDebugEnabled())
        {
            LOG.debug("Suspending process flow " + pfName + " in " + contextPath);
        }
       
        try
        {
            final String pfId = ProcessFlowUtils.getProcessFlowId(contextPath, pfName);
            doGetService().suspendProcessFlow(pfId);
            result.init(Result.SUCCESS_CODE, Result.SUCCESS_MESSAGE);
        }
        catch(Exception e)
        {
            ExceptionHandler.handleException(e, result);
        }
    }
    
    
    /**
     * Returns the unique ID of a process flow with the given path and name.
     * 
     * @param contextPath the path of the context containing the process flow
     * @param pfName the name of the process flow
     * @param result the status result
     * 
     * @return the ID of the process flow or an empty string if the runtime 
     *         cannot resolve the ID from the given path
     */
    public static String getProcessFlowId(final String contextPath 
                                        , final String pfName
                                        , final Result result)
    {
        if(LOG.isDebugEnabled())
        {
            LOG.debug("Getting id for process flow " + pfName + " in " + contextPath);
        }
       
        try
        {
            final String pfId = ProcessFlowUtils.getProcessFlowId(contextPath, pfName);
            result.init(Result.SUCCESS_CODE, Result.SUCCESS_MESSAGE);
            return pfId;
        }
        catch(Exception e)
        {
            ExceptionHandler.handleException(e, result);
            return "";
        }
    }
    
    
    /**
     * Returns the status (e.g. Active, Suspended, etc) for a process flow.
     * 
     * @param contextPath the context that holds the resource
     * @param pfName the name of the process flow
     * @param result the status result
     * 
     * @return the process flow status
     */
    public static String getProcessFlowStatus(final String contextPath 
                                            , final String pfName
                                            , final Result result)
    {
        if(LOG.isDebugEnabled())
        {
            LOG.debug("Getting status of process flow " + pfName + " in " + contextPath);
        }
       
        try
        {
            final ProcessFlow pf = ProcessFlowUtils.getProcessFlow(contextPath, pfName);
            // Returns the enum constant name of the status.
            final String status = pf.getStatus().name();
            result.init(Result.SUCCESS_CODE, Result.SUCCESS_MESSAGE);
            return status;
        }
        catch(Exception e)
        {
            ExceptionHandler.handleException(e, result);
            return "";
        }
    }
    
    
    /**
     * Gets the complete properties for a process flow.
     *  
     * @param contextPath the full path to the context that contains the resource
     * @param pfName the name of the process flow
     * @param result a {@link SasProcessFlowPropertiesResult} object containing the details of 
     *        the process flow affected. The properties of the object passed in 
     *        may be null.
     */
    public static void getProperties(final String contextPath
                                   , final String pfName
                                   , final SasProcessFlowPropertiesResult result)
    {
        if(LOG.isDebugEnabled())
        {
            LOG.debug("Get process flow general informaton for " + pfName + " in " + contextPath);
        }
        
        try 
        {
            final ProcessFlow flow = ProcessFlowUtils.getProcessFlow(contextPath, pfName);
            
            final SasObjectProperties spfProps = new SasObjectProperties();
            // All built-in properties below are declared with the STRING attribute type.
            final String type = AttributeDefinition.AttributeType.STRING.name();
            
            spfProps.addReadonlyRequiredProperty(null, "path", type, flow.getContextPath());
            spfProps.addEditableRequiredProperty(null, "name", type, flow.getName());
            spfProps.addEditableProperty(null, "description", type, flow.getDescription());
            spfProps.addReadonlyRequiredProperty(null, "definitionID", type, flow.getProcessDefinitionInfo().getProcessDefinitionKey());
            spfProps.addReadonlyRequiredProperty(null, "definitionVersion", type, flow.getProcessDefinitionInfo().getDeployedVersion());
            spfProps.addEditableRequiredProperty(null, "owner", type, flow.getOwner());
            spfProps.addReadonlyRequiredProperty(null, "status", type, flow.getStatus());
            
            final AutoFlowType autoflowType = flow.getAutoFlowType();
            // autoflowType may be null, so its name is only taken when present.
            spfProps.addReadonlyProperty(null, "autoflowType", type, (autoflowType == null) ? null : autoflowType.name());
            spfProps.addReadonlyProperty(null, "autoflowSource", type, flow.getAutoFlowSource());
            
            // Extended attributes are added after the built-in properties.
            PropertyUtils.addObjectExtAttrsToProperties(spfProps, flow.getAttributes(), null, flow.getTypeId());
            
            result.setPFProperties(flow.getContextPath(), flow.getName(), spfProps.getProperties());
            result.init(Result.SUCCESS_CODE, Result.SUCCESS_MESSAGE);
        }
        catch(Exception e)
        {
            ExceptionHandler.handleException(e, result);
        }
    }
    
    
    /**
     * Updates the properties of a process flow.
     *  
     * @param contextPath the full path to the context that contains the resource
     * @param pfName the current name of the process flow
     * @param properties the set of properties to update
     * @param result the status result
     * 
     * @return the name of the process flow
     */
    public static String updateProperties(final String contextPath
                                        , final String pfName
                                        , final SasProperties properties
                                        , final Result result)
    {
        if(LOG.isDebugEnabled())
        {
            LOG.debug("Updating process flow properties for " + pfName + "in context " + contextPath);
        }
        
        try 
        {
            // The flow is loaded before the properties are checked, so a missing flow is reported
            // ahead of a missing property set.
            final ProcessFlow flow = ProcessFlowUtils.getProcessFlow(contextPath, pfName);
            
            ValidationUtils.assertRequiredSasProperties(properties);
            // Changes are applied to the loaded object, which is then written back in a single
            // update.
            PropertyUtils.updateIdentifiablePropertiesByType(flow, flow.getAttributes(), properties);
            
            final ProcessFlow updatedPF = doGetService().updateProcessFlow(flow);
            
            result.init(Result.SUCCESS_CODE, Result.SUCCESS_MESSAGE);
            // Returns the name from the updated flow, since the update may have renamed it.
            return updatedPF.getName();
        }
        catch(Exception e)
        {
            ExceptionHandler.handleException(e, result);
            // null, not an empty string, on failure.
            return null;
        }
    }
    
    
    /**
     * Gets the process data properties for a process flow.
     *  
     * @param contextPath the full path to the context that contains the resource
     * @param pfName the name of the process flow
     * @param result a {@link SasDataPropertyResult} object containing the details of 
     *        the process flow affected. The properties of the object passed in 
     *        may be null.
     */
    public static void getProcessFlowData(final String contextPath
                                        , final String pfName
                                        , final SasDataPropertyResult result)
    {
        if(LOG.isDebugEnabled())
        {
            LOG.debug("Get process flow data for " + pfName + " in " + contextPath);
        }
        
        try 
        {
            final ProcessFlow flow = ProcessFlowUtils.getProcessFlow(contextPath, pfName);

            result.setDataProperties(flow.getProcessData());
            result.init(Result.SUCCESS_CODE, Result.SUCCESS_MESSAGE);
        }
        catch(Exception e)
        {
            ExceptionHandler.handleException(e, result);
        }
    }
    
    
    /**
     * Updates the process data for a process flow.
     * 
     * @param contextPath the full path to the context that contains the process flow
     * @param pfName the name of the process flow
     * @param pfData the complete set of the process flow's data
     * @param result the status result
     */
    public static void updateProcessFlowData(final String contextPath
                                           , final String pfName
                                           , final SasProperties pfData
                                           , final Result result)
    {
        if(LOG.isDebugEnabled())
        {
            LOG.debug("Updating process flow data for " + pfName + "in context " + contextPath);
        }
        
        try 
        {
            final ProcessFlow flow = ProcessFlowUtils.getProcessFlow(contextPath, pfName);
            
            ValidationUtils.assertRequiredSasProperties(pfData);
            // Each SAS property is matched by name against the IDs of the flow's data properties.
            // Names with no match are ignored without error. If a name appears twice, the later
            // value wins.
            for(SasProperty sasProp : pfData.getList())
            {
                final String propName = sasProp.getName();
                for(DataProperty dataProp : flow.getProcessData())
                {
                    if(dataProp.getId().equals(propName))
                    {
                        // The value is converted to the data property's declared type. A value
                        // that cannot be converted throws here, before the flow is saved.
                        dataProp.setValue(ValidationUtils.toJavaSerializable(propName, 
                                                                             sasProp.getValue(), 
                                                                             dataProp.getType().name()));
                    }
                }
            }
            
            // A single save after all values have been set.
            doGetService().updateProcessFlow(flow);
            result.init(Result.SUCCESS_CODE, Result.SUCCESS_MESSAGE);
        }
        catch(Exception e)
        {
            ExceptionHandler.handleException(e, result);
        }
    }


    
}
