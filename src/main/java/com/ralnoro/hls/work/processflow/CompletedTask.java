/*
 * Adds attributes and a start date to CompletedElement for finished tasks, and defines
 * TaskCompletedState, the set of end states a completed task can report.
 */
package com.ralnoro.hls.work.processflow;

import com.ralnoro.hls.common.Attribute;

import java.util.Date;
import java.util.List;

public interface CompletedTask extends CompletedElement
{
    /**
     * In this code only CompletedJobTask and CompletedNotificationTask store one;
     * CompletedUserTask has no such field.
     */
    enum TaskCompletedState
    {
        COMPLETED_SUCCESSFUL,
        
        COMPLETED_SASERRORS,
        COMPLETED_CHECKIN_ERROR,
        COMPLETED_SASERRORS_CHECKIN_ERROR,
        COMPLETED_FAILED,
        COMPLETED_CANCELED,
        
        COMPLETED_SASWARNINGS,
        COMPLETED_SASWARNINGS_CHECKIN_ERROR,
        
        SETUP_NOT_ENTERED,
        PROCESS_FLOW_OWNER_ACCOUNT_ERROR,
        NO_VALID_RECIPIENTS,
        
        UNKNOWN
    }
    
    public List<Attribute> getAttributes();
    
    public Date getStarted();
}
