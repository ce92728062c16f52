package com.ralnoro.lsaf.svcs.execution.session.client;

import com.ralnoro.lsaf.svcs.content.workspace.client.WorkspaceFile;
import com.ralnoro.lsaf.svcs.content.workspace.client.exception.WorkspaceItemCopyException;
import com.ralnoro.lsaf.svcs.content.workspace.client.exception.WorkspaceItemExistsException;
import com.ralnoro.lsaf.svcs.content.workspace.client.exception.WorkspaceItemNotFoundException;
import com.ralnoro.lsaf.svcs.core.common.client.FileMetadata;
import com.ralnoro.lsaf.svcs.execution.session.client.exception.SessionNotFoundException;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Service that provides quick access to a session log and result files
 *
 */
public interface SessionFileViewerService {

    /**
     * Reads a given number of lines from the LOG file
     * @param sessionId the session id
     * @param fromLine the start line to read
     * @param toLine the end line to read
     * @return a string containing the files lines
     * @throws SessionNotFoundException if session does not exist
     * @throws WorkspaceItemNotFoundException if file does not exist
     * @throws IOException handled exception
     */
	String getLogFileLines(String sessionId, long fromLine, long toLine) throws SessionNotFoundException,
			WorkspaceItemNotFoundException, IOException;
	
    /**
     * Returns a number of lines of the LOG file
     * @param sessionId the session id
     * @return the log file line count
     * @throws SessionNotFoundException if session does not exist
     * @throws WorkspaceItemNotFoundException if file does not exist
     * @throws IOException handled exception
     */	
	long getLogFileLineCount(String sessionId) throws SessionNotFoundException, WorkspaceItemNotFoundException, IOException;

	/**
	 * Returns a {@link FileMetadata} of the LOG file
	 * @param sessionId the session id
	 * @return the file metadata
	 * @throws SessionNotFoundException if session does not exist
     * @throws WorkspaceItemNotFoundException if file does not exist
     * @throws IOException handled exception
	 */
	FileMetadata getLogFileMetadata(String sessionId) throws SessionNotFoundException, WorkspaceItemNotFoundException,
			IOException;	

	/**
	 * Returns the line number of the LOG file where a specified text can be found 
	 * @param sessionId the session id
	 * @param findRegExp the regex to perform
	 * @param fromLine if specified, start from this line
	 * @param matchCase true to force the search case sensitive
	 * @param findBackward true to find backward
	 * @param wholeWord true to force find complete word
	 * @return the line number on the session log file where the specified string is present
	 * @throws SessionNotFoundException if session does not exist
	 * @throws WorkspaceItemNotFoundException if file does not exist
	 * @throws IOException handled exception
	 */
	long findLogFileLine(String sessionId, String findRegExp, long fromLine, boolean matchCase, boolean findBackward,
			boolean wholeWord) throws SessionNotFoundException, WorkspaceItemNotFoundException, IOException;
	
	/**
	 * @param sessionId the session id
	 * @param destinationPath session files log absolute path
	 * @return the saved file
	 * @throws SessionNotFoundException if session does not exist
	 * @throws WorkspaceItemNotFoundException if file does not exist
	 * @throws WorkspaceItemExistsException if destination exists
	 * @throws WorkspaceItemCopyException on copy error
	 */
	WorkspaceFile saveLogFileAs(String sessionId, String destinationPath)
			throws SessionNotFoundException, WorkspaceItemNotFoundException, WorkspaceItemExistsException, WorkspaceItemCopyException;
	
    /**
     * Returns the size of the log file
     * @param sessionId the session id
     * @return log file size in byte
     * @throws SessionNotFoundException if session does not exist
     * @throws WorkspaceItemNotFoundException if file does not exist
     */
	long getLogFileSize(String sessionId) throws SessionNotFoundException, WorkspaceItemNotFoundException;
	
	
	/**
	 * Returns bytes of the LOG file
	 * @param sessionId the session id
	 * @param startingOffset the position in the file to start
	 * @param size the number of bytes to read
	 * @return bytes of data from the log file
	 * @throws SessionNotFoundException if session does not exist
	 * @throws WorkspaceItemNotFoundException if file does not exist
	 * @throws IOException handled exception
	 */
	byte[] getLogFileBytes(String sessionId, long startingOffset, int size)
			throws SessionNotFoundException, WorkspaceItemNotFoundException, IOException;
	
	/**
	 * Returns a String from the LOG file
	 * @param sessionId the session id
	 * @param startingOffset the position in the file to start
	 * @param size the number of bytes to read
	 * @param encoding the character encoding
	 * @return a String from the log file
	 * @throws SessionNotFoundException if session does not exist
	 * @throws WorkspaceItemNotFoundException if file does not exist
	 * @throws IOException handled exception
	 */	
	String getLogFileBytesAsString(String sessionId, long startingOffset, int size, String encoding)
			throws SessionNotFoundException, WorkspaceItemNotFoundException, IOException;

    /**
     * Reads a given number of lines from the RESULTS file
     * @param sessionId the session id
     * @param fromLine the start line to read
     * @param toLine the end line to read
     * @return a string containing the files lines
     * @throws SessionNotFoundException if session does not exist
     * @throws WorkspaceItemNotFoundException if file does not exist
     * @throws IOException handled exception
     */
	String getResultsFileLines(String sessionId, long fromLine, long toLine) throws SessionNotFoundException,
			WorkspaceItemNotFoundException, IOException;
	
    /**
     * Returns a number of lines of the RESULTS file
     * @param sessionId the session id
     * @return the results file line count
     * @throws SessionNotFoundException if session does not exist
     * @throws WorkspaceItemNotFoundException if file does not exist
     * @throws IOException handled exception
     */	
	long getResultsFileLineCount(String sessionId) throws SessionNotFoundException, WorkspaceItemNotFoundException, IOException;

	/**
	 * Returns a {@link FileMetadata} of the RESULTS file
	 * @param sessionId the session id
	 * @return the file metadata
	 * @throws SessionNotFoundException if session does not exist
     * @throws WorkspaceItemNotFoundException if file does not exist
     * @throws IOException handled exception
	 */
	FileMetadata getResultsFileMetadata(String sessionId) throws SessionNotFoundException, WorkspaceItemNotFoundException,
			IOException;	

	/**
	 * Returns the line number of the RESULTS file where a specified text can be found 
	 * @param sessionId the session id
	 * @param findRegExp the regex to perform
	 * @param fromLine if specified, start from this line
	 * @param matchCase true to force the search case sensitive
	 * @param findBackward true to find backward
	 * @param wholeWord true to force find complete word
	 * @return the line number on the session results file where the specified string is present
	 * @throws SessionNotFoundException if session does not exist
	 * @throws WorkspaceItemNotFoundException if file does not exist
	 * @throws IOException handled exception
	 */
	long findResultsFileLine(String sessionId, String findRegExp, long fromLine, boolean matchCase, boolean findBackward,
			boolean wholeWord) throws SessionNotFoundException, WorkspaceItemNotFoundException, IOException;
	
	/**
	 * @param sessionId the session id
	 * @param destinationPath session files results absolute path
	 * @return the saved file
	 * @throws SessionNotFoundException if session does not exist
	 * @throws WorkspaceItemNotFoundException if file does not exist
	 * @throws WorkspaceItemExistsException if destination exists 
	 * @throws WorkspaceItemCopyException on copy error
	 */
	WorkspaceFile saveResultsFileAs(String sessionId, String destinationPath)
			throws SessionNotFoundException, WorkspaceItemNotFoundException, WorkspaceItemExistsException, WorkspaceItemCopyException;
	
    /**
     * Returns the size of the results file
     * @param sessionId the session id
     * @return results file size in byte
     * @throws SessionNotFoundException if session does not exist
     * @throws WorkspaceItemNotFoundException if file does not exist
     */	
	long getResultsFileSize(String sessionId) throws SessionNotFoundException, WorkspaceItemNotFoundException;
	
	/**
	 * Returns bytes of the RESULTS file
	 * @param sessionId the session id
	 * @param startingOffset the position in the file to start
	 * @param size the number of bytes to read
	 * @return bytes of data from the results file
	 * @throws SessionNotFoundException if session does not exist
	 * @throws WorkspaceItemNotFoundException if file does not exist
	 * @throws IOException handled exception
	 */	
	byte[] getResultsFileBytes(String sessionId, long startingOffset, int size)
			throws SessionNotFoundException, WorkspaceItemNotFoundException, IOException;
	
	/**
	 * Returns a String from the RESULTS file
	 * @param sessionId the session id
	 * @param startingOffset the position in the file to start
	 * @param size the number of bytes to read
	 * @param encoding the character encoding
	 * @return a String from the results file
	 * @throws SessionNotFoundException if session does not exist
	 * @throws WorkspaceItemNotFoundException if file does not exist
	 * @throws IOException handled exception
	 */
	String getResultsFileBytesAsString(String sessionId, long startingOffset, int size, String encoding)
			throws SessionNotFoundException, WorkspaceItemNotFoundException, IOException;
	
    /**
     * Saves content from a LOG file
     * 
     * @param sessionId the session id
     * @param fromLine the start line to read
     * @param toLine the end line to read
     * @param destinationPath session files log absolute path
     * @return the saved file
     * @throws SessionNotFoundException if session does not exist
     * @throws WorkspaceItemNotFoundException if file does not exist
     * @throws IOException handled exception
     * @throws WorkspaceItemExistsException if destination exists
     */
	WorkspaceFile saveLogFileAs(String sessionId, long fromLine, long toLine, String destinationPath) throws SessionNotFoundException,
			WorkspaceItemNotFoundException, IOException, WorkspaceItemExistsException;
	
    /**
     * Saves content from a RESULTS file
     * 
     * @param sessionId the session id
     * @param fromLine the start line to read
     * @param toLine the end line to read
     * @param destinationPath session files results absolute path
     * @return the saved file
     * @throws SessionNotFoundException if session does not exist
     * @throws WorkspaceItemNotFoundException if file does not exist
     * @throws IOException handled exception
     * @throws WorkspaceItemExistsException if destination exists
     */
	WorkspaceFile saveResultsFileAs(String sessionId, long fromLine, long toLine, String destinationPath)
			throws SessionNotFoundException, WorkspaceItemNotFoundException, IOException, WorkspaceItemExistsException;
	
	/**
	 * Streams a file from the session to the given output stream
	 * @param sessionId the session id
	 * @param workspaceFile work file model
	 * @param outputStream stream to write bytes to
	 * @throws SessionNotFoundException if session does not exist
	 * @throws WorkspaceItemNotFoundException if file does not exist
	 * @throws IOException handled exception
	 */
    void getSessionFileAsStream(String sessionId, WorkspaceFile workspaceFile, OutputStream outputStream)
            throws SessionNotFoundException, WorkspaceItemNotFoundException, IOException;	
	
}
