/*
 * Resolves process-flow identifiers for the lookup framework and lists the process flows under a
 * context parent for the hierarchy framework, passing every read to the injected
 * ProcessFlowService. Single lookups turn the service's exceptions into ObjectNotFoundException,
 * so callers see one failure type. Child lookups answer only for a ProcessFlowContext parent and
 * return an empty set for anything else. The service must be set before the single or child
 * lookups run, since they dereference it.
 */
package com.ralnoro.lsaf.svcs.work.processflow.impl;

import com.ralnoro.lsaf.svcs.core.common.client.Identifiable;
import com.ralnoro.lsaf.svcs.core.common.client.ObjectNotFoundException;
import com.ralnoro.lsaf.svcs.core.common.client.Referenceable;
import com.ralnoro.lsaf.svcs.core.lookup.server.HierarchyPlugin;
import com.ralnoro.lsaf.svcs.core.lookup.server.LookupPlugin;
import com.ralnoro.lsaf.svcs.core.utils.client.CollectionUtils;
import com.ralnoro.lsaf.svcs.work.processflow.client.ContextType;
import com.ralnoro.lsaf.svcs.work.processflow.client.ProcessFlow;
import com.ralnoro.lsaf.svcs.work.processflow.client.ProcessFlowContext;
import com.ralnoro.lsaf.svcs.work.processflow.client.ProcessFlowContextNotFoundException;
import com.ralnoro.lsaf.svcs.work.processflow.client.ProcessFlowNotFoundException;
import com.ralnoro.lsaf.svcs.work.processflow.client.ProcessFlowService;
import com.ralnoro.lsaf.svcs.work.workflow.client.HlsWorkflowException;

import java.util.HashSet;
import java.util.Set;

import org.apache.commons.lang.NotImplementedException;
import org.springframework.beans.factory.annotation.Required;

/**
 * Lookup and hierarchy plugin for process flows.
 */
public class ProcessFlowLookupPlugin implements LookupPlugin, HierarchyPlugin 
{	
	private ProcessFlowService processFlowService;	
	
	@Required
	public void setProcessFlowService(ProcessFlowService processFlowService) 
	{
		this.processFlowService = processFlowService;
	}

	@Override
	public Set<String> getRegisteredObjectTypes() 
	{
		// A one-element set: identifiers of this object type are the ones this plugin claims.
		return CollectionUtils.asSet(new String[]{"sas:processFlow"});
	}

	@Override
	public Identifiable lookupObject(String uri, boolean deleted)
			throws ObjectNotFoundException 
	{
		//NOTE: deleted flag is ignored
		try 
		{
			return processFlowService.getProcessFlowByIdentifier(uri);
		} 
		catch (ProcessFlowNotFoundException e) 
		{
			// Both the not-found case and any other workflow failure become
			// ObjectNotFoundException with the original kept as the cause.
			throw new ObjectNotFoundException("ProcessFlow was not found", e);
		} 
		catch (HlsWorkflowException e) 
		{
			throw new ObjectNotFoundException("ProcessFlow was not found", e);
		}	
	}

	@Override
	public Identifiable lookupObjectDescriptor(String uri, boolean deleted)
			throws ObjectNotFoundException 
	{
		//NOTE: deleted flag is ignored
		try 
		{
			// The descriptor call declares only the not-found exception, so one catch is enough
			// here.
			return processFlowService.getProcessFlowDescriptorByIdentifier(uri);
		} 
		catch (ProcessFlowNotFoundException e) 
		{
			throw new ObjectNotFoundException("ProcessFlow was not found", e);
		}	
	}
	
	@Override
	public Set<? extends Identifiable> lookupObjectDescriptors(Set<String> uris,
			boolean deleted) 
	{
		throw new NotImplementedException(getClass());
	}

	@Override
	public Set<? extends Identifiable> lookupObjects(Set<String> uris,
			boolean deleted) 
	{
		throw new NotImplementedException(getClass());
	}

	/**
	 * The lookup service asks every hierarchy plugin for its parent types when it starts. The
	 * contexts of process flows (organizations, projects) are registered to their own plugins, so
	 * this plugin registers none.
	 */
	@Override
	public Set<String> getRegisteredParentObjectTypes() 
	{
		return new HashSet<String>(0);
	}

	@Override
	public Set<? extends Referenceable> lookupChildren(Referenceable parent)
			throws ObjectNotFoundException 
	{
		// Empty fallback returned when the parent is null or is not a ProcessFlowContext; the
		// wildcard type lets it share the return type with the service result.
		Set<? extends ProcessFlow> rval = new HashSet<ProcessFlow>(0);
		
		if(parent != null)
		{
			if(parent instanceof ProcessFlowContext)
			{
				try 
				{
					// Asks for descriptors across all context types with ContextType.ALL and
					// copies them into a new HashSet, so the caller gets a Set whatever collection
					// the service returns.
					return new HashSet<>(processFlowService.getProcessFlowDescriptorsByContext((ProcessFlowContext)parent,ContextType.ALL));
				} 
				catch (ProcessFlowContextNotFoundException e) 
				{
					// A context the service cannot find becomes ObjectNotFoundException, keeping
					// the service's message.
					throw new ObjectNotFoundException(e.getMessage(),e);
				}
			}
		}
		
		return rval;
	}	
	
	@Override
	public Set<? extends Referenceable> lookupChildDescriptors(Referenceable parent) throws ObjectNotFoundException 
	{
		Set<? extends ProcessFlow> rval = new HashSet<ProcessFlow>(0);
		
		if(parent != null)
		{
			if(parent instanceof ProcessFlowContext)
			{
				try 
				{
					// Same query as lookupChildren: descriptors of all context types under the
					// given context.
					return new HashSet<>(processFlowService.getProcessFlowDescriptorsByContext((ProcessFlowContext)parent,ContextType.ALL));
				} 
				catch (ProcessFlowContextNotFoundException e) 
				{
					throw new ObjectNotFoundException(e.getMessage(),e);
				}
			}
		}
		
		return rval;
	}
}
