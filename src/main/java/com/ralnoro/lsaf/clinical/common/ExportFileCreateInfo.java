/*
 * Extends FileCreateInfo with a SourceLocation that can be replaced through its setter. The
 * dictionary services take it as the target of an export to a data set. The path is given either
 * as a parent path plus a name, or whole, and is handed to the matching superclass constructor.
 */
package com.ralnoro.lsaf.clinical.common;

import com.ralnoro.lsaf.content.common.FileCreateInfo;
import com.ralnoro.lsaf.core.SourceLocation;

public class ExportFileCreateInfo extends FileCreateInfo
{
	private static final long serialVersionUID = 2375073574820893601L;
	private SourceLocation location;
	public ExportFileCreateInfo(String parentPath, String name, SourceLocation location)
	{
		super(parentPath, name);
		this.location = location;
	}
	
	public ExportFileCreateInfo(String path, SourceLocation location){
		super(path);
		this.location = location;		
	}

	
	public SourceLocation getLocation()
	{
		return location;
	}
	
	public void setLocation(SourceLocation location)
	{
		this.location = location;
	}

	@Override
	public String toString() {
		// The superclass text is nested inside this class's own brackets.
		return "ExportFileCreateInfo [location=" + location + ", FileInfo ="
				+ super.toString() + "]";
	}

}
