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

/**
 * This {@link ContentParserFactoryBase} will produce a {@link DocContentParser} for a given {@link FileSystemFile}.
 *
 */
public class DocContentParserFactory extends ContentParserFactoryBase {

    /**
     * The {@link DocContentParser} will use the shared {@link ParserUtils} implementation.
     */
    private static class DocContentParser extends ContentParserBase {

        private static final Log LOG = LogFactory.getLog(DocContentParser.class);

        /**
         * {@inheritDoc}
         * Implementation is delegated to the {@link ParserUtils#parseDocForIndexing} method.
         * <p>
         * Note, that all exceptions will be caught, logged and re-thrown as {@code IOException}.
         */
        @Override
        public Reader parse() throws IOException {
            /*
             * Bubble exceptions up as IOException parsing error ...
             */
            try {
                return ParserUtils.parseDocForIndexing(getFile(), getFileSystemFile().getName());
            } catch (Exception e) { // NOSONAR
                /*
                 * This *might* be a MS-docx file mis-labelled as MS-word/doc
                 * Let failover to a MS-docx parser ...
                 */
                XSSLog.logException(49, "DocContentParser:1", "Failing over to docx parser", e);
                // The first failure is logged before the fallback. It is not attached to any
                // exception thrown later, so the logs are its only record.
                LOG.error("Failed to parse " + getFileSystemFile().getName() + "[" + getFile() + "]" + e.getMessage());
                if (LOG.isDebugEnabled()) {
                    LOG.debug("Diagnostic traceback for parsing failure", e);
                }
                /*
                 * Here we are *hoping* this is a MS docx file (mislabeled as MS word)
                 */
                try {
                    // Fallback: a fresh docx parser re-parses the same file. Success returns its
                    // Reader as if the doc parse had worked.
                    DocxContentParserFactory factory = new DocxContentParserFactory();
                    ContentParser parser = factory.getContentParser(getFileSystemFile());
                    Reader retval = parser.parse();
                    return retval;
                } catch (Exception e1) { // NOSONAR
                    // The docx parser has already logged its own failure and wrapped it as
                    // "DocxContentParser:1", so one failed file produces several error lines.
                    LOG.error("Failed to parse " + getFileSystemFile().getName() + "[" + getFile() + "]" + e1.getMessage());
                    if (LOG.isDebugEnabled()) {
                        LOG.debug("Diagnostic traceback for parsing failure", e1);
                    }
                    // The chained cause is the docx failure. The original doc failure is not
                    // chained.
                    throw new IOException("DocContentParser:2", e1);
                }
            }
        }

        /**
         * Create an MS Word 97-2000 parser instance.
         * @param file to process
         */
        public DocContentParser(FileSystemFile file) {
            super(file);
        }
    };

    /**
     * Implementation of this concept returns a {@link DocContentParser}.
     * 
     * @return an MS Word content parser.
     */
    @Override
    public ContentParser getContentParser(FileSystemFile fileSystemObject) {
        final DocContentParser parser = new DocContentParser(fileSystemObject);
        return parser;
    }

}
