/*
 * Serializable holder for one item of a submission's results, pairing a library entity with either
 * a workspace file or an external reference. The constructors fill one field, or a library entity
 * together with one of the other two. No constructor combines a workspace file with an external
 * reference, though the setters allow it. Equality and hashing cover all three fields, each
 * compared null-aware.
 */
package com.ralnoro.lsaf.svcs.execution.submission.client;

import com.ralnoro.lsaf.svcs.content.workspace.client.WorkspaceFile;
import com.ralnoro.lsaf.svcs.execution.library.client.LibraryEntity;

import java.io.Serializable;

public class SubmissionResultsItem implements Serializable {
	private static final long serialVersionUID = 6641301133409503915L;
	private LibraryEntity libraryEntity;
	private WorkspaceFile workspaceFile;
	private SubmissionExternalReference externalReference;
	
	/**
	 * Leaves all three fields null, so the setters must fill the item afterwards.
	 */
	public SubmissionResultsItem() {
	}	
	
	public SubmissionResultsItem(LibraryEntity libraryEntity){
		this.libraryEntity = libraryEntity;
	}
	
	public SubmissionResultsItem(WorkspaceFile workspaceFile){
		this.workspaceFile = workspaceFile;
	}
	
	public SubmissionResultsItem(WorkspaceFile workspaceFile, LibraryEntity libraryEntity){
		this.workspaceFile = workspaceFile;
		this.libraryEntity = libraryEntity;
	}
	
	public SubmissionResultsItem(SubmissionExternalReference externalReference){
		this.externalReference = externalReference;
	}
	
	public SubmissionResultsItem(SubmissionExternalReference externalReference, LibraryEntity libraryEntity){
		this.externalReference = externalReference;
		this.libraryEntity = libraryEntity;
	}
	
	public LibraryEntity getLibraryEntity() {
		return libraryEntity;
	}
	public void setLibraryEntity(LibraryEntity libraryEntity) {
		this.libraryEntity = libraryEntity;
	}
	public WorkspaceFile getWorkspaceFile() {
		return workspaceFile;
	}
	public void setWorkspaceFile(WorkspaceFile workspaceFile) {
		this.workspaceFile = workspaceFile;
	}
	public SubmissionExternalReference getExternalReference() {
		return externalReference;
	}
	public void setExternalReference(SubmissionExternalReference externalReference) {
		this.externalReference = externalReference;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Unset fields add 0, so an item with all three null hashes to 31*(31*(31*1+0)+0)+0 =
		// 29791.
		result = prime * result + ((externalReference == null) ? 0 : externalReference.hashCode());
		result = prime * result + ((libraryEntity == null) ? 0 : libraryEntity.hashCode());
		result = prime * result + ((workspaceFile == null) ? 0 : workspaceFile.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		SubmissionResultsItem other = (SubmissionResultsItem) obj;
		if (externalReference == null) {
			if (other.externalReference != null)
				return false;
		} else if (!externalReference.equals(other.externalReference))
			return false;
		// Delegates to LibraryEntity.equals, which checks only the name and library refName. Two
		// items whose entities differ only in size, path or dates therefore compare equal when
		// their other fields match.
		if (libraryEntity == null) {
			if (other.libraryEntity != null)
				return false;
		} else if (!libraryEntity.equals(other.libraryEntity))
			return false;
		// A workspace file present on one side and null on the other makes the items unequal, even
		// when their library entities match.
		if (workspaceFile == null) {
			if (other.workspaceFile != null)
				return false;
		} else if (!workspaceFile.equals(other.workspaceFile))
			return false;
		return true;
	}

	@Override
	public String toString() {
		return "SubmissionResultsItem [libraryEntity=" + libraryEntity + ", workspaceFile=" + workspaceFile
				+ ", externalReference=" + externalReference + "]";
	}

}
