package com.ralnoro.lsaf.macro.workflow.definition;

import com.ralnoro.lsaf.macro.common.result.Result;
import com.ralnoro.lsaf.workflow.processdefinition.FlowElementDefinition;
import com.ralnoro.lsaf.workflow.processdefinition.TimerEventDefinition;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Result returned from ProcessDefinitionService.getProcessDefinitionElements
 */
public class SasProcessDefinitionElementsResult extends Result {

	/**
	 * The list starts empty with zero capacity, so getSize is 0 until elements are added.
	 */
	private List<FlowElementDefinition> elements = new ArrayList<FlowElementDefinition>(0);

	public SasProcessDefinitionElementsResult() {}

	/**
	 * Add the elements for this process definition.
	 * 
	 * @param elements
	 */
	public void setElements(Set<FlowElementDefinition> elements) {
		// Elements are appended, not replaced. A second call keeps the earlier elements, and the
		// order follows the set's iteration order.
		this.elements.addAll(elements);
	}

	/**
	 * @return All the flow elements in the process definition.
	 */
	public List<FlowElementDefinition> getElements() {
		return elements;
	}

	/**
	 * @return The number of elements in the process definition.
	 */
	public int getSize() {
		return elements.size();
	}

	/**
	 * @param index
	 *            SAS language does not allow subscripting with integers
	 *            directly.
	 * @return FlowElementDefinition at the specified index in elements.
	 */
	public FlowElementDefinition getElement(double index) {
		// The (int) cast truncates toward zero, e.g. 2.7 reads index 2. Every index getter below
		// goes through this method.
		return elements.get( (int) index);
	}

	/**
	 * @param index
	 * @return The name of the element at specified index.
	 */
	public String getName(double index) {
		return getElement(index).getName();
	}

	/**
	 * @param index
	 * @return The element id of the specified element.
	 */
	public String getElementId(double index) {
		return getElement(index).getElementId();
	}

	/**
	 * @param index
	 * @return The description of the specified element.
	 */
	public String getDescription(double index) {
		return getElement(index).getDescription();
	}

	/**
	 * @param index
	 * @return A string denoting the element type for the element at specified
	 *         index.
	 */
	public String getType(double index) {
		FlowElementDefinition es = getElement(index);
		// The type is the enum constant's name.
		StringBuffer elementType = new StringBuffer(es.getType().name());

		// Timer events get their timer type appended in parentheses, e.g. type X with timer type Y
		// yields "X (Y)".
		if (es instanceof TimerEventDefinition) {
			TimerEventDefinition ted = (TimerEventDefinition) es;
			elementType.append(" (" + ted.getTimerType().name().trim() + ")");
		}

		return elementType.toString();
	}
}
