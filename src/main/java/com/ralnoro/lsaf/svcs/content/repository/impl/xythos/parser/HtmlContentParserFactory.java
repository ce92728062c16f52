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
 * This {@link ContentParserFactoryBase} will produce a {@link HtmlContentParser} for a given {@link FileSystemFile}. 
 *
 */
public class HtmlContentParserFactory extends ContentParserFactoryBase {

    /**
     * The {@link HtmlContentParser} will use the shared {@link ParserUtils} implementation.
     */
    private static class HtmlContentParser extends ContentParserBase {

        private static final Log LOG = LogFactory.getLog(HtmlContentParser.class);
        
        
       
        /**
         * {@inheritDoc}
         * Implementation is delegated to the {@link ParserUtils#parseHtmlForIndexing} method.
         * <p>
         * Note, that all exceptions will be caught, logged and re-thrown as {@code IOException}.
         */
        @Override
        public Reader parse() throws IOException {
            /*
             * Bubble exceptions up as IOException parsing error ...
             */
            try {
                // Any exception, checked or runtime, is caught below and converted.
                return ParserUtils.parseHtmlForIndexing(getFile(), getFileSystemFile().getName());
            } catch (Exception e) { // NOSONAR
                LOG.error("Failed to parse " + getFileSystemFile().getName() + "[" + getFile() + "]" + e.getMessage());
                if (LOG.isDebugEnabled()) {
                    LOG.debug("Diagnostic traceback for parsing failure", e);
                }
                // Tagged "HtmlContentParser:1" with the cause attached. The stack trace is logged
                // above only when debug is enabled.
                throw new IOException("HtmlContentParser:1", e);
            }
        }

        /**
         * Create an HTML parser instance.
         * @param file to process
         */
        public HtmlContentParser(FileSystemFile file) {
            super(file);
        }
    };

    /**
     * Implementation of this concept returns a {@link HtmlContentParser}.
     * 
     * @return an HTML content parser.
     */
    @Override
    public ContentParser getContentParser(FileSystemFile fileSystemObject) {
        // Creates a new parser on each call, so no state carries between files.
        final HtmlContentParser parser = new HtmlContentParser(fileSystemObject);
        return parser;
    }

}
