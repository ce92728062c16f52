package com.ralnoro.hls.organization;

import com.ralnoro.hls.common.AbstractSynchronizable;
import com.ralnoro.hls.common.Attribute;

import java.util.List;

/**
 * Identifies the organization: identifier, path, name, revision and attributes.
 */
public class OrganizationDescriptor extends AbstractSynchronizable {

	private static final long serialVersionUID = 1L;

	public static final String OBJECT_TYPE = "sas:organization";

	private final long revision;

	public OrganizationDescriptor(String identifier, String path, String name, long revision, List<Attribute> attributes) {
		setIdentifier(identifier);
		setObjectType(OBJECT_TYPE);
		setPath(path);
		setName(name);
		setAttributes(attributes);
		this.revision = revision;
	}

	/**
	 * @return the revision, or -1 when it is not known
	 */
	public long getRevision() {
		return revision;
	}
}
