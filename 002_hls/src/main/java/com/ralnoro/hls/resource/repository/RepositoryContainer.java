package com.ralnoro.hls.resource.repository;

import com.ralnoro.hls.common.Attribute;

import java.util.Date;
import java.util.List;

/**
 * A repository resource that holds other resources, such as the organization, a project or an
 * analysis.
 */
public class RepositoryContainer extends RepositoryResource {

	private static final long serialVersionUID = 1L;

	public RepositoryContainer(String identifier, String objectType, String path, Date lastModified,
			List<Attribute> attributes) {
		super(identifier, objectType, path, lastModified, attributes);
	}
}
