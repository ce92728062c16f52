/*
 * Builds and reads the submission files of a study. createArchiveFiles reads the files of each
 * given repository folder into one in-memory zip and exports it. createDefineXmlFile first checks
 * the study with validate; only when no error is found does it write a define.xml with StAX and,
 * if asked, export the study dictionary as a data set, and it writes a log either way if
 * requested. getStudyMetadataFromDefine parses a define.xml into details and code lists and
 * collects problems as validation errors. updateStudyFromDefine applies that result to the stored
 * details, the standard association and the code lists only when no error was collected.
 */
package com.ralnoro.lsaf.svcs.clinical.study.submission.impl;

import com.ralnoro.lsaf.svcs.clinical.common.client.BatchFileCreateInfo;
import com.ralnoro.lsaf.svcs.clinical.common.client.ClinicalConstants;
import com.ralnoro.lsaf.svcs.clinical.common.client.ExportFileCreateInfo;
import com.ralnoro.lsaf.svcs.clinical.common.client.ValidationReportResult;
import com.ralnoro.lsaf.svcs.clinical.common.client.exception.ClinicalParseException;
import com.ralnoro.lsaf.svcs.clinical.common.client.exception.ExportException;
import com.ralnoro.lsaf.svcs.clinical.common.client.exception.ValidationReportException;
import com.ralnoro.lsaf.svcs.clinical.common.impl.ClinicalDataSetHelper;
import com.ralnoro.lsaf.svcs.clinical.common.impl.ExportHelper;
import com.ralnoro.lsaf.svcs.clinical.common.server.ClinicalMessages;
import com.ralnoro.lsaf.svcs.clinical.dictionary.client.DictionaryServiceConstants;
import com.ralnoro.lsaf.svcs.clinical.dictionary.client.Term;
import com.ralnoro.lsaf.svcs.clinical.standards.client.StandardAttributeValue;
import com.ralnoro.lsaf.svcs.clinical.standards.client.StandardsService;
import com.ralnoro.lsaf.svcs.clinical.standards.client.exception.StandardNotFoundException;
import com.ralnoro.lsaf.svcs.clinical.study.client.Study;
import com.ralnoro.lsaf.svcs.clinical.study.client.StudyUpdateException;
import com.ralnoro.lsaf.svcs.clinical.study.client.StudyUpdateResult;
import com.ralnoro.lsaf.svcs.clinical.study.client.exception.StudyNotFoundException;
import com.ralnoro.lsaf.svcs.clinical.study.dictionary.client.StudyCodeList;
import com.ralnoro.lsaf.svcs.clinical.study.dictionary.client.StudyDictionaryConstants;
import com.ralnoro.lsaf.svcs.clinical.study.dictionary.client.StudyDictionaryService;
import com.ralnoro.lsaf.svcs.clinical.study.dictionary.client.StudyTerm;
import com.ralnoro.lsaf.svcs.clinical.study.dictionary.client.exception.StudyDictionaryException;
import com.ralnoro.lsaf.svcs.clinical.study.impl.StudyAccess;
import com.ralnoro.lsaf.svcs.clinical.study.impl.dao.StudyDao;
import com.ralnoro.lsaf.svcs.clinical.study.submission.client.DefineCreateResult;
import com.ralnoro.lsaf.svcs.clinical.study.submission.client.DefineSubmissionInfo;
import com.ralnoro.lsaf.svcs.clinical.study.submission.client.StudySubmissionService;
import com.ralnoro.lsaf.svcs.clinical.study.submission.server.define.StudyMetadataFromDefine;
import com.ralnoro.lsaf.svcs.content.repository.client.RepositoryContext;
import com.ralnoro.lsaf.svcs.content.repository.client.RepositoryFile;
import com.ralnoro.lsaf.svcs.content.repository.client.RepositoryService;
import com.ralnoro.lsaf.svcs.content.repository.client.exception.RepositoryException;
import com.ralnoro.lsaf.svcs.content.repository.client.exception.RepositoryItemNotFoundException;
import com.ralnoro.lsaf.svcs.content.workspace.client.exception.WorkspaceItemNotFoundException;
import com.ralnoro.lsaf.svcs.content.workspace.client.exception.WorkspaceException;
import com.ralnoro.lsaf.svcs.core.common.client.ValidationMessage;
import com.ralnoro.lsaf.svcs.core.common.client.ValidationResult;
import com.ralnoro.lsaf.svcs.execution.submission.client.SystemSubmissionResult;
import com.ralnoro.lsaf.svcs.security.authentication.server.ServerSecurityContext;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

import org.springframework.beans.factory.annotation.Required;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.Assert;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * The submission files of a study. A define.xml (CDISC ODM with the define extensions) carries the study's global
 * variables (study name, description, protocol name) and its code lists (CodeList: OID "CL." and the short name, Name,
 * DataType; CodeListItem or EnumeratedItem: CodedValue, OrderNumber, Rank, Decode, Alias nci:ExtCodeID); reading one
 * updates the study's details, associates the standard and writes the code lists into the study dictionary. Creating
 * one writes those of the study. An archive holds the files of the given repository folders in one zip file.
 */
public class StudySubmissionServiceImpl implements StudySubmissionService {

	/**
	 * Namespace URIs written by defineXml: ODM is the document's default namespace and DEF is
	 * bound to the def prefix. The reader matches elements by local name in any namespace and uses
	 * DEF only for def:ExtendedValue.
	 */
	private static final String ODM = "http://www.cdisc.org/ns/odm/v1.3";
	private static final String DEF = "http://www.cdisc.org/ns/def/v2.0";
	/**
	 * Context value of Alias elements that carry an NCI code. alias writes it, and the reader
	 * matches it exactly for code list aliases.
	 */
	private static final String NCI_CODE = "nci:ExtCodeID";

	private StudyAccess studyAccess;
	private StudyDao studyDao;
	private StudyDictionaryService studyDictionaryService;
	private StandardsService standardsService;
	private RepositoryService repositoryService;
	private ClinicalDataSetHelper clinicalDataSetHelper;
	private ExportHelper exportHelper;

	@Required
	public void setStudyAccess(StudyAccess studyAccess) {
		this.studyAccess = studyAccess;
	}

	@Required
	public void setStudyDao(StudyDao studyDao) {
		this.studyDao = studyDao;
	}

	@Required
	public void setStudyDictionaryService(StudyDictionaryService studyDictionaryService) {
		this.studyDictionaryService = studyDictionaryService;
	}

	@Required
	public void setStandardsService(StandardsService standardsService) {
		this.standardsService = standardsService;
	}

	@Required
	public void setRepositoryService(RepositoryService repositoryService) {
		this.repositoryService = repositoryService;
	}

	@Required
	public void setClinicalDataSetHelper(ClinicalDataSetHelper clinicalDataSetHelper) {
		this.clinicalDataSetHelper = clinicalDataSetHelper;
	}

	@Required
	public void setExportHelper(ExportHelper exportHelper) {
		this.exportHelper = exportHelper;
	}

	/**
	 * Resolves a message code with its arguments into text, used for log lines, error texts and
	 * exception messages.
	 */
	private static String text(String code, Object... args) {
		return ClinicalMessages.getAccessor().getMessage(code, args);
	}

	/**
	 * Wraps one message as an ERROR-severity ValidationMessage; this class produces messages of no
	 * other severity.
	 */
	private static ValidationMessage error(String code, Object... args) {
		ValidationMessage m = new ValidationMessage();
		m.setSeverity(ValidationMessage.Severity.ERROR);
		m.setProblem(text(code, args));
		return m;
	}

	/**
	 * All messages go into the first list of the result and the other two lists stay empty. The
	 * result is stamped with the current user and the current time.
	 */
	private static ValidationResult validation(List<ValidationMessage> errors) {
		return new ValidationResult(errors, new ArrayList<ValidationMessage>(), new ArrayList<ValidationMessage>(),
				ServerSecurityContext.getCurrentUserId(), new Date());
	}

	/**
	 * Builds the study from its repository context and fills in its stored details, which stay as
	 * constructed when the study has no details row.
	 */
	private Study study(RepositoryContext c) {
		Study s = new Study(c.getId(), c.getName(), c.getPath());
		studyDao.loadDetails(s);
		return s;
	}

	// ------------------------------------------------------------------ archives

	@Override
	@Transactional(readOnly = true)
	public SystemSubmissionResult createArchiveFiles(String studyId, Set<String> folderTargetPaths, String archiveName,
			BatchFileCreateInfo batchSubmissionFileInfo, ExportFileCreateInfo zipFileInfo)
			throws StudyNotFoundException, RepositoryException, WorkspaceException, IOException, ValidationReportException {
		// Spring's Assert throws IllegalArgumentException with these texts for an empty folder
		// set, a blank archive name or a missing location.
		Assert.notEmpty(folderTargetPaths, "Folder paths are required.");
		Assert.hasText(archiveName, "Archive name is required.");
		Assert.notNull(batchSubmissionFileInfo, "Archive location is required.");
		// The returned context is discarded, so this call matters only for what it throws, such as
		// StudyNotFoundException for an unknown study.
		studyAccess.getStudyContext(studyId);
		StringBuilder log = new StringBuilder();
		ByteArrayOutputStream zip = new ByteArrayOutputStream();
		Set<String> prefixes = new HashSet<String>();
		// The zip stream must be closed before the byte array is taken for export below, because
		// closing writes the zip's central directory; try-with-resources closes it when the loop
		// ends.
		try (ZipOutputStream out = new ZipOutputStream(zip)) {
			for (String folder : folderTargetPaths) {
				// The folder's last path segment names its entry: "/data/sdtm" gives "sdtm".
				String folderName = folder.substring(folder.lastIndexOf('/') + 1);
				String prefix = folderName + "/";
				// Folders with the same last segment get numbered prefixes: a second "sdtm"
				// becomes "sdtm_2/" and a third "sdtm_3/". Which folder keeps the plain name
				// follows the iteration order of the given set.
				for (int n = 2; !prefixes.add(prefix); n++) {
					prefix = folderName + "_" + n + "/";
				}
				// An entry ending in '/' is a directory entry, so the folder appears in the
				// archive even when it holds no files.
				out.putNextEntry(new ZipEntry(prefix));
				out.closeEntry();
				// Each file of the folder is read whole into memory, written under the folder
				// prefix, and adds one line to the log.
				for (RepositoryFile f : repositoryService.getFileChildren(folder, false)) {
					out.putNextEntry(new ZipEntry(prefix + f.getName()));
					out.write(clinicalDataSetHelper.readFile(f.getPath(), null, ClinicalConstants.SourceLocation.REPOSITORY));
					out.closeEntry();
					log.append(text("StudySubmission.archived", f.getPath())).append('\n');
				}
			}
		}
		// The archive goes to the folder of batchSubmissionFileInfo under archiveName: a path
		// "/out" and a name "sub1" give the target "/out/sub1".
		ExportFileCreateInfo info = new ExportFileCreateInfo(batchSubmissionFileInfo.getPath() + "/" + archiveName,
				batchSubmissionFileInfo.getLocation());
		// zipFileInfo is optional, and only its overwrite, versioning and comment settings are
		// copied; its own path is not used.
		if (zipFileInfo != null) {
			info.setOverwrite(zipFileInfo.isOverwrite());
			info.setEnableVersioning(zipFileInfo.isEnableVersioning());
			info.setComment(zipFileInfo.getComment());
		}
		// The returned path becomes the only entry of the created-files list.
		String path = exportHelper.createFile(new ByteArrayInputStream(zip.toByteArray()), info, ".zip");
		SystemSubmissionResult result = new SystemSubmissionResult();
		result.getFilesCreated().add(path);
		// The archive log is returned in the SAS log field of the result.
		result.setSasLog(log.toString());
		return result;
	}

	// ------------------------------------------------------------------ define.xml

	/** Problems of the study metadata for a define.xml: missing global variables, code lists without terms, missing paths. */
	private List<ValidationMessage> validate(String studyId, Set<String> definePathList) throws StudyNotFoundException {
		// Errors are collected rather than thrown, so one call reports every problem found.
		List<ValidationMessage> errors = new ArrayList<ValidationMessage>();
		Study s = study(studyAccess.getStudyContext(studyId));
		// Only the study name and protocol name are required; a missing description is not
		// reported. If both are missing, one error is added.
		if (s.getStudyName() == null || s.getProtocolName() == null) {
			errors.add(error("StudySubmission.detailsMissing", s.getName()));
		}
		// Each code list without any term gives its own error naming its short name.
		for (StudyCodeList c : studyDictionaryService.getCodeListsForStudy(studyId)) {
			if (c.getTerms().isEmpty()) {
				errors.add(error("StudySubmission.codeListEmpty", c.getShortName()));
			}
		}
		// A null path set skips the path check. Otherwise each given path must exist in the
		// repository.
		if (definePathList != null) {
			for (String path : definePathList) {
				if (!repositoryService.existsByPath(path)) {
					errors.add(error("StudySubmission.pathNotFound", path));
				}
			}
		}
		return errors;
	}

	@Override
	@Transactional(readOnly = true)
	public ValidationReportResult validateStudyMetadataForDefine(String studyId, String targetVersion, String comment,
			Set<String> definePathList, ExportFileCreateInfo validationReportFileInfo)
			throws StudyNotFoundException, ValidationReportException {
		// The report file is written whether or not errors were found.
		List<ValidationMessage> errors = validate(studyId, definePathList);
		return new ValidationReportResult(validation(errors), clinicalDataSetHelper.writeReport(errors, validationReportFileInfo));
	}

	/**
	 * Writes the define.xml of the study (its global variables, code lists and the given paths as leaves) when its
	 * metadata is valid, the code lists as a data set (specification) and a log of what was written.
	 */
	@Override
	@Transactional(readOnly = true)
	public DefineCreateResult createDefineXmlFile(String studyId, DefineSubmissionInfo info, Set<String> definePathList,
			ExportFileCreateInfo defineXmlFileInfo, ExportFileCreateInfo specFileInfo, ExportFileCreateInfo logFileInfo)
			throws StudyNotFoundException, RepositoryException, WorkspaceException, ValidationReportException, IOException {
		// Both of these must be present, while the spec and log file details may be null.
		Assert.notNull(info, "Define information is required.");
		Assert.notNull(defineXmlFileInfo, "Define file details are required.");
		List<ValidationMessage> errors = validate(studyId, definePathList);
		// The define path and report path start as null and stay null for any file that is not
		// written.
		DefineCreateResult result = new DefineCreateResult(null, null, validation(errors));
		StringBuilder log = new StringBuilder();
		// With any validation error, neither the define.xml nor the spec is written. Only the log
		// is written, if requested, and it then holds just the errors.
		if (errors.isEmpty()) {
			// The study and its code lists are read again here, because validate keeps neither.
			Study s = study(studyAccess.getStudyContext(studyId));
			byte[] xml = defineXml(s, info, definePathList, studyDictionaryService.getCodeListsForStudy(studyId));
			result.setDefinePath(exportHelper.createFile(new ByteArrayInputStream(xml), defineXmlFileInfo, ".xml"));
			log.append(text("StudySubmission.defineCreated", result.getDefinePath())).append('\n');
			if (specFileInfo != null) {
				try {
					// The log records the path returned by the data set export of the study
					// dictionary.
					log.append(text("StudySubmission.specCreated", studyDictionaryService.exportStudyDictionaryToDataSet(studyId, specFileInfo))).append('\n');
				} catch (ExportException e) {
					// An export failure is rethrown as IOException, one of the declared
					// exceptions, keeping its cause.
					throw new IOException(e.getLocalizedMessage(), e);
				}
			}
		}
		// Each error becomes a line of the form severity, colon, problem, placed after the lines
		// for written files.
		for (ValidationMessage m : errors) {
			log.append(m.getSeverity().name()).append(": ").append(m.getProblem()).append('\n');
		}
		// The log is encoded as UTF-8, and its path is stored as the result's validation report
		// path.
		if (logFileInfo != null) {
			result.setValidationReportPath(exportHelper.createFile(
					new ByteArrayInputStream(log.toString().getBytes(StandardCharsets.UTF_8)), logFileInfo, ".log"));
		}
		return result;
	}

	/**
	 * Writes the whole document into a string and returns its UTF-8 bytes, which match the
	 * encoding declared in the XML header.
	 */
	private static byte[] defineXml(Study s, DefineSubmissionInfo info, Set<String> leaves, Set<StudyCodeList> codeLists)
			throws IOException {
		StringWriter out = new StringWriter();
		try {
			XMLStreamWriter w = XMLOutputFactory.newInstance().createXMLStreamWriter(out);
			w.writeStartDocument("UTF-8", "1.0");
			// The root is written without a prefix and ODM is declared as the default namespace,
			// so every unprefixed element below falls in the ODM namespace.
			w.writeStartElement("ODM");
			w.writeDefaultNamespace(ODM);
			w.writeNamespace("def", DEF);
			w.writeNamespace("xlink", "http://www.w3.org/1999/xlink");
			w.writeAttribute("FileType", "Snapshot");
			// The file and study OIDs derive from the study id: an id "S1" gives "DEFINE.S1" and
			// "STUDY.S1".
			w.writeAttribute("FileOID", "DEFINE." + s.getId());
			// Instant.toString writes the current time in ISO-8601 form in UTC.
			w.writeAttribute("CreationDateTime", java.time.Instant.now().toString());
			w.writeStartElement("Study");
			w.writeAttribute("OID", "STUDY." + s.getId());
			w.writeStartElement("GlobalVariables");
			// A missing value is written as an empty element; see element.
			element(w, "StudyName", s.getStudyName());
			element(w, "StudyDescription", s.getStudyDescription());
			element(w, "ProtocolName", s.getProtocolName());
			w.writeEndElement();
			w.writeStartElement("MetaDataVersion");
			// The metadata version is identified by the base standard name; the model id of info
			// is not written.
			w.writeAttribute("OID", "MDV." + info.getBaseStandardName());
			w.writeAttribute("Name", info.getBaseStandardName());
			if (info.getComment() != null) {
				w.writeAttribute("Description", info.getComment());
			}
			// Define version 2.0.0 is written when info has none.
			w.writeAttribute(DEF, "DefineVersion", info.getDefineVersion() == null ? "2.0.0" : info.getDefineVersion());
			// Leaf ids count from 1 in the iteration order of the path set: LF.1, LF.2 and so on.
			int leaf = 0;
			for (String path : leaves == null ? new ArrayList<String>() : leaves) {
				w.writeStartElement(DEF, "leaf");
				w.writeAttribute("ID", "LF." + ++leaf);
				// href holds only the file name after the last '/', and the title holds the full
				// path: "/sub/ae.xpt" gives href "ae.xpt" and title "/sub/ae.xpt".
				w.writeAttribute("http://www.w3.org/1999/xlink", "href", path.substring(path.lastIndexOf('/') + 1));
				element(w, DEF, "title", path);
				w.writeEndElement();
			}
			for (StudyCodeList c : codeLists) {
				w.writeStartElement("CodeList");
				// The reader strips the "CL." prefix again, so a short name survives a write and a
				// read. The Name falls back to the short name.
				w.writeAttribute("OID", "CL." + c.getShortName());
				w.writeAttribute("Name", c.getName() == null ? c.getShortName() : c.getName());
				w.writeAttribute("DataType", "text");
				for (StudyTerm t : c.getTerms()) {
					// A term with a decoded value becomes a CodeListItem with a Decode child; a
					// term without one becomes an EnumeratedItem. The reader accepts both.
					w.writeStartElement(t.getDecodedValue() == null ? "EnumeratedItem" : "CodeListItem");
					w.writeAttribute("CodedValue", t.getCodedValue());
					if (t.getDisplayOrder() != null) {
						w.writeAttribute("OrderNumber", t.getDisplayOrder().toString());
					}
					if (t.getDecodedValue() != null) {
						w.writeStartElement("Decode");
						element(w, "TranslatedText", t.getDecodedValue());
						w.writeEndElement();
					}
					// The term's own NCI code is written inside its item, where the reader finds
					// it as the item's first Alias.
					alias(w, t.getCode());
					w.writeEndElement();
				}
				// The code list's NCI code comes from the attribute named CODELIST_CODE and is
				// written as an Alias directly under CodeList, after the items. The reader takes
				// such direct Alias children back as that attribute.
				for (StandardAttributeValue a : c.getAttributes()) {
					if (DictionaryServiceConstants.CODELIST_CODE.equals(a.getName()) && a.getValue() != null) {
						alias(w, a.getValue().toString());
					}
				}
				w.writeEndElement();
			}
			// writeEndDocument closes the elements still open, here MetaDataVersion, Study and
			// ODM.
			w.writeEndDocument();
			w.close();
		} catch (XMLStreamException e) {
			// A StAX failure leaves as an IOException with its cause kept.
			throw new IOException(e.getLocalizedMessage(), e);
		}
		return out.toString().getBytes(StandardCharsets.UTF_8);
	}

	private static void element(XMLStreamWriter w, String name, String value) throws XMLStreamException {
		element(w, null, name, value);
	}

	/**
	 * A null namespace writes an unprefixed element, and a null value gives an empty element.
	 */
	private static void element(XMLStreamWriter w, String namespace, String name, String value) throws XMLStreamException {
		if (namespace == null) {
			w.writeStartElement(name);
		} else {
			w.writeStartElement(namespace, name);
		}
		w.writeCharacters(value == null ? "" : value);
		w.writeEndElement();
	}

	private static void alias(XMLStreamWriter w, String code) throws XMLStreamException {
		// A null code writes no Alias at all.
		if (code != null) {
			w.writeEmptyElement("Alias");
			w.writeAttribute("Context", NCI_CODE);
			w.writeAttribute("Name", code);
		}
	}

	/** Reads the define.xml at sourcePath (sourceVersion: its version, null the latest); sourceType is not read. */
	@Override
	public StudyMetadataFromDefine getStudyMetadataFromDefine(String studyId, String sourcePath,
			ClinicalConstants.SourceLocation sourceLocation, String sourceType, String sourceVersion)
			throws ClinicalParseException, IOException {
		Document doc;
		try {
			// Namespace awareness is needed for getLocalName and the "*" namespace lookups below.
			// A document with a DOCTYPE declaration is refused by the parser feature and ends as a
			// ClinicalParseException.
			DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
			f.setNamespaceAware(true);
			f.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
			f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			doc = f.newDocumentBuilder().parse(new ByteArrayInputStream(clinicalDataSetHelper.readFile(sourcePath, sourceVersion, sourceLocation)));
		} catch (RepositoryItemNotFoundException | WorkspaceItemNotFoundException e) {
			throw new IOException(text("StudySubmission.defineNotRead", sourcePath, e.getLocalizedMessage()), e);
		} catch (ParserConfigurationException | SAXException e) {
			// Parser setup failures and XML syntax failures become a ClinicalParseException with
			// the same message code.
			throw new ClinicalParseException("StudySubmission.defineNotRead", text("StudySubmission.defineNotRead", sourcePath, e.getLocalizedMessage()));
		}
		StudyMetadataFromDefine m = new StudyMetadataFromDefine();
		// Each global variable is taken from the first element with that local name anywhere in
		// the document, in any namespace; blank text gives null.
		m.setStudyName(childText(doc.getDocumentElement(), "StudyName"));
		m.setStudyDescription(childText(doc.getDocumentElement(), "StudyDescription"));
		m.setProtocolName(childText(doc.getDocumentElement(), "ProtocolName"));
		// Every CodeList element in any namespace, in document order.
		NodeList lists = doc.getElementsByTagNameNS("*", "CodeList");
		for (int i = 0; i < lists.getLength(); i++) {
			Element e = (Element) lists.item(i);
			String oid = e.getAttribute("OID");
			StudyCodeList c = new StudyCodeList();
			c.setStudyId(studyId);
			// "CL.AESEV" gives the short name "AESEV". An OID without the prefix is kept whole,
			// and an empty OID gives an empty short name plus the error added below.
			c.setShortName(oid.startsWith("CL.") ? oid.substring(3) : oid);
			// DOM returns an empty string for a missing attribute, so a missing Name falls back to
			// the short name.
			c.setName(e.getAttribute("Name").isEmpty() ? c.getShortName() : e.getAttribute("Name"));
			c.setOrigin(StudyDictionaryConstants.ORIGIN_LOCAL);
			// Only direct element children are examined. Text and comment nodes are skipped, and
			// an Alias nested inside an item is not taken as the code list's code.
			for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
				if (!(n instanceof Element)) {
					continue;
				}
				Element item = (Element) n;
				if ("Alias".equals(item.getLocalName()) && NCI_CODE.equals(item.getAttribute("Context"))) {
					c.getAttributes().add(new StandardAttributeValue(DictionaryServiceConstants.CODELIST_CODE, item.getAttribute("Name")));
				} else if ("CodeListItem".equals(item.getLocalName()) || "EnumeratedItem".equals(item.getLocalName())) {
					// A missing CodedValue yields an empty string. That is reported below, but the
					// term is still added.
					Term t = new Term(null, item.getAttribute("CodedValue"));
					t.setDecodedValue(childText(item, "TranslatedText"));
					// OrderNumber is parsed as an integer and Rank as a float, for example "2" and
					// "1.5"; absent attributes give null.
					t.setDisplayOrder(item.hasAttribute("OrderNumber") ? Integer.valueOf(item.getAttribute("OrderNumber")) : null);
					t.setRankOrder(item.hasAttribute("Rank") ? Float.valueOf(item.getAttribute("Rank")) : null);
					NodeList aliases = item.getElementsByTagNameNS("*", "Alias");
					// The term code is the Name of the first Alias anywhere inside the item,
					// whatever its Context.
					t.setCode(aliases.getLength() > 0 ? ((Element) aliases.item(0)).getAttribute("Name") : null);
					// An empty or absent def:ExtendedValue leaves the extension null.
					t.setExtension(item.getAttributeNS(DEF, "ExtendedValue").isEmpty() ? null : item.getAttributeNS(DEF, "ExtendedValue"));
					if (t.getCodedValue().isEmpty()) {
						m.getErrors().add(error("StudySubmission.termValueMissing", c.getShortName()));
					}
					c.getTerms().add(new StudyTerm(studyId, t, 0, StudyDictionaryConstants.ORIGIN_LOCAL));
				}
			}
			// Problems are collected in the result instead of thrown, so every code list is still
			// parsed.
			if (oid.isEmpty()) {
				m.getErrors().add(error("StudySubmission.codeListOidMissing", c.getName()));
			}
			// The term count is taken from the terms collected here.
			c.setTermCount(c.getTerms().size());
			m.getCodeLists().add(c);
		}
		return m;
	}

	private static String childText(Element parent, String localName) {
		// Searches all descendants, not only direct children, and trims the text: "  Study 1 "
		// gives "Study 1", and blank text gives null.
		NodeList l = parent.getElementsByTagNameNS("*", localName);
		return l.getLength() == 0 || l.item(0).getTextContent().trim().isEmpty() ? null : l.item(0).getTextContent().trim();
	}

	/**
	 * Updates the study from the define.xml (arguments as the Java API passes them: the standard, the file path and
	 * its version): its details where the file has them, the standard's association, and its code lists by the
	 * update action. A file with errors changes nothing; the result holds them.
	 */
	@Override
	@Transactional
	public StudyUpdateResult updateStudyFromDefine(String studyId, String standardId, String srcPath, String srcVersion,
			ClinicalConstants.SourceLocation sourceLocation, ClinicalConstants.UpdateAction updateAction,
			ExportFileCreateInfo exportFileInfo)
			throws StudyNotFoundException, StandardNotFoundException, StudyUpdateException, RepositoryException,
			WorkspaceException, ValidationReportException {
		// Gets the context meant for update before anything is changed; an unknown study stops the
		// call here.
		RepositoryContext c = studyAccess.getStudyContextForUpdate(studyId);
		// Only checks that the standard exists; the returned descriptor is discarded.
		standardsService.getStandardDescriptorById(standardId);
		StudyMetadataFromDefine m;
		try {
			// The standard id fills the sourceType argument, which the reader does not use.
			m = getStudyMetadataFromDefine(studyId, srcPath, sourceLocation, standardId, srcVersion);
		} catch (ClinicalParseException | IOException e) {
			// Read and parse failures are rethrown as StudyUpdateException, with the same text as
			// both message and detail.
			throw new StudyUpdateException(studyId, "StudySubmission.defineNotRead", e.getLocalizedMessage(), e.getLocalizedMessage());
		}
		// With any collected error nothing is written, but the errors still go to the result and
		// the report.
		if (m.getErrors().isEmpty()) {
			Study s = study(c);
			// A value missing from the file keeps the stored one, so a define without a
			// ProtocolName does not clear it.
			s.setStudyName(m.getStudyName() != null ? m.getStudyName() : s.getStudyName());
			s.setStudyDescription(m.getStudyDescription() != null ? m.getStudyDescription() : s.getStudyDescription());
			s.setProtocolName(m.getProtocolName() != null ? m.getProtocolName() : s.getProtocolName());
			studyDao.saveDetails(s);
			// The association is added only when missing, so reading the same define again does
			// not insert a second row.
			if (!studyDao.findStandardIds(studyId).contains(standardId)) {
				studyDao.addStandard(studyId, standardId);
			}
			try {
				// A null update action means REPLACE.
				studyDictionaryService.updateStudyCodeLists(studyId, m.getCodeLists(),
						updateAction == null ? ClinicalConstants.UpdateAction.REPLACE : updateAction);
			} catch (StudyDictionaryException e) {
				throw new StudyUpdateException(studyId, e.getErrorCode(), e.getLocalizedMessage(), e.getLocalizedMessage());
			}
		}
		// The study is loaded again, so the result shows the stored details after the save.
		StudyUpdateResult result = new StudyUpdateResult(study(c), validation(m.getErrors()));
		// The report is written in both outcomes, from the collected errors.
		result.setValidationReportPath(clinicalDataSetHelper.writeReport(m.getErrors(), exportFileInfo));
		return result;
	}
}
