/*
 * Serves the dashboard's REST endpoints under /dashboard as JSON. Each GET handler creates an
 * empty representation, fills it from one injected service (or, for the root path, from a new
 * MockDashboardService) and returns it with status 200. Every handler catches any exception during
 * filling, logs it and returns the same representation with status 404, so a client may get an
 * empty or partly filled body on failure. The services are injected by Spring field injection, and
 * the bean is created lazily on first use.
 */
package com.ralnoro.lsaf.rest.dashboard;

import com.ralnoro.lsaf.rest.common.ExceptionHandlers;
import com.ralnoro.lsaf.rest.dashboard.reps.CheckinEntriesRep;
import com.ralnoro.lsaf.rest.dashboard.reps.DashboardRep;
import com.ralnoro.lsaf.rest.dashboard.reps.MessagesRep;
import com.ralnoro.lsaf.rest.dashboard.reps.RecentItemsRep;
import com.ralnoro.lsaf.rest.dashboard.reps.TasksRep;
import com.ralnoro.lsaf.svcs.content.synchronization.client.SynchronizationService;
import com.ralnoro.lsaf.svcs.content.workspace.client.Workspace;
import com.ralnoro.lsaf.svcs.core.prefs.client.PreferenceService;
import com.ralnoro.lsaf.svcs.core.prefs.client.RecentItemService;
import com.ralnoro.lsaf.svcs.messaging.system.client.InternalMessageService;
import com.ralnoro.lsaf.svcs.security.user.client.UserResourceService;
import com.ralnoro.lsaf.svcs.work.task.client.TaskService;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@Lazy
@RequestMapping("/dashboard")
/**
 * {@link DashboardController} Controller for REST APIs related with dashboard
 * management.
 */
public class DashboardController extends ExceptionHandlers {
	/**
	 * One logger shared by all handlers, used only to record the exception before a 404 is
	 * returned.
	 */
	private static final Log log = LogFactory.getLog(DashboardController.class);

	@Autowired
	InternalMessageService _internalMessageService;
	@Autowired
	UserResourceService _userResourceService;
	@Autowired
	SynchronizationService _synchronizationService;
	@Autowired
	TaskService _taskService;
	@Autowired
	PreferenceService _preferenceService;
	@Autowired
	RecentItemService _recentItemService;

	/**
	 * @return ResponseEntity<DashboardRep> for all dashboard items, taken
	 *         from the mock dashboard service
	 */
	@RequestMapping(value = "", method = RequestMethod.GET, produces = "application/json")
   	public @ResponseBody
   	ResponseEntity<DashboardRep> getDashboard() {

		// Created before the try block so the catch branch can still return it; on failure it
		// holds whatever items were added before the exception.
		DashboardRep dashboardRep = new DashboardRep();

		try {
			// A new instance is built on every request, so the body always reflects the four items
			// its constructor creates, and nothing saved into an earlier instance carries over.
			MockDashboardService s = new MockDashboardService();
			dashboardRep.toDashboardRep(s.getDashboard());
		} catch (Exception e) {
			log.error("Unable to get the dashboard for the user", e);
			// Any exception maps to 404, including one thrown while converting items, not only a
			// missing dashboard.
			return new ResponseEntity<DashboardRep>(dashboardRep,
					HttpStatus.NOT_FOUND);
		}

		return new ResponseEntity<DashboardRep>(dashboardRep, HttpStatus.OK);
	}
	/**
	 * Return this user's internal messages.
	 * 
	 * @return ResponseEntity<MessagesRep> for all the internal messages for the user
	 */
	@RequestMapping(value = "/messages", method = RequestMethod.GET, produces = "application/json")
   	public @ResponseBody
   	ResponseEntity<MessagesRep> getMessages() {

		MessagesRep messagesRep = new MessagesRep();

		try {
			// The service's list is converted element by element into MessageRep objects inside
			// messagesRep.
			messagesRep.toMessagesRep(_internalMessageService.getInternalMessages());
		} catch (Exception e) {
			log.error("Unable to get the messages", e);
			return new ResponseEntity<MessagesRep>(messagesRep,
					HttpStatus.NOT_FOUND);
		}

		return new ResponseEntity<MessagesRep>(messagesRep, HttpStatus.OK);
	}
	
	/**
	 * @return ResponseEntity<CheckinEntriesRep> for all checked out
	 *         files
	 */
	@RequestMapping(value = "/checkinEntries", method = RequestMethod.GET, produces = "application/json")
	public @ResponseBody
	ResponseEntity<CheckinEntriesRep> getCheckedOutFiles() {

		CheckinEntriesRep entriesRep = new CheckinEntriesRep();

		try {
			// The current user's workspace must be resolved first because the synchronization
			// service looks up checkin entries per workspace; if this call fails, the result is an
			// empty body with 404.
			Workspace w = _userResourceService.getCurrentUserWorkspace();
			entriesRep.toCheckinEntriesRep(_synchronizationService
					.getAllCheckinEntries(w));
		} catch (Exception e) {
			log.error("Unable to get the checked out files", e);
			return new ResponseEntity<CheckinEntriesRep>(entriesRep,
					HttpStatus.NOT_FOUND);
		}

		return new ResponseEntity<CheckinEntriesRep>(entriesRep, HttpStatus.OK);
	}

	/**
	 * @return ResponseEntity<TasksRep> for all tasks
	 */
	@RequestMapping(value = "/tasks", method = RequestMethod.GET, produces = "application/json")
	public @ResponseBody
	ResponseEntity<TasksRep> getTasks() {

		TasksRep tasksRep = new TasksRep();

		try {
			// All tasks from the task service are converted into TaskRep objects; a failure on any
			// one task aborts the rest and yields 404.
			tasksRep.toTasksRep(_taskService.getAllTasks());
		} catch (Exception e) {
			log.error("Unable to get the tasks", e);
			return new ResponseEntity<TasksRep>(tasksRep, HttpStatus.NOT_FOUND);
		}

		return new ResponseEntity<TasksRep>(tasksRep, HttpStatus.OK);
	}

	/**
	 * @return ResponseEntity<RecentItemsRep> for all recent items
	 */
	@RequestMapping(value = "/recentItems", method = RequestMethod.GET, produces = "application/json")
	public @ResponseBody
	ResponseEntity<RecentItemsRep> getRecentFiles() {

		RecentItemsRep recentItemsRep = new RecentItemsRep();

		try {
			// Recent items arrive as plain strings and are each wrapped into a RecentItemRep.
			recentItemsRep.toRecentItemsRep(_recentItemService.getRecentItems());
		} catch (Exception e) {
			log.error("Unable to get the recent items", e);
			return new ResponseEntity<RecentItemsRep>(recentItemsRep, HttpStatus.NOT_FOUND);
		}

		return new ResponseEntity<RecentItemsRep>(recentItemsRep, HttpStatus.OK);
	}
}
