/*
 * Collects the timer elements of one process flow and exposes each element's fields through
 * getters that take an index. The static converter turns a list of element setups into
 * SasProcessFlowTimerElement objects. setElements stores such a list together with the flow's
 * context and name, which are passed to the parent's init.
 */
package com.ralnoro.lsaf.macro.workflow.setup;

import com.ralnoro.lsaf.macro.workflow.SasProcessFlowResult;
import com.ralnoro.lsaf.workflow.processflow.setup.ElementSetup;
import com.ralnoro.lsaf.workflow.processflow.setup.TimerEventSetup;

import java.util.ArrayList;
import java.util.List;

public class SasProcessFlowTimerElementResult extends SasProcessFlowResult {
	/**
	 * Starts empty, so getSize returns 0 before setElements is called. setElements replaces this
	 * reference with the caller's list.
	 */
	private List<SasProcessFlowTimerElement> timerElements = new ArrayList<>();

	public SasProcessFlowTimerElementResult() {
		super();
	}

	public void setElements(String pfCntx, String pfName, List<SasProcessFlowTimerElement> timerElements) {
		super.init(pfCntx, pfName);
		this.timerElements = timerElements;
	}

	public List<SasProcessFlowTimerElement> getTimerElements() {
		return this.timerElements;
	}

	public int getSize() {
		return this.timerElements.size();
	}
	
	/**
	 * Each index getter truncates the double index to int, so 1.7 reads element 1. An index
	 * outside 0 to getSize()-1 throws IndexOutOfBoundsException from the list.
	 */
	public String getElementID(double index) {
		return this.timerElements.get((int) index).getId();
	}
	
	public String getName(double index) {
		return this.timerElements.get((int) index).getName();
	}
	
	public String getDescription(double index) {
		return this.timerElements.get((int) index).getDescription();
	}
	
	public String getTimerType(double index) {
		return this.timerElements.get((int) index).getTimerType();
	}
	
	public String getTimerValue(double index) {
		return this.timerElements.get((int) index).getTimerValue();
	}
	
	public int getYears(double index) {
		return this.timerElements.get((int) index).getYears();
	}
	
	public int getMonths(double index) {
		return this.timerElements.get((int) index).getMonths();
	}
	
	public int getDays(double index) {
		return this.timerElements.get((int) index).getDays();
	}
	
	public int getHours(double index) {
		return this.timerElements.get((int) index).getHours();
	}
	
	public int getMinutes(double index) {
		return this.timerElements.get((int) index).getMinutes();
	}
	
	public int getSeconds(double index) {
		return this.timerElements.get((int) index).getSeconds();
	}

	public static List<SasProcessFlowTimerElement> toSasProcessFlowTimerElementsFromTimerSetups(
			List<ElementSetup> definitions) {
		// Every setup is cast to TimerEventSetup, so the list must hold only timer setups; any
		// other kind throws ClassCastException. The output keeps the input order.
		List<SasProcessFlowTimerElement> sasTimerElements = new ArrayList<>(definitions.size());
		for (ElementSetup ed : definitions) {
			sasTimerElements.add(new SasProcessFlowTimerElement((TimerEventSetup) ed));
		}
		return sasTimerElements;
	}
}
