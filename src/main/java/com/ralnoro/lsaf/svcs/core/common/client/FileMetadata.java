package com.ralnoro.lsaf.svcs.core.common.client;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * All metadata about a file fetch live in this class. It includes :
 * <p>
 * size : the file size
 * lineCount : The number of lines in the file
 * keywordCounts : a map of a keyword and its number of occurrences in the file
 * 
 */
public class FileMetadata implements Serializable {

	private static final long serialVersionUID = 4742072825661247978L;
	private long size;
	/**
	 * Size and line count both start at 0 when not given.
	 */
	private long lineCount = 0;
	private Map<String, Long> keywordCounts = new HashMap<String, Long>();

	public FileMetadata() {}

	public FileMetadata(long size, long lineCount) {
		this.size = size;
		this.lineCount = lineCount;
	}

	public FileMetadata(long size, long lineCount, Map<String, Long> keywordCounts) {
		this.size = size;
		this.lineCount = lineCount;
		// Copies the map, so later changes to the caller's map do not reach this object. A null
		// map throws NullPointerException.
		this.keywordCounts = new HashMap<String, Long>(keywordCounts);
	}

	public long getSize() {
		return size;
	}

	public void setSize(long size) {
		this.size = size;
	}

	public long getLineCount() {
		return lineCount;
	}

	public void setLineCount(long lineCount) {
		this.lineCount = lineCount;
	}

	public void setKeywordCount(String keyword, long nb) {
		keywordCounts.put(keyword, nb);
	}

	public long getKeywordCount(String keyword) {
		// An unknown keyword gives a null Long, and unboxing it throws NullPointerException.
		return keywordCounts.get(keyword);
	}

	public Map<String, Long> getKeywordCounts() {
		// Returns the live map, while the setter copies.
		return keywordCounts;
	}

	public void setKeywordCounts(Map<String, Long> keywordCounts) {
		this.keywordCounts = new HashMap<String, Long>(keywordCounts);
	}

}
