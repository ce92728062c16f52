/*
 * Gives the content-parser framework a parser for PowerPoint files that first tries
 * ParserUtils.parsePptForIndexing and, if that throws anything, parses the same file again with
 * the parser from PptxContentParserFactory.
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

public class PptContentParserFactory extends ContentParserFactoryBase {
	private static class PptContentParser extends ContentParserBase {
		private static final Log LOG = LogFactory.getLog(PptContentParser.class);

		@Override
		public Reader parse() throws IOException {
			try {
				return ParserUtils.parsePptForIndexing(getFile(), getFileSystemFile().getName());
			} catch (final Exception e) {
				// The first failure is recorded in both XSSLog and the commons log before the
				// fallback; a new factory is created only to obtain a parser for the same
				// FileSystemFile.
				XSSLog.logException(
						49,
						"PptContentParser:1",
						"Failing over to pptx parser",
						e);
				LOG.error("Failed to parse " + getFileSystemFile().getName() + "[" + getFile() + "]" + e.getMessage());
				if (LOG.isDebugEnabled()) {
					LOG.debug("Diagnostic traceback for parsing failure", e);
				}
				try {
					return new PptxContentParserFactory().getContentParser(getFileSystemFile()).parse();
				} catch (final Exception e1) {
					LOG.error("Failed to parse " + getFileSystemFile().getName() + "[" + getFile() + "]"
							+ e1.getMessage());
					if (LOG.isDebugEnabled()) {
						LOG.debug("Diagnostic traceback for parsing failure", e1);
					}
					throw new IOException("PptContentParser:2", e1);
				}
			}
		}

		public PptContentParser(final FileSystemFile file) {
			super(file);
		}
	}

	public ContentParser getContentParser(final FileSystemFile file) {
		return new PptContentParser(file);
	}
}
