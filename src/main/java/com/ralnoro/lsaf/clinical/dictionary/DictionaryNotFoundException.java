package com.ralnoro.lsaf.clinical.dictionary;

/**
 * Exception indicating that an expected dictionary was not found
 *
 */
public class DictionaryNotFoundException extends DictionaryException
{
	/**
	 * Thrown when a lookup by name, status or version finds no dictionary.
	 */
	private static final long serialVersionUID = -8873817971514959614L;

	/**
	 * Instantiate a DictionaryNotFoundException with the given message
	 * 
	 * @param message a String containing the exception details
	 */
	public DictionaryNotFoundException(String message)
	{
		super(message);
	}
}
