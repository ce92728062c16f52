// Stand-in for the document server API (com.xythos): base of the factories that give the indexer
// a parser for a file (see IndexingThread.startProcessing for how factories are registered).
package com.xythos.storageServer.api.search.content.parsers;

import com.xythos.storageServer.api.FileSystemFile;

public abstract class ContentParserFactoryBase {

	public abstract ContentParser getContentParser(FileSystemFile file);
}
