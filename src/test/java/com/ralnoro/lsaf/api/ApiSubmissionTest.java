/*
 * Runs work on the server and checks what it records. A job built in the workspace is submitted
 * through the client and polled until it completes. A session is opened by logging into the web
 * application with a cookie-keeping HTTP client, then listed, read, ended and deleted through the
 * client. Unknown ids are checked to be refused. The client calls use the logon from logon(),
 * while the HTTP client keeps its own cookie session. The polling loops wait in 100 ms steps up to
 * a fixed cap and then return whatever state they last saw, leaving the assertions to fail if it
 * was not reached.
 */
package com.ralnoro.lsaf.api;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.CookieManager;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.ralnoro.lsaf.LsafClient;
import com.ralnoro.lsaf.core.SourceLocation;
import com.ralnoro.lsaf.execution.job.Job;
import com.ralnoro.lsaf.execution.job.JobParameter;
import com.ralnoro.lsaf.execution.job.JobProgram;
import com.ralnoro.lsaf.execution.job.JobSubmission;
import com.ralnoro.lsaf.execution.job.JobSubmissionNotFoundException;
import com.ralnoro.lsaf.execution.job.JobSubmissionService;
import com.ralnoro.lsaf.execution.job.JobSubmissionStatus.DetailStatus;
import com.ralnoro.lsaf.execution.job.JobSubmissionStatus.SummaryStatus;
import com.ralnoro.lsaf.execution.job.Manifest;
import com.ralnoro.lsaf.execution.job.ParameterValue;
import com.ralnoro.lsaf.execution.session.Session;
import com.ralnoro.lsaf.execution.session.Session.SessionState;
import com.ralnoro.lsaf.execution.session.SessionNotFoundException;
import com.ralnoro.lsaf.execution.session.SessionService;
import com.ralnoro.lsaf.test.TestServer;

/**
 * Submissions and sessions: a workspace job submitted through the Java API and its run read back; a session
 * that the user started in the web application listed, its log read, ended and deleted through the Java API.
 */
class ApiSubmissionTest {

	/**
	 * Jackson mapper shared by the session test, which uses it to read the new session's id and to
	 * write the submission body.
	 */
	private static final ObjectMapper JSON = new ObjectMapper();

	@BeforeAll
	static void logon() throws Exception {
		LsafClient.logon(TestServer.baseUrl(), TestServer.ADMIN_USER, TestServer.ADMIN_PASSWORD.getBytes(StandardCharsets.UTF_8));
	}

	@AfterAll
	static void logoff() {
		LsafClient.logoff();
	}

	@Test
	void workspaceJobSubmittedAndItsRunReadBack(@TempDir Path dir) throws Exception {
		// The folder sits at the workspace root, named by nanoTime so that each run has its own.
		String folder = "/submission-" + System.nanoTime();
		String job = workspaceJob(dir, folder, "%put submission says hello;");
		JobSubmissionService submissions = LsafClient.getJobSubmissionService();

		// The value "hi" overrides the job's default "hello", and the manifest below must report
		// "hi" as the parameter's default value.
		JobSubmission run = waitForCompletion(submissions.submitWorkspaceJob(job,
				List.of(new ParameterValue("greeting", "hi", JobParameter.ParameterType.CHARACTER))));
		// The server's status message is the assertion message, so a failed run shows its reason.
		assertEquals(DetailStatus.COMPLETED_SUCCESSFUL, run.getJobSubmissionStatus().getDetailStatus(),
				run.getJobSubmissionStatus().getStatusMessage());
		assertEquals(TestServer.ADMIN_USER, run.getSubmittedBy());
		assertTrue(submissions.getJobSubmissionsByJobPath(job).stream().anyMatch(s -> s.getId().equals(run.getId())));
		// The run just made must also be the latest run for its job path, since this job was
		// created in this test and submitted only once.
		assertEquals(run.getId(), submissions.getLatestJobSubmissionByJobPath(job).getId());
		Manifest manifest = submissions.getManifestByJobSubmission(run.getId());
		// The manifest lists the program by the path that workspaceJob gave it.
		assertEquals(folder + "/prog.sas", manifest.getPrograms().get(0).getPath());
		assertEquals(run.getId(), manifest.getJobSubmission().getId());
		assertEquals("hi", manifest.getParameters().get(0).getDefaultValue());

		// the run's session is released once the run completed
		assertThrows(SessionNotFoundException.class, () -> LsafClient.getSessionService().getSession(run.getSessionId()));
		assertThrows(JobSubmissionNotFoundException.class, () -> submissions.getJobSubmissionBySession(run.getSessionId()));
	}

	@Test
	void sessionOfTheWebApplicationListedReadEndedAndDeleted() throws Exception {
		// the user starts a session in the web application and submits code there
		HttpClient web = HttpClient.newBuilder().cookieHandler(new CookieManager()).build();
		// Form login; the cookie manager keeps the session cookie, so the later posts are made as
		// the administrator.
		post(web, "/j_spring_security_check", "application/x-www-form-urlencoded",
				"j_username=" + TestServer.ADMIN_USER + "&j_password=" + TestServer.ADMIN_PASSWORD);
		// The new session's id is the "identifier" field of the JSON reply; path().asText() yields
		// an empty string rather than throwing when the field is absent.
		String id = JSON.readTree(post(web, "/rest/sessions", "application/json", "{}")).path("identifier").asText();
		// The nanoTime makes this line unique, so finding it in the log shows that this submission
		// ran in this session.
		String code = "%put submission-" + System.nanoTime() + ";";
		// Empty strings fill the fields the submission leaves unused; Map.of rejects null values,
		// so they could not be passed as null here.
		post(web, "/rest/submissions", "application/json", JSON.writeValueAsString(Map.of("sessionIdentifier", id,
				"code", code, "setup", "", "path", "", "jobSubmissionId", "", "submissionLabel", "submission")));

		SessionService sessions = LsafClient.getSessionService();
		// The session started over HTTP must appear among the client's sessions, since both logons
		// are made as the same user.
		assertTrue(sessions.getCurrentUserSessions().stream().map(Session::getId).anyMatch(id::equals));
		// the session is idle again once the submission completed
		for (int i = 0; i < 100 && sessions.getSession(id).getState() != SessionState.IDLE; i++) {
			// At most 100 waits of 100 ms, about ten seconds; if the session is still busy after
			// that, the assertion below fails.
			Thread.sleep(100);
		}
		assertEquals(SessionState.IDLE, sessions.getSession(id).getState());
		// The log is read once for the check and once more as the failure message.
		assertTrue(sessions.getLogFileContents(id).contains(code), sessions.getLogFileContents(id));
		// The session is ended first, and endSession must answer it in state ENDED; only then is
		// it deleted, after which a lookup by id must fail.
		assertEquals(SessionState.ENDED, sessions.endSession(id).getState());
		sessions.deleteSession(id);
		assertThrows(SessionNotFoundException.class, () -> sessions.getSession(id));
	}

	@Test
	void unknownRunsAndSessionsAreNotFound() {
		assertThrows(JobSubmissionNotFoundException.class,
				() -> LsafClient.getJobSubmissionService().getJobSubmission("no-such-submission"));
		assertThrows(SessionNotFoundException.class, () -> LsafClient.getSessionService().getSession("no-such-session"));
		// a job that is not there runs and fails at once
		JobSubmission missing = LsafClient.getJobSubmissionService().submitWorkspaceJob("/submission-none-" + System.nanoTime() + "/x.job", null);
		assertEquals(SummaryStatus.COMPLETED, missing.getJobSubmissionStatus().getSummaryStatus());
		assertEquals(DetailStatus.COMPLETED_FAILED, missing.getJobSubmissionStatus().getDetailStatus());
		assertFalse(missing.getJobSubmissionStatus().getStatusMessage().isEmpty());
	}

	/** A program and a job running it, in the workspace; answers the job's path. */
	private static String workspaceJob(Path dir, String folder, String code) throws Exception {
		// createTempFile gives the local program a unique name in the temporary directory; its
		// content is then uploaded as prog.sas in the workspace folder.
		Path program = Files.write(Files.createTempFile(dir, "prog", ".sas"), code.getBytes(StandardCharsets.UTF_8));
		LsafClient.getWorkspaceService().createFile(folder + "/prog.sas", program.toString(), true);
		// The job runs the one program and has a single CHARACTER parameter "greeting" whose
		// default is "hello".
		Job job = new Job(folder + "/run.job", null, SourceLocation.WORKSPACE);
		job.setPrograms(Collections.singletonList(new JobProgram(folder + "/prog.sas")));
		job.setParameters(List.of(new JobParameter("greeting", "Greeting", JobParameter.ParameterType.CHARACTER, "hello")));
		return LsafClient.getJobService().createWorkspaceJob(job, false, false).getPath();
	}

	private static String post(HttpClient c, String path, String type, String body) throws Exception {
		HttpResponse<String> r = c.send(HttpRequest.newBuilder(URI.create(TestServer.baseUrl() + path)).header("Content-Type", type)
				.POST(HttpRequest.BodyPublishers.ofString(body)).build(), HttpResponse.BodyHandlers.ofString());
		// The client is built without a redirect policy, which in java.net.http means redirects
		// are not followed, so a 302 reply reaches this check and is accepted beside 200.
		assertTrue(r.statusCode() == 200 || r.statusCode() == 302, path + ": " + r.statusCode() + " " + r.body());
		return r.body();
	}

	/**
	 * Polls the submission by id every 100 ms until its summary status is COMPLETED, for at most
	 * 300 waits, about thirty seconds; it answers the last state read, completed or not, and
	 * answers the given submission unchanged if it was already complete.
	 */
	private static JobSubmission waitForCompletion(JobSubmission submission) throws Exception {
		JobSubmission s = submission;
		for (int i = 0; i < 300 && s.getJobSubmissionStatus().getSummaryStatus() != SummaryStatus.COMPLETED; i++) {
			Thread.sleep(100);
			s = LsafClient.getJobSubmissionService().getJobSubmission(submission.getId());
		}
		return s;
	}
}
