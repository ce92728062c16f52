/*
 * Drives the clinical study, TLF, template, standard and dictionary services through the static
 * LsafClient session that logon opens once for the class and logoff closes. Each test makes its
 * repository paths and names unique with System.nanoTime(), uploads its input data sets with
 * upload, and reads exports back with download or Files.readAllLines. Standards and dictionaries
 * are imported through beans of the server's root Spring context, not the client, inside a
 * RunAsContext for the administrator that is run before the calls and reset in a finally block.
 * Study ids are the ids of analysis contexts created in the repository.
 */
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
import com.ralnoro.lsaf.clinical.common.ExportFileCreateInfo;
import com.ralnoro.lsaf.clinical.study.StudyComponentImportInfo;
import com.ralnoro.lsaf.clinical.study.StudyService;
import com.ralnoro.lsaf.clinical.study.StudyUpdateResult;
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
import com.ralnoro.lsaf.svcs.clinical.dictionary.client.DictionaryService;
import com.ralnoro.lsaf.svcs.clinical.dictionary.client.ImportDictionaryParams;
import com.ralnoro.lsaf.svcs.clinical.standards.client.ImportStandardParams;
import com.ralnoro.lsaf.svcs.clinical.standards.client.StandardsService;
import com.ralnoro.lsaf.svcs.security.authentication.server.RunAsContext;
import com.ralnoro.lsaf.svcs.security.authentication.server.RunAsManager;
import com.ralnoro.lsaf.test.TestServer;

/**
 * Clinical studies and TLFs: a study created as an analysis context in the repository, its TLFs set, read, exported
 * and imported into another study, a TLF template created and listed, its tables imported from the data sets of a standard and exported, through the Java
 * API; a context that is no study is not found as one, a standard that study tables use stays with the study, a
 * column of a table that the import does not hold fails the import.
 */
class ApiClinicalStudyTest {

	/**
	 * Metadata model passed with the "ADaM" standard name to every TLF call of
	 * studyTlfsAndTemplate.
	 */
	private static final String MODEL = "analysis";

	/** The administrator gets the clinical privileges (manage studies in the organization, manage standards). */
	@BeforeAll
	static void logon() throws Exception {
		// This first session only sets up privileges: the role is created in the /LSAF context,
		// whose id serves as both its context and organization arguments, and holds only the
		// administrator.
		logonAdmin();
		String organization = LsafClient.getRepositoryService().getContext("/LSAF").getId();
		Principal admin = LsafClient.getUserService().getUserDescriptorByUserId(TestServer.ADMIN_USER);
		// The nanoTime suffix gives each run a role name of its own, so the class can run again
		// against the same server.
		LsafClient.getRoleService().createRole(organization, organization, "study-" + System.nanoTime(),
				Set.of("PRIVILEGE_MANAGE_STUDIES"), Set.of(admin));
		LsafClient.getGlobalPrivilegeService().grantPrivilege(TestServer.ADMIN_USER, "PRIVILEGE_MANAGE_STANDARDS");
		// The administrator logs off and on again, so the tests run in a session opened after the
		// role and the global privilege were granted.
		LsafClient.logoff();
		logonAdmin();
	}

	/**
	 * The password is handed over as UTF-8 bytes; logon calls this twice.
	 */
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
		String path = "/LSAF/study-" + System.nanoTime();
		// The analysis context is the study: its id is what the study and TLF services take as the
		// study id.
		String studyId = repository.createContext(path, TypeConstants.TYPE_ANALYSIS).getId();

		StudyTlfService tlfs = LsafClient.getStudyTlfService();
		// A new study holds no TLFs; the revision read here is passed to setTlfs, which answers
		// with the next one, e.g. a revision r read comes back as r + 1.
		StudyTlfInfo empty = tlfs.getTlfs(studyId, "ADaM", MODEL);
		assertTrue(empty.getTlfs().isEmpty());
		StudyTlfInfo set = tlfs.setTlfs(new StudyTlfInfo(studyId, "ADaM", MODEL,
				List.of(new Tlf("Demographics", "T14.1.1", 1, false)), empty.getRevision()));
		assertEquals(empty.getRevision() + 1, set.getRevision());
		// Looks the TLF up by its identifier, the second argument of the Tlf constructor above.
		Tlf read = tlfs.getStudyTlfByTlfIdentifier(studyId, "ADaM", MODEL, "T14.1.1");
		assertEquals("Demographics", read.getName());
		assertEquals(1, tlfs.getTlfs(studyId, "ADaM", MODEL).getTlfs().size());
		// exported to data sets and imported into another study
		String folder = "/LSAF/Files/study-tlfs-" + System.nanoTime();
		// The export writes the TLF data sets into a new repository folder; the import below reads
		// sections.sas7bdat and tlfs.sas7bdat from it, so these are the names the export is
		// expected to use.
		LsafClient.getStudyService().exportTlfsToDataSets(studyId, "ADaM", MODEL, new BatchFileCreateInfo(folder, SourceLocation.REPOSITORY), false);
		String other = repository.createContext("/LSAF/study-" + System.nanoTime(), TypeConstants.TYPE_ANALYSIS).getId();
		// REPLACE into a second, empty study; the TLF is then found there under the same
		// identifier and name.
		LsafClient.getStudyService().importStudyTlfs(other, "ADaM", MODEL, new TlfImportInfo(folder + "/sections.sas7bdat", null,
				folder + "/tlfs.sas7bdat", null, SourceLocation.REPOSITORY, UpdateAction.REPLACE), null);
		assertEquals("Demographics", tlfs.getStudyTlfByTlfIdentifier(other, "ADaM", MODEL, "T14.1.1").getName());

		TlfTemplateService templates = LsafClient.getTlfTemplateService();
		String name = "study-" + System.nanoTime();
		TlfTemplate template = templates.createTlfTemplate(name, "Safety tables");
		assertTrue(templates.getTlfTemplates().stream().anyMatch(t -> t.getId().equals(template.getId())));
		// A second template of the same name fails even with a null description, so the name alone
		// decides.
		assertThrows(TlfTemplateExistsException.class, () -> templates.createTlfTemplate(name, null));

		String organization = repository.getContext("/LSAF").getId();
		// /LSAF is the organization context, not an analysis, so the TLF service finds no study
		// under its id.
		assertThrows(StudyNotFoundException.class, () -> tlfs.getTlfs(organization, "ADaM", MODEL));
	}

	@Test
	void studyTablesFromStandard(@TempDir Path dir) throws Exception {
		String folder = "/LSAF/Files/study-tables-" + System.nanoTime();
		// Reference tables DM and AE; the columns list SEX (order 2) before USUBJID (order 1), so
		// the zero-observation export below shows the order follows ORDER, not the row order.
		upload(dir, folder + "/reftab.sas7bdat", "NAME,Description\r\nDM,Demographics\r\nAE,Adverse Events\r\n");
		upload(dir, folder + "/refcol.sas7bdat",
				"TABLENAME,ORDER,NAME,Label\r\nDM,2,SEX,Sex\r\nDM,1,USUBJID,Subject\r\nAE,1,AETERM,Reported Term\r\n");
		String standard = "Tables " + System.nanoTime();
		importStandard(standard, folder);
		// importStandard checks the standard in, after which it is found by name with status
		// PUBLISHED.
		String standardId = LsafClient.getStandardsService().getStandardDescriptorByNameAndStatus(standard, EntityStatus.PUBLISHED).getId();
		// Exports the published standard to folder/std; the study import below reads its reftab
		// and refcol data sets from there, not the uploaded ones.
		LsafClient.getStandardsService().exportStandardToDataSets(standardId, EntityStatus.PUBLISHED, null,
				new BatchFileCreateInfo(folder + "/std", SourceLocation.REPOSITORY));

		String studyId = LsafClient.getRepositoryService().createContext("/LSAF/study-" + System.nanoTime(), TypeConstants.TYPE_ANALYSIS).getId();
		StudyService studies = LsafClient.getStudyService();
		// The standard is associated with the study before its tables are imported under the
		// standard's name.
		studies.associateStandards(studyId, Set.of(standardId));
		StudyUpdateResult imported = studies.importStudyTables(studyId, standard, new StudyTablesImportInfo(folder + "/std/reftab.sas7bdat",
				null, folder + "/std/refcol.sas7bdat", null, SourceLocation.REPOSITORY, UpdateAction.REPLACE), null);
		// Tables and columns both come from the standard's own export, and the import raises no
		// warnings.
		assertTrue(imported.getValidationResult().getWarnings().isEmpty());

		// "SDTM" and "tabulation" are the base standard and metadata model importStandard gives
		// the standard; the export answers the paths of the two data sets it wrote.
		Set<String> sets = studies.exportStudyTablesToDataSets(studyId, "SDTM", "tabulation",
				new BatchFileCreateInfo(folder + "/study", SourceLocation.REPOSITORY));
		assertEquals(Set.of(folder + "/study/sdtm_tables.sas7bdat", folder + "/study/sdtm_columns.sas7bdat"), sets);
		String tables = download(dir, folder + "/study/sdtm_tables.sas7bdat");
		assertTrue(tables.contains("AE,Adverse Events") && tables.contains("DM,Demographics"), tables);
		String columns = download(dir, folder + "/study/sdtm_columns.sas7bdat");
		assertTrue(columns.contains("DM,1,USUBJID,Subject") && columns.contains("DM,2,SEX,Sex"), columns);
		// The answer is a folder; dm.sas7bdat in it holds only the header, USUBJID (order 1)
		// before SEX (order 2), although the uploaded rows listed SEX first.
		String zeroObs = studies.exportZeroObservationDataSetsForStudyTables(studyId, "SDTM", "tabulation",
				new BatchFileCreateInfo(folder + "/zero", SourceLocation.REPOSITORY));
		assertEquals("USUBJID,SEX", download(dir, zeroObs + "/dm.sas7bdat").trim());

		// the tables hold the standard to the study
		assertThrows(StudyStandardReferencedException.class, () -> studies.disassociateStandards(studyId, Set.of(standardId)));
		// These columns name table VS, which the reftab data set passed with them (DM, AE) does
		// not hold, so the ADD_NEW import throws ImportException.
		upload(dir, folder + "/badcol.sas7bdat", "TABLENAME,ORDER,NAME\r\nVS,1,VSTESTCD\r\n");
		assertThrows(ImportException.class, () -> studies.importStudyTables(studyId, standard, new StudyTablesImportInfo(
				folder + "/std/reftab.sas7bdat", null, folder + "/badcol.sas7bdat", null, SourceLocation.REPOSITORY, UpdateAction.ADD_NEW), null));
	}

	/** No page of this server imports standards: the standards service of the server does, as the administrator. */
	private static void importStandard(String name, String folder) throws Exception {
		// TestServer.start() yields the servlet context of the server in this JVM, so the
		// standards bean is called directly with the server's own parameter classes.
		WebApplicationContext root = WebApplicationContextUtils.getRequiredWebApplicationContext(TestServer.start().getServletContext());
		StandardsService standards = root.getBean("standardsService", StandardsService.class);
		ImportStandardParams params = new ImportStandardParams();
		params.setStandardName(name);
		// Model "tabulation" and base standard "SDTM" are the values studyTablesFromStandard later
		// passes to the study table exports.
		params.setMetadataModelId("tabulation");
		params.setBaseStandardName("SDTM");
		params.setBaseStandardVersion("3.2");
		params.setSourceType(ImportSourceType.DATASET);
		params.setSrcLocation(ClinicalConstants.SourceLocation.REPOSITORY);
		params.setReferenceTablesPath(folder + "/reftab.sas7bdat");
		params.setReferenceColumnsPath(folder + "/refcol.sas7bdat");
		// The server calls run as the administrator: run() before them, reset() in the finally
		// block, which undoes it even when the import or checkin throws.
		RunAsContext rac = root.getBean("runAsManager", RunAsManager.class).buildRunAsUserContext(TestServer.ADMIN_USER);
		rac.run();
		try {
			// The imported standard is checked in at once under its new id;
			// studyTablesFromStandard then looks it up as PUBLISHED.
			standards.checkinStandard(standards.importStandard(params, null).getStandardDescriptor().getId(), "first version");
		} finally {
			rac.reset();
		}
	}

	/**
	 * A study (an analysis of a project) takes code lists from its dictionary by importing a data set that names them:
	 * all terms of one, the listed terms of another; a code list that no dictionary of the study has is refused by the
	 * import's validation; a define.xml of a standard adds its code list; all are exported with their origin. Deleting
	 * the study in the repository removes it.
	 */
	@Test
	void studyDictionarySubmissionAndDelete(@TempDir Path dir) throws Exception {
		String folder = "/LSAF/Files/study-files-" + System.nanoTime();
		// Dictionary data set: code list SEX (C66731) with terms F and M, and NY (C66742) with N
		// and Y.
		upload(dir, folder + "/ct.sas7bdat", "codelist_code,codelist_name,codelist_shortname,coded_value,decoded_value\r\n"
				+ "C66731,Sex,SEX,F,Female\r\nC66731,Sex,SEX,M,Male\r\nC66742,No Yes,NY,N,No\r\nC66742,No Yes,NY,Y,Yes\r\n");
		// SEX with an empty coded_value and NY with Y alone: the export below holds M of SEX but
		// only Y of NY.
		upload(dir, folder + "/codelists.sas7bdat", "codelist_shortname,coded_value\r\nSEX,\r\nNY,Y\r\n");
		// RACE is in no dictionary of the study, so importing this data set yields one validation
		// error.
		upload(dir, folder + "/unknown.sas7bdat", "codelist_shortname\r\nRACE\r\n");
		// The order_number "x" is not a number, the case checked after the RACE import.
		upload(dir, folder + "/local.sas7bdat", "codelist_shortname,coded_value,order_number\r\nLOC,A,x\r\n");
		// The define.xml holds one code list, Age Unit with the single term YEARS, which
		// importStudyFromDefine adds to the study.
		upload(dir, folder + "/define.xml", "<ODM xmlns=\"http://www.cdisc.org/ns/odm/v1.3\"><Study OID=\"S1\"><GlobalVariables>"
				+ "<StudyName>DEMO</StudyName><StudyDescription>demo study</StudyDescription><ProtocolName>DEMO-01</ProtocolName></GlobalVariables>"
				+ "<MetaDataVersion OID=\"MDV.1\" Name=\"SDTM\"><CodeList OID=\"CL.AGEU\" Name=\"Age Unit\" DataType=\"text\">"
				+ "<EnumeratedItem CodedValue=\"YEARS\" OrderNumber=\"1\"/></CodeList></MetaDataVersion></Study></ODM>");
		upload(dir, folder + "/reftab.sas7bdat", "NAME,Description\r\nDM,Demographics\r\n");
		upload(dir, folder + "/refcol.sas7bdat", "TABLENAME,ORDER,NAME,Label\r\nDM,1,USUBJID,Subject\r\n");
		// This standard is imported but not checked in; only its id is used, by
		// importStudyFromDefine.
		ImportStandardParams sdtm = new ImportStandardParams();
		sdtm.setStandardName("Study Standard " + System.nanoTime());
		sdtm.setMetadataModelId("tabulation");
		sdtm.setBaseStandardName("SDTM");
		sdtm.setBaseStandardVersion("3.2");
		sdtm.setSourceType(com.ralnoro.lsaf.svcs.clinical.standards.client.ImportSourceType.DATASET);
		sdtm.setSrcLocation(ClinicalConstants.SourceLocation.REPOSITORY);
		sdtm.setReferenceTablesPath(folder + "/reftab.sas7bdat");
		sdtm.setReferenceColumnsPath(folder + "/refcol.sas7bdat");
		WebApplicationContext root = WebApplicationContextUtils.getRequiredWebApplicationContext(TestServer.start().getServletContext());
		ImportDictionaryParams ct = new ImportDictionaryParams();
		ct.setName("Study Terminology " + System.nanoTime());
		ct.setStandard("SDTM");
		ct.setSrcPath(folder + "/ct.sas7bdat");
		// This is the dictionary client's ImportSourceType; the imported class of that name
		// belongs to the standards client.
		ct.setImportSourceType(com.ralnoro.lsaf.svcs.clinical.dictionary.client.ImportSourceType.DATASET);
		ct.setSourceLocation(ClinicalConstants.SourceLocation.REPOSITORY);
		// Standard import, dictionary creation and checkin run as the administrator; dictionaryId
		// and standardId are assigned inside the try and read after it.
		RunAsContext rac = root.getBean("runAsManager", RunAsManager.class).buildRunAsUserContext(TestServer.ADMIN_USER);
		rac.run();
		String dictionaryId;
		String standardId;
		try {
			standardId = root.getBean("standardsService", StandardsService.class).importStandard(sdtm, null).getStandardDescriptor().getId();
			DictionaryService dictionaries = root.getBean("dictionaryService", DictionaryService.class);
			dictionaryId = dictionaries.createDictionary(ct, null).getDictionaryDescriptor().getId();
			// The dictionary is checked in before the study associates it.
			dictionaries.checkinDictionary(dictionaryId, "first version");
		} finally {
			rac.reset();
		}

		RepositoryService repository = LsafClient.getRepositoryService();
		String project = "/LSAF/study-project-" + System.nanoTime();
		// The study is an analysis inside a project context, and the delete at the end removes it
		// by its path project + "/study".
		repository.createContext(project, TypeConstants.TYPE_PROJECT);
		String studyId = repository.createContext(project + "/study", TypeConstants.TYPE_ANALYSIS).getId();
		StudyService studies = LsafClient.getStudyService();
		// The dictionary is associated first, so the code lists named by the import can be taken
		// from it.
		studies.associateDictionaries(studyId, List.of(dictionaryId));
		StudyUpdateResult imported = studies.importStudyCodeLists(studyId, new StudyComponentImportInfo(folder + "/codelists.sas7bdat",
				null, SourceLocation.REPOSITORY, UpdateAction.REPLACE), null);
		assertTrue(imported.getValidationResult().getErrors().isEmpty(), imported.toString());
		StudyUpdateResult refused = studies.importStudyCodeLists(studyId, new StudyComponentImportInfo(folder + "/unknown.sas7bdat",
				null, SourceLocation.REPOSITORY, UpdateAction.ADD_NEW), null);
		// ADD_NEW with an unknown code list: the result carries exactly one validation error
		// instead of an exception.
		assertEquals(1, refused.getValidationResult().getErrors().size());
		// a local code list whose order is not a number is refused by the validation too
		assertEquals(1, studies.importStudyCodeLists(studyId, new StudyComponentImportInfo(folder + "/local.sas7bdat", null,
				SourceLocation.REPOSITORY, UpdateAction.ADD_NEW), null).getValidationResult().getErrors().size());
		// Reads the define.xml from the repository under the standard imported above and adds its
		// content with ADD_NEW.
		StudyUpdateResult defined = studies.importStudyFromDefine(studyId, standardId, folder + "/define.xml", null,
				SourceLocation.REPOSITORY, UpdateAction.ADD_NEW, null);
		assertTrue(defined.getValidationResult().getErrors().isEmpty(), defined.toString());
		// The export answers the repository path of the data set it wrote, which is downloaded as
		// text to read its rows.
		String exported = studies.exportStudyCodeListsToDataSet(studyId, new ExportFileCreateInfo(folder + "/export/codelists", SourceLocation.REPOSITORY));
		Path file = dir.resolve("codelists-export.csv");
		repository.downloadFile(exported, null, file.toString());
		List<String> rows = Files.readAllLines(file);
		// Five rows: a header, AGEU with YEARS, NY with Y, and SEX with F and M; RACE and LOC,
		// both refused, add none.
		assertEquals(5, rows.size(), rows.toString());
		// Row 1 is the define.xml code list, whose first field, the dictionary name, is empty,
		// while row 2 starts with the dictionary's name.
		assertTrue(rows.get(1).startsWith(",Age Unit,AGEU,") && rows.get(1).contains(",YEARS,,,,,,1,") && rows.get(1).endsWith(",0,0"), rows.get(1));
		assertTrue(rows.get(2).startsWith(ct.getName() + ",No Yes,NY,C66742,") && rows.get(2).contains(",Y,,Yes,"), rows.get(2));
		assertTrue(rows.get(4).contains(",SEX,") && rows.get(4).contains(",M,,Male,") && rows.get(4).endsWith(",1,1"), rows.get(4));

		// Deleting the analysis context in the repository ends it as a study too, so the study
		// service no longer finds its id.
		repository.delete(project + "/study");
		assertThrows(StudyNotFoundException.class, () -> studies.getDictionariesAssociatedWithStudy(studyId));
	}

	private static void upload(Path dir, String path, String content) throws Exception {
		// The local file is named after the last path segment, e.g. reftab.sas7bdat for folder +
		// "/reftab.sas7bdat"; Files.write replaces an earlier local file of that name before the
		// upload to the full repository path.
		Path file = Files.write(dir.resolve(path.substring(path.lastIndexOf('/') + 1)), content.getBytes(StandardCharsets.UTF_8));
		LsafClient.getRepositoryService().createFile(path, file.toString(), null, true);
	}

	private static String download(Path dir, String path) throws Exception {
		// A nanoTime name keeps two downloads in one test from sharing a local file;
		// Files.readString reads it as UTF-8.
		Path file = dir.resolve("download-" + System.nanoTime());
		LsafClient.getRepositoryService().downloadFile(path, null, file.toString());
		return Files.readString(file);
	}

}
