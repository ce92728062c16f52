package com.ralnoro.lsaf.svcs.work.processflow.client;

import com.ralnoro.lsaf.svcs.security.user.client.UserDescriptor;
import com.ralnoro.lsaf.svcs.work.workflow.client.ActivityType;
import com.ralnoro.lsaf.svcs.work.workflow.client.CompletedEvent;
import com.ralnoro.lsaf.svcs.work.workflow.client.CompletedEventGateway;
import com.ralnoro.lsaf.svcs.work.workflow.client.CompletedFlowElement;
import com.ralnoro.lsaf.svcs.work.workflow.client.CompletedSignalEvent;
import com.ralnoro.lsaf.svcs.work.workflow.client.ProcessTask;

import java.io.Serializable;
import java.util.Date;

/**
 * Represents information about a flow element. Provides a way to convert the
 * information to a set of data suitable for a format such as XML.
 * 
 **/
public class CompletedFlowElementDetailsForXML implements Serializable {

	/**
	 * Fixed value. Changing it stops serialized instances written with this value from being read
	 * back.
	 */
	private static final long serialVersionUID = 1719199601898408161L;
	private UserDescriptor completedBy;
	private String name;
	private String identifier;
	private String description;
	private ProcessTask.WorkflowStatus status;
	private Date created;
	private Date completed;
	private ActivityType activityType;
	private String elementId;
	private String signaledBy;
	private String signalName;
	/**
	 * Nested copy of the event that fired an event gateway. It stays null for other element types,
	 * or when the gateway reports no triggered event.
	 */
	private CompletedFlowElementDetailsForXML triggeredEvent;

	/**
	 * Leaves every field null. Callers fill the object through the setters.
	 */
	public CompletedFlowElementDetailsForXML() {
	}

	/**
	 * Constructor that copies details from the provided CompletedEvent item.
	 * 
	 * @param ce the completed event
	 */
	public CompletedFlowElementDetailsForXML(CompletedEvent ce) {
		// Takes a CompletedEvent, but the copy logic accepts any CompletedFlowElement. The gateway
		// branch calls this same constructor to build the nested triggered event.
		doSetGeneralAttributes(ce);
	}

	/**
	 * Copies the common fields first, then the extra ones for signal events and event gateways.
	 * Other element types get only the common fields.
	 */
	private void doSetGeneralAttributes(CompletedFlowElement t) {
		// A null element fails here with a NullPointerException, so the public constructor needs a
		// non-null event.
		this.setActivityType(t.getActivityType());
		this.setCompleted(t.getCompleted());
		this.setCompletedBy(t.getCompletedBy());
		this.setCreated(t.getCreated());
		this.setDescription(t.getDescription());
		this.setIdentifier(t.getId());
		this.setName(t.getName());
		this.setStatus(t.getStatus());
		this.setElementId(t.getElementId());
		// signaledBy and signalName stay null unless the element is a CompletedSignalEvent.
		if (t instanceof CompletedSignalEvent) {
			this.setSignaledBy(((CompletedSignalEvent) t).getSignaledBy());
			this.setSignalName(((CompletedSignalEvent) t).getSignalName());
		}
		else if(t instanceof CompletedEventGateway){
			CompletedEvent ce = ((CompletedEventGateway) t).getTriggeredEvent();
			// A gateway with no triggered event leaves triggeredEvent null rather than holding an
			// empty nested object.
			if(ce != null){
				// The nested copy goes through the same constructor, so the triggered event gets
				// the same signal and gateway handling.
				this.setTriggeredEvent(new CompletedFlowElementDetailsForXML(ce));
			}
		}

	}

	/**
	 * @return the completedBy
	 */
	public UserDescriptor getCompletedBy() {
		return completedBy;
	}

	/**
	 * @param completedBy
	 *            the completedBy to set
	 */
	public void setCompletedBy(UserDescriptor completedBy) {
		this.completedBy = completedBy;
	}

	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @param name
	 *            the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @return the identifier
	 */
	public String getIdentifier() {
		return identifier;
	}

	/**
	 * @param identifier
	 *            the identifier to set
	 */
	public void setIdentifier(String identifier) {
		this.identifier = identifier;
	}

	/**
	 * @return the description
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * @param description
	 *            the description to set
	 */
	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * @return the status
	 */
	public ProcessTask.WorkflowStatus getStatus() {
		return status;
	}

	/**
	 * @param status
	 *            the status to set
	 */
	public void setStatus(ProcessTask.WorkflowStatus status) {
		this.status = status;
	}

	/**
	 * @return the created
	 */
	public Date getCreated() {
		return created;
	}

	/**
	 * @param created
	 *            the created to set
	 */
	public void setCreated(Date created) {
		this.created = created;
	}

	/**
	 * @return the completed
	 */
	public Date getCompleted() {
		return completed;
	}

	/**
	 * @param completed
	 *            the completed to set
	 */
	public void setCompleted(Date completed) {
		this.completed = completed;
	}

	/**
	 * @return the activityType
	 */
	public ActivityType getActivityType() {
		return activityType;
	}

	/**
	 * @param activityType
	 *            the activityType to set
	 */
	public void setActivityType(ActivityType activityType) {
		this.activityType = activityType;
	}

	/**
	 * @return the elementId
	 */
	public String getElementId() {
		return elementId;
	}

	/**
	 * @param elementId
	 *            the elementId to set
	 */
	public void setElementId(String elementId) {
		this.elementId = elementId;
	}

	/**
	 * @return the signaledBy - sender / publisher / source of signal
	 */
	public String getSignaledBy() {
		return this.signaledBy;
	}

	/**
	 * @param signaledBy
	 *            - sender/publisher/source of signal
	 */
	public void setSignaledBy(String signaledBy) {
		this.signaledBy = signaledBy;
	}

	/**
	 * @return the signalName - receiver / subscriber / match signal
	 */
	public String getSignalName() {
		return this.signalName;
	}

	/**
	 * @param signalName
	 *            - receiver/subscriber/match signal
	 */
	public void setSignalName(String signalName) {
		this.signalName = signalName;
	}

	/**
	 * @return the triggeredEvent
	 */
	public CompletedFlowElementDetailsForXML getTriggeredEvent() {
		return triggeredEvent;
	}

	/**
	 * @param triggeredEvent the triggeredEvent to set
	 */
	public void setTriggeredEvent(CompletedFlowElementDetailsForXML triggeredEvent) {
		this.triggeredEvent = triggeredEvent;
	}
	
}
