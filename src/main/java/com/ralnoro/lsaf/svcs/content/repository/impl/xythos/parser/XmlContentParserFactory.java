/*
 * Gives the content-parser framework a parser for XML files: getContentParser wraps the file, and
 * parse() passes its OS path and name to ParserUtils.parseXmlForIndexing, which collects attribute
 * values and character data.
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

public class XmlContentParserFactory extends ContentParserFactoryBase {
	private static class XmlContentParser extends ContentParserBase {
		private static final Log LOG = LogFactory.getLog(XmlContentParser.class);

		@Override
		public Reader parse() throws IOException {
			try {
				return ParserUtils.parseXmlForIndexing(getFile(), getFileSystemFile().getName());
			} catch (final Exception e) {
				LOG.error("Failed to parse " + getFileSystemFile().getName() + "[" + getFile() + "]" + e.getMessage());
				if (LOG.isDebugEnabled()) {
					LOG.debug("Diagnostic traceback for parsing failure", e);
				}
				throw new IOException("XmlContentParser:1", e);
			}
		}

		public XmlContentParser(final FileSystemFile file) {
			super(file);
		}
	}

	public ContentParser getContentParser(final FileSystemFile file) {
		return new XmlContentParser(file);
	}
}
