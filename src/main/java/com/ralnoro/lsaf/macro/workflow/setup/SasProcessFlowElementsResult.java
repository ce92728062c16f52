/*
 * Collects the element setups of one process flow into a list and lets SAS macro code read them
 * one attribute at a time by numeric index.
 */
package com.ralnoro.lsaf.macro.workflow.setup;

import com.ralnoro.lsaf.macro.workflow.SasProcessFlowResult;
import com.ralnoro.lsaf.workflow.processflow.setup.ElementSetup;
import com.ralnoro.lsaf.workflow.processflow.setup.SignalEventSetup;
import com.ralnoro.lsaf.workflow.processflow.setup.TimerEventSetup;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class SasProcessFlowElementsResult extends SasProcessFlowResult {

	private List<ElementSetup> elements;

	public SasProcessFlowElementsResult() {
		this.elements = new ArrayList<ElementSetup>();
	}

	/**
	 * Sets the flow context and name through the parent class, then appends the setups; because
	 * addAll is used, repeated calls add to the list instead of replacing it.
	 */
	public void setElements(String context, String pfName, Set<ElementSetup> elements) {
		super.init(context, pfName);
		this.elements.addAll(elements);
	}

	public List<ElementSetup> getElements() {
		return elements;
	}

	/**
	 * The index arrives as a double and the int cast truncates it, so 1.9 reads element 1.
	 */
	public ElementSetup getElement(double index) {
		return elements.get((int) index);
	}

	public String getName(double index) {
		return getElement(index).getName();
	}

	public String getId(double index) {
		return getElement(index).getElementId();
	}

	public String getDescription(double index) {
		return getElement(index).getDescription();
	}

	public String getType(double index) {
		ElementSetup es = getElement(index);
		// Timer and signal setups get a suffix in parentheses; for example, a timer event whose
		// timer type is DATE gives "INTERMEDIATE_CATCH_TIMER_EVENT (DATE)".
		StringBuffer elementType = new StringBuffer(es.getType().name());
		if (es instanceof TimerEventSetup) {
			TimerEventSetup ts = (TimerEventSetup) es;
			elementType.append(" (" + ts.getTimerType().name().trim() + ")");
		} else if (es instanceof SignalEventSetup) {
			SignalEventSetup ss = (SignalEventSetup) es;
			elementType.append(" (" + ss.getSignalName().trim() + ")");
		}
		return elementType.toString();
	}

	public int getSize() {
		return elements.size();
	}
}
