package com.ralnoro.lsaf.svcs.clinical.common.impl;

import com.ralnoro.lsaf.svcs.clinical.common.client.ClinicalConstants.SourceLocation;
import com.ralnoro.lsaf.svcs.clinical.common.client.ExportFileCreateInfo;
import com.ralnoro.lsaf.svcs.clinical.common.client.exception.ClinicalParseException;
import com.ralnoro.lsaf.svcs.clinical.common.client.exception.ValidationReportException;
import com.ralnoro.lsaf.svcs.clinical.common.server.ClinicalMessages;
import com.ralnoro.lsaf.svcs.content.repository.client.exception.RepositoryException;
import com.ralnoro.lsaf.svcs.content.repository.client.exception.RepositoryItemExistsException;
import com.ralnoro.lsaf.svcs.content.repository.client.exception.RepositoryItemNotFoundException;
import com.ralnoro.lsaf.svcs.content.repository.client.exception.RepositoryItemVersionException;
import com.ralnoro.lsaf.svcs.content.resource.client.ResourceCheckinSpecification;
import com.ralnoro.lsaf.svcs.content.resource.client.ResourceService;
import com.ralnoro.lsaf.svcs.content.resource.client.exception.ResourceCheckinException;
import com.ralnoro.lsaf.svcs.content.resource.client.exception.ResourceCheckoutException;
import com.ralnoro.lsaf.svcs.content.resource.client.exception.ResourceExistsException;
import com.ralnoro.lsaf.svcs.content.resource.client.exception.ResourceNotFoundException;
import com.ralnoro.lsaf.svcs.content.resource.client.exception.ResourceVersioningException;
import com.ralnoro.lsaf.svcs.content.resource.server.FileResourceService;
import com.ralnoro.lsaf.svcs.content.resource.server.URIUtility;
import com.ralnoro.lsaf.svcs.content.workspace.client.exception.WorkspaceException;
import com.ralnoro.lsaf.svcs.content.workspace.client.exception.WorkspaceItemExistsException;
import com.ralnoro.lsaf.svcs.content.workspace.client.exception.WorkspaceItemNotFoundException;
import com.ralnoro.lsaf.svcs.core.common.client.ValidationMessage;
import com.ralnoro.lsaf.svcs.core.common.client.ValidationResult;
import com.ralnoro.lsaf.svcs.security.authentication.server.ServerSecurityContext;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.springframework.beans.factory.annotation.Required;
import org.springframework.util.Assert;

/**
 * Stores exported content as a file in the repository or in the current user's workspace.
 */
public class ExportHelper {

	private ResourceService resourceService;
	private FileResourceService fileResourceService;

	@Required
	public void setResourceService(ResourceService resourceService) {
		this.resourceService = resourceService;
	}

	@Required
	public void setFileResourceService(FileResourceService fileResourceService) {
		this.fileResourceService = fileResourceService;
	}

	/**
	 * Writes the content to the file that the info names, with the extension added to its path when it does not
	 * end with it. An existing file is replaced only when the info allows overwriting; a new repository file is
	 * versioned when the info enables versioning.
	 * 
	 * @param in the content
	 * @param info where and how to create the file
	 * @param extension the file extension, with its dot (for example ".csv")
	 * @return the path of the file
	 */
	public String createFile(InputStream in, ExportFileCreateInfo info, String extension)
			throws RepositoryException, WorkspaceException, IOException {
		Assert.notNull(info, "File create information is required.");
		Assert.hasText(info.getPath(), "File path is required.");
		String path = info.getPath();
		if (extension != null && !path.toLowerCase().endsWith(extension.toLowerCase())) {
			path = path + extension;
		}
		boolean repository = info.getLocation() == SourceLocation.REPOSITORY;
		String uri = repository ? URIUtility.depotURI(path, null, null, true) : URIUtility.workspaceURI(path, null, true);
		try {
			if (resourceService.exists(uri)) {
				if (!info.isOverwrite()) {
					throw new ResourceExistsException(null, "File " + path + " already exists.");
				}
				if (repository) {
					// a new version (or, unversioned, new content) without a check-out, as the repository's createFileWithString does
					fileResourceService.setContentsInPlace(uri, new ResourceCheckinSpecification(info.getVersionType(),
							info.getCustomVersion(), false, false, info.getComment()), in);
				} else {
					fileResourceService.setContents(uri, in);
				}
			} else if (repository && info.isEnableVersioning()) {
				fileResourceService.createVersionedFile(uri, info.getCustomVersion(), info.getComment(), in, true);
			} else {
				fileResourceService.createFile(uri, info.getComment(), in, true);
			}
		} catch (ResourceExistsException e) {
			if (repository) {
				throw new RepositoryItemExistsException(path, e.getLocalizedMessage(), e);
			}
			throw new WorkspaceItemExistsException(null, path, e.getLocalizedMessage());
		} catch (ResourceNotFoundException e) {
			if (repository) {
				throw new RepositoryItemNotFoundException(e.getLocalizedMessage(), e);
			}
			throw new WorkspaceItemNotFoundException(null, path, e.getLocalizedMessage(), e);
		} catch (ResourceVersioningException | ResourceCheckoutException | ResourceCheckinException e) {
			throw new RepositoryItemVersionException(path, e.getLocalizedMessage());
		}
		return path;
	}

	/**
	 * Writes a data set file (extension .sas7bdat) in the form the statistics server stand-in reads: a header line of
	 * the variable names, then one comma separated line per observation (values quoted where needed).
	 *
	 * @return the path of the file
	 */
	public String createDataSet(List<String> columns, List<String[]> rows, ExportFileCreateInfo info)
			throws RepositoryException, WorkspaceException, IOException {
		return createFile(new ByteArrayInputStream(toCsv(columns, rows).getBytes(StandardCharsets.UTF_8)), info, ".sas7bdat");
	}

	/**
	 * The comma separated text of a data set: a header line of the column names, then one line per row (values
	 * quoted where needed).
	 */
	public static String toCsv(List<String> columns, List<String[]> rows) {
		StringBuilder sb = new StringBuilder(String.join(",", columns)).append('\n');
		for (String[] row : rows) {
			for (int i = 0; i < row.length; i++) {
				String v = row[i] == null ? "" : row[i];
				if (v.indexOf(',') >= 0 || v.indexOf('"') >= 0 || v.indexOf('\n') >= 0) {
					v = '"' + v.replace("\"", "\"\"") + '"';
				}
				sb.append(i > 0 ? "," : "").append(v);
			}
			sb.append('\n');
		}
		return sb.toString();
	}

	/**
	 * Reads a data set file written as {@link #createDataSet}: the first row holds the variable names (lower case),
	 * the others the observations.
	 */
	public List<String[]> readDataSet(String path, String version, SourceLocation location)
			throws RepositoryException, WorkspaceException, IOException {
		Assert.hasText(path, "File path is required.");
		boolean repository = location != SourceLocation.WORKSPACE;
		String uri = repository ? URIUtility.depotURI(path, version, null, true) : URIUtility.workspaceURI(path, null, true);
		List<String[]> rows = new ArrayList<>();
		try (BufferedReader r = new BufferedReader(new InputStreamReader(fileResourceService.getStream(uri), StandardCharsets.UTF_8))) {
			StringBuilder record = new StringBuilder();
			for (String line = r.readLine(); line != null; line = r.readLine()) {
				record.append(line);
				if (record.chars().filter(c -> c == '"').count() % 2 == 1) {
					record.append('\n');
					continue;
				}
				List<String> values = new ArrayList<>();
				StringBuilder v = new StringBuilder();
				boolean quoted = false;
				for (int i = 0; i < record.length(); i++) {
					char c = record.charAt(i);
					if (c == '"') {
						if (quoted && i + 1 < record.length() && record.charAt(i + 1) == '"') {
							v.append('"');
							i++;
						} else {
							quoted = !quoted;
						}
					} else if (c == ',' && !quoted) {
						values.add(v.toString());
						v.setLength(0);
					} else {
						v.append(c);
					}
				}
				values.add(v.toString());
				if (rows.isEmpty()) {
					values.replaceAll(n -> n.trim().toLowerCase(Locale.ROOT));
				}
				rows.add(values.toArray(new String[0]));
				record.setLength(0);
			}
		} catch (ResourceNotFoundException e) {
			if (repository) {
				throw new RepositoryItemNotFoundException(e.getLocalizedMessage(), e);
			}
			throw new WorkspaceItemNotFoundException(null, path, e.getLocalizedMessage(), e);
		}
		return rows;
	}

	/**
	 * The observations of a data set read as {@link #readDataSet}, each as its non-blank values by variable name (lower
	 * case); a required variable that the data set lacks fails the read.
	 */
	public List<Map<String, String>> readObservations(String path, String version, SourceLocation location, String... required)
			throws RepositoryException, WorkspaceException, IOException, ClinicalParseException {
		List<String[]> rows = readDataSet(path, version, location);
		List<String> names = rows.isEmpty() ? new ArrayList<String>() : Arrays.asList(rows.get(0));
		for (String r : required) {
			if (!names.contains(r)) {
				throw new ClinicalParseException("StudyService.parseFailed", ClinicalMessages.getAccessor().getMessage(
						"StudyService.parseFailed", new Object[] { path + ": no variable " + r }));
			}
		}
		List<Map<String, String>> observations = new ArrayList<>();
		for (String[] row : rows.subList(Math.min(1, rows.size()), rows.size())) {
			Map<String, String> values = new HashMap<>();
			for (int i = 0; i < names.size() && i < row.length; i++) {
				if (!row[i].trim().isEmpty()) {
					values.put(names.get(i), row[i].trim());
				}
			}
			observations.add(values);
		}
		return observations;
	}

	/** A validation without findings, run by the current user now. */
	public static ValidationResult noFindings() {
		return new ValidationResult(new ArrayList<ValidationMessage>(), new ArrayList<ValidationMessage>(),
				new ArrayList<ValidationMessage>(), ServerSecurityContext.getCurrentUserId(), new Date());
	}

	/** Writes the messages of the validation as a data set (severity, problem); null when there is no file info. */
	public String writeValidationReport(ValidationResult validation, ExportFileCreateInfo info) throws ValidationReportException {
		if (info == null) {
			return null;
		}
		List<String[]> rows = new ArrayList<>();
		for (List<ValidationMessage> l : Arrays.asList(validation.getErrors(), validation.getWarnings(), validation.getNotes())) {
			for (ValidationMessage m : l) {
				rows.add(new String[] { m.getSeverity().name(), m.getProblem() });
			}
		}
		try {
			return createDataSet(Arrays.asList("severity", "problem"), rows, info);
		} catch (RepositoryException | WorkspaceException | IOException e) {
			throw new ValidationReportException(e.getMessage(), e.getLocalizedMessage(), e);
		}
	}
}
