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
 * This {@link ContentParserFactoryBase} will produce a {@link BinaryContentParser} for a given {@link FileSystemFile}. 
 *
 */
public class BinaryContentParserFactory extends ContentParserFactoryBase {

    /**
     * The {@link BinaryContentParser} will use the shared {@link ParserUtils} implementation.
     */
    private static class BinaryContentParser extends ContentParserBase {
        private static final Log LOG = LogFactory.getLog(BinaryContentParser.class);
        
        /**
         * {@inheritDoc}
         * Implementation is delegated to the {@link ParserUtils#parseBinaryForIndexing} method.
         * <p>
         * Note, that all exceptions will be caught, logged and re-thrown as {@code IOException}.
         */
        @Override
        public Reader parse() throws IOException {
            /*
             * Bubble exceptions up as IOException parsing error ...
             */
            try {
                return ParserUtils.parseBinaryForIndexing(getFile(), getFileSystemFile().getName());
            } catch (Exception e) { // NOSONAR
                // The error line gives the file name, the file and the message. The stack trace is
                // logged only at debug level.
                LOG.error("Failed to parse " + getFileSystemFile().getName() + "[" + getFile() + "]" + e.getMessage());
                if (LOG.isDebugEnabled()) {
                    LOG.debug("Diagnostic traceback for parsing failure", e);
                }
                // Every failure, checked or runtime, leaves as an IOException tagged
                // "BinaryContentParser:1" with the cause attached.
                throw new IOException("BinaryContentParser:1", e);
            }
        }

        /**
         * Create a binary content parser instance.
         * @param file to process
         */
        public BinaryContentParser(FileSystemFile file) {
            super(file);
        }
    };

    /**
     * Implementation of this concept returns a {@link BinaryContentParser}.
     * 
     * @return a binary content parser.
     */
    @Override
    public ContentParser getContentParser(FileSystemFile fileSystemObject) {
        // Creates a new parser on each call, so nothing is shared between files.
        final BinaryContentParser parser = new BinaryContentParser(fileSystemObject);
        return parser;
    }

}
