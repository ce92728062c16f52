/*
 * Turns Activiti engine events into this application's own records and notifications. Task
 * activation and task creation, and process completion, are each sent through the EventSender as a
 * TransactionalEvent that pairs a main event with a post event. Creating an execution at an
 * intermediate signal catch or an event-based gateway stores signal records through
 * SignalEventDao, with locations taken from the process flow setup. Completing an intermediate
 * timer or signal catch stores the activity name in a runtime variable and deletes those records.
 * Activating the process instance's root execution copies timer values from the process flow's
 * timer setups into process variables.
 */
package com.ralnoro.lsaf.svcs.work.workflow.server;

import com.ralnoro.lsaf.svcs.core.event.server.EventSender;
import com.ralnoro.lsaf.svcs.core.event.server.TransactionalEvent;
import com.ralnoro.lsaf.svcs.work.processflow.client.IntermediateSignalCatchEventSetup;
import com.ralnoro.lsaf.svcs.work.processflow.client.IntermediateTimerCatchEventSetup;
import com.ralnoro.lsaf.svcs.work.processflow.client.ProcessFlowDescriptor;
import com.ralnoro.lsaf.svcs.work.processflow.impl.dao.ProcessFlowSetupDao;
import com.ralnoro.lsaf.svcs.work.task.impl.dao.SignalEventDao;
import com.ralnoro.lsaf.svcs.work.workflow.client.ActivityType;
import com.ralnoro.lsaf.svcs.work.workflow.client.ProcessSignalEvent;
import com.ralnoro.lsaf.svcs.work.workflow.server.event.ActivitiWorkflowEvent;

import java.io.Serializable;
import java.util.List;
import java.util.Set;

import org.activiti.engine.delegate.event.ActivitiEvent;
import org.activiti.engine.delegate.event.ActivitiEventListener;
import org.activiti.engine.delegate.event.impl.ActivitiActivityEventImpl;
import org.activiti.engine.delegate.event.impl.ActivitiEntityEventImpl;
import org.activiti.engine.impl.bpmn.parser.EventSubscriptionDeclaration;
import org.activiti.engine.impl.persistence.entity.ExecutionEntity;
import org.activiti.engine.impl.persistence.entity.TaskEntity;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Required;

/**
 * Workflow event listener for the Activiti engine.
 */
public class ActivitiWorkflowEventListener implements ActivitiEventListener {

    private static final Log log = LogFactory.getLog(ActivitiWorkflowEventListener.class.getName());

    /**
     * Read once in the constructor, so a log level changed later does not affect the first debug
     * check in onEvent. The ENTITY_CREATED branch asks the logger directly instead.
     */
    private boolean debugEnabled;

    private EventSender eventSender;

    private ProcessFlowSetupDao processFlowSetupDao;

    private SignalEventDao signalEventDao;

    public ActivitiWorkflowEventListener() {
        this.debugEnabled = log.isDebugEnabled();
    }

    @Required
    public void setEventSender(EventSender eventSender) {
        this.eventSender = eventSender;
    }

    @Required
    public void setSignalEventDao(SignalEventDao signalEventDao) {
        this.signalEventDao = signalEventDao;
    }

    @Required
    public void setProcessFlowSetupDao(ProcessFlowSetupDao processFlowSetupDao) {
        this.processFlowSetupDao = processFlowSetupDao;
    }

    /**
     * Returning false tells Activiti to log and ignore an exception thrown by this listener
     * instead of failing the engine operation that raised the event.
     */
    @Override
    public boolean isFailOnException() {
        return false;
    }
    
    /**
     * Sets the timer variables of the process instance from the timer setups
     * of its process flow.
     * @param event
     */
    private void doUpdateProcessInstanceVariablesForTimers(ActivitiEvent event) {
        ExecutionEntity ee = null;
        // The cast assumes an entity event. Its only caller, the ENTITY_ACTIVATED branch, calls it
        // only after finding an ExecutionEntity.
        Object e = ((ActivitiEntityEventImpl)event).getEntity();
        if( e instanceof ExecutionEntity){
            ee = (ExecutionEntity) e;
            
        }
        if( ee != null ){
            // Without a process flow id on the execution there is no setup to read, and no
            // variables are written.
            Object processFlowIdentifier = ee.getVariable("sas_process_flow_id");
            if( processFlowIdentifier != null ){
                Set<IntermediateTimerCatchEventSetup> setups = 
                            processFlowSetupDao.findTimerCatchEventSetupByProcessFlow(
                                    processFlowIdentifier.toString());
                // A null or empty set of setups leaves the execution unchanged.
                if( setups != null && setups.size() > 0 ){
                    for( IntermediateTimerCatchEventSetup setup : setups){
                        String variableName = setup.getVariableName();
                        Serializable timerValue = setup.getTimerValue();
                        // Setups that lack a variable name or a value are skipped. If two setups
                        // share a name, the one that comes later in the set's iteration order
                        // wins.
                        if( variableName != null && timerValue != null){
                            ee.setVariable(variableName, timerValue);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onEvent(ActivitiEvent event) {

        if (debugEnabled) {
            log.debug("Event received: " + event.getType());
        }

        // Only PROCESS_COMPLETED assigns this. It stays null when the completed entity is not an
        // ExecutionEntity.
        String superExecutionId = null;

        switch (event.getType()) {
        case ENTITY_ACTIVATED:
            Object entity = ((ActivitiEntityEventImpl) event).getEntity();
            if (entity instanceof TaskEntity) {
                TaskEntity taskEntity = (TaskEntity) ((ActivitiEntityEventImpl) event).getEntity();
                // The process flow id is read from the task's execution and cast to String. Both
                // events are built from the same task id, process instance id and process flow id.
                String processFlowIdentifier = (String) taskEntity.getExecution().getVariable(
                        "sas_process_flow_id");
                eventSender.send(new TransactionalEvent(
                        new ActivitiWorkflowEvent.ActivitiTaskActivateEvent(taskEntity.getId(),
                                event.getProcessInstanceId(), processFlowIdentifier),
                        new ActivitiWorkflowEvent.ActivitiTaskActivatePostEvent(taskEntity.getId(),
                                event.getProcessInstanceId(), processFlowIdentifier)));
            } else if (entity instanceof ExecutionEntity){
                // Runs only for the root execution, whose id equals the process instance id. For
                // example, execution "101" in instance "101" copies the timer values, while child
                // execution "105" in the same instance is skipped, so child executions never
                // rewrite them.
                if( event.getExecutionId().equals(event.getProcessInstanceId())){
                    this.doUpdateProcessInstanceVariablesForTimers(event);
                }
            }
            break;
        case TASK_CREATED:
            // Unlike ENTITY_ACTIVATED, this branch has no instanceof check and treats the entity
            // as a TaskEntity.
            TaskEntity task = (TaskEntity) ((ActivitiEntityEventImpl) event).getEntity();
            String processFlowId = (String) task.getExecution()
                    .getVariable("sas_process_flow_id");
            eventSender.send(new TransactionalEvent(
                    new ActivitiWorkflowEvent.ActivitiTaskCreateEvent(task.getId(),
                            event.getProcessInstanceId(), processFlowId),
                    new ActivitiWorkflowEvent.ActivitiTaskCreatePostEvent(task.getId(),
                            event.getProcessInstanceId(), processFlowId)));
            break;
            
        case ENTITY_CREATED: {

            // Events without an entity, or whose entity is not an execution, are ignored here.
            if( !(event instanceof ActivitiEntityEventImpl) ||
                    !(((ActivitiEntityEventImpl) event).getEntity() instanceof ExecutionEntity) ){
                break;
            } 
            
            final ExecutionEntity ec = (ExecutionEntity) ((ActivitiEntityEventImpl) event)
                    .getEntity();
            
            // Executions that have no current activity, or whose activity has no "type" property,
            // produce no signal records.
            if (ec.getActivity() == null){
                break;
            }
            final String entityType = (String) ec.getActivity().getProperty(
                    "type");
            if( entityType == null){
                break;
            }
            if( log.isDebugEnabled()){
                log.debug("Entity created, Activity type = " + ec.getActivity().getProperty("type") + ", " + "id=" + ec
                    .getActivityId());
            }
            
            final String activityId = ec.getActivityId();
            final String processFlowIdentifier = (String) ec .getVariable("sas_process_flow_id");
            // The execution id becomes the identifier of every signal record created below. The
            // ACTIVITY_COMPLETED branch deletes records by that same id.
            final String executionId = ec.getId();
            // Signal events for intermediate signal catch events and event-based gateway
            if( entityType.equals("intermediateSignalCatch") ||
                entityType.equals("eventBasedGateway")){
                // The descriptor carries only the process flow identifier.
                ProcessFlowDescriptor pfd = 
                        new ProcessFlowDescriptor();
                pfd.setIdentifier(processFlowIdentifier);
                if( entityType.equals("eventBasedGateway")){
                    // A gateway creates one record for each signal declaration among its event
                    // definitions. All of them share the gateway's execution id but carry each
                    // catch event's own activity id as element id. For example, a gateway followed
                    // by two signal catches calls createSignal twice with one identifier.
                    Object signalDecls = ec.getActivity().getProperty("eventDefinitions");
                    if( signalDecls != null && signalDecls instanceof List){
                        @SuppressWarnings("unchecked")
                        List<EventSubscriptionDeclaration> signalInfos = 
                                (List<EventSubscriptionDeclaration>) ec.getActivity()
                                .getProperty("eventDefinitions");
                        if( signalInfos != null && !signalInfos.isEmpty()){
                            for( EventSubscriptionDeclaration signalInfo : signalInfos){
                                if( signalInfo.getEventType() == "signal"){
                                    ProcessSignalEvent se = new ProcessSignalEvent();
                                    se.setElementId(signalInfo.getActivityId());
                                    se.setSignalName(signalInfo.getEventName());
                                    se.setActivityType(ActivityType.INTERMEDIATE_CATCH_SIGNAL_EVENT);
                                    se.setIdentifier(executionId);
                                    se.setProcessInstanceId(ec.getProcessInstanceId());
                                    se.setProcessFlow(pfd);
                                    // The setup is looked up by the catch event's activity id, not
                                    // the gateway's, so locations come from the event that follows
                                    // the gateway.
                                    IntermediateSignalCatchEventSetup signalSetup = 
                                            processFlowSetupDao.findSignalCatchEventSetup(
                                                    processFlowIdentifier, signalInfo.getActivityId());
                                    se.setLocations(signalSetup.getLocations());
                                    signalEventDao.createSignal(se);
                                }
                            }
                        }
                    }
                } else {
                    // A standalone catch event uses its own activity id for the setup lookup, and
                    // only the first event definition in the list is read.
                    IntermediateSignalCatchEventSetup signalSetup = 
                        processFlowSetupDao.findSignalCatchEventSetup(
                                processFlowIdentifier, activityId);
                    Object signalDecls = ec.getActivity().getProperty("eventDefinitions");
                    if( signalDecls != null && signalDecls instanceof List){
                        @SuppressWarnings("unchecked")
                        List<EventSubscriptionDeclaration> signalInfos = 
                                (List<EventSubscriptionDeclaration>) signalDecls;
                        EventSubscriptionDeclaration signalInfo = signalInfos.get(0);
                        if( signalInfo.getEventType() == "signal"){
                            ProcessSignalEvent se = new ProcessSignalEvent();
                            se.setActivityType(ActivityType.INTERMEDIATE_CATCH_SIGNAL_EVENT);
                            se.setElementId(activityId);
                            se.setIdentifier(executionId);
                            se.setLocations(signalSetup.getLocations());
                            se.setProcessInstanceId(ec.getProcessInstanceId());
                            se.setSignalName(signalInfo.getEventName());
                            se.setProcessFlow(pfd);
                            signalEventDao.createSignal(se);
                        }
                    }
                }
            }
            break;
        }
        case PROCESS_COMPLETED:
            Object proc = ((ActivitiEntityEventImpl) event).getEntity();
            if( proc instanceof ExecutionEntity){
                ExecutionEntity ee = (ExecutionEntity) proc;
                // The super execution id is set when this process instance was started by a call
                // activity in a parent process. It lets the completion events point back to the
                // calling execution.
                superExecutionId = ee.getSuperExecutionId();
            }
            eventSender.send(new TransactionalEvent(
                    new ActivitiWorkflowEvent.ActivitiProcessInstanceCompleteEvent(event
                            .getProcessInstanceId(), superExecutionId),
                    new ActivitiWorkflowEvent.ActivitiProcessInstanceCompletePostEvent(event
                                    .getProcessInstanceId(), superExecutionId)));
            break;
        case ACTIVITY_COMPLETED:
            ActivitiActivityEventImpl activity = (ActivitiActivityEventImpl)event;
            String activityType = activity.getActivityType();
            // Other activity types finish without any action in this listener.
            if( activityType.equals("intermediateTimer") ||
                    activityType.equals("intermediateSignalCatch")){
                final String executionId = activity.getExecutionId();
                final String activityId = activity.getActivityId();
                final String activityName = activity.getActivityName();
                // The identifier joins the execution id and the activity id. For example,
                // execution "42" and activity "timer1" give the variable
                // "sas_timer_name_42::timer1", which is set on execution 42 to the activity name.
                final String identifier = executionId + "::" + activityId;
                if( activityType.equals("intermediateTimer")){
                    final String timerNameVarName = 
                            "sas_timer_name_" + identifier; 
                    activity.getEngineServices().getRuntimeService()
                        .setVariable(executionId, timerNameVarName , activityName);
                } else {
                    final String signalNameVarName = 
                            "sas_signal_event_name_" + identifier;
                    activity.getEngineServices().getRuntimeService()
                        .setVariable(executionId, signalNameVarName, activityName);
                }
                // Removes the records that ENTITY_CREATED stored under this execution id. This
                // also runs when an intermediate timer completes.
                signalEventDao.deleteSignalById(executionId);
            }
        default:
            break;
        }

    }

}
