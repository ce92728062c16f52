package com.ralnoro.lsaf.api;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.ralnoro.lsaf.LsafClient;
import com.ralnoro.lsaf.clinical.study.StudyNotFoundException;
import com.ralnoro.lsaf.clinical.study.tlf.StudyTlfInfo;
import com.ralnoro.lsaf.clinical.study.tlf.StudyTlfService;
import com.ralnoro.lsaf.clinical.tlf.Tlf;
import com.ralnoro.lsaf.clinical.tlftemplate.TlfTemplate;
import com.ralnoro.lsaf.clinical.tlftemplate.TlfTemplateExistsException;
import com.ralnoro.lsaf.clinical.tlftemplate.TlfTemplateService;
import com.ralnoro.lsaf.content.repository.RepositoryService;
import com.ralnoro.lsaf.core.type.TypeConstants;
import com.ralnoro.lsaf.security.principal.Principal;
import com.ralnoro.lsaf.test.TestServer;

/**
 * Job P8 (studies and TLFs): a study created as an analysis context in the repository, its TLFs set and read, a TLF
 * template created and listed, through the Java API; a context that is no study is not found as one.
 */
class ApiClinicalStudyTest {

	private static final String MODEL = "analysis";

	/** The administrator gets the clinical privileges (manage studies in the organization, manage standards). */
	@BeforeAll
	static void logon() throws Exception {
		logonAdmin();
		String organization = LsafClient.getRepositoryService().getContext("/LSAF").getId();
		Principal admin = LsafClient.getUserService().getUserDescriptorByUserId(TestServer.ADMIN_USER);
		LsafClient.getRoleService().createRole(organization, organization, "p8-" + System.nanoTime(),
				Set.of("PRIVILEGE_MANAGE_STUDIES"), Set.of(admin));
		LsafClient.getGlobalPrivilegeService().grantPrivilege(TestServer.ADMIN_USER, "PRIVILEGE_MANAGE_STANDARDS");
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
	void studyTlfsAndTemplate() throws Exception {
		RepositoryService repository = LsafClient.getRepositoryService();
		String path = "/LSAF/p8-" + System.nanoTime();
		String studyId = repository.createContext(path, TypeConstants.TYPE_ANALYSIS).getId();

		StudyTlfService tlfs = LsafClient.getStudyTlfService();
		StudyTlfInfo empty = tlfs.getTlfs(studyId, "ADaM", MODEL);
		assertTrue(empty.getTlfs().isEmpty());
		StudyTlfInfo set = tlfs.setTlfs(new StudyTlfInfo(studyId, "ADaM", MODEL,
				List.of(new Tlf("Demographics", "T14.1.1", 1, false)), empty.getRevision()));
		assertEquals(empty.getRevision() + 1, set.getRevision());
		Tlf read = tlfs.getStudyTlfByTlfIdentifier(studyId, "ADaM", MODEL, "T14.1.1");
		assertEquals("Demographics", read.getName());
		assertEquals(1, tlfs.getTlfs(studyId, "ADaM", MODEL).getTlfs().size());

		TlfTemplateService templates = LsafClient.getTlfTemplateService();
		String name = "p8-" + System.nanoTime();
		TlfTemplate template = templates.createTlfTemplate(name, "Safety tables");
		assertTrue(templates.getTlfTemplates().stream().anyMatch(t -> t.getId().equals(template.getId())));
		assertThrows(TlfTemplateExistsException.class, () -> templates.createTlfTemplate(name, null));

		String organization = repository.getContext("/LSAF").getId();
		assertThrows(StudyNotFoundException.class, () -> tlfs.getTlfs(organization, "ADaM", MODEL));
	}
}
