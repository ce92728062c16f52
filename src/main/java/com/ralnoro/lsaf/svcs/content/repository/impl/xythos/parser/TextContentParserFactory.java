/*
 * Gives the content-parser framework a parser for plain-text files that returns ParserUtils'
 * charset-detected reader; that reader sits over an open file stream, so whoever consumes it must
 * close it.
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

public class TextContentParserFactory extends ContentParserFactoryBase {
	private static class TextContentParser extends ContentParserBase {
		private static final Log LOG = LogFactory.getLog(TextContentParser.class);

		@Override
		public Reader parse() throws IOException {
			try {
				return ParserUtils.parseTextForIndexing(getFile(), getFileSystemFile().getName());
			} catch (final Exception e) {
				LOG.error("Failed to parse " + getFileSystemFile().getName() + "[" + getFile() + "]" + e.getMessage());
				if (LOG.isDebugEnabled()) {
					LOG.debug("Diagnostic traceback for parsing failure", e);
				}
				throw new IOException("TextContentParser:2", e);
			}
		}

		public TextContentParser(final FileSystemFile file) {
			super(file);
		}
	}

	public ContentParser getContentParser(final FileSystemFile file) {
		return new TextContentParser(file);
	}
}
