/*
 * Checked exception built on AbstractCheckedException that holds only a message and takes no
 * cause.
 */
package com.ralnoro.lsaf.clinical.common;

import com.ralnoro.lsaf.core.AbstractCheckedException;

public class ValidationReportException extends AbstractCheckedException
{
	private static final long serialVersionUID = 8717205797385319173L;

	public ValidationReportException(String message)
	{
		super(message);
	}
}
