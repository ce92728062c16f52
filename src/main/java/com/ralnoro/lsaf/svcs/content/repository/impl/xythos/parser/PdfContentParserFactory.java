/*
 * Gives the content-parser framework a parser for PDF files: getContentParser wraps the file in a
 * new PdfContentParser, and its parse() passes the file's OS path and its name to
 * ParserUtils.parsePdfForIndexing.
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

public class PdfContentParserFactory extends ContentParserFactoryBase {
	private static class PdfContentParser extends ContentParserBase {
		private static final Log LOG = LogFactory.getLog(PdfContentParser.class);

		@Override
		public Reader parse() throws IOException {
			try {
				return ParserUtils.parsePdfForIndexing(getFile(), getFileSystemFile().getName());
			} catch (final Exception e) {
				LOG.error("Failed to parse " + getFileSystemFile().getName() + "[" + getFile() + "]" + e.getMessage());
				if (LOG.isDebugEnabled()) {
					LOG.debug("Diagnostic traceback for parsing failure", e);
				}
				throw new IOException("PdfContentParser:1", e);
			}
		}

		public PdfContentParser(final FileSystemFile file) {
			super(file);
		}
	}

	public ContentParser getContentParser(final FileSystemFile file) {
		return new PdfContentParser(file);
	}
}
