/*
 * A repository container that adds no state or behaviour of its own and passes every value to
 * RepositoryContainer.
 */
package com.ralnoro.hls.resource.repository;

import com.ralnoro.hls.common.Attribute;

import java.util.Date;
import java.util.List;

/**
 * A folder in the repository.
 */
public class RepositoryFolder extends RepositoryContainer {

	private static final long serialVersionUID = 1L;

	public RepositoryFolder(String identifier, String objectType, String path, Date lastModified,
			List<Attribute> attributes) {
		super(identifier, objectType, path, lastModified, attributes);
	}
}
