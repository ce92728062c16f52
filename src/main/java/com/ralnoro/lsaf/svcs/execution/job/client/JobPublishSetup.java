/*
 * Lists the files, each with an optional version, and the folders, each with optional file and
 * subfolder inclusion, to set up for a job publish. Both lists start empty. The add methods append
 * to them, and the setters replace them outright.
 */
package com.ralnoro.lsaf.svcs.execution.job.client;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Job publish / setup specification.
 * 
 */
public class JobPublishSetup implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * getFiles and getFolders return these live lists, so edits made through them change the spec.
	 */
	private List<JobPublishSetupFile> files = new ArrayList<JobPublishSetupFile>();
		
	private List<JobPublishSetupFolder> folders = new ArrayList<JobPublishSetupFolder>();
	
	public List<JobPublishSetupFile> getFiles() {
		return files;
	}

	public void setFiles(List<JobPublishSetupFile> files) {
		this.files = files;
	}

	public void addFile(String path) {
		files.add(new JobPublishSetupFile(path));
	}

	public void addFile(String path, String version) {
		files.add(new JobPublishSetupFile(path, version));
	}

	public List<JobPublishSetupFolder> getFolders() {
		return folders;
	}

	public void setFolders(List<JobPublishSetupFolder> folders) {
		this.folders = folders;
	}

	public void addFolder(String path) {
		folders.add(new JobPublishSetupFolder(path));
	}

	public void addFolder(String path, boolean includeFiles, boolean includeSubfolders) {
		folders.add(new JobPublishSetupFolder(path, includeFiles, includeSubfolders));
	}

	@Override
	public String toString() {
		// Each element appears through the list's own toString.
		return "JobPublishSetupSpecification [files=" + files + ", folders=" + folders + "]";
	}
}
