package com.ralnoro.lsaf.svcs.work.processflow.client;

import com.ralnoro.lsaf.svcs.work.workflow.client.ActivityType;
import com.ralnoro.lsaf.svcs.work.workflow.client.model.BPMNBaseElement;
import com.ralnoro.lsaf.svcs.work.workflow.client.model.BPMNElement;
import com.ralnoro.lsaf.svcs.work.workflow.client.model.BPMNEventElement;
import com.ralnoro.lsaf.svcs.work.workflow.client.model.BPMNGatewayElement;
import com.ralnoro.lsaf.svcs.work.workflow.client.model.BPMNSequenceFlowElement;
import com.ralnoro.lsaf.svcs.work.workflow.client.model.BPMNSignalEventElementForXML;
import com.ralnoro.lsaf.svcs.work.workflow.client.model.BPMNTimerEventElementForXML;
import com.ralnoro.lsaf.svcs.work.workflow.client.model.ProcessDefinitionDiagram;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;

/**
 * This class wraps a subset of the information on a process definition diagram for XML serialization purposes.
 * 
 */
public class ProcessDefinitionDiagramInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String identifier;
	/**
	 * All element sets start empty, so getters never return null unless a setter was given null.
	 */
	private Set<BPMNBaseElement> components = new HashSet<BPMNBaseElement>(0);
	private Set<BPMNSequenceFlowElement> sequenceFlows = new HashSet<BPMNSequenceFlowElement>(0);
	private Set<BPMNGatewayElement> gateways = new HashSet<BPMNGatewayElement>(0);
	private Set<BPMNSignalEventElementForXML> signalEvents;
	private Set<BPMNTimerEventElementForXML> timerEvents = new HashSet<BPMNTimerEventElementForXML>(0);
	private String name;
	
	
	/**
	 * Default constructor
	 */
	public ProcessDefinitionDiagramInfo() {
		// Created here rather than at the declaration; either way every instance starts with an
		// empty set, including ones built by the XML binder through this no-arg constructor.
		this.signalEvents = new HashSet<BPMNSignalEventElementForXML>(0);
	}
	
	
	/**
	 * Constructor
	 * 
	 * @param diagram The process definition diagram.
	 */
	public ProcessDefinitionDiagramInfo(ProcessDefinitionDiagram diagram) {
		// Must run first so that the sets exist before the loop below adds to them.
		this();
		// The diagram and its components map must be non-null; either being null throws
		// NullPointerException.
		setIdentifier(diagram.getId());
		setName(diagram.getName());
		// Checks run in order and the first match wins, so an element matching several of these
		// types is filed only under the earliest one. Reordering them changes where elements land.
		for (BPMNElement be: diagram.getComponents().values()) {
			if (be instanceof BPMNSequenceFlowElement) {
				BPMNSequenceFlowElement bebase = (BPMNSequenceFlowElement) be;
				this.sequenceFlows.add(bebase);
			} else if (be instanceof BPMNGatewayElement) {
				BPMNGatewayElement bebase = (BPMNGatewayElement) be;
				this.gateways.add(bebase);
			} else if (be instanceof BPMNEventElement) {
				BPMNEventElement bebase = (BPMNEventElement) be;
				// Only intermediate catch signal and timer events are kept, each wrapped in a new
				// XML form object. An event with any other activity type is not added to any set.
				if (bebase.getActivityType()==ActivityType.INTERMEDIATE_CATCH_SIGNAL_EVENT) {
					this.signalEvents.add(new BPMNSignalEventElementForXML(bebase));
				} else if (bebase.getActivityType()==ActivityType.INTERMEDIATE_CATCH_TIMER_EVENT) {
					this.timerEvents.add(new BPMNTimerEventElementForXML(bebase));
				}
			} else if (be instanceof BPMNBaseElement) {
				// Other BPMN elements not specialized
				BPMNBaseElement bebase = (BPMNBaseElement) be;
				// HashSet, so elements equal to one already added are not added again.
				this.components.add(bebase);
			}
		}
	}
	
	
	/**
	 * Returns the id of this process definition diagram
	 * 
	 * @return the id of this process definition diagram
	 */
	public String getIdentifier() {
		return identifier;
	}

	
	/**
	 * Sets the identifier of the process definition diagram
	 * 
	 * @param identifier The identifier of the process definition diagram
	 */
	public void setIdentifier(String identifier) {
		this.identifier = identifier;
	}

	
	/**
	 * Returns the components of the Process Definition Diagram 
	 * 
	 * @return The components of the Process Definition Diagram 
	 */
	public Set<BPMNBaseElement> getComponents() {
		return components;
	}

	
	/**
	 * Sets the components of the Process Definition Diagram 
	 * 
	 * @param components The components of the Process Definition Diagram 
	 */
	@XmlElementWrapper(name="bpmnComponents")
	@XmlElement(name="bpmnComponent")
	public void setComponents(Set<BPMNBaseElement> components) {
		// The given set is stored as is, not copied, and null is accepted. The same holds for
		// every setter below.
		this.components = components;
	}
	
	
	/**
	 * Sets the name of this process definition diagram
	 * 
	 * @param name The name of this process definition diagram
	 */
	public void setName(String name) {
		this.name = name;
	}

	
	/**
	 * Returns the name of this process definition diagram
	 * 
	 * @return The name of this process definition diagram
	 */
	public String getName() {
		return name;
	}
	
	
	/**
	 * Returns the BPMN SequenceFlow component elements of the Process Definition Diagram
	 * 
	 * @return The BPMN SequenceFlow component elements of the Process Definition Diagram
	 */
	public Set<BPMNSequenceFlowElement> getSequenceFlows() {
		return this.sequenceFlows;
	}


	/**
	 * Sets the BPMN SequenceFlow component elements of the Process Definition Diagram
	 * 
	 * @param sequenceFlows The BPMN SequenceFlow component elements of the Process Definition Diagram
	 */
	@XmlElementWrapper(name="bpmnSequenceFlows")
	@XmlElement(name="bpmnSequenceFlow")
	public void setSequenceFlows(Set<BPMNSequenceFlowElement> sequenceFlows) {
		this.sequenceFlows = sequenceFlows;
	}


	/**
	 * Returns the BPMN Gateway component elements of the Process Definition Diagram
	 * 
	 * @return The BPMN Gateway component elements of the Process Definition Diagram
	 */
	public Set<BPMNGatewayElement> getGateways() {
		return gateways;
	}

	
	/**
	 * Sets the BPMN Gateway component elements of the Process Definition Diagram
	 * 
	 * @param gateways The BPMN Gateway component elements of the Process Definition Diagram
	 */
	@XmlElementWrapper(name="bpmnGatewayComponents")
	@XmlElement(name="bpmnGatewayComponent")
	public void setGateways(Set<BPMNGatewayElement> gateways) {
		this.gateways = gateways;
	}

	/**
	 * Returns the BPMN Signal Event component elements of the Process Definition Diagram
	 * 
	 * @return The BPMN Signal Event component elements of the Process Definition Diagram
	 */
	public Set<BPMNSignalEventElementForXML> getSignalEvents() {
		return signalEvents;
	}


	/**
	 * Sets the BPMN Signal Event component elements of the Process Definition Diagram
	 * 
	 * @param signalEvents BPMN Signal Event component elements of the Process Definition Diagram
	 */
	@XmlElementWrapper(name="bpmnSignalEventComponents")
	@XmlElement(name="bpmnSignalEventComponent")
	public void setSignalEvents(Set<BPMNSignalEventElementForXML> signalEvents) {
		this.signalEvents = signalEvents;
	}


	/**
	 * Returns the BPMN Timer Event component elements of the Process Definition Diagram
	 * 
	 * @return The BPMN Timer Event component elements of the Process Definition Diagram
	 */
	public Set<BPMNTimerEventElementForXML> getTimerEvents() {
		return timerEvents;
	}


	/**
	 * Sets the BPMN Timer Event component elements of the Process Definition Diagram
	 * 
	 * @param timerEvents BPMN Timer Event component elements of the Process Definition Diagram
	 */
	@XmlElementWrapper(name="bpmnTimerEventComponents")
	@XmlElement(name="bpmnTimerEventComponent")
	public void setTimerEvents(Set<BPMNTimerEventElementForXML> timerEvents) {
		this.timerEvents = timerEvents;
	}


	/**
	 * Based only on identifier, to stay consistent with equals. A null identifier hashes to 31 * 1
	 * + 0 = 31.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((identifier == null) ? 0 : identifier.hashCode());
		return result;
	}

	
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		// Requires the exact same class, so a subclass instance is never equal to this one.
		if (getClass() != obj.getClass()) {
			return false;
		}
		ProcessDefinitionDiagramInfo other = (ProcessDefinitionDiagramInfo) obj;
		// Two infos with null identifiers are equal. Infos with the same identifier are equal
		// regardless of their element sets or name.
		if (identifier == null) {
			if (other.identifier != null) {
				return false;
			}
		} else if (!identifier.equals(other.identifier)) {
			return false;
		}
		return true;
	}
	
}
