/*
 * Bean carrying a repository file's content as one string, null until setContent is called.
 */
package com.ralnoro.lsaf.rest.repository.reps;

public class RepositoryFileRep {

	private String _content;

	public RepositoryFileRep() {
	}

	public String getContent() {
		return _content;
	}

	public void setContent(String content) {
		_content = content;
	}
}
