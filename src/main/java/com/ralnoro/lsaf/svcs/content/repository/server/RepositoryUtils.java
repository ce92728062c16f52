/*
 * Reads a repository file's last-modified time from its attributes.
 */
package com.ralnoro.lsaf.svcs.content.repository.server;

import com.ralnoro.lsaf.svcs.content.repository.client.RepositoryFile;
import com.ralnoro.lsaf.svcs.core.common.client.Attribute;

import java.util.Date;

public abstract class RepositoryUtils
{
	public static Date getLastModifiedDate(RepositoryFile rFile)
	{ 
		if (rFile != null)
		{
			Attribute attribute = rFile.getAttribute("lastModified");
			// Null comes back for a null file, a missing attribute or a value that is not a Date.
			if (attribute != null && attribute.getValue() instanceof Date)
			{
				Date date = (Date)attribute.getValue();
				return date;
			}
		}
		return null;
	}
}
