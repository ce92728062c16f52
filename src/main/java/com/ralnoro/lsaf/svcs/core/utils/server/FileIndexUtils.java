package com.ralnoro.lsaf.svcs.core.utils.server;

import com.ralnoro.lsaf.svcs.core.context.server.ContextHolder;
import com.ralnoro.lsaf.svcs.core.utils.client.StringUtils;
import com.ralnoro.lsaf.svcs.core.utils.client.ThreadUtils;
import com.ralnoro.lsaf.svcs.security.session.server.ApplicationSessionContextHolder;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.util.Assert;

public final class FileIndexUtils {
	private static final Log log = LogFactory.getLog(FileIndexUtils.class);
	
	public final static String DEFAULT_ENCODING = "UTF-8";
	/**
	 * Each index entry is a byte offset right-padded to this width and followed by a newline, so
	 * every entry takes exactly FULL_LINE_INDEX_BYTES (11) bytes. Entry k, counting from 1, sits
	 * at byte 11*(k-1) and holds the offset at which line k ends and line k+1 begins. All seek
	 * arithmetic depends on padRight returning exactly LINE_INDEX_BYTES characters.
	 */
	private final static int LINE_INDEX_BYTES = 10;
	private final static int FULL_LINE_INDEX_BYTES = LINE_INDEX_BYTES + 1;
	
	private final static String PROPERTY_LINE_COUNT = "line.count";
	private final static String PROPERTY_LAST_LINE_BYTE = "last.line.byte";
	private final static String PROPERTY_LAST_FILE_BYTE = "last.file.byte";
	private final static String PROPERTY_KEYWORD_NOTE = "keyword.count.NOTE";
	private final static String PROPERTY_KEYWORD_WARNING = "keyword.count.WARNING";
	private final static String PROPERTY_KEYWORD_ERROR = "keyword.count.ERROR";
	private final static String PROPERTY_UNFINISHED_LINE = "unfinished.line";
	
	private final static String PROPERTY_SEARCH_TERM = "search.term";
	private final static String PROPERTY_SEARCH_IGNORECASE = "search.ignoreCase";
	private final static String PROPERTY_SEARCH_START = "search.start";
	private final static String PROPERTY_SEARCH_END = "search.end";
	private final static String PROPERTY_SEARCH_HITS = "search.hits";
	
	public final static String KEYWORD_NOTE = "NOTE";
	public final static String KEYWORD_WARNING = "WARNING";
	public final static String KEYWORD_ERROR = "ERROR";
	public final static String KEYWORD_NOTE_COLON = KEYWORD_NOTE + ":";
	public final static String KEYWORD_NOTE_SPACE = KEYWORD_NOTE + " ";
	public final static String KEYWORD_WARNING_COLON = KEYWORD_WARNING + ":";
	public final static String KEYWORD_WARNING_SPACE = KEYWORD_WARNING + " ";
	public final static String KEYWORD_ERROR_COLON = KEYWORD_ERROR + ":";
	public final static String KEYWORD_ERROR_SPACE = KEYWORD_ERROR + " ";
	
	
	private final static String TEMP_DIRECTORY = ".temp/indexes";

	private FileIndexUtils() {
	}
	
	/**
	 * Appends content to the file using the UTF-8 encoding
	 * @param f the file
	 * @param contents the contents to append
	 * @throws IOException in case of IO error
	 */
	public static void appendToFile(File f, String contents) throws IOException {
		appendToFile(f, null, contents);
	}
	
	/**
	 * Appends content to the file using the UTF-8 encoding
	 * @param f the file
	 * @param logicalPath the context-specific logical path under lsaf-repository (e.g. /files/dataset); may be <code>null</code>.
	 * @param contents the contents to append
	 * @throws IOException in case of IO error
	 */
	public static void appendToFile(File f, String logicalPath, String contents) throws IOException {
		BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(f, true), DEFAULT_ENCODING));
		try {
			writer.append(contents, 0, contents.length());
		}
		finally {
			writer.close();
		}
		
		// force update of index
		loadFileIndexMetadatFile(f, logicalPath, true, true, contents, DEFAULT_ENCODING);
	}
	
	/**
	 * Appends content to the file
	 * @param f the file
	 * @param logicalPath the context-specific logical path under lsaf-repository (e.g. /files/dataset); may be <code>null</code>.
	 * @param contents the contents to append
	 * @param encoding the charset encoding of the contents
	 * @param index if <code>true</code> the index will be updated after content is appended
	 * @throws IOException in case of IO error
	 */
	public static void appendToFile(File f, String logicalPath, String contents, String encoding, boolean index) throws IOException {
		// The writer is flushed and closed before indexing so the file length includes the new
		// content; with index false the index is left behind the file.
		BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(f, true), encoding));
		try {
			writer.append(contents, 0, contents.length());
			writer.flush();
		}
		finally {
			writer.close();
		}
		if (index) {
			loadFileIndexMetadatFile(f, logicalPath, true, true, contents, encoding);
			}
	}
	
	/**
	 * Gets a text substring from a file by first ensuring that a file index exists for fast random access during reads.
	 * @param f the file to read
	 * @param start the starting line number
	 * @param end the ending line number
	 * @return the text substring
	 * @throws IOException in case of IO error
	 */
	public static String getLines(File f, int start, int end) throws IOException {
		return getLines(f, null, start, end);
	}
	
	/**
	 * Gets a text substring from a file by first ensuring that a file index exists for fast random access during reads.
	 * @param f the file to read
	 * @param logicalPath the context-specific logical path under lsaf-repository (e.g. /files/dataset); may be <code>null</code>.
	 * @param start the starting line number
	 * @param end the ending line number
	 * @return the text substring
	 * @throws IOException in case of IO error
	 */
	public static String getLines(File f, String logicalPath, int start, int end) throws IOException {
		return getLinesWithEncoding(f,logicalPath,start,end,DEFAULT_ENCODING);
	}
	
	/**
	 * Gets a text substring from a file by first ensuring that a file index exists for fast random access during reads.
	 * @param f the file to read
	 * @param logicalPath the context-specific logical path under lsaf-repository (e.g. /files/dataset); may be <code>null</code>.
	 * @param start the starting line number
	 * @param end the ending line number
	 * @param encoding the charset encoding of the substring to return
	 * @return the text substring
	 * @throws IOException in case of IO error
	 */
	public static String getLinesWithEncoding(File f, String logicalPath, long start, long end, String encoding) throws IOException {
		String ret = null;
		Assert.notNull(f,"File is required");
		// Creates the index if missing but never updates it here, so the range reflects the file
		// as of the last indexing.
		loadFileIndexMetadatFile(f, logicalPath, true, false,  null,encoding);
		ByteRange br = getByteRangeFromFileIndex(f, logicalPath,start, end);
		RandomAccessFile raf = new RandomAccessFile(f,"r");
		try {
			// readFully and the array need an int length, so a range larger than Integer.MAX_VALUE
			// bytes is rejected.
			if(br.getLen()>Integer.MAX_VALUE)
				throw new IllegalArgumentException("Byte range exceeds integer value " + br.getLen());
			byte[] b = new byte[(int) br.getLen()];
			raf.seek(br.getPos());
			raf.readFully(b,0,(int) br.getLen());
			String s = new String(b,encoding);
			// The range is sliced by byte offset, then decoded; CRLF and lone CR are then
			// normalised to LF in the returned text.
			s=s.replaceAll("(\r\n|\r)", "\n");
			ret = s;
		} finally {
			raf.close();
		}
		return ret;
	}
	
	/**
	 * Gets a text substring from a file.
	 * @param f the file to read
	 * @param pos the position
	 * @param len the number of bytes to read
	 * @param encoding the charset encoding of the substring to return
	 * @return the substring
	 * @throws IOException in case of IO error
	 */
	public static String getBytesAsString(File f, long pos, int len, String encoding) throws IOException {
		return new String(getBytes(f,pos,len),encoding);
	}
	
	/**
	 * Gets a byte array
	 * @param f the file to read
	 * @param pos the position
	 * @param len the number of bytes to read
	 * @return the byte array
	 * @throws IOException in case of IO error
	 */
	public static byte[] getBytes(File f, long pos, int len) throws IOException {
		Assert.notNull(f, "File is required");
		RandomAccessFile raf = new RandomAccessFile(f,"r");
		long p = pos;
		// pos is clamped to the file length and len to the bytes remaining. Example: with a
		// 100-byte file, pos 90 and len 20 read 10 bytes, and a pos past the end yields an empty
		// array.
		if(p>raf.length() ) {
			p=raf.length();
		}
		int l = len;
		if(p+l>raf.length()) {
			long temp = raf.length()-p;
			if(temp<=Integer.MAX_VALUE)
				l = (int)temp;
			else 
				l = Integer.MAX_VALUE;
		}
		try {
			byte[] b = new byte[l];
			raf.seek(p);
			raf.readFully(b,0,l);
			return b; 
		} finally {
			raf.close();
		}
	}
	
	/**
	 * Class to capture a position and length within a byte array
	 */
	public static class ByteRange {
		private final long pos;
		private final long len;
		
		public ByteRange(long pos, long len) {
			this.pos = pos;
			this.len = len;
		}
		
		public long getPos() {
			return pos;
		}
		
		
		public long getLen() {
			return len;
		}
		
		
	}
	
	/**
	 * Gets the count of lines in the specified file.
	 * @param f the filed counted
	 * @return the line count
	 * @throws IOException in case of IO error
	 */
	public static long getLineCount(File f) throws IOException {
		return getLineCount(f,null,DEFAULT_ENCODING);
	}
	
	/**
	 * Gets the count of lines in the specified file.
	 * @param f the filed counted
	 * @param logicalPath the context-specific logical path under lsaf-repository (e.g. /files/dataset); may be <code>null</code>.
	 * @return the line count
	 * @throws IOException in case of IO error
	 */
	public static long getLineCount(File f, String logicalPath, String encoding) throws IOException {
		Assert.notNull(f, "File is required");
		
		FileIndexMetadata meta = loadFileIndexMetadatFile(f, logicalPath, true, false,  null,encoding);
		return meta.getLineCount();
	}
	
	/**
	 * Gets indexing metadata for the specified file generating an index if none exists
	 * @param f the file to check
	 * @return the file index metadata
	 * @throws IOException in case of IO error
	 */
	public static FileIndexMetadata getFileIndexMetadata(File f) throws IOException {
		return getFileIndexMetadata(f, null, DEFAULT_ENCODING);
	}
	
	/**
	 * Gets indexing metadata for the specified file generating an index if none exists
	 * @param f the file to check
	 * @param encoding the charset encoding of the file
	 * @return the file index metadata
	 * @throws IOException in case of IO error
	 */
	public static FileIndexMetadata getFileIndexMetadata(File f, String encoding) throws IOException {
		return getFileIndexMetadata(f, null, encoding);
	}
	
	/**
	 * Gets indexing metadata for the specified file generating an index if none exists
	 * @param f the file to check
	 * @param logicalPath the context-specific logical path under lsaf-repository (e.g. /files/dataset); may be <code>null</code>.
	 * @return the file index metadata
	 * @throws IOException in case of IO error
	 */
	public static FileIndexMetadata getFileIndexMetadata(File f, String logicalPath, String encoding) throws IOException {
		Assert.notNull(f, "File is required");
		FileIndexMetadata meta = loadFileIndexMetadatFile(f, logicalPath, true, false,  null,encoding);
		return meta;
	}
	
	/**
	 * Finds the line numbers matching the search term.  If no search index exists, one will be generated.
	 * @param f the file being searched
	 * @param term the search term
	 * @param ignoreCase if <code>true</code> the search should be performed without regard to letter case; otherwise, the search is case-sensitive
	 * @return the array of line numbers matching the search term
	 * @throws IOException in case of IO error
	 */
	public static long[] findLines(File f, String term, boolean ignoreCase) throws IOException {
		return findLines(f, null, term, ignoreCase, DEFAULT_ENCODING);
	}
	
	/**
	 * Finds the line numbers matching the search term.  If no search index exists, one will be generated.
	 * @param f the file being searched
	 * @param logicalPath the context-specific logical path under lsaf-repository (e.g. /files/dataset); may be <code>null</code>.
	 * @param term the search term
	 * @param ignoreCase if <code>true</code> the search should be performed without regard to letter case; otherwise, the search is case-sensitive
	 * @return the array of line numbers matching the search term
	 * @throws IOException in case of IO error
	 */
	public static long[] findLines(File f, String logicalPath, String term, boolean ignoreCase, String encoding) throws IOException {
		Assert.notNull(f, "File is required");
		Assert.hasText(term, "Search text is required");
		
		SearchIndexMetadata meta = loadSearchIndexMetadataFile(f, logicalPath, term, ignoreCase, true, encoding);
		return meta.getHits();
	}
	
	/**
	 * Loads index metadata for the specified file, optionally indexing only the new parts of the file if changes are detected (i.e. no recent index exists). 
	 * @param f the file being indexed
	 * @param allowCreate if <code>true</code> a new index will be created if the index does not exist
	 * @param allowUpdate if <code>true</code> an existing index will be brought up-to-date with the file
	 * @return the index metadata
	 * @throws IOException in case of IO error
	 */
	static FileIndexMetadata loadFileIndexMetadatFile(File f, boolean allowCreate, boolean allowUpdate) throws IOException {
		return loadFileIndexMetadatFile(f, null, allowCreate, allowUpdate, null,DEFAULT_ENCODING);
	}
	
	/**
	 * Loads index metadata for the specified file, optionally indexing only the new parts of the file if changes are detected (i.e. no recent index exists). 
	 * @param f the file being indexed
	 * @param allowCreate if <code>true</code> a new index will be created if the index does not exist
	 * @param allowUpdate if <code>true</code> an existing index will be brought up-to-date with the file
	 * @param encoding the encoding of the file
	 * @return the index metadata
	 * @throws IOException in case of IO error
	 */
	static FileIndexMetadata loadFileIndexMetadatFile(File f, boolean  allowCreate, boolean allowUpdate, String encoding) throws IOException {
		return loadFileIndexMetadatFile(f, null, allowCreate, allowUpdate, null,encoding);
	}
	
	/**
	 * Reads the stored index metadata properties into the given metadata object.
	 * @param metaFile the metadata file
	 * @param fim the metadata object to populate
	 * @throws IOException in case of IO error
	 */
	private static void doLoadFileIndexMetadatFile(File metaFile, FileIndexMetadata fim) throws IOException {
		Properties meta = new Properties();
		InputStream in = new FileInputStream(metaFile);
		try {
			meta.load(in);
		}
		finally {
			in.close();
		}
		
		// just load the properties
		fim.setLastFileByte(Long.parseLong(meta.getProperty(PROPERTY_LAST_FILE_BYTE, "-1")));
		fim.setLastLineByte(Long.parseLong(meta.getProperty(PROPERTY_LAST_LINE_BYTE, "-1")));
		fim.setLineCount(Long.parseLong(meta.getProperty(PROPERTY_LINE_COUNT, "-1")));
		fim.setKeywordCount(KEYWORD_NOTE, Long.parseLong(meta.getProperty(PROPERTY_KEYWORD_NOTE, "0")));
		fim.setKeywordCount(KEYWORD_WARNING, Long.parseLong(meta.getProperty(PROPERTY_KEYWORD_WARNING, "0")));
		fim.setKeywordCount(KEYWORD_ERROR, Long.parseLong(meta.getProperty(PROPERTY_KEYWORD_ERROR, "0")));
		fim.setUnfinishedLine(meta.getProperty(PROPERTY_UNFINISHED_LINE, ""));
	}
	
	/**
	 * Loads file index metadata for the specified file, optionally indexing only the new parts of the file if changes are detected (i.e. no recent index exists). 
	 * @param f the file being indexed
	 * @param logicalPath the context-specific logical path under lsaf-repository (e.g. /files/dataset); may be <code>null</code>.
	 * @param allowCreate if <code>true</code> a new index will be created if the index does not exist
	 * @param allowUpdate if <code>true</code> an existing index will be brought up-to-date with the file
	 * @param content the content to use in generating an index rather than reading the file contents; ignored if <code>null</code>
	 * @param encoding the encoding of the content
	 * @return the index metadata
	 * @throws IOException in case of IO error
	 */
	static FileIndexMetadata loadFileIndexMetadatFile(File f, String logicalPath, boolean allowCreate, boolean allowUpdate, String content, String encoding) throws IOException {
		// The metadata file holds counts and offsets, while the separate ".___index" file holds
		// the fixed-width line entries.
		File metaFile = new File(doGetFileIndexMetadataPath(f, logicalPath));
		
		FileIndexMetadata fim = new FileIndexMetadata();
		if (!metaFile.exists()) {
			if (!allowCreate)
				return fim;
			
			// file index does not exist; create it now
			generateFileIndex(f, logicalPath, encoding);
		}
		
		doLoadFileIndexMetadatFile(metaFile, fim);
		
		// Missing core properties are read again up to 10 times, 100 ms apart (about 1 s), before
		// the fallbacks below take effect.
		if (fim.getLastFileByte()<0 || fim.getLastLineByte()<0 || fim.getLineCount()<0) {
			// the metadata file may not have been fully written yet; re-read it a few times before giving up
			for (int i=1; i<=10; i++) {
				if (log.isDebugEnabled() )
					log.debug("Metadata file was loaded but the properties did not exist; sleeping for 100ms and re-reading [" + i + "]");
					
				ThreadUtils.sleepQuietly(100);
				doLoadFileIndexMetadatFile(metaFile, fim);
				
				if (fim.getLastFileByte()>=0 && fim.getLastLineByte()>=0 && fim.getLineCount()>=0)
					break;
			}
		}
		
		// a still missing property is reset rather than regenerating the index; the logic below brings the index up to date
		if (fim.getLastFileByte()<0) {
			log.warn("Metadata file was loaded but last.file.byte did not exist; resetting to 0: " + metaFile.getAbsolutePath() +"["+ metaFile.length() +"] ["+f.length()+"]");
			fim.setLastFileByte(0);
		}
		
		if (fim.getLastLineByte()<0) {
			log.warn("Metadata file was loaded but last.line.byte did not exist; resetting to 0"+ metaFile.getAbsolutePath() +"["+ metaFile.length() +"] ["+f.length()+"]");
			fim.setLastLineByte(0);
		}
		
		if (fim.getLineCount()<0) {
			log.warn("Metadata file was loaded but line.count did not exist; resetting to 1"+metaFile.getAbsolutePath() +"["+ metaFile.length() +"] ["+f.length()+"]");
			// One is the smallest line count: a file with no newline still has one line.
			fim.setLineCount(1);
		}
		
		if (allowCreate || allowUpdate) {
			// rebuild the index if the file shrank; index only the new bytes if it grew
			if (fim.getLastFileByte()>f.length() && allowCreate) {
				fim = generateFileIndex(f, logicalPath, null, encoding);
			}
			else if (fim.getLastFileByte()<f.length() && allowUpdate) {
				fim = updateFileIndex(f, logicalPath, fim, content != null && fim.getLastFileByte() + content.getBytes(encoding).length == f.length() ? content : null, encoding);
			}
		}
		
		return fim;
	}
	
	static void storeFileIndexMetadataFile(File f, String logicalPath, FileIndexMetadata fim) throws IOException {
		File metaFile = new File(doGetFileIndexMetadataPath(f, logicalPath));
		
		Properties meta = new Properties();
		meta.setProperty(PROPERTY_LAST_FILE_BYTE, Long.toString(fim.getLastFileByte()));
		meta.setProperty(PROPERTY_LAST_LINE_BYTE, Long.toString(fim.getLastLineByte()));
		meta.setProperty(PROPERTY_LINE_COUNT, Long.toString(fim.getLineCount()));
		meta.setProperty(PROPERTY_KEYWORD_NOTE, Long.toString(fim.getKeywordCount(KEYWORD_NOTE)));
		meta.setProperty(PROPERTY_KEYWORD_WARNING, Long.toString(fim.getKeywordCount(KEYWORD_WARNING)));
		meta.setProperty(PROPERTY_KEYWORD_ERROR, Long.toString(fim.getKeywordCount(KEYWORD_ERROR)));
		// Properties cannot hold null, so a missing unfinished line is stored as "".
		meta.setProperty(PROPERTY_UNFINISHED_LINE, fim.getUnfinishedLine() == null ? "" : fim.getUnfinishedLine());
		OutputStream out = new FileOutputStream(metaFile);
		try {
			meta.store(out, null);
		}
		finally {
			out.close();
		}
	}
	
	static SearchIndexMetadata loadSearchIndexMetadataFile(File f, String logicalPath, String term, boolean ignoreCase, boolean createOrUpdate, String encoding) throws IOException {
		File metaFile = new File(doGetSearchIndexMetadataPath(f, logicalPath, term, ignoreCase));
		
		// A search index counts as stale when the file was modified after the index was written.
		// With createOrUpdate false, a stale or missing index yields null.
		if (!metaFile.exists() || f.lastModified()>metaFile.lastModified()) {
			// no search index or not up-to-date with the file
			if (createOrUpdate)
				return generateSearchIndex(f, logicalPath, term, ignoreCase, encoding);
			else
				return null;
		}
		
		Properties meta = new Properties();
		InputStream in = new FileInputStream(metaFile);
		try {
			meta.load(in);
		}
		finally {
			in.close();
		}
		
		SearchIndexMetadata sim = new SearchIndexMetadata();
		sim.setTerm(meta.getProperty(PROPERTY_SEARCH_TERM, "<unknown>"));
		sim.setIgnoreCase(Boolean.parseBoolean(meta.getProperty(PROPERTY_SEARCH_IGNORECASE, Boolean.TRUE.toString())));
		sim.setStartPos(Long.parseLong(meta.getProperty(PROPERTY_SEARCH_START, "-1")));
		sim.setEndPos(Long.parseLong(meta.getProperty(PROPERTY_SEARCH_END, "-1")));
		// A size mismatch also forces regeneration, since endPos records the file length when the
		// search ran.
		if (sim.getEndPos()!=f.length() && createOrUpdate) {
			// search index exists but is not up-to-date with the file (i.e. file has grown/shrunk since last check)
			return generateSearchIndex(f, logicalPath, term, ignoreCase, encoding);
		}
		
		// Hits are stored as line numbers separated by semicolons, for example "3;7;12". When the
		// stored string is empty, an empty hits array is set.
		String hitsString = meta.getProperty(PROPERTY_SEARCH_HITS, "");
		if (hitsString.length() > 0) {
			String[] hitsStrings = hitsString.split(";");
			long hits[] = new long[hitsStrings.length];
			if (hits.length>0) {
				for (int i=0; i<hitsStrings.length; i++) {
					if (hitsStrings[i].length() > 0)
						hits[i] = Long.parseLong(hitsStrings[i]);
				}
			}
			
			sim.setHits(hits);
		}
		else {
			sim.setHits(new long[0]);
		}
		
		return sim;
	}
	
	static void storeSearchIndexMetdataFile(File f, String logicalPath, SearchIndexMetadata sim) throws IOException {
		File metaFile = new File(doGetSearchIndexMetadataPath(f, logicalPath, sim.getTerm(), sim.isIgnoreCase()));
		
		Properties meta = new Properties();
		meta.setProperty(PROPERTY_SEARCH_TERM, sim.getTerm());
		meta.setProperty(PROPERTY_SEARCH_IGNORECASE, Boolean.toString(sim.isIgnoreCase()));
		meta.setProperty(PROPERTY_SEARCH_START, Long.toString(sim.getStartPos()));
		meta.setProperty(PROPERTY_SEARCH_END, Long.toString(sim.getEndPos()));
		
		StringBuffer hitsBuffer = new StringBuffer("");
		if (sim.getHits().length > 0) {
			for (int i=0; i<sim.getHits().length; i++) {
				hitsBuffer.append(sim.getHits()[i]);
				hitsBuffer.append(";");
			}
			// Drops the trailing separator: hits {3, 7} are stored as "3;7".
			hitsBuffer.setLength(hitsBuffer.length()-1);
		}
		
		meta.setProperty(PROPERTY_SEARCH_HITS, hitsBuffer.toString());
		OutputStream out = new FileOutputStream(metaFile);
		try {
			meta.store(out, null);
		} finally {
			out.close();
		}
	}
	
	public static class FileIndexMetadata {
		private long lineCount = 0;
		/**
		 * Number of bytes after the last newline; 0 means the indexed content ends with a newline
		 * or is empty.
		 */
		private long lastLineByte = 0;
		/**
		 * Number of bytes indexed so far; compared with the file length to decide between
		 * rebuilding and updating.
		 */
		private long lastFileByte = 0;
		/**
		 * Text of the trailing line that has no newline yet; stored as "" when there is none.
		 */
		private String unfinishedLine = null;
		private Map<String, Long> keywordCounts = new HashMap<String, Long>();
		
		public long getLineCount() {
			return lineCount;
		}
		
		public void setLineCount(long lineCount) {
			this.lineCount = lineCount;
		}
		
		public long getLastLineByte() {
			return lastLineByte;
		}
		
		public void setLastLineByte(long lastLineByte) {
			this.lastLineByte = lastLineByte;
		}
		
		public long getLastFileByte() {
			return lastFileByte;
		}
		
		public void setLastFileByte(long lastFileByte) {
			this.lastFileByte = lastFileByte;
		}
		
		public void setKeywordCount(String keyword, long count) {
			keywordCounts.put(keyword, count);
		}
		
		/**
		 * Only the three keywords that loading and generation always set are read through here.
		 */
		public long getKeywordCount(String keyword) {
			return keywordCounts.get(keyword);
		}
		
		public Map<String, Long> getKeywordCounts() {
			return keywordCounts;
		}
		
		public void setKeywordCounts(Map<String, Long> keywordCounts) {
			this.keywordCounts = keywordCounts;
		}
		
		public String getUnfinishedLine() {
			return unfinishedLine;
		}
		
		public void setUnfinishedLine(String unfinishedLine) {
			this.unfinishedLine = unfinishedLine;
		}
	}
	
	public static class SearchIndexMetadata {
		private String term;
		private boolean ignoreCase;
		/**
		 * Always 0 as written by generateSearchIndex; the whole file is searched.
		 */
		private long startPos; // TODO: support the indexing of a substring of a file instead of the whole file
		/**
		 * File length when the search ran; used to detect that the file has changed.
		 */
		private long endPos;
		private long[] hits;
		
		public String getTerm() {
			return term;
		}
		
		
		public void setTerm(String term) {
			this.term = term;
		}
		
		
		public boolean isIgnoreCase() {
			return ignoreCase;
		}
		
		
		public void setIgnoreCase(boolean ignoreCase) {
			this.ignoreCase = ignoreCase;
		}
		
		
		public long[] getHits() {
			return hits;
		}
		
		
		public void setHits(long[] hits) {
			this.hits = hits;
		}
		
		
		public long getStartPos() {
			return startPos;
		}
		
		
		public void setStartPos(long startPos) {
			this.startPos = startPos;
		}
		
		
		public long getEndPos() {
			return endPos;
		}
		
		
		public void setEndPos(long endPos) {
			this.endPos = endPos;
		}
	}
	
	/**
	 * Assuming the file has been indexed, gets information about a substring of the file. 
	 * @param f the file to index
	 * @param start the starting line number
	 * @param end the ending line number
	 * @return information about the substring
	 * @throws IOException in case of IO error
	 */
	public static ByteRange getByteRangeFromFileIndex(File f, long start, long end) throws IOException {
		return getByteRangeFromFileIndex(f, null, start, end);
	}
	
	/**
	 * Assuming the file has been indexed, gets information about a substring of the file. 
	 * @param f the file to index
	 * @param logicalPath the context-specific logical path under lsaf-repository (e.g. /files/dataset); may be <code>null</code>.
	 * @param start the starting line number
	 * @param end the ending line number
	 * @return information about the substring
	 * @throws IOException in case of IO error
	 */
	public static ByteRange getByteRangeFromFileIndex(File f, String logicalPath, long start, long end) throws IOException {
		Assert.notNull(f, "File is required");
		// Line numbers are 1-based and the range is inclusive of both ends.
		Assert.isTrue(start > 0,"Starting line number must be greater than 0");
		Assert.isTrue(end >= start, "Ending line number must be equal to or greater than starting line number");
		
		File indexFile = new File(doGetFilelogicalPath(f, logicalPath));
		// The index must already exist; callers such as getLinesWithEncoding create it first.
		if (!indexFile.exists()) // TODO: maybe generateFileIndex rather than throwing exception?
			throw new FileNotFoundException("Index file does not exist " + indexFile.getPath());
		
		RandomAccessFile indexReader = new RandomAccessFile(indexFile,"rw");
		try {
			long s = 0;
			long realStart = start-1;
			if(realStart>0) {
				// Reads entry start-1, which holds the offset where line start begins. Example:
				// for "ab\ncd\nef" the entries are 3, 6 and 8; getLines(2, 3) reads entry 1 at
				// byte 0 (3) and entry 3 at byte 22 (8), giving ByteRange(3, 5), which is
				// "cd\nef".
				long startPos = FULL_LINE_INDEX_BYTES*realStart-FULL_LINE_INDEX_BYTES; // Extra byte for newline
				if(startPos+LINE_INDEX_BYTES>indexFile.length())
					throw new IOException("Starting line is invalid [" + start +"]");
				byte[] b = new byte[LINE_INDEX_BYTES];
				indexReader.seek(startPos);
				indexReader.readFully(b,0,LINE_INDEX_BYTES);
				// trim drops the space padding and any leading control character. This includes
				// the newline that generateFileIndex writes before the final partial-line entry.
				String startString = new String(b,DEFAULT_ENCODING).trim();
				s = Long.parseLong(startString);
			}
			long e = 0;
			// Reads entry end, which holds the offset just past line end. If end is past the last
			// entry, the range is clamped to the last entry, so an oversized end returns
			// everything through the end of the file.
			long endPos = FULL_LINE_INDEX_BYTES*end-FULL_LINE_INDEX_BYTES;
			if(endPos+LINE_INDEX_BYTES>indexFile.length()) {
				endPos=indexFile.length()-FULL_LINE_INDEX_BYTES;
			}
			byte[] b = new byte[LINE_INDEX_BYTES];
			indexReader.seek(endPos);
			indexReader.readFully(b,0,LINE_INDEX_BYTES);
			String endString = new String(b,DEFAULT_ENCODING).trim();
			e = Long.parseLong(endString);
			return new ByteRange(s,e-s);
		}
		finally {
			indexReader.close();
		}
	}
	
	/**
	 * Node-level parent of the per-session index directories.
	 */
	public static String getRootIndexTempPath(String nodeId) {
		String path = "/" + TEMP_DIRECTORY + "/" + nodeId;
		
		return path;
	}
	
	public static String getIndexTempPath() {
		String sessionId = "0";
		// Falls back to session "0" when no application session is available.
		if(ApplicationSessionContextHolder.getContext() != null && ApplicationSessionContextHolder.getContext().getSession() != null)
			sessionId = ApplicationSessionContextHolder.getContext().getSession().getIdentifier();
			return getIndexTempPath(sessionId);
	}
	
	public static String getIndexTempPath(String sessionId) {
		String nodeId = "0";
		// Falls back to node "0" when no context is present.
		if(ContextHolder.getContext() != null) {
			nodeId = ContextHolder.getContext().getIdentifier();
		}
		String path = "/" + TEMP_DIRECTORY + "/" + nodeId + "/" + sessionId;
		return path;
	}
	
	public static String getIndexTempPath(String nodeId, String sessionId) {
		
		String path = "/" + TEMP_DIRECTORY + "/" + nodeId + "/" + sessionId;
		return path;
	}
	
	private static String doGetBasePath(File f, String logicalPath) {
		if (logicalPath == null)
			return f.getPath();
		
		String filePath = f.getPath();
		// Separators are normalised so that endsWith matches a forward-slash logical path even for
		// a backslash file path. Example: "/repo/files/dataset" with logical path "/files/dataset"
		// gives the root "/repo".
		filePath = filePath.replaceAll("\\\\","/"); // no backslashes
		filePath = filePath.replaceAll("//", "/"); // no double slashes
		if (!filePath.endsWith(logicalPath))
			throw new IllegalArgumentException("File path [" + filePath + "] does not end with logical path [" + logicalPath + "]");
		
		String rootPath = filePath.substring(0, filePath.length() - logicalPath.length());
		// The name hashes the path together with lastModified. Any change to the file's timestamp
		// therefore selects a new index location, and an existing index is found only while the
		// timestamp is unchanged.
		String fileName = Integer.toString((filePath + f.lastModified()).hashCode());
		String ext = FilenameUtils.getExtension(f.getName());
		if(ext!=null && ext.length()>0) {
			fileName = fileName + "." + ext;
		}
		
		// Index files are grouped by node and session under the repository root. With no
		// logicalPath, they sit beside the file itself instead.
		String basePath = rootPath + "/" + getIndexTempPath() + "/" + fileName;
		return basePath;
	}
	
	private static String doGetFilelogicalPath(File f, String logicalPath) {
		return doGetBasePath(f, logicalPath) + ".___index";
	}
	
	private static String doGetFileIndexMetadataPath(File f, String logicalPath) {
		return doGetBasePath(f, logicalPath) + ".___meta";
	}
	
	private static String doGetSearchIndexMetadataPath(File f, String logicalPath, String term, boolean ignoreCase) {
		// Term and ignoreCase both go into the name, so case-sensitive and case-insensitive
		// searches for the same term keep separate result files.
		return doGetBasePath(f, logicalPath) + ".___" + (term+ignoreCase).hashCode();
	}
	
	/**
	 * Generates an index of a specific file.  The index enables fast random access 
	 * @param f the file to index
	 * @return the index metadata
	 * @throws IOException in case of IO error
	 */
	public static FileIndexMetadata generateFileIndex(File f) throws IOException {
		return generateFileIndex(f,null,DEFAULT_ENCODING);
	}
	
	/**
	 * Generates an index of a specific file.  The index enables fast random access 
	 * @param f the file to index
	 * @param logicalPath the context-specific logical path under lsaf-repository (e.g. /files/dataset); may be <code>null</code>.
	 * @return the index metadata
	 * @throws IOException in case of IO error
	 */
	public static FileIndexMetadata generateFileIndex(File f, String logicalPath,String encoding) throws IOException {
		return generateFileIndex(f,logicalPath,null,encoding);
	}
	
	/**
	 * Generates an index of a specific file.  The index enables fast random access 
	 * @param f the file to index
	 * @param logicalPath the context-specific logical path under lsaf-repository (e.g. /files/dataset); may be <code>null</code>.
	 * @param content the content to use in generating an index rather than reading the file contents; ignored if <code>null</code>
	 * @return the index metadata
	 * @throws IOException in case of IO error
	 */
	static FileIndexMetadata generateFileIndex(File f, String logicalPath, String content, String encoding) throws IOException {
		Assert.notNull(f, "File is required");
		// Line counting starts at 1, and each '\n' begins a new line. "ab\n" therefore counts 2
		// lines, with a single entry 3.
		int lineCount = 1;
		int lastFileByte = 0;
		int lastLineByte = 0;
		int noteCount=0;
		int warningCount=0;
		int errorCount=0;
		String unfinishedLine = "";
		
		// generate index file
		File indexFile = new File(doGetFilelogicalPath(f, logicalPath));
		// The writer below appends, so an old index is removed first. Otherwise entries left over
		// from a longer earlier file would remain.
		if (indexFile.exists()) {
			indexFile.delete();
		}
		
		if (!indexFile.getParentFile().exists())
			indexFile.getParentFile().mkdirs();
		
		indexFile.createNewFile();
		BufferedWriter indexWriter = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(indexFile, true), DEFAULT_ENCODING));
		
		int offset = -1;
		int ch;
		// Keyword counting applies only to files whose name ends in ".log", ignoring case.
		boolean keywordEnabled = f.getName().toLowerCase().endsWith(".log"); // TODO: this may need to be configured by the API client; for now, we'll just check for .log extension
		StringBuffer buffer = new StringBuffer();
		
		try {
			// An empty file gets a single "0" entry, so line 1 resolves to the empty range (0, 0).
			if(f.length()>0) {
				BufferedInputStream in = null;
				if (content != null) {
					in = new BufferedInputStream(new ByteArrayInputStream(content.getBytes(encoding)));
				}
				else {
					in = new BufferedInputStream(new FileInputStream( f ) );
				}
				
				try {
					while((ch = in.read())!=-1) {
						lastFileByte++;
						lastLineByte++;
						if (keywordEnabled) {
							// Bytes are cast one by one to chars, so keyword prefixes are matched
							// on raw bytes. This works for the ASCII keywords.
							buffer.append((char)ch);
						}
						if(ch=='\n') {
							unfinishedLine = "";
							lineCount++;
							lastLineByte=0;
							offset = lastFileByte;
							String offsetValue = Integer.toString(offset);
							indexWriter.append(StringUtils.padRight(offsetValue,LINE_INDEX_BYTES) + "\n");
							if (keywordEnabled) {
								String line = buffer.toString();
								// Only a line that starts with a keyword followed by a colon or
								// space counts. Each line counts toward at most one keyword, with
								// NOTE checked first.
								if(line.startsWith(KEYWORD_NOTE_COLON) || line.startsWith(KEYWORD_NOTE_SPACE)) {
									noteCount++;
								}
								else if(line.startsWith(KEYWORD_WARNING_COLON) || line.startsWith(KEYWORD_WARNING_SPACE)) {
									warningCount++;
								}
								else if(line.startsWith(KEYWORD_ERROR_COLON) || line.startsWith(KEYWORD_ERROR_SPACE)) {
									errorCount++;
								}
							}
							buffer = new StringBuffer();
						}
					}
				} finally {
					in.close();
				}
				// A file that does not end with a newline gets a closing entry at its length, so
				// the final partial line can be addressed. Its text is kept so a later update can
				// finish it, unless it has already been counted as a keyword line.
				if(offset!=lastFileByte) {
					String offsetValue="\n" + Integer.toString(lastFileByte);
					indexWriter.append(StringUtils.padRight(offsetValue,LINE_INDEX_BYTES) + "\n");
					unfinishedLine = buffer.toString();
					if (keywordEnabled) {
						if(unfinishedLine.startsWith(KEYWORD_NOTE_COLON) || unfinishedLine.startsWith(KEYWORD_NOTE_SPACE)) {
							noteCount++;
							unfinishedLine = "";
						}
						else if(unfinishedLine.startsWith(KEYWORD_WARNING_COLON) || unfinishedLine.startsWith(KEYWORD_WARNING_SPACE)) {
							warningCount++;
							unfinishedLine = "";
						}
						else if(unfinishedLine.startsWith(KEYWORD_ERROR_COLON) || unfinishedLine.startsWith(KEYWORD_ERROR_SPACE)) {
							errorCount++;
							unfinishedLine = "";
						}
					}
				}
				else
					unfinishedLine = "";
			}
			else {
				indexWriter.append(StringUtils.padRight("0", LINE_INDEX_BYTES) + "\n");
			}
		} finally {
			indexWriter.close();
		}
		
		FileIndexMetadata ret = new FileIndexMetadata();
		ret.setLastFileByte(lastFileByte);
		ret.setLastLineByte(lastLineByte);
		ret.setLineCount(lineCount);
		ret.setKeywordCount(KEYWORD_NOTE, noteCount);
		ret.setKeywordCount(KEYWORD_WARNING, warningCount);
		ret.setKeywordCount(KEYWORD_ERROR, errorCount);
		ret.setUnfinishedLine(unfinishedLine);
		storeFileIndexMetadataFile(f, logicalPath, ret);
		
		return ret;
	}
	
	/**
	 * Clears the file index of the specified file.
	 * @param f the file to index
	 * @throws IOException in case of IO error
	 */
	public static void clearIndex(File f) throws IOException {
		clearIndex(f, null);
	}
	
	/**
	 * Clears the file index of the specified file.
	 * @param f the file to index
	 * @param logicalPath the context-specific logical path under lsaf-repository (e.g. /files/dataset); may be <code>null</code>.
	 * @throws IOException in case of IO error
	 */
	public static void clearIndex(File f, String logicalPath) throws IOException {
		File metaFile = new File(doGetFileIndexMetadataPath(f, logicalPath));
		if (metaFile.exists() && !metaFile.delete()) {
			throw new IOException("Error deleting index metadata file");
		}
		
		File indexFile = new File(doGetFilelogicalPath(f, logicalPath));
		if (indexFile.exists() && !indexFile.delete()) {
			throw new IOException("Error deleting index file");
		}
	}
	
	/**
	 * Updates the file index of the specified file. 
	 * Index will only contain changes since the last updated line.
	 * @param f the file to index
	 * @param fim the metadata about the file
	 * @return the index metadata for the file after differences are indexed
	 * @throws IOException in case of IO error
	 */
	public static FileIndexMetadata updateFileIndex(File f, String logicalPath, FileIndexMetadata fim,String encoding) throws IOException {
		return updateFileIndex(f,logicalPath,fim,null,encoding);
	}
	
	/**
	 * Updates the file index of the specified file. 
	 * Index will only contain changes since the last updated line.
	 * @param f the file to index
	 * @param logicalPath the context-specific logical path under lsaf-repository (e.g. /files/dataset); may be <code>null</code>.
	 * @param fim the metadata about the file
	 * @param content the content to use in generating an index rather than reading the file contents; ignored if <code>null</code>
	 * @return the index metadata for the file after differences are indexed
	 * @throws IOException in case of IO error
	 */
	static FileIndexMetadata updateFileIndex(File f, String logicalPath, FileIndexMetadata fim, String content, String encoding) throws IOException {
		Assert.notNull(f, "File is required");
		
		File indexFile = new File(doGetFilelogicalPath(f, logicalPath));
		if (!indexFile.exists())
			throw new FileNotFoundException("Index file does not exist " + f.getPath());
		
		RandomAccessFile indexWriter = new RandomAccessFile(indexFile,"rw");
		if (fim.getLastLineByte() == 0) {
			if (fim.getLastFileByte() == 0) {
				// An empty indexed file holds only the placeholder "0" entry; seeking to 0
				// overwrites it with the first real entry.
				indexWriter.seek(0);
			}
			else {
				// Seeks to the entry slot for line lineCount. If the file ended mid-line, this
				// overwrites that line's provisional end-of-file entry. If the file ended with a
				// newline, the slot lies just past the last entry, so new entries are appended.
				// Example: "ab\ncd\nef" has lineCount 3, so the seek goes to byte 22, replacing
				// the 8.
				indexWriter.seek((fim.getLineCount()-1) * FULL_LINE_INDEX_BYTES); // Extra byte for newline
			}
		} else {
			indexWriter.seek((fim.getLineCount()-1) * FULL_LINE_INDEX_BYTES); // Extra byte for newline
		}
		
		long lineCount = fim.getLineCount();
		long lastFileByte = fim.getLastFileByte();
		long lastLineByte = fim.getLastLineByte();
		long noteCount=fim.getKeywordCount(KEYWORD_NOTE);
		long warningCount=fim.getKeywordCount(KEYWORD_WARNING);
		long errorCount=fim.getKeywordCount(KEYWORD_ERROR);
		String unfinishedLine = fim.getUnfinishedLine();
		
		long offset = -1;
		int ch;
		boolean keywordEnabled = f.getName().toLowerCase().endsWith(".log"); // TODO: this may need to be configured by the API client; for now, we'll just check for .log extension
		StringBuffer buffer = new StringBuffer();
		
		try {
			// When content is given, it must be exactly the bytes appended since the last index.
			// lastFileByte is advanced by its encoded length, not by the file's real growth.
			if (content != null) {
				BufferedInputStream in = new BufferedInputStream(new ByteArrayInputStream(content.getBytes(encoding)));
				try {
					while ((ch=in.read())!=-1) {
						lastFileByte++;
						lastLineByte++;
						if (keywordEnabled) {
							buffer.append((char)ch);
						}
						if(ch=='\n') {
							lineCount++;
							lastLineByte=0;
							offset = lastFileByte;
							String offsetValue = Long.toString(offset);
							indexWriter.writeBytes(StringUtils.padRight(offsetValue, LINE_INDEX_BYTES) +"\n");
							if (keywordEnabled) {
								String line = "";
								if(unfinishedLine!=""){
									line = unfinishedLine + buffer.toString();
									unfinishedLine = "";
								}
								else{
									line=buffer.toString();
								}
								
								if(line.startsWith(KEYWORD_NOTE_COLON) || line.startsWith(KEYWORD_NOTE_SPACE)) {
									noteCount++;
								}
								else if(line.startsWith(KEYWORD_WARNING_COLON) || line.startsWith(KEYWORD_WARNING_SPACE)) {
									warningCount++;
								}
								else if(line.startsWith(KEYWORD_ERROR_COLON) || line.startsWith(KEYWORD_ERROR_SPACE)) {
									errorCount++;
								}
							}
							buffer = new StringBuffer();
						}
					}
				} finally {
					in.close();
				}
			}
			else {
				RandomAccessFile reader = new RandomAccessFile(f,"r");
				// Only bytes beyond the last indexed offset are read, so counts and offsets
				// continue from the stored metadata rather than restarting.
				reader.seek(fim.getLastFileByte());
				try {
					while ((ch=reader.read())!=-1) {
						lastFileByte++;
						lastLineByte++;
						if (keywordEnabled) {
							buffer.append((char)ch);
						}
			
						if(ch=='\n') {
							lineCount++;
							lastLineByte=0;
							offset = lastFileByte;
							String offsetValue = Long.toString(offset);
							indexWriter.writeBytes(StringUtils.padRight(offsetValue, LINE_INDEX_BYTES) +"\n");
							if (keywordEnabled) {
								String line = "";
								if(unfinishedLine!=""){
									line = unfinishedLine + buffer.toString();
									unfinishedLine = "";
								}
								else{
									line=buffer.toString();
								}
								if(line.startsWith(KEYWORD_NOTE_COLON) || line.startsWith(KEYWORD_NOTE_SPACE)) {
									noteCount++;
								}
								else if(line.startsWith(KEYWORD_WARNING_COLON) || line.startsWith(KEYWORD_WARNING_SPACE)) {
									warningCount++;
								}
								else if(line.startsWith(KEYWORD_ERROR_COLON) || line.startsWith(KEYWORD_ERROR_SPACE)) {
									errorCount++;
								}
							}
							buffer = new StringBuffer();
						}
					}
				} finally {
					reader.close();
				}
			}
			
			// After an update that leaves a partial line, the closing entry is rewritten at the
			// new end. The next update will overwrite it again.
			if(offset!=lastFileByte) {
				String offsetValue=Long.toString(lastFileByte);
				indexWriter.writeBytes(StringUtils.padRight(offsetValue, LINE_INDEX_BYTES) + "\n");
				unfinishedLine = unfinishedLine + buffer.toString();
				if (keywordEnabled) {
					if(unfinishedLine.startsWith(KEYWORD_NOTE_COLON) || unfinishedLine.startsWith(KEYWORD_NOTE_SPACE)) {
						noteCount++;
						unfinishedLine = "";
					}
					else if(unfinishedLine.startsWith(KEYWORD_WARNING_COLON) || unfinishedLine.startsWith(KEYWORD_WARNING_SPACE)) {
						warningCount++;
						unfinishedLine = "";
					}
					else if(unfinishedLine.startsWith(KEYWORD_ERROR_COLON) || unfinishedLine.startsWith(KEYWORD_ERROR_SPACE)) {
						errorCount++;
						unfinishedLine = "";
					}
				}
			}
			else {
				unfinishedLine = "";
			}
		} finally {
			indexWriter.close();
		}
		
		FileIndexMetadata ret = new FileIndexMetadata();
		ret.setLastFileByte(lastFileByte);
		ret.setLastLineByte(lastLineByte);
		ret.setLineCount(lineCount);
		ret.setKeywordCount(KEYWORD_NOTE, noteCount);
		ret.setKeywordCount(KEYWORD_WARNING, warningCount);
		ret.setKeywordCount(KEYWORD_ERROR, errorCount);
		ret.setUnfinishedLine(unfinishedLine);
		storeFileIndexMetadataFile(f, logicalPath, ret);
		
		return ret;
	}
	
	/**
	 * Searches for a term within a file, generating a search index if necessary.
	 * @param f the file to search
	 * @param logicalPath the context-specific logical path under lsaf-repository (e.g. /files/dataset); may be <code>null</code>.
	 * @param term the term to search for
	 * @param ignoreCase if <code>true</code> the search should be performed without regard to letter case; otherwise, the search is case-sensitive
	 * @return the search index metadata capturing the results of the search
	 * @throws IOException in case of IO error
	 */
	public static SearchIndexMetadata generateSearchIndex(File f, String logicalPath, String term, boolean ignoreCase) throws IOException {
		return generateSearchIndex(f,logicalPath,term,ignoreCase,DEFAULT_ENCODING);
	}
	
	/**
	 * Searches for a term within a file, generating a search index if necessary.
	 * @param f the file to search
	 * @param logicalPath the context-specific logical path under lsaf-repository (e.g. /files/dataset); may be <code>null</code>.
	 * @param term the term to search for
	 * @param ignoreCase if <code>true</code> the search should be performed without regard to letter case; otherwise, the search is case-sensitive
	 * @return the search index metadata capturing the results of the search
	 * @throws IOException in case of IO error
	 */
	public static SearchIndexMetadata generateSearchIndex(File f, String logicalPath, String term, boolean ignoreCase,String encoding) throws IOException {
		Assert.notNull(f, "File is required");
		Assert.hasText(term, "Search term is required");
		
		List<Long> hits = new ArrayList<Long>();
		
		if(f.length()>0) {
			// The search works on decoded characters, whereas the file index works on raw bytes.
			BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream( f ),encoding ));
			int ch;
			StringBuffer buffer = new StringBuffer();
			long line = 1;
			try {
				while((ch = in.read())!=-1) {
					// Carriage returns are skipped, so CRLF ends a line once at the '\n'. A lone
					// '\r' does not start a new line, and line numbers stay 1-based.
					if(ch=='\r') {
						continue;
					}
					buffer.append((char)ch);
					if(ch=='\n') {
						if(buffer.length()>0) {
							int i = -1;
							if(ignoreCase) {
								i = buffer.toString().toLowerCase().indexOf(term.toLowerCase());
							} else {
								i = buffer.toString().indexOf(term);
							}
							if(i>-1) {
								hits.add(line);
							}
						}
						line++;
						buffer=new StringBuffer();
					}
				}
			} finally {
				in.close();
			}
			// The last line may lack a newline; it is still checked. If the file ends with a
			// newline, the buffer is empty here and cannot match, because term must have text.
			if(ignoreCase) {
				if(buffer.toString().toLowerCase().indexOf(term.toLowerCase())>-1) {
					hits.add(line);
				}
			} else {
				if(buffer.toString().indexOf(term)>-1) {
					hits.add(line);
				}
			}
		}
		SearchIndexMetadata sim = new SearchIndexMetadata();
		sim.setTerm(term);
		sim.setIgnoreCase(ignoreCase);
		sim.setStartPos(0);
		sim.setEndPos((int)f.length()); // TODO: support the indexing of a substring of a file instead of the whole file
		sim.setHits(toLongArray(hits));
		storeSearchIndexMetdataFile(f, logicalPath, sim);
		
		return sim;
	}
	
	private static long[] toLongArray(List<Long> list) {
		long ret[] = new long[list.size()];
		for (int i=0; i<list.size(); i++)
			ret[i] = list.get(i);
		
		return ret;
	}
}
