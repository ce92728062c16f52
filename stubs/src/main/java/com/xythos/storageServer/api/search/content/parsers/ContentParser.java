// Stand-in for the document server API (com.xythos): extracts the text of a file version for the
// full-text index.
package com.xythos.storageServer.api.search.content.parsers;

import java.io.IOException;
import java.io.Reader;

public interface ContentParser {

	/** The text of the file; the caller closes the reader. */
	Reader parse() throws IOException;
}
