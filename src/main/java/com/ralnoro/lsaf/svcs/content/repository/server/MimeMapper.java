package com.ralnoro.lsaf.svcs.content.repository.server;

import java.net.URLConnection;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Maps file names to MIME types by their extension. The table holds the file types of the statistics
 * system; other extensions are looked up in the Java runtime's table, and what is unknown there is
 * application/octet-stream. More mappings can be set as a bean property.
 */
public class MimeMapper {

	private static final String DEFAULT_MIME_TYPE = "application/octet-stream";

	private final Map<String, String> mappings = new HashMap<String, String>();

	public MimeMapper() {
		mappings.put("sas", "text/plain");
		mappings.put("log", "text/plain");
		mappings.put("lst", "text/plain");
		mappings.put("txt", "text/plain");
		mappings.put("csv", "text/csv");
		mappings.put("xml", "text/xml");
		mappings.put("bpmn", "text/xml");
		mappings.put("json", "application/json");
		mappings.put("sas7bdat", "application/x-sas-data");
		mappings.put("sas7bcat", "application/x-sas-catalog");
		mappings.put("sas7bvew", "application/x-sas-data-view");
		mappings.put("sas7bitm", "application/x-sas-itemstor");
	}

	/**
	 * Adds mappings of extension (without the dot) to MIME type; they take precedence over the built-in ones.
	 */
	public void setMappings(Map<String, String> mappings) {
		for (Map.Entry<String, String> e : mappings.entrySet()) {
			this.mappings.put(e.getKey().toLowerCase(Locale.ENGLISH), e.getValue());
		}
	}

	/**
	 * @param name a file name or path, or an extension alone
	 * @return the MIME type of its extension
	 */
	public String getMimeType(String name) {
		if (name == null) {
			return DEFAULT_MIME_TYPE;
		}
		String fileName = name.substring(name.lastIndexOf('/') + 1);
		String extension = fileName.substring(fileName.lastIndexOf('.') + 1).toLowerCase(Locale.ENGLISH);
		String mimeType = mappings.get(extension);
		if (mimeType == null) {
			mimeType = URLConnection.guessContentTypeFromName(fileName.contains(".") ? fileName : "." + fileName);
		}
		return (mimeType == null) ? DEFAULT_MIME_TYPE : mimeType;
	}
}
