package com.ralnoro.lsaf.svcs.execution.results.client;

import com.ralnoro.lsaf.svcs.content.synchronization.client.SynchronizationEntry;
import com.ralnoro.lsaf.svcs.content.workspace.client.WorkspaceFile;
import com.ralnoro.lsaf.svcs.execution.library.client.LibraryEntity;

import java.io.Serializable;

/**
 * The generic object for an interactive result file.
 * 
 */
public class InteractiveResultFile implements Serializable
{
	/**
	 * Changing this value makes instances serialized under the old value fail to deserialize.
	 */
	private static final long serialVersionUID = 6641301133409503915L;

	private LibraryEntity libraryEntity;
	
	private WorkspaceFile workspaceFile;

	private SynchronizationEntry syncronizationEntry;

	/**
	 * Starts true, so the no-arg, two-arg and three-arg-with-entity constructors all report the
	 * file as present. Only the boolean constructor or the setter can mark an entry as existing in
	 * the synchronization manifest alone.
	 */
	private boolean existsInWorkspace = true;	

	/**
	 * Empty constructor for serialization support
	 */
	public InteractiveResultFile()
	{
	}

	/**
	 * Constructor for a {@link InteractiveResultFile}
	 * 
	 * @param workspaceFile
	 *            the workspace file
	 * @param libraryEntity
	 *            the library entity
	 * @param syncronizationEntry
	 *            the synchronization entry for this workspace file
	 */
	public InteractiveResultFile(WorkspaceFile workspaceFile, LibraryEntity libraryEntity, SynchronizationEntry syncronizationEntry)
	{
		this.workspaceFile = workspaceFile;
		this.libraryEntity = libraryEntity;
		this.syncronizationEntry = syncronizationEntry;
	}
	
	/**
	 * Constructor for a {@link InteractiveResultFile}
	 * 
	 * @param workspaceFile
	 *            the workspace file
	 * @param syncronizationEntry
	 *            the synchronization entry for this workspace file
	 */
	public InteractiveResultFile(WorkspaceFile workspaceFile, SynchronizationEntry syncronizationEntry)
	{
		this.workspaceFile = workspaceFile;
		// This constructor leaves libraryEntity null, and toString then prints LibraryEntity=null.
		this.syncronizationEntry = syncronizationEntry;
	}
	
	/**
	 * Constructor for a {@link InteractiveResultFile}
	 * 
	 * @param workspaceFile
	 *            the workspace file
	 * @param syncronizationEntry
	 *            the synchronization entry for this workspace file
	 * @param existsInWorkspace
	 * 			  whether or not the file exists in the workspace (or just the synchronization manifest)
	 */
	public InteractiveResultFile(WorkspaceFile workspaceFile, SynchronizationEntry syncronizationEntry, boolean existsInWorkspace)
	{
		this.workspaceFile = workspaceFile;
		this.syncronizationEntry = syncronizationEntry;
		this.existsInWorkspace = existsInWorkspace;
	}

	/**
	 * @return the libraryEntity
	 */
	public LibraryEntity getLibraryEntity()
	{
		return libraryEntity;
	}

	/**
	 * @param libraryEntity the libraryEntity to set
	 */
	public void setLibraryEntity(LibraryEntity libraryEntity)
	{
		this.libraryEntity = libraryEntity;
	}

	/**
	 * @return the workspaceFile
	 */
	public WorkspaceFile getWorkspaceFile()
	{
		return workspaceFile;
	}

	/**
	 * @param workspaceFile the workspaceFile to set
	 */
	public void setWorkspaceFile(WorkspaceFile workspaceFile)
	{
		this.workspaceFile = workspaceFile;
	}

	/**
	 * @return the syncronizationEntry
	 */
	public SynchronizationEntry getSyncronizationEntry()
	{
		return syncronizationEntry;
	}

	/**
	 * @param syncronizationEntry the syncronizationEntry to set
	 */
	public void setSynchronizationEntry(SynchronizationEntry syncronizationEntry)
	{
		this.syncronizationEntry = syncronizationEntry;
	}

	public boolean isExistsInWorkspace()
	{
		return existsInWorkspace;
	}

	public void setExistsInWorkspace(boolean existsInWorkspace)
	{
		this.existsInWorkspace = existsInWorkspace;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString()
	{
		String ret = null;
		String library = null;
		if (libraryEntity != null)
		{
			// Needs getLibrary() to be non-null whenever an entity is set. A libref WORK with
			// entity CLASS prints as WORK.CLASS.
			library = libraryEntity.getLibrary().getRefName() + "." + libraryEntity.getName();
		}
		// String concatenation prints a null workspace file or sync entry as "null" instead of
		// throwing.
		ret = "InteractiveResultFile: LibraryEntity=" + library + " WorkspaceFile=" + (workspaceFile != null ? workspaceFile.toString() : null) +
			" SyncEntry=" + syncronizationEntry;
		return ret;
	}

	/**
	 * Same as isExistsInWorkspace, for callers of the bean-style name.
	 */
	public boolean getExistsInWorkspace()
	{
		return existsInWorkspace;
	}
}
