/*
 * Gives the content-parser framework a parser for RTF files: each FileSystemFile gets its own
 * RtfContentParser, whose parse() calls ParserUtils.parseRtfForIndexing with the OS path and the
 * file name.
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

public class RtfContentParserFactory extends ContentParserFactoryBase {
	private static class RtfContentParser extends ContentParserBase {
		private static final Log LOG = LogFactory.getLog(RtfContentParser.class);

		@Override
		public Reader parse() throws IOException {
			try {
				return ParserUtils.parseRtfForIndexing(getFile(), getFileSystemFile().getName());
			} catch (final Exception e) {
				LOG.error("Failed to parse " + getFileSystemFile().getName() + "[" + getFile() + "]" + e.getMessage());
				if (LOG.isDebugEnabled()) {
					LOG.debug("Diagnostic traceback for parsing failure", e);
				}
				throw new IOException("RtfContentParser:1", e);
			}
		}

		public RtfContentParser(final FileSystemFile file) {
			super(file);
		}
	}

	public ContentParser getContentParser(final FileSystemFile file) {
		return new RtfContentParser(file);
	}
}
