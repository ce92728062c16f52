/*
 * Creates process flows launched from a source object, records which source each came from, and
 * answers lookups over those records. createAutoFlow first asks the DAO whether the source already
 * has an uncompleted flow. It then takes the mapping from the supplied definition info or fetches
 * it, creates the flow, copies source attribute values into task setups through doApplyMapping,
 * and only then writes the link record, all in one transaction. The deploymentContextTypes map is
 * shared by the two internal lookups: its keys decide which repository contexts may hold flows,
 * and its values decide which deployment context a definition must list. All six collaborators are
 * injected through @Required setters.
 */
package com.ralnoro.lsaf.svcs.work.autoflow.impl;

import com.ralnoro.lsaf.svcs.clinical.standards.client.StandardAttributeValue;
import com.ralnoro.lsaf.svcs.content.repository.client.RepositoryContext;
import com.ralnoro.lsaf.svcs.content.repository.client.RepositoryService;
import com.ralnoro.lsaf.svcs.content.repository.client.exception.RepositoryItemNotFoundException;
import com.ralnoro.lsaf.svcs.core.common.client.Attribute;
import com.ralnoro.lsaf.svcs.core.common.client.Context;
import com.ralnoro.lsaf.svcs.core.utils.client.CollectionUtils;
import com.ralnoro.lsaf.svcs.work.autoflow.client.AutoFlowLaunchable;
import com.ralnoro.lsaf.svcs.work.autoflow.client.AutoFlowProcessDefinitionInfo;
import com.ralnoro.lsaf.svcs.work.autoflow.client.AutoFlowService;
import com.ralnoro.lsaf.svcs.work.autoflow.client.AutoFlowSetupException;
import com.ralnoro.lsaf.svcs.work.autoflow.client.AutoProcessFlow;
import com.ralnoro.lsaf.svcs.work.autoflow.client.AutoProcessFlowAssociationException;
import com.ralnoro.lsaf.svcs.work.autoflow.client.AutoProcessFlowException;
import com.ralnoro.lsaf.svcs.work.autoflow.impl.dao.AutoFlowDao;
import com.ralnoro.lsaf.svcs.work.autoflow.server.InternalAutoFlowService;
import com.ralnoro.lsaf.svcs.work.processflow.client.FlowElementSetup;
import com.ralnoro.lsaf.svcs.work.processflow.client.ProcessFlow;
import com.ralnoro.lsaf.svcs.work.processflow.client.ProcessFlowContextException;
import com.ralnoro.lsaf.svcs.work.processflow.client.ProcessFlowContextNotFoundException;
import com.ralnoro.lsaf.svcs.work.processflow.client.ProcessFlowDescriptor;
import com.ralnoro.lsaf.svcs.work.processflow.client.ProcessFlowService;
import com.ralnoro.lsaf.svcs.work.processflow.client.ProcessTaskSetup;
import com.ralnoro.lsaf.svcs.work.processflow.server.ServerProcessFlowService;
import com.ralnoro.lsaf.svcs.work.workflow.client.AttributeMapping;
import com.ralnoro.lsaf.svcs.work.workflow.client.AutoFlowMappingValidationInfo;
import com.ralnoro.lsaf.svcs.work.workflow.client.DeploymentContextType;
import com.ralnoro.lsaf.svcs.work.workflow.client.FlowElementMapping;
import com.ralnoro.lsaf.svcs.work.workflow.client.ProcessDefinition;
import com.ralnoro.lsaf.svcs.work.workflow.client.ProcessDefinitionMapping;
import com.ralnoro.lsaf.svcs.work.workflow.client.ProcessDefinitionNotFoundException;
import com.ralnoro.lsaf.svcs.work.workflow.client.ProcessDefinitionService;

import java.io.Serializable;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.springframework.beans.factory.annotation.Required;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.Assert;

/**
 * Creates auto process flows: a process flow of a mapped process definition at a context, launched from a source
 * object (AutoFlowLaunchable) whose attribute values the mapping copies into the setup of the flow's tasks. Which
 * source each flow was launched from is kept by the AutoFlowDao.
 */
public class AutoFlowServiceImpl implements AutoFlowService, InternalAutoFlowService {

	/**
	 * Creates the flow and lists its element setups for doApplyMapping.
	 */
	private ProcessFlowService processFlowService;

	/**
	 * Saves each task setup that doApplyMapping changed.
	 */
	private ServerProcessFlowService serverProcessFlowService;

	/**
	 * Supplies the latest definition for a key and the mapping of a definition for an auto flow
	 * type.
	 */
	private ProcessDefinitionService processDefinitionService;

	/**
	 * Resolves context identifiers in internalGetAutoFlowContext.
	 */
	private RepositoryService repositoryService;

	/**
	 * Queried for uncompleted flows before a create and written to once the flow exists.
	 */
	private AutoFlowDao autoFlowDao;

	/**
	 * The deployment context type of the object type of each context that can hold process flows.
	 */
	private Map<String, DeploymentContextType> deploymentContextTypes;

	@Required
	public void setProcessFlowService(ProcessFlowService processFlowService) {
		this.processFlowService = processFlowService;
	}

	@Required
	public void setServerProcessFlowService(ServerProcessFlowService serverProcessFlowService) {
		this.serverProcessFlowService = serverProcessFlowService;
	}

	@Required
	public void setProcessDefinitionService(ProcessDefinitionService processDefinitionService) {
		this.processDefinitionService = processDefinitionService;
	}

	@Required
	public void setRepositoryService(RepositoryService repositoryService) {
		this.repositoryService = repositoryService;
	}

	@Required
	public void setAutoFlowDao(AutoFlowDao autoFlowDao) {
		this.autoFlowDao = autoFlowDao;
	}

	@Required
	public void setDeploymentContextTypes(Map<String, DeploymentContextType> deploymentContextTypes) {
		this.deploymentContextTypes = deploymentContextTypes;
	}

	/**
	 * The flow is named by the prefix followed by the identifier of the source; a source can have at most one flow
	 * that is not completed.
	 */
	@Override
	@Transactional(rollbackFor = { AutoProcessFlowException.class, AutoFlowSetupException.class })
	public ProcessFlowDescriptor createAutoFlow(Context context, AutoFlowProcessDefinitionInfo processDefinitionInfo,
			ProcessDefinitionMapping.AutoFlowType autoFlowType, String sourcePrefix, AutoFlowLaunchable autoFlowLaunchable)
			throws AutoProcessFlowException, AutoFlowSetupException {
		// Assert.notNull throws IllegalArgumentException with the message, before any lookup or
		// write is made.
		Assert.notNull(context, "Context is required to create an auto process flow.");
		Assert.notNull(processDefinitionInfo, "Process definition is required to create an auto process flow.");
		Assert.notNull(processDefinitionInfo.getProcessDefinition(), "Process definition is required to create an auto process flow.");
		Assert.notNull(autoFlowType, "Auto flow type is required to create an auto process flow.");
		Assert.notNull(autoFlowLaunchable, "Source is required to create an auto process flow.");

		// Queries a one-element set holding the source id, and any entry refuses the launch. A
		// source whose earlier flow has status COMPLETED is left out by the DAO query and may
		// launch again.
		if (!autoFlowDao.findCurrentBySourceIds(autoFlowType, CollectionUtils.asSet(autoFlowLaunchable.getId())).isEmpty()) {
			throw new AutoProcessFlowAssociationException("Source " + autoFlowLaunchable.getIdentifier()
					+ " already has a process flow that is not completed.");
		}
		// The mapping carried by the validation info is used when present, which avoids a lookup.
		// Otherwise it is fetched by auto flow type and definition key, and doApplyMapping
		// dereferences it, so that lookup must return a mapping.
		ProcessDefinitionMapping mapping = processDefinitionInfo.getMappingValidationInfo() != null
				? processDefinitionInfo.getMappingValidationInfo().getProcessDefinitionMapping() : null;
		if (mapping == null) {
			mapping = processDefinitionService.getProcessDefinitionMappingByType(autoFlowType, processDefinitionInfo.getProcessDefinition().getKey());
		}
		// Only the key is copied into the definition handed to createProcessFlow.
		ProcessDefinition pd = new ProcessDefinition();
		pd.setKey(processDefinitionInfo.getProcessDefinition().getKey());
		// A null prefix counts as empty: prefix "QC-" with identifier "T14.1" gives "QC-T14.1",
		// and null with "T14.1" gives "T14.1".
		String name = (sourcePrefix != null ? sourcePrefix : "") + autoFlowLaunchable.getIdentifier();

		ProcessFlow pf;
		// Runtime exceptions pass through unchanged. Checked exceptions from creating the flow or
		// applying the mapping become AutoProcessFlowException, which is in the rollbackFor list,
		// so the transaction is rolled back.
		try {
			pf = processFlowService.createProcessFlow(context, name, pd);
			doApplyMapping(pf, mapping, autoFlowLaunchable);
		} catch (RuntimeException e) {
			throw e;
		} catch (Exception e) {
			throw new AutoProcessFlowException("The auto process flow " + name + " could not be created: " + e.getMessage());
		}

		// The link record is written only after the flow and its setups succeeded, so a failure
		// above leaves no record behind.
		AutoProcessFlow apf = new AutoProcessFlow();
		apf.setProcessFlowId(pf.getIdentifier());
		apf.setAutoFlowType(autoFlowType);
		apf.setSourceId(autoFlowLaunchable.getId());
		apf.setSourceTypeId(autoFlowLaunchable.getTypeId());
		apf.setContextId(context.getIdentifier());
		autoFlowDao.create(apf);

		// The returned flow carries the same "type/source type/source id" detail that
		// getSourceDetailByProcessFlow later builds from the stored record.
		pf.setAutoFlowType(autoFlowType);
		pf.setAutoFlowSource(doGetSourceDetail(apf));
		return pf;
	}

	/**
	 * Sets each mapped attribute of the flow's task setups to the value of the source attribute it is mapped to;
	 * source attributes without a value leave the setup attribute as it is.
	 */
	private void doApplyMapping(ProcessFlow pf, ProcessDefinitionMapping mapping, AutoFlowLaunchable source) throws Exception {
		// Indexes the attribute mappings by element id so that each later setup needs one map get.
		// Elements with a null or empty list are skipped, and a repeated element id keeps its last
		// list.
		Map<String, List<AttributeMapping>> attributeMappings = new HashMap<String, List<AttributeMapping>>();
		if (mapping.getElementMapping() != null) {
			for (FlowElementMapping element : mapping.getElementMapping()) {
				if (element.getAttributeMapping() != null && !element.getAttributeMapping().isEmpty()) {
					attributeMappings.put(element.getElementId(), element.getAttributeMapping());
				}
			}
		}
		// With nothing mapped, neither the source attributes nor the flow's element setups are
		// read.
		if (attributeMappings.isEmpty()) {
			return;
		}
		// A repeated attribute name keeps its last value, and a null value is treated the same as
		// an absent attribute by the check below.
		Map<String, Serializable> values = new HashMap<String, Serializable>();
		if (source.getAttributes() != null) {
			for (StandardAttributeValue value : source.getAttributes()) {
				values.put(value.getName(), value.getValue());
			}
		}
		// Only task setups whose element id has mappings are touched, and every other flow element
		// is skipped.
		for (FlowElementSetup setup : processFlowService.getProcessFlowElementDefinitions(pf.getIdentifier())) {
			List<AttributeMapping> elementMappings = attributeMappings.get(setup.getElementId());
			if (elementMappings == null || !(setup instanceof ProcessTaskSetup)) {
				continue;
			}
			// Suppose two mappings read source attributes DUE_DATE and OWNER, and only DUE_DATE
			// has a value: one setup attribute is set and the setup is saved once. With neither
			// valued, the setup is not saved at all.
			boolean changed = false;
			for (AttributeMapping am : elementMappings) {
				Serializable value = values.get(am.getMapAttrName());
				if (value != null) {
					((ProcessTaskSetup) setup).setAttribute(new Attribute(am.getAttrName(), value));
					changed = true;
				}
			}
			if (changed) {
				serverProcessFlowService.updateFlowElementSetup(setup, pf);
			}
		}
	}

	/**
	 * Returns every flow of the type launched from sources of that source type, completed or not.
	 * Assert.hasText rejects a null, empty or whitespace-only source type.
	 */
	@Override
	@Transactional(readOnly = true)
	public List<AutoProcessFlow> getAutoFlowsBySource(ProcessDefinitionMapping.AutoFlowType autoFlowType, String autoFlowSourceTypeId) {
		Assert.notNull(autoFlowType, "Auto flow type is required.");
		Assert.hasText(autoFlowSourceTypeId, "Auto flow source type is required.");
		return autoFlowDao.findBySourceTypeId(autoFlowType, autoFlowSourceTypeId);
	}

	/**
	 * The flows that are not completed, at most one for each source.
	 */
	@Override
	@Transactional(readOnly = true)
	public Map<String, AutoProcessFlow> getCurrentProcessFlowsByAutoFlowSourceIds(ProcessDefinitionMapping.AutoFlowType autoFlowType,
			Set<String> autoFlowSourceIds) {
		Assert.notNull(autoFlowType, "Auto flow type is required.");
		// A null or empty id set returns an empty mutable map without reaching the DAO.
		if (autoFlowSourceIds == null || autoFlowSourceIds.isEmpty()) {
			return new HashMap<String, AutoProcessFlow>();
		}
		return autoFlowDao.findCurrentBySourceIds(autoFlowType, autoFlowSourceIds);
	}

	/**
	 * @return "type/source type/source id", null if the flow was not launched from a source
	 */
	@Override
	@Transactional(readOnly = true)
	public String getSourceDetailByProcessFlow(String processFlowId) {
		Assert.hasText(processFlowId, "Process flow identifier is required.");
		AutoProcessFlow apf = autoFlowDao.findByProcessFlowId(processFlowId);
		// A flow with no link record yields null.
		return apf != null ? doGetSourceDetail(apf) : null;
	}

	/**
	 * Type id A, source type T and source id 42 give "A/T/42".
	 */
	private static String doGetSourceDetail(AutoProcessFlow apf) {
		return apf.getAutoFlowType().getId() + "/" + apf.getSourceTypeId() + "/" + apf.getSourceId();
	}

	@Override
	@Transactional(readOnly = true)
	public Context internalGetAutoFlowContext(String contextId) throws ProcessFlowContextException {
		Assert.hasText(contextId, "Context identifier is required.");
		RepositoryContext context;
		try {
			// A missing context becomes ProcessFlowContextNotFoundException, with the original
			// exception kept as the cause.
			context = repositoryService.getContextById(contextId);
		} catch (RepositoryItemNotFoundException e) {
			throw new ProcessFlowContextNotFoundException("No context exists with identifier " + contextId, e);
		}
		// The context exists, but its type id is not a key of deploymentContextTypes, so the more
		// general ProcessFlowContextException is thrown.
		if (!deploymentContextTypes.containsKey(context.getTypeId())) {
			throw new ProcessFlowContextException("Process flows cannot be created at the context " + context.getPath());
		}
		return context;
	}

	/**
	 * The latest version of the definition with the key, when it is deployed for the context type. The mapping
	 * validation requires every source attribute that the mapping maps.
	 */
	@Override
	@Transactional(readOnly = true)
	public AutoFlowProcessDefinitionInfo internalGetAutoFlowProcessDefinition(String processDefinitionId, String contextTypeId,
			ProcessDefinitionMapping.AutoFlowType autoFlowType) throws ProcessDefinitionNotFoundException {
		Assert.hasText(processDefinitionId, "Process definition key is required.");
		Assert.notNull(autoFlowType, "Auto flow type is required.");
		// The key always resolves to its latest version.
		ProcessDefinition pd = processDefinitionService.getLatestVersionOfProcessDefinitionByKey(processDefinitionId);
		DeploymentContextType contextType = deploymentContextTypes.get(contextTypeId);
		// Returns null rather than throwing when the context type is unknown or the definition
		// does not list its deployment context, so callers must check the result.
		if (contextType == null || pd.getContexts() == null || !pd.getContexts().contains(contextType)) {
			return null;
		}
		ProcessDefinitionMapping mapping = processDefinitionService.getProcessDefinitionMappingByType(autoFlowType, pd.getKey());
		// Collects the source attribute names read by every element's mappings into a set, so a
		// name mapped by several elements counts once.
		Set<String> requiredAttributes = new HashSet<String>();
		if (mapping.getElementMapping() != null) {
			for (FlowElementMapping element : mapping.getElementMapping()) {
				if (element.getAttributeMapping() != null) {
					for (AttributeMapping am : element.getAttributeMapping()) {
						requiredAttributes.add(am.getMapAttrName());
					}
				}
			}
		}
		// The validation info always gets an empty set of name sets as its third argument here.
		return new AutoFlowProcessDefinitionInfo(pd, new AutoFlowMappingValidationInfo(mapping, requiredAttributes, new HashSet<Set<String>>()));
	}
}
