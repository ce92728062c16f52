/*
 * Checked exception built on AbstractCheckedException that holds only a message and takes no
 * cause.
 */
package com.ralnoro.lsaf.clinical.common;

import com.ralnoro.lsaf.core.AbstractCheckedException;

public class ImportException extends AbstractCheckedException
{
	private static final long serialVersionUID = 8329208670813120299L;
	
	public ImportException(String message)
	{
		super(message);		
	}
}
