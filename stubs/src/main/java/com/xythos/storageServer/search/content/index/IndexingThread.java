// Stand-in for the document server API (com.xythos): the full-text indexer. Each round it takes
// the latest versions whose content has no entry in XYF_BLOB_TEXT yet and whose MIME type has a
// parser factory, extracts their text with the factory's parser and stores it there (NULL when
// parsing fails); DASL contains searches that text. The Spring configuration starts it with the
// factories by MIME type (startProcessing) and it runs until stopProcessing.
package com.xythos.storageServer.search.content.index;

import com.xythos.security.ContextImpl;
import com.xythos.security.api.Context;
import com.xythos.storageServer.admin.api.AdminUtil;
import com.xythos.storageServer.api.FileSystem;
import com.xythos.storageServer.api.FileSystemFile;
import com.xythos.storageServer.api.search.content.parsers.ContentParserFactoryBase;
import com.xythos.util.PeriodicDaemonThread;

import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class IndexingThread extends PeriodicDaemonThread {

	private static final Log LOG = LogFactory.getLog(IndexingThread.class);

	/** The most characters of a file's text that are indexed. */
	private static final int MAX_TEXT = 1000000;

	private static IndexingThread running;

	private final Map<String, ContentParserFactoryBase> factories;

	private IndexingThread(Map<String, ContentParserFactoryBase> factories, long periodMillis) {
		super("Content indexer", periodMillis);
		this.factories = new HashMap<String, ContentParserFactoryBase>(factories);
	}

	/** Starts indexing with the parser factories by MIME type, every periodMillis; replaces a running indexer. */
	public static synchronized void startProcessing(Map<String, ContentParserFactoryBase> factoriesByMimeType, long periodMillis) {
		stopProcessing();
		running = new IndexingThread(factoriesByMimeType, periodMillis);
		running.start();
	}

	public static synchronized void stopProcessing() {
		if (running != null) {
			running.kill();
			running = null;
		}
	}

	@Override
	protected void doPeriodicWork() throws Exception {
		if (factories.isEmpty()) {
			return;
		}
		List<String> mimeTypes = new ArrayList<String>(factories.keySet());
		StringBuilder in = new StringBuilder();
		for (int i = 0; i < mimeTypes.size(); i++) {
			in.append(i == 0 ? "?" : ", ?");
		}
		Context ctx = AdminUtil.getContextForAdmin("admin");
		ContextImpl c = (ContextImpl) ctx;
		try {
			List<long[]> todo = c.query("SELECT v.FILE_ID, v.VERSION, v.BLOB_ID FROM XYF_FILE_VERSIONS v, XYF_FILES f "
					+ "WHERE v.FILE_ID = f.FILE_ID AND v.VERSION = f.LATEST_VERSION AND f.MIME_TYPE IN (" + in + ") "
					+ "AND NOT EXISTS (SELECT 1 FROM XYF_BLOB_TEXT t WHERE t.BLOB_ID = v.BLOB_ID)",
					rs -> new long[] { rs.getLong(1), rs.getLong(2), rs.getLong(3) }, mimeTypes.toArray());
			// copies of a file share their blob: its text is stored once
			Set<Long> done = new HashSet<Long>();
			for (long[] row : todo) {
				if (!done.add(row[2])) {
					continue;
				}
				FileSystemFile file = (FileSystemFile) FileSystem.loadEntry(row[0], ctx);
				file.setFileVersionTarget((int) row[1]);
				String text = null;
				try (Reader r = factories.get(file.getFileMimeType()).getContentParser(file).parse()) {
					StringBuilder sb = new StringBuilder();
					char[] buf = new char[8192];
					int n;
					while (sb.length() < MAX_TEXT && (n = r.read(buf)) > 0) {
						sb.append(buf, 0, Math.min(n, MAX_TEXT - sb.length()));
					}
					text = sb.toString();
				} catch (IOException | RuntimeException e) {
					LOG.warn("Could not extract the text of " + file.getName(), e);
				}
				c.update("INSERT INTO XYF_BLOB_TEXT (BLOB_ID, CONTENT_TEXT) VALUES (?, ?)", row[2], text);
				ctx.commitContext();
			}
		} finally {
			ctx.rollbackContext();
		}
	}
}
