package com.ralnoro.hls.resource.workspace.impl;

import com.ralnoro.hls.resource.workspace.WorkspaceFile;
import com.ralnoro.hls.resource.workspace.WorkspaceFolder;
import com.ralnoro.hls.resource.workspace.WorkspaceResource;

import java.util.ArrayList;
import java.util.List;

/**
 * Converts platform workspace files to this API's workspace resources and limits the file
 * string methods.
 */
public final class WorkspaceResourceHelper {

	/**
	 * The largest file, in bytes, whose contents the file string methods return: 5 megabytes.
	 */
	public static final long FILE_SIZE_CONTENTS_LIMIT = 5L * 1024 * 1024;

	private WorkspaceResourceHelper() {
	}

	/**
	 * @return the API form of the platform file, or null for null
	 */
	public static WorkspaceResource toAPIWorkspaceResource(com.ralnoro.lsaf.svcs.content.workspace.client.WorkspaceFile wf) {
		if (wf == null) {
			return null;
		}
		return new WorkspaceFile(wf.getPath(), wf.getLastModifiedDate(), wf.getSize());
	}

	/**
	 * @return the API form of the platform file or folder, or null for null
	 */
	public static WorkspaceResource toAPIWorkspaceResource(com.ralnoro.lsaf.svcs.content.workspace.client.WorkspaceItem wi) {
		if (wi instanceof com.ralnoro.lsaf.svcs.content.workspace.client.WorkspaceFile) {
			return toAPIWorkspaceResource((com.ralnoro.lsaf.svcs.content.workspace.client.WorkspaceFile) wi);
		}
		return wi == null ? null : new WorkspaceFolder(wi.getPath(), wi.getLastModified());
	}

	/**
	 * @return the API forms of the platform items; null gives an empty list
	 */
	public static List<WorkspaceResource> toAPIWorkspaceResources(List<com.ralnoro.lsaf.svcs.content.workspace.client.WorkspaceItem> items) {
		List<WorkspaceResource> rval = new ArrayList<WorkspaceResource>();
		if (items != null) {
			for (com.ralnoro.lsaf.svcs.content.workspace.client.WorkspaceItem wi : items) {
				rval.add(toAPIWorkspaceResource(wi));
			}
		}
		return rval;
	}

	/**
	 * Rejects a file larger than FILE_SIZE_CONTENTS_LIMIT with IllegalArgumentException; null
	 * passes.
	 */
	public static void validateFileStringContentSize(com.ralnoro.lsaf.svcs.content.workspace.client.WorkspaceFile wf) {
		if (wf != null && wf.getSize() > FILE_SIZE_CONTENTS_LIMIT) {
			throw new IllegalArgumentException(
					"File string methods are limited to contents that are less than or equal to 5 megabytes.");
		}
	}
}
