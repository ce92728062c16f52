package com.ralnoro.lsaf.macro.workflow.task;

import com.ralnoro.lsaf.macro.common.utils.SasUtils;
import com.ralnoro.lsaf.macro.workflow.SasProcessFlowResult;
import com.ralnoro.lsaf.workflow.element.Element;
import com.ralnoro.lsaf.workflow.task.Task;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;

/**
 * MACRO_SERVICE Current elements of a process flow returned from call to getCurrentElementsByProcessFlow
 */
public class SasProcessFlowCurrentElementsResult extends SasProcessFlowResult {	
	private List<Element> elements;

	public SasProcessFlowCurrentElementsResult() {
		super();
		elements = new ArrayList<Element>();
	}

	/**
	 * Set the tasks
	 * 
	 * @param context the context path
	 * @param pfName the process flow name
	 * @param elements the current elements to add
	 */
	public void setTasks(String context, String pfName, Set<Element> elements) {		
		super.init(context, pfName);			
		// Appends, so a second call adds to the elements already held. The order is the iteration
		// order of the given set.
		this.elements.addAll(elements);
	}

	/**
	 * Get the tasks
	 * 
	 * @return the List<Element>
	 */
	public List<Element> getElements() {
		return elements;
	}

	public Element getElement(double index) {
		// The double index is truncated toward zero. An out-of-range index throws
		// IndexOutOfBoundsException.
		return elements.get((int)index);
	}
	
	public String getName(double index) {
		return elements.get((int) index).getName();
	}

	public String getId(double index) {
		return elements.get((int) index).getElementId();
	}
	
	public String getDescription(double index) {
		return elements.get((int) index).getDescription();
	}

	public String getType(double index) {
		return elements.get((int) index).getType().name();
	}

	public String getStatus(double index) {
		Element e = elements.get((int) index);

		// Only Task elements have a status, and any other element returns an empty string. Casting
		// through Object lets the check compile however Element and Task are related.
		if ((Object) e instanceof Task) {
			return ((Task) (Object) e).getTaskStatus().name();
		}
		
		return "";
	}

	public String getCreated(double index) {
		Date created = elements.get((int) index).getCreated();
		return SasUtils.toSasString(created);
	}

	public int getSize() {
		return elements.size();
	}
}
