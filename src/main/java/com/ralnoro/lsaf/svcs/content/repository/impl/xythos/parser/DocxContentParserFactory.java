package com.ralnoro.lsaf.svcs.content.repository.impl.xythos.parser;

import com.xythos.storageServer.api.FileSystemFile;
import com.xythos.storageServer.api.search.content.parsers.ContentParser;
import com.xythos.storageServer.api.search.content.parsers.ContentParserBase;
import com.xythos.storageServer.api.search.content.parsers.ContentParserFactoryBase;

import java.io.IOException;
import java.io.Reader;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * This {@link ContentParserFactoryBase} will produce a {@link DocxContentParser} for a given {@link FileSystemFile}. 
 *
 */
public class DocxContentParserFactory extends ContentParserFactoryBase {

    /**
     * The {@link DocxContentParser} will use the shared {@link ParserUtils} implementation.
    */
    private static class DocxContentParser extends ContentParserBase { 
      
        private static final Log LOG = LogFactory.getLog(DocxContentParser.class);
        /**
         * {@inheritDoc}
         * Implementation is delegated to the {@link ParserUtils#parseDocxForIndexing} method.
         * <p>
         * Note, that all exceptions will be caught, logged and re-thrown as {@code IOException}.
         */
        @Override
        public Reader parse() throws IOException {
            /*
             * Bubble exceptions up as IOException parsing error ...
             */
            try {
                // Any exception, checked or runtime, is caught below. Callers such as the doc
                // fallback see only IOException.
                return ParserUtils.parseDocxForIndexing(getFile(), getFileSystemFile().getName());
            } catch (Exception e) { // NOSONAR
                LOG.error("Failed to parse " + getFileSystemFile().getName() + "[" + getFile() + "]" + e.getMessage());
                if (LOG.isDebugEnabled()) {
                    LOG.debug("Diagnostic traceback for parsing failure", e);
                }
                // Tagged "DocxContentParser:1" with the cause attached. The doc fallback wraps
                // this exception again.
                throw new IOException("DocxContentParser:1", e);
            }
        }

        /**
         * Create an MS Word 2007-2010 (xml) parser instance.
         * @param file to parse
         */
        public DocxContentParser(FileSystemFile file) {
            super(file);
        }
    };

    /**
     * @see com.xythos.storageServer.api.search.content.parsers.ContentParserFactory#getContentParser(com.xythos.storageServer.api.FileSystemFile)
     * @return a content parser to parse the content for indexing
     */
    @Override
    public ContentParser getContentParser(FileSystemFile fileSystemObject) {
        // Creates a new parser on each call. The doc parser's fallback also builds a new factory
        // and parser per failed file.
        final DocxContentParser parser = new DocxContentParser(fileSystemObject);
        return parser;
    }
}
