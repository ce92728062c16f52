package com.ralnoro.lsaf.api;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.context.support.WebApplicationContextUtils;

import com.ralnoro.lsaf.LsafClient;
import com.ralnoro.lsaf.clinical.common.AttributeValue;
import com.ralnoro.lsaf.clinical.study.tlf.StudyTlfInfo;
import com.ralnoro.lsaf.clinical.study.tlf.StudyTlfService;
import com.ralnoro.lsaf.clinical.tlf.Tlf;
import com.ralnoro.lsaf.core.Attribute;
import com.ralnoro.lsaf.core.type.TypeConstants;
import com.ralnoro.lsaf.security.principal.Principal;
import com.ralnoro.lsaf.svcs.core.type.client.AttributeDefinition;
import com.ralnoro.lsaf.svcs.core.type.client.Type;
import com.ralnoro.lsaf.svcs.core.type.client.TypeService;
import com.ralnoro.lsaf.svcs.core.type.client.TypeUpdateInfo;
import com.ralnoro.lsaf.svcs.security.authentication.server.RunAsContext;
import com.ralnoro.lsaf.svcs.security.authentication.server.RunAsManager;
import com.ralnoro.lsaf.test.TestServer;
import com.ralnoro.lsaf.workflow.AttributeMapping;
import com.ralnoro.lsaf.workflow.AutoFlowType;
import com.ralnoro.lsaf.workflow.FlowAttributeType;
import com.ralnoro.lsaf.workflow.FlowElementMapping;
import com.ralnoro.lsaf.workflow.autoflow.AutoFlowSetupException;
import com.ralnoro.lsaf.workflow.element.Element;
import com.ralnoro.lsaf.workflow.processdefinition.ProcessDefinitionInfo;
import com.ralnoro.lsaf.workflow.processdefinition.ProcessDefinitionMapping;
import com.ralnoro.lsaf.workflow.processdefinition.ProcessDefinitionMappingUpdateException;
import com.ralnoro.lsaf.workflow.processdefinition.ProcessDefinitionService;
import com.ralnoro.lsaf.workflow.processflow.ProcessFlowDescriptor;
import com.ralnoro.lsaf.workflow.processflow.setup.ElementSetup;
import com.ralnoro.lsaf.workflow.processflow.setup.TaskSetup;

/**
 * Auto flows: the TLF auto flow mapping of a deployed process definition stored (one user task attribute
 * mapped to a TLF attribute, enabled), read back, and the definition listed among those mapped for auto flows,
 * through the Java API; an update that names a revision read before another update is refused, and so is an auto
 * flow at a context that is not a study. An auto flow launched from a TLF of a study (an analysis context) by an
 * enabled mapping for analyses: the flow holds the TLF's mapped attribute value in its task setup, and a second auto
 * flow from the same TLF is refused while the first is not completed.
 */
class ApiAutoFlowTest {

	private static final String DEFINITION = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
			+ "<definitions xmlns=\"http://www.omg.org/spec/BPMN/20100524/MODEL\" targetNamespace=\"urn:autoflow\">\n"
			+ "  <process id=\"%s\" name=\"auto flow\" isExecutable=\"true\">\n"
			+ "    <startEvent id=\"start\"/>\n"
			+ "    <sequenceFlow id=\"toReview\" sourceRef=\"start\" targetRef=\"review\"/>\n"
			+ "    <userTask id=\"review\" name=\"Review\"/>\n"
			+ "    <sequenceFlow id=\"toEnd\" sourceRef=\"review\" targetRef=\"end\"/>\n"
			+ "    <endEvent id=\"end\"/>\n"
			+ "  </process>\n"
			+ "</definitions>\n";

	/** The administrator gets the privileges to manage studies in the organization and extended attributes. */
	@BeforeAll
	static void logon() throws Exception {
		logonAdmin();
		String organization = LsafClient.getRepositoryService().getContext("/LSAF").getId();
		Principal admin = LsafClient.getUserService().getUserDescriptorByUserId(TestServer.ADMIN_USER);
		// the server takes the role's name second
		LsafClient.getRoleService().createRole(organization, "autoflow-" + System.nanoTime(), "auto flows",
				Set.of("PRIVILEGE_MANAGE_STUDIES"), Set.of(admin));
		LsafClient.getGlobalPrivilegeService().grantPrivilege(TestServer.ADMIN_USER, "PRIVILEGE_MANAGE_EXTENDED_ATTRIBUTES");
		LsafClient.logoff();
		logonAdmin();
	}

	private static void logonAdmin() throws Exception {
		LsafClient.logon(TestServer.baseUrl(), TestServer.ADMIN_USER, TestServer.ADMIN_PASSWORD.getBytes(StandardCharsets.UTF_8));
	}

	@AfterAll
	static void logoff() {
		LsafClient.logoff();
	}

	@Test
	void definitionMapping(@TempDir Path dir) throws Exception {
		String file = "/LSAF/Files/autoflow-" + System.nanoTime() + "/auto.bpmn20.xml";
		Path local = Files.write(dir.resolve("auto.bpmn20.xml"), String.format(DEFINITION, "autoflow").getBytes(StandardCharsets.UTF_8));
		LsafClient.getRepositoryService().createFile(file, local.toString(), null, true);
		ProcessDefinitionService definitions = LsafClient.getProcessDefinitionService();
		definitions.deployProcessDefinitionFromRepository(file, null, Collections.singleton("Organization"), "auto flow", true, true);

		ProcessDefinitionMapping mapping = definitions.getProcessDefinitionMappingByType(AutoFlowType.TLF, "autoflow");
		assertEquals(-1L, mapping.getMappingRevision());
		FlowElementMapping review = new FlowElementMapping("review", Element.ElementType.USER_TASK);
		review.setAttributeMapping(List.of(new AttributeMapping("outputTitle", "Title", FlowAttributeType.TEXT)));
		mapping.setElementMapping(List.of(review));
		mapping.setEnableAutoFlowMapping(true);
		assertEquals(0L, definitions.updateProcessDefinitionMapping(mapping).getMappingRevision());

		ProcessDefinitionMapping stored = definitions.getProcessDefinitionMappingByType(AutoFlowType.TLF, "autoflow");
		assertTrue(stored.isEnableAutoFlowMapping());
		assertEquals("review", stored.getElementMapping().get(0).getElementId());
		assertEquals("Title", stored.getElementMapping().get(0).getAttributeMapping().get(0).getMapAttrName());
		List<String> mapped = new ArrayList<>();
		for (ProcessDefinitionInfo info : definitions.getProcessDefinitionsMappedForAutoFlow("sas:organization", AutoFlowType.TLF, true)) {
			mapped.add(info.getProcessDefinitionKey());
		}
		assertTrue(mapped.contains("autoflow"), mapped.toString());

		// the first mapping still names revision -1
		assertThrows(ProcessDefinitionMappingUpdateException.class, () -> definitions.updateProcessDefinitionMapping(mapping));
		// the definition is mapped at organizations, but auto flows are launched at studies only
		String organization = LsafClient.getRepositoryService().getContext("/LSAF").getId();
		AutoFlowSetupException notStudy = assertThrows(AutoFlowSetupException.class,
				() -> LsafClient.getAutoFlowService().createAutoFlow(organization, "autoflow", AutoFlowType.TLF, "AF_", "tlf1"));
		assertTrue(notStudy.getMessage().contains("study"), notStudy.getMessage());
	}

	@Test
	void tlfAutoFlow(@TempDir Path dir) throws Exception {
		String taskAttribute = addTaskAttribute();
		String file = "/LSAF/Files/autoflowTlf-" + System.nanoTime() + "/tlf.bpmn20.xml";
		Path local = Files.write(dir.resolve("tlf.bpmn20.xml"), String.format(DEFINITION, "autoflowTlf").getBytes(StandardCharsets.UTF_8));
		LsafClient.getRepositoryService().createFile(file, local.toString(), null, true);
		ProcessDefinitionService definitions = LsafClient.getProcessDefinitionService();
		definitions.deployProcessDefinitionFromRepository(file, null, Collections.singleton("Analyses"), "auto flow TLF", true, true);
		// the client states that its mapping is complete; the server stores it as given
		ProcessDefinitionMapping mapping = new ProcessDefinitionMapping("autoflowTlf", AutoFlowType.TLF, true, -1L);
		FlowElementMapping review = new FlowElementMapping("review", Element.ElementType.USER_TASK);
		review.setAttributeMapping(List.of(new AttributeMapping(taskAttribute, "Title", FlowAttributeType.TEXT)));
		mapping.setElementMapping(List.of(review));
		mapping.setEnableAutoFlowMapping(true);
		definitions.updateProcessDefinitionMapping(mapping);

		String studyPath = "/LSAF/autoflowTlf-" + System.nanoTime();
		String studyId = LsafClient.getRepositoryService().createContext(studyPath, TypeConstants.TYPE_ANALYSIS).getId();
		StudyTlfService tlfs = LsafClient.getStudyTlfService();
		tlfs.setTlfs(new StudyTlfInfo(studyId, "ADaM", "analysis", List.of(new Tlf(null, "sas:tlf", "Demographics", "T14.1.1", null, 1, 0,
				List.of(new AttributeValue("Title", "Demographics of the safety population")), true)), tlfs.getTlfs(studyId, "ADaM", "analysis").getRevision()));
		String tlfId = tlfs.getStudyTlfByTlfIdentifier(studyId, "ADaM", "analysis", "T14.1.1").getId();

		ProcessFlowDescriptor flow = LsafClient.getAutoFlowService().createAutoFlow(studyId, "autoflowTlf", AutoFlowType.TLF, "AF_", tlfId);
		assertEquals("AF_T14.1.1", flow.getName());
		assertEquals(AutoFlowType.TLF, flow.getAutoFlowType());
		assertEquals(studyPath, LsafClient.getProcessFlowService().getProcessFlowById(flow.getId()).getContextPath());
		List<Object> values = new ArrayList<>();
		for (ElementSetup setup : LsafClient.getProcessFlowSetupService().getElementSetups(flow.getId())) {
			for (Attribute a : ((TaskSetup) setup).getAttributes()) {
				if (taskAttribute.equals(a.getId())) {
					values.add(a.getValue());
				}
			}
		}
		assertEquals(List.of("Demographics of the safety population"), values);

		// the TLF's flow is found by its source while it is not completed
		AutoFlowSetupException second = assertThrows(AutoFlowSetupException.class,
				() -> LsafClient.getAutoFlowService().createAutoFlow(studyId, "autoflowTlf", AutoFlowType.TLF, "AF2_", tlfId));
		assertTrue(second.getMessage().contains("at most one"), second.getMessage());
	}

	/** No page of this server extends types: the type service of the server adds a text attribute to tasks, as the administrator. */
	private static String addTaskAttribute() throws Exception {
		WebApplicationContext root = WebApplicationContextUtils.getRequiredWebApplicationContext(TestServer.start().getServletContext());
		TypeService types = root.getBean("typeService", TypeService.class);
		RunAsContext rac = root.getBean("runAsManager", RunAsManager.class).buildRunAsUserContext(TestServer.ADMIN_USER);
		rac.run();
		try {
			Type task = types.getTypeById("sas:task");
			List<AttributeDefinition> extended = new ArrayList<>();
			for (AttributeDefinition ad : task.getDeclaredAttributeDefinitions()) {
				if (ad.isExtended()) {
					extended.add(ad);
				}
			}
			// the server names a new attribute
			AttributeDefinition title = new AttributeDefinition();
			title.setDisplayName("auto flow title " + System.nanoTime());
			title.setAttributeType(AttributeDefinition.AttributeType.STRING);
			title.setExtended(true);
			extended.add(title);
			TypeUpdateInfo update = new TypeUpdateInfo();
			update.setId(task.getId());
			update.setRevision(task.getRevision());
			update.setExtendedAttributeDefinitions(extended);
			for (AttributeDefinition ad : types.updateType(update).getAttributeDefinitions()) {
				if (title.getDisplayName().equals(ad.getDisplayName())) {
					return ad.getName();
				}
			}
			throw new IllegalStateException("no task attribute " + title.getDisplayName());
		} finally {
			rac.reset();
		}
	}
}
