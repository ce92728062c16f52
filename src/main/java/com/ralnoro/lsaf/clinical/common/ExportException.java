/*
 * Checked exception that carries only a message; DictionaryService and ExternalDictionaryService
 * declare it on their data set export methods.
 */
package com.ralnoro.lsaf.clinical.common;

import com.ralnoro.lsaf.core.AbstractCheckedException;

public class ExportException extends AbstractCheckedException
{
	private static final long serialVersionUID = -3119395261869942083L;

	public ExportException(String message)
	{
		super(message);
	}
}
