/*
 * Runs the clinical macros against the test server as the administrator. It first grants the study
 * and standard privileges, then logs in again so that the new session carries them. The test
 * uploads two reference files and imports and checks in a standard through the server's own
 * standards bean under a run-as context. It then checks through the macros that the standard is
 * listed as published, that a new analysis context can be associated with it, and that the
 * association reads back from the study and from the standard. Macro calls go through ok from
 * MacroServicesTest, which asserts the success return code.
 */
package com.ralnoro.lsaf.macro;

import static com.ralnoro.lsaf.macro.MacroServicesTest.ok;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.context.support.WebApplicationContextUtils;

import com.ralnoro.lsaf.client.ServiceManager;
import com.ralnoro.lsaf.macro.clinical.standards.SasStandardsResult;
import com.ralnoro.lsaf.macro.clinical.standards.StandardsService;
import com.ralnoro.lsaf.macro.clinical.study.SasStudiesResult;
import com.ralnoro.lsaf.macro.clinical.study.StudyService;
import com.ralnoro.lsaf.macro.common.result.Result;
import com.ralnoro.lsaf.macro.content.repository.RepositoryService;
import com.ralnoro.lsaf.macro.security.authentication.AuthenticationService;
import com.ralnoro.lsaf.security.principal.Principal;
import com.ralnoro.lsaf.svcs.clinical.common.client.ClinicalConstants;
import com.ralnoro.lsaf.svcs.clinical.standards.client.ImportSourceType;
import com.ralnoro.lsaf.svcs.clinical.standards.client.ImportStandardParams;
import com.ralnoro.lsaf.svcs.security.authentication.server.RunAsContext;
import com.ralnoro.lsaf.svcs.security.authentication.server.RunAsManager;
import com.ralnoro.lsaf.test.TestServer;

/**
 * The clinical macros as the host calls them: the published standards listed, a study (an analysis context)
 * associated with a standard and the association read from both sides. No page of this server imports standards: the
 * standards service of the server does, as the administrator.
 */
class MacroClinicalTest {

	@BeforeAll
	static void login() throws Exception {
		// url() is used because the Consumer lambda cannot throw checked exceptions: it rethrows
		// any exception of TestServer.baseUrl as an IllegalStateException.
		ok(new Result(), r -> AuthenticationService.login(url(), TestServer.ADMIN_USER, TestServer.ADMIN_PASSWORD, null, null,
				null, null, r));
		// the privileges of the clinical services, which the registrars add after the administrator's setup
		ServiceManager services = AuthenticationService.getLsafSession().getServiceManager();
		// The id of the /LSAF context is the context under which the role below is created.
		String organization = services.getRepositoryService().getContext("/LSAF").getId();
		Principal admin = services.getUserService().getUserDescriptorByUserId(TestServer.ADMIN_USER);
		// The nanoTime suffix gives each run its own role name, so repeated runs against the same
		// server do not reuse an existing name.
		services.getRoleService().createRole(organization, "macro-study-" + System.nanoTime(), "manages the studies of the clinical macro test",
				Set.of("PRIVILEGE_MANAGE_STUDIES"), Set.of(admin));
		// The standards privilege is granted globally to the administrator, not through the role.
		services.getGlobalPrivilegeService().grantPrivilege(TestServer.ADMIN_USER, "PRIVILEGE_MANAGE_STANDARDS");
		// the privileges reach a new session
		ok(new Result(), AuthenticationService::logout);
		ok(new Result(), r -> AuthenticationService.login(url(), TestServer.ADMIN_USER, TestServer.ADMIN_PASSWORD, null, null,
				null, null, r));
	}

	@AfterAll
	static void logout() {
		ok(new Result(), AuthenticationService::logout);
	}

	@Test
	void publishedStandardAssociatedWithAStudy(@TempDir Path dir) throws Exception {
		// The nanoTime suffixes keep the folder and the standard name unique per run.
		String folder = "/LSAF/Files/macro-study-" + System.nanoTime();
		String name = "Macro Standard " + System.nanoTime();
		// The two CSV files are stored in the repository under .sas7bdat names: one table row, DM,
		// and one column, USUBJID, of that table, with CRLF row ends.
		Path tables = Files.write(dir.resolve("reftab.csv"), "NAME,Description\r\nDM,Demographics\r\n".getBytes(StandardCharsets.UTF_8));
		Path columns = Files.write(dir.resolve("refcol.csv"),
				"TABLENAME,ORDER,NAME,Label\r\nDM,1,USUBJID,Subject\r\n".getBytes(StandardCharsets.UTF_8));
		ok(new Result(), r -> RepositoryService.createFile(tables.toString(), folder + "/reftab.sas7bdat", null, null, null, r));
		ok(new Result(), r -> RepositoryService.createFile(columns.toString(), folder + "/refcol.sas7bdat", null, null, null, r));

		// The standards and run-as beans come from the server's root web application context, not
		// through a macro call.
		WebApplicationContext root = WebApplicationContextUtils.getRequiredWebApplicationContext(TestServer.start().getServletContext());
		// The name is fully qualified because the macro StandardsService with the same simple name
		// is imported.
		com.ralnoro.lsaf.svcs.clinical.standards.client.StandardsService standards = root.getBean("standardsService",
				com.ralnoro.lsaf.svcs.clinical.standards.client.StandardsService.class);
		ImportStandardParams params = new ImportStandardParams();
		params.setStandardName(name);
		params.setStandardDesc("macro standard");
		params.setMetadataModelId("tabulation");
		params.setBaseStandardName("SDTM");
		params.setBaseStandardVersion("3.2");
		params.setSourceType(ImportSourceType.DATASET);
		params.setSrcLocation(ClinicalConstants.SourceLocation.REPOSITORY);
		params.setReferenceTablesPath(folder + "/reftab.sas7bdat");
		params.setReferenceColumnsPath(folder + "/refcol.sas7bdat");
		// The run-as context makes the import and check-in run as the administrator, and reset in
		// finally clears it even when either call throws.
		RunAsContext rac = root.getBean("runAsManager", RunAsManager.class).buildRunAsUserContext(TestServer.ADMIN_USER);
		rac.run();
		String standard;
		try {
			// The standard is checked in before the PUBLISHED listing below is read.
			standard = standards.importStandard(params, null).getStandardDescriptor().getId();
			standards.checkinStandard(standard, "first version");
		} finally {
			rac.reset();
		}

		// The listing is read by index into a list so that a failed assertion prints every
		// published name.
		SasStandardsResult published = ok(new SasStandardsResult(), r -> StandardsService.getStandardsByStatus("PUBLISHED", r));
		List<String> names = new ArrayList<>();
		for (int i = 0; i < published.getSize(); i++) {
			names.add(published.getName(i));
		}
		assertTrue(names.contains(name), names.toString());

		// The study is an analysis context created directly under /LSAF, with a unique path.
		String path = "/LSAF/macro-study-" + System.nanoTime();
		ok(new Result(), r -> RepositoryService.createContext(path, "sas:analysis", r));
		Result idResult = new Result();
		// getItemId returns the id and reports through idResult, so the result is checked on its
		// own line rather than inside a lambda.
		String study = RepositoryService.getItemId(path, idResult);
		ok(idResult);
		ok(new Result(), r -> StudyService.addStudyStandard(study, standard, r));
		SasStandardsResult ofStudy = ok(new SasStandardsResult(), r -> StudyService.getStudyStandards(study, r));
		// The context is new, so it holds exactly the one standard just added.
		assertEquals(1, ofStudy.getSize());
		assertEquals(standard, ofStudy.getId(0));
		SasStudiesResult ofStandard = ok(new SasStudiesResult(), r -> StudyService.getStandardStudies(standard, r));
		assertEquals(1, ofStandard.getSize());
		assertEquals(path, ofStandard.getPath(0));

		// An unknown status must give FAILURE_CODE, and the return message becomes the assertion
		// text.
		SasStandardsResult invalid = new SasStandardsResult();
		StandardsService.getStandardsByStatus("NO_SUCH_STATUS", invalid);
		assertEquals(Result.FAILURE_CODE, invalid.getReturnCode(), invalid.getReturnMessage());
	}

	/**
	 * The helper wraps TestServer.baseUrl so it can be called inside lambdas.
	 */
	private static String url() {
		try {
			return TestServer.baseUrl();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
