/*
 * Signals that an element id is not among a process definition's flow elements, carrying the
 * failure code and a message naming the id.
 */
package com.ralnoro.lsaf.macro.workflow.definition.mapping;

import com.ralnoro.lsaf.macro.common.ResultException;
import com.ralnoro.lsaf.macro.common.result.Result;

public class SasDefinitionElementNotFoundException extends ResultException {
	private static final long serialVersionUID = 1L;

	public SasDefinitionElementNotFoundException(String elementId) {
		// A null id is concatenated as the text "null" in the message.
		super(Result.FAILURE_CODE, "Specified element " + elementId + " was not found.");
	}
}
