package com.ralnoro.lsaf.svcs.content.workspace.server;

import com.ralnoro.lsaf.svcs.content.workspace.client.Workspace;
import com.ralnoro.lsaf.svcs.content.workspace.client.WorkspaceContainer;
import com.ralnoro.lsaf.svcs.content.workspace.client.WorkspaceFile;
import com.ralnoro.lsaf.svcs.content.workspace.client.exception.WorkspaceItemExistsException;
import com.ralnoro.lsaf.svcs.content.workspace.client.exception.WorkspaceItemNotFoundException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Manages workspace files.
 * 
 * <p>
 * This service defines methods to create, retrieve, update and delete workspace files.
 */
public interface WorkspaceFileService {

    /**
     * Create a workspace file with specified contents at the specified (relative) path. Intermediate containers are
     * automatically created as necessary.
     * 
     * @param workspace the workspace instance
     * @param path the file's path, must not point to the workspace's root folder
     * @param contents the file's contents
     * @return a workspace file instance describing the file just created
     * @throws WorkspaceItemNotFoundException 
     * @throws WorkspaceItemExistsException if a node at the specified path already exists
     * @throws IOException 
     */
    WorkspaceFile createFileByPath(Workspace workspace, String path, InputStream contents) throws WorkspaceItemNotFoundException, WorkspaceItemExistsException, IOException;
    
    
    
    /**
     * Has the same parameters and checked exceptions as createFileByPath, so callers handle its
     * failures in the same way.
     */
    WorkspaceFile createInternalFileByPath(Workspace workspace, String path, InputStream contents) throws WorkspaceItemNotFoundException, WorkspaceItemExistsException, IOException;
            

    /**
     * Create a workspace file having the specified name within the specified parent container.
     * 
     * @param container the parent container
     * @param subPath the file's name
     * @param contents the file's contents
     * @return a <code>WorkspaceFile</code> instance describing the file just created
     * @throws WorkspaceItemNotFoundException 
     * @throws WorkspaceItemExistsException if a node having the specified path already exists
     * @throws IOException 
     */
    WorkspaceFile createFile(WorkspaceContainer container, String subPath, InputStream contents) throws WorkspaceItemNotFoundException, WorkspaceItemExistsException, IOException;

    /**
     * Update a workspace file with the given contents.
     * 
     * @param file the file
     * @param newContents the new contents
     * @throws WorkspaceItemNotFoundException 
     * @throws IOException  
     */
    void setContents(WorkspaceFile file, InputStream newContents) throws WorkspaceItemNotFoundException, IOException;

    /**
     * Update a workspace file's contents.
     * <b>Note:</b> Closing the provided stream is the caller's responsibility.
     * 
     * @param workspace the workspace
     * @param path the file's path (absolute or relative to workspace root) and the file must exist
     * @param newContents the file's new contents
     * @throws WorkspaceItemNotFoundException 
     * @throws IOException  
     */
    void setContentsByPath(Workspace workspace, String path, InputStream newContents) throws WorkspaceItemNotFoundException, IOException;

    /**
     * Retrieves the contents of an instance of {@link com.ralnoro.lsaf.svcs.content.workspace.client.WorkspaceFile} .
     * <b>Note:</b> Closing the provided stream is the caller's responsibility.
     * 
     * @param file the instance to retrieve the contents from
     * @param output the <code>OutputStream</code> to write the contents to
     * @throws WorkspaceItemNotFoundException
     * @throws IOException  
     */
    void getContents(WorkspaceFile file, OutputStream output) throws WorkspaceItemNotFoundException, IOException;

    /**
     * Retrieves the contents of a workspace file specified by its path.
     * <b>Note:</b> Closing the provided stream is the caller's responsibility.
     *
     * @param workspace the workspace
     * @param path the relative path
     * @param output the <code>OutputStream</code> to write the contents to
     * @throws WorkspaceItemNotFoundException 
     * @throws IOException 
     */
    void getContentsByPath(Workspace workspace, String path, OutputStream output) throws WorkspaceItemNotFoundException, IOException;

    /**
     * Retrieves the contents of a workspace file as stream.
     * <b>Note:</b> Closing the provided stream is the caller's responsibility.
     *
     * @param file the workspace file
     * @return an <code>InputStream</code> 
     * @throws WorkspaceItemNotFoundException 
     * @throws IOException 
     */
    InputStream getStream(WorkspaceFile file) throws WorkspaceItemNotFoundException, IOException;
    
    /**
     * Retrieves the contents of a workspace file as stream by providing its path.
     * <b>Note:</b> Closing the provided stream is the caller's responsibility.
     *
     * @param workspace the workspace
     * @param path the relative path
     * @return an <code>InputStream</code> 
     * @throws WorkspaceItemNotFoundException 
     * @throws IOException 
     */
    InputStream getStreamByPath(Workspace workspace, String path) throws WorkspaceItemNotFoundException, IOException;

    /**
     * Append to the file new content
     * 
     * @param workspaceFile the workspaceFile to append string to
     * @param text the String to append to the file
     * @return the updated <code>WorkspaceFile</code>
     * @throws WorkspaceItemNotFoundException 
     * @throws IOException 
     */
    WorkspaceFile appendToFile(WorkspaceFile workspaceFile, String text) throws WorkspaceItemNotFoundException, IOException;

    /**
     * Append to the file new content and specifying the encoding
     * 
     * @param workspaceFile the workspaceFile to append string to
     * @param text the String to append to the file
     * @param encoding encoding specified by user
     * @return the updated <code>WorkspaceFile</code>
     * @throws WorkspaceItemNotFoundException 
     * @throws IOException 
     */
    WorkspaceFile appendToFileWithEncoding(WorkspaceFile workspaceFile, String text, String encoding) throws WorkspaceItemNotFoundException, IOException;

    /**
     * Make existing file empty
     * 
     * @param workspaceFile the workspaceFile to become empty
     * @return the updated <code>WorkspaceFile</code>
     * @throws WorkspaceItemNotFoundException 
     * @throws IOException 
     */
    WorkspaceFile clearFileContents(WorkspaceFile workspaceFile) throws WorkspaceItemNotFoundException, IOException;

}
