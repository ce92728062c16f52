package com.ralnoro.lsaf.macro.workflow.task;

import com.ralnoro.lsaf.macro.common.utils.SasUtils;
import com.ralnoro.lsaf.macro.workflow.SasProcessFlowResult;
import com.ralnoro.lsaf.workflow.element.CompletedElement;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;

/**
 * MACRO_SERVICE Holds the completed elements of a process flow
 */
public class SasProcessFlowCompletedElementsResult extends SasProcessFlowResult {
	private List<CompletedElement> elements;

	public SasProcessFlowCompletedElementsResult() {
		super();
		elements = new ArrayList<CompletedElement>();
	}

	/**
	 * Set the tasks
	 * 
	 * @param context the context path
	 * @param pfName the process flow name
	 * @param elements the completed elements to add
	 */
	public void setTasks(String context, String pfName, Set<CompletedElement> elements) {		
		super.init(context, pfName);
		// Appends, so a second call adds to the elements already held. The order is the iteration
		// order of the given set.
		this.elements.addAll(elements);
	}

	/**
	 * Get the tasks
	 * 
	 * @return the List<CompletedElement>
	 */
	public List<CompletedElement> getElements() {
		return elements;
	}

	/**
	 * @return the number of completed elements 
	 */
	public int getSize() {
		return elements.size();
	}

	/**
	 * The double index is truncated, so 1.7 reads element 1.
	 */
	public String getName(double index) {
		return elements.get((int) index).getName();
	}
	
	public String getDescription(double index) {
		return elements.get((int) index).getDescription();
	}

	public String getId(double index) {
		return elements.get((int) index).getElementId();
	}

	public String getCreated(double index) {
		Date created = elements.get((int) index).getCreated();
		return SasUtils.toSasString(created);
	}
	
	public String getType(double index) {
		return elements.get((int) index).getType().name();
	}
	
	public String getCompletedBy(double index) {
		return elements.get((int) index).getCompletedBy();
	}

	public String getCompleted(double index) {
		Date completed = elements.get((int) index).getCompleted();
		return SasUtils.toSasString(completed);
	}
}
