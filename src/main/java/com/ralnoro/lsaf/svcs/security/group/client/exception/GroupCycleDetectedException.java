package com.ralnoro.lsaf.svcs.security.group.client.exception;

import com.ralnoro.lsaf.svcs.core.common.client.exception.AbstractRuntimeException;
import com.ralnoro.lsaf.svcs.security.group.client.GroupDescriptor;

/**
 * Wrapper for checked exceptions thrown due to modification operations in group services in order to prevent cycle creation in group subtree.
 *
 */
public class GroupCycleDetectedException extends AbstractRuntimeException {

    private static final long serialVersionUID = 1585026474156290004L;
    
    /**
     * Stored as passed, so a null argument makes getProblemGroup return null. The exception itself
     * is unchecked, unlike GroupException.
     */
    private final GroupDescriptor problemGroup;
    
    public GroupCycleDetectedException(GroupDescriptor problemGroup, String msg){
    	super(msg);
    	this.problemGroup = problemGroup;
    }

	public GroupDescriptor getProblemGroup() {
		return this.problemGroup;
	}
}
