/*
 * Abstract checked base for dictionary errors; subclasses such as DictionaryNotFoundException pass
 * only a message.
 */
package com.ralnoro.lsaf.clinical.dictionary;

import com.ralnoro.lsaf.core.AbstractCheckedException;

public abstract class DictionaryException extends AbstractCheckedException
{
	private static final long serialVersionUID = -4562005658405418182L;
	
	public DictionaryException(String message)
	{
		super(message);
	}
}
