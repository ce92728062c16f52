/*
 * Calls the macro service classes against the test server, with every test sharing one session
 * opened in @BeforeAll and closed in @AfterAll. Each test builds its own items under
 * nanoTime-suffixed names so runs do not collide. It drives one area through calls that fill a
 * result object passed in: repository, workspace, groups, users, queries, jobs and schedules,
 * sessions, workflow, or system information. Most tests end with one call expected to fail, whose
 * return code is compared with a failure constant. The ok helpers at the bottom call a macro on a
 * given result and assert the success code, with the return message as the failure text;
 * MacroClinicalTest reuses them. Two tests also use an HTTP client with a cookie store to log in
 * to the web application and set up state through its REST interface.
 */
package com.ralnoro.lsaf.macro;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.CookieManager;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.ralnoro.lsaf.macro.common.SasProperties;
import com.ralnoro.lsaf.macro.common.SasStrings;
import com.ralnoro.lsaf.macro.common.result.Result;
import com.ralnoro.lsaf.macro.common.result.SasObjectPropertiesResult;
import com.ralnoro.lsaf.macro.common.result.SasPropertiesResult;
import com.ralnoro.lsaf.macro.common.utils.DateFormatUtils;
import com.ralnoro.lsaf.macro.content.SasFileCreateParameters;
import com.ralnoro.lsaf.macro.content.repository.RepositoryService;
import com.ralnoro.lsaf.macro.content.repository.SasFileCheckinParameters;
import com.ralnoro.lsaf.macro.content.repository.SasRepositoryItemPropertiesResult;
import com.ralnoro.lsaf.macro.content.repository.SasRepositoryItemsResult;
import com.ralnoro.lsaf.macro.content.repository.SasRepositoryVersionsResult;
import com.ralnoro.lsaf.macro.content.utilization.ResourceUtilizationService;
import com.ralnoro.lsaf.macro.content.utilization.SasUtilizationSummaryResult;
import com.ralnoro.lsaf.macro.content.workspace.SasWorkspaceItemsResult;
import com.ralnoro.lsaf.macro.content.workspace.WorkspaceService;
import com.ralnoro.lsaf.macro.core.system.SystemService;
import com.ralnoro.lsaf.macro.core.type.SasTypesResult;
import com.ralnoro.lsaf.macro.core.type.TypeService;
import com.ralnoro.lsaf.macro.core.utility.UtilityService;
import com.ralnoro.lsaf.macro.execution.job.JobService;
import com.ralnoro.lsaf.macro.execution.job.SasJobPrograms;
import com.ralnoro.lsaf.macro.execution.job.SasJobProgramsResult;
import com.ralnoro.lsaf.macro.execution.job.SasJobPropertiesResult;
import com.ralnoro.lsaf.macro.execution.job.SasParameterValues;
import com.ralnoro.lsaf.macro.execution.jobmanifest.JobManifestService;
import com.ralnoro.lsaf.macro.execution.jobmanifest.SasJobManifestInfoResult;
import com.ralnoro.lsaf.macro.execution.jobmanifest.SasManifestProgramsResult;
import com.ralnoro.lsaf.macro.execution.jobsubmission.JobSubmissionService;
import com.ralnoro.lsaf.macro.execution.jobsubmission.SasJobSubmissionStatusResult;
import com.ralnoro.lsaf.macro.execution.jobsubmission.SasJobSubmissionsResult;
import com.ralnoro.lsaf.macro.execution.jobsubmission.SasSubmittableJob;
import com.ralnoro.lsaf.macro.execution.schedule.SasSchedulableJob;
import com.ralnoro.lsaf.macro.execution.schedule.SasSchedule;
import com.ralnoro.lsaf.macro.execution.schedule.ScheduleService;
import com.ralnoro.lsaf.macro.execution.session.SasSessionsResult;
import com.ralnoro.lsaf.macro.execution.session.SessionService;
import com.ralnoro.lsaf.macro.messaging.subscription.SasSubscriptionsResult;
import com.ralnoro.lsaf.macro.messaging.subscription.SubscriptionService;
import com.ralnoro.lsaf.macro.query.QueryService;
import com.ralnoro.lsaf.macro.query.SasQueryRecords;
import com.ralnoro.lsaf.macro.query.SasQueryResult;
import com.ralnoro.lsaf.macro.query.SasQuerySampleDataResult;
import com.ralnoro.lsaf.macro.security.SasPrincipalDescriptor;
import com.ralnoro.lsaf.macro.security.SasPrincipalsResult;
import com.ralnoro.lsaf.macro.security.authentication.AuthenticationService;
import com.ralnoro.lsaf.macro.security.group.GroupService;
import com.ralnoro.lsaf.macro.security.user.UserService;
import com.ralnoro.lsaf.macro.workflow.definition.ProcessDefinitionService;
import com.ralnoro.lsaf.macro.workflow.processflow.ProcessFlowService;
import com.ralnoro.lsaf.macro.workflow.processflow.SasProcessFlowSearchResult;
import com.ralnoro.lsaf.macro.workflow.task.ProcessFlowTaskService;
import com.ralnoro.lsaf.macro.workflow.task.SasProcessFlowCompletedElementsResult;
import com.ralnoro.lsaf.macro.workflow.task.SasProcessFlowCurrentElementsResult;
import com.ralnoro.lsaf.macro.workflow.task.SasTasksResult;
import com.ralnoro.lsaf.test.TestServer;

/**
 * The macro classes called as the statistics language host calls them, static methods that
 * report through their Result, in one session of the host (login before, logout after).
 */
class MacroServicesTest {

	@BeforeAll
	static void login() throws Exception {
		// The result is filled by login and checked afterwards, since baseUrl is called directly
		// here and not inside a lambda.
		Result r = new Result();
		AuthenticationService.login(TestServer.baseUrl(), TestServer.ADMIN_USER, TestServer.ADMIN_PASSWORD, null, null,
				null, null, r);
		ok(r);
	}

	@AfterAll
	static void logout() {
		ok(new Result(), AuthenticationService::logout);
	}

	@Test
	void repositoryFileCreatedCheckedOutAndInListedAndDownloaded(@TempDir Path dir) throws Exception {
		String folder = "/LSAF/Files/macro-repository-" + System.nanoTime();
		Path first = Files.write(dir.resolve("first.txt"), "first content".getBytes(StandardCharsets.UTF_8));
		Path second = Files.write(dir.resolve("second.txt"), "second content".getBytes(StandardCharsets.UTF_8));

		ok(new Result(), r -> RepositoryService.createFolder(folder, r));
		// The file is created at version 1.0, and the check-in and the update below each add one
		// minor version, so the list reads 1.0, 1.1, 1.2.
		ok(new Result(), r -> RepositoryService.createFile(first.toString(), folder + "/notes.txt", "1", "1.0", "first", r));
		ok(new Result(), r -> RepositoryService.checkOut(folder + "/notes.txt", r));
		ok(new Result(), r -> RepositoryService.checkIn(folder + "/notes.txt",
				new SasFileCheckinParameters(null, null, null, "checked in"), r));
		ok(new Result(), r -> RepositoryService.updateFile(second.toString(), folder + "/notes.txt",
				new SasFileCheckinParameters(null, null, null, "second"), r));
		// Version numbers are gathered in the order the macro returns them, and the assertion
		// relies on that order.
		SasRepositoryVersionsResult versions = ok(new SasRepositoryVersionsResult(),
				r -> RepositoryService.getVersions(folder + "/notes.txt", r));
		List<String> numbers = new ArrayList<>();
		for (int i = 0; i < versions.getSize(); i++) {
			numbers.add(versions.getVersion(i));
		}
		assertEquals(List.of("1.0", "1.1", "1.2"), numbers);
		// version limits of the file and the default limits of its folder, read back with their properties
		ok(new Result(), r -> RepositoryService.updateVersionLimits(folder + "/notes.txt", "5", RepositoryService.NOT_PROVIDED, r));
		ok(new Result(), r -> RepositoryService.updateVersionLimits(folder, "3", "2", r));
		assertEquals("5", property(folder + "/notes.txt", "majorVersionLimit"));
		assertEquals("2", property(folder, "defaultMinorVersionLimit"));

		// The listing of depth "1" is expected to give two entries with the file at index 1.
		SasRepositoryItemsResult children = ok(new SasRepositoryItemsResult(), r -> RepositoryService.getChildren(folder, "1", r));
		assertEquals(2, children.getSize());
		assertEquals(folder + "/notes.txt", children.getPath(1));
		Path old = dir.resolve("old.txt");
		// Asking for version 1.0 must return the first upload's content, while a null version
		// returns the latest, the second upload.
		ok(new Result(), r -> RepositoryService.downloadFile(folder + "/notes.txt", "1.0", old.toString(), r));
		assertEquals("first content", Files.readString(old));
		Path latest = dir.resolve("latest.txt");
		ok(new Result(), r -> RepositoryService.downloadFile(folder + "/notes.txt", null, latest.toString(), r));
		assertEquals("second content", Files.readString(latest));

		SasRepositoryItemsResult missing = new SasRepositoryItemsResult();
		// Listing a folder that was never created must fail with FAILURE_CODE.
		RepositoryService.getChildren(folder + "/none", "1", missing);
		assertEquals(Result.FAILURE_CODE, missing.getReturnCode(), missing.getReturnMessage());
	}

	@Test
	void workspaceFileCreatedListedDownloadedCopiedAndDeleted(@TempDir Path dir) throws Exception {
		// Workspace paths are not under /LSAF, unlike repository paths.
		String folder = "/macro-workspace-" + System.nanoTime();
		Path local = Files.write(dir.resolve("notes.txt"), "workspace text".getBytes(StandardCharsets.UTF_8));

		ok(new Result(), r -> WorkspaceService.createFile(local.toString(), folder + "/notes.txt", r));
		// The copy is made before the original is deleted, so the listing must hold copy.txt and
		// no longer notes.txt.
		ok(new Result(), r -> WorkspaceService.copy(folder + "/notes.txt", folder + "/copy.txt", r));
		ok(new Result(), r -> WorkspaceService.delete(folder + "/notes.txt", r));
		SasWorkspaceItemsResult children = ok(new SasWorkspaceItemsResult(), r -> WorkspaceService.getChildren(folder, "1", r));
		List<String> paths = new ArrayList<>();
		for (int i = 0; i < children.getSize(); i++) {
			paths.add(children.getPath(i));
		}
		assertTrue(paths.contains(folder + "/copy.txt") && !paths.contains(folder + "/notes.txt"), paths.toString());
		Path down = dir.resolve("down.txt");
		ok(new Result(), r -> WorkspaceService.downloadFile(folder + "/copy.txt", down.toString(), r));
		assertEquals("workspace text", Files.readString(down));
	}

	@Test
	void groupOfTheOrganizationCreatedAndItsMemberAddedAndRemoved() {
		String group = "macroGroup" + System.nanoTime();
		// The administrator as a principal of type USER is used both to add the member and to
		// remove it.
		SasPrincipalDescriptor admin = new SasPrincipalDescriptor("USER", TestServer.ADMIN_USER, null);
		ok(new Result(), r -> GroupService.create("/LSAF", group, "the macro test group", r));
		ok(new Result(), r -> GroupService.addMember("/LSAF", group, admin, r));
		SasPrincipalsResult members = ok(new SasPrincipalsResult(), r -> GroupService.getMembers("/LSAF", group, r));
		assertTrue(members.contains("USER", TestServer.ADMIN_USER));
		ok(new Result(), r -> GroupService.removeMember("/LSAF", group, admin, r));
		// After the removal the group must have no members at all.
		assertEquals(0, ok(new SasPrincipalsResult(), r -> GroupService.getMembers("/LSAF", group, r)).getSize());
		Result exists = new Result();
		// Creating the same group a second time must fail.
		GroupService.create("/LSAF", group, "again", exists);
		assertEquals(Result.FAILURE_CODE, exists.getReturnCode(), exists.getReturnMessage());
	}

	@Test
	void userPropertyUpdatedAndReadBack() {
		// A unique department value means a value left by an earlier run cannot satisfy the
		// assertion.
		String department = "macro-department-" + System.nanoTime();
		SasProperties properties = new SasProperties();
		properties.addProperty("department", department);
		ok(new Result(), r -> UserService.updateProperties(TestServer.ADMIN_USER, properties, r));
		SasObjectPropertiesResult user = ok(new SasObjectPropertiesResult(), r -> UserService.getProperties(TestServer.ADMIN_USER, r));
		List<String> values = new ArrayList<>();
		// The department value is collected from every matching property, so the assertion also
		// demands exactly one department property.
		for (int i = 0; i < user.getSize(); i++) {
			if ("department".equals(user.getPropertyName(i))) {
				values.add(user.getPropertyValue(i));
			}
		}
		assertEquals(List.of(department), values);
	}

	@Test
	void repositoryItemQueryWrittenToTheRepository(@TempDir Path dir) throws Exception {
		// the queries are for administrative mode users: the administrator makes himself one (user REST interface)
		HttpClient http = HttpClient.newBuilder().cookieHandler(new CookieManager()).build();
		String base = TestServer.baseUrl();
		// The login response is discarded; only the status of the PUT is checked.
		http.send(HttpRequest.newBuilder(URI.create(base + "/j_spring_security_check"))
				.header("Content-Type", "application/x-www-form-urlencoded")
				.POST(HttpRequest.BodyPublishers.ofString("j_username=" + TestServer.ADMIN_USER + "&j_password="
						+ TestServer.ADMIN_PASSWORD)).build(), HttpResponse.BodyHandlers.discarding());
		// The administrator's internal id, not the user id, goes into the JSON body of the PUT.
		String id = AuthenticationService.getLsafSession().getServiceManager().getUserService()
				.getUserDescriptorByUserId(TestServer.ADMIN_USER).getId();
		assertEquals(200, http.send(HttpRequest.newBuilder(URI.create(base + "/rest/user/admin"))
				.header("Content-Type", "application/json")
				.PUT(HttpRequest.BodyPublishers.ofString("{\"users\":[{\"identifier\":\"" + id + "\"}]}")).build(),
				HttpResponse.BodyHandlers.discarding()).statusCode());

		String folder = "/LSAF/Files/macro-query-" + System.nanoTime();
		ok(new Result(), r -> RepositoryService.createFolder(folder, r));
		SasQueryRecords query = new SasQueryRecords();
		// This selects the path of repository items whose path equals the folder, so the only row
		// is the folder itself, for example the header "PATH" and then
		// /LSAF/Files/macro-query-123.
		query.addQueryRecord("SELECT", "RepositoryItem", "path", null, null, 0);
		query.addQueryRecord("CONSTRAINT", "RepositoryItem", "path", folder, "EQUAL", 0);
		SasQueryResult result = new SasQueryResult();
		// The macro returns the path of the extract file it wrote, and its result is checked on
		// the next line.
		String extract = QueryService.executeRepositoryItemQuery(query,
				new SasFileCreateParameters("REPOSITORY", folder + "/items.csv", null, null, null, null, null), result);
		ok(result);
		assertEquals(folder + "/items.csv", extract);
		Path local = dir.resolve("items.csv");
		ok(new Result(), r -> RepositoryService.downloadFile(extract, null, local.toString(), r));
		// Line ends are normalised to \n so the comparison does not depend on whether the file
		// uses CRLF.
		assertEquals("\"PATH\"\n" + folder + "\n", Files.readString(local).replace("\r\n", "\n"));
		// another query written over the file (overwrite 1): the file holds the new extract
		SasQueryRecords names = new SasQueryRecords();
		names.addQueryRecord("SELECT", "RepositoryItem", "path", null, null, 0);
		names.addQueryRecord("SELECT", "RepositoryItem", "name", null, null, 0);
		names.addQueryRecord("CONSTRAINT", "RepositoryItem", "path", folder, "EQUAL", 0);
		// With two selected columns, a folder /LSAF/Files/macro-query-123 gives the header
		// "PATH","NAME" and the row /LSAF/Files/macro-query-123,macro-query-123, the name being
		// the part after the last slash.
		ok(new SasQueryResult(), r -> QueryService.executeRepositoryItemQuery(names,
				new SasFileCreateParameters("REPOSITORY", extract, "1", null, null, null, null), r));
		Path again = dir.resolve("again.csv");
		ok(new Result(), r -> RepositoryService.downloadFile(extract, null, again.toString(), r));
		assertEquals("\"PATH\",\"NAME\"\n" + folder + "," + folder.substring(folder.lastIndexOf('/') + 1) + "\n",
				Files.readString(again).replace("\r\n", "\n"));
		// an ascending order that is not case sensitive reads back as such
		SasQueryRecords ordered = new SasQueryRecords();
		ordered.addQueryRecord("SELECT", "RepositoryItem", "path", null, null, 0);
		ordered.addQueryRecord("CONSTRAINT", "RepositoryItem", "path", folder, "EQUAL", 0);
		ordered.addQueryRecord("ORDER_ASCENDING", "RepositoryItem", "path", "1", null, 0);
		// The order settings are read back from the query result.
		SasQueryResult orders = ok(new SasQueryResult(), r -> QueryService.executeRepositoryItemQuery(ordered,
				new SasFileCreateParameters("REPOSITORY", folder + "/ordered.csv", null, null, null, null, null), r));
		assertEquals(1, orders.getOrdersSize());
		assertTrue(orders.getOrderIsAscending(0));
		assertFalse(orders.getOrderIsCaseSensitive(0));

		SasQueryResult invalid = new SasQueryResult();
		SasQueryRecords bad = new SasQueryRecords();
		// A constraint on an unknown column must be rejected with FAILURE_QUERY_INPUT_VALIDATION,
		// a code distinct from FAILURE_CODE.
		bad.addQueryRecord("CONSTRAINT", "RepositoryItem", "nosuchcolumn", folder, "EQUAL", 0);
		QueryService.executeRepositoryItemQuery(bad, new SasFileCreateParameters("REPOSITORY", folder + "/bad.csv", null,
				null, null, null, null), invalid);
		assertEquals(Result.FAILURE_QUERY_INPUT_VALIDATION, invalid.getReturnCode(), invalid.getReturnMessage());
		// the sample of a recycle bin file query has the records of its type
		SasQuerySampleDataResult sample = ok(new SasQuerySampleDataResult(), r -> QueryService.getSampleQueryDataset("RBFILE", r));
		List<String> records = new ArrayList<>();
		for (int i = 0; i < sample.getSize(); i++) {
			records.add(sample.getRecordType(i) + ":" + sample.getColumnName(i));
		}
		assertTrue(records.contains("LOGICAL_OPERATOR:") && records.contains("SELECT:totalVersions")
				&& records.contains("SELECT:totalSize"), records.toString());
	}

	@Test
	void workspaceJobCreatedReadScheduledAndSubmitted(@TempDir Path dir) throws Exception {
		String folder = "/macro-job-" + System.nanoTime();
		Path program = Files.write(dir.resolve("hello.sas"), "%put hello;".getBytes(StandardCharsets.UTF_8));
		ok(new Result(), r -> WorkspaceService.createFile(program.toString(), folder + "/hello.sas", r));
		SasJobPrograms programs = new SasJobPrograms();
		programs.addItem(folder + "/hello.sas", null);
		Result created = new Result();
		// The job is created from the one program just uploaded, and the returned value identifies
		// the job in every later call.
		String job = JobService.createWorkspaceJob(folder + "/hello.job", "0", null, programs, null, null, null, created);
		ok(created);
		SasJobProgramsResult read = ok(new SasJobProgramsResult(), r -> JobService.getWorkspaceJobPrograms(job, r));
		assertEquals(1, read.getSize());
		assertEquals(folder + "/hello.sas", read.getPath(0));
		assertEquals("WORKSPACE", ok(new SasJobPropertiesResult(), r -> JobService.getWorkspaceJobInfo(job, r)).getValueByName("version"));

		// The run time is now plus 86,400,000 ms (24 hours) in the DATETIME20 format, so the
		// one-time schedule lies in the future and is deleted before that time.
		String tomorrow = DateFormatUtils.DATETIME20_FORMAT.format(new Date(System.currentTimeMillis() + 24L * 60 * 60 * 1000));
		Result scheduled = new Result();
		String schedule = ScheduleService.createOneTimeSchedule(new SasSchedule("macro-job-" + System.nanoTime(), "the job tomorrow", tomorrow),
				new SasSchedulableJob("WORKSPACE", job, null, new SasParameterValues()), scheduled);
		ok(scheduled);
		ok(new Result(), r -> ScheduleService.pauseSchedule(schedule, r));
		// The schedule status strings are PAUSED after the pause and NORMAL after the resume.
		assertEquals("PAUSED", ScheduleService.getScheduleStatus(schedule, new Result()));
		ok(new Result(), r -> ScheduleService.resumeSchedule(schedule, r));
		assertEquals("NORMAL", ScheduleService.getScheduleStatus(schedule, new Result()));
		ok(new Result(), r -> ScheduleService.deleteSchedule(schedule, r));
		Result exists = new Result();
		// A deleted schedule must be reported as missing while the result still succeeds, so
		// not-found is a distinct outcome from a failed call.
		assertFalse(ScheduleService.scheduleExistsById(schedule, exists));
		ok(exists);

		// the job submitted now, its run followed to the end and read back with its manifest
		Result submitted = new Result();
		String run = JobSubmissionService.submitWorkspaceJob(new SasSubmittableJob(job, new SasParameterValues()), null, submitted);
		ok(submitted);
		SasJobSubmissionStatusResult status = new SasJobSubmissionStatusResult();
		// The same status result is refilled each round, for at most 300 × 100 ms, about 30
		// seconds. Any status starting with COMPLETED ends the wait, and the assertion then
		// requires COMPLETED_SUCCESSFUL, with the status message as the failure text.
		for (int i = 0; i < 300 && !status.getStatus().startsWith("COMPLETED"); i++) {
			Thread.sleep(100);
			ok(status, r -> JobSubmissionService.getJobSubmissionStatus(run, r));
		}
		assertEquals("COMPLETED_SUCCESSFUL", status.getStatus(), status.getStatusMessage());
		SasJobSubmissionsResult history = ok(new SasJobSubmissionsResult(), r -> JobSubmissionService.getJobSubmissionHistory(job, r));
		// The job is new and its schedule was deleted, so the history holds only this one run.
		assertEquals(1, history.getSize());
		assertEquals(run, history.getId(0));
		assertEquals(TestServer.ADMIN_USER, history.getSubmittedBy(0));
		SasManifestProgramsResult manifest = ok(new SasManifestProgramsResult(),
				r -> JobManifestService.getJobManifestPrograms("WORKSPACE", folder + "/hello.mnf", null, r));
		assertEquals(folder + "/hello.sas", manifest.getPath(0));
		ok(new SasJobManifestInfoResult(), r -> JobManifestService.getJobManifestInfo("WORKSPACE", folder + "/hello.mnf", null, r));
	}

	@Test
	void sessionOfTheWebApplicationListedItsLogSavedEndedAndDeleted(@TempDir Path dir) throws Exception {
		// the user starts a session in the web application and submits code there
		HttpClient http = HttpClient.newBuilder().cookieHandler(new CookieManager()).build();
		// post accepts 200 or 302, which covers a login answered by a redirect.
		post(http, "/j_spring_security_check", "application/x-www-form-urlencoded",
				"j_username=" + TestServer.ADMIN_USER + "&j_password=" + TestServer.ADMIN_PASSWORD);
		ObjectMapper json = new ObjectMapper();
		com.ralnoro.lsaf.content.utilization.ResourceUtilizationService utilisation = AuthenticationService.getLsafSession()
				.getServiceManager().getResourceUtilizationService();
		// The count of transient workspaces is taken before the session is created, for the
		// comparison after it runs.
		int transientWorkspaces = utilisation.getCurrentUserTransientWorkspaceUtilization().size();
		// The new session's id is the identifier field of the JSON the REST call returns.
		String id = json.readTree(post(http, "/rest/sessions", "application/json", "{}")).path("identifier").asText();
		// A unique line of code lets the saved log be matched to this submission.
		String code = "%put macro-session-" + System.nanoTime() + ";";
		post(http, "/rest/submissions", "application/json", json.writeValueAsString(Map.of("sessionIdentifier", id,
				"code", code, "setup", "", "path", "", "jobSubmissionId", "", "submissionLabel", "macro-session")));

		SasSessionsResult sessions = new SasSessionsResult();
		// The sessions are searched by owner only, with every other filter null.
		SessionService.search(TestServer.ADMIN_USER, null, null, null, null, null, null, null, null, null, sessions);
		List<String> ids = new ArrayList<>();
		// ok(sessions) is evaluated in the loop condition, so the search result is asserted before
		// any entry is read.
		for (int i = 0; i < ok(sessions).getSize(); i++) {
			ids.add(sessions.getId(i));
		}
		assertTrue(ids.contains(id), ids.toString());
		SasPropertiesResult noRun = new SasPropertiesResult();
		// The session ran code but no job, so looking up a job submission by its id must fail.
		JobSubmissionService.getJobSubmissionBySessionId(id, noRun);
		assertEquals(Result.FAILURE_CODE, noRun.getReturnCode(), noRun.getReturnMessage());
		// This waits at most 100 × 100 ms, about 10 seconds, for IDLE and ends silently on
		// timeout; the log assertions below then fail instead.
		for (int i = 0; i < 100 && !"IDLE".equals(SessionService.getSessionState(id, new Result())); i++) {
			Thread.sleep(100);
		}
		// the session works in the user's own workspace, not in one more transient workspace (the utilisation macro counts them)
		assertEquals(transientWorkspaces, utilisation.getCurrentUserTransientWorkspaceUtilization().size());
		Result size = new Result();
		// The log size comes back as a string and is parsed as a number that must be above zero.
		assertTrue(Double.parseDouble(SessionService.getSessionLogSize(id, null, size)) > 0);
		ok(size);
		String folder = "/macro-job-" + System.nanoTime();
		// The folder is created before the log is saved into it.
		ok(new Result(), r -> WorkspaceService.createFolder(folder, r));
		String log = folder + "/session.log";
		ok(new Result(), r -> SessionService.saveSessionLog(log, id, null, r));
		Path local = dir.resolve("session.log");
		ok(new Result(), r -> WorkspaceService.downloadFile(log, local.toString(), r));
		assertTrue(Files.readString(local).contains(code));
		Result ended = new Result();
		// endSession returns the new state, which must be ENDED.
		assertEquals("ENDED", SessionService.endSession(id, ended));
		ok(ended);
		ok(new Result(), r -> SessionService.deleteSession(id, r));
		Result gone = new Result();
		// After deletion the session must not exist, while the result still succeeds.
		assertFalse(SessionService.sessionExists(id, gone));
		ok(gone);
	}

	@Test
	void definitionDeployedFlowCreatedActivatedAndItsTaskCompleted(@TempDir Path dir) throws Exception {
		String key = "macroReview" + System.nanoTime();
		// The minimal BPMN process runs start, then the user task review, then end; its process id
		// is the unique key that deployment must return.
		String definition = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
				+ "<definitions xmlns=\"http://www.omg.org/spec/BPMN/20100524/MODEL\" targetNamespace=\"urn:macro\">\n"
				+ "  <process id=\"" + key + "\" name=\"macro review\" isExecutable=\"true\">\n"
				+ "    <startEvent id=\"start\"/>\n"
				+ "    <sequenceFlow id=\"toReview\" sourceRef=\"start\" targetRef=\"review\"/>\n"
				+ "    <userTask id=\"review\" name=\"Review\"/>\n"
				+ "    <sequenceFlow id=\"toEnd\" sourceRef=\"review\" targetRef=\"end\"/>\n"
				+ "    <endEvent id=\"end\"/>\n"
				+ "  </process>\n"
				+ "</definitions>\n";
		String file = "/LSAF/Files/macro-workflow-" + System.nanoTime() + "/review.bpmn20.xml";
		Path local = Files.write(dir.resolve("review.bpmn20.xml"), definition.getBytes(StandardCharsets.UTF_8));
		ok(new Result(), r -> RepositoryService.createFile(local.toString(), file, null, null, null, r));
		SasStrings contextTypes = new SasStrings();
		contextTypes.addValue("Organization");
		Result deployed = new Result();
		// The definition is deployed for contexts of type Organization, and the returned process
		// key must equal the id in the XML.
		String deployedKey = ProcessDefinitionService.deployProcessDefinitionFromRepository(file, null, contextTypes, "macro review definition",
				"1", "1", deployed);
		ok(deployed);
		assertEquals(key, deployedKey);

		String flow = "macroFlow" + System.nanoTime();
		Result created = new Result();
		// The flow is created under /LSAF from the deployed key, with a unique name so the search
		// returns just this flow.
		ProcessFlowService.create("/LSAF", flow, key, created);
		ok(created);
		SasProcessFlowSearchResult found = new SasProcessFlowSearchResult();
		// The search filters on the flow name and on the administrator as owner.
		ProcessFlowService.search(null, flow, null, null, TestServer.ADMIN_USER, null, null, null, null, found);
		assertEquals(1, ok(found).getSize());
		assertEquals(flow, found.getName(0));
		ok(new Result(), r -> ProcessFlowService.activateProcessFlow("/LSAF", flow, r));
		// Once activated, the flow stands at its single user task, so the current elements are
		// exactly review.
		SasProcessFlowCurrentElementsResult current = ok(new SasProcessFlowCurrentElementsResult(),
				r -> ProcessFlowTaskService.getProcessCurrentElements("/LSAF", flow, r));
		assertEquals(1, current.getSize());
		assertEquals("review", current.getId(0));
		SasTasksResult tasks = new SasTasksResult();
		// The task is found by its name and flow in /LSAF, with "ALL" passed as the filter.
		ProcessFlowTaskService.getTasksByQuery(null, "review", null, flow, "/LSAF", "ALL", null, null, null, null, null, tasks);
		ok(tasks);
		assertEquals(1, tasks.getSize());
		String task = tasks.getTaskId(0);
		// The task is claimed, then started, then completed, in that order.
		ok(new Result(), r -> ProcessFlowTaskService.claimTask(task, r));
		ok(new Result(), r -> ProcessFlowTaskService.startTask(task, r));
		ok(new Result(), r -> ProcessFlowTaskService.completeTask(task, "1.5", new SasProperties(), "reviewed", r));
		// After completion, review is the one completed element of the flow.
		SasProcessFlowCompletedElementsResult completed = ok(new SasProcessFlowCompletedElementsResult(),
				r -> ProcessFlowTaskService.getProcessCompletedElements("/LSAF", flow, r));
		assertEquals(1, completed.getSize());
		assertEquals("review", completed.getId(0));
	}

	@Test
	void systemTypesUtilitySubscriptionsAndUtilisation(@TempDir Path dir) throws Exception {
		SasPropertiesResult versions = ok(new SasPropertiesResult(), SystemService::getApiVersions);
		// The API version the macro reports must equal the client version in the session's
		// application information.
		assertEquals(AuthenticationService.getLsafSession().getServiceManager().getApplicationInformationService()
				.getApplicationInformation().getApiClientVersion(),
				versions.getValueByName(SystemService.API_VERSION_PROPERTY_NAME));
		SasTypesResult contexts = ok(new SasTypesResult(), TypeService::getContextTypes);
		List<String> ids = new ArrayList<>();
		for (int i = 0; i < contexts.getSize(); i++) {
			ids.add(contexts.getId(i));
		}
		assertTrue(ids.contains("sas:organization"), ids.toString());
		Result relative = new Result();
		// From /LSAF/Files/a to /LSAF/Files/b/c.sas the path goes up one level and down into b,
		// giving ../b/c.sas; a file inside a gives ./c+d.sas with the + kept as it is. The same
		// result is reused and checked after each call.
		assertEquals("../b/c.sas", UtilityService.getRelativePath("/LSAF/Files/a", "/LSAF/Files/b/c.sas", relative));
		ok(relative);
		assertEquals("./c+d.sas", UtilityService.getRelativePath("/LSAF/Files/a", "/LSAF/Files/a/c+d.sas", relative));
		ok(relative);

		String folder = "/LSAF/Files/macro-system-" + System.nanoTime();
		ok(new Result(), r -> RepositoryService.createFolder(folder, r));
		// A comma-separated list of two events must create two subscriptions.
		assertEquals(2, ok(new SasSubscriptionsResult(),
				r -> SubscriptionService.setSubscriptions(folder, "JOB_START_EVENT,JOB_FAILED_EVENT", r)).getSize());
		SasSubscriptionsResult read = ok(new SasSubscriptionsResult(),
				r -> SubscriptionService.getSubscriptionsForCurrentUser(folder, r));
		List<String> events = new ArrayList<>();
		for (int i = 0; i < read.getSize(); i++) {
			events.add(read.getEvent(i));
		}
		// The events are sorted so the assertion does not depend on the order they are read back
		// in.
		events.sort(null);
		assertEquals(List.of("JOB_FAILED_EVENT", "JOB_START_EVENT"), events);

		SasUtilizationSummaryResult summary = ok(new SasUtilizationSummaryResult(),
				ResourceUtilizationService::getUtilizationSummary);
		assertTrue(summary.getSize() > 0);
	}

	/** The value of a property of a repository item, as the macro getProperties reads it. */
	private static String property(String path, String name) {
		// The helper returns the first property with the given name, or null when the item has
		// none.
		SasRepositoryItemPropertiesResult p = ok(new SasRepositoryItemPropertiesResult(), r -> RepositoryService.getProperties(path, null, r));
		for (int i = 0; i < p.getProperties().size(); i++) {
			if (name.equals(p.getPropertyName(i))) {
				return p.getPropertyValue(i);
			}
		}
		return null;
	}

	private static String post(HttpClient http, String path, String type, String body) throws Exception {
		// The path is appended to the server's base URL, and the body is returned so callers can
		// parse the JSON answer.
		HttpResponse<String> r = http.send(HttpRequest.newBuilder(URI.create(TestServer.baseUrl() + path)).header("Content-Type", type)
				.POST(HttpRequest.BodyPublishers.ofString(body)).build(), HttpResponse.BodyHandlers.ofString());
		// The status code and the body are in the failure message to show why a call was rejected.
		assertTrue(r.statusCode() == 200 || r.statusCode() == 302, path + ": " + r.statusCode() + " " + r.body());
		return r.body();
	}

	/** Runs a macro call as the host does and checks its result: return code 0. */
	static <R extends Result> R ok(R result, java.util.function.Consumer<R> call) {
		call.accept(result);
		return ok(result);
	}

	/**
	 * Asserts the success code with the return message as the failure text and returns the same
	 * result, so a typed result can be checked and read in one expression.
	 */
	static <R extends Result> R ok(R result) {
		assertEquals(Result.SUCCESS_CODE, result.getReturnCode(), result.getReturnMessage());
		return result;
	}
}
