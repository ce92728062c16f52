/*
 * Drives process flows end to end against the test server. Each test uploads a BPMN definition
 * into a fresh repository folder, deploys it from there for the organization context type, and
 * creates a flow of it in the organization found at /LSAF. The first test activates the flow,
 * checks the dashboard over HTTP, works its one task through assign, start and complete, polls
 * until the flow is COMPLETED, and writes its manifest. The second edits a job task's setup. The
 * third takes server beans from the Spring web context to start the flow's process instance
 * directly, then calls the completion handler on a flow that was never activated.
 */
package com.ralnoro.lsaf.api;

import static org.junit.jupiter.api.Assertions.assertEquals;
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
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.context.support.WebApplicationContextUtils;

import com.ralnoro.lsaf.LsafClient;
import com.ralnoro.lsaf.content.common.FileCreateInfo;
import com.ralnoro.lsaf.workflow.element.CompletedElement;
import com.ralnoro.lsaf.workflow.element.Element;
import com.ralnoro.lsaf.workflow.processflow.ProcessFlow;
import com.ralnoro.lsaf.workflow.processflow.ProcessFlowDescriptor.FlowStatus;
import com.ralnoro.lsaf.workflow.processflow.setup.ElementSetup;
import com.ralnoro.lsaf.workflow.processflow.setup.JobTaskSetup;
import com.ralnoro.lsaf.workflow.task.Task;
import com.ralnoro.lsaf.svcs.security.authentication.server.RunAsContext;
import com.ralnoro.lsaf.svcs.security.authentication.server.RunAsManager;
import com.ralnoro.lsaf.svcs.work.processflow.client.ProcessFlowService;
import com.ralnoro.lsaf.svcs.work.processflow.server.ServerProcessFlowService;
import com.ralnoro.lsaf.svcs.work.workflow.client.ProcessVariable;
import com.ralnoro.lsaf.svcs.work.workflow.client.WorkflowService;
import com.ralnoro.lsaf.test.TestServer;

/**
 * Workflow: a process definition with one user task deployed from the repository, a process flow of it created in the
 * organization and listed, its setup read, the flow activated and its task assigned, started and completed, which
 * completes the flow, and the flow's manifest written, through the Java API; the completion of a flow's instance
 * handled before the flow's start is saved completes the flow too.
 */
class ApiWorkflowTest {

	/**
	 * The smallest process with a task: start, one user task with id review, end. Its process id
	 * workflowReview is the key that deployment answers and that a flow names; the third test
	 * reuses this text with that id replaced.
	 */
	private static final String DEFINITION = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
			+ "<definitions xmlns=\"http://www.omg.org/spec/BPMN/20100524/MODEL\" targetNamespace=\"urn:workflow\">\n"
			+ "  <process id=\"workflowReview\" name=\"workflow review\" isExecutable=\"true\">\n"
			+ "    <startEvent id=\"start\"/>\n"
			+ "    <sequenceFlow id=\"toReview\" sourceRef=\"start\" targetRef=\"review\"/>\n"
			+ "    <userTask id=\"review\" name=\"Review\"/>\n"
			+ "    <sequenceFlow id=\"toEnd\" sourceRef=\"review\" targetRef=\"end\"/>\n"
			+ "    <endEvent id=\"end\"/>\n"
			+ "  </process>\n"
			+ "</definitions>\n";

	/** A wait of a fractional duration held by a data object before a user task with a form property of no type. */
	private static final String TIMER_DEFINITION = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
			+ "<definitions xmlns=\"http://www.omg.org/spec/BPMN/20100524/MODEL\" xmlns:activiti=\"http://activiti.org/bpmn\"\n"
			+ "    xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" targetNamespace=\"urn:workflow\">\n"
			+ "  <process id=\"workflowTimer\" name=\"workflow timer\" isExecutable=\"true\">\n"
			+ "    <dataObject id=\"delay\" name=\"delay\" itemSubjectRef=\"xsd:string\">\n"
			+ "      <extensionElements><activiti:value>PT1.5S</activiti:value></extensionElements>\n"
			+ "    </dataObject>\n"
			+ "    <startEvent id=\"start\"/>\n"
			+ "    <sequenceFlow id=\"toWait\" sourceRef=\"start\" targetRef=\"wait\"/>\n"
			+ "    <intermediateCatchEvent id=\"wait\"><timerEventDefinition><timeDuration>${delay}</timeDuration>"
			+ "</timerEventDefinition></intermediateCatchEvent>\n"
			+ "    <sequenceFlow id=\"toReview\" sourceRef=\"wait\" targetRef=\"review\"/>\n"
			+ "    <userTask id=\"review\" name=\"Review\">\n"
			+ "      <extensionElements><activiti:formProperty id=\"note\" name=\"Note\"/></extensionElements>\n"
			+ "    </userTask>\n"
			+ "    <sequenceFlow id=\"toEnd\" sourceRef=\"review\" targetRef=\"end\"/>\n"
			+ "    <endEvent id=\"end\"/>\n"
			+ "  </process>\n"
			+ "</definitions>\n";

	/** One job task, its job not chosen yet. */
	private static final String JOB_DEFINITION = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
			+ "<definitions xmlns=\"http://www.omg.org/spec/BPMN/20100524/MODEL\" targetNamespace=\"urn:workflow\">\n"
			+ "  <process id=\"workflowJob\" name=\"workflow job\" isExecutable=\"true\">\n"
			+ "    <startEvent id=\"start\"/>\n"
			+ "    <sequenceFlow id=\"toRun\" sourceRef=\"start\" targetRef=\"run\"/>\n"
			+ "    <callActivity id=\"run\" name=\"Run\" calledElement=\"_SAS_RUN_JOB_WAIT_TO_COMPLETE_\"/>\n"
			+ "    <sequenceFlow id=\"toEnd\" sourceRef=\"run\" targetRef=\"end\"/>\n"
			+ "    <endEvent id=\"end\"/>\n"
			+ "  </process>\n"
			+ "</definitions>\n";

	@BeforeAll
	static void logon() throws Exception {
		LsafClient.logon(TestServer.baseUrl(), TestServer.ADMIN_USER, TestServer.ADMIN_PASSWORD.getBytes(StandardCharsets.UTF_8));
	}

	@AfterAll
	static void logoff() {
		LsafClient.logoff();
	}

	/**
	 * The flow starts NOT_STARTED, becomes ACTIVE with its single task unassigned, and must reach
	 * COMPLETED once that task is completed.
	 */
	@Test
	void definitionFlowSetupAndTask(@TempDir Path dir) throws Exception {
		String file = "/LSAF/Files/workflow-" + System.nanoTime() + "/review.bpmn20.xml";
		Path local = Files.write(dir.resolve("review.bpmn20.xml"), DEFINITION.getBytes(StandardCharsets.UTF_8));
		LsafClient.getRepositoryService().createFile(file, local.toString(), null, true);
		// the context types of a deployment: the context types sas:organization, sas:project, sas:analysis
		assertEquals("workflowReview", LsafClient.getProcessDefinitionService().deployProcessDefinitionFromRepository(file, null,
				Collections.singleton("sas:organization"), "workflow review", true, true).getProcessDefinitionKey());
		// The deployed definition must be listed under the context type it was deployed for.
		assertTrue(LsafClient.getProcessDefinitionService().getProcessDefinitionsByContextType("sas:organization").stream()
				.anyMatch(d -> "workflowReview".equals(d.getProcessDefinitionKey())));
		// The timer definition goes into the same folder and is only deployed; no flow of it is
		// created, so its wait, the ISO 8601 duration PT1.5S (1.5 seconds) read through ${delay},
		// never runs here.
		String timerFile = file.replace("review.bpmn20.xml", "timer.bpmn20.xml");
		Path timerLocal = Files.write(dir.resolve("timer.bpmn20.xml"), TIMER_DEFINITION.getBytes(StandardCharsets.UTF_8));
		LsafClient.getRepositoryService().createFile(timerFile, timerLocal.toString(), null, true);
		assertEquals("workflowTimer", LsafClient.getProcessDefinitionService().deployProcessDefinitionFromRepository(timerFile,
				null, Collections.singleton("sas:organization"), "workflow timer", true, true).getProcessDefinitionKey());

		// The organization's id is the context the flow is created in; createProcessFlow takes
		// that id, the flow's name and the definition key.
		String organization = LsafClient.getRepositoryService().getContext("/LSAF").getId();
		ProcessFlow flow = LsafClient.getProcessFlowService().createProcessFlow(organization, "reviewFlow", "workflowReview");
		assertEquals(FlowStatus.NOT_STARTED, flow.getStatus());
		assertTrue(LsafClient.getProcessFlowService().getAllProcessFlowDescriptors().stream()
				.anyMatch(d -> flow.getId().equals(d.getId())));
		List<String> setups = new ArrayList<>();
		for (ElementSetup setup : LsafClient.getProcessFlowSetupService().getElementSetups(flow.getId())) {
			setups.add(setup.getElementId());
		}
		// Exactly one setup is expected, for the review task, and none for the start and end
		// events.
		assertEquals(List.of("review"), setups);

		assertEquals(FlowStatus.ACTIVE, LsafClient.getProcessFlowService().activateProcessFlow(flow.getId()).getStatus());
		// After activation the flow waits at its one user task, so one current element is
		// expected, and the cast to Task holds for it.
		List<Element> current = new ArrayList<>(LsafClient.getTaskService().getCurrentElementsByProcessFlow(flow.getId()));
		assertEquals(1, current.size());
		Task review = (Task) current.get(0);
		assertEquals(Task.TaskStatus.UNASSIGNED, review.getTaskStatus());
		// the dashboard lists the unassigned task
		HttpClient http = HttpClient.newBuilder().cookieHandler(new CookieManager()).build();
		// A separate web login is needed because this HTTP client shares no cookie with the client
		// logon; the reply body is discarded, since only the cookie matters.
		http.send(HttpRequest.newBuilder(URI.create(TestServer.baseUrl() + "/j_spring_security_check"))
				.header("Content-Type", "application/x-www-form-urlencoded").POST(HttpRequest.BodyPublishers.ofString(
						"j_username=" + TestServer.ADMIN_USER + "&j_password=" + TestServer.ADMIN_PASSWORD)).build(),
				HttpResponse.BodyHandlers.discarding());
		HttpResponse<String> tasks = http.send(HttpRequest.newBuilder(URI.create(TestServer.baseUrl() + "/rest/dashboard/tasks"))
				.build(), HttpResponse.BodyHandlers.ofString());
		assertEquals(200, tasks.statusCode(), tasks.body());
		// The reply is searched as text for the flow's name in a "processFlow" field; it is not
		// parsed as JSON.
		assertTrue(tasks.body().contains("\"processFlow\":\"reviewFlow\""), tasks.body());

		// the flow's context (the organization) is the administrator's: he may be assigned the task
		LsafClient.getTaskService().assignTask(review.getId(), TestServer.ADMIN_USER);
		// Start and complete follow the assignment on the same task id, in that order.
		LsafClient.getTaskService().startTask(review.getId());
		LsafClient.getTaskService().completeTask(review.getId(), 1.5f, null, "reviewed");
		List<String> completed = new ArrayList<>();
		for (CompletedElement e : LsafClient.getTaskService().getCompletedElementsByProcessFlow(flow.getId())) {
			completed.add(e.getElementId());
		}
		// The completed elements must list exactly the review task.
		assertEquals(List.of("review"), completed);
		// the flow is marked completed after the commit, when the engine's completion event is handled (asynchronously)
		FlowStatus status = LsafClient.getProcessFlowService().getProcessFlowById(flow.getId()).getStatus();
		// At most 50 waits of 100 ms, about five seconds; the status read last decides the
		// assertion.
		for (int i = 0; i < 50 && status != FlowStatus.COMPLETED; i++) {
			Thread.sleep(100);
			status = LsafClient.getProcessFlowService().getProcessFlowById(flow.getId()).getStatus();
		}
		assertEquals(FlowStatus.COMPLETED, status);

		// the manifest of the flow, written next to its definition (the definition has no diagram section)
		String manifest = file.substring(0, file.lastIndexOf('/')) + "/reviewFlow.pmnf";
		// The manifest path is the definition's folder plus "/reviewFlow.pmnf", for example
		// "/LSAF/Files/workflow-<n>/reviewFlow.pmnf", and createProcessFlowManifest must answer
		// that same path.
		assertEquals(manifest, LsafClient.getProcessFlowService().createProcessFlowManifest(flow.getId(),
				new FileCreateInfo(manifest)));
	}

	/**
	 * Saves the job task's setup once as read, then saves it again with a new name and null
	 * parameter values, and expects the new name to be stored.
	 */
	@Test
	void jobTaskSetupRenamedWithoutParameterValues(@TempDir Path dir) throws Exception {
		String file = "/LSAF/Files/workflow-" + System.nanoTime() + "/job.bpmn20.xml";
		LsafClient.getRepositoryService().createFile(file, Files.write(dir.resolve("job.bpmn20.xml"),
				JOB_DEFINITION.getBytes(StandardCharsets.UTF_8)).toString(), null, true);
		LsafClient.getProcessDefinitionService().deployProcessDefinitionFromRepository(file, null,
				Collections.singleton("sas:organization"), "workflow job", true, true);
		ProcessFlow flow = LsafClient.getProcessFlowService().createProcessFlow(
				LsafClient.getRepositoryService().getContext("/LSAF").getId(), "jobFlow", "workflowJob");
		// The job definition has one call activity and so one setup, which is expected to come
		// back as a JobTaskSetup.
		JobTaskSetup setup = (JobTaskSetup) LsafClient.getProcessFlowSetupService().getElementSetups(flow.getId()).iterator().next();
		// The first save writes the setup back unchanged, before any edit.
		LsafClient.getProcessFlowSetupService().updateElementSetup(setup);
		// a name-only change, the job and its (absent) parameter values left as they are
		setup.setName("Run renamed");
		// Null parameter values must not make the second save fail or lose the new name.
		setup.setParameterValues(null);
		LsafClient.getProcessFlowSetupService().updateElementSetup(setup);
		assertEquals("Run renamed", LsafClient.getProcessFlowSetupService().getElementSetups(flow.getId()).iterator().next().getName());
	}

	/** The completion of the flow's instance is handled while the flow is still recorded as not started. */
	@Test
	void flowCompletedBeforeItsStartIsSavedIsCompleted(@TempDir Path dir) throws Exception {
		String file = "/LSAF/Files/workflow-" + System.nanoTime() + "/pending.bpmn20.xml";
		LsafClient.getRepositoryService().createFile(file, Files.write(dir.resolve("pending.bpmn20.xml"),
				DEFINITION.replace("workflowReview", "workflowPending").getBytes(StandardCharsets.UTF_8)).toString(), null, true);
		LsafClient.getProcessDefinitionService().deployProcessDefinitionFromRepository(file, null,
				Collections.singleton("sas:organization"), "workflow pending", true, true);
		ProcessFlow flow = LsafClient.getProcessFlowService().createProcessFlow(
				LsafClient.getRepositoryService().getContext("/LSAF").getId(), "pendingFlow", "workflowPending");
		// The server's own beans come from the web application context of the test server's
		// servlet context, so the calls below run inside the server rather than through the
		// client.
		WebApplicationContext root = WebApplicationContextUtils.getRequiredWebApplicationContext(TestServer.start().getServletContext());
		ServerProcessFlowService flows = root.getBean("serverProcessFlowService", ServerProcessFlowService.class);
		// The server calls need a current user: the run-as context is set for the administrator
		// before the instance starts and reset in finally, so a failure cannot leave it set.
		RunAsContext rac = root.getBean("runAsManager", RunAsManager.class).buildRunAsUserContext(TestServer.ADMIN_USER);
		rac.run();
		String instance;
		try {
			// the instance is started with the flow's variable, as the flow's activation starts it
			instance = root.getBean("workflowService", WorkflowService.class).startProcessInstance(root.getBean("processFlowService",
					ProcessFlowService.class).getProcessFlowByIdentifier(flow.getId()).getProcessDefinition(),
					List.of(new ProcessVariable("sas_process_flow_id", flow.getId()))).getIdentifier();
		} finally {
			rac.reset();
		}
		// as the listener of the engine's completion event calls it: the flow is set active, then completed
		flows.handleProcessFlowCompletion(instance);
		// activateProcessFlow was never called on this flow, so reading COMPLETED shows that the
		// handler moved it on from NOT_STARTED.
		assertEquals(FlowStatus.COMPLETED, LsafClient.getProcessFlowService().getProcessFlowById(flow.getId()).getStatus());
	}
}
