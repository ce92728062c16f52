package com.ralnoro.hls.resource.repository;

import com.ralnoro.hls.common.Attribute;
import com.ralnoro.hls.security.group.GroupContext;
import com.ralnoro.hls.work.processflow.ProcessFlowContext;

import java.util.Date;
import java.util.List;

/**
 * A repository resource that holds other resources, such as the organization, a project or an
 * analysis. Such a container is the context of the groups, memberships, roles and process flows defined in it.
 */
public class RepositoryContainer extends RepositoryResource implements ProcessFlowContext, GroupContext {

	private static final long serialVersionUID = 1L;

	public RepositoryContainer(String identifier, String objectType, String path, Date lastModified,
			List<Attribute> attributes) {
		super(identifier, objectType, path, lastModified, attributes);
	}
}
