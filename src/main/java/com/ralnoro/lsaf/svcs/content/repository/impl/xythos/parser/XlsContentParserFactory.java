/*
 * Gives the content-parser framework a parser for Excel files that first tries
 * ParserUtils.parseXlsForIndexing and, if that throws anything, parses the same file again with
 * the parser from XlsxContentParserFactory.
 */
package com.ralnoro.lsaf.svcs.content.repository.impl.xythos.parser;

import com.xythos.storageServer.api.FileSystemFile;
import com.xythos.storageServer.api.search.content.parsers.ContentParser;
import com.xythos.storageServer.api.search.content.parsers.ContentParserBase;
import com.xythos.storageServer.api.search.content.parsers.ContentParserFactoryBase;
import com.xythos.util.XSSLog;

import java.io.IOException;
import java.io.Reader;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class XlsContentParserFactory extends ContentParserFactoryBase {
	private static class XlsContentParser extends ContentParserBase {
		private static final Log LOG = LogFactory.getLog(XlsContentParser.class);

		@Override
		public Reader parse() throws IOException {
			try {
				return ParserUtils.parseXlsForIndexing(getFile(), getFileSystemFile().getName());
			} catch (final Exception e) {
				// The first failure is recorded in both XSSLog and the commons log before the
				// fallback; a new factory is created only to obtain a parser for the same
				// FileSystemFile.
				XSSLog.logException(
						49,
						"XlsContentParser:1",
						"Failing over to xlsx parser",
						e);
				LOG.error("Failed to parse " + getFileSystemFile().getName() + "[" + getFile() + "]" + e.getMessage());
				if (LOG.isDebugEnabled()) {
					LOG.debug("Diagnostic traceback for parsing failure", e);
				}
				try {
					return new XlsxContentParserFactory().getContentParser(getFileSystemFile()).parse();
				} catch (final Exception e1) {
					LOG.error("Failed to parse " + getFileSystemFile().getName() + "[" + getFile() + "]"
							+ e1.getMessage());
					if (LOG.isDebugEnabled()) {
						LOG.debug("Diagnostic traceback for parsing failure", e1);
					}
					throw new IOException("XlsContentParser:2", e1);
				}
			}
		}

		public XlsContentParser(final FileSystemFile file) {
			super(file);
		}
	}

	public ContentParser getContentParser(final FileSystemFile file) {
		return new XlsContentParser(file);
	}
}
