package com.ralnoro.lsaf.macro.workflow.task;

import com.ralnoro.lsaf.macro.common.utils.SasUtils;
import com.ralnoro.lsaf.macro.workflow.SasProcessFlowResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the element properties used for a macro completed elements properties result
 */
public class SasCompletedElementResult extends SasProcessFlowResult  {
	private List<SasCompletedElement> elementProperties;
		
	public SasCompletedElementResult() {
		super();
		elementProperties = new ArrayList<SasCompletedElement>();
	}
	
	/**
	 * Get the elements properties
	 * @return the list of SasCompletedElement
	 */
	public List<SasCompletedElement> getProperties() {
		return elementProperties;
	}

	/**
	 * Set the properties
	 * @param context the contextPath or agent id
	 * @param pfName the process flow name
	 * @param props the properties
	 */
	public void setProperties(String context, String pfName, List<SasCompletedElement> props) {
		super.init(context, pfName);
		// Replaces the list by reference instead of appending, unlike setTasks in the elements
		// results.
		this.elementProperties = props;
	}
	
	/**
	 * Get the results size
	 * @return the size
	 */
	public int getSize() {
		return elementProperties.size();
	}
	
	/**
	 * The index arrives as a double and is truncated toward zero, so 2.9 reads element 2. Values
	 * outside 0 to getSize()-1 throw IndexOutOfBoundsException.
	 */
	public SasCompletedElement getElement(double index) {
		return elementProperties.get((int)index);
	}
	
	/**
	 * @param index the result index
	 * @return the element id
	 */
	public String getElementId(double index) {
		return getElement(index).getElementId();
	}
	
	/**
	 * @param index the result index
	 * @return the element name
	 */
	public String getElementName(double index) {
		return getElement(index).getElementName();
	}

	/**
	 * @param index the result index
	 * @return the element type
	 */
	public String getElementType(double index) {
		return getElement(index).getElementType();
	}

	/**
	 * @param index the result index
	 * @return the element instance id
	 */
	public String getInstanceId(double index) {
		return getElement(index).getInstanceId();
	}
	
	/**
	 * @param index the result index
	 * @return the element created
	 */
	public String getCreated(double index) {
		return getElement(index).getCreated();
	}
	
	/**
	 * @param index the result index
	 * @return the  created date in SAS datetime
	 */
	public String getCreatedSasFormat(double index) {
		return getElement(index).getCreatedSasFormat();
	}
	
	/**
	 * @param index the result index
	 * @return the completed date string
	 */
	public String getCompleted(double index) {
		return getElement(index).getCompleted();
	}
	
	/**
	 * @param index the result index
	 * @return the completed date in SAS datetime
	 */
	public String getCompletedSasFormat(double index) {
		return getElement(index).getCompletedSasFormat();
	}
	
	/**
	 * @param index the result index
	 * @return the completed by
	 */
	public String getCompletedBy(double index) {
		return getElement(index).getCompletedBy();
	}

	/**
	 * @param index the result index
	 * @return the TaskCompletedState in upper case
	 */
	public String getCompletedState(double index) {
		return getElement(index).getCompletedState();
	}
	
	/**
	 * @param index the result index
	 * @return the RecordType in upper case
	 */
	public String getRecordType(double index) {
		return getElement(index).getRecordType();
	}
	
	/**
	 * @param index the result index
	 * @return the sort order of the record type
	 */
	public int getRecordTypeSortOrder(double index) {
		String recType = getElement(index).getRecordType();
		// Sort key for report ordering: PROPERTY 1, ATTRIBUTE 2, ASSIGNMENT, RECIPIENT and
		// PARAMETER all 3, COMPLETIONDATA 4, and any other type 5.
		switch(recType) {
			case "PROPERTY":
				return 1;
			case "ATTRIBUTE":
				return 2;
			case "ASSIGNMENT":
				return 3;
			case "RECIPIENT":
				return 3;
			case "PARAMETER":
				return 3;
			case "COMPLETIONDATA":
				return 4;
			default:
				return 5;
		}	
	}
	
	/**
	 * @param index the result index
	 * @return the property id
	 */
	public String getId(double index) {
		return getElement(index).getId();
	}
	
	/**
	 * @param index the result index
	 * @return the property name
	 */
	public String getName(double index) {
		return getElement(index).getName();
	}
	
	/**
	 * @param index the result index
	 * @return the property value as a string
	 */
	public String getValue(double index) {
		// Unlike the other getters, the value goes through toSasString before it is returned.
		return SasUtils.toSasString(getElement(index).getValue());
	}
}
