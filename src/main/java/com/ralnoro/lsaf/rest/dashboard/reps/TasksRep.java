/*
 * Wraps a collection of TaskRep objects that toTasksRep fills by converting each workflow
 * ProcessTask in turn. The getter and setter expose the collection for serialization, and each
 * call is logged at info level.
 */
package com.ralnoro.lsaf.rest.dashboard.reps;

import com.ralnoro.lsaf.svcs.work.workflow.client.ProcessTask;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class TasksRep {

	private static final Log log = LogFactory.getLog(TasksRep.class);
	
	private Collection<TaskRep> _tasks;
	
	public TasksRep(){
		// Starts with an empty set so that toTasksRep can add to it without setTasks being called
		// first.
		_tasks = new HashSet<>(1);
		
	}
	
	public Collection<TaskRep> getTasks() {
		
		log.info("getTasks() from TasksRep called");
		return _tasks;
	}

	/**
	 * Replaces the backing collection, so any later toTasksRep call adds into the collection
	 * passed here rather than the initial set.
	 */
	public void setTasks(Collection<TaskRep> _tasks) {
		log.info("setTasks() from TasksRep called");
		this._tasks = _tasks;
	}

	public void toTasksRep(Set<ProcessTask> allTasks){
		
		log.info("toTasksRep() from TasksRep called and has " + allTasks.size() +" tasks");
		for(ProcessTask pt : allTasks){
			
			// Each task gets its own TaskRep, which copies the task's data through its toTaskRep
			// method.
			TaskRep rep = new TaskRep();
			rep.toTaskRep(pt);
			
			_tasks.add(rep);
			
		}
	}
}
