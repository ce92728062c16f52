/*
 * Gives the content-parser framework a parser for .xlsx files that passes the file's OS path and
 * name to ParserUtils.parseXlsxForIndexing; XlsContentParserFactory also uses it as its fallback.
 */
package com.ralnoro.lsaf.svcs.content.repository.impl.xythos.parser;

import com.xythos.storageServer.api.FileSystemFile;
import com.xythos.storageServer.api.search.content.parsers.ContentParser;
import com.xythos.storageServer.api.search.content.parsers.ContentParserBase;
import com.xythos.storageServer.api.search.content.parsers.ContentParserFactoryBase;

import java.io.IOException;
import java.io.Reader;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class XlsxContentParserFactory extends ContentParserFactoryBase {
	private static class XlsxContentParser extends ContentParserBase {
		private static final Log LOG = LogFactory.getLog(XlsxContentParser.class);

		@Override
		public Reader parse() throws IOException {
			try {
				return ParserUtils.parseXlsxForIndexing(getFile(), getFileSystemFile().getName());
			} catch (final Exception e) {
				LOG.error("Failed to parse " + getFileSystemFile().getName() + "[" + getFile() + "]" + e.getMessage());
				if (LOG.isDebugEnabled()) {
					LOG.debug("Diagnostic traceback for parsing failure", e);
				}
				throw new IOException("XlsxContentParser:1", e);
			}
		}

		public XlsxContentParser(final FileSystemFile file) {
			super(file);
		}
	}

	public ContentParser getContentParser(final FileSystemFile file) {
		return new XlsxContentParser(file);
	}
}
