/*
 * Runs a job, a process flow and a group through the older client, logged on by HlsClient.logon; a
 * second test checks that submitting an unknown job fails. The flow definition is deployed through
 * the static LsafClient, which is logged on only for that step and logged off in a finally block.
 * The steps need this order: the program is stored and checked out before the workspace job names
 * it, and the definition is deployed before a flow is created from it. Flows and groups are both
 * made under the /LSAF container.
 */
package com.ralnoro.lsaf.hls;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.ralnoro.hls.drug.client.impl.DrugServiceManagerImpl;
import com.ralnoro.hls.job.JobStatus;
import com.ralnoro.hls.job.JobSubmission;
import com.ralnoro.hls.job.exception.JobNotFoundException;
import com.ralnoro.hls.resource.ResourceSpecification;
import com.ralnoro.hls.resource.repository.RepositoryContainer;
import com.ralnoro.hls.security.group.Group;
import com.ralnoro.hls.security.group.GroupService;
import com.ralnoro.hls.security.principal.Principal;
import com.ralnoro.hls.security.user.User;
import com.ralnoro.hls.security.user.UserDescriptor;
import com.ralnoro.hls.work.processflow.DeploymentContextType;
import com.ralnoro.hls.work.processflow.ProcessFlowService;
import com.ralnoro.lsaf.LsafClient;
import com.ralnoro.lsaf.test.TestServer;

/**
 * Execution, workflow and security through the older API's client: a workspace job of a program run to completion (execution), a process flow
 * of a definition (deployed through the current API) created in the organization and deleted (workflow), the
 * administrator put into a new group of the organization (security).
 */
class HlsExecutionTest {

	/**
	 * A minimal executable BPMN process with start, one user task and end; its process id
	 * hlsReview is the id the later checks and createProcessFlow refer to.
	 */
	private static final String DEFINITION = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
			+ "<definitions xmlns=\"http://www.omg.org/spec/BPMN/20100524/MODEL\" targetNamespace=\"urn:hls\">\n"
			+ "  <process id=\"hlsReview\" name=\"hls review\" isExecutable=\"true\">\n"
			+ "    <startEvent id=\"start\"/>\n"
			+ "    <sequenceFlow id=\"toReview\" sourceRef=\"start\" targetRef=\"review\"/>\n"
			+ "    <userTask id=\"review\" name=\"Review\"/>\n"
			+ "    <sequenceFlow id=\"toEnd\" sourceRef=\"review\" targetRef=\"end\"/>\n"
			+ "    <endEvent id=\"end\"/>\n"
			+ "  </process>\n"
			+ "</definitions>\n";

	@Test
	void runAJobMakeAFlowAndGroupAUser(@TempDir Path dir) throws Exception {
		DrugServiceManagerImpl services = HlsClient.logon(TestServer.ADMIN_USER, TestServer.ADMIN_PASSWORD);
		String folder = "/LSAF/Files/hls-execution-" + System.nanoTime();
		Path program = Files.write(dir.resolve("hello.sas"), "data _null_; put 'hello'; run;".getBytes(StandardCharsets.UTF_8));
		services.getRepositoryResourceService().createFile(folder + "/hello.sas", program.toString(), null, true);
		// The job is created and submitted in the workspace, so the stored program is checked out
		// there first.
		services.getRepositoryResourceService().checkoutFileToWorkspace(folder + "/hello.sas");
		services.getJobService().createJobInWorkspace(folder, "hello.job",
				List.of(new ResourceSpecification(folder + "/hello.sas", null, ResourceSpecification.ResourceType.FILE, false)), null, false);
		JobSubmission submission = services.getJobExecutionService().submitJobInWorkspace(folder + "/hello.job", null);
		JobStatus status = submission.getJobStatus();
		// Polls at most 60 times, 500 ms apart (about 30 seconds), until the summary status is
		// COMPLETED. If the job is still running then, the assertion below fails and shows the
		// status message.
		for (int i = 0; i < 60 && status.getSummaryStatus() != JobStatus.SummaryStatus.COMPLETED; i++) {
			Thread.sleep(500);
			status = services.getJobExecutionService().getJobSubmissionStatus(submission);
		}
		assertEquals(JobStatus.DetailStatus.COMPLETED_SUCCESSFUL, status.getDetailStatus(), status.getStatusMessage());

		// the older API deploys no definitions: the current one deploys the definition of the flow
		Path bpmn = Files.write(dir.resolve("review.bpmn20.xml"), DEFINITION.getBytes(StandardCharsets.UTF_8));
		// LsafClient is used through static methods, so its logon applies to the calls that follow
		// until logoff.
		LsafClient.logon(TestServer.baseUrl(), TestServer.ADMIN_USER, TestServer.ADMIN_PASSWORD.getBytes(StandardCharsets.UTF_8));
		try {
			LsafClient.getRepositoryService().createFile(folder + "/review.bpmn20.xml", bpmn.toString(), null, true);
			// The deployment context "Organization" matches the DeploymentContextType.Organization
			// that the older client queries below.
			LsafClient.getProcessDefinitionService().deployProcessDefinitionFromRepository(folder + "/review.bpmn20.xml", null,
					Collections.singleton("Organization"), "hls", true, true);
		} finally {
			// Logging off in finally keeps a failed deployment from leaving the static client
			// logged on.
			LsafClient.logoff();
		}
		// The /LSAF resource serves as the organization container for both the process flow and
		// the group.
		RepositoryContainer organization = (RepositoryContainer) services.getRepositoryResourceService().getResource("/LSAF");
		ProcessFlowService flows = services.getProcessFlowService();
		assertTrue(flows.getProcessDefinitionsByType(DeploymentContextType.Organization).stream()
				.anyMatch(d -> "hlsReview".equals(d.getId())));
		String flowName = "hlsFlow" + System.nanoTime();
		// createProcessFlow returns the new flow, whose name must be the unique name passed in.
		assertEquals(flowName, flows.createProcessFlow(organization, flowName, "hlsReview").getName());
		assertTrue(flows.exists(organization, flowName));
		flows.deleteProcessFlow(organization, flowName);
		assertFalse(flows.exists(organization, flowName));

		// a new user would need an account of the system for its workspace: the administrator is grouped
		User user = services.getUserService().getUserByUserId(TestServer.ADMIN_USER);
		GroupService groups = services.getGroupService();
		// The remainder keeps the suffix at 0 to 99999; for example, nanoTime 123456789 gives
		// hlsGroup56789.
		String groupName = "hlsGroup" + (System.nanoTime() % 100000);
		Group group = groups.createGroup(organization, groupName, "hls", Set.<Principal>of(user));
		// Each member is read as a UserDescriptor, and the set of user ids must be exactly the
		// administrator's.
		assertEquals(Set.of(TestServer.ADMIN_USER), groups.getGroupByName(organization, groupName).getMembers().stream()
				.map(m -> ((UserDescriptor) m).getUserId()).collect(java.util.stream.Collectors.toSet()));
		assertTrue(groups.isMember(groupName, user, false));
		// Looking the group up by name must give the same identifier as the group that createGroup
		// returned.
		assertEquals(group.getIdentifier(), groups.getGroupDescriptorByName(organization, groupName).getIdentifier());
	}

	@Test
	void aMissingJobIsNotFound() throws Exception {
		DrugServiceManagerImpl services = HlsClient.logon(TestServer.ADMIN_USER, TestServer.ADMIN_PASSWORD);
		// A fresh path names no job, so the submission must throw JobNotFoundException.
		assertThrows(JobNotFoundException.class, () -> services.getJobExecutionService()
				.submitJobInWorkspace("/LSAF/Files/hls-execution-none-" + System.nanoTime() + ".job", Collections.emptySet()));
	}
}
