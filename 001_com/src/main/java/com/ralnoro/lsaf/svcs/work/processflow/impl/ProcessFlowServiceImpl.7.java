package com.ralnoro.lsaf.svcs.work.processflow.impl;

import com.ralnoro.lsaf.svcs.content.common.client.exception.VersionException;
import com.ralnoro.lsaf.svcs.content.repository.client.exception.RepositoryItemIllegalStateException;
import com.ralnoro.lsaf.svcs.content.repository.client.exception.RepositoryItemLockedException;
import com.ralnoro.lsaf.svcs.content.resource.client.Resource;
import com.ralnoro.lsaf.svcs.content.resource.client.ResourceCheckinSpecification;
import com.ralnoro.lsaf.svcs.content.resource.client.ResourceService;
import com.ralnoro.lsaf.svcs.content.resource.client.exception.ResourceCheckinException;
import com.ralnoro.lsaf.svcs.content.resource.client.exception.ResourceCheckoutException;
import com.ralnoro.lsaf.svcs.content.resource.client.exception.ResourceException;
import com.ralnoro.lsaf.svcs.content.resource.client.exception.ResourceExistsException;
import com.ralnoro.lsaf.svcs.content.resource.client.exception.ResourceNotFoundException;
import com.ralnoro.lsaf.svcs.content.resource.client.exception.ResourceVersioningException;
import com.ralnoro.lsaf.svcs.content.resource.server.FileResourceService;
import com.ralnoro.lsaf.svcs.content.resource.server.URIUtility;
import com.ralnoro.lsaf.svcs.core.common.client.ActionStatus;
import com.ralnoro.lsaf.svcs.core.common.server.ActionStatusHelper;
import com.ralnoro.lsaf.svcs.core.event.server.EventSender;
import com.ralnoro.lsaf.svcs.core.event.server.TransactionalEvent;
import com.ralnoro.lsaf.svcs.core.utils.client.UriUtils;
import com.ralnoro.lsaf.svcs.core.validation.client.ValidationException;
import com.ralnoro.lsaf.svcs.security.audit.server.AuditInfo;
import com.ralnoro.lsaf.svcs.security.audit.server.AuditUtils;
import com.ralnoro.lsaf.svcs.security.authorization.client.exception.AccessDeniedException;
import com.ralnoro.lsaf.svcs.security.authorization.client.exception.PermissionRequiredAccessDeniedException;
import com.ralnoro.lsaf.svcs.security.authorization.client.exception.PrivilegeRequiredAccessDeniedException;
import com.ralnoro.lsaf.svcs.work.processflow.client.InvalidProcessFlowManifestRequestException;
import com.ralnoro.lsaf.svcs.work.processflow.client.ProcessFlow;
import com.ralnoro.lsaf.svcs.work.processflow.client.ProcessFlowElementSetupException;
import com.ralnoro.lsaf.svcs.work.processflow.client.ProcessFlowManifest;
import com.ralnoro.lsaf.svcs.work.processflow.client.ProcessFlowManifestCreateException;
import com.ralnoro.lsaf.svcs.work.processflow.client.ProcessFlowManifestException;
import com.ralnoro.lsaf.svcs.work.processflow.client.ProcessFlowManifestSpecification;
import com.ralnoro.lsaf.svcs.work.processflow.client.ProcessFlowNotFoundException;
import com.ralnoro.lsaf.svcs.work.processflow.client.ProcessFlowService;
import com.ralnoro.lsaf.svcs.work.processflow.server.ProcessFlowManifestHelper;
import com.ralnoro.lsaf.svcs.work.processflow.server.ProcessFlowMessages;
import com.ralnoro.lsaf.svcs.work.processflow.server.ServerProcessFlowService;
import com.ralnoro.lsaf.svcs.work.processflow.server.events.ProcessFlowEvent;
import com.ralnoro.lsaf.svcs.work.workflow.client.HlsWorkflowException;
import com.ralnoro.lsaf.svcs.work.workflow.client.ProcessDefinitionNotFoundException;
import com.ralnoro.lsaf.svcs.work.workflow.client.TaskNotFoundException;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.bind.JAXBException;
import org.apache.commons.io.FilenameUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.context.support.MessageSourceAccessor;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.Assert;

/**
 * Process flow service implementation, including creating, retrieving and deleting
 * process flow manifests together with the status reporting for those operations.
 */
public class ProcessFlowServiceImpl implements ProcessFlowService,
		InitializingBean, ServerProcessFlowService {
	/**
	 * Log instance
	 */
	private static final Log log = LogFactory.getLog(ProcessFlowServiceImpl.class.getName());
	
	private EventSender eventSender;
	/**
	 * The batch methods call through these injected references rather than on this instance. With
	 * Spring's proxy-based transactions, that is what lets each call's own transactional settings
	 * apply.
	 */
	private ProcessFlowService processFlowService;
	private ServerProcessFlowService serverProcessFlowService;
	private FileResourceService fileResourceService;
	private ResourceService resourceService;
	private final MessageSourceAccessor messageSource = ProcessFlowMessages.getAccessor();
	private ProcessFlowManifestHelper processFlowManifestHelper;
	
	/* (non-Javadoc)
	 * @see com.ralnoro.lsaf.svcs.work.processflow.client.ProcessFlowService#createProcessFlowManifests(java.util.Set, java.lang.String)
	 */
	@Override
	public ActionStatus createProcessFlowManifests(
			Set<ProcessFlowManifestSpecification> versionSpecs, String comment)
			throws InvalidProcessFlowManifestRequestException {
		// A null set is rejected with IllegalArgumentException. An empty set is allowed, and the
		// loops then add no entries.
		Assert.notNull( versionSpecs, messageSource.getMessage("ProcessFlowService.failedNullProcessFlows.msg") );
		
		// collects a status entry per process flow
		ActionStatusHelper helper = new ActionStatusHelper(messageSource, new ActionStatus("ProcessFlowService.create.manifest.status"));
		
		// Holds only the flows that passed lookup, each with the spec it came from. Only these
		// reach generation.
		Map<ProcessFlow,ProcessFlowManifestSpecification> manifestCandidates = new HashMap<ProcessFlow,ProcessFlowManifestSpecification>(0);
		//processflow identifier, and name for duplicate name check
		Map<String,String> flows = new HashMap<String,String>(0);
		
		boolean containsDuplicates = false;
		for( ProcessFlowManifestSpecification pvs: versionSpecs) {
			
			String location =  pvs.getProcessFlow().getPath();
			try {
				//use identifier to get original, for updated location, name in case they changed
				String pfIdentifier = null;
				pfIdentifier = pvs.getProcessFlow().getIdentifier();	
				ProcessFlow flow = null;
				// A flow with no identifier cannot be looked up, so it is reported as missing and
				// left out of the candidates.
				if(pfIdentifier != null && pfIdentifier.isEmpty() == false)
					flow = processFlowService.getProcessFlowByIdentifier(pfIdentifier);
				else
				{
					helper.addActionStatusEntry(location, "error.processFlowMissing");
					continue;
				}
				// A null lookup result is reported the same way as ProcessFlowNotFoundException.
				if( null != flow) {
					//use file path and log message, which may have changed
					location = flow.getPath();
					// Duplicates are judged by exact, case-sensitive name against the flows
					// already accepted. The same flow listed twice also counts: with specs A and
					// A, the second A finds its name in the map. containsValue scans every value,
					// so each check is linear in the number of accepted flows.
					if(flows.containsValue(flow.getName()))
					{
						containsDuplicates = true;
					}
					flows.put(flow.getIdentifier(), flow.getName());
					// The key is the looked-up flow, not the flow in the request, so generation
					// below uses the current name and path.
					manifestCandidates.put(flow,pvs);
				} else {
					// This process flow doesn't exist
					helper.addActionStatusEntry(location, "error.processFlowMissing");
				}					
			} catch( ProcessFlowNotFoundException e ) {
				// This process flow doesn't exist
				helper.addActionStatusEntry(location, "error.processFlowMissing");				
			} catch(PrivilegeRequiredAccessDeniedException e) {
				helper.addActionStatusEntry(location, "error.privilegeAccessDenied", e.getLocalizedMessage());
			} catch(PermissionRequiredAccessDeniedException e) {
				helper.addActionStatusEntry(location, "error.permissionAccessDenied");
			} catch(AccessDeniedException sade) {
				helper.addActionStatusEntry(location, "error.accessDenied");
			} catch (HlsWorkflowException hlse) {
				helper.addActionStatusEntry(location, "error.workFlowSvcError");
			}
		}
		
		// One duplicate fails the whole request. Every spec gets a duplicate-name entry and no
		// manifest is written. Entries added in the first pass, for missing or denied flows, stay
		// in the status as well.
		if(containsDuplicates)
		{
			//all names must be unique for an add request
			for( ProcessFlowManifestSpecification pvs: versionSpecs) {
				
				String location =  pvs.getProcessFlow().getPath();
				helper.addActionStatusEntry(location, "error.duplicateNamesInRequest");
			}
			return helper.endAndGetActionStatus();
		}
		
		List<String> successful = new ArrayList<String>(manifestCandidates.size());
		//for every valid process flow, check to see if we can generate the manifest
		for( ProcessFlow pf: manifestCandidates.keySet()) {
		
			try {		
				ProcessFlowManifestSpecification manifestSpec = manifestCandidates.get(pf);
				//generate the manifest
				serverProcessFlowService.generateProcessFlowManifest(pf,manifestSpec,comment);
				// A flow is reported as ok only when generation returned without throwing.
				helper.addActionStatusEntry(pf.getPath(), "info.ok");
				successful.add(manifestSpec.getPath());			
			} catch( ResourceNotFoundException e) {
				helper.addActionStatusEntry(pf.getPath(), "error.manifestResourceNotFound");
			} catch (ResourceVersioningException e) {
				helper.addActionStatusEntry(pf.getPath(), "error.manifestResourceVersioningError", e.getMessage());
			} catch( ResourceExistsException e ) {
				helper.addActionStatusEntry(pf.getPath(), "error.manifestResourceExists");
			} catch ( ResourceCheckoutException e ) {
				helper.addActionStatusEntry(pf.getPath(), "error.manifestResourceCheckedOut");
			} catch ( ResourceCheckinException e ) {						
				// A checkin failure caused by a VersionException is reported as a bad version in
				// the request rather than as a generic checkin failure.
				if ((e.getCause() != null) && (e.getCause() instanceof VersionException)) {			
					helper.addActionStatusEntry(pf.getPath(), "error.invalidManifestVersionSpecification");
				} else
					helper.addActionStatusEntry(pf.getPath(), "error.manifestResourceCheckin");
			} catch ( RepositoryItemLockedException e ) {
				helper.addActionStatusEntry(pf.getPath(), "error.manifestResourceLocked");
			} catch (ProcessFlowManifestCreateException e) {
				helper.addActionStatusEntry(pf.getPath(), "error.processflowManifestCreateFailed");
			} catch (IOException e) {
				helper.addActionStatusEntry(pf.getPath(), "error.IOError");
			} catch (HlsWorkflowException e) {
				helper.addActionStatusEntry(pf.getPath(), "error.workFlowSvcError");
			} catch (PrivilegeRequiredAccessDeniedException e) {
				helper.addActionStatusEntry(pf.getPath(), "error.privilegeAccessDenied");
			} catch (RepositoryItemIllegalStateException e) {
				helper.addActionStatusEntry(pf.getPath(), "error.invalidContextState");
			} catch (PermissionRequiredAccessDeniedException e) {
				helper.addActionStatusEntry(pf.getPath(), "error.permissionAccessDenied");
			} catch(AccessDeniedException sade) {
				helper.addActionStatusEntry(pf.getPath(), "error.accessDenied");
			}catch( Throwable t ) {
				// Catch any exceptions resulting from 'unexpected' errors
				log.error("An unexpected error occurred creating manifest for process flow: " + pf.getName(), t);
				helper.addActionStatusEntry(pf.getPath(), "error.unexpectedError", t.getMessage());
			}
		}
		
		return helper.endAndGetActionStatus();
	}
	
	@Override
	@Transactional(readOnly=true)
	public ProcessFlowManifest getProcessFlowManifest(String manifestUri)
			throws ResourceNotFoundException, IOException,
			ProcessFlowManifestException {
		
	    Assert.notNull(manifestUri, "Resource identifier required for getting process flow manifest.");
	    // hasText also rejects empty and whitespace-only URIs, which notNull alone lets through.
	    Assert.hasText(manifestUri, "Resource identifier required for getting process flow manifest.");
	   
	    String filename = UriUtils.getName(manifestUri);

        String extension = FilenameUtils.getExtension(filename);
        // getExtension yields an empty string for a name without a dot, and that fails the check.
        // The comparison ignores case, so a.PMNF passes. Example: /proj/manifests/a.pmnf gives
        // pmnf.
        if( extension == null || !extension.equalsIgnoreCase("pmnf") ) {
        	throw new ValidationException("Process flow manifest resource specified does not have the expected file extension .pmnf");
        }
         
		// On success this empty manifest is replaced by the parsed one. A JAXB failure throws
		// instead, so it is never returned empty because of a parse error.
		ProcessFlowManifest manifest = new ProcessFlowManifest();
		InputStream manifestInputStream = null;
		try {
			// open a stream to the manifest contents stored at the URI
			manifestInputStream = fileResourceService.getStream(manifestUri);
			manifest = processFlowManifestHelper.getManifestContents(manifestInputStream,manifestUri);
		} catch( JAXBException e ) {
			throw new ProcessFlowManifestException("Failed to read process flow manifest file " + UriUtils.getPath(manifestUri) +", cause = "+ e.getMessage());
		} finally {
			// A failure to close is only logged, so it never replaces the manifest being returned
			// or an exception already thrown.
			if( manifestInputStream != null ) {
				try {
					manifestInputStream.close();
				} catch(IOException e) {
					log.error("Failed to close input stream of process flow manigest, uri="+manifestUri);
				}
			}
		}

		return manifest;
	}
	
	/**
	 * rollbackFor = Exception.class makes checked exceptions roll the transaction back too, for
	 * example IOException or ProcessFlowManifestCreateException. Spring does not do that by
	 * default. A ResourceNotFoundException does not force a rollback.
	 */
	@Override
	@Transactional(noRollbackFor = ResourceNotFoundException.class, rollbackFor = Exception.class)
	public String generateProcessFlowManifest(ProcessFlow pf,
			ProcessFlowManifestSpecification manifestSpec, String comment)
			throws HlsWorkflowException,ResourceException, IOException, ProcessFlowManifestCreateException, ProcessFlowNotFoundException {
		Assert.notNull(pf, "Process Flow is required for creating manifest.");
		Assert.notNull(manifestSpec, "Manifest check-in specification is required for creating manifest.");
	
		String parentLocation = manifestSpec.getPath();
			
	    //verify location is valid
	    if( parentLocation == null) {
	    	throw new ProcessFlowManifestCreateException(messageSource.getMessage("ProcessFlowService.createPfManifestFailedManifestLocationInvalid.msg"));
	    }
	    // The file name comes from the stored flow's name. Example: path /proj/manifests and flow
	    // Flow1 give /proj/manifests/Flow1.pmnf. A path that already ends in a slash gets no
	    // second one.
	    String manifestPath = parentLocation;
	    //make sure there is a trailing slash
	    if (!parentLocation.endsWith("/")) {
	    	manifestPath = parentLocation + "/";
	    }
		
	    // append file name, .pmnf file extension and the depot/URI "protocol" string
	    manifestPath = manifestPath + pf.getName()+".pmnf";
	    String uri = URIUtility.depotURI(manifestPath,null,null, true);
	    Resource pfManifestResource = null;
	    boolean exists = false;
	    // A missing manifest is expected here and leaves exists false. Every other failure from
	    // the lookup propagates.
	    try {
	    	pfManifestResource = resourceService.getResource(uri);
	    	if (pfManifestResource != null) {
	    		// Only an existing file is overwritten. A non-file resource with the same name
	    		// stops the operation instead.
	    		if (!pfManifestResource.getType().equals("file")) {
	    			throw new ProcessFlowManifestCreateException("A container with the same name exists at location specified for process flow manifest.");
	    		}
	    		exists = true;
	    	}
	    } catch (ResourceNotFoundException re) {
	    	//no manifest yet, a new one is created below
	    } //for anything else unexpected bubble up

		// Audit details are gathered first, but the event is sent only after the write succeeds,
		// so a failed write sends no audit event.
		AuditInfo ai = AuditUtils.generateAuditInfo(pf,pf.getContext().getPath(),pf.getName(),"manifestCreated");
		//log the location where the manifest was written to
		AuditUtils.addAuditDetail(ai, "string", "manifestLocation", "Manifest location", null, manifestPath);
		AuditUtils.addAuditDetail(ai, "string", "comment", "Comment", null, comment);
	
	    String contents = "";
	    try {
			 contents = processFlowManifestHelper.generateManifestContents(pf);
		} catch (JAXBException e) {
			throw new ProcessFlowManifestCreateException("Failed to create process flow manifest because there was an error writing manifest to file.");
		} catch (ProcessDefinitionNotFoundException e) {
			throw new ProcessFlowManifestCreateException("Failed to create process flow manifest because the process definition associated with the process flow was not found.");
		} catch (TaskNotFoundException e) {
			throw new ProcessFlowManifestCreateException("Failed to create process flow manifest because the one or more tasks associated with process flow was not found.");
		} catch (ProcessFlowElementSetupException e) {
			throw new ProcessFlowManifestCreateException("Failed to create process flow manifest because there was a failure while getting process flow setup details.");
		}
	    
	    //create a stream for the contents of the manifest
		InputStream in = new ByteArrayInputStream(contents.getBytes("UTF-8"));
		 // The stream is closed in the finally block even when the create or the checkin throws.
		 try {
			// A new manifest is versioned only when the spec asks for it. A version detail is
			// audited only in that case.
			if (exists == false) {	
				// create the file
				if (manifestSpec.isEnableVersioningForNewFiles()) {
					//create new file versioned
					pfManifestResource = fileResourceService.createVersionedFile(uri,manifestSpec.getVersion(),comment,in,false);
					AuditUtils.addAuditDetail(ai, "string", "version", "Version", null, pfManifestResource.getVersion());
				} else {
					//create a non-versioned file
					pfManifestResource = fileResourceService.createFile(uri, comment, in, false);
				}	
			} else if (pfManifestResource != null){
				// This is captured before the overwrite so the audit detail records both the old
				// and the new version.
				String previousVersion = null;
				if (pfManifestResource.isVersioned()) {
					previousVersion = pfManifestResource.getVersion();
				}
				//Use the URI from the resource, in case the required URI was wrong case
				uri = pfManifestResource.getUri();
				//set the contents in place, overwrite existing manifest
				ResourceCheckinSpecification checkinSpec = new ResourceCheckinSpecification();
				checkinSpec.setCheckoutInPlace(true);
				checkinSpec.setComment(comment);
				//calls to update the manifest can specify the version
				checkinSpec.setCustomVersion(manifestSpec.getVersion());
				checkinSpec.setEnableVersioningForNewFiles(manifestSpec.getEnableVersioningForNewFiles());
				checkinSpec.setVersionType(manifestSpec.getVersionType());
				pfManifestResource = fileResourceService.setContentsInPlace(uri,checkinSpec, in);
				//get version of edited file for audit record
				if (pfManifestResource.isVersioned()) {
					AuditUtils.addAuditDetail(ai, "string", "version", "Version", previousVersion, pfManifestResource.getVersion());
				}
			}
			//send audit trail
			eventSender.send(
					new TransactionalEvent(
							new ProcessFlowEvent.ProcessFlowCreateManifestEvent(pf, Arrays.asList(ai)),
							new ProcessFlowEvent.ProcessFlowCreateManifestPostEvent(pf, Arrays.asList(ai))
							)
					);
			// If the file service returns no resource, the method does not return null; it falls
			// through to the exception below.
			if (pfManifestResource != null) {
				return pfManifestResource.getUri();
			}
			
		} finally {
			//close stream
			in.close();
		}
		 //if the manifest didn't write successfully, throw exception			
		throw new ProcessFlowManifestCreateException(messageSource.getMessage("ProcessFlowService.createPfManifestFailed.msg", new Object[]{manifestSpec.getPath()}));
	}
	
	
	@Override
	@Transactional
	public String createProcessFlowManifest(ProcessFlowManifestSpecification manifestSpec, String comment) throws ProcessFlowNotFoundException, HlsWorkflowException, ResourceException, ProcessFlowManifestCreateException, IOException{

		// These asserts reject a null spec or flow, and an empty or blank identifier or path,
		// before any lookup is made.
		Assert.notNull(manifestSpec, "Manifest specification required for creating processflow manifest.");
		Assert.notNull(manifestSpec.getProcessFlow(), messageSource.getMessage("ProcessFlowService.createPfManifestFailedProcessFlowIdentifierInvalid.msg"));
		Assert.hasText(manifestSpec.getProcessFlow().getIdentifier(),messageSource.getMessage("ProcessFlowService.createPfManifestFailedProcessFlowIdentifierInvalid.msg")); 
		Assert.hasText(manifestSpec.getPath(),messageSource.getMessage("ProcessFlowService.createPfManifestFailedManifestLocationInvalid.msg"));

		
		String rval = null;
		try {
			 // The flow is looked up by identifier so the manifest uses the stored flow's name and
			 // path rather than what the request carries.
			 ProcessFlow existingPf = getProcessFlowByIdentifier(manifestSpec.getProcessFlow().getIdentifier());
			 // This call goes straight to the same instance, so it runs inside this method's
			 // transaction. With Spring's proxy-based transactions, the rollback settings declared
			 // on generateProcessFlowManifest are not applied separately here.
			 rval = generateProcessFlowManifest(existingPf,manifestSpec, comment);
			 
		} catch (PrivilegeRequiredAccessDeniedException e) {
			// Only the message is replaced; the same exception object is rethrown. The two
			// subclass handlers must stay ahead of the AccessDeniedException handler, since Java
			// rejects a subclass handler placed after its superclass handler.
			e.setLocalizedMessage(messageSource.getMessage("ProcessFlowService.createPfManifestFailedPrivilegeAccessDenied.msg"));
			throw e;
		} catch (PermissionRequiredAccessDeniedException e) {
			e.setLocalizedMessage(messageSource.getMessage("ProcessFlowService.createPfManifestFailedPermissionAccessDenied.msg"));
			throw e;
		} catch(AccessDeniedException e) {
			e.setLocalizedMessage(messageSource.getMessage("ProcessFlowService.createPfManifestFailedAccessDenied.msg"));
			throw e;
		}
		return rval;
	}



	/**
	 * {@inheritDoc}
	 */
	@Override
	public ActionStatus deleteProcessFlowsAndCreateManifests(
			Set<ProcessFlowManifestSpecification> versionSpecs, String comment)
			throws InvalidProcessFlowManifestRequestException {
		// A null set is rejected with IllegalArgumentException. An empty set is allowed, and the
		// loops then add no entries.
		Assert.notNull( versionSpecs, messageSource.getMessage("ProcessFlowService.failedNullProcessFlows.msg") );
		
		// collects a status entry per process flow
		ActionStatusHelper helper = new ActionStatusHelper(messageSource, new ActionStatus("ProcessFlowService.delete.create.manifest.status"));

		List<String> successful = new ArrayList<String>(versionSpecs.size());
		Map<ProcessFlow,ProcessFlowManifestSpecification> deleteCandidates = new HashMap<ProcessFlow,ProcessFlowManifestSpecification>(0);
		//for duplicate names check
		Map<String,String> flows = new HashMap<String,String>(0);

		boolean containsDuplicates = false;

		// +++++ Validate the requested process flows
		for( ProcessFlowManifestSpecification pvs: versionSpecs) {
			// Specs without a process flow are reported under an empty location, since there is no
			// path to show.
			String location = "";
			if (pvs.getProcessFlow() == null) {
				helper.addActionStatusEntry(location, "error.processFlowMissing");
				continue;
			}
			location = pvs.getProcessFlow().getPath();
			try {
				String pfIdentifier = null;
				pfIdentifier = pvs.getProcessFlow().getIdentifier();	
				ProcessFlow flow = null;
				if(pfIdentifier != null && pfIdentifier.isEmpty() == false)
					flow = processFlowService.getProcessFlowByIdentifier(pfIdentifier);
				else
				{
					helper.addActionStatusEntry(location, "error.processFlowMissing");
					continue;
				}
				if( null != flow) {
					location = flow.getPath();	
					if(flows.containsValue(flow.getName()))
					{
						// first duplicate name ends the validation
						containsDuplicates = true;
						// Later specs are left unvalidated, and the duplicate branch below then
						// rejects every spec in the request.
						break;
					}
					//potential candidate for delete
					flows.put(flow.getIdentifier(), flow.getName());
					deleteCandidates.put(flow,pvs);
				} else {
					helper.addActionStatusEntry(location, "error.processFlowMissing");
				}					
			} catch( ProcessFlowNotFoundException e ) {
				// This process flow doesn't exist
				helper.addActionStatusEntry(location, "error.processFlowMissing");				
			}  catch( PrivilegeRequiredAccessDeniedException e) {
				helper.addActionStatusEntry(location, "error.privilegeAccessDenied", e.getLocalizedMessage());
			} catch( PermissionRequiredAccessDeniedException e) {
				helper.addActionStatusEntry(location, "error.permissionAccessDenied");
			} catch(AccessDeniedException sade) {
				helper.addActionStatusEntry(location, "error.accessDenied");
			} catch (HlsWorkflowException hlse) {
				helper.addActionStatusEntry(location, "error.workFlowSvcError");	
			}
		}
		
		// One duplicate fails the whole request. Nothing is deleted and no manifest is written.
		// Every spec, including those never validated, gets a duplicate-name entry.
		if(containsDuplicates)
		{
			//all names must be unique for an add request
			for( ProcessFlowManifestSpecification pvs: versionSpecs) {
				
				String location =  pvs.getProcessFlow() == null ? "" : pvs.getProcessFlow().getPath();
				helper.addActionStatusEntry(location, "error.duplicateNamesInRequest");
			}
			return helper.endAndGetActionStatus();
		}
		

		// ++++ Now perform the operations we know might work	
		for( ProcessFlow pf: deleteCandidates.keySet()) 
		{
			String location =  pf.getPath();

			try {		
				//we don't know which ones, if any, aren't authorized until we get here.
				if (!canManageProcessFlow(pf.getContext(), pf)) {
					helper.addActionStatusEntry(pf.getPath(), "error.privilegeAccessDenied");
					continue;
				}
				ProcessFlowManifestSpecification pvs = deleteCandidates.get(pf);
				//create the manifest and delete through the server service
				serverProcessFlowService.createManifestAndDeleteProcessFlow(pf,pvs,comment);
				// A flow is reported as ok only when the manifest creation and the deletion both
				// returned without throwing.
				helper.addActionStatusEntry(pf.getPath(), "info.ok");
				successful.add(pf.getPath());			
			} catch( ResourceNotFoundException e) {
				helper.addActionStatusEntry(location, "error.manifestResourceNotFound");
			} catch (ResourceVersioningException e) {
				helper.addActionStatusEntry(location, "error.manifestResourceVersioningError", e.getMessage());
			} catch( ResourceExistsException e ) {
				helper.addActionStatusEntry(location, "error.manifestResourceExists");
			} catch ( ResourceCheckoutException e ) {
				helper.addActionStatusEntry(location, "error.manifestResourceCheckedOut");
			} catch ( ResourceCheckinException e ) {						
				if ((e.getCause() != null) && (e.getCause() instanceof VersionException)) {			
					helper.addActionStatusEntry(location, "error.invalidManifestVersionSpecification");
				} else
					helper.addActionStatusEntry(location, "error.manifestResourceCheckin");
			} catch ( RepositoryItemLockedException e ) {
				helper.addActionStatusEntry(location, "error.manifestResourceLocked");
			} catch (ProcessFlowManifestCreateException e) {
				helper.addActionStatusEntry(location, "error.processflowManifestCreateFailed");
			} catch (IOException e) {
				helper.addActionStatusEntry(location, "error.IOError");
			} catch (RepositoryItemIllegalStateException e) {
				helper.addActionStatusEntry(location, "error.invalidContextState");
			} catch (ProcessFlowNotFoundException e) {
				// This process flow doesn't exist
				helper.addActionStatusEntry(location, "error.processFlowMissing");				
			} catch( PrivilegeRequiredAccessDeniedException e) {
				helper.addActionStatusEntry(location, "error.privilegeAccessDenied");
			} catch( PermissionRequiredAccessDeniedException e) {
				helper.addActionStatusEntry(location, "error.permissionAccessDenied");
			} catch(AccessDeniedException sade) {
				helper.addActionStatusEntry(location, "error.accessDenied");
			} catch (HlsWorkflowException e) {
				helper.addActionStatusEntry(location, "error.workFlowSvcError");
			}catch( Throwable t ) {
				// Catch any exceptions resulting from 'unexpected' errors
				log.error("An unexpected error occurred activating process flow: " + location, t);
				helper.addActionStatusEntry(location, "error.unexpectedError", t.getMessage());
			}
		}
		
		// ++++ Now we know everything that executed regardless of whether or not an exception has been thrown, report
		return helper.endAndGetActionStatus();
	}
}
