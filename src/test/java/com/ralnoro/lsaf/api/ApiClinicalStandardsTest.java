/*
 * Builds clinical content on the server side as the administrator, then checks it through the
 * client API. It uploads three small comma-text files, imports a standard and a terminology
 * dictionary from them through server Spring beans under a run-as context, edits and checks them
 * in, and adds an external dictionary. After the context is reset, the client reads the published
 * descriptors, exports both to files and downloads them for text checks, and lists the models.
 * Names carry System.nanoTime so repeated runs on one server do not collide.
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
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.context.support.WebApplicationContextUtils;

import com.ralnoro.lsaf.LsafClient;
import com.ralnoro.lsaf.clinical.common.BatchFileCreateInfo;
import com.ralnoro.lsaf.clinical.common.ExportFileCreateInfo;
import com.ralnoro.lsaf.clinical.dictionary.DictionaryDescriptor;
import com.ralnoro.lsaf.clinical.dictionary.ExternalDictionary;
import com.ralnoro.lsaf.clinical.model.ModelDescriptor;
import com.ralnoro.lsaf.clinical.standards.StandardDescriptor;
import com.ralnoro.lsaf.clinical.standards.StandardNotFoundException;
import com.ralnoro.lsaf.core.DataType;
import com.ralnoro.lsaf.core.EntityState;
import com.ralnoro.lsaf.core.EntityStatus;
import com.ralnoro.lsaf.core.SourceLocation;
import com.ralnoro.lsaf.svcs.clinical.common.client.ClinicalConstants;
import com.ralnoro.lsaf.svcs.clinical.common.client.TableUpdateInfo;
import com.ralnoro.lsaf.svcs.clinical.common.client.TableUpdateInfo.TableUpdateOperation;
import com.ralnoro.lsaf.svcs.clinical.dictionary.client.DictionaryService;
import com.ralnoro.lsaf.svcs.clinical.dictionary.client.ExternalDictionaryService;
import com.ralnoro.lsaf.svcs.clinical.dictionary.client.ImportDictionaryParams;
import com.ralnoro.lsaf.svcs.clinical.standards.client.ImportSourceType;
import com.ralnoro.lsaf.svcs.clinical.standards.client.ImportStandardParams;
import com.ralnoro.lsaf.svcs.clinical.standards.client.StandardsService;
import com.ralnoro.lsaf.svcs.clinical.standards.client.TableTemplateDescriptor;
import com.ralnoro.lsaf.svcs.clinical.standards.client.exception.StandardExistsException;
import com.ralnoro.lsaf.svcs.security.authentication.server.RunAsContext;
import com.ralnoro.lsaf.svcs.security.authentication.server.RunAsManager;
import com.ralnoro.lsaf.test.TestServer;

/**
 * Clinical standards: a standard and a dictionary imported from data sets and published, the models, an external
 * dictionary, read and exported through the Java API. No page of this server imports standards: the standards service of the
 * server does, as the administrator.
 */
class ApiClinicalStandardsTest {

	/**
	 * The client session is static state of LsafClient, opened once here for every test of the
	 * class and closed in logoff.
	 */
	@BeforeAll
	static void logon() throws Exception {
		LsafClient.logon(TestServer.baseUrl(), TestServer.ADMIN_USER, TestServer.ADMIN_PASSWORD.getBytes(StandardCharsets.UTF_8));
	}

	@AfterAll
	static void logoff() {
		LsafClient.logoff();
	}

	@Test
	void standardsModelsAndExternalDictionaries(@TempDir Path dir) throws Exception {
		// nanoTime gives a new folder and standard name on each run; a reused name would hit the
		// StandardExistsException checked below.
		String folder = "/LSAF/Files/standards-" + System.nanoTime();
		String name = "Test Standard " + System.nanoTime();
		// The uploads hold comma-separated text under sas7bdat names, and the export checks
		// further down read that same text form back; the reference tables list DM and AE.
		upload(dir, folder + "/reftab.sas7bdat", "NAME,Description\r\nDM,Demographics\r\nAE,Adverse Events\r\n");
		// Each column row names its table from the reference tables, an order and a label.
		upload(dir, folder + "/refcol.sas7bdat", "TABLENAME,ORDER,NAME,Label\r\nDM,1,USUBJID,Subject\r\nAE,1,AETERM,Reported Term\r\n");
		// Three terms in two codelists: two in the first, one in the second.
		upload(dir, folder + "/ct.sas7bdat", "codelist_code,codelist_name,codelist_shortname,coded_value,decoded_value\r\n"
				+ "C66731,Sex,SEX,F,Female\r\nC66731,Sex,SEX,M,Male\r\nC66732,Yes No,NY,Y,Yes\r\n");

		// Reaches the embedded server's root Spring context; getRequiredWebApplicationContext
		// throws IllegalStateException when none is registered.
		WebApplicationContext root = WebApplicationContextUtils.getRequiredWebApplicationContext(TestServer.start().getServletContext());
		StandardsService standards = root.getBean("standardsService", StandardsService.class);
		ImportStandardParams params = new ImportStandardParams();
		params.setStandardName(name);
		params.setStandardDesc("test standard");
		params.setMetadataModelId("tabulation");
		params.setBaseStandardName("SDTM");
		params.setBaseStandardVersion("3.2");
		params.setSourceType(ImportSourceType.DATASET);
		params.setSrcLocation(ClinicalConstants.SourceLocation.REPOSITORY);
		params.setReferenceTablesPath(folder + "/reftab.sas7bdat");
		params.setReferenceColumnsPath(folder + "/refcol.sas7bdat");
		// Fully qualified because the client class of the same simple name is imported for the
		// lookup at the end.
		com.ralnoro.lsaf.svcs.clinical.dictionary.client.ExternalDictionary meddra = new com.ralnoro.lsaf.svcs.clinical.dictionary.client.ExternalDictionary();
		meddra.setShortName("MEDDRA" + System.nanoTime());
		meddra.setReferenceName("MedDRA 26.0 " + System.nanoTime());
		meddra.setDatatype(com.ralnoro.lsaf.svcs.clinical.dictionary.client.DataType.TEXT);
		meddra.setDictionaryName("MedDRA");
		meddra.setDictionaryVersion("26.0");
		ImportDictionaryParams ct = new ImportDictionaryParams();
		ct.setName("Test Terminology " + System.nanoTime());
		ct.setStandard("SDTM");
		ct.setSrcPath(folder + "/ct.sas7bdat");
		ct.setImportSourceType(com.ralnoro.lsaf.svcs.clinical.dictionary.client.ImportSourceType.DATASET);
		ct.setSourceLocation(ClinicalConstants.SourceLocation.REPOSITORY);
		// Makes server calls on this thread run as the administrator until reset.
		RunAsContext rac = root.getBean("runAsManager", RunAsManager.class).buildRunAsUserContext(TestServer.ADMIN_USER);
		rac.run();
		// Declared outside the try so the client-side checks after reset can compare against the
		// imported id.
		String id;
		try {
			com.ralnoro.lsaf.svcs.clinical.standards.client.StandardDescriptor imported = standards.importStandard(params, null)
					.getStandardDescriptor();
			id = imported.getId();
			// a table deleted and added again under its name in one update
			TableTemplateDescriptor dm = standards.getStandardTableTemplateDescriptorsByVersionId(imported.getVersionInfo().getVersionId())
					.stream().filter(t -> "DM".equals(t.getName())).findFirst().get();
			// The two operations on DM come back as a single entry.
			assertEquals(1, standards.updateStandardTableTemplateDescriptors(id, List.of(new TableUpdateInfo<>(dm, TableUpdateOperation.DELETE),
					new TableUpdateInfo<>(new TableTemplateDescriptor("DM"), TableUpdateOperation.ADD))).size());
			// Checking in publishes the version; the client reads it as version 1.0 further down.
			standards.checkinStandard(id, "first version");
			// the name is taken
			assertThrows(StandardExistsException.class, () -> standards.importStandard(params, null));
			DictionaryService dictionaries = root.getBean("dictionaryService", DictionaryService.class);
			dictionaries.checkinDictionary(dictionaries.createDictionary(ct, null).getDictionaryDescriptor().getId(), "first version");
			root.getBean("externalDictionaryService", ExternalDictionaryService.class).createExternalDictionary(meddra);
		} finally {
			// Runs even when an import throws, so the thread does not keep the administrator
			// identity.
			rac.reset();
		}

		StandardDescriptor published = LsafClient.getStandardsService().getStandardDescriptorByNameAndStatus(name, EntityStatus.PUBLISHED);
		assertEquals(id, published.getId());
		assertEquals("1.0", published.getCurrentVersion());
		// Status and state are separate: the version is published while the standard's state is
		// still development.
		assertEquals(EntityState.DEVELOPMENT, published.getState());
		assertEquals("SDTM", published.getBaseStandardTypeInfo().getName());
		assertTrue(LsafClient.getStandardsService().getStandardDescriptorsByStatus(EntityStatus.PUBLISHED).contains(published));
		// no checked-out version: the mapped not found error of the API
		assertThrows(StandardNotFoundException.class,
				() -> LsafClient.getStandardsService().getStandardDescriptorByNameAndStatus(name, EntityStatus.CHECKEDOUT));

		Set<String> paths = LsafClient.getStandardsService().exportStandardToDataSets(id, EntityStatus.PUBLISHED, null,
				new BatchFileCreateInfo(folder + "/export", SourceLocation.REPOSITORY));
		// Compared as sets, so the order of the returned paths does not matter; there is one data
		// set per uploaded reference file, under its original file name.
		assertEquals(Set.of(folder + "/export/reftab.sas7bdat", folder + "/export/refcol.sas7bdat"), paths);
		Path columns = dir.resolve("refcol-export.csv");
		LsafClient.getRepositoryService().downloadFile(folder + "/export/refcol.sas7bdat", null, columns.toString());
		String exported = Files.readString(columns);
		assertTrue(exported.startsWith("TABLENAME,ORDER,NAME,Label"), exported);
		assertTrue(exported.contains("AE,1,AETERM,Reported Term"), exported);

		DictionaryDescriptor terminology = LsafClient.getDictionaryService().getDictionaryDescriptorByNameAndStatus(ct.getName(), EntityStatus.PUBLISHED);
		assertEquals("SDTM", terminology.getStandard());
		// Returns a single repository path, which is downloaded next.
		String terms = LsafClient.getDictionaryService().exportDictionaryToDataSet(terminology.getId(), EntityStatus.PUBLISHED, null,
				new ExportFileCreateInfo(folder + "/export/ct", SourceLocation.REPOSITORY));
		Path termsFile = dir.resolve("ct-export.csv");
		LsafClient.getRepositoryService().downloadFile(terms, null, termsFile.toString());
		String termsText = Files.readString(termsFile);
		// The export's column layout differs from the upload: name, short name and code come in
		// that order, and an empty field sits between the coded and decoded value.
		assertTrue(termsText.contains("Sex,SEX,C66731") && termsText.contains(",M,,Male,"), termsText);

		Set<String> models = LsafClient.getModelService().getAllModelDescriptors().stream().map(ModelDescriptor::getName)
				.collect(Collectors.toSet());
		assertTrue(models.contains("Tabulation Standard"), models.toString());

		// The client DataType and version 26.0 match the server-side datatype and dictionary
		// version set before the import.
		ExternalDictionary d = LsafClient.getExternalDictionaryService().getExternalDictionary(meddra.getShortName(), DataType.TEXT, "26.0");
		// The client's name carries the reference name, and its dictionary carries the dictionary
		// name.
		assertEquals(meddra.getReferenceName(), d.getName());
		assertEquals("MedDRA", d.getDictionary());
	}

	/**
	 * Writes the content to the temporary directory under the path's last segment, then creates
	 * the repository file from it; for /LSAF/Files/x/ct.sas7bdat the local file is ct.sas7bdat.
	 */
	private static void upload(Path dir, String path, String content) throws Exception {
		Path file = Files.write(dir.resolve(path.substring(path.lastIndexOf('/') + 1)), content.getBytes(StandardCharsets.UTF_8));
		LsafClient.getRepositoryService().createFile(path, file.toString(), null, true);
	}
}
