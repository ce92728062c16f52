package com.ralnoro.hls.resource.repository;

import com.ralnoro.hls.common.AbstractSynchronizable;
import com.ralnoro.hls.common.Attribute;
import com.ralnoro.hls.resource.Resource;
import com.ralnoro.hls.security.acl.AclSecurable;

import java.util.Date;
import java.util.List;

/**
 * SAS Repository Resource
 * 
 * 
 * The RepositoryResource class represents objects for all objects stored in the
 * SAS Folders repository tree.
 * 
 * The RepositoryResource class can be considered a base class for RepositoryFolder and RepositoryFile
 */
public abstract class RepositoryResource extends AbstractSynchronizable implements Resource,
		AclSecurable {

	private static final long serialVersionUID = 1L;

	private final Date lastModifiedDate;

	/**
	 * Identifier, object type, path and attributes go through inherited setters. Only the
	 * last-modified date is stored in this class, and it cannot change after construction.
	 */
	public RepositoryResource(String identifier, String objectType,
			String path, Date lastModified, List<Attribute> attributes) {
		super();
		setIdentifier(identifier);
		setObjectType(objectType);
		setPath(path);
		this.lastModifiedDate = lastModified;
		setAttributes(attributes);

	}

	/**
	 * @return Last modified date of the RepositoryResource
	 */
	public Date getLastModifiedDate() {
		return lastModifiedDate;
	}

	@Override
	public String toString() {
		// Lists only these properties. The identifier and the attributes are left out.
		return "RepositoryResource [lastModifiedDate=" + lastModifiedDate
				+ ", getSyncable()=" + getSyncable() + ", getName()="
				+ getName() + ", getPath()=" + getPath()
				+ ", getObjectType()=" + getObjectType() + "]";
	}

}
