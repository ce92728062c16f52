/*
 * Mutable bean for the content of one workspace file, together with the workspace id and path that
 * locate it. The formatting-exception flag starts false and is set by the caller alongside the
 * content.
 */
package com.ralnoro.lsaf.rest.workspace.reps;

public class WorkspaceFileRep {

	private String _workspaceId;
	private String _path;
	/**
	 * Null until setContent is called.
	 */
	private String _content;
	private boolean _formattingException;

	public WorkspaceFileRep() {
	}

	public String getWorkspaceId() {
		return _workspaceId;
	}

	public void setWorkspaceId(String workspaceId) {
		_workspaceId = workspaceId;
	}

	public String getPath() {
		return _path;
	}

	public void setPath(String path) {
		_path = path;
	}

	public String getContent() {
		return _content;
	}

	public void setContent(String content) {
		_content = content;
	}

	/**
	 * @return true if the content could not be decoded with the configured encoding
	 */
	public boolean isFormattingException() {
		return _formattingException;
	}

	public void setFormattingException(boolean formattingException) {
		_formattingException = formattingException;
	}
}
