/*
 * Splits an old and a new string value into lists of pieces that each fit both a character limit
 * and a byte limit, then hands the pieces out one position at a time. The static chunkString does
 * the splitting. An instance keeps one 1-based cursor shared by both lists, so a caller reads the
 * old and new chunk for the current position and only then advances the cursor.
 */
package com.ralnoro.lsaf.svcs.security.audit.impl.dao;

import java.util.ArrayList;
import java.util.List;

/**
 * This helper class contains logic to chunk strings into multiple max length chunked strings.
 * 
 */
public class AuditValueChunker {
	
	private static final int MAX_CHAR_SIZE = 2000;
	private static final int MAX_BYTE_SIZE = 4000;
	
	private final List<String> oldValueChunks;
	private final List<String> newValueChunks;
	private int currentChunk = 1;
	
	public AuditValueChunker(String oldValue, String newValue) {
		
		this.oldValueChunks = chunkString(oldValue, MAX_CHAR_SIZE, MAX_BYTE_SIZE);
		this.newValueChunks = chunkString(newValue, MAX_CHAR_SIZE, MAX_BYTE_SIZE);
	}
	
	public AuditValueChunker(String oldValue, String newValue, int maxCharSize, int maxByteSize) {
		
		this.oldValueChunks = chunkString(oldValue, maxCharSize, maxByteSize);
		this.newValueChunks = chunkString(newValue, maxCharSize, maxByteSize);
	}
	
	public String getOldValueChunk() {
		// Once the cursor passes the end of the shorter list this returns an empty string, so the
		// caller can keep pairing chunks until the longer list runs out.
		if(currentChunk > oldValueChunks.size()) {
			return "";
		}
		return oldValueChunks.get(currentChunk-1);
	}
	
	public String getNewValueChunk() {
		if(currentChunk > newValueChunks.size()) {
			return "";
		}
		return newValueChunks.get(currentChunk-1);
	}
	
	public boolean hasChunks() {
		return currentChunk <= oldValueChunks.size() || currentChunk <= newValueChunks.size();
	}
	
	public int getCurrentChunkAndIncrement() {
		return currentChunk++;
	}
	
	public static List<String> chunkString(String value, int maxCharSize, int maxByteSize) {
		
		List<String> list = new ArrayList<String>();

		// A null value yields no chunks, but an empty string yields one empty chunk, because the
		// do-while adds a piece before it tests for the end.
		if (value == null) {
			return list;
		}
		
		int start = 0, end = 0;
		do {
			start = end;
			end+=maxCharSize;
			
			if (end > value.length()) {
				end = value.length();
			}
			
			// adjust end to be less than max bytes
			while ( value.substring(start, end).getBytes().length > maxByteSize) {
				end--;
			}
			
			// keep surrogate pairs together in one chunk
			if (end - 1 > start && end < value.length() && Character.isHighSurrogate(value.charAt(end - 1))
					&& Character.isLowSurrogate(value.charAt(end))) {
				end--;
			}
			
			list.add(value.substring(start, end));
		} while (end != value.length());

		return list;
	}
}
