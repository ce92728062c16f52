package com.ralnoro.lsaf.svcs.clinical.dictionary.client;

import java.io.Serializable;

/**
 * Pairs a code list of any type T with a term source. With the no-argument constructor, both start
 * as null.
 */
public class CodeListUpdateInfo<T> implements Serializable
{
	private static final long serialVersionUID = 1L;
	private T codeList;
	private String termSource;

	public CodeListUpdateInfo()
	{

	}
	
	public CodeListUpdateInfo(T codeList)
	{
		this.codeList = codeList;
	}

	/**
	 * @return the termSource
	 */
	public String getTermSource()
	{
		return termSource;
	}

	/**
	 * @param termSource
	 *            the termSource to set
	 */
	public void setTermSource(String termSource)
	{
		this.termSource = termSource;
	}

	/**
	 * @return the codeList
	 */
	public T getCodeList()
	{
		return codeList;
	}

	/**
	 * @param codeList
	 *            the codeList to set
	 */
	public void setCodeList(T codeList)
	{
		this.codeList = codeList;
	}
}
