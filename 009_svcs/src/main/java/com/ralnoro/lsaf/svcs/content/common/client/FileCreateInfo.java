/*
 * Gathers the settings for creating one file, on top of the path or parent, type id, attributes
 * and description kept by AbstractCreateInfo. Each field has a bean getter and setter, plus a
 * fluent method that sets the same field and returns this object. That allows a chain such as new
 * FileCreateInfo(path).contentType(type).overwrite().comment(text). The overrides of the parent's
 * fluent methods only cast the parent's result, so the chain keeps the FileCreateInfo type. The
 * version type starts as MAJOR, and overwrite and enableVersioning start as false.
 */
package com.ralnoro.lsaf.svcs.content.common.client;

import com.ralnoro.lsaf.svcs.core.common.client.Attribute;
import com.ralnoro.lsaf.svcs.core.common.client.Referenceable;

import java.io.Serializable;
import java.util.List;

/**
 * 
 * Provides the information required to create a new file.
 * 
 */
public class FileCreateInfo extends AbstractCreateInfo
{
	private static final long serialVersionUID = 1L;

	private String contentType;
	private boolean overwrite;
	private boolean enableVersioning;
	/**
	 * MAJOR unless changed. Setting customVersion does not switch this field to CUSTOM, so callers
	 * must set both.
	 */
	private VersionType versionType = VersionType.MAJOR;
	private String customVersion;
	private String comment;
	
	public FileCreateInfo(final String path)
	{
		super(path);
	}
	
	public FileCreateInfo(final String parentPath, final String name)
	{
		super(parentPath, name);
	}

	public FileCreateInfo(final Referenceable parent, final String name)
	{
		super(parent, name);
	}
	
	public String getComment()
	{
		return this.comment;
	}

	public void setComment(String comment)
	{
		this.comment = comment;
	}

	public String getContentType()
	{
		return this.contentType;
	}

	/**
	 * The argument is stored as contentType exactly as given.
	 */
	public void setContentType(String mimeType)
	{
		this.contentType = mimeType;
	}

	public boolean isEnableVersioning()
	{
		return this.enableVersioning;
	}

	public void setEnableVersioning(boolean enableVersioning)
	{
		this.enableVersioning = enableVersioning;
	}

	public boolean isOverwrite()
	{
		return this.overwrite;
	}

	public void setOverwrite(boolean overwrite)
	{
		this.overwrite = overwrite;
	}

	public VersionType getVersionType()
	{
		return this.versionType;
	}

	public void setVersionType(VersionType versionType)
	{
		this.versionType = versionType;
	}

	public String getCustomVersion()
	{
		return this.customVersion;
	}

	public void setCustomVersion(String customVersion)
	{
		this.customVersion = customVersion;
	}
	
	/*
	 * Helper methods
	 */
	public FileCreateInfo contentType(String contentType)
	{
		this.contentType = contentType;
		return this;
	}

	public FileCreateInfo comment(String comment)
	{
		this.comment = comment;
		return this;
	}

	/**
	 * Shortcut for enableVersioning(true). To turn versioning back off, call
	 * enableVersioning(false).
	 */
	public FileCreateInfo enableVersioning()
	{
		return enableVersioning(true);
	}

	public FileCreateInfo enableVersioning(boolean enableVersioning)
	{
		this.enableVersioning = enableVersioning;
		return this;
	}

	/**
	 * Only stores the string. versionType keeps its current value, which is MAJOR by default.
	 */
	public FileCreateInfo customVersion(String customVersion)
	{
		this.customVersion = customVersion;
		return this;
	}

	/**
	 * Shortcut for overwrite(true). There is no no-argument way to reset it; use overwrite(false).
	 */
	public FileCreateInfo overwrite()
	{
		return overwrite(true);
	}

	public FileCreateInfo overwrite(boolean overwrite)
	{
		this.overwrite = overwrite;
		return this;
	}

	public FileCreateInfo versionType(VersionType versionType)
	{
		this.versionType = versionType;
		return this;
	}	
	
	/*
	 * Overridden helper methods
	 */
	@Override
	public FileCreateInfo typeId(String typeId)
	{
		// The cast narrows the return type for chaining. It throws ClassCastException if the
		// parent method returns an object that is not a FileCreateInfo.
		return (FileCreateInfo)super.typeId(typeId);
	}
	
	@Override
	public FileCreateInfo attributes(List<Attribute> attributes)
	{
		return (FileCreateInfo)super.attributes(attributes);
	}
	
	@Override
	public FileCreateInfo attribute(String name, Serializable value)
	{
		return (FileCreateInfo)super.attribute(name, value);
	}
	
	@Override
	public FileCreateInfo description(String description)
	{
		return (FileCreateInfo)super.description(description);
	}
	
}
