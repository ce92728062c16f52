package com.ralnoro.lsaf.svcs.clinical.common.impl;

import com.ralnoro.lsaf.svcs.clinical.common.client.ClinicalConstants.SourceLocation;
import com.ralnoro.lsaf.svcs.clinical.common.client.ExportFileCreateInfo;
import com.ralnoro.lsaf.svcs.clinical.common.client.exception.ValidationReportException;
import com.ralnoro.lsaf.svcs.content.repository.client.exception.RepositoryException;
import com.ralnoro.lsaf.svcs.content.repository.client.exception.RepositoryItemNotFoundException;
import com.ralnoro.lsaf.svcs.content.resource.client.exception.ResourceNotFoundException;
import com.ralnoro.lsaf.svcs.content.resource.server.FileResourceService;
import com.ralnoro.lsaf.svcs.content.resource.server.URIUtility;
import com.ralnoro.lsaf.svcs.content.workspace.client.exception.WorkspaceException;
import com.ralnoro.lsaf.svcs.content.workspace.client.exception.WorkspaceItemNotFoundException;
import com.ralnoro.lsaf.svcs.core.common.client.ValidationMessage;
import com.ralnoro.lsaf.svcs.core.common.client.ValidationResult;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.springframework.beans.factory.annotation.Required;
import org.springframework.util.StreamUtils;

/**
 * Reads and writes the data sets of the clinical imports and exports. A data set file (extension .sas7bdat) holds
 * CSV text, as the statistics server of this installation stores data sets: a header line of variable names, then
 * one line per observation.
 */
public class ClinicalDataSetHelper {

	public static final String EXTENSION = ".sas7bdat";

	/** The variables and observations of a data set. */
	public static class Table {

		public final List<String> names = new ArrayList<String>();
		public final List<String[]> rows = new ArrayList<String[]>();

		public Table(String... names) {
			for (String n : names) {
				this.names.add(n);
			}
		}

		/** The index of the variable, whatever its case, or -1. */
		public int indexOf(String name) {
			for (int i = 0; i < names.size(); i++) {
				if (names.get(i).equalsIgnoreCase(name)) {
					return i;
				}
			}
			return -1;
		}

		/** The value of the variable in the row, null when the data set has no such variable or the value is empty. */
		public String value(String[] row, String name) {
			int i = indexOf(name);
			return i < 0 || row[i] == null || row[i].trim().isEmpty() ? null : row[i].trim();
		}
	}

	private ExportHelper exportHelper;
	private FileResourceService fileResourceService;

	@Required
	public void setExportHelper(ExportHelper exportHelper) {
		this.exportHelper = exportHelper;
	}

	@Required
	public void setFileResourceService(FileResourceService fileResourceService) {
		this.fileResourceService = fileResourceService;
	}

	/** The content of a file of the repository (version null: the latest) or of the current user's workspace. */
	public byte[] readFile(String path, String version, SourceLocation location)
			throws RepositoryItemNotFoundException, WorkspaceItemNotFoundException, IOException {
		boolean repository = location != SourceLocation.WORKSPACE;
		String uri = repository ? URIUtility.depotURI(path, null, version, true) : URIUtility.workspaceURI(path, null, true);
		try (InputStream in = fileResourceService.getStream(uri)) {
			return StreamUtils.copyToByteArray(in);
		} catch (ResourceNotFoundException e) {
			if (repository) {
				throw new RepositoryItemNotFoundException(e.getLocalizedMessage(), e);
			}
			throw new WorkspaceItemNotFoundException(null, path, e.getLocalizedMessage(), e);
		}
	}

	public Table read(String path, String version, SourceLocation location)
			throws RepositoryItemNotFoundException, WorkspaceItemNotFoundException, IOException {
		return parse(new String(readFile(path, version, location), StandardCharsets.UTF_8));
	}

	/** Writes the data set to the file of the info (the extension .sas7bdat is added) and returns its path. */
	public String write(Table table, ExportFileCreateInfo info) throws RepositoryException, WorkspaceException, IOException {
		StringBuilder text = new StringBuilder();
		appendRecord(text, table.names.toArray(new String[0]));
		for (String[] row : table.rows) {
			appendRecord(text, row);
		}
		return exportHelper.createFile(new ByteArrayInputStream(text.toString().getBytes(StandardCharsets.UTF_8)), info,
				EXTENSION);
	}

	private static void appendRecord(StringBuilder out, String[] values) {
		for (int i = 0; i < values.length; i++) {
			if (i > 0) {
				out.append(',');
			}
			String v = values[i] == null ? "" : values[i];
			if (v.indexOf(',') >= 0 || v.indexOf('"') >= 0 || v.indexOf('\n') >= 0 || v.indexOf('\r') >= 0) {
				out.append('"').append(v.replace("\"", "\"\"")).append('"');
			} else {
				out.append(v);
			}
		}
		out.append("\r\n");
	}

	/** A data set from its CSV text (RFC 4180: fields separated by commas, quoted with double quotes). */
	public static Table parse(String text) throws IOException {
		if (text.startsWith("\uFEFF")) {
			text = text.substring(1);
		}
		List<List<String>> records = new ArrayList<List<String>>();
		List<String> record = new ArrayList<String>();
		StringBuilder field = new StringBuilder();
		boolean quoted = false;
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (quoted) {
				if (c == '"' && i + 1 < text.length() && text.charAt(i + 1) == '"') {
					field.append('"');
					i++;
				} else if (c == '"') {
					quoted = false;
				} else {
					field.append(c);
				}
			} else if (c == '"') {
				quoted = true;
			} else if (c == ',') {
				record.add(field.toString());
				field.setLength(0);
			} else if (c == '\n' || c == '\r') {
				if (c == '\r' && i + 1 < text.length() && text.charAt(i + 1) == '\n') {
					i++;
				}
				record.add(field.toString());
				field.setLength(0);
				records.add(record);
				record = new ArrayList<String>();
			} else {
				field.append(c);
			}
		}
		if (field.length() > 0 || !record.isEmpty()) {
			record.add(field.toString());
			records.add(record);
		}
		if (records.isEmpty()) {
			throw new IOException("The data set has no header line");
		}
		Table t = new Table();
		for (String name : records.get(0)) {
			t.names.add(name.trim());
		}
		for (int r = 1; r < records.size(); r++) {
			List<String> rec = records.get(r);
			if (rec.size() == 1 && rec.get(0).isEmpty()) {
				continue;
			}
			String[] row = new String[t.names.size()];
			for (int i = 0; i < row.length; i++) {
				row[i] = i < rec.size() ? rec.get(i) : "";
			}
			t.rows.add(row);
		}
		return t;
	}

	/** Writes the messages as a data set (SEVERITY, PROBLEM); null when there is no file info. */
	public String writeReport(List<ValidationMessage> messages, ExportFileCreateInfo info) throws ValidationReportException {
		if (info == null) {
			return null;
		}
		Table t = new Table("SEVERITY", "PROBLEM");
		for (ValidationMessage m : messages) {
			t.rows.add(new String[] { m.getSeverity().name(), m.getProblem() });
		}
		try {
			return write(t, info);
		} catch (RepositoryException | WorkspaceException | IOException e) {
			throw new ValidationReportException(e.getMessage(), e.getLocalizedMessage(), e);
		}
	}

	/** Writes all messages of the validation (errors, warnings, notes) as a data set; null when there is no file info. */
	public String writeReport(ValidationResult validation, ExportFileCreateInfo info) throws ValidationReportException {
		List<ValidationMessage> all = new ArrayList<ValidationMessage>();
		for (List<ValidationMessage> l : Arrays.asList(validation.getErrors(), validation.getWarnings(), validation.getNotes())) {
			all.addAll(l);
		}
		return writeReport(all, info);
	}
}
