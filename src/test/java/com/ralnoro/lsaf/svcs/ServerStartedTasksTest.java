/*
 * Starts work on a running test server and then checks what the server does on its own afterwards,
 * by reading the server's database, its outgoing mail or its REST answers. Each test triggers
 * something: start-up itself, a schedule, a new or inactive user, a subscription, a deployed
 * process flow or a log-out. It then polls with waitFor until the effect appears or the time runs
 * out, because timers, listeners and the workflow engine act on their own threads. The Spring
 * context and a JdbcTemplate are fetched afresh through root() and jdbc(), while one administrator
 * HttpClient, logged on once, is shared by all tests through admin(). Calls to server beans that
 * need a current user sit between a RunAsContext's run() and reset().
 */
package com.ralnoro.lsaf.svcs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static com.ralnoro.lsaf.test.TestServer.ok;
import static com.ralnoro.lsaf.test.TestServer.send;

import java.net.CookieManager;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Supplier;

import javax.mail.internet.MimeMessage;
import javax.sql.DataSource;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.context.support.WebApplicationContextUtils;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.ralnoro.lsaf.client.ClientSession;
import com.ralnoro.lsaf.client.ServiceManager;
import com.ralnoro.lsaf.client.SessionFactory;
import com.ralnoro.lsaf.content.repository.RepositoryCheckinSpecification;
import com.ralnoro.lsaf.core.SourceLocation;
import com.ralnoro.lsaf.execution.job.JobProgram;
import com.ralnoro.lsaf.svcs.content.resource.client.Resource;
import com.ralnoro.lsaf.svcs.content.resource.server.URIUtility;
import com.ralnoro.lsaf.svcs.core.context.client.Context;
import com.ralnoro.lsaf.svcs.core.context.server.ContextHolder;
import com.ralnoro.lsaf.svcs.core.validation.client.ValidationException;
import com.ralnoro.lsaf.svcs.execution.job.client.Job;
import com.ralnoro.lsaf.svcs.execution.job.client.JobService;
import com.ralnoro.lsaf.svcs.execution.job.client.ScheduleJobInfo;
import com.ralnoro.lsaf.svcs.messaging.subscription.client.Subscription;
import com.ralnoro.lsaf.svcs.messaging.subscription.client.SubscriptionService;
import com.ralnoro.lsaf.svcs.messaging.system.client.InternalMessage;
import com.ralnoro.lsaf.svcs.messaging.system.client.InternalMessageService;
import com.ralnoro.lsaf.svcs.security.authentication.server.RunAsContext;
import com.ralnoro.lsaf.svcs.security.authentication.server.RunAsManager;
import com.ralnoro.lsaf.svcs.scheduler.client.Schedule;
import com.ralnoro.lsaf.svcs.scheduler.client.ScheduleManagementService;
import com.ralnoro.lsaf.svcs.scheduler.client.ScheduleTrigger;
import com.ralnoro.lsaf.svcs.security.authentication.server.ServerSecurityContext;
import com.ralnoro.lsaf.svcs.security.principal.client.Principal;
import com.ralnoro.lsaf.test.TestServer;
import com.ralnoro.lsaf.workflow.element.Element;
import com.ralnoro.lsaf.workflow.processflow.ProcessFlow;
import com.ralnoro.lsaf.workflow.processflow.setup.ElementSetup;
import com.ralnoro.lsaf.workflow.processflow.setup.JobTaskSetup;
import com.ralnoro.lsaf.workflow.processflow.setup.NotificationTaskSetup;
import com.ralnoro.lsaf.workflow.processflow.setup.UserTaskSetup;
import com.ralnoro.lsaf.workflow.task.UserTask;

/**
 * What the server starts by itself (start-up, schema upgrades, listeners, timers, schedules, the workflow
 * engine's callbacks), each seen through the running server: its HTTP interface, and its database (the web
 * application's DataSource) where the effect is only stored.
 */
class ServerStartedTasksTest {

	/**
	 * Parses the raw session body in the log-out test, where the response comes from send rather
	 * than from ok.
	 */
	private static final ObjectMapper JSON = new ObjectMapper();

	// ---------------------------------------------------------------- schema upgrades

	@Test
	void startUpRecordsBothJavaMigrations() throws Exception {
		// Keeps only successful rows for the two versions, in the order they were applied; the
		// quoted names match the history table's lower-case identifiers as written, and || joins
		// version and type into one string per row.
		List<String> applied = jdbc().queryForList("select \"version\" || ' ' || \"type\" from \"flyway_schema_history\" "
				+ "where \"success\" = ? and \"version\" in (?, ?) order by \"installed_rank\"", String.class, true,
				"4.6.21", "4.7.04");
		// Comparing whole lists checks that both versions are there, that each appears once, that
		// they appear in this order and that each has the Spring JDBC type.
		assertEquals(List.of("4.6.21 SPRING_JDBC", "4.7.04 SPRING_JDBC"), applied);
	}

	// ---------------------------------------------------------------- schedules

	@Test
	void scheduleFiresAndItsJobRuns() throws Exception {
		// The program goes into a workspace over REST; reading it back gives the workspace id that
		// the job's URI needs.
		ok(send(admin(), "PUT", "/rest/content", Map.of("path", "/schedule/prog.sas", "content", "%put schedule;\n")));
		String workspace = ok(send(admin(), "GET", "/rest/content/schedule/prog", null)).path("workspaceId").asText();
		// The job is placed in the same workspace folder as prog.sas, and its task below names
		// that program as ./prog.sas.
		String jobUri = URIUtility.workspaceURI("/schedule/schedule.job", workspace, false);
		// the server keeps start dates to the minute: the next whole minute, at least 5 seconds ahead
		long now = System.currentTimeMillis();
		// The first term rounds up to the next whole minute, and the second adds one more minute
		// when that boundary is under 5 s away. 20 s into a minute, the start is the next minute,
		// 40 s ahead; 57 s into a minute, the first term is only 3 s ahead, so a minute is added
		// and the start is 63 s ahead.
		Date start = new Date((now / 60000 + 1) * 60000 + (now % 60000 > 55000 ? 60000 : 0));
		// no page makes jobs or schedules: the job and schedule services of the server
		RunAsContext rac = root().getBean("runAsManager", RunAsManager.class).buildRunAsUserContext(TestServer.ADMIN_USER);
		// From here until reset() in the finally block, the job and schedule services are called
		// under the administrator's run-as context.
		rac.run();
		try {
			Job job = new Job(jobUri);
			// The list is copied into an ArrayList, so the job is given a modifiable list rather
			// than the immutable one from List.of.
			job.setTasks(new ArrayList<>(List.of("./prog.sas")));
			// log, listing and manifest beside the job
			job.setLogPath("./");
			job.setLstPath("./");
			job.setManifestPath("./");
			// The job must exist before the schedule below refers to it through ScheduleJobInfo.
			root().getBean("jobService", JobService.class).createJob(job, true, null);
			ScheduleJobInfo info = new ScheduleJobInfo();
			info.setJob(new Resource(jobUri));
			ScheduleTrigger once = new ScheduleTrigger();
			once.setTriggerType(ScheduleTrigger.TriggerType.ONCE);
			once.setStartDate(start);
			Schedule schedule = new Schedule();
			schedule.setName("one-time-schedule");
			schedule.setDescription("schedule test");
			schedule.setSchedulable(info);
			schedule.setTrigger(once);
			// A ONCE trigger fires a single time, at the start computed above, which is at most
			// about 65 s away.
			root().getBean("scheduleManagementService", ScheduleManagementService.class).createSchedule(schedule);
			// a weekly schedule with a mistyped time zone is refused by its validation
			ScheduleTrigger weekly = new ScheduleTrigger();
			weekly.setTriggerType(ScheduleTrigger.TriggerType.WEEKLY);
			weekly.setStartDate(start);
			weekly.setTimeZone("Europe/Nowhere");
			weekly.setDaysOfWeek(List.of(ScheduleTrigger.DayOfWeek.MON));
			weekly.setRepeatForever(true);
			Schedule bad = new Schedule();
			bad.setName("weekly-schedule");
			bad.setSchedulable(info);
			bad.setTrigger(weekly);
			// The weekly schedule reuses the same job and start date, so only the time zone can be
			// what the validation refuses.
			assertThrows(ValidationException.class,
					() -> root().getBean("scheduleManagementService", ScheduleManagementService.class).createSchedule(bad));
		} finally {
			// Undoing the run-as context in finally means the thread does not keep it when a
			// service call or the assertThrows fails.
			rac.reset();
		}
		JdbcTemplate db = jdbc();
		// The schedule has 90 s to write one occurrence row marked as run; this covers the start,
		// which is at most about 65 s ahead, plus the scheduler's delay.
		assertTrue(waitFor(() -> db.queryForObject("select count(*) from sas_hist_sched_occs where name = ? and didrun = ?",
				Integer.class, "one-time-schedule", 1) == 1, 90), "the schedule fired and submitted its job");
		// max(state) is null while no submission exists, and "COMPLETED_SUCCESSFUL".equals(null)
		// is false, so the poll keeps waiting instead of failing.
		assertTrue(waitFor(() -> "COMPLETED_SUCCESSFUL".equals(db.queryForObject("select max(state) from "
				+ "sas_job_submissions where jobName = ?", String.class, "schedule.job")), 30), "the job ran");
	}

	// ---------------------------------------------------------------- start-up

	@Test
	void startUpRegistersTheNode() throws Exception {
		JdbcTemplate db = jdbc();
		// The test runs in the same JVM as the server, so the node's own context can be read
		// directly and compared with the row that start-up stored.
		Context node = ContextHolder.getContext();
		assertNotNull(node, "the running node's context");
		// The row is looked up by the node's identifier; queryForMap throws if there is no such
		// row, so a missing registration fails the test here.
		Map<String, Object> row = db.queryForMap("select hostname, httpport from sas_appservers where serverid = ?",
				node.getIdentifier());
		assertEquals(node.getHostName(), row.get("HOSTNAME"));
		// Whatever numeric type the driver returns for the port, casting to Number and taking
		// intValue compares it with the context's int.
		assertEquals(node.getHttpPort(), ((Number) row.get("HTTPPORT")).intValue());
	}

	// ---------------------------------------------------------------- internal event listeners

	@Test
	void newUserReachesTheListenersAndIsAudited() throws Exception {
		// The POST runs through the same path as any user creation, so every listener on user
		// creation runs for it.
		JsonNode user = ok(send(admin(), "POST", "/rest/user", Map.of("userId", "jobuser1", "password", "Job-Pass-1",
				"displayName", "Job User 1", "email", "jobuser1@lsaf.local", "active", true, "accountType", "INTERACTIVE")));
		assertEquals("jobuser1", user.path("userId").asText(), user.toString());
		JdbcTemplate db = jdbc();
		// the audit listener wrote the creation, the user's resource listener made the user's folder
		assertEquals(1, db.queryForObject("select count(*) from sas_audit where action = ? and source_type = ? "
				+ "and source_name = ?", Integer.class, "created", "sas:user", "jobuser1"));
		// The folder that the resource listener makes for the user sits under /root/Users, named
		// after the user id.
		assertEquals(1, db.queryForObject("select count(*) from xyf_urls where full_path = ?", Integer.class,
				"/root/Users/jobuser1"));
	}

	// ---------------------------------------------------------------- account activation timer

	@Test
	void timerActivatesAnAccountWhoseActivationDateHasCome() throws Exception {
		// the server keeps activation dates to the minute: the next whole minute, at least 5 seconds ahead
		long now = System.currentTimeMillis();
		// The same whole-minute rounding as the schedule test, so the activation is between 5 and
		// 65 s ahead; it is sent as epoch milliseconds.
		long activation = (now / 60000 + 1) * 60000 + (now % 60000 > 55000 ? 60000 : 0);
		ok(send(admin(), "POST", "/rest/user", Map.of("userId", "jobuser2", "password", "Job-Pass-2", "displayName",
				"Job User 2", "email", "jobuser2@lsaf.local", "active", false, "accountType", "INTERACTIVE",
				"activationDate", activation)));
		JdbcTemplate db = jdbc();
		// Each call runs the query again, so the polling below sees the timer's update as soon as
		// it is committed.
		Supplier<Integer> active = () -> db.queryForObject("select active from sas_users where userid = ?",
				Integer.class, "jobuser2");
		// The account must be inactive right after creation, so that a later 1 can only come from
		// the timer.
		assertEquals(0, active.get());
		assertTrue(waitFor(() -> active.get() == 1, 90), "activated by the timer");
	}

	// ---------------------------------------------------------------- subscriptions and notifications

	@Test
	void subscriberIsMailedWhenTheSubscribedUserChanges() throws Exception {
		JsonNode me = ok(send(admin(), "GET", "/rest/user/current", null));
		String id = me.path("identifier").asText();
		// Both kinds of notification are turned on for the administrator, which lets the test
		// check the mail and also the dashboard message.
		ok(send(admin(), "PUT", "/rest/user/" + id + "/preference", Map.of("key", "notification.types", "value", "MESSAGE,EMAIL")));
		// no page subscribes to users' changes: the subscription service, at the organization (TestServer's LSAF)
		RunAsContext rac = root().getBean("runAsManager", RunAsManager.class).buildRunAsUserContext(TestServer.ADMIN_USER);
		rac.run();
		try {
			SubscriptionService subscriptions = root().getBean("subscriptionService", SubscriptionService.class);
			// The administrator subscribes to the user-update event on the organization, so an
			// update to any user of it, including the administrator, notifies the administrator.
			subscriptions.createSubscription(new Subscription("/LSAF", "sas:organization", ServerSecurityContext.getCurrentUser(),
					subscriptions.getSubscribableEvent("UserUpdatePostEvent", "sas:organization"), false));
			// an in-app message to several recipients, sent with no priority, gets the default one
			InternalMessage many = new InternalMessage();
			many.setSubject("notification to many");
			many.setMessage("no priority");
			// The call returns one message per recipient; with one recipient, the first message is
			// the only one, and its priority is the one that was filled in.
			assertEquals(InternalMessage.Priority.MEDIUM, root().getBean("internalMessageService", InternalMessageService.class)
					.createInternalMessageForMultipleRecipients(many, List.<Principal>of(ServerSecurityContext.getCurrentUser()))
					.get(0).getPriority());
		} finally {
			rac.reset();
		}
		((ObjectNode) me).put("phone", "555-0106");
		// Updating the user is what raises the subscribed event; the mail and the dashboard
		// message are then sent without any further request.
		ok(send(admin(), "PUT", "/rest/user/" + id, me));
		// Waits up to 20000 ms for at least one incoming mail.
		assertTrue(TestServer.mail().waitForIncomingEmail(20000, 1), "a mail to the subscriber");
		MimeMessage m = TestServer.mail().getReceivedMessages()[0];
		assertEquals(TestServer.ADMIN_USER + "@lsaf.local", m.getAllRecipients()[0].toString());
		assertFalse(m.getSubject().isEmpty());
		// and an in-app message, on the subscriber's dashboard
		assertTrue(waitFor(() -> ok(send(admin(), "GET", "/rest/dashboard/messages", null)).path("messages")
				.findValuesAsText("subject").stream().anyMatch(s -> s.startsWith("User updated")), 20), "an in-app message");
	}

	// ---------------------------------------------------------------- workflow engine callbacks

	/** A job task, a notification (the system task subprocesses) and a user task, one after the other. */
	private static final String CALLBACKS_DEFINITION = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
			+ "<definitions xmlns=\"http://www.omg.org/spec/BPMN/20100524/MODEL\" targetNamespace=\"urn:callbacks\">\n"
			+ "  <process id=\"callbacks\" name=\"callbacks\" isExecutable=\"true\">\n"
			+ "    <startEvent id=\"start\"/>\n"
			+ "    <sequenceFlow id=\"toRun\" sourceRef=\"start\" targetRef=\"run\"/>\n"
			+ "    <callActivity id=\"run\" name=\"Run\" calledElement=\"_SAS_RUN_JOB_WAIT_TO_COMPLETE_\"/>\n"
			+ "    <sequenceFlow id=\"toNotify\" sourceRef=\"run\" targetRef=\"notify\"/>\n"
			+ "    <callActivity id=\"notify\" name=\"Notify\" calledElement=\"_SAS_NOTIFY_\"/>\n"
			+ "    <sequenceFlow id=\"toReview\" sourceRef=\"notify\" targetRef=\"review\"/>\n"
			+ "    <userTask id=\"review\" name=\"Review\"/>\n"
			+ "    <sequenceFlow id=\"toEnd\" sourceRef=\"review\" targetRef=\"end\"/>\n"
			+ "    <endEvent id=\"end\"/>\n"
			+ "  </process>\n"
			+ "</definitions>\n";

	/**
	 * The temporary directory holds the local copies of the program and of the definition, which
	 * createFile uploads by path.
	 */
	@Test
	void flowRunsItsJobNotifiesAndAssignsItsTask(@TempDir Path dir) throws Exception {
		String me = ok(send(admin(), "GET", "/rest/user/current", null)).path("identifier").asText();
		// Only e-mail is turned on, so the notification task's result is looked for in the mail
		// and not on the dashboard.
		ok(send(admin(), "PUT", "/rest/user/" + me + "/preference", Map.of("key", "notification.types", "value", "EMAIL")));
		// Logs on with the Java client API; its ServiceManager gives the repository, job, process
		// and task services used below.
		ClientSession session = SessionFactory.logon(new URL(TestServer.baseUrl()), TestServer.ADMIN_USER,
				TestServer.ADMIN_PASSWORD.getBytes(StandardCharsets.UTF_8));
		try {
			ServiceManager api = session.getServiceManager();
			// nanoTime makes the folder new on each run, so files and the job never collide with
			// those of an earlier run.
			String folder = "/LSAF/Files/callbacks-" + System.nanoTime();
			// Files.write returns the path it wrote, and its string is the local file that
			// createFile uploads into the repository.
			api.getRepositoryService().createFile(folder + "/callbacks.sas", Files.write(dir.resolve("callbacks.sas"),
					"%put callbacks;\n".getBytes(StandardCharsets.UTF_8)).toString(), null, true);
			// The job lives in the repository and runs the program uploaded into the same folder.
			com.ralnoro.lsaf.execution.job.Job job = new com.ralnoro.lsaf.execution.job.Job(folder + "/callbacks.job", null,
					SourceLocation.REPOSITORY);
			job.setPrograms(List.of(new JobProgram(folder + "/callbacks.sas")));
			api.getJobService().createRepositoryJob(job, new RepositoryCheckinSpecification("job"), false, false);
			api.getRepositoryService().createFile(folder + "/callbacks.bpmn20.xml", Files.write(dir.resolve("callbacks.bpmn20.xml"),
					CALLBACKS_DEFINITION.getBytes(StandardCharsets.UTF_8)).toString(), null, true);
			// The definition is deployed from its repository copy under the key "callbacks", which
			// createProcessFlow below uses to build the flow.
			api.getProcessDefinitionService().deployProcessDefinitionFromRepository(folder + "/callbacks.bpmn20.xml", null,
					Set.of("Organization"), "callbacks", true, true);
			ProcessFlow flow = api.getProcessFlowService().createProcessFlow(api.getRepositoryService().getContext("/LSAF")
					.getId(), "callbacksFlow", "callbacks");
			// The flow's id makes the subject unique, so a mail left over from an earlier run
			// cannot match.
			String subject = "callbacks " + flow.getId();
			// The definition has one job call, one notification call and one user task, so the
			// else branch takes every setup that is neither a job nor a notification as a
			// UserTaskSetup.
			for (ElementSetup setup : api.getProcessFlowSetupService().getElementSetups(flow.getId())) {
				if (setup instanceof JobTaskSetup) {
					((JobTaskSetup) setup).setJobPath(folder + "/callbacks.job");
				} else if (setup instanceof NotificationTaskSetup) {
					NotificationTaskSetup n = (NotificationTaskSetup) setup;
					n.setSubject(subject);
					n.setMessage("The job of the flow ran.");
					n.setPriority(NotificationTaskSetup.MessagePriority.HIGH);
					n.setRecipients(Set.of(api.getUserService().getUserDescriptorByUserId(TestServer.ADMIN_USER)));
				} else {
					((UserTaskSetup) setup).setAssignee(TestServer.ADMIN_USER);
				}
				// Each setup is saved on its own, before activation, so that the flow runs with
				// these values.
				api.getProcessFlowSetupService().updateElementSetup(setup);
			}
			// Activation starts the flow: the job, then the notification, then the user task, in
			// the order of the sequence flows.
			api.getProcessFlowService().activateProcessFlow(flow.getId());

			JdbcTemplate db = jdbc();
			// The job is found by its name in the submissions table, and the poll allows 60 s for
			// it to run.
			assertTrue(waitFor(() -> "COMPLETED_SUCCESSFUL".equals(db.queryForObject("select max(state) from "
					+ "sas_job_submissions where jobName = ?", String.class, "callbacks.job")), 60), "the job task ran the job");
			// Every received mail is scanned, because mails from other tests may have arrived
			// first.
			assertTrue(waitFor(() -> {
				for (MimeMessage m : TestServer.mail().getReceivedMessages()) {
					if (subject.equals(m.getSubject())) {
						return true;
					}
				}
				return false;
			}, 30), "the notification task mailed the recipient");
			// A current user task assigned to the administrator also shows that the flow has
			// passed both call activities before it.
			assertTrue(waitFor(() -> {
				for (Element e : api.getTaskService().getCurrentElementsByProcessFlow(flow.getId())) {
					if (e instanceof UserTask && TestServer.ADMIN_USER.equals(((UserTask) e).getAssignee())) {
						return true;
					}
				}
				return false;
			}, 30), "the user task was assigned as its setup says");
		} finally {
			// Logging off in finally ends the client session even when an assertion fails.
			session.logoff();
		}
	}

	// ---------------------------------------------------------------- session housekeeping

	@Test
	void logoutReleasesTheInteractiveSessionsOfTheUser() throws Exception {
		// A separate client is used because logging out must not end the shared admin() session
		// that other tests use.
		HttpClient user = login();
		// An empty JSON body is enough to create a session; its identifier must be a real value
		// and not "unavailable".
		String id = ok(send(user, "POST", "/rest/sessions", Map.of())).path("identifier").asText();
		assertFalse(id.isEmpty() || "unavailable".equals(id), id);
		// The client does not follow redirects, so the 200 is the logout endpoint's own answer.
		assertEquals(200, send(user, "GET", "/j_spring_security_logout", null).statusCode());
		HttpClient other = admin();
		// The check goes through the administrator's client, because this client's session has
		// just ended.
		assertTrue(waitFor(() -> {
			HttpResponse<String> r = send(other, "GET", "/rest/sessions/" + id, null);
			// The session counts as released once it is gone (404) or its dateEnded is no longer
			// null.
			return r.statusCode() == 404 || !JSON.readTree(r.body()).path("dateEnded").isNull();
		}, 30), "released with its application session");
	}

	// ---------------------------------------------------------------- helpers

	private static HttpClient admin;

	/**
	 * Unlike Supplier, a Check may throw checked exceptions, so queries and HTTP calls can be used
	 * directly in polling lambdas.
	 */
	interface Check {
		boolean holds() throws Exception;
	}

	/** Polls a condition for up to the given seconds. */
	private static boolean waitFor(Check c, int seconds) throws Exception {
		// Checks twice a second: 90 seconds means up to 180 checks. With zero seconds there is no
		// check at all and the result is false, and an exception thrown by a check ends the wait.
		for (int i = 0; i < seconds * 2; i++) {
			if (c.holds()) {
				return true;
			}
			Thread.sleep(500);
		}
		return false;
	}

	private static WebApplicationContext root() throws Exception {
		// Gets the Spring root context from the servlet context of the server that
		// TestServer.start() returns; the call throws when that context is missing.
		return WebApplicationContextUtils.getRequiredWebApplicationContext(TestServer.start().getServletContext());
	}

	private static JdbcTemplate jdbc() throws Exception {
		// A new JdbcTemplate over the web application's own DataSource, so queries read the same
		// database the server writes to.
		return new JdbcTemplate(root().getBean("dataSource", DataSource.class));
	}

	/**
	 * Logs on once and keeps the client with its session cookie; synchronized so that concurrent
	 * first calls do not log on twice.
	 */
	private static synchronized HttpClient admin() throws Exception {
		if (admin == null) {
			admin = login();
		}
		return admin;
	}

	/** A new client logged in as the administrator through the form login. */
	private static HttpClient login() throws Exception {
		// The CookieManager keeps the session cookie set at log-on, and later requests made with
		// this client send it back.
		HttpClient c = HttpClient.newBuilder().cookieHandler(new CookieManager()).build();
		HttpResponse<String> r = c.send(HttpRequest.newBuilder(URI.create(TestServer.baseUrl() + "/j_spring_security_check"))
				.header("Content-Type", "application/x-www-form-urlencoded")
				.POST(HttpRequest.BodyPublishers.ofString("j_username=" + TestServer.ADMIN_USER + "&j_password="
						+ TestServer.ADMIN_PASSWORD)).build(), HttpResponse.BodyHandlers.ofString());
		// A successful form log-on answers with a redirect; the client does not follow it, so 302
		// is what arrives.
		assertEquals(302, r.statusCode(), "log-on: " + r.body());
		return c;
	}
}
