package com.ralnoro.hls.drug.project.impl;

import com.ralnoro.hls.common.impl.CommonConversionUtils;
import com.ralnoro.hls.drug.project.ProjectDescriptor;
import com.ralnoro.hls.type.impl.TypeHelper;

/**
 * Maps project descriptors between the com.ralnoro.hls object models and the SVCS client object models.
 */
public final class ProjectHelper {

	private ProjectHelper() {
		// no instances, static methods only.
	}

	/**
	 * Converts a client project descriptor into an API project descriptor; null gives null.
	 */
	public static ProjectDescriptor toAPIProjectDescriptor(
			com.ralnoro.lsaf.svcs.content.project.client.ProjectDescriptor p) {
		if (p == null) {
			return null;
		}
		ProjectDescriptor rval = new ProjectDescriptor(p.getIdentifier(), p.getPath(), p.getName(), -1,
				TypeHelper.toAPIAttributes(p.getAttributes()));
		rval.setSyncable(CommonConversionUtils.toAPISyncable(p.getSyncable()));
		return rval;
	}

	/**
	 * Converts an API project descriptor into a client project descriptor (its descriptor fields only).
	 */
	public static com.ralnoro.lsaf.svcs.content.project.client.ProjectDescriptor toProjectDescriptor(ProjectDescriptor p) {
		com.ralnoro.lsaf.svcs.content.project.client.ProjectDescriptor rval =
			new com.ralnoro.lsaf.svcs.content.project.client.ProjectDescriptor();
		rval.setName(p.getName());
		rval.setAttributes(TypeHelper.toAttributes(p.getAttributes()));
		rval.setPath(p.getPath());
		rval.setIdentifier(p.getIdentifier());
		rval.setSyncable(CommonConversionUtils.toSyncable(p.getSyncable()));
		return rval;
	}
}
