package com.ralnoro.lsaf.api;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.context.support.WebApplicationContextUtils;

import com.ralnoro.lsaf.LsafClient;
import com.ralnoro.lsaf.clinical.common.BatchFileCreateInfo;
import com.ralnoro.lsaf.clinical.common.ImportException;
import com.ralnoro.lsaf.clinical.common.UpdateAction;
import com.ralnoro.lsaf.clinical.study.StudyNotFoundException;
import com.ralnoro.lsaf.clinical.study.StudyService;
import com.ralnoro.lsaf.clinical.study.StudyStandardReferencedException;
import com.ralnoro.lsaf.clinical.study.StudyTablesImportInfo;
import com.ralnoro.lsaf.clinical.study.StudyUpdateResult;
import com.ralnoro.lsaf.clinical.study.tlf.StudyTlfInfo;
import com.ralnoro.lsaf.clinical.study.tlf.StudyTlfService;
import com.ralnoro.lsaf.clinical.tlf.Tlf;
import com.ralnoro.lsaf.clinical.tlf.TlfImportInfo;
import com.ralnoro.lsaf.clinical.tlftemplate.TlfTemplate;
import com.ralnoro.lsaf.clinical.tlftemplate.TlfTemplateExistsException;
import com.ralnoro.lsaf.clinical.tlftemplate.TlfTemplateService;
import com.ralnoro.lsaf.content.repository.RepositoryService;
import com.ralnoro.lsaf.core.EntityStatus;
import com.ralnoro.lsaf.core.SourceLocation;
import com.ralnoro.lsaf.core.type.TypeConstants;
import com.ralnoro.lsaf.security.principal.Principal;
import com.ralnoro.lsaf.svcs.clinical.common.client.ClinicalConstants;
import com.ralnoro.lsaf.svcs.clinical.standards.client.ImportSourceType;
import com.ralnoro.lsaf.svcs.clinical.standards.client.ImportStandardParams;
import com.ralnoro.lsaf.svcs.clinical.standards.client.StandardsService;
import com.ralnoro.lsaf.svcs.security.authentication.server.RunAsContext;
import com.ralnoro.lsaf.svcs.security.authentication.server.RunAsManager;
import com.ralnoro.lsaf.test.TestServer;

/**
 * Job P8 (studies and TLFs): a study created as an analysis context in the repository, its TLFs set, read, exported
 * and imported into another study, a TLF template created and listed, its tables imported from the data sets of a standard and exported, through the Java
 * API; a context that is no study is not found as one, a standard that study tables use stays with the study, a
 * column of a table that the import does not hold fails the import.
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
		// exported to data sets and imported into another study
		String folder = "/LSAF/Files/p8-tlfs-" + System.nanoTime();
		LsafClient.getStudyService().exportTlfsToDataSets(studyId, "ADaM", MODEL, new BatchFileCreateInfo(folder, SourceLocation.REPOSITORY), false);
		String other = repository.createContext("/LSAF/p8-" + System.nanoTime(), TypeConstants.TYPE_ANALYSIS).getId();
		LsafClient.getStudyService().importStudyTlfs(other, "ADaM", MODEL, new TlfImportInfo(folder + "/sections.sas7bdat", null,
				folder + "/tlfs.sas7bdat", null, SourceLocation.REPOSITORY, UpdateAction.REPLACE), null);
		assertEquals("Demographics", tlfs.getStudyTlfByTlfIdentifier(other, "ADaM", MODEL, "T14.1.1").getName());

		TlfTemplateService templates = LsafClient.getTlfTemplateService();
		String name = "p8-" + System.nanoTime();
		TlfTemplate template = templates.createTlfTemplate(name, "Safety tables");
		assertTrue(templates.getTlfTemplates().stream().anyMatch(t -> t.getId().equals(template.getId())));
		assertThrows(TlfTemplateExistsException.class, () -> templates.createTlfTemplate(name, null));

		String organization = repository.getContext("/LSAF").getId();
		assertThrows(StudyNotFoundException.class, () -> tlfs.getTlfs(organization, "ADaM", MODEL));
	}

	@Test
	void studyTablesFromStandard(@TempDir Path dir) throws Exception {
		String folder = "/LSAF/Files/p8-tables-" + System.nanoTime();
		upload(dir, folder + "/reftab.sas7bdat", "NAME,Description\r\nDM,Demographics\r\nAE,Adverse Events\r\n");
		upload(dir, folder + "/refcol.sas7bdat",
				"TABLENAME,ORDER,NAME,Label\r\nDM,2,SEX,Sex\r\nDM,1,USUBJID,Subject\r\nAE,1,AETERM,Reported Term\r\n");
		String standard = "P8 Tables " + System.nanoTime();
		importStandard(standard, folder);
		String standardId = LsafClient.getStandardsService().getStandardDescriptorByNameAndStatus(standard, EntityStatus.PUBLISHED).getId();
		LsafClient.getStandardsService().exportStandardToDataSets(standardId, EntityStatus.PUBLISHED, null,
				new BatchFileCreateInfo(folder + "/std", SourceLocation.REPOSITORY));

		String studyId = LsafClient.getRepositoryService().createContext("/LSAF/p8-" + System.nanoTime(), TypeConstants.TYPE_ANALYSIS).getId();
		StudyService studies = LsafClient.getStudyService();
		studies.associateStandards(studyId, Set.of(standardId));
		StudyUpdateResult imported = studies.importStudyTables(studyId, standard, new StudyTablesImportInfo(folder + "/std/reftab.sas7bdat",
				null, folder + "/std/refcol.sas7bdat", null, SourceLocation.REPOSITORY, UpdateAction.REPLACE), null);
		assertTrue(imported.getValidationResult().getWarnings().isEmpty());

		Set<String> sets = studies.exportStudyTablesToDataSets(studyId, "SDTM", "tabulation",
				new BatchFileCreateInfo(folder + "/study", SourceLocation.REPOSITORY));
		assertEquals(Set.of(folder + "/study/sdtm_tables.sas7bdat", folder + "/study/sdtm_columns.sas7bdat"), sets);
		String tables = download(dir, folder + "/study/sdtm_tables.sas7bdat");
		assertTrue(tables.contains("AE,Adverse Events") && tables.contains("DM,Demographics"), tables);
		String columns = download(dir, folder + "/study/sdtm_columns.sas7bdat");
		assertTrue(columns.contains("DM,1,USUBJID,Subject") && columns.contains("DM,2,SEX,Sex"), columns);
		String zeroObs = studies.exportZeroObservationDataSetsForStudyTables(studyId, "SDTM", "tabulation",
				new BatchFileCreateInfo(folder + "/zero", SourceLocation.REPOSITORY));
		assertEquals("USUBJID,SEX", download(dir, zeroObs + "/dm.sas7bdat").trim());

		// the tables hold the standard to the study
		assertThrows(StudyStandardReferencedException.class, () -> studies.disassociateStandards(studyId, Set.of(standardId)));
		upload(dir, folder + "/badcol.sas7bdat", "TABLENAME,ORDER,NAME\r\nVS,1,VSTESTCD\r\n");
		assertThrows(ImportException.class, () -> studies.importStudyTables(studyId, standard, new StudyTablesImportInfo(
				folder + "/std/reftab.sas7bdat", null, folder + "/badcol.sas7bdat", null, SourceLocation.REPOSITORY, UpdateAction.ADD_NEW), null));
	}

	/** No page of this server imports standards: the standards service of the server does, as the administrator. */
	private static void importStandard(String name, String folder) throws Exception {
		WebApplicationContext root = WebApplicationContextUtils.getRequiredWebApplicationContext(TestServer.start().getServletContext());
		StandardsService standards = root.getBean("standardsService", StandardsService.class);
		ImportStandardParams params = new ImportStandardParams();
		params.setStandardName(name);
		params.setMetadataModelId("tabulation");
		params.setBaseStandardName("SDTM");
		params.setBaseStandardVersion("3.2");
		params.setSourceType(ImportSourceType.DATASET);
		params.setSrcLocation(ClinicalConstants.SourceLocation.REPOSITORY);
		params.setReferenceTablesPath(folder + "/reftab.sas7bdat");
		params.setReferenceColumnsPath(folder + "/refcol.sas7bdat");
		RunAsContext rac = root.getBean("runAsManager", RunAsManager.class).buildRunAsUserContext(TestServer.ADMIN_USER);
		rac.run();
		try {
			standards.checkinStandard(standards.importStandard(params, null).getStandardDescriptor().getId(), "first version");
		} finally {
			rac.reset();
		}
	}

	private static void upload(Path dir, String path, String content) throws Exception {
		Path file = Files.write(dir.resolve(path.substring(path.lastIndexOf('/') + 1)), content.getBytes(StandardCharsets.UTF_8));
		LsafClient.getRepositoryService().createFile(path, file.toString(), null, true);
	}

	private static String download(Path dir, String path) throws Exception {
		Path file = dir.resolve("download-" + System.nanoTime());
		LsafClient.getRepositoryService().downloadFile(path, null, file.toString());
		return Files.readString(file);
	}
}
