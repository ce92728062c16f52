/*
 * Exposes static operations that read and change the setup of process flow elements. Every public
 * method reports its outcome through the Result object it is given rather than by throwing. Each
 * call first resolves the flow id from the context path and flow name, then fetches that flow's
 * element setups from the platform setup service. Getters pass either all setups or a
 * type-filtered list into their result. Every updater finds one element by type and id, changes it
 * in memory and saves it back with updateElementSetup. Any exception is handed to ExceptionHandler
 * together with the caller's result, and success is marked only after every step has finished.
 */
package com.ralnoro.lsaf.macro.workflow.setup;

import com.ralnoro.lsaf.execution.job.ParameterValue;
import com.ralnoro.lsaf.macro.common.ExceptionHandler;
import com.ralnoro.lsaf.macro.common.ResultException;
import com.ralnoro.lsaf.macro.common.SasObjectProperty;
import com.ralnoro.lsaf.macro.common.SasProperties;
import com.ralnoro.lsaf.macro.common.SasStrings;
import com.ralnoro.lsaf.macro.common.ServiceManagerFactory;
import com.ralnoro.lsaf.macro.common.result.Result;
import com.ralnoro.lsaf.macro.common.utils.PropertyUtils;
import com.ralnoro.lsaf.macro.common.utils.validation.ValidationUtils;
import com.ralnoro.lsaf.macro.execution.JobParameterUtils;
import com.ralnoro.lsaf.macro.execution.job.SasParameterValues;
import com.ralnoro.lsaf.macro.security.PrincipalUtils;
import com.ralnoro.lsaf.macro.security.SasPrincipalDescriptors;
import com.ralnoro.lsaf.macro.workflow.ProcessFlowElementHelper;
import com.ralnoro.lsaf.macro.workflow.SasProcessFlowElementNotFoundException;
import com.ralnoro.lsaf.macro.workflow.processflow.ProcessFlowUtils;
import com.ralnoro.lsaf.macro.workflow.processflow.SasProcessFlowPropertiesResult;
import com.ralnoro.lsaf.security.principal.Principal;
import com.ralnoro.lsaf.workflow.element.Element;
import com.ralnoro.lsaf.workflow.processflow.setup.ElementSetup;
import com.ralnoro.lsaf.workflow.processflow.setup.JobTaskSetup;
import com.ralnoro.lsaf.workflow.processflow.setup.NotificationTaskSetup;
import com.ralnoro.lsaf.workflow.processflow.setup.SignalEventSetup;
import com.ralnoro.lsaf.workflow.processflow.setup.TaskSetup;
import com.ralnoro.lsaf.workflow.processflow.setup.TimerEventSetup;
import com.ralnoro.lsaf.workflow.processflow.setup.UserTaskSetup;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Provides SAS macro facing services for Process Flow element setup objects
 * 
 * 
 */
public final class ProcessFlowSetupService {

	/**
	 * Shared logger; each public method builds its debug message only when debug logging is
	 * enabled.
	 */
	private static Log LOG = LogFactory.getLog(ProcessFlowSetupService.class);
	private static ProcessFlowSetupService FOR_COVERAGE = new ProcessFlowSetupService();

	/**
	 * The private constructor keeps callers from creating instances, since they use only the
	 * static methods.
	 */
	private ProcessFlowSetupService() {
	}

	/**
	 * The platform setup service is looked up through ServiceManagerFactory on every call rather
	 * than kept in a field, so each operation goes through the factory again.
	 */
	private static com.ralnoro.lsaf.workflow.processflow.setup.ProcessFlowSetupService doGetService() {
		return ServiceManagerFactory.getApiProcessFlowSetupService();
	}

	/**
	 * Returns the flow's setups whose type name is in the accepted list for elementType, in the
	 * iteration order of the fetched set; when nothing matches, the result is an empty list, not
	 * an exception.
	 */
	private static List<ElementSetup> doGetElementsByType(String contextPath, String pfName, String elementType)
	    throws Exception {
		String pfId = ProcessFlowUtils.getProcessFlowId(contextPath, pfName);
		Set<ElementSetup> elements = doGetService().getElementSetups(pfId);

		// The helper returns a list of accepted type names, so one requested type string can
		// select elements of more than one enum type.
		List<String> validTypes = ProcessFlowElementHelper.getValidElementTypes(elementType);
		List<ElementSetup> validElements = new ArrayList<ElementSetup>();
		// Select just elements of elementType
		for (ElementSetup ed : elements) {
			// The enum name is compared as a string, so the names in validTypes must match the
			// enum constants exactly, including case.
			if (validTypes.contains(ed.getType().name())) {
				validElements.add(ed);
			}
		}
		return validElements;
	}

	/**
	 * Get element object by its type and ID
	 * 
	 * @param elementID
	 *            String
	 * @return Element object if found, otherwise SasProcessFlowElementNotFoundException is thrown
	 */
	private static ElementSetup doGetElementByTypeAndId(String contextPath, String pfName, String expectedType,
	    String elementID) throws Exception {
		// A missing id fails here, before any flow or service lookup is made.
		ValidationUtils.validateRequiredParameter(elementID, "Process flow element id");

		String pfId = ProcessFlowUtils.getProcessFlowId(contextPath, pfName);
		// get the valid element types
		List<String> validTypes = ProcessFlowElementHelper.getValidElementTypes(expectedType);
		Set<ElementSetup> elements = doGetService().getElementSetups(pfId);
		// Look for the element with the given id and a valid type
		for (ElementSetup es : elements) {
			// Both the id and the type must match, so an element with the right id but another
			// type is skipped; the first match in set order is returned.
			if (es.getElementId().equals(elementID) && validTypes.contains(es.getType().name())) {
				return es;
			}
		}
		// Reached only when no element matches; the public callers catch this like any other
		// failure and pass it to ExceptionHandler.
		throw new SasProcessFlowElementNotFoundException(expectedType, elementID);
	}

	/**
	 * Get all element setups for one Process Flow
	 * 
	 * @param result
	 *            SasProcessFlowElementsResult
	 * 
	 */
	public static void getAllSetupElements(String contextPath, String pfName, SasProcessFlowElementsResult result) {
		if (LOG.isDebugEnabled())
			LOG.debug("Getting setup elements for " + pfName + " in " + contextPath);
		try {
			// Unlike the other getters, this one applies no type filter and stores the whole set
			// in the result.
			String pfId = ProcessFlowUtils.getProcessFlowId(contextPath, pfName);
			Set<ElementSetup> elements = doGetService().getElementSetups(pfId);
			result.setElements(contextPath, pfName, elements);
			// Success is set only after the result holds the elements; an exception in an earlier
			// step skips this line and goes to the handler instead.
			result.init(Result.SUCCESS_CODE, Result.SUCCESS_MESSAGE);
		} catch (Exception e) {
			ExceptionHandler.handleException(e, result);
		}
	}

	/**
	 * Get properties for a Process Flow element
	 * 
	 * @param contextPath
	 *            String
	 * @param pfName
	 *            String
	 * @param elementType
	 *            String
	 * @param result
	 *            SasProcessFlowPropertiesResult
	 */
	public static void getElementPropertiesByType(String contextPath, String pfName, String elementType,
	    SasProcessFlowPropertiesResult result) {
		if (LOG.isDebugEnabled())
			LOG.debug("Getting setup elements properties for " + pfName + " in " + contextPath);
		try {
			List<SasObjectProperty> properties = new ArrayList<SasObjectProperty>();
			List<ElementSetup> elements = doGetElementsByType(contextPath, pfName, elementType);

			for (ElementSetup ed : elements) {
				// Every selected element is cast to TaskSetup, so the requested type must select
				// task setups only; elementType also tells the helper which properties to extract.
				properties.addAll(ProcessFlowElementHelper.toSasObjectPropertyFromSetup(elementType, (TaskSetup) ed));
			}
			result.setPFProperties(contextPath, pfName, properties);
			result.init(Result.SUCCESS_CODE, Result.SUCCESS_MESSAGE);
		} catch (Exception e) {
			ExceptionHandler.handleException(e, result);
		}
	}

	/**
	 * Update element properties by type
	 * 
	 * @param contextPath
	 *            String
	 * @param pfName
	 *            String
	 * @param elementID
	 *            String
	 * @param elementType
	 *            String
	 * @param properties
	 *            SasProperties
	 * @param result
	 *            Result
	 */
	public static void updateElementProperties(String contextPath, String pfName, String elementID, String elementType,
	    SasProperties properties, Result result) {
		if (LOG.isDebugEnabled())
			LOG.debug("Update Job setup properties for element " + elementID + " for " + pfName + " in " + contextPath);
		try {
			// The current setup is read, the SAS properties are applied to it in memory, and the
			// whole setup is then saved, so the save must come after the property update.
			ElementSetup setup = doGetElementByTypeAndId(contextPath, pfName, elementType, elementID);
			PropertyUtils.updatePFSetupElementPropertiesByType((TaskSetup) setup, properties);
			doGetService().updateElementSetup(setup);

			result.init(Result.SUCCESS_CODE, Result.SUCCESS_MESSAGE);
		} catch (Exception e) {
			ExceptionHandler.handleException(e, result);
		}
	}

	/**
	 * Get the element principals by type
	 * 
	 * @param contextPath
	 *            String
	 * @param pfName
	 *            String Processflow name
	 * @param elementType
	 *            String
	 * @param result
	 *            SasProcessFlowElementsPrincipalsResult
	 */
	public static void getElementPrincipalsByType(String contextPath, String pfName, String elementType,
	    SasProcessFlowElementsPrincipalsResult result) {
		if (LOG.isDebugEnabled())
			LOG.debug("Getting setup element principals for " + pfName + " in " + contextPath);
		try {

			List<ElementSetup> elements = doGetElementsByType(contextPath, pfName, elementType);
			result.setPrincipals(ProcessFlowElementHelper.toSasPrincipalsFromElements(elements));
			result.init(Result.SUCCESS_CODE, Result.SUCCESS_MESSAGE);
		} catch (Exception e) {
			ExceptionHandler.handleException(e, result);
		}
	}

	/**
	 * Replaces the candidates of a user task or the recipients of a system notification with the
	 * given principals, then saves the element.
	 */
	public static void updateElementPrincipals(String contextPath, String pfName, String elementID,
	    String elementType, SasPrincipalDescriptors principals, Result result) {
		if (LOG.isDebugEnabled())
			LOG.debug("Updating setup element principals for " + elementID + " for " + pfName + " in " + contextPath);
		try {
			ElementSetup ed = doGetElementByTypeAndId(contextPath, pfName, elementType, elementID);
			// The label passed to the converter depends on the element class: user tasks get
			// "Candidate id" and every other element gets "Recipient id".
			String elementNameType = (ed instanceof UserTaskSetup) ? "Candidate id" : "Recipient id";
			// An empty descriptor list skips conversion and yields an empty set, which clears the
			// candidates or recipients once the element is saved.
			Set<Principal> pValues = (principals.getSize() == 0) ? new HashSet<Principal>(0) : PrincipalUtils
			    .convertSasPrincipalsToApiPrincipals(elementNameType, principals);
			// Only user tasks and system notifications have their principals replaced; an element
			// of any other accepted type is saved back with its principals unchanged.
			if (ed.getType().equals(Element.ElementType.USER_TASK)) {
				((UserTaskSetup) ed).setCandidates(pValues);
			} else if (ed.getType().equals(Element.ElementType.SYSTEM_NOTIFICATION)) {
				((NotificationTaskSetup) ed).setRecipients(pValues);
			}
			doGetService().updateElementSetup(ed);

			result.init(Result.SUCCESS_CODE, Result.SUCCESS_MESSAGE);
		} catch (Exception e) {
			ExceptionHandler.handleException(e, result);
		}
	}

	/**
	 * Get the JOB parameters for a processflow setup elements
	 * 
	 * @param contextPath
	 *            String
	 * @param pfName
	 *            String
	 * @param result
	 *            SasProcessFlowElementsParametersResult
	 */
	public static void getJobElementsParameters(String contextPath, String pfName,
	    SasProcessFlowElementsParametersResult result) {
		if (LOG.isDebugEnabled())
			LOG.debug("Getting Job setup elements parameters for " + pfName + " in " + contextPath);
		try {
			// The fixed type string "JOB" is used, so the helper's accepted type list for that
			// string decides which elements count as job tasks.
			List<ElementSetup> elements = doGetElementsByType(contextPath, pfName, "JOB");
			result.setParameters(contextPath, pfName, ProcessFlowElementHelper.toSasPfParameterValues(elements));
			result.init(Result.SUCCESS_CODE, Result.SUCCESS_MESSAGE);
		} catch (Exception e) {
			ExceptionHandler.handleException(e, result);
		}
	}

	/**
	 * Update the JOB element parameters
	 * 
	 * @param contextPath
	 *            String
	 * @param pfName
	 *            String
	 * @param elementID
	 *            String
	 * @param parameters
	 *            SasParameterValues
	 * @param result
	 *            Result
	 */
	public static void updateJobElementParameters(String contextPath, String pfName, String elementID,
	    SasParameterValues parameters, Result result) {
		if (LOG.isDebugEnabled())
			LOG.debug("Updating Job setup element parameters for " + elementID + " for " + pfName + " in " + contextPath);
		try {
			// The cast relies on the "JOB" type filter matching only JobTaskSetup instances.
			JobTaskSetup jobDef = (JobTaskSetup) doGetElementByTypeAndId(contextPath, pfName, "JOB", elementID);

			// Parameter overrides are refused for a job task with no job path, and this failure
			// reaches the result through the handler.
			if (jobDef.getJobPath() == null) {
				throw new ResultException(Result.FAILURE_CODE, "Job task parameters cannot be updated when job path has not been set.");
			}
			// An empty SasParameterValues sets an empty list instead of converting, so calling
			// with no parameters clears all overrides on the job task.
			@SuppressWarnings("deprecation")
			List<ParameterValue> pValues = (parameters.getSize() == 0) ? new ArrayList<ParameterValue>()
			    : JobParameterUtils.toApiOverrideParameterValues(parameters);
			jobDef.setParameterValues(pValues);
			doGetService().updateElementSetup(jobDef);

			result.init(Result.SUCCESS_CODE, Result.SUCCESS_MESSAGE);
		} catch (Exception e) {
			ExceptionHandler.handleException(e, result);
		}
	}

	/**
	 * Get the signal element locations
	 * 
	 * @param contextPath
	 *            String
	 * @param pfName
	 *            String
	 * @param result
	 *            SasProcessFlowSignalLocationsResult
	 */
	public static void getSignalLocations(String contextPath, String pfName, SasProcessFlowSignalLocationsResult result) {
		if (LOG.isDebugEnabled())
			LOG.debug("Getting Signal setup elements Locations for " + pfName + " in " + contextPath);
		try {
			// The enum name is used as the type string so that the helper's type lookup selects
			// signal catch events.
			String elementType = Element.ElementType.INTERMEDIATE_CATCH_SIGNAL_EVENT.name();
			List<ElementSetup> elements = doGetElementsByType(contextPath, pfName, elementType);
			result.setLocations(contextPath, pfName,
			    SasProcessFlowSignalLocationsResult.toSasSignalLocationsFromSignalElements(elements));
			result.init(Result.SUCCESS_CODE, Result.SUCCESS_MESSAGE);
		} catch (Exception e) {
			ExceptionHandler.handleException(e, result);
		}
	}

	/**
	 * Update signal element locations
	 * 
	 * 
	 * @param contextPath
	 *            String
	 * @param pfName
	 *            String
	 * @param elementID
	 *            String
	 * @param locations
	 *            SasStrings
	 * @param result
	 *            Result
	 */
	public static void updateSignalLocations(String contextPath, String pfName, String elementID,
	    SasStrings locations, Result result) {
		if (LOG.isDebugEnabled())
			LOG.debug("Updating Signal setup element locations for " + elementID + " for " + pfName + " in " + contextPath);
		try {
			// The lookup is limited to signal catch events, so an id belonging to another kind of
			// element ends in the not-found exception.
			SignalEventSetup sigDef = (SignalEventSetup) doGetElementByTypeAndId(contextPath, pfName,
			    Element.ElementType.INTERMEDIATE_CATCH_SIGNAL_EVENT.name(), elementID);
			// Copying into a HashSet drops duplicate paths and does not keep the order given by
			// SAS; for example, the paths a, b, a are saved as two locations.
			Set<String> paths = new HashSet<String>(locations.getList());
			// The new set replaces all existing locations rather than adding to them.
			sigDef.setLocations(paths);
			doGetService().updateElementSetup(sigDef);

			result.init(Result.SUCCESS_CODE, Result.SUCCESS_MESSAGE);
		} catch (Exception e) {
			ExceptionHandler.handleException(e, result);
		}
	}

	/**
	 * Get Timer element settings
	 * 
	 * @param contextPath
	 *            String
	 * @param pfName
	 *            String
	 * @param result
	 *            SasProcessFlowTimerElementResult
	 */
	public static void getTimerElements(String contextPath, String pfName, SasProcessFlowTimerElementResult result) {
		if (LOG.isDebugEnabled())
			LOG.debug("Getting Timer setup elements for " + pfName + " in " + contextPath);
		try {
			// Timer setups are selected by the timer catch event enum name, the same way the
			// signal getter selects signal events.
			String elementType = Element.ElementType.INTERMEDIATE_CATCH_TIMER_EVENT.name();
			List<ElementSetup> elements = doGetElementsByType(contextPath, pfName, elementType);
			result.setElements(contextPath, pfName,
			    SasProcessFlowTimerElementResult.toSasProcessFlowTimerElementsFromTimerSetups(elements));
			result.init(Result.SUCCESS_CODE, Result.SUCCESS_MESSAGE);
		} catch (Exception e) {
			ExceptionHandler.handleException(e, result);
		}
	}

	/**
	 * Update timer element settings
	 * 
	 * @param contextPath
	 *            String
	 * @param pfName
	 *            String
	 * @param elementID
	 *            String
	 * @param sasTimer
	 *            SasProcessFlowTimerElement
	 * @param result
	 *            Result
	 */
	public static void updateTimerElement(String contextPath, String pfName, String elementID,
	    SasProcessFlowTimerElement sasTimer, Result result) {
		if (LOG.isDebugEnabled())
			LOG.debug("Update Timer setup element " + elementID + " for " + pfName + " in " + contextPath);
		try {
			String elementType = Element.ElementType.INTERMEDIATE_CATCH_TIMER_EVENT.name();

			TimerEventSetup timerDef = (TimerEventSetup) doGetElementByTypeAndId(contextPath, pfName, elementType,
			    elementID);

			// The kind of new value depends on the timer type already stored on the element, not
			// on anything in sasTimer.
			Serializable newValue = null;
			// A DATE timer takes its value from the SAS date string after validation; any other
			// timer type builds its value from the unit values held in sasTimer.
			if (TimerEventSetup.TimerType.DATE.equals(timerDef.getTimerType())) {
				String sasDateValue = sasTimer.getTimerValue();
				newValue = ValidationUtils.validateDateString("Timer date", sasDateValue);
			} else {
				newValue = sasTimer.getDurationValueFromUnitValues();
				// Validate that value has at least one valid unit value set
				if (newValue.toString().length() < 3) {
					throw new ResultException("At least one timer value must be greater than zero.");
				}
			}

			// Only the timer value changes; the timer type stored on the element is kept.
			timerDef.setTimerValue(newValue);
			doGetService().updateElementSetup(timerDef);
			result.init(Result.SUCCESS_CODE, Result.SUCCESS_MESSAGE);
		} catch (Exception e) {
			ExceptionHandler.handleException(e, result);
		}
	}
}
