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

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.ralnoro.lsaf.LsafClient;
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

/**
 * Job P7, auto flows: the TLF auto flow mapping of a deployed process definition stored (one user task attribute
 * mapped to a TLF attribute, enabled), read back, and the definition listed among those mapped for auto flows,
 * through the Java API; an update that names a revision read before another update is refused, and so is an auto
 * flow at a context that is not a study.
 */
class ApiAutoFlowTest {

	private static final String DEFINITION = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
			+ "<definitions xmlns=\"http://www.omg.org/spec/BPMN/20100524/MODEL\" targetNamespace=\"urn:p7\">\n"
			+ "  <process id=\"p7auto\" name=\"P7 auto\" isExecutable=\"true\">\n"
			+ "    <startEvent id=\"start\"/>\n"
			+ "    <sequenceFlow id=\"toReview\" sourceRef=\"start\" targetRef=\"review\"/>\n"
			+ "    <userTask id=\"review\" name=\"Review\"/>\n"
			+ "    <sequenceFlow id=\"toEnd\" sourceRef=\"review\" targetRef=\"end\"/>\n"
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

	@Test
	void definitionMapping(@TempDir Path dir) throws Exception {
		String file = "/LSAF/Files/p7auto-" + System.nanoTime() + "/auto.bpmn20.xml";
		Path local = Files.write(dir.resolve("auto.bpmn20.xml"), DEFINITION.getBytes(StandardCharsets.UTF_8));
		LsafClient.getRepositoryService().createFile(file, local.toString(), null, true);
		ProcessDefinitionService definitions = LsafClient.getProcessDefinitionService();
		definitions.deployProcessDefinitionFromRepository(file, null, Collections.singleton("Organization"), "P7 auto", true, true);

		ProcessDefinitionMapping mapping = definitions.getProcessDefinitionMappingByType(AutoFlowType.TLF, "p7auto");
		assertEquals(-1L, mapping.getMappingRevision());
		FlowElementMapping review = new FlowElementMapping("review", Element.ElementType.USER_TASK);
		review.setAttributeMapping(List.of(new AttributeMapping("outputTitle", "Title", FlowAttributeType.TEXT)));
		mapping.setElementMapping(List.of(review));
		mapping.setEnableAutoFlowMapping(true);
		assertEquals(0L, definitions.updateProcessDefinitionMapping(mapping).getMappingRevision());

		ProcessDefinitionMapping stored = definitions.getProcessDefinitionMappingByType(AutoFlowType.TLF, "p7auto");
		assertTrue(stored.isEnableAutoFlowMapping());
		assertEquals("review", stored.getElementMapping().get(0).getElementId());
		assertEquals("Title", stored.getElementMapping().get(0).getAttributeMapping().get(0).getMapAttrName());
		List<String> mapped = new ArrayList<>();
		for (ProcessDefinitionInfo info : definitions.getProcessDefinitionsMappedForAutoFlow(null, AutoFlowType.TLF, true)) {
			mapped.add(info.getProcessDefinitionKey());
		}
		assertTrue(mapped.contains("p7auto"), mapped.toString());

		// the first mapping still names revision -1
		assertThrows(ProcessDefinitionMappingUpdateException.class, () -> definitions.updateProcessDefinitionMapping(mapping));
		// the definition is mapped at organizations, but auto flows are launched at studies only
		String organization = LsafClient.getRepositoryService().getContext("/LSAF").getId();
		AutoFlowSetupException notStudy = assertThrows(AutoFlowSetupException.class,
				() -> LsafClient.getAutoFlowService().createAutoFlow(organization, "p7auto", AutoFlowType.TLF, "AF_", "tlf1"));
		assertTrue(notStudy.getMessage().contains("study"), notStudy.getMessage());
	}
}
