package com.ralnoro.lsaf.svcs.content.repository.client.query;

/**
 * Full text constraint: the content of a file contains the text.
 */
public class RepositoryContains implements RepositoryConstraint
{
	private static final long serialVersionUID = 1L;

	private final String text;

	public RepositoryContains(String text)
	{
		this.text = text;
	}

	public String getText()
	{
		return text;
	}

	@Override
	public String toString()
	{
		return "RepositoryContains [text=" + text + "]";
	}
}
